/*
 * Click listener for a chart value list. It copies the clicked item into the activity's othersText
 * and closes othersDialog, without using the position.
 */
package app.bt;

import app.bt.ui.ChartListAdapter;

import com.elsania.visualchartcontrol.VisualChartControlMainActivity;

public class DialogCallback implements ChartListAdapter.ChartClickListener {
    public final VisualChartControlMainActivity activity;

    public DialogCallback(VisualChartControlMainActivity activity){
        this.activity = activity;
    }

    @Override
    public void onValueClick(String item, int position) {
        activity.othersText.setText(item);
        activity.othersDialog.dismiss();
    }
}
