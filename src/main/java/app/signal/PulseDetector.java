package app.signal;

import java.util.ArrayList;
import java.util.List;

/**
 * Per-channel state is kept in parallel fields and arrays whose suffix 0 to 3, or array index,
 * names the channel; many other fields are scratch values that are overwritten on every call.
 */
public class PulseDetector {
    /**
     * Newest raw value of each channel, read from buffer[c][0] at the start of each call.
     */
    int input0;
    int currentThreshold3;
    int input1;
    int input2;
    int input3;
    /**
     * Unscaled output of the recursive low-pass for channel 0; scaled0 keeps it divided by 100.
     */
    int lowPass0;
    int lowPass1;
    int searchCenter;
    int lowPass2;
    int bestValue;
    int lowPass3;
    int bestIndex;
    /**
     * Low-pass output divided by 100 with integer division, which rounds toward zero, so -150
     * becomes -1; this is the value fed to the high-pass ring.
     */
    int scaled0;
    int windowMean;
    int scaled1;
    int windowMaxIndex;
    int scaled2;
    int windowMinIndex;
    int scaled3;
    int windowMax;
    int delayed0;
    int windowMin;
    /**
     * Sum of the 64 scaled values currently held in highPassRing0, kept up to date by adding the
     * new value and subtracting the one it replaces.
     */
    int runningSum0;
    int curvature;
    int channel2Slot;
    /**
     * Counts calls since the reset and is incremented as the last step of handleSample, so during
     * a call it equals sampleCount - 1, the zero-based number of the current sample.
     */
    int elapsedSamples;
    int delayedIndex;
    private int earliestSlot;
    int filterSum0;
    private int latestSlot;
    boolean inverted;
    int filterSum1;
    int filterSum2;
    int filterSum3;
    int filterPos;
    int energy0;
    int energy1;
    int energy2;
    int energy3;
    int smoothedEnergy0;
    int smoothedEnergy1;
    int smoothedEnergy2;
    int smoothedEnergy3;
    int scanIndex;
    /**
     * Third-largest entry of channel 0's sorted peak history, refreshed with every threshold
     * update and used with currentThreshold0 to set thresholdPercent[0].
     */
    int rankedPeak0;
    int currentThreshold0;
    int rankedPeak1;
    int currentThreshold1;
    int rankedPeak2;
    int currentThreshold2;
    int derivativeIndex;
    int rankedPeak3;
    /**
     * Number of entries in bpmValues; the returned rate is the entry at bpmCount - 1.
     */
    int bpmCount = 0;
    /**
     * Rate of each channel from its last beat gap, sampleRate * 60 / sinceBeat; the search-back
     * step runs only while it lies strictly between 30 and 200.
     */
    int[] avgRate = new int[4];
    /**
     * Write slot of the 64-entry high-pass rings, shared by all four channels.
     */
    int ringIndex = 0;
    int sampleRate = 500;
    /**
     * A held energy peak is released once holdCount exceeds this. That happens 48 calls after the
     * last new maximum.
     */
    int holdLimit = 48;
    /**
     * 500 * 3 / 20 = 75: the largest and smallest derivative in the shape check must sit fewer
     * than this many scan positions apart.
     */
    int maxPeakDistance = 500 * 3 / 20;
    /**
     * 500 / 5 - 5 = 95 calls during which a channel does not search after a beat.
     */
    int refractoryPeriod = 500 / 5 - 5;
    int filterLength = 15;
    /**
     * Fifteen taps that read the same forwards and backwards; the convolution loop below shows
     * which stored sample each tap multiplies.
     */
    int[] filterKernel = {-3, -4, -4, -3, 1, 5, 10, 11, 10, 5, 1, -3, -4, -4, -3};
    /**
     * Ring of the last 15 high-pass outputs of each channel, written at filterIndex.
     */
    int[] filterInput0 = new int[15];
    int[] filterInput1 = new int[15];
    int[] filterInput2 = new int[15];
    int[] filterInput3 = new int[15];
    int filterIndex = 0;
    int energyIndex = 0;
    /**
     * Last ten clipped energies per channel, written at energyIndex and summed in energySums.
     */
    int[] energyHistory0 = new int[10];
    int[] energyHistory1 = new int[10];
    int[] energyHistory2 = new int[10];
    int[] energyHistory3 = new int[10];
    /**
     * Smoothed energy of each channel from the previous call, used to tell whether the value is
     * rising.
     */
    int[] previousEnergy = new int[4];
    int thresholdUnit = 150;
    int thresholdBase;
    int thresholdLow;
    /**
     * Set to 400 in the constructor. It is the starting value for thresholds and maxEnergy and the
     * floor applied to every threshold after each update.
     */
    int defaultThreshold;
    /**
     * Set to 6000; caps peakEnergy and, once a channel has gone more than 2 * sampleRate calls
     * without a beat, its threshold.
     */
    int maxThreshold;
    /**
     * 500 / 3 = 166, the length of each derivative ring.
     */
    int historyLength;
    int clearLength;
    int initialCount;
    int startDelay;
    /**
     * Set to 1 when a channel's beat has been placed on the raw signal. It stays set across calls
     * until the combining step clears it as a repeat of the last beat, as the outlier, or after a
     * beat is recorded.
     */
    int[] peakFlags;
    /**
     * Zero-based sample number at which each channel's last beat was placed.
     */
    int[] peakPositions;
    /**
     * Sample number of the last recorded beat; later candidates must differ from it by more than
     * 49 samples, and averages must exceed it by more than 80.
     */
    int lastBeatPosition;
    boolean[] shapeValid;
    int rankLength;
    /**
     * Percentage scale for the search level of each channel, kept within 40 to 70 by the threshold
     * update.
     */
    int[] thresholdPercent;
    int[] energySums;
    int[] rawHistory0;
    int[] rawHistory1;
    int[] rawHistory2;
    int[] rawHistory3;
    /**
     * Starts at -1 so that the first increment writes slot 0 of the raw rings.
     */
    int rawIndex;
    int rawLength;
    /**
     * Samples back from the newest raw value to the centre of the placement search; searchRadius
     * sets the search's half-width.
     */
    int searchOffset;
    int searchRadius;
    /**
     * Strongest peak seen while searching that passed the weaker test, and the sinceBeat value at
     * that moment; used by the search-back step.
     */
    int[] candidatePeak;
    int[] candidateTime;
    /**
     * Last 15 nonzero peaks of channel 0 that did not end a search, oldest first; sortedPeaks0 is
     * a sorted copy of it.
     */
    int[] peakHistory0;
    int[] sortedPeaks0;
    int[] peakHistory1;
    int[] sortedPeaks1;
    int[] peakHistory2;
    int[] sortedPeaks2;
    int[] peakHistory3;
    int[] sortedPeaks3;
    /**
     * Calls left before a channel may search again; set to refractoryPeriod after each beat.
     */
    int[] refractoryCount;
    boolean[] searching;
    /**
     * Calls since a channel's last beat; it only counts once the channel has had at least one
     * beat.
     */
    int[] sinceBeat;
    /**
     * This call's released peak per channel, 0 on most calls.
     */
    int[] peakEnergy;
    int[] previousThreshold;
    /**
     * Working threshold per channel, adapted every 2 * sampleRate calls.
     */
    int[] threshold;
    /**
     * Largest shape-valid peak in the current two-second window; after each update it restarts at
     * defaultThreshold.
     */
    int[] maxEnergy;
    int[] beatCount;
    int[] derivative0;
    int[] derivative1;
    int[] derivative2;
    int[] derivative3;
    /**
     * 1 only for channels that found a beat on the current call; cleared at the start of each
     * call.
     */
    int[] beatFound;
    /**
     * Last 20 raw inputs of each channel, index 0 newest, giving the low-pass its x[n-10] and
     * x[n-20] terms.
     */
    int[] lowPassDelay0;
    int[] lowPassDelay1;
    int[] lowPassDelay2;
    int[] lowPassDelay3;
    /**
     * Previous two low-pass outputs, index 0 the more recent, for the recursive terms.
     */
    int[] lowPassOut0;
    int[] lowPassOut1;
    int[] lowPassOut2;
    int[] lowPassOut3;
    /**
     * Last 64 scaled low-pass values of channel 0, written at ringIndex.
     */
    int[] highPassRing0;
    int highPass0;
    int[] highPassRing1;
    int delayed1;
    int runningSum1;
    int highPass1;
    int[] highPassRing2;
    int delayed2;
    int runningSum2;
    int highPass2;
    int[] highPassRing3;
    int delayed3;
    int runningSum3;
    int highPass3;
    /**
     * Peak released on this call by the hold logic, or 0.
     */
    int[] heldPeak;
    /**
     * Largest rising smoothed energy since the last release, and how many calls it has been held.
     */
    int[] peakMax;
    int[] holdCount;
    int scanMax;
    int scanMin;
    int scanMaxIndex;
    int scanMinIndex;
    int scanSpare;
    int scanLast;
    /**
     * Extra margin added to the search level shortly after a beat; recomputed per channel per
     * call.
     */
    int earlyBoost;
    int adaptiveThreshold;
    int boostBase;
    /**
     * Chronological copy of each raw ring, rebuilt only when that channel finds a beat.
     */
    int[] ordered0;
    int[] ordered1;
    int[] ordered2;
    int[] ordered3;
    int[] rawRing0;
    int[] rawRing1;
    int[] rawRing2;
    int[] rawRing3;
    /**
     * Number of entries in AllBeatTimings.
     */
    int beatTimeCount;
    int detectedChannels;
    int agreeingChannels;
    int positionSum;
    int[] candidatePositions;
    int earliestPosition;
    int latestPosition;
    int earliestChannel;
    int latestChannel;
    int candidateCount;
    /**
     * Sample number of every recorded beat in order; entries are only ever added.
     */
    List<Integer> AllBeatTimings;
    List<Integer> bpmValues;
    private boolean beatDetected;
    /**
     * One-based count of handleSample calls; it is never reset.
     */
    int sampleCount;

