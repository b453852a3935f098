package app.dialog;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.download.PrefsHelper;
import app.download.SnoreUtils;
import audio.TextBuilder;

import com.calrorio.snoringcare.R;
import com.calrorio.snoringcare.widget.IntervalAdjustProgressView;

public class IntervalDialogFragment extends BaseDialogFragment {
  /**
   * Delays in milliseconds, from 300000 (5 min) to 10800000 (3 h); the option at position i shows
   * as progress i + 1.
   */
  public final long[] delayOptions = {
    300000L, 600000L, 1200000L, 1800000L, 2400000L, 3000000L, 3600000L, 5400000L, 7200000L, 10800000L
  };
  public int selectedIndex;
  public String delayText;
  public OnIntervalSelectedListener listener;

  public IntervalDialogFragment() {
  }

  public int getLayoutId() {
    return R.layout.dialog_interval;
  }

  public void bindViews(ViewHolder holder, final BaseDialogFragment dialog) {
    IntervalAdjustProgressView ivp = (IntervalAdjustProgressView) holder.findView(R.id.ivp);
    ivp.setProgressListener(new ControllerListener(this));
    // Falls back to 1800000 when nothing is stored; a stored value that is not a number makes
    // parseLong throw.
    long delayMillis = Long.parseLong(PrefsHelper.getStringOrDefault(context, "BELT_FIRST_ACTION_INTERVAL", String.valueOf(1800000L)));
    String[] formatted = SnoreUtils.toHourOrMinuteParts(delayMillis);
    int index = 0;
    // Finds the 1-based position of the saved delay: 1800000 matches index 3, giving 4. A value
    // not in the list falls back to 1, the first option.
    while (true) {
      if (index < delayOptions.length) {
        if (delayMillis != delayOptions[index]) {
          ++index;
          continue;
        }

        index = index + 1;
        break;
      }

      index = 1;
      break;
    }

    this.selectedIndex = index;
    this.delayText = formatted[1];
    ivp.setProgress(selectedIndex);

    String line = TextBuilder.of("当前延迟时间：").append(formatted[0]).append(formatted[1]).toString();
    TextView timeText = (TextView) holder.findView(R.id.aat);
    timeText.setText(line);

    View confirm = holder.findView(R.id.bt0);
    confirm.setOnClickListener(new ActionClickListener(this));

    LinearLayout pickerContainer = (LinearLayout) holder.findView(R.id.ftf);
    View pickButton = holder.findView(R.id.tp);
    // The pick button shows the picker container, and the close button hides it.
    pickButton.setOnClickListener(new VisibilityToggleListener(pickerContainer, 0));
    View closePicker = holder.findView(R.id.tn);
    closePicker.setOnClickListener(new VisibilityToggleListener(pickerContainer, 1));

  }

  public interface OnIntervalSelectedListener {
  }
}
