// Stand-in for the Tencent IM SDK (com.tencent.imsdk): one part of a message.
package com.tencent.imsdk;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class TIMElem {
    public abstract TIMElemType getType();

    /** Copies a locally kept file to path; the in-process store keeps the sender's file. */
    static void copy(String from, String to, TIMCallBack cb) {
        if (from == null || !new File(from).exists()) {
            TIMManager.post(() -> cb.onError(6004, "file not found"));
            return;
        }
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] b = new byte[8192];
            int n;
            while ((n = in.read(b)) > 0) out.write(b, 0, n);
            TIMManager.post(cb::onSuccess);
        } catch (Exception e) {
            TIMManager.post(() -> cb.onError(6005, e.getMessage()));
        }
    }
}
