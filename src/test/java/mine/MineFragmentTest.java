/*
 * Checks the mine tab of MainActivity: the profile it loads from the server, the size of the audio
 * cache folder, the unread dot, and the screen each row opens, both with and without a login. The
 * logged-in test first saves a profile through UPDATE_USER_INFO, writes a 2048-byte file into the
 * cache folder and stores two message times. It then opens the tab with showMineTab, checks what
 * it shows and clears the cache through its confirmation dialog. showMineTab is also used by
 * UserInfoTest to make the tab read the profile back.
 */
package mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Environment;
import android.view.View;

import com.calrorio.snoringcare.MainActivity;
import com.calrorio.snoringcare.R;
import com.calrorio.snoringcare.index.beltReport.AntiReportListActivity;
import com.calrorio.snoringcare.index.report.ReportListActivity;
import com.calrorio.snoringcare.login.LoginActivity;
import com.calrorio.snoringcare.mine.ContactUsActivity;
import com.calrorio.snoringcare.mine.HelpActivity;
import com.calrorio.snoringcare.mine.MessageCenterActivity;
import com.calrorio.snoringcare.mine.SettingActivity;
import com.calrorio.snoringcare.mine.UserInfoActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.download.PrefsHelper;
import app.mine.MineFragment;
import app.net.ApiClient;
import app.net.ApiUrls;
import listener.StringIntListener;

/** The mine tab shows the server's profile, the audio cache size and the unread dot; rows open their screens. */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    /** The main screen's mine tab, as the user opens it. */
    static MineFragment showMineTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Clicking the settings tab is what makes settingsPage the shown fragment, and idling lets
        // it attach and start loading.
        main.tabSettings.performClick();
        ShadowLooper.idleMainLooper();
        // The empty loop drains every intent that the main screen started while being set up, so
        // nextStarted later reads only the one started by a row click.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // what the main screen itself started
        }
        return main.settingsPage;
    }

    /**
     * Returns the class of the activity that a row click started; if the click starts nothing,
     * getNextStartedActivity returns null and the call fails.
     */
    static String nextStarted(MineFragment mine, int row) {
        mine.rootView.findViewById(row).performClick();
        return shadowOf(mine.getActivity()).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void profileCacheDotAndRows() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MineServer.login(app, "13800000006");
        HashMap<String, String> profile = new HashMap<>();
        profile.put("name", "小明");
        profile.put("gender", "2");
        // The birthday is sent as epoch milliseconds, and the tab is expected to store it back in
        // yyyy-MM-dd form.
        profile.put("birthday", "315532800000");
        boolean[] saved = new boolean[1];
        ApiClient.getInstance().request(app, ApiUrls.UPDATE_USER_INFO, profile, new StringIntListener() {
            @Override
            public void onValueUpdated(String msg, int code) {
            }

            @Override
            public void onValueRemoved(String data, int code) {
                saved[0] = true;
            }
        });
        // The profile must be saved before the tab opens, because the tab reads it from the
        // server.
        MineServer.await(() -> saved[0]);
        // The cache folder is audioSnore under the external documents directory; the tab sizes it
        // from the files it holds.
        File cache = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "audioSnore");
        cache.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(cache, "night.pcm"))) {
            out.write(new byte[2048]);
        }
        // A read time of 100 older than the latest message time of 200 is what makes the unread
        // dot visible.
        PrefsHelper.putString(app, "SC_READ_MESSAGE_TIME", "100");
        PrefsHelper.putString(app, "SC_LASTED_MESSAGE_TIME", "200");

        MineFragment mine = showMineTab();
        MineServer.await(() -> "小明".contentEquals(mine.nicknameText.getText()));
        assertEquals("2", PrefsHelper.getString2(app, "SC_GENDER"));
        assertEquals("1980-01-01", PrefsHelper.getString2(app, "SC_BIRTHDAY"));
        // 2048 bytes / 1024 = 2.00, shown with the K suffix.
        assertEquals("2.00K", mine.cacheItem.textView.getText().toString());
        assertEquals(View.VISIBLE, mine.messageItem.getViewRedPoint().getVisibility());

        assertEquals(UserInfoActivity.class.getName(), nextStarted(mine, R.id.container));
        assertEquals(UserInfoActivity.class.getName(), nextStarted(mine, R.id.avatar));
        assertEquals(ReportListActivity.class.getName(), nextStarted(mine, R.id.report));
        assertEquals(AntiReportListActivity.class.getName(), nextStarted(mine, R.id.anti_report));
        assertEquals(MessageCenterActivity.class.getName(), nextStarted(mine, R.id.message));
        assertEquals(ContactUsActivity.class.getName(), nextStarted(mine, R.id.contact));
        assertEquals(SettingActivity.class.getName(), nextStarted(mine, R.id.setting));
        assertEquals(HelpActivity.class.getName(), nextStarted(mine, R.id.help));

        // clear cache: asked first, then the folder is emptied and the row shows 0M
        mine.cacheItem.performClick();
        // The confirmation dialog is a child fragment committed only when the looper runs, and it
        // is taken to be the only one, at index 0.
        ShadowLooper.idleMainLooper();
        View dialog = ((androidx.fragment.app.DialogFragment) mine.getChildFragmentManager().getFragments().get(0)).getDialog()
                .findViewById(R.id.t0);
        dialog.performClick();
        // Emptying the folder finishes later, so the test waits for the row to change before
        // checking the file.
        MineServer.await(() -> "0M".contentEquals(mine.cacheItem.textView.getText()));
        assertFalse(new File(cache, "night.pcm").exists());
    }

    @Test
    public void loggedOutRowsAskForLogin() {
        MineFragment mine = showMineTab();
        // With no stored account the nickname row shows the login/register text instead.
        assertEquals("登录/注册", mine.nicknameText.getText().toString());
        // No file is written in this test, so the cache shows 0M.
        assertEquals("0M", mine.cacheItem.textView.getText().toString());
        assertEquals(View.GONE, mine.messageItem.getViewRedPoint().getVisibility());
        assertEquals(LoginActivity.class.getName(), nextStarted(mine, R.id.container));
        // Rows that need an account start LoginActivity instead, while the message row opens its
        // screen anyway.
        assertEquals(LoginActivity.class.getName(), nextStarted(mine, R.id.anti_report));
        assertEquals(MessageCenterActivity.class.getName(), nextStarted(mine, R.id.message));
    }
}