    /**
     * Derives the thresholds from a base of 600: thresholdLow 200, defaultThreshold 400 and
     * maxThreshold 6000, and sizes every ring. Most counters set here are overwritten again by the
     * first handleSample call.
     */
    public PulseDetector() {
        int base = 150 * 4;
        thresholdBase = base;
        defaultThreshold = (thresholdLow = base / 3) * 2;
        maxThreshold = base * 5 * 2;
        int length = (int) Math.floor(500 / 3);
        historyLength = length;
        clearLength = 15;
        initialCount = 0;
        int rate = sampleRate;
        // rate * 0 gives 0, so every later + startDelay adds nothing.
        startDelay = rate * 0;
        peakFlags = new int[4];
        peakPositions = new int[4];
        lastBeatPosition = 0;
        shapeValid = new boolean[4];
        rankLength = 15;
        thresholdPercent = new int[4];
        energySums = new int[8];
        rawHistory0 = new int[4];
        rawHistory1 = new int[4];
        rawHistory2 = new int[4];
        rawHistory3 = new int[4];
        rawIndex = -1;
        rawLength = 2100;
        searchOffset = 90;
        // 500 * 2 / 25 = 40 samples on each side of the search centre.
        searchRadius = rate * 2 / 25;
        candidatePeak = new int[4];
        candidateTime = new int[4];
        peakHistory0 = new int[15];
        sortedPeaks0 = new int[15];
        peakHistory1 = new int[15];
        sortedPeaks1 = new int[15];
        peakHistory2 = new int[15];
        sortedPeaks2 = new int[15];
        peakHistory3 = new int[15];
        sortedPeaks3 = new int[15];
        refractoryCount = new int[4];
        searching = new boolean[4];
        sinceBeat = new int[4];
        peakEnergy = new int[4];
        previousThreshold = new int[4];
        threshold = new int[4];
        maxEnergy = new int[4];
        beatCount = new int[4];
        derivative0 = new int[length];
        derivative1 = new int[length];
        derivative2 = new int[length];
        derivative3 = new int[length];
        beatFound = new int[4];
        lowPassDelay0 = new int[20];
        lowPassDelay1 = new int[20];
        lowPassDelay2 = new int[20];
        lowPassDelay3 = new int[20];
        lowPassOut0 = new int[2];
        lowPassOut1 = new int[2];
        lowPassOut2 = new int[2];
        lowPassOut3 = new int[2];
        highPassRing0 = new int[64];
        highPass0 = 0;
        highPassRing1 = new int[64];
        delayed1 = 0;
        runningSum1 = 0;
        highPass1 = 0;
        highPassRing2 = new int[64];
        delayed2 = 0;
        runningSum2 = 0;
        highPass2 = 0;
        highPassRing3 = new int[64];
        delayed3 = 0;
        runningSum3 = 0;
        highPass3 = 0;
        heldPeak = new int[4];
        peakMax = new int[4];
        holdCount = new int[4];
        scanMax = 0;
        scanMin = 0;
        scanMaxIndex = 0;
        scanMinIndex = 0;
        scanSpare = 0;
        scanLast = 0;
        earlyBoost = 0;
        adaptiveThreshold = 0;
        boostBase = 0;
        ordered0 = new int[2100];
        ordered1 = new int[2100];
        ordered2 = new int[2100];
        ordered3 = new int[2100];
        rawRing0 = new int[2100];
        rawRing1 = new int[2100];
        rawRing2 = new int[2100];
        rawRing3 = new int[2100];
        beatTimeCount = 0;
        detectedChannels = 0;
        agreeingChannels = 0;
        positionSum = 0;
        candidatePositions = new int[4];
        earliestPosition = 10000;
        latestPosition = 0;
        earliestChannel = 1;
        latestChannel = 1;
        candidateCount = 1;
        AllBeatTimings = new ArrayList<>();
        bpmValues = new ArrayList<>();
        beatDetected = false;
        // 40 is the lower end of the range that threshold updates clamp these to.
        for (int i = 0; i < thresholdPercent.length; i++) {
            thresholdPercent[i] = 40;
        }
        sampleCount = 0;
    }

    /**
     * Called only on the first handleSample call. It turns searching on, zeroes the counters,
     * filters and rings, and sets the thresholds and maxEnergy to defaultThreshold. peakFlags,
     * lastBeatPosition, candidates, peak histories, refractory counts and the result lists keep
     * their constructor values.
     */
    private void reset_variables() {
        for (int i = 0; i < searching.length; i++) {
            searching[i] = true;
        }
        for (int i = 0; i < sinceBeat.length; i++) {
            sinceBeat[i] = 0;
        }
        for (int i = 0; i < peakEnergy.length; i++) {
            peakEnergy[i] = defaultThreshold;
        }
        for (int i = 0; i < previousThreshold.length; i++) {
            previousThreshold[i] = defaultThreshold;
            threshold[i] = defaultThreshold;
            maxEnergy[i] = defaultThreshold;
        }
        for (int i = 0; i < beatCount.length; i++) {
            beatCount[i] = 0;
        }
        for (int i = 0; i < derivative0.length; i++) {
            derivative0[i] = 0;
            derivative1[i] = 0;
            derivative2[i] = 0;
            derivative3[i] = 0;
        }
        derivativeIndex = 0;
        for (int i = 0; i < beatFound.length; i++) {
            beatFound[i] = 0;
        }
        for (int i = 0; i < 20; i++) {
            lowPassDelay0[i] = 0;
            lowPassDelay1[i] = 0;
            lowPassDelay2[i] = 0;
            lowPassDelay3[i] = 0;
        }
        for (int i = 0; i < 2; i++) {
            lowPassOut0[i] = 0;
            lowPassOut1[i] = 0;
            lowPassOut2[i] = 0;
            lowPassOut3[i] = 0;
        }
        for (int i = 0; i < 64; i++) {
            highPassRing0[i] = 0;
            highPassRing1[i] = 0;
            highPassRing2[i] = 0;
            highPassRing3[i] = 0;
        }
        delayed0 = 0;
        runningSum0 = 0;
        highPass0 = 0;
        delayed1 = 0;
        runningSum1 = 0;
        highPass1 = 0;
        delayed2 = 0;
        runningSum2 = 0;
        highPass2 = 0;
        delayed3 = 0;
        runningSum3 = 0;
        highPass3 = 0;
        for (int i = 0; i < rawLength; i++) {
            ordered0[i] = 0;
            ordered1[i] = 0;
            ordered2[i] = 0;
            ordered3[i] = 0;
            rawRing0[i] = 0;
            rawRing1[i] = 0;
            rawRing2[i] = 0;
            rawRing3[i] = 0;
        }
        beatTimeCount = 0;
        elapsedSamples = 0;
        bpmCount = 0;
    }

    /**
     * Bubble sort in place: each pass carries the largest remaining entry to the end, so after
     * length - 1 passes the array is ascending. Example: {3, 1, 2} becomes {1, 3, 2}, then {1, 2,
     * 3}. It returns the same array it was given.
     */
    private int[] sortEnergyValuesAscending(int[] values) {
        for (int i = 1; i < values.length; i++) {
            for (int j = 0; j < values.length - i; j++) {
                if (values[j] > values[j + 1]) {
                    int temp = values[j];
                    values[j] = values[j + 1];
                    values[j + 1] = temp;
                }
            }
        }
        return values;
    }

