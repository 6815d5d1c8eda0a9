package com.symetia.ecg.axd.lib.utils;

/** Kept by the monitor data classes; the SDK writes its files through its own streams. */
public class FileSaveUtils {
}
