/*
 * Walks the app from its launch intent the way a user would: the consent dialog, then the guide if
 * it appears, then the main screen with any dialogs it opened dismissed, then each of the four
 * tabs. After each step it draws the screen into a PNG under OUT and prints the visible texts.
 * Activities are built with Robolectric's controller, and time is advanced by settle, which
 * alternates main-looper idling with real sleeps so work on other threads can finish.
 */
package core;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import com.calrorio.snoringcare.MainActivity;
import com.calrorio.snoringcare.R;

/**
 * The start command (README, "Start the app"): runs the app from its launcher activity to the four tabs of the
 * main screen, writes a PNG per screen under target/start/ and prints the texts each shows.
 * Not a test of the suite (its name does not end in Test); run it with -Dtest=StartRun.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartRun {
    /**
     * Relative to the working directory of the run; created in run before the first screen is
     * written.
     */
    static final File OUT = new File("target/start");

    @Test
    public void run() throws Exception {
        // The server class is reached by reflection, so this class has no direct reference to it
        // and still runs when it is absent; start is static, hence the null receiver.
        try {
            // the server stand-in (area net), when it is in the build
            Class.forName("app.server.SnoreServer").getMethod("start", int.class).invoke(null, 0);
        } catch (ClassNotFoundException e) {
            System.out.println("no server stand-in in the build");
        }
        OUT.mkdirs();
        // The manifest's launcher entry, so the run starts wherever the app itself starts.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity start = open(launch);
        settle(20);
        // Takes the first dialog fragment on the start activity as the consent dialog; dialog
        // throws if there is none.
        Dialog consent = dialog(start);
        screen("1_consent", consent.getWindow().getDecorView());
        consent.findViewById(R.id.confirm).performClick();
        settle(20);

        // Whatever the launcher started after consent: the guide on a first run, or the main
        // screen otherwise.
        Activity next = open(shadowOf(start).getNextStartedActivity());
        screen("2_" + next.getClass().getSimpleName(), next.getWindow().getDecorView());
        if (!(next instanceof MainActivity)) {
            // the guide: last page, then its start button
            ((androidx.viewpager.widget.ViewPager) next.findViewById(R.id.scrollView)).setCurrentItem(1);
            settle(5);
            screen("3_guide_page2", next.getWindow().getDecorView());
            next.findViewById(R.id.start).performClick();
            next = open(shadowOf(next).getNextStartedActivity());
        }
        MainActivity main = (MainActivity) next;
        // A long settle, 100 x 20 ms, gives the main screen's start-up work time to open its
        // dialogs before they are looked for.
        settle(100);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Only dialog fragments with a live dialog are drawn and then dismissed, so the tab
            // screens are drawn without an overlay.
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) {
                screen("4_main_dialog_" + f.getClass().getSimpleName(), ((DialogFragment) f).getDialog().getWindow().getDecorView());
                ((DialogFragment) f).dismiss();
            }
        }
        settle(5);
        // The two arrays line up by index: the tab at index i is saved as tab i + 1 under
        // names[i].
        TextView[] tabs = {main.tabSnore, main.tabBreath, main.tabReport, main.tabSettings};
        String[] names = {"home", "tips", "report", "mine"};
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].performClick();
            settle(100);
            screen("5_tab" + (i + 1) + "_" + names[i], main.getWindow().getDecorView());
        }
    }

    static Activity open(Intent intent) throws Exception {
        // The activity class is loaded from the intent's component name, so any started screen can
        // be opened without knowing its type; setup runs it through create, start and resume.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("== " + type.getName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Lets the main looper and the stand-in's answers run for n x 20 ms. */
    static void settle(int n) throws InterruptedException {
        for (int i = 0; i < n; i++) {
            // Advances the looper clock by 20 ms so delayed posts come due, then sleeps 20 ms of
            // real time so background threads can progress.
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    /**
     * Returns the dialog of the first DialogFragment found, which can be null if that fragment has
     * not made its dialog yet.
     */
    static Dialog dialog(Activity activity) {
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment) {
                return ((DialogFragment) f).getDialog();
            }
        }
        throw new IllegalStateException("no dialog on " + activity);
    }

    static void screen(String name, View root) throws Exception {
        // Both sizes are clamped to at least 1 pixel, since a view not laid out reports 0 and a
        // bitmap needs positive sizes.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(OUT, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<String> texts = new ArrayList<>();
        texts(root, texts);
        System.out.println("-- " + file + ": " + String.join(" | ", texts));
    }

    /**
     * Depth-first in child order; isShown is false when the view or any ancestor is not visible,
     * so a hidden view ends the walk for its whole subtree.
     */
    static void texts(View view, List<String> out) {
        if (!view.isShown()) {
            return;
        }
        // Only non-empty texts are collected, with line breaks flattened to spaces so each text
        // stays on one printed line.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
