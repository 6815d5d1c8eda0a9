package app.videocall;

import com.tencent.qcloud.presentation.event.RefreshEvent;

/**
 * After the IM login: the conversation list reloads what the signed-in account holds.
 */
public class ImDataLoader {

    public static void load() {
        RefreshEvent.getInstance().onRefresh();
    }
}
