// Stand-in for the Tencent IM SDK (com.tencent.imsdk): a file part.
package com.tencent.imsdk;

import java.io.File;
import java.util.UUID;

public class TIMFileElem extends TIMElem {
    private String path;
    private String fileName;
    private final String uuid = UUID.randomUUID().toString();

    public void setPath(String path) {
        this.path = path;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getUuid() {
        return uuid;
    }

    public long getFileSize() {
        return path == null ? 0 : new File(path).length();
    }

    public void getToFile(String toPath, TIMCallBack cb) {
        // Copies the sender's local file; the SDK downloads it from the server instead.
        copy(path, toPath, cb);
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.File;
    }
}
