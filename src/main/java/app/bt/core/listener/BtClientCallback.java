package app.bt.core.listener;

/**
 * Link events of a client (Wi-Fi or Bluetooth); each one is empty unless overridden.
 */
public interface BtClientCallback {
    default void onConnecting() {}

    default void onConnected() {}

    default void onDisconnect() {}

    default void onConnectFailed() {}

    /**
     * A packet was written.
     */
    default void onIdle() {}

    /**
     * A packet's content arrived from the device.
     */
    default void onSocketRead(byte[] data) {}
}
