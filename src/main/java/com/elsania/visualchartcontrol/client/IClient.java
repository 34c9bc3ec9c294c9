/*
 * Common contract for the Bluetooth and socket clients; getConnectStatus reports DISCONNECTED,
 * CONNECTED or CONNECTING, and MSG_WRITE tags posts of outgoing messages.
 */
package com.elsania.visualchartcontrol.client;

import app.bt.SocketPacket;
import app.bt.core.listener.BtClientCallback;

public interface IClient {
    int DISCONNECTED = 0;
    int CONNECTED = 1;
    int CONNECTING = 2;

    int MSG_READ = 3;
    int MSG_WRITE = 4;

    void init(BtClientCallback socketActionListener);

    void connect(String address);

    void send(SocketPacket bean);

    void disconnect();

    int getConnectStatus();

    String getAddress();
}
