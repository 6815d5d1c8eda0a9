package com.rallefen.filemanager.filetypeselect;

/** Told when a file is ticked (isAdd true) or unticked in a file list. */
public interface FileSelectListener {
    void onFileSelected(String filePath, boolean isAdd);
}
