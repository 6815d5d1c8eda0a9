// Stand-in for the glasses SDK's common module: number helpers.
package com.selvovel.glxss.common.utils;

public class MathUtils {
    /** Four bytes, lowest first. */
    public static byte[] intToBytesLow(int v) {
        return new byte[] {(byte) v, (byte) (v >> 8), (byte) (v >> 16), (byte) (v >> 24)};
    }

    /** The int stored lowest byte first at offset. */
    public static int bytesToIntLow(byte[] b, int offset) {
        return (b[offset] & 0xFF) | (b[offset + 1] & 0xFF) << 8 | (b[offset + 2] & 0xFF) << 16 | (b[offset + 3] & 0xFF) << 24;
    }

    /** An odd number is raised by one, as the comment at the callers asks ("if not add"). */
    public static int ensureNumberIsEven(int n) {
        return (n & 1) == 0 ? n : n + 1;
    }
}
