package app.http;

// Stand-in for the string-body POST request of the HTTP helper library that app.net.ApiClient
// calls (the body is sent as given, with the given media type).

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class HttpBodyPostRequest extends HttpRequest {
    protected final String content;
    protected final MediaType mediaType;

    public HttpBodyPostRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers,
                               String content, MediaType mediaType, int id) {
        super(url, tag, params, headers, id);
        this.content = content;
        this.mediaType = mediaType;
    }

    @Override
    protected String method() {
        return "POST";
    }

    @Override
    protected RequestBody buildBody() {
        return RequestBody.create(content == null ? "" : content, mediaType);
    }
}
