package app.dialog;

import android.widget.TextView;

import app.belt.BeltClient;
import app.belt.DataHub;
import app.download.PrefsHelper;
import audio.TextBuilder;

import com.calrorio.snoringcare.R;
import com.calrorio.snoringcare.widget.StrengthIntervalProgressView;

public class StrengthDialogFragment extends BaseDialogFragment {
    public int strength;
    /**
     * Counts strength changes from the progress view; ControllerListener uses it to alternate the
     * commands it sends.
     */
    public int commandCount = 0;
    public StrengthIntervalProgressView strengthView;
    public DataHub controller;
    public OnStrengthSelectedListener listener;

    public StrengthDialogFragment() {
        DataHub hub = DataHub.getInstance(context);
        this.controller = hub;
        ((BeltClient) hub.delegate).paused = true;
    }

    public int getLayoutId() {
        return R.layout.dialog_strength;
    }

    public void bindViews(ViewHolder holder, final BaseDialogFragment dialog) {
        strengthView = (StrengthIntervalProgressView) holder.findView(R.id.tl);
        strengthView.setProgressListener(new ControllerListener(this));
        holder.findView(R.id.ss).setOnClickListener(new StrengthStepListener(this, 0));
        holder.findView(R.id.tm).setOnClickListener(new StrengthStepListener(this, 1));

        holder.findView(R.id.sr).setOnClickListener(new StrengthStepListener(this, 2));

        // Starts from the saved BELTLEFTSTRENGTH, default 1. The text label is set only here,
        // because the step buttons update only the progress view.
        strength = Integer.parseInt(PrefsHelper.getStringOrDefault(
                context, "BELTLEFTSTRENGTH", "1"));
        this.strengthView.setProgress(strength);
        String text = TextBuilder.of("当前强度：")
                .append(strength)
                .toString();

        TextView status = (TextView) holder.findView(R.id.aas);
        status.setText(text);
    }

    public interface OnStrengthSelectedListener {
        void onStrengthSelected(int strength);
    }
}
