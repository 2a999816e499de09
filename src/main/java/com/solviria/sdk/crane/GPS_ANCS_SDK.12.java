/*
 * Collects hex-text packets that arrive one at a time and decodes them once a string starting with
 * "FF FF" arrives. It rebuilds a 32-byte block from the first two collected strings and decodes it
 * into a summary. The summary's time is trimmed to whole minutes and compared with the stored
 * summary and the reset list held by SummaryPacket. From that it works out how many minute records
 * to request, on a pointer ring of 10080. After 500 ms it either requests those minutes and arms a
 * 5-second retry loop, or sends a two-byte command and saves to the database. The next incoming
 * string stops that retry loop through AutoDummy_off and HdlrDummy.
 */
package com.solviria.sdk.crane;

import android.app.Service;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;
import com.solviria.watchcommand.WatchCommand;
import com.raltalix.ble.BluetoothLEService_RaltaLix_ancs;
import com.raltalix.ble.Data_Summary_RaltaLix;
import com.raltalix.ble.DatabaseHandler_RaltaLix;
import com.raltalix.ble.Decode_Summary_RaltaLix;
import com.raltalix.ble.SessionDataSeperator20;
import com.raltalix.ble.ulity.SummaryDataSeperator;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class GPS_ANCS_SDK extends Service {
    /**
     * Static, so it is shared by every instance; the delayed task only proceeds when it equals 2,
     * and it moves it to 3, so a second task reaching it disconnects with code 40.
     */
    private static int PointerAddress = 0;
    /**
     * Runs the AutoDummy retry loop; it is replaced with a new Handler each time minute data is
     * requested, and is null until the first request.
     */
    private Handler HdlrDummy;
    private Runnable AutoDummy;
    private SessionDataSeperator20 SessionPacket;
    private SummaryDataSeperator SummaryPacket;
    public static BluetoothLEService_RaltaLix_ancs mBluetoothLeService;
    private SharedPreferences Prefs;
    private DatabaseHandler_RaltaLix db;
    /**
     * Holds the decoded summary after the minute count has been worked out.
     */
    private Data_Summary_RaltaLix SummarySaveData;
    private String GPS20_ConAdd;
    /**
     * Counts retry runs; runs 1 to 4 resend the battery query and reschedule, and run 5
     * disconnects.
     */
    private int Retry_Dummy;
    /**
     * First collected string of the previous decode, kept only to flag a repeated packet.
     */
    private String ReceivedData_First;
    /**
     * AutoDummy_off set to true stops the retry loop at its next run; it is cleared when minute
     * data is requested.
     */
    private boolean Battery_Dummy, WatchReset, AutoDummy_off;
    /**
     * Every incoming string is appended here; decoding reads only entries 0 and 1, so at least two
     * entries must exist when an "FF FF" string arrives, or get(1) throws.
     */
    private ArrayList<String> ReceivedData_Reset;
    /**
     * The three sport counters are zeroed on each decode; DailyCounter is 30 when the daily
     * maximum flag is set, otherwise the daily pointer.
     */
    private int RunCount, SwimCount, CycleCount,DailyCounter;

    /**
     * Called with each incoming string; the first call after a minute-data request cancels the
     * pending retry loop before anything else happens.
     */
    private void Nordic_DecodeResetData(String Data) {
        ReceivedData_Reset.add(Data);
        if (!AutoDummy_off) {
            AutoDummy_off = true;
            try {

                // Passing null clears every pending post, including AutoDummy; if HdlrDummy is
                // still null, the NullPointerException is caught and ignored.
                HdlrDummy.removeCallbacksAndMessages(null);
            } catch (Exception e) {
            }
        }
        if (Data.startsWith("FF FF")) {

            // A match with the previous decode's first string is only reported; decoding still
            // continues.
            if (ReceivedData_Reset.get(0).equals(ReceivedData_First)) {
                Log.d("GPS_ANCS_SDK", "6567 : *** same  ReceivedData_Reset ");
                Exclamation_Add(16, "======\nDuplicate Nordic_DecodeResetData");
            }
            ReceivedData_First = ReceivedData_Reset.get(0);
            int Pointer = 0;
            byte[] ResetPacket = new byte[32];
            // Each byte is two hex digits plus one separator, hence the step of 3; the +12 offset
            // skips the first four tokens. Example: a 20-token string has length 59, so i runs up
            // to 45 and tokens 5 to 20 give 16 bytes.
            for (int i = 0; i < ReceivedData_Reset.get(0).length() - 1; i = i + 3) {
                if ((i + 12) < ReceivedData_Reset.get(0).length() - 1) {
                    String One = "" + ReceivedData_Reset.get(0).charAt(i + 12) + ReceivedData_Reset.get(0).charAt(i + 13);
                    // Radix 16 gives 0 to 255, and the byte cast wraps values above 127 to
                    // negatives, so "A2" (162) becomes -94; a non-hex pair throws
                    // NumberFormatException out of this method.
                    int Int = Integer.parseInt(One, 16);
                    byte byteInteger = (byte) Int;
                    ResetPacket[Pointer] = byteInteger;
                    Pointer++;
                }

            }
            // The +6 offset skips the first two tokens of the second string, and the loop stops as
            // soon as the block holds 32 bytes.
            for (int j = 0; j < ReceivedData_Reset.get(1).length() - 1; j = j + 3) {
                if ((j + 6) < ReceivedData_Reset.get(1).length() - 1) {
                    String Two = "" + ReceivedData_Reset.get(1).charAt(j + 6) + ReceivedData_Reset.get(1).charAt(j + 7);
                    int Int = Integer.parseInt(Two, 16);
                    byte byteInteger = (byte) Int;
                    ResetPacket[Pointer] = byteInteger;
                    Pointer++;
                    if (Pointer == 32) break;
                }

            }

            WatchReset = true;
            Decode_Summary_RaltaLix DecodeFunc = new Decode_Summary_RaltaLix(ResetPacket);
            Data_Summary_RaltaLix OriSummaryData;
            // If the preference is missing, the empty default fails startsWith, so decode_16037 is
            // used.
            if (Prefs.getString("WristBand_Model", "").startsWith("MKT16038")) {
                Log.d("GPS_ANCS_SDK", "7169 : DecodeFunc.decode()");
                OriSummaryData = DecodeFunc.decode();
            } else {
                Log.d("GPS_ANCS_SDK", "7169 : DecodeFunc.decode_16037()");
                OriSummaryData = DecodeFunc.decode_16037();
            }
            Log.d("GPS_ANCS_SDK", "9209 : Nordic_DecodeResetData : " + OriSummaryData.getLatestDate() + " "
                    + OriSummaryData.getLatestTime() + "|" + OriSummaryData.getTotalMinute() + "| PointerMinute: "
                    + OriSummaryData.getPointerMinute() + "| RstCnt: " + OriSummaryData.getResetTimes() + "| Daily: "
                    + OriSummaryData.getTotalDaily() + "|" + OriSummaryData.getPointerDaily() + "| Max: "
                    + OriSummaryData.getTMinuteMax() + "|" + OriSummaryData.getTDailyMax() + "|" + OriSummaryData.getEigbtByte());
            Debug_Logging("WB_ANCS_SDK 9221 : Nordic_DecodeResetData : " + OriSummaryData.getLatestDate() + " "
                    + OriSummaryData.getLatestTime() + "|" + OriSummaryData.getTotalMinute() + "| PointerMinute: "
                    + OriSummaryData.getPointerMinute() + "| RstCnt: " + OriSummaryData.getResetTimes() + "| Daily: "
                    + OriSummaryData.getTotalDaily() + "|" + OriSummaryData.getPointerDaily() + "| Max: "
                    + OriSummaryData.getTMinuteMax() + "|" + OriSummaryData.getTDailyMax() + "|" + OriSummaryData.getEigbtByte());
            SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
            SimpleDateFormat sdfD = new SimpleDateFormat("yy-MM-dd");
            SimpleDateFormat sdfT = new SimpleDateFormat("HH:mm:ss");
            Calendar ResetCal = Calendar.getInstance();
            // If the decoded date and time do not parse as yy-MM-dd HH:mm:ss, the method
            // disconnects with code 33 and stops.
            try {
                ResetCal.setTime(sdf.parse(OriSummaryData.getLatestDate() + " " + OriSummaryData.getLatestTime()));

            } catch (Exception e) {
                e.printStackTrace();
                Log.d("GPS_ANCS_SDK", "9243 : Missing minute part fail");
                Debug_Logging("WB_ANCS_SDK 9244 : Missing minute part fail");
                mBluetoothLeService.disconnect(33);
                return;
            }
            // Zeroing seconds aligns the saved time to a whole minute; for example, 42 seconds
            // becomes 00, and both formatted fields are rewritten from it.
            ResetCal.set(Calendar.SECOND, 0);
            OriSummaryData.setLatesDate(sdfD.format(ResetCal.getTime()));
            OriSummaryData.setLatestTime(sdfT.format(ResetCal.getTime()));
            Debug_Logging("GPSWSDK 9252 : CurrentTime(Second 0) = " + ResetCal.getTimeInMillis());

            Log.d("GPS_ANCS_SDK", "9253 : SaveDateTime : " + OriSummaryData.getLatestDate() + "|" + OriSummaryData.getLatestTime());
            Debug_Logging("WB_ANCS_SDK 9256 : SaveDateTime : " + OriSummaryData.getLatestDate() + "|" + OriSummaryData.getLatestTime());
            SummaryPacket.SaveDateTime(OriSummaryData.getLatestDate(), OriSummaryData.getLatestTime(),
                    OriSummaryData.getPointerMinute());
            OriSummaryData.setUUID(GPS20_ConAdd);
            // The stored summary is read by the connection key; if none exists, a zeroed default
            // with pointer 0 and a fixed date and time is used as the baseline.
            Data_Summary_RaltaLix OldSummaryData = db.SummaryReadData(GPS20_ConAdd);
            SimpleDateFormat sdf1 = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
            Calendar RD1 = Calendar.getInstance();
            if (OldSummaryData == null) {
                OldSummaryData = new Data_Summary_RaltaLix(0, 0, 0, 0, 0, 0, 0, "12:00:00", "19-01-01");
                Log.d("GPS_ANCS_SDK", "9270 : Nordic_DecodeResetData : OldSummary == null ");
            }
            Log.d("GPS_ANCS_SDK",
                    "9273 : Nordic_DecodeResetData : OldSummary_DataTime = " + OldSummaryData.getLatestDate() + " " + OldSummaryData.getLatestTime());
            Log.d("GPS_ANCS_SDK",
                    "9276 : Nordic_DecodeResetData : NewSummary_DataTime = " + OriSummaryData.getLatestDate() + " " + OriSummaryData.getLatestTime());


            // Entry 0 must exist for the parse below; entry 1 is read only when rows have
            // overflowed.
            ArrayList<HashMap<String, Object>> ReadDataList = SummaryPacket.getDataTime();
            try {
                RD1.setTime(sdf1.parse(OldSummaryData.getLatestDate() + " " + OldSummaryData.getLatestTime()));

            } catch (Exception e) {
                Log.d("GPS_ANCS_SDK", "9290 : disconnect(37)");
                Debug_Logging("WB_ANCS_SDK : 9291 : disconnect(37)");
                mBluetoothLeService.disconnect(37);
                return;
            }

            Debug_Logging("WB_ANCS_SDK 9295 : CheckOldSummary_DataTime = "
                    + (String) ReadDataList.get(0).get("Data_Reset_Date") + " "
                    + (String) ReadDataList.get(0).get("Data_Reset_Time"));

            Calendar RD2 = Calendar.getInstance();
            try {
                RD2.setTime(sdf1.parse(
                        (String) ReadDataList.get(0).get("Data_Reset_Date") + " " + (String) ReadDataList.get(0).get("Data_Reset_Time")));
            } catch (Exception e) {
                Log.d("GPS_ANCS_SDK", "disconnect(38)");
                Debug_Logging("WB_ANCS_SDK : disconnect(38)");
                mBluetoothLeService.disconnect(38);
                return;
            }

            ////////////////已存在的資料超過一圈，會自動覆蓋掉最舊資料，故資料來源為重疊區，以最新資料來當作開始時間
            Log.d("GPS_ANCS_SDK", "7282 : SummaryPacket_RowOver = " + SummaryPacket.getRowOver());
            Debug_Logging("GPS_ANCS_SDK\t7283 : SummaryPacket_RowOver = " + SummaryPacket.getRowOver());
            // When rows overflowed, if the stored time is earlier than entry 1's time, the
            // baseline takes entry 1's date, time and minute pointer. Otherwise the overflow flag
            // is cleared, which changes the branches below.
            if (SummaryPacket.getRowOver()) {
                //設定主要更新時間(Old請用於基準比較,New第一筆資料用於同溢位點判斷)

                try {
                    RD2.setTime(sdf1.parse((String) ReadDataList.get(1).get("Data_Reset_Date") + " "
                            + (String) ReadDataList.get(1).get("Data_Reset_Time")));
                } catch (Exception e) {
                    Log.d("GPSWSDK", "disconnect(39)");
                    Debug_Logging("GPSWSDK : disconnect(39)");
                    mBluetoothLeService.disconnect(39);
                    return;
                }
                if (RD1.getTimeInMillis() < RD2.getTimeInMillis()) {
                    OldSummaryData.setLatesDate((String) ReadDataList.get(1).get("Data_Reset_Date"));
                    OldSummaryData.setLatestTime((String) ReadDataList.get(1).get("Data_Reset_Time"));
                    OldSummaryData.setPointerMinute((Integer) ReadDataList.get(1).get("Data_Reset_Minute_Pointer"));
                } else SummaryPacket.setRowOver(false);
            }
            // tempMinute keeps 10080, the whole ring, only when the gap is at least a day, the
            // minute-max flag is set and the overflow flag is clear. If a parse below fails, both
            // calendars stay at now, the gap is near 0 and the same-day branch runs.
            Calendar Old_Date_Pointer = Calendar.getInstance();
            Calendar New_Date_Pointer = Calendar.getInstance();
            SimpleDateFormat sdf4 = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
            int tempMinute = 10080;
            try {
                Log.d("GPS_ANCS_SDK", "7322 : Old_Date|PointerMinute = " + OldSummaryData.getLatestDate() + " "
                        + OldSummaryData.getLatestTime() + "|" + OldSummaryData.getPointerMinute());
                Log.d("GPS_ANCS_SDK", "7327 : New_Date|PointerMinute = " + OriSummaryData.getLatestDate() + " "
                        + OriSummaryData.getLatestTime() + "|" + OriSummaryData.getPointerMinute());
                Debug_Logging("GPS_ANCS_SDK\t7331 : Old_Date = " + OldSummaryData.getLatestDate() + " "
                        + OldSummaryData.getLatestTime() + "|" + OldSummaryData.getPointerMinute());
                Debug_Logging("GPS_ANCS_SDK\t7335  : New_Date = " + OriSummaryData.getLatestDate() + " "
                        + OriSummaryData.getLatestTime() + "|" + OriSummaryData.getPointerMinute());
                Old_Date_Pointer.setTime(sdf4.parse(OldSummaryData.getLatestDate() + " " + OldSummaryData.getLatestTime()));
                New_Date_Pointer.setTime(sdf4.parse(OriSummaryData.getLatestDate() + " " + OriSummaryData.getLatestTime()));
            } catch (Exception e) {

            }

            Log.d("GPS_ANCS_SDK",
                    "9380 : New_Date-Old_Date (ms) = " + (New_Date_Pointer.getTimeInMillis() - Old_Date_Pointer.getTimeInMillis()));
            // 86400000 ms is 24 hours.
            if ((New_Date_Pointer.getTimeInMillis() - Old_Date_Pointer.getTimeInMillis()) >= 86400000) {
                if (OriSummaryData.getTMinuteMax() != true) {//比較基準為最後幾筆資料也無用
                    // The pointer moves forward around a ring of 10080. Example: old 9980 and new
                    // 100 gives (10080-9980)+100 = 200.
                    if (OriSummaryData.getPointerMinute() >= OldSummaryData.getPointerMinute()) {
                        tempMinute = OriSummaryData.getPointerMinute()
                                - OldSummaryData.getPointerMinute();
                    } else {
                        tempMinute = (10080 - OldSummaryData
                                .getPointerMinute())
                                + OriSummaryData.getPointerMinute();
                    }
                    // With overflow set, the wrapped formula is applied whichever pointer is
                    // larger.
                    if (SummaryPacket.getRowOver()) {
                        tempMinute = 10080 - OldSummaryData.getPointerMinute()
                                + OriSummaryData.getPointerMinute();
                    }
                } else {

                    if (SummaryPacket.getRowOver()) {
                        // Equal pointers fall to the wrapped formula here and give 10080.
                        if (OriSummaryData.getPointerMinute() > OldSummaryData.getPointerMinute()) {
                            tempMinute = OriSummaryData.getPointerMinute() - OldSummaryData.getPointerMinute();
                        } else {
                            tempMinute = (10080 - OldSummaryData.getPointerMinute()) + OriSummaryData.getPointerMinute();
                        }
                    }

                }

            } else {
                // Within a day, the pointer difference is capped by the real elapsed minutes
                // between the two timestamps.
                if (OriSummaryData.getPointerMinute() >= OldSummaryData.getPointerMinute()) {
                    tempMinute = OriSummaryData.getPointerMinute() - OldSummaryData.getPointerMinute();
                } else {
                    tempMinute = (10080 - OldSummaryData.getPointerMinute()) + OriSummaryData.getPointerMinute();
                }
                int R_Minute = 20000;
                SimpleDateFormat sdf3 = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
                try {
                    Old_Date_Pointer.setTime(sdf3.parse(OldSummaryData.getLatestDate() + " " + OldSummaryData.getLatestTime()));
                    New_Date_Pointer.setTime(sdf3.parse(OriSummaryData.getLatestDate() + " " + OriSummaryData.getLatestTime()));
                    // Seconds are zero on both sides, so dividing the absolute millisecond gap by
                    // 60000 gives whole minutes; if either parse fails, R_Minute stays 20000,
                    // above any pointer difference, so no cap applies.
                    R_Minute = (int) (Math.abs(New_Date_Pointer.getTimeInMillis() - Old_Date_Pointer.getTimeInMillis()) / 60000);
                    Debug_Logging("GPSWSDK 9393 : CompareTimePointer = " + R_Minute);
                } catch (Exception e) {

                }

                // Example: pointers 300 and 420 give 120, but timestamps 90 minutes apart set it
                // to 90. A difference of 89 against 90 is raised to 90.
                if (tempMinute + 1 == R_Minute || tempMinute > R_Minute) tempMinute = R_Minute;
            }

            int pointerSession_NewData = 0;

            OriSummaryData.getTotalDaily();
            // A fresh SessionPacket starts from the new summary's session pointer.
            pointerSession_NewData = OriSummaryData.getPointerSession();
            SessionPacket = new SessionDataSeperator20(pointerSession_NewData);
            SummarySaveData = OriSummaryData;
            CycleCount = 0;
            RunCount = 0;
            SwimCount = 0;


            Log.d("GPS_ANCS_SDK", "7424 : SaveDateTime : " + OriSummaryData.getLatestDate() + "  " + OriSummaryData.getLatestTime());
            Debug_Logging("GPS_ANCS_SDK\t7426 : SaveDateTime : " + OriSummaryData.getLatestDate() + "  "
                    + OriSummaryData.getLatestTime());
            SummaryPacket.SaveDateTime(OriSummaryData.getLatestDate(), OriSummaryData.getLatestTime(), OriSummaryData.getPointerMinute());
            // When the decoded date starts with the same fixed string used by the default summary,
            // the current date and time replace it. This happens after SaveDateTime has already
            // recorded the decoded values.
            if (OriSummaryData.getLatestDate().startsWith("19-01-01")) {
                SimpleDateFormat sdfD_ = new SimpleDateFormat("yy-MM-dd");
                Calendar Cal = Calendar.getInstance();
                OriSummaryData.setLatesDate(sdfD_.format(Cal.getTime()));

                SimpleDateFormat sdfT_ = new SimpleDateFormat("HH:mm:ss");
                OriSummaryData.setLatestTime(sdfT_.format(Cal.getTime()));
            }

            Log.d("GPSWSDK", "9434 : Read Minute|" + tempMinute + ", NewPointer|" + OriSummaryData.getPointerMinute() + ", OldPointer|" + OldSummaryData.getPointerMinute());
            Debug_Logging("GPSWSDK 9438 : Read Minute|" + tempMinute + ", NewPointer|" + OriSummaryData.getPointerMinute() + ", OldPointer|" + OldSummaryData.getPointerMinute());


            DailyCounter = OriSummaryData.getTDailyMax() == true ? 30 : OriSummaryData.getPointerDaily();

            Calendar Time_Set_by_Minute = Calendar.getInstance();
            long TIS_Second = Time_Set_by_Minute.getTimeInMillis() % 60000;
            // Final copy so the anonymous Runnable can read the count.
            final int minuteCounter = tempMinute;

            Log.d("GPSWSDK", "9456 : B");
            Debug_Logging("GPSWSDK 9457 : B");
            // The no-argument Handler binds to the calling thread's Looper, so this method must
            // run on a thread that has one; the task runs 500 ms later.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    // While this preference is true, the task returns without touching
                    // PointerAddress.
                    if (Prefs.getBoolean("GPS19016_Firmware_Update_Go", false))
                        return;

                    if (PointerAddress == 2) {
                        PointerAddress = 3;
                        if (minuteCounter != 0) {//先同步Minute Data

                            Log.d("GPSWSDK", "9521 : LED_getMinuteData(minuteCounter) = " + minuteCounter);
                            Debug_Logging("GPSWSDK 9521 : LED_getMinuteData(minuteCounter) = " + minuteCounter);


                            // The status call, then the request, and only then the retry loop is
                            // armed with AutoDummy_off false, so the next string handled by
                            // Nordic_DecodeResetData stops it.
                            Send_Status_Data_Reading();
                            SendRequestWristband(mBluetoothLeService.getSupportGattServices(),
                                    WatchCommand.LED_getMinuteData(minuteCounter));

                            Retry_Dummy = 0;
                            Battery_Dummy = true;
                            AutoDummy_off = false;
                            HdlrDummy = new Handler();
                            AutoDummy = new Runnable() {
                                public void run() {
                                    // This check covers a run that was already dispatched before
                                    // incoming data cancelled the handler.
                                    if (AutoDummy_off) {
                                        Log.d("GPS_ANCS_SDK", "6874 : MinuteData_3 : Passed");
                                        return;
                                    }
                                    ++Retry_Dummy;
                                    if (Retry_Dummy < 5) {
                                        Log.d("GPS_ANCS_SDK",
                                                "6879 : +++++++++++++++++++++ MinuteData_3 : Retry_Dummy = "
                                                        + Retry_Dummy);
                                        Debug_Logging("WB_ANCS_SDK : 6880 :  MinuteData_3, Retry_Dummy = " + Retry_Dummy);
                                        SendRequestWristband(mBluetoothLeService.getSupportGattServices(),
                                                WatchCommand.AskWatchBattery());
                                        // Each retry reschedules itself 5 s later; the first run
                                        // comes 5 s after the request, so the fifth run
                                        // disconnects about 25 s after it.
                                        HdlrDummy.postDelayed(AutoDummy, 5000);
                                    } else {
                                        Log.d("GPS_ANCS_SDK", "6885  : MinuteData_3 Timeout > 20s");
                                        try {
                                            // Pending runs are cleared and the flag is set before
                                            // disconnecting, so no further retry fires.
                                            HdlrDummy.removeCallbacksAndMessages(null);
                                            AutoDummy_off = true;
                                        } catch (Exception e) {

                                        }
                                        Log.d("GPS_ANCS_SDK", "6891 :  MinuteData_3 -> disconnect(165)");
                                        Debug_Logging("WB_ANCS_SDK : 6892 :  MinuteData_3 -> disconnect(165)");
                                        Exclamation_Add(2, "======\nMinuteData_3 -> disconnect(165)");
                                        mBluetoothLeService.disconnect(165);
                                    }
                                }
                            };
                            HdlrDummy.postDelayed(AutoDummy, 5000);
                        } else if (minuteCounter == 0) {//同步Minute Data完就寫入資料庫
                            Log.d("GPSWSDK", "8697 : COMMAND 0x2A and DATA 0x00");
                            Debug_Logging("GPSWSDK : 8698 : COMMAND 0x2A and DATA 0x00");
                            // The sync flag is cleared before the two-byte command is sent and the
                            // data is saved.
                            Prefs.edit().putBoolean("Start_Sync_Setting", false).apply();
                            SendRequestWristband(mBluetoothLeService.getSupportGattServices(),
                                    new byte[]{0x2A, 0x00});
                            SaveAllDataToDataBase();
                        }
                    } else {
                        // Any PointerAddress other than 2 ends the sync with disconnect code 40.
                        Log.d("GPSWSDK", "disconnect(40)");
                        Debug_Logging("GPSWSDK : disconnect(40)");
                        mBluetoothLeService.disconnect(40);
                        return;
                    }
                }
            }, 500);
        }
    }

}
