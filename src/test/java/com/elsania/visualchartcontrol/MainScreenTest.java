package com.elsania.visualchartcontrol;

import static com.elsania.visualchartcontrol.LinkTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuffColorFilter;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.elsania.visualchartcontrol.standalone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The main screen's controls over the Wi-Fi link to the chart device stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends WithDevice {
    private static final byte[] SETTINGS_C = {4, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1};
    private static final byte[] SETTINGS_MANUAL_C = {4, 0, 0, 0, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1};

    private final Context context = RuntimeEnvironment.getApplication();
    private static void tap(VisualChartControlMainActivity main, int id) {
        sleep(460);
        main.findViewById(id).performClick();
    }

    private static boolean key(VisualChartControlMainActivity main, int keyCode) {
        return main.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    @Test
    public void directionButtonsSendCodesBySymbolAndRefuseFastTaps() throws Exception {
        VisualChartControlMainActivity main = startLinkedMain();
        tap(main, R.id.tv_up);
        expect(device, frame(0x00, 0));
        main.findViewById(R.id.tv_down).performClick();
        assertTrue(ShadowToast.showedToast("点击频率过快"));
        tap(main, R.id.tv_left);
        expect(device, frame(0x00, 3));
        assertEquals(View.INVISIBLE, main.leftUpView.getVisibility());

        // C symbols, as the settings screen's return sets them
        ConfigModel.setVisualType(context, 1);
        main.sendConfigControl();
        expect(device, SETTINGS_C);
        assertEquals(View.VISIBLE, main.leftUpView.getVisibility());
        tap(main, R.id.tv_down);
        expect(device, frame(0x00, 4));
        tap(main, R.id.tv_right_up);
        expect(device, frame(0x00, 1));
        tap(main, R.id.tv_invisibility);
        expect(device, frame(0x00, -1));
    }

    @Test
    public void hardwareKeysAreThrottledAndPatternTwoKeepsOnlyNextAndPrevious() throws Exception {
        VisualChartControlMainActivity main = startLinkedMain();
        assertTrue(key(main, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertTrue(key(main, KeyEvent.KEYCODE_MEDIA_NEXT));
        sleep(Config.timeInterval + 10);
        assertTrue(key(main, KeyEvent.KEYCODE_MEDIA_PREVIOUS));
        expect(device, frame(0x00, 2));
        expect(device, frame(0x00, 3));

        ConfigModel.setPattern(context, 2);
        ConfigModel.setVisualType(context, 1);
        main.sendConfigControl();
        expect(device, SETTINGS_MANUAL_C);
        sleep(Config.timeInterval + 10);
        key(main, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        sleep(Config.timeInterval + 10);
        key(main, KeyEvent.KEYCODE_MEDIA_NEXT);
        expect(device, frame(0x00, 1));
    }

    private static TextView chartText(VisualChartControlMainActivity main, int position) {
        until(() -> main.chartRecycler.findViewHolderForAdapterPosition(position) != null);
        return main.chartRecycler.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_value);
    }

    @Test
    public void gridTapSendsTheRowAndTheDeviceMovesTheHighlight() throws Exception {
        VisualChartControlMainActivity main = startLinkedMain();
        clickItem(main.chartRecycler, 3);
        expect(device, frame(0x01, 3));
        until(() -> chartText(main, 3).getCurrentTextColor() == Color.WHITE);
        assertNotEquals(Color.WHITE, chartText(main, 0).getCurrentTextColor());

        device.send(frame(0x02, 7));
        until(() -> main.selectedChart == 7);
        until(() -> chartText(main, 7).getCurrentTextColor() == Color.WHITE);
        assertNotEquals(Color.WHITE, chartText(main, 3).getCurrentTextColor());

        device.send(frame(0x02, 14));
        device.send(frame(0x02, 1));
        until(() -> main.selectedChart == 1);
    }

    private static int shownIcon(ImageView icon) {
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    private static int tint(ImageView icon) {
        return ((PorterDuffColorFilter) icon.getColorFilter()).getColor();
    }

    @Test
    public void pictureModeButtonsSendCodesAndTheDeviceRowIsDrawn() throws Exception {
        ConfigModel.setVisualType(context, 2);
        VisualChartControlMainActivity main = startLinkedMain();
        assertEquals(View.VISIBLE, main.directionsRecycler.getVisibility());
        assertEquals(View.GONE, main.directionsLayout.getVisibility());
        assertEquals(8, main.directionsRecycler.getAdapter().getItemCount());

        clickItem(main.directionsRecycler, 2);
        expect(device, frame(0x00, 1));
        clickItem(main.directionsRecycler, 0);
        clickItem(main.directionsRecycler, 7);
        expect(device, frame(0x00, 6));

        device.send(new byte[]{8, 1, 0, 6, 9});
        until(() -> main.rowLayout.getChildCount() == 3);
        ImageView apple = (ImageView) main.rowLayout.getChildAt(0);
        ImageView umbrella = (ImageView) main.rowLayout.getChildAt(1);
        assertEquals(R.mipmap.visual_apple, shownIcon(apple));
        assertEquals(R.mipmap.visual_umbrella, shownIcon(umbrella));
        assertNull(((ImageView) main.rowLayout.getChildAt(2)).getDrawable());
        assertEquals(Color.parseColor("#FF00A87E"), tint(umbrella));
        assertEquals(Color.parseColor("#FFCDC9C9"), tint(apple));

        // E symbols turn in quarter turns, C symbols in eighth turns
        ConfigModel.setVisualType(context, 0);
        main.sendConfigControl();
        device.send(new byte[]{8, 0, 3});
        until(() -> main.rowLayout.getChildCount() == 1 && ((ImageView) main.rowLayout.getChildAt(0)).getRotation() == 270f);
        assertEquals(R.mipmap.visual_icon, shownIcon((ImageView) main.rowLayout.getChildAt(0)));
        ConfigModel.setVisualType(context, 1);
        main.sendConfigControl();
        device.send(new byte[]{8, 0, 3});
        until(() -> ((ImageView) main.rowLayout.getChildAt(0)).getRotation() == 135f);
        assertEquals(R.drawable.visual_icon_c, shownIcon((ImageView) main.rowLayout.getChildAt(0)));
    }

    @Test
    public void slotsRecordResultsAndAFullSetOpensTheResultScreen() throws Exception {
        VisualChartControlMainActivity main = startLinkedMain();
        tap(main, R.id.tv_eye_right_icon);
        expect(device, frame(0x05));
        assertEquals("测试中", main.eyeRightText.getText().toString());

        device.send(frame(0x03, 10));
        expect(device, frame(0x05));
        assertEquals("5.0", main.eyeRightText.getText().toString());
        assertEquals("测试中", main.eyeLeftText.getText().toString());
        assertTrue(ShadowToast.showedToast("右眼测试完成，请遮右眼"));

        // a filled slot asks before retesting
        tap(main, R.id.tv_eye_right_icon);
        AlertDialog retest = (AlertDialog) ShadowDialog.getLatestDialog();
        retest.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        expect(device, frame(0x05));
        assertEquals("测试中", main.eyeRightText.getText().toString());
        device.send(frame(0x03, 11));
        expect(device, frame(0x05));
        assertEquals("5.1", main.eyeRightText.getText().toString());

        // the left eye gets an option from the "other" dialog
        tap(main, R.id.tv_others);
        RecyclerView options = ShadowDialog.getLatestDialog().findViewById(R.id.rv_options);
        clickItem(options, Config.othersList.indexOf("光感"));
        assertEquals("光感", main.othersText.getText().toString());
        tap(main, R.id.tv_confirm_result);
        expect(device, frame(0x05));

        ShadowActivity.IntentForResult result = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(1003, result.requestCode);
        assertEquals(VisualChartControlResultActivity.class.getName(), result.intent.getComponent().getClassName());
        assertArrayEquals(new String[]{"5.1", "光感", "未测试", "未测试"}, result.intent.getStringArrayExtra("results"));
        assertEquals("其他选项", main.othersText.getText().toString());
        assertEquals("测试中", main.eyeRightText.getText().toString());
    }

    private VisualChartControlSettingActivity openSettings(VisualChartControlMainActivity main) {
        tap(main, R.id.iv_setting);
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(1001, started.requestCode);
        return Robolectric.buildActivity(VisualChartControlSettingActivity.class, started.intent).setup().get();
    }

    @Test
    public void settingsAreStoredAtOnceRestoredAndResentOnReturn() throws Exception {
        VisualChartControlMainActivity main = startLinkedMain();
        VisualChartControlSettingActivity settings = openSettings(main);
        assertTrue(settings.patternStandardButton.isChecked());
        assertEquals("当前软件版本：V1.0", ((TextView) settings.findViewById(R.id.tv_version)).getText().toString());

        settings.patternFastButton.performClick();
        settings.startRow3Button.performClick();
        settings.endRow1Button.performClick();
        settings.distance25Button.performClick();
        settings.visualBabyButton.performClick();
        assertEquals(1, ConfigModel.getPattern(context));
        assertEquals(3, ConfigModel.getStartRow(context));
        assertEquals(1, ConfigModel.getEndRow(context));
        assertEquals(1, ConfigModel.getDistance(context));
        assertEquals(2, ConfigModel.getVisualType(context));
        assertFalse(settings.startRow0Button.isChecked());
        assertFalse(settings.endRow3Button.isChecked());

        // a start row in the other group clears this one
        settings.startRow1Button.performClick();
        assertFalse(settings.startRow3Button.isChecked());
        assertEquals(1, ConfigModel.getStartRow(context));

        settings.findViewById(R.id.iv_back).performClick();
        assertTrue(settings.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        shadowOf(main).receiveResult(settings.getIntent(), Activity.RESULT_OK, null);
        expect(device, new byte[]{4, 0, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 1, 2});
        assertEquals(View.VISIBLE, main.directionsRecycler.getVisibility());

        VisualChartControlSettingActivity reopened = openSettings(main);
        assertTrue(reopened.patternFastButton.isChecked());
        assertTrue(reopened.startRow1Button.isChecked());
        assertTrue(reopened.endRow1Button.isChecked());
        assertTrue(reopened.distance25Button.isChecked());
        assertTrue(reopened.visualBabyButton.isChecked());
        reopened.findViewById(R.id.tv_save).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(reopened).getResultCode());
    }
}
