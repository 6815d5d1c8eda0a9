/*
 * Receives cached reports as lists grouped by string key, plus cache update notifications.
 */
package app.cache.callback;

import app.report.BaseReport;

import java.util.ArrayList;
import java.util.HashMap;

public interface CacheListCallback extends BaseCallback, CacheUpdateCallback {
    void onListLoaded(HashMap<String, ArrayList<BaseReport>> reports);
}
