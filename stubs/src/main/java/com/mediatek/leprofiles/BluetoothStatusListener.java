// Stand-in for the outside wearable SDK: told when Bluetooth is switched on or off.
package com.mediatek.leprofiles;

public interface BluetoothStatusListener {
    void onBluetoothOn();

    void onBluetoothOff();
}
