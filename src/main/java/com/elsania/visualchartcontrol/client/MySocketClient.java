/*
 * Implements IClient over SocketManager's single connection manager, always on port 8080. init
 * installs a listener in SocketManager that updates connectStatus and forwards disconnect, read
 * and write events to the callback on the UI thread through VccApp.runUi. connect reuses,
 * re-targets or builds the manager depending on whether the address changed and whether a manager
 * exists. disconnect unregisters the shared actionDispatcher and drops the manager. init must run
 * before connect, or onConnecting is not reported.
 */
package com.elsania.visualchartcontrol.client;

import android.text.TextUtils;

import app.bt.RedirectException;
import app.bt.SocketListener;
import app.bt.SocketManager;
import app.bt.SocketPacket;
import app.bt.core.listener.BtClientCallback;

import b.d.a.b.a.a.a.b_2;
import b.d.a.b.a.b.b.a_2;
import b.d.a.b.a.b.b.e.c;

import com.elsania.visualchartcontrol.VccApp;

import java.nio.ByteOrder;

public class MySocketClient implements IClient {

    /**
     * Kept so that connect can report onConnecting; the listener built in init uses its own
     * captured copy instead.
     */
    public BtClientCallback mSocketActionListener;
    /**
     * Set to CONNECTING by connect and to DISCONNECTED by disconnect or the disconnect callback;
     * SocketManager's connect-success handler sets CONNECTED through StateListener.client.
     */
    public int connectStatus = DISCONNECTED;

    public static volatile MySocketClient INSTANCE = null;

    /**
     * The listener that SocketManager hands the library's events to, with the client whose status
     * they change and the callback they report to.
     */
    public abstract static class StateListener extends SocketListener {
        public final MySocketClient client;
        public final BtClientCallback callback;

        public StateListener(MySocketClient client, BtClientCallback callback) {
            this.client = client;
            this.callback = callback;
        }
    }

    public static MySocketClient getInstance() {
        if (INSTANCE == null) {
            synchronized (MySocketClient.class) {
                if (INSTANCE == null) {
                    INSTANCE = new MySocketClient();
                }
            }
        }
        return INSTANCE;
    }

    @Override
    public void init(BtClientCallback socketActionListener) {
        mSocketActionListener = socketActionListener;
        // Each call replaces SocketManager's listener, so only the latest callback receives
        // events.
        SocketManager.getInstance().listener = new StateListener(this, socketActionListener) {
            @Override
            public void onDisconnected(a_2 address, String action, Exception exception) {
                super.onDisconnected(address, action, exception);
                // The status is updated before posting, so a UI-thread onDisconnect already sees
                // DISCONNECTED from getConnectStatus.
                connectStatus = DISCONNECTED;
                if (socketActionListener != null) {
                    VccApp.runUi(socketActionListener::onDisconnect);
                }
            }

            @Override
            public void onReadResponse(a_2 address, String action, b.d.a.a.c.a_2 body) {
                // The body bytes are taken on the calling thread, and only the array is handed to
                // the UI-thread callback.
                byte[] bytes = body.getBodyBytes();
                if (socketActionListener != null) {
                    VccApp.runUi(() -> socketActionListener.onSocketRead(bytes));
                }

            }

            @Override
            public void onWriteResponse(a_2 address, String action, b.d.a.a.b.d.c packet) {
                super.onWriteResponse(address, action, packet);
                if (socketActionListener != null) {
                    VccApp.runUi(socketActionListener::onIdle);
                }
            }
        };
    }

