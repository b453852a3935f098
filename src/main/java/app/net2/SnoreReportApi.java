package app.net2;

import android.content.Context;

import app.net.ApiClient;
import app.net.ApiUrls;
import app.report.SleepRecord;
import listener.StringIntListener;

import java.util.HashMap;

/**
 * 鼾声报告：上传一份报告，按页获取报告列表（最新的在前）
 */
public class SnoreReportApi {

    public static void list(Context context, int page, int pageSize, StringIntListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("pagesize", String.valueOf(pageSize));
        ApiClient.getInstance().getRequest(context, ApiUrls.reportBasicListUrl, params, listener);
    }

    //上传报告，字段与列表返回的一致（时长以分钟计）
    public static void add(Context context, SleepRecord report, StringIntListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("status", String.valueOf(report.getSeverity()));
        params.put("report_start_time", String.valueOf(report.getReportStartTime()));
        params.put("report_end_time", String.valueOf(report.getReportStopTime()));
        params.put("ahi", String.valueOf(report.getAHI()));
        params.put("ai", String.valueOf(report.getAI()));
        params.put("hi", String.valueOf(report.getHI()));
        params.put("snore_count", String.valueOf(report.getSnoreCount()));
        params.put("decibel", String.valueOf(report.getSnoreDecibel()));
        params.put("snore_duration", String.valueOf(report.getSnoreDuration()));
        params.put("sleep_duration", String.valueOf(report.getSleepDuration()));
        ApiClient.getInstance().request(context, ApiUrls.reportBasicAddUrl, params, listener);
    }
}
