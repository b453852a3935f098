package app.ble.handler;

public abstract class StringIntHandler extends TaggedHandler {
    @Override
    public void onLocalEvent(Object... args) {
        // Expects a String, then an Integer. A null second argument throws when it is unboxed to
        // int.
        onStringIntEvent((String) args[0], (Integer) args[1]);
    }

    @Override
    public String getTag() {
        return StringIntHandler.class.getSimpleName();
    }

    public abstract void onStringIntEvent(String str, int value);
}
