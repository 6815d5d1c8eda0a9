/*
 * Runs each ChannelFilter pass in place on interleaved test signals of 2000 frames by three
 * channels, sampled at 500 Hz. It judges the output by the peak-to-peak swing of the final 500
 * frames, after three seconds of settling. It covers the mains notch, the baseline filter, the two
 * muscle modes with different cutoffs, and passes that are off leaving the data unchanged.
 */
package app.signal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The playback filters on interleaved 500 Hz multi-channel data. */
public class ChannelFilterTest {
    private static final int FRAMES = 2000, CHANNELS = 3;

    /** Channel c carries amplitude (c + 1) * amp of a sine at hz, plus offset. */
    private static short[] signal(double hz, double amp, double offset) {
        short[] d = new short[FRAMES * CHANNELS];
        for (int f = 0; f < FRAMES; f++)
            for (int c = 0; c < CHANNELS; c++)
                d[f * CHANNELS + c] = (short) Math.round(offset + (c + 1) * amp * Math.sin(2 * Math.PI * hz * f / 500.0));
        return d;
    }

    /** Peak-to-peak of one channel over the last second (after the filter settled). */
    private static int swing(short[] d, int c) {
        int max = Short.MIN_VALUE, min = Short.MAX_VALUE;
        for (int f = FRAMES - 500; f < FRAMES; f++) {
            max = Math.max(max, d[f * CHANNELS + c]);
            min = Math.min(min, d[f * CHANNELS + c]);
        }
        return max - min;
    }

    private static ChannelFilter filter() {
        ChannelFilter f = new ChannelFilter();
        f.init();
        return f;
    }

    @Test
    public void mainsNotchRemovesFiftyHertzOnEveryChannelAndKeepsTheEcgBand() {
        ChannelFilter f = filter();
        f.enableFilterTwo();
        short[] hum = signal(50, 300, 0), ecg = signal(5, 300, 0);
        f.filterTwo(hum, FRAMES, CHANNELS);
        f.filterTwo(ecg, FRAMES, CHANNELS);
        for (int c = 0; c < CHANNELS; c++) {
            // Hum must drop below 5% of its raw swing (30 on channel 0), while the 5 Hz band must
            // keep over 90% (540 on channel 0).
            assertTrue("hum left on channel " + c, swing(hum, c) < 600 * (c + 1) / 20);
            assertTrue("ecg lost on channel " + c, swing(ecg, c) > 600 * (c + 1) * 9 / 10);
        }
    }

    @Test
    public void baselineFilterRemovesOffsetButKeepsTheBeat() {
        ChannelFilter f = filter();
        f.enableFilterOne();
        short[] d = signal(5, 200, 1500);
        f.filterOne(d, FRAMES, CHANNELS);
        int last = (FRAMES - 1) * CHANNELS;
        for (int c = 0; c < CHANNELS; c++) {
            int sum = 0;
            // Steps back one frame at a time over 500 frames, which is exactly five 5 Hz cycles,
            // so the sine cancels and the mean is whatever remains of the 1500 offset.
            for (int k = 0; k < 500; k++) sum += d[last - k * CHANNELS + c];
            assertTrue("offset left on channel " + c, Math.abs(sum / 500) < 100);
            assertTrue(swing(d, c) > 400 * (c + 1) * 9 / 10);
        }
    }

    @Test
    public void muscleModesCutAtTheirOwnCorner() {
        ChannelFilter f25 = filter(), f35 = filter();
        f25.selectModeOne();
        f35.selectModeTwo();
        short[] a = signal(30, 300, 0), b = signal(30, 300, 0);
        f25.filterModeOne(a, FRAMES, CHANNELS);
        f35.filterModeTwo(b, FRAMES, CHANNELS);
        // The 30 Hz tone swings 600 raw on channel 0; mode one must bring it below 450, and mode
        // two must keep it above.
        assertTrue(swing(a, 0) < 600 * 3 / 4);
        assertTrue(swing(b, 0) > 600 * 3 / 4);
    }

    @Test
    public void switchedOffPassesLeaveDataUntouched() {
        ChannelFilter f = filter();
        f.enableFilterOne();
        f.disableFilterOne();
        // Filter one is disabled again, filter two is never enabled, and mode two is selected
        // while filterModeOne is called, so none of the three calls may change the array.
        f.selectModeTwo();
        short[] d = signal(50, 300, 100), copy = d.clone();
        f.filterOne(d, FRAMES, CHANNELS);
        f.filterTwo(d, FRAMES, CHANNELS);
        f.filterModeOne(d, FRAMES, CHANNELS);
        assertArrayEquals(copy, d);
    }
}
