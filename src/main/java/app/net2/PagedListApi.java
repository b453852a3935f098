/*
 * Requests one page of articles of the given type from ApiUrls.richArticleListUrl, sending type,
 * page and pageSize as decimal strings, with the reply going straight to the caller's listener.
 */
package app.net2;

import android.content.Context;

import java.util.HashMap;

import app.net.ApiClient;
import app.net.ApiUrls;
import listener.StringIntListener;

public class PagedListApi {

    static public void loadPagedList(Context context,int articleType,int page,int size,StringIntListener stringIntListener ) {
        HashMap<String,String> params=new HashMap<>();
        params.put("type",String.valueOf(articleType));
        params.put("page",String.valueOf(page));
        params.put("pageSize",String.valueOf(size));

        ApiClient.getInstance().getRequest(
                context, ApiUrls.richArticleListUrl, params,
                stringIntListener);
    }

}
