package app.cache.callback;

/**
 * Common parent of the cache load callbacks.
 */
public interface BaseCallback {
}
