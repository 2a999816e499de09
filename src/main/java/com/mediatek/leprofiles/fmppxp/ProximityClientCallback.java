/*
 * Default PxpEventProcessor that the profile service installs: it ignores Tx power results and
 * passes each RSSI reading to the service's onRssiReceived.
 */
package com.mediatek.leprofiles.fmppxp;

class ProximityClientCallback implements PxpEventProcessor {

    final ProximityProfileService service;

    ProximityClientCallback(ProximityProfileService proximityProfileService) {
        service = proximityProfileService;
    }

    @Override
    public void onTxPowerRead(int txPowerLevel) {
    }

    @Override
    public void onReadRssi(int rssi) {
        service.onRssiReceived(rssi);
    }
}
