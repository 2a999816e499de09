/*
 * Hosts the profile's message loop. The handler is created inside run after Looper.prepare, so it
 * binds to this thread's looper and the service's handler field stays null until run reaches it.
 */
package com.mediatek.leprofiles.fmppxp;

import android.os.Looper;

class ProximityHandlerThread extends Thread {

    final ProximityProfileService service;

    ProximityHandlerThread(ProximityProfileService proximityProfileService) {
        service = proximityProfileService;
    }

    @Override
    public void run() {
        Looper.prepare();

        service.handler = new ProximityHandler(this);

        Looper.loop();
    }
}
