/*
 * Holds one time span in milliseconds and serialises it to JSON as start under "s" and end under
 * "e"; a JSONException is swallowed.
 */
package app.stat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一段时间：startTime到endTime（毫秒，0为未开始）
 */
public class SessionInfo {
    public long startTime;
    public long endTime;

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("s", startTime);
            json.put("e", endTime);
        } catch (JSONException e) {
        }
        return json;
    }
}
