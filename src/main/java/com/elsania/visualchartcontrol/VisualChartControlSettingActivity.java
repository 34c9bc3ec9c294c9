/*
 * Edits five integer settings held by ConfigModel (test pattern, start row, end row, distance and
 * chart type) through radio buttons. onCreate reads each stored value and checks the matching
 * button, and every later check is written back at once by onCheckedChanged, so there is no
 * pending state to save. The back icon, the save text and the system back key all just finish with
 * RESULT_OK. Start and end rows each span two RadioGroups, which cannot exclude each other, so the
 * handler clears the other group by hand. The screen also shows the app version from ByteUtils.
 */
package com.elsania.visualchartcontrol;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.bt.ByteUtils;

import com.elsania.visualchartcontrol.standalone.R;

/**
 * 视力设备设置页面
 */
public class VisualChartControlSettingActivity extends Activity implements CompoundButton.OnCheckedChangeListener {

    public ImageView backButton; //返回按钮
    public TextView saveButton; //保存按钮

    /**
     * Start rows 0–1 sit in startRowGroup0 and 2–4 in startRowGroup1, as the clearCheck calls in
     * onCheckedChanged assume. End rows split the same way: 0–1 in endRowGroup0 and 2–3 in
     * endRowGroup1.
     */
    public RadioGroup startRowGroup0;
    public RadioGroup startRowGroup1;
    public RadioGroup endRowGroup0;
    public RadioGroup endRowGroup1;

    /**
     * Stored as pattern 0, 1 and 2 respectively.
     */
    public RadioButton patternStandardButton;//测试模式 标准
    public RadioButton patternFastButton; //测试模式 快捷
    public RadioButton patternManualButton;//测试模式 手动

    public RadioButton startRow0Button;
    public RadioButton startRow1Button;
    public RadioButton startRow2Button;
    public RadioButton startRow3Button;
    public RadioButton startRow4Button;
    public RadioButton endRow0Button;
    public RadioButton endRow1Button;
    public RadioButton endRow2Button;
    public RadioButton endRow3Button;

    /**
     * rb_distance_5 stores distance 0 and rb_distance_25 stores 1; rb_visual_e, rb_visual_c and
     * rb_visual_baby store visual type 0, 1 and 2.
     */
    public RadioButton distance5Button;
    public RadioButton distance25Button;
    public RadioButton visualEButton;
    public RadioButton visualCButton;
    public RadioButton visualBabyButton;

