// Stand-in for the glasses SDK library: quiet closing of streams.
package com.selvovel.glass3.library.utils;

import java.io.Closeable;
import java.io.IOException;

public class IOUtils {
    public static void closeIO(Closeable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }
}
