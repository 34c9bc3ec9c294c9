package com.elsania.visualchartcontrol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import app.bt.SocketManager;
import app.bt.SocketTiming;

import com.elsania.visualchartcontrol.client.MyBtClient;
import com.elsania.visualchartcontrol.client.MySocketClient;
import com.elsania.visualchartcontrol.standalone.R;

import device.ChartDevice;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * Waits on the app's threads and the chart device stand-in, and puts the app's shared link state
 * back between tests.
 */
public final class LinkTestSupport {
    private LinkTestSupport() {
    }

    /**
     * A test with the chart device stand-in listening at 127.0.0.1.
     */
    public abstract static class WithDevice {
        protected ChartDevice device;

        @Before
        public void startDevice() throws Exception {
            device = new ChartDevice("127.0.0.1");
        }

        @After
        public void stopDevice() throws Exception {
            reset();
            device.close();
        }
    }

    /**
     * Runs the UI thread until the condition holds.
     */
    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out");
            sleep(10);
        }
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The next frame's content that the device received, while the UI thread runs.
     */
    public static byte[] next(ChartDevice device) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            byte[] frame = device.frames.poll(10, TimeUnit.MILLISECONDS);
            if (frame != null) return frame;
        }
        throw new AssertionError("no frame");
    }

    /**
     * A command byte followed by 4-byte big-endian ints.
     */
    public static byte[] frame(int command, int... values) {
        byte[] bytes = new byte[1 + 4 * values.length];
        bytes[0] = (byte) command;
        for (int i = 0; i < values.length; i++) {
            for (int b = 0; b < 4; b++) bytes[1 + 4 * i + b] = (byte) (values[i] >>> (24 - 8 * b));
        }
        return bytes;
    }

    public static void expect(ChartDevice device, byte[] expected) throws InterruptedException {
        assertArrayEquals(expected, next(device));
    }

    /**
     * The launcher with the Wi-Fi mode chosen, linked to the device at 127.0.0.1.
     */
    public static VisualChartControlMainActivity startLinkedMain() {
        VccApp.init(RuntimeEnvironment.getApplication());
        SPUtils.getInstance().put("IS_WIFI_MODE", true);
        VisualChartControlMainActivity main = Robolectric.buildActivity(VisualChartControlMainActivity.class).setup().get();
        MySocketClient.getInstance().connect("127.0.0.1");
        until(() -> main.client.getConnectStatus() == 1);
        return main;
    }

    /**
     * The connect screen that the main screen's connect button opens.
     */
    public static ConnectActivity openConnect(VisualChartControlMainActivity main) {
        main.findViewById(R.id.btn_confirm).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        return Robolectric.buildActivity(ConnectActivity.class, started.intent).setup().get();
    }

    /**
     * Hands the finished connect screen's result back to the main screen.
     */
    public static void returnResult(VisualChartControlMainActivity main, ConnectActivity connect) {
        shadowOf(main).receiveResult(connect.getIntent(), shadowOf(connect).getResultCode(), shadowOf(connect).getResultIntent());
    }

    public static void clickItem(RecyclerView list, int position) {
        until(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /**
     * Drops every link and the app's shared link state.
     */
    public static void reset() {
        if (MySocketClient.INSTANCE != null) MySocketClient.INSTANCE.disconnect();
        if (MyBtClient.INSTANCE != null) MyBtClient.INSTANCE.disconnect();
        MySocketClient.INSTANCE = null;
        MyBtClient.INSTANCE = null;
        SocketManager.instance = null;
        b.d.a.b.a.b.a_2.a.a.clear();
        SocketTiming.lastClickTime = 0;
    }
}
