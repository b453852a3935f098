/*
 * Paging for the message center list. onScroll records the index of the last visible row. When
 * scrolling stops with that row one past the adapter's last item, the footer shows a loading state
 * and the next page of 10 is requested with a MessageLoadCallback, which appends the results.
 */
package app.mine.handlers;

import android.view.View;
import android.widget.AbsListView;

import com.calrorio.snoringcare.mine.MessageCenterActivity;

import app.net2.NotificationApi;

public class MessageScrollListener implements AbsListView.OnScrollListener {

    public final MessageCenterActivity activity;

    public MessageScrollListener(MessageCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // For example, a first visible row of 3 with 8 rows visible gives lastPosition 10.
        activity.lastPosition = firstVisibleItem + visibleItemCount - 1;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The value equals getCount(). With 10 messages, a lastPosition of 10 matches and triggers
        // a load, while 9 does not.
        int nextItem = activity.messageAdapter.getCount() - 1 + 1;
        // Checking only in the idle state fires at most one request per stop, not one for every
        // scroll frame.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && activity.lastPosition == nextItem) {
            activity.loadingBar.setVisibility(View.VISIBLE);
            activity.footerText.setText("加载中...");
            // pageNumber is incremented before the request and is not changed back if the request
            // fails.
            int pn = ++activity.pageNumber;
            int ps = 10;
            NotificationApi.loadNotifications(activity, pn, ps, new MessageLoadCallback(activity));
        }
    }
}
