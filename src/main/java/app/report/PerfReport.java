/*
 * Turns a performance record into JSON by adding a code and two counters to the parent report's
 * object, returning null when the parent returns null or a put throws.
 */
package app.report;

import org.json.JSONException;
import org.json.JSONObject;

import app.log.Logger3;

public class PerfReport extends BaseReport {
    public int code;
    /**
     * Both counters start at -1, and that value is written unless a caller assigns another.
     */
    public long perfCounts = -1L;
    public long perfLatencies = -1L;

    public static PerfReport create() {
        return new PerfReport();
    }

    @Override
    public JSONObject toJson() {
        try {
            JSONObject obj = super.toJson();
            if (obj == null) {
                return null;
            }
            obj.put("code", code);
            obj.put("perfCounts", perfCounts);
            obj.put("perfLatencies", perfLatencies);

            return obj;
        } catch (JSONException e) {
            Logger3.logException(e);
            return null;
        }
    }

    @Override
    public String getTag() {
        return super.getTag();
    }
}
