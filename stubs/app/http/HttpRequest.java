/*
 * Builds an okhttp Request from the URL, the subclass's method and body, headers with null values
 * sent empty, and the tag; id is passed on to callbacks.
 */
package app.http;

// Stand-in for the request base class of the HTTP helper library (okhttp-utils style) that
// app.net.ApiClient calls; a small layer over okhttp3.

import java.util.Map;

import okhttp3.Request;
import okhttp3.RequestBody;

public abstract class HttpRequest {
    protected final String url;
    protected final Object tag;
    protected final Map<String, String> params;
    protected final Map<String, String> headers;
    protected final int id;

    protected HttpRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers, int id) {
        this.url = url;
        this.tag = tag;
        this.params = params;
        this.headers = headers;
        this.id = id;
    }

    protected abstract String method();

    protected abstract RequestBody buildBody();

    public int getId() {
        return id;
    }

    public Request generateRequest() {
        Request.Builder builder = new Request.Builder().url(url).method(method(), buildBody());
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                builder.header(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
        }
        if (tag != null) {
            builder.tag(tag);
        }
        return builder.build();
    }
}
