/*
 * Turns on-screen buttons and remote-control keys into byte commands for a remote eye-chart
 * display reached over Bluetooth or Wi-Fi, and reacts to the packets that display sends back.
 * Every outgoing packet goes through sendPacket, and its first byte is the command code: 0 for
 * direction, 1 for row, 4 for config, 5 for next and 7 for pad width. Incoming packets can select
 * a chart line, record a test result or redraw the row of optotypes. Results fill a four-slot list
 * (right eye, left eye, glasses right, glasses left) in the order given by currentIndex. Once
 * enough slots are filled, finishTest hands the list to a result screen and clears it. onCreate
 * binds the views before it calls updateLayoutForMode and initConnection, because both write to
 * those views.
 */
package com.elsania.visualchartcontrol;

import a.b.a.u;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.bt.ByteUtils;
import app.bt.DialogCallback;
import app.bt.SocketPacket;
import app.bt.SocketTiming;
import app.bt.core.listener.BtClientCallback;
import app.bt.ui.ChartListAdapter;
import app.bt.ui.ImageButtonAdapter;

import com.elsania.visualchartcontrol.client.IClient;
import com.elsania.visualchartcontrol.client.MyBtClient;
import com.elsania.visualchartcontrol.client.MySocketClient;
import com.elsania.visualchartcontrol.standalone.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VisualChartControlMainActivity extends Activity implements View.OnClickListener {

    public static final String TAG = VisualChartControlMainActivity.class.getSimpleName();

    /**
     * Intent extra keys read in onCreate; EYE_TYPE is also passed on to the result screen in
     * finishTest.
     */
    public static String IS_SHOW_CONNECT = "isShowConnect";
    public static String EYE_TYPE = "eyeType";
    /**
     * Index into results: 0 right eye, 1 left eye, 2 right eye with glasses, 3 left eye with
     * glasses, matching the labels updateResultDisplay writes.
     */
    public int currentIndex = 0;//当前在哪只眼睛进行测试

    public ImageView invisibilityView, upView, downView, leftView, rightView,//方向图标
            leftUpView, rightUpView,//斜上方图标
            leftDownView, rightDownView;//斜下方图标
    public Button confirmButton;
    public TextView othersText, confirmResultText, addressText;

    public ChartListAdapter chartAdapter;

    /**
     * Position in chartList that the chart grid highlights; it changes on a tap in the grid and on
     * incoming command 2.
     */
    public int selectedChart = 0;
    /**
     * A new ArrayList, so changes here do not alter Config.chartList.
     */
    public ArrayList<String> chartList = new ArrayList<>(Config.chartList);
    public ImageView stateIcon, settingIcon;
    public TextView eyeRightText, eyeLeftText, glassRightText, glassLeftText;
    public TextView eyeRightIcon, eyeLeftIcon, glassRightIcon, glassLeftIcon;
    /**
     * Four result strings; an empty string marks a slot not yet tested, and isAllResultsFilled and
     * the slot-icon taps depend on that marker.
     */
    public List<String> results = new ArrayList<>();
    public SoundPool soundPool;
    public int dingdongSoundId, eyeCompleteSoundId, glassCompleteSoundId;
    /**
     * Starts true and is set false only when the left bare eye finishes in TYPE_WITHOUT_GLASSES
     * mode; after that isAllResultsFilled checks only slots 0 and 1.
     */
    public boolean singleEye = true;//是否单眼还是双眼
    /**
     * Used only by shouldHandleKey to debounce hardware keys; taps are debounced separately
     * through SocketTiming.lastClickTime.
     */
    public long lastClickTime = 0;//上次点击时间
    public boolean isShowConnect;
    /**
     * Chooses MySocketClient when true and MyBtClient otherwise, read in initConnection.
     */
    public boolean isWifiConnect;
    /**
     * These constants are compared both with eyeTypeValue, which comes from the intent, and with
     * visualType, which comes from the settings.
     */
    public static final int TYPE_DEFAULT = -1;//默认视标
    public static final int TYPE_CONTACT_LENSES = 4;//隐形眼镜视力
    public static final int TYPE_SURGICAL_CORRECTION = 3;//手术矫正视力
    public static final int TYPE_PLASTIC_GLASSES = 2;//塑料眼镜视力
    public static final int TYPE_WITH_GLASSES = 1;//带眼镜视力
    public static final int TYPE_WITHOUT_GLASSES= 0;//徒手视力

    public RelativeLayout directionsLayout;
    public RecyclerView directionsRecycler;
    public ImageButtonAdapter directionAdapter;
    /**
     * Refreshed from ConfigModel by updateLayoutForMode and sendConfigControl; it decides the
     * optotype image, its rotation step and which direction code each arrow sends.
     */
    public int visualType;//2：塑料眼镜视力    1：C视标     0：E视标

    /**
     * Both stay 0 until the rowLayout.post runnable in onCreate measures the row.
     */
    public int iconMargin;
    public int iconSize;
    /**
     * Eight images, with the invisibility icon at index 0. Command 8 maps a code c to index c + 1,
     * so c = -1 shows the invisibility icon.
     */
    public ArrayList<Integer> iconResources;
    public LinearLayout rowLayout;

    /**
     * Built on the first tap of othersText and then reused, so its list and adapter are created
     * only once.
     */
    public AlertDialog othersDialog = null;

    public RecyclerView chartRecycler;
    /**
     * From the intent, defaulting to TYPE_WITHOUT_GLASSES. That value hides the glasses rows and
     * lets the test finish after both bare eyes.
     */
    public int eyeTypeValue;

    /**
     * Singleton chosen in initConnection; sendPacket skips sending while it is null.
     */
    public IClient client;
    /**
     * Callbacks installed on the client by initConnection. The read handler posts its view changes
     * through runOnUiThread.
     */
    public BtClientCallback socketListener = new BtClientCallback() {
        @Override
        public void onSocketRead(final byte[] data) {
            Log.i(TAG, "tt_bt onSocketRead-> " + Arrays.toString(data));
            // The first byte is the command code; an empty packet leaves it 0, which falls to
            // default and is ignored.
            int command = 0;//未知
            if (data.length > 0) {
                command = ByteUtils.byteToInt(data[0]);
            }

            switch (command) {
                case 2://视标转动-------------------------------------------
                    // Needs at least five bytes: the code plus four bytes for the chart position.
                    // Shorter packets are dropped.
                    if (data.length <= 4) {
                        return;
                    }
                    int value = ByteUtils.bytesToInt(new byte[]{data[1], data[2], data[3], data[4]});
                    selectChart(value);
                    break;
                case 3://视力测试结果 ---------------------------------
                    // Same framing as command 2, but the four bytes give the chart index stored as
                    // the result for the current slot.
                    if (data.length <= 4) {
                        return;
                    }
                    int resultValue = ByteUtils.bytesToInt(new byte[]{data[1], data[2], data[3], data[4]});
                    setEyeResult(resultValue);
                    break;
                // Byte 1 is the index of the highlighted optotype, and each byte from index 2 on
                // is one optotype's code. For example, {8, 1, 0, 3} draws two icons and highlights
                // the second, because i = 3 gives i - 2 = 1.
                case 8://返回视标和是否点亮------------------------------------
                    //点亮箭头
                    runOnUiThread(() -> {
                        // The row is cleared and rebuilt from scratch on every packet, so the
                        // packet length alone decides how many icons appear.
                        rowLayout.removeAllViews();

                        for (int i = 2; i < data.length; i++) {
                            ImageView icon = new ImageView(VisualChartControlMainActivity.this);

                            // iconSize and iconMargin come from the post in onCreate; a packet
                            // that arrives before the row is measured draws zero-sized icons.
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(iconSize, iconSize);
                            params.leftMargin = params.rightMargin = iconMargin;
                            icon.setAdjustViewBounds(true);
                            if (visualType == TYPE_WITHOUT_GLASSES) {//E
                                icon.setImageResource(R.mipmap.visual_icon);
                                // The E turns in 90-degree steps, so code 2 gives 180 degrees.
                                icon.setRotation(90 * data[i]);
                            } else if (visualType == TYPE_WITH_GLASSES) {//C
                                icon.setImageResource(R.drawable.visual_icon_c);
                                // The C turns in 45-degree steps, so code 3 gives 135 degrees.
                                icon.setRotation(45 * data[i]);
                            } else if (visualType == TYPE_PLASTIC_GLASSES) {
                                // Codes outside -1 to 6 fall outside the eight images and leave
                                // the icon blank, though it still takes its place in the row.
                                int iconIndex = data[i] + 1;
                                if (iconIndex >= 0 && iconIndex < iconResources.size()) {
                                    icon.setImageResource(iconResources.get(iconIndex));
                                }
                            }

                            // Byte 1 is matched against the icon's position counted from 0; that
                            // icon gets the first tint and every other icon gets the second.
                            if (data[1] == (i - 2)) {
                                icon.setColorFilter(Color.parseColor("#FF00A87E"));
                            } else {
                                icon.setColorFilter(Color.parseColor("#FFCDC9C9"));
                            }

                            icon.setLayoutParams(params);

                            rowLayout.addView(icon);
                        }
                    });
                    break;

                default:
                    break;
            }
        }

        @Override
        public void onDisconnect() {
            // Only the state icon changes; client stays set, so later sends still go to it.
            stateIcon.setImageResource(R.mipmap.err);
            Log.e(TAG, "tt_bt-> onDisConnect");
        }

        @Override
        public void onConnected() {
            stateIcon.setImageResource(R.mipmap.ok);
            Log.i(TAG, "tt_bt onConnected-> ");
        }

        @Override
        public void onConnecting() {
        }

        @Override
        public void onConnectFailed() {
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_visual_chart_control_main);

        Log.d("屏幕w:", u.c(this) + " : " + u.b(this));
        Log.d("屏幕wdp:", u.c(this) / u.a(this) + " : " + u.b(this) / u.a(this));

        ConfigModel.setEyeRight(getApplicationContext(), null);
        ConfigModel.setEyeLeft(getApplicationContext(), null);
        ConfigModel.setGlassRight(getApplicationContext(), null);
        ConfigModel.setGlassLeft(getApplicationContext(), null);

        iconResources = new ArrayList<>();
        iconResources.add(R.mipmap.invisibility_icon);
        iconResources.add(R.mipmap.visual_apple);
        iconResources.add(R.mipmap.visual_cup);
        iconResources.add(R.mipmap.visual_duck);
        iconResources.add(R.mipmap.visual_fish);
        iconResources.add(R.mipmap.visual_flower);
        iconResources.add(R.mipmap.visual_scissors);
        iconResources.add(R.mipmap.visual_umbrella);

        //动态权限申请
        if (ContextCompat.checkSelfPermission(VisualChartControlMainActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(VisualChartControlMainActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                Toast.makeText(VisualChartControlMainActivity.this, "动态请求权限", Toast.LENGTH_LONG).show();
            }

            String[] permissions = new String[1];
            permissions[0] = Manifest.permission.ACCESS_COARSE_LOCATION;

            int requestCode = 1;
            // Activity.requestPermissions exists only from API 23, so older versions take the
            // other branch.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Activity requester = VisualChartControlMainActivity.this;
                if (requester instanceof ActivityCompat.RequestPermissionsRequestCodeValidator) {
                    ((ActivityCompat.RequestPermissionsRequestCodeValidator) requester).validateRequestPermissionsRequestCode(requestCode);
                }
                VisualChartControlMainActivity.this.requestPermissions(permissions, requestCode);
            } else {
                Activity callback = VisualChartControlMainActivity.this;
                if (callback instanceof ActivityCompat.OnRequestPermissionsResultCallback) {
                    new Handler(Looper.getMainLooper()).post(new a.f.a.a_2(
                            permissions, callback, requestCode));
                }
            }
        }

        // With no extras, the connect button shows and the test runs in bare-eye mode.
        isShowConnect = getIntent().getBooleanExtra(IS_SHOW_CONNECT, true);

        eyeTypeValue = getIntent().getIntExtra(EYE_TYPE, TYPE_WITHOUT_GLASSES);

        // Bare-eye mode hides both glasses rows; any other type shows them.
        if (eyeTypeValue == TYPE_WITHOUT_GLASSES) {
            findViewById(R.id.llGlassRight).setVisibility(View.GONE);
            findViewById(R.id.llGlassLeft).setVisibility(View.GONE);
        } else {
            findViewById(R.id.llGlassRight).setVisibility(View.VISIBLE);
            findViewById(R.id.llGlassLeft).setVisibility(View.VISIBLE);
        }

        invisibilityView = findViewById(R.id.tv_invisibility);

        upView = findViewById(R.id.tv_up);
        downView = findViewById(R.id.tv_down);
        leftView = findViewById(R.id.tv_left);
        rightView = findViewById(R.id.tv_right);

        leftUpView = findViewById(R.id.tv_left_up);
        rightUpView = findViewById(R.id.tv_right_up);

        leftDownView = findViewById(R.id.tv_left_down);
        rightDownView = findViewById(R.id.tv_right_down);

        // Every clickable view shares this activity as listener, so onClick tells them apart by
        // id.
        findViewById(R.id.btn_back).setOnClickListener(this);
        invisibilityView.setOnClickListener(this);
        upView.setOnClickListener(this);
        downView.setOnClickListener(this);
        leftView.setOnClickListener(this);
        rightView.setOnClickListener(this);
        leftUpView.setOnClickListener(this);
        rightUpView.setOnClickListener(this);
        leftDownView.setOnClickListener(this);
        rightDownView.setOnClickListener(this);

        othersText = findViewById(R.id.tv_others);
        confirmResultText = findViewById(R.id.tv_confirm_result);
        othersText.setOnClickListener(this);
        confirmResultText.setOnClickListener(this);

        confirmButton = findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(this);
        // INVISIBLE keeps the button's space in the layout, whereas GONE would shift its
        // neighbours.
        confirmButton.setVisibility(isShowConnect ? View.VISIBLE : View.INVISIBLE);
        addressText = findViewById(R.id.tv_address);
        chartRecycler = findViewById(R.id.rv_chart);
        stateIcon = findViewById(R.id.iv_state);
        settingIcon = findViewById(R.id.iv_setting);
        settingIcon.setOnClickListener(this);

        eyeRightText = findViewById(R.id.tv_eye_right);
        eyeLeftText = findViewById(R.id.tv_eye_left);
        glassRightText = findViewById(R.id.tv_glass_right);
        glassLeftText = findViewById(R.id.tv_glass_left);

        eyeRightIcon = findViewById(R.id.tv_eye_right_icon);
        eyeLeftIcon = findViewById(R.id.tv_eye_left_icon);
        glassRightIcon = findViewById(R.id.tv_glass_right_icon);
        glassLeftIcon = findViewById(R.id.tv_glass_left_icon);

        rowLayout = findViewById(R.id.ll_row);
        directionsRecycler = findViewById(R.id.rv_directions);
        directionsLayout = findViewById(R.id.rl_directions);

        eyeRightIcon.setOnClickListener(this);
        eyeLeftIcon.setOnClickListener(this);
        glassRightIcon.setOnClickListener(this);
        glassLeftIcon.setOnClickListener(this);

        // Five charts per grid row.
        chartRecycler.setLayoutManager(new GridLayoutManager(this, 5));
        chartAdapter = new ChartListAdapter(chartList, chartList.get(selectedChart));
        chartAdapter.setClickListener(new ChartListAdapter.ChartClickListener() {
            @Override
            public void onValueClick(String value, int position) {
                // The row reset is sent with the tapped position before the local selection
                // changes. Only the old and new positions are redrawn.
                resetRowOf(VisualChartControlMainActivity.this, position);
                int oldIndex = selectedChart;
                selectedChart = position;
                chartAdapter.setSelectedValue(chartList.get(selectedChart));
                chartAdapter.notifyItemChanged(oldIndex);
                chartAdapter.notifyItemChanged(selectedChart);
            }
        });
        chartRecycler.setAdapter(chartAdapter);

        // One stream at a time, so a new sound can cut off one that is still playing.
        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        dingdongSoundId = soundPool.load(this, R.raw.dingdong, 1);
        eyeCompleteSoundId = soundPool.load(this, R.raw.eye_complete, 1);
        glassCompleteSoundId = soundPool.load(this, R.raw.glass_complete, 1);

        // Must come after the views are bound above, since it changes their visibility.
        updateLayoutForMode();

        // Creates the four empty slots; every results.get(0..3) call below depends on them.
        for (int i = 0; i < 4; i++) {
            results.add("");
        }

        // Posted so it runs after layout, when getWidth is no longer 0. Seventy percent of the
        // width goes to eight icons and thirty percent to sixteen side margins. For a width of
        // 800: size 70, margin 15, and 8 × (70 + 15 + 15) = 800.
        rowLayout.post(new Runnable() {
            @Override
            public void run() {
                iconSize = (int) (rowLayout.getWidth() * 7.0 / 10.0 / 8.0);
                iconMargin = (int) (rowLayout.getWidth() * 3.0 / 10.0 / 16.0);
            }
        });

        BluetoothAdapter ba = BluetoothAdapter.getDefaultAdapter();
        // If switching Bluetooth on directly fails, the user is asked through the system enable
        // screen.
        if (ba != null && !ba.isEnabled()) {
            boolean result = ba.enable();
            if (!result) {//未打开蓝牙
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent, 11);
            }
        }

        // Passing true also sends the pad width and the current settings to the display.
        initConnection(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        soundPool.release();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {//左
            if (shouldHandleKey() && pattern != 2) {
                soundPool.play(dingdongSoundId, 1, 1, 1, 0, 1);
                sendDirectionalControl(0);
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_NEXT) {
            if (shouldHandleKey()) {
                soundPool.play(dingdongSoundId, 1, 1, 1, 0, 1);
                sendDirectionalControl(1);
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {//右
            if (shouldHandleKey() && pattern != 2) {
                soundPool.play(dingdongSoundId, 1, 1, 1, 0, 1);
                sendDirectionalControl(2);
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PREVIOUS) {
            if (shouldHandleKey()) {
                soundPool.play(dingdongSoundId, 1, 1, 1, 0, 1);
                sendDirectionalControl(3);
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
            if (shouldHandleKey() && pattern != 2) {
                soundPool.play(dingdongSoundId, 1, 1, 1, 0, 1);
                sendDirectionalControl(4);
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {//退出
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Debounces keys against Config.timeInterval. With an interval of 500 ms, presses at 1000 and
     * 1300 pass only the first, and lastClickTime stays at 1000 because rejected presses do not
     * update it.
     */
    public final boolean shouldHandleKey() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime > Config.timeInterval) {
            lastClickTime = currentTime;
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        // Taps within 450 ms of the previous tap are rejected. The time is stored even for
        // rejected taps, so taps at 0, 400 and 800 ms reject both later ones.
        long currentTime = System.currentTimeMillis();
        boolean isFastClick = currentTime - SocketTiming.lastClickTime <= 450L;
        SocketTiming.lastClickTime = currentTime;
        if (isFastClick) {
            Toast.makeText(this, "点击频率过快", Toast.LENGTH_SHORT).show();
            return;
        }

        // Codes go clockwise from up: the E uses 0–3 in 90-degree steps and the C uses 0–7 in
        // 45-degree steps, so one arrow sends a different code per type. The invisibility button
        // sends -1.
        if (v.getId() == R.id.tv_invisibility) {//对应中
            soundPool.play(dingdongSoundId, 1, 1, 1, 0, 1);
            sendDirectionalControl(-1);
        } else if (v.getId() == R.id.tv_up) {
            soundPool.play(dingdongSoundId, 1, 1, 1, 0, 1);
            sendDirectionalControl(0);
        } else if (v.getId() == R.id.tv_down) {
            soundPool.play(dingdongSoundId, 1, 1, 1, 0, 1);
            // Outside the E and C types this arrow sends nothing, though the sound still plays.
            if (visualType == TYPE_WITHOUT_GLASSES) {
                sendDirectionalControl(2);
            } else if (visualType == TYPE_WITH_GLASSES) {
                sendDirectionalControl(4);
            }
        } else if (v.getId() == R.id.tv_left) {
            soundPool.play(dingdongSoundId, 1, 1, 1, 0, 1);
            if (visualType == TYPE_WITHOUT_GLASSES) {
                sendDirectionalControl(3);
            } else {
                sendDirectionalControl(6);
            }
        } else if (v.getId() == R.id.tv_right) {
            soundPool.play(dingdongSoundId, 1, 1, 1, 0, 1);
            if (visualType == TYPE_WITHOUT_GLASSES) {
                sendDirectionalControl(1);
            } else {
                sendDirectionalControl(2);
            }
        } else if (v.getId() == R.id.tv_left_up) {
            soundPool.play(dingdongSoundId, 1, 1, 1, 0, 1);
            sendDirectionalControl(7);
        } else if (v.getId() == R.id.tv_right_up) {
            soundPool.play(dingdongSoundId, 1, 1, 1, 0, 1);
            sendDirectionalControl(1);
        } else if (v.getId() == R.id.tv_left_down) {
            soundPool.play(dingdongSoundId, 1, 1, 1, 0, 1);
            sendDirectionalControl(5);
        } else if (v.getId() == R.id.tv_right_down) {
            soundPool.play(dingdongSoundId, 1, 1, 1, 0, 1);
            sendDirectionalControl(3);
        } else if (v.getId() == R.id.btn_confirm) {
            // The connect screen answers with result code 200 or 201, which onActivityResult turns
            // into a reconnect.
            Intent intent = new Intent(this, ConnectActivity.class).putExtra("PAD_WIDTH", ConfigModel.getPadWidth(this));
            startActivityForResult(intent, 100);
        } else if (v.getId() == R.id.iv_setting) {
            Intent intent = new Intent(this, VisualChartControlSettingActivity.class);
            startActivityForResult(intent, 1001);
        } else if (v.getId() == R.id.tv_others) {//其它选项
            // The options list hands taps to DialogCallback. The dialog sits at the bottom of the
            // window.
            if (othersDialog == null) {
                View view = View.inflate(VisualChartControlMainActivity.this, R.layout.view_options_layout, null);
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.dialog);
                alertDialogBuilder.setView(view);
                alertDialogBuilder.setCancelable(true);
                othersDialog = alertDialogBuilder.create();
                RecyclerView othersRecycler = view.findViewById(R.id.rv_options);

                ArrayList<String> temp = new ArrayList<>(Config.othersList);
                ChartListAdapter othersAdapter = new ChartListAdapter(temp, othersText.getText().toString());
                othersRecycler.setLayoutManager(new GridLayoutManager(VisualChartControlMainActivity.this, 4));
                othersAdapter.setClickListener(new DialogCallback(VisualChartControlMainActivity.this));
                othersRecycler.setAdapter(othersAdapter);
                Window dialogWindow = othersDialog.getWindow();
                dialogWindow.setGravity(Gravity.BOTTOM);
            }

            // Shown only while the activity is alive and the dialog is not already open.
            if (!this.isFinishing()) {
                if (!othersDialog.isShowing()) {
                    othersDialog.show();

                    u.a(this, othersDialog);
                }
            }
        } else if (v.getId() == R.id.tv_confirm_result) {//其它确定结果
            // If othersText still shows its default label, the selected chart becomes the result;
            // otherwise the chosen option text does. updateResultDisplay resets the label
            // afterwards.
            if (!othersText.getText().equals("其他选项")) {
                if (currentIndex < results.size()) {
                    results.set(currentIndex, othersText.getText().toString());
                    updateResultDisplay();
                }
            } else {
                if (currentIndex < results.size()) {
                    results.set(currentIndex, chartList.get(selectedChart));
                    updateResultDisplay();
                }
            }
        } else if (v.getId() == R.id.tv_eye_right_icon) {//右眼查看按钮
            // Clears the in-progress label of the slot being left. An empty slot then starts
            // testing at once, and a filled one asks before it is retested.
            clearTestingLabel();
            if (results.get(0).equals("")) {
                currentIndex = 0;
                eyeRightText.setText("测试中");
                sendStartNextServer();
            } else {
                showRetestDialog(eyeRightText, 0);
            }
        } else if (v.getId() == R.id.tv_eye_left_icon) {//左眼查看按钮
            clearTestingLabel();
            if (results.get(1).equals("")) {
                currentIndex = 1;
                eyeLeftText.setText("测试中");
                sendStartNextServer();
            } else {
                showRetestDialog(eyeLeftText, 1);
            }
        } else if (v.getId() == R.id.tv_glass_right_icon) {//戴眼镜右眼按钮
            clearTestingLabel();
            if (results.get(2).equals("")) {
                currentIndex = 2;
                glassRightText.setText("测试中");
                sendStartNextServer();
            } else {
                showRetestDialog(glassRightText, 2);
            }
        } else if (v.getId() == R.id.tv_glass_left_icon) {//戴眼镜左眼按钮
            clearTestingLabel();
            if (results.get(3).equals("")) {
                currentIndex = 3;
                glassLeftText.setText("测试中");
                sendStartNextServer();
            } else {
                showRetestDialog(glassLeftText, 3);
            }
        } else if (v.getId() == R.id.btn_back) {//返回
            finish();
        }
    }

    /**
     * Clears the label only when it shows the in-progress text, so a recorded result for the old
     * slot stays visible.
     */
    public final void clearTestingLabel() {
        if (currentIndex == 0) {
            if (eyeRightText.getText().equals("测试中")) {
                eyeRightText.setText("");
            }
        } else if (currentIndex == 1) {
            if (eyeLeftText.getText().equals("测试中")) {
                eyeLeftText.setText("");
            }
        } else if (currentIndex == 2) {
            if (glassRightText.getText().equals("测试中")) {
                glassRightText.setText("");
            }
        } else if (currentIndex == 3) {
            if (glassLeftText.getText().equals("测试中")) {
                glassLeftText.setText("");
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Settings (1001) resend the config and the result screen (1003) passes OK upward, but
        // only when the result is RESULT_OK.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1001) {//设置一返回
                sendConfigControl();
            } else if (requestCode == 1003) {//完成结果一返回
                setResult(RESULT_OK);
            }
        }

        // The connect screen uses its own result codes: 200 reconnects without sending, and 201
        // reconnects and resends the width and config.
        if (requestCode == 100) {
            if (resultCode == 200) {
                initConnection(false);
            } else if (resultCode == ConnectActivity.RESULT_CODE_201) {
                initConnection(true);
            }
        }
    }

    //1.设置初始行的数据：
    public static void resetRowOf(VisualChartControlMainActivity activity, int index) {
        activity.sendResetRow(index);
    }

    //1.显示位置控制 --------------------------------------------------
    public final void sendResetRow(int index) {
        byte[] command = {1};
        byte[] row = ByteUtils.intToBytes(index);
        byte[] result = ByteUtils.concat(command, row);
        sendPacket(new SocketPacket(result));
        Log.v("socket", "send resetRow() 0x01 行数控制 : " + ByteUtils.toHexString(row));
    }

    //2.Patten配置控制 ----------------------------------------------------------------------
    public final void sendConfigControl() {
        visualType = ConfigModel.getVisualType(getApplicationContext());
        updateLayoutForMode();

        byte[] command = {4};
        byte[] pattern = ByteUtils.intToBytes(ConfigModel.getPattern(getApplicationContext()));
        byte[] firstRow = ByteUtils.intToBytes(ConfigModel.getStartRow(getApplicationContext()));
        byte[] lastRow = ByteUtils.intToBytes(ConfigModel.getEndRow(getApplicationContext()));
        byte[] distance = ByteUtils.intToBytes(ConfigModel.getDistance(getApplicationContext()));
        byte[] visualType = new byte[]{((byte) ConfigModel.getVisualType(getApplicationContext()))};

        byte[] data = ByteUtils.concat(command, ByteUtils.concat(ByteUtils.concat(ByteUtils.concat(ByteUtils.concat(pattern, firstRow), lastRow), distance), visualType));

        sendPacket(new SocketPacket(data));

        Log.v("socket", "send configControl() 0x04 同步配置 : " + ByteUtils.toHexString(data));
    }

    /**
     * Cached by updateLayoutForMode; onKeyDown reads it to ignore left, right and play/pause in
     * pattern 2.
     */
    public int pattern;

    /**
     * Chooses one of three control layouts. Pattern 2 shows the optotype row with the invisibility
     * button. The plastic-glasses type shows a picture grid. Every other case shows the arrows,
     * with diagonals only for the C type.
     */
    public final void updateLayoutForMode() {
        pattern = ConfigModel.getPattern(getApplicationContext());
        visualType = ConfigModel.getVisualType(getApplicationContext());

        if (pattern == 2) {
            invisibilityView.setVisibility(View.INVISIBLE);
            upView.setVisibility(View.INVISIBLE);
            downView.setVisibility(View.INVISIBLE);

            rowLayout.setVisibility(View.VISIBLE);

            leftUpView.setVisibility(View.INVISIBLE);
            rightUpView.setVisibility(View.INVISIBLE);
            leftDownView.setVisibility(View.INVISIBLE);
            rightDownView.setVisibility(View.INVISIBLE);

            directionsRecycler.setVisibility(View.GONE);
            directionsLayout.setVisibility(View.VISIBLE);
            invisibilityView.setVisibility(View.VISIBLE);
        } else {
            if (visualType == TYPE_PLASTIC_GLASSES) {//塑料眼镜视力
                directionsRecycler.setVisibility(View.VISIBLE);
                directionsLayout.setVisibility(View.GONE);
                invisibilityView.setVisibility(View.GONE);
                // A new adapter and listener are built each time this branch runs, so taps always
                // go to this activity.
                directionsRecycler.setLayoutManager(new GridLayoutManager(this, 4));
                directionAdapter = new ImageButtonAdapter(iconResources);
                directionAdapter.setClickListener(new ImageButtonClickListener(this));
                directionsRecycler.setAdapter(directionAdapter);
                return;
            } else {
                directionsRecycler.setVisibility(View.GONE);
                directionsLayout.setVisibility(View.VISIBLE);

                invisibilityView.setVisibility(View.VISIBLE);
                upView.setVisibility(View.VISIBLE);
                downView.setVisibility(View.VISIBLE);

                // This branch hides the optotype row, which only pattern 2 shows.
                rowLayout.setVisibility(View.INVISIBLE);

                if (visualType == TYPE_WITH_GLASSES) {//带眼镜视力C
                    leftUpView.setVisibility(View.VISIBLE);
                    rightUpView.setVisibility(View.VISIBLE);
                    leftDownView.setVisibility(View.VISIBLE);
                    rightDownView.setVisibility(View.VISIBLE);
                } else {
                    leftUpView.setVisibility(View.INVISIBLE);
                    rightUpView.setVisibility(View.INVISIBLE);
                    leftDownView.setVisibility(View.INVISIBLE);
                    rightDownView.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * A picture button's code; the adapter has already played the click sound.
     */
    public final void onImageButtonClick(int id) {
        sendDirectionalControl(id);
    }

    /**
     * Keeps the activity that updateLayoutForMode passes in when it attaches this listener to the
     * picture grid.
     */
    public static class ImageButtonClickListener implements ImageButtonAdapter.ImageClickListener {
        public final VisualChartControlMainActivity activity;

        public ImageButtonClickListener(VisualChartControlMainActivity activity) {
            this.activity = activity;
        }
    }

    /**
     * A one-byte packet that tells the display to go on to the next step.
     */
    public final void sendStartNextServer() {//开始下个服务(0x05) ---------------------------------------------------
        byte[] command = {5};

        sendPacket(new SocketPacket(command));

        Log.v("socket", "send startNextServer() 0x05 下一个 : " + ByteUtils.toHexString(command));
    }

    //3.方向控制---------------------------------------
    public final void sendDirectionalControl(int direction) {
        byte[] command = {0};
        byte[] code = ByteUtils.intToBytes(direction);
        byte[] data = ByteUtils.concat(command, code);

        sendPacket(new SocketPacket(data));

        Log.v("socket", "send directionalControl() 0x00 方向控制 : " + ByteUtils.toHexString(data));
    }

    /**
     * Runs VccApp.init on every call, then picks a client from the saved Wi-Fi flag and installs
     * socketListener. It shows the current connection state. With isSend true it sends the pad
     * width (command 7) before the full config.
     */
    public final void initConnection(boolean isSend) {
        VccApp.init(getApplication());

        isWifiConnect = SPUtils.getInstance().getBoolean("IS_WIFI_MODE");

        if (isWifiConnect) {
            client = MySocketClient.getInstance();
        } else {
            client = MyBtClient.getInstance();
        }

        client.init(socketListener);

        if (client.getConnectStatus() == IClient.CONNECTED) {
            stateIcon.setImageResource(R.mipmap.ok);
            addressText.setText(client.getAddress());
        } else {
            stateIcon.setImageResource(R.mipmap.err);
            addressText.setText("");
        }

        if (isSend) {
            int padWidth = ConfigModel.getPadWidth(VisualChartControlMainActivity.this);
            byte[] command = {7};
            byte[] width = ByteUtils.intToBytes(padWidth);
            byte[] data = ByteUtils.concat(command, width);

            sendPacket(new SocketPacket(data));
            Log.v("socket", "send setPadWidth() 0x07 设置平板宽度 : " + ByteUtils.toHexString(width));

            sendConfigControl();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1) {
            // An interrupted request gives empty results, which count as not granted.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.d("DiscoverActivity", "Permisson  ok");
            } else {
                Log.d("DiscoverActivity", "Permisson  error");
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * With no client the packet is dropped but still logged.
     */
    public final void sendPacket(SocketPacket packet) {
        if (client != null) {
            client.send(packet);
        }

        Log.v(TAG, "send: " + ByteUtils.toHexString(packet.getContent()));
    }

    /**
     * Runs on the UI thread and ignores positions outside chartList. Unlike a grid tap, it sends
     * no row reset back.
     */
    public final void selectChart(int value) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (value < 0 || value >= chartList.size()) {
                    return;
                }
                int oldIndex = selectedChart;
                selectedChart = value;
                chartAdapter.setSelectedValue(chartList.get(selectedChart));
                chartAdapter.notifyItemChanged(oldIndex);
                chartAdapter.notifyItemChanged(selectedChart);
            }
        });
    }

    /**
     * Stores the chart label at resultValue in the current slot, then advances through
     * updateResultDisplay.
     */
    public final void setEyeResult(int resultValue) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (resultValue < 0 || resultValue >= chartList.size()) {
                    return;
                }
                if (currentIndex < results.size()) {
                    results.set(currentIndex, chartList.get(resultValue));
                    updateResultDisplay();
                }
            }
        });
    }

    /**
     * 更新检查完成界面
     */
    public final void updateResultDisplay() {
        othersText.setText("其他选项");
        if (currentIndex == 0) {
            eyeRightText.setText(results.get(currentIndex));
            if (results.get(1).equals("")) {
                currentIndex++;
                eyeLeftText.setText("测试中");
                Toast.makeText(VisualChartControlMainActivity.this, "右眼测试完成，请遮右眼", Toast.LENGTH_LONG).show();
                // Vibrates for 1000 ms, one second.
                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(1000);
                soundPool.play(eyeCompleteSoundId, 1, 1, 1, 0, 1);
            } else {
                if (isAllResultsFilled()) {
                    finishTest();
                }
            }
        } else if (currentIndex == 1) {
            eyeLeftText.setText(results.get(currentIndex));
            currentIndex++;

            // In bare-eye mode singleEye becomes false here, so isAllResultsFilled checks only
            // slots 0 and 1. Right then left completes the test.
            if (eyeTypeValue == TYPE_WITHOUT_GLASSES) {
                singleEye = false;
                if (isAllResultsFilled()) {
                    finishTest();
                } else {
                    glassRightText.setText("测试中");
                }
            } else {
                glassRightText.setText("测试中");
            }
        } else if (currentIndex == 2) {
            glassRightText.setText(results.get(currentIndex));
            if (results.get(3).equals("")) {
                currentIndex++;
                glassLeftText.setText("测试中");
                Toast.makeText(VisualChartControlMainActivity.this, "戴镜右眼测试完成，请遮右眼", Toast.LENGTH_LONG).show();
                soundPool.play(glassCompleteSoundId, 1, 1, 1, 0, 1);
                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(1000);
            } else {
                if (isAllResultsFilled()) {
                    finishTest();
                }
            }
        } else {
            glassLeftText.setText(results.get(currentIndex));
            if (isAllResultsFilled()) {
                finishTest();
            }
        }

        sendStartNextServer();
    }

    /**
     * 打开完成界面
     */
    public final void finishTest() {
        int size = results.size();
        for (int i = 0; i < size; i++) {
            if (results.get(i).equals("")) {
                results.set(i, "未测试");
            }
        }

        currentIndex = 0;
        eyeRightText.setText("测试中");
        eyeLeftText.setText("");
        glassRightText.setText("");
        glassLeftText.setText("");

        String[] resultArray = results.toArray(new String[results.size()]);

        Intent intent = new Intent(this, VisualChartControlResultActivity.class).putExtra("results", resultArray).putExtra(EYE_TYPE, eyeTypeValue);
        startActivityForResult(intent, 1003);

        // Clearing happens after the array copy, so the result screen keeps the values.
        for (int i = 0; i < results.size(); i++) {
            results.set(i, "");
        }
    }

    /**
     * The parameter currentIndex shadows the field. Only "yes" assigns it to the field, restarts
     * that slot and sends the next-step command, and "no" changes nothing.
     */
    public final void showRetestDialog(TextView view, int currentIndex) {
        //意外情况 重新测试对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("是否重新测试？");
        // Not cancelable, so the user has to pick one of the two buttons.
        builder.setCancelable(false);

        DialogInterface.OnClickListener yesClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                view.setText("测试中");
                VisualChartControlMainActivity.this.currentIndex = currentIndex;
                sendStartNextServer();
            }
        };

        builder.setPositiveButton("是", yesClickListener);

        DialogInterface.OnClickListener noClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        };

        builder.setNegativeButton("否", noClickListener);

        if (!this.isFinishing()) {
            Dialog messageDialog = builder.create();

            messageDialog.show();

            u.a(this, messageDialog);
        }
    }

    /**
     * While singleEye is true all four slots must be non-empty; otherwise only slots 0 and 1 are
     * checked. For example, with results {"a", "b", "", ""} it returns false in the first case and
     * true in the second.
     */
    public final boolean isAllResultsFilled() {
        if (singleEye) {
            boolean isFilled = true;
            for (int i = 0; i < results.size(); i++) {
                if (results.get(i).equals("")) {
                    isFilled = false;
                }
            }
            return isFilled;
        } else {
            boolean isFilled = true;
            for (int i = 0; i < 2; i++) {
                if (results.get(i).equals("")) {
                    isFilled = false;
                }
            }
            return isFilled;
        }
    }
}
