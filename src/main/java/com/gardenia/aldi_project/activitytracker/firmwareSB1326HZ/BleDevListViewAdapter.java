package com.gardenia.aldi_project.activitytracker.firmwareSB1326HZ;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The devices found while looking for the band to update, one row each (name, address).
 */
public class BleDevListViewAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<BluetoothDevice> mDevices = new ArrayList<>();

    public BleDevListViewAdapter(Context context) {
        mContext = context;
    }

    public List<BluetoothDevice> getDataSource() {
        return mDevices;
    }

    @Override
    public int getCount() {
        return mDevices.size();
    }

    @Override
    public Object getItem(int position) {
        return mDevices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_2, parent, false);
        BluetoothDevice device = mDevices.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(device.getName());
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(device.getAddress());
        return convertView;
    }
}
