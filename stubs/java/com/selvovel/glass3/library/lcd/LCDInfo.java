// Stand-in for the glasses SDK library: the glasses' display.
package com.selvovel.glass3.library.lcd;

public class LCDInfo {
    private int width;
    private int height;

    public LCDInfo(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
