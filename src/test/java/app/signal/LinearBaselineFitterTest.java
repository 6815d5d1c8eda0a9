/*
 * Checks that fitting a straight baseline through a first and last sample removes linear drift
 * from every sample's amplitude. The fitter reads the x position from value and the amplitude from
 * timestamp, and it rewrites timestamp in place.
 */
package app.signal;

import static org.junit.Assert.assertEquals;

import heartrate.tools.EcgSample;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** Levelling a lead as EffectivePointData does: x in value, amplitude in timestamp. */
public class LinearBaselineFitterTest {
    @Test
    public void drift_between_the_anchors_is_taken_out() {
        List<EcgSample> lead = new ArrayList<>();
        for (int i = 0; i <= 10; i++) {
            float beat = i == 5 ? 300 : 0;
            // x runs from 10 to 15 in steps of 0.5 and the amplitude rises by 20 per step from
            // 100. The extra 300 is a single beat at i = 5.
            lead.add(new EcgSample(10 + i * 0.5f, 100 + 20 * i + beat, i));
        }
        new LinearBaselineFitter(lead).fit(lead.get(0), lead.get(lead.size() - 1));
        assertEquals(0, lead.get(0).getTimestamp(), 1e-3);
        assertEquals(0, lead.get(10).getTimestamp(), 1e-3);
        // The baseline at x = 12.5 is 100 + (2.5 / 5) × 200 = 200. So 400 − 200 leaves the beat's
        // 300, while value and heart rate stay as they were.
        assertEquals(300, lead.get(5).getTimestamp(), 1e-3);
        assertEquals(12.5f, lead.get(5).getValue(), 1e-6);
        assertEquals(5, lead.get(5).getHeartRate());
    }
}
