// Stand-in for the outside wearable SDK: public face of the tree's ProximityProfileService.
package com.mediatek.leprofiles.fmppxp;

import android.content.Context;

public class PxpGattClientProxy {
    private static PxpGattClientProxy sInstance;
    private final ProximityProfileService service;

    private PxpGattClientProxy(Context context) {
        service = ProximityProfileService.getInstance(context);
    }

    public static synchronized PxpGattClientProxy getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PxpGattClientProxy(context);
        }
        return sInstance;
    }

    public void calibrateAlertThreshold(CalibrateListener listener, long timeout) {
        service.calibrateAlertThreshold(listener, timeout);
    }

    public void rangeAlertNotifyUxAndInformRemote(int level) {
        service.rangeAlertNotifyUxAndInformRemote(level);
    }

    public void setCustomerPxpEventProcessor(PxpEventProcessor processor) {
        service.setCustomerPxpEventProcessor(processor);
    }

    public void setRssiPolisherParameters(int windowSize, int oldSamplesLimit, float weight) {
        service.setRssiPolisherParameters(windowSize, oldSamplesLimit, weight);
    }

    public void stopRemoteAlert() {
        service.stopRemoteAlert();
    }

    public void setPxpParameters(boolean enabled, boolean notifyUX, int mode, int threshold, boolean disconnAlert, int hysteresis, int timeout) {
        service.setPxpParameters(enabled, notifyUX, mode, threshold, disconnAlert, hysteresis, timeout);
    }
}
