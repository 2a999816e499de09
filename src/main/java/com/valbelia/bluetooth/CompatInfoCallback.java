/*
 * Handles the reply to the clock-dial compatibility request, which is the branch taken when the
 * dial settings report custom dial support. The chip info and dial settings gathered by earlier
 * steps are carried in, so the final record combines them with the width, height and feature
 * values from this reply. As in the sibling callbacks, the result goes into helper.compatInfo
 * under the helper's lock, and onDone runs after the lock is released. A null reply or unparsed
 * packets give a mode-only record, and a failure nulls compatInfo.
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

class CompatInfoCallback extends RequestCallback<WatchCapability.DeviceInfo> {
    final WatchCapability.DialSettings dialSettings;
    final ChipInfo chipInfo;

    CompatInfoCallback(FirmwareInfoCallback outer, ChipInfo chipInfo, WatchCapability.DialSettings dialSettings) {
        super();
        this.outer = outer;
        this.chipInfo = chipInfo;
        // dialSettings is used only to copy its background flag into the final record.
        this.dialSettings = dialSettings;
    }

    @Override
    public void onResult(BluetoothLeDevice device, LeConnection connection, PacketRequest request, List<Packet> packets,
                         WatchCapability.DeviceInfo info) {
        Log.v("BtHelper", "customClockDialGetCompatInfo: customClockDialGetCompatInfo: " + info);

        if (info == null) {
            Log.w("BtHelper", "customClockDialGetCompatInfo: customClockDialGetCompatInfo: device invalid response");
            synchronized (outer.helper) {
                outer.helper.compatInfo[0] = new CustomClockDialCompatInfo(chipInfo.mode);
            }
            outer.onDone.run();
        } else {
            synchronized (outer.helper) {
                // The first flag is passed as true; StatusCallback sends this request on its
                // supportCustom branch.
                outer.helper.compatInfo[0] = new CustomClockDialCompatInfo(chipInfo.mode,
                        true, dialSettings.supportChangeBackground,
                        info.width, info.height, info.feature
                );
            }
            // onDone runs outside the synchronized block, so whatever it triggers does not hold
            // the helper's lock.
            outer.onDone.run();
        }
    }

    @Override
    public void onPackets(BluetoothLeDevice device, LeConnection connection, PacketRequest request,
                          List<Packet> packets) {
        Log.w("BtHelper", "customClockDialGetCompatInfo: customClockDialGetCompatInfo: onUnsupported");
        synchronized (outer.helper) {
            outer.helper.compatInfo[0] = new CustomClockDialCompatInfo(chipInfo.mode);
        }
        outer.onDone.run();
    }

    @Override
    public void onFailure(BluetoothLeDevice device, LeConnection connection, PacketRequest request, Throwable t) {
        Log.w("BtHelper", "customClockDialGetCompatInfo: customClockDialGetCompatInfo: onFailure: " + Utils.describeThrowable(t));
        synchronized (outer.helper) {
            outer.helper.compatInfo = null;
        }
        outer.onDone.run();
    }

    final FirmwareInfoCallback outer;
}
