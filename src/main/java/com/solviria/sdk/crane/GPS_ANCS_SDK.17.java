/*
 * Runs as an Android Service that drives a BLE watch through the shared static
 * BluetoothLEService_RaltaLix_ancs link. Each GATT helper receives the discovered service list
 * and scans it for characteristics whose UUID strings match known constants. It then either starts
 * a read of one characteristic (firmware, model or battery) or writes one fixed 20-byte packet
 * holding a slice of the notification text. The text senders fill byte 1 with the packet number
 * and slots 2 onward with UTF-8 bytes at fixed offsets, so one text is split across calls that use
 * the same string. The rest starts a firmware update through DfuService, builds the broadcast
 * IntentFilter, and appends log lines to a file when a system option bit is set.
 */
package com.solviria.sdk.crane;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Log;
import com.raltalix.ble.BluetoothLEService_RaltaLix_ancs;
import com.raltalix.ble.SampleGattAttributes20;
import com.bridelio.ble.SampleGattAttributes;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Holds the Android context needed for unbindService, startService and preferences, while the GATT
 * link itself is a static field shared by all instances.
 */
public class GPS_ANCS_SDK extends Service {

    /**
     * Preferences where the firmware-update flag is written before the update service starts.
     */
    private SharedPreferences Prefs;

    /**
     * Device address handed to DfuService as the update target.
     */
    private String GPS20_ConAdd;
    private ArrayList<ArrayList<BluetoothGattCharacteristic>> mGattCharacteristics;
    /**
     * Cleared to false whenever a text sender unbinds from the link after receiving a null service
     * list.
     */
    private boolean isBond;
    /**
     * Passed to unbindService; it must be the same connection that was bound, or Android throws
     * IllegalArgumentException, which the callers swallow.
     */
    private final ServiceConnection mServiceConnection;

    /**
     * Shared by every instance, and every GATT helper calls it without a null check, so it must be
     * assigned before any of them runs.
     */
    public static  BluetoothLEService_RaltaLix_ancs mBluetoothLeService;

