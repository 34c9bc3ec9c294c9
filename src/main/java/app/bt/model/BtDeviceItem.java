package app.bt.model;

import android.bluetooth.BluetoothDevice;

/**
 * A bonded device in the connect screen's list, with its row state: 0 paired, 1 connecting,
 * 2 connected.
 */
public class BtDeviceItem {
    public BluetoothDevice device;
    public int state;

    public BtDeviceItem(BluetoothDevice device) {
        this.device = device;
    }

    public void setState(int state) {
        this.state = state;
    }

    @Override
    public String toString() {
        return "BtDeviceItem{name=" + device.getName() + ", address=" + device.getAddress() + ", state=" + state + "}";
    }
}
