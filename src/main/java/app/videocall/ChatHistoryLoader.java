/*
 * Loads the C2C conversation of identify in pages of 20. Each page starts after the last message
 * of the one before and keeps only messages whose first element is an image. A flag drops calls
 * made while a request is running, so pages never overlap or repeat.
 */
package app.videocall;

import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages back through the image messages of a chat, newest first. remind is the number of
 * messages the page held; 0 means the history is used up.
 */
public class ChatHistoryLoader {
    private static final int PAGE = 20;

    public interface HistoryLoadCallback {
        void onHistoryLoaded(ArrayList<TIMMessage> msgList, int remind);

        void onError();
    }

    private final String identify;
    private final HistoryLoadCallback callback;
    /**
     * Anchor for the next page. It starts null and moves to the final message of each non-empty
     * page.
     */
    private TIMMessage last;
    private boolean loading;

    public ChatHistoryLoader(String identify, HistoryLoadCallback callback) {
        this.identify = identify;
        this.callback = callback;
    }

    public void loadMore() {
        // A call made while a page is loading is dropped, not queued.
        if (loading) return;
        loading = true;
        TIMManager.getInstance().getConversation(TIMConversationType.C2C, identify).getMessage(PAGE, last,
                new TIMValueCallBack<List<TIMMessage>>() {
                    @Override
                    public void onError(int code, String desc) {
                        loading = false;
                        callback.onError();
                    }

                    @Override
                    public void onSuccess(List<TIMMessage> page) {
                        loading = false;
                        ArrayList<TIMMessage> images = new ArrayList<>();
                        for (TIMMessage m : page) {
                            // Only the first element is tested, so an image in a later element is
                            // skipped.
                            if (m.getElement(0) instanceof TIMImageElem) images.add(m);
                        }
                        // An empty page leaves the anchor unchanged.
                        if (!page.isEmpty()) last = page.get(page.size() - 1);
                        // remind counts every message of the page, not only images. A page of 20
                        // with 3 images gives 3 messages and remind 20, so an image-free page does
                        // not end the history.
                        callback.onHistoryLoaded(images, page.size());
                    }
                });
    }
}
