// Stand-in for the outside wearable SDK: opens the local GATT servers the manager created (find-me,
// current time, alert notification, time format) on a thread of their own, whose looper then
// serves their handlers.
package com.mediatek.leprofiles;

import android.content.Context;
import android.os.Looper;
import android.util.Log;

public class FrameworkInitThread extends Thread {
    private final LocalBluetoothLEManager manager;
    private final Context context;

    public FrameworkInitThread(LocalBluetoothLEManager manager, Context context) {
        super("LeFrameworkInit");
        setDaemon(true);
        this.manager = manager;
        this.context = context;
    }

    @Override
    public void run() {
        Looper.prepare();
        LeServer[] servers = {manager.fmpServerProxy, manager.ctsServerProxy, manager.anpServerProxy, manager.timeFormatServerProxy};
        for (LeServer s : servers) {
            if (s != null) {
                try {
                    s.open(context);
                } catch (RuntimeException e) {
                    Log.w("LeFrameworkInit", "open " + s + ": " + e);
                }
            }
        }
        if (manager.customizedLeServers != null) {
            for (Object o : manager.customizedLeServers) {
                if (o instanceof LeServer) {
                    ((LeServer) o).open(context);
                }
            }
        }
        Looper.loop();
    }
}
