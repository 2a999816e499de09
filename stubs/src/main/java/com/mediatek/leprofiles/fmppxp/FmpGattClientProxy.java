// Stand-in for the outside wearable SDK: public face of the find-me client.
package com.mediatek.leprofiles.fmppxp;

public class FmpGattClientProxy {
    private static FmpGattClientProxy sInstance;

    public static synchronized FmpGattClientProxy getInstance() {
        if (sInstance == null) {
            sInstance = new FmpGattClientProxy();
        }
        return sInstance;
    }

    public void findTarget(int level) {
        FindMeController.getInstance().findTarget(level);
    }
}
