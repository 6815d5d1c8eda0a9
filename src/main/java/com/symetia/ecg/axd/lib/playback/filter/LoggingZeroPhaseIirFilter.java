/*
 * Filters twelve interleaved channels in place. Each channel is run through a tenth-order
 * recursive difference equation forwards, then over the reversed result, then reversed again, so
 * the two passes cancel each other's phase shift. Every channel reuses the shared temp buffer and
 * the same coefficients, and the result is written into the caller's array, which is also
 * returned. For each channel it also builds strings of up to 200 samples from before and after
 * filtering.
 */
package com.symetia.ecg.axd.lib.playback.filter;

public class LoggingZeroPhaseIirFilter {

    public short[] filter(short[] arrInts) {

        // Samples per channel: with 30 shorts each channel gets 2, and the last 6 values are left
        // untouched.
        int datalen = arrInts.length / 12;

        double[] temp = new double[datalen];
        double[] filterData = new double[datalen];
        double[] b = {0.004932731512, 0, -0.02466365756, 0, 0.04932731512, 0,
                -0.04932731512, 0, 0.02466365756, 0, -0.004932731512};
        double[] a = {1, -7.172347264629, 23.197104156794, -44.736758286256,
                57.182004686747, -50.739515574428, 31.679952261034, -13.738723903486,
                3.959054526248, -0.684596489705, 0.053825887734};

        for (int index = 0; index < 12; index++) {
            for (int i = 0; i < datalen; i++) {
                // Channel index takes every twelfth value, starting at offset index.
                temp[i] = arrInts[index + i * 12];
            }

            //调试信息，未输出
            String fromMessage = "filter from string:" + formatSamples(temp, 0, 200);

            // These hold the last ten inputs and outputs, newest at position 0. They start zeroed,
            // so each pass begins from a resting state.
            double[] input = new double[10];
            double[] output = new double[10];

            for (int i = 0; i < datalen; i++) {
                // Computes y[n] as the sum of b[k]·x[n-k] minus the sum of a[k]·y[n-k] for k up to
                // 10, with the current input weighted by b[0].
                double yt = b[0] * temp[i] + b[1] * input[0] + b[2] * input[1]
                        + b[3] * input[2] + b[4] * input[3] + b[5] * input[4]
                        + b[6] * input[5] + b[7] * input[6] + b[8] * input[7]
                        + b[9] * input[8] + b[10] * input[9]
                        - a[1] * output[0] - a[2] * output[1] - a[3] * output[2]
                        - a[4] * output[3] - a[5] * output[4] - a[6] * output[5]
                        - a[7] * output[6] - a[8] * output[7] - a[9] * output[8]
                        - a[10] * output[9];

                yt = yt / a[0];

                // Shifting from the high end down keeps each older value from being overwritten
                // before it is copied one place along.
                for (int k = 9; k >= 1; k--) {
                    output[k] = output[k - 1];
                    input[k] = input[k - 1];
                }
                output[0] = yt;    //新的输出
                input[0] = temp[i];             //新的输入

                filterData[i] = yt;
            }

            //filterData为filter的结果，用于zero-phase，所以对此结果反序后作为filter的输入
            double[] reFilter = new double[datalen];
            for (int k = 0; k < reFilter.length; k++) {
                reFilter[k] = filterData[datalen - 1 - k];
            }

            input = new double[10];
            output = new double[10];

            for (int i = 0; i < reFilter.length; i++) {
                double yt = b[0] * reFilter[i] + b[1] * input[0] + b[2] * input[1]
                        + b[3] * input[2] + b[4] * input[3] + b[5] * input[4]
                        + b[6] * input[5] + b[7] * input[6] + b[8] * input[7]
                        + b[9] * input[8] + b[10] * input[9]
                        - a[1] * output[0] - a[2] * output[1] - a[3] * output[2]
                        - a[4] * output[3] - a[5] * output[4] - a[6] * output[5]
                        - a[7] * output[6] - a[8] * output[7] - a[9] * output[8]
                        - a[10] * output[9];

                yt = yt / a[0];

                for (int k = 9; k >= 1; k--) {
                    output[k] = output[k - 1];
                    input[k] = input[k - 1];
                }
                output[0] = yt;    //新的输出
                input[0] = reFilter[i];        //新的输入
                filterData[i] = yt;
            }

            double[] pileUpData = new double[filterData.length];
            System.arraycopy(filterData, 0, pileUpData, 0, filterData.length);

            //对biFilter的结果进行反序，作为结果输出
            for (int i = 0; i < filterData.length; i++) {
                // Reversing the backward pass puts the samples back in time order.
                filterData[i] = pileUpData[datalen - 1 - i];
            }

            for (int i = 0; i < datalen; i++) {
                // The narrowing cast drops the fraction toward zero, so -3.7 is stored as -3.
                arrInts[index + i * 12] = (short) filterData[i];
            }

            //更新输入信号
            for (int i = 0; i < datalen; i++) {
                temp[i] = arrInts[index + i * 12];
            }

            //调试信息，未输出
            String resultMessage = "filter result string:" + formatSamples(temp, 0, 200);
        }

        return arrInts;
    }

    private String formatSamples(double[] samples, int index, int num) {
        String strData = "";
        // Stops at num samples or at the array end, whichever comes first, and leaves a trailing
        // comma: three samples give "1.0,2.0,3.0,".
        for (int i = index; i < index + num && i < samples.length; i++) {
            strData += samples[i] + ",";
        }
        return strData;
    }
}
