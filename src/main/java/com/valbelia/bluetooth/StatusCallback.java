/*
 * Handles the dial settings reply, the middle step of the compatibility query started by
 * FirmwareInfoCallback, and decides which request comes next. Custom dial support takes priority
 * and leads to the compatibility request; only without it does background-change support lead to
 * the display-info request. When neither is supported, or the reply is null or arrives as unparsed
 * packets, a mode-only record is stored and onDone runs. A failure nulls compatInfo. Branches that
 * send another request do not call onDone, because the next callback calls it.
 */
package com.valbelia.bluetooth;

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

class StatusCallback extends RequestCallback<WatchCapability.DialSettings> {
    final ChipInfo chipInfo;

    StatusCallback(FirmwareInfoCallback outer, ChipInfo chipInfo) {
        super();
        this.outer = outer;
        this.chipInfo = chipInfo;
    }

    @Override
    public void onResult(BluetoothLeDevice device, LeConnection connection, PacketRequest request, List<Packet> packets,
                         WatchCapability.DialSettings settings) {
        Log.v("BtHelper", "customClockDialGetCompatInfo: customClockDialGetStatus: " + settings);

        if (settings == null) {
            Log.w("BtHelper", "customClockDialGetCompatInfo: customClockDialGetStatus: device invalid response");
            synchronized (outer.helper) {
                outer.helper.compatInfo[0] = new CustomClockDialCompatInfo(chipInfo.mode);
            }
            outer.onDone.run();

        } else if (settings.supportCustom) {
            // A watch reporting both flags comes here, so its background flag reaches the final
            // record through dialSettings instead.
            outer.queryCompatInfo(chipInfo, settings);
        } else if (settings.supportChangeBackground) {
            outer.queryBackgroundCompatInfo(chipInfo, settings);
        } else {
            synchronized (outer.helper) {
                outer.helper.compatInfo[0] = new CustomClockDialCompatInfo(chipInfo.mode);
            }
            outer.onDone.run();
        }
    }

    @Override
    public void onPackets(BluetoothLeDevice device, LeConnection connection, PacketRequest request,
                          List<Packet> packets) {
        Log.w("BtHelper", "customClockDialGetCompatInfo: customClockDialGetStatus: onUnsupported");
        synchronized (outer.helper) {
            outer.helper.compatInfo[0] = new CustomClockDialCompatInfo(chipInfo.mode);
        }
        outer.onDone.run();
    }

    @Override
    public void onFailure(BluetoothLeDevice device, LeConnection connection, PacketRequest request, Throwable t) {
        Log.w("BtHelper", "customClockDialGetCompatInfo: customClockDialGetStatus: onFailure: " + Utils.describeThrowable(t));
        synchronized (outer.helper) {
            outer.helper.compatInfo = null;
        }
        outer.onDone.run();
    }

    final FirmwareInfoCallback outer;
}
