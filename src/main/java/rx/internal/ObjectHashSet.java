/*
 * Open-addressing hash set with linear probing over a power-of-two array, so masking replaces
 * modulo. add probes from the mixed hash to the first null slot and doubles the table once size
 * reaches threshold. remove finds a key the same way, then shifts later entries back so probe
 * chains stay unbroken. getKeys returns the live table, null slots included.
 */
package rx.internal;

public final class ObjectHashSet<T> {
    
    T[] keys;

    
    int mask;

    
    final float loadFactor;

    
    int size;

    
    int threshold;

    
    @SuppressWarnings("unchecked")
    public ObjectHashSet() {
        this(16, 0.75f);
    }

    
    @SuppressWarnings("unchecked")
    public ObjectHashSet(int n, float loadFactor) {
        this.loadFactor = loadFactor;
        // Rounding to a power of two keeps mask valid; e.g. n 16 gives mask 15 and threshold 12 at
        // load factor 0.75.
        n = io.reactivex.internal.util.Pow2.roundToPowerOfTwo(n);
        this.mask = n - 1;
        this.threshold = (int)(loadFactor * n);
        this.keys = (T[])new Object[n];
    }

    
    public boolean add(T key) {

        final T[] keys = this.keys;
        final int mask = this.mask;

        // key must not be null, since its hashCode is called; a duplicate found along the probe
        // chain returns false and changes nothing.
        int pos = mix(key.hashCode()) & mask;
        T curr = keys[pos];

        if (curr != null) {
            if (curr.equals(key)) {
                return false;
            }

            for (;;) {
                pos = (pos + 1) & mask;
                curr = keys[pos];

                if (curr == null) {
                    break;
                }
                if (curr.equals(key)) {
                    return false;
                }
            }
        }

        keys[pos] = key;

        
        // With a load factor below 1, resizing right after the insert keeps at least one null
        // slot, which the probe loops need in order to stop.
        if (++size >= threshold) {
            resize();
        }

        return true;
    }

    
    void resize() {

        final T[] keys = this.keys;
        int n = keys.length;

        final int newCapacity = n << 1;
        final int newMask = newCapacity - 1;

        @SuppressWarnings("unchecked")
        T[] newKeys = (T[])(new Object[newCapacity]);

        // Walks the old table from its end, skipping nulls, until size keys have been moved, and
        // reprobes each key into the doubled table.
        int j = size;
        while (j-- != 0) {
            while (keys[--n] == null) { }

            int pos = mix(keys[n].hashCode()) & newMask;

            if (newKeys[pos] != null) {
                while (newKeys[pos] != null) {
                    pos = (pos + 1) & newMask;
                }
            }
            newKeys[pos] = keys[n];
        }

        mask = newMask;
        threshold = (int)(newCapacity * loadFactor);
        this.keys = newKeys;
    }

    
    @SuppressWarnings("unchecked")
    public boolean remove(T key) {
        final T[] keys = this.keys;
        final int mask = this.mask;

        int pos = mix(key.hashCode()) & mask;
        T curr = keys[pos];
        if (curr == null) {
            return false;
        }

        if (curr.equals(key)) {
            return backshiftRemove(pos, keys, mask);
        }

        for (;;) {
            pos = (pos + 1) & mask;
            curr = keys[pos];

            if (curr == null) {
                return false;
            }

            if (curr.equals(key)) {
                return backshiftRemove(pos, keys, mask);
            }
        }
    }

    
    // Shifts following entries back into the freed slot so that probe chains stay unbroken.
    boolean backshiftRemove(int pos, T[] keys, final int mask) {
        --size;
        for (;;) {
            int nextPos = pos + 1;
            for (;;) {
                nextPos &= mask;
                T curr = keys[nextPos];
                if (curr == null) {
                    keys[pos] = null;
                    return true;
                }
                int slot = mix(curr.hashCode()) & mask;
                // The entry moves back into pos unless its home slot lies cyclically within (pos,
                // nextPos]; the two branches handle whether that range wraps past the array end.
                if (pos <= nextPos ? pos >= slot || slot > nextPos : pos >= slot && slot > nextPos) {
                    keys[pos] = curr;
                    pos = nextPos;
                    break;
                }
                nextPos++;
            }
        }
    }

    
    static int mix(int x) {
        // Multiplies by a fixed constant and folds the high 16 bits into the low ones, so hashes
        // that differ only in high bits still spread over the masked slots.
        final int h = x * -1640531527;
        return h ^ h >>> 16;
    }
    
    
    public Object[] getKeys() {
        return keys;
    }
}
