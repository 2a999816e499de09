/*
 * Lazily creates one shared proxy that forwards listener registration to the HeartRateClient
 * singleton. Getting that singleton registers the heart-rate GATT callback. Calls do nothing if
 * the client is null.
 */
package com.mediatek.leprofiles.hr;

public class HeartRateClientProxy {
    private HeartRateClient client = null;
    private static HeartRateClientProxy instance = null;
    
    
    private HeartRateClientProxy() {
        client = HeartRateClient.getHeartRateClient();
    }
    
    public static HeartRateClientProxy getInstance() {
        if (instance == null) {
            instance = new HeartRateClientProxy();
        }
        return instance;
    }

    public void registerHRListener(HRListener listener) {
        if (client != null) {
            client.registerHRListener(listener);
        }
    }
    
    public void unregisterHReListener() {
        if (client != null) {
            client.unregisterHRListener();
        }
    }
}
