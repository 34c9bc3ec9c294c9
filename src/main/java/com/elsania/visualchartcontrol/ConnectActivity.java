/*
 * Lets the user connect to the chart device either over Wi-Fi by IP address or over Bluetooth from
 * the list of bonded devices, then returns a result to the caller. onCreate binds the views,
 * restores the IS_WIFI_MODE flag and calls initConnectMode. That method shows the matching panel
 * and registers clientCallback with MySocketClient or MyBtClient. Client events reach
 * clientCallback, switch to the UI thread and refresh either the IP view or the device rows
 * through updateDeviceStatus. On connect, the pad width is saved and sent. Exiting goes through
 * requestExit, which keeps the screen open behind a device-type dialog while a link is up.
 */
package com.elsania.visualchartcontrol;

import a.b.a.u;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.bt.ByteUtils;
import app.bt.SocketPacket;
import app.bt.core.listener.BtClientCallback;
import app.bt.model.BtDeviceItem;
import app.bt.ui.DeviceListAdapter;

import com.elsania.visualchartcontrol.client.IClient;
import com.elsania.visualchartcontrol.client.MyBtClient;
import com.elsania.visualchartcontrol.client.MySocketClient;
import com.elsania.visualchartcontrol.standalone.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class ConnectActivity extends Activity implements View.OnClickListener, DeviceListAdapter.DeviceClickListener {
    public static final String TAG = ConnectActivity.class.getSimpleName();

    /**
     * Set by the device-type dialog in requestExit when the user confirms.
     */
    public static final int RESULT_CODE_201 = 201;
    /**
     * Serves both as the SPUtils key and as the extra name in the result intent.
     */
    public static final String DEVICE_TYPE = "device_type";

    public RecyclerView deviceList;
    public NestedScrollView btScrollView;
    public TextView doneButton;
    public EditText ipInput;
    public ScrollView rootScrollView;
    public EditText deviceTypeInput;
    public TextView notesText;
    public TextView modeText;

    /**
     * Chooses which client every status check, send and disconnect goes to. The mode button flips
     * it and saves it under IS_WIFI_MODE.
     */
    public boolean isWifiMode;

    /**
     * Created only when Bluetooth mode is set up. While it is null, refreshBondedDevices and
     * updateDeviceStatus leave the device rows alone.
     */
    public DeviceListAdapter btAdapter;
    /**
     * The last tapped row; updateDeviceStatus changes the state only of rows whose address matches
     * this device.
     */
    public BtDeviceItem selectedDevice;

    /**
     * Every callback does its work inside runOnUiThread because it touches views and Toasts. The
     * status passed to updateDeviceStatus is 0 on disconnect, 1 while connecting and 2 once
     * connected, the same 2 that refreshBondedDevices sets on a connected row.
     */
    public BtClientCallback clientCallback = new BtClientCallback() {
        @Override
        public void onDisconnect() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateDeviceStatus(ConnectActivity.this, 0);
                    Log.e(TAG, "tt_bt-> onDisConnect");
                    Toast.makeText(ConnectActivity.this, "连接失败", Toast.LENGTH_LONG).show();

                    // In Wi-Fi mode the socket client is also told to disconnect after it reports
                    // the drop.
                    if (isWifiMode) {
                        MySocketClient.getInstance().disconnect();
                    }
                }
            });
        }

        @Override
        public void onConnecting() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateDeviceStatus(ConnectActivity.this,1);
                    Log.i(TAG, "tt_bt onConnecting-> ");
                }
            });
        }

        @Override
        public void onConnected() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateDeviceStatus(ConnectActivity.this,2);
                    // The width comes from the launching intent's PAD_WIDTH extra, which the main
                    // screen sets to its stored width.
                    int padW = getIntent().getIntExtra("PAD_WIDTH", 0);// 平板宽度
                    ConfigModel.setPadWidth(ConnectActivity.this, padW);

                    sendPadWidth(padW);

                    Log.i(TAG, "tt_bt onConnected-> " + padW);
                }
            });
        }

        @Override
        public void onSocketRead(final byte[] data) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.i(TAG, "tt_bt onSocketRead-> " + ByteUtils.toHexString(data));

                    // Only the first byte is read as a reply type, and an empty array is ignored.
                    if (data.length > 0) {
                        int type = ByteUtils.byteToInt(data[0]);

                        // The value 0x64 shows a toast and runs requestExit(201), while 0x65 shows
                        // a toast and disconnects the socket client; any other first byte does
                        // nothing.
                        if (type == 0x64) {
                            Toast.makeText(ConnectActivity.this, "连接成功", Toast.LENGTH_LONG).show();

                            requestExit(RESULT_CODE_201);
                        } else if (type == 0x65) {
                            Toast.makeText(ConnectActivity.this, "已经被别的设备连接", Toast.LENGTH_LONG).show();
                            MySocketClient.getInstance().disconnect();
                        }
                    }
                }
            });
        }

        @Override
        public void onIdle() {
        }
    };
    /**
     * Rebuilds the bonded list whenever any device's bond state changes. It is registered in
     * onCreate and unregistered in onDestroy.
     */
    public BroadcastReceiver bondStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null)
                return;
            if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action))
                onBondStateChanged(ConnectActivity.this);
        }
    };

    public static void onBondStateChanged(ConnectActivity activity) {
        activity.refreshBondedDevices();
    }

    public final void initConnectMode() {
        // Exactly one of the two panels is visible, depending on the mode.
        rootScrollView.setVisibility(isWifiMode ? View.VISIBLE : View.GONE);
        btScrollView.setVisibility(isWifiMode ? View.GONE : View.VISIBLE);

        if (isWifiMode) {
            modeText.setText("当前连接方式:WIFI");

            // deviceTypeInput is rebound to the field of the panel being shown, so requestExit
            // reads the visible mode's field. Both fields start from the same stored DEVICE_TYPE.
            deviceTypeInput = findViewById(R.id.wifi_et_device_type);
            SPUtils sp = SPUtils.getInstance();
            String deviceType = sp.getString(DEVICE_TYPE);
            deviceTypeInput.setText(deviceType);

            // The key listener allows only digits and dots; connectSocket still checks the full
            // form with ByteUtils.isValidIp.
            ipInput.setInputType(InputType.TYPE_CLASS_NUMBER);
            ipInput.setKeyListener(DigitsKeyListener.getInstance("0123456789."));
            String ip = sp.getString("MACHINE_IP");
            ipInput.setText(ip);
            // If the socket is already connected, updateIpView replaces the stored IP with the
            // live address and locks the field.
            updateIpView();

            String notes = getResources().getString(R.string.vcc_txt_ipnotes);
            // Html.fromHtml(String, int) exists from API 24, where flag 0 means legacy mode; older
            // versions use the one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                notesText.setText(Html.fromHtml(notes, 0));
            } else {
                notesText.setText(Html.fromHtml(notes));
            }
            // Registering here, and at the Bluetooth branch below, routes the chosen client's
            // events to this screen; switching modes registers with the other client.
            MySocketClient.getInstance().init(clientCallback);
        } else {
            modeText.setText("当前连接方式:蓝牙");

            deviceTypeInput = findViewById(R.id.bt_et_device_type);
            SPUtils sp = SPUtils.getInstance();
            String deviceType = sp.getString(DEVICE_TYPE);
            deviceTypeInput.setText(deviceType);

            // Each entry into Bluetooth mode gets a new, empty adapter, which refreshBondedDevices
            // fills right away.
            btAdapter = new DeviceListAdapter(new ArrayList<BtDeviceItem>());
            deviceList.setLayoutManager(new LinearLayoutManager(this));
            btAdapter.setClickListener(this);
            deviceList.setAdapter(btAdapter);

            refreshBondedDevices();
            MyBtClient.getInstance().init(clientCallback);
        }
    }

    /**
     * Builds one row per bonded device. A row gets state 2 only when MyBtClient reports CONNECTED
     * and its address equals the device's. For example, with two bonded devices and the client
     * linked to the second, only the second row is marked 2.
     */
    public final void refreshBondedDevices() {
        if (btAdapter == null)
            return;
        Set<BluetoothDevice> deviceList = BluetoothAdapter.getDefaultAdapter().getBondedDevices();
        ArrayList<BtDeviceItem> devices = new ArrayList<>();

        for (BluetoothDevice device : deviceList) {
            BtDeviceItem item = new BtDeviceItem(device);
            if (MyBtClient.getInstance().getConnectStatus() == IClient.CONNECTED
                    && MyBtClient.getInstance().getAddress().equals(device.getAddress())) {
                item.state = 2;
            }

            devices.add(item);
            Log.d("蓝牙", item.toString());
        }

        btAdapter.updateDevices(devices);
    }

    /**
     * Returns early if the views are not bound yet. While connected, the field shows the client's
     * live address, cannot take focus, and the button reads as disconnect. Otherwise the field is
     * editable and the button reads as connect. connectSocket checks the same status, so the
     * button label and its action stay in step.
     */
    public final void updateIpView() {
        if (ipInput == null || doneButton == null)
            return;

        int status = MySocketClient.getInstance().getConnectStatus();
        if (status == IClient.CONNECTED) {
            String address = MySocketClient.getInstance().getAddress();

            ipInput.setText(address);
            ipInput.setFocusable(false);
            ipInput.setFocusableInTouchMode(false);

            doneButton.setText("断开");
        } else {
            ipInput.setFocusable(true);
            ipInput.setFocusableInTouchMode(true);

            doneButton.setText("连接");
        }
    }

    @Override
    public void onClick(View view) {
        int vId = view.getId();
        // The back icon and the back key both go through requestExit with code 200.
        if (vId == R.id.iv_back) {
            requestExit(200);
        }  else if (vId == R.id.btn_isdone) {
            connectSocket();
        } else if (vId == R.id.bt_change_mode) {
            // The current client is disconnected before the flag flips, so the old link does not
            // stay open behind the other panel.
            if (isWifiMode) {
                MySocketClient.getInstance().disconnect();
            } else {
                MyBtClient.getInstance().disconnect();
            }

            isWifiMode = !isWifiMode;
            SPUtils.getInstance().put("IS_WIFI_MODE", isWifiMode);
            initConnectMode();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect);

        // The views must be bound before initConnectMode, which reads ipInput, notesText, modeText
        // and the scroll views.
        deviceList = findViewById(R.id.rl_devices);
        btScrollView = findViewById(R.id.sv_bt);
        modeText = findViewById(R.id.tv_connect_mode);
        rootScrollView = findViewById(R.id.sv_root);
        ipInput = findViewById(R.id.tv_eqip);
        notesText = findViewById(R.id.tv_notes_ip);
        doneButton = findViewById(R.id.btn_isdone);

        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.btn_isdone).setOnClickListener(this);
        findViewById(R.id.bt_change_mode).setOnClickListener(this);

        isWifiMode = SPUtils.getInstance().getBoolean("IS_WIFI_MODE");
        initConnectMode();

        IntentFilter intentFilter = new IntentFilter();
        // The receiver is registered after the first list build; later bond changes rebuild the
        // list only while btAdapter exists.
        intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        registerReceiver(bondStateReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        unregisterReceiver(bondStateReceiver);
        // The clients outlive this screen: each one still holding clientCallback lets it go. One
        // that the main screen has registered with since keeps its own.
        if (MySocketClient.getInstance().mSocketActionListener == clientCallback) {
            MySocketClient.getInstance().init(null);
        }
        if (MyBtClient.getInstance().btClient.callback == clientCallback) {
            MyBtClient.getInstance().init(null);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returns requestExit's result: true when a dialog was shown, false when the screen
            // finished or was already finishing. Every other key returns false.
            return requestExit(200);
        }

        return false;
    }

    /**
     * In Wi-Fi mode the IP view is redrawn from the live client status, whatever status is passed.
     * In Bluetooth mode the status is stamped on the rows of the selected device and the whole
     * list is redrawn; with no selection, nothing changes.
     */
    public static void updateDeviceStatus(ConnectActivity activity, int status) {
        if (activity.isWifiMode) {
            activity.updateIpView();
        } else if (activity.btAdapter != null) {
            List<BtDeviceItem> devices = activity.btAdapter.getDevices();
            for (BtDeviceItem item : devices) {
                if (activity.selectedDevice != null && activity.selectedDevice.device.getAddress().equals(item.device.getAddress())) {
                    item.setState(status);
                }
            }

            activity.btAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The screen finishes with the given code, returning false, only when the active client is not
     * CONNECTED. While connected it never finishes directly. With an empty device type, the
     * dialog's confirm only closes it, so the user must fill the field first. With a type, confirm
     * saves it to SPUtils and the result intent and finishes with 201, while cancel stays on the
     * screen; both cases return true. For example, a 0x64 reply while connected shows the dialog,
     * and the 201 argument is used only if the link is already down.
     */
    public final boolean requestExit(int code) {
        boolean isInterrupt = false;

        int status = isWifiMode ? MySocketClient.getInstance().getConnectStatus() : MyBtClient.getInstance().getConnectStatus();

        if (status == IClient.CONNECTED) {
            // A dialog cannot be shown on a finishing or destroyed activity, so the method returns
            // false without calling finish again.
            if (isFinishing() || isDestroyed()) {
                return isInterrupt;
            }
            if (TextUtils.isEmpty(deviceTypeInput.getText().toString())) {
                View inflate = View.inflate(this, R.layout.dialog_input_type, null);

                AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.dialog);
                builder.setView(inflate);
                // setCancelable(false) stops the back key and outside taps from closing the
                // dialog; only its buttons close it.
                builder.setCancelable(false);

                final AlertDialog dialog = builder.create();

                inflate.findViewById(R.id.ensure).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                dialog.getWindow().setGravity(Gravity.CENTER);
                dialog.show();
                u.a(ConnectActivity.this, dialog, 50);
            } else {
                View inflate = View.inflate(this, R.layout.dialog_input_type2, null);

                AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.dialog);
                builder.setView(inflate);
                builder.setCancelable(false);

                final AlertDialog dialog = builder.create();

                inflate.findViewById(R.id.ensure).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();

                        String type = deviceTypeInput.getText().toString();

                        Intent intent = new Intent();
                        intent.putExtra(DEVICE_TYPE, type);
                        SPUtils.getInstance().put(DEVICE_TYPE, type);

                        setResult(RESULT_CODE_201, intent);
                        finish();
                    }
                });

                inflate.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                dialog.getWindow().setGravity(Gravity.CENTER);
                dialog.show();
                u.a(ConnectActivity.this, dialog, 50);
            }

            isInterrupt = true;

            return isInterrupt;
        }

        setResult(code);
        finish();

        return isInterrupt;
    }

    /**
     * The packet is the type byte 0x07 followed by ByteUtils.intToBytes(padW). It goes out through
     * whichever client matches the current mode.
     */
    public final void sendPadWidth(int padW) {// 平板宽度
        byte[] infoType = { 0x07 };
        byte[] bytes = ByteUtils.intToBytes(padW);
        byte[] data = ByteUtils.concat(infoType, bytes);

        SocketPacket packet = new SocketPacket(data);
        IClient client;
        if (isWifiMode) {
            client = MySocketClient.getInstance();
        } else {
            client = MyBtClient.getInstance();
        }
        if (client != null) {
            client.send(packet);
        }
        // Logs the whole packet, type byte included; the next line logs the width bytes alone.
        Log.v(TAG,"send: " + ByteUtils.toHexString(packet.getContent()));
        
        Log.v("socket", "send setPadWidth() 0x07 设置平板宽度 : " + ByteUtils.toHexString(bytes));
    }

    @Override
    public void onItemClick(BtDeviceItem item, int pos) {
        // Stored before the null checks, so the status updates that follow target this row.
        selectedDevice = item;
        if (selectedDevice == null || selectedDevice.device == null)
            return;

        // Tapping the device that is already connected asks to disconnect instead of reconnecting.
        // Any other row starts a connect to its address.
        if (MyBtClient.getInstance().getConnectStatus() == IClient.CONNECTED)
            if (selectedDevice.device.getAddress().equals(MyBtClient.getInstance().getAddress())) {
                confirmDisconnect(false);
                return;
            }

        MyBtClient.getInstance().connect(selectedDevice.device.getAddress());
    }

    public void connectSocket() {
        // The same button connects or disconnects, chosen by the live socket status.
        if (MySocketClient.getInstance().getConnectStatus() == IClient.CONNECTED) {
            confirmDisconnect(true);
        } else {
            String ip = ipInput.getText().toString();
            if (!ByteUtils.isValidIp(ip)) {
                // An invalid IP only shows a toast; nothing is saved and no connect starts.
                Toast.makeText(this, "请输入正确的IP", Toast.LENGTH_SHORT).show();
            } else {
                InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(ipInput.getWindowToken(), 0);

                SPUtils sp = SPUtils.getInstance();
                // The IP is saved before connecting, so it is pre-filled next time even if the
                // connect fails.
                sp.put("MACHINE_IP", ip);

                MySocketClient.getInstance().connect(ip);
            }
        }
    }

    /**
     * With true, the socket is disconnected and the IP view refreshed right away; with false, the
     * Bluetooth client is disconnected. The cancel button does nothing besides closing the dialog.
     */
    public final void confirmDisconnect(boolean isId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("确定断开当前的连接吗？");
        builder.setPositiveButton("确定", (dialogInterface, i) -> {
            if (isId) {
                MySocketClient.getInstance().disconnect();
                updateIpView();
            } else {
                MyBtClient.getInstance().disconnect();
            }
        });
        builder.setNegativeButton("取消", (dialogInterface, i) -> {
        });
        Dialog dialog = builder.create();
        dialog.show();
        u.a(ConnectActivity.this, dialog);
    }
}
