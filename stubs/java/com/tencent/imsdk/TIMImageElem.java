// Stand-in for the Tencent IM SDK (com.tencent.imsdk): an image part (original, large, thumb).
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.UUID;

public class TIMImageElem extends TIMElem {
    private String path;
    private final String uuid = UUID.randomUUID().toString();

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * The level is ignored here. The real SDK uses it to choose how the sent image is compressed.
     */
    public void setLevel(int level) {
    }

    public ArrayList<TIMImage> getImageList() {
        ArrayList<TIMImage> list = new ArrayList<>();
        if (path == null) return list;
        for (TIMImageType t : TIMImageType.values()) list.add(new TIMImage(t, path, uuid + "_" + t.ordinal()));
        return list;
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.Image;
    }
}
