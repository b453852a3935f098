/*
 * Enqueues the built request on LocalServer's shared client and posts each outcome to the main
 * looper: a 2xx body goes to onResponse, other codes and I/O failures to onError, each with the
 * request's id.
 */
package app.http;

// Stand-in for the call object of the HTTP helper library that app.net.ApiClient calls: runs the
// request on okhttp's threads and hands the result to the callback on the main thread.

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import app.http.callback.HttpResponseCallback;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class HttpRequestCall {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final HttpRequest request;

    public HttpRequestCall(HttpRequest request) {
        this.request = request;
    }

    public void execute(final HttpResponseCallback callback) {
        final int id = request.getId();
        LocalServer.client().newCall(request.generateRequest()).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(call, e, id);
                    }
                });
            }

            @Override
            public void onResponse(final Call call, Response response) {
                try {
                    final int code = response.code();
                    final String body = response.body() == null ? "" : response.body().string();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (code >= 200 && code < 300) {
                                callback.onResponse(body, id);
                            } else {
                                callback.onError(call, new IOException("request failed, response's code is : " + code), id);
                            }
                        }
                    });
                } catch (IOException e) {
                    onFailure(call, e);
                } finally {
                    response.close();
                }
            }
        });
    }
}
