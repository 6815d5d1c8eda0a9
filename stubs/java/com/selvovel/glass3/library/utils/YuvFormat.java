// Stand-in for the glasses SDK library: marks an int that names a frame pixel format.
package com.selvovel.glass3.library.utils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface YuvFormat {
}