    /**
     * Sends text packet 2, which carries UTF-8 bytes 9 through 25 of the text in slots 2 to 18. It
     * returns without sending when data is null or when either the request or the receive
     * characteristic is missing. Only the request characteristic is written to.
     */
    private void SendANCS_NewAnalogueLong_continous_1(List<BluetoothGattService> gattServices, int watchface, String data) {
        String uuid = null;
        if (data == null)
            return;

        // A null list means no services were discovered, so the link is dropped with code 11 and
        // unbound. The empty catch covers unbindService when the service is not bound, and isBond
        // is cleared only if unbinding succeeds.
        if (gattServices == null) {
            try {
                mBluetoothLeService.disconnect(11);
                unbindService(mServiceConnection);
                isBond = false;
            } catch (Exception e) {
            }
            return;
        }

        BluetoothGattCharacteristic RequestCharacteristic = null;
        BluetoothGattCharacteristic ReceiveCharacteristic = null;
        // Scans every service, and a later match for the same UUID overwrites an earlier one, so
        // the last matching characteristic wins.
        for (BluetoothGattService gattService : gattServices) {
            uuid = gattService.getUuid().toString();
            if (uuid.equals(SampleGattAttributes.WRISTBAND_ADVERT_SERVICE_NORDIC)) {
                List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
                for (final BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                    uuid = gattCharacteristic.getUuid().toString();
                    if (uuid.equals(SampleGattAttributes.WRISTBAND_STATUS_REQUEST_NORDIC)) {
                        RequestCharacteristic = gattCharacteristic;
                    } else if (uuid.equals(SampleGattAttributes.WRISTBAND_STATUS_RECEIVE_NORDIC)) {
                        ReceiveCharacteristic = gattCharacteristic;
                    }
                }
            }
        }

        if (RequestCharacteristic == null || ReceiveCharacteristic == null)
            return;

        // A one-byte placeholder: if the UTF-8 lookup ever threw, its length of 1 would fail every
        // length check below and the packet would carry only zeros.
        byte[] bbbBuffer = new byte[1];
        try {
            bbbBuffer = data.getBytes("UTF8");
        } catch (Exception e) {
        }

        byte[] byteSend_info = new byte[20];

        // Second packet: bytes 9..25 of the text, '|' replaced by 0x80
        byteSend_info[0] = (byte) 22;
        // Packet number 2. Each slot checks that the byte exists, so for a 12-byte text slots 2 to
        // 4 get bytes 9, 10 and 11 and slots 5 to 18 stay 0.
        byteSend_info[1] = (byte) 2;
        byteSend_info[2] = (byte) (bbbBuffer.length >= 10 ? ((bbbBuffer[9] & 0xff) == 0x7C ? ((byte) 0x80) : (byte) (bbbBuffer[9] & 0xff)) : 0);
        byteSend_info[3] = (byte) (bbbBuffer.length >= 11 ? ((bbbBuffer[10] & 0xff) == 0x7C ? ((byte) 0x80) : (byte) (bbbBuffer[10] & 0xff)) : 0);
        byteSend_info[4] = (byte) (bbbBuffer.length >= 12 ? ((bbbBuffer[11] & 0xff) == 0x7C ? ((byte) 0x80) : (byte) (bbbBuffer[11] & 0xff)) : 0);
        byteSend_info[5] = (byte) (bbbBuffer.length >= 13 ? ((bbbBuffer[12] & 0xff) == 0x7C ? ((byte) 0x80) : (byte) (bbbBuffer[12] & 0xff)) : 0);
        byteSend_info[6] = (byte) (bbbBuffer.length >= 14 ? ((bbbBuffer[13] & 0xff) == 0x7C ? ((byte) 0x80) : (byte) (bbbBuffer[13] & 0xff)) : 0);
        byteSend_info[7] = (byte) (bbbBuffer.length >= 15 ? ((bbbBuffer[14] & 0xff) == 0x7C ? ((byte) 0x80) : (byte) (bbbBuffer[14] & 0xff)) : 0);
        byteSend_info[8] = (byte) (bbbBuffer.length >= 16 ? ((bbbBuffer[15] & 0xff) == 0x7C ? ((byte) 0x80) : (byte) (bbbBuffer[15] & 0xff)) : 0);
        byteSend_info[9] = (byte) (bbbBuffer.length >= 17 ? ((bbbBuffer[16] & 0xff) == 0x7C ? ((byte) 0x80) : (byte) (bbbBuffer[16] & 0xff)) : 0);
        byteSend_info[10] = (byte) (bbbBuffer.length >= 18 ? ((bbbBuffer[17] & 0xff) == 0x7C ? ((byte) 0x80) : (byte) (bbbBuffer[17] & 0xff)) : 0);
        byteSend_info[11] = (byte) (bbbBuffer.length >= 19 ? ((bbbBuffer[18] & 0xff) == 0x7C ? ((byte) 0x80) : (byte) (bbbBuffer[18] & 0xff)) : 0);
        byteSend_info[12] = (byte) (bbbBuffer.length >= 20 ? ((bbbBuffer[19] & 0xff) == 0x7C ? ((byte) 0x80) : (byte) (bbbBuffer[19] & 0xff)) : 0);
        byteSend_info[13] = (byte) (bbbBuffer.length >= 21 ? ((bbbBuffer[20] & 0xff) == 0x7C ? ((byte) 0x80) : (byte) (bbbBuffer[20] & 0xff)) : 0);
        byteSend_info[14] = (byte) (bbbBuffer.length >= 22 ? ((bbbBuffer[21] & 0xff) == 0x7C ? ((byte) 0x80) : (byte) (bbbBuffer[21] & 0xff)) : 0);
        byteSend_info[15] = (byte) (bbbBuffer.length >= 23 ? ((bbbBuffer[22] & 0xff) == 0x7C ? ((byte) 0x80) : (byte) (bbbBuffer[22] & 0xff)) : 0);
        byteSend_info[16] = (byte) (bbbBuffer.length >= 24 ? ((bbbBuffer[23] & 0xff) == 0x7C ? ((byte) 0x80) : (byte) (bbbBuffer[23] & 0xff)) : 0);
        byteSend_info[17] = (byte) (bbbBuffer.length >= 25 ? ((bbbBuffer[24] & 0xff) == 0x7C ? ((byte) 0x80) : (byte) (bbbBuffer[24] & 0xff)) : 0);
        byteSend_info[18] = (byte) (bbbBuffer.length >= 26 ? ((bbbBuffer[25] & 0xff) == 0x7C ? ((byte) 0x80) : (byte) (bbbBuffer[25] & 0xff)) : 0);

        // Slot 19 is always 0, because this packet takes exactly 17 text bytes (indexes 9 to 25).
        byteSend_info[19] = 0;

        // Uses a write without response, so this method cannot tell whether the watch received the
        // packet.
        mBluetoothLeService.writeCharacteristic_without_response(RequestCharacteristic, byteSend_info);
        Log.d("DebugMessage", "P 2");
    }

