/*
 * Holds one push notification's id, title, content, time, target URL and user id. It is filled
 * from a JSON object and exposed through plain getters and setters. Being Serializable, it can be
 * passed wherever Java serialization is used.
 */
package app.push;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMessage implements Serializable {
    private String pushContent;
    private long pushId;
    private long pushTime;
    private String pushTitle;
    private String targetUrl;
    private long uid;

    public PushMessage(JSONObject jsonObject) {
        // Keys are read in order with strict getLong and getString. A missing or mistyped key
        // throws JSONException at that point: the trace is printed, and that field and every later
        // one keep their defaults of 0 or null. For example, a payload without push_time still
        // sets id, title and content, but leaves time at 0 and targetUrl and uid unset.
        try {
            pushId = jsonObject.getLong("push_id");
            pushTitle = jsonObject.getString("push_title");
            pushContent = jsonObject.getString("push_content");
            pushTime = jsonObject.getLong("push_time");
            targetUrl = jsonObject.getString("target_url");
            uid = jsonObject.getLong("uid");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getPushContent() {
        return this.pushContent;
    }

    public long getPushId() {
        return this.pushId;
    }

    public long getPushTime() {
        return this.pushTime;
    }

    public String getPushTitle() {
        return this.pushTitle;
    }

    public String getTargetUrl() {
        return this.targetUrl;
    }

    public long getUid() {
        return this.uid;
    }

    public void setPushContent(String pushContent) {
        this.pushContent = pushContent;
    }

    public void setPushId(long pushId) {
        this.pushId = pushId;
    }

    public void setPushTime(long pushTime) {
        this.pushTime = pushTime;
    }

    public void setPushTitle(String pushTitle) {
        this.pushTitle = pushTitle;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
