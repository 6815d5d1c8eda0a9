/*
 * Applies the same forward, reverse and re-reverse scheme as LoggingZeroPhaseIirFilter to twelve
 * interleaved channels in place, with a different set of tenth-order coefficients and no debug
 * strings. The caller's array is overwritten channel by channel and then returned.
 */
package com.symetia.ecg.axd.lib.playback.filter;

public class ZeroPhaseIirFilter {

    public short[] filter(short[] arrInts) {

        // Only whole frames count; samples past the last multiple of 12 are not filtered.
        int datalen = arrInts.length / 12;

        double[] temp = new double[datalen];
        double[] filterData = new double[datalen];
        double[] b = {0.000255117218, 0, -0.001275586092, 0, 0.002551172184, 0,
                -0.002551172184, 0, 0.001275586092, 0, -0.000255117218};
        double[] a = {1, -8.587996466814, 33.248111341613, -76.436727269376,
                115.590125194878, -120.166175502980, 86.984401581015, -43.295430838324,
                14.181788043946, -2.760595197254, 0.242499113296};

        for (int index = 0; index < 12; index++) {
            for (int i = 0; i < datalen; i++) {
                // Gathers channel index from every twelfth value into the shared temp buffer.
                temp[i] = arrInts[index + i * 12];
            }

            // Delay lines for the last ten inputs and outputs, newest first. Fresh zeroed arrays
            // at each pass keep state from leaking between passes or channels.
            double[] input = new double[10];
            double[] output = new double[10];

            for (int i = 0; i < datalen; i++) {
                double yt = b[0] * temp[i] + b[1] * input[0] + b[2] * input[1]
                        + b[3] * input[2] + b[4] * input[3] + b[5] * input[4]
                        + b[6] * input[5] + b[7] * input[6] + b[8] * input[7]
                        + b[9] * input[8] + b[10] * input[9]
                        - a[1] * output[0] - a[2] * output[1] - a[3] * output[2]
                        - a[4] * output[3] - a[5] * output[4] - a[6] * output[5]
                        - a[7] * output[6] - a[8] * output[7] - a[9] * output[8]
                        - a[10] * output[9];

                // a[0] is 1 here, so this division leaves yt unchanged, but it keeps the equation
                // correct if the leading coefficient were not 1.
                yt = yt / a[0];

                for (int k = 9; k >= 1; k--) {
                    output[k] = output[k - 1];
                    input[k] = input[k - 1];
                }
                output[0] = yt;    //新的输出
                input[0] = temp[i];            //新的输入

                filterData[i] = yt;
            }

            //filterData为filter的结果，用于zero-phase，所以对此结果反序后作为filter的输入
            double[] reFilter = new double[datalen];
            // Feeding the reversed forward output through the filter again cancels the phase delay
            // that the first pass added.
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

            // A copy is needed because reversing in place from the same array would read values
            // that were already overwritten.
            double[] pileUpData = new double[filterData.length];
            System.arraycopy(filterData, 0, pileUpData, 0, filterData.length);

            //对biFilter的结果进行反序，作为结果输出
            for (int i = 0; i < filterData.length; i++) {
                filterData[i] = pileUpData[datalen - 1 - i];
            }

            for (int i = 0; i < datalen; i++) {
                // Writing back uses the same i*12+index positions the channel was read from, so
                // the other channels' samples are not disturbed.
                arrInts[index + i * 12] = (short) filterData[i];
            }

            //更新输入信号
            for (int i = 0; i < datalen; i++) {
                temp[i] = arrInts[index + i * 12];
            }
        }
        return arrInts;
    }

}
