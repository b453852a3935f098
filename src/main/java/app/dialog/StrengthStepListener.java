package app.dialog;

import android.view.View;

import app.belt.BeltClient;
import app.download.SnoreUtils;

import java.util.Objects;

public final class StrengthStepListener implements View.OnClickListener {
    public final int action;
    public final StrengthDialogFragment owner;

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0: {
                StrengthDialogFragment dialog = this.owner;
                // Decrements first, then clamps: strength 1 becomes 0 and is reset to 1.
                if (--dialog.strength < 1) {
                    dialog.strength = 1;
                }
                dialog.strengthView.setProgress(dialog.strength);
                break;
            }
            case 1: {
                StrengthDialogFragment dialog = this.owner;
                // Strength 10 becomes 11 and is reset to 10.
                if (++dialog.strength > 10) {
                    dialog.strength = 10;
                }
                dialog.strengthView.setProgress(dialog.strength);
                break;
            }
            default:
                StrengthDialogFragment strengthDialogFragment = this.owner;
                Objects.requireNonNull(strengthDialogFragment);

                // The 16 hex digits fill all 8 bytes of the buffer.
                byte[] data = new byte[8];
                String hex = "0114000000000000";
                SnoreUtils.hexToBytes(hex, data);
                BeltClient beltClient = (BeltClient) strengthDialogFragment.controller.delegate;
                beltClient.writeData(data);

                // The listener gets the strength after the command is written; this step does not
                // save it to preferences.
                StrengthDialogFragment.OnStrengthSelectedListener listener = strengthDialogFragment.listener;
                if (listener != null) {
                    listener.onStrengthSelected(strengthDialogFragment.strength);
                }
                strengthDialogFragment.dismiss();
                break;
        }
    }

    public StrengthStepListener(StrengthDialogFragment owner, int action) {
        this.action = action;
        this.owner = owner;
    }
}
