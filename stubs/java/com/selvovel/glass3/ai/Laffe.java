// Stand-in for the glasses SDK's AI engine (Laffe): the model format versions it parses.
package com.selvovel.glass3.ai;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Laffe {
    public static final int PARSE_MODEL_V1 = 1;
    public static final int PARSE_MODEL_V2 = 2;

    @Retention(RetentionPolicy.SOURCE)
    public @interface ParseModelVersion {
    }
}
