// Stand-in for the outside wearable SDK: told when the phone's time changed.
package com.mediatek.leprofiles.tip;

public interface RecordModel {
    void onTimeChanged(long newTime, int reason);
}
