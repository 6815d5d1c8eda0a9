/*
 * Notifies a listener that the whole cache or one report changed.
 */
package app.cache.callback;

import app.report.BaseReport;

public interface CacheUpdateCallback {
    void onCacheUpdated();

    void onItemUpdated(BaseReport report);
}
