package app.http;

// Stand-in for the PUT request of the HTTP helper library (its "other method" request), sending
// the params as a form body like HttpFormPostRequest.

import java.util.ArrayList;
import java.util.Map;

import app.upload.FileInput;

public class HttpFormPutRequest extends HttpFormPostRequest {

    public HttpFormPutRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers, int id) {
        super(url, tag, params, headers, new ArrayList<FileInput>(), id);
    }

    @Override
    protected String method() {
        return "PUT";
    }
}
