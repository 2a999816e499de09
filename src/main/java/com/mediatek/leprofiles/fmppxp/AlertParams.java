/*
 * Holds the proximity alert and RSSI polling settings and their starting values: alerting starts
 * inactive, link-lost and path-loss checks start on, and the RSSI interval is 500 ms.
 */
package com.mediatek.leprofiles.fmppxp;

class AlertParams {
    final ProximityProfileService service;
    public boolean alertActive;
    public int alertLevelDefault;
    public boolean linkLostEnabled;
    public int txPowerDefault;
    public boolean pathLossEnabled;
    public int filterWindowSize;
    public int rssiIntervalMs;
    public boolean enabled;
    public boolean notifyEnabled;
    public int mode;
    public int threshold;
    public int hysteresis;
    public int timeout;
    
    AlertParams(ProximityProfileService service) {
        this.service = service;
        alertActive = false;
        linkLostEnabled = true;
        alertLevelDefault = 1;
        txPowerDefault = 65; // 0x41
        pathLossEnabled = true;
        filterWindowSize = 2;
        rssiIntervalMs = 500;
    }
}
