/*
 * Callback reporting a playback server request's success flag, message and resulting server bean.
 */
package com.symetia.ecg.axd.lib.playback.others;

import com.symetia.ecg.axd.lib.playback.bean.PlaybackServerBean;

/**
 * 回放服务器响应结果回调
 */

public interface PlaybackServerResponseResult {
    void result(boolean success, String message, PlaybackServerBean playbackServerBean);
}
