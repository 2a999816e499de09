package com.solviria.sdk.crane;
import android.app.Service;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;
import com.raltalix.ble.BLEwatch_lap_RaltaLix;
import com.raltalix.ble.BLEwatch_point_RaltaLix;
import com.raltalix.ble.BLEwatch_summary_RaltaLix;
import com.raltalix.ble.DatabaseHandler_RaltaLix;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class GPS_ANCS_SDK extends Service {

    private DatabaseHandler_RaltaLix db;
    private SharedPreferences Prefs;

    public void DecodeBLEWatch(int[] response) {
        // Bytes 4-9 hold the start time: second, minute, hour, day, month, year - 2000

        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        String StartTime = "";
        StringBuilder datetime = new StringBuilder();
        datetime.append("20");
        if ((response[9] & 0xFF) < 10) {
            datetime.append("0");
        } else {
            datetime.append("");
        }
        datetime.append(response[9] & 0xFF);
        datetime.append("-");

        if ((response[8] & 0xFF) < 10) {
            datetime.append("0");
        } else {
            datetime.append("");
        }
        datetime.append(response[8] & 0xFF);
        datetime.append("-");

        if ((response[7] & 0xFF) < 10) {
            datetime.append("0");
        } else {
            datetime.append("");
        }
        datetime.append(response[7] & 0xFF);
        datetime.append(" ");
        if ((response[6] & 0xFF) < 10) {
            datetime.append("0");
        } else {
            datetime.append("");
        }
        datetime.append(response[6] & 0xFF);
        datetime.append(":");
        if ((response[5] & 0xFF) < 10) {
            datetime.append("0");
        } else {
            datetime.append("");
        }
        datetime.append(response[5] & 0xFF);
        datetime.append(":");
        if ((response[4] & 0xFF) < 10) {
            datetime.append("0");
        } else {
            datetime.append("");
        }
        datetime.append(response[4] & 0xFF);

        StartTime = datetime.toString();
        try {
            cal.setTime(sdf.parse(StartTime));
        } catch (Exception e) {
        }

        int duration = (response[10] & 0xFF)
                + (response[11] & 0xFF) * 60
                + (response[12] & 0xFF) * 60 * 60;
        int Distance_temp = ((response[16] & 0xFF) * 256 * 256 * 256)
                + ((response[15] & 0xFF) * 256 * 256)
                + ((response[14] & 0xFF) * 256)
                + ((response[13] & 0xFF));
        Distance_temp = Distance_temp / 10;
        double Distance_summary = (Distance_temp / 1000.0);
        Log.d("GPS_ANCS_SDK", "10023 : Distance_temp(" + Distance_temp + ") Distance_summary(" + Distance_summary + ")");
        Debug_Logging("GPS_ANCS_SDK\t10024 : Distance_temp(" + Distance_temp + ") Distance_summary(" + Distance_summary + ")");

        double dSpeed = 0;
        if (duration != 0) {
            dSpeed = (Distance_summary / (duration / 3600.0));
        }
        int AVSpd_temp = Integer.valueOf(String.format(Locale.US, "%.0f", dSpeed));
        double AVSpd_summary = Double.valueOf(String.format(Locale.US, "%.2f", dSpeed));
        Log.d("GPS_ANCS_SDK", "10050 : dSpeed(" + dSpeed + ") AVSpd_temp(" + AVSpd_temp + ") AVSpd_summary(" + AVSpd_summary + ")");
        Debug_Logging("GPS_ANCS_SDK\t10052: dSpeed(" + dSpeed + ") AVSpd_temp(" + AVSpd_temp + ") AVSpd_summary(" + AVSpd_summary + ")");
        int temp1 = (response[18] & 0xFF) * 256 + (response[17] & 0xFF);
        double temp2 = (temp1 / 10.0);
        Log.d("GPS_ANCS_SDK", "10056 : AVSpd_temp_check(" + temp1 + ") AVSpd_summary_check(" + temp2 + ")");
        Debug_Logging("GPS_ANCS_SDK\t10057 : AVSpd_temp_check(" + temp1 + ") AVSpd_summary_check(" + temp2 + ")");

        /*******************    Summary     *******************/
        int Calories_temp2 = (response[20]) * 256 + (response[19]);
        int Calories_summary = (response[21] & 0xFF);
        int Steps_temp1 = (response[22] & 0xFF);
        int Steps_temp2 = (response[23]);
        int Distance_temp2 = (response[27] & 0xFF) * 256 * 256 * 256 + (response[26] & 0xFF) * 256 * 256 + (response[25] & 0xFF) * 256 + (response[24] & 0xFF);
        int Duration_temp1 = (response[30] & 0xFF) * 60 * 60 + (response[29] & 0xFF) * 60 + (response[28] & 0xFF);

        int Lap1_Duration_temp2 = (response[33] & 0xFF) * 60 * 60 + (response[32] & 0xFF) * 60 + (response[31] & 0xFF);
        int Lap2_Duration_temp2 = (response[36] & 0xFF) * 60 * 60 + (response[35] & 0xFF) * 60 + (response[34] & 0xFF);
        int Average_Step_Per_Min_temp1 = (response[38]) * 256 + (response[37]);
        int Average_Step_Per_Min_temp2 = (response[39] & 0xFF);


        int Maximum_Cadence = (response[41]);
        int Maximum_Step_Per_Min_temp2 = (response[40]);
        String FW = Prefs.getString("Setting_GPS20_Device_Version", "---");
        String Version = "v" + FW;
        int version = Integer.valueOf(FW.substring(0, 1) + FW.substring(2, 4));
        int altitude = (version > 286)
                ? (response[44] & 0xFF) + (((response[45] & 0xFF) << 8)) + ((response[46] & 0xFF) << 16) + ((response[47] & 0xFF) << 24)
                : 0;
        Log.d("GPS_ANCS_SDK", "10017 : BLEsummary: |1." + 21 +
                "|2." + cal.getTimeInMillis() +
                "|3." + StartTime +
                "|4." + Distance_summary +
                "|5." + AVSpd_summary +
                "|6." + duration +
                "|7." + Distance_temp2 +
                "|8." + Calories_summary + //Calories
                "|9." + Steps_temp1 + //Steps_temp1
                "|10." + Lap1_Duration_temp2 +
                "|11." + Lap2_Duration_temp2 +
                "|12." + Duration_temp1 +
                "|13." + altitude +
                "|14." + Version +  //FW
                "|15." + Prefs.getString("Setting_User_Unique_Code", "---"));
        Debug_Logging("GPS_ANCS_SDK\t10027 : BLEsummary: |1." + 21 +
                "|2." + cal.getTimeInMillis() +
                "|3." + StartTime +
                "|4." + Distance_summary +
                "|5." + AVSpd_summary +
                "|6." + duration +
                "|7." + Distance_temp2 +
                "|8." + Calories_summary + //Calories
                "|9." + Steps_temp1 + //Steps_temp1
                "|10." + Lap1_Duration_temp2 +
                "|11." + Lap2_Duration_temp2 +
                "|12." + Duration_temp1 +
                "|13." + altitude +
                "|14." + Version +  //FW
                "|15." + Prefs.getString("Setting_User_Unique_Code", "---"));

        BLEwatch_summary_RaltaLix br = new BLEwatch_summary_RaltaLix(21,
                cal.getTimeInMillis(),
                StartTime,
                Distance_summary,
                AVSpd_summary,
                duration,
                Distance_temp2,
                Calories_summary, //Calories
                Steps_temp1, //Steps_temp1
                Lap1_Duration_temp2,
                Lap2_Duration_temp2,
                Duration_temp1,
                altitude,
                null,
                Version);
        db.CreateRallaTroSummary(br, Prefs.getString("Setting_User_Unique_Code", "---"));

        int tmp_km = 0;
        Calendar cal_Point = Calendar.getInstance();
        cal_Point.set(2000,1,1,0,0,0);
        SimpleDateFormat sdf_point = new SimpleDateFormat("HH:mm:ss");

        /*******************    GPS Point     *******************/
        ArrayList<BLEwatch_point_RaltaLix> Pointset = new ArrayList<BLEwatch_point_RaltaLix>();
        boolean menu80 = false, GotStartPoint = false;
        int l = (int) (response.length - 2);

        // Last known position, speed and bit value, carried over to the following records
        long long_patch_long1 = 0;
        long long_patch_long2 = 0;
        double speed = 0.0;
        long long4 = 0;

        /*******************    Lap     *******************/
        int num = response[39] & 0xFF;
        int iLap = 44;

        if (version > 286) {
            iLap += 4;
        }

        // GPS point records start after the lap records (20 bytes each)
        int x = num * 20;
        try {

            for (;
                 ((response[x + iLap] & 0xFF) != 0x82 && (x + iLap) < l - 2);
                 ) {
                int pos = x + iLap;

                if ((response[pos] & 0xFF) == 0x80) {
                    int add0 = (response[pos + 1] & 0xFF);
                    int add1 = (response[pos + 2] & 0xFF);
                    int add2 = (response[pos + 3] & 0xFF);
                    int add3 = (response[pos + 4] & 0xFF);
                    int add4 = (response[pos + 5] & 0xFF);
                    int add5 = (response[pos + 6] & 0xFF);

                    if (GotStartPoint == false) {
                        cal_Point.set(2000 + add0, add1 - 1, add2, add3, add4, add5);
                        GotStartPoint = true;
                    }
                    long long1 = (response[pos + 10]) * 256 * 256 * 256 + (response[pos + 9] & 0xFF) * 256 * 256 + (response[pos + 8] & 0xFF) * 256 + (response[pos + 7] & 0xFF);
                    long long2 = (response[pos + 14]) * 256 * 256 * 256 + (response[pos + 13] & 0xFF) * 256 * 256 + (response[pos + 12] & 0xFF) * 256 + (response[pos + 11] & 0xFF);
                    long_patch_long1 = long1;
                    long_patch_long2 = long2;
                    long long3 = (response[pos + 15] & 0xFF);   //type
                    speed = ((response[pos + 17] & 0xFF) * 256 + (response[pos + 16] & 0xFF)) / 100.0;
                    int distance = ((response[pos + 19] & 0xFF) * 256 + (response[pos + 18] & 0xFF));
                    long4 = (int) response[pos + 21] << 8 | (int) response[pos + 20] & 0xFF; //bitValue
                    tmp_km += distance;
                    pos = pos + 22;
                    if (l < pos) {
                        response[x + iLap] = 0x82;
                        String Debug_String = "======\nGPS data 0x80 : left RawSize|offset+22 : " + StartTime + " |" + ((response.length - 2)) + "|" + (pos - 21);
                        Exclamation_Add(4, Debug_String);
                    } else {
                        BLEwatch_point_RaltaLix tmp = new BLEwatch_point_RaltaLix((double) long1 / 10000000, (double) long2 / 10000000, (int) long3, (int) long4);
                        tmp.setSpeed(speed);
                        tmp.setDistance(tmp_km);
                        tmp.setStartTime(cal_Point.getTimeInMillis());

                        Pointset.add(tmp);
                        menu80 = true;

                        cal_Point.add(Calendar.SECOND, 4);

                        x = x + 22;
                    }
                }// End 0x80
                else if ((response[pos] & 0xFF) == 0x84) {
                    // 16 byte 1 loop
                    pos = pos + 16;

                    if (l < pos) {
                        response[x + iLap] = 0x82;
                        String Debug_String = "======\nGPS data 84 : left RawSize|offset+16 : " + StartTime + " |" + l + "|" + (pos - 15);
                        Exclamation_Add(4, Debug_String);
                    } else {
                        long long1 = (response[pos - 12]) * 256 * 256 * 256 + (response[pos - 13] & 0xFF) * 256 * 256 + (response[pos - 14] & 0xFF) * 256 + (response[pos - 15] & 0xFF);
                        long long2 = (response[pos - 8]) * 256 * 256 * 256 + (response[pos - 9] & 0xFF) * 256 * 256 + (response[pos - 10] & 0xFF) * 256 + (response[pos - 11] & 0xFF);
                        long_patch_long1 = long1;
                        long_patch_long2 = long2;
                        long long3 = (response [pos - 7] & 0xFF);   //type
                        speed = ((response[pos - 5] & 0xFF) * 256 + (response[pos - 6] & 0xFF)) / 100.0;
                        int distance = ((response[pos - 3] & 0xFF) * 256 + (response[pos - 4] & 0xFF));
                        long4 = (int) response[pos - 1] << 8 | (int) response[pos - 2] & 0xFF; //bitValue
                        tmp_km += distance;
                        BLEwatch_point_RaltaLix tmp = new BLEwatch_point_RaltaLix((double) long1 / 10000000, (double) long2 / 10000000, (int) long3, (int) long4);
                        tmp.setSpeed(speed);
                        tmp.setDistance(tmp_km);
                        tmp.setStartTime(cal_Point.getTimeInMillis());

                        for (int loop1 = 0; loop1 < 4; loop1++) {
                            Pointset.add(tmp);
                        }

                        cal_Point.add(Calendar.SECOND, 4);
                        x = x + 16;
                    }
                }//End 0x84
                else if ((response[pos] & 0xFF) == 0x81) {
                    // 3 byte record: repeat the last position
                    pos = pos + 3;

                    if (l < pos) {
                        response[x + iLap] = 0x82;
                        String Debug_String = "======\nGPS data 81 : left RawSize|offset+3  : " + StartTime + " |" + l + "|" + (pos - 2);
                        Exclamation_Add(4, Debug_String);
                    } else {
                        int loop = ((response[pos - 1] & 0xFF) * 256 + (response[pos - 2] & 0xFF));
                        for (int loop1 = 0; loop1 < loop; loop1++) {
                            BLEwatch_point_RaltaLix tmp = new BLEwatch_point_RaltaLix((double) long_patch_long1 / 10000000, (double) long_patch_long2 / 10000000, 0, (int) long4);
                            tmp.setSpeed(speed);
                            tmp.setStartTime(cal_Point.getTimeInMillis());

                            for (int loop2 = 0; loop2 < 4; loop2++) {
                                Pointset.add(tmp);
                            }

                            cal_Point.add(Calendar.SECOND, 4);
                        }
                        long_patch_long1 = 2000000000;
                        long_patch_long2 = 2000000000;
                        x = x + 3;
                    }
                }// End 0x81
                else if ((response[pos] & 0xFF) == 0x83) {
                    // 2 byte record: point without position
                    pos = pos + 2;

                    if (l < pos) {
                        response[x + iLap] = 0x82;
                        String Debug_String = "======\nGPS data 83 : left RawSize|offset+2 : " + StartTime + " |" + l + "|" + (pos - 1);
                        Exclamation_Add(4, Debug_String);
                    } else {
                        BLEwatch_point_RaltaLix tmp = new BLEwatch_point_RaltaLix((double) (2000000000 / 10000000), (double) (2000000000 / 10000000), (response[pos - 1] & 0xFF), (int) long4);
                        tmp.setSpeed(speed);
                        tmp.setStartTime(cal_Point.getTimeInMillis());

                        for (int loop2 = 0; loop2 < 4; loop2++) {
                            Pointset.add(tmp);
                        }
                        long_patch_long1 = 2000000000;
                        long_patch_long2 = 2000000000;
                        cal_Point.add(Calendar.SECOND, 4);
                        x = x + 2;
                    }
                }// End 0x83
                else {
                    // 9 byte record: position as offsets from the last one
                    pos = pos + 9;

                    if (l < pos) {
                        response[x + iLap] = 0x82;
                        String Debug_String = "======\nGPS data other : left RawSize|offset+9 : " + StartTime + " |" + l + "|" + (pos - 8);
                        Exclamation_Add(4, Debug_String);
                    } else {
                        long_patch_long1 = (int) long_patch_long1 + response[pos - 9];
                        long_patch_long2 = (int) long_patch_long2 + response[pos - 8];
                        long long3 = (response[pos - 7] & 0xFF);   //type
                        speed = ((response[pos - 5] & 0xFF) * 256 + (response[pos - 6] & 0xFF)) / 100.0;
                        int distance = ((response[pos - 3] & 0xFF) * 256 + (response[pos - 4] & 0xFF));
                        long4 = (int) response[pos - 1] << 8 | (int) response[pos - 2] & 0xFF; //bitValue
                        Debug_Logging("GPS_ANCS_SDK\t10315 : (other) data :  " + long_patch_long1 + "  " + long_patch_long2 + "  " + long3 + "  " + speed + "  " + distance + "  " + long4);
                        BLEwatch_point_RaltaLix tmp = new BLEwatch_point_RaltaLix((double) long_patch_long1 / 10000000, (double) long_patch_long2 / 10000000, (int) long3, (int) long4);
                        tmp.setSpeed(speed);
                        tmp_km += distance;
                        tmp.setDistance(tmp_km);
                        tmp.setStartTime(cal_Point.getTimeInMillis());

                        for (int loop2 = 0; loop2 < 4; loop2++) {
                            Pointset.add(tmp);
                        }

                        cal_Point.add(Calendar.SECOND, 4);
                        x = x + 9;
                    }
                }// End other
            }// End for
            if ((response[x + iLap] & 0xFF) == 0x82) {
                Log.d("GPS_ANCS_SDK", "10334 : have 0x82");
            }
        } catch (Exception e) {
            Log.d("GPS_ANCS_SDK", "10338 : Check " + StartTime);
            String Debug_String = "======\nGPS decode fail : Check StartTime = " + StartTime;
            Exclamation_Add(4, Debug_String);
            e.printStackTrace();
        }

        if (!menu80) {
            String Debug_String = "======\nGPS decode - No Start Address 0x80 : Check StartTime = " + StartTime;
            Exclamation_Add(4, Debug_String);
        }

        Log.d("GPS_ANCS_SDK", "10358 : Start CreateGPSSecondData_new : Pointset.size() = " + Pointset.size());
        db.CreateGPSSecondData_new(Pointset, StartTime, true);

        /*******************    Lap 2   *******************/
        int Lap1_Duration_summary = (int) 0.0;
        int pass = 0;

        for (int loopLap = 0; loopLap < num && iLap + 19 + (loopLap * 20) < response.length; loopLap++) {
            int cal_min_lap1 = iLap + 0 + (loopLap * 20);
            int cal_min_lap2 = iLap + 1 + (loopLap * 20);
            int cal_min_lap3 = iLap + 2 + (loopLap * 20);
            int dist1 = iLap + 6 + (loopLap * 20);
            int dist2 = iLap + 5 + (loopLap * 20);
            int dist3 = iLap + 4 + (loopLap * 20);
            int dist4 = iLap + 3 + (loopLap * 20);
            double Lap_Distance_summary = (double) (((response[dist1] & 0xFF) * 256 * 256 * 256) + ((response[dist2] & 0xFF) * 256 * 256) + ((response[dist3] & 0xFF) * 256) + (response[dist4] & 0xFF)) / 100 / 100;
            int Lap_Duration_summary = (response[cal_min_lap1] & 0xFF) * 60 * 60 + (response[cal_min_lap2] & 0xFF) * 60 + (response[cal_min_lap3] & 0xFF);

            int Lap_Duration = Lap_Duration_summary - Lap1_Duration_summary;
            Debug_Logging("GPSWSDK 15204 : Lap_Duration_summary = " + Lap_Duration);

            int Lap_speed_temp = (response[dist1] & 0xFF) * 256 * 256 * 256 + (response[dist2] & 0xFF) * 256 * 256 + (response[dist3] & 0xFF) * 256 + (response[dist4] & 0xFF);
            Lap_speed_temp = Lap_speed_temp / 10;

            double Lap_Distance_summary_k = (Lap_speed_temp / 1000.0);
            Log.d("WB_NACS_SDK", "11240 : Lap_distance_temp2(" + Lap_speed_temp + ") Lap_Distance_summary(" + Lap_Distance_summary_k + ")");
            Debug_Logging("GPSWSDK 15235 : Lap_distance_temp2(" + Lap_speed_temp + ") Lap_Distance_summary(" + Lap_Distance_summary_k + ")");
            double dSpeed_Lap = 0;
            if (Lap_Duration != 0) {
                dSpeed_Lap = (Lap_Distance_summary_k / (Lap_Duration / 3600.0));
            }
            int Lap_AVSpd_temp = Integer.valueOf(String.format(Locale.US, "%.0f", dSpeed_Lap));
            double Lap_AvSpd_result = Double.valueOf(String.format(Locale.US, "%.2f", dSpeed_Lap));
            Debug_Logging("GPSWSDK 15234 : Lap_dSpeed(" + dSpeed_Lap + ") Lap_AVSpd_temp(" + Lap_AVSpd_temp + ") Lap_AvSpd(" + Lap_AvSpd_result + ")");

            int Lap_AvSpd_result_temp = ((response[iLap + 8 + (loopLap * 20)] & 0xFF) * 256 + (response[iLap + 7 + (loopLap * 20)] & 0xFF));
            double Lap_AvSpd_result2 = (double) Lap_AvSpd_result_temp / 10.0;
            Debug_Logging("GPSWSDK 15241 : Lap_AvSpd_result = " + Lap_AvSpd_result2);

            int Lap_type = (int) (response[iLap + 9 + (loopLap * 20)] & 0xFF);
            int Alt_y = (response[iLap + 11 + (loopLap * 20)] & 0xFF) * 256 + (response[iLap + 10 + (loopLap * 20)] & 0xFF);
            long Start_Lap_x = (response[iLap + 15 + (loopLap * 20)] & 0xFF) * 256 * 256 * 256 + (response[iLap + 14 + (loopLap * 20)] & 0xFF) * 256 * 256 + (response[iLap + 13 + (loopLap * 20)] & 0xFF) * 256 + (response[iLap + 12 + (loopLap * 20)] & 0xFF);
            long Start_Lap_y = (response[iLap + 19 + (loopLap * 20)] & 0xFF) * 256 * 256 * 256 + (response[iLap + 18 + (loopLap * 20)] & 0xFF) * 256 * 256 + (response[iLap + 17 + (loopLap * 20)] & 0xFF) * 256 + (response[iLap + 16 + (loopLap * 20)] & 0xFF);

            if (loopLap == 0) {
                BLEwatch_lap_RaltaLix br2 = new BLEwatch_lap_RaltaLix(StartTime,
                        loopLap + 1,
                        Lap_Distance_summary,
                        Lap_Duration_summary,
                        Lap_AvSpd_result,
                        SpeedToPace(Lap_AvSpd_result),
                        (double) Start_Lap_x / 10000000,
                        (double) Start_Lap_y / 10000000,
                        (int) Alt_y,
                        (int) Lap_type);
                db.CreateGPSLapData(br2);

            } else {
                // Later laps store duration and altitude relative to the previous lap
                BLEwatch_lap_RaltaLix br3 = new BLEwatch_lap_RaltaLix(StartTime,
                        loopLap + 1,
                        (double) Lap_Distance_summary,
                        (int) (Lap_Duration_summary - Lap1_Duration_summary),
                        Lap_AvSpd_result,
                        SpeedToPace(Lap_AvSpd_result),
                        ((long) Start_Lap_x / 10000000 >= 200) ? 0.0 : (double) Start_Lap_x / 10000000,
                        ((long) Start_Lap_y / 10000000 >= 200) ? 0.0 : (double) Start_Lap_y / 10000000,
                        (int) (Alt_y - pass),
                        (int) Lap_type);
                db.CreateGPSLapData(br3);
            }

            Lap1_Duration_summary = Lap_Duration_summary;
            pass = Alt_y;
        }
    }

    private static String SpeedToPace(double speed) {
        //speed มีหน่วยเป็น km/hr
        //ให้ผลลัพธ์เป็น 99:59 min/km กรณีความเร็วน้อยสุด <= 0.6 km/hr

        double result = ((1 / (speed / 60)) * 100);
        double minutes = (result / 100);
        double seconds = ((int) result % 100);

        String seconds_str, minutes_str;
        String str_pace;

        seconds = (seconds / 100) * 60.0;
        seconds = round(seconds);
        minutes = (int) minutes;

        if (minutes < 10) {
            if (minutes == 0) {
                minutes_str = "00" + ":";
            } else {
                minutes_str = ((int) minutes < 10) ? "0" + (int) minutes + ":" : (int) minutes + ":";
            }
        } else {
            minutes_str = Integer.toString((int) minutes) + ":";
        }

        if (seconds < 10) {
            seconds_str = "0" + Integer.toString((int) seconds);
        } else {
            seconds_str = Integer.toString((int) seconds);
        }

        if (speed == 0)
            str_pace = "00:00";
        else if (speed <= 0.6)
            str_pace = "99:59";
        else
            str_pace = minutes_str + seconds_str;

        return (str_pace.equals("0:00") || str_pace.equals("00:00")) ? "----" : str_pace;
    }

    private static int round(double value) {
        int sign = 1;
        int decimal = (int) Math.abs(value);
        double fraction = Math.abs(value) - decimal;

        if (value < 0) {
            sign = -1;
        }

        if (fraction < 0.5) {
            return sign * decimal;
        } else {
            return sign * (decimal + 1);
        }
    }

    public void SaveSDKDBtoSDCard() {
        if (db.copyDBToSDCard()) {
            Toast.makeText(getApplicationContext(), "SDK db Copied", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getApplicationContext(), "Fail SDK db Output", Toast.LENGTH_SHORT).show();
        }
    }

    public void Debug_Logging(String Text) {
        if (Prefs.getBoolean("Data_Logging", false)) {
            Debug_Logging_Save(Text);
        }
    }
}
