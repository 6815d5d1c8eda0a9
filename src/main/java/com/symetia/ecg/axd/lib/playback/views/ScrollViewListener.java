package com.symetia.ecg.axd.lib.playback.views;

/** Told of every horizontal scroll of a LinkageHScrollView, so linked views can follow it. */
public interface ScrollViewListener {
    void onScrollChanged(LinkageHScrollView view, int l, int t, int oldl, int oldt);
}
