/*
 * Two request builders on the shared ApiClient. subscribeChannel sends channelId through
 * getPagedRequest to ApiUrls.addShopViewCountUrl and ignores both replies. loadNotifications asks
 * ApiUrls.pushListUrl for one page of pushes and hands the reply to the caller's listener.
 */
package app.net2;

import android.content.Context;

import java.util.HashMap;

import app.net.ApiClient;
import app.net.ApiUrls;
import listener.StringIntListener;

public class NotificationApi {

    static public void subscribeChannel(Context context,int channelId) {
        HashMap<String,String> params=new HashMap<>();
        params.put("channelId",String.valueOf(channelId));

        ApiClient.getInstance().getPagedRequest(
                context, ApiUrls.addShopViewCountUrl, params,
                new StringIntListener() {
                    @Override
                    public void onValueUpdated(String s, int i) {

                    }

                    @Override
                    public void onValueRemoved(String s, int i) {

                    }
                });
    }

    static public void loadNotifications(Context context,int page,int size,StringIntListener stringIntListener ) {
        HashMap<String,String> params=new HashMap<>();
        // The keys are page and pagesize in lower case, unlike pageSize in PagedListApi, so they
        // cannot be swapped between endpoints.
        params.put("page",String.valueOf(page));
        params.put("pagesize",String.valueOf(size));

        ApiClient.getInstance().getRequest(
                context, ApiUrls.pushListUrl, params,
                stringIntListener);
    }

}
