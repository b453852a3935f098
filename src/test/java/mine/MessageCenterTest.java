/*
 * Checks paging and item clicks in the message centre against pushes created on the server. The
 * first test sends ten feedbacks through ApiClient so that the server holds eleven pushes. It then
 * opens MessageCenterActivity and expects a first page of ten, newest first, and drives
 * MessageScrollListener by hand to load the one push that is left. The second test makes no login
 * and expects the empty layout, with no list view and no adapter.
 */
package mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.AbsListView;
import android.widget.ListView;

import com.calrorio.snoringcare.R;
import com.calrorio.snoringcare.login.WebPageLoadActivity;
import com.calrorio.snoringcare.mine.MessageCenterActivity;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.download.PrefsHelper;
import app.mine.handlers.MessageScrollListener;
import app.net.ApiClient;
import app.net.ApiUrls;
import app.server.SnoreServer;

/** The message centre lists the server's pushes page by page; an item with a URL opens it. */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterTest {

    @Test
    public void pagedPushListAndItemWithUrl() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MineServer.login(app, "13800000008");
        // a welcome push, and one reply per feedback: 11 in all
        int[] replies = new int[1];
        // The counter is a one-element array so that the anonymous listener can change it.
        for (int i = 0; i < 10; i++) {
            HashMap<String, String> params = new HashMap<>();
            params.put("content", "反馈 " + i);
            ApiClient.getInstance().request(app, ApiUrls.FEEDBACK, params, new listener.StringIntListener() {
                @Override
                public void onValueUpdated(String msg, int code) {
                }

                // onValueRemoved carries a successful answer, so only feedbacks the server
                // accepted are counted; a refused one leaves the count short and the await below
                // fails.
                @Override
                public void onValueRemoved(String data, int code) {
                    replies[0]++;
                }
            });
        }
        MineServer.await(() -> replies[0] == 10);

        MessageCenterActivity activity = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
        MineServer.await(() -> activity.messageAdapter != null);
        // First page: 10 of the 11 pushes, the newest reply at index 0.
        assertEquals(10, activity.messageAdapter.getCount());
        assertEquals("反馈已收到", activity.messageAdapter.getItem(0).getPushTitle());
        // Opening the centre stores a read time, and only that it is positive is checked.
        assertTrue(Long.parseLong(PrefsHelper.getString2(app, "SC_READ_MESSAGE_TIME")) > 0);

        // scrolled to the footer: page 2 is appended
        ListView list = activity.findViewById(R.id.message_list_view);
        // The listener is built on the activity and called directly in place of a real scroll:
        // onScroll with first visible 0, 11 visible and 11 in total puts the last row, the footer,
        // in view, and the idle state change that follows triggers the load.
        MessageScrollListener scroll = new MessageScrollListener(activity);
        scroll.onScroll(list, 0, 11, 11);
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // Page 2 is added to the same adapter, bringing it from 10 to 11 items.
        MineServer.await(() -> activity.messageAdapter.getCount() == 11);
        // The oldest push, the welcome one, ends up last, at index 10.
        assertEquals("欢迎使用", activity.messageAdapter.getItem(10).getPushTitle());
        assertEquals("全部加载完成！", activity.footerText.getText().toString());

        // an item without a URL does nothing, one with a URL opens it
        list.performItemClick(list, 0, 0);
        // Item 0 has no target URL, so no activity may be started.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The URL is set only on the adapter's item in memory, which is enough for the click
        // handler to open it.
        activity.messageAdapter.getItem(1).setTargetUrl("https://docs.example/release/policy/userAgreement.html");
        list.performItemClick(list, 1, 1);
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebPageLoadActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://docs.example/release/policy/userAgreement.html", web.getStringExtra("policyUrl"));
    }

    @Test
    public void noMessagesShowTheEmptyPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The server is started without a login, so the list request carries no account.
        SnoreServer.start(0);
        // not logged in: the server answers an empty list
        MessageCenterActivity activity = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
        // The stored read time shows that the answer was handled; without this wait the checks
        // below could run before the layout is chosen.
        MineServer.await(() -> !PrefsHelper.getString2(app, "SC_READ_MESSAGE_TIME").isEmpty());
        assertNull(activity.findViewById(R.id.message_list_view));
        assertNull(activity.messageAdapter);
    }
}
