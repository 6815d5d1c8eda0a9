/*
 * Blends two packed ARGB colours channel by channel at a clamped fraction.
 */
package bellavel;

import android.graphics.Color;

/**
 * 颜色渐变
 */

public class ColorUtil {
    public static int interpolate(int color1, int color2, float fraction) {
        // Clamping to 0..1 makes 0 return color1 and 1 return color2.
        if (fraction < 0.0f) fraction = 0.0f;
        if (fraction > 1.0f) fraction = 1.0f;
        // The names are shifted: r holds alpha, g red, b green and c blue, matching Color.argb's
        // argument order.
        int r1 = Color.alpha(color1);
        int r2 = Color.alpha(color2);
        int r_dif = r2 - r1;
        int g1 = Color.red(color1);
        int g2 = Color.red(color2);
        int g_dif = g2 - g1;
        int b1 = Color.green(color1);
        int b2 = Color.green(color2);
        int b_dif = b2 - b1;
        int c1 = Color.blue(color1);
        int c2 = Color.blue(color2);
        int c_dif = c2 - c1;
        // Example: alpha from 0 to 255 at 0.5 gives Math.round(127.5) = 128.
        int r = Math.round(r1 + r_dif * fraction);
        int g = Math.round(g1 + g_dif * fraction);
        int b = Math.round(b1 + b_dif * fraction);
        int c = Math.round(c1 + c_dif * fraction);
        return Color.argb(r, g, b, c);
    }
}