    /**
     * Starts a read of the firmware characteristic found under the device service. The value is
     * not returned here. If the list is null the link is dropped with code 11, but unlike the text
     * senders it is not unbound.
     */
    private void GetFirmwareWristBand(List<BluetoothGattService> gattServices) {
        String uuid = null;
        if (gattServices == null) {
            mBluetoothLeService.disconnect(11);
            return;
        }

        BluetoothGattCharacteristic FirmwareCharacteristic = null;
        for (BluetoothGattService gattService : gattServices) {
            uuid = gattService.getUuid().toString();
            if (uuid.equals(SampleGattAttributes.WRISTBAND_ADVERT_DEVICE)) {
                List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
                for (final BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                    uuid = gattCharacteristic.getUuid().toString();
                    if (uuid.equals(SampleGattAttributes.WRISTBAND_FIRMWARE_CHECK)) {
                        FirmwareCharacteristic = gattCharacteristic;
                    }
                }
            }
        }
        // Returns silently when the device service or the firmware characteristic is absent, so no
        // read is issued.
        if (FirmwareCharacteristic == null)
            return;

        mBluetoothLeService.readCharacteristic(FirmwareCharacteristic);

    }

    /**
     * Sends text packet 3, which carries UTF-8 bytes 26 through 41. The guards and characteristic
     * lookup match packet 2, so the same missing-service or missing-characteristic cases send
     * nothing.
     */
    private void SendANCS_NewAnalogueLong_continous_2(List<BluetoothGattService> gattServices, int watchface, String data) {
        String uuid = null;
        if (data == null)
            return;

        if (gattServices == null) {
            try {
                mBluetoothLeService.disconnect(11);
                unbindService(mServiceConnection);
                isBond = false;
            } catch (Exception e) {
            }
            return;
        }

        BluetoothGattCharacteristic RequestCharacteristic = null;
        BluetoothGattCharacteristic ReceiveCharacteristic = null;
        for (BluetoothGattService gattService : gattServices) {
            uuid = gattService.getUuid().toString();
            if (uuid.equals(SampleGattAttributes.WRISTBAND_ADVERT_SERVICE_NORDIC)) {
                List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
                for (final BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                    uuid = gattCharacteristic.getUuid().toString();
                    if (uuid.equals(SampleGattAttributes.WRISTBAND_STATUS_REQUEST_NORDIC)) {
                        RequestCharacteristic = gattCharacteristic;
                    } else if (uuid.equals(SampleGattAttributes.WRISTBAND_STATUS_RECEIVE_NORDIC)) {
                        ReceiveCharacteristic = gattCharacteristic;
                    }
                }
            }
        }

        if (RequestCharacteristic == null || ReceiveCharacteristic == null)
            return;

        byte[] bbbBuffer = new byte[1];
        try {
            bbbBuffer = data.getBytes("UTF8");
        } catch (Exception e) {
        }

        byte[] byteSend_info = new byte[20];

        // Third packet: bytes 26..41 of the text, '|' replaced by 0x80
        byteSend_info[0] = (byte) 22;
        // Packet number 3. For a 30-byte text, slots 2 to 5 get bytes 26 to 29 and the remaining
        // text slots are 0.
        byteSend_info[1] = (byte) 3;

        byteSend_info[2] = (byte) (bbbBuffer.length >= 27 ? ((bbbBuffer[26] & 0xff) == 0x7C ? ((byte) 0x80) : (byte) (bbbBuffer[26] & 0xff)) : 0);
        byteSend_info[3] = (byte) (bbbBuffer.length >= 28 ? ((bbbBuffer[27] & 0xff) == 0x7C ? ((byte) 0x80) : (byte) (bbbBuffer[27] & 0xff)) : 0);
        byteSend_info[4] = (byte) (bbbBuffer.length >= 29 ? ((bbbBuffer[28] & 0xff) == 0x7C ? ((byte) 0x80) : (byte) (bbbBuffer[28] & 0xff)) : 0);
        byteSend_info[5] = (byte) (bbbBuffer.length >= 30 ? ((bbbBuffer[29] & 0xff) == 0x7C ? ((byte) 0x80) : (byte) (bbbBuffer[29] & 0xff)) : 0);
        byteSend_info[6] = (byte) (bbbBuffer.length >= 31 ? ((bbbBuffer[30] & 0xff) == 0x7C ? ((byte) 0x80) : (byte) (bbbBuffer[30] & 0xff)) : 0);
        byteSend_info[7] = (byte) (bbbBuffer.length >= 32 ? ((bbbBuffer[31] & 0xff) == 0x7C ? ((byte) 0x80) : (byte) (bbbBuffer[31] & 0xff)) : 0);
        byteSend_info[8] = (byte) (bbbBuffer.length >= 33 ? ((bbbBuffer[32] & 0xff) == 0x7C ? ((byte) 0x80) : (byte) (bbbBuffer[32] & 0xff)) : 0);
        byteSend_info[9] = (byte) (bbbBuffer.length >= 34 ? ((bbbBuffer[33] & 0xff) == 0x7C ? ((byte) 0x80) : (byte) (bbbBuffer[33] & 0xff)) : 0);
        byteSend_info[10] = (byte) (bbbBuffer.length >= 35 ? ((bbbBuffer[34] & 0xff) == 0x7C ? ((byte) 0x80) : (byte) (bbbBuffer[34] & 0xff)) : 0);
        byteSend_info[11] = (byte) (bbbBuffer.length >= 36 ? ((bbbBuffer[35] & 0xff) == 0x7C ? ((byte) 0x80) : (byte) (bbbBuffer[35] & 0xff)) : 0);
        byteSend_info[12] = (byte) (bbbBuffer.length >= 37 ? ((bbbBuffer[36] & 0xff) == 0x7C ? ((byte) 0x80) : (byte) (bbbBuffer[36] & 0xff)) : 0);
        byteSend_info[13] = (byte) (bbbBuffer.length >= 38 ? ((bbbBuffer[37] & 0xff) == 0x7C ? ((byte) 0x80) : (byte) (bbbBuffer[37] & 0xff)) : 0);
        byteSend_info[14] = (byte) (bbbBuffer.length >= 39 ? ((bbbBuffer[38] & 0xff) == 0x7C ? ((byte) 0x80) : (byte) (bbbBuffer[38] & 0xff)) : 0);
        byteSend_info[15] = (byte) (bbbBuffer.length >= 40 ? ((bbbBuffer[39] & 0xff) == 0x7C ? ((byte) 0x80) : (byte) (bbbBuffer[39] & 0xff)) : 0);
        byteSend_info[16] = (byte) (bbbBuffer.length >= 41 ? ((bbbBuffer[40] & 0xff) == 0x7C ? ((byte) 0x80) : (byte) (bbbBuffer[40] & 0xff)) : 0);
        // Longer texts are cut off with a 0x9a marker
        if (data.length() > 42) {
            // Slot 17 is the last text slot here. When the marker is written, byte 41 is never
            // sent.
            byteSend_info[17] = (byte) 0x9a;
        } else
            byteSend_info[17] = (byte) (bbbBuffer.length >= 42 ? ((bbbBuffer[41] & 0xff) == 0x7C ? ((byte) 0x80) : (byte) (bbbBuffer[41] & 0xff)) : 0);


        // Slots 18 and 19 are always 0, so this packet carries at most 16 text bytes plus slot 17.
        byteSend_info[18] = 0;
        byteSend_info[19] = 0;

        mBluetoothLeService.writeCharacteristic_without_response(RequestCharacteristic, byteSend_info);
        Log.d("DebugMessage", "P 3");
    }

