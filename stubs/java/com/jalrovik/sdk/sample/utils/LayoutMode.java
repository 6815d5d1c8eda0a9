// Stand-in for the video-call SDK sample (com.jalrovik.sdk.sample): the call screen's layouts.
package com.jalrovik.sdk.sample.utils;

public enum LayoutMode {
    MODE_SPEAKER, MODE_GALLERY
}
