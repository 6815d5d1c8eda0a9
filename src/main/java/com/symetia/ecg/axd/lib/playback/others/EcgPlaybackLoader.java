/*
 * Reads a recording file of 16-bit little-endian samples interleaved across 12 channels,
 * optionally filters it, and cuts it into 384-sample packages that become EffectivePointData
 * items, each placed at an x position. Callers reach one shared instance through getInstance; it
 * holds the filter settings, the filter objects and the results of the latest load, which are
 * per-channel arrays and a scroll range. loadEffectivePoints and loadEffectivePointsFast write one
 * pair of result fields, and detectQrsIndices writes a second pair and also lists marker blocks.
 * The setters must run before a load to affect it, and a load with preprocessing enabled clears
 * the three channel filter settings for every later load too. computeGuideExtremes and
 * computeFirstGuideExtremes turn a loaded package list into a per-lead maximum, minimum and
 * valid-sample count, and maxDifference can reduce such a table to one span.
 */
package com.symetia.ecg.axd.lib.playback.others;

import android.util.Log;

import com.symetia.ecg.axd.lib.collect.bean.EffectivePointData;
import com.symetia.ecg.axd.lib.playback.bean.MaxMinDigestEveryTime;
import com.symetia.ecg.axd.lib.playback.filter.LoggingZeroPhaseIirFilter;
import com.symetia.ecg.axd.lib.playback.filter.ZeroPhaseIirFilter;

import app.signal.ChannelFilter;
import app.signal.ChannelFilterAlt;

import heartrate.tools.EcgSample;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Shared loader; the private constructor forces all access through getInstance, so settings made
 * through the setters apply to every caller's later loads.
 */
public class EcgPlaybackLoader {
    /**
     * Created on the first getInstance call and kept for the life of the process, together with
     * its filter objects and last-load results.
     */
    private static EcgPlaybackLoader instance;

    private EcgPlaybackLoader(){
    }

    /**
     * Creates the instance on the first call, which also runs the instance initializer that builds
     * and initializes the filters; every later call returns that same object.
     */
    public static EcgPlaybackLoader getInstance(){
        if (instance == null) {
            instance = new EcgPlaybackLoader();
        }
        return instance;
    }

    /**
     * Written only by detectQrsIndices; it stays 0 until that method completes a read.
     */
    public float getScrollRangeSecond() {
        return scrollRangeSecond;
    }

    /**
     * Holds the value left by whichever of loadEffectivePoints or loadEffectivePointsFast ran
     * last, because both write the same field.
     */
    public float getScrollRange() {
        return scrollRange;
    }

    /**
     * Returns the row for channel lindid, valid from 0 to 11, from the channel-major copy built by
     * the last loadEffectivePoints or loadEffectivePointsFast. Before any load, or after a load
     * that could not open its file, guideData is null and this throws a NullPointerException; an
     * index outside 0 to 11 throws ArrayIndexOutOfBoundsException.
     */
    public short[] getGuideData(int lindid) {
        return guideData[lindid];
    }