    /**
     * The result is set before super, whose default handling finishes the activity, so the caller
     * sees RESULT_OK just as with the two buttons.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    /**
     * Only checked events are handled. Unchecks fired by a RadioGroup switching buttons, or by
     * clearCheck, arrive with isChecked false and are ignored, so each change writes once.
     * Example: tapping rb_row_start_3 clears startRowGroup0, whose uncheck is ignored, and stores
     * start row 3.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            int id = buttonView.getId();
            if (id == R.id.rb_standard) {
                ConfigModel.setPattern(getApplicationContext(), 0);
            } else if (id == R.id.rb_fast) {
                ConfigModel.setPattern(getApplicationContext(), 1);
            } else if (id == R.id.rb_manual) {
                ConfigModel.setPattern(getApplicationContext(), 2);
            } else if (id == R.id.rb_row_start_0) {
                // Clearing the other group keeps a single start row checked across both groups.
                startRowGroup1.clearCheck();
                ConfigModel.setStartRow(getApplicationContext(), 0);
            } else if (id == R.id.rb_row_start_1) {
                startRowGroup1.clearCheck();
                ConfigModel.setStartRow(getApplicationContext(), 1);
            } else if (id == R.id.rb_row_start_2) {
                startRowGroup0.clearCheck();
                ConfigModel.setStartRow(getApplicationContext(), 2);
            } else if (id == R.id.rb_row_start_3) {
                startRowGroup0.clearCheck();
                ConfigModel.setStartRow(getApplicationContext(), 3);
            } else if (id == R.id.rb_row_start_4) {
                startRowGroup0.clearCheck();
                ConfigModel.setStartRow(getApplicationContext(), 4);
            } else if (id == R.id.rb_row_0) {
                // The end rows use the same cross-group clearing.
                endRowGroup1.clearCheck();
                ConfigModel.setEndRow(getApplicationContext(), 0);
            } else if (id == R.id.rb_row_1) {
                endRowGroup1.clearCheck();
                ConfigModel.setEndRow(getApplicationContext(), 1);
            } else if (id == R.id.rb_row_2) {
                endRowGroup0.clearCheck();
                ConfigModel.setEndRow(getApplicationContext(), 2);
            } else if (id == R.id.rb_row_3) {
                endRowGroup0.clearCheck();
                ConfigModel.setEndRow(getApplicationContext(), 3);
            } else if (id == R.id.rb_distance_5) {
                ConfigModel.setDistance(getApplicationContext(), 0);
            } else if (id == R.id.rb_distance_25) {
                ConfigModel.setDistance(getApplicationContext(), 1);
            } else if (id == R.id.rb_visual_e) {
                ConfigModel.setVisualType(getApplicationContext(), 0);
            } else if (id == R.id.rb_visual_c) {
                ConfigModel.setVisualType(getApplicationContext(), 1);
            } else if (id == R.id.rb_visual_baby) {
                ConfigModel.setVisualType(getApplicationContext(), 2);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visual_chart_control_setting);
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });
        // Saving only finishes, because each choice was already stored when it was checked.
        saveButton = findViewById(R.id.tv_save);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });
        endRowGroup0 = findViewById(R.id.rg_row_0);
        endRowGroup1 = findViewById(R.id.rg_row_1);
        startRowGroup0 = findViewById(R.id.rg_row_start_0);
        startRowGroup1 = findViewById(R.id.rg_row_start_1);
        patternStandardButton = findViewById(R.id.rb_standard);
        patternFastButton = findViewById(R.id.rb_fast);
        patternManualButton = findViewById(R.id.rb_manual);
        startRow0Button = findViewById(R.id.rb_row_start_0);
        startRow1Button = findViewById(R.id.rb_row_start_1);
        startRow2Button = findViewById(R.id.rb_row_start_2);
        startRow3Button = findViewById(R.id.rb_row_start_3);
        startRow4Button = findViewById(R.id.rb_row_start_4);
        endRow0Button = findViewById(R.id.rb_row_0);
        endRow1Button = findViewById(R.id.rb_row_1);
        endRow2Button = findViewById(R.id.rb_row_2);
        endRow3Button = findViewById(R.id.rb_row_3);
        distance5Button = findViewById(R.id.rb_distance_5);
        distance25Button = findViewById(R.id.rb_distance_25);
        visualEButton = findViewById(R.id.rb_visual_e);
        visualCButton = findViewById(R.id.rb_visual_c);
        visualBabyButton = findViewById(R.id.rb_visual_baby);
        // Listeners are attached before the stored values are restored below. Each restoring
        // setChecked therefore also runs onCheckedChanged and writes the shown value back to
        // ConfigModel.
        patternStandardButton.setOnCheckedChangeListener(this);
        patternFastButton.setOnCheckedChangeListener(this);
        patternManualButton.setOnCheckedChangeListener(this);
        startRow0Button.setOnCheckedChangeListener(this);
        startRow1Button.setOnCheckedChangeListener(this);
        startRow2Button.setOnCheckedChangeListener(this);
        startRow3Button.setOnCheckedChangeListener(this);
        startRow4Button.setOnCheckedChangeListener(this);
        endRow0Button.setOnCheckedChangeListener(this);
        endRow1Button.setOnCheckedChangeListener(this);
        endRow2Button.setOnCheckedChangeListener(this);
        endRow3Button.setOnCheckedChangeListener(this);
        distance5Button.setOnCheckedChangeListener(this);
        distance25Button.setOnCheckedChangeListener(this);
        visualEButton.setOnCheckedChangeListener(this);
        visualCButton.setOnCheckedChangeListener(this);
        visualBabyButton.setOnCheckedChangeListener(this);
        int pattern = ConfigModel.getPattern(getApplicationContext());
        int startRow = ConfigModel.getStartRow(getApplicationContext());
        int endRow = ConfigModel.getEndRow(getApplicationContext());
        int distance = ConfigModel.getDistance(getApplicationContext());
        int visualType = ConfigModel.getVisualType(getApplicationContext());
        // Any pattern other than 0 or 1 shows as manual. Likewise an unknown start row shows row
        // 4, an unknown end row shows row 3, and any nonzero distance shows rb_distance_25. The
        // restored button's callback then stores the shown value, e.g. a stored pattern of 5
        // becomes 2.
        if (pattern == 0) {
            patternStandardButton.setChecked(true);
        } else if (pattern == 1) {
            patternFastButton.setChecked(true);
        } else {
            patternManualButton.setChecked(true);
        }
        if (startRow == 0) {
            startRow0Button.setChecked(true);
        } else if (startRow == 1) {
            startRow1Button.setChecked(true);
        } else if (startRow == 2) {
            startRow2Button.setChecked(true);
        } else if (startRow == 3) {
            startRow3Button.setChecked(true);
        } else {
            startRow4Button.setChecked(true);
        }
        if (endRow == 0) {
            endRow0Button.setChecked(true);
        } else if (endRow == 1) {
            endRow1Button.setChecked(true);
        } else if (endRow == 2) {
            endRow2Button.setChecked(true);
        } else {
            endRow3Button.setChecked(true);
        }
        if (distance == 0) {
            distance5Button.setChecked(true);
        } else {
            distance25Button.setChecked(true);
        }
        // A visual type outside 0 to 2 checks no button, so nothing is written back and the stored
        // value stays as it was.
        if (visualType == 0) {
            visualEButton.setChecked(true);
        } else if (visualType == 1) {
            visualCButton.setChecked(true);
        } else if (visualType == 2) {
            visualBabyButton.setChecked(true);
        }
        // The version label is the fixed prefix followed by the name from
        // ByteUtils.getVersionName.
        TextView tvVersion = findViewById(R.id.tv_version);
        tvVersion.setText("当前软件版本：V" + ByteUtils.getVersionName(this));
    }
}
