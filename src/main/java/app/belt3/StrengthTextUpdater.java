/*
 * Runnable that writes a strength label such as "强度3" (strength 3) into the activity's strength
 * text view; the constructor overload used sets kind, and run casts target back to
 * BeltStrengthListener or NewBeltStrengthListener to reach the right activity.
 */
package app.belt3;

public final class StrengthTextUpdater implements Runnable {
    public final int kind;
    public final Object target;
    public final int strength;
    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                BeltStrengthListener listener = (BeltStrengthListener)target;
                listener.activity.strengthText.setText("强度" + strength);
                return;
            }
            default: {
                NewBeltStrengthListener listener = (NewBeltStrengthListener)target;
                listener.activity.strengthText.setText("强度" + strength);
            }
        }
    }
    public StrengthTextUpdater(BeltStrengthListener l, int i) {
        kind = 0;
        target = l;
        strength = i;
    }
    public StrengthTextUpdater(NewBeltStrengthListener l, int i) {
        kind = 1;
        target = l;
        strength = i;
    }
}
