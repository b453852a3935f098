package app.http.callback;

// Stand-in for the callback type of the HTTP helper library that app.net.ApiClient calls.
// Both methods run on the main thread; the response body arrives as a String.

import okhttp3.Call;

public abstract class HttpResponseCallback {

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(Object response, int id);
}
