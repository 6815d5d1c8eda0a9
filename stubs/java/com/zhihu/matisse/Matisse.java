// Stand-in for the Matisse picture chooser (com.zhihu.matisse): picks pictures through the
// system's document picker and reads their paths back.
package com.zhihu.matisse;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import com.zhihu.matisse.engine.ImageEngine;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class Matisse {
    private final Activity activity;

    private Matisse(Activity activity) {
        this.activity = activity;
    }

    public static Matisse from(Activity activity) {
        return new Matisse(activity);
    }

    /**
     * Both arguments are ignored, unlike Matisse, which offers only the given types; any image
     * type is offered.
     */
    public SelectionCreator choose(Set<MimeType> types, boolean mediaTypeExclusive) {
        return new SelectionCreator(activity);
    }

    public static List<String> obtainPathResult(Intent data) {
        List<String> paths = new ArrayList<>();
        if (data == null) return paths;
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) paths.add(path(clip.getItemAt(i).getUri()));
        } else if (data.getData() != null) {
            paths.add(path(data.getData()));
        }
        return paths;
    }

    private static String path(Uri uri) {
        // Matisse gives file paths; a content URI is returned here as its string.
        return "file".equals(uri.getScheme()) ? uri.getPath() : uri.toString();
    }

    public static final class SelectionCreator {
        private final Activity activity;
        private int max = 1;

        SelectionCreator(Activity activity) {
            this.activity = activity;
        }

        public SelectionCreator countable(boolean b) {
            return this;
        }

        public SelectionCreator maxSelectable(int n) {
            max = n;
            return this;
        }

        public SelectionCreator gridExpectedSize(int size) {
            return this;
        }

        public SelectionCreator restrictOrientation(int o) {
            return this;
        }

        public SelectionCreator thumbnailScale(float f) {
            return this;
        }

        public SelectionCreator imageEngine(ImageEngine engine) {
            return this;
        }

        public void forResult(int requestCode) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            // Unlike Matisse's cap, any maximum above 1 lets the user pick any number.
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, max > 1);
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
