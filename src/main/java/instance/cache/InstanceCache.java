/*
 * Keeps one cache per directory name in a static map guarded by a lock, creating an
 * InstanceCacheImpl on first request so later calls with the same name share it. getDefault keys
 * on the package name and prefers the application context.
 */
package instance.cache;

import app.cache.impl.InstanceCacheImpl;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import app.cache.Cache;

/**
 * 缓存管理，按名称保存单例
 */

@Deprecated
public abstract class InstanceCache implements Cache {
	private static final Map<String, InstanceCache> instances = new HashMap<String, InstanceCache>();
	private static final Object lock = new Object();

	public static InstanceCache getDefault(Context c) {
		Context appcontext = c.getApplicationContext();
		c = appcontext == null ? c : appcontext;
		return getInstance(c, c.getPackageName());
	}

	public static InstanceCache getInstance(Context c, String cacheDirName) {
		InstanceCache instance;
		synchronized (lock) {
			instance = instances.get(cacheDirName);
			if (instance == null) {
				instance = new InstanceCacheImpl(c, cacheDirName);
				instances.put(cacheDirName, instance);
			}
		}
		return instance;
	}
}
