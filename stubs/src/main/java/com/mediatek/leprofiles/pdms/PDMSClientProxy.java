// Stand-in for the outside wearable SDK: holds the one pedometer listener and hands it data.
package com.mediatek.leprofiles.pdms;

public class PDMSClientProxy {
    private static PDMSClientProxy sInstance;
    private PDMSListener listener;

    public static synchronized PDMSClientProxy getInstance() {
        if (sInstance == null) {
            sInstance = new PDMSClientProxy();
        }
        return sInstance;
    }

    public void registerPDMSListener(PDMSListener l) {
        listener = l;
    }

    public void unregisterPDMSListener() {
        listener = null;
    }

    public void onData(byte[] data) {
        if (listener != null) {
            listener.onPDMSNotify(data);
        }
    }
}
