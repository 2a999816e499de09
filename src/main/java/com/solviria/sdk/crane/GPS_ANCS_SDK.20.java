/*
 * Builds the byte packets that push notifications and wristband settings to a Bluetooth LE watch,
 * and handles the watch disconnecting. Notifications wait in the shared ANCS_List and in the
 * single pending phone_ancs_off entry. Nordic_ANCS drains them one packet every 100 ms on a
 * Handler and then, if send_ancs_in_sync is set, calls SyncAllSetting. The Update* methods read
 * values from Prefs, pass them to a getProfileN_ancs builder, and send the resulting array through
 * SendInfoWB_ANCS using the GATT services of the static mBluetoothLeService, so that service must
 * be set before any of them run.
 */
package com.solviria.sdk.crane;

import android.app.Service;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;
import com.solviria.ulity.BitOperation;
import com.raltalix.ble.BluetoothLEService_RaltaLix_ancs;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class GPS_ANCS_SDK extends Service {

    static public BluetoothLEService_RaltaLix_ancs mBluetoothLeService ;

    /**
     * Static, so every instance shares the one queue. Each entry is a map with the keys ID, Info,
     * Time, Date and Message, and the drain loop always takes index 0 first.
     */
    private static ArrayList<HashMap<String, String>> ANCS_List = new ArrayList<>();
    /**
     * HdlrANCS and AutoANCS are created together in Nordic_ANCS. The runnable keeps posting itself
     * on this handler until the queue is empty.
     */
    private Handler HdlrANCS;
    private Runnable AutoANCS;
    private boolean isNordicVersion;
    private String GPS20_ConAdd;
    private boolean isBond;
    private SharedPreferences Prefs;
    private boolean WristbandConnected;
    private boolean BTTurnOff;
    private final ServiceConnection mServiceConnection;

    private static boolean AllSettingSyncing;
    /**
     * send_ancs_in_progress blocks a second drain loop from starting while one is running.
     * send_ancs_in_sync asks for SyncAllSetting to run once the queue has drained.
     */
    boolean send_ancs_in_progress, send_ancs_in_sync;
    /**
     * Holds at most one notification with the same keys as an ANCS_List entry. It is sent ahead of
     * the queue and cleared as soon as it is read.
     */
    private HashMap<String, String> phone_ancs_off ;


    /**
     * Starts the drain only when no drain is running and there is something to send. A call made
     * while a drain is running, or with nothing queued, only logs and returns.
     */
    private void Nordic_ANCS() {
        if (!send_ancs_in_progress && (ANCS_List.size() != 0 || !phone_ancs_off.isEmpty())) {
            // While this preference is true no drain starts, and send_ancs_in_progress stays
            // false, so a later call can still start one.
            if (Prefs.getBoolean("GPS19016_Firmware_Update_Go", false)) {
                Log.d("GPS_ANCS_SDK", "11420 : Nordic_ANCS --> skip --> GPS19016_Firmware_Update_Go");
                return;
            }
            send_ancs_in_progress = true;
            // new Handler() binds to the calling thread's Looper, so this method must run on a
            // thread that has one, such as the main thread.
            HdlrANCS = new Handler();
            AutoANCS = new Runnable() {
                @Override
                public void run() {
                    Log.d("GPS_ANCS_SDK", "11488 : ANCS_List size | = phone_ancs_off = " + ANCS_List.size() + " | " + phone_ancs_off.isEmpty());

                    if (ANCS_List.size() > 0 || !phone_ancs_off.isEmpty()) {
                        int id;
                        String title;
                        String time;
                        String date;
                        String message;

                        // A pending notification from phone_ancs_off is sent before the queued ones
                        if (!phone_ancs_off.isEmpty()) {
                            Log.d("GPS_ANCS_SDK", "11514 : phone_ancs_off : ID = " + phone_ancs_off.get("ID"));
                            Log.d("GPS_ANCS_SDK", "11514 : phone_ancs_off : Info = " + phone_ancs_off.get("Info"));
                            Log.d("GPS_ANCS_SDK", "11514 : phone_ancs_off : Time = " + phone_ancs_off.get("Time"));
                            Log.d("GPS_ANCS_SDK", "11514 : phone_ancs_off : Date = " + phone_ancs_off.get("Date"));
                            Log.d("GPS_ANCS_SDK", "11514 : phone_ancs_off : Subj = " + phone_ancs_off.get("Message"));
                            // ID must parse as an int. The cast at data[2] keeps only its low 8
                            // bits, so an ID of 300 is sent as 44.
                            id = Integer.valueOf(phone_ancs_off.get("ID"));
                            title = phone_ancs_off.get("Info");
                            time = phone_ancs_off.get("Time");
                            date = phone_ancs_off.get("Date");
                            message = phone_ancs_off.get("Message");
                            // Clearing here means the next tick falls through to the queue. So
                            // each tick sends exactly one packet: the pending entry if there is
                            // one, otherwise the queue head.
                            phone_ancs_off.clear();
                        } else {
                            HashMap<String, String> first = ANCS_List.get(0);
                            Log.d("GPS_ANCS_SDK", "11526 : ANCS_List(0) : ID = " + first.get("ID"));
                            Log.d("GPS_ANCS_SDK", "11526 : ANCS_List(0) : Info = " + first.get("Info"));
                            Log.d("GPS_ANCS_SDK", "11526 : ANCS_List(0) : Time = " + first.get("Time"));
                            Log.d("GPS_ANCS_SDK", "11526 : ANCS_List(0) : Date = " + first.get("Date"));
                            Log.d("GPS_ANCS_SDK", "11526 : ANCS_List(0) : Subj = " + first.get("Message"));
                            id = Integer.valueOf(first.get("ID"));
                            title = first.get("Info");
                            time = first.get("Time");
                            date = first.get("Date");
                            message = first.get("Message");
                            ANCS_List.remove(0);
                        }

                        int title_size = title.length();
                        int time_size = time.length();
                        int date_size = date.length();
                        int msg_size = message.length();
                        // Only the message is cut, to 32 characters. Title, time and date are sent
                        // in full, so the packet length still grows with them.
                        if (msg_size > 32) {
                            msg_size = 32;
                        }

                        // Packet: 22, 0, id, 1, title, 2, time, 3, date, 4, message, 0xFF
                        int total = title_size + 8 + time_size + date_size + msg_size;
                        byte[] data = new byte[total];
                        data[0] = (byte) 22;
                        data[1] = 0;
                        data[2] = (byte) id;
                        data[3] = 1;
                        int counter = 4;
                        for (int k = 0; k < title_size; k++) {
                            // Each char is cast to a byte, which keeps only its low 8 bits.
                            // Characters outside that range are not kept intact in the packet.
                            data[counter++] = (byte) title.charAt(k);
                        }
                        data[counter++] = 2;
                        for (int k = 0; k < time_size; k++) {
                            data[counter++] = (byte) time.charAt(k);
                        }
                        data[counter++] = 3;
                        for (int k = 0; k < date_size; k++) {
                            data[counter++] = (byte) date.charAt(k);
                        }
                        data[counter++] = 4;
                        for (int k = 0; k < msg_size; k++) {
                            data[counter++] = (byte) message.charAt(k);
                        }
                        // counter now points at the last slot, total - 1. The terminator fills it,
                        // so the array is filled with no gap.
                        data[counter] = -1;

                        Log.d("GPS_ANCS_SDK", "12462 : counter|title_size|time_size|date_size|msg_size = " + counter + "|" + title_size + "|" + time_size + "|" + date_size + "|" + msg_size);

                        StringBuilder builder = new StringBuilder(total);
                        for (int k = 0; k < total; k++) {
                            byte b = data[k];
                            // Writes each byte as hex for the log. A negative byte such as the -1
                            // terminator prints as FF, because Formatter treats a Byte by its
                            // unsigned 8-bit value under %X.
                            builder.append(String.format(Locale.US, "%2X", b) + " ");
                        }
                        Log.d("GPS_ANCS_SDK", "12472 : ancs_data : " + builder);
                        Debug_Logging("WB_ANCS_SDK 12473 : ancs_data : " + builder);
                        SendANCS_NewAnalogueLong_19016(mBluetoothLeService.getSupportGattServices(), data);
                    }

                    Log.d("GPS_ANCS_SDK", "12476 : Remain ANCS_List size = " + ANCS_List.size());
                    // The drain stops only when the queue is empty. A pending entry that arrives
                    // after this point needs another Nordic_ANCS call to be sent.
                    if (ANCS_List.size() == 0) {
                        send_ancs_in_progress = false;
                        try {
                            // Drops any copy of the runnable still queued, so no further tick runs
                            // after the flags are reset.
                            HdlrANCS.removeCallbacks(AutoANCS);
                        } catch (Exception e) {
                        }
                        // The sync request is used once here. SyncAllSetting then runs after the
                        // last notification packet has gone out.
                        if (send_ancs_in_sync) {
                            Log.d("GPS_ANCS_SDK", "11364 : Nordic_ANCS --> SyncAllSetting");
                            Debug_Logging("GPS_ANCS_SDK\t11365 : Nordic_ANCS --> SyncAllSetting");
                            send_ancs_in_sync = false;
                            SyncAllSetting();
                        }
                    } else {
                        send_ancs_in_progress = true;
                        // Another entry remains, so the same runnable is posted again 100 ms
                        // later. The queue drains at one packet per tick.
                        HdlrANCS.postDelayed(AutoANCS, 100);
                    }
                }
            };
            // The first tick also waits 100 ms. The method returns before its final log, which
            // only records the case where no drain was started.
            HdlrANCS.postDelayed(AutoANCS, 100);
            return;
        }
        Log.d("GPS_ANCS_SDK", "11415 : NO ANCS : send_ancs_in_progress | ANCS_List size = " + send_ancs_in_progress + " | " + ANCS_List.size() + " | " + phone_ancs_off.isEmpty());
    }

    /**
     * Tears down the link and then, unless the saved address is "---" or Bluetooth was turned off,
     * scans again for the same address. The error path also scans again, so a failed teardown
     * still leads to a reconnect attempt.
     */
    public void WristbandDisconnected() {
        Log.d("GPS_ANCS_SDK", "12439 : Wristband_Disconnected");
        // Clears the shared flag that marks a settings sync in progress, so a reconnect can start
        // a new one.
        AllSettingSyncing = false;

        StopImproveSpeed();
        try {
            if (mBluetoothLeService != null) {

                // Blocks the calling thread for 500 ms before disconnecting. On the main thread
                // this pauses the UI for that time.
                Thread.sleep(500);

                Log.d("GPS_ANCS_SDK", "12449 : disconnect(2) : isBond = "+isBond);
                Debug_Logging("WB_ANCS_SDK : 12450 : disconnect(2) : isBond = "+isBond);

                mBluetoothLeService.disconnect(2);
                // isBond guards the unbind so it happens only once. It is reset right after, so a
                // second disconnect skips unbindService.
                if(isBond) {
                    unbindService(mServiceConnection);
                    isBond = false;
                }

                Log.d("GPS_ANCS_SDK", " 12457 : WristbandDisconnected - ScanWristband() : " + GPS20_ConAdd + " WristbandConnected = false");
            } else {
                Log.d("GPS_ANCS_SDK", "12473 : mBluetoothLeService = null");
                Debug_Logging("WB_ANCS_SDK 12474 :  mBluetoothLeService = null");
            }
            WristbandConnected = false;

            Log.d("GPS_ANCS_SDK", "12584 : WristbandDisconnected : ConAdd|BTTurnOff = " + GPS20_ConAdd + "|"+BTTurnOff);
            Debug_Logging("GPS_ANCS_SDK\t12585 : WristbandDisconnected : ConAdd|BTTurnOff = " + GPS20_ConAdd + "|"+BTTurnOff);


            if (!("---".equals(GPS20_ConAdd)) && !BTTurnOff)
                ScanWristband(GPS20_ConAdd);


        } catch (Exception e) {
            Log.d("GPS_ANCS_SDK", "11318 : Fail - Wristband_Disconnected : ScanWristband() : " + GPS20_ConAdd + " WristbandConnected = false");
            Debug_Logging("GPS_ANCS_SDK\t11319 : Fail - Wristband_Disconnected");
            // Records the failure through Exclamation_Add with code 16, then continues to the same
            // reset and rescan as the normal path.
            Exclamation_Add(16, "======\nFailed Wristband Disconnected");

            WristbandConnected = false;

            if (!("---".equals(GPS20_ConAdd)) && !BTTurnOff) {
                ScanWristband(GPS20_ConAdd);
            }
        }
    }

    /**
     * The weight default is 8000. The imperial flag is the inverse of Setting_User_isMetric, so a
     * missing preference means metric. isNordicVersion is only logged here.
     */
    public void UpdateTimeDateAndWeightAndLastSeen() {
        Log.d("GPSWSDK", "12210 : isNordicVersion,weight,IsImperial,isTime = "
                +isNordicVersion+","
                + Prefs.getInt("GPS20_Setting_User_Weight", 8000)+","
                + (!Prefs.getBoolean("Setting_User_isMetric", true))+","
                + Prefs.getBoolean("Setting_Band_is_Time_Seen", false));
        SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), getProfile1_ancs(
                Prefs.getInt("GPS20_Setting_User_Weight", 8000),
                !Prefs.getBoolean("Setting_User_isMetric", true),
                Prefs.getBoolean("Setting_Band_is_Time_Seen", false)));
    }

    public void UpdateStrides() {

        SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), getProfile2_ancs(

                Prefs.getInt("User_Band_Walk_Stride", 60),
                Prefs.getInt("User_Band_Run_Stride", 90),
                Prefs.getBoolean("Setting_Band_is_Auto_Stride", true)));
    }

    /**
     * The one Setting_Band_is_Alarm_Step_On flag is passed for all three goals. The log prints it
     * three times for step, distance and calories.
     */
    public void UpdateDailyGoal() {

        Boolean isEnabled = Prefs.getBoolean("Setting_Band_is_Alarm_Step_On", true);

        Log.d("GPS_ANCS_SDK", "12160 : AlarmStep/AlarmDistance/AlarmCalories =" + isEnabled + "|" + isEnabled + "|" + isEnabled);

        int personalGoal = Prefs.getInt("Setting_Band_Personal_Goal_Select", 0);

        int Daily_Goal_Pedometer = Prefs.getInt("Setting_Band_Daily_Step", 10000);
        int Daily_Goal_Distance = Prefs.getInt("Setting_Band_Daily_Distance", 6000);
        int Daily_Goal_Calories = Prefs.getInt("Setting_Band_Daily_Calories", 3000);

        Log.d("GPS_ANCS_SDK", "11726 : S_D_C = " + Daily_Goal_Pedometer + "_" + Daily_Goal_Distance + "_" + Daily_Goal_Calories + "_" + personalGoal + "_" + isEnabled);
        SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), getProfile4_ancs(

                Daily_Goal_Pedometer, Daily_Goal_Distance, Daily_Goal_Calories, personalGoal, isEnabled));
    }

    public void UpdateOthers() {
        Log.d("GPS_ANCS_SDK", "10927 : Update Others : Left_Hand|AutoTilt|BeepOn = "
                + Prefs.getBoolean("Setting_Band_is_Left_Hand", true)+"|"
                + Prefs.getBoolean("Setting_Band_is_Auto_Tilt", false)+"|"
                + Prefs.getBoolean("Setting_Band_is_Beep_On", false));
        SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), getProfile8_ancs(

                Prefs.getBoolean("Setting_Band_is_Left_Hand", true),
                Prefs.getBoolean("Setting_Band_is_Auto_Tilt", false),
                Prefs.getBoolean("Setting_Band_is_Beep_On", false)));
    }

    public void UpdateHeightGenderAge() {
        SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), getProfile13_ancs(
                Prefs.getBoolean("Setting_User_isMale", true),
                Prefs.getInt("GPS20_Setting_User_Height", 180),
                Prefs.getInt("GPS20_Watch_Personal_Age", 38),
                Prefs.getInt("GPS20_Setting_User_Birthyear", 1980)));
    }

    /**
     * Sends the lap distance as a single byte, together with the auto-lap switch.
     */
    public void GPS20_UpdateAutoLap() {
        Log.d("GPS_ANCS_SDK", "10957 : GPS20_UpdateAutoLap : "
                + Prefs.getInt("Setting_GPS20_Lap_Distance", 10)+"|"
                + Prefs.getBoolean("Setting_GPS20_Auto", false));
        SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), getProfile28_ancs(
                Prefs.getInt("Setting_GPS20_Lap_Distance", 10),
                Prefs.getBoolean("Setting_GPS20_Auto", false)));
    }

    /**
     * The default row order is 1, 2, 7, 5, 10, 6, 8, 0, 9 for rows 1 to 9. Each value goes out as
     * one byte in that order.
     */
    public void WristBand_ANCS_RowDisplay() {

        SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), getProfile27_ancs(
                Prefs.getInt("Row_1_Workout_Display", 1),
                Prefs.getInt("Row_2_Workout_Display", 2),
                Prefs.getInt("Row_3_Workout_Display", 7),
                Prefs.getInt("Row_4_Workout_Display", 5),
                Prefs.getInt("Row_5_Workout_Display", 10),
                Prefs.getInt("Row_6_Workout_Display", 6),
                Prefs.getInt("Row_7_Workout_Display", 8),
                Prefs.getInt("Row_8_Workout_Display", 0),
                Prefs.getInt("Row_9_Workout_Display", 9)));
    }

    public void UpdateAutoSleep() {
        SendInfoWB_ANCS(mBluetoothLeService.getSupportGattServices(), getProfile14_ancs(
                Prefs.getBoolean("Setting_Band_is_Auto_Sleep", false),
                Prefs.getInt("User_Band_Sleep_Hour", 23),
                Prefs.getInt("User_Band_Sleep_Minute", 0),
                Prefs.getInt("User_Band_Wake_Hour", 7),
                Prefs.getInt("User_Band_Wake_Minute", 0)));
    }

    /**
     * Packs the left-hand, tilt and beep flags into one byte through BitOperation.SetBit, in the
     * argument order shown with the fourth bit fixed at 1. The packet is 8, 4, setting.
     */
    private byte[] getProfile8_ancs(boolean Left, boolean Tilt, boolean TrackBeat) {

        byte setting = (byte) 0x00;
        setting = (byte) BitOperation.SetBit(setting, (Left) ? 1 : 0, (Tilt) ? 1 : 0, (TrackBeat) ? 1 : 0, 1, 0, 0, 0, 0);
        byte[] data = new byte[]{(byte) 8, (byte) 04, setting};
        return data;
    }

    /**
     * Height is scaled by 100 and sent low byte first. For 180, that gives 18000, which becomes
     * data[1] = 80 and data[2] = 70, since 70 * 256 + 80 = 18000. The birth year is sent as an
     * offset from 1900, so 1980 becomes 80.
     */
    private byte[] getProfile13_ancs(boolean isMale, int height, int Age, int Birthday) {

        byte[] data = new byte[6];
        data[0] = (byte) 13;
        height *= 100;
        data[1] =    (byte) (height % 256);
        data[2] =    (byte) (height / 256);
        data[3] =   (byte) ((isMale)? 1 : 0);
        data[4] =   (byte) (Age);
        data[5] =   (byte) (Birthday - 1900);

        Log.d("GPS_ANCS_SDK", "10555 : getProfile13_ancs : data[0..5] = " +(int) data[0]+"|" + (int)data[1]+"|" + (int)data[2]+"|" + (int)data[3]+"|" + (int)data[4]+"|" + (int)data[5]);

        return data;
    }

    /**
     * The enable flag is inverted: true sends 0 and false sends 1. The last byte is always 0.
     */
    private byte[] getProfile22_ancs(boolean enable, boolean heartbeat, boolean bet, boolean traking, boolean autowl, boolean phone, boolean sedentary, boolean isImperial) {

        byte setting = (byte) 0x00;
        setting = (byte) BitOperation.SetBit(setting, (heartbeat) ? 1 : 0, (bet) ? 1 : 0, (traking) ? 1 : 0, (autowl) ? 1 : 0, (phone) ? 1 : 0, (sedentary) ? 1 : 0, (isImperial) ? 1 : 0, 0);
        byte[] data = new byte[]{(byte) 22, (byte)((enable)?0:1),(byte) setting, 0};

        return data;
    }

    private byte[] getProfile25_ancs(boolean enable) {

        // The second byte is always 6. Only the third byte changes, set to 1 for enable and 0
        // otherwise.
        byte[] data = new byte[]{(byte) 25, 6, 0};

        if (enable) {
            data[2] = 1;
        } else {
            data[2] = 0;
        }
        Log.d("GPS_ANCS_SDK", "8050 : getProfile25_ancs : = " +(int) data[0]+"|" + (int)data[1]+"|" + (int)data[2]);

        return data;
    }

    /**
     * The limits Upper, Lower and Max are each cast to one byte, so values above 255 wrap. The
     * first three bit values are fixed at 0 before the five alert flags.
     */
    private byte[] getProfile23_ancs(int Upper, int Lower, int Max, boolean isMaxHrtNotifyEnabled, boolean isLowerHrtNotifyEnabled,
                                     boolean isUpperHrtNotifyEnabled, boolean isAudibleAlertEnabled ,
                                     boolean isVibrationAlertEnabled, int heartRateProfile) {
        byte setting = (byte) 0x00;
        setting = (byte) BitOperation.SetBit(setting,0, 0, 0,
                isMaxHrtNotifyEnabled?1:0, isLowerHrtNotifyEnabled?1:0, isUpperHrtNotifyEnabled?1:0,
                isAudibleAlertEnabled?1:0, isVibrationAlertEnabled?1:0
        );
        byte[] data = new byte[]{(byte) 23, (byte) Upper, (byte) Lower, (byte) Max, setting,(byte)heartRateProfile};
        Log.d("GPS_ANCS_SDK", "11196 : HRM Setting : up,low,max,isUpper,isLower,isMax,isAudible,isVisual,hrProfile = " + Upper+" "+ Lower+" "+Max+" "+isMaxHrtNotifyEnabled+" "+isLowerHrtNotifyEnabled+" "+isUpperHrtNotifyEnabled+" "+isAudibleAlertEnabled+" "+isVibrationAlertEnabled + " "+heartRateProfile);
        return data;
    }

    private byte[] getProfile27_ancs(int Row_1, int Row_2, int Row_3, int Row_4,
                                     int Row_5, int Row_6, int Row_7,
                                     int Row_8, int Row_9) {

        byte[] data = new byte[]{(byte) 27, (byte) Row_1, (byte) Row_2, (byte) Row_3, (byte) Row_4,
                (byte) Row_5, (byte) Row_6, (byte) Row_7, (byte) Row_8, (byte) Row_9};
        Log.d("GPS_ANCS_SDK", "11256 : getProfile27_ancs : row display[0..4] = " + (int)data[0] + "|" + (int)data[1] + "|" + (int)data[2] + "|" + (int)data[3] + "|" + (int)data[4]
                + "|" + (int)data[5] + "|" + (int)data[6] + "|" + (int)data[7] + "|" + (int)data[8] + "|" + (int)data[9]);

        return data;
    }

    /**
     * The interval is cast to one byte, so 10 is sent as 10 and 266 would also be sent as 10.
     */
    private byte[] getProfile28_ancs(int interval, boolean isAutoLapEnabled) {

        byte[] data = new byte[]{(byte) 28, (byte) (interval), 0};

        if (isAutoLapEnabled) {
            data[2] = 1;
        } else {
            data[2] = 0;
        }
        Log.d("GPS_ANCS_SDK", "11230 : Lap[0..2] = " + (int)data[0] + "|" + (int)data[1] + "|" + (int)data[2]);
        return data;
    }

    /**
     * Builds a two-byte packet whose second byte is 1 for a lap reset and 0 otherwise.
     */
    private byte[] getProfile29_ancs(boolean isLapReset) {

        byte[] data = new byte[]{(byte) 29, 0};
        if (isLapReset) {
            data[1] = 1;
        } else {
            data[1] = 0;
        }
        return data;
    }

    /**
     * Shows a Toast with the three values only when DEBUG_Show_Toast is set. This needs a thread
     * that can show UI.
     */
    private byte[] getRequest10_ancs(int time, int latency, int timeout) {
        if (Prefs.getBoolean("DEBUG_Show_Toast", false))
            Toast.makeText(getApplicationContext(), "ANCS : interval=" + time
                    +"\nlatency="+latency
                    +"\ntimeout="+timeout, Toast.LENGTH_SHORT).show();
        // Each value is split into two bytes, low byte first. For example, time 400 becomes 144
        // and 1, since 1 * 256 + 144 = 400. Values of 65536 or more lose their high bits.
        byte data[] = new byte[]{(byte) 13, (byte) (time % 256), (byte) (time / 256), (byte) (latency % 256), (byte) (latency / 256), (byte) (timeout % 256), (byte) (timeout / 256)};
        return data;
    }

}
