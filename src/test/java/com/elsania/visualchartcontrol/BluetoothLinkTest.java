package com.elsania.visualchartcontrol;

import static com.elsania.visualchartcontrol.LinkTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.bt.core.listener.BtClientCallback;
import app.bt.ui.DeviceListAdapter;

import com.elsania.visualchartcontrol.client.MyBtClient;
import com.elsania.visualchartcontrol.standalone.R;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.LinkedHashSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The Bluetooth panel, with Robolectric's Bluetooth shadows as the host: a bonded device whose
 * socket's streams stand in for the chart device.
 */
@RunWith(RobolectricTestRunner.class)
public class BluetoothLinkTest {
    private static final String ADDRESS = "00:11:22:33:44:55";
    private static final String UNNAMED = "66:77:88:99:AA:BB";
    private BluetoothDevice chart;
    private ConnectActivity connect;

    @Before
    public void bondDevices() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        chart = ShadowBluetoothDevice.newInstance(ADDRESS);
        shadowOf(chart).setName("Chart");
        BluetoothDevice unnamed = ShadowBluetoothDevice.newInstance(UNNAMED);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(new LinkedHashSet<>(Arrays.asList(chart, unnamed)));
        VisualChartControlMainActivity main = Robolectric.buildActivity(VisualChartControlMainActivity.class).setup().get();
        connect = openConnect(main);
    }

    @After
    public void dropLinks() {
        reset();
    }

    private ShadowBluetoothSocket chartSocket() throws Exception {
        BluetoothSocket socket = chart.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        return (ShadowBluetoothSocket) org.robolectric.shadow.api.Shadow.extract(socket);
    }

    private DeviceListAdapter.DeviceViewHolder row(int position) {
        RecyclerView list = connect.deviceList;
        until(() -> list.findViewHolderForAdapterPosition(position) != null);
        return (DeviceListAdapter.DeviceViewHolder) list.findViewHolderForAdapterPosition(position);
    }

    private void connectChart() throws Exception {
        clickItem(connect.deviceList, 0);
        until(() -> MyBtClient.getInstance().getConnectStatus() == 1);
    }

    /**
     * Records the link events that reach the connect screen from now on.
     */
    private static List<String> recordEvents() {
        List<String> events = new ArrayList<>();
        BtClientCallback screen = MyBtClient.getInstance().btClient.callback;
        MyBtClient.getInstance().btClient.callback = new BtClientCallback() {
            @Override
            public void onConnecting() {
                events.add("connecting");
                screen.onConnecting();
            }

            @Override
            public void onDisconnect() {
                events.add("disconnect");
                screen.onDisconnect();
            }
        };
        return events;
    }

    @Test
    public void bondedDevicesListConnectAndTheConnectedOneOffersDisconnect() throws Exception {
        assertEquals("Chart", row(0).nameText.getText().toString());
        assertEquals("Mac:  " + ADDRESS, row(0).macText.getText().toString());
        assertEquals("已配对", row(0).stateText.getText().toString());
        assertEquals(UNNAMED, row(1).nameText.getText().toString());
        connect.btAdapter.updateDevices(connect.btAdapter.getDevices());
        assertEquals(2, connect.btAdapter.getItemCount());

        ShadowBluetoothSocket socket = chartSocket();
        socket.blockConnect();
        clickItem(connect.deviceList, 0);
        until(() -> row(0).progress.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, row(0).stateText.getVisibility());
        socket.unblockConnect();
        until(() -> "已连接".equals(row(0).stateText.getText().toString()));

        DataInputStream sink = new DataInputStream(socket.getOutputStreamSink());
        until(() -> available(sink) >= 13);
        assertEquals(0, sink.readInt());
        assertEquals(5, sink.readInt());
        byte[] content = new byte[5];
        sink.readFully(content);
        assertArrayEquals(frame(0x07, Config.padW), content);

        DataOutputStream feeder = new DataOutputStream(socket.getInputStreamFeeder());
        feeder.writeInt(0);
        feeder.writeInt(1);
        feeder.write(0x64);
        feeder.flush();
        until(() -> ShadowToast.showedToast("连接成功"));
        Dialog deviceType = ShadowDialog.getLatestDialog();
        assertTrue(deviceType.isShowing());
        deviceType.findViewById(R.id.ensure).performClick();

        clickItem(connect.deviceList, 0);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotSame(deviceType, confirm);
        List<String> events = recordEvents();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        until(() -> MyBtClient.getInstance().getConnectStatus() == 0);
        sleep(50);
        until(() -> true);
        assertEquals(Arrays.asList("disconnect"), events);
        assertEquals("已配对", row(0).stateText.getText().toString());
        assertTrue(ShadowToast.showedToast("连接失败"));
    }

    private static int available(DataInputStream in) {
        try {
            return in.available();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void aDroppedLinkShowsFailureAndIsMadeAgain() throws Exception {
        ShadowBluetoothSocket socket = chartSocket();
        connectChart();
        List<String> events = recordEvents();

        socket.getInputStreamFeeder().close();
        // the link is made again; the host's socket is closed now, so that attempt fails too
        until(() -> events.size() == 3);
        assertEquals(Arrays.asList("disconnect", "connecting", "disconnect"), events);
        assertTrue(ShadowToast.showedToast("连接失败"));
        assertEquals(0, MyBtClient.getInstance().getConnectStatus());
    }
}
