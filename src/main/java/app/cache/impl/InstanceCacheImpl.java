package app.cache.impl;

import android.content.Context;

import java.io.File;

import instance.cache.InstanceCache;

/**
 * The InstanceCache that getInstance builds: one per cache directory name, under the app's cache folder.
 */
public class InstanceCacheImpl extends InstanceCache {
    private final File dir;

    public InstanceCacheImpl(Context c, String cacheDirName) {
        dir = new File(c.getCacheDir(), cacheDirName);
    }
}
