/*
 * Fetches snore waveform data for one night, by date string or by report end timestamp, and hands
 * three strings from the JSON reply to SleepDataCallback.onSuccess. Both methods parse
 * onValueRemoved replies the same way. They differ on onValueUpdated: the date lookup still calls
 * onSuccess with blank strings, while the end-time lookup passes the raw string to onFail.
 */
package app.net2;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.net.ApiClient;
import app.net.ApiUrls;
import listener.StringIntListener;

public class SleepDataApi {
    public interface SleepDataCallback {
        void onSuccess(String url,String txtUrl,String snoreAudioLocalPath);

        void onFail(String info);
    }

    static public void loadSleepDataByDate(Context context, String date, SleepDataCallback callback) {
        HashMap<String,String>  params=new HashMap<>();
        params.put("date",date);
        ApiClient.getInstance().getRequest(context, ApiUrls.snoreWaveByDateUrl, params, new StringIntListener() {
            @Override
            public void onValueUpdated(String s, int i) {
                if (callback != null) {
                    // Even here onSuccess is called, with blank strings, so onFail is never used
                    // by this method.
                    callback.onSuccess(" ", " ", "");
                }
            }

            @Override
            public void onValueRemoved(String s, int i) {
                try {

                    // url, txtUrl and snoreAudioLocalPath must all be present; a missing key
                    // throws JSONException, which is printed, and the callback hears nothing.
                    JSONObject jsonObject = new JSONObject(s);

                    String url = jsonObject.getString("url");
                    String txtUrl = jsonObject.getString("txtUrl");
                    String snoreAudioLocalPath = jsonObject.getString("snoreAudioLocalPath");
                    if (callback != null) {
                        callback.onSuccess(url, txtUrl, snoreAudioLocalPath);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    static public void loadReportByEndTime(Context context, long endTime, SleepDataCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        // The end time is sent as its decimal string, in whatever unit the caller passes.
        params.put("reportEndTimeStamp", String.valueOf(endTime));
        ApiClient.getInstance().getRequest(context, ApiUrls.snoreWaveByReportEndUrl, params,
                new StringIntListener() {
                    @Override
                    public void onValueUpdated(String s, int i) {
                        if (callback != null) {
                            // The raw reply text is passed on as the failure info.
                            callback.onFail(s);
                        }
                    }

                    @Override
                    public void onValueRemoved(String s, int i) {
                        try {
                            // As with the date lookup, a parse failure is only printed: neither
                            // onSuccess nor onFail is called.
                            JSONObject jsonObject = new JSONObject(s);

                            String url = jsonObject.getString("url");
                            String txtUrl = jsonObject.getString("txtUrl");
                            String snoreAudioLocalPath = jsonObject.getString("snoreAudioLocalPath");
                            if (callback != null) {
                                callback.onSuccess(url, txtUrl, snoreAudioLocalPath);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
