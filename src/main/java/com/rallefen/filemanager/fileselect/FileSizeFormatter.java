package com.rallefen.filemanager.fileselect;

import android.content.Context;

import com.rallefen.filemanager.Resources;

import java.util.Locale;

/** Size text and icon of a file in the file browser. */
public final class FileSizeFormatter {
    private static final String[] PICTURE_TYPES = {"jpg", "jpeg", "png", "gif", "bmp", "webp"};

    private FileSizeFormatter() {
    }

    /** Bytes as B, KB, MB or GB with up to two decimals, e.g. 1536 gives "1.5KB". */
    public static String formatSize(long size) {
        String[] units = {"B", "KB", "MB", "GB"};
        double value = size;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        String text = String.format(Locale.US, "%.2f", value);
        // Trailing zeros go: 1.50 shows as 1.5, 2.00 as 2.
        text = text.replaceAll("\\.?0+$", "");
        return text + units[unit];
    }

    /** The picture icon for image files (by extension), the plain file icon for the rest. */
    public static int getFileIcon(Context context, String fileName) {
        int dot = fileName.lastIndexOf('.');
        String ext = dot < 0 ? "" : fileName.substring(dot + 1).toLowerCase(Locale.US);
        for (String type : PICTURE_TYPES) {
            if (type.equals(ext)) {
                return Resources.ResourceDrawable.sfm_file_icon_picture;
            }
        }
        return Resources.ResourceDrawable.sfm_file_icon_file;
    }
}
