package app.ble.handler;

public abstract class TaggedStringIntHandler extends TaggedHandler {
    @Override
    public void onLocalEvent(Object... args) {
        // Same argument contract as StringIntHandler. Only the tag differs.
        onStringIntEvent((String) args[0], (Integer) args[1]);
    }

    @Override
    public String getTag() {
        return TaggedStringIntHandler.class.getSimpleName();
    }

    public abstract void onStringIntEvent(String str, int value);
}