    /**
     * Sets the update flag in preferences, then starts DfuService for the stored device address
     * with the given zip path. Any exception is only logged, so the caller is not told that the
     * start failed.
     */
    private void NordicFirmwareUpdate(String path) {
        try {
            // commit() writes synchronously, so the flag is stored before the update service is
            // started.
            Prefs.edit().putBoolean("Wristband_Firmware_Update_Go", true).commit();

            final Intent service = new Intent(GPS_ANCS_SDK.this, DfuService.class);
            service.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_ADDRESS", GPS20_ConAdd);
            service.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_NAME", "BLE AT");
            service.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_MIME_TYPE", "application/zip");
            service.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_FILE_TYPE", 0);
            service.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_FILE_PATH", path); // a path or URI must be provided.
            // Asks the update service not to keep the bond to the device.
            service.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_KEEP_BOND", false);
            GPS_ANCS_SDK.this.startService(service);
            // Called only after startService returns without throwing. A failure before this point
            // skips it and goes to the catch.
            FirmwareUpdate_Nordic(-777);
            Log.d("DebugMessage", "Service Start");

        } catch (Exception e) {
            Log.d("DebugMessage", "Exception find");
            e.printStackTrace();
        }

    }

    /**
     * Builds one filter that matches notification actions, DFU progress, error and log broadcasts,
     * adapter state changes, and the GATT event actions ending in ".crane". Adding or removing an
     * action here changes which broadcasts a receiver registered with this filter gets.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.solviria.notification.social.crane");
        intentFilter.addAction("com.solviria.notification.email.crane");
        intentFilter.addAction("com.solviria.notification.call.coming.crane");
        intentFilter.addAction("com.solviria.notification.call.miss.crane");

        intentFilter.addAction("no.nordicsemi.android.dfu.broadcast.BROADCAST_PROGRESS");
        intentFilter.addAction("no.nordicsemi.android.dfu.broadcast.BROADCAST_ERROR");
        intentFilter.addAction("no.nordicsemi.android.dfu.broadcast.BROADCAST_LOG");
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);

        intentFilter.addAction("Minute_Repeater_ANCS");

        intentFilter.addAction("com.solviria.notification.social.crane.gps20");
        intentFilter.addAction("com.raltalix.ancs.bluetooth.le.WristBand.ACTION_GATT_CONNECTED.crane");
        intentFilter.addAction("com.raltalix.ancs.bluetooth.le.WristBand.ACTION_GATT_DISCONNECTED.crane");
        intentFilter.addAction("com.raltalix.ancs.bluetooth.le.WristBand.ACTION_GATT_SERVICES_DISCOVERED.crane");
        intentFilter.addAction("com.raltalix.ancs.bluetooth.le.WristBand.ACTION_BATTERY_AVAILABLE.crane");
        intentFilter.addAction("com.raltalix.ancs.bluetooth.le.WristBand.ACTION_MODEL_AVAILABLE.crane");
        intentFilter.addAction("com.raltalix.ancs.bluetooth.le.WristBand.ACTION_FIRMWARE_AVAILABLE.crane");
        intentFilter.addAction("com.raltalix.ancs.bluetooth.le.WristBand.EXTRA_DATA.crane");
        intentFilter.addAction("com.raltalix.ancs.bluetooth.le.WristBand.CURRENT_DATA.crane");

        return intentFilter;
    }

    /**
     * Bitmask of enabled functions, public and mutable. The default 0x03 has bits 0x01 and 0x02
     * set, and bit 0x01 turns file logging on.
     */
    public static int system_option = 0x03;

