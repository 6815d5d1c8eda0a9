/*
 * Holds the integer display mode constants: DISPLAY_SYNC is 0, DISPLAY_OVERLAY is 1 and
 * DISPLAY_NONE is -1. The constructor ignores its argument.
 */
package com.selvovel.glass3.core.lcd;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class DisplayMode {
    public DisplayMode(@DisplayModeDef int mode) {

    }

    @Retention(RetentionPolicy.SOURCE)
    @interface DisplayModeDef {

    }

    public static final int DISPLAY_SYNC = 0;

    public static final int DISPLAY_OVERLAY = 1;

    public static final int DISPLAY_NONE = -1;
}
