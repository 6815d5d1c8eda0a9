package com.rallefen.filemanager.filetypeselect.model;

/** A file found by type: name, path, size in bytes and last-modified time. */
public class FileItem {
    public String fileName;
    public String filePath;
    public long fileSize;
    public long modifiedDate;
    public boolean isDirectory;
}
