package app.media;

/**
 * One encoded sample of a track: where it starts in the file and how many bytes it has.
 */
public class Sample {
    private final long offset;
    private final long size;

    public Sample(long offset, long size) {
        this.offset = offset;
        this.size = size;
    }

    public long getOffset() {
        return offset;
    }

    public long getSize() {
        return size;
    }
}
