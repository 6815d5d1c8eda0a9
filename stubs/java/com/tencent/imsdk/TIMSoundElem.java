// Stand-in for the Tencent IM SDK (com.tencent.imsdk): a recorded voice part.
package com.tencent.imsdk;

import java.util.UUID;

public class TIMSoundElem extends TIMElem {
    private String path;
    private long duration;
    private final String uuid = UUID.randomUUID().toString();

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getUuid() {
        return uuid;
    }

    public void getSoundToFile(String toPath, TIMCallBack cb) {
        // Copies the sender's local recording; the SDK downloads it from the server.
        copy(path, toPath, cb);
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.Sound;
    }
}
