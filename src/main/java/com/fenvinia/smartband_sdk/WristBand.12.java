/*
 * Decodes the hex-text packets a band sends in answer to reset, minute and daily requests, and
 * starts the next request in the sync sequence. Each handler appends incoming strings to its own
 * list until a packet starting with "FF FF" arrives. It then turns the collected hex pairs into
 * bytes and decodes them. The static PointerAddress field marks the current step: a delayed step
 * checks that it holds the value the previous step set, and disconnects otherwise. The order is
 * reset summary, minute data, daily data, then swim, cycle and run workout requests while
 * FirstTimeWorkout holds, and finally SaveAllDataToDataBase.
 */
package com.fenvinia.smartband_sdk;

import android.app.Service;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

import com.fenvinia.bluetooth.BluetoothLEService_WristBand;
import com.fenvinia.data.Data_Daily;
import com.fenvinia.data.Data_Fourbyte;
import com.fenvinia.data.Data_Summary;
import com.fenvinia.data.DatabaseHandler;
import com.fenvinia.decode.Decode_Fourbyte;
import com.fenvinia.nordic.data.Decode_Daily_Wristband;
import com.fenvinia.nordic.data.Decode_Eightbyte_Wristband;
import com.fenvinia.nordic.data.Decode_Summary_Wristband;
import com.fenvinia.nordic.data.WatchCommand;
import com.fenvinia.ulity.SessionDataSeperator;
import com.fenvinia.ulity.SummaryDataSeperator;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

// Handlers that receive the reset, minute and daily data packets from the band, decode them,
// and start the next data request.
public class WristBand extends Service {
    /**
     * Number of daily records to ask for. It is set from the reset summary: 23 when the summary's
     * daily-max flag is on, otherwise its daily pointer. A zero skips the daily request.
     */
    private int DailyCounter;
    /**
     * Summary decoded from the reset packet. Later steps read its latest date and time as the base
     * for minute timestamps, its eight-byte flag to choose the minute decoder, and its session
     * counts.
     */
    private Data_Summary SummarySaveData;
    /**
     * Daily records from the latest daily transfer; a new list replaces it each time.
     */
    private ArrayList<Data_Daily> DailySaveData;
    private ArrayList<Data_Fourbyte> MinuteSaveData;
    /**
     * Static, so the delayed Runnables reach the same service reference; every failure path ends
     * by calling disconnect on it.
     */
    private static BluetoothLEService_WristBand mBluetoothLeService;
    private SharedPreferences Prefs;
    /**
     * Replaced with a new instance, sized by the summary's session pointer, each time a reset
     * summary is decoded.
     */
    private SessionDataSeperator SessionPacket;
    /**
     * Keeps the reset date, time and minute-pointer rows; its DataTime list and row-over flag
     * decide where the previous sync stopped.
     */
    private SummaryDataSeperator SummaryPacket;
    private DatabaseHandler db;
    /**
     * Set once a reset summary has been decoded; minute decoding then uses decodeReset with the
     * saved DataTime rows instead of plain decode.
     */
    private boolean WatchReset = false;
    /**
     * Device key that tags the new summary and looks up the stored summary for the same device.
     */
    private String TargetDevice = null;
    /**
     * Step marker shared by all handlers: 2 before the minute request, 3 while minute data is
     * awaited, 4 once the daily request is sent, and 6, 9 or 12 for the swim, cycle and run
     * requests.
     */
    private static int PointerAddress;
    /**
     * Raw packet strings gathered for each request until the closing "FF FF" packet.
     */
    private ArrayList<String> ReceivedData_Reset = new ArrayList<String>();
    private ArrayList<String> ReceivedData_Minute = new ArrayList<String>();
    private ArrayList<String> ReceivedData_Daily = new ArrayList<String>();
    /**
     * Session counts copied from the summary. While FirstTimeWorkout holds, a non-zero count
     * triggers a workout request that carries the count minus one in its second command byte.
     */
    private int SwimCount = 0;
    private int RunCount = 0;
    private int CycleCount = 0;
    /**
     * Gates every workout request. While true, the first non-zero count in the order swim, cycle,
     * run is requested.
     */
    private boolean FirstTimeWorkout = true;

