package app.report;

import org.json.JSONException;
import org.json.JSONObject;

import app.log.Logger3;

/**
 * Base of the reports kept in the report cache: the tag they are filed under and the time they were
 * made. Subclasses add their own fields to toJson.
 */
public class BaseReport {
    public long createTime = System.currentTimeMillis();

    /**
     * Returns null when serializing fails.
     */
    public JSONObject toJson() {
        try {
            JSONObject obj = new JSONObject();
            obj.put("tag", getTag());
            obj.put("createTime", createTime);
            return obj;
        } catch (JSONException e) {
            Logger3.logException(e);
            return null;
        }
    }

    public String getTag() {
        return getClass().getSimpleName();
    }
}
