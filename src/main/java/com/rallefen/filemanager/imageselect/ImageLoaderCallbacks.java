/*
 * Queries the media store for pictures through the loader framework and turns the finished cursor
 * into a flat picture list plus per-folder groups. onCreateLoader picks the query by loader id;
 * onLoadFinished walks the rows, drops those whose file is gone, and passes each kept picture to
 * addToFolder. Both lists are built fresh for each finished load and handed to the listener
 * together; nothing is kept between loads.
 */
package com.rallefen.filemanager.imageselect;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.rallefen.filemanager.imageselect.bean.Image;
import com.rallefen.filemanager.imageselect.bean.ImageFolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads the device's pictures from the media store, newest first. Loader id 0 loads all of them,
 * id 1 those under the folder given as "path" in the arguments. Files that no longer exist are
 * skipped; the listener gets the pictures and the folders they sit in.
 */
public class ImageLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * The column order is fixed here and read by index in onLoadFinished: 0 path, 1 display name,
     * 2 date added.
     */
    private static final String[] PROJECTION = {
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.DATE_ADDED};

    public interface ImageLoadListener {
        void onImagesLoaded(List<Image> results, ArrayList<ImageFolder> folders);
    }

    private final Context context;
    private final ImageLoadListener listener;

    public ImageLoaderCallbacks(Context context, ImageLoadListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        String order = MediaStore.Images.Media.DATE_ADDED + " DESC";
        if (id == 1 && args != null && args.getString("path") != null) {
            // The path plus % makes a prefix match, so pictures in folders nested below the given
            // one come back too.
            return new CursorLoader(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION,
                    MediaStore.Images.Media.DATA + " like ?", new String[]{args.getString("path") + "%"}, order);
        }
        // Any id other than 1, or id 1 without a path, falls through to this query for all
        // pictures.
        return new CursorLoader(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION, null, null, order);
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
        List<Image> images = new ArrayList<>();
        ArrayList<ImageFolder> folders = new ArrayList<>();
        if (data != null && data.moveToFirst()) {
            do {
                String path = data.getString(0);
                // A continue inside a do-while still evaluates moveToNext, so a missing file only
                // skips its own row.
                if (path == null || !new File(path).exists()) continue;
                Image image = new Image(path, data.getString(1), data.getLong(2));
                images.add(image);
                addToFolder(folders, image);
            } while (data.moveToNext());
        }
        // Called even when the cursor is null or empty, then with two empty lists.
        listener.onImagesLoaded(images, folders);
    }

    /** Groups a picture under its parent folder, making the folder on its first picture. */
    static void addToFolder(List<ImageFolder> folders, Image image) {
        File parent = new File(image.path).getParentFile();
        if (parent == null) return;
        for (ImageFolder folder : folders) {
            if (folder.path.equals(parent.getAbsolutePath())) {
                folder.images.add(image);
                return;
            }
        }
        ImageFolder folder = new ImageFolder();
        folder.name = parent.getName();
        folder.path = parent.getAbsolutePath();
        // Rows arrive newest first, so the cover is the folder's newest picture and folders are
        // listed in order of their newest picture.
        folder.cover = image;
        folder.images.add(image);
        folders.add(folder);
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
    }
}
