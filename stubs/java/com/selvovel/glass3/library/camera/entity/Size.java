// Stand-in for the glasses SDK library: a picture size.
package com.selvovel.glass3.library.camera.entity;

public class Size {
    public int width;
    public int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
