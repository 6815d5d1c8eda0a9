/*
 * Builds and tears down Android Presentation windows that put a given view on a display found by
 * its id. getVirtualDisplay looks the display up through DisplayManager. createPresentation moves
 * the view into a new presentation, picks a window type by API level and sizes the window.
 * destroyPresentation dismisses it and swallows any failure, so GlassDisplay can call it from its
 * error and stop callbacks.
 */
package com.selvovel.glass3.core.lcd.client;

import android.app.Presentation;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.selvovel.glxss.common.utils.LogUtil;

/**
 * Util to show screen capture everywhere.
 *
 */
public class DisplayUtils {

    private final static String TAG = DisplayUtils.class.getSimpleName();

    public static Presentation createPresentation(Context context, View view, Display s, int width, int height, Drawable drawable) {
        // Delegates with overlay set to true, so this overload always changes the window type
        // according to the API level.
        return createPresentation(context, view, s, width, height,true, drawable);
    }

    public static void destroyPresentation(Presentation presentation) {
        if (presentation != null) {
            LogUtil.d(TAG, "Dismissing presentation because the current route no longer has a presentation display.");
            // Exceptions from dismiss are printed and swallowed, so teardown paths such as onError
            // or onStopped can call this without guarding; a null presentation is simply ignored.
            try{
                presentation.dismiss();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     *  get virtual display object.
     * @param context application context
     * @param dispId virtual display id
     * @return virtual display object, or null if the display service is not available
     */
    public static Display getVirtualDisplay(Context context, int dispId) {
        Display disp = null;
        // The lookup goes through the application context. DisplayManager.getDisplay returns null
        // for an id with no matching display, so callers must still check the result.
        DisplayManager dm = (DisplayManager) context.getApplicationContext().getSystemService(Context.DISPLAY_SERVICE);
        if (dm != null) {
            disp = dm.getDisplay(dispId);
        }
        return disp;
    }

    public static Presentation createPresentation(Context context, View view, Display s, int width, int height, boolean overlay, Drawable drawable) {
        Presentation presentation = null;
        if (s != null) {
            try {
                presentation = new GlxssPresentation(context.getApplicationContext(), s);

                // A view can have only one parent, so it is removed from its current one before it
                // becomes the presentation's content.
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }

                // Without a drawable, the view's own background is replaced by an opaque fixed
                // colour. With one, the view keeps its background and the drawable is set on the
                // window behind it.
                if(null == drawable){
                    view.setBackgroundColor(Color.rgb(1,1,1));
                }

                presentation.setContentView(view);
                if (overlay) {
                    Window window = presentation.getWindow();
                    if (window != null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            //NOTE: API level 31 and above
                            window.setType(WindowManager.LayoutParams.TYPE_PRIVATE_PRESENTATION);
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
                        } else {
                            window.setType(WindowManager.LayoutParams.TYPE_PHONE);
                        }
                    }
                }
                WindowManager.LayoutParams layoutParams = presentation.getWindow().getAttributes();
                layoutParams.width = width;
                layoutParams.height = height;
                // Plain assignment replaces every other window flag and leaves only
                // FLAG_NOT_FOCUSABLE, so the presentation does not take input focus.
                layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                if(null != drawable){
                    presentation.getWindow().setBackgroundDrawable(drawable);
                }
                presentation.getWindow().setAttributes(layoutParams);
            } catch (WindowManager.InvalidDisplayException ex) {
                // Couldn't create presentation for some reason.
                LogUtil.e(TAG, "Couldn't show presentation!  Display was removed in " +
                        "the meantime.", ex);
            }
        }
        // Null when no display was given.
        return presentation;
    }
}
