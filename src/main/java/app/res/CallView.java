/*
 * Contract for a call screen that receives its AiControl through the inherited onResult callback
 * and can then start or stop AI features. The other methods let callers drive layout mode, the
 * video list, face overlays, subtitles, content-sharing state, notices, errors and volume. The
 * screen also reports its window size and host Activity.
 */
package app.res;

import android.app.Activity;

import com.valvirex.sdk.model.AIParam;
import com.valvirex.sdk.otf.NemoSDKListener;
import com.valvirex.sdk.otf.VideoInfo;
import com.jalrovik.sdk.sample.face.FaceView;

import java.util.List;

/**
 *  类描述: 通话界面
 */

public interface CallView extends ValueCallback<AiControl> {

    void setLayoutMode(int layoutMode);

    void showAiResult(AIParam aiParam, boolean show);
    void showSubtitle(String subtitle, boolean show);

    void showVideoList(List<VideoInfo> videoData, boolean hasSelf);

    void clearVideo();

    int[] getWindowSize();

    void showFaces(List<FaceView> faceInfo);

    void hideFaces();

    void showDualMessage(String msg);

    void updateShareState(boolean isActiveShow, String title, boolean showDialog);

    void onDualStateChanged(NemoSDKListener.NemoDualState state);

    void showNotice(String msg);

    void showError(int code, String error);

    void showSystemEvent(int code, String callID, String msg);

    void setDualState(NemoSDKListener.NemoDualState state);

    void setVolume(int volume);

    Activity getHostActivity();
}
