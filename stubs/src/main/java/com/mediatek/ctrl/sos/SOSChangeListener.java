// Stand-in for the outside wearable SDK: listener of SOSController.
package com.mediatek.ctrl.sos;

public interface SOSChangeListener {
    void onConnectionChanged(int state);

    void onNewDataArrived();

    void onExtendReceive(byte[] data);

    void onErrArrived(int type, int code);
}
