/*
 * Runs firmware updates through the Nordic DFU library and names NotificationActivity as the
 * activity its progress notification opens.
 */
package com.valbelia.bluetooth;

import android.app.Activity;

import com.solviria.sdk.crane.NotificationActivity;

import no.nordicsemi.android.dfu.DfuBaseService;

public class KCTDFUService extends DfuBaseService {

    @Override
    protected Class<? extends Activity> getNotificationTarget() {
        return NotificationActivity.class;
    }
}
