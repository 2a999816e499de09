// Stand-in for the outside wearable SDK: told each heart-rate measurement.
package com.mediatek.leprofiles.hr;

public interface HRListener {
    void onHRNotify(int heartRate);
}
