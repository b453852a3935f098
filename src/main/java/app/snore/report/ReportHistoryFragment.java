/*
 * Lists sleep reports page by page, seven per request, from the shared
 * PendingHandlerStore.handlers list. onCreate requests page 1 through j_2.listReports;
 * ReportListCallback appends the parsed reports and posts what 0 on the first response or 1 later,
 * and handler rebuilds or refreshes the adapter and updates the footer. Stopping a scroll with the
 * footer in view requests the next page.
 */
package app.snore.report;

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
import android.widget.Toast;

import androidx.appcompat.widget.j_2;

import app.adapter.SnoreReportAdapter;
import app.push.PendingHandlerStore;

import com.calrorio.snoringcare.R;
import com.calrorio.snoringcare.index.report.SnoreReportHistoryActivity;

import ui.fragment.BaseFragment;

public class ReportHistoryFragment extends BaseFragment {
  /**
   * Last page requested; starts at 0 and is incremented before each request, so the first request
   * is page 1.
   */
  public int page;
  
  public ListView listView;
  
  public SnoreReportAdapter adapter;
  
  public int lastVisibleItem;
  
  /**
   * True until the first ReportListCallback response, which makes the handler build a fresh
   * adapter.
   */
  public boolean firstLoad;
  
  public ProgressBar progressBar;
  
  public TextView infoText;
  
  /**
   * Created with the looper of the thread that constructs the fragment; every case returns false,
   * so Handler's own handleMessage still runs afterwards.
   */
  public final Handler handler = new Handler(new Handler.Callback(){
        @Override
        public boolean handleMessage(Message message) {
          switch (message.what) {
            default:
              return false;
            // What 2 carries the error text from ReportListCallback.onValueUpdated.
            case 2:
              Toast.makeText(ReportHistoryFragment.this.context, (String)message.obj, Toast.LENGTH_SHORT).show();
              return false;
            case 0:
              // First page: a new adapter over the shared list replaces the one set in initViews.
              ReportHistoryFragment.this.adapter = new SnoreReportAdapter(ReportHistoryFragment.this.context, R.layout.list_snore_report, PendingHandlerStore.handlers, 1);
              ReportHistoryFragment.this.listView.setAdapter(ReportHistoryFragment.this.adapter);
              ReportHistoryFragment.this.adapter.notifyDataSetChanged();
              ReportHistoryFragment.this.progressBar.setVisibility(View.GONE);
              ReportHistoryFragment.this.infoText.setText("全部加载完成！");
              return false;
            // Later pages: the shared list was already appended to, so a refresh is enough.
            case 1:
              break;
          } 
          ReportHistoryFragment.this.adapter.notifyDataSetChanged();
          ReportHistoryFragment.this.progressBar.setVisibility(View.GONE);
          ReportHistoryFragment.this.infoText.setText("全部加载完成！");
          return false;
        }
      });
  
  @Override
  public void initArguments(Bundle bundle) {}
  
  @Override
  public int getLayoutId() {
    return R.layout.fragment_report_history;
  }
  
  @Override
  public void initViews() {
    this.listView = this.rootView.findViewById(R.id.lv_report_history);
    this.adapter = new SnoreReportAdapter(this.context, R.layout.list_snore_report, PendingHandlerStore.handlers, 1);
    this.listView.setAdapter(this.adapter);
    this.adapter.notifyDataSetChanged();
    View view = View.inflate(this.context, R.layout.list_more, null);
    this.progressBar = view.findViewById(R.id.pb_loading);
    this.infoText = view.findViewById(R.id.tv_info);
    // The footer is added non-selectable, so row clicks only report positions of adapter items.
    this.listView.addFooterView(view, null, false);
    this.progressBar.setVisibility(View.VISIBLE);
    this.infoText.setText("加载中...");
  }
  
  @Override
  public void initListeners() {
    this.listView.setOnScrollListener(new AbsListView.OnScrollListener(){
          @Override
          public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Example: rows 10 to 14 visible gives 10 + 5 - 1 = 14.
            ReportHistoryFragment.this.lastVisibleItem = firstVisibleItem + visibleItemCount - 1;
          }
          
          @Override
          public void onScrollStateChanged(AbsListView listView, int scrollState) {
            // The footer view sits right after the last adapter item.
            int footerIndex = ReportHistoryFragment.this.adapter.getCount() - 1 + 1;
            // Scroll state 0 is idle. With 14 reports the footer is row 14, so stopping with row
            // 14 visible requests the next page; each such stop sends one more request.
            if (scrollState == 0 && ReportHistoryFragment.this.lastVisibleItem == footerIndex) {
              ReportHistoryFragment.this.progressBar.setVisibility(View.VISIBLE);
              ReportHistoryFragment.this.infoText.setText("加载中...");
              ReportHistoryFragment.this.page++;
              j_2.listReports(ReportHistoryFragment.this.context, ReportHistoryFragment.this.page, 7, new ReportListCallback(ReportHistoryFragment.this));
            }
          }
        });
    this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
          @Override
          public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(ReportHistoryFragment.this.context, SnoreReportHistoryActivity.class);
            intent.putExtra("item", position);
            ReportHistoryFragment.this.startActivity(intent);
          }
        });
  }
  
  @Override
  public void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    this.firstLoad = true;
    this.page++;
    j_2.listReports(this.context, this.page, 7, new ReportListCallback(this));
  }
}
