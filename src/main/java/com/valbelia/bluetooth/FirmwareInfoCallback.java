/*
 * Starts a three-step query of a watch's custom clock dial compatibility: chip info first, then
 * dial settings, then either the compatibility request or the display-info request. Each later
 * callback receives this object as outer and reaches helper, onDone and connection through it. All
 * steps therefore write the same helper.compatInfo slot and finish with the same onDone. A null or
 * unparsed reply stores a fallback record in the first array element, while a failure at any step
 * sets compatInfo to null. A valid chip info reply calls no onDone here and hands off to the next
 * request instead.
 */
package com.valbelia.bluetooth;

import com.obvelio.fundo.BleClient;
import com.obvelio.fundo.RequestCallback;
import com.obvelio.fundo.bean.ChipInfo;
import com.obvelio.fundo.bean.WatchCapability;
import com.valbelia.bluetooth.bean.BluetoothLeDevice;
import com.valbelia.bluetooth.bean.CustomClockDialCompatInfo;
import com.valbelia.bluetooth.conn.LeConnection;
import com.valbelia.bluetooth.conn.PacketRequest;
import com.valbelia.bluetooth.pkt.Packet;
import com.valbelia.bluetooth.utils.Log;
import com.valbelia.bluetooth.utils.Utils;

import java.util.List;

class FirmwareInfoCallback extends RequestCallback<ChipInfo> {
    FirmwareInfoCallback(BluetoothHelper helper, Runnable onDone, LeConnection connection) {
        super();
        this.helper = helper;
        this.onDone = onDone;
        this.connection = connection;
    }

    @Override
    public void onResult(BluetoothLeDevice device, LeConnection connection, PacketRequest request, List<Packet> packets,
                         ChipInfo chipInfo) {
        Log.v("BtHelper", "customClockDialGetCompatInfo: getFirmwareInfo: " + chipInfo);

        if (chipInfo == null) {
            Log.w("BtHelper", "customClockDialGetCompatInfo: getFirmwareInfo: device invalid response");
            // With no chip info there is no mode yet, so the record is built with the no-argument
            // constructor.
            synchronized (helper) {
                helper.compatInfo[0] = new CustomClockDialCompatInfo();
            }
            onDone.run();
        } else {
            // queryClockDialStatus sends on the connection field set in the constructor, not on
            // the onResult parameter of the same name.
            queryClockDialStatus(chipInfo);
        }
    }

    @Override
    public void onPackets(BluetoothLeDevice device, LeConnection connection, PacketRequest request,
                          List<Packet> packets) {
        Log.w("BtHelper", "customClockDialGetCompatInfo: getFirmwareInfo: onUnsupported");
        synchronized (helper) {
            helper.compatInfo[0] = new CustomClockDialCompatInfo();
        }
        onDone.run();
    }

    @Override
    public void onFailure(BluetoothLeDevice device, LeConnection connection, PacketRequest request, Throwable t) {
        Log.w("BtHelper", "customClockDialGetCompatInfo: getFirmwareInfo: onFailure: " + Utils.describeThrowable(t));
        synchronized (helper) {
            helper.compatInfo = null;
        }
        onDone.run();
    }

    private void queryClockDialStatus(ChipInfo chipInfo) {
        BleClient.of(helper)
                .getDialSettings()
                .setConnection(connection)
                .sendWithCallback(new StatusCallback(this, chipInfo));
    }

    /**
     * Called by StatusCallback when the dial settings report custom dial support.
     */
    final void queryCompatInfo(ChipInfo chipInfo, WatchCapability.DialSettings dialSettings) {
        BleClient.of(helper)
                .clockDialCompatInfoRequest()
                .setConnection(connection)
                .sendWithCallback(new CompatInfoCallback(this, chipInfo, dialSettings));
    }

    /**
     * Called by StatusCallback when background change is supported but custom dials are not.
     */
    final void queryBackgroundCompatInfo(ChipInfo chipInfo, WatchCapability.DialSettings dialSettings) {
        BleClient.of(helper)
                .getDisplayInfo()
                .setConnection(connection)
                .sendWithCallback(new BackgroundCompatInfoCallback(this, chipInfo));
    }

    /**
     * Every step locks on this helper before touching compatInfo, so all writes to it are made
     * under the same monitor.
     */
    final BluetoothHelper helper;
    final Runnable onDone;
    final LeConnection connection;
}
