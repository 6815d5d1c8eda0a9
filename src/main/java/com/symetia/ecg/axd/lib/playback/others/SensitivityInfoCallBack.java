/*
 * Callback receiving an integer sensitivity value once a view has chosen its vertical scale.
 */
package com.symetia.ecg.axd.lib.playback.others;

/**
 * Sensitivity information
 */

public interface SensitivityInfoCallBack {
    void sensitivityInfoReady( int scale);
}
