package app.net2;

import android.content.Context;

import app.net.ApiClient;
import app.net.ApiUrls;
import listener.StringIntListener;

import java.util.HashMap;

/**
 * 鼾声报告列表（按页获取，最新的在前）
 */
public class SnoreReportApi {

    public static void list(Context context, int page, int pageSize, StringIntListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("pagesize", String.valueOf(pageSize));
        ApiClient.getInstance().getRequest(context, ApiUrls.reportBasicListUrl, params, listener);
    }
}
