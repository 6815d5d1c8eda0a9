package com.rallefen.filemanager.fileselect;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Storage roots the file chooser offers. */
public final class FileSelectUtils {
    private FileSelectUtils() {
    }

    /** The device's built-in shared storage. */
    public static String getInternalStoragePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * The first removable card listed in SECONDARY_STORAGE; without one, the shared storage
     * itself.
     */
    public static String getSdCardPath() {
        List<String> cards = secondaryStorages();
        return cards.isEmpty() ? getInternalStoragePath() : cards.get(0);
    }

    /** Further removable cards after the first. */
    public static List<String> getExternalStoragePaths() {
        List<String> cards = secondaryStorages();
        return cards.size() <= 1 ? new ArrayList<String>() : new ArrayList<>(cards.subList(1, cards.size()));
    }

    /** Folder under which the file manager keeps its own files (crops, photos). */
    public static String getBaseDirectory() {
        return getInternalStoragePath();
    }

    private static List<String> secondaryStorages() {
        List<String> paths = new ArrayList<>();
        String env = System.getenv("SECONDARY_STORAGE");
        if (env != null) {
            for (String p : env.split(":")) {
                if (p.length() > 0 && new File(p).isDirectory()) {
                    paths.add(p);
                }
            }
        }
        return paths;
    }
}
