package com.rallefen.filemanager.fileselect;

/**
 * One row of the file browser. info holds the absolute path, img the icon resource; kind 1 marks
 * the back entry and type 1 a ticked file.
 */
public class FileItem {
    public String title;
    public String info;
    public String sizeText;
    public String timeText;
    public int img;
    public int kind;
    public int type;
}
