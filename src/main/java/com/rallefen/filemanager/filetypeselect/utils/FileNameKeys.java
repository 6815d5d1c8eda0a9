package com.rallefen.filemanager.filetypeselect.utils;

/** Splits a file name at its last dot: "a.b.txt" has extension "txt" and base name "a.b". */
public final class FileNameKeys {
    private FileNameKeys() {
    }

    public static String getExtension(String fileName) {
        int dot = fileName.lastIndexOf('.');
        return dot < 0 ? "" : fileName.substring(dot + 1);
    }

    public static String getNameWithoutExtension(String fileName) {
        int dot = fileName.lastIndexOf('.');
        return dot < 0 ? fileName : fileName.substring(0, dot);
    }
}
