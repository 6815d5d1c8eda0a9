package app.signal;

import heartrate.tools.EcgSample;

import java.util.List;

/**
 * Levels one lead: the straight line through two anchor samples is taken as the baseline and
 * subtracted from every sample of the list, which is rewritten in place. As the callers build
 * them, a sample's value is its x position and its timestamp field holds the amplitude.
 */
public class LinearBaselineFitter {
    private final List<EcgSample> samples;

    public LinearBaselineFitter(List<EcgSample> samples) {
        this.samples = samples;
    }

    public void fit(EcgSample start, EcgSample end) {
        float dx = end.getValue() - start.getValue();
        float slope = dx == 0 ? 0 : (end.getTimestamp() - start.getTimestamp()) / dx;
        float x0 = start.getValue(), y0 = start.getTimestamp();
        for (int i = 0; i < samples.size(); i++) {
            EcgSample s = samples.get(i);
            float baseline = y0 + slope * (s.getValue() - x0);
            samples.set(i, new EcgSample(s.getValue(), s.getTimestamp() - baseline, s.getHeartRate()));
        }
    }
}
