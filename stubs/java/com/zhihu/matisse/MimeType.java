// Stand-in for the Matisse picture chooser (com.zhihu.matisse): picture types to offer.
package com.zhihu.matisse;

import java.util.EnumSet;
import java.util.Set;

public enum MimeType {
    PNG("image/png"), GIF("image/gif"), JPEG("image/jpeg");

    MimeType(String type) {
    }

    public static Set<MimeType> of(MimeType first, MimeType... rest) {
        return EnumSet.of(first, rest);
    }
}