    @Override
    public void connect(String ip) {
        // The status is set, and onConnecting posted, before any branch, including the early
        // returns below.
        connectStatus = CONNECTING;
        if (null != mSocketActionListener) {
            VccApp.runUi(mSocketActionListener::onConnecting);
        }
        SocketManager socketManager = SocketManager.getInstance();
        // Example: a first call, with no stored address, stores ip and falls through to building a
        // manager. A later call with the same ip and an existing manager returns early. A new ip
        // with a manager present re-targets that manager and returns.
        if (!TextUtils.equals(ip, socketManager.address)) {
            if (socketManager.address != null) {
                c connection = socketManager.connectionManager;
                if (connection != null) {
                    socketManager.address = ip;
                    if (((b_2) connection).d()) {
                        //已连接：通过重定向切换到新地址
                        ((b_2) socketManager.connectionManager).f.l.a(RedirectException.class);
                        ((b_2) socketManager.connectionManager).a(new RedirectException(new a_2(ip, 8080)));
                        return;
                    }
                    //未连接：切换地址后重新连接
                    ((b.d.a.b.a.a.a.a_2) socketManager.connectionManager).a(new a_2(ip, 8080));
                    ((b_2) socketManager.connectionManager).a();
                    return;
                }
            }
            socketManager.address = ip;
        } else {
            c connection = socketManager.connectionManager;
            if (connection != null && ((b_2) connection).d()) {
                return;
            }
            // With the same address and an existing manager, a() is called on that manager and
            // nothing new is built.
            if (socketManager.connectionManager != null) {
                ((b_2) socketManager.connectionManager).a();
                return;
            }
        }
        //首次连接：创建连接并设置参数
        a_2 info = new a_2(ip, 8080);
        b.d.a.b.a.a.a.c holder = b.d.a.b.a.b.a_2.a;
        c cached = holder.a.get(info);
        c created;
        // Options are built from these values only when holder has nothing cached for this
        // address; otherwise the cached manager's options f are reused.
        if (cached == null) {
            b.d.a.b.a.b.b.b_2 options = new b.d.a.b.a.b.b.b_2();
            options.h = 5000L;
            options.a = b.d.a.b.a.b.b.b_2.a_2.DUPLEX;
            options.e = new b.d.a.b.b.a.c.a_2();
            options.k = 5;
            options.j = 3;
            options.f = 100;
            options.g = 50;
            options.c = options.d = ByteOrder.BIG_ENDIAN;
            options.b = true;
            options.i = 5;
            options.l = new b.d.a.b.a.b.b.e.b_2();
            options.m = true;
            created = holder.b(info, options);
        } else {
            created = holder.b(info, ((b_2) cached).f);
        }
        socketManager.connectionManager = created;
        b.d.a.b.a.b.b.b_2 currentOptions = ((b_2) socketManager.connectionManager).f;
        // Whichever path produced the manager, its current options get h 20000 and b true before
        // they are applied, so the applied options carry 20000 regardless of the 5000 set above.
        currentOptions.h = 20000L;
        currentOptions.b = true;
        ((b_2) socketManager.connectionManager).a(currentOptions);
        // Registers the shared actionDispatcher on the new manager; disconnect removes the same
        // object with b.
        socketManager.connectionManager.a(socketManager.actionDispatcher);
        ((b_2) socketManager.connectionManager).a();
    }

    @Override
    public void send(SocketPacket bean) {
        // With no manager, the packet is dropped without notice.
        c connection = SocketManager.getInstance().connectionManager;
        if (connection != null) {
            ((b_2) connection).a(bean);
        }
    }

    @Override
    public void disconnect() {
        // The status is cleared before teardown. The manager is then set to null while
        // SocketManager.address is kept, so a later connect with any ip reaches the build path.
        connectStatus = DISCONNECTED;
        SocketManager socketManager = SocketManager.getInstance();
        if (socketManager.connectionManager != null) {
            ((b_2) socketManager.connectionManager).f.l.a();
            socketManager.connectionManager.b(socketManager.actionDispatcher);
            ((b_2) socketManager.connectionManager).f.l.b();
        }
        c connection = socketManager.connectionManager;
        if (connection != null && ((b_2) connection).d()) {
            ((b_2) socketManager.connectionManager).b();
        }
        if (socketManager.connectionManager != null) {
            socketManager.connectionManager = null;
        }
    }

    @Override
    public int getConnectStatus() {
        return connectStatus;
    }

    @Override
    public String getAddress() {
        // Returns SocketManager's address as stored, which may be null; unlike MyBtClient, no
        // empty string is substituted.
        return SocketManager.getInstance().address;
    }
}
