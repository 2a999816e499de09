// Stand-in for the outside wearable SDK: a local GATT server profile that the framework opens.
package com.mediatek.leprofiles;

import android.content.Context;

public interface LeServer {
    /** Opens the server and adds its service; false if Bluetooth gives no server. */
    boolean open(Context context);
}
