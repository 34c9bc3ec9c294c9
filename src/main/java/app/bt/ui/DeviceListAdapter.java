/*
 * RecyclerView adapter for BtDeviceItem rows showing device name, MAC and a state indicator. It
 * keeps the list passed to the constructor. updateDevices replaces that list's contents in place
 * and rebinds everything, so the caller's own reference sees the new items too. Each row forwards
 * container clicks to DeviceClickListener with the item and its bind-time position.
 */
package app.bt.ui;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.bt.model.BtDeviceItem;

import com.elsania.visualchartcontrol.standalone.R;

import java.util.ArrayList;

public class DeviceListAdapter extends RecyclerView.Adapter {

    public DeviceClickListener clickListener;
    /**
     * Shared with the caller and returned as-is by getDevices. It must be non-null for
     * updateDevices and getItemCount.
     */
    public ArrayList<BtDeviceItem> devices;

    /**
     * A null argument throws in the ArrayList copy constructor before this list is changed.
     */
    public void updateDevices(ArrayList<BtDeviceItem> devices){
        // Copied first, so the argument may be this same list.
        ArrayList<BtDeviceItem> items = new ArrayList<>(devices);
        this.devices.clear();
        this.devices.addAll(items);
        Log.d("更换", this.devices.size()+" ");
        // Rebinds every visible row rather than animating per-item changes.
        notifyDataSetChanged();
    }

    public interface DeviceClickListener {
        void onItemClick(BtDeviceItem data, int index);
    }

    public DeviceListAdapter(ArrayList<BtDeviceItem> devices) {
        super();
        this.devices = devices;
    }

    public ArrayList<BtDeviceItem> getDevices() {
        return devices;
    }

    public void setClickListener(DeviceClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateDeviceView(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, @SuppressLint("RecyclerView") int position) {
        bindDevice((DeviceViewHolder) viewHolder, position);
    }

    public DeviceViewHolder inflateDeviceView(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device_can_connect_vcc, parent, false);
        return new DeviceViewHolder(view);
    }

    public void bindDevice(final DeviceViewHolder holder,@SuppressLint("RecyclerView") int position) {
        if (this.devices != null && this.devices.size() > 0) {
            final BtDeviceItem devInfo = this.devices.get(position);
            // A null item returns early and leaves the recycled holder's previous contents and
            // listener in place.
            if (devInfo == null) return;

            // 0: paired, 2: connected, 1: in progress
            if(devInfo.state == 0){
                // Each known state sets both progress and label visibility, so states 0, 1 and 2
                // fully reset a recycled holder. Any other value leaves the previous row's
                // indicator as it was.
                holder.progress.setVisibility(View.GONE);
                holder.stateText.setVisibility(View.VISIBLE);
                holder.stateText.setText("已配对");
            }
            else if(devInfo.state == 2){
                holder.progress.setVisibility(View.GONE);
                holder.stateText.setVisibility(View.VISIBLE);
                holder.stateText.setText("已连接");
            }
            else if(devInfo.state == 1){
                // Only the spinner shows; the label's old text is left but hidden.
                holder.progress.setVisibility(View.VISIBLE);
                holder.stateText.setVisibility(View.GONE);
            }

            // devInfo.device must be non-null; both this line and the next read it.
            holder.macText.setText(String.format("Mac:  %s", devInfo.device.getAddress()));
            // Falls back to the address when the name is null or empty, so unnamed devices still
            // get a title.
            holder.nameText.setText(TextUtils.isEmpty(devInfo.device.getName()) ? devInfo.device.getAddress() : devInfo.device.getName());
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the position from the last bind, which can lag behind the item's
                    // current place after updates without a rebind.
                    if(clickListener != null) clickListener.onItemClick(devInfo, position);
                }
            });

        }
    }


    @Override
    public int getItemCount() {
        return this.devices.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row shares one view type, so any holder can be reused for any position.
        return -1;
    }



    public static class DeviceViewHolder extends RecyclerView.ViewHolder {

        public ViewGroup container;

        public ProgressBar progress;

        public TextView stateText;

        public TextView macText;

        public TextView nameText;


        /**
         * The item_device_can_connect_vcc layout must contain all five ids, or the matching fields
         * stay null and binding throws.
         */
        public DeviceViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.layout);
            progress = itemView.findViewById(R.id.qlv_ble_state);
            stateText = itemView.findViewById(R.id.tv_ble_state);
            macText = itemView.findViewById(R.id.tv_ble_mac);
            nameText = itemView.findViewById(R.id.tv_ble_name);
        }
    }


}
