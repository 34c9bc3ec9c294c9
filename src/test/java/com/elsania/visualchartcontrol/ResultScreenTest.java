/*
 * Robolectric tests of the result screen. Each test launches the activity with an intent that
 * carries a string array of results and an eye type, clicks its views, and then checks the
 * activity's result code and what ConfigModel stored.
 */
package com.elsania.visualchartcontrol;

import static com.elsania.visualchartcontrol.LinkTestSupport.clickItem;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.elsania.visualchartcontrol.standalone.R;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ResultScreenTest {

    @Before
    public void initApp() {
        // done by the main screen, which opens this one
        VccApp.init(RuntimeEnvironment.getApplication());
    }

    /**
     * The results travel under the "results" key. setup() runs the activity through create, start
     * and resume, so its views exist before a test clicks them.
     */
    private static VisualChartControlResultActivity open(int eyeType, String... results) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VisualChartControlResultActivity.class)
                .putExtra("results", results).putExtra(VisualChartControlMainActivity.EYE_TYPE, eyeType);
        return Robolectric.buildActivity(VisualChartControlResultActivity.class, intent).setup().get();
    }

    @Test
    public void showsFourResultsEditsOneAndStoresThemOnConfirm() {
        // The results go in the order of the stored keys checked below: right_luo_yan,
        // left_luo_yan, right_jiao_zheng, left_jiao_zheng. With eye type 1 and four results, the
        // glasses row is shown.
        VisualChartControlResultActivity result = open(1, "5.0", "4.9", "5.1", "未测试");
        assertEquals(View.VISIBLE, result.findViewById(R.id.llGlassAll).getVisibility());
        assertEquals("5.1", result.glassRightText.getText().toString());

        result.eyeLeftText.performClick();
        RecyclerView options = ShadowDialog.getLatestDialog().findViewById(R.id.rv_options);
        // The picker offers every chart value and every other entry, so its item count is the sum
        // of both config lists.
        assertEquals(Config.chartList.size() + Config.othersList.size(), options.getAdapter().getItemCount());
        // Position 2 holds 4.2. Picking it fills the left eye field and dismisses the dialog.
        clickItem(options, 2);
        assertEquals("4.2", result.eyeLeftText.getText().toString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        result.findViewById(R.id.tv_confirm).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(result).getResultCode());
        assertTrue(result.isFinishing());
        // Confirm stores all four values: the edited left one and the untouched 未测试 entry.
        Map<String, String> stored = ConfigModel.getVisualResult(RuntimeEnvironment.getApplication());
        assertEquals("5.0", stored.get("right_luo_yan"));
        assertEquals("4.2", stored.get("left_luo_yan"));
        assertEquals("5.1", stored.get("right_jiao_zheng"));
        assertEquals("未测试", stored.get("left_jiao_zheng"));
    }

    @Test
    public void twoResultsHideTheGlassesRowAndBackStoresNothing() {
        // With eye type 0 and only two results, the glasses row is hidden and the glass fields
        // keep their 未测试 default.
        VisualChartControlResultActivity result = open(0, "5.0", "4.9");
        assertEquals(View.GONE, result.findViewById(R.id.llGlassAll).getVisibility());
        assertEquals("未测试", result.glassLeftText.getText().toString());

        result.findViewById(R.id.iv_back).performClick();
        assertTrue(result.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(result).getResultCode());
        // Robolectric gives each test fresh storage, so an empty right-eye value shows that
        // backing out stored nothing.
        assertEquals("", ConfigModel.getEyeRight(RuntimeEnvironment.getApplication()));
    }
}
