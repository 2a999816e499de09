/*
 * Drives a GPS watch over Bluetooth LE by turning stored preferences into settings packets and
 * running several timed request sequences. The settings methods read SharedPreferences, build a
 * profile payload and send it through the shared BLE service. The flash read is a loop: each reply
 * passed to FlashUpdateProcess is buffered until an "FF FF" record arrives, then written to a hex
 * file and answered with a request for the next address, with a 10 s watchdog per request. The
 * AGPS methods poll every 5 s on the static BanAGPSOption flag, which RetrieveWatchBlox's 30 s
 * timeout clears again.
 */
package com.solviria.sdk.crane;
import android.app.Service;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;
import com.raltalix.ble.BluetoothLEService_RaltaLix_ancs;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Locale;

public class GPS_ANCS_SDK extends Service {

    /**
     * Read by every method; it must be set before any of them runs, because none of them checks it
     * for null.
     */
    private SharedPreferences Prefs;
    public static BluetoothLEService_RaltaLix_ancs mBluetoothLeService;
    /**
     * Static, so every instance shares it; it is set just before each kind of request goes out:
     * 0x2B for delete, 0x0B for flash reads, 0x4B for the blox retrieval.
     */
    private static int PointerAddress = 0;
    /**
     * Static gate shared by the AGPS polls: while true they keep waiting, and the first poll that
     * sees it false sets it back to true before going on.
     */
    private static boolean BanAGPSOption = true;
    private Handler HdlrAPSOption, HdlrFlashOption;
    private Runnable AutoAGPSOption, AutoFlashOption;
    /**
     * Cancel flags checked inside the delayed runnables, so a callback that is already queued does
     * nothing once its flag is true.
     */
    private boolean AutoAGPSOption_off, AutoFlashOption_off, mDelay_compare_off;
    /**
     * Flash_Address is the next flash address to request and goes up by one per request;
     * Blox_MaxAddress is loaded from "blox_filesize".
     */
    private int Flash_Address, Blox_MaxAddress;
    private Handler mDelay_RetrieveSessionInfo, mDelay_RetrieveuBloxFile, mDelay_compare_Data;
    private ArrayList<String> ReceivedData_Summary, BloxReceivedData;

    public void UpdateLoggingSetting_HeartRate() {

        int startHour = Prefs.getInt("User_Band_Span_Start_Hour", 8);
        int startminute = Prefs.getInt("User_Band_Span_Start_Minute", 0);
        int endhour = Prefs.getInt("User_Band_Span_End_Hour", 18);
        int endminute = Prefs.getInt("User_Band_Span_End_Minute", 0);

        // A switched-off time span is sent as all zeros, the same form used for an empty span
        // below.
        if (!Prefs.getBoolean("Setting_Band_is_time_span_On", true)) {
            startHour = 0;
            startminute = 0;
            endhour = 0;
            endminute = 0;
        }

        // Equal start and end times would give a zero-length window, so it is sent as all zeros
        // too, e.g. 08:00 to 08:00 becomes 00:00 to 00:00.
        if (startHour == endhour && startminute == endminute) {
            startHour = 0;
            startminute = 0;
            endhour = 0;
            endminute = 0;
        }

        // The profile takes minute before hour for each end, which is why the order here is
        // startminute, startHour, endminute, endhour.
        SendInfoWB_ANCS(
                mBluetoothLeService.getSupportGattServices(), getProfile24_ancs(
                        Prefs.getBoolean("Setting_Band_is_logging_On", true),
                        Prefs.getInt("User_GPS19016_HeartRate_Interval", 4),
                        startminute, startHour, endminute, endhour));
    }

