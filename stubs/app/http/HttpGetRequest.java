package app.http;

// Stand-in for the GET request of the HTTP helper library that app.net.ApiClient calls.
// The caller has already put the params into the URL, so they are not appended again.

import java.util.Map;

import okhttp3.RequestBody;

public class HttpGetRequest extends HttpRequest {

    public HttpGetRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers, int id) {
        super(url, tag, params, headers, id);
    }

    @Override
    protected String method() {
        return "GET";
    }

    @Override
    protected RequestBody buildBody() {
        return null;
    }
}
