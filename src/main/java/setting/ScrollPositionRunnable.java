package setting;

import android.widget.ScrollView;

import com.calrorio.snoringcare.index.belt.view.BeltSettingView;

/**
 * Puts the saved strength on the slider (its first change starts the heartbeat) and shows the
 * reminder from the top.
 */
public class ScrollPositionRunnable implements Runnable {
    public final BeltSettingView view;
    public final ScrollView scrollView;

    public ScrollPositionRunnable(BeltSettingView view, ScrollView scrollView) {
        this.view = view;
        this.scrollView = scrollView;
    }

    @Override
    public void run() {
        view.strengthView.setProgress(view.strength);
        scrollView.scrollTo(0, 0);
    }
}
