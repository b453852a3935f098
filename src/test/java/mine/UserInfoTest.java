/*
 * Drives the profile screen end to end against the server: the gender, height, weight and birthday
 * pickers, the nickname editor, both avatar sources, the crop upload and the save. After saving,
 * every stored profile key is blanked and the mine tab is opened, so the values that come back can
 * only come from the server, and a new UserInfoActivity must show them. row reads the text of a
 * ListItemView row, and rename runs one pass of NameEditActivity ending with the back key.
 */
package mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.EditText;

import com.calrorio.snoringcare.R;
import com.calrorio.snoringcare.mine.NameEditActivity;
import com.calrorio.snoringcare.mine.UserInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import app.download.PrefsHelper;
import app.http.LocalServer;
import app.mine.MineFragment;
import okhttp3.Request;
import okhttp3.Response;

/** The profile screen's pickers, nickname and avatar, saved to the server and read back. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoTest {

    static String row(UserInfoActivity a, int id) {
        return ((com.calrorio.snoringcare.widget.ListItemView) a.findViewById(id)).textView.getText().toString();
    }

    static void rename(String typed) {
        // Each call builds a new NameEditActivity, clears the field with the clear button, types,
        // and presses back, which is where the name is saved.
        NameEditActivity edit = Robolectric.buildActivity(NameEditActivity.class).setup().get();
        edit.findViewById(R.id.name_action_clear).performClick();
        ((EditText) edit.findViewById(R.id.name_input)).setText(typed);
        edit.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void editSaveAndReadBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MineServer.login(app, "13800000007");
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        // A logged-in user whose profile has no gender yet is shown 男.
        assertEquals("男", row(info, R.id.sex));

        info.findViewById(R.id.sex).performClick();
        // The gender choice uses chooserPopup, and choosing btnFemelon must also dismiss it.
        info.chooserPopup.getContentView().findViewById(R.id.btnFemelon).performClick();
        assertFalse(info.chooserPopup.isShowing());
        info.findViewById(R.id.height).performClick();
        // Height and weight both open genderPopup, and clicking tv_right with the wheel untouched
        // stores its default: 170 and 60.
        info.genderPopup.getContentView().findViewById(R.id.tv_right).performClick();
        info.findViewById(R.id.weight).performClick();
        info.genderPopup.getContentView().findViewById(R.id.tv_right).performClick();
        info.findViewById(R.id.birthday).performClick();
        // The date popup is confirmed as it opens, so the birthday row shows the picker's starting
        // value.
        info.datePopup.getContentView().findViewById(R.id.btnPickOK).performClick();
        assertEquals("女", row(info, R.id.sex));
        assertEquals("170", row(info, R.id.height));
        assertEquals("60", row(info, R.id.weight));
        assertEquals("1980-06-16", row(info, R.id.birthday));

        // nickname: saved on the back key, trimmed; a blank one keeps the old name
        info.findViewById(R.id.nickname).performClick();
        assertEquals(NameEditActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
        // Leading and trailing spaces are trimmed, and the blank second entry leaves the name
        // stored by the first.
        rename("  小红 ");
        rename("   ");
        assertEquals("小红", PrefsHelper.getString2(app, "SC_NICK_NIME"));

        // avatar: camera (through the FileProvider) or gallery, then the system crop (request 3)
        shadowOf(app).grantPermissions("android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE");
        info.findViewById(R.id.ownerImgRL).performClick();
        info.chooserPopup.getContentView().findViewById(R.id.btn_take).performClick();
        // The camera must write to head.jpg through the FileProvider content URI that is passed as
        // the output extra.
        ShadowActivity.IntentForResult camera = shadowOf(info).getNextStartedActivityForResult();
        assertEquals("android.media.action.IMAGE_CAPTURE", camera.intent.getAction());
        assertEquals("content://com.calrorio.snoringcare.fileProvider/documents/head.jpg",
                camera.intent.getParcelableExtra("output").toString());
        // Request 2 is the camera result; its data is null because the photo is in the output
        // file, and RESULT_OK leads straight on to the crop, request 3.
        info.onActivityResult(2, Activity.RESULT_OK, null);
        assertEquals(3, shadowOf(info).getNextStartedActivityForResult().requestCode);
        info.findViewById(R.id.ownerImgRL).performClick();
        info.chooserPopup.getContentView().findViewById(R.id.btn_choose).performClick();
        // The gallery choice starts request 1 and closes the popup.
        assertEquals(1, shadowOf(info).getNextStartedActivityForResult().requestCode);
        assertFalse(info.chooserPopup.isShowing());
        // the crop result is kept as head.jpg and uploaded to the file host
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The crop returns its bitmap, 200 by 200, in the data extra.
        Intent crop = new Intent().putExtra("data", Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
        info.onActivityResult(3, Activity.RESULT_OK, crop);
        // The upload finishes later, so the test waits for the stored avatar URL that points to
        // the file host.
        MineServer.await(() -> PrefsHelper.getString2(app, "SC_AVATAR").startsWith("http://storage.example/release/snoringcare/userimg/img"));
        String avatar = PrefsHelper.getString2(app, "SC_AVATAR");
        // Fetching that URL with a non-empty body shows that the upload was stored.
        try (Response r = LocalServer.client().newCall(new Request.Builder().url(avatar).build()).execute()) {
            assertTrue(r.isSuccessful() && r.body().bytes().length > 0);
        }

        // save: posted to the server, then the screen closes
        info.findViewById(R.id.topRight).performClick();
        // The screen closes only after the server answers the save.
        MineServer.await(info::isFinishing);

        // reopened after the stored profile is gone: the mine tab reads it back from the server
        for (String key : new String[]{"SC_NICK_NIME", "SC_GENDER", "SC_HEIGHT", "SC_WEIGHT", "SC_BIRTHDAY", "SC_AVATAR"}) {
            PrefsHelper.putString(app, key, "");
        }
        MineFragment mine = MineFragmentTest.showMineTab();
        // The tab's profile request refills the stored keys; the nickname appearing shows that it
        // has been handled.
        MineServer.await(() -> "小红".contentEquals(mine.nicknameText.getText()));
        assertEquals(avatar, PrefsHelper.getString2(app, "SC_AVATAR"));
        // A new UserInfoActivity reads the refilled keys, so each row must match what was saved
        // above.
        UserInfoActivity again = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        assertEquals("小红", row(again, R.id.nickname));
        assertEquals("女", row(again, R.id.sex));
        assertEquals("170", row(again, R.id.height));
        assertEquals("60", row(again, R.id.weight));
        assertEquals("1980-06-16", row(again, R.id.birthday));
    }
}
