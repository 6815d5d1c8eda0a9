// Stand-in for the glasses SDK core: a presentation shown on the glasses' display.
package com.selvovel.glass3.core.lcd.client;

import android.app.Presentation;
import android.content.Context;
import android.view.Display;

public class GlxssPresentation extends Presentation {
    public GlxssPresentation(Context context, Display display) {
        super(context, display);
    }

    public GlxssPresentation(Context context, Display display, int theme) {
        super(context, display, theme);
    }
}