    /**
     * Collects reset packets. On the closing one it builds a 32-byte summary from the first two
     * packets, works out how many minutes of data the band holds since the stored summary, and
     * schedules the next request.
     */
    private void Nordic_DecodeResetData(String UnicodeNumber) {

        ReceivedData_Reset.add(UnicodeNumber);
        // Only a packet starting with "FF FF" closes the transfer; earlier packets are only
        // stored.
        if (UnicodeNumber.startsWith("FF FF")) {

            byte[] TempByte = new byte[32];
            // Data in the first packet starts at character 12.
            int Counter = 12;
            int ByteCounter = 0;

            // Each byte is written as two hex characters followed by a separator
            while (Counter < ReceivedData_Reset.get(0).length() - 1 && ByteCounter < TempByte.length) {
                // The characters at Counter and Counter+1 form one byte. The loop stops one
                // character before the end so that Counter+1 stays in range, and it never writes
                // past 32 bytes.
                TempByte[ByteCounter] = (byte) Integer.parseInt("" + ReceivedData_Reset.get(0).charAt(Counter) + ReceivedData_Reset.get(0).charAt(Counter + 1), 16);

                Counter = Counter + 3;
                ByteCounter++;

            }

            // The second packet's data starts at character 6 and fills the bytes left after the
            // first packet, up to the 32-byte total.
            Counter = 6;

            while (Counter < ReceivedData_Reset.get(1).length() - 1 && ByteCounter < TempByte.length) {
                TempByte[ByteCounter] = (byte) Integer.parseInt("" + ReceivedData_Reset.get(1).charAt(Counter) + ReceivedData_Reset.get(1).charAt(Counter + 1), 16);

                Counter = Counter + 3;
                ByteCounter++;

                if (ByteCounter == 32) break;
            }


            // Marks that the minute data to follow must be decoded against the saved reset rows.
            WatchReset = true;
            Decode_Summary_Wristband reset = new Decode_Summary_Wristband(TempByte);
            Data_Summary TempReset;
            // The stored band model chooses the decoder. A model starting with "MKT16038" uses
            // decode; every other value, including an empty or missing one, uses decode_16037.
            if(Prefs.getString("WristBand_Model", "").startsWith("MKT16038")){
                TempReset = reset.decode();
            }else {
                TempReset = reset.decode_16037();
            }

            SimpleDateFormat SourceSdf = new SimpleDateFormat("yy-MM-dd");
            SimpleDateFormat SourceSdf2 = new SimpleDateFormat("HH:mm:ss");
            Calendar SourceCal = Calendar.getInstance();
            // The band summary is stamped with the phone's current date and time, with seconds
            // zeroed, so its latest time marks the end of the minute range to fetch.
            SourceCal.set(Calendar.SECOND, 0);
            TempReset.setLatesDate(SourceSdf.format(SourceCal.getTime()));
            TempReset.setLatestTime(SourceSdf2.format(SourceCal.getTime()));

            SummaryPacket.SaveDateTime(TempReset.getLatestDate(), TempReset.getLatestTime(), TempReset.getPointerMinute());

            TempReset.setUUID(TargetDevice);
            // Previously stored summary for this device. If none exists, a zero summary dated
            // "13-01-01" at midnight is used, so all pointer arithmetic starts from 0.
            Data_Summary TempSummary = db.SummaryReadData(TargetDevice);

            SimpleDateFormat SourceSdf3 = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
            Calendar DbCal = Calendar.getInstance();

            if (TempSummary == null) {
                TempSummary = new Data_Summary(0, 0, 0, 0, 0, 0, 0, "00:00:00", "13-01-01");
            }

            // If any date in DataTime or in the stored summary fails to parse as yy-MM-dd
            // HH:mm:ss, the sync ends with a disconnect.
            ArrayList<HashMap<String, Object>> DataTime = SummaryPacket.getDataTime();
            try {

                DbCal.setTime(SourceSdf3.parse(TempSummary.getLatestDate() + " " + TempSummary.getLatestTime()));
            } catch (Exception e) {
                mBluetoothLeService.disconnect();
                return;
            }
            Calendar DbCal2 = Calendar.getInstance();
            try {

                DbCal2.setTime(SourceSdf3.parse((String) DataTime.get(0).get("Data_Reset_Date") + " " + (String) DataTime.get(0).get("Data_Reset_Time")));
            } catch (Exception e) {
                mBluetoothLeService.disconnect();
                return;
            }

            // When the saved rows have overflowed, the second row becomes the last sync point only
            // if it is newer than the stored summary. Otherwise the row-over flag is cleared, so
            // the minute count below takes the normal path.
            if (SummaryPacket.getRowOver()) {
                try {

                    DbCal2.setTime(SourceSdf3.parse((String) DataTime.get(1).get("Data_Reset_Date") + " " + (String) DataTime.get(1).get("Data_Reset_Time")));
                } catch (Exception e) {
                    mBluetoothLeService.disconnect();
                    return;
                }
                if (DbCal.getTimeInMillis() < DbCal2.getTimeInMillis()) {

                    TempSummary.setLatesDate((String) DataTime.get(1).get("Data_Reset_Date"));
                    TempSummary.setLatestTime((String) DataTime.get(1).get("Data_Reset_Time"));
                    TempSummary.setPointerMinute((Integer) DataTime.get(1).get("Data_Reset_Minute_Pointer"));
                } else {
                    SummaryPacket.setRowOver(false);
                }
            }

            // If either parse here fails, both calendars stay near the current time, so the
            // difference is about zero and the under-a-day branch is taken.
            Calendar DbB4Cal = Calendar.getInstance();
            Calendar NewB4Cal = Calendar.getInstance();
            SimpleDateFormat SourceSdfB4 = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
            try {

                DbB4Cal.setTime(SourceSdfB4.parse(TempSummary.getLatestDate() + " " + TempSummary.getLatestTime()));
                NewB4Cal.setTime(SourceSdfB4.parse(TempReset.getLatestDate() + " " + TempReset.getLatestTime()));
            } catch (Exception e) {
            }

            // Milliseconds between the stored summary's latest time and the new summary's time;
            // 86400000 is one day.
            long test = NewB4Cal.getTimeInMillis() - DbB4Cal.getTimeInMillis();

            // 10080 minutes = one week of minute data
            int NumberOfMinute = 10080;
            // Elapsed minutes from the wall-clock times. The starting value of 20000 is larger
            // than any pointer difference, so if parsing fails no capping happens below.
            int b4minutedifer = 20000;
            if (test >= 86400000) {
                // Without the minute-max flag, the count is the forward distance round the
                // 10080-slot ring from the stored pointer to the new one. For example, stored
                // 10000 and new 50 gives 10080 - 10000 + 50 = 130. With row-over, the wrapped
                // formula is always used.
                if (!TempReset.getTMinuteMax()) {
                    if (TempReset.getPointerMinute() >= TempSummary.getPointerMinute())
                        NumberOfMinute = TempReset.getPointerMinute() - TempSummary.getPointerMinute();
                    else
                        NumberOfMinute = 10080 - TempSummary.getPointerMinute() + TempReset.getPointerMinute();

                    if (SummaryPacket.getRowOver()) {
                        NumberOfMinute = 10080 - TempSummary.getPointerMinute() + TempReset.getPointerMinute();
                    }

                } else {
                    // With the minute-max flag, the full 10080 minutes are requested unless the
                    // rows overflowed. In that case the ring distance is used, and an equal
                    // pointer counts as a full wrap of 10080.
                    if (SummaryPacket.getRowOver()) {
                        if (TempReset.getPointerMinute() > TempSummary.getPointerMinute()) {
                            NumberOfMinute = TempReset.getPointerMinute() - TempSummary.getPointerMinute();
                        } else {
                            NumberOfMinute = 10080 - TempSummary.getPointerMinute() + TempReset.getPointerMinute();
                        }
                    }
                }
            } else {

                // Within a day, the ring distance is computed the same way and then checked
                // against the real elapsed minutes.
                if (TempReset.getPointerMinute() >= TempSummary.getPointerMinute()) {
                    NumberOfMinute = TempReset.getPointerMinute() - TempSummary.getPointerMinute();
                } else {
                    NumberOfMinute = 10080 - TempSummary.getPointerMinute() + TempReset.getPointerMinute();
                }


                SimpleDateFormat B4Sdf = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
                try {

                    DbB4Cal.setTime(B4Sdf.parse(TempSummary.getLatestDate() + " " + TempSummary.getLatestTime()));
                    NewB4Cal.setTime(B4Sdf.parse(TempReset.getLatestDate() + " " + TempReset.getLatestTime()));
                    b4minutedifer = (int) (Math.abs(NewB4Cal.getTimeInMillis() - DbB4Cal.getTimeInMillis()) / (1000 * 60));
                } catch (Exception e) {
                }
                // A pointer count one short of the elapsed minutes is raised to them, and a larger
                // count is capped at them. For example, pointers 59 apart over 60 minutes give 60,
                // and pointers 200 apart over 60 minutes also give 60.
                if (NumberOfMinute + 1 == b4minutedifer) NumberOfMinute = b4minutedifer;
                else if (NumberOfMinute > b4minutedifer) NumberOfMinute = b4minutedifer;

            }

            TempReset.getTotalDaily();

            // The session pointer sizes the new SessionDataSeperator.
            int NumberOfWorkout = TempReset.getPointerSession();
            Log.d("DebugMessage", "Number of workout will get: " + NumberOfWorkout);

            SessionPacket = new SessionDataSeperator(NumberOfWorkout);

            // The decoded band summary becomes the base for the steps that follow and supplies the
            // workout counts.
            SummarySaveData = TempReset;
            SwimCount = SummarySaveData.getSession_Swim();
            RunCount = SummarySaveData.getSession_Run();
            CycleCount = SummarySaveData.getSession_Cycling();

            SummaryPacket.SaveDateTime(TempReset.getLatestDate(), TempReset.getLatestTime(), TempReset.getPointerMinute());

            // A latest date starting with "13" is replaced by the phone's current date and time,
            // this time keeping the seconds.
            if (TempReset.getLatestDate().startsWith("13")) {
                SimpleDateFormat SourceSdf1 = new SimpleDateFormat("yy-MM-dd");
                SimpleDateFormat SourceSdf21 = new SimpleDateFormat("HH:mm:ss");
                Calendar SourceCal1 = Calendar.getInstance();
                TempReset.setLatesDate(SourceSdf1.format(SourceCal1.getTime()));
                TempReset.setLatestTime(SourceSdf21.format(SourceCal1.getTime()));
            }

            DailyCounter = TempReset.getTDailyMax() ? 23 : TempReset.getPointerDaily();

            Calendar Calendar_MS = Calendar.getInstance();
            long ms = Calendar_MS.getTimeInMillis();
            ms = ms % 60000;

            // Copied into a local so the delayed Runnable can read it.
            int minuteCounter = NumberOfMinute;
            Log.d("DebugMessage", "B");
            // After 500 ms the next request runs, but only if no firmware update is flagged and
            // PointerAddress is still 2; any other value disconnects. Minute data comes first when
            // minutes remain, then the first workout type with sessions, otherwise everything is
            // saved at once.
            new Handler().postDelayed(new Runnable() {
                                          @Override
                                          public void run() {
                                              if (!Prefs.getBoolean("Firmware_Update_Go", false)) {

                                                  if (PointerAddress == 2) {
                                                      PointerAddress = 3;
                                                      if (minuteCounter != 0) {
                                                          Send_Status_Data_Reading();
                                                          SendRequestWristband_nordic(mBluetoothLeService.getSupportGattServices(), WatchCommand.LED_getMinuteData(minuteCounter));
                                                      } else if(SwimCount != 0 && FirstTimeWorkout){
                                                          // A workout request is 0x34, the count minus one,
                                                          // and a third byte of 0 for swim, 1 for cycle or 2
                                                          // for run. PointerAddress is set to 6, 9 or 12 to
                                                          // mark which answer is awaited.
                                                          byte[] command = new byte[3];

                                                          command[0] = 0x34;
                                                          command[1] = (byte) (SwimCount - 1);
                                                          command[2] = 0;
                                                          PointerAddress = 6;
                                                          SendRequestWristband_nordic(mBluetoothLeService.getSupportGattServices(), command);
                                                      }else if(CycleCount != 0 && FirstTimeWorkout){
                                                          byte[] command = new byte[3];

                                                          command[0] = 0x34;
                                                          command[1] = (byte) (CycleCount - 1);
                                                          command[2] = 1;
                                                          PointerAddress = 9;
                                                          PointerAddress = 9;
                                                          SendRequestWristband_nordic(mBluetoothLeService.getSupportGattServices(), command);
                                                      }else if(RunCount != 0 && FirstTimeWorkout){
                                                          byte[] command = new byte[3];

                                                          command[0] = 0x34;
                                                          command[1] = (byte) (RunCount - 1);
                                                          command[2] = 2;
                                                          PointerAddress = 12;
                                                          PointerAddress = 12;
                                                          SendRequestWristband_nordic(mBluetoothLeService.getSupportGattServices(), command);
                                                      }else if (minuteCounter == 0) {
                                                          SaveAllDataToDataBase();
                                                      }
                                                  } else {

                                                      mBluetoothLeService.disconnect();
                                                  }
                                                  // This log runs whenever no firmware update is
                                                  // flagged, including after a disconnect.
                                                  Log.d("DebugMessage", "Minute Command Get " + minuteCounter);
                                              }

                                          }
                                      }
                    , 500);

        }
    }

