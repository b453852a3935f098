/*
 * Sends authenticated HTTP requests to the backend and turns its JSON reply into StringIntListener
 * callbacks. Each request method reads the stored user id and token from shared preferences, adds
 * them with the user-agent as headers, builds a GET, form POST, form PUT or JSON-body POST
 * request, and passes it to HttpRequestCall. The reply is parsed as an object with an int "code"
 * and a string "data": code 201 goes to onValueRemoved, code 101 to onValueUpdated, and network or
 * parse errors to onValueUpdated with the exception message. Any other code makes no callback.
 */
package app.net;

import android.content.Context;
import android.net.Uri;

import app.download.PrefsHelper;
import app.http.HttpBodyPostRequest;
import app.http.HttpFormPostRequest;
import app.http.HttpFormPutRequest;
import app.http.HttpGetRequest;
import app.http.HttpRequestCall;
import app.http.callback.HttpResponseCallback;
import app.upload.FileInput;

import listener.StringIntListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * HTTP 请求客户端
 */
public class ApiClient {
    /**
     * Created lazily and shared; volatile, so the double-checked locking in getInstance hands
     * other threads a fully built object.
     */
    public static volatile ApiClient instance;

    /**
     * 获取 ApiClient 单例
     *
     * @return ApiClient 实例
     */
    public static ApiClient getInstance() {
        // The first check skips the lock once the instance exists; the second check inside the
        // lock stops two threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null) {
                    instance = new ApiClient();
                }
            }
        }
        return instance;
    }

    /**
     * get请求
     *
     * @param context Context
     * @param url     String
     * @param params  Map<String, String>
     * @param listenerF 网络回调监听器
     */
    public void getRequest(Context context, String url, Map<String, String> params, final StringIntListener listenerF) {
        // The user id falls back to "-1" when none is stored. Both values are read on the calling
        // thread when the method is called, so a token saved afterwards does not reach this
        // request.
        String apiUid = context.getSharedPreferences("snore_shared_xml", Context.MODE_PRIVATE).getString("SC_APIUID", "-1");
        String apiToken = PrefsHelper.getString2(context, "SC_APITOKEN");
        try {
            // LinkedHashMap keeps the headers in the order apiuid, apitoken, user-agent.
            Map<String, String> headers = new LinkedHashMap<>();
            headers.put("apiuid", apiUid);
            headers.put("apitoken", apiToken);
            headers.put("user-agent", ApiUrls.userAgent);

            // Query parameters are added only for a non-null URL and a non-empty map. A null
            // params map throws NullPointerException here; the outer catch only prints it, so the
            // listener gets no callback.
            if (url != null && !params.isEmpty()) {
                // Uri.Builder percent-encodes each pair and appends them in the map's iteration
                // order; for example {page=1, size=10} turns a URL ending in /list into
                // /list?page=1&size=10.
                Uri.Builder builder = Uri.parse(url).buildUpon();
                for (String key : params.keySet()) {
                    builder.appendQueryParameter(key, params.get(key));
                }
                url = builder.build().toString();
            }

            HttpGetRequest request = new HttpGetRequest(url, null, params, headers, 0);
            // The int i that HttpRequestCall passes to these callbacks is forwarded unchanged to
            // the listener in every branch.
            new HttpRequestCall(request).execute(new HttpResponseCallback() {
                @Override
                public void onError(Call call, Exception e, int i) {
                    e.getMessage();
                    // Network failures reach the listener through onValueUpdated. Joining with ""
                    // turns a null exception message into the text "null" instead of passing null.
                    if (listenerF != null)
                        listenerF.onValueUpdated("" + e.getMessage(), i);
                }

                @Override
                public void onResponse(Object o, int i) {
                    // The cast expects the body as a String; any other object would throw
                    // ClassCastException, which the JSONException handler does not catch.
                    String response = (String) o;
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // getInt and getString throw JSONException when a field is missing. For
                        // example, a body of {"code":201} with no "data" ends in onValueUpdated
                        // with the parse message, not in onValueRemoved.
                        int code = jsonObject.getInt("code");
                        String data = jsonObject.getString("data");
                        // Code 201 hands the "data" text to onValueRemoved, where the listeners in
                        // this program parse it as the payload. Code 101 hands it to
                        // onValueUpdated, and every other code is dropped without any callback.
                        if (code == 201) {
                            if (listenerF != null)
                                listenerF.onValueRemoved(data, i);
                        } else if (code == 101) {
                            if (listenerF != null) {
                                // The fixed login-expired message is held back, so listeners get
                                // no callback for it; any other 101 message is passed on.
                                if (!"用户登录信息已过期, 为保证正常使用, 请重新登录!".equals(data))
                                    listenerF.onValueUpdated(data, i);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Malformed JSON, a body that is not an object, or a missing field all end
                        // in onValueUpdated, the same callback that network errors use.
                        if (listenerF != null)
                            listenerF.onValueUpdated("" + e.getMessage(), i);
                    }
                }
            });
        } catch (NullPointerException ex) {
            // Only a NullPointerException raised while the request is built is caught, and it is
            // only printed, so the listener hears nothing.
            ex.printStackTrace();
        }
    }

    /**
     * Sends params as a form POST with the same headers and reply handling as getRequest. The URL
     * is used exactly as given, with no query string added.
     */
    public void getPagedRequest(Context context, String url, Map<String, String> params, final StringIntListener listenerF) {
        String apiUid = context.getSharedPreferences("snore_shared_xml", Context.MODE_PRIVATE).getString("SC_APIUID", "-1");
        String apiToken = PrefsHelper.getString2(context, "SC_APITOKEN");
        try {
            // An empty file list means the form carries only the params fields.
            ArrayList<FileInput> fileList = new ArrayList<>();
            Map<String, String> headers = new LinkedHashMap<>();
            headers.put("apiuid", apiUid);
            headers.put("apitoken", apiToken);
            headers.put("user-agent", ApiUrls.userAgent);

            HttpFormPostRequest request = new HttpFormPostRequest(url, null, params, headers, fileList, 0);
            new HttpRequestCall(request).execute(new HttpResponseCallback() {
                @Override
                public void onError(Call call, Exception e, int i) {
                    e.getMessage();
                    if (listenerF != null)
                        listenerF.onValueUpdated("" + e.getMessage(), i);
                }

                @Override
                public void onResponse(Object o, int i) {
                    String response = (String) o;
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int code = jsonObject.getInt("code");
                        String data = jsonObject.getString("data");
                        if (code == 201) {
                            if (listenerF != null)
                                listenerF.onValueRemoved(data, i);
                        } else if (code == 101) {
                            if (listenerF != null) {
                                if (!"用户登录信息已过期, 为保证正常使用, 请重新登录!".equals(data))
                                    listenerF.onValueUpdated(data, i);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (listenerF != null)
                            listenerF.onValueUpdated("" + e.getMessage(), i);
                    }
                }
            });
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * post表单请求（getPagedRequest 的另一调用名）
     */
    public void request(Context context, String url, Map<String, String> params, final StringIntListener listenerF) {
        // Plain delegation: request and getPagedRequest send identical form POSTs and report
        // through the same callbacks.
        getPagedRequest(context, url, params, listenerF);
    }

    /**
     * put表单请求
     *
     * @param context Context
     * @param url     String
     * @param params  Map<String, String>
     * @param listenerF 网络回调监听器
     */
    public void putRequest(Context context, String url, Map<String, String> params, final StringIntListener listenerF) {
        String apiUid = context.getSharedPreferences("snore_shared_xml", Context.MODE_PRIVATE).getString("SC_APIUID", "-1");
        String apiToken = PrefsHelper.getString2(context, "SC_APITOKEN");
        try {
            Map<String, String> headers = new LinkedHashMap<>();
            headers.put("apiuid", apiUid);
            headers.put("apitoken", apiToken);
            headers.put("user-agent", ApiUrls.userAgent);

            // Same headers and reply mapping as the form POST, but sent with the PUT method;
            // params go to the request body builder and are not added to the URL.
            HttpFormPutRequest request = new HttpFormPutRequest(url, null, params, headers, 0);
            new HttpRequestCall(request).execute(new HttpResponseCallback() {
                @Override
                public void onError(Call call, Exception e, int i) {
                    if (listenerF != null)
                        listenerF.onValueUpdated("" + e.getMessage(), i);
                }

                @Override
                public void onResponse(Object o, int i) {
                    String response = (String) o;
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int code = jsonObject.getInt("code");
                        String data = jsonObject.getString("data");
                        if (code == 201) {
                            if (listenerF != null)
                                listenerF.onValueRemoved(data, i);
                        } else if (code == 101) {
                            if (listenerF != null) {
                                if (!"用户登录信息已过期, 为保证正常使用, 请重新登录!".equals(data))
                                    listenerF.onValueUpdated(data, i);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (listenerF != null)
                            listenerF.onValueUpdated("" + e.getMessage(), i);
                    }
                }
            });
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * post提交json
     *
     * @param context Context
     * @param url     String
     * @param params  Map<String, String>
     * @param listenerF 网络回调监听器
     */
    public void postJsonRequest(Context context, String url, Map<String, String> params, final StringIntListener listenerF) {
        String apiUid = context.getSharedPreferences("snore_shared_xml", Context.MODE_PRIVATE).getString("SC_APIUID", "-1");
        String apiToken = PrefsHelper.getString2(context, "SC_APITOKEN");
        try {
            MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
            Map<String, String> headers = new LinkedHashMap<>();
            headers.put("apiuid", apiUid);
            headers.put("apitoken", apiToken);
            headers.put("user-agent", ApiUrls.userAgent);

            // Each value is stored as a JSON string, so {age=30} becomes {"age":"30"}, not a
            // number. On Android, putting a null value removes that key. A JSONException is
            // printed and stops the loop, but the request is still sent with the entries already
            // added. A null params map throws NullPointerException, which the outer catch handles,
            // and nothing is sent.
            JSONObject jsonObject = new JSONObject();
            try {
                for (String name : params.keySet()) {
                    jsonObject.put(name, params.get(name));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String content = jsonObject.toString();

            // The params argument is null here because the data travels only in the JSON body
            // string.
            HttpBodyPostRequest request = new HttpBodyPostRequest(url, null, null, headers, content, mediaType, 0);
            new HttpRequestCall(request).execute(new HttpResponseCallback() {
                @Override
                public void onError(Call call, Exception e, int i) {
                    e.getMessage();
                    if (listenerF != null)
                        listenerF.onValueUpdated("" + e.getMessage(), i);
                }

                @Override
                public void onResponse(Object o, int i) {
                    String response = (String) o;
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int code = jsonObject.getInt("code");
                        String data = jsonObject.getString("data");
                        if (code == 201) {
                            if (listenerF != null)
                                listenerF.onValueRemoved(data, i);
                        } else if (code == 101) {
                            if (listenerF != null) {
                                if (!"用户登录信息已过期, 为保证正常使用, 请重新登录!".equals(data))
                                    listenerF.onValueUpdated(data, i);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (listenerF != null)
                            listenerF.onValueUpdated("" + e.getMessage(), i);
                    }
                }
            });
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }
    }
}
