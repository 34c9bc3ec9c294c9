/*
 * Singleton IClient over a single BtClient, driven through its public fields. init stores the
 * callback, connect and disconnect cancel the timeout timer, and send writes frames straight to
 * its output stream. Status and address are read directly from the BtClient.
 */
package com.elsania.visualchartcontrol.client;

import android.util.Log;

import app.bt.SocketPacket;
import app.bt.core.bluetooth.BtClient;
import app.bt.core.listener.BtClientCallback;

/**
 * 蓝牙适配器
 */
public class MyBtClient implements IClient {

    public BtClient btClient = new BtClient();

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance.
     */
    public static volatile MyBtClient INSTANCE = null;

    public static MyBtClient getInstance() {
        if (INSTANCE == null) {
            synchronized (MyBtClient.class) {
                if (INSTANCE == null) {
                    INSTANCE = new MyBtClient();
                }
            }
        }
        return INSTANCE;
    }

    @Override
    public void init(BtClientCallback callback) {
        this.btClient.callback = callback;
    }

    @Override
    public void connect(String address) {
        // reconnect is cleared only when status is CONNECTED. The timeout timer is always
        // cancelled before connectTo starts a new attempt.
        if (btClient.status == CONNECTED) {
            this.btClient.reconnect = false;
        }
        btClient.timeoutTimer.cancel();
        this.btClient.connectTo(address);
    }

    @Override
    public void send(SocketPacket bean) {
        // A send made while another is running is dropped with a log, not queued. A 3-byte packet
        // goes out as int 0, int 3, then the 3 bytes, flushed as one frame.
        boolean busy;
        if (btClient.sending) {
            Log.i("b.b.a.l.b", "tt_bt checkSend-> 正在发送其它数据,请稍后再发...");
            busy = true;
        } else {
            busy = false;
        }
        if (!busy) {
            btClient.sending = true;
            try {
                //帧格式：0 + 内容长度 + 内容
                btClient.outputStream.writeInt(0);
                btClient.outputStream.writeInt(bean.getContent().length);
                btClient.outputStream.write(bean.getContent());
                btClient.outputStream.flush();
                btClient.postMessage(MSG_WRITE, "发送短消息：" + bean);
            } catch (Throwable e) {
                // Any failure closes the socket. Because the exception is caught here, sending is
                // reset below on both paths.
                btClient.closeSocket(true);
                Log.e("b.b.a.l.b", "tt_bt-> 发送消息异常,断开蓝牙" + e.toString());
            }
            btClient.sending = false;
        }
    }

    @Override
    public void disconnect() {
        this.btClient.reconnect = false;
        this.btClient.timeoutTimer.cancel();
        this.btClient.closeSocket(false);
    }

    @Override
    public int getConnectStatus() {
        return this.btClient.status;
    }

    @Override
    public String getAddress() {
        // Never returns null; an unset address reads as an empty string.
        return this.btClient.address != null ? this.btClient.address : "";
    }
}
