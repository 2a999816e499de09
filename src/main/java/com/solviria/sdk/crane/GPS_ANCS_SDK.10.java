/*
 * Starts a data sync with a connected wristband from inside an Android service. StartDataRetrivial
 * checks the firmware-update flag and StandBy, clears the sync buffers, then compares how long ago
 * the stored summary was taken with the seconds already gone in the current minute. A zero delay,
 * with NormalCheck set and a matching model, starts two chained Handler loops: one re-sends the
 * notify-enable request, the other the identify command, whose counted retries wait until the
 * first loop is switched off. A nonzero delay starts the same pair of loops for the listed models,
 * or else sets a one-shot exact alarm for a broadcast in the next minute.
 */
package com.solviria.sdk.crane;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import com.solviria.camera.SMSReceiver;
import com.raltalix.ble.BluetoothLEService_RaltaLix_ancs;
import com.raltalix.ble.Data_Daily_RaltaLix;
import com.raltalix.ble.Data_Fourbyte_RaltaLix;
import com.raltalix.ble.Data_Session_RaltaLix;
import com.raltalix.ble.Data_Summary_RaltaLix;
import com.raltalix.ble.DatabaseHandler_RaltaLix;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class GPS_ANCS_SDK extends Service {

    /**
     * Read for the firmware-update flags and "WristBand_Model", and written under
     * "Scanned_Device".
     */
    private SharedPreferences Prefs;

    /**
     * Connection_Status is set to 1 before each counted identify retry. scanRecordcnt is reset to
     * 0 and saved when the old-path loops start.
     */
    private int Connection_Status, scanRecordcnt;
    /**
     * Static, so shared by every instance. Every retry asks it for GATT services, so it must be
     * set before the first runnable fires.
     */
    public static BluetoothLEService_RaltaLix_ancs mBluetoothLeService;

    /**
     * StandBy gates the whole method and NormalCheck gates the delay-zero path. WristbandConnected
     * is set true and TOKEN_ACCEPTED reset false whenever a pair of identify loops starts.
     */
    private boolean NormalCheck, StandBy, FirmwareUpdating, WristbandConnected, TOKEN_ACCEPTED;

    /**
     * Replaced with empty lists on every accepted start, so data from a previous sync is dropped.
     */
    private ArrayList<Data_Fourbyte_RaltaLix> MinuteSaveData;
    private ArrayList<Data_Daily_RaltaLix> DailySaveData;
    private ArrayList<Data_Session_RaltaLix> SessionSaveData;
    /**
     * Static and shared; each counted identify retry sets it to -1.
     */
    private static int PointerAddress = 0x0000;
    /**
     * Each Handler is created inside the method, so it posts to the calling thread's Looper. Each
     * Runnable reposts itself on the Handler of the same suffix.
     */
    private Handler IdentifyByte_A, IdentifyByte_AS0, IdentifyByte_B, IdentifyByte_BS0;
    private Runnable AutoIdentify_A, AutoIdentify_AS0, AutoIdentify_B, AutoIdentify_BS0;

    private DatabaseHandler_RaltaLix db;

    /**
     * Both counters are reset to 0 on each start and shared by the A and B loops. Retry_NOTIC
     * counts notify runs (limit 10); Retry_TOKEN counts only identify runs made after the notify
     * stage is off (limit 20).
     */
    private int Retry_NOTIC, Retry_TOKEN;

    /**
     * Stop flags, reset to false just before each loop starts. A runnable that finds its flag true
     * only logs and does not repost.
     */
    private boolean AutoIdentify_A_off, AutoIdentify_AS0_off, AutoIdentify_B_off, AutoIdentify_BS0_off;

    /**
     * ConnectID keys the summary lookup; GPS20_ConAdd takes ConnectID's value when it holds "---".
     */
    private String GPS20_ConAdd, ConnectID;

    /**
     * Returns false without side effects when "GPS19016_Firmware_Update_Go" is true or StandBy is
     * false. Otherwise it returns true, whether it started loops, set an alarm, or started nothing
     * because NormalCheck or the model did not match.
     */
    public boolean StartDataRetrivial() {
        Log.d("GPS_ANCS_SDK","1440 : StartDataRetrivial : WristbandConnected|StandBy = " + WristbandConnected + "|" + StandBy);
        if(Prefs.getBoolean("GPS19016_Firmware_Update_Go",false)){
            return false;
        } else {
            if(StandBy){
                MinuteSaveData = new ArrayList<Data_Fourbyte_RaltaLix>();
                DailySaveData = new ArrayList<Data_Daily_RaltaLix>();
                SessionSaveData = new ArrayList<Data_Session_RaltaLix>();

                Calendar calendar;
                long delay = 0;
                long calTime;

                calendar = Calendar.getInstance();
                // Seconds already gone in the current minute, 0 to 59. For example, 47300 ms into
                // the minute gives 47300 / 1000 = 47.
                calTime = (calendar.getTimeInMillis()%60000)/1000;

                Log.d("GPS_ANCS_SDK","1116 : Start Data Retrivial : calTime = " + calTime);

                if("---".equals(GPS20_ConAdd)){
                    GPS20_ConAdd = ConnectID;
                }

                // With no stored summary, the default date "14-01-01" and time "00:00:00" parse as
                // 2014-01-01 00:00:00, so the gap lands in the last band.
                Data_Summary_RaltaLix summary = db.SummaryReadData(ConnectID);
                if(summary == null){
                    summary = new Data_Summary_RaltaLix(0,0,0,0,0,0,0,"00:00:00","14-01-01");
                }
                SimpleDateFormat SDF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Calendar SummaryCalendar = Calendar.getInstance();
                try{
                    // The "20" prefix turns the stored two-digit year into four digits. A parse
                    // failure is swallowed and leaves SummaryCalendar at now, so the gap is 0 and
                    // the first band applies.
                    SummaryCalendar.setTime(SDF.parse("20" + summary.getLatestDate() + " " + summary.getLatestTime()));
                }catch (Exception e){
                }

                // The longer since the last summary, the earlier in the minute a delayed sync is chosen
                if(Math.abs(calendar.getTimeInMillis()-SummaryCalendar.getTimeInMillis()) <= 720000) {
                    // Gap within 720000 ms (12 minutes): only calTime above 50 gives a delay. For
                    // example, calTime 55 gives 62 - 55 = 7, while calTime 48 leaves delay at 0.
                    Log.d("GPS_ANCS_SDK","778 : Less Than 2 Hour");
                    if(calTime > 50){
                        // Below, delay is only tested against zero; its value is never used as a
                        // wait time.
                        delay = 62-calTime;
                    }
                } else if(Math.abs(calendar.getTimeInMillis()-SummaryCalendar.getTimeInMillis()) <= 86400000) {
                    // Each later band adds 86400000 ms (one day) to the limit and lowers the
                    // seconds cutoff by 5, so longer gaps take the delayed branch more often.
                    Log.d("GPS_ANCS_SDK","785 : Less Than 1 Day");
                    if(calTime > 45){
                        delay = 62-calTime;
                    }
                } else if(Math.abs(calendar.getTimeInMillis()-SummaryCalendar.getTimeInMillis()) <= 172800000) {
                    Log.d("GPS_ANCS_SDK","792 : Less Than 2 Day");
                    if(calTime > 40){
                        delay = 62-calTime;
                    }
                } else if(Math.abs(calendar.getTimeInMillis()-SummaryCalendar.getTimeInMillis()) <= 259200000) {
                    Log.d("GPS_ANCS_SDK","799 : Less Than 3 Day");
                    if(calTime > 35){
                        delay = 62-calTime;
                    }
                } else if(Math.abs(calendar.getTimeInMillis()-SummaryCalendar.getTimeInMillis()) <= 345600000) {
                    Log.d("GPS_ANCS_SDK","806 : Less Than 4 Day");
                    if(calTime > 30){
                        delay = 62-calTime;
                    }
                } else if(Math.abs(calendar.getTimeInMillis()-SummaryCalendar.getTimeInMillis()) <= 432000000) {
                    Log.d("GPS_ANCS_SDK","813 : Less Than 5 Day");
                    if(calTime > 25){
                        delay = 62-calTime;
                    }
                } else if(Math.abs(calendar.getTimeInMillis()-SummaryCalendar.getTimeInMillis()) <= 518400000) {
                    Log.d("GPS_ANCS_SDK","820 : Less Than 6 Day");
                    if(calTime > 20){
                        delay = 62-calTime;
                    }
                } else {
                    // Past 518400000 ms (six days) the cutoff stays at 20, the same as the band
                    // before. A nonzero delay therefore ranges from 3 (calTime 59) to 41 (calTime
                    // 21).
                    Log.d("GPS_ANCS_SDK","826 : More Than 7 Day");
                    if(calTime > 20){
                        delay = 62-calTime;
                    }
                }
// --------------------------------- Need Sync Data ---------------------------------------------------------------------------------------------------------------
                if(delay == 0){
                    Log.d("GPS_ANCS_SDK","1194 : ====== Old Version Sync ====== , FirmwareUpdating|NormalCheck = " + FirmwareUpdating + "|" + NormalCheck);
                    // The flag is read again here, but nothing between it and the first read
                    // changes it.
                    if(!Prefs.getBoolean("GPS19016_Firmware_Update_Go",false)){
                        if(NormalCheck){
                            String WristBand_Model = Prefs.getString("WristBand_Model","");
                            Log.d("GPS_ANCS_SDK","1199 : FW update Normal Check : Model = " + WristBand_Model);
                            // Only this prefix is handled on this path. Any other model starts
                            // nothing, yet the method still returns true.
                            if(WristBand_Model.startsWith("MKT19016")){
                                scanRecordcnt = 0;
                                Prefs.edit().putInt("Scanned_Device", scanRecordcnt).apply();
                                WristbandConnected = true;
// --------------------------------- Identify Noti A ---------------------------------------------------------------------------------------------------------------
                                AutoIdentify_A_off = false;
                                Retry_NOTIC = 0;
                                Retry_TOKEN = 0;
                                TOKEN_ACCEPTED = false;
                                IdentifyByte_A = new Handler();
                                AutoIdentify_A = new Runnable() {
                                    @Override
                                    public void run() {
                                        if (AutoIdentify_A_off){
                                            Log.d("GPS_ANCS_SDK","1218 : Noti_A_Pass");
                                        } else {
                                            // Retry_NOTIC values 0 to 9 each send a request,
                                            // giving up to 10 sends 100 ms apart. The run that
                                            // finds 10 gives up and does not repost, which ends
                                            // the loop.
                                            if(Retry_NOTIC<10){
                                                Log.d("GPS_ANCS_SDK","1222 : Noti_A_Retry : " + Retry_NOTIC);
                                                SendServiceWristBand_NotifyCurrent(mBluetoothLeService.getSupportGattServices());
                                                IdentifyByte_A.postDelayed(AutoIdentify_A, 100);
                                            } else {
                                                try{
                                                    Log.d("GPS_ANCS_SDK","1697 : Noti_A Retry > 9");
                                                    Debug_Logging("WB_ANCS_SDK 1698 : Noti_A Retry > 9 and WristbandDisconnected()");
                                                    Exclamation_Add(0x10,"======\nNoti A Identify Cmd not respond");
                                                    // Any exception from the teardown calls is ignored,
                                                    // so the runnable returns normally either way.
                                                    offNorIdABC();
                                                    WristbandDisconnected();
                                                }catch (Exception e){}
                                            }
                                            Retry_NOTIC ++;
                                        }
                                    }
                                };
                                // A first runs after 50 ms and AS0 after 100 ms, so the notify
                                // request goes out before the first identify command.
                                IdentifyByte_A.postDelayed(AutoIdentify_A, 50);

                                AutoIdentify_AS0_off = false;
                                IdentifyByte_AS0 = new Handler();
                                AutoIdentify_AS0 = new Runnable() {
                                    @Override
                                    public void run() {
                                        // While this key, as written, reads true, the runnable
                                        // does nothing and does not repost, which ends the loop.
                                        if(!Prefs.getBoolean("889 : Wristband_Firmware_Update_Go",false)){
                                            if(AutoIdentify_A_off){
                                                if (AutoIdentify_AS0_off){
                                                    Log.d("GPS_ANCS_SDK","1257 : Noti_AS0_Pass");
                                                } else {
                                                    // Up to 20 counted sends 300 ms apart, about 6
                                                    // seconds, after which it tears down and
                                                    // disconnects.
                                                    if(Retry_TOKEN<20){
                                                        Connection_Status = 1;
                                                        PointerAddress = -1;
                                                        Log.d("GPS_ANCS_SDK","1763 : Noti_AS0_Retry : " + Retry_TOKEN);
                                                        SendRequestWristband(mBluetoothLeService.getSupportGattServices(), IdentifyCmd());
                                                        IdentifyByte_AS0.postDelayed(AutoIdentify_AS0, 300);
                                                    } else {
                                                        try{
                                                            Log.d("GPS_ANCS_SDK","1769 : Noti_AS0 Retry > 20");
                                                            Debug_Logging("WB_ANCS_SDK 1742 : Noti_AS0 Retry > 20 and WristbandDisconnected()");
                                                            Exclamation_Add(0x10,"======\nNoti AS0 Identify Cmd not respond");
                                                            offNorIdABC();
                                                            WristbandDisconnected();
                                                        }catch (Exception e){}
                                                    }
                                                    Retry_TOKEN ++;
                                                }
                                            } else {
                                                // Until A is switched off, it sends the identify
                                                // command every 100 ms without counting toward
                                                // Retry_TOKEN.
                                                Log.d("GPS_ANCS_SDK","1251 : Waiting A");
                                                SendRequestWristband(mBluetoothLeService.getSupportGattServices(), IdentifyCmd());
                                                IdentifyByte_AS0.postDelayed(AutoIdentify_AS0, 100);
                                            }
                                        }
                                    }
                                };
                                IdentifyByte_AS0.postDelayed(AutoIdentify_AS0, 100);
                            }
                        }
                    }
                } else {
                    Log.d("GPS_ANCS_SDK","1295 : ====== New Version Sync ======");

                    // Final so the anonymous runnables below could capture it.
                    final String WristBand_Model = Prefs.getString("WristBand_Model","");

//--------------------------------- ANCS Start ---------------------------------------------------------------------------------------------------------------
                    if(WristBand_Model.startsWith("MKT16037") || WristBand_Model.startsWith("MKT17024") || WristBand_Model.startsWith("MKT18011") || WristBand_Model.startsWith("MKT19016")){
                            WristbandConnected = true;
                            Retry_NOTIC = 0;
                            Retry_TOKEN = 0;
                            TOKEN_ACCEPTED = false;
//--------------------------------- Identify Noti B ---------------------------------------------------------------------------------------------------------------
                            AutoIdentify_B_off = false;
                            IdentifyByte_B = new Handler();
                            AutoIdentify_B = new Runnable() {
                                @Override
                                public void run() {
                                    if (AutoIdentify_B_off){
                                        Log.d("GPS_ANCS_SDK","1318 : Waiting Noti B Pass");
                                    } else {
                                        // Same scheme as A: 10 notify sends 100 ms apart, then
                                        // teardown and disconnect, sharing the same Retry_NOTIC
                                        // counter.
                                        if(Retry_NOTIC<10){
                                            Log.d("GPS_ANCS_SDK","1322 :  : Noti_B_Retry : " + Retry_NOTIC);
                                            SendServiceWristBand_NotifyCurrent(mBluetoothLeService.getSupportGattServices());
                                            IdentifyByte_B.postDelayed(AutoIdentify_B, 100);
                                        } else {
                                            try{
                                                Log.d("GPS_ANCS_SDK","1792 : Noti_B Retry > 9");
                                                Debug_Logging("WB_ANCS_SDK 1793 : Noti_B Retry > 9 and WristbandDisconnected()");
                                                Exclamation_Add(0x10,"======\nNoti b Identify Cmd not respond");
                                                offNorIdABC();
                                                WristbandDisconnected();
                                            }catch (Exception e){}
                                        }
                                        Retry_NOTIC ++;
                                    }
                                }
                            };
                            IdentifyByte_B.postDelayed(AutoIdentify_B, 50);

                            AutoIdentify_BS0_off = false;
                            IdentifyByte_BS0 = new Handler();
                            AutoIdentify_BS0 = new Runnable() {
                                @Override
                                public void run() {
                                    // Reads "Wristband_Firmware_Update_Go"; while it is true, the
                                    // loop stops without reposting.
                                    if(!Prefs.getBoolean("Wristband_Firmware_Update_Go",false)){
                                        if(AutoIdentify_B_off){
                                            if (AutoIdentify_BS0_off){
                                                Log.d("GPS_ANCS_SDK","959 : Noti_BS0_Pass");
                                            } else {
                                                // Counted retries here are 200 ms apart, so the
                                                // 20-send limit takes about 4 seconds.
                                                if(Retry_TOKEN < 20){
                                                    Connection_Status = 1;
                                                    PointerAddress = -1;
                                                    Log.d("GPS_ANCS_SDK","1360 : Noti_BS0_Retry : " + Retry_TOKEN);
                                                    SendRequestWristband(mBluetoothLeService.getSupportGattServices(), IdentifyCmd());
                                                    IdentifyByte_BS0.postDelayed(AutoIdentify_BS0, 200);
                                                } else {
                                                    try{
                                                        Log.d("GPS_ANCS_SDK","1832 : Noti_BS0 Retry > 20");
                                                        Debug_Logging("WB_ANCS_SDK 1833 : Noti_BS0 Retry > 20 and WristbandDisconnected()");
                                                        Exclamation_Add(0x10,"======\nNoti BS0 Identify Cmd not respond");
                                                        offNorIdABC();
                                                        WristbandDisconnected();
                                                    }catch (Exception e){}
                                                }
                                                Retry_TOKEN ++;
                                            }
                                        } else {
                                            // Uncounted identify sends every 100 ms until B is
                                            // switched off.
                                            Log.d("GPS_ANCS_SDK","1341 : Waiting B");
                                            SendRequestWristband(mBluetoothLeService.getSupportGattServices(), IdentifyCmd());
                                            IdentifyByte_BS0.postDelayed(AutoIdentify_BS0, 100);
                                        }
                                    }
                                }
                            };
                            // First run after 200 ms, against 50 ms for B, so the notify stage
                            // starts first.
                            IdentifyByte_BS0.postDelayed(AutoIdentify_BS0, 200);
                    } else {
//--------------------------------- Set Alarm for sync of other bands ---------------------------------------------------------------------------------------------------------------
                        Calendar cal = Calendar.getInstance();
                        // Seconds are set to 2, then one minute is added. For example, 10:15:40
                        // becomes 10:16:02; milliseconds are left as they were.
                        cal.set(Calendar.SECOND, 2);
                        cal.add(Calendar.MINUTE, 1);

                        Log.d("GPS_ANCS_SDK","1397 : AlarmManager_Noti_1");

                        Intent ANCS_Sync = new Intent(this, SMSReceiver.class);
                        ANCS_Sync.putExtra("msg", "Per_minutes_ANCS");
                        // Request code 1 with FLAG_ONE_SHOT, so the PendingIntent can be sent
                        // once. The receiver gets "Per_minutes_ANCS" under the "msg" extra.
                        PendingIntent ANCS_Sync_PendingIntent = PendingIntent.getBroadcast(this, 1, ANCS_Sync, PendingIntent.FLAG_ONE_SHOT);
                        AlarmManager ANCS_Sync_AlarmManager = (AlarmManager)getSystemService(ALARM_SERVICE);

                        // From API 19, set() may defer or batch the alarm, so setExact is used
                        // there to fire at the chosen second.
                        if (Build.VERSION.SDK_INT >= 19){
                            ANCS_Sync_AlarmManager.setExact(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), ANCS_Sync_PendingIntent);
                        } else {
                            ANCS_Sync_AlarmManager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), ANCS_Sync_PendingIntent);
                        }
                    }
                }
                // Reached after either branch, even when the model or NormalCheck checks started
                // nothing.
                return true;
            } else {
                return false;
            }
        }
    }


}
