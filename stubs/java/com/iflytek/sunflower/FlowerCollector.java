// Stand-in for the iFlytek usage statistics (com.iflytek.sunflower), which no public registry serves:
// events are sent nowhere.
package com.iflytek.sunflower;

import android.content.Context;

public class FlowerCollector {

    public static void onEvent(Context context, String eventId) {
    }
}
