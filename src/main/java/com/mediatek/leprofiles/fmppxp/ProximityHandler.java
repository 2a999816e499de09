/*
 * Runs on the profile handler thread and turns numbered messages into calls on the shared
 * ProximityProfileService: link state changes, link-loss level sync, Tx power and RSSI reads,
 * delayed link-lost alerts and calibration timeout. It reads and writes service fields such as
 * lastLinkState and alertState directly, and posts delayed work back to the same handler, so these
 * steps run one after another on one looper.
 */
package com.mediatek.leprofiles.fmppxp;

import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

class ProximityHandler extends Handler {

    final ProximityHandlerThread thread;

    ProximityHandler(ProximityHandlerThread proximityHandlerThread) {
        thread = proximityHandlerThread;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0: { // connection status changed
                // A connected-to-disconnected change with link-loss alerting on schedules message
                // 10 one second later; a reconnect within that second removes it, so short drops
                // raise no alert.
                if (thread.service.lastLinkState == BluetoothProfile.STATE_CONNECTED
                        && msg.arg1 == BluetoothProfile.STATE_DISCONNECTED){
                    if (thread.service.alertParams.enabled && thread.service.alertParams.linkLostEnabled) {
                        Message delayMsg = thread.service.handler.obtainMessage(10);
                        thread.service.handler.sendMessageDelayed(delayMsg, 1000L);
                    }
                } else if (msg.arg1 == BluetoothProfile.STATE_CONNECTED) {
                    if (thread.service.handler.hasMessages(10)) {
                        thread.service.handler.removeMessages(10);
                    }
                    // State 1 is the link-lost state broadcast by message 10, and reconnecting
                    // resets it to 0.
                    if (thread.service.alertState == 1) {
                        thread.service.broadcastStatusChange(0);
                    }
                }
                // Stored after the checks so the next message compares against this one.
                thread.service.lastLinkState = msg.arg1;
                break;
            }
            case 1: { // init link lost level and Tx power
                thread.service.processInitLinkLostAndTxPower();
                break;
            }
            case 2: { // sync alert level, then read RSSI
                thread.service.syncLinkLostLevel();
            }
            case 3: { // read RSSI
                thread.service.readRssi();
                break;
            }
            case 4: { // remote RSSI read completed
                if (thread.service.eventProcessor != null) {
                    thread.service.eventProcessor.onReadRssi(msg.arg1);
                }
                break;
            }
            case 10: { // delayed link lost alert
                thread.service.broadcastStatusChange(1);
                break;
            }
            case 11: // calibration timeout
                thread.service.finishCalibration();
                break;
            default:
                Log.e("[BLE][PXP]ProximityProfileService", "mHanderThread, unknown message type");
                break;
        }
    }
}
