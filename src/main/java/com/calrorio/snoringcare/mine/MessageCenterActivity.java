/*
 * Shows the push-message list. On create it asks NotificationApi for messages with the arguments 1
 * and 10, and it picks the content view only when the answer comes back. Failure or an empty list
 * leads to the empty layout. Otherwise the parsed PushMessage list is bound to a ListView with a
 * non-selectable footer, and a 1001 message through uiHandler then refreshes the adapter and ends
 * the footer's loading state. Each callback moves its view work onto the main thread with
 * runOnUiThread.
 */
package com.calrorio.snoringcare.mine;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calrorio.snoringcare.R;
import com.calrorio.snoringcare.base.activity.SnoreBaseActivity;

import java.util.ArrayList;

import app.adapter.PushMessageAdapter;
import app.download.PrefsHelper;
import app.mine.handlers.MessageItemClickListener;
import app.mine.handlers.MessageScrollListener;
import app.net2.NotificationApi;
import app.push.PushMessage;
import listener.StringIntListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageCenterActivity extends SnoreBaseActivity {
  public static final int NO_OFFSET = 0;
  public int pageNumber = 1;

  public PushMessageAdapter messageAdapter;
  /**
   * This is the list handed to the adapter, and it is cleared and refilled in place rather than
   * reassigned.
   */
  public ArrayList<PushMessage> messages;
  public ProgressBar loadingBar;
  public TextView footerText;
  public int lastPosition;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setTitleText("\u6d88\u606f\u4e2d\u5fc3");

    messages = new ArrayList<PushMessage>();
    // No content view is set until one of the two callbacks runs.
    NotificationApi.loadNotifications(this, 1, 10, new StringIntListener() {
      @Override
      public void onValueUpdated(String response, int resultCode) {
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            baseSetContentView(R.layout.snore_activity_message_empty);
          }
        });
      }

      @Override
      public void onValueRemoved(String response, int resultCode) {
        // The response is an object whose "list" field holds a JSON array as a string, with one
        // PushMessage per element.
        try {
          JSONObject metaJs = new JSONObject(response);
          JSONArray dataJs = new JSONArray(metaJs.getString("list"));
          messages.clear();
          for(int i = 0; i < dataJs.length(); ++i) {
            messages.add(new PushMessage(dataJs.getJSONObject(i)));
          }

          if(messages.size() > 0) {
            runOnUiThread(new Runnable() {
              @Override
              public void run() {
                baseSetContentView(R.layout.snore_activity_message);
                //设置listview.
                ListView messageListView = (ListView) findViewById(R.id.message_list_view);
                messageAdapter = new PushMessageAdapter(MessageCenterActivity.this, R.layout.snore_message_item, messages);
                messageListView.setAdapter(messageAdapter);
                //设置Footer
                LayoutInflater inflater = getLayoutInflater();
                View footer = inflater.inflate(R.layout.snore_message_footer, null);
                loadingBar = (ProgressBar) footer.findViewById(R.id.message_progressbar);
                footerText = (TextView) footer.findViewById(R.id.message_footer_text);
                LinearLayout footerLayout = (LinearLayout) footer.findViewById(R.id.message_footer_bg);
                footerLayout.setBackgroundColor(android.graphics.Color.TRANSPARENT);
                // Passing false makes the footer unselectable, so item clicks land only on message
                // rows.
                messageListView.addFooterView(footer, null, false);

                //设置点击事件回调
                messageListView.setOnItemClickListener(new MessageItemClickListener(MessageCenterActivity.this));
                messageListView.setOnScrollListener(new MessageScrollListener(MessageCenterActivity.this));

                // The message is sent after loadingBar and footerText are assigned, because the
                // handler dereferences both.
                Message msg = new Message();
                msg.what = 1001;
                uiHandler.sendMessage(msg);
              }
            });
          } else {
            runOnUiThread(new Runnable() {
              @Override
              public void run() {
                baseSetContentView(R.layout.snore_activity_message_empty);
              }
            });
          }

          //保存读取到消息的日期.
          PrefsHelper.putString(MessageCenterActivity.this, "SC_READ_MESSAGE_TIME", System.currentTimeMillis() + NO_OFFSET + "");
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
    });
  }

  /**
   * The handler is created during construction on the main thread, so it handles its messages
   * there. Returning false lets Handler.handleMessage run as well.
   */
  public final Handler uiHandler = new Handler(new Handler.Callback() {
    @Override
    public boolean handleMessage(Message msg) {
      if (msg.what == 1001) {
        messageAdapter.notifyDataSetChanged();
        loadingBar.setVisibility(View.GONE);
        footerText.setText("\u5168\u90e8\u52a0\u8f7d\u5b8c\u6210\uff01");
      }
      return false;
    }
  });
}
