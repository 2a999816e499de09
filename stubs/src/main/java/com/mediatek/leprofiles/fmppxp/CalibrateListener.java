// Stand-in for the outside wearable SDK: result of a proximity threshold calibration.
package com.mediatek.leprofiles.fmppxp;

public interface CalibrateListener {
    void onCalibrateFinished(boolean ok, int pathLoss, int stdError);
}
