/*
 * Holds two Android Rect values named big and small, with no behavior.
 */
package com.selvovel.glass3.ai.model;

import android.graphics.Rect;

public class GSRectCut {

    public Rect big;
    public Rect small;
}
