/*
 * Drives the contact page and the feedback screen against the server that MineServer.login starts.
 * The phone row must fire an ACTION_DIAL intent and the feedback row must open FeedBackActivity. A
 * fresh FeedBackActivity then submits twice, first empty and then with text, and the message
 * centre must list the server's reply quoting that text. Server answers arrive on the main looper,
 * so every check that follows a submit goes through MineServer.await.
 */
package mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.calrorio.snoringcare.R;
import com.calrorio.snoringcare.mine.ContactUsActivity;
import com.calrorio.snoringcare.mine.FeedBackActivity;
import com.calrorio.snoringcare.mine.MessageCenterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The contact page dials; feedback reaches the server, an empty one is refused as the server answers. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @Test
    public void dialAndFeedback() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MineServer.login(app, "13800000010");
        ContactUsActivity contact = Robolectric.buildActivity(ContactUsActivity.class).setup().get();
        contact.findViewById(R.id.item_phone_number_layout).performClick();
        // The dial intent is checked for its action and tel: data only; no component is expected.
        Intent dial = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());
        contact.findViewById(R.id.item_feedback).performClick();
        assertEquals(FeedBackActivity.class.getName(), shadowOf(contact).getNextStartedActivity().getComponent().getClassName());

        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        EditText input = feedback.findViewById(R.id.feedback_edit);
        // an empty one is sent too; the server refuses it and the answer is shown
        feedback.findViewById(R.id.topRight).performClick();
        // The empty submit is checked only through the toast that shows the server's refusal text.
        MineServer.await(() -> "反馈内容不能为空".equals(ShadowToast.getTextOfLatestToast()));
        input.setText("夜里总是醒");
        feedback.findViewById(R.id.topRight).performClick();
        // A successful submit is detected by the input being emptied, and only then is the success
        // toast read.
        MineServer.await(() -> input.length() == 0);
        assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
        // the server holds it: its reply comes back as a message
        MessageCenterActivity messages = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
        // The adapter stays null until the list answer has been handled, so the test waits on it
        // before reading items.
        MineServer.await(() -> messages.messageAdapter != null);
        // Position 0 is expected to hold the reply to the feedback just sent.
        assertEquals("感谢您的反馈：夜里总是醒", messages.messageAdapter.getItem(0).getPushContent());
    }
}
