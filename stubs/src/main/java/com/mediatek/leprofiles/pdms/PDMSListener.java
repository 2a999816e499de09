// Stand-in for the outside wearable SDK: told pedometer data pushed on the wearable link.
package com.mediatek.leprofiles.pdms;

public interface PDMSListener {
    void onPDMSNotify(byte[] data);
}