    /**
     * Processes one sample per channel, reading buffer[c][0] for c = 0 to 3, so buffer needs at
     * least four rows, each with at least one value. It returns {beat position, rate} only on
     * calls that add a rate to bpmValues, and null otherwise. The position is the zero-based
     * sample number of the recorded beat; the rate is sampleRate * 60 over the gap to the previous
     * beat.
     */
    public int[] handleSample(short[][] buffer) {
        // The first call clears the state before any stage reads it.
        if (++sampleCount == 1) {
            reset_variables();
        }
        input0 = buffer[0][0];
        input1 = buffer[1][0];
        input2 = buffer[2][0];
        input3 = buffer[3][0];
        for (int i = 0; i < beatFound.length; i++) {
            beatFound[i] = 0;
        }

        // derivative over the last samples
        int index = derivativeIndex;
        // 2*x[n] + x[n-1] - x[n-3] - 2*x[n-4], with rawHistory[0] holding x[n-1] and rawHistory[3]
        // holding x[n-4] until the shift below. Example: a ramp 0, 10, 20, 30, 40 gives 80 + 30 -
        // 10 - 0 = 100.
        derivative0[index] = input0 * 2 + rawHistory0[0] - rawHistory0[2] - rawHistory0[3] * 2;
        derivative1[index] = input1 * 2 + rawHistory1[0] - rawHistory1[2] - rawHistory1[3] * 2;
        derivative2[index] = input2 * 2 + rawHistory2[0] - rawHistory2[2] - rawHistory2[3] * 2;
        derivative3[index] = input3 * 2 + rawHistory3[0] - rawHistory3[2] - rawHistory3[3] * 2;
        // The shift runs after the slope so the formula sees only earlier samples; it goes from
        // the top down so no value is overwritten before it is copied.
        for (int i = 3; i >= 1; i--) {
            rawHistory0[i] = rawHistory0[i - 1];
            rawHistory1[i] = rawHistory1[i - 1];
            rawHistory2[i] = rawHistory2[i - 1];
            rawHistory3[i] = rawHistory3[i - 1];
        }
        rawHistory0[0] = input0;
        rawHistory1[0] = input1;
        rawHistory2[0] = input2;
        rawHistory3[0] = input3;
        if (++derivativeIndex == historyLength) {
            derivativeIndex = 0;
        }

        // low-pass filter
        lowPass0 = lowPassOut0[0] * 2 - lowPassOut0[1] + input0 - lowPassDelay0[9] * 2 + lowPassDelay0[19];
        lowPass1 = lowPassOut1[0] * 2 - lowPassOut1[1] + input1 - lowPassDelay1[9] * 2 + lowPassDelay1[19];
        lowPass2 = lowPassOut2[0] * 2 - lowPassOut2[1] + input2 - lowPassDelay2[9] * 2 + lowPassDelay2[19];
        lowPass3 = lowPassOut3[0] * 2 - lowPassOut3[1] + input3 - lowPassDelay3[9] * 2 + lowPassDelay3[19];
        lowPassOut0[1] = lowPassOut0[0];
        lowPassOut0[0] = lowPass0;
        scaled0 = (int) Math.floor(lowPass0 / 100);
        lowPassOut1[1] = lowPassOut1[0];
        lowPassOut1[0] = lowPass1;
        scaled1 = (int) Math.floor(lowPass1 / 100);
        lowPassOut2[1] = lowPassOut2[0];
        lowPassOut2[0] = lowPass2;
        scaled2 = (int) Math.floor(lowPass2 / 100);
        lowPassOut3[1] = lowPassOut3[0];
        lowPassOut3[0] = lowPass3;
        scaled3 = (int) Math.floor(lowPass3 / 100);
        // Moves each input one slot older; slot 19 drops the value from 20 calls ago, then slot 0
        // takes the current input.
        for (int i = 18; i >= 0; i--) {
            lowPassDelay0[i + 1] = lowPassDelay0[i];
            lowPassDelay1[i + 1] = lowPassDelay1[i];
            lowPassDelay2[i + 1] = lowPassDelay2[i];
            lowPassDelay3[i + 1] = lowPassDelay3[i];
        }
        lowPassDelay0[0] = input0;
        lowPassDelay1[0] = input1;
        lowPassDelay2[0] = input2;
        lowPassDelay3[0] = input3;

        // high-pass filter: delayed sample minus the moving average
        int ring = ringIndex;
        // highPassRing[ring] still holds the value written 64 calls ago, so this swaps it for the
        // new value and keeps the sum over the latest 64.
        runningSum0 = runningSum0 + scaled0 - highPassRing0[ring];
        runningSum1 = runningSum1 + scaled1 - highPassRing1[ring];
        runningSum2 = runningSum2 + scaled2 - highPassRing2[ring];
        runningSum3 = runningSum3 + scaled3 - highPassRing3[ring];
        // Slot 32 behind the write slot, the value from 32 calls ago; adding 64 keeps the operand
        // non-negative, so ring 5 gives (5 - 32 + 64) % 64 = 37.
        delayedIndex = (ring - 32 + 64) % 64;
        delayed0 = highPassRing0[delayedIndex];
        delayed1 = highPassRing1[delayedIndex];
        delayed2 = highPassRing2[delayedIndex];
        delayed3 = highPassRing3[delayedIndex];
        // Delayed value minus the 64-value mean, which already includes the current value.
        // Example: delayed 120 and sum 6400 give 120 - 100 = 20.
        highPass0 = (int) Math.floor(delayed0 - runningSum0 / 64);
        highPass1 = (int) Math.floor(delayed1 - runningSum1 / 64);
        highPass2 = (int) Math.floor(delayed2 - runningSum2 / 64);
        highPass3 = (int) Math.floor(delayed3 - runningSum3 / 64);
        // Written only after the delayed read and the sum update, both of which still needed the
        // old contents of this slot.
        highPassRing0[ring] = scaled0;
        highPassRing1[ring] = scaled1;
        highPassRing2[ring] = scaled2;
        highPassRing3[ring] = scaled3;
        ringIndex = ring + 1;
        if (ringIndex > 63) {
            ringIndex = ringIndex % 64;
        }

        // convolution with the filter kernel
        filterSum0 = 0;
        filterSum1 = 0;
        filterSum2 = 0;
        filterSum3 = 0;
        // Store, then advance, so the slot after the advance holds the oldest of the 15 values.
        filterInput0[filterIndex] = highPass0;
        filterInput1[filterIndex] = highPass1;
        filterInput2[filterIndex] = highPass2;
        filterInput3[filterIndex] = highPass3;
        if (++filterIndex >= filterLength) {
            filterIndex = 0;
        }
        filterPos = filterIndex;
        // pos = (filterPos + 15 - i) % 15 makes i = 0 read the oldest value and i = 1 the newest,
        // each further i stepping one sample back. Example: with filterPos 3, i = 0 reads slot 3,
        // i = 1 slot 2 and i = 4 slot 14.
        for (int i = 0; i < filterLength; i++) {
            int pos = (filterPos + filterLength - i) % filterLength;
            filterSum0 += filterInput0[pos] * filterKernel[i];
            filterSum1 += filterInput1[pos] * filterKernel[i];
            filterSum2 += filterInput2[pos] * filterKernel[i];
            filterSum3 += filterInput3[pos] * filterKernel[i];
        }
        // Only the magnitude of the convolution is used from here on.
        if (filterSum0 < 0) {
            filterSum0 = -filterSum0;
        }
        if (filterSum1 < 0) {
            filterSum1 = -filterSum1;
        }
        if (filterSum2 < 0) {
            filterSum2 = -filterSum2;
        }
        if (filterSum3 < 0) {
            filterSum3 = -filterSum3;
        }
        // Divide by 8, cap at 512 and zero anything under 4, so each energy is 0 or in 4..512.
        // Example: a sum of 2000 gives 250, while a sum of 30 gives 3 and then 0.
        energy0 = (int) Math.floor(filterSum0 / 8);
        energy1 = (int) Math.floor(filterSum1 / 8);
        energy2 = (int) Math.floor(filterSum2 / 8);
        energy3 = (int) Math.floor(filterSum3 / 8);
        if (energy0 > 512) {
            energy0 = 512;
        }
        if (energy0 < 4) {
            energy0 = 0;
        }
        if (energy1 > 512) {
            energy1 = 512;
        }
        if (energy1 < 4) {
            energy1 = 0;
        }
        if (energy2 > 512) {
            energy2 = 512;
        }
        if (energy2 < 4) {
            energy2 = 0;
        }
        if (energy3 > 512) {
            energy3 = 512;
        }
        if (energy3 < 4) {
            energy3 = 0;
        }

        // moving sum of the last ten energies
        if (++energyIndex >= 10) {
            energyIndex = 0;
        }
        energySums[0] = energySums[0] - energyHistory0[energyIndex];
        energySums[0] = energySums[0] + energy0;
        energyHistory0[energyIndex] = energy0;
        // Half the ten-value sum, capped at maxThreshold; ten energies of 100 give a sum of 1000
        // and a smoothed value of 500.
        if (energySums[0] / 2 > maxThreshold) {
            smoothedEnergy0 = maxThreshold;
        } else {
            smoothedEnergy0 = (int) Math.floor(energySums[0] / 2);
        }
        energySums[1] = energySums[1] - energyHistory1[energyIndex];
        energySums[1] = energySums[1] + energy1;
        energyHistory1[energyIndex] = energy1;
        if (energySums[1] / 2 > maxThreshold) {
            smoothedEnergy1 = maxThreshold;
        } else {
            smoothedEnergy1 = (int) Math.floor(energySums[1] / 2);
        }
        energySums[2] = energySums[2] - energyHistory2[energyIndex];
        energySums[2] = energySums[2] + energy2;
        energyHistory2[energyIndex] = energy2;
        if (energySums[2] / 2 > maxThreshold) {
            smoothedEnergy2 = maxThreshold;
        } else {
            smoothedEnergy2 = (int) Math.floor(energySums[2] / 2);
        }
        energySums[3] = energySums[3] - energyHistory3[energyIndex];
        energySums[3] = energySums[3] + energy3;
        energyHistory3[energyIndex] = energy3;
        if (energySums[3] / 2 > maxThreshold) {
            smoothedEnergy3 = maxThreshold;
        } else {
            smoothedEnergy3 = (int) Math.floor(energySums[3] / 2);
        }

        // hold each energy peak until it has been stable for a while
        for (int i = 0; i < heldPeak.length; i++) {
            heldPeak[i] = 0;
        }
        if (sampleCount == 1) {
            for (int i = 0; i < 4; i++) {
                peakMax[i] = 0;
                holdCount[i] = 0;
            }
        }
        // A running hold counts this call; holdCount 0 means nothing is held.
        if (holdCount[0] > 0) {
            holdCount[0]++;
        }
        check0:
        {
            // A smoothed value that is rising and above the stored maximum becomes the new peak.
            // When that peak exceeds 2 the hold restarts at 1, and the release test is skipped for
            // this call. A peak of 2 or less never starts a hold and so is never released.
            if (smoothedEnergy0 > previousEnergy[0]) {
                if (smoothedEnergy0 > peakMax[0]) {
                    peakMax[0] = smoothedEnergy0;
                    if (peakMax[0] > 2) {
                        holdCount[0] = 1;
                    }
                    break check0;
                }
            }
            // With the maximum set at call t (holdCount 1), the count reaches 49 at call t + 48.
            // heldPeak carries the peak out on that one call, and the tracker starts over.
            if (holdCount[0] > holdLimit) {
                heldPeak[0] = peakMax[0];
                peakMax[0] = 0;
                holdCount[0] = 0;
            }
        }
        // Updated whether or not the block was left early, so the next call compares against this
        // value.
        previousEnergy[0] = smoothedEnergy0;
        // Channels 1 to 3 repeat the same hold logic on their own entries.
        if (holdCount[1] > 0) {
            holdCount[1]++;
        }
        check1:
        {
            if (smoothedEnergy1 > previousEnergy[1]) {
                if (smoothedEnergy1 > peakMax[1]) {
                    peakMax[1] = smoothedEnergy1;
                    if (peakMax[1] > 2) {
                        holdCount[1] = 1;
                    }
                    break check1;
                }
            }
            if (holdCount[1] > holdLimit) {
                heldPeak[1] = peakMax[1];
                peakMax[1] = 0;
                holdCount[1] = 0;
            }
        }
        previousEnergy[1] = smoothedEnergy1;
        if (holdCount[2] > 0) {
            holdCount[2]++;
        }
        check2:
        {
            if (smoothedEnergy2 > previousEnergy[2]) {
                if (smoothedEnergy2 > peakMax[2]) {
                    peakMax[2] = smoothedEnergy2;
                    if (peakMax[2] > 2) {
                        holdCount[2] = 1;
                    }
                    break check2;
                }
            }
            if (holdCount[2] > holdLimit) {
                heldPeak[2] = peakMax[2];
                peakMax[2] = 0;
                holdCount[2] = 0;
            }
        }
        previousEnergy[2] = smoothedEnergy2;
        if (holdCount[3] > 0) {
            holdCount[3]++;
        }
        check3:
        {
            if (smoothedEnergy3 > previousEnergy[3]) {
                if (smoothedEnergy3 > peakMax[3]) {
                    peakMax[3] = smoothedEnergy3;
                    if (peakMax[3] > 2) {
                        holdCount[3] = 1;
                    }
                    break check3;
                }
            }
            if (holdCount[3] > holdLimit) {
                heldPeak[3] = peakMax[3];
                peakMax[3] = 0;
                holdCount[3] = 0;
            }
        }
        previousEnergy[3] = smoothedEnergy3;

        // check that the derivative has both a rising and a falling edge close together
        for (int i = 0; i < 4; i++) {
            // Copies this call's released peak, capped at maxThreshold.
            peakEnergy[i] = heldPeak[i];
            if (peakEnergy[i] > maxThreshold) {
                peakEnergy[i] = maxThreshold;
            }
            scanMax = 0;
            scanMin = 0;
            scanMaxIndex = 0;
            scanMinIndex = 0;
            scanSpare = 0;
            scanLast = 0;
            // derivativeIndex was advanced after this call's write, so it points at the oldest of
            // the 166 entries. Walking forward 80 entries covers the derivatives from 165 down to
            // 86 samples before the current one.
            scanIndex = derivativeIndex;
            if (i == 0) {
                // Extremes start at 0 and the else-if lets one value move only one of them.
                // Positions are offsets 0 to 79 within the scan, so maxPeakDistance compares those
                // offsets.
                for (int k0 = 0; k0 < 80; k0++) {
                    int value = derivative0[scanIndex];
                    scanLast = value;
                    if (value > scanMax) {
                        scanMax = value;
                        scanMaxIndex = k0;
                    } else if (value < scanMin) {
                        scanMin = value;
                        scanMinIndex = k0;
                    }
                    scanIndex++;
                    if (scanIndex == historyLength) {
                        scanIndex = 0;
                    }
                }
            }
            if (i == 1) {
                for (int k0 = 0; k0 < 80; k0++) {
                    int value = derivative1[scanIndex];
                    scanLast = value;
                    if (value > scanMax) {
                        scanMax = value;
                        scanMaxIndex = k0;
                    } else if (value < scanMin) {
                        scanMin = value;
                        scanMinIndex = k0;
                    }
                    scanIndex++;
                    if (scanIndex == historyLength) {
                        scanIndex = 0;
                    }
                }
            }
            if (i == 2) {
                for (int k0 = 0; k0 < 80; k0++) {
                    int value = derivative2[scanIndex];
                    scanLast = value;
                    if (value > scanMax) {
                        scanMax = value;
                        scanMaxIndex = k0;
                    } else if (value < scanMin) {
                        scanMin = value;
                        scanMinIndex = k0;
                    }
                    scanIndex++;
                    if (scanIndex == historyLength) {
                        scanIndex = 0;
                    }
                }
            }
            if (i == 3) {
                for (int k0 = 0; k0 < 80; k0++) {
                    int value = derivative3[scanIndex];
                    scanLast = value;
                    if (value > scanMax) {
                        scanMax = value;
                        scanMaxIndex = k0;
                    } else if (value < scanMin) {
                        scanMin = value;
                        scanMinIndex = k0;
                    }
                    scanIndex++;
                    if (scanIndex == historyLength) {
                        scanIndex = 0;
                    }
                }
            }
            scanMin = -scanMin;//absolute of scanMin
            // The shape passes when the largest rise and the deepest fall each exceed one eighth
            // of the other and their offsets differ by less than 75. Example: max 800 at offset 10
            // and min -200 at offset 40 pass, since 800 > 25, 200 > 100 and the gap is 30. An
            // all-zero window fails because 0 > 0 is false.
            if (scanMax > scanMin / 8 && scanMin > scanMax / 8 && Math.abs(scanMaxIndex - scanMinIndex) < maxPeakDistance) {
                shapeValid[i] = true;
            } else {
                shapeValid[i] = false;
            }
            // maxEnergy only collects shape-valid peaks, and only after the first sampleRate
            // calls.
            if (maxEnergy[i] < peakEnergy[i] && sampleCount > sampleRate && shapeValid[i]) {
                maxEnergy[i] = peakEnergy[i];
            }
        }

        // With startDelay 0 this runs on the first call, after reset_variables has set maxEnergy
        // to defaultThreshold, and lowers it to 17.
        if (sampleCount == startDelay + 1) {
            for (int i = 0; i < 4; i++) {
                maxEnergy[i] = 17;
            }
        }

        // adapt the thresholds every two seconds
        if (sampleCount % (sampleRate * 2) == 0) {
            if (sampleCount >= sampleRate + startDelay) {
                // At counts 1000 and 2000 (limit 4 * sampleRate + startDelay) the thresholds are
                // copied straight from the window maximum; later updates blend the two.
                if (sampleCount <= sampleRate * 3 + sampleRate + startDelay) {
                    for (int i = 0; i < 4; i++) {
                        previousThreshold[i] = maxEnergy[i];
                        threshold[i] = maxEnergy[i];
                    }
                } else {
                    for (int i = 0; i < 4; i++) {
                        previousThreshold[i] = threshold[i];
                        // With threshold T and window maximum M: M below T/2 gives M*5/3, M from
                        // T/2 up to T gives the average, M above 3T doubles T, and anything else
                        // gives (M + 2T)/3. Examples for T = 900: M = 300 gives 500, 600 gives
                        // 750, 3000 gives 1800, and 1200 gives 1000.
                        if (maxEnergy[i] < threshold[i]) {
                            if (maxEnergy[i] * 2 < threshold[i]) {
                                threshold[i] = maxEnergy[i] * 5 / 3;
                            } else {
                                threshold[i] = (maxEnergy[i] + threshold[i]) / 2;
                            }
                        } else if (maxEnergy[i] > threshold[i] * 3) {
                            threshold[i] *= 2;
                        } else {
                            threshold[i] = (maxEnergy[i] + threshold[i] * 2) / 3;
                        }
                    }
                }
                for (int i = 0; i < 4; i++) {
                    if (beatCount[i] > 0) {
                        // A channel that has beaten before but has been quiet for over 4 *
                        // sampleRate calls, with a window maximum above defaultThreshold, takes
                        // that maximum as its threshold.
                        if (sinceBeat[i] > sampleRate * 4 && maxEnergy[i] > defaultThreshold) {
                            threshold[i] = maxEnergy[i];
                        } else if (sinceBeat[i] > sampleRate * 6 && maxEnergy[i] > defaultThreshold) {
                            threshold[i] = maxEnergy[i];
                            candidatePeak[i] = 0;
                            candidateTime[i] = 0;
                            if (i == 0) {
                                for (int j = 0; j < clearLength; j++) {
                                    peakHistory0[j] = 0;
                                    sortedPeaks0[j] = 0;
                                    derivative0[j] = 0;
                                }
                            }
                            if (i == 1) {
                                for (int j = 0; j < clearLength; j++) {
                                    peakHistory1[j] = 0;
                                    sortedPeaks1[j] = 0;
                                    derivative1[j] = 0;
                                }
                            }
                            if (i == 2) {
                                for (int j = 0; j < clearLength; j++) {
                                    peakHistory2[j] = 0;
                                    sortedPeaks2[j] = 0;
                                    derivative2[j] = 0;
                                }
                            }
                            if (i == 3) {
                                for (int j = 0; j < clearLength; j++) {
                                    peakHistory3[j] = 0;
                                    sortedPeaks3[j] = 0;
                                    derivative3[j] = 0;
                                }
                            }
                            refractoryCount[i] = 0;
                            searching[i] = true;
                            sinceBeat[i] = 0;
                            peakEnergy[i] = defaultThreshold;
                            previousThreshold[i] = defaultThreshold;
                            threshold[i] = defaultThreshold;
                            maxEnergy[i] = defaultThreshold;
                            beatCount[i] = 0;
                            derivativeIndex = 0;
                            beatFound[i] = 0;
                        } else if (sinceBeat[i] > sampleRate * 10) {
                            threshold[i] = maxEnergy[i];
                            candidatePeak[i] = 0;
                            candidateTime[i] = 0;
                            // Only the first clearLength (15) slots of the histories and of the
                            // derivative ring are zeroed.
                            if (i == 0) {
                                for (int j = 0; j < clearLength; j++) {
                                    peakHistory0[j] = 0;
                                    sortedPeaks0[j] = 0;
                                    derivative0[j] = 0;
                                }
                            }
                            if (i == 1) {
                                for (int j = 0; j < clearLength; j++) {
                                    peakHistory1[j] = 0;
                                    sortedPeaks1[j] = 0;
                                    derivative1[j] = 0;
                                }
                            }
                            if (i == 2) {
                                for (int j = 0; j < clearLength; j++) {
                                    peakHistory2[j] = 0;
                                    sortedPeaks2[j] = 0;
                                    derivative2[j] = 0;
                                }
                            }
                            if (i == 3) {
                                for (int j = 0; j < clearLength; j++) {
                                    peakHistory3[j] = 0;
                                    sortedPeaks3[j] = 0;
                                    derivative3[j] = 0;
                                }
                            }
                            refractoryCount[i] = 0;
                            searching[i] = true;
                            sinceBeat[i] = 0;
                            peakEnergy[i] = defaultThreshold;
                            previousThreshold[i] = defaultThreshold;
                            threshold[i] = defaultThreshold;
                            maxEnergy[i] = defaultThreshold;
                            beatCount[i] = 0;
                            // derivativeIndex is shared, so this rewinds the write slot of all
                            // four derivative rings, not only channel i's.
                            derivativeIndex = 0;
                            beatFound[i] = 0;
                        }
                    }
                    // The next window starts its maximum at defaultThreshold, so its M is never
                    // below 400.
                    maxEnergy[i] = defaultThreshold;
                    // Floor at defaultThreshold; the cap at maxThreshold applies only after more
                    // than 2 * sampleRate calls without a beat.
                    if (threshold[i] < defaultThreshold) {
                        threshold[i] = defaultThreshold;
                    }
                    if (sinceBeat[i] > sampleRate * 2) {
                        if (threshold[i] > maxThreshold) {
                            threshold[i] = maxThreshold;
                        }
                    }
                }
                // Sorting a copy keeps peakHistory in arrival order for the next append.
                for (int i = 0; i < rankLength; i++) {
                    sortedPeaks0[i] = peakHistory0[i];
                    sortedPeaks1[i] = peakHistory1[i];
                    sortedPeaks2[i] = peakHistory2[i];
                    sortedPeaks3[i] = peakHistory3[i];
                }
                sortedPeaks0 = sortEnergyValuesAscending(sortedPeaks0);
                sortedPeaks1 = sortEnergyValuesAscending(sortedPeaks1);
                sortedPeaks2 = sortEnergyValuesAscending(sortedPeaks2);
                sortedPeaks3 = sortEnergyValuesAscending(sortedPeaks3);
                // Index 15 - 2 - 1 = 12 of the ascending copy is the third-largest of the 15
                // entries; slots never filled count as zeros.
                rankedPeak0 = sortedPeaks0[rankLength - 2 - 1];
                currentThreshold0 = threshold[0];
                rankedPeak1 = sortedPeaks1[rankLength - 2 - 1];
                currentThreshold1 = threshold[1];
                rankedPeak2 = sortedPeaks2[rankLength - 2 - 1];
                currentThreshold2 = threshold[2];
                rankedPeak3 = sortedPeaks3[rankLength - 2 - 1];
                currentThreshold3 = threshold[3];
                // rankedPeak * 7 / (threshold / 25), with the divisor kept at least 1, then
                // clamped to 40..70. Example: threshold 2000 and peak 500 give 3500 / 80 = 43; a
                // peak of 1000 gives 87, clamped to 70.
                thresholdPercent[0] = rankedPeak0 * 7 / max(currentThreshold0 / 25, 1);
                thresholdPercent[0] = max(min(70, thresholdPercent[0]), 40);
                thresholdPercent[1] = rankedPeak1 * 7 / max(currentThreshold1 / 25, 1);
                thresholdPercent[1] = max(min(70, thresholdPercent[1]), 40);
                thresholdPercent[2] = rankedPeak2 * 7 / max(currentThreshold2 / 25, 1);
                thresholdPercent[2] = max(min(70, thresholdPercent[2]), 40);
                thresholdPercent[3] = rankedPeak3 * 7 / max(currentThreshold3 / 25, 1);
                thresholdPercent[3] = max(min(70, thresholdPercent[3]), 40);
            }
        }

        // beat detection per channel
        if (sampleCount >= sampleRate * 2 + startDelay) {
            for (int i = 0; i < 4; i++) {
                if (beatCount[i] > 0) {
                    sinceBeat[i]++;
                }
                if (refractoryCount[i] <= 0) {
                    if (searching[i]) {
                        earlyBoost = 0;
                        adaptiveThreshold = 0;
                        boostBase = 0;
                        // From the second beat on, within sampleRate / 2 calls of the last beat,
                        // the level is raised. The step (250 - sinceBeat) * 10 / 500 runs 0 to 5
                        // and is multiplied by threshold / 10, capped at threshold / 3. Example:
                        // threshold 1500 and sinceBeat 100 give 3 * 150 = 450, under the cap of
                        // 500.
                        if (sinceBeat[i] < sampleRate / 2 && beatCount[i] > 1) {
                            boostBase = sampleRate / 2 - sinceBeat[i];
                            boostBase = boostBase * 10 / sampleRate;
                            boostBase = boostBase * (threshold[i] / 10);
                            earlyBoost = (int) Math.floor(boostBase);
                            if (earlyBoost < 0) {
                                earlyBoost = 0;
                            } else if (earlyBoost > threshold[i] / 3) {
                                earlyBoost = threshold[i] / 3;
                            }
                        }
                        // Search level = threshold / 10 * thresholdPercent / 10 + boost, clamped
                        // to 30..50 percent of the threshold. Example: threshold 1500 with percent
                        // 40 gives 600; percent 70 gives 1050, which is cut to 750.
                        adaptiveThreshold = threshold[i] / 10;
                        adaptiveThreshold = adaptiveThreshold * thresholdPercent[i] / 10 + earlyBoost;
                        if (adaptiveThreshold < threshold[i] / 10 * 3) {
                            adaptiveThreshold = threshold[i] / 10 * 3;
                        } else if (adaptiveThreshold > threshold[i] / 10 * 5) {
                            adaptiveThreshold = threshold[i] / 10 * 5;
                        }
                        // A peak above the level with a valid shape ends the search and is
                        // accepted below. A weaker one above threshold / 4 + boost and above
                        // defaultThreshold / 2 is kept as the search-back candidate if it is the
                        // strongest so far, with its sinceBeat.
                        if (peakEnergy[i] > adaptiveThreshold && shapeValid[i]) {
                            searching[i] = false;
                        } else if (peakEnergy[i] > threshold[i] / 4 + earlyBoost && peakEnergy[i] > defaultThreshold / 2 && shapeValid[i]) {
                            if (candidatePeak[i] < peakEnergy[i]) {
                                candidatePeak[i] = peakEnergy[i];
                                candidateTime[i] = sinceBeat[i];
                            }
                        }
                        // Nonzero peaks that did not end the search are appended after shifting
                        // the history left by one, so it holds the latest 15 such peaks for the
                        // ranking above.
                        if (i == 0 && peakEnergy[i] > 0 && searching[i]) {
                            for (int j = 0; j < min(rankLength, clearLength) - 1; j++) {
                                peakHistory0[j] = peakHistory0[j + 1];
                            }
                            peakHistory0[rankLength - 1] = peakEnergy[i];
                        }
                        if (i == 1 && peakEnergy[i] > 0 && searching[i]) {
                            for (int j = 0; j < min(rankLength, clearLength) - 1; j++) {
                                peakHistory1[j] = peakHistory1[j + 1];
                            }
                            peakHistory1[rankLength - 1] = peakEnergy[i];
                        }
                        if (i == 2 && peakEnergy[i] > 0 && searching[i]) {
                            for (int j = 0; j < min(rankLength, clearLength) - 1; j++) {
                                peakHistory2[j] = peakHistory2[j + 1];
                            }
                            peakHistory2[rankLength - 1] = peakEnergy[i];
                        }
                        if (i == 3 && peakEnergy[i] > 0 && searching[i]) {
                            for (int j = 0; j < min(rankLength, clearLength) - 1; j++) {
                                peakHistory3[j] = peakHistory3[j + 1];
                            }
                            peakHistory3[rankLength - 1] = peakEnergy[i];
                        }
                        // search back for a missed beat
                        if (sampleCount > sampleRate * 10) {
                            if (avgRate[i] > 30 && avgRate[i] < 200) {
                                if (sinceBeat[i] > 15000 / avgRate[i] / 5 * 8 && sinceBeat[i] > sampleRate && candidatePeak[i] > 0) {
                                    sinceBeat[i] -= candidateTime[i];
                                    refractoryCount[i] = max(sampleRate / 5 - 5 - sinceBeat[i], 0);
                                    candidateTime[i] = 0;
                                    candidatePeak[i] = 0;
                                }
                            }
                        }
                    }
                    // Accepting marks beatFound for this call and holds off searching for
                    // refractoryPeriod calls. From the second beat, avgRate = 30000 / sinceBeat,
                    // so a gap of 400 gives 75.
                    if (!searching[i]) {
                        if (peakEnergy[i] > 0 && shapeValid[i]) {
                            beatFound[i] = 1;
                            beatCount[i]++;
                            refractoryCount[i] = refractoryPeriod;
                            if (beatCount[i] > 1) {
                                avgRate[i] = sampleRate * 60 / sinceBeat[i];
                            }
                            sinceBeat[i] = 0;
                        }
                        searching[i] = true;
                    }
                } else {
                    searching[i] = true;
                    refractoryCount[i]--;
                }
            }
        }

        // Keeps the last 2100 raw values per channel; with rawIndex starting at -1 the first
        // sample lands in slot 0.
        if (++rawIndex >= rawLength) {
            rawIndex = 0;
        }
        rawRing0[rawIndex] = buffer[0][0];
        rawRing1[rawIndex] = buffer[1][0];
        rawRing2[rawIndex] = buffer[2][0];
        rawRing3[rawIndex] = buffer[3][0];

        // locate the beat in the raw signal of each channel
        if (beatFound[0] == 1) {
            peakFlags[0] = 1;
            // Unrolls the ring oldest-first: the slot after rawIndex goes to index 0 and rawIndex
            // itself to 2099, so index j holds the value from 2099 - j calls ago. Example with
            // rawIndex 5: slot 6 goes to 0, slot 0 to 2094 and slot 5 to 2099.
            for (int i = 0; i < rawLength; i++) {
                if (i <= rawIndex) {
                    ordered0[rawLength - rawIndex - 1 + i] = rawRing0[i];
                } else {
                    ordered0[i - rawIndex - 1] = rawRing0[i];
                }
            }
            // The centre 2010 is 89 samples back. The peak search runs j = 1969 to 2048, 130 down
            // to 51 samples back.
            searchCenter = rawLength - searchOffset;
            bestValue = 0;
            bestIndex = 0;
            int sum = 0;
            // The mean uses a wider span, j = 1924 to 2093, 170 values; the divisor below works
            // out to the same 170.
            for (int j = rawLength - searchOffset - searchRadius - searchOffset / 2 - 1; j < rawLength - searchOffset + searchRadius + searchOffset / 2 - 1; j++) {
                sum += ordered0[j];
            }
            windowMean = sum / (rawLength - searchOffset + searchRadius + searchOffset / 2 - 1 - (rawLength - searchOffset - searchRadius - searchOffset / 2 - 1));
            // Both extreme scans start their index at 1970 but loop from 1969, so the first
            // comparison can move it one slot earlier.
            windowMaxIndex = rawLength - searchOffset - searchRadius;
            for (int j = rawLength - searchOffset - searchRadius - 1; j < rawLength - searchOffset + searchRadius - 1; j++) {
                if (ordered0[j] > ordered0[windowMaxIndex]) {
                    windowMaxIndex = j;
                }
            }
            windowMinIndex = rawLength - searchOffset - searchRadius;
            for (int j = rawLength - searchOffset - searchRadius - 1; j < rawLength - searchOffset + searchRadius - 1; j++) {
                if (ordered0[j] < ordered0[windowMinIndex]) {
                    windowMinIndex = j;
                }
            }
            inverted = false;
            windowMax = ordered0[windowMaxIndex];
            windowMin = ordered0[windowMinIndex];
            // Polarity: the beat counts as upward when max + min is at least 2 * mean. It also
            // counts as upward when max rises more than 25 above the mean and more than two thirds
            // of the mean-to-min distance; otherwise the downward extreme is used. Example: mean
            // 100, max 160, min 20 gives 180 < 200, but 60 > 25 and 60 > 53, so upward.
            if (windowMax + windowMin >= windowMean * 2) {
                inverted = false;
            } else if (windowMax - windowMean > 25 && windowMax - windowMean > (windowMean - windowMin) * 2 / 3) {
                inverted = false;
            } else {
                inverted = true;
            }
            if (!inverted) {
                // Upward case: starting from the centre value, keep the highest sample whose
                // curvature sum is positive, meaning it lies above the mean of its five neighbours
                // on each side. If none beats the centre, the centre stays; the neighbours reach
                // indices 1964 to 2053.
                bestValue = ordered0[searchCenter];
                bestIndex = searchCenter;
                for (int j = rawLength - searchOffset - searchRadius - 1; j < rawLength - searchOffset + searchRadius - 1; j++) {
                    curvature = 0;
                    for (int step = 1; step <= 5; step++) {
                        curvature = curvature + ordered0[j] * 2 - ordered0[j + step * 1] - ordered0[j - step * 1];
                    }
                    if (curvature > 0) {
                        curvature = 1;
                    } else {
                        curvature = 0;
                    }
                    if (bestValue < ordered0[j] && curvature == 1) {
                        bestValue = ordered0[j];
                        bestIndex = j;
                    }
                }
            } else {
                // Downward case mirrors it: keep the lowest sample whose curvature sum is zero or
                // negative, starting from the centre value.
                bestValue = ordered0[searchCenter];
                bestIndex = searchCenter;
                for (int j = rawLength - searchOffset - searchRadius - 1; j < rawLength - searchOffset + searchRadius - 1; j++) {
                    curvature = 0;
                    for (int step = 1; step <= 5; step++) {
                        curvature = curvature + ordered0[j] * 2 - ordered0[j + step * 1] - ordered0[j - step * 1];
                    }
                    if (curvature > 0) {
                        curvature = 1;
                    } else {
                        curvature = 0;
                    }
                    if (bestValue > ordered0[j] && curvature == 0) {
                        bestValue = ordered0[j];
                        bestIndex = j;
                    }
                }
            }
            // Turns the index into a zero-based sample number: index 2099 is the current call,
            // numbered sampleCount - 1.
            peakPositions[0] = bestIndex + sampleCount - 2100;
        }

        // Channels 1 to 3 repeat the placement on their own rings and copies, reusing the shared
        // scratch fields such as searchCenter, windowMean and bestIndex.
        if (beatFound[1] == 1) {
            peakFlags[1] = 1;
            for (int i = 0; i < rawLength; i++) {
                if (i <= rawIndex) {
                    ordered1[rawLength - rawIndex - 1 + i] = rawRing1[i];
                } else {
                    ordered1[i - rawIndex - 1] = rawRing1[i];
                }
            }
            searchCenter = rawLength - searchOffset;
            bestValue = 0;
            bestIndex = 0;
            int sum = 0;
            for (int j = rawLength - searchOffset - searchRadius - searchOffset / 2 - 1; j < rawLength - searchOffset + searchRadius + searchOffset / 2 - 1; j++) {
                sum += ordered1[j];
            }
            windowMean = sum / (rawLength - searchOffset + searchRadius + searchOffset / 2 - 1 - (rawLength - searchOffset - searchRadius - searchOffset / 2 - 1));
            windowMaxIndex = rawLength - searchOffset - searchRadius;
            for (int j = rawLength - searchOffset - searchRadius - 1; j < rawLength - searchOffset + searchRadius - 1; j++) {
                if (ordered1[j] > ordered1[windowMaxIndex]) {
                    windowMaxIndex = j;
                }
            }
            windowMinIndex = rawLength - searchOffset - searchRadius;
            for (int j = rawLength - searchOffset - searchRadius - 1; j < rawLength - searchOffset + searchRadius - 1; j++) {
                if (ordered1[j] < ordered1[windowMinIndex]) {
                    windowMinIndex = j;
                }
            }
            inverted = false;
            windowMax = ordered1[windowMaxIndex];
            windowMin = ordered1[windowMinIndex];
            if (windowMax + windowMin >= windowMean * 2) {
                inverted = false;
            } else if (windowMax - windowMean > 25 && windowMax - windowMean > (windowMean - windowMin) * 2 / 3) {
                inverted = false;
            } else {
                inverted = true;
            }
            if (!inverted) {
                bestValue = ordered1[searchCenter];
                bestIndex = searchCenter;
                for (int j = rawLength - searchOffset - searchRadius - 1; j < rawLength - searchOffset + searchRadius - 1; j++) {
                    curvature = 0;
                    for (int step = 1; step <= 5; step++) {
                        curvature = curvature + ordered1[j] * 2 - ordered1[j + step * 1] - ordered1[j - step * 1];
                    }
                    if (curvature > 0) {
                        curvature = 1;
                    } else {
                        curvature = 0;
                    }
                    if (bestValue < ordered1[j] && curvature == 1) {
                        bestValue = ordered1[j];
                        bestIndex = j;
                    }
                }
            } else {
                bestValue = ordered1[searchCenter];
                bestIndex = searchCenter;
                for (int j = rawLength - searchOffset - searchRadius - 1; j < rawLength - searchOffset + searchRadius - 1; j++) {
                    curvature = 0;
                    for (int step = 1; step <= 5; step++) {
                        curvature = curvature + ordered1[j] * 2 - ordered1[j + step * 1] - ordered1[j - step * 1];
                    }
                    if (curvature > 0) {
                        curvature = 1;
                    } else {
                        curvature = 0;
                    }
                    if (bestValue > ordered1[j] && curvature == 0) {
                        bestValue = ordered1[j];
                        bestIndex = j;
                    }
                }
            }
            peakPositions[1] = bestIndex + sampleCount - 2100;
        }

        if (beatFound[2] == 1) {
            peakFlags[2] = 1;
            for (int i = 0; i < rawLength; i++) {
                if (i <= rawIndex) {
                    ordered2[rawLength - rawIndex - 1 + i] = rawRing2[i];
                } else {
                    ordered2[i - rawIndex - 1] = rawRing2[i];
                }
            }
            searchCenter = rawLength - searchOffset;
            bestValue = 0;
            bestIndex = 0;
            int sum = 0;
            for (int j = rawLength - searchOffset - searchRadius - searchOffset / 2 - 1; j < rawLength - searchOffset + searchRadius + searchOffset / 2 - 1; j++) {
                sum += ordered2[j];
            }
            windowMean = sum / (rawLength - searchOffset + searchRadius + searchOffset / 2 - 1 - (rawLength - searchOffset - searchRadius - searchOffset / 2 - 1));
            windowMaxIndex = rawLength - searchOffset - searchRadius;
            for (int j = rawLength - searchOffset - searchRadius - 1; j < rawLength - searchOffset + searchRadius - 1; j++) {
                if (ordered2[j] > ordered2[windowMaxIndex]) {
                    windowMaxIndex = j;
                }
            }
            windowMinIndex = rawLength - searchOffset - searchRadius;
            for (int j = rawLength - searchOffset - searchRadius - 1; j < rawLength - searchOffset + searchRadius - 1; j++) {
                if (ordered2[j] < ordered2[windowMinIndex]) {
                    windowMinIndex = j;
                }
            }
            inverted = false;
            windowMax = ordered2[windowMaxIndex];
            windowMin = ordered2[windowMinIndex];
            if (windowMax + windowMin >= windowMean * 2) {
                inverted = false;
            } else if (windowMax - windowMean > 25 && windowMax - windowMean > (windowMean - windowMin) * 2 / 3) {
                inverted = false;
            } else {
                inverted = true;
            }
            if (!inverted) {
                bestValue = ordered2[searchCenter];
                bestIndex = searchCenter;
                for (int j = rawLength - searchOffset - searchRadius - 1; j < rawLength - searchOffset + searchRadius - 1; j++) {
                    curvature = 0;
                    for (int step = 1; step <= 5; step++) {
                        curvature = curvature + ordered2[j] * 2 - ordered2[j + step * 1] - ordered2[j - step * 1];
                    }
                    if (curvature > 0) {
                        curvature = 1;
                    } else {
                        curvature = 0;
                    }
                    if (bestValue < ordered2[j] && curvature == 1) {
                        bestValue = ordered2[j];
                        bestIndex = j;
                    }
                }
            } else {
                bestValue = ordered2[searchCenter];
                bestIndex = searchCenter;
                for (int j = rawLength - searchOffset - searchRadius - 1; j < rawLength - searchOffset + searchRadius - 1; j++) {
                    curvature = 0;
                    for (int step = 1; step <= 5; step++) {
                        curvature = curvature + ordered2[j] * 2 - ordered2[j + step * 1] - ordered2[j - step * 1];
                    }
                    if (curvature > 0) {
                        curvature = 1;
                    } else {
                        curvature = 0;
                    }
                    if (bestValue > ordered2[j] && curvature == 0) {
                        bestValue = ordered2[j];
                        bestIndex = j;
                    }
                }
            }
            peakPositions[2] = bestIndex + sampleCount - 2100;
        }

        if (beatFound[3] == 1) {
            peakFlags[3] = 1;
            for (int i = 0; i < rawLength; i++) {
                if (i <= rawIndex) {
                    ordered3[rawLength - rawIndex - 1 + i] = rawRing3[i];
                } else {
                    ordered3[i - rawIndex - 1] = rawRing3[i];
                }
            }
            searchCenter = rawLength - searchOffset;
            bestValue = 0;
            bestIndex = 0;
            int sum = 0;
            for (int j = rawLength - searchOffset - searchRadius - searchOffset / 2 - 1; j < rawLength - searchOffset + searchRadius + searchOffset / 2 - 1; j++) {
                sum += ordered3[j];
            }
            windowMean = sum / (rawLength - searchOffset + searchRadius + searchOffset / 2 - 1 - (rawLength - searchOffset - searchRadius - searchOffset / 2 - 1));
            windowMaxIndex = rawLength - searchOffset - searchRadius;
            for (int j = rawLength - searchOffset - searchRadius - 1; j < rawLength - searchOffset + searchRadius - 1; j++) {
                if (ordered3[j] > ordered3[windowMaxIndex]) {
                    windowMaxIndex = j;
                }
            }
            windowMinIndex = rawLength - searchOffset - searchRadius;
            for (int j = rawLength - searchOffset - searchRadius - 1; j < rawLength - searchOffset + searchRadius - 1; j++) {
                if (ordered3[j] < ordered3[windowMinIndex]) {
                    windowMinIndex = j;
                }
            }
            inverted = false;
            windowMax = ordered3[windowMaxIndex];
            windowMin = ordered3[windowMinIndex];
            if (windowMax + windowMin >= windowMean * 2) {
                inverted = false;
            } else if (windowMax - windowMean > 25 && windowMax - windowMean > (windowMean - windowMin) * 2 / 3) {
                inverted = false;
            } else {
                inverted = true;
            }
            if (!inverted) {
                bestValue = ordered3[searchCenter];
                bestIndex = searchCenter;
                for (int j = rawLength - searchOffset - searchRadius - 1; j < rawLength - searchOffset + searchRadius - 1; j++) {
                    curvature = 0;
                    for (int step = 1; step <= 5; step++) {
                        curvature = curvature + ordered3[j] * 2 - ordered3[j + step * 1] - ordered3[j - step * 1];
                    }
                    if (curvature > 0) {
                        curvature = 1;
                    } else {
                        curvature = 0;
                    }
                    if (bestValue < ordered3[j] && curvature == 1) {
                        bestValue = ordered3[j];
                        bestIndex = j;
                    }
                }
            } else {
                bestValue = ordered3[searchCenter];
                bestIndex = searchCenter;
                for (int j = rawLength - searchOffset - searchRadius - 1; j < rawLength - searchOffset + searchRadius - 1; j++) {
                    curvature = 0;
                    for (int step = 1; step <= 5; step++) {
                        curvature = curvature + ordered3[j] * 2 - ordered3[j + step * 1] - ordered3[j - step * 1];
                    }
                    if (curvature > 0) {
                        curvature = 1;
                    } else {
                        curvature = 0;
                    }
                    if (bestValue > ordered3[j] && curvature == 0) {
                        bestValue = ordered3[j];
                        bestIndex = j;
                    }
                }
            }
            peakPositions[3] = bestIndex + sampleCount - 2100;
        }

        // combine the channels into one beat
        detectedChannels = 0;
        agreeingChannels = 0;
        positionSum = 0;
        for (int i = 0; i < candidatePositions.length; i++) {
            candidatePositions[i] = 0;
        }
        earliestPosition = 10000;
        latestPosition = 0;
        earliestChannel = 0;
        latestChannel = 0;
        candidateCount = 0;
        for (int i = 0; i < 4; i++) {
            if (peakFlags[i] == 1) {
                // A position within 49 samples of the last recorded beat repeats that beat, so its
                // flag is dropped.
                if (Math.abs(peakPositions[i] - lastBeatPosition) <= 49) {
                    peakFlags[i] = 0;
                } else {
                    detectedChannels++;
                }
            }
        }
        earliestSlot = 0;
        latestSlot = 0;
        // Finds the earliest and latest flagged positions; the strict comparisons let the lower
        // channel number win a tie.
        for (int i = 0; i < 4; i++) {
            if (peakFlags[i] == 1) {
                int slot = candidateCount;
                candidatePositions[slot] = peakPositions[i];
                if (i == 2) {
                    channel2Slot = slot;
                }
                if (peakPositions[i] < earliestPosition) {
                    earliestPosition = peakPositions[i];
                    earliestChannel = i;
                    earliestSlot = slot;
                }
                if (peakPositions[i] > latestPosition) {
                    latestPosition = peakPositions[i];
                    latestChannel = i;
                    latestSlot = slot;
                }
                candidateCount = slot + 1;
            }
        }
        // Needs at least two channels. If their spread exceeds 50 samples the earliest one is
        // dropped, which still leaves at least one, so the average below has a nonzero count.
        if (detectedChannels >= 2) {
            if (peakPositions[latestChannel] - peakPositions[earliestChannel] > 50) {
                peakFlags[earliestChannel] = 0;
            }
            for (int i = 0; i < 4; i++) {
                if (peakFlags[i] == 1) {
                    agreeingChannels++;
                    positionSum += peakPositions[i];
                }
            }
            // The beat is recorded once the current sample number is more than 125 past the
            // averaged position and that position is more than 80 past the last beat. Otherwise
            // the flags stay set and are tried again next call. Example: average 5000, last beat
            // 4700, recorded from sample 5126 on.
            if (elapsedSamples > positionSum / agreeingChannels + 125 && positionSum / agreeingChannels > lastBeatPosition + 80) {
                // Channel 1's own position becomes the timing whenever its flag survived;
                // otherwise the average is used.
                if (peakFlags[1] == 1) {
                    beatTimeCount++;
                    AllBeatTimings.add(Integer.valueOf(peakPositions[1]));
                    // From the second timing on, the rate is sampleRate * 60 / gap with integer
                    // division, kept only when it is at most 310. That means a gap of at least 97
                    // samples, since 30000 / 97 = 309 and 30000 / 96 = 312.
                    if (beatTimeCount > 1) {
                        if (bpmCount == 0 && Math.floor(sampleRate * 60
                                / (AllBeatTimings.get(beatTimeCount - 1).intValue() - AllBeatTimings.get(beatTimeCount - 1 - 1).intValue())) <= 310.0) {
                            bpmValues.add(Integer.valueOf((int) Math.floor(sampleRate * 60
                                    / (AllBeatTimings.get(beatTimeCount - 1).intValue() - AllBeatTimings.get(beatTimeCount - 1 - 1).intValue()))));
                            bpmCount++;
                            beatDetected = true;
                        } else if (bpmCount > 0 && Math.floor(sampleRate * 60
                                / (AllBeatTimings.get(beatTimeCount - 1).intValue() - AllBeatTimings.get(beatTimeCount - 1 - 1).intValue())) <= 310.0) {
                            bpmValues.add(Integer.valueOf((int) Math.floor(sampleRate * 60
                                    / (AllBeatTimings.get(beatTimeCount - 1).intValue() - AllBeatTimings.get(beatTimeCount - 1 - 1).intValue()))));
                            bpmCount++;
                            beatDetected = true;
                        }
                    }
                    // Clears every flag so the same placements are not combined again.
                    for (int i = 0; i < 4; i++) {
                        peakFlags[i] = 0;
                    }
                    // The new timing becomes the anchor for the 49- and 80-sample tests on later
                    // calls.
                    lastBeatPosition = AllBeatTimings.get(beatTimeCount - 1).intValue();
                } else {
                    // Same recording steps, using the averaged position as the timing.
                    beatTimeCount++;
                    AllBeatTimings.add(Integer.valueOf(positionSum / agreeingChannels));
                    if (beatTimeCount > 1) {
                        if (bpmCount == 0 && Math.floor(sampleRate * 60
                                / (AllBeatTimings.get(beatTimeCount - 1).intValue() - AllBeatTimings.get(beatTimeCount - 1 - 1).intValue())) <= 310.0) {
                            bpmValues.add(Integer.valueOf((int) Math.floor(sampleRate * 60
                                    / (AllBeatTimings.get(beatTimeCount - 1).intValue() - AllBeatTimings.get(beatTimeCount - 1 - 1).intValue()))));
                            bpmCount++;
                            beatDetected = true;
                        } else if (bpmCount > 0 && Math.floor(sampleRate * 60
                                / (AllBeatTimings.get(beatTimeCount - 1).intValue() - AllBeatTimings.get(beatTimeCount - 1 - 1).intValue())) <= 310.0) {
                            bpmValues.add(Integer.valueOf((int) Math.floor(sampleRate * 60
                                    / (AllBeatTimings.get(beatTimeCount - 1).intValue() - AllBeatTimings.get(beatTimeCount - 1 - 1).intValue()))));
                            bpmCount++;
                            beatDetected = true;
                        }
                    }
                    for (int i = 0; i < 4; i++) {
                        peakFlags[i] = 0;
                    }
                    lastBeatPosition = AllBeatTimings.get(beatTimeCount - 1).intValue();
                }
            }
        }
        // Advances the sample number used by the 125-sample wait on the next call.
        elapsedSamples++;
        // beatDetected is only set when a rate was added, so a recorded beat whose gap gave a rate
        // above 310 returns null.
        if (beatDetected) {
            if (bpmCount >= 1) {
                int[] result = {lastBeatPosition, bpmValues.get(bpmCount - 1).intValue()};
                beatDetected = false;
                return result;
            }
        }
        // Cleared on every path so one rate is reported on only one call.
        beatDetected = false;
        return null;
    }

    /**
     * Larger of the two values; on equal values j is returned.
     */
    private int max(int i, int j) {
        if (i > j) {
            return i;
        }
        return j;
    }

    /**
     * Smaller of the two values; size is returned only when i exceeds it.
     */
    private int min(int i, int size) {
        if (i > size) {
            return size;
        }
        return i;
    }
}
