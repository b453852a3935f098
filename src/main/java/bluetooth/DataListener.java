package bluetooth;

/**
 * Callbacks for bytes received, bytes sent and state changes.
 */
public interface DataListener {
    /**
     * When a data received
     * @param data data bytes
     */
    void onDataReceived(byte[] data);

    /**
     * When a data sent
     * @param data data bytes
     */
    void onDataSent(byte[] data);

    /**
     * When the data state change
     * @param state state value
     */
    void onState(int state);
}
