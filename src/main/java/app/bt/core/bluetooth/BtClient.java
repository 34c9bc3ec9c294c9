package app.bt.core.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import app.bt.core.listener.BtClientCallback;

import com.elsania.visualchartcontrol.client.IClient;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.UUID;

/**
 * A Bluetooth link to the chart device: an RFCOMM serial-port socket to a bonded device. Frames
 * are int 0, int length, then the content, both ways. Status changes and events reach the callback
 * on the UI thread, through postMessage.
 */
public class BtClient {
    private static final String TAG = "BtClient";
    private static final UUID SERIAL_PORT_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private static final long CONNECT_TIMEOUT_MS = 10000L;

    public BtClientCallback callback;
    /**
     * IClient's DISCONNECTED, CONNECTED or CONNECTING; set on the UI thread.
     */
    public volatile int status = IClient.DISCONNECTED;
    public volatile String address;
    /**
     * Whether a link that drops with an error is made again; set once a link is open.
     */
    public volatile boolean reconnect;
    public volatile boolean sending;
    public DataOutputStream outputStream;

    /**
     * The open link and the attempt in progress; guarded by this.
     */
    private BluetoothSocket socket;
    private BluetoothSocket pending;
    private boolean connecting;
    private int attempt;

    private final Handler handler = new Handler(Looper.getMainLooper(), this::dispatch);

    /**
     * Ends a connect attempt that takes too long.
     */
    public final CountDownTimer timeoutTimer = new CountDownTimer(CONNECT_TIMEOUT_MS, CONNECT_TIMEOUT_MS) {
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            synchronized (BtClient.this) {
                if (connecting) {
                    Log.i(TAG, "connect timed out: " + address);
                    closeSocket(false);
                }
            }
        }
    };

    public synchronized void connectTo(String address) {
        this.address = address;
        close(socket);
        close(pending);
        socket = null;
        pending = null;
        connecting = true;
        int id = ++attempt;
        postMessage(IClient.CONNECTING, null);
        timeoutTimer.cancel();
        timeoutTimer.start();
        new Thread(() -> connect(id, address), "bt-connect").start();
    }

    private void connect(int id, String address) {
        BluetoothSocket opened;
        try {
            opened = bondedDevice(address).createRfcommSocketToServiceRecord(SERIAL_PORT_UUID);
            synchronized (this) {
                if (id != attempt) {
                    close(opened);
                    return;
                }
                pending = opened;
            }
            opened.connect();
            synchronized (this) {
                if (id != attempt) return;
                pending = null;
                socket = opened;
                connecting = false;
                outputStream = new DataOutputStream(opened.getOutputStream());
                reconnect = true;
                timeoutTimer.cancel();
                postMessage(IClient.CONNECTED, null);
            }
        } catch (IOException | SecurityException e) {
            Log.e(TAG, "connect failed: " + e);
            synchronized (this) {
                if (id == attempt) closeSocket(false);
            }
            return;
        }
        read(opened);
    }

    private static BluetoothDevice bondedDevice(String address) throws IOException {
        for (BluetoothDevice device : BluetoothAdapter.getDefaultAdapter().getBondedDevices()) {
            if (device.getAddress().equals(address)) return device;
        }
        throw new IOException("not bonded: " + address);
    }

    private void read(BluetoothSocket opened) {
        try {
            DataInputStream in = new DataInputStream(opened.getInputStream());
            while (true) {
                in.readInt();
                byte[] content = new byte[in.readInt()];
                in.readFully(content);
                postMessage(IClient.MSG_READ, content);
            }
        } catch (IOException e) {
            synchronized (this) {
                if (socket == opened) {
                    Log.e(TAG, "link dropped: " + e);
                    closeSocket(true);
                }
            }
        }
    }

    /**
     * Closes the link or the attempt; with neither, there is nothing to report. A link that was
     * open and drops with an error is made again while reconnect is true.
     */
    public synchronized void closeSocket(boolean error) {
        boolean wasOpen = socket != null;
        if (!wasOpen && !connecting) return;
        close(socket);
        close(pending);
        socket = null;
        pending = null;
        connecting = false;
        attempt++;
        postMessage(IClient.DISCONNECTED, null);
        if (error && wasOpen && reconnect) {
            connectTo(address);
        }
    }

    private static void close(Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (IOException e) {
            Log.e(TAG, "close: " + e);
        }
    }

    public void postMessage(int what, Object obj) {
        handler.obtainMessage(what, obj).sendToTarget();
    }

    private boolean dispatch(Message msg) {
        if (msg.what == IClient.DISCONNECTED || msg.what == IClient.CONNECTED || msg.what == IClient.CONNECTING) {
            status = msg.what;
        }
        BtClientCallback current = callback;
        if (current == null) return true;
        switch (msg.what) {
            case IClient.DISCONNECTED:
                current.onDisconnect();
                break;
            case IClient.CONNECTED:
                current.onConnected();
                break;
            case IClient.CONNECTING:
                current.onConnecting();
                break;
            case IClient.MSG_READ:
                current.onSocketRead((byte[]) msg.obj);
                break;
            case IClient.MSG_WRITE:
                current.onIdle();
                break;
            default:
                break;
        }
        return true;
    }
}
