package app.http;

// Stand-in for the form POST request of the HTTP helper library that app.net.ApiClient calls
// (application/x-www-form-urlencoded; the file list the callers pass is always empty).

import java.util.List;
import java.util.Map;

import app.upload.FileInput;
import okhttp3.FormBody;
import okhttp3.RequestBody;

public class HttpFormPostRequest extends HttpRequest {
    protected final List<FileInput> files;

    public HttpFormPostRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers,
                               List<FileInput> files, int id) {
        super(url, tag, params, headers, id);
        this.files = files;
    }

    @Override
    protected String method() {
        return "POST";
    }

    @Override
    protected RequestBody buildBody() {
        FormBody.Builder builder = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                builder.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
        }
        return builder.build();
    }
}
