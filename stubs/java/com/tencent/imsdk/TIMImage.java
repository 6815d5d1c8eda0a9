// Stand-in for the Tencent IM SDK (com.tencent.imsdk): one size of a sent image.
package com.tencent.imsdk;

import java.io.File;

public class TIMImage {
    private final TIMImageType type;
    private final String path;
    private final String uuid;

    TIMImage(TIMImageType type, String path, String uuid) {
        this.type = type;
        this.path = path;
        this.uuid = uuid;
    }

    public TIMImageType getType() {
        return type;
    }

    public String getUuid() {
        return uuid;
    }

    /**
     * Thumb and large share the original's file here, so their sizes match.
     */
    public long getSize() {
        return path == null ? 0 : new File(path).length();
    }

    public void getImage(String toPath, TIMCallBack cb) {
        TIMElem.copy(path, toPath, cb);
    }
}
