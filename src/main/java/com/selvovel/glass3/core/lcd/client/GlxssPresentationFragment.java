/*
 * Lets a DialogFragment show its content on another display. setDisplay builds a GlxssPresentation
 * for that display with the fragment's theme, sets its window type by API level, and applies its
 * size and not-focusable flag. onCreateDialog then hands that presentation to the fragment
 * framework in place of an ordinary dialog, and onDestroy dismisses it. setDisplay therefore has
 * to be called before the fragment is shown.
 */
package com.selvovel.glass3.core.lcd.client;

import android.app.Dialog;
import android.app.Presentation;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

public abstract class GlxssPresentationFragment extends DialogFragment {

    private static final String TAG = GlxssPresentationFragment.class.getSimpleName();

    private Display display = null;
    private GlxssPresentation presentation = null;

    public void destoryPresentation(Presentation presentation){
        if (presentation != null) {
            try{
                presentation.dismiss();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }


    public Display getDisplay() {
        return display;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Without an earlier setDisplay, or after setDisplay with null, the fragment falls back to
        // an ordinary dialog.
        if (presentation == null) {
            return super.onCreateDialog(savedInstanceState);
        }

        return presentation;
    }

    @Override
    public void onDestroy() {
        if(presentation != null){
            // Dismiss failures are printed and swallowed.
            destoryPresentation(presentation);
        }
        super.onDestroy();
    }

    public void setDisplay(Context context, Display display, int width, int height) {
        if (display == null) {
            presentation = null;
        } else {
            presentation = new GlxssPresentation(context, display,getTheme());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                //NOTE: API level 31 and above
                presentation.getWindow().setType(WindowManager.LayoutParams.TYPE_PRIVATE_PRESENTATION);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                presentation.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            } else {
                presentation.getWindow().setType(WindowManager.LayoutParams.TYPE_PHONE);
            }

            WindowManager.LayoutParams layoutParams = presentation.getWindow().getAttributes();
            layoutParams.width = width;
            layoutParams.height = height;
            // Replaces every other window flag, as DisplayUtils.createPresentation does.
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            presentation.getWindow().setAttributes(layoutParams);

        }

        this.display = display;
    }

}
