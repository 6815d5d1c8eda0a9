// Stand-in for the face engine (com.mv.engine): a face found in a picture.
package com.mv.engine;

public class FaceBox {
    private int left, top, right, bottom;

    public int getLeft() {
        return left;
    }

    public int getTop() {
        return top;
    }

    public int getRight() {
        return right;
    }

    public int getBottom() {
        return bottom;
    }
}
