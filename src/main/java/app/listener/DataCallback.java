package app.listener;

/**
 * SnoreMonitor forwards the processor's events here.
 */
public interface DataCallback extends SnoreListener {
}
