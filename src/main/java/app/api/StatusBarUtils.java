package app.api;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar looks: the page drawn under a transparent bar, with dark icons on light pages and
 * light icons on dark ones (night mode).
 */
public class StatusBarUtils {

    private static boolean night(Activity a) {
        return (a.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    private static void apply(Activity a, boolean transparent, boolean darkIcons) {
        if (a == null) return;
        Window w = a.getWindow();
        w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (transparent) flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        if (darkIcons) flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        w.getDecorView().setSystemUiVisibility(flags);
        w.setStatusBarColor(transparent ? Color.TRANSPARENT : (darkIcons ? Color.WHITE : Color.BLACK));
    }

    /** Page under a transparent bar, icons to suit the theme. */
    public static void setTransparentStatusBar(Activity a) { apply(a, true, a != null && !night(a)); }
    public static void setStatusBar(Activity a) { setTransparentStatusBar(a); }
    public static void initStatusBar(Activity a) { setTransparentStatusBar(a); }
    public static void adjustStatusBar(Activity a) { setTransparentStatusBar(a); }
    public static void setStatusBarStyle(Activity a) { setTransparentStatusBar(a); }
    public static void refreshStatusBar(Activity a) { setTransparentStatusBar(a); }
    public static void applyStatusBar(Activity a, View pad) {
        setTransparentStatusBar(a);
        if (pad != null) fitStatusBar(a, pad);
    }

    /** A bar in the page's own colour: white with dark icons, or black with light icons at night. */
    public static void initColor(Activity a) { apply(a, false, !night(a)); }
    public static void initTextMode(Activity a) { apply(a, false, !night(a)); }

    public static void setLightStatusBar(Activity a) { apply(a, true, true); }
    public static void setDarkStatusBar(Activity a) { apply(a, true, false); }

    public static int getStatusBarHeight(Activity a) {
        int id = a.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? a.getResources().getDimensionPixelSize(id) : 0;
    }

    /** Makes a spacer view as tall as the status bar. */
    public static void applyStatusBarPadding(Activity a, View spacer) {
        if (a == null || spacer == null) return;
        ViewGroup.LayoutParams lp = spacer.getLayoutParams();
        if (lp != null) {
            lp.height = getStatusBarHeight(a);
            spacer.setLayoutParams(lp);
        }
    }

    /** Moves a view's content below the status bar. */
    public static void fitStatusBar(Activity a, View v) {
        if (a == null || v == null) return;
        v.setPadding(v.getPaddingLeft(), getStatusBarHeight(a), v.getPaddingRight(), v.getPaddingBottom());
    }
}
