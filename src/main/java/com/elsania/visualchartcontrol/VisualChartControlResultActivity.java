/*
 * Shows the four acuity results passed in the "results" intent extra, lets the user replace any
 * one of them by picking from a bottom dialog, and stores them on confirm. Each TextView holds its
 * current value. Tapping one opens a grid of Config.chartList followed by Config.othersList, and a
 * pick only rewrites that TextView. Nothing is persisted until the confirm button copies all four
 * texts into ConfigModel and returns RESULT_OK. The back button finishes without setting a result.
 */
package com.elsania.visualchartcontrol;

import a.b.a.u;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.bt.ui.ChartListAdapter;

import com.elsania.visualchartcontrol.standalone.R;

import java.util.ArrayList;

/**
 * 测试完成后，显示结果页面
 */
public class VisualChartControlResultActivity extends Activity implements View.OnClickListener {

    public ImageView backButton;//返回按钮
    public TextView confirmButton;//确定按钮

    public TextView eyeRightText;//裸右
    public TextView eyeLeftText;//裸左
    public TextView glassRightText;//戴右
    public TextView glassLeftText;//戴左

    /**
     * Raw extra from the launching intent, read once in onCreate: naked right and left come first,
     * then glasses right and left when the array is four long.
     */
    public String[] results;

    /**
     * The target's current text is handed to the adapter along with the options. The dialog is
     * built before the click listener is attached so that the listener can close it after writing
     * the chosen symbol into target.
     */
    public final void showOptionsDialog(final TextView target) {
        ArrayList<String> datas = new ArrayList<>();
        datas.addAll(Config.chartList);
        datas.addAll(Config.othersList);
        final View view = View.inflate(this, R.layout.view_options_layout, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.dialog);
        builder.setView(view);
        builder.setCancelable(true);
        final AlertDialog dialog = builder.create();
        RecyclerView recyclerView = view.findViewById(R.id.rv_options);
        ChartListAdapter adapter = new ChartListAdapter(datas, target.getText().toString());
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        adapter.setClickListener(new ChartListAdapter.ChartClickListener() {
            @Override
            public void onValueClick(String symbol, int position) {
                target.setText(symbol);
                dialog.dismiss();
            }
        });
        recyclerView.setAdapter(adapter);
        // getWindow is read after create, when the dialog has a window, and BOTTOM gravity anchors
        // the dialog to the lower edge of the screen.
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialog.show();
        u.a(this, dialog);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_eye_right) {
            showOptionsDialog(eyeRightText);
        } else if (id == R.id.tv_eye_left) {
            showOptionsDialog(eyeLeftText);
        } else if (id == R.id.tv_glass_right) {
            showOptionsDialog(glassRightText);
        } else if (id == R.id.tv_glass_left) {
            showOptionsDialog(glassLeftText);
        } else if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_confirm) {
            // Saves all four texts as displayed. This includes "未测试" for glasses values that were
            // never changed, and the glasses values even while their row is hidden.
            ConfigModel.setEyeRight(getApplicationContext(), eyeRightText.getText().toString());
            ConfigModel.setEyeLeft(getApplicationContext(), eyeLeftText.getText().toString());
            ConfigModel.setGlassRight(getApplicationContext(), glassRightText.getText().toString());
            ConfigModel.setGlassLeft(getApplicationContext(), glassLeftText.getText().toString());
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visual_chart_control_result);
        eyeRightText = findViewById(R.id.tv_eye_right);
        eyeLeftText = findViewById(R.id.tv_eye_left);
        glassRightText = findViewById(R.id.tv_glass_right);
        glassLeftText = findViewById(R.id.tv_glass_left);
        eyeRightText.setOnClickListener(this);
        eyeLeftText.setOnClickListener(this);
        glassRightText.setOnClickListener(this);
        glassLeftText.setOnClickListener(this);
        backButton = findViewById(R.id.iv_back);
        confirmButton = findViewById(R.id.tv_confirm);
        backButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        // Only lengths 2 and 4 are applied. A 2-long array marks both glasses values untested, and
        // null or any other length leaves the texts from the layout.
        results = getIntent().getStringArrayExtra("results");
        if (results != null) {
            if (results.length == 2) {
                eyeRightText.setText(results[0]);
                eyeLeftText.setText(results[1]);
                glassRightText.setText("未测试");
                glassLeftText.setText("未测试");
            } else if (results.length == 4) {
                eyeRightText.setText(results[0]);
                eyeLeftText.setText(results[1]);
                glassRightText.setText(results[2]);
                glassLeftText.setText(results[3]);
            }
        }
        // A missing type extra counts as TYPE_WITHOUT_GLASSES, so the glasses row is hidden unless
        // the caller passes another type.
        int type = getIntent().getIntExtra(VisualChartControlMainActivity.EYE_TYPE, VisualChartControlMainActivity.TYPE_WITHOUT_GLASSES);
        if (type == VisualChartControlMainActivity.TYPE_WITHOUT_GLASSES) {
            View llGlassAll = findViewById(R.id.llGlassAll);
            llGlassAll.setVisibility(View.GONE);
        } else {
            View llGlassAll = findViewById(R.id.llGlassAll);
            llGlassAll.setVisibility(View.VISIBLE);
        }
    }
}
