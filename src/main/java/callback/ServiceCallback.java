package callback;

/**
 * Told when a service's stop work has finished, so the service can shut down.
 */
public interface ServiceCallback {
    void onComplete();
}
