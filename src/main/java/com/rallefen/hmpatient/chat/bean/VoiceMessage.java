/*
 * Wraps a TIMMessage that carries a sound element, built from a received message or from a
 * recording's duration and path. The bubble shows the duration and plays the sound on click.
 * Playback prefers the local file; otherwise it downloads into the chat cache under the element's
 * uuid and plays once the download succeeds.
 */
package com.rallefen.hmpatient.chat.bean;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.chat.util.FileUtil;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMSoundElem;

import app.chat.ChatMessageAdapter;
import app.videocall.AudioPlayerManager;

import java.io.File;

/**
 * 语音消息: duration in seconds and the recorded file.
 */
public class VoiceMessage extends Message {

    public VoiceMessage(TIMMessage message) {
        this.message = message;
    }

    public VoiceMessage(long duration, String filePath) {
        message = new TIMMessage();
        TIMSoundElem elem = new TIMSoundElem();
        elem.setPath(filePath);
        elem.setDuration(duration);
        message.addElement(elem);
    }

    @Override
    public void showMessage(ChatMessageAdapter.ViewHolder holder, Context context) {
        clearView(holder);
        if (checkRevoke(holder)) return;
        // Reads element 0 as the sound element, so the message must carry its TIMSoundElem first.
        final TIMSoundElem elem = (TIMSoundElem) message.getElement(0);
        TextView tv = new TextView(context);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setTextColor(context.getResources().getColor(isSelf() ? R.color.t11 : R.color.t10));
        // A duration of 12 shows as 12" with the double quote as the seconds mark.
        tv.setText(elem.getDuration() + "\"");
        getBubbleView(holder).addView(tv);
        // The listener captures this message's elem, so each bubble plays its own sound.
        getBubbleView(holder).setOnClickListener(v -> playSound(elem));
        showStatus(holder);
    }

    private void playSound(TIMSoundElem elem) {
        String path = elem.getPath();
        // A null path, or a path whose file no longer exists, falls through to the download.
        if (path != null && new File(path).exists()) {
            AudioPlayerManager.getInstance().play(path);
            return;
        }
        // FileUtil creates the im directory under the app cache if needed and names the file by
        // the element's uuid.
        final String file = FileUtil.getCacheFilePath(elem.getUuid());
        elem.getSoundToFile(file, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess() {
                // Playback starts only after onSuccess, once the file has been written to that
                // cache path.
                AudioPlayerManager.getInstance().play(file);
            }
        });
    }

    @Override
    public String getSummary() {
        String summary = getRevokeSummary();
        // With no revoke summary, a fixed string resource stands in for the voice content.
        return summary != null ? summary : HmApplication.getAppContext().getString(R.string.summary_voice);
    }

    @Override
    public void save() {
    }
}
