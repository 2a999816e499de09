// Stand-in for the outside wearable SDK: the Current Time server (one per process).
package com.mediatek.leprofiles.tip;

import android.content.Context;

import com.mediatek.leprofiles.LeServer;

public class CtsGattServerProxy {
    private static CurrentTimeServer sServer;

    public static synchronized LeServer getInstance(Context context) {
        if (sServer == null) {
            sServer = new CurrentTimeServer();
        }
        return sServer;
    }
}
