// Stand-in for the outside wearable SDK: proximity events (Tx power read, RSSI read).
package com.mediatek.leprofiles.fmppxp;

public interface PxpEventProcessor {
    void onTxPowerRead(int txPowerLevel);

    void onReadRssi(int rssi);
}
