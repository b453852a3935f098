/*
 * Listener that ignores both callbacks, so a request can be sent without reacting to its result.
 */
package app.net2;

import listener.StringIntListener;

public class EmptyCallback implements StringIntListener {
    @Override
    public void onValueUpdated(String s, int i) {

    }

    @Override
    public void onValueRemoved(String s, int i) {

    }
}
