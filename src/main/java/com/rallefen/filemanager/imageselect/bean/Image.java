package com.rallefen.filemanager.imageselect.bean;

import java.io.Serializable;

/** A picture on the device: its path, display name and date added (seconds). */
public class Image implements Serializable {
    public String path;
    public String name;
    public long time;

    public Image(String path, String name, long time) {
        this.path = path;
        this.name = name;
        this.time = time;
    }

    /** Two images are the same picture when their paths match. */
    @Override
    public boolean equals(Object o) {
        return o instanceof Image && path != null && path.equalsIgnoreCase(((Image) o).path);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.toLowerCase(java.util.Locale.US).hashCode();
    }
}
