// Stand-in for the PictureSelector library (com.luck.picture.lib): which kinds of media to pick.
package com.luck.picture.lib.config;

public final class PictureMimeType {
    public static int ofAll() {
        return 0;
    }

    public static int ofImage() {
        return 1;
    }

    /** The MIME filter the system picker gets for a kind. */
    public static String filter(int kind) {
        switch (kind) {
            case 1: return "image/*";
            case 2: return "video/*";
            case 3: return "audio/*";
            default: return "*/*";
        }
    }
}
