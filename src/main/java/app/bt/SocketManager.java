/*
 * Process-wide singleton holding the current SocketListener and an anonymous b_2 whose overrides
 * route connection events to it. On connect success and on disconnect, the handler casts the
 * listener to MySocketClient.StateListener, sets its client's connectStatus to 1 or 0, and posts
 * onConnected or onDisconnect to the UI thread through VccApp.runUi. Read, write and
 * connect-failure events go to the listener's own methods. A disconnect carrying a
 * RedirectException instead passes its redirectInfo to connectionManager and calls a() on it,
 * leaving the listener untouched.
 */
package app.bt;

import android.util.Log;

import app.bt.core.listener.BtClientCallback;

import b.d.a.b.a.b.b.a_2;
import b.d.a.b.a.b.b.c.b_2;
import b.d.a.b.a.b.b.e.c;

import com.elsania.visualchartcontrol.VccApp;
import com.elsania.visualchartcontrol.client.MySocketClient;

public class SocketManager {
    public static volatile SocketManager instance;

    /**
     * The volatile field plus the second null check inside the lock make racing first calls create
     * exactly one instance.
     */
    public static SocketManager getInstance() {
        if (instance == null) {
            synchronized (SocketManager.class) {
                if (instance == null) {
                    instance = new SocketManager();
                }
            }
        }
        return instance;
    }

    public static String getTag() {
        return "h";
    }

    /**
     * The redirect branch casts this to two types, so it must be non-null and implement both when
     * a RedirectException arrives; otherwise that branch throws.
     */
    public c connectionManager = null;
    /**
     * Connect-success and disconnect handlers cast this to MySocketClient.StateListener, while
     * read, write and failure events accept any SocketListener. Each handler reads it once into a
     * local, so a reassignment cannot null it between check and use.
     */
    public SocketListener listener;
    public String address;

    public b_2 actionDispatcher = new b_2() {
        @Override
        public void a(a_2 connect, String action) {
            Log.i(getTag(), "tt_bt onSocketConnectionSuccess-> ");
            SocketListener currentListener = listener;
            if (currentListener != null) {
                MySocketClient.StateListener clientListener = (MySocketClient.StateListener) currentListener;
                clientListener.client.connectStatus = 1;
                BtClientCallback stateCallback = clientListener.callback;
                if(stateCallback != null) {
                    // connectStatus changes at once on the event thread, but the callback only
                    // runs later on the UI thread.
                    VccApp.runUi(() -> stateCallback.onConnected());
                }
            }
        }

        @Override
        public void b(a_2 connect, String action, Exception e) {
            // A failed connect goes to the listener's onDisconnected, not to the
            // BtClientCallback, and connectStatus is left unchanged.
            super.b(connect, action, e);
            Log.i(getTag(), "tt_bt onSocketConnectionFailed-> ");
            SocketListener currentListener = listener;
            if (currentListener != null) {
                currentListener.onDisconnected(connect, action, e);
            }
        }

        @Override
        public void a(a_2 connect, String action, Exception e) {
            Log.i(getTag(), "tt_bt onSocketDisconnection-> ");
            if (e != null) {
                // A redirect is not reported as a disconnect, so connectStatus and the callback
                // stay as they were.
                if (e instanceof RedirectException) {

                    // Hands the redirect target to connectionManager with a(redirectInfo) first,
                    // then calls its no-argument a().
                    Log.d("socket", "正在重定向连接(Redirect Connecting)...");

                    ((b.d.a.b.a.a.a.a_2) connectionManager).a(((RedirectException) e).redirectInfo);
                    ((b.d.a.b.a.a.a.b_2) connectionManager).a();

                } else {

                    // Both an exception disconnect and a null-exception disconnect set
                    // connectStatus to 0 and post onDisconnect; only the log line differs.
                    Log.d("socket", "异常断开(Disconnected with exception):" + e.getMessage());

                    SocketListener currentListener = listener;
                    if (currentListener != null) {
                        MySocketClient.StateListener clientListener = (MySocketClient.StateListener) currentListener;
                        clientListener.client.connectStatus = 0;
                        BtClientCallback stateCallback = clientListener.callback;
                        if(stateCallback != null) {
                            VccApp.runUi(() -> stateCallback.onDisconnect());
                        }
                    }
                }

            } else {

                Log.d("socket", "正常断开(Disconnect Manually)");

                SocketListener currentListener = listener;
                if (currentListener != null) {
                    MySocketClient.StateListener clientListener = (MySocketClient.StateListener) currentListener;
                    clientListener.client.connectStatus = 0;
                    BtClientCallback stateCallback = clientListener.callback;
                    if(stateCallback != null) {
                        VccApp.runUi(() -> stateCallback.onDisconnect());
                    }
                }
            }
        }

        // The overload is chosen by the third parameter's type: data of type b.d.a.a.c.a_2 is
        // forwarded to onReadResponse.
        @Override
        public void a(a_2 connect, String action, b.d.a.a.c.a_2 data) {
            Log.i(getTag(), "tt_bt onSocketReadResponse-> ");
            SocketListener currentListener = listener;
            if (currentListener != null) {
                currentListener.onReadResponse(connect, action, data);
            }
        }

        // Data of type b.d.a.a.b.d.c, which SocketPacket implements, is forwarded to
        // onWriteResponse.
        @Override
        public void a(a_2 connect, String action, b.d.a.a.b.d.c data){
            Log.i(getTag(), "tt_bt onSocketWriteResponse-> ");
            SocketListener currentListener = listener;
            if (currentListener != null) {
                currentListener.onWriteResponse(connect, action, data);
            }
        }
    };
}
