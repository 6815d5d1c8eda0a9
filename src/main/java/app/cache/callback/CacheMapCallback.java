/*
 * Receives cached reports as per-key maps, plus cache update notifications.
 */
package app.cache.callback;

import app.report.BaseReport;

import java.util.HashMap;

public interface CacheMapCallback extends BaseCallback, CacheUpdateCallback {
    void onMapLoaded(HashMap<String, HashMap<String, BaseReport>> reports);
}
