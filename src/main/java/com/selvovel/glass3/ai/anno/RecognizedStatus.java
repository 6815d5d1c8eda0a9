/*
 * Defines the two int codes callers pass to report a face recognition outcome: 0 means
 * unrecognized, 1 means recognized.
 */
package com.selvovel.glass3.ai.anno;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface RecognizedStatus {
    /**
     * 未识别成功
     */
    int UNRECOGNIZED = 0;
    /**
     * 已识别成功
     */
    int RECOGNIZED = 1;
}