    public void UpdateSystemSetting() {

        // Builds a bit mask: 0x04 for 24-hour time, 0x10 for clock sync, 0x20 for DST, 0x40 always
        // set, 0x80 for DD/MM/YY.
        int is_24ts = 0;

        if (Prefs.getBoolean("Setting_User_24_Hour", true)) {
            is_24ts = is_24ts + (byte) 0x04;
        }

        if(Prefs.getBoolean("Setting_GPS20_Sync_Clock",false))
            is_24ts = is_24ts + (byte) 0x10;

        if(Prefs.getBoolean("Setting_GPS20_DST",false))
            is_24ts = is_24ts + (byte) 0x20;

        is_24ts = is_24ts + (byte) 0x40;

        // (byte) 0x80 is -128, so this adds a negative value; the final byte cast still yields the
        // intended bits, e.g. 0x04 + 0x40 - 128 = -60, which casts to 0xC4.
        if (Prefs.getBoolean("Setting_User_is_DDMMYY", true))
            is_24ts = is_24ts + (byte) 0x80;

        SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(),
                getProfile3_ancs((byte) is_24ts));
    }

    public void UpdateAlertSetting_HeartRate() {

        boolean is_alert = Prefs.getBoolean("Setting_Band_is_hr_max_On", false);
        boolean is_not_alert = !Prefs.getBoolean("Setting_Band_is_hr_alert_On", false);
        boolean is_alert_repeat = Prefs.getBoolean("Setting_Band_is_hr_alert_On", false);

        // Scaled by 10 so the percentage is applied before the integer division: 180 * 10 = 1800,
        // 1800 * 0.65 = 1170, 1170 / 10 = 117 upper; 1800 * 0.5 = 900 / 10 = 90 lower.
        int maxheartrate = Prefs.getInt("Setting_Maximun_HeartRate", 180) * 10;
        // With a profile value outside 0 to 3, both zones keep this scaled value, for example
        // 1800.
        int upperzone = maxheartrate;
        int lowerzone = maxheartrate;

        if (Prefs.getInt("User_WB_HeartRate_Profile", 0) == 0) {
            upperzone = (int) (maxheartrate * 0.65) / 10;
            lowerzone = (int) (maxheartrate * 0.5) / 10;
        }
        else if (Prefs.getInt("User_WB_HeartRate_Profile", 0) == 1) {
            upperzone = (int) (maxheartrate * 0.75) / 10;
            lowerzone = (int) (maxheartrate * 0.55) / 10;
        }
        else if (Prefs.getInt("User_WB_HeartRate_Profile", 0) == 2) {
            upperzone = (int) (maxheartrate * 0.8) / 10;
            lowerzone = (int) (maxheartrate * 0.65) / 10;
        }
        else if (Prefs.getInt("User_WB_HeartRate_Profile", 0) == 3) {
            upperzone = Prefs.getInt("User_WB_HeartRate_MyZone_Upper", 144);
            lowerzone = Prefs.getInt("User_WB_HeartRate_MyZone_Lower", 108);
        }

        // Restored to plain bpm before sending, since the scaled value above only served the zone
        // arithmetic.
        maxheartrate = Prefs.getInt("Setting_Maximun_HeartRate", 180);

        SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(),
                getProfile23_ancs(
                        upperzone,
                        lowerzone,
                        maxheartrate,
                        is_alert_repeat,
                        is_alert_repeat,
                        is_alert,
                        is_not_alert && Prefs.getBoolean(
                                "Setting_Band_is_audible_On", false),
                        is_not_alert && Prefs.getBoolean(
                                "Setting_Band_is_is_visual_On", false),
                        Prefs.getInt("User_WB_HeartRate_Profile", 0)));
    }

    public void DisplayMode() {
        Log.d("GPS_ANCS_SDK",
                "10084 : Display Mode : "
                                + Prefs.getBoolean(
                                        "Setting_Display_Mode_Inversion", true)
                );

        SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(),
                getProfile25_ancs(Prefs.getBoolean(
                        "Setting_Display_Mode_Inversion", true)));
    }

    public void DeleteGPSAllSession() {
        Log.d("GPSWSDK", "2009 : DeleteGPSAllSession ");
        // The delete command is the single byte 0x43; CompletedGPSSession follows 500 ms later,
        // whatever the watch has replied by then.
        PointerAddress = 0x2B;
        byte[] data = { (byte) 0x43 };

        SendRequestWristband(mBluetoothLeService.getSupportGattServices(),
                data);

        mDelay_RetrieveSessionInfo = new Handler();
        mDelay_RetrieveSessionInfo.postDelayed(new Runnable() {

            @Override
            public void run() {
                CompletedGPSSession();
            }
        }, 500);
    }

    public void RetrieveAGPS() {
        Log.d("GPSWSDK", "2039 : === RetrieveAGPS() === : BanAGPSOption = "
                + BanAGPSOption);
        // Cleared so the new poll runs; setting it true later makes any queued poll just log
        // "Passed".
        AutoAGPSOption_off = false;

        HdlrAPSOption = new Handler();
        AutoAGPSOption = new Runnable() {
            @Override
            public void run() {
                if (AutoAGPSOption_off) {
                    Log.d("GPSWSDK", "2049 : RetrieveAGPS : Passed");
                } else {
                    // Moves on only after BanAGPSOption has been released, then claims it again at
                    // once so a second poll cannot start the blox retrieval too.
                    if (!BanAGPSOption) {
                        AutoAGPSOption_off = true;
                        BanAGPSOption = true;
                        RetrieveWatchBlox();
                    } else {
                        Log.d("GPSWSDK", "2057 : RetrieveAGPS : Waiting");
                        if(Prefs.getBoolean("DEBUG_Show_Toast", false))
                            Toast.makeText(getApplicationContext(),
                                    "Waiting for watch uBlox ... ", Toast.LENGTH_SHORT).show();
                        // Re-posts itself, so it keeps waiting in 5 s steps until the gate opens
                        // or AutoAGPSOption_off is set.
                        HdlrAPSOption.postDelayed(AutoAGPSOption, 5000);
                    }
                }
            }
        };

        HdlrAPSOption.postDelayed(AutoAGPSOption, 100);
    }

    public void FlashM3Update() {
        Log.d("GPS_ANCS_SDK",
                "12703 : === FlashM3Uupdate() === :");
        // These preferences hold the update state: the update is marked in progress, method 3 is
        // chosen, and Flash_Address restarts at 0 so FlashUpdateProcess reads from the first
        // address.
        Prefs.edit().putBoolean("Handle_Register_Update", true).apply();
        Prefs.edit().putInt("Handle_Flash_method", 3).apply();
        Flash_Address = 0x00;
        WristbandDisconnected();
    }

    public void FlashUpdateProcess(String RecevedData) {
        // Every reply is buffered; the buffer is dropped on a start record and after each request,
        // so it holds only the records for one address.
        ReceivedData_Summary.add(RecevedData);
        boolean isStart = false;
        int FlashMethod = Prefs.getInt("Handle_Flash_method", 0);

        // A start record cancels any pending watchdog and sends the request for the current
        // Flash_Address without writing anything.
        if (RecevedData.startsWith("01 01 01 01 01 01")) {
            ReceivedData_Summary = new ArrayList<String>();
            try {
                AutoFlashOption_off = true;
                HdlrFlashOption.removeCallbacksAndMessages(null);
            } catch (Exception ignore) {}
            isStart = true;
        } else if (RecevedData.startsWith("FF FF")) {
            try {
                AutoFlashOption_off = true;
                HdlrFlashOption.removeCallbacksAndMessages(null);
            } catch (Exception ignore) {}

            // Flash_Address is 1 only on the reply to the first request (address 0), so each read
            // starts with a new file.
            if (Flash_Address == 1) {
                File file = new File(Environment.getExternalStorageDirectory()
                        .getPath() + "/GPS_flash_data.hex");
                if (file.exists()) {
                    if (file.delete()) {
                        Log.d("GPS_ANCS_SDK",
                                "12775 : delete : GPS_flash_data.hex");
                    }
                }
            }

            try {
                File file = new File(Environment.getExternalStorageDirectory()
                        .getPath() + "/GPS_flash_data.hex");

                if (!file.exists()) {
                    try {
                        file.createNewFile();
                    } catch (IOException ignore) {
                    }
                }

                // Opened in append mode, so each address's bytes are added after the ones before.
                OutputStream out = new FileOutputStream(Environment
                        .getExternalStorageDirectory().getPath()
                        + "/GPS_flash_data.hex", true);

                byte[] buf = new byte[32];
                int k = 0;
                int j = 0;

                // Records are space-separated hex byte pairs, three characters per byte.
                // Characters 9-10 (byte 3) and 6-7 (byte 2) form the payload length, high byte
                // first; e.g. "xx xx 20 00 ..." gives 0x0020 = 32.
                int tempdigtal0 = Integer.parseInt(ReceivedData_Summary.get(0)
                        .charAt(9)
                        + ""
                        + ReceivedData_Summary.get(0).charAt(10)
                        + ""
                        + ReceivedData_Summary.get(0).charAt(6)
                        + ReceivedData_Summary.get(0).charAt(7), 16);

                // The first record's payload starts at byte 4 (character 12); each pass takes one
                // byte and counts it in j.
                for (int i = 0; i + 12 < ReceivedData_Summary.get(0).length() - 1; i = i + 3) {
                    buf[k] = (byte) Integer.parseInt(ReceivedData_Summary.get(
                            0).charAt(i + 12)
                            + ""
                            + ReceivedData_Summary.get(0).charAt(i + 13), 16);
                    j = j + 1;
                    k = k + 1;
                }

                out.write(buf, 0, k);

                // Stops before the last record, which is the "FF FF" record added at the top of
                // this method.
                for (int i = 1; i < ReceivedData_Summary.size() - 1; i++) {
                    k = 0;
                    // Later records carry payload from byte 2 (character 6).
                    for (int m = 0; m + 6 < ReceivedData_Summary.get(i)
                            .length() - 2; m = m + 3) {
                        int tempdigtal1m = Integer.parseInt(ReceivedData_Summary
                                .get(i).charAt(m + 6)
                                + ""
                                + ReceivedData_Summary.get(i).charAt(
                                m + 7), 16);
                        j = j + 1;

                        // Bytes past the declared length are dropped, so padding in the last
                        // record is never written to the file.
                        if (j <= tempdigtal0) { // control 0xFF 0xFF
                            buf[k] = (byte) tempdigtal1m;
                            k = k + 1;
                        }
                    }
                    out.write(buf, 0, k);
                }

                out.flush();
                out.close();
            } catch (Exception ignore) {
                AutoFlashOption_off = true;
                HdlrFlashOption.removeCallbacksAndMessages(null);
                Prefs.edit().putBoolean("Handle_Register_Update", false).apply();
                Prefs.edit().putString("Register_Update_Result", "Flash reading failed").apply();
                Prefs.edit().putInt("Handle_Flash_method", 0).apply();
                Log.d("GPS_ANCS_SDK",
                        "12854 : disconnect(32)");
                Debug_Logging("WB_ANCS_SDK : 12855 : disconnect(32)");
                mBluetoothLeService.disconnect(32);

                return;
            }

            // && binds tighter than ||. Flash_Address is already one past the address just read,
            // so methods 1 and 2 end after address 0xFE and method 3 ends after address 0x1FF.
            if (FlashMethod < 3 && Flash_Address == 0xff || FlashMethod == 3
                    && Flash_Address > 0x1ff) {
                Flash_Address = 0;
                isStart = false;
                Log.d("GPS_ANCS_SDK",
                        "12865 : FlashUpdateProcess : End");
                Prefs.edit().putBoolean("Handle_Register_Update", false).apply();
                Prefs.edit().putString("Register_Update_Result", "Completed").apply();
                Prefs.edit().putInt("Handle_Flash_method", 0).apply();
                String strTmp = Prefs.getString("Register_Update_Result", "----");
                Send_Status_flash(strTmp);
                CompletedGPSSession();
            } else {
                // Any other address goes on to request the next one below.
                isStart = true;
            }
        }

        if (isStart) {
            // Progress is shown on every second address to limit the number of toasts.
            if (Flash_Address % 2 == 0) {
                String strTmp = "";

                if (FlashMethod == 1)
                    strTmp = "Flash Address Method 1 : 0x"
                            + String.format(Locale.US, "%02X", Flash_Address);
                else if (FlashMethod == 2)
                    strTmp = "Flash Address Method 2 : 0x"
                            + String.format(Locale.US, "%02X", Flash_Address);
                else if (FlashMethod == 3)
                    strTmp = "Flash Address Method 3 : 0x"
                            + String.format(Locale.US, "%03X", Flash_Address);
                Toast.makeText(getApplicationContext(), strTmp,
                        Toast.LENGTH_SHORT).show();
            }

            PointerAddress = 0x0B;
            // Each request is 0x0B 0x00 0x04 followed by the address and address + 1. Methods 1
            // and 2 send one byte each, so the address is cut to its low 8 bits.
            byte[] data = null;
            ReceivedData_Summary = new ArrayList<String>();

            if (FlashMethod == 1) {
                data = new byte[6];
                data[0] = (byte) 0x0B;
                data[1] = (byte) 0x00;
                data[2] = (byte) 0x04;
                data[3] = (byte) Flash_Address;
                data[4] = (byte) (Flash_Address + 1);
                data[5] = (byte) 0x00;
                Log.d("IPTSDK",
                        "1895 : RegisterUpdate : data = "
                                + String.format(Locale.US, "%02X", data[0]) + " "
                                + String.format(Locale.US, "%02X", data[1]) + " "
                                + String.format(Locale.US, "%02X", data[2]) + " "
                                + String.format(Locale.US, "%02X", data[3]) + " "
                                + String.format(Locale.US, "%02X", data[4]) + " "
                                + String.format(Locale.US, "%02X", data[5]));

                SendRequestWristband_nordic(mBluetoothLeService.getSupportGattServices(), data);
            } else if (FlashMethod == 2) {
                data = new byte[7];
                data[0] = (byte) 0x0B;
                data[1] = (byte) 0x00;
                data[2] = (byte) 0x04;
                data[3] = (byte) Flash_Address;
                data[4] = (byte) (Flash_Address + 1);
                data[5] = (byte) 0x00;
                data[6] = (byte) 0x00;
                Log.d("IPTSDK",
                        "1895 : RegisterUpdate : data = "
                                + String.format(Locale.US, "%02X", data[0]) + " "
                                + String.format(Locale.US, "%02X", data[1]) + " "
                                + String.format(Locale.US, "%02X", data[2]) + " "
                                + String.format(Locale.US, "%02X", data[3]) + " "
                                + String.format(Locale.US, "%02X", data[4]) + " "
                                + String.format(Locale.US, "%02X", data[5]) + " "
                                + String.format(Locale.US, "%02X", data[6]));

                SendRequestWristband_nordic(mBluetoothLeService.getSupportGattServices(), data);
            } else if (FlashMethod == 3) {
                data = new byte[8];
                data[0] = (byte) 0x0B;
                data[1] = (byte) 0x00;
                data[2] = (byte) 0x04;
                // Method 3 splits the address into low and high bytes: 0x1A5 gives 0xA5, 0xA6 at
                // bytes 3 and 4 and 0x01, 0x01 at bytes 6 and 7.
                data[3] = (byte) (Flash_Address % 256);
                data[4] = (byte) ((Flash_Address + 1) % 256);
                data[5] = (byte) 0x00;
                data[6] = (byte) (Flash_Address / 256);
                data[7] = (byte) ((Flash_Address + 1) / 256);
                Log.d("IPTSDK",
                        "1895 : RegisterUpdate : data = "
                                + String.format(Locale.US, "%02X", data[0]) + " "
                                + String.format(Locale.US, "%02X", data[1]) + " "
                                + String.format(Locale.US, "%02X", data[2]) + " "
                                + String.format(Locale.US, "%02X", data[3]) + " "
                                + String.format(Locale.US, "%02X", data[4]) + " "
                                + String.format(Locale.US, "%02X", data[5]) + " "
                                + String.format(Locale.US, "%02X", data[6]) + " "
                                + String.format(Locale.US, "%02X", data[7]));

                SendRequestWristband_nordic(mBluetoothLeService.getSupportGattServices(), data);
            }

            // Moved past the address just requested, which is what the end test and the file-reset
            // test above expect.
            Flash_Address = Flash_Address + 1;
            AutoFlashOption_off = false;

            // Watchdog: if no start or "FF FF" record clears AutoFlashOption_off within 10 s, the
            // run is handed to WristbandDisconnected.
            HdlrFlashOption = new Handler();
            AutoFlashOption = new Runnable() {
                @Override
                public void run() {
                    if (AutoFlashOption_off) {
                        Log.d("GPS_ANCS_SDK",
                                "13019 : RegisterUpdateProcess : Passed");
                    } else {
                        try {
                            // Marks this watchdog as used and clears its handler so it cannot fire
                            // again.
                            AutoFlashOption_off = true;
                            HdlrFlashOption.removeCallbacksAndMessages(null);
                        } catch (Exception ignore) {}
                        Log.d("GPS_ANCS_SDK",
                                "13032 : FlashUpdateProcess : WristbandDisconnected()");
                        WristbandDisconnected();
                    }
                }
            };

            HdlrFlashOption.postDelayed(AutoFlashOption, 10000);
        }
    }

    public void RetrieveWatchBlox() {
        Log.d("GPSWSDK", "2067 : === Retrieve Blox file : Change Interval 6 ===");

        // Blox_MaxAddress holds the file size read here, while the request below works in 4-byte
        // packets.
        Blox_MaxAddress = Prefs.getInt("blox_filesize", 0);

        mDelay_RetrieveuBloxFile = new Handler();
        mDelay_RetrieveuBloxFile.postDelayed(new Runnable() {

            @Override
            public void run() {
                Log.d("GPSWSDK", "1928 : === Retrieve Blox file ===");

                int packet_maxaddress = 0;
                int blox_filesize = Prefs.getInt("blox_filesize", 0);

                // Packet count is the file size divided by 4, rounded up: 1000 bytes gives 250 and
                // 1001 gives 251.
                if (blox_filesize % 4 == 0) {
                    packet_maxaddress = (blox_filesize / 4);
                } else {
                    packet_maxaddress = (blox_filesize / 4) + 1;
                }

                Log.d("GPSWSDK",
                        "1937 : === Retrieve Blox file === : filesize is "
                                + Prefs.getInt("blox_filesize", 0));

                Log.d("GPSWSDK",
                        "1938 : === Retrieve Blox file === : filesize/4 is "
                                + packet_maxaddress);

                BloxReceivedData.clear();
                BloxReceivedData = new ArrayList<String>();

                PointerAddress = 0x4b;
                // The packet count goes low byte first: 250 is sent as 0xFA, 0x00, and 300 as
                // 0x2C, 0x01.
                byte[] temp = {

                        (byte) 0x0B,
                        (byte) (packet_maxaddress % 256),
                        (byte) (packet_maxaddress / 256),
                        (byte) 0xD6,
                        (byte) 0xF6,
                        (byte) 0x00,
                        (byte) 0x00
                };

                SendRequestWristband(
                        mBluetoothLeService.getSupportGattServices(), temp);
            }

        }, 300);

        // Timeout for the whole blox transfer, unless mDelay_compare_off has been set to true
        // within 30 s.
        mDelay_compare_off = false;
        mDelay_compare_Data = new Handler();
        mDelay_compare_Data.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (!mDelay_compare_off) {
                    // On timeout the operation is reported as having no file, the
                    // ublox_file_operation flag is cleared, and the AGPS gate is reopened so a
                    // waiting poll can continue.
                    Send_Status_ublox("uBlox files not match : No file");
                    Log.d("GPS_ANCS_SDK",
                            "12737 : uBlox files not match");
                    Prefs.edit().putBoolean("ublox_file_operation", false).apply();
                    AutoAGPSOption_off = true;
                    BanAGPSOption = false;
                    try {
                        HdlrAPSOption.removeCallbacksAndMessages(null);
                    } catch (Exception ignore) {}
                } else {
                    Log.d("GPS_ANCS_SDK", "1975 : mDelay_compare_off : return");
                }

            }
        }, 30000);

    }

    public void UploadAGPS() {
        Log.d("GPSWSDK", "12422 : === UploadAGPS() === : BanAGPSOption = "
                + BanAGPSOption);
        // Same 5 s poll as RetrieveAGPS, but once the gate opens it closes the session instead of
        // retrieving the blox file.
        AutoAGPSOption_off = false;

        HdlrAPSOption = new Handler();
        AutoAGPSOption = new Runnable() {
            @Override
            public void run() {
                if (AutoAGPSOption_off) {
                    Log.d("GPSWSDK", "2456 : UploadAGPS : Passed");
                } else {
                    if (!BanAGPSOption) {
                        AutoAGPSOption_off = true;
                        BanAGPSOption = true;
                        CompletedGPSSession();
                    } else {
                        Log.d("GPSWSDK", "2164 : Waiting");
                        if(Prefs.getBoolean("DEBUG_Show_Toast", false))
                            Toast.makeText(getApplicationContext(),
                                    "Waiting for upload uBlox ... ", Toast.LENGTH_SHORT).show();
                        HdlrAPSOption.postDelayed(AutoAGPSOption, 5000);
                    }
                }
            }
        };

        HdlrAPSOption.postDelayed(AutoAGPSOption, 100);
    }
}
