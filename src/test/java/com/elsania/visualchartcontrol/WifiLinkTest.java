/*
 * Robolectric tests of the WIFI link between the main screen, the connect screen and a ChartDevice
 * listening on the loopback address. A test opens the connect screen from the main activity,
 * switches it to WIFI, types an address and taps the connect button. MySocketClient reports back
 * on threads of its own, so toasts and status changes are awaited with until rather than asserted
 * at once. The result that the connect screen finishes with is handed back to the main activity
 * through returnResult, which then shows the link's address and state.
 */
package com.elsania.visualchartcontrol;

import static com.elsania.visualchartcontrol.LinkTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.elsania.visualchartcontrol.client.MySocketClient;
import com.elsania.visualchartcontrol.standalone.R;

import device.ChartDevice;

import java.io.DataOutputStream;
import java.net.Socket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WifiLinkTest extends WithDevice {
    /**
     * The mode button switches the connect screen from Bluetooth to WIFI. The last test below
     * checks this switch on its own.
     */
    private ConnectActivity openWifiPanel(VisualChartControlMainActivity main) {
        ConnectActivity connect = openConnect(main);
        connect.findViewById(R.id.bt_change_mode).performClick();
        return connect;
    }

    /**
     * The address is validated and used on the connect button tap, so the text must be set before
     * the click.
     */
    private void connectTo(ConnectActivity connect, String ip) {
        connect.ipInput.setText(ip);
        connect.findViewById(R.id.btn_isdone).performClick();
    }

    @Test
    public void wifiPanelConnectsAndReturnsTheDeviceType() throws Exception {
        VisualChartControlMainActivity main = Robolectric.buildActivity(VisualChartControlMainActivity.class).setup().get();
        ConnectActivity connect = openWifiPanel(main);

        // 256 is out of range for an octet, so the address is rejected with a toast and no
        // connection is attempted.
        connectTo(connect, "127.0.0.256");
        assertTrue(ShadowToast.showedToast("请输入正确的IP"));
        assertEquals(0, MySocketClient.getInstance().getConnectStatus());

        connectTo(connect, "127.0.0.1");
        // The device must receive the frame built from 0x07 and Config.padW, which is sent right
        // after the link opens.
        expect(device, frame(0x07, Config.padW));
        until(() -> ShadowToast.showedToast("连接成功"));
        assertEquals("断开", connect.doneButton.getText().toString());

        // no device type yet: a dialog that only closes
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNull(dialog.findViewById(R.id.cancel));
        dialog.findViewById(R.id.ensure).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(connect.isFinishing());

        connect.deviceTypeInput.setText("A1");
        // The back key is consumed (onKeyDown returns true). The screen finishes only after the
        // dialog is confirmed, and it returns the typed type with RESULT_CODE_201.
        assertTrue(connect.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        ShadowDialog.getLatestDialog().findViewById(R.id.ensure).performClick();
        assertTrue(connect.isFinishing());
        assertEquals(ConnectActivity.RESULT_CODE_201, shadowOf(connect).getResultCode());
        assertEquals("A1", shadowOf(connect).getResultIntent().getStringExtra(ConnectActivity.DEVICE_TYPE));

        returnResult(main, connect);
        assertTrue(main.client instanceof MySocketClient);
        assertEquals("127.0.0.1", main.addressText.getText().toString());
        assertEquals(R.mipmap.ok, shadowOf(main.stateIcon.getDrawable()).getCreatedFromResId());
        // After the main screen takes over the link, the device receives the padW frame again and
        // then exactly these 18 bytes.
        expect(device, frame(0x07, Config.padW));
        expect(device, new byte[]{4, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0});
    }

    @Test
    public void replyTakenByAnotherDeviceDisconnects() throws Exception {
        // A second socket reaches the device first and writes an int of 1 followed by the byte 7.
        // next(device) consumes it, so the device already has another client when the app
        // connects.
        try (Socket other = new Socket("127.0.0.1", ChartDevice.PORT)) {
            DataOutputStream out = new DataOutputStream(other.getOutputStream());
            out.writeInt(1);
            out.write(7);
            out.flush();
            next(device);

            VisualChartControlMainActivity main = Robolectric.buildActivity(VisualChartControlMainActivity.class).setup().get();
            ConnectActivity connect = openWifiPanel(main);
            connectTo(connect, "127.0.0.1");
            next(device);
            // The device's answer makes the client give up. It is left disconnected and clears the
            // Bluetooth manager's connection manager as well.
            until(() -> ShadowToast.showedToast("已经被别的设备连接"));
            assertEquals(0, MySocketClient.getInstance().getConnectStatus());
            assertNull(app.bt.SocketManager.getInstance().connectionManager);
        }
    }

    @Test
    public void newAddressRedirectsAndTheButtonDisconnectsAfterConfirm() throws Exception {
        ChartDevice second = new ChartDevice("127.0.0.2");
        try {
            VisualChartControlMainActivity main = Robolectric.buildActivity(VisualChartControlMainActivity.class).setup().get();
            ConnectActivity connect = openWifiPanel(main);
            connectTo(connect, "127.0.0.1");
            expect(device, frame(0x07, Config.padW));
            until(() -> MySocketClient.getInstance().getConnectStatus() == 1);

            // Calling connect with another address replaces the current link. The status returns
            // to 1 only once the second device has received its padW frame.
            MySocketClient.getInstance().connect("127.0.0.2");
            expect(second, frame(0x07, Config.padW));
            until(() -> MySocketClient.getInstance().getConnectStatus() == 1);
            assertEquals("127.0.0.2", MySocketClient.getInstance().getAddress());

            // While connected, the button asks for confirmation. The link drops only after the
            // positive button is pressed, and then the label goes back to 连接.
            connect.findViewById(R.id.btn_isdone).performClick();
            AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
            confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            until(() -> MySocketClient.getInstance().getConnectStatus() == 0);
            assertEquals("连接", connect.doneButton.getText().toString());
        } finally {
            // This runs even when an assertion fails, so the second device and the client's state
            // do not leak into other tests.
            reset();
            second.close();
        }
    }

    @Test
    public void modeSwitchAndBackReturn200AndMainUsesTheChosenLink() throws Exception {
        VisualChartControlMainActivity main = Robolectric.buildActivity(VisualChartControlMainActivity.class).setup().get();
        ConnectActivity connect = openConnect(main);
        assertEquals(View.VISIBLE, connect.btScrollView.getVisibility());
        assertEquals("当前连接方式:蓝牙", connect.modeText.getText().toString());

        connect.findViewById(R.id.bt_change_mode).performClick();
        assertEquals(View.GONE, connect.btScrollView.getVisibility());
        assertEquals(View.VISIBLE, connect.rootScrollView.getVisibility());
        assertEquals("当前连接方式:WIFI", connect.modeText.getText().toString());
        // The chosen mode is persisted under IS_WIFI_MODE in SPUtils, as well as shown.
        assertTrue(SPUtils.getInstance().getBoolean("IS_WIFI_MODE"));

        connect.findViewById(R.id.iv_back).performClick();
        assertTrue(connect.isFinishing());
        // Leaving by the back arrow returns 200 with no device type. The main screen still
        // switches to MySocketClient, but it shows an empty address because nothing is connected.
        assertEquals(200, shadowOf(connect).getResultCode());
        returnResult(main, connect);
        assertTrue(main.client instanceof MySocketClient);
        assertEquals("", main.addressText.getText().toString());
    }

    @Test
    public void launcherOpensWithGridAndRowsAndSendsPadWidthThenSettings() throws Exception {
        // startLinkedMain prepares a linked state before the main screen is built, so the screen
        // opens already connected to 127.0.0.1.
        startLinkedMain();
        VisualChartControlMainActivity main = Robolectric.buildActivity(VisualChartControlMainActivity.class).setup().get();

        assertEquals(14, main.chartRecycler.getAdapter().getItemCount());
        // The adapter count is known at once, but its children exist only after layout, so the
        // test waits until all 14 are bound before reading the first cell.
        until(() -> main.chartRecycler.getChildCount() == 14);
        assertEquals("4.0", ((TextView) main.chartRecycler.getChildAt(0).findViewById(R.id.tv_value)).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.llGlassRight).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.llGlassLeft).getVisibility());
        assertEquals(View.VISIBLE, main.eyeRightIcon.getVisibility());
        assertEquals(R.mipmap.ok, shadowOf(main.stateIcon.getDrawable()).getCreatedFromResId());
        assertEquals("127.0.0.1", main.addressText.getText().toString());
        expect(device, frame(0x07, Config.padW));
        expect(device, new byte[]{4, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0});
    }
}
