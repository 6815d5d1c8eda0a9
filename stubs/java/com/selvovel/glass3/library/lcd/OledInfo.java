// Stand-in for the glasses SDK library: OLED calibration values.
package com.selvovel.glass3.library.lcd;

public class OledInfo {
    private int[] values = new int[0];

    public int[] getValues() {
        return values;
    }

    public void setValues(int[] values) {
        this.values = values;
    }
}
