// Stand-in for the outside wearable SDK: told the remote battery level (percent).
package com.mediatek.leprofiles.bas;

public interface BatteryChangeListener {
    void onBatteryValueChange(int level);
}
