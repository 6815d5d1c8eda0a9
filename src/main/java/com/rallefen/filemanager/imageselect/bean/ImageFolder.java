package com.rallefen.filemanager.imageselect.bean;

import java.util.ArrayList;
import java.util.List;

/** A folder holding pictures, with its first picture as cover. */
public class ImageFolder {
    public String name;
    public String path;
    public Image cover;
    public List<Image> images = new ArrayList<>();
}