    /**
     * Collects minute packets. On the closing one it joins their data bytes, decodes them as
     * eight-byte or four-byte minute records timed from the summary's latest date, then moves on
     * to daily data, workouts or saving.
     */
    private void Nordic_Decode_MinuteData(String UnicodeNumber) {

        ReceivedData_Minute.add(UnicodeNumber);

        if (UnicodeNumber.startsWith("FF FF")) {
            // The first packet must start with "01" or "FF"; anything else disconnects without
            // decoding.
            if (ReceivedData_Minute.get(0).startsWith("01") || ReceivedData_Minute.get(0).startsWith("FF")) {
                // One week of minute data, 8 bytes per minute
                byte[] TempByte = new byte[7 * 60 * 24 * 8];
                int Counter = 12;
                int ByteCounter = 0;

                // Count read from the first packet's header, with characters 9-10 as the high byte
                // and 6-7 as the low byte. For example, "xx xx 20 01" gives 0x0120 = 288. It is
                // only logged.
                int NumberOf8Byteget = Integer.parseInt("" + ReceivedData_Minute.get(0).charAt(9) + ReceivedData_Minute.get(0).charAt(10) +
                        ReceivedData_Minute.get(0).charAt(6) + ReceivedData_Minute.get(0).charAt(7), 16);

                // Parsed as in the reset handler: data from character 12, three characters per
                // byte.
                while (Counter < ReceivedData_Minute.get(0).length() - 1 && ByteCounter < TempByte.length) {
                    TempByte[ByteCounter] = (byte) Integer.parseInt("" + ReceivedData_Minute.get(0).charAt(Counter) + ReceivedData_Minute.get(0).charAt(Counter + 1), 16);

                    Counter = Counter + 3;
                    ByteCounter++;
                }

                Counter = 6;

                for (int x = 1; x < ReceivedData_Minute.size(); x++) {
                    Counter = 6;

                    // Later packets are read from character 6 and stop two characters before their
                    // end. All bytes land in one buffer in arrival order, so packet order must
                    // match data order.
                    while (Counter < ReceivedData_Minute.get(x).length() - 2 && ByteCounter < TempByte.length) {
                        TempByte[ByteCounter] = (byte) Integer.parseInt("" + ReceivedData_Minute.get(x).charAt(Counter) + ReceivedData_Minute.get(x).charAt(Counter + 1), 16);

                        Counter = Counter + 3;
                        ByteCounter++;
                    }
                }

                // Trims the buffer to the bytes actually read, so the decoder sees no trailing
                // zero bytes from the week-sized buffer.
                byte[] TempMinuteData = new byte[ByteCounter];
                for (int i = 0; i < ByteCounter; i++) {
                    TempMinuteData[i] = TempByte[i];
                }
                Log.d("DebugMessage", "Check Number of 8 byte: " + NumberOf8Byteget + "|" + ByteCounter);
                Log.d("DebugMessage", "Total minute byte in the data: " + ByteCounter);
                // The decoders take a list of byte arrays; here it holds one array with every
                // packet's data.
                ArrayList<byte[]> APP = new ArrayList<byte[]>();
                APP.add(TempMinuteData);

                Log.d("DebugMessage", "Check 4 / 8: " + SummarySaveData.getEigbtByte());
                // The summary's eight-byte flag chooses the decoder; both branches then continue
                // the same way.
                if (SummarySaveData.getEigbtByte()) {
                    Decode_Eightbyte_Wristband decode_minute = new Decode_Eightbyte_Wristband(APP);

                    try {

                        DateFormat df = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
                        Calendar original_day_calendar = Calendar.getInstance();
                        // Minute timestamps are counted from the summary's latest date and time. A
                        // parse or decode failure disconnects and stops the chain.
                        original_day_calendar.setTime(df.parse(SummarySaveData.getLatestDate() + " " + SummarySaveData.getLatestTime()));

                        Log.d("DebugMessage", "Start Minute Data Decode! Reset?" + WatchReset);
                        // After a reset, decodeReset also receives the saved DataTime rows.
                        if (WatchReset) {
                            MinuteSaveData = decode_minute.decodeReset(SummaryPacket.getDataTime(), original_day_calendar);
                        } else {
                            MinuteSaveData = decode_minute.decode(original_day_calendar);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d("DebugMessage", "Minute Data Disconnect 2!");
                        mBluetoothLeService.disconnect();
                        return;
                    }
                    Log.d("DebugMessage", "Size: " + MinuteSaveData.size() + "|" + DailyCounter);

                    // When daily records are pending, the daily request is sent after 250 ms, but
                    // only if PointerAddress is still 3. The marker then becomes 4; any other
                    // value disconnects.
                    if (DailyCounter != 0) {
                        Log.d("DebugMessage", "Have Daily data " + DailyCounter);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!Prefs.getBoolean("Firmware_Update_Go", false)) {
                                    if (PointerAddress == 3) {
                                        PointerAddress = 4;
                                        SendRequestWristband_nordic(mBluetoothLeService.getSupportGattServices(), WatchCommand.LED_getDailyData(DailyCounter));
                                    } else {
                                        mBluetoothLeService.disconnect();
                                    }
                                }
                            }
                        }, 250);
                    }else if(SwimCount != 0 && FirstTimeWorkout){
                        // Without daily records, the workout requests are tried in the order swim,
                        // cycle, run and sent at once rather than delayed. With none left,
                        // everything is saved.
                        byte[] command = new byte[3];

                        command[0] = 0x34;
                        command[1] = (byte) (SwimCount - 1);
                        command[2] = 0;
                        PointerAddress = 6;
                        SendRequestWristband_nordic(mBluetoothLeService.getSupportGattServices(), command);
                    }else if(CycleCount != 0 && FirstTimeWorkout){
                        byte[] command = new byte[3];

                        command[0] = 0x34;
                        command[1] = (byte) (CycleCount - 1);
                        command[2] = 1;
                        PointerAddress = 9;
                        PointerAddress = 9;
                        SendRequestWristband_nordic(mBluetoothLeService.getSupportGattServices(), command);
                    }else if(RunCount != 0 && FirstTimeWorkout){
                        byte[] command = new byte[3];

                        command[0] = 0x34;
                        command[1] = (byte) (RunCount - 1);
                        command[2] = 2;
                        PointerAddress = 12;
                        PointerAddress = 12;
                        SendRequestWristband_nordic(mBluetoothLeService.getSupportGattServices(), command);
                    }
                    else {
                        SaveAllDataToDataBase();
                    }
                } else {
                    // Four-byte minute records use Decode_Fourbyte, with the same reset and
                    // base-time handling as the eight-byte branch.
                    Decode_Fourbyte minute = new Decode_Fourbyte(APP);

                    try {

                        DateFormat df = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
                        Calendar original_day_calendar = Calendar.getInstance();
                        original_day_calendar.setTime(df.parse(SummarySaveData.getLatestDate() + " " + SummarySaveData.getLatestTime()));

                        Log.d("DebugMessage", "Start Minute Data Decode! Reset?" + WatchReset);
                        if (WatchReset) {
                            MinuteSaveData = minute.decodeReset(SummaryPacket.getDataTime(), original_day_calendar);
                        } else {
                            MinuteSaveData = minute.decode(original_day_calendar);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d("DebugMessage", "Minute Data Disconnect 2!");
                        mBluetoothLeService.disconnect();
                        return;
                    }
                    // Same follow-on steps as the eight-byte branch.
                    if (DailyCounter != 0) {
                        Log.d("DebugMessage", "Have Daily data " + DailyCounter);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!Prefs.getBoolean("Firmware_Update_Go", false)) {
                                    if (PointerAddress == 3) {
                                        PointerAddress = 4;
                                        SendRequestWristband_nordic(mBluetoothLeService.getSupportGattServices(), WatchCommand.LED_getDailyData(DailyCounter));
                                    } else {
                                        mBluetoothLeService.disconnect();
                                    }
                                }
                            }
                        }, 250);
                    }else if(SwimCount != 0 && FirstTimeWorkout){
                        byte[] command = new byte[3];

                        command[0] = 0x34;
                        command[1] = (byte) (SwimCount - 1);
                        command[2] = 0;
                        PointerAddress = 6;
                        SendRequestWristband_nordic(mBluetoothLeService.getSupportGattServices(), command);
                    }else if(CycleCount != 0 && FirstTimeWorkout){
                        byte[] command = new byte[3];

                        command[0] = 0x34;
                        command[1] = (byte) (CycleCount - 1);
                        command[2] = 1;
                        PointerAddress = 9;
                        PointerAddress = 9;
                        SendRequestWristband_nordic(mBluetoothLeService.getSupportGattServices(), command);
                    }else if(RunCount != 0 && FirstTimeWorkout){
                        byte[] command = new byte[3];

                        command[0] = 0x34;
                        command[1] = (byte) (RunCount - 1);
                        command[2] = 2;
                        PointerAddress = 12;
                        PointerAddress = 12;
                        SendRequestWristband_nordic(mBluetoothLeService.getSupportGattServices(), command);
                    }
                    else {
                        SaveAllDataToDataBase();
                    }
                }
            } else {
                Log.d("DebugMessage", "Minute Data Disconnect!");
                mBluetoothLeService.disconnect();
            }
        }
    }

    /**
     * Collects daily packets. On the closing one it joins their data bytes into one buffer,
     * decodes them into daily records, then requests workouts or saves.
     */
    private void Nordic_Decode_DailyData(String UnicodeNumber) {

        ReceivedData_Daily.add(UnicodeNumber);

        if (UnicodeNumber.startsWith("FF FF")) {

            // Daily data is limited to 1400 bytes. More data, or a packet cut short mid-byte,
            // throws inside the try and ends in a disconnect.
            byte[] TempByte = new byte[1400];

            int Counter = 12;
            int ByteCounter = 0;

            try {
                while (Counter < ReceivedData_Daily.get(0).length()) {
                    TempByte[ByteCounter] = (byte) Integer.parseInt("" + ReceivedData_Daily.get(0).charAt(Counter) + ReceivedData_Daily.get(0).charAt(Counter + 1), 16);

                    Counter = Counter + 3;
                    ByteCounter++;
                }

                Counter = 6;

                for (int x = 1; x < ReceivedData_Daily.size(); x++) {
                    Counter = 6;

                    while (Counter < ReceivedData_Daily.get(x).length() - 2) {
                        TempByte[ByteCounter] = (byte) Integer.parseInt("" + ReceivedData_Daily.get(x).charAt(Counter) + ReceivedData_Daily.get(x).charAt(Counter + 1), 16);

                        Counter = Counter + 3;
                        ByteCounter++;
                    }
                }
            }catch (Exception e){
                // Disconnects only when the service is set, then abandons this transfer.
                if (mBluetoothLeService != null)
                    mBluetoothLeService.disconnect();
                return;
            }


            byte[] TempDailyData = new byte[ByteCounter];
            for (int i = 0; i < ByteCounter; i++) {
                TempDailyData[i] = TempByte[i];
            }


            // A fresh list is assigned before decoding. If decoding fails, the list stays empty
            // and the sync stops with a disconnect.
            DailySaveData = new ArrayList<Data_Daily>();
            try {
                Decode_Daily_Wristband day = new Decode_Daily_Wristband(TempDailyData);
                DailySaveData = day.decode();
            }catch (Exception e){
                Log.d("DebugMessage", "Daily Data Disconnect!");
                mBluetoothLeService.disconnect();return;
            }
           // Same workout order as after minute data: swim, then cycle, then run while
           // FirstTimeWorkout holds, otherwise all decoded data is saved.
           if(SwimCount != 0 && FirstTimeWorkout){
                byte[] command = new byte[3];

                command[0] = 0x34;
                command[1] = (byte) (SwimCount - 1);
                command[2] = 0;
                PointerAddress = 6;
                SendRequestWristband_nordic(mBluetoothLeService.getSupportGattServices(), command);
            }else if(CycleCount != 0 && FirstTimeWorkout){
                byte[] command = new byte[3];

                command[0] = 0x34;
                command[1] = (byte) (CycleCount - 1);
                command[2] = 1;
                PointerAddress = 9;
                PointerAddress = 9;
                SendRequestWristband_nordic(mBluetoothLeService.getSupportGattServices(), command);
            }else if(RunCount != 0 && FirstTimeWorkout){
                byte[] command = new byte[3];

                command[0] = 0x34;
                command[1] = (byte) (RunCount - 1);
                command[2] = 2;
                PointerAddress = 12;
                PointerAddress = 12;
                SendRequestWristband_nordic(mBluetoothLeService.getSupportGattServices(), command);
            }
            else {
                SaveAllDataToDataBase();
            }
        }
    }
}
