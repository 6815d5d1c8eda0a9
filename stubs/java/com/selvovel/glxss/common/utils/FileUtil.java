// Stand-in for the glasses SDK's common module: file reading, writing and asset copying.
package com.selvovel.glxss.common.utils;

import android.content.res.AssetManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {
    public static byte[] readFileToByte(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            return readAll(in);
        }
    }

    public static void writeFile(byte[] data, String path) throws IOException {
        File f = new File(path);
        if (f.getParentFile() != null) f.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(f)) {
            out.write(data);
        }
    }

    /** Copies an asset to destPath; true when the copy is complete. */
    public static boolean copyFileFromAssets(AssetManager assets, String name, String destPath) throws IOException {
        try (InputStream in = assets.open(name)) {
            writeFile(readAll(in), destPath);
            return true;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