    /**
     * True when any bit of the argument is also set in system_option. With 0x03, asking for 0x01
     * gives 0x01 & 0x03 = 1, which is true. Asking for 0x04 gives 0, which is false.
     */
    public static boolean ask_system_function(int target_system_option) {
        int result = system_option & target_system_option;

        if (result != 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Does nothing unless bit 0x01 is set. Otherwise it logs to logcat and appends one
     * timestamped, tab-separated line to Result_Log.txt in external storage. Only IOException is
     * caught here.
     */
    public static void WriteDownBLELog(String Status) {
        if (ask_system_function(0x01)) {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("MM/dd HH:mm:ss");
                Calendar cal = Calendar.getInstance();
                // The path is rebuilt on every call, so the file is recreated if it was deleted
                // between calls.
                File log = new File(Environment.getExternalStorageDirectory().getPath() + "/Result_Log.txt");

                Log.d("test", "[Logging] " + Status);

                if (!log.exists()) {
                    log.createNewFile();
                }

                // Append mode keeps earlier entries. Each entry starts with CRLF, so the file
                // begins with an empty line and has no trailing newline.
                FileWriter fw = new FileWriter(log, true); // append
                BufferedWriter writer = new BufferedWriter(fw);
                writer.write("\r\n" + sdf.format(cal.getTime()) + "\t" + Status);
                writer.close();

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the bytes as uppercase two-digit hex, each followed by a space. For example {0x0A,
     * (byte)0xFF} gives "0A FF ", because Formatter prints a negative byte as its unsigned value.
     */
    private String MsgSend(byte[] s) {
        byte[] UDiskSendBuf = s;
        StringBuilder sb = new StringBuilder();
        for (byte item : UDiskSendBuf) {
            sb.append(String.format(Locale.US, "%02X", item) + " ");
        }
        return sb.toString();
    }


    /**
     * Starts a read of the model characteristic, using the SampleGattAttributes20 UUIDs rather
     * than the SampleGattAttributes ones used by the firmware and text helpers. A null list drops
     * the link with code 13.
     */
    private void GetModelWristBand(List<BluetoothGattService> gattServices) {
        String uuid = null;
        if (gattServices == null) {
            Log.d("GPS_ANCS_SDK", "7344 : disconnect(13)");
            mBluetoothLeService.disconnect(13);
            return;
        }
        // Replaces the field with a new empty list on every call that gets a non-null service
        // list.
        mGattCharacteristics = new ArrayList<ArrayList<BluetoothGattCharacteristic>>();

        // Loops through available GATT Services.
        BluetoothGattCharacteristic ModelCharacteristic = null;
        for (BluetoothGattService gattService : gattServices) {
            uuid = gattService.getUuid().toString();
            if (uuid.equals(SampleGattAttributes20.WRISTBAND_ADVERT_DEVICE)) {
                List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
                for (final BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                    uuid = gattCharacteristic.getUuid().toString();
                    if (uuid.equals(SampleGattAttributes20.WRISTBAND_MODEL_CHECK)) {
                        ModelCharacteristic = gattCharacteristic;
                    }

                }
            }
        }
        // If the device service or the model characteristic is absent, no read is issued and
        // nothing reports it.
        if (ModelCharacteristic == null)
            return;

        mBluetoothLeService.readCharacteristic(ModelCharacteristic);
    }

    /**
     * Starts a read of the battery characteristic found under the battery service, using
     * SampleGattAttributes20 UUIDs. A null list drops the link with code 15.
     */
    private void GetBatteryWristBand(List<BluetoothGattService> gattServices) {
        String uuid = null;
        if (gattServices == null) {
            Log.d("GPS_ANCS_SDK", "disconnect(15)");
            mBluetoothLeService.disconnect(15);
            return;
        }
        mGattCharacteristics = new ArrayList<ArrayList<BluetoothGattCharacteristic>>();

        BluetoothGattCharacteristic BatteryCharacteristic = null;
        for (BluetoothGattService gattService : gattServices) {
            uuid = gattService.getUuid().toString();
            if (uuid.equals(SampleGattAttributes20.WRISTBAND_ADVERT_BATTERY)) {
                List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
                for (final BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                    uuid = gattCharacteristic.getUuid().toString();
                    if (uuid.equals(SampleGattAttributes20.WRISTBAND_BATTERY_CHECK)) {
                        BatteryCharacteristic = gattCharacteristic;
                    }
                }
            }
        }
        // A missing battery service or characteristic ends the call quietly, without
        // disconnecting.
        if (BatteryCharacteristic == null)
            return;

        // Only starts the read. The battery value does not come back through this method.
        mBluetoothLeService.readCharacteristic(BatteryCharacteristic);

    }

}
