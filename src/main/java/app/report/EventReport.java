/*
 * Turns an event record into JSON by adding four event keys to the parent report's object; a null
 * result means either the parent returned null or a put threw.
 */
package app.report;

import org.json.JSONException;
import org.json.JSONObject;

import app.log.Logger3;

public class EventReport extends BaseReport {
    public int type;
    public long time;
    public String id;
    public String content;

    @Override
    public JSONObject toJson() {
        try {
            JSONObject obj = super.toJson();
            if (obj == null) {
                return null;
            }
            // Under org.json, putting a null value removes the key, so a null id or content is
            // left out of the object.
            obj.put("eventId", id);
            obj.put("eventType", type);
            obj.put("eventTime", time);
            obj.put("eventContent", content);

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
