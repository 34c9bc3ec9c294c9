/*
 * RecyclerView adapter that shows a list of strings as single-text chips, drawing the entry equal
 * to selected green with white text and the rest gray. Each bound row's container click calls
 * ChartClickListener with the string and its position. setSelectedValue only stores the new value,
 * so rows repaint with it only after the caller notifies the adapter of a change.
 */
package app.bt.ui;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elsania.visualchartcontrol.VccApp;
import com.elsania.visualchartcontrol.standalone.R;

import java.util.ArrayList;

public class ChartListAdapter extends RecyclerView.Adapter {
    /**
     * When null, clicks on rows do nothing.
     */
    public ChartClickListener clickListener;
    /**
     * getItemCount calls size() without a check, so this must be non-null once the RecyclerView
     * asks for the count.
     */
    public ArrayList<String> items;
    /**
     * Compared with TextUtils.equals, so a null selected could only match a null item, and null
     * items return before the comparison; a null selected highlights nothing.
     */
    public String selected;

    public void setSelectedValue(String newValue){
        this.selected = newValue;
    }

    public interface ChartClickListener {
        void onValueClick(String item, int index);
    }

    public ChartListAdapter(ArrayList<String> items, String selected) {
        super();
        this.items = items;
        this.selected = selected;
    }

    public void setClickListener(ChartClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateChartView(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, @SuppressLint("RecyclerView") int position) {
        // The cast holds because onCreateViewHolder only ever returns ChartViewHolder.
        bindChart((ChartViewHolder) viewHolder, position);
    }

    public ChartViewHolder inflateChartView(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chart, parent, false);
        return new ChartViewHolder(view);
    }


    public void bindChart(final ChartViewHolder holder,@SuppressLint("RecyclerView") final int position) {
        if (this.items != null && this.items.size() > 0) {
            final String value = this.items.get(position);
            // A null item returns early and leaves the recycled holder's previous text, colours
            // and click listener in place.
            if (value == null) return;

            holder.valueText.setText(value);

            // highlight the selected value
            if(TextUtils.equals(selected, value)){

                // Both branches set background and text colour, so a recycled holder never keeps
                // the other state's look.
                holder.valueText.setBackground(VccApp.getDrawableRes(R.drawable.shape_reading_btn_green_radius20));
                holder.valueText.setTextColor(VccApp.getColorRes(R.color.white));
            }
            else{
                holder.valueText.setBackground(VccApp.getDrawableRes(R.drawable.shape_reading_btn_gray_radius20));
                holder.valueText.setTextColor(Color.parseColor("#ff666666"));
            }

            // The position is captured at bind time, so a click reports the index from the last
            // bind, not a live adapter position.
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(clickListener != null) clickListener.onValueClick(value, position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row shares one view type, so any holder can be reused for any position.
        return -1;
    }

    public static class ChartViewHolder extends RecyclerView.ViewHolder {

        public ViewGroup container;

        public TextView valueText;


        /**
         * The item_chart layout must contain ids container and tv_value, or these fields stay null
         * and binding throws.
         */
        public ChartViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.container);
            valueText = itemView.findViewById(R.id.tv_value);
        }
    }


}
