// Stand-in for the BLE manager library that LeConnection extends (its one-letter API, not served by a
// registry under these names); written from LeConnection's calls.
package com.obvelio.android.ble.error;

/** Names of disconnect reasons and GATT statuses, for logs. */
public class a {
    public static String c(int reason) {
        switch (reason) {
            case 0: return "SUCCESS";
            case 1: return "TERMINATE_LOCAL_HOST";
            case 2: return "TERMINATE_PEER_USER";
            case 3: return "LINK_LOSS";
            case 4: return "NOT_SUPPORTED";
            case 5: return "CANCELLED";
            case 10: return "TIMEOUT";
            default: return "UNKNOWN";
        }
    }

    public static String a(int status) {
        switch (status) {
            case 0: return "GATT_SUCCESS";
            case 8: return "GATT_CONN_TIMEOUT";
            case 19: return "GATT_CONN_TERMINATE_PEER_USER";
            case 22: return "GATT_CONN_TERMINATE_LOCAL_HOST";
            case 133: return "GATT_ERROR";
            case -1: return "REASON_REQUEST_FAILED";
            case -2: return "REASON_DEVICE_DISCONNECTED";
            case -3: return "REASON_DEVICE_NOT_SUPPORTED";
            case -5: return "REASON_TIMEOUT";
            default: return "UNKNOWN (" + status + ")";
        }
    }
}