    /**
     * Reads the whole file, runs the enabled filters with primaryFilter, drops the first 9000
     * filtered shorts, then builds the package list and fills guideData and scrollRange. The
     * qrsIndices argument is not read. The returned list is empty if the file cannot be opened.
     */
    public List<EffectivePointData> loadEffectivePoints(String filePath, float length,float mSmallGridWidth, List<Integer> qrsIndices) {
        FileInputStream in = null;
        // Cleared first so a failed open or read leaves null here instead of the previous
        // recording's channels.
        guideData = null;
        // With length 2 and mSmallGridWidth 10 the stride is 2 * 10 / 500 = 0.04. The value goes
        // into the field that detectQrsIndices also writes.
        axisStride = length * mSmallGridWidth / 500;// distance between two adjacent points
        // Logs the two inputs and the resulting stride at error level.
        Log.e("unit * mSmallGridWidth","unit-->"+length+"mSmallGridWidth-->"+ mSmallGridWidth+"--tempAxisStride-->"+axisStride);

        List<EffectivePointData> data = new ArrayList<>();
        File myfile = new File(filePath);
        myfile.exists();
        try {
            in = new FileInputStream(myfile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // Early return: guideData stays null and scrollRange keeps the value from the previous
            // load.
            return data;
        }
        try {
            // The whole file goes into one array, so its size must fit in an int and in memory.
            int buffersize = (int) (myfile.length());
            byte buffer[] = new byte[buffersize];
            in.read(buffer,0,buffersize);
            // Two bytes make one short; an odd trailing byte is dropped.
            short allGuideDataAlready[] = bytesToShorts(buffer);

            // Preprocessing replaces the channel filters: it clears filterOneEnabled, filterMode
            // and filterTwoEnabled here, and they stay cleared for later loads until the setters
            // are called again. The filters' own enable state set through the setters is not
            // touched.
            if(preprocessEnabled) {
                filterOneEnabled = false;
                filterMode = 0;
                filterTwoEnabled = false;
                // Logs the stride and the calling thread's name before and after preprocessing.
                Log.e("--tempAxisStride2-->"
                        , "--tempAxisStride-->"+axisStride+"Thread.currentThread()"+Thread.currentThread().getName());
                // The filter returns an array that replaces the raw one, so later steps and the
                // trimming work on its output.
                allGuideDataAlready = preprocessor.filter(allGuideDataAlready);
                Log.e("--tempAxisStride3-->"
                        , "--tempAxisStride-->"+axisStride+"Thread.currentThread()"+Thread.currentThread().getName());

            }

            // No result is kept from these ChannelFilter calls, so any change they make has to be
            // in the array itself. Each is given the frame count, the array length divided by 12;
            // for 9600 shorts that is 800 frames.
            if (filterOneEnabled) {
                Log.e("--tempAxisStride5-->"
                        , "--tempAxisStride-->"+axisStride+"Thread.currentThread()"+Thread.currentThread().getName());
                primaryFilter.filterOne(allGuideDataAlready,allGuideDataAlready.length/channelCount,channelCount);
                Log.e("--tempAxisStride6-->"
                        , "--tempAxisStride-->"+axisStride+"Thread.currentThread()"+Thread.currentThread().getName());
            }
            Log.e("--tempAxisStride-->"
                    , "--tempAxisStride-->"+axisStride);

            // Modes 1 and 2 exclude each other; 0 and the initial -1 run neither.
            if (filterMode == 1) {
                primaryFilter.filterModeOne(allGuideDataAlready,allGuideDataAlready.length/channelCount,channelCount);
            }
            else if (filterMode == 2) {
                primaryFilter.filterModeTwo(allGuideDataAlready,allGuideDataAlready.length/channelCount,channelCount);
            }
            // Runs after the mode step, so the order is filterOne, then the mode filter, then
            // filterTwo.
            if (filterTwoEnabled) {
                primaryFilter.filterTwo(allGuideDataAlready,allGuideDataAlready.length/channelCount,channelCount);
            }

            // Trimming happens only when a channel filter pass ran above. 18000/2 is 9000 shorts,
            // which is 750 frames of 12 channels. Because 9000 is a multiple of channelCount,
            // channel 0 still starts at index 0 afterwards. Data shorter than 9000
            // shorts is trimmed to nothing.
            if (filterOneEnabled||filterTwoEnabled||filterMode==1||filterMode==2) {// skip the first 9000 samples of filtered data
                // The copy source offset equals 9000 whenever the data is longer than that, so
                // this keeps everything after the first 9000 shorts.
                short replenishData[] = new short[Math.max(0, allGuideDataAlready.length - 18000/2)];
                System.arraycopy(allGuideDataAlready,allGuideDataAlready.length - replenishData.length,replenishData,0,replenishData.length);
                // The trimmed data is copied into a fresh array of the same length, which then
                // replaces the working array.
                allGuideDataAlready = new short[replenishData.length];
                System.arraycopy(replenishData,0,allGuideDataAlready,0,replenishData.length);
            }

            // Sized by whole frames, while the loop below fills only whole packages of 32 frames.
            // With 1000 shorts this gives 83 columns per channel but only 2 packages, so columns
            // 64 to 82 stay 0.
            guideData = new short[channelCount][allGuideDataAlready.length/channelCount];
            // times always equals i, the index of the package being built.
            int times = 0;
            float axisXStart=0;
            // Counts whole 384-short packages; leftover shorts at the end get no package. For 9600
            // shorts this is 25 packages.
            for (int i = 0; i < allGuideDataAlready.length/samplesPerPackage; i++) {
                // A new array per package, since each EffectivePointData receives its own slice.
                short sub[] = new short[samplesPerPackage];
                for (int j = 0; j < samplesPerPackage; j++) {
                    sub[j] = allGuideDataAlready[times * samplesPerPackage + j];
                }
                // Each package gets its own starting x position and the shared stride.
                EffectivePointData ept = new EffectivePointData(sub,axisXStart,axisStride,true);
                // 384 shorts over 12 channels is 32 frames, so x advances by 32 strides per
                // package; with a stride of 0.04 each package starts 1.28 further right.
                axisXStart += axisStride*samplesPerPackage/channelCount;
                data.add(ept);
                // getDataFromPackage gives the package split into per-channel rows.
                // samplesPerPackage * times / channelCount is 384 * times / 12 = 32 * times, the
                // first column this package owns, so package 3 fills columns 96 to 127.
                short[][] oneGuide = ept.getDataFromPackage();
                for (int row = 0; row < oneGuide.length; row++) {
                    for (int col = 0; col < oneGuide[row].length; col++) {
                        guideData[row][samplesPerPackage * times/channelCount + col] = oneGuide[row][col];
                    }
                }
                times++;
            }


            Log.e("mScreenWidthParam","--axisXStart-->"+axisXStart+"--tempAxisStride-->"+axisStride);
            // axisXStart is 32 strides per package, so this is the number of frames placed in
            // packages minus one, up to float rounding; 25 packages give 800 frames and 799. With
            // no packages it is -1.
            scrollRange  = axisXStart/axisStride-1;
            Log.e("mScreenWidthParam","mScreenWidthParam-->"+ scrollRange+"--axisXStart-->"+axisXStart+"--tempAxisStride-->"+axisStride);

            // The stream is closed here and again in the finally block below; the finally block
            // also covers the paths where an exception is caught.
            in.close();
        }  catch (FileNotFoundException e) {e.printStackTrace();
        } catch (UnsupportedEncodingException e) {e.printStackTrace();
        } catch (IOException e) {e.printStackTrace();
        } finally {
            // in cannot be null here, because a failed open already returned before this try.
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return data;
    }
    /**
     * Stride shared by loadEffectivePoints and detectQrsIndices; loadEffectivePointsFast uses a
     * local value and leaves this field unchanged.
     */
    float axisStride;
    /**
     * Same flow as loadEffectivePoints, with four differences: the stride divides by 250,
     * preprocessing uses lowPassFilter, channel filtering uses secondaryFilter, and trimming drops
     * the first 4500 shorts. It writes the same guideData and scrollRange fields, so the latest of
     * the two loads wins. qrsIndices is not read.
     */
    public List<EffectivePointData> loadEffectivePointsFast(String filePath, float length,float mSmallGridWidth, List<Integer> qrsIndices) {
        FileInputStream in = null;
        // Cleared first so a failed open leaves null rather than older channel data.
        guideData = null;
        // For the same inputs this is twice the stride of loadEffectivePoints: length 2 and
        // mSmallGridWidth 10 give 2 * 10 / 250 = 0.08.
        float tempAxisStride = length * mSmallGridWidth / 250;

        List<EffectivePointData> data = new ArrayList<>();
        File myfile = new File(filePath);
        myfile.exists();
        try {
            in = new FileInputStream(myfile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return data;
        }
        try {
            int buffersize = (int) (myfile.length());
            byte buffer[] = new byte[buffersize];
            in.read(buffer,0,buffersize);
            short allGuideDataAlready[] = bytesToShorts(buffer);

            // As in loadEffectivePoints, this clears the three channel filter settings for all
            // later loads.
            if(preprocessEnabled) {
                filterOneEnabled = false;
                filterMode = 0;
                filterTwoEnabled = false;

                // lowPassFilter returns an array that replaces the raw data.
                allGuideDataAlready = lowPassFilter.filter(allGuideDataAlready);

            }

            // ChannelFilterAlt calls keep no result, so any change they make has to be in the
            // array itself, with the frame count given as length divided by 12.
            if (filterOneEnabled) {
                secondaryFilter.filterOne(allGuideDataAlready,allGuideDataAlready.length/channelCount,channelCount);
            }
            if (filterMode == 1) {
                secondaryFilter.filterModeOne(allGuideDataAlready,allGuideDataAlready.length/channelCount,channelCount);
            }
            else if (filterMode == 2) {
                secondaryFilter.filterModeTwo(allGuideDataAlready,allGuideDataAlready.length/channelCount,channelCount);
            }
            if (filterTwoEnabled) {
                secondaryFilter.filterTwo(allGuideDataAlready,allGuideDataAlready.length/channelCount,channelCount);
            }

            // 18000/4 is 4500 shorts, 375 frames of 12 channels, so channel 0 still starts at
            // index 0. The new array length is the data length minus 4500, so the data must hold
            // at least 4500 shorts when this branch runs.
            if (filterOneEnabled||filterTwoEnabled||filterMode==1||filterMode==2) {// skip the first 4500 samples of filtered data
                short replenishData[] = new short[allGuideDataAlready.length - 18000/4];
                // The copy starts at index 4500, so the front of the filtered data is dropped and
                // the rest is kept.
                System.arraycopy(allGuideDataAlready,18000/4,replenishData,0,replenishData.length);
                allGuideDataAlready = new short[replenishData.length];
                System.arraycopy(replenishData,0,allGuideDataAlready,0,replenishData.length);
            }

            // Sized by whole frames; columns past the last whole package stay 0, as in
            // loadEffectivePoints.
            guideData = new short[channelCount][allGuideDataAlready.length/channelCount];
            int times = 0;
            float axisXStart=0;
            for (int i = 0; i < allGuideDataAlready.length/samplesPerPackage; i++) {
                short sub[] = new short[samplesPerPackage];
                for (int j = 0; j < samplesPerPackage; j++) {
                    sub[j] = allGuideDataAlready[times * samplesPerPackage + j];
                }
                // Packages here carry the doubled local stride.
                EffectivePointData ept = new EffectivePointData(sub,axisXStart,tempAxisStride,true);
                // Each package starts 32 local strides after the previous one, 2.56 apart with a
                // stride of 0.08.
                axisXStart += tempAxisStride*samplesPerPackage/channelCount;
                data.add(ept);
                short[][] oneGuide = ept.getDataFromPackage();
                for (int row = 0; row < oneGuide.length; row++) {
                    for (int col = 0; col < oneGuide[row].length; col++) {
                        guideData[row][samplesPerPackage * times/channelCount + col] = oneGuide[row][col];
                    }
                }
                times++;
            }
            // Frames placed in packages minus one, up to float rounding; the stride cancels, so
            // the count matches what loadEffectivePoints would give for the same number of
            // packages.
            scrollRange  = axisXStart/tempAxisStride-1;
            in.close();
        } catch (FileNotFoundException e) {e.printStackTrace();
        } catch (UnsupportedEncodingException e) {e.printStackTrace();
        } catch (IOException e) {e.printStackTrace();
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return data;
    }

    /**
     * Reads bytes in pairs as little-endian shorts: the bytes 0x34 then 0x12 give 0x1234. The
     * result has bytes.length / 2 entries, so a trailing odd byte is ignored and an empty input
     * gives an empty array.
     */
    private short[] bytesToShorts(byte [] bytes){
        short[] result = new short[bytes.length/2];

        ByteBuffer bb = ByteBuffer.wrap(bytes);
        bb.order( ByteOrder.LITTLE_ENDIAN );
        ShortBuffer sb = bb.asShortBuffer();
        short[] Array = new short[bytes.length/2];
        // The ShortBuffer view has exactly bytes.length / 2 shorts, so this get fills the array
        // with no underflow.
        sb.get(Array);
        System.arraycopy(Array,0,result,0,Array.length);

        return result;
    }
    /**
     * Channel-major copy of the last loadEffectivePoints or loadEffectivePointsFast result,
     * indexed [channel][frame].
     */
    private short[][] guideData;
    /**
     * Same short[][] layout as guideData, written only by detectQrsIndices.
     */
    private short[] guideDataSecond[];
    /**
     * Row lindid from the last detectQrsIndices, 0 to 11; null before that method has read a file,
     * so a call before then throws a NullPointerException.
     */
    public short[] getGuideDataSecond(int lindid) {
        return guideDataSecond[lindid];
    }


    /**
     * Scans the raw file for 192-short marker blocks into qrsIndices, then filters with
     * preprocessor and primaryFilter and builds packages like loadEffectivePoints. It writes
     * guideDataSecond and scrollRangeSecond instead of guideData and scrollRange, and it has no
     * trimming step.
     */
    public List<EffectivePointData> detectQrsIndices(String filePath, float length, float mSmallGridWidth, List<Integer> qrsIndices) {
        FileInputStream in = null;
        // Cleared first so a failed open leaves null here.
        guideDataSecond = null;
        // Writes the shared stride field, so it also changes the value that loadEffectivePoints
        // last left there.
        axisStride = length * mSmallGridWidth / 500;// distance between two adjacent points

        List<EffectivePointData> data = new ArrayList<>();
        File myfile = new File(filePath);
        myfile.exists();
        try {
            in = new FileInputStream(myfile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return data;
        }
        try {
            int buffersize = (int) (myfile.length());
            byte buffer[] = new byte[buffersize];
            in.read(buffer,0,buffersize);
            short allGuideDataAlready[] = bytesToShorts(buffer);

            // A null argument gets a new local list that the caller never sees, so only a list
            // passed in receives the results.
            if (qrsIndices == null) {
                qrsIndices = new ArrayList<>();
            }
            // The caller's list is emptied first, so earlier contents are replaced rather than
            // appended to.
            qrsIndices.clear();
            // a 192-sample block is marked when it holds 1..16 at every 12th sample, both at offset 0 and at offset 11
            for (int guideIndex = 0; guideIndex < allGuideDataAlready.length/192; guideIndex ++) {
                // Block guideIndex covers shorts guideIndex * 192 to guideIndex * 192 + 191, which
                // is 16 frames of 12 channels. Offsets 0, 12, ... 180 are channel 0 of each of
                // those frames, and offsets 11, 23, ... 191 are channel 11. Block 3, for example,
                // spans shorts 576 to 767, which are frames 48 to 63. The test reads the
                // unfiltered data, so the filter settings cannot change which blocks match.
                if (allGuideDataAlready[guideIndex*12*16] == 1 &&
                        allGuideDataAlready[guideIndex*12*16 + 12] == 2 &&
                        allGuideDataAlready[guideIndex*12*16 + 12*2] == 3 &&
                        allGuideDataAlready[guideIndex*12*16 + 12*3] == 4 &&
                        allGuideDataAlready[guideIndex*12*16 + 12*4] == 5 &&
                        allGuideDataAlready[guideIndex*12*16 + 12*5] == 6 &&
                        allGuideDataAlready[guideIndex*12*16 + 12*6] == 7 &&
                        allGuideDataAlready[guideIndex*12*16 + 12*7] == 8 &&
                        allGuideDataAlready[guideIndex*12*16 + 12*8] == 9&&
                        allGuideDataAlready[guideIndex*12*16 + 12*9] == 10&&
                        allGuideDataAlready[guideIndex*12*16 + 12*10] == 11&&
                        allGuideDataAlready[guideIndex*12*16 + 12*11] == 12&&
                        allGuideDataAlready[guideIndex*12*16 + 12*12] == 13&&
                        allGuideDataAlready[guideIndex*12*16 + 12*13] == 14&&
                        allGuideDataAlready[guideIndex*12*16 + 12*14] == 15&&
                        allGuideDataAlready[guideIndex*12*16 + 12*15] == 16) {
                    // Checked only after channel 0 has matched, so a block is recorded only when
                    // channel 11 of the same 16 frames also counts 1 to 16.
                    if (allGuideDataAlready[guideIndex*12*16 + 11] == 1 &&
                            allGuideDataAlready[guideIndex*12*16 + 12 + 11] == 2 &&
                            allGuideDataAlready[guideIndex*12*16 + 12*2 + 11] == 3 &&
                            allGuideDataAlready[guideIndex*12*16 + 12*3 + 11] == 4 &&
                            allGuideDataAlready[guideIndex*12*16 + 12*4 + 11] == 5 &&
                            allGuideDataAlready[guideIndex*12*16 + 12*5 + 11] == 6 &&
                            allGuideDataAlready[guideIndex*12*16 + 12*6 + 11] == 7 &&
                            allGuideDataAlready[guideIndex*12*16 + 12*7 + 11] == 8 &&
                            allGuideDataAlready[guideIndex*12*16 + 12*8 + 11] == 9&&
                            allGuideDataAlready[guideIndex*12*16 + 12*9 + 11] == 10&&
                            allGuideDataAlready[guideIndex*12*16 + 12*10 + 11] == 11&&
                            allGuideDataAlready[guideIndex*12*16 + 12*11 + 11] == 12&&
                            allGuideDataAlready[guideIndex*12*16 + 12*12 + 11] == 13&&
                            allGuideDataAlready[guideIndex*12*16 + 12*13 + 11] == 14&&
                            allGuideDataAlready[guideIndex*12*16 + 12*14 + 11] == 15&&
                            allGuideDataAlready[guideIndex*12*16 + 12*15 + 11] == 16) {

                        // The block number is stored, not a short or frame index; multiply by 16
                        // for the first frame. Each block is tested once in rising order, so the
                        // list is ascending with no duplicates.
                        qrsIndices.add(guideIndex);
                    }
                }
            }

            // Same preprocessing as loadEffectivePoints, and it clears the same three settings for
            // later loads.
            if(preprocessEnabled) {
                filterOneEnabled = false;
                filterMode = 0;
                filterTwoEnabled = false;
                allGuideDataAlready = preprocessor.filter(allGuideDataAlready);
            }
            if (filterOneEnabled) {
                primaryFilter.filterOne(allGuideDataAlready,allGuideDataAlready.length/channelCount,channelCount);
            }
            if (filterMode == 1) {
                primaryFilter.filterModeOne(allGuideDataAlready,allGuideDataAlready.length/channelCount,channelCount);
            }
            else if (filterMode == 2) {
                primaryFilter.filterModeTwo(allGuideDataAlready,allGuideDataAlready.length/channelCount,channelCount);
            }
            if (filterTwoEnabled) {
                primaryFilter.filterTwo(allGuideDataAlready,allGuideDataAlready.length/channelCount,channelCount);
            }

            // With no trimming step, column k here is frame k of the file, so marker block b
            // covers columns 16b to 16b + 15.
            guideDataSecond = new short[channelCount][allGuideDataAlready.length/channelCount];
            int times = 0;
            float axisXStart=0;
            // The variable is reused but a new array is made for each package, so each
            // EffectivePointData keeps its own slice.
            short sub[];
            for (int i = 0; i < allGuideDataAlready.length/samplesPerPackage; i++) {
                sub = new short[samplesPerPackage];
                for (int j = 0; j < samplesPerPackage; j++) {
                    sub[j] = allGuideDataAlready[times * samplesPerPackage + j];
                }
                // Packages carry the shared axisStride field set at the top of this method.
                EffectivePointData ept = new EffectivePointData(sub,axisXStart,axisStride,true);
                axisXStart += axisStride*samplesPerPackage/channelCount;
                data.add(ept);
                short[][] oneGuide = ept.getDataFromPackage();
                for (int row = 0; row < oneGuide.length; row++) {
                    for (int col = 0; col < oneGuide[row].length; col++) {
                        // 32 * times is the first column owned by this package, as in
                        // loadEffectivePoints.
                        guideDataSecond[row][samplesPerPackage * times/channelCount + col] = oneGuide[row][col];
                    }
                }
                times++;
            }
            // Frames placed in packages minus one, up to float rounding; -1 if the file held no
            // whole package.
            scrollRangeSecond  = axisXStart/ axisStride -1;
            in.close();
        } catch (FileNotFoundException e) {e.printStackTrace();
        } catch (UnsupportedEncodingException e) {e.printStackTrace();
        } catch (IOException e) {e.printStackTrace();
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return data;
    }

    /**
     * Last scroll range written by detectQrsIndices, separate from scrollRange so the two loads do
     * not overwrite each other's value.
     */
    private float scrollRangeSecond;

    /**
     * For each of the 12 leads, splits the packages into windows of 25 and tracks the largest and
     * smallest getTimestamp value per window, then passes the finished windows to
     * selectedMaxAndMinAverageValue. Samples whose getHeartRate() is -1 are skipped. An empty list
     * gives all zeros; every package must have at least one sample per lead, since get(0) is read
     * at each window start.
     */
    public float[][] computeGuideExtremes(List<EffectivePointData> data) {
        // Row per lead in the order I, II, III, aVR, aVL, aVF, V1 to V6; column 0 gets the
        // averaged maximum, column 1 the averaged minimum, and column 2 the count of included
        // samples.
        float[][] allGuideMaxAndMinExtremes = new float[12][3];
        List<MaxMinDigestEveryTime> leadOneGuideData = new ArrayList<>();
        List<MaxMinDigestEveryTime> leadTwoGuideData = new ArrayList<>();
        List<MaxMinDigestEveryTime> leadThreeGuideData = new ArrayList<>();
        List<MaxMinDigestEveryTime> leadaVRGuideData = new ArrayList<>();
        List<MaxMinDigestEveryTime> leadaVLGuideData = new ArrayList<>();
        List<MaxMinDigestEveryTime> leadaVFGuideData = new ArrayList<>();
        List<MaxMinDigestEveryTime> leadV1GuideData = new ArrayList<>();
        List<MaxMinDigestEveryTime> leadV2GuideData = new ArrayList<>();
        List<MaxMinDigestEveryTime> leadV3GuideData = new ArrayList<>();
        List<MaxMinDigestEveryTime> leadV4GuideData = new ArrayList<>();
        List<MaxMinDigestEveryTime> leadV5GuideData = new ArrayList<>();
        List<MaxMinDigestEveryTime> leadV6GuideData = new ArrayList<>();
        // New float arrays already hold 0, so this loop only restates the starting count.
        for (int i = 0; i < allGuideMaxAndMinExtremes.length; i++) {
            allGuideMaxAndMinExtremes[i][2] = 0;
        }
        float leadOne_Max=0;
        float leadTwo_Max=0;
        float leadThree_Max=0;
        float leadaVR_Max=0;
        float leadaVL_Max=0;
        float leadaVF_Max=0;
        float leadV1_Max=0;
        float leadV2_Max=0;
        float leadV3_Max=0;
        float leadV4_Max=0;
        float leadV5_Max=0;
        float leadV6_Max=0;

        float leadOne_Min=0;
        float leadTwo_Min=0;
        float leadThree_Min=0;
        float leadaVR_Min=0;
        float leadaVL_Min=0;
        float leadaVF_Min=0;
        float leadV1_Min=0;
        float leadV2_Min=0;
        float leadV3_Min=0;
        float leadV4_Min=0;
        float leadV5_Min=0;
        float leadV6_Min=0;
        // sigDex is the window number, index / 25; package 60 falls in window 2.
        for (int index = 0; index < data.size(); index++) {
            int sigDex = 0;
            EffectivePointData singleData = data.get(index);
            List<EcgSample> oneGuideData = singleData.getOneGuideData();

            // every 25 packages close one max/min digest per lead
            sigDex = index / 25;
            // At the first package of each window after the first, the previous window's extremes
            // are stored as a digest. The last window is never stored: 100 packages open windows
            // at 0, 25, 50 and 75 but store only the three closed at 25, 50 and 75.
            if (sigDex >= 1&&index%25==0) {
                MaxMinDigestEveryTime digest = new MaxMinDigestEveryTime(leadOne_Max, leadOne_Min);
                leadOneGuideData.add(digest);
            }

            // Each window starts from the first sample of its first package, even if that sample's
            // getHeartRate() is -1, so such a value can still end up as the window's extreme.
            if (index %25==0) {
                leadOne_Max = oneGuideData.get(0).getTimestamp();
                leadOne_Min = oneGuideData.get(0).getTimestamp();
            }
            for (int pointIndex = 0; pointIndex < oneGuideData.size(); pointIndex++) {
                EcgSample ecgSample = oneGuideData.get(pointIndex);
                // A getHeartRate() of -1 keeps a sample out of both the count and the extremes.
                // The count covers every package, including the last window whose extremes are
                // dropped.
                if (ecgSample.getHeartRate() != -1) {
                    allGuideMaxAndMinExtremes[0][2]++;
                    if (ecgSample.getTimestamp() > leadOne_Max) {
                        leadOne_Max = ecgSample.getTimestamp();
                    }
                    if (ecgSample.getTimestamp() < leadOne_Min) {
                        leadOne_Min = ecgSample.getTimestamp();
                    }
                }
            }

            // Lead II follows the same steps as lead I, with the digest push written inside the
            // window-start block; the result is the same.
            List<EcgSample> twoGuideData = singleData.getTwoGuideData();
            if (index %25==0) {
                if (sigDex >= 1)
                    leadTwoGuideData.add(new MaxMinDigestEveryTime(leadTwo_Max, leadTwo_Min));
                leadTwo_Max = twoGuideData.get(0).getTimestamp();
                leadTwo_Min = twoGuideData.get(0).getTimestamp();
            }
            for (int pointIndex = 0; pointIndex < twoGuideData.size(); pointIndex++) {
                EcgSample ecgSample = twoGuideData.get(pointIndex);
                if (ecgSample.getHeartRate() != -1) {
                    allGuideMaxAndMinExtremes[1][2]++;
                    if (ecgSample.getTimestamp() > leadTwo_Max) {
                        leadTwo_Max = ecgSample.getTimestamp();
                    }
                    if (ecgSample.getTimestamp() < leadTwo_Min) {
                        leadTwo_Min = ecgSample.getTimestamp();
                    }
                }
            }

            // Each remaining lead repeats the lead II steps, storing into its own list and
            // counting into its own row.
            List<EcgSample> threeGuideData = singleData.getThreeGuideData();
            if (index %25==0) {
                if (sigDex >= 1)
                    leadThreeGuideData.add(new MaxMinDigestEveryTime(leadThree_Max, leadThree_Min));
                leadThree_Max = threeGuideData.get(0).getTimestamp();
                leadThree_Min = threeGuideData.get(0).getTimestamp();
            }
            for (int pointIndex = 0; pointIndex < threeGuideData.size(); pointIndex++) {
                EcgSample ecgSample = threeGuideData.get(pointIndex);
                if (ecgSample.getHeartRate() != -1) {
                    allGuideMaxAndMinExtremes[2][2]++;
                    if (ecgSample.getTimestamp() > leadThree_Max) {
                        leadThree_Max = ecgSample.getTimestamp();
                    }
                    if (ecgSample.getTimestamp() < leadThree_Min) {
                        leadThree_Min = ecgSample.getTimestamp();
                    }
                }
            }

            List<EcgSample> aVRGuideData = singleData.getAVRGuideData();
            if (index %25==0) {
                if (sigDex >= 1)
                    leadaVRGuideData.add(new MaxMinDigestEveryTime(leadaVR_Max, leadaVR_Min));
                leadaVR_Max = aVRGuideData.get(0).getTimestamp();
                leadaVR_Min = aVRGuideData.get(0).getTimestamp();
            }
            for (int pointIndex = 0; pointIndex < aVRGuideData.size(); pointIndex++) {
                EcgSample ecgSample = aVRGuideData.get(pointIndex);
                if (ecgSample.getHeartRate() != -1) {
                    allGuideMaxAndMinExtremes[3][2]++;
                    if (ecgSample.getTimestamp() > leadaVR_Max) {
                        leadaVR_Max = ecgSample.getTimestamp();
                    }
                    if (ecgSample.getTimestamp() < leadaVR_Min) {
                        leadaVR_Min = ecgSample.getTimestamp();
                    }
                }
            }

            List<EcgSample> aVLGuideData = singleData.getAVLGuideData();
            if (index %25==0) {
                if (sigDex >= 1)
                    leadaVLGuideData.add(new MaxMinDigestEveryTime(leadaVL_Max, leadaVL_Min));
                leadaVL_Max = aVLGuideData.get(0).getTimestamp();
                leadaVL_Min = aVLGuideData.get(0).getTimestamp();
            }
            for (int pointIndex = 0; pointIndex < aVLGuideData.size(); pointIndex++) {
                EcgSample ecgSample = aVLGuideData.get(pointIndex);
                if (ecgSample.getHeartRate() != -1) {
                    allGuideMaxAndMinExtremes[4][2]++;
                    if (ecgSample.getTimestamp() > leadaVL_Max) {
                        leadaVL_Max = ecgSample.getTimestamp();
                    }
                    if (ecgSample.getTimestamp() < leadaVL_Min) {
                        leadaVL_Min = ecgSample.getTimestamp();
                    }
                }
            }

            List<EcgSample> aVFGuideData = singleData.getAVFGuideData();
            if (index %25==0) {
                if (sigDex >= 1)
                    leadaVFGuideData.add(new MaxMinDigestEveryTime(leadaVF_Max, leadaVF_Min));
                leadaVF_Max = aVFGuideData.get(0).getTimestamp();
                leadaVF_Min = aVFGuideData.get(0).getTimestamp();
            }
            for (int pointIndex = 0; pointIndex < aVFGuideData.size(); pointIndex++) {
                EcgSample ecgSample = aVFGuideData.get(pointIndex);
                if (ecgSample.getHeartRate() != -1) {
                    allGuideMaxAndMinExtremes[5][2]++;
                    if (ecgSample.getTimestamp() > leadaVF_Max) {
                        leadaVF_Max = ecgSample.getTimestamp();
                    }
                    if (ecgSample.getTimestamp() < leadaVF_Min) {
                        leadaVF_Min = ecgSample.getTimestamp();
                    }
                }
            }

            List<EcgSample> v1GuideData = singleData.getV1GuideData();
            if (index %25==0) {
                if (sigDex >= 1)
                    leadV1GuideData.add(new MaxMinDigestEveryTime(leadV1_Max, leadV1_Min));
                leadV1_Max = v1GuideData.get(0).getTimestamp();
                leadV1_Min = v1GuideData.get(0).getTimestamp();
            }
            for (int pointIndex = 0; pointIndex < v1GuideData.size(); pointIndex++) {
                EcgSample ecgSample = v1GuideData.get(pointIndex);
                if (ecgSample.getHeartRate() != -1) {
                    allGuideMaxAndMinExtremes[6][2]++;
                    if (ecgSample.getTimestamp() > leadV1_Max) {
                        leadV1_Max = ecgSample.getTimestamp();
                    }
                    if (ecgSample.getTimestamp() < leadV1_Min) {
                        leadV1_Min = ecgSample.getTimestamp();
                    }
                }
            }

            List<EcgSample> v2GuideData = singleData.getV2GuideData();
            if (index %25==0) {
                if (sigDex >= 1)
                    leadV2GuideData.add(new MaxMinDigestEveryTime(leadV2_Max, leadV2_Min));
                leadV2_Max = v2GuideData.get(0).getTimestamp();
                leadV2_Min = v2GuideData.get(0).getTimestamp();
            }
            for (int pointIndex = 0; pointIndex < v2GuideData.size(); pointIndex++) {
                EcgSample ecgSample = v2GuideData.get(pointIndex);
                if (ecgSample.getHeartRate() != -1) {
                    allGuideMaxAndMinExtremes[7][2]++;
                    if (ecgSample.getTimestamp() > leadV2_Max) {
                        leadV2_Max = ecgSample.getTimestamp();
                    }
                    if (ecgSample.getTimestamp() < leadV2_Min) {
                        leadV2_Min = ecgSample.getTimestamp();
                    }
                }
            }

            List<EcgSample> v3GuideData = singleData.getV3GuideData();
            if (index %25==0) {
                if (sigDex >= 1)
                    leadV3GuideData.add(new MaxMinDigestEveryTime(leadV3_Max, leadV3_Min));
                leadV3_Max = v3GuideData.get(0).getTimestamp();
                leadV3_Min = v3GuideData.get(0).getTimestamp();
            }
            for (int pointIndex = 0; pointIndex < v3GuideData.size(); pointIndex++) {
                EcgSample ecgSample = v3GuideData.get(pointIndex);
                if (ecgSample.getHeartRate() != -1) {
                    allGuideMaxAndMinExtremes[8][2]++;
                    if (ecgSample.getTimestamp() > leadV3_Max) {
                        leadV3_Max = ecgSample.getTimestamp();
                    }
                    if (ecgSample.getTimestamp() < leadV3_Min) {
                        leadV3_Min = ecgSample.getTimestamp();
                    }
                }
            }

            List<EcgSample> v4GuideData = singleData.getV4GuideData();
            if (index %25==0) {
                if (sigDex >= 1)
                    leadV4GuideData.add(new MaxMinDigestEveryTime(leadV4_Max, leadV4_Min));
                leadV4_Max = v4GuideData.get(0).getTimestamp();
                leadV4_Min = v4GuideData.get(0).getTimestamp();
            }
            for (int pointIndex = 0; pointIndex < v4GuideData.size(); pointIndex++) {
                EcgSample ecgSample = v4GuideData.get(pointIndex);
                if (ecgSample.getHeartRate() != -1) {
                    allGuideMaxAndMinExtremes[9][2]++;
                    if (ecgSample.getTimestamp() > leadV4_Max) {
                        leadV4_Max = ecgSample.getTimestamp();
                    }
                    if (ecgSample.getTimestamp() < leadV4_Min) {
                        leadV4_Min = ecgSample.getTimestamp();
                    }
                }
            }

            List<EcgSample> v5GuideData = singleData.getV5GuideData();
            if (index %25==0) {
                if (sigDex >= 1)
                    leadV5GuideData.add(new MaxMinDigestEveryTime(leadV5_Max, leadV5_Min));
                leadV5_Max = v5GuideData.get(0).getTimestamp();
                leadV5_Min = v5GuideData.get(0).getTimestamp();
            }
            for (int pointIndex = 0; pointIndex < v5GuideData.size(); pointIndex++) {
                EcgSample ecgSample = v5GuideData.get(pointIndex);
                if (ecgSample.getHeartRate() != -1) {
                    allGuideMaxAndMinExtremes[10][2]++;
                    if (ecgSample.getTimestamp() > leadV5_Max) {
                        leadV5_Max = ecgSample.getTimestamp();
                    }
                    if (ecgSample.getTimestamp() < leadV5_Min) {
                        leadV5_Min = ecgSample.getTimestamp();
                    }
                }
            }

            List<EcgSample> v6GuideData = singleData.getV6GuideData();
            if (index %25==0) {
                if (sigDex >= 1)
                    leadV6GuideData.add(new MaxMinDigestEveryTime(leadV6_Max, leadV6_Min));
                leadV6_Max = v6GuideData.get(0).getTimestamp();
                leadV6_Min = v6GuideData.get(0).getTimestamp();
            }
            for (int pointIndex = 0; pointIndex < v6GuideData.size(); pointIndex++) {
                EcgSample ecgSample = v6GuideData.get(pointIndex);
                if (ecgSample.getHeartRate() != -1) {
                    allGuideMaxAndMinExtremes[11][2]++;
                    if (ecgSample.getTimestamp() > leadV6_Max) {
                        leadV6_Max = ecgSample.getTimestamp();
                    }
                    if (ecgSample.getTimestamp() < leadV6_Min) {
                        leadV6_Min = ecgSample.getTimestamp();
                    }
                }
            }
        }
        // selectedMaxAndMinAverageValue divides by the digest count minus 2, so averages need
        // at least three digests, which takes at least 76 packages. With fewer digests both
        // sums are empty and each result is 0.
        float[] oneMaxAndMinValue = selectedMaxAndMinAverageValue(leadOneGuideData);
        // The averaged maximum and minimum go into columns 0 and 1, next to the count already in
        // column 2.
        allGuideMaxAndMinExtremes[0][0] = oneMaxAndMinValue[0];
        allGuideMaxAndMinExtremes[0][1] = oneMaxAndMinValue[1];
        float[] twoMaxAndMinValue = selectedMaxAndMinAverageValue(leadTwoGuideData);
        allGuideMaxAndMinExtremes[1][0] = twoMaxAndMinValue[0];
        allGuideMaxAndMinExtremes[1][1] = twoMaxAndMinValue[1];
        float[] threeMaxAndMinValue = selectedMaxAndMinAverageValue(leadThreeGuideData);
        allGuideMaxAndMinExtremes[2][0] = threeMaxAndMinValue[0];
        allGuideMaxAndMinExtremes[2][1] = threeMaxAndMinValue[1];

        float[] aVRMaxAndMinValue = selectedMaxAndMinAverageValue(leadaVRGuideData);
        allGuideMaxAndMinExtremes[3][0] = aVRMaxAndMinValue[0];
        allGuideMaxAndMinExtremes[3][1] = aVRMaxAndMinValue[1];
        float[] aVLMaxAndMinValue = selectedMaxAndMinAverageValue(leadaVLGuideData);
        allGuideMaxAndMinExtremes[4][0] = aVLMaxAndMinValue[0];
        allGuideMaxAndMinExtremes[4][1] = aVLMaxAndMinValue[1];
        float[] aVFMaxAndMinValue = selectedMaxAndMinAverageValue(leadaVFGuideData);
        allGuideMaxAndMinExtremes[5][0] = aVFMaxAndMinValue[0];
        allGuideMaxAndMinExtremes[5][1] = aVFMaxAndMinValue[1];

        float[] V1MaxAndMinValue = selectedMaxAndMinAverageValue(leadV1GuideData);
        allGuideMaxAndMinExtremes[6][0] = V1MaxAndMinValue[0];
        allGuideMaxAndMinExtremes[6][1] = V1MaxAndMinValue[1];
        float[] V2MaxAndMinValue = selectedMaxAndMinAverageValue(leadV2GuideData);
        allGuideMaxAndMinExtremes[7][0] = V2MaxAndMinValue[0];
        allGuideMaxAndMinExtremes[7][1] = V2MaxAndMinValue[1];
        float[] V3MaxAndMinValue = selectedMaxAndMinAverageValue(leadV3GuideData);
        allGuideMaxAndMinExtremes[8][0] = V3MaxAndMinValue[0];
        allGuideMaxAndMinExtremes[8][1] = V3MaxAndMinValue[1];

        float[] V4MaxAndMinValue = selectedMaxAndMinAverageValue(leadV4GuideData);
        allGuideMaxAndMinExtremes[9][0] = V4MaxAndMinValue[0];
        allGuideMaxAndMinExtremes[9][1] = V4MaxAndMinValue[1];
        float[] V5MaxAndMinValue = selectedMaxAndMinAverageValue(leadV5GuideData);
        allGuideMaxAndMinExtremes[10][0] = V5MaxAndMinValue[0];
        allGuideMaxAndMinExtremes[10][1] = V5MaxAndMinValue[1];
        float[] V6MaxAndMinValue = selectedMaxAndMinAverageValue(leadV6GuideData);
        allGuideMaxAndMinExtremes[11][0] = V6MaxAndMinValue[0];
        allGuideMaxAndMinExtremes[11][1] = V6MaxAndMinValue[1];
        // Column 2 holds an exact count as a float, so it can lose precision only above about 16
        // million samples.
        return allGuideMaxAndMinExtremes;
    }

    /**
     * 在所有导联最大最小值中选择最大的那一个，返回其差值
     */
    public float maxDifference(float[][] data) {
        // Starts from 0, so if every row has maximum minus minimum at or below 0, or data is
        // empty, the result is 0. For rows {5, 1} and {3, -4} the spans are 4 and 7, and the
        // result is 7.
        float maxDifference = 0;
        float tempResult;
        for (int i = 0; i < data.length; i++) {
            tempResult = data[i][0] - data[i][1];
            if (tempResult > maxDifference) {
                maxDifference = tempResult;
            }
        }
        return maxDifference;
    }

    /**
     * Finds, for each of the 12 leads, the largest and smallest getTimestamp value over all
     * packages with no windowing, and counts the samples whose getHeartRate() is not -1. Rows
     * follow the lead order of computeGuideExtremes. data must hold at least one package, and each
     * lead of that first package at least one sample.
     */
    public float[][] computeFirstGuideExtremes(List<EffectivePointData> data) {
        float[][] allGuideMaxAndMinExtremes = new float[12][3];
        EffectivePointData singleData;
        // Both extremes start from the first sample of the first package; if that sample's
        // getHeartRate() is -1 its value can still remain as the result.
        singleData = data.get(0);
        // The inner loop writes the same seed into column 0 and column 1; the switch picks the
        // lead whose row is being seeded.
        for (int change = 0; change < allGuideMaxAndMinExtremes.length; change++) {
            for (int changeMaxAndMin = 0; changeMaxAndMin < 2; changeMaxAndMin++) {
                switch (change) {
                    case 0:
                        allGuideMaxAndMinExtremes[change][changeMaxAndMin] = singleData.getOneGuideData().get(0).getTimestamp();
                        break;
                    case 1:
                        allGuideMaxAndMinExtremes[change][changeMaxAndMin] = singleData.getTwoGuideData().get(0).getTimestamp();
                        break;
                    case 2:
                        allGuideMaxAndMinExtremes[change][changeMaxAndMin] = singleData.getThreeGuideData().get(0).getTimestamp();
                        break;
                    case 3:
                        allGuideMaxAndMinExtremes[change][changeMaxAndMin] = singleData.getAVRGuideData().get(0).getTimestamp();
                        break;
                    case 4:
                        allGuideMaxAndMinExtremes[change][changeMaxAndMin] = singleData.getAVLGuideData().get(0).getTimestamp();
                        break;
                    case 5:
                        allGuideMaxAndMinExtremes[change][changeMaxAndMin] = singleData.getAVFGuideData().get(0).getTimestamp();
                        break;
                    case 6:
                        allGuideMaxAndMinExtremes[change][changeMaxAndMin] = singleData.getV1GuideData().get(0).getTimestamp();
                        break;
                    case 7:
                        allGuideMaxAndMinExtremes[change][changeMaxAndMin] = singleData.getV2GuideData().get(0).getTimestamp();
                        break;
                    case 8:
                        allGuideMaxAndMinExtremes[change][changeMaxAndMin] = singleData.getV3GuideData().get(0).getTimestamp();
                        break;
                    case 9:
                        allGuideMaxAndMinExtremes[change][changeMaxAndMin] = singleData.getV4GuideData().get(0).getTimestamp();
                        break;
                    case 10:
                        allGuideMaxAndMinExtremes[change][changeMaxAndMin] = singleData.getV5GuideData().get(0).getTimestamp();
                        break;
                    case 11:
                        allGuideMaxAndMinExtremes[change][changeMaxAndMin] = singleData.getV6GuideData().get(0).getTimestamp();
                        break;
                }
            }
        }
        // Resets the count column to 0 before counting; the array starts at 0 already.
        for (int index = 0; index < allGuideMaxAndMinExtremes.length; index++) {
            allGuideMaxAndMinExtremes[index][2] = 0;
        }

        // Every package is scanned, including package 0 already used for seeding; its first sample
        // can only tie its own seed. With values 3, -2 and 8 after a seed of 1, the row ends as
        // max 8 and min -2.
        for (int index = 0; index < data.size(); index++) {

            singleData = data.get(index);
            List<EcgSample> oneGuideData = singleData.getOneGuideData();
            for (int pointIndex = 0; pointIndex < oneGuideData.size(); pointIndex++) {
                EcgSample ecgSample = oneGuideData.get(pointIndex);
                // Only samples whose getHeartRate() is not -1 move the extremes or the count.
                if (ecgSample.getHeartRate() != -1) {
                    allGuideMaxAndMinExtremes[0][2]++;
                    if (ecgSample.getTimestamp() > allGuideMaxAndMinExtremes[0][0]) {
                        allGuideMaxAndMinExtremes[0][0] = ecgSample.getTimestamp();
                    }
                    if (ecgSample.getTimestamp() < allGuideMaxAndMinExtremes[0][1]) {
                        allGuideMaxAndMinExtremes[0][1] = ecgSample.getTimestamp();
                    }
                }
            }

            List<EcgSample> twoGuideData = singleData.getTwoGuideData();
            for (int pointIndex = 0; pointIndex < twoGuideData.size(); pointIndex++) {
                EcgSample ecgSample = twoGuideData.get(pointIndex);
                if (ecgSample.getHeartRate() != -1) {
                    allGuideMaxAndMinExtremes[1][2]++;
                    if (ecgSample.getTimestamp() > allGuideMaxAndMinExtremes[1][0]) {
                        allGuideMaxAndMinExtremes[1][0] = ecgSample.getTimestamp();
                    }
                    if (ecgSample.getTimestamp() < allGuideMaxAndMinExtremes[1][1]) {
                        allGuideMaxAndMinExtremes[1][1] = ecgSample.getTimestamp();
                    }
                }
            }

            List<EcgSample> threeGuideData = singleData.getThreeGuideData();
            for (int pointIndex = 0; pointIndex < threeGuideData.size(); pointIndex++) {
                EcgSample ecgSample = threeGuideData.get(pointIndex);
                if (ecgSample.getHeartRate() != -1) {
                    allGuideMaxAndMinExtremes[2][2]++;
                    if (ecgSample.getTimestamp() > allGuideMaxAndMinExtremes[2][0]) {
                        allGuideMaxAndMinExtremes[2][0] = ecgSample.getTimestamp();
                    }
                    if (ecgSample.getTimestamp() < allGuideMaxAndMinExtremes[2][1]) {
                        allGuideMaxAndMinExtremes[2][1] = ecgSample.getTimestamp();
                    }
                }
            }

            List<EcgSample> aVRGuideData = singleData.getAVRGuideData();
            for (int pointIndex = 0; pointIndex < aVRGuideData.size(); pointIndex++) {
                EcgSample ecgSample = aVRGuideData.get(pointIndex);
                if (ecgSample.getHeartRate() != -1) {
                    allGuideMaxAndMinExtremes[3][2]++;
                    if (ecgSample.getTimestamp() > allGuideMaxAndMinExtremes[3][0]) {
                        allGuideMaxAndMinExtremes[3][0] = ecgSample.getTimestamp();
                    }
                    if (ecgSample.getTimestamp() < allGuideMaxAndMinExtremes[3][1]) {
                        allGuideMaxAndMinExtremes[3][1] = ecgSample.getTimestamp();
                    }
                }
            }

            List<EcgSample> aVLGuideData = singleData.getAVLGuideData();
            for (int pointIndex = 0; pointIndex < aVLGuideData.size(); pointIndex++) {
                EcgSample ecgSample = aVLGuideData.get(pointIndex);
                if (ecgSample.getHeartRate() != -1) {
                    allGuideMaxAndMinExtremes[4][2]++;
                    if (ecgSample.getTimestamp() > allGuideMaxAndMinExtremes[4][0]) {
                        allGuideMaxAndMinExtremes[4][0] = ecgSample.getTimestamp();
                    }
                    if (ecgSample.getTimestamp() < allGuideMaxAndMinExtremes[4][1]) {
                        allGuideMaxAndMinExtremes[4][1] = ecgSample.getTimestamp();
                    }
                }
            }

            List<EcgSample> aVFGuideData = singleData.getAVFGuideData();
            for (int pointIndex = 0; pointIndex < aVFGuideData.size(); pointIndex++) {
                EcgSample ecgSample = aVFGuideData.get(pointIndex);
                if (ecgSample.getHeartRate() != -1) {
                    allGuideMaxAndMinExtremes[5][2]++;
                    if (ecgSample.getTimestamp() > allGuideMaxAndMinExtremes[5][0]) {
                        allGuideMaxAndMinExtremes[5][0] = ecgSample.getTimestamp();
                    }
                    if (ecgSample.getTimestamp() < allGuideMaxAndMinExtremes[5][1]) {
                        allGuideMaxAndMinExtremes[5][1] = ecgSample.getTimestamp();
                    }
                }
            }

            List<EcgSample> v1GuideData = singleData.getV1GuideData();
            for (int pointIndex = 0; pointIndex < v1GuideData.size(); pointIndex++) {
                EcgSample ecgSample = v1GuideData.get(pointIndex);
                if (ecgSample.getHeartRate() != -1) {
                    allGuideMaxAndMinExtremes[6][2]++;
                    if (ecgSample.getTimestamp() > allGuideMaxAndMinExtremes[6][0]) {
                        allGuideMaxAndMinExtremes[6][0] = ecgSample.getTimestamp();
                    }
                    if (ecgSample.getTimestamp() < allGuideMaxAndMinExtremes[6][1]) {
                        allGuideMaxAndMinExtremes[6][1] = ecgSample.getTimestamp();
                    }
                }
            }

            List<EcgSample> v2GuideData = singleData.getV2GuideData();
            for (int pointIndex = 0; pointIndex < v2GuideData.size(); pointIndex++) {
                EcgSample ecgSample = v2GuideData.get(pointIndex);
                if (ecgSample.getHeartRate() != -1) {
                    allGuideMaxAndMinExtremes[7][2]++;
                    if (ecgSample.getTimestamp() > allGuideMaxAndMinExtremes[7][0]) {
                        allGuideMaxAndMinExtremes[7][0] = ecgSample.getTimestamp();
                    }
                    if (ecgSample.getTimestamp() < allGuideMaxAndMinExtremes[7][1]) {
                        allGuideMaxAndMinExtremes[7][1] = ecgSample.getTimestamp();
                    }
                }
            }

            List<EcgSample> v3GuideData = singleData.getV3GuideData();
            for (int pointIndex = 0; pointIndex < v3GuideData.size(); pointIndex++) {
                EcgSample ecgSample = v3GuideData.get(pointIndex);
                if (ecgSample.getHeartRate() != -1) {
                    allGuideMaxAndMinExtremes[8][2]++;
                    if (ecgSample.getTimestamp() > allGuideMaxAndMinExtremes[8][0]) {
                        allGuideMaxAndMinExtremes[8][0] = ecgSample.getTimestamp();
                    }
                    if (ecgSample.getTimestamp() < allGuideMaxAndMinExtremes[8][1]) {
                        allGuideMaxAndMinExtremes[8][1] = ecgSample.getTimestamp();
                    }
                }
            }

            List<EcgSample> v4GuideData = singleData.getV4GuideData();
            for (int pointIndex = 0; pointIndex < v4GuideData.size(); pointIndex++) {
                EcgSample ecgSample = v4GuideData.get(pointIndex);
                if (ecgSample.getHeartRate() != -1) {
                    allGuideMaxAndMinExtremes[9][2]++;
                    if (ecgSample.getTimestamp() > allGuideMaxAndMinExtremes[9][0]) {
                        allGuideMaxAndMinExtremes[9][0] = ecgSample.getTimestamp();
                    }
                    if (ecgSample.getTimestamp() < allGuideMaxAndMinExtremes[9][1]) {
                        allGuideMaxAndMinExtremes[9][1] = ecgSample.getTimestamp();
                    }
                }
            }

            List<EcgSample> v5GuideData = singleData.getV5GuideData();
            for (int pointIndex = 0; pointIndex < v5GuideData.size(); pointIndex++) {
                EcgSample ecgSample = v5GuideData.get(pointIndex);
                if (ecgSample.getHeartRate() != -1) {
                    allGuideMaxAndMinExtremes[10][2]++;
                    if (ecgSample.getTimestamp() > allGuideMaxAndMinExtremes[10][0]) {
                        allGuideMaxAndMinExtremes[10][0] = ecgSample.getTimestamp();
                    }
                    if (ecgSample.getTimestamp() < allGuideMaxAndMinExtremes[10][1]) {
                        allGuideMaxAndMinExtremes[10][1] = ecgSample.getTimestamp();
                    }
                }
            }

            List<EcgSample> v6GuideData = singleData.getV6GuideData();
            for (int pointIndex = 0; pointIndex < v6GuideData.size(); pointIndex++) {
                EcgSample ecgSample = v6GuideData.get(pointIndex);
                if (ecgSample.getHeartRate() != -1) {
                    allGuideMaxAndMinExtremes[11][2]++;
                    if (ecgSample.getTimestamp() > allGuideMaxAndMinExtremes[11][0]) {
                        allGuideMaxAndMinExtremes[11][0] = ecgSample.getTimestamp();
                    }
                    if (ecgSample.getTimestamp() < allGuideMaxAndMinExtremes[11][1]) {
                        allGuideMaxAndMinExtremes[11][1] = ecgSample.getTimestamp();
                    }
                }
            }
        }
        // Column 2 holds each lead's included-sample count as a float.
        return allGuideMaxAndMinExtremes;
    }

    /**
     * Sorts the digests' maxima and minima and averages them without the two
     * largest maxima and the two smallest minima.
     */
    private float[] selectedMaxAndMinAverageValue(List<MaxMinDigestEveryTime> MaxMinDigestEveryTimeList) {
        // Copies each digest's maximum and minimum into an n-by-2 array so the two columns can be
        // sorted apart.
        float[][] allDisplayMaxMinValueTemp = new float[MaxMinDigestEveryTimeList.size()][2];
        for (int index = 0; index < MaxMinDigestEveryTimeList.size(); index++) {
            allDisplayMaxMinValueTemp[index][0] = MaxMinDigestEveryTimeList.get(index).getMaxData();
            allDisplayMaxMinValueTemp[index][1] = MaxMinDigestEveryTimeList.get(index).getMinData();
        }
        float temp = 0;
        // A bubble sort runs on each column independently, both ascending, so after sorting a
        // row's maximum and minimum may come from different digests. It makes n - 1 passes, and
        // for fewer than two digests it does nothing.
        for (int order = 1; order < MaxMinDigestEveryTimeList.size(); order++) {
            for (int changedPointIndex = 0; changedPointIndex < MaxMinDigestEveryTimeList.size() - order; changedPointIndex++) {
                if (allDisplayMaxMinValueTemp[changedPointIndex][0] > allDisplayMaxMinValueTemp[changedPointIndex + 1][0]) {//递增
                    temp = allDisplayMaxMinValueTemp[changedPointIndex + 1][0];
                    allDisplayMaxMinValueTemp[changedPointIndex + 1][0] = allDisplayMaxMinValueTemp[changedPointIndex][0];
                    allDisplayMaxMinValueTemp[changedPointIndex][0] = temp;
                }
                if (allDisplayMaxMinValueTemp[changedPointIndex][1] > allDisplayMaxMinValueTemp[changedPointIndex + 1][1]) {
                    temp = allDisplayMaxMinValueTemp[changedPointIndex + 1][1];
                    allDisplayMaxMinValueTemp[changedPointIndex + 1][1] = allDisplayMaxMinValueTemp[changedPointIndex][1];
                    allDisplayMaxMinValueTemp[changedPointIndex][1] = temp;
                }
            }

        }
        // Sums start at 0, so with two or fewer digests no term is added and both results are 0.
        float maxValueTest = 0;
        float minValueTest = 0;
        // Maxima at sorted positions 0 to n - 3 and minima at positions 2 to n - 1 are summed. For
        // maxima 4, 9, 1, 7, 3 sorted to 1, 3, 4, 7, 9 the sum is 1 + 3 + 4 = 8 and the average is
        // 8 / 3, about 2.67. For minima -2, -8, 0, -5, -1 sorted to -8, -5, -2, -1, 0 the sum is
        // -2 - 1 + 0 = -3 and the average is -1.
        for (int indexFormmDisplayMaxMinValue = 0; indexFormmDisplayMaxMinValue < MaxMinDigestEveryTimeList.size(); indexFormmDisplayMaxMinValue++) {
            if (indexFormmDisplayMaxMinValue < MaxMinDigestEveryTimeList.size() - 2)
                maxValueTest += allDisplayMaxMinValueTemp[indexFormmDisplayMaxMinValue][0];
            if (indexFormmDisplayMaxMinValue > 1) {
                minValueTest += allDisplayMaxMinValueTemp[indexFormmDisplayMaxMinValue][1];
            }
        }
        float[] result = new float[2];
        // The divisor is size minus 2, at least 1, which matches the number of values kept in
        // each sum.
        result[0] = maxValueTest / Math.max(1, MaxMinDigestEveryTimeList.size() - 2);
        result[1] = minValueTest / Math.max(1, MaxMinDigestEveryTimeList.size() - 2);
        // summary that is built but not logged; it reads the two outermost entries, so it is
        // skipped for fewer than two digests
        if (MaxMinDigestEveryTimeList.size() >= 2) {
            new StringBuilder().append("-------source data size:").append(MaxMinDigestEveryTimeList.size())
                    .append(", after selected max:").append(result[0]).append(", min:").append(result[1])
                    .append(", first max:").append(allDisplayMaxMinValueTemp[MaxMinDigestEveryTimeList.size() - 1][0])
                    .append(", second max:").append(allDisplayMaxMinValueTemp[MaxMinDigestEveryTimeList.size() - 2][0])
                    .append(", first min:").append(allDisplayMaxMinValueTemp[0][1])
                    .append(", second min:").append(allDisplayMaxMinValueTemp[1][1])
                    .append(", after select, ").append(result[1]);
        }
        return result;
    }

    /**
     * Stores the mode and puts both channel filters into the matching mode. A value other than 0,
     * 1 or 2 is stored but neither filter is told, and the load methods then run no mode step. A
     * later load with preprocessing enabled resets the stored mode to 0 without calling either
     * filter.
     */
    public void setFilterMode(int mode) {
        this.filterMode = mode;
        if (filterMode == 0) {
            primaryFilter.selectModeNone();
            secondaryFilter.selectModeNone();
        }
        else if (filterMode == 1) {
            primaryFilter.selectModeOne();
            secondaryFilter.selectModeOne();
        }
        else if (filterMode == 2) {
            primaryFilter.selectModeTwo();
            secondaryFilter.selectModeTwo();
        }
    }

    /**
     * Sets the flag read by the load methods and switches filterTwo on or off in both channel
     * filters. Preprocessing later clears only this field, not the filters' own setting.
     */
    public void setFilterTwoEnabled(boolean filterTwoEnabled) {
        this.filterTwoEnabled = filterTwoEnabled;
        if(filterTwoEnabled) {
            primaryFilter.enableFilterTwo();
            secondaryFilter.enableFilterTwo();
        }
        else{
            primaryFilter.disableFilterTwo();
            secondaryFilter.disableFilterTwo();
        }
    }

    /**
     * Only stores the flag. While it is true, every load clears the filterOne, filterTwo and
     * filter mode settings before they are checked, so those settings take effect only after this
     * is set to false.
     */
    public void setPreprocessEnabled(boolean preprocessEnabled) {
        this.preprocessEnabled = preprocessEnabled;
    }

    /**
     * Sets the flag read by the load methods and switches filterOne on or off in both channel
     * filters; preprocessing later clears only this field.
     */
    public void setFilterOneEnabled(boolean filterOneEnabled) {
        this.filterOneEnabled = filterOneEnabled;
        if(filterOneEnabled) {
            primaryFilter.enableFilterOne();
            secondaryFilter.enableFilterOne();
        }
        else{
            primaryFilter.disableFilterOne();
            secondaryFilter.disableFilterOne();
        }
    }

    /**
     * -1 until setFilterMode is called; the load methods run a mode step only for 1 or 2.
     */
    private int filterMode = -1;
    private boolean filterOneEnabled;
    private boolean filterTwoEnabled;
    /**
     * The frame width used to split and trim the interleaved data; computeGuideExtremes and
     * computeFirstGuideExtremes always build 12 rows, matching this value.
     */
    private int channelCount = 12;
    private int groupSize = 8;
    /**
     * 384 shorts per package, which is 32 frames of 12 channels.
     */
    private int samplesPerPackage = 12 * 32;

    /**
     * Used by loadEffectivePoints and detectQrsIndices.
     */
    private ChannelFilter primaryFilter;
    /**
     * Used only by loadEffectivePointsFast; the setters update it together with primaryFilter.
     */
    private ChannelFilterAlt secondaryFilter;
    /**
     * On by default, so until setPreprocessEnabled(false) is called each load runs the zero-phase
     * filter and clears the channel filter settings.
     */
    private boolean preprocessEnabled = true;
    private float scrollRange;

    {
        // Runs before the constructor body when getInstance first creates the object, so both
        // channel filters are created and initialized before any setter or load can use them.
        this.primaryFilter = new ChannelFilter();
        this.primaryFilter.init();
        this.secondaryFilter = new ChannelFilterAlt();
        this.secondaryFilter.init();
        this.preprocessor = new ZeroPhaseIirFilter();
        this.lowPassFilter = new LoggingZeroPhaseIirFilter();
    }

    /**
     * Preprocessing filter for loadEffectivePoints and detectQrsIndices.
     */
    private ZeroPhaseIirFilter preprocessor;
    /**
     * Preprocessing filter used only by loadEffectivePointsFast.
     */
    private LoggingZeroPhaseIirFilter lowPassFilter;
}
