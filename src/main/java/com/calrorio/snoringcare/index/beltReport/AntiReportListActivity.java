/*
 * Paged list of anti-snore reports: onCreate asks ReportApi for page 1 with a page size of 5, and
 * each idle scroll that stops on the footer asks for the next page, each time with a new
 * AntiReportLoadCallback. The adapter is always built over the static PendingPushStore.messages
 * list. uiHandler messages 0 and 1 redraw the list and set the footer to its finished text.
 * Tapping a row opens the new or old report screen by report version, passing the row's date text.
 */
package com.calrorio.snoringcare.index.beltReport;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.adapter.SnoreReportAdapter;

import com.calrorio.snoringcare.R;
import com.calrorio.snoringcare.base.activity.SnoreBaseActivity;

import app.net2.ReportApi;

import app.push.PendingPushStore;

import snore.report.AntiReportLoadCallback;

import app.sleep.SleepReportSummary;

/**
 * 反鼾报告列表
 */
public class AntiReportListActivity extends SnoreBaseActivity {

    public ProgressBar loadingBar;
    public TextView loadingText;


    public int lastVisibleItem;//最后一个可见条目索引
    public SnoreReportAdapter adapter;
    public ListView listView;
    /**
     * Last page requested. It starts at 0 and is incremented before every request, so the first
     * request asks for page 1.
     */
    public int pageIndex;
    public boolean isLoading;


    public final Handler uiHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // Message 0 rebuilds the adapter over the shared list and rebinds it, while 1 only
            // notifies the existing adapter. Both hide the spinner, and any other code is ignored.
            switch (msg.what) {
                case 0:
                    adapter = new SnoreReportAdapter(AntiReportListActivity.this,
                            R.layout.list_item_snore_report_late_style, PendingPushStore.messages, 0);
                    listView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    loadingBar.setVisibility(View.GONE);
                    loadingText.setText("全部加载完成！");
                    break;
                case 1:
                    adapter.notifyDataSetChanged();
                    loadingBar.setVisibility(View.GONE);
                    loadingText.setText("全部加载完成！");
                    break;

                default:
                    break;
            }
            return false;
        }
    });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseSetContentView(R.layout.activity_agre_drug_report);
        setTitleText("止鼾报告");

        isLoading = true;
        pageIndex++;
        ReportApi.listReports(this, pageIndex, 5, new AntiReportLoadCallback(this));

        listView = (ListView) findViewById(R.id.listview);
        adapter = new SnoreReportAdapter(AntiReportListActivity.this,
                R.layout.list_item_snore_report_late_style, PendingPushStore.messages, 0);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // 列表底部的加载布局
        View loadingView = getLayoutInflater().inflate(
                R.layout.ecg_text_result_list_item_loading, null);
        loadingBar = (ProgressBar) loadingView
                .findViewById(R.id.pb_snore_list_loading);
        loadingText = (TextView) loadingView
                .findViewById(R.id.tv_snore_list_loading);
        // The footer is added after the items and is not selectable, so it sits at index
        // adapter.getCount() and taps on it do not reach the item listener.
        listView.addFooterView(loadingView, null, false);
        loadingBar.setVisibility(View.VISIBLE);
        loadingText.setText("加载中...");
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // 最后一个可见的条目索引 = 第一个可见的条目索引 + 屏幕上可见条目的数目 - 1
                lastVisibleItem = firstVisibleItem + visibleItemCount - 1;
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 最后一个可见条目（即footerView）的索引
                int lastIndex = adapter.getCount() - 1 + 1;

                /*
                 * 松开手且当前视图最后一个可见的item的索引等于ListView的加载的Item的最后一个索引，
                 * 执行加载下一页数据的操作。
                 */
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && lastVisibleItem == lastIndex) {

                    loadingBar.setVisibility(View.VISIBLE);
                    loadingText.setText("加载中...");

                    pageIndex++;
                    ReportApi.listReports(AntiReportListActivity.this, pageIndex, 5, new AntiReportLoadCallback(AntiReportListActivity.this));

                }

            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SleepReportSummary report = (SleepReportSummary) adapter.getItem(position);
                // A null item ends the tap without opening anything.
                if (report == null) {
                    return;
                }

                Intent intent;
                // Report version 2 or higher opens BeltHistoryNewReportActivity; anything lower
                // opens BeltHistoryReportActivity.
                if (report.getReportVersion() >= 2) {
                    intent = new Intent(AntiReportListActivity.this, BeltHistoryNewReportActivity.class);
                } else {
                    intent = new Intent(AntiReportListActivity.this, BeltHistoryReportActivity.class);
                }

                String date = ((TextView) view.findViewById(R.id.startTime)).getText().toString();
                // The date is read from the row's startTime label rather than from the item, with
                // every '/' turned into '-' before it is sent as report_date.
                intent.putExtra("report_date", date.replace("/", "-"));
                startActivity(intent);
            }
        });

    }

    @Override
    public void onDestroy() {
        // Empties the static list the adapter reads, so a later visit does not start with rows
        // from this one.
        PendingPushStore.messages.clear();
        super.onDestroy();
    }
}
