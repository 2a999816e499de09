package com.gardenia.aldi_project.settings;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.PowerManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import com.gardenia.aldi_project.application.Aldi_application;
import com.gardenia.aldi_project.ulity.cs_button;
import com.lmntrx.android.library.livin.missme.ProgressDialog;
import java.util.HashMap;

import no.nordicsemi.android.dfu.DfuProgressListener;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;
import com.aldi_project.R;
import com.solviria.sdk.crane.GPS_ANCS_SDK;
import com.gardenia.aldi_project.ftp.gps19016_FtpFirmware;
import com.gardenia.aldi_project.ftp.gps_FtpFirmware;
import java.io.File;
import no.nordicsemi.android.dfu.DfuProgressListenerAdapter;
import android.view.View;
import java.text.NumberFormat;
import java.util.Locale;
import no.nordicsemi.android.dfu.DfuServiceListenerHelper;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import android.app.TimePickerDialog;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.NumberPicker;
import android.widget.TimePicker;
import androidx.fragment.app.FragmentManager;
import android.content.IntentFilter;
import android.provider.Settings;
import androidx.appcompat.widget.Toolbar;
import com.gardenia.aldi_project.ftp.wb_FtpFirmware;
import android.graphics.Color;

public class Settings_Watch extends AppCompatActivity implements AsyncTaskResult<String>,  ActivityWatchSelectionDialog.ActivityWatchSelectionListener, ActivityWatchInstructionDialog.ActivityWatchInstructionListener {
    private static final String TAG = "Settings_Watch";
    private Aldi_application Aldi_app;
    private static final long SCAN_PERIOD = 20000;
    protected static PowerManager.WakeLock cpuLock;
    private Context mContext;
    private SharedPreferences Prefs;

    private TextView Version;
    private TextView But_Pairing;
    private TextView DeviceID;
    private TextView Notification_Go;
    private ImageView ConnectIcon;
    private ImageView DistanceInfo;
    private ImageView CaloriesInfo;
    private ImageView StepInfo;
    private ImageView StrideInfo;
    private LinearLayout Layout_highver;
    private TextView Display_Normal;
    private TextView Display_Inverse;
    private TextView Text_Alarm_1;
    private TextView Text_Alarm_2;
    private TextView Text_Alarm_3;
    private TextView Text_Repeat;
    private TextView Text_Act1_Act;
    private TextView Text_Act1_Dur;
    private TextView Text_Act2_Act;
    private TextView Text_Act2_Dur;
    private TextView Text_Act3_Act;
    private TextView Text_Act3_Dur;
    private TextView Text_Act4_Act;
    private TextView Text_Act4_Dur;
    private RelativeLayout Layout_sleep_start_20;
    private ImageView Lap_Info;
    private ImageView Lap_Info_20;
    private ImageView Nautical_Info;
    private TextView Text_Alarm;
    private TextView Text_Auto_Distacne;
    private TextView Text_Auto_Distacne_20;
    private TextView Text_Dual_Time;
    private TextView Text_HR_Lower;
    private TextView Text_HR_Upper;
    private TextView Text_View_Profile;
    private TextView Text_View1_Data1;
    private TextView Text_View1_Data2;
    private TextView Text_View1_Data3;
    private TextView Text_View2_Data1;
    private TextView Text_View2_Data2;
    private TextView Text_View2_Data3;
    private TextView Text_View1_Data1_20;
    private TextView Text_View1_Data2_20;
    private TextView Text_View1_Data3_20;
    private TextView Text_View2_Data1_20;
    private TextView Text_View2_Data2_20;
    private TextView Text_View2_Data3_20;
    private TextView Text_View3_Data1_20;
    private TextView Text_View3_Data2_20;
    private TextView Text_View3_Data3_20;
    private TextView Text_Firmware;
    private TextView Text_hr_up_20;
    private TextView Text_hr_low_20;
    private TextView Text_hr_interval_20;
    private TextView Text_max_hr_20;
    private RelativeLayout Layout_pulse_zone_20;
    private RelativeLayout Layout_up_zone_20;
    private RelativeLayout Layout_low_zone_20;
    private TextView Text_pulse_zone_20;

    private cs_button But_Alarm_1;
    private cs_button But_Alarm_2;
    private cs_button But_Alarm_3;
    private cs_button But_Act_1;
    private cs_button But_Act_2;
    private cs_button But_Act_3;
    private cs_button But_Act_4;
    private cs_button But_Keytone;
    private cs_button But_Nautical;
    private cs_button But_DST;
    private cs_button But_AutoLap;
    private cs_button But_Sync_Clock;
    private cs_button But_Delete_Data;
    private cs_button But_Scroll;
    private cs_button But_Sync_Clock_20;
    private cs_button But_Delete_Data_20;
    private cs_button But_Goal_Alert;
    private cs_button But_AutoLap_20;
    private cs_button HR_Alert_but_20;
    private cs_button But_HR_Alert;
    private cs_button But_Alarm;
    private cs_button Notification_Switch;
    private cs_button But_max_hr;
    private LinearLayout Layout_raltalix;
    private RelativeLayout Layout_autrun_20;
    private RelativeLayout Layout_autwake_20;
    private RelativeLayout Layout_sleep_end_20;
    private LinearLayout Layout_Span_20;
    private LinearLayout Layout_Logging_20;
    private ImageView LoggingInfo;
    private TextView Text_run_20;
    private TextView Text_wake_20;
    private TextView Text_sleep_start_20;
    private TextView Text_sleep_end_20;
    private TextView Text_span_start_20;
    private TextView Text_span_end_20;
    private TextView Daily_Goal_Type;

    private cs_button But_Auto_Tilt_20;
    private cs_button But_Auto_Sleep_20;
    private cs_button But_TimeSpan_20;
    private cs_button But_AutoStride_20;
    private cs_button But_DST_20;
    private RelativeLayout Layout_autolap_20;
    private RelativeLayout Layout_dst_20;
    private RelativeLayout Layout_dst;
    private RelativeLayout Layout_autolap;
    private RelativeLayout Layout_upzone;
    private RelativeLayout Layout_lowzone;
    private cs_button But_Logging_20;
    private cs_button But_Keytone_20;

    private EditText Calories_Goal;
    private EditText Distance_Goal;
    private EditText Step_Goal;

    private String[] DisplayType;
    private String[] DisplayType_MID;
    private String[] IntervalType;

    private Handler DismissHandler = new Handler();
    private Handler MessageHandler = new Handler();
    private ProgressDialog ConnectingDialog;
    private Runnable DismissDialog;
    private boolean Sel_Alarm;
    private boolean Sel_HR_Alert;
    private boolean Sel_Keytone;
    private boolean Sel_Nautical;
    private boolean Sel_DST;
    private boolean Sel_AutoLap;
    private boolean Sel_Sync_Clock;
    private boolean Sel_Delete_Data;
    private boolean Sel_Scroll;
    private boolean Sel_Act_1;
    private boolean Sel_Act_2;
    private boolean Sel_Act_3;
    private boolean Sel_Act_4;

    private String[] ProfileType;
    private ProgressDialog Updating;
    private ProgressDialog ProgressBarDialog;
    private Runnable CancelDialog;
    private Dialog dialog;

    private int UsingProfile;
    private String Device_Version;
    private String Device_ID;


    private ProgressDialog FirmwareWaitingDialog;

	// Watch settings screen: message handling for the watch dialogs, the broadcast receiver for
	// device events, and the firmware update (DFU) listener.





    private final double KmToMile = 0.6215040397762586;
    private double CmToInch = 0.3937;

    private boolean StartOnce = false;

    private boolean FirmwareHasShow = false;
    private HashMap<Integer, String> WorkoutDisplay = new HashMap<>();

    // for FW update
    private boolean GPSconnected = false, askForUpdate = true;
    private boolean hasEdit = false, firmwareUpdate = false;

    // for pairing


    // 19016 firmware update state
    private boolean ShowProcess_19016 = false, FwCheckOnPair_19016 = false, FwCheckOnPair2_19016=false;


    Handler MsgBoxHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 0:
                    try {
                        ConnectingDialog.setMessage(getString(R.string.Bluetooth_Device_Pairing_Process_Finished_HRM));
                        MessageHandler.removeCallbacks(CancelDialog);
                        DismissHandler.removeCallbacks(DismissDialog);
                    } catch (Exception ignored) {
                    }
                    Device_ID = Prefs.getString("Setting_Watch_Device_ID", "---");
                    DeviceID.setText(Device_ID);
                    if (Device_ID.equals("---"))
                        But_Pairing.setText(getString(R.string.Setting_Pair));
                    else
                        But_Pairing.setText(getString(R.string.Setting_Unpair));

                    MessageHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                ConnectingDialog.dismiss();
                            } catch (Exception e) {
                            }
                        }
                    }, 5000);

                    break;
                case 1:
                    Log.d("Settings_Watch","MsgBoxHandler : case 1 : "+Prefs.getString("Setting_GPS20_Device_ID","---"));
                    try {
                        ConnectingDialog.setMessage(getString(R.string.Bluetooth_Device_Pairing_Process_Finished_HRM));
                        MessageHandler.removeCallbacks(CancelDialog);
                        DismissHandler.removeCallbacks(DismissDialog);
                    } catch (Exception ignored) {
                    }
                    Device_ID = Prefs.getString("Setting_GPS20_Device_ID", "---");
                    DeviceID.setText(Device_ID);
                    if (Device_ID.equals("---"))
                        But_Pairing.setText(getString(R.string.Setting_Pair));
                    else
                        But_Pairing.setText(getString(R.string.Setting_Unpair));

                    MessageHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Log.d("Settings_Watch", "4918 : ConnectingDialog.DISMISS()");
                                ConnectingDialog.dismiss();

                                if (FwCheckOnPair_19016)
                                {
                                    FwCheckOnPair_19016 = false;
                                    FwCheckOnPair2_19016 = true;
                                    Updating = new ProgressDialog(Settings_Watch.this);
                                    new Thread(new Runnable(){
                                        @Override
                                        public void run() {
                                            check_firware_19016();
                                        }
                                    }).start();
                                }

                            } catch (Exception e) {

                            }
                        }
                    }, 5000);

                    break;
                case 99: {
                    Updating.dismiss();

                    AlertDialog.Builder builder = new AlertDialog.Builder(Settings_Watch.this);
                    TextView tv = new TextView(Settings_Watch.this);

                    int UpCode = message.getData().getInt("Result");

                    if (UpCode == 4) {
                        String version = message.getData().getString("Version");

                        tv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                        builder.setView(tv);

                        tv.setText("\n" + String.format(getString(R.string.Firmware_Version_to_user), version));

                        builder.setCancelable(false);
                        builder.setPositiveButton(getString(R.string.Common_Action_OK), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {

                                        if (Prefs.getBoolean("CONNECT_GPS20_WATCH", false))
                                        {
                                            Log.d("Settings_Watch", "2509 : Enough_Battery_For_Firmware_Update_19016 = " + Prefs.getBoolean("Enough_Battery_For_Firmware_Update_19016", false));
                                            if (!Prefs.getBoolean("Enough_Battery_For_Firmware_Update_19016", false))
                                            {
                                                Message m = new Message();
                                                m.what = 201;
                                                m.setData(new Bundle());
                                                MsgBoxHandler.sendMessage(m);
                                            }
                                            else
                                            {
                                                Log.d("Settings_Watch", "2504 : msg_99_1");

                                                Message m = new Message();
                                                m.what = 200;
                                                m.setData(new Bundle());
                                                MsgBoxHandler.sendMessage(m);

                                                File File = gps19016_FtpFirmware.FileDownload();
                                                Log.d("Settings_Watch", "2504 : msg_99_2");
                                                if (File != null) {
                                                    Prefs.edit().putBoolean("GPS19016_DFUTARG_TYPE_APPLICATION", false).apply();
                                                    Prefs.edit().putInt("Nordic_Firmware_Process", 0).apply();
                                                    Prefs.edit().putString("GPS19016_FW_Device_Address", Prefs.getString("Setting_GPS20_Device_ID", "---")).apply();
                                                    Prefs.edit().putString("GPS19016_FW_Device_Model", Prefs.getString("Setting_GPS20_Device_Model", "---")).apply();
                                                    Prefs.edit().putString("GPS19016_FW_Path", File.getPath()).apply();

                                                    Log.d("Settings_Watch", "2506 : GPS19016_FW_Device_Address = " + Prefs.getString("GPS19016_FW_Device_Address", "---"));
                                                    Prefs.edit().putBoolean("GPS19016_Settings_Watch_BackPress_Lock", true).apply();

                                                    Log.d("Settings_Watch", "2509 : SendBackground startService");

                                                    Intent intent = new Intent(Settings_Watch.this, GPS_ANCS_SDK.class);
                                                    intent.putExtra("Firmware_Update_19016", true);
                                                    startService(intent);
                                                }
                                                else
                                                {
                                                    Message m2 = new Message();
                                                    m2.what = 202;
                                                    m2.setData(new Bundle());
                                                    MsgBoxHandler.sendMessage(m2);
                                                }
                                            }
                                        }
                                        else {

                                            File File = gps_FtpFirmware.FileDownload();

                                            if (File != null) {
                                                Message m = new Message();
                                                m.what = 100;
                                                m.setData(new Bundle());
                                                MsgBoxHandler.sendMessage(m);

                                                Aldi_app.RallaTro_FirmwareUpdate(File);
                                            } else {
                                                Message m = new Message();
                                                m.what = 99;
                                                Bundle bundle = new Bundle();
                                                bundle.putInt("Result", 1);
                                                m.setData(bundle);
                                                MsgBoxHandler.sendMessage(m);
                                                return;
                                            }
                                        }
                                    }
                                }).start();
                            }
                        });
                        builder.setNegativeButton(getString(R.string.Common_Action_Cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        builder.show();
                    } else {
                        tv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                        builder.setView(tv);

                        if (UpCode == 0) {
                            tv.setText("\n" + getString(R.string.Bluetooth_Device_Pairing_Process_Error_Scale_Try));
                        } else if (UpCode == 1) {
                            tv.setText("\n" + getString(R.string.Bluetooth_Device_Pairing_Process_Error_Scale_Try));
                        } else if (UpCode==3){
                            tv.setText("\n" + getString(R.string.Internet_Firmware_Updated));
                        }else
                            tv.setText("\n" + getString(R.string.Internet_Firmware_No_Internet));

                        builder.setCancelable(false);
                        builder.setPositiveButton(getString(R.string.Common_Action_OK), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        builder.show();
                    }
                    break;
                }
                case 100:
                    ProgressBarDialog.show();
                    break;
                case 101:
                    int Progress = message.getData().getInt("Progress");
                    ProgressBarDialog.setProgress(Progress);
                    firmwareUpdate = true;
                    if (Progress <= 10)
                        ProgressBarDialog.show();
                    else if (Progress >= 360 && Progress <= 400)
                        ProgressBarDialog.show();
                    else if (Progress == 1000) {
                        ProgressBarDialog.dismiss();
                        Prefs.edit().putBoolean("GPS_Need_Update", false).commit();
                        Prefs.edit().putString("Setting_GPS_Device_Version", Prefs.getString("Setting_GPS_Device_Version_Temp", "---")).commit();
                        Device_Version = Prefs.getString("Setting_GPS_Device_Version", "---");
                        if (Device_Version.equals("---"))
                            Version.setText(getString(R.string.Settings_Sub_VERSION));
                        else if (Device_Version.equals("v0.3"))
                            Version.setText(getString(R.string.Settings_Sub_VERSION) + " - v1.2");
                        else
                            Version.setText(getString(R.string.Settings_Sub_VERSION) + " - " + Device_Version);

                        AlertDialog.Builder builder = new AlertDialog.Builder(Settings_Watch.this);
                        TextView textView = new TextView(Settings_Watch.this);
                        textView.setText(getString(R.string.Firmware_WristBand_Finsih));
                        textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                        builder.setView(textView);
                        builder.setCancelable(false);
                        builder.setPositiveButton(getString(R.string.Common_Action_OK), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                firmwareUpdate = false;
                                Aldi_app.RallaTro_ConnectDevice_Setting();
                            }
                        });
                        builder.show();
                    }
                    break;
                case 105:
                    try {
                        ConnectingDialog.setMessage(getString(R.string.Bluetooth_Device_Pairing_Process_Finished_HRM));
                        MessageHandler.removeCallbacks(CancelDialog);
                        DismissHandler.removeCallbacks(DismissDialog);
                    } catch (Exception ignored) {
                    }

                    Device_ID = Prefs.getString("Setting_Watch_Device_ID", "---");
                    DeviceID.setText(Device_ID);
                    if (Device_ID.equals("---"))
                        But_Pairing.setText(getString(R.string.Setting_Pair));
                    else
                        But_Pairing.setText(getString(R.string.Setting_Unpair));

                    ConnectingDialog.dismiss();
                    Device_Version = Prefs.getString("Setting_GPS_Device_Version", "---");
                    if (Device_Version.equals("---"))
                        Version.setText(getString(R.string.Settings_Sub_VERSION));
                    else if (Device_Version.equals("v0.3"))
                        Version.setText(getString(R.string.Settings_Sub_VERSION) + " - v1.2");
                    else
                        Version.setText(getString(R.string.Settings_Sub_VERSION) + " - " + Device_Version);
                    AlertDialog.Builder builder = new AlertDialog.Builder(Settings_Watch.this);
                    TextView tv = new TextView(Settings_Watch.this);
                    tv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                    builder.setView(tv);
                    tv.setText(getString(R.string.GPS_Device_Update_Reminder));
                    builder.setCancelable(false);
                    builder.setPositiveButton(getString(R.string.Common_Action_OK), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Aldi_app.RallaTro_ConnectDevice_Setting();
                        }
                    });
                    builder.show();

                    break;
                case 200:
                    FirmwareWaitingDialog = new ProgressDialog(Settings_Watch.this);
                    FirmwareWaitingDialog.setMessage("\n" + getString(R.string.Firmware_Version_Updateing));
                    FirmwareWaitingDialog.setCancelable(false);
                    FirmwareWaitingDialog.show();
                    break;
                case 201: // not enough battery for the firmware update
                    AlertDialog.Builder builder2 = new AlertDialog.Builder(Settings_Watch.this);
                    TextView tv2 = new TextView(Settings_Watch.this);

                    tv2.setText("\n" + getString(R.string.Pulse_Firmware_No_Battery_For_Update));
                    tv2.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                    builder2.setView(tv2);
                    builder2.setCancelable(false);
                    builder2.setPositiveButton(getString(R.string.Common_Action_OK), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    builder2.show();
                    break;
                case 202: // firmware download failed
                    ShowProcess_19016 = false;
                    FirmwareWaitingDialog.dismiss();
                    AlertDialog.Builder builder3 = new AlertDialog.Builder(Settings_Watch.this);
                    TextView tv3 = new TextView(Settings_Watch.this);

                    tv3.setText("\n" + getString(R.string.Bluetooth_Device_Pairing_Process_Error_Scale_Try));
                    tv3.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                    builder3.setView(tv3);
                    builder3.setCancelable(false);
                    builder3.setPositiveButton(getString(R.string.Common_Action_OK), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    builder3.show();
                    break;
            }
            super.handleMessage(message);
        }
    };

    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            if (action.equals("GPS_Connected")) {
                String message = intent.getStringExtra("Broadcast_Sending");
                if (message == null) return;

                if (message.equals("Device_Remind_Update")) {
                    Log.d("DebugMessage", "Reminder");
                    Message m = new Message();
                    m.what = 105;
                    m.setData(new Bundle());
                    MsgBoxHandler.sendMessage(m);
                } else if (message.equals("Device_Find")) {
                    Device_Version = Prefs.getString("Setting_GPS_Device_Version", "---");
                    if (Device_Version.equals("---"))
                        Version.setText(getString(R.string.Settings_Sub_VERSION));
                    else if (Device_Version.equals("v0.3"))
                        Version.setText(getString(R.string.Settings_Sub_VERSION) + " - v1.2");
                    else
                        Version.setText(getString(R.string.Settings_Sub_VERSION) + " - " + Device_Version);
                    CheckVersion();
                    Prefs.edit().putString("CONNECT_WATCH_LAYOUT", "RALLATRO").apply();
                    Message m = new Message();
                    m.what = 0;
                    m.setData(new Bundle());
                    MsgBoxHandler.sendMessage(m);
                } else if (message.equals("Firmware_Updating")) {
                    int RallaTro_FirmwareUpdate_Return_Array = Aldi_app.RallaTro_FirmwareUpdate_Percentage();
                    android.util.Log.d("Aldi_Debug", "FirmwareUpdate Percentage(1000): " + RallaTro_FirmwareUpdate_Return_Array);
                    Message m = new Message();
                    m.what = 101;
                    Bundle bundle = new Bundle();
                    bundle.putInt("Progress", RallaTro_FirmwareUpdate_Return_Array);
                    m.setData(bundle);
                    MsgBoxHandler.sendMessage(m);
                } else if (message.equals("StandBy_Ready")) {
                    SetConnectionIcon(true);
                    Aldi_app.RallaTro_StopDummy();
                    CheckVersion();
                } else if (message.equals("Device_DisConnected")) {
                    SetConnectionIcon(false);
                } else if (message.equals("Finish_Pairing")) {
                    Aldi_app.RallaTro_ConnectDevice_Setting();
                    CheckVersion();

                }
            }
            else if (action.equals("GPS20_Message"))
            {
                String message = intent.getStringExtra("Broadcast_Sending");
                if (message == null) return;
                Log.d("Settings_Watch", "2668 : GPS20_Message : "+message);
                Log.d("Settings_Watch", "2669 : CONNECT_GPS20_WATCH : "+ Prefs.getBoolean("CONNECT_GPS20_WATCH",false));
                Log.d("Settings_Watch", "2670 : GPS20_ENQUIRY_NOTIFICATION : "+ Prefs.getBoolean("GPS20_ENQUIRY_NOTIFICATION",false));
                Log.d("Settings_Watch", "2671 : Ignore Notification Permission : "+ Prefs.getBoolean("Ignore Notification Permission",false));
                if (message.equals("Device_Find"))
                {
                    Device_Version = Prefs.getString("Setting_GPS20_Device_Version", "---");

                    if ("---".equals(Device_Version))
                        Version.setText(getString(R.string.Settings_Sub_VERSION));

                    else
                        Version.setText(getString(R.string.Settings_Sub_VERSION) + " - " + Device_Version);


                    if (Prefs.getBoolean("GPS20_ENQUIRY_NOTIFICATION",false))
                    {
                        if (!Prefs.getBoolean("Ignore Notification Permission",false))
                        {
                            Log.d("Settings_Watch", "5426 : NotificationPermission");
                            NotificationPermission();
                        }
                        Prefs.edit().putBoolean("GPS20_ENQUIRY_NOTIFICATION",false).apply();
                    }

                    Prefs.edit().putBoolean("CONNECT_GPS20_WATCH", true).apply();

                    Prefs.edit().putString("CONNECT_WATCH_LAYOUT", "GPS19016").apply();
                    CheckVersion();
                    Message m = new Message();
                    m.what = 1;
                    m.setData(new Bundle());
                    MsgBoxHandler.sendMessage(m);

                    SetConnectionIcon(true);
                }
                else if (message.equals("Device_Disconnected"))
                {
                    SetConnectionIcon(false);
                }
                else if (message.equals("GPS19016_FW_Cancel"))
                {
                    Log.d("Settings_Watch", "2922 : GPS19016_FW_Cancel");
                    Prefs.edit().putBoolean("GPS19016_Firmware_Update_Go", false).apply();
                    Prefs.edit().putBoolean("GPS19016_Settings_Watch_BackPress_Lock", false).apply();
                    Prefs.edit().putString("GPS19016_DFUTARG_Device_ID", "---").apply();

                    ProgressBarDialog.dismiss();

                    ShowProcess_19016 = false;
                    if (FirmwareWaitingDialog != null) FirmwareWaitingDialog.dismiss();

                    Aldi_app.removeDFU();

                    AlertDialog.Builder builder = new AlertDialog.Builder(Settings_Watch.this);
                    TextView tv = new TextView(Settings_Watch.this);
                    tv.setText("\n" + getString(R.string.Bluetooth_Device_Pairing_Process_Error_Scale_Try));
                    tv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                    builder.setView(tv);
                    builder.setCancelable(false);

                    builder.setPositiveButton(getString(R.string.Common_Action_OK), (dia_log, id) -> {
                    });
                    builder.show();
                }
            }


        }
    };

    private final DfuProgressListener mDfuProgressListener = new DfuProgressListenerAdapter() {
        @Override
        public void onDeviceConnecting(final String deviceAddress) {
            if (Prefs.getBoolean("GPS19016_Firmware_Update_Go",false)) {
                Log.d("DFU", "onDeviceConnecting " + deviceAddress);
                Prefs.edit().putString("GPS19016_DFUTARG_Device_ID",deviceAddress).apply();
            }
        }

        @Override
        public void onProgressChanged(final String deviceAddress, final int percent, final float speed, final float avgSpeed, final int currentPart, final int partsTotal) {
            Log.d("DFU", "onProgressChanged " + deviceAddress + " ---> " + percent);

            if (ShowProcess_19016)
            {
                ShowProcess_19016 = false;
                FirmwareWaitingDialog.dismiss();
                ProgressBarDialog.setProgress(percent);
                ProgressBarDialog.show();
            }
            ProgressBarDialog.setProgress(percent);
        }

        @Override
        public void onFirmwareValidating(final String deviceAddress) {
            Log.d("DFU", "onFirmwareValidating " + deviceAddress);
        }

        @Override
        public void onDfuCompleted(final String deviceAddress) {
            Log.d("DFU", "onDfuCompleted " + deviceAddress);

            Prefs.edit().putBoolean("GPS19016_Firmware_Update_Go", false).apply();
            Prefs.edit().putBoolean("GPS19016_Settings_Watch_BackPress_Lock", false).apply();
            Prefs.edit().putString("GPS19016_DFUTARG_Device_ID", "---").apply();
            ProgressBarDialog.dismiss();
            ProgressBarDialog.dismiss();
            Prefs.edit().putString("Setting_GPS20_Device_Version", Prefs.getString("Setting_GPS20_Device_Version_Temp", "---")).apply();
            Device_Version = Prefs.getString("Setting_GPS20_Device_Version", "---");

            if ("---".equals(Device_Version))
                Version.setText(getString(R.string.Settings_Sub_VERSION));
            else
                Version.setText(getString(R.string.Settings_Sub_VERSION) + " - " + Device_Version);

            AlertDialog.Builder builder = new AlertDialog.Builder(Settings_Watch.this);
            TextView tv = new TextView(Settings_Watch.this);
            tv.setText("\n" + getString(R.string.Firmware_WristBand_Finsih));
            tv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            builder.setView(tv);
            builder.setCancelable(false);

            builder.setPositiveButton(getString(R.string.Common_Action_OK), (dia_log, id) -> {

                Aldi_app.GPS20_ConnectingDevice();
            });
            builder.show();
        }

        @Override
        public void onDfuAborted(final String deviceAddress) {
            Log.d("DFU", "onDfuAborted " + deviceAddress);

            Prefs.edit().putString("GPS19016_DFUTARG_Device_ID", deviceAddress).apply();
            ShowProcess_19016 = false;
            FirmwareWaitingDialog.dismiss();
            FirmwareWaitingDialog.dismiss();

            ProgressBarDialog.dismiss();
            ProgressBarDialog.dismiss();

            Toast.makeText(Settings_Watch.this, R.string.dfu_status_aborted, Toast.LENGTH_LONG).show();

            Aldi_app.GPS20_ConnectingDevice();
        }

        @Override
        public void onError(final String deviceAddress, final int error, final int errorType, final String message) {
            Log.d("DFU", "onError " + deviceAddress + ", error: " + message + "|" + error + "|" + errorType);

            Prefs.edit().putString("GPS19016_DFUTARG_Device_ID", deviceAddress).apply();

            if (message.equals("FW version failure"))
            {
                Log.d("DFU", "onError : Try to do TYPE_APPLICATION");
                Prefs.edit().putString("GPS19016_FW_Device_Address", deviceAddress).apply();
                Prefs.edit().putBoolean("GPS19016_DFUTARG_TYPE_APPLICATION", true).apply();

                Intent intent = new Intent(Settings_Watch.this, GPS_ANCS_SDK.class);
                intent.putExtra("Firmware_Update_on_APPLICATION", true);
                startService(intent);
            }
            else {
                Prefs.edit().putBoolean("GPS19016_Settings_Watch_BackPress_Lock", false).apply();
                ShowProcess_19016 = false;
                if (FirmwareWaitingDialog != null) FirmwareWaitingDialog.dismiss();
                ProgressBarDialog.dismiss();
                Aldi_app.GPS20_ConnectingDevice();
            }

        }

        @Override
        public void onDeviceDisconnecting(final String deviceAddress) {
            Log.d("DFU", "onDeviceDisconnecting " + deviceAddress);
        }

        @Override
        public void onDfuProcessStarting(final String deviceAddress) {
            Log.d("DFU", "onDeviceStarting " + deviceAddress);
        }

        @Override
        public void onEnablingDfuMode(final String deviceAddress) {
            Log.d("DFU", "onEnablingDfuMode " + deviceAddress);
        }

    };









    // Progress Dialog



    private void InitProgressDialog() {
        ProgressBarDialog = new ProgressDialog(this);
        ProgressBarDialog.setProgressStyle(1);
        ProgressBarDialog.setProgress(0);
        ProgressBarDialog.setMax(100);
        ProgressBarDialog.setMessage(getString(R.string.Firmware_Version_Updateing));
        ProgressBarDialog.setCancelable(false);

        NumberFormat numberFormat = NumberFormat.getPercentInstance();
        numberFormat.setMaximumFractionDigits(1);
        ProgressBarDialog.setProgressPercentFormat(numberFormat);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_watch);
        mContext = this;
        InitComp();
        InitAction();
        InitActionBar();
        InitGPS20();

        BroadcastRegister();
        InitProgressDialog();

        LockScreen();
    }

    @Override
    protected void onStop() {
        if (!firmwareUpdate) {
            Aldi_app.RallaTro_DisconnectDevice();
            SetConnectionIcon(false);
        }
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d("Settings_Watch", "0745 : onPause()");
        CheckingHasEdit();
    }

    private void CheckingHasEdit() {
        if (hasEdit) {
            hasEdit = false;
            Step_Goal.clearFocus();
            Distance_Goal.clearFocus();
            Calories_Goal.clearFocus();
            String setGoalStep = Step_Goal.getText().toString();
            if (setGoalStep.equals(""))
                setGoalStep = "1";
            int float_CheckStep = (int) Double.parseDouble(setGoalStep);

            if (float_CheckStep >= 99999) {
                setGoalStep = "99999";
            }
            else if (float_CheckStep == 0){
                setGoalStep = "1";
            }
            else {
                setGoalStep = String.valueOf(float_CheckStep);
            }

            Step_Goal.setText(setGoalStep);
            Prefs.edit().putInt("Setting_Band_Daily_Step", Integer.valueOf(setGoalStep)).apply();


            // Distance settings (stored in metres)
            String setGoalDistance = Distance_Goal.getText().toString();
            if (setGoalDistance.equals(""))
                setGoalDistance = "1";
            double float_CheckDistance = round(Double.parseDouble(setGoalDistance), 2);
            if (Prefs.getBoolean("Setting_User_isMetric", true)) {
                // metric
                if (float_CheckDistance >= 99.99) {
                    setGoalDistance = "99.99";
                    float_CheckDistance = 99.99;
                }
                else if (float_CheckDistance == 0) {
                    setGoalDistance = "1.00";
                    float_CheckDistance = 1;
                }
                else {
                    setGoalDistance = String.format(Locale.US, "%.2f", float_CheckDistance);
                }
                Distance_Goal.setText(setGoalDistance);
                Prefs.edit().putInt("Setting_Band_Daily_Distance", (int)(float_CheckDistance * 1000)).apply();
            }
            else {
                // imperial
                if (float_CheckDistance >= 62.13) {
                    setGoalDistance = "62.13";
                    float_CheckDistance = 62.13;
                }
                else if (float_CheckDistance == 0) {
                    setGoalDistance = "1.00";
                    float_CheckDistance = 1;
                }
                else {
                    setGoalDistance = String.format(Locale.US, "%.2f", float_CheckDistance);
                }
                Distance_Goal.setText(setGoalDistance);
                Prefs.edit().putInt("Setting_Band_Daily_Distance", (int)(float_CheckDistance / 0.6215040397762586 * 1000)).apply();
            }

            String setGoalCalories = Calories_Goal.getText().toString();
            if (setGoalCalories.equals(""))
                setGoalCalories = "1";
            int float_CheckCalorie = (int) Double.parseDouble(setGoalCalories);

            if (float_CheckCalorie >= 9999) {
                setGoalCalories = "9999";
            }
            else if (float_CheckCalorie == 0) {
                setGoalCalories = "1";
            }
            else {
                setGoalCalories = String.valueOf(float_CheckCalorie);
            }
            Calories_Goal.setText(setGoalCalories);
            Prefs.edit().putInt("Setting_Band_Daily_Calories", Integer.valueOf(setGoalCalories)).apply();

            if (Prefs.getBoolean("GPS20_ConnectionStatus",false)) {
                Intent intent = new Intent(Settings_Watch.this, GPS_ANCS_SDK.class);
                intent.putExtra("ANCS_SetDailyGoal", true);
                startService(intent);
            }
        }
    }

    private void LockScreen() {
        UnLockScreen();
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        cpuLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, this.getClass().getCanonicalName());
        if (!cpuLock.isHeld()) {
            cpuLock.acquire();
        }
    }

    private void UnLockScreen() {
        try {
            if (cpuLock.isHeld()) {
                cpuLock.release();
            }
        } catch (Exception exception) {
        }
    }

    private void CheckVersion() {
        Log.d("Settings_Watch","0156 : CheckVersion_0 : " + Prefs.getString("Setting_GPS20_Device_ID", "---"));
        try {
            if ("---".equals(Prefs.getString("Setting_GPS20_Device_ID", "---"))) {
                String first_check = Device_Version.substring(1,2);
                String second_check = Device_Version.substring(3,4);
                String finish_check = first_check + second_check;
                int check = Integer.valueOf(finish_check);
                if (check >= 14) {
                    Log.d("Settings_Watch","0160 : CheckVersion_2");
                    Layout_highver.setVisibility(View.VISIBLE);
                    Layout_raltalix.setVisibility(View.GONE);
                }
                else {
                    Log.d("Settings_Watch","0160 : CheckVersion_3");
                    Layout_highver.setVisibility(View.GONE);
                    Layout_raltalix.setVisibility(View.GONE);
                } // check >= 14

            } // "---".equals(Prefs.getString("Setting_GPS20_Device_ID","---"))
            else {
                Log.d("Settings_Watch","0156 : CheckVersion_1");
                Layout_highver.setVisibility(View.GONE);
                Layout_raltalix.setVisibility(View.VISIBLE);

            }
        } catch (Exception ex) {
            Log.d("Settings_Watch","0160 : CheckVersion_4");
            Layout_highver.setVisibility(View.GONE);
            Layout_raltalix.setVisibility(View.GONE);
        }
    }

    @Override protected void onDestroy() {
        BroadcastUnRegister();
        UnLockScreen();
        Log.d("Settings_Watch","0298 : onDestroy()");
        Prefs.edit().putBoolean("GPS19016_Settings_Watch_BackPress_Lock", false).apply();
        /***************** Firmware Update Flag *****************/
        if(Prefs.getBoolean("GPS19016_Firmware_Update_Go", false)) {
            Prefs.edit().putBoolean("GPS19016_Firmware_Update_Go", false).apply();
        }
        super.onDestroy();
    }

    @Override public void onBackPressed() {
        Log.d("Settings_Watch","0308 : onBackPressed()");
        if(Prefs.getBoolean("GPS19016_Settings_Watch_BackPress_Lock", false)){
            return;
        }
        Aldi_app.RallaTro_StopDummy();
        Aldi_app.RallaTro_DisconnectDevice_unpair();
        UnLockScreen();
        super.onBackPressed();
    }

    @Override protected void onResume() {
        Aldi_app.RallaTro_ConnectDevice_Setting();
        CheckVersion();
        super.onResume();
    }

    private void BroadcastRegister(){
        ContextCompat.registerReceiver(this, mGattUpdateReceiver, makeGattUpdateIntentFilter(), ContextCompat.RECEIVER_NOT_EXPORTED);
        DfuServiceListenerHelper.registerProgressListener(this, mDfuProgressListener);
    }

    private void BroadcastUnRegister(){
        try {
            unregisterReceiver(mGattUpdateReceiver);
            DfuServiceListenerHelper.unregisterProgressListener(this, mDfuProgressListener);
        }catch (Exception e) {
        }
    }






    private void InitComp(){

        Prefs = getSharedPreferences(getString(R.string.app_prefs_name), Context.MODE_PRIVATE);
        Aldi_app = (Aldi_application) getApplicationContext();

        Layout_highver = (LinearLayout) findViewById(R.id.setting_watch_high_version_layout);
        But_Alarm = (cs_button) findViewById(R.id.setting_watch_alarm_1_sel);

        But_Sync_Clock = (cs_button) findViewById(R.id.setting_watch_gps_sync);
        But_DST = (cs_button) findViewById(R.id.setting_watch_dst);
        But_Scroll = (cs_button) findViewById(R.id.setting_watch_view_scroll);
        But_Keytone = (cs_button) findViewById(R.id.setting_watch_keytone);
        But_Nautical = (cs_button) findViewById(R.id.setting_watch_nautial);
        But_AutoLap = (cs_button) findViewById(R.id.setting_watch_auto_lap);
        But_Delete_Data = (cs_button) findViewById(R.id.setting_watch_delete_sync);
        But_HR_Alert = (cs_button) findViewById(R.id.setting_watch_hr_alert);
        But_Act_1 = (cs_button) findViewById(R.id.setting_watch_act_1_but);
        But_Act_2 = (cs_button) findViewById(R.id.setting_watch_act_2_but);
        But_Act_3 = (cs_button) findViewById(R.id.setting_watch_act_3_but);
        But_Act_4 = (cs_button) findViewById(R.id.setting_watch_act_4_but);

        Version = (TextView) findViewById(R.id.setting_watch_version);

        Sel_Alarm = Prefs.getBoolean("Setting_Watch_Alarm", false);
        Sel_Sync_Clock = Prefs.getBoolean("Setting_Watch_Clock", false);
        Sel_DST = Prefs.getBoolean("Setting_Watch_DST", false);
        Sel_Scroll = Prefs.getBoolean("Setting_Watch_Scroll", false);
        Sel_Keytone = Prefs.getBoolean("Setting_Watch_Keytone", true);
        Sel_Nautical = Prefs.getBoolean("Setting_Watch_Neutical", false);
        Sel_AutoLap = Prefs.getBoolean("Setting_Watch_Auto", false);
        Sel_Delete_Data = Prefs.getBoolean("Setting_Watch_Delete_All", false);
        Sel_HR_Alert = Prefs.getBoolean("Setting_Watch_HR_Alert", false);
        Sel_Act_1 = Prefs.getBoolean("Setting_Watch_Act_1", true);
        Sel_Act_2 = Prefs.getBoolean("Setting_Watch_Act_2", true);
        Sel_Act_3 = Prefs.getBoolean("Setting_Watch_Act_3", true);
        Sel_Act_4 = Prefs.getBoolean("Setting_Watch_Act_4", true);

        boolean DeviceType = Prefs.getBoolean("CONNECT_GPS20_WATCH",false);

        if(DeviceType){

            Device_Version  = Prefs.getString("Setting_GPS20_Device_Version", "---");

            if(Device_Version.equals("---")){
                Version.setText(getString(R.string.Settings_Sub_VERSION));
            }
            else {
                Version.setText(getString(R.string.Settings_Sub_VERSION) + " - " + Device_Version);
            }

        }
        else {

            Device_Version  = Prefs.getString("Setting_GPS_Device_Version", "---");

            if(Device_Version.equals("---")){
                Version.setText(getString(R.string.Settings_Sub_VERSION));
            }
            else {
                if (Device_Version.equals("v0.3")) {
                    Version.setText(getString(R.string.Settings_Sub_VERSION) + " - v1.2");
                } else {
                    Version.setText(getString(R.string.Settings_Sub_VERSION) + " - " + Device_Version);
                }
            }

        }

        DisplayType = getResources().getStringArray(R.array.Display_Type);
        DisplayType_MID = getResources().getStringArray(R.array.Display_Type_Mid);
        IntervalType = getResources().getStringArray(R.array.Interval_Type);
        ProfileType = getResources().getStringArray(R.array.Profile_Type);

        if (Sel_Alarm) But_Alarm.setBackgroundResource(R.drawable.toggle_on);
        else But_Alarm.setBackgroundResource(R.drawable.toggle_off);

        if (Sel_Sync_Clock) But_Sync_Clock.setBackgroundResource(R.drawable.toggle_on);
        else But_Sync_Clock.setBackgroundResource(R.drawable.toggle_off);

        if (Sel_DST) But_DST.setBackgroundResource(R.drawable.toggle_on);
        else But_DST.setBackgroundResource(R.drawable.toggle_off);

        if (Sel_Scroll) But_Scroll.setBackgroundResource(R.drawable.toggle_on);
        else But_Scroll.setBackgroundResource(R.drawable.toggle_off);

        if (Sel_Keytone) But_Keytone.setBackgroundResource(R.drawable.toggle_on);
        else But_Keytone.setBackgroundResource(R.drawable.toggle_off);

        if (Sel_Nautical) But_Nautical.setBackgroundResource(R.drawable.toggle_on);
        else But_Nautical.setBackgroundResource(R.drawable.toggle_off);

        if (Sel_AutoLap) But_AutoLap.setBackgroundResource(R.drawable.toggle_on);
        else But_AutoLap.setBackgroundResource(R.drawable.toggle_off);

        if (Sel_Delete_Data) But_Delete_Data.setBackgroundResource(R.drawable.toggle_on);
        else But_Delete_Data.setBackgroundResource(R.drawable.toggle_off);

        if (Sel_HR_Alert) But_HR_Alert.setBackgroundResource(R.drawable.toggle_on);
        else But_HR_Alert.setBackgroundResource(R.drawable.toggle_off);

        if (Sel_Act_1) But_Act_1.setBackgroundResource(R.drawable.toggle_on);
        else But_Act_1.setBackgroundResource(R.drawable.toggle_off);

        if (Sel_Act_2) But_Act_2.setBackgroundResource(R.drawable.toggle_on);
        else But_Act_2.setBackgroundResource(R.drawable.toggle_off);

        if (Sel_Act_3) But_Act_3.setBackgroundResource(R.drawable.toggle_on);
        else But_Act_3.setBackgroundResource(R.drawable.toggle_off);

        if (Sel_Act_4) But_Act_4.setBackgroundResource(R.drawable.toggle_on);
        else But_Act_4.setBackgroundResource(R.drawable.toggle_off);

        But_Pairing = (TextView) findViewById(R.id.setting_watch_pair_status);
        DeviceID = (TextView) findViewById(R.id.setting_watch_device_id);

        Log.d("Settings_Watch", "0326 : intial Device_ID : " + Prefs.getString("Setting_GPS20_Device_ID", "---"));
        Log.d("Settings_Watch", "0327 : intial Device_ID : " + Prefs.getString("Setting_Watch_Device_ID", "---"));

        if (! "---".equals(Prefs.getString("Setting_GPS20_Device_ID", "---")) ) {
            Device_ID = Prefs.getString("Setting_GPS20_Device_ID", "---");
        }
        else {
            Device_ID = Prefs.getString("Setting_Watch_Device_ID", "---");
        }

        DeviceID.setText(Device_ID);

        Lap_Info = (ImageView) findViewById(R.id.setting_watch_autolap_icon);

        Nautical_Info = (ImageView) findViewById(R.id.setting_watch_Nautical_icon);

        // if no Device ID; Connect to GPS watch is enable
        if(Device_ID.equals("---")){
            But_Pairing.setText(getString(R.string.Setting_Pair));

        }
        else {
            But_Pairing.setText(getString(R.string.Setting_Unpair));
        }

        Text_Alarm = (TextView) findViewById(R.id.setting_watch_alarm_1_val);
        Text_Dual_Time = (TextView) findViewById(R.id.setting_watch_d2_val);
        Text_Auto_Distacne = (TextView) findViewById(R.id.setting_watch_auto_dist_val);
        Text_HR_Upper = (TextView) findViewById(R.id.setting_watch_hr_upper);
        Text_HR_Lower = (TextView) findViewById(R.id.setting_watch_hr_lower);
        Text_View_Profile = (TextView) findViewById(R.id.setting_watch_profile);
        Text_View1_Data1 = (TextView) findViewById(R.id.setting_watch_profile_11);
        Text_View1_Data2 = (TextView) findViewById(R.id.setting_watch_profile_12);
        Text_View1_Data3 = (TextView) findViewById(R.id.setting_watch_profile_13);
        Text_View2_Data1 = (TextView) findViewById(R.id.setting_watch_profile_21);
        Text_View2_Data2 = (TextView) findViewById(R.id.setting_watch_profile_22);
        Text_View2_Data3 = (TextView) findViewById(R.id.setting_watch_profile_23);
        Text_Act1_Act = (TextView) findViewById(R.id.setting_watch_interval_1a);
        Text_Act1_Dur = (TextView) findViewById(R.id.setting_watch_interval_1d);
        Text_Act2_Act = (TextView) findViewById(R.id.setting_watch_interval_2a);
        Text_Act2_Dur = (TextView) findViewById(R.id.setting_watch_interval_2d);
        Text_Act3_Act = (TextView) findViewById(R.id.setting_watch_interval_3a);
        Text_Act3_Dur = (TextView) findViewById(R.id.setting_watch_interval_3d);
        Text_Act4_Act = (TextView) findViewById(R.id.setting_watch_interval_4a);
        Text_Act4_Dur = (TextView) findViewById(R.id.setting_watch_interval_4d);
        Text_Firmware = (TextView) findViewById(R.id.setting_watch_update);
        Text_Repeat = (TextView) findViewById(R.id.setting_watch_repeat);
        Text_Repeat.setText(String.valueOf(Prefs.getInt("User_Watch_Interval_Repeat", 2) + 1));

        int Alarm_1_Hour = Prefs.getInt("User_Watch_Alarm_1_Hour", 8);
        int Alarm_1_Minute = Prefs.getInt("User_Watch_Alarm_1_Minute", 0);

        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, Alarm_1_Hour);
        cal.set(Calendar.MINUTE, Alarm_1_Minute);

        boolean isMilitaryTime = Prefs.getBoolean("Setting_User_24_Hour", true);

        if(isMilitaryTime){
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            Text_Alarm.setText(sdf.format(cal.getTime()));
        }
        else {
            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa");
            Text_Alarm.setText(sdf.format(cal.getTime()));
        }



        Text_Dual_Time.setText((Prefs.getInt("User_Watch_Dual_Time", 25) >= 24 ? "+" : "") + String.valueOf(Prefs.getInt("User_Watch_Dual_Time", 25) - 24));

        if( Prefs.getBoolean("Setting_Watch_Neutical", false)){

            Text_Auto_Distacne.setText( String.format( "%.1f" ,(Prefs.getInt( "Setting_Watch_Lap_Distance", 10 ) /10d)) + " " + getString( R.string.Unit_NM ));

        }else {

            if (Prefs.getBoolean("Setting_User_isMetric", true))
                Text_Auto_Distacne.setText(String.format("%.1f", (Prefs.getInt("Setting_Watch_Lap_Distance", 10) / 10d)) + " " + getString(R.string.Unit_Km));
            else
                Text_Auto_Distacne.setText(String.format("%.1f", (Prefs.getInt("Setting_Watch_Lap_Distance", 10) / 10d)) + " " + getString(R.string.Unit_Mile));

        }

        Text_HR_Upper.setText(String.valueOf(Prefs.getInt("User_Watch_HeartRate_Upper", 180)));
        Text_HR_Lower.setText(String.valueOf(Prefs.getInt("User_Watch_HeartRate_Lower", 100)));

        //Display_Interval
        int IntervalMinutes1 = Prefs.getInt("User_Watch_Interval_1_Minute", 5);
        int IntervalSeconds1 = Prefs.getInt("User_Watch_Interval_1_Second", 0);

        String Interval1 = (IntervalMinutes1 < 10 ? "0" : "") + IntervalMinutes1 + ":" + (IntervalSeconds1 < 10 ? "0" : "") + IntervalSeconds1;
        Text_Act1_Dur.setText(Interval1);

        int IntervalMinutes2 = Prefs.getInt("User_Watch_Interval_2_Minute", 4);
        int IntervalSeconds2 = Prefs.getInt("User_Watch_Interval_2_Second", 0);

        String Interval2 = (IntervalMinutes2 < 10 ? "0" : "") + IntervalMinutes2 + ":" + (IntervalSeconds2 < 10 ? "0" : "") + IntervalSeconds2;
        Text_Act2_Dur.setText(Interval2);

        int IntervalMinutes3 = Prefs.getInt("User_Watch_Interval_3_Minute", 3);
        int IntervalSeconds3 = Prefs.getInt("User_Watch_Interval_3_Second", 0);

        String Interval3 = (IntervalMinutes3 < 10 ? "0" : "") + IntervalMinutes3 + ":" + (IntervalSeconds3 < 10 ? "0" : "") + IntervalSeconds3;
        Text_Act3_Dur.setText(Interval3);

        int IntervalMinutes4 = Prefs.getInt("User_Watch_Interval_4_Minute", 2);
        int IntervalSeconds4 = Prefs.getInt("User_Watch_Interval_4_Second", 0);

        String Interval4 = (IntervalMinutes4 < 10 ? "0" : "") + IntervalMinutes4 + ":" + (IntervalSeconds4 < 10 ? "0" : "") + IntervalSeconds4;
        Text_Act4_Dur.setText(Interval4);

        Text_Act1_Act.setText(IntervalType[Prefs.getInt("User_Watch_Interval_1_Activity", 0)]);
        Text_Act2_Act.setText(IntervalType[Prefs.getInt("User_Watch_Interval_2_Activity", 1)]);
        Text_Act3_Act.setText(IntervalType[Prefs.getInt("User_Watch_Interval_3_Activity", 2)]);
        Text_Act4_Act.setText(IntervalType[Prefs.getInt("User_Watch_Interval_4_Activity", 3)]);

        // Check Profile is select
        UsingProfile = Prefs.getInt("User_Watch_User_Profile", 0);

        Text_View_Profile.setText(ProfileType[UsingProfile]);

        if (UsingProfile == 0) {
            Text_View1_Data1.setText(DisplayType[Prefs.getInt("User_Watch_User_Profile_1_11", 3)]);
            Text_View1_Data2.setText(DisplayType_MID[Prefs.getInt("User_Watch_User_Profile_1_12", 0)]);
            Text_View1_Data3.setText(DisplayType[Prefs.getInt("User_Watch_User_Profile_1_13", 8)]);
            Text_View2_Data1.setText(DisplayType[Prefs.getInt("User_Watch_User_Profile_1_21", 6)]);
            Text_View2_Data2.setText(DisplayType_MID[Prefs.getInt("User_Watch_User_Profile_1_22", 2)]);
            Text_View2_Data3.setText(DisplayType[Prefs.getInt("User_Watch_User_Profile_1_23", 1)]);
        } else if (UsingProfile == 1) {
            Text_View1_Data1.setText(DisplayType[Prefs.getInt("User_Watch_User_Profile_2_11", 10)]);
            Text_View1_Data2.setText(DisplayType_MID[Prefs.getInt("User_Watch_User_Profile_2_12", 0)]);
            Text_View1_Data3.setText(DisplayType[Prefs.getInt("User_Watch_User_Profile_2_13", 3)]);
            Text_View2_Data1.setText(DisplayType[Prefs.getInt("User_Watch_User_Profile_2_21", 9)]);
            Text_View2_Data2.setText(DisplayType_MID[Prefs.getInt("User_Watch_User_Profile_2_22", 2)]);
            Text_View2_Data3.setText(DisplayType[Prefs.getInt("User_Watch_User_Profile_2_23", 1)]);
        } else if (UsingProfile == 2) {
            Text_View1_Data1.setText(DisplayType[Prefs.getInt("User_Watch_User_Profile_3_11", 0)]);
            Text_View1_Data2.setText(DisplayType_MID[Prefs.getInt("User_Watch_User_Profile_3_12", 0)]);
            Text_View1_Data3.setText(DisplayType[Prefs.getInt("User_Watch_User_Profile_3_13", 3)]);
            Text_View2_Data1.setText(DisplayType[Prefs.getInt("User_Watch_User_Profile_3_21", 11)]);
            Text_View2_Data2.setText(DisplayType_MID[Prefs.getInt("User_Watch_User_Profile_3_22", 2)]);
            Text_View2_Data3.setText(DisplayType[Prefs.getInt("User_Watch_User_Profile_3_23", 1)]);
        } else if (UsingProfile == 3) {
            Text_View1_Data1.setText(DisplayType[Prefs.getInt("User_Watch_User_Profile_4_11", 0)]);
            Text_View1_Data2.setText(DisplayType_MID[Prefs.getInt("User_Watch_User_Profile_4_12", 3)]);
            Text_View1_Data3.setText(DisplayType[Prefs.getInt("User_Watch_User_Profile_4_13", 3)]);
            Text_View2_Data1.setText(DisplayType[Prefs.getInt("User_Watch_User_Profile_4_21", 6)]);
            Text_View2_Data2.setText(DisplayType_MID[Prefs.getInt("User_Watch_User_Profile_4_22", 2)]);
            Text_View2_Data3.setText(DisplayType[Prefs.getInt("User_Watch_User_Profile_4_23", 5)]);
        } else if (UsingProfile == 4) {
            Text_View1_Data1.setText(DisplayType[Prefs.getInt("User_Watch_User_Profile_5_11", 4)]);
            Text_View1_Data2.setText(DisplayType_MID[Prefs.getInt("User_Watch_User_Profile_5_12", 1)]);
            Text_View1_Data3.setText(DisplayType[Prefs.getInt("User_Watch_User_Profile_5_13", 0 )]);
            Text_View2_Data1.setText(DisplayType[Prefs.getInt("User_Watch_User_Profile_5_21", 12)]);
            Text_View2_Data2.setText(DisplayType_MID[Prefs.getInt("User_Watch_User_Profile_5_22", 0)]);
            Text_View2_Data3.setText(DisplayType[Prefs.getInt("User_Watch_User_Profile_5_23", 13)]);
        }


        //Hide DST
        Layout_dst = (RelativeLayout) findViewById(R.id.setting_watch_layout_dst);

        //Hide AutoLap
        Layout_autolap = (RelativeLayout) findViewById(R.id.setting_watch_layout_autolap);

        //Hide HR Alert
        Layout_upzone = (RelativeLayout) findViewById(R.id.setting_watch_layout_upzone);
        Layout_lowzone = (RelativeLayout) findViewById(R.id.setting_watch_layout_lowzone);

        if(Sel_Sync_Clock){
            Layout_dst.setVisibility(View.VISIBLE);
        }else{
            Layout_dst.setVisibility(View.GONE);
        }

        if(Sel_AutoLap){
            Layout_autolap.setVisibility(View.VISIBLE);
        }
        else {
            Layout_autolap.setVisibility(View.GONE);
        }

        if(Sel_HR_Alert){
            Layout_upzone.setVisibility(View.VISIBLE);
            Layout_lowzone.setVisibility(View.VISIBLE);
        }else {
            Layout_upzone.setVisibility(View.GONE);
            Layout_lowzone.setVisibility(View.GONE);
        }
    }




    // Wires up the click listeners of the watch settings screen and the pickers and dialogs they open.
    private void InitAction(){
        Lap_Info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder info_alert = new AlertDialog.Builder(Settings_Watch.this);
                TextView message = new TextView(Settings_Watch.this);
                message.setText(getString(R.string.Setting_Info_AutoLap_Watch));
                message.setGravity(Gravity.CENTER_HORIZONTAL);
                info_alert.setView(message);
                info_alert.setCancelable(false);
                info_alert.setPositiveButton(getString(R.string.Common_Action_OK), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                info_alert.show();
            }
        });

        Nautical_Info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder info_alert = new AlertDialog.Builder(Settings_Watch.this);
                TextView message = new TextView(Settings_Watch.this);
                message.setText(getString(R.string.Setting_Info_Nautical_Watch));
                message.setGravity(Gravity.CENTER_HORIZONTAL);
                info_alert.setView(message);
                info_alert.setCancelable(false);
                info_alert.setPositiveButton(getString(R.string.Common_Action_OK), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                info_alert.show();
            }
        });

        But_Alarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Prefs.edit().putBoolean("Setting_Watch_Alarm", !Sel_Alarm).commit();
                Sel_Alarm = Prefs.getBoolean("Setting_Watch_Alarm", false);
                if (Sel_Alarm) {
                    But_Alarm.setBackgroundResource(R.drawable.toggle_on);
                } else {
                    But_Alarm.setBackgroundResource(R.drawable.toggle_off);
                }

                if (GPSconnected)
                    Aldi_app.ChanegConfigSettingAndSend();
            }
        });

        But_Sync_Clock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Prefs.edit().putBoolean("Setting_Watch_Clock", !Sel_Sync_Clock).commit();
                Sel_Sync_Clock = Prefs.getBoolean("Setting_Watch_Clock", false);
                if (Sel_Sync_Clock) {
                    But_Sync_Clock.setBackgroundResource(R.drawable.toggle_on);
                } else {
                    But_Sync_Clock.setBackgroundResource(R.drawable.toggle_off);
                }

                if (Sel_Sync_Clock) {
                    AlertDialog.Builder info_alert = new AlertDialog.Builder(Settings_Watch.this);
                    TextView message = new TextView(Settings_Watch.this);
                    message.setText(getString(R.string.Setting_Info_Sync_Watch));
                    message.setGravity(Gravity.CENTER_HORIZONTAL);
                    info_alert.setView(message);
                    info_alert.setCancelable(false);
                    info_alert.setPositiveButton(getString(R.string.Common_Action_OK), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    info_alert.show();
                    Layout_dst.setVisibility(View.VISIBLE);
                } else {
                    Layout_dst.setVisibility(View.GONE);
                }

                if (GPSconnected)
                    Aldi_app.ChanegConfigSettingAndSend();
            }
        });

        But_DST.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Prefs.edit().putBoolean("Setting_Watch_DST", !Sel_DST).commit();
                Sel_DST = Prefs.getBoolean("Setting_Watch_DST", false);
                if (Sel_DST) {
                    But_DST.setBackgroundResource(R.drawable.toggle_on);
                } else {
                    But_DST.setBackgroundResource(R.drawable.toggle_off);
                }

                if (GPSconnected)
                    Aldi_app.ChanegConfigSettingAndSend();
            }
        });

        But_Scroll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Prefs.edit().putBoolean("Setting_Watch_Scroll", !Sel_Scroll).commit();
                Sel_Scroll = Prefs.getBoolean("Setting_Watch_Scroll", false);
                if (Sel_Scroll) {
                    But_Scroll.setBackgroundResource(R.drawable.toggle_on);
                } else {
                    But_Scroll.setBackgroundResource(R.drawable.toggle_off);
                }

                if (GPSconnected)
                    Aldi_app.ChanegConfigSettingAndSend();
            }
        });

        But_Keytone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Prefs.edit().putBoolean("Setting_Watch_Keytone", !Sel_Keytone).commit();
                Sel_Keytone = Prefs.getBoolean("Setting_Watch_Keytone", true);
                if (Sel_Keytone) {
                    But_Keytone.setBackgroundResource(R.drawable.toggle_on);
                } else {
                    But_Keytone.setBackgroundResource(R.drawable.toggle_off);
                }

                if (GPSconnected)
                    Aldi_app.ChanegConfigSettingAndSend();
            }
        });

        But_Nautical.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Prefs.edit().putBoolean("Setting_Watch_Neutical", !Sel_Nautical).commit();
                Sel_Nautical = Prefs.getBoolean("Setting_Watch_Neutical", false);
                if (Sel_Nautical) {
                    But_Nautical.setBackgroundResource(R.drawable.toggle_on);
                } else {
                    But_Nautical.setBackgroundResource(R.drawable.toggle_off);
                }

                if (Prefs.getBoolean("Setting_Watch_Neutical" , false)) {
                    Text_Auto_Distacne.setText(String.format("%.1f",
                            (double) Prefs.getInt("Setting_Watch_Lap_Distance", 10) / 10) + " " + getString(R.string.Unit_NM));
                } else if (Prefs.getBoolean("Setting_User_isMetric" , true)) {
                    Text_Auto_Distacne.setText(String.format("%.1f",
                            (double) Prefs.getInt("Setting_Watch_Lap_Distance", 10) / 10) + " " + getString(R.string.Unit_Km));
                } else {
                    Text_Auto_Distacne.setText(String.format("%.1f",
                            (double) Prefs.getInt("Setting_Watch_Lap_Distance", 10) / 10) + " " + getString(R.string.Unit_Mile));
                }

                if (GPSconnected)
                    Aldi_app.ChanegConfigSettingAndSend();
            }
        });

        But_AutoLap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Prefs.edit().putBoolean("Setting_Watch_Auto", !Sel_AutoLap).commit();
                Sel_AutoLap = Prefs.getBoolean("Setting_Watch_Auto", false);
                if (Sel_AutoLap) {
                    But_AutoLap.setBackgroundResource(R.drawable.toggle_on);
                } else {
                    But_AutoLap.setBackgroundResource(R.drawable.toggle_off);
                }

                if (Sel_AutoLap) {
                    Layout_autolap.setVisibility(View.VISIBLE);
                } else {
                    Layout_autolap.setVisibility(View.GONE);
                }

                if (GPSconnected)
                    Aldi_app.ChanegConfigSettingAndSend();
            }
        });

        But_Delete_Data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Prefs.edit().putBoolean("Setting_Watch_Delete_All", !Sel_Delete_Data).commit();
                Sel_Delete_Data = Prefs.getBoolean("Setting_Watch_Delete_All", false);
                if (Sel_Delete_Data) {
                    But_Delete_Data.setBackgroundResource(R.drawable.toggle_on);
                } else {
                    But_Delete_Data.setBackgroundResource(R.drawable.toggle_off);
                }

                if (GPSconnected)
                    Aldi_app.ChanegConfigSettingAndSend();
            }
        });

        But_HR_Alert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Prefs.edit().putBoolean("Setting_Watch_HR_Alert", !Sel_HR_Alert).commit();
                Sel_HR_Alert = Prefs.getBoolean("Setting_Watch_HR_Alert", false);
                if (Sel_HR_Alert) {
                    But_HR_Alert.setBackgroundResource(R.drawable.toggle_on);
                } else {
                    But_HR_Alert.setBackgroundResource(R.drawable.toggle_off);
                }

                if (Sel_HR_Alert) {
                    Layout_upzone.setVisibility(View.VISIBLE);
                    Layout_lowzone.setVisibility(View.VISIBLE);
                } else {
                    Layout_upzone.setVisibility(View.GONE);
                    Layout_lowzone.setVisibility(View.GONE);
                }

                if (GPSconnected)
                    Aldi_app.ChanegConfigSettingAndSend();
            }
        });

        // At least one interval activity stays enabled: a toggle only changes while another one is on.
        But_Act_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Sel_Act_4 || Sel_Act_2 || Sel_Act_3) {
                    Prefs.edit().putBoolean("Setting_Watch_Act_1", !Sel_Act_1).commit();
                    Sel_Act_1 = Prefs.getBoolean("Setting_Watch_Act_1", true);
                    if (Sel_Act_1) {
                        But_Act_1.setBackgroundResource(R.drawable.toggle_on);
                    } else {
                        But_Act_1.setBackgroundResource(R.drawable.toggle_off);
                    }

                    if (GPSconnected)
                        Aldi_app.ChanegConfigSettingAndSend();
                }
            }
        });

        But_Act_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Sel_Act_1 || Sel_Act_4 || Sel_Act_3) {
                    Prefs.edit().putBoolean("Setting_Watch_Act_2", !Sel_Act_2).commit();
                    Sel_Act_2 = Prefs.getBoolean("Setting_Watch_Act_2", true);
                    if (Sel_Act_2) {
                        But_Act_2.setBackgroundResource(R.drawable.toggle_on);
                    } else {
                        But_Act_2.setBackgroundResource(R.drawable.toggle_off);
                    }

                    if (GPSconnected)
                        Aldi_app.ChanegConfigSettingAndSend();
                }
            }
        });

        But_Act_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Sel_Act_1 || Sel_Act_2 || Sel_Act_4) {
                    Prefs.edit().putBoolean("Setting_Watch_Act_3", !Sel_Act_3).commit();
                    Sel_Act_3 = Prefs.getBoolean("Setting_Watch_Act_3", true);
                    if (Sel_Act_3) {
                        But_Act_3.setBackgroundResource(R.drawable.toggle_on);
                    } else {
                        But_Act_3.setBackgroundResource(R.drawable.toggle_off);
                    }

                    if (GPSconnected)
                        Aldi_app.ChanegConfigSettingAndSend();
                }
            }
        });

        But_Act_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Sel_Act_1 || Sel_Act_2 || Sel_Act_3) {
                    Prefs.edit().putBoolean("Setting_Watch_Act_4", !Sel_Act_4).commit();
                    Sel_Act_4 = Prefs.getBoolean("Setting_Watch_Act_4", true);
                    if (Sel_Act_4) {
                        But_Act_4.setBackgroundResource(R.drawable.toggle_on);
                    } else {
                        But_Act_4.setBackgroundResource(R.drawable.toggle_off);
                    }

                    if (GPSconnected)
                        Aldi_app.ChanegConfigSettingAndSend();
                }
            }
        });

        But_Pairing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("Settings_Watch", "0790 : But_Pairing onClick() : Device_ID = " + Device_ID);
                boolean isOldWatchConnected = !(Device_ID.equals("---"));
                boolean isNewWatchConnected = Prefs.getBoolean("CONNECT_GPS20_WATCH", false);
                Log.d("Settings_Watch", "0798 : isOldWatchConnected|isNewWatchConnected : " + isOldWatchConnected + "|" + isNewWatchConnected);
                StartOnce = true;
                if (isOldWatchConnected || isNewWatchConnected) {
                    if (isNewWatchConnected) {
                        Log.d("Settings_Watch", "3312 : But_Pairing onClick()_2 : ");
                        //紀錄已退出
                        Prefs.edit().putBoolean("CONNECT_GPS20_WATCH", false).apply();
                        //重置裝置名字
                        Prefs.edit().putString("Setting_GPS20_Device_ID", "---").apply();
                        Prefs.edit().putBoolean("GPS19016_Firmware_Update_Go", false).apply();
                        //停止連線
                        Log.d("Settings_Watch", "3272 : stopService (1) - GPS_ANCS_SDK.class");
                        Aldi_app.StopConnect_19016();
                        //讀值
                        Device_ID = Prefs.getString("Setting_GPS20_Device_ID", "---");
                        //設定文字
                        DeviceID.setText(Device_ID);
                        But_Pairing.setText(getString(R.string.Setting_Pair));
                        Version.setText(getString(R.string.Settings_Sub_VERSION));
                        SetConnectionIcon(false);

                        Aldi_application.getKCTService().hideNotification();

                        CheckVersion();
                    } else {
                        Log.d("Settings_Watch", "0891 : isOldWatchConnected|isNewWatchConnected : " + isOldWatchConnected + "|" + isNewWatchConnected);
                        Log.d("Settings_Watch", "0892 : Device_ID : " + Device_ID);
                        if (Device_ID.equals("---")) {
                            Prefs.edit().putBoolean("Main_Firmware_Update_Request", false).commit();
                            Prefs.edit().putLong("Main_Firmware_Update_Checking", 0).commit();

                            dialog = new Dialog(Settings_Watch.this);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                            dialog.setContentView(R.layout.z_component_dialog_watch);
                            dialog.setCancelable(false);

                            cs_button But_Connect = dialog.findViewById(R.id.dialog_wb_connect);
                            cs_button But_Cancel = dialog.findViewById(R.id.dialog_wb_cancel);

                            But_Connect.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    dialog.cancel();

                                    Log.d("DebugMessage", "Pairing Device");
                                    DismissHandler = new Handler();
                                    MessageHandler = new Handler();
                                    ConnectingDialog = new ProgressDialog(Settings_Watch.this);
                                    ConnectingDialog.setMessage(getString(R.string.Bluetooth_Device_Pairing_Scanning));
                                    ConnectingDialog.setCancelable(false);
                                    ConnectingDialog.show();

                                    MessageHandler.postDelayed(CancelDialog, SCAN_PERIOD);

                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            Aldi_app.GPS_ScanningDevice();
                                        }
                                    }, 500);
                                }
                            });


                            But_Cancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.cancel();
                                }
                            });

                            dialog.show();

                        } else {
                            Prefs.edit().putString("Setting_Watch_Device_ID", "---").commit();
                            Device_ID = Prefs.getString("Setting_Watch_Device_ID", "---");

                            DeviceID.setText(Device_ID);
                            But_Pairing.setText(getString(R.string.Setting_Pair));

                            Prefs.edit().putString("Setting_GPS_Device_Version", "---").commit();
                            Device_Version = Prefs.getString("Setting_GPS_Device_Version", "---");
                            if (Device_Version.equals("---")) {
                                Version.setText(getString(R.string.Settings_Sub_VERSION));
                            }else{
                                if(Device_Version.equals("v0.3")){
                                    Version.setText(getString(R.string.Settings_Sub_VERSION) + " - " +  "v1.2");
                                }else {
                                    Version.setText(getString(R.string.Settings_Sub_VERSION) + " - " + Device_Version);
                                }
                            }
                            SetConnectionIcon(false);
                            Aldi_app.RallaTro_DisconnectDevice_unpair();
                            CheckVersion();
                        }
                    }
                } else {
                    Log.d("Settings_Watch", "3308 : But_Pairing onClick()_1 : ");
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    ActivityWatchSelectionDialog mActivityWatchSelectionDialog = ActivityWatchSelectionDialog.newInstance();
                    mActivityWatchSelectionDialog.show(fragmentManager, "fragment_tracker_selection");
                }
            }
        });

        CancelDialog = new Runnable() {
            @Override
            public void run() {
                try {
                    ConnectingDialog.setMessage(getString(R.string.Bluetooth_Device_Pairing_NoDevice));
                    DismissHandler.postDelayed(DismissDialog, 2000);
                    Aldi_app.HRM_Imm_UnbindDevice();
                } catch (Exception e) {

                }
            }
        };

        DismissDialog = new Runnable() {
            @Override
            public void run() {
                try {
                    ConnectingDialog.dismiss();
                } catch (Exception e) {

                }

            }
        };

        Text_Alarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final int MyHour = Prefs.getInt("User_Watch_Alarm_1_Hour" , 8);
                final int MyMinute = Prefs.getInt("User_Watch_Alarm_1_Minute" , 0);

                TimePickerDialog myPD = new TimePickerDialog(Settings_Watch.this,
                        new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                Prefs.edit().putInt("User_Watch_Alarm_1_Hour" , hourOfDay).commit();
                                Prefs.edit().putInt("User_Watch_Alarm_1_Minute" , minute).commit();

                                Calendar cal = Calendar.getInstance();
                                cal.set(Calendar.HOUR_OF_DAY , hourOfDay);
                                cal.set(Calendar.MINUTE , minute);

                                if(Prefs.getBoolean("Setting_User_24_Hour" , true)){
                                    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                                    Text_Alarm.setText(sdf.format(cal.getTime()));
                                }else{
                                    SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa");
                                    Text_Alarm.setText(sdf.format(cal.getTime()));
                                }

                                if (GPSconnected)
                                    Aldi_app.ChanegConfigSettingAndSend();
                            }
                        }, MyHour, MyMinute, Prefs.getBoolean("Setting_User_24_Hour" , true));

                myPD.setTitle(getString(R.string.Setting_Selection_Alarm_1_Time).replace("1" , ""));
                myPD.show();
            }
        });

        Text_Repeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RelativeLayout scrollRelative = new RelativeLayout(Settings_Watch.this);
                final NumberPicker aNumberPicker = new NumberPicker(Settings_Watch.this);
                String[] DisplayedValues = new String[99];
                for(int i = 0 ; i < 99 ; i++){
                    DisplayedValues[i] = String.valueOf(i + 1);
                }
                aNumberPicker.setMaxValue(98);
                aNumberPicker.setMinValue(0);
                aNumberPicker.setWrapSelectorWheel(false);
                aNumberPicker.setDisplayedValues(DisplayedValues);
                aNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                aNumberPicker.setValue(Prefs.getInt("User_Watch_Interval_Repeat" , 2));
                RelativeLayout.LayoutParams numPicerParams = new RelativeLayout.LayoutParams(50, 50);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                scrollRelative.setLayoutParams(numPicerParams);
                scrollRelative.addView(aNumberPicker, params);
                AlertDialog.Builder adBuilder = new AlertDialog.Builder(Settings_Watch.this);
                adBuilder.setTitle(getString(R.string.Setting_Selection_HRM_Value));
                adBuilder.setView(scrollRelative);
                adBuilder.setCancelable(false).setPositiveButton(getString(R.string.Common_Action_Select), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Prefs.edit().putInt("User_Watch_Interval_Repeat" , aNumberPicker.getValue()).commit();
                        Text_Repeat.setText(String.valueOf(Prefs.getInt("User_Watch_Interval_Repeat"  , 2) + 1));

                        if (GPSconnected)
                            Aldi_app.ChanegConfigSettingAndSend();
                    }
                }).setNegativeButton(getString(R.string.Common_Action_Cancel), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        dialog.dismiss();
                    }
                });
                adBuilder.create().show();
            }
        });

        Text_Dual_Time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RelativeLayout scrollRelative = new RelativeLayout(Settings_Watch.this);
                final NumberPicker aNumberPicker = new NumberPicker(Settings_Watch.this);
                String[] DisplayedValues = new String[49];
                for(int i = 0 ; i < 49 ; i++){
                    DisplayedValues[i] = String.valueOf(i - 24);
                    if (!DisplayedValues[i].startsWith("-")) {
                        DisplayedValues[i] = "+" + DisplayedValues[i];
                    }
                }
                aNumberPicker.setMaxValue(48);
                aNumberPicker.setMinValue(0);
                aNumberPicker.setWrapSelectorWheel(false);
                aNumberPicker.setDisplayedValues(DisplayedValues);
                aNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                aNumberPicker.setValue(Prefs.getInt("User_Watch_Dual_Time" , 25));
                RelativeLayout.LayoutParams numPicerParams = new RelativeLayout.LayoutParams(50, 50);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                scrollRelative.setLayoutParams(numPicerParams);
                scrollRelative.addView(aNumberPicker, params);
                AlertDialog.Builder adBuilder = new AlertDialog.Builder(Settings_Watch.this);
                adBuilder.setTitle(getString(R.string.Setting_Selection_HRM_Value));
                adBuilder.setView(scrollRelative);
                adBuilder.setCancelable(false).setPositiveButton(getString(R.string.Common_Action_Select), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Prefs.edit().putInt("User_Watch_Dual_Time" , aNumberPicker.getValue()).commit();

                        Text_Dual_Time.setText((Prefs.getInt("User_Watch_Dual_Time" , 25) >= 24 ? "+" : "") + String.valueOf(Prefs.getInt("User_Watch_Dual_Time" , 25) - 24));

                        if (GPSconnected)
                            Aldi_app.ChanegConfigSettingAndSend();
                    }
                }).setNegativeButton(getString(R.string.Common_Action_Cancel), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        dialog.dismiss();
                    }
                });
                adBuilder.create().show();
            }
        });

        Text_Auto_Distacne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RelativeLayout scrollRelative = new RelativeLayout(Settings_Watch.this);
                final NumberPicker aNumberPicker = new NumberPicker(Settings_Watch.this);
                String[] DisplayedValues = new String[50];
                for(int i = 0 ; i < 50 ; i++){
                    DisplayedValues[i] =  String.format("%.1f", ((i+1 )/ 10.0));
                }
                aNumberPicker.setMaxValue(49);
                aNumberPicker.setMinValue(0);
                aNumberPicker.setWrapSelectorWheel(false);
                aNumberPicker.setDisplayedValues(DisplayedValues);
                aNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                aNumberPicker.setValue(Prefs.getInt("Setting_Watch_Lap_Distance" , 10) - 1);
                RelativeLayout.LayoutParams numPicerParams = new RelativeLayout.LayoutParams(50, 50);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                scrollRelative.setLayoutParams(numPicerParams);
                scrollRelative.addView(aNumberPicker, params);
                AlertDialog.Builder adBuilder = new AlertDialog.Builder(Settings_Watch.this);
                adBuilder.setTitle(getString(R.string.Setting_Selection_HRM_Value));
                adBuilder.setView(scrollRelative);
                adBuilder.setCancelable(false).setPositiveButton(getString(R.string.Common_Action_Select), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Prefs.edit().putInt("Setting_Watch_Lap_Distance" , aNumberPicker.getValue() + 1).commit();
                        if (Prefs.getBoolean("Setting_Watch_Neutical" , false)) {
                            Text_Auto_Distacne.setText(String.format("%.1f",
                                    (double) Prefs.getInt("Setting_Watch_Lap_Distance", 10) / 10) + " " + getString(R.string.Unit_NM));
                        } else if (Prefs.getBoolean("Setting_User_isMetric" , true)) {
                            Text_Auto_Distacne.setText(String.format("%.1f",
                                    (double) Prefs.getInt("Setting_Watch_Lap_Distance", 10) / 10) + " " + getString(R.string.Unit_Km));
                        } else {
                            Text_Auto_Distacne.setText(String.format("%.1f",
                                    (double) Prefs.getInt("Setting_Watch_Lap_Distance", 10) / 10) + " " + getString(R.string.Unit_Mile));
                        }

                        if (GPSconnected)
                            Aldi_app.ChanegConfigSettingAndSend();
                    }
                }).setNegativeButton(getString(R.string.Common_Action_Cancel), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        dialog.dismiss();
                    }
                });
                adBuilder.create().show();
            }
        });

        Text_HR_Lower.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RelativeLayout scrollRelative = new RelativeLayout(Settings_Watch.this);
                final NumberPicker aNumberPicker = new NumberPicker(Settings_Watch.this);
                String[] DisplayedRest = new String[241];
                for(int i = 0 ; i < 241 ; i++){
                    DisplayedRest[i] = String.valueOf(i + 40);
                }
                aNumberPicker.setMaxValue(240);
                aNumberPicker.setMinValue(0);
                aNumberPicker.setWrapSelectorWheel(false);
                aNumberPicker.setDisplayedValues(DisplayedRest);
                aNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                aNumberPicker.setValue(Prefs.getInt("User_Watch_HeartRate_Lower" , 100) - 40);
                RelativeLayout.LayoutParams numPicerParams = new RelativeLayout.LayoutParams(50, 50);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                scrollRelative.setLayoutParams(numPicerParams);
                scrollRelative.addView(aNumberPicker, params);
                AlertDialog.Builder adBuilder = new AlertDialog.Builder(Settings_Watch.this);
                adBuilder.setTitle(getString(R.string.Setting_Selection_HRM_Value));
                adBuilder.setView(scrollRelative);
                adBuilder.setCancelable(false).setPositiveButton(getString(R.string.Common_Action_Select), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int value = aNumberPicker.getValue() + 40;
                        if (value >= Prefs.getInt("User_Watch_HeartRate_Upper" , 180)){
                            value = Prefs.getInt("User_Watch_HeartRate_Upper" , 180) - 1;
                        }
                        Prefs.edit().putInt("User_Watch_HeartRate_Lower" , value).commit();

                        Text_HR_Lower.setText(String.valueOf(Prefs.getInt("User_Watch_HeartRate_Lower" , 100)));

                        if (GPSconnected)
                            Aldi_app.ChanegConfigSettingAndSend();
                    }
                }).setNegativeButton(getString(R.string.Common_Action_Cancel), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        dialog.dismiss();
                    }
                });
                adBuilder.create().show();
            }
        });

        Text_HR_Upper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RelativeLayout scrollRelative = new RelativeLayout(Settings_Watch.this);
                final NumberPicker aNumberPicker = new NumberPicker(Settings_Watch.this);
                String[] DisplayedRest = new String[241];
                for(int i = 0 ; i < 241 ; i++){
                    DisplayedRest[i] = String.valueOf(i + 40);
                }
                aNumberPicker.setMaxValue(240);
                aNumberPicker.setMinValue(0);
                aNumberPicker.setWrapSelectorWheel(false);
                aNumberPicker.setDisplayedValues(DisplayedRest);
                aNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                aNumberPicker.setValue(Prefs.getInt("User_Watch_HeartRate_Upper" , 180) - 40);
                RelativeLayout.LayoutParams numPicerParams = new RelativeLayout.LayoutParams(50, 50);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                scrollRelative.setLayoutParams(numPicerParams);
                scrollRelative.addView(aNumberPicker, params);
                AlertDialog.Builder adBuilder = new AlertDialog.Builder(Settings_Watch.this);
                adBuilder.setTitle(getString(R.string.Setting_Selection_HRM_Value));
                adBuilder.setView(scrollRelative);
                adBuilder.setCancelable(false).setPositiveButton(getString(R.string.Common_Action_Select), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int value = aNumberPicker.getValue() + 40;
                        Log.d("DebugMessage" , "Check Value:  " + value + "  " + Prefs.getInt("User_Watch_HeartRate_Lower" , 100));
                        if (value <= Prefs.getInt("User_Watch_HeartRate_Lower" , 100)){
                            value = Prefs.getInt("User_Watch_HeartRate_Lower" , 100) + 1;
                        }
                        Prefs.edit().putInt("User_Watch_HeartRate_Upper" , value).commit();

                        Text_HR_Upper.setText(String.valueOf(Prefs.getInt("User_Watch_HeartRate_Upper" , 180)));

                        if (GPSconnected)
                            Aldi_app.ChanegConfigSettingAndSend();
                    }
                }).setNegativeButton(getString(R.string.Common_Action_Cancel), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        dialog.dismiss();
                    }
                });
                adBuilder.create().show();
            }
        });

        Text_Act1_Dur.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int Min = Prefs.getInt("User_Watch_Interval_1_Minute" , 5);
                int Sec = Prefs.getInt("User_Watch_Interval_1_Second" , 0);

                RelativeLayout scrollRelative = new RelativeLayout(Settings_Watch.this);
                final NumberPicker aNumberPicker = new NumberPicker(Settings_Watch.this);
                String[] DisplayedValues = new String[100];
                for(int i = 0 ; i < 100 ; i++){
                    DisplayedValues[i] = (i < 10 ? "0" : "") + String.valueOf(i);
                }
                aNumberPicker.setMaxValue(99);
                aNumberPicker.setMinValue(0);
                aNumberPicker.setWrapSelectorWheel(false);
                aNumberPicker.setDisplayedValues(DisplayedValues);
                aNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                aNumberPicker.setValue(Min);

                final NumberPicker aNumberPicker_sig = new NumberPicker(Settings_Watch.this);
                String[] DisplayedValues_sig = new String[60];
                for(int i = 0 ; i < 60 ; i++){
                    DisplayedValues_sig[i] = (i < 10 ? "0" : "") + String.valueOf(i);
                }
                aNumberPicker_sig.setMaxValue(59);
                aNumberPicker_sig.setMinValue(0);
                aNumberPicker_sig.setDisplayedValues(DisplayedValues_sig);
                aNumberPicker_sig.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                aNumberPicker_sig.setValue(Sec);

                TextView TextA = new TextView(Settings_Watch.this);
                TextA.setText(":");
                TextA.setId(R.id.Text_Act_Dur);
                RelativeLayout.LayoutParams speedPickerParams = new RelativeLayout.LayoutParams(10, 50);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                scrollRelative.setLayoutParams(speedPickerParams);
                scrollRelative.addView(TextA, params);

                RelativeLayout.LayoutParams speedPickerParams_Value = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                speedPickerParams_Value.addRule(RelativeLayout.LEFT_OF, TextA.getId());
                speedPickerParams_Value.setMargins(0, 0, 10, 0);
                scrollRelative.addView(aNumberPicker, speedPickerParams_Value);

                RelativeLayout.LayoutParams speedPickerParams_Value_sig = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                speedPickerParams_Value_sig.addRule(RelativeLayout.RIGHT_OF, TextA.getId());
                speedPickerParams_Value_sig.setMargins(10, 0, 0, 0);
                scrollRelative.addView(aNumberPicker_sig, speedPickerParams_Value_sig);

                AlertDialog.Builder adBuilder = new AlertDialog.Builder(Settings_Watch.this);
                adBuilder.setTitle(getString(R.string.Setting_Selection_HRM_Value));
                adBuilder.setView(scrollRelative);
                adBuilder.setCancelable(false).setPositiveButton(getString(R.string.Common_Action_Select), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A zero duration is stored as 30 seconds
                        if (aNumberPicker.getValue() == 0 && aNumberPicker_sig.getValue() == 0) {
                            Prefs.edit().putInt("User_Watch_Interval_1_Minute", 0).commit();
                            Prefs.edit().putInt("User_Watch_Interval_1_Second", 30).commit();
                        } else {
                            Prefs.edit().putInt("User_Watch_Interval_1_Minute", aNumberPicker.getValue()).commit();
                            Prefs.edit().putInt("User_Watch_Interval_1_Second", aNumberPicker_sig.getValue()).commit();
                        }

                        int Min = Prefs.getInt("User_Watch_Interval_1_Minute", 5);
                        int Sec = Prefs.getInt("User_Watch_Interval_1_Second", 0);
                        String Dur = (Min < 10 ? "0" : "") + Min + ":" + (Sec >= 10 ? "" : "0") + Sec;
                        Text_Act1_Dur.setText(Dur);

                        if (GPSconnected)
                            Aldi_app.ChanegConfigSettingAndSend();
                    }
                }).setNegativeButton(getString(R.string.Common_Action_Cancel), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        dialog.dismiss();
                    }
                });
                adBuilder.create().show();

            }
        });

        Text_Act2_Dur.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int Min = Prefs.getInt("User_Watch_Interval_2_Minute" , 4);
                int Sec = Prefs.getInt("User_Watch_Interval_2_Second" , 0);

                RelativeLayout scrollRelative = new RelativeLayout(Settings_Watch.this);
                final NumberPicker aNumberPicker = new NumberPicker(Settings_Watch.this);
                String[] DisplayedValues = new String[100];
                for(int i = 0 ; i < 100 ; i++){
                    DisplayedValues[i] = (i < 10 ? "0" : "") + String.valueOf(i);
                }
                aNumberPicker.setMaxValue(99);
                aNumberPicker.setMinValue(0);
                aNumberPicker.setWrapSelectorWheel(false);
                aNumberPicker.setDisplayedValues(DisplayedValues);
                aNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                aNumberPicker.setValue(Min);

                final NumberPicker aNumberPicker_sig = new NumberPicker(Settings_Watch.this);
                String[] DisplayedValues_sig = new String[60];
                for(int i = 0 ; i < 60 ; i++){
                    DisplayedValues_sig[i] = (i < 10 ? "0" : "") + String.valueOf(i);
                }
                aNumberPicker_sig.setMaxValue(59);
                aNumberPicker_sig.setMinValue(0);
                aNumberPicker_sig.setDisplayedValues(DisplayedValues_sig);
                aNumberPicker_sig.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                aNumberPicker_sig.setValue(Sec);

                TextView TextA = new TextView(Settings_Watch.this);
                TextA.setText(":");
                TextA.setId(R.id.Text_Act_Dur);
                RelativeLayout.LayoutParams speedPickerParams = new RelativeLayout.LayoutParams(10, 50);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                scrollRelative.setLayoutParams(speedPickerParams);
                scrollRelative.addView(TextA, params);

                RelativeLayout.LayoutParams speedPickerParams_Value = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                speedPickerParams_Value.addRule(RelativeLayout.LEFT_OF, TextA.getId());
                speedPickerParams_Value.setMargins(0, 0, 10, 0);
                scrollRelative.addView(aNumberPicker, speedPickerParams_Value);

                RelativeLayout.LayoutParams speedPickerParams_Value_sig = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                speedPickerParams_Value_sig.addRule(RelativeLayout.RIGHT_OF, TextA.getId());
                speedPickerParams_Value_sig.setMargins(10, 0, 0, 0);
                scrollRelative.addView(aNumberPicker_sig, speedPickerParams_Value_sig);

                AlertDialog.Builder adBuilder = new AlertDialog.Builder(Settings_Watch.this);
                adBuilder.setTitle(getString(R.string.Setting_Selection_HRM_Value));
                adBuilder.setView(scrollRelative);
                adBuilder.setCancelable(false).setPositiveButton(getString(R.string.Common_Action_Select), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(aNumberPicker.getValue() == 0 && aNumberPicker_sig.getValue() == 0){
                            Prefs.edit().putInt("User_Watch_Interval_2_Minute" , 0).commit();
                            Prefs.edit().putInt("User_Watch_Interval_2_Second" , 30).commit();
                        }else {
                            Prefs.edit().putInt("User_Watch_Interval_2_Minute", aNumberPicker.getValue()).commit();
                            Prefs.edit().putInt("User_Watch_Interval_2_Second", aNumberPicker_sig.getValue()).commit();
                        }

                        int Min = Prefs.getInt("User_Watch_Interval_2_Minute" , 4);
                        int Sec = Prefs.getInt("User_Watch_Interval_2_Second" , 0);
                        String Dur = (Min < 10 ? "0" : "") + Min + ":" +  (Sec >= 10 ? "" : "0") + Sec;
                        Text_Act2_Dur.setText(Dur);

                        if (GPSconnected)
                            Aldi_app.ChanegConfigSettingAndSend();
                    }
                }).setNegativeButton(getString(R.string.Common_Action_Cancel), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        dialog.dismiss();
                    }
                });
                adBuilder.create().show();

            }
        });

        Text_Act3_Dur.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int Min = Prefs.getInt("User_Watch_Interval_3_Minute" , 3);
                int Sec = Prefs.getInt("User_Watch_Interval_3_Second" , 0);

                RelativeLayout scrollRelative = new RelativeLayout(Settings_Watch.this);
                final NumberPicker aNumberPicker = new NumberPicker(Settings_Watch.this);
                String[] DisplayedValues = new String[100];
                for(int i = 0 ; i < 100 ; i++){
                    DisplayedValues[i] = (i < 10 ? "0" : "") + String.valueOf(i);
                }
                aNumberPicker.setMaxValue(99);
                aNumberPicker.setMinValue(0);
                aNumberPicker.setWrapSelectorWheel(false);
                aNumberPicker.setDisplayedValues(DisplayedValues);
                aNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                aNumberPicker.setValue(Min);

                final NumberPicker aNumberPicker_sig = new NumberPicker(Settings_Watch.this);
                String[] DisplayedValues_sig = new String[60];
                for(int i = 0 ; i < 60 ; i++){
                    DisplayedValues_sig[i] = (i < 10 ? "0" : "") + String.valueOf(i);
                }
                aNumberPicker_sig.setMaxValue(59);
                aNumberPicker_sig.setMinValue(0);
                aNumberPicker_sig.setDisplayedValues(DisplayedValues_sig);
                aNumberPicker_sig.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                aNumberPicker_sig.setValue(Sec);

                TextView TextA = new TextView(Settings_Watch.this);
                TextA.setText(":");
                TextA.setId(R.id.Text_Act_Dur);
                RelativeLayout.LayoutParams speedPickerParams = new RelativeLayout.LayoutParams(10, 50);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                scrollRelative.setLayoutParams(speedPickerParams);
                scrollRelative.addView(TextA, params);

                RelativeLayout.LayoutParams speedPickerParams_Value = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                speedPickerParams_Value.addRule(RelativeLayout.LEFT_OF, TextA.getId());
                speedPickerParams_Value.setMargins(0, 0, 10, 0);
                scrollRelative.addView(aNumberPicker, speedPickerParams_Value);

                RelativeLayout.LayoutParams speedPickerParams_Value_sig = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                speedPickerParams_Value_sig.addRule(RelativeLayout.RIGHT_OF, TextA.getId());
                speedPickerParams_Value_sig.setMargins(10, 0, 0, 0);
                scrollRelative.addView(aNumberPicker_sig, speedPickerParams_Value_sig);

                AlertDialog.Builder adBuilder = new AlertDialog.Builder(Settings_Watch.this);
                adBuilder.setTitle(getString(R.string.Setting_Selection_HRM_Value));
                adBuilder.setView(scrollRelative);
                adBuilder.setCancelable(false).setPositiveButton(getString(R.string.Common_Action_Select), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(aNumberPicker.getValue() == 0 && aNumberPicker_sig.getValue() == 0){
                            Prefs.edit().putInt("User_Watch_Interval_3_Minute" , 0).commit();
                            Prefs.edit().putInt("User_Watch_Interval_3_Second" , 30).commit();
                        }else {
                            Prefs.edit().putInt("User_Watch_Interval_3_Minute", aNumberPicker.getValue()).commit();
                            Prefs.edit().putInt("User_Watch_Interval_3_Second", aNumberPicker_sig.getValue()).commit();
                        }

                        int Min = Prefs.getInt("User_Watch_Interval_3_Minute" , 3);
                        int Sec = Prefs.getInt("User_Watch_Interval_3_Second" , 0);
                        String Dur = (Min < 10 ? "0" : "") + Min + ":" +  (Sec >= 10 ? "" : "0") + Sec;
                        Text_Act3_Dur.setText(Dur);

                        if (GPSconnected)
                            Aldi_app.ChanegConfigSettingAndSend();
                    }
                }).setNegativeButton(getString(R.string.Common_Action_Cancel), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        dialog.dismiss();
                    }
                });
                adBuilder.create().show();

            }
        });

        Text_Act4_Dur.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int Min = Prefs.getInt("User_Watch_Interval_4_Minute" , 2);
                int Sec = Prefs.getInt("User_Watch_Interval_4_Second" , 0);

                RelativeLayout scrollRelative = new RelativeLayout(Settings_Watch.this);
                final NumberPicker aNumberPicker = new NumberPicker(Settings_Watch.this);
                String[] DisplayedValues = new String[100];
                for(int i = 0 ; i < 100 ; i++){
                    DisplayedValues[i] = (i < 10 ? "0" : "") + String.valueOf(i);
                }
                aNumberPicker.setMaxValue(99);
                aNumberPicker.setMinValue(0);
                aNumberPicker.setWrapSelectorWheel(false);
                aNumberPicker.setDisplayedValues(DisplayedValues);
                aNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                aNumberPicker.setValue(Min);

                final NumberPicker aNumberPicker_sig = new NumberPicker(Settings_Watch.this);
                String[] DisplayedValues_sig = new String[60];
                for(int i = 0 ; i < 60 ; i++){
                    DisplayedValues_sig[i] = (i < 10 ? "0" : "") + String.valueOf(i);
                }
                aNumberPicker_sig.setMaxValue(59);
                aNumberPicker_sig.setMinValue(0);
                aNumberPicker_sig.setDisplayedValues(DisplayedValues_sig);
                aNumberPicker_sig.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                aNumberPicker_sig.setValue(Sec);

                TextView TextA = new TextView(Settings_Watch.this);
                TextA.setText(":");
                TextA.setId(R.id.Text_Act_Dur);
                RelativeLayout.LayoutParams speedPickerParams = new RelativeLayout.LayoutParams(10, 50);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                scrollRelative.setLayoutParams(speedPickerParams);
                scrollRelative.addView(TextA, params);

                RelativeLayout.LayoutParams speedPickerParams_Value = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                speedPickerParams_Value.addRule(RelativeLayout.LEFT_OF, TextA.getId());
                speedPickerParams_Value.setMargins(0, 0, 10, 0);
                scrollRelative.addView(aNumberPicker, speedPickerParams_Value);

                RelativeLayout.LayoutParams speedPickerParams_Value_sig = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                speedPickerParams_Value_sig.addRule(RelativeLayout.RIGHT_OF, TextA.getId());
                speedPickerParams_Value_sig.setMargins(10, 0, 0, 0);
                scrollRelative.addView(aNumberPicker_sig, speedPickerParams_Value_sig);

                AlertDialog.Builder adBuilder = new AlertDialog.Builder(Settings_Watch.this);
                adBuilder.setTitle(getString(R.string.Setting_Selection_HRM_Value));
                adBuilder.setView(scrollRelative);
                adBuilder.setCancelable(false).setPositiveButton(getString(R.string.Common_Action_Select), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(aNumberPicker.getValue() == 0 && aNumberPicker_sig.getValue() == 0){
                            Prefs.edit().putInt("User_Watch_Interval_4_Minute" , 0).commit();
                            Prefs.edit().putInt("User_Watch_Interval_4_Second" , 30).commit();
                        }else {
                            Prefs.edit().putInt("User_Watch_Interval_4_Minute", aNumberPicker.getValue()).commit();
                            Prefs.edit().putInt("User_Watch_Interval_4_Second", aNumberPicker_sig.getValue()).commit();
                        }

                        int Min = Prefs.getInt("User_Watch_Interval_4_Minute" , 2);
                        int Sec = Prefs.getInt("User_Watch_Interval_4_Second" , 0);
                        String Dur = (Min < 10 ? "0" : "") + Min + ":" +  (Sec >= 10 ? "" : "0") + Sec;
                        Text_Act4_Dur.setText(Dur);

                        if (GPSconnected)
                            Aldi_app.ChanegConfigSettingAndSend();
                    }
                }).setNegativeButton(getString(R.string.Common_Action_Cancel), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        dialog.dismiss();
                    }
                });
                adBuilder.create().show();

            }
        });

        Text_Act1_Act.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RelativeLayout scrollRelative = new RelativeLayout(Settings_Watch.this);
                final NumberPicker aNumberPicker = new NumberPicker(Settings_Watch.this);
                String[] DisplayedValues = new String[IntervalType.length];
                for(int i = 0 ; i < 7 ; i++){
                    DisplayedValues[i] = IntervalType[i];
                }
                aNumberPicker.setMaxValue(IntervalType.length - 1);
                aNumberPicker.setMinValue(0);
                aNumberPicker.setDisplayedValues(DisplayedValues);
                aNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                aNumberPicker.setValue(Prefs.getInt("User_Watch_Interval_1_Activity" , 0));
                RelativeLayout.LayoutParams numPicerParams = new RelativeLayout.LayoutParams(50, 50);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                scrollRelative.setLayoutParams(numPicerParams);
                scrollRelative.addView(aNumberPicker, params);
                AlertDialog.Builder adBuilder = new AlertDialog.Builder(Settings_Watch.this);
                adBuilder.setTitle(getString(R.string.Setting_Selection_HRM_Value));
                adBuilder.setView(scrollRelative);
                adBuilder.setCancelable(false).setPositiveButton(getString(R.string.Common_Action_Select), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Prefs.edit().putInt("User_Watch_Interval_1_Activity" , aNumberPicker.getValue()).commit();

                        Text_Act1_Act.setText(IntervalType[Prefs.getInt("User_Watch_Interval_1_Activity" , 0)]);

                        if (GPSconnected)
                            Aldi_app.ChanegConfigSettingAndSend();
                    }
                }).setNegativeButton(getString(R.string.Common_Action_Cancel), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        dialog.dismiss();
                    }
                });
                adBuilder.create().show();

            }
        });

        Text_Act2_Act.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RelativeLayout scrollRelative = new RelativeLayout(Settings_Watch.this);
                final NumberPicker aNumberPicker = new NumberPicker(Settings_Watch.this);
                String[] DisplayedValues = new String[IntervalType.length];
                for(int i = 0 ; i < 7 ; i++){
                    DisplayedValues[i] = IntervalType[i];
                }
                aNumberPicker.setMaxValue(IntervalType.length - 1);
                aNumberPicker.setMinValue(0);
                aNumberPicker.setDisplayedValues(DisplayedValues);
                aNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                aNumberPicker.setValue(Prefs.getInt("User_Watch_Interval_2_Activity" , 1));
                RelativeLayout.LayoutParams numPicerParams = new RelativeLayout.LayoutParams(50, 50);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                scrollRelative.setLayoutParams(numPicerParams);
                scrollRelative.addView(aNumberPicker, params);
                AlertDialog.Builder adBuilder = new AlertDialog.Builder(Settings_Watch.this);
                adBuilder.setTitle(getString(R.string.Setting_Selection_HRM_Value));
                adBuilder.setView(scrollRelative);
                adBuilder.setCancelable(false).setPositiveButton(getString(R.string.Common_Action_Select), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Prefs.edit().putInt("User_Watch_Interval_2_Activity" , aNumberPicker.getValue()).commit();

                        Text_Act2_Act.setText(IntervalType[Prefs.getInt("User_Watch_Interval_2_Activity" , 1)]);

                        if (GPSconnected)
                            Aldi_app.ChanegConfigSettingAndSend();
                    }
                }).setNegativeButton(getString(R.string.Common_Action_Cancel), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        dialog.dismiss();
                    }
                });
                adBuilder.create().show();

            }
        });

        Text_Act3_Act.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RelativeLayout scrollRelative = new RelativeLayout(Settings_Watch.this);
                final NumberPicker aNumberPicker = new NumberPicker(Settings_Watch.this);
                String[] DisplayedValues = new String[IntervalType.length];
                for(int i = 0 ; i < 7 ; i++){
                    DisplayedValues[i] = IntervalType[i];
                }
                aNumberPicker.setMaxValue(IntervalType.length - 1);
                aNumberPicker.setMinValue(0);
                aNumberPicker.setDisplayedValues(DisplayedValues);
                aNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                aNumberPicker.setValue(Prefs.getInt("User_Watch_Interval_3_Activity" , 2));
                RelativeLayout.LayoutParams numPicerParams = new RelativeLayout.LayoutParams(50, 50);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                scrollRelative.setLayoutParams(numPicerParams);
                scrollRelative.addView(aNumberPicker, params);
                AlertDialog.Builder adBuilder = new AlertDialog.Builder(Settings_Watch.this);
                adBuilder.setTitle(getString(R.string.Setting_Selection_HRM_Value));
                adBuilder.setView(scrollRelative);
                adBuilder.setCancelable(false).setPositiveButton(getString(R.string.Common_Action_Select), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Prefs.edit().putInt("User_Watch_Interval_3_Activity" , aNumberPicker.getValue()).commit();

                        Text_Act3_Act.setText(IntervalType[Prefs.getInt("User_Watch_Interval_3_Activity" , 2)]);

                        if (GPSconnected)
                            Aldi_app.ChanegConfigSettingAndSend();
                    }
                }).setNegativeButton(getString(R.string.Common_Action_Cancel), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        dialog.dismiss();
                    }
                });
                adBuilder.create().show();

            }
        });

        Text_Act4_Act.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RelativeLayout scrollRelative = new RelativeLayout(Settings_Watch.this);
                final NumberPicker aNumberPicker = new NumberPicker(Settings_Watch.this);
                String[] DisplayedValues = new String[IntervalType.length];
                for(int i = 0 ; i < 7 ; i++){
                    DisplayedValues[i] = IntervalType[i];
                }
                aNumberPicker.setMaxValue(IntervalType.length - 1);
                aNumberPicker.setMinValue(0);
                aNumberPicker.setDisplayedValues(DisplayedValues);
                aNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                aNumberPicker.setValue(Prefs.getInt("User_Watch_Interval_4_Activity" , 3));
                RelativeLayout.LayoutParams numPicerParams = new RelativeLayout.LayoutParams(50, 50);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                scrollRelative.setLayoutParams(numPicerParams);
                scrollRelative.addView(aNumberPicker, params);
                AlertDialog.Builder adBuilder = new AlertDialog.Builder(Settings_Watch.this);
                adBuilder.setTitle(getString(R.string.Setting_Selection_HRM_Value));
                adBuilder.setView(scrollRelative);
                adBuilder.setCancelable(false).setPositiveButton(getString(R.string.Common_Action_Select), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Prefs.edit().putInt("User_Watch_Interval_4_Activity" , aNumberPicker.getValue()).commit();

                        Text_Act4_Act.setText(IntervalType[Prefs.getInt("User_Watch_Interval_4_Activity" , 3)]);

                        if (GPSconnected)
                            Aldi_app.ChanegConfigSettingAndSend();
                    }
                }).setNegativeButton(getString(R.string.Common_Action_Cancel), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        dialog.dismiss();
                    }
                });
                adBuilder.create().show();

            }
        });

        Text_View_Profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RelativeLayout scrollRelative = new RelativeLayout(Settings_Watch.this);
                final NumberPicker aNumberPicker = new NumberPicker(Settings_Watch.this);
                String[] DisplayedValues = new String[ProfileType.length];
                for(int i = 0 ; i < 5 ; i++){
                    DisplayedValues[i] = ProfileType[i];
                }
                aNumberPicker.setMaxValue(ProfileType.length - 1);
                aNumberPicker.setMinValue(0);
                aNumberPicker.setWrapSelectorWheel(false);
                aNumberPicker.setDisplayedValues(DisplayedValues);
                aNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                aNumberPicker.setValue(Prefs.getInt("User_Watch_User_Profile" , 0));
                RelativeLayout.LayoutParams numPicerParams = new RelativeLayout.LayoutParams(50, 50);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                scrollRelative.setLayoutParams(numPicerParams);
                scrollRelative.addView(aNumberPicker, params);
                AlertDialog.Builder adBuilder = new AlertDialog.Builder(Settings_Watch.this);
                adBuilder.setTitle(getString(R.string.Setting_Selection_HRM_Value));
                adBuilder.setView(scrollRelative);
                adBuilder.setCancelable(false).setPositiveButton(getString(R.string.Common_Action_Select), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Prefs.edit().putInt("User_Watch_User_Profile" , aNumberPicker.getValue()).commit();
                        UsingProfile = Prefs.getInt("User_Watch_User_Profile" , 0);
                        Text_View_Profile.setText(ProfileType[UsingProfile]);

                        if(UsingProfile == 0){
                            Text_View1_Data1.setText(DisplayType[Prefs.getInt("User_Watch_User_Profile_1_11" , 3)]);
                            Text_View1_Data2.setText(DisplayType_MID[Prefs.getInt("User_Watch_User_Profile_1_12" , 0)]);
                            Text_View1_Data3.setText(DisplayType[Prefs.getInt("User_Watch_User_Profile_1_13" , 8)]);

                            Text_View2_Data1.setText(DisplayType[Prefs.getInt("User_Watch_User_Profile_1_21" , 6)]);
                            Text_View2_Data2.setText(DisplayType_MID[Prefs.getInt("User_Watch_User_Profile_1_22" , 2)]);
                            Text_View2_Data3.setText(DisplayType[Prefs.getInt("User_Watch_User_Profile_1_23" , 1)]);
                        }else if(UsingProfile == 1){
                            Text_View1_Data1.setText(DisplayType[Prefs.getInt("User_Watch_User_Profile_2_11" , 10)]);
                            Text_View1_Data2.setText(DisplayType_MID[Prefs.getInt("User_Watch_User_Profile_2_12" , 0)]);
                            Text_View1_Data3.setText(DisplayType[Prefs.getInt("User_Watch_User_Profile_2_13" , 3)]);

                            Text_View2_Data1.setText(DisplayType[Prefs.getInt("User_Watch_User_Profile_2_21" , 9)]);
                            Text_View2_Data2.setText(DisplayType_MID[Prefs.getInt("User_Watch_User_Profile_2_22" , 2)]);
                            Text_View2_Data3.setText(DisplayType[Prefs.getInt("User_Watch_User_Profile_2_23" , 1)]);
                        }else if(UsingProfile == 2){
                            Text_View1_Data1.setText(DisplayType[Prefs.getInt("User_Watch_User_Profile_3_11" , 0)]);
                            Text_View1_Data2.setText(DisplayType_MID[Prefs.getInt("User_Watch_User_Profile_3_12" , 0)]);
                            Text_View1_Data3.setText(DisplayType[Prefs.getInt("User_Watch_User_Profile_3_13" , 3)]);

                            Text_View2_Data1.setText(DisplayType[Prefs.getInt("User_Watch_User_Profile_3_21" , 11)]);
                            Text_View2_Data2.setText(DisplayType_MID[Prefs.getInt("User_Watch_User_Profile_3_22" , 2)]);
                            Text_View2_Data3.setText(DisplayType[Prefs.getInt("User_Watch_User_Profile_3_23" , 1)]);
                        }else if(UsingProfile == 3){
                            Text_View1_Data1.setText(DisplayType[Prefs.getInt("User_Watch_User_Profile_4_11" , 0)]);
                            Text_View1_Data2.setText(DisplayType_MID[Prefs.getInt("User_Watch_User_Profile_4_12" , 3)]);
                            Text_View1_Data3.setText(DisplayType[Prefs.getInt("User_Watch_User_Profile_4_13" , 3)]);

                            Text_View2_Data1.setText(DisplayType[Prefs.getInt("User_Watch_User_Profile_4_21" , 6)]);
                            Text_View2_Data2.setText(DisplayType_MID[Prefs.getInt("User_Watch_User_Profile_4_22" , 2)]);
                            Text_View2_Data3.setText(DisplayType[Prefs.getInt("User_Watch_User_Profile_4_23" , 5)]);
                        }else if(UsingProfile == 4){
                            Text_View1_Data1.setText(DisplayType[Prefs.getInt("User_Watch_User_Profile_5_11" , 4)]);
                            Text_View1_Data2.setText(DisplayType_MID[Prefs.getInt("User_Watch_User_Profile_5_12" , 1)]);
                            Text_View1_Data3.setText(DisplayType[Prefs.getInt("User_Watch_User_Profile_5_13" , 0)]);

                            Text_View2_Data1.setText(DisplayType[Prefs.getInt("User_Watch_User_Profile_5_21" , 12)]);
                            Text_View2_Data2.setText(DisplayType_MID[Prefs.getInt("User_Watch_User_Profile_5_22" , 0)]);
                            Text_View2_Data3.setText(DisplayType[Prefs.getInt("User_Watch_User_Profile_5_23" , 13)]);
                        }

                        if (GPSconnected)
                            Aldi_app.ChanegConfigSettingAndSend();
                    }
                }).setNegativeButton(getString(R.string.Common_Action_Cancel), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        dialog.dismiss();
                    }
                });
                adBuilder.create().show();
            }
        });

        Text_View1_Data1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RelativeLayout scrollRelative = new RelativeLayout(Settings_Watch.this);
                final NumberPicker aNumberPicker = new NumberPicker(Settings_Watch.this);
                String[] DisplayedValues = new String[DisplayType.length];
                for(int i = 0 ; i < 14 ; i++){
                    DisplayedValues[i] = DisplayType[i];
                }
                aNumberPicker.setMaxValue(DisplayType.length - 1);
                aNumberPicker.setMinValue(0);
                aNumberPicker.setWrapSelectorWheel(false);
                aNumberPicker.setDisplayedValues(DisplayedValues);
                aNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

                if(UsingProfile == 0){
                    aNumberPicker.setValue(Prefs.getInt("User_Watch_User_Profile_" + (UsingProfile + 1) + "_11" , 3));
                }else if(UsingProfile == 1){
                    aNumberPicker.setValue(Prefs.getInt("User_Watch_User_Profile_" + (UsingProfile + 1) + "_11" , 10));
                }else if(UsingProfile == 2){
                    aNumberPicker.setValue(Prefs.getInt("User_Watch_User_Profile_" + (UsingProfile + 1) + "_11" , 0));
                }else if(UsingProfile == 3){
                    aNumberPicker.setValue(Prefs.getInt("User_Watch_User_Profile_" + (UsingProfile + 1) + "_11" , 0));
                }else if(UsingProfile == 4){
                    aNumberPicker.setValue(Prefs.getInt("User_Watch_User_Profile_" + (UsingProfile + 1) + "_11" , 4));
                }

                RelativeLayout.LayoutParams numPicerParams = new RelativeLayout.LayoutParams(50, 50);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                scrollRelative.setLayoutParams(numPicerParams);
                scrollRelative.addView(aNumberPicker, params);
                AlertDialog.Builder adBuilder = new AlertDialog.Builder(Settings_Watch.this);
                adBuilder.setTitle(getString(R.string.Setting_Selection_HRM_Value));
                adBuilder.setView(scrollRelative);
                adBuilder.setCancelable(false).setPositiveButton(getString(R.string.Common_Action_Select), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        UsingProfile = Prefs.getInt("User_Watch_User_Profile" , 0);
                        Prefs.edit().putInt("User_Watch_User_Profile_" + (UsingProfile + 1) + "_11" , aNumberPicker.getValue()).commit();
                        Text_View1_Data1.setText(DisplayType[Prefs.getInt("User_Watch_User_Profile_" + (UsingProfile + 1) + "_11" , 0)]);

                        if (GPSconnected)
                            Aldi_app.ChanegConfigSettingAndSend();
                    }
                }).setNegativeButton(getString(R.string.Common_Action_Cancel), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        dialog.dismiss();
                    }
                });
                adBuilder.create().show();
            }
        });

        Text_View1_Data2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RelativeLayout scrollRelative = new RelativeLayout(Settings_Watch.this);
                final NumberPicker aNumberPicker = new NumberPicker(Settings_Watch.this);
                String[] DisplayedValues = new String[DisplayType_MID.length];
                for(int i = 0 ; i < 5 ; i++){
                    DisplayedValues[i] = DisplayType_MID[i];
                }
                aNumberPicker.setMaxValue(DisplayType_MID.length - 1);
                aNumberPicker.setMinValue(0);
                aNumberPicker.setWrapSelectorWheel(false);
                aNumberPicker.setDisplayedValues(DisplayedValues);
                aNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

                if(UsingProfile == 0){
                    aNumberPicker.setValue(Prefs.getInt("User_Watch_User_Profile_" + (UsingProfile + 1) + "_12" , 0));
                }else if(UsingProfile == 1){
                    aNumberPicker.setValue(Prefs.getInt("User_Watch_User_Profile_" + (UsingProfile + 1) + "_12" , 0));
                }else if(UsingProfile == 2){
                    aNumberPicker.setValue(Prefs.getInt("User_Watch_User_Profile_" + (UsingProfile + 1) + "_12" , 0));
                }else if(UsingProfile == 3){
                    aNumberPicker.setValue(Prefs.getInt("User_Watch_User_Profile_" + (UsingProfile + 1) + "_12" , 3));
                }else if(UsingProfile == 4){
                    aNumberPicker.setValue(Prefs.getInt("User_Watch_User_Profile_" + (UsingProfile + 1) + "_12" , 1));
                }

                RelativeLayout.LayoutParams numPicerParams = new RelativeLayout.LayoutParams(50, 50);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                scrollRelative.setLayoutParams(numPicerParams);
                scrollRelative.addView(aNumberPicker, params);
                AlertDialog.Builder adBuilder = new AlertDialog.Builder(Settings_Watch.this);
                adBuilder.setTitle(getString(R.string.Setting_Selection_HRM_Value));
                adBuilder.setView(scrollRelative);
                adBuilder.setCancelable(false).setPositiveButton(getString(R.string.Common_Action_Select), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        UsingProfile = Prefs.getInt("User_Watch_User_Profile" , 0);
                        Prefs.edit().putInt("User_Watch_User_Profile_" + (UsingProfile + 1) + "_12" , aNumberPicker.getValue()).commit();
                        Text_View1_Data2.setText(DisplayType_MID[Prefs.getInt("User_Watch_User_Profile_" + (UsingProfile + 1) + "_12" , 0)]);

                        if (GPSconnected)
                            Aldi_app.ChanegConfigSettingAndSend();
                    }
                }).setNegativeButton(getString(R.string.Common_Action_Cancel), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        dialog.dismiss();
                    }
                });
                adBuilder.create().show();
            }
        });

        Text_View1_Data3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RelativeLayout scrollRelative = new RelativeLayout(Settings_Watch.this);
                final NumberPicker aNumberPicker = new NumberPicker(Settings_Watch.this);
                String[] DisplayedValues = new String[DisplayType.length];
                for(int i = 0 ; i < 14 ; i++){
                    DisplayedValues[i] = DisplayType[i];
                }
                aNumberPicker.setMaxValue(DisplayType.length - 1);
                aNumberPicker.setMinValue(0);
                aNumberPicker.setWrapSelectorWheel(false);
                aNumberPicker.setDisplayedValues(DisplayedValues);
                aNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

                if(UsingProfile == 0){
                    aNumberPicker.setValue(Prefs.getInt("User_Watch_User_Profile_" + (UsingProfile + 1) + "_13" , 8));
                }else if(UsingProfile == 1){
                    aNumberPicker.setValue(Prefs.getInt("User_Watch_User_Profile_" + (UsingProfile + 1) + "_13" , 3));
                }else if(UsingProfile == 2){
                    aNumberPicker.setValue(Prefs.getInt("User_Watch_User_Profile_" + (UsingProfile + 1) + "_13" , 3));
                }else if(UsingProfile == 3){
                    aNumberPicker.setValue(Prefs.getInt("User_Watch_User_Profile_" + (UsingProfile + 1) + "_13" , 3));
                }else if(UsingProfile == 4){
                    aNumberPicker.setValue(Prefs.getInt("User_Watch_User_Profile_" + (UsingProfile + 1) + "_13" , 0));
                }

                RelativeLayout.LayoutParams numPicerParams = new RelativeLayout.LayoutParams(50, 50);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                scrollRelative.setLayoutParams(numPicerParams);
                scrollRelative.addView(aNumberPicker, params);
                AlertDialog.Builder adBuilder = new AlertDialog.Builder(Settings_Watch.this);
                adBuilder.setTitle(getString(R.string.Setting_Selection_HRM_Value));
                adBuilder.setView(scrollRelative);
                adBuilder.setCancelable(false).setPositiveButton(getString(R.string.Common_Action_Select), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        UsingProfile = Prefs.getInt("User_Watch_User_Profile" , 0);
                        Prefs.edit().putInt("User_Watch_User_Profile_" + (UsingProfile + 1) + "_13" , aNumberPicker.getValue()).commit();
                        Text_View1_Data3.setText(DisplayType[Prefs.getInt("User_Watch_User_Profile_" + (UsingProfile + 1) + "_13" , 0)]);

                        if (GPSconnected)
                            Aldi_app.ChanegConfigSettingAndSend();
                    }
                }).setNegativeButton(getString(R.string.Common_Action_Cancel), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        dialog.dismiss();
                    }
                });
                adBuilder.create().show();
            }
        });

        Text_View2_Data1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RelativeLayout scrollRelative = new RelativeLayout(Settings_Watch.this);
                final NumberPicker aNumberPicker = new NumberPicker(Settings_Watch.this);
                String[] DisplayedValues = new String[DisplayType.length];
                for(int i = 0 ; i < 14 ; i++){
                    DisplayedValues[i] = DisplayType[i];
                }
                aNumberPicker.setMaxValue(DisplayType.length - 1);
                aNumberPicker.setMinValue(0);
                aNumberPicker.setWrapSelectorWheel(false);
                aNumberPicker.setDisplayedValues(DisplayedValues);
                aNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

                if(UsingProfile == 0){
                    aNumberPicker.setValue(Prefs.getInt("User_Watch_User_Profile_" + (UsingProfile + 1) + "_21" , 6));
                }else if(UsingProfile == 1){
                    aNumberPicker.setValue(Prefs.getInt("User_Watch_User_Profile_" + (UsingProfile + 1) + "_21" , 9));
                }else if(UsingProfile == 2){
                    aNumberPicker.setValue(Prefs.getInt("User_Watch_User_Profile_" + (UsingProfile + 1) + "_21" , 11));
                }else if(UsingProfile == 3){
                    aNumberPicker.setValue(Prefs.getInt("User_Watch_User_Profile_" + (UsingProfile + 1) + "_21" , 6));
                }else if(UsingProfile == 4){
                    aNumberPicker.setValue(Prefs.getInt("User_Watch_User_Profile_" + (UsingProfile + 1) + "_21" , 12));
                }

                RelativeLayout.LayoutParams numPicerParams = new RelativeLayout.LayoutParams(50, 50);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                scrollRelative.setLayoutParams(numPicerParams);
                scrollRelative.addView(aNumberPicker, params);
                AlertDialog.Builder adBuilder = new AlertDialog.Builder(Settings_Watch.this);
                adBuilder.setTitle(getString(R.string.Setting_Selection_HRM_Value));
                adBuilder.setView(scrollRelative);
                adBuilder.setCancelable(false).setPositiveButton(getString(R.string.Common_Action_Select), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        UsingProfile = Prefs.getInt("User_Watch_User_Profile" , 0);
                        Prefs.edit().putInt("User_Watch_User_Profile_" + (UsingProfile + 1) + "_21" , aNumberPicker.getValue()).commit();
                        Text_View2_Data1.setText(DisplayType[Prefs.getInt("User_Watch_User_Profile_" + (UsingProfile + 1) + "_21" , 0)]);

                        if (GPSconnected)
                            Aldi_app.ChanegConfigSettingAndSend();
                    }
                }).setNegativeButton(getString(R.string.Common_Action_Cancel), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        dialog.dismiss();
                    }
                });
                adBuilder.create().show();
            }
        });

        Text_View2_Data2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RelativeLayout scrollRelative = new RelativeLayout(Settings_Watch.this);
                final NumberPicker aNumberPicker = new NumberPicker(Settings_Watch.this);
                String[] DisplayedValues = new String[DisplayType_MID.length];
                for(int i = 0 ; i < 5 ; i++){
                    DisplayedValues[i] = DisplayType_MID[i];
                }
                aNumberPicker.setMaxValue(DisplayType_MID.length - 1);
                aNumberPicker.setMinValue(0);
                aNumberPicker.setWrapSelectorWheel(false);
                aNumberPicker.setDisplayedValues(DisplayedValues);
                aNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

                if(UsingProfile == 0){
                    aNumberPicker.setValue(Prefs.getInt("User_Watch_User_Profile_" + (UsingProfile + 1) + "_22" , 2));
                }else if(UsingProfile == 1){
                    aNumberPicker.setValue(Prefs.getInt("User_Watch_User_Profile_" + (UsingProfile + 1) + "_22" , 2));
                }else if(UsingProfile == 2){
                    aNumberPicker.setValue(Prefs.getInt("User_Watch_User_Profile_" + (UsingProfile + 1) + "_22" , 2));
                }else if(UsingProfile == 3){
                    aNumberPicker.setValue(Prefs.getInt("User_Watch_User_Profile_" + (UsingProfile + 1) + "_22" , 2));
                }else if(UsingProfile == 4){
                    aNumberPicker.setValue(Prefs.getInt("User_Watch_User_Profile_" + (UsingProfile + 1) + "_22" , 0));
                }

                RelativeLayout.LayoutParams numPicerParams = new RelativeLayout.LayoutParams(50, 50);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                scrollRelative.setLayoutParams(numPicerParams);
                scrollRelative.addView(aNumberPicker, params);
                AlertDialog.Builder adBuilder = new AlertDialog.Builder(Settings_Watch.this);
                adBuilder.setTitle(getString(R.string.Setting_Selection_HRM_Value));
                adBuilder.setView(scrollRelative);
                adBuilder.setCancelable(false).setPositiveButton(getString(R.string.Common_Action_Select), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        UsingProfile = Prefs.getInt("User_Watch_User_Profile" , 0);
                        Prefs.edit().putInt("User_Watch_User_Profile_" + (UsingProfile + 1) + "_22" , aNumberPicker.getValue()).commit();
                        Text_View2_Data2.setText(DisplayType_MID[Prefs.getInt("User_Watch_User_Profile_" + (UsingProfile + 1) + "_22" , 0)]);

                        if (GPSconnected)
                            Aldi_app.ChanegConfigSettingAndSend();
                    }
                }).setNegativeButton(getString(R.string.Common_Action_Cancel), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        dialog.dismiss();
                    }
                });
                adBuilder.create().show();
            }
        });

        Text_View2_Data3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RelativeLayout scrollRelative = new RelativeLayout(Settings_Watch.this);
                final NumberPicker aNumberPicker = new NumberPicker(Settings_Watch.this);
                String[] DisplayedValues = new String[DisplayType.length];
                for(int i = 0 ; i < 14 ; i++){
                    DisplayedValues[i] = DisplayType[i];
                }
                aNumberPicker.setMaxValue(DisplayType.length - 1);
                aNumberPicker.setMinValue(0);
                aNumberPicker.setWrapSelectorWheel(false);
                aNumberPicker.setDisplayedValues(DisplayedValues);
                aNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

                if(UsingProfile == 0){
                    aNumberPicker.setValue(Prefs.getInt("User_Watch_User_Profile_" + (UsingProfile + 1) + "_23" , 1));
                }else if(UsingProfile == 1){
                    aNumberPicker.setValue(Prefs.getInt("User_Watch_User_Profile_" + (UsingProfile + 1) + "_23" , 1));
                }else if(UsingProfile == 2){
                    aNumberPicker.setValue(Prefs.getInt("User_Watch_User_Profile_" + (UsingProfile + 1) + "_23" , 1));
                }else if(UsingProfile == 3){
                    aNumberPicker.setValue(Prefs.getInt("User_Watch_User_Profile_" + (UsingProfile + 1) + "_23" , 5));
                }else if(UsingProfile == 4){
                    aNumberPicker.setValue(Prefs.getInt("User_Watch_User_Profile_" + (UsingProfile + 1) + "_23" , 13));
                }

                RelativeLayout.LayoutParams numPicerParams = new RelativeLayout.LayoutParams(50, 50);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                scrollRelative.setLayoutParams(numPicerParams);
                scrollRelative.addView(aNumberPicker, params);
                AlertDialog.Builder adBuilder = new AlertDialog.Builder(Settings_Watch.this);
                adBuilder.setTitle(getString(R.string.Setting_Selection_HRM_Value));
                adBuilder.setView(scrollRelative);
                adBuilder.setCancelable(false).setPositiveButton(getString(R.string.Common_Action_Select), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        UsingProfile = Prefs.getInt("User_Watch_User_Profile" , 0);
                        Prefs.edit().putInt("User_Watch_User_Profile_" + (UsingProfile + 1) + "_23" , aNumberPicker.getValue()).commit();
                        Text_View2_Data3.setText(DisplayType[Prefs.getInt("User_Watch_User_Profile_" + (UsingProfile + 1) + "_23" , 0)]);

                        if (GPSconnected)
                            Aldi_app.ChanegConfigSettingAndSend();
                    }
                }).setNegativeButton(getString(R.string.Common_Action_Cancel), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        dialog.dismiss();
                    }
                });
                adBuilder.create().show();
            }
        });

        Text_Firmware.setOnClickListener(new View.OnClickListener() {// 點選韌體更新
            @Override
            public void onClick(View v) {
                if(GPSconnected) {
                    if(Prefs.getBoolean("CONNECT_GPS20_WATCH" , false)) {
                        if (!Device_ID.equals("---")) {
                            Updating = new ProgressDialog(Settings_Watch.this);
                            Updating.setMessage(getString(R.string.Firmware_Version_Checking));
                            Updating.setCancelable(false);
                            Updating.show();
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    check_firware_19016();
                                }
                            }).start();
                        }
                    }else{
                        if (!Device_ID.equals("---")) {
                            firmwareUpdate = true;
                            Updating = new ProgressDialog(Settings_Watch.this);
                            Updating.setMessage(getString(R.string.Firmware_Version_Checking));
                            Updating.setCancelable(false);
                            Updating.show();
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    int CurVer = Integer.valueOf(Device_Version.substring(1, 2) + Device_Version.substring(3, 4));

                                    Log.d("DebubgMessage", "Check Version: " + CurVer);
                                    gps_FtpFirmware mFirmware = new gps_FtpFirmware();
                                    int result = gps_FtpFirmware.checkFirmwareVersion(CurVer);

                                    String NewVersion = "v" + mFirmware.getVersion().substring(0, 1) + "." + mFirmware.getVersion().substring(1, 2);

                                    Prefs.edit().putString("Setting_GPS_Device_Version_Temp", NewVersion).commit();

                                    Message message = new Message();
                                    message.what = 99;

                                    Bundle data = new Bundle();
                                    data.putInt("Result", result);
                                    data.putString("Version" , NewVersion);

                                    message.setData(data);

                                    MsgBoxHandler.sendMessage(message);
                                }
                            }).start();
                        }
                    }
                }else{
                    AlertDialog.Builder Nodevice_alert = new AlertDialog.Builder(Settings_Watch.this);
                    TextView message = new TextView(Settings_Watch.this);
                    message.setText(getString(R.string.Firmware_No_Device));
                    message.setGravity(Gravity.CENTER);
                    Nodevice_alert.setView(message);
                    Nodevice_alert.setCancelable(false);
                    Nodevice_alert.setPositiveButton(getString(R.string.Common_Action_OK), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    Nodevice_alert.show();
                }
            }
        });
    }



    private void InitActionBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        TextView titlebar_msg = findViewById(R.id.titlebar_msg);
        titlebar_msg.setText( getString(R.string.All_Settings_list_Watch));
        ConnectIcon = findViewById(R.id.titlebar_connect_icon);

        RelativeLayout titlebar_back = findViewById(R.id.titlebar_back_layout);
        titlebar_back.setOnClickListener(new TextView.OnClickListener() {
            @Override
            public void onClick(View v) {onBackPressed();
            }
        });
    }
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("GPS_Connected");
        intentFilter.addAction("GPS20_Message");
        return intentFilter;
    }
    private void SetConnectionIcon(boolean _isReady) {
        if (!_isReady) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ConnectIcon.setBackgroundResource(R.drawable.null_image);
                    ConnectIcon.setImageAlpha(20);
                    GPSconnected = false;
                }
            });
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ConnectIcon.setBackgroundResource(R.drawable.scale_connect);
                    ConnectIcon.setImageAlpha(255);
                    GPSconnected = true;
                }
            });
        }
    }
    @Override
    public void taskFinish(String result) {
        if(askForUpdate){
            if(result.equals("yes")){
                askForUpdate = false;

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String Model = Prefs.getString("Setting_Band_Device_Model", "---");
                        String deviceVersionStr = Device_Version.substring(1, 2) + Device_Version.substring(3, 5);
                        int currentVersion  = Integer.valueOf(deviceVersionStr);

                        wb_FtpFirmware firmware = new wb_FtpFirmware();
                        int result = wb_FtpFirmware.checkFirmwareVersion("0", currentVersion, Model);
                        String version = firmware.getVersion();
                        Prefs.edit().putString("Setting_Band_Device_Version_Temp", "v" + version).commit();

                        Message message = new Message();
                        message.what = 99;
                        Bundle bundle = new Bundle();
                        bundle.putInt("Result", result);
                        bundle.putString("Version", version);
                        message.setData(bundle);
                        MsgBoxHandler.sendMessage(message);
                    }
                }).start();
            }else{
                askForUpdate = false;

                Message message = new Message();
                message.what = 99;
                Bundle bundle = new Bundle();
                bundle.putInt("Result", 3);
                message.setData(bundle);
                MsgBoxHandler.sendMessage(message);
            }
        }else{
            if (result.equals("all")) {
                Prefs.edit().putString("Setting_WB_VERSION_CODE", "---").commit();
            } else if (result.startsWith("version")) {
                String resultstr = result.substring( result.indexOf(":") + 1);
                Prefs.edit().putString("Setting_WB_VERSION_CODE", resultstr).commit();
            }
        }
    }


    @Override
    public void onWatchClick(ActivityWatchSelectionDialog.WatchSelection selection) {
        Log.d("Settings_Watch","2741 : onWatchClick()_1");
        if(selection == ActivityWatchSelectionDialog.WatchSelection.NEW){
            Log.d("Settings_Watch","2743 : onWatchClick()_2");
            FragmentManager manager = getSupportFragmentManager();
            ActivityWatchInstructionDialog dialog = ActivityWatchInstructionDialog.newInstance();
            dialog.show(manager, "fragment_watch_instruction");
        }else{
            Log.d("Settings_Watch","2797 : onWatchClick()_3");
            Prefs.edit().putString("Setting_GPS20_Device_ID", "---").apply();
            Prefs.edit().putString("Setting_GPS20_Device_Model", "---").apply();
            Prefs.edit().putBoolean("Main_Firmware_Update_Request", false).apply();
            Prefs.edit().putLong("Main_Firmware_Update_Checking", 0).apply();
            dialog = new Dialog(Settings_Watch.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setContentView(R.layout.z_component_dialog_watch);
            dialog.setCancelable(false);

            cs_button wbConnect = dialog.findViewById(R.id.dialog_wb_connect);
            cs_button wbCancel = dialog.findViewById(R.id.dialog_wb_cancel);
            wbConnect.setOnClickListener(new TextView.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                    Log.d("Settings_Watch","2770 : Pairing Device");
                    DismissHandler = new Handler();
                    MessageHandler = new Handler();
                    ConnectingDialog = new ProgressDialog(Settings_Watch.this);
                    ConnectingDialog.setMessage(getString(R.string.Bluetooth_Device_Pairing_Scanning));
                    ConnectingDialog.setCancelable(false);
                    ConnectingDialog.show();
                    MessageHandler.postDelayed(CancelDialog, SCAN_PERIOD);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Aldi_app.GPS_ScanningDevice();
                        }
                    }, 500);
                }
            });
            wbCancel.setOnClickListener(new TextView.OnClickListener() {
                @Override
                public void onClick(View v) {dialog.cancel();
                }
            });
            dialog.show();
        }
    }
    @Override
    public void onPairingClick() {
        Log.d("Settings_Watch","2866 : onPairingClick");
        Prefs.edit().putBoolean("GPS20_ENQUIRY_NOTIFICATION", true).apply();
        FwCheckOnPair_19016 = true;
        DismissHandler = new Handler();
        MessageHandler = new Handler();
        ConnectingDialog = new ProgressDialog(Settings_Watch.this);
        ConnectingDialog.setMessage(getString(R.string.Bluetooth_Device_Pairing_Scanning));
        ConnectingDialog.setCancelable(false);
        ConnectingDialog.show();
        MessageHandler.postDelayed(CancelDialog, SCAN_PERIOD);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Aldi_app.GPS20_Pairing();
            }
        }, 500);
    }
    private void NotificationPermission(){
        AlertDialog.Builder builder;
        String enabledListeners = Settings.Secure.getString(getContentResolver(), "enabled_notification_listeners");
        Log.d("Settings_Watch","All Setting: NotificationPermission");
        if(enabledListeners != null){
            if(!enabledListeners.contains(getPackageName())){
                builder  = new AlertDialog.Builder(this);
                builder.setTitle( getString(R.string.Setting_Analog_Permission_Dialog_Message));
                builder.setCancelable(false);
                builder.setPositiveButton(getString(R.string.Common_Action_OK), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent i = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
                        startActivity(i);
                    }
                });
                builder.setNegativeButton(getString(R.string.Common_Action_Cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Prefs.edit().putBoolean("Ignore Notification Permission", true).commit();
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        }else{
            builder  = new AlertDialog.Builder(this);
            builder.setTitle( getString(R.string.Setting_Analog_Permission_Dialog_Message));
            builder.setCancelable(false);
            builder.setPositiveButton(getString(R.string.Common_Action_OK), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Intent i = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
                    startActivity(i);
                }
            });
            builder.setNegativeButton(getString(R.string.Common_Action_Cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Prefs.edit().putBoolean("Ignore Notification Permission", true).commit();
                    dialog.dismiss();
                }
            });
            builder.show();
        }
        Log.d("Settings_Watch","5511 : All Setting: NotificationPermission END : " +
                Prefs.getBoolean("Ignore Notification Permission", false));
    }

	// Watch settings screen: binds the GPS watch views, restores the saved values and wires the
	// click and focus listeners; also holds the rounding helper and the firmware check.


    private void InitGPS20() {

        Layout_raltalix = (LinearLayout) findViewById(R.id.setting_raltalix_version_layout);
        But_Alarm_1 = (cs_button) findViewById(R.id.setting_raltalix_alarm_1_sel);
        But_Alarm_2 = (cs_button) findViewById(R.id.setting_raltalix_alarm_2_sel);
        But_Alarm_3 = (cs_button) findViewById(R.id.setting_raltalix_alarm_3_sel);
        Text_Alarm_1 = (TextView) findViewById(R.id.setting_raltalix_alarm_1_val);
        Text_Alarm_2 = (TextView) findViewById(R.id.setting_raltalix_alarm_2_val);
        Text_Alarm_3 = (TextView) findViewById(R.id.setting_raltalix_alarm_3_val);
        Notification_Switch=(cs_button) findViewById(R.id.Notification_switch);
        Notification_Go=(TextView) findViewById(R.id.Notification_Go);
        Step_Goal = (EditText) findViewById(R.id.setting_band_dialy_goal_step);
        Distance_Goal = (EditText) findViewById(R.id.setting_band_dialy_goal_distance);
        Calories_Goal = (EditText) findViewById(R.id.setting_band_dialy_goal_calories);
        But_Goal_Alert = (cs_button) findViewById(R.id.setting_goal_notification);
        Daily_Goal_Type = (TextView) findViewById(R.id.goalTypeVal);
        Display_Inverse = (TextView) findViewById(R.id.InverseDisplay);
        Display_Normal = (TextView) findViewById(R.id.NormalDisplay);
        StepInfo = (ImageView) findViewById(R.id.setting_band_step_icon_info);
        DistanceInfo = (ImageView) findViewById(R.id.setting_band_distance_icon_info);
        CaloriesInfo = (ImageView) findViewById(R.id.setting_band_calories_icon_info);
        Lap_Info_20 = (ImageView) findViewById(R.id.setting_raltalix_autolap_icon);
        StrideInfo = (ImageView) findViewById(R.id.setting_gps19016_stride_icon);
        LoggingInfo = (ImageView) findViewById(R.id.setting_band_logging_icon);
        But_Sync_Clock_20 = (cs_button) findViewById(R.id.setting_raltalix_gps_sync);
        Layout_dst_20 = (RelativeLayout) findViewById(R.id.setting_raltalix_layout_dst);
        But_DST_20 = (cs_button) findViewById(R.id.setting_raltalix_dst);
        But_Keytone_20 = (cs_button) findViewById(R.id.setting_raltalix_keytone);
        But_AutoLap_20 = (cs_button) findViewById(R.id.setting_raltalix_auto_lap);
        Layout_autolap_20 = (RelativeLayout) findViewById(R.id.setting_raltalix_layout_autolap);
        Text_Auto_Distacne_20 = (TextView) findViewById(R.id.setting_raltalix_auto_dist_val);
        But_AutoStride_20 = (cs_button) findViewById(R.id.setting_raltalix_auto_stride);
        Layout_autwake_20 = (RelativeLayout) findViewById(R.id.setting_raltalix_layout_walk);
        Layout_autrun_20 = (RelativeLayout) findViewById(R.id.setting_raltalix_layout_run);
        Text_wake_20 = (TextView) findViewById(R.id.setting_raltalix_walk);
        Text_run_20 = (TextView) findViewById(R.id.setting_raltalix_run);
        But_Auto_Tilt_20 = (cs_button) findViewById(R.id.setting_raltalix_auto_tilt);
        But_Auto_Sleep_20 = (cs_button) findViewById(R.id.setting_raltalix_auto_sleep);
        Layout_sleep_start_20 = (RelativeLayout) findViewById(R.id.setting_raltalix_layout_sleep_start);
        Layout_sleep_end_20 = (RelativeLayout) findViewById(R.id.setting_raltalix_layout_sleep_end);
        Text_sleep_start_20 = (TextView) findViewById(R.id.setting_raltalix_start);
        Text_sleep_end_20 = (TextView) findViewById(R.id.setting_raltalix_end);
        But_Delete_Data_20 = (cs_button) findViewById(R.id.setting_raltalix_delete_sync);
        HR_Alert_but_20 = (cs_button) findViewById(R.id.setting_raltalix_hr_alert);
        Layout_pulse_zone_20 = (RelativeLayout) findViewById(R.id.setting_gps20_layout_pulse_zone);
        Layout_up_zone_20 = (RelativeLayout) findViewById(R.id.setting_raltalix_layout_upzone);
        Layout_low_zone_20 = (RelativeLayout) findViewById(R.id.setting_raltalix_layout_lowzone);
        Text_pulse_zone_20 = (TextView) findViewById(R.id.setting_gps20_pulse_zone);
        Text_hr_up_20 = (TextView) findViewById(R.id.setting_raltalix_hr_upper);
        Text_hr_low_20 = (TextView) findViewById(R.id.setting_raltalix_hr_lower);
        But_max_hr = (cs_button) findViewById(R.id.setting_wb_max_but);
        Text_max_hr_20 = (TextView) findViewById(R.id.setting_gps20_max_val);
        But_Logging_20 = (cs_button) findViewById(R.id.setting_raltalix_hr_logging);
        Layout_Logging_20 = (LinearLayout) findViewById(R.id.setting_raltalix_layout_hr_logging);
        Text_hr_interval_20 = (TextView) findViewById(R.id.setting_raltalix_hr_interval);
        But_TimeSpan_20 = (cs_button) findViewById(R.id.setting_raltalix_hr_span);
        Layout_Span_20 = (LinearLayout) findViewById(R.id.setting_raltalix_layout_hr_span);
        Text_span_start_20 = (TextView) findViewById(R.id.setting_raltalix_span_start);
        Text_span_end_20 = (TextView) findViewById(R.id.setting_raltalix_span_end);
        Text_View1_Data1_20 = (TextView) findViewById(R.id.setting_raltalix_profile_11);
        Text_View1_Data2_20 = (TextView) findViewById(R.id.setting_raltalix_profile_12);
        Text_View1_Data3_20 = (TextView) findViewById(R.id.setting_raltalix_profile_13);
        Text_View2_Data1_20 = (TextView) findViewById(R.id.setting_raltalix_profile_21);
        Text_View2_Data2_20 = (TextView) findViewById(R.id.setting_raltalix_profile_22);
        Text_View2_Data3_20 = (TextView) findViewById(R.id.setting_raltalix_profile_23);
        Text_View3_Data1_20 = (TextView) findViewById(R.id.setting_raltalix_profile_31);
        Text_View3_Data2_20 = (TextView) findViewById(R.id.setting_raltalix_profile_32);
        Text_View3_Data3_20 = (TextView) findViewById(R.id.setting_raltalix_profile_33);

        Log.d("Settings_Watch", "0635 :  ConnectionStatus_19016 = " + Prefs.getBoolean("GPS20_ConnectionStatus", false));
        if (Prefs.getBoolean("CONNECT_GPS20_WATCH", false)) {
            if (Prefs.getBoolean("GPS20_ConnectionStatus", false)) {
                SetConnectionIcon(true);
            } else {
                SetConnectionIcon(false);
            }
        }

        //--- Alarm ---
        Calendar alarm_time = Calendar.getInstance();
        SimpleDateFormat formatter;
        if (Prefs.getBoolean("Setting_User_24_Hour", true)) {
            formatter = new SimpleDateFormat("HH:mm", Locale.US);
        } else {
            formatter = new SimpleDateFormat("hh:mm aa", Locale.US);
        }
        alarm_time.set(Calendar.HOUR_OF_DAY, Prefs.getInt("User_Band_Alarm_1_Hour", 7));
        alarm_time.set(Calendar.MINUTE, Prefs.getInt("User_Band_Alarm_1_Minute", 0));
        Text_Alarm_1.setText(formatter.format(alarm_time.getTime()));
        alarm_time.set(Calendar.HOUR_OF_DAY, Prefs.getInt("User_Band_Alarm_2_Hour", 13));
        alarm_time.set(Calendar.MINUTE, Prefs.getInt("User_Band_Alarm_2_Minute", 0));
        Text_Alarm_2.setText(formatter.format(alarm_time.getTime()));
        alarm_time.set(Calendar.HOUR_OF_DAY, Prefs.getInt("User_Band_Alarm_3_Hour", 17));
        alarm_time.set(Calendar.MINUTE, Prefs.getInt("User_Band_Alarm_3_Minute", 30));
        Text_Alarm_3.setText(formatter.format(alarm_time.getTime()));

        if (Prefs.getBoolean("Setting_Band_Alarm_1_Sel", false))
            But_Alarm_1.setBackgroundResource(R.drawable.toggle_on);
        else But_Alarm_1.setBackgroundResource(R.drawable.toggle_off);

        if (Prefs.getBoolean("Setting_Band_Alarm_2_Sel", false))
            But_Alarm_2.setBackgroundResource(R.drawable.toggle_on);
        else But_Alarm_2.setBackgroundResource(R.drawable.toggle_off);

        if (Prefs.getBoolean("Setting_Band_Alarm_3_Sel", false))
            But_Alarm_3.setBackgroundResource(R.drawable.toggle_on);
        else But_Alarm_3.setBackgroundResource(R.drawable.toggle_off);

        But_Alarm_1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (Prefs.getBoolean("Setting_Band_Alarm_1_Sel", false)) {
                    Prefs.edit().putBoolean("Setting_Band_Alarm_1_Sel", false).apply();
                    But_Alarm_1.setBackgroundResource(R.drawable.toggle_off);
                } else {
                    Prefs.edit().putBoolean("Setting_Band_Alarm_1_Sel", true).apply();
                    But_Alarm_1.setBackgroundResource(R.drawable.toggle_on);
                }

                if (Prefs.getBoolean("GPS20_ConnectionStatus", false)) {
                    Intent it_led = new Intent(Settings_Watch.this, GPS_ANCS_SDK.class);
                    it_led.putExtra("Wristband_Alarm_1", true);
                    startService(it_led);
                }
            }
        });
        But_Alarm_2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (Prefs.getBoolean("Setting_Band_Alarm_2_Sel", false)) {
                    Prefs.edit().putBoolean("Setting_Band_Alarm_2_Sel", false).apply();
                    But_Alarm_2.setBackgroundResource(R.drawable.toggle_off);
                } else {
                    Prefs.edit().putBoolean("Setting_Band_Alarm_2_Sel", true).apply();
                    But_Alarm_2.setBackgroundResource(R.drawable.toggle_on);
                }

                if (Prefs.getBoolean("GPS20_ConnectionStatus", false)) {
                    Intent it_led = new Intent(Settings_Watch.this, GPS_ANCS_SDK.class);
                    it_led.putExtra("Wristband_Alarm_2", true);
                    startService(it_led);
                }
            }
        });
        But_Alarm_3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (Prefs.getBoolean("Setting_Band_Alarm_3_Sel", false)) {
                    Prefs.edit().putBoolean("Setting_Band_Alarm_3_Sel", false).apply();
                    But_Alarm_3.setBackgroundResource(R.drawable.toggle_off);
                } else {
                    Prefs.edit().putBoolean("Setting_Band_Alarm_3_Sel", true).apply();
                    But_Alarm_3.setBackgroundResource(R.drawable.toggle_on);
                }

                if (Prefs.getBoolean("GPS20_ConnectionStatus", false)) {
                    Intent it_led = new Intent(Settings_Watch.this, GPS_ANCS_SDK.class);
                    it_led.putExtra("Wristband_Alarm_3", true);
                    startService(it_led);
                }
            }
        });

        Text_Alarm_1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                int hour = Prefs.getInt("User_Band_Alarm_1_Hour", 7);
                int minute = Prefs.getInt("User_Band_Alarm_1_Minute", 0);

                TimePickerDialog mTimePicker = new TimePickerDialog(Settings_Watch.this, new TimePickerDialog.OnTimeSetListener() {
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {

                        Prefs.edit().putInt("User_Band_Alarm_1_Hour", selectedHour).apply();
                        Prefs.edit().putInt("User_Band_Alarm_1_Minute", selectedMinute).apply();

                        Calendar alarm_time = Calendar.getInstance();
                        alarm_time.set(Calendar.HOUR_OF_DAY, selectedHour);
                        alarm_time.set(Calendar.MINUTE, selectedMinute);
                        SimpleDateFormat formatter;
                        if (Prefs.getBoolean("Setting_User_24_Hour", true)) {
                            formatter = new SimpleDateFormat("HH:mm", Locale.US);
                            Text_Alarm_1.setText(formatter.format(alarm_time.getTime()));
                        } else {
                            formatter = new SimpleDateFormat("hh:mm aa", Locale.US);
                            Text_Alarm_1.setText(formatter.format(alarm_time.getTime()));
                        }

                        if (Prefs.getBoolean("GPS20_ConnectionStatus", false)) {
                            Intent it_led = new Intent(Settings_Watch.this, GPS_ANCS_SDK.class);
                            it_led.putExtra("Wristband_Alarm_1", true);
                            startService(it_led);
                        }

                        Prefs.edit().putBoolean("Setting_Band_Alarm_1_Sel", true).apply();
                        But_Alarm_1.setBackgroundResource(R.drawable.toggle_on);
                    }
                }, hour, minute, Prefs.getBoolean("Setting_User_24_Hour", true));
                mTimePicker.setTitle(getString(R.string.Settings_Watch_Sub_Alarm_1) + "   -   " + getString(R.string.Setting_Alarm_Set));
                mTimePicker.show();

            }
        });


        Text_Alarm_2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                int hour = Prefs.getInt("User_Band_Alarm_2_Hour", 13);
                int minute = Prefs.getInt("User_Band_Alarm_2_Minute", 0);

                TimePickerDialog mTimePicker = new TimePickerDialog(Settings_Watch.this, new TimePickerDialog.OnTimeSetListener() {
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {

                        Prefs.edit().putInt("User_Band_Alarm_2_Hour", selectedHour).apply();
                        Prefs.edit().putInt("User_Band_Alarm_2_Minute", selectedMinute).apply();

                        Calendar alarm_time = Calendar.getInstance();
                        alarm_time.set(Calendar.HOUR_OF_DAY, selectedHour);
                        alarm_time.set(Calendar.MINUTE, selectedMinute);
                        SimpleDateFormat formatter;
                        if (Prefs.getBoolean("Setting_User_24_Hour", true)) {
                            formatter = new SimpleDateFormat("HH:mm", Locale.US);
                            Text_Alarm_2.setText(formatter.format(alarm_time.getTime()));
                        } else {
                            formatter = new SimpleDateFormat("hh:mm aa", Locale.US);
                            Text_Alarm_2.setText(formatter.format(alarm_time.getTime()));
                        }

                        Prefs.edit().putBoolean("Setting_Band_Alarm_2_Sel", true).apply();
                        But_Alarm_2.setBackgroundResource(R.drawable.toggle_on);

                        if (Prefs.getBoolean("GPS20_ConnectionStatus", false)) {
                            Intent it_led = new Intent(Settings_Watch.this, GPS_ANCS_SDK.class);
                            it_led.putExtra("Wristband_Alarm_2", true);
                            startService(it_led);
                        }
                    }
                }, hour, minute, Prefs.getBoolean("Setting_User_24_Hour", true));
                mTimePicker.setTitle(getString(R.string.Settings_Watch_Sub_Alarm_2) + "   -   " + getString(R.string.Setting_Alarm_Set));
                mTimePicker.show();
            }
        });


        Text_Alarm_3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                int hour = Prefs.getInt("User_Band_Alarm_3_Hour", 17);
                int minute = Prefs.getInt("User_Band_Alarm_3_Minute", 30);

                TimePickerDialog mTimePicker = new TimePickerDialog(Settings_Watch.this, new TimePickerDialog.OnTimeSetListener() {
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {

                        Prefs.edit().putInt("User_Band_Alarm_3_Hour", selectedHour).apply();
                        Prefs.edit().putInt("User_Band_Alarm_3_Minute", selectedMinute).apply();

                        Calendar alarm_time = Calendar.getInstance();
                        alarm_time.set(Calendar.HOUR_OF_DAY, selectedHour);
                        alarm_time.set(Calendar.MINUTE, selectedMinute);
                        SimpleDateFormat formatter;
                        if (Prefs.getBoolean("Setting_User_24_Hour", true)) {
                            formatter = new SimpleDateFormat("HH:mm", Locale.US);
                            Text_Alarm_3.setText(formatter.format(alarm_time.getTime()));
                        } else {
                            formatter = new SimpleDateFormat("hh:mm aa", Locale.US);
                            Text_Alarm_3.setText(formatter.format(alarm_time.getTime()));
                        }

                        Prefs.edit().putBoolean("Setting_Band_Alarm_3_Sel", true).apply();
                        But_Alarm_3.setBackgroundResource(R.drawable.toggle_on);
                        if (Prefs.getBoolean("GPS20_ConnectionStatus", false)) {
                            Intent it_led = new Intent(Settings_Watch.this, GPS_ANCS_SDK.class);
                            it_led.putExtra("Wristband_Alarm_3", true);
                            startService(it_led);
                        }
                    }
                }, hour, minute, Prefs.getBoolean("Setting_User_24_Hour", true));
                mTimePicker.setTitle(getString(R.string.Settings_Watch_Sub_Alarm_3) + "   -   " + getString(R.string.Setting_Alarm_Set));
                mTimePicker.show();
            }
        });

        //-------------------Notifications------------------
        Log.d("Settings_Watch", "3209 : Setting_Band_is_Notificaton = " + Prefs.getBoolean("Setting_Band_is_Notificaton", true));
        if (Prefs.getBoolean("Setting_Band_is_Notificaton", true))
            Notification_Switch.setBackgroundResource(R.drawable.toggle_on);
        else Notification_Switch.setBackgroundResource(R.drawable.toggle_off);

        Notification_Switch.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!Prefs.getBoolean("Setting_Band_is_Notificaton", true)) {
                    Notification_Switch.setBackgroundResource(R.drawable.toggle_on);
                    Prefs.edit().putBoolean("Setting_Band_is_Notificaton", true).apply();
                } else {
                    Notification_Switch.setBackgroundResource(R.drawable.toggle_off);
                    Prefs.edit().putBoolean("Setting_Band_is_Notificaton", false).apply();
                }

                Notification_Switch.setFocusable(true);
                Notification_Switch.setFocusableInTouchMode(true);
                Notification_Switch.requestFocus();
            }
        });
        //-----------------Notifications END------------------
        Notification_Go.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(Settings_Watch.this, Settings_Watch_GPS20_Notification.class);
                startActivity(intent);
            }
        });

        //--Initial Value--
        Step_Goal.setText("" + Prefs.getInt("Setting_Band_Daily_Step", 10000));
        int distance = (int) (Prefs.getInt("Setting_Band_Daily_Distance", 6000) * (Prefs.getBoolean("Setting_User_isMetric", true) ? 1.0 : 0.6215040397762586));
        Distance_Goal.setText(String.format(Locale.US, "%.2f", (double) distance / 1000.0));
        Calories_Goal.setText("" + Prefs.getInt("Setting_Band_Daily_Calories", 3000));

        Step_Goal.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                hasEdit = hasFocus;
                if (!hasFocus) {
                    String str_dailyStep = Step_Goal.getText().toString();
                    if (str_dailyStep.equals(""))
                        str_dailyStep = "1";

                    int dailyStep = (int) Double.parseDouble(str_dailyStep);
                    if (dailyStep >= 99999)
                        str_dailyStep = "99999";
                    else if (dailyStep == 0)
                        str_dailyStep = "1";
                    else
                        str_dailyStep = String.valueOf(dailyStep);

                    Step_Goal.setText(str_dailyStep);
                    Prefs.edit().putInt("Setting_Band_Daily_Step", Integer.valueOf(str_dailyStep)).apply();
                    Log.d("Setting", "989 : Daily_Step.setOnFocusChangeListener");
                    if (Prefs.getBoolean("GPS20_ConnectionStatus", false)) {
                        Log.d("Setting", "993 : Daily_Step.setOnFocusChangeListener - Send");
                        Intent GPS_ANCS_Intent = new Intent(Settings_Watch.this, GPS_ANCS_SDK.class);
                        GPS_ANCS_Intent.putExtra("ANCS_SetDailyGoal", true);
                        startService(GPS_ANCS_Intent);
                    }
                }
            }
        });

        Calories_Goal.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                hasEdit = hasFocus;
                if (!hasFocus) {
                    String str_dailyCalories = Calories_Goal.getText().toString();
                    if (str_dailyCalories.equals(""))
                        str_dailyCalories = "1";

                    int dailyCalories = (int) (Double.parseDouble(str_dailyCalories));
                    if (dailyCalories >= 9999)
                        str_dailyCalories = "9999";
                    else if (dailyCalories == 0)
                        str_dailyCalories = "1";
                    else
                        str_dailyCalories = String.valueOf(dailyCalories);

                    Calories_Goal.setText(str_dailyCalories);
                    Prefs.edit().putInt("Setting_Band_Daily_Calories", Integer.valueOf(str_dailyCalories)).apply();
                    Log.d("Setting", "1076 : Daily_Calories.setOnFocusChangeListener");
                    if (Prefs.getBoolean("GPS20_ConnectionStatus", false)) {
                        Intent it_led = new Intent(Settings_Watch.this, GPS_ANCS_SDK.class);
                        it_led.putExtra("ANCS_SetDailyGoal", true);
                        startService(it_led);
                    }
                }
            }
        });

        Distance_Goal.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                hasEdit = hasFocus;
                if (!hasFocus) {
                    String str_dailyDistance = Distance_Goal.getText().toString();
                    if (str_dailyDistance.equals(""))
                        str_dailyDistance = "1";

                    double dailyDistance = (Double.parseDouble(str_dailyDistance));
                    dailyDistance = round(dailyDistance, 2);
                    if (Prefs.getBoolean("Setting_User_isMetric", true)) {
                        if (dailyDistance >= 99.99) {
                            str_dailyDistance = "99.99";
                            dailyDistance = 99.99;
                        } else if (dailyDistance == 0) {
                            str_dailyDistance = "1.00";
                            dailyDistance = 1.0;
                        } else
                            str_dailyDistance = String.format(Locale.US, "%.2f", dailyDistance);

                        Distance_Goal.setText(str_dailyDistance);
                        Prefs.edit().putInt("Setting_Band_Daily_Distance", (int) (dailyDistance * 1000)).apply();
                    } else {
                        if (dailyDistance >= 62.13) {
                            str_dailyDistance = "62.13";
                            dailyDistance = 62.13;
                        } else if (dailyDistance == 0) {
                            str_dailyDistance = "1.00";
                            dailyDistance = 1.0;
                        } else
                            str_dailyDistance = String.format(Locale.US, "%.2f", dailyDistance);

                        Distance_Goal.setText(str_dailyDistance);
                        Prefs.edit().putInt("Setting_Band_Daily_Distance", (int) ((dailyDistance / 0.6215040397762586) * 1000)).apply();
                    }

                    Log.d("Setting", "1371 : Daily_Distance.setOnFocusChangeListener");
                    if (Prefs.getBoolean("GPS20_ConnectionStatus", false)) {
                        Intent it_led = new Intent(Settings_Watch.this, GPS_ANCS_SDK.class);
                        it_led.putExtra("ANCS_SetDailyGoal", true);
                        startService(it_led);
                    }
                }
            }
        });

        //--------------Display mode------------------
        if (Prefs.getBoolean("Setting_Display_Mode_Inversion", true)) {
            Display_Normal.setBackgroundResource(R.drawable.cs_setting_switch_on);
            Display_Normal.setTextColor(Color.rgb(255, 255, 255));
            Display_Inverse.setBackgroundResource(R.drawable.cs_setting_switch_off);
            Display_Inverse.setTextColor(Color.rgb(29, 155, 245));
        } else {
            Display_Inverse.setBackgroundResource(R.drawable.cs_setting_switch_on);
            Display_Inverse.setTextColor(Color.rgb(255, 255, 255));
            Display_Normal.setBackgroundResource(R.drawable.cs_setting_switch_off);
            Display_Normal.setTextColor(Color.rgb(29, 155, 245));
        }

        Display_Normal.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Prefs.edit().putBoolean("Setting_Display_Mode_Inversion", true).apply();
                Display_Normal.setBackgroundResource(R.drawable.cs_setting_switch_on);
                Display_Normal.setTextColor(Color.rgb(255, 255, 255));
                Display_Inverse.setBackgroundResource(R.drawable.cs_setting_switch_off);
                Display_Inverse.setTextColor(Color.rgb(29, 155, 245));
                if (Prefs.getBoolean("GPS20_ConnectionStatus", false)) {
                    Intent it_led = new Intent(Settings_Watch.this, GPS_ANCS_SDK.class);
                    it_led.putExtra("RallaTro_Display_Mode", true);
                    startService(it_led);
                }
            }
        });

        Display_Inverse.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Prefs.edit().putBoolean("Setting_Display_Mode_Inversion", false).apply();
                Display_Inverse.setBackgroundResource(R.drawable.cs_setting_switch_on);
                Display_Inverse.setTextColor(Color.rgb(255, 255, 255));
                Display_Normal.setBackgroundResource(R.drawable.cs_setting_switch_off);
                Display_Normal.setTextColor(Color.rgb(29, 155, 245));
                if (Prefs.getBoolean("GPS20_ConnectionStatus", false)) {
                    Intent it_led = new Intent(Settings_Watch.this, GPS_ANCS_SDK.class);
                    it_led.putExtra("RallaTro_Display_Mode", true);
                    startService(it_led);
                }
            }
        });
        //--------------------------Info----------------------------------
        StepInfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                TextView text = new TextView(mContext);
                text.setText(getString(R.string.Setting_Info_User_Goal));
                text.setGravity(Gravity.CENTER_HORIZONTAL);
                builder.setView(text);
                builder.setCancelable(false);
                builder.setPositiveButton(getString(R.string.Common_Action_OK), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.show();
            }
        });
        DistanceInfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                TextView text = new TextView(mContext);
                text.setText(getString(R.string.Setting_Info_User_Goal));
                text.setGravity(Gravity.CENTER_HORIZONTAL);
                builder.setView(text);
                builder.setCancelable(false);
                builder.setPositiveButton(getString(R.string.Common_Action_OK), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.show();
            }
        });
        CaloriesInfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                TextView text = new TextView(mContext);
                text.setText(getString(R.string.Setting_Info_User_Goal));
                text.setGravity(Gravity.CENTER_HORIZONTAL);
                builder.setView(text);
                builder.setCancelable(false);
                builder.setPositiveButton(getString(R.string.Common_Action_OK), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.show();
            }
        });

        Lap_Info_20.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(Settings_Watch.this);
                TextView text = new TextView(Settings_Watch.this);
                text.setText(getString(R.string.Setting_Info_AutoLap_Watch));
                text.setGravity(Gravity.CENTER_HORIZONTAL);
                builder.setView(text);
                builder.setCancelable(false);
                builder.setPositiveButton(getString(R.string.Common_Action_OK), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.show();

            }
        });

        StrideInfo.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                TextView text = new TextView(mContext);
                text.setText(getString(R.string.Setting_Info_Stride));
                text.setGravity(Gravity.CENTER);
                builder.setView(text);
                builder.setCancelable(false);
                builder.setPositiveButton(getString(R.string.Common_Action_OK), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.show();

            }
        });

        LoggingInfo.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                TextView text = new TextView(mContext);
                text.setText(getString(R.string.Setting_Info_Logging));
                text.setGravity(Gravity.CENTER);
                builder.setView(text);
                builder.setCancelable(false);
                builder.setPositiveButton(getString(R.string.Common_Action_OK), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.show();

            }
        });

        //-----------------------Info END---------------------------------
        //-----------------Goal Alert --------------
        Log.d("Settings_Watch", "3726 : User_Setting_Goal_Alert = " + Prefs.getBoolean("User_Setting_Goal_Alert", true));
        if (Prefs.getBoolean("User_Setting_Goal_Alert", true))
            But_Goal_Alert.setBackgroundResource(R.drawable.toggle_on);
        else But_Goal_Alert.setBackgroundResource(R.drawable.toggle_off);

        But_Goal_Alert.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Log.d("Settings_Watch", "3738 : But_Goal_Alert : ser_Setting_Goal_Alert = " + Prefs.getBoolean("User_Setting_Goal_Alert", true));
                if (Prefs.getBoolean("User_Setting_Goal_Alert", true)) {
                    But_Goal_Alert.setBackgroundResource(R.drawable.toggle_off);
                    Prefs.edit().putBoolean("User_Setting_Goal_Alert", false).apply();
                    Prefs.edit().putBoolean("Setting_Band_is_Alarm_Step_On", false).apply();
                } else {
                    But_Goal_Alert.setBackgroundResource(R.drawable.toggle_on);
                    Prefs.edit().putBoolean("User_Setting_Goal_Alert", true).apply();
                    Prefs.edit().putBoolean("Setting_Band_is_Alarm_Step_On", true).apply();
                }
                if (Prefs.getBoolean("GPS20_ConnectionStatus", false)) {
                    Intent it_led = new Intent(Settings_Watch.this, GPS_ANCS_SDK.class);
                    it_led.putExtra("ANCS_SetDailyGoal", true);
                    startService(it_led);
                }
            }
        });
        //-----------------Goal Alert --------------END
        int select = Prefs.getInt("Setting_Band_Personal_Goal_Select", 0);
        if (select == 0) {
            Daily_Goal_Type.setText(R.string.WB_main_title_Step);
        } else if (select == 1) {
            Daily_Goal_Type.setText(R.string.WB_main_title_Distance);
        } else if (select == 2) {
            Daily_Goal_Type.setText(R.string.WB_main_title_Calories);
        }

        Daily_Goal_Type.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(Settings_Watch.this);
                builder.setTitle(getString(R.string.Setting_analog_Daily_Goal_Type));
                builder.setItems(getResources().getStringArray(R.array.Leaderboard_Type), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        switch (which) {
                            case 0:
                                Daily_Goal_Type.setText(R.string.WB_main_title_Step);
                                Prefs.edit().putInt("Setting_Band_Personal_Goal_Select", 0).apply();
                                break;
                            case 1:
                                Daily_Goal_Type.setText(R.string.WB_main_title_Distance);
                                Prefs.edit().putInt("Setting_Band_Personal_Goal_Select", 1).apply();
                                break;
                            case 2:
                                Daily_Goal_Type.setText(R.string.WB_main_title_Calories);
                                Prefs.edit().putInt("Setting_Band_Personal_Goal_Select", 2).apply();
                                break;
                        }
                        Log.d("Settings_Watch", "1143 : Daily_Goal_Type (which) = " + which);
                        if (Prefs.getBoolean("GPS20_ConnectionStatus", false)) {
                            Intent it_led = new Intent(Settings_Watch.this, GPS_ANCS_SDK.class);
                            it_led.putExtra("ANCS_SetDailyGoal", true);
                            startService(it_led);
                        }
                    }
                });
                builder.show();
            }
        });


        if (Prefs.getBoolean("Setting_GPS20_Sync_Clock", false)) {
            But_Sync_Clock_20.setBackgroundResource(R.drawable.toggle_on);
            Layout_dst_20.setVisibility(View.VISIBLE);
        } else {
            But_Sync_Clock_20.setBackgroundResource(R.drawable.toggle_off);
            Layout_dst_20.setVisibility(View.GONE);
        }
        But_Sync_Clock_20.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (Prefs.getBoolean("Setting_GPS20_Sync_Clock", false)) {
                    But_Sync_Clock_20.setBackgroundResource(R.drawable.toggle_off);
                    Layout_dst_20.setVisibility(View.GONE);
                    Prefs.edit().putBoolean("Setting_GPS20_Sync_Clock", false).apply();
                } else {
                    But_Sync_Clock_20.setBackgroundResource(R.drawable.toggle_on);
                    Layout_dst_20.setVisibility(View.VISIBLE);
                    Prefs.edit().putBoolean("Setting_GPS20_Sync_Clock", true).apply();
                }
                if (Prefs.getBoolean("GPS20_ConnectionStatus", false)) {
                    Intent it_led = new Intent(Settings_Watch.this, GPS_ANCS_SDK.class);
                    it_led.putExtra("ANCS_BasicSet", true);
                    startService(it_led);
                }
            }
        });

        if (Prefs.getBoolean("Setting_GPS20_DST", false))
            But_DST_20.setBackgroundResource(R.drawable.toggle_on);
        else But_DST_20.setBackgroundResource(R.drawable.toggle_off);

        But_DST_20.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (Prefs.getBoolean("Setting_GPS20_DST", false)) {
                    But_DST_20.setBackgroundResource(R.drawable.toggle_off);
                    Prefs.edit().putBoolean("Setting_GPS20_DST", false).apply();
                } else {
                    But_DST_20.setBackgroundResource(R.drawable.toggle_on);
                    Prefs.edit().putBoolean("Setting_GPS20_DST", true).apply();
                }

                if (Prefs.getBoolean("GPS20_ConnectionStatus", false)) {
                    Intent it_led = new Intent(Settings_Watch.this, GPS_ANCS_SDK.class);
                    it_led.putExtra("ANCS_BasicSet", true);
                    startService(it_led);
                }
            }
        });

        if (Prefs.getBoolean("Setting_Band_is_Beep_On", false))
            But_Keytone_20.setBackgroundResource(R.drawable.toggle_on);
        else But_Keytone_20.setBackgroundResource(R.drawable.toggle_off);

        But_Keytone_20.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (Prefs.getBoolean("Setting_Band_is_Beep_On", false)) {
                    But_Keytone_20.setBackgroundResource(R.drawable.toggle_off);
                    Prefs.edit().putBoolean("Setting_Band_is_Beep_On", false).apply();
                } else {
                    But_Keytone_20.setBackgroundResource(R.drawable.toggle_on);
                    Prefs.edit().putBoolean("Setting_Band_is_Beep_On", true).apply();
                }
                Log.d("Settings_Watch", "1167 : Keytone : " + Prefs.getBoolean("GPS20_ConnectionStatus", false) + "|" + Prefs.getBoolean("Wrisdband_is_ANCS_model", false));
                if (Prefs.getBoolean("GPS20_ConnectionStatus", false)) {
                    Intent it_led = new Intent(Settings_Watch.this, GPS_ANCS_SDK.class);
                    it_led.putExtra("ANCS_SetOtherSetting", true);
                    startService(it_led);
                }
            }
        });

        if (Prefs.getBoolean("Setting_GPS20_Auto", false))
            But_AutoLap_20.setBackgroundResource(R.drawable.toggle_on);
        else But_AutoLap_20.setBackgroundResource(R.drawable.toggle_off);

        if (Prefs.getBoolean("Setting_GPS20_Auto", false))
            Layout_autolap_20.setVisibility(View.VISIBLE);
        else Layout_autolap_20.setVisibility(View.GONE);

        But_AutoLap_20.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (Prefs.getBoolean("Setting_GPS20_Auto", false)) {
                    But_AutoLap_20.setBackgroundResource(R.drawable.toggle_off);
                    Prefs.edit().putBoolean("Setting_GPS20_Auto", false).apply();
                } else {
                    But_AutoLap_20.setBackgroundResource(R.drawable.toggle_on);
                    Prefs.edit().putBoolean("Setting_GPS20_Auto", true).apply();
                }

                if (Prefs.getBoolean("Setting_GPS20_Auto", false)) Layout_autolap_20.setVisibility(View.VISIBLE);
                else Layout_autolap_20.setVisibility(View.GONE);

                if (Prefs.getBoolean("GPS20_ConnectionStatus", false)) {
                    Intent it_led = new Intent(Settings_Watch.this, GPS_ANCS_SDK.class);
                    it_led.putExtra("RallaTro_WatchAutoLap", true);
                    startService(it_led);
                }
            }
        });

        if (Prefs.getBoolean("Setting_User_isMetric", true))
            Text_Auto_Distacne_20.setText(String.format(Locale.US, "%.1f", (double) Prefs.getInt("Setting_GPS20_Lap_Distance", 10) / 10.0) + " " + getString(R.string.Unit_Km));
        else
            Text_Auto_Distacne_20.setText(String.format(Locale.US, "%.1f", (double) Prefs.getInt("Setting_GPS20_Lap_Distance", 10) / 10.0) + " " + getString(R.string.Unit_Mile));

        Text_Auto_Distacne_20.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                RelativeLayout ll = new RelativeLayout(Settings_Watch.this);
                final NumberPicker aNumberPicker = new NumberPicker(Settings_Watch.this);
                String data[] = new String[50];
                for (int i = 0; i < data.length; i++) {
                    data[i] = String.format(Locale.US, "%.1f", ((double) (i + 1)) / 10.0);
                }

                aNumberPicker.setMaxValue(49);
                aNumberPicker.setMinValue(0);
                aNumberPicker.setWrapSelectorWheel(false);
                aNumberPicker.setDisplayedValues(data);
                aNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                aNumberPicker.setValue(Prefs.getInt("Setting_GPS20_Lap_Distance", 10) - 1);

                RelativeLayout.LayoutParams numPickerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                numPickerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                RelativeLayout.LayoutParams linLayoutParam = new RelativeLayout.LayoutParams(50, 50);
                ll.setLayoutParams(linLayoutParam);
                ll.addView(aNumberPicker, numPickerParams);

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Settings_Watch.this);
                alertDialogBuilder.setTitle(getString(R.string.Setting_Selection_HRM_Value));

                alertDialogBuilder.setView(ll);
                alertDialogBuilder.setCancelable(false)
                        .setPositiveButton(getString(R.string.Common_Action_Select), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Prefs.edit().putInt("Setting_GPS20_Lap_Distance", aNumberPicker.getValue() + 1).apply();
                                if (Prefs.getBoolean("Setting_Watch_Neutical", false)) {
                                    String LapDistance = String.format(Locale.US, "%.1f", (double) Prefs.getInt("Setting_GPS20_Lap_Distance", 10) / 10.0) + " " + getString(R.string.Unit_NM);
                                    Text_Auto_Distacne_20.setText(LapDistance);
                                } else if (Prefs.getBoolean("Setting_User_isMetric", true)) {
                                    String LapDistance = String.format(Locale.US, "%.1f", (double) Prefs.getInt("Setting_GPS20_Lap_Distance", 10) / 10.0) + " " + getString(R.string.Unit_Km);
                                    Text_Auto_Distacne_20.setText(LapDistance);
                                } else {
                                    String LapDistance = String.format(Locale.US, "%.1f", (double) Prefs.getInt("Setting_GPS20_Lap_Distance", 10) / 10.0) + " " + getString(R.string.Unit_Mile);
                                    Text_Auto_Distacne_20.setText(LapDistance);
                                }
                                if (Prefs.getBoolean("GPS20_ConnectionStatus", false)) {
                                    Intent it_led = new Intent(Settings_Watch.this, GPS_ANCS_SDK.class);
                                    it_led.putExtra("RallaTro_WatchAutoLap", true);
                                    startService(it_led);
                                }
                            }
                        })
                        .setNegativeButton(getString(R.string.Common_Action_Cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                dialog.dismiss();
                            }
                        });
                alertDialogBuilder.create().show();
            }
        });


        if (Prefs.getBoolean("Setting_User_isMetric", true)) {
            Text_wake_20.setText(Prefs.getInt("User_Band_Walk_Stride", 60) + " " + getString(R.string.Unit_CM));
            Text_run_20.setText(Prefs.getInt("User_Band_Run_Stride", 90) + " " + getString(R.string.Unit_CM));
        } else {
            Text_wake_20.setText((int) (Prefs.getInt("User_Band_Walk_Stride", 60) * CmToInch) + " " + getString(R.string.Unit_Mile_Short));
            Text_run_20.setText((int) (Prefs.getInt("User_Band_Run_Stride", 90) * CmToInch) + " " + getString(R.string.Unit_Mile_Short));
        }

        if (Prefs.getBoolean("Setting_Band_is_Auto_Stride", true)) {
            But_AutoStride_20.setBackgroundResource(R.drawable.toggle_on);
            Layout_autwake_20.setVisibility(View.GONE);
            Layout_autrun_20.setVisibility(View.GONE);
        } else {
            But_AutoStride_20.setBackgroundResource(R.drawable.toggle_off);
            Layout_autwake_20.setVisibility(View.VISIBLE);
            Layout_autrun_20.setVisibility(View.VISIBLE);
        }

        But_AutoStride_20.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (Prefs.getBoolean("Setting_Band_is_Auto_Stride", true)) {
                    But_AutoStride_20.setBackgroundResource(R.drawable.toggle_off);
                    Prefs.edit().putBoolean("Setting_Band_is_Auto_Stride", false).apply();
                    But_AutoStride_20.setFocusable(true);
                    But_AutoStride_20.setFocusableInTouchMode(true);
                    But_AutoStride_20.requestFocus();
                    Layout_autwake_20.setVisibility(View.VISIBLE);
                    Layout_autrun_20.setVisibility(View.VISIBLE);
                } else {
                    But_AutoStride_20.setBackgroundResource(R.drawable.toggle_on);
                    Prefs.edit().putBoolean("Setting_Band_is_Auto_Stride", true).apply();
                    But_AutoStride_20.setFocusable(true);
                    But_AutoStride_20.setFocusableInTouchMode(true);
                    But_AutoStride_20.requestFocus();
                    Layout_autwake_20.setVisibility(View.GONE);
                    Layout_autrun_20.setVisibility(View.GONE);
                }

                if (Prefs.getBoolean("GPS20_ConnectionStatus", false)) {
                    Intent it_led = new Intent(Settings_Watch.this, GPS_ANCS_SDK.class);
                    it_led.putExtra("ANCS_SetStride", true);
                    startService(it_led);
                }
            }
        });

        Text_wake_20.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                Log.d("SettingDebug", "1299 : onClick - WristBand_Walk_Strike");
                RelativeLayout ll = new RelativeLayout(Settings_Watch.this);
                final NumberPicker aNumberPicker = new NumberPicker(Settings_Watch.this);
                if (Prefs.getBoolean("Setting_User_isMetric", true)) {
                    aNumberPicker.setMaxValue(250);
                    aNumberPicker.setMinValue(25);
                    aNumberPicker.setValue(Prefs.getInt("User_Band_Walk_Stride", 60));
                } else {
                    aNumberPicker.setMaxValue(100);
                    aNumberPicker.setMinValue(10);
                    aNumberPicker.setValue((int) (Prefs.getInt("User_Band_Walk_Stride", 60) * CmToInch));
                }

                RelativeLayout.LayoutParams numPickerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                numPickerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                RelativeLayout.LayoutParams linLayoutParam = new RelativeLayout.LayoutParams(50, 50);
                ll.setLayoutParams(linLayoutParam);
                ll.addView(aNumberPicker, numPickerParams);

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Settings_Watch.this);

                if (Prefs.getBoolean("Setting_User_isMetric", true))
                    alertDialogBuilder.setTitle(getString(R.string.Settings_Sub_WalkStride));
                else alertDialogBuilder.setTitle(getString(R.string.Settings_Sub_WalkStride));
                alertDialogBuilder.setView(ll);
                alertDialogBuilder.setCancelable(false)
                        .setPositiveButton(getString(R.string.Common_Action_OK), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                if (Prefs.getBoolean("Setting_User_isMetric", true)) {
                                    Text_wake_20.setText(aNumberPicker.getValue() + " " + getString(R.string.Unit_CM));
                                    Prefs.edit().putInt("User_Band_Walk_Stride", aNumberPicker.getValue()).apply();
                                } else {
                                    Text_wake_20.setText(aNumberPicker.getValue() + " " + getString(R.string.Unit_Mile_Short));
                                    Prefs.edit().putInt("User_Band_Walk_Stride", (int) (aNumberPicker.getValue() / CmToInch)).apply();
                                }

                                if (Prefs.getBoolean("GPS20_ConnectionStatus", false)) {
                                    Intent it_led = new Intent(Settings_Watch.this, GPS_ANCS_SDK.class);
                                    it_led.putExtra("ANCS_SetStride", true);
                                    startService(it_led);
                                }

                            }
                        })
                        .setNegativeButton(getString(R.string.Common_Action_Cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }
        });

        Text_run_20.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                RelativeLayout ll = new RelativeLayout(Settings_Watch.this);
                final NumberPicker aNumberPicker = new NumberPicker(Settings_Watch.this);
                if (Prefs.getBoolean("Setting_User_isMetric", true)) {
                    aNumberPicker.setMaxValue(250);
                    aNumberPicker.setMinValue(25);
                    aNumberPicker.setValue(Prefs.getInt("User_Band_Run_Stride", 90));
                } else {
                    aNumberPicker.setMaxValue(100);
                    aNumberPicker.setMinValue(10);
                    aNumberPicker.setValue((int) (Prefs.getInt("User_Band_Run_Stride", 90) * CmToInch));
                }

                RelativeLayout.LayoutParams numPickerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                numPickerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                RelativeLayout.LayoutParams linLayoutParam = new RelativeLayout.LayoutParams(50, 50);
                ll.setLayoutParams(linLayoutParam);
                ll.addView(aNumberPicker, numPickerParams);

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Settings_Watch.this);

                if (Prefs.getBoolean("Setting_User_isMetric", true))
                    alertDialogBuilder.setTitle(getString(R.string.Settings_Sub_RunStride));
                else alertDialogBuilder.setTitle(getString(R.string.Settings_Sub_RunStride));
                alertDialogBuilder.setView(ll);
                alertDialogBuilder.setCancelable(false)
                        .setPositiveButton(getString(R.string.Common_Action_OK), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                if (Prefs.getBoolean("Setting_User_isMetric", true)) {
                                    Text_run_20.setText(aNumberPicker.getValue() + " " + getString(R.string.Unit_CM));
                                    Prefs.edit().putInt("User_Band_Run_Stride", aNumberPicker.getValue()).apply();
                                } else {
                                    Text_run_20.setText(aNumberPicker.getValue() + " " + getString(R.string.Unit_Mile_Short));
                                    Prefs.edit().putInt("User_Band_Run_Stride", (int) (aNumberPicker.getValue() / CmToInch)).apply();
                                }

                                if (Prefs.getBoolean("GPS20_ConnectionStatus", false)) {
                                    Intent it_led = new Intent(Settings_Watch.this, GPS_ANCS_SDK.class);
                                    it_led.putExtra("ANCS_SetStride", true);
                                    startService(it_led);
                                }

                            }
                        })
                        .setNegativeButton(getString(R.string.Common_Action_Cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();

            }
        });

        if (Prefs.getBoolean("Setting_Band_is_Auto_Tilt", false))
            But_Auto_Tilt_20.setBackgroundResource(R.drawable.toggle_on);
        else But_Auto_Tilt_20.setBackgroundResource(R.drawable.toggle_off);

        But_Auto_Tilt_20.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (Prefs.getBoolean("Setting_Band_is_Auto_Tilt", false)) {
                    But_Auto_Tilt_20.setBackgroundResource(R.drawable.toggle_off);
                    Prefs.edit().putBoolean("Setting_Band_is_Auto_Tilt", false).apply();
                } else {
                    But_Auto_Tilt_20.setBackgroundResource(R.drawable.toggle_on);
                    Prefs.edit().putBoolean("Setting_Band_is_Auto_Tilt", true).apply();
                }
                if (Prefs.getBoolean("GPS20_ConnectionStatus", false)) {
                    Intent it_led = new Intent(Settings_Watch.this, GPS_ANCS_SDK.class);
                    it_led.putExtra("ANCS_SetOtherSetting", true);
                    startService(it_led);
                }
            }
        });
        if (Prefs.getBoolean("Setting_Band_is_Auto_Sleep", false)) {
            But_Auto_Sleep_20.setBackgroundResource(R.drawable.toggle_on);
            Layout_sleep_start_20.setVisibility(View.VISIBLE);
            Layout_sleep_end_20.setVisibility(View.VISIBLE);
        } else {
            But_Auto_Sleep_20.setBackgroundResource(R.drawable.toggle_off);
            Layout_sleep_start_20.setVisibility(View.GONE);
            Layout_sleep_end_20.setVisibility(View.GONE);
        }

        But_Auto_Sleep_20.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (Prefs.getBoolean("Setting_Band_is_Auto_Sleep", false)) {
                    But_Auto_Sleep_20.setBackgroundResource(R.drawable.toggle_off);
                    Prefs.edit().putBoolean("Setting_Band_is_Auto_Sleep", false).apply();
                    But_Auto_Sleep_20.setFocusable(true);
                    But_Auto_Sleep_20.setFocusableInTouchMode(true);
                    But_Auto_Sleep_20.requestFocus();
                    Layout_sleep_start_20.setVisibility(View.GONE);
                    Layout_sleep_end_20.setVisibility(View.GONE);
                } else {
                    But_Auto_Sleep_20.setBackgroundResource(R.drawable.toggle_on);
                    Prefs.edit().putBoolean("Setting_Band_is_Auto_Sleep", true).apply();
                    But_Auto_Sleep_20.setFocusable(true);
                    But_Auto_Sleep_20.setFocusableInTouchMode(true);
                    But_Auto_Sleep_20.requestFocus();
                    Layout_sleep_start_20.setVisibility(View.VISIBLE);
                    Layout_sleep_end_20.setVisibility(View.VISIBLE);
                }
                if (Prefs.getBoolean("GPS20_ConnectionStatus", false)) {
                    Intent it_led = new Intent(Settings_Watch.this, GPS_ANCS_SDK.class);
                    it_led.putExtra("ANCS_SetSleep", true);
                    startService(it_led);
                }
            }
        });

        Calendar sleep_time = Calendar.getInstance();
        SimpleDateFormat formatter_sleep;
        if (Prefs.getBoolean("Setting_User_24_Hour", true)) {
            formatter_sleep = new SimpleDateFormat("HH:mm", Locale.US);
        } else {
            formatter_sleep = new SimpleDateFormat("hh:mm aa", Locale.US);
        }

        sleep_time.set(Calendar.HOUR_OF_DAY, Prefs.getInt("User_Band_Sleep_Hour", 23));
        sleep_time.set(Calendar.MINUTE, Prefs.getInt("User_Band_Sleep_Minute", 0));
        Text_sleep_start_20.setText(formatter_sleep.format(sleep_time.getTime()));
        sleep_time.set(Calendar.HOUR_OF_DAY, Prefs.getInt("User_Band_Wake_Hour", 7));
        sleep_time.set(Calendar.MINUTE, Prefs.getInt("User_Band_Wake_Minute", 0));
        Text_sleep_end_20.setText(formatter_sleep.format(sleep_time.getTime()));

        Text_sleep_start_20.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                int hour = Prefs.getInt("User_Band_Sleep_Hour", 23);
                int minute = Prefs.getInt("User_Band_Sleep_Minute", 0);

                TimePickerDialog mTimePicker = new TimePickerDialog(Settings_Watch.this, new TimePickerDialog.OnTimeSetListener() {
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {

                        Prefs.edit().putInt("User_Band_Sleep_Hour", selectedHour).apply();
                        Prefs.edit().putInt("User_Band_Sleep_Minute", selectedMinute).apply();

                        Calendar alarm_time = Calendar.getInstance();
                        alarm_time.set(Calendar.HOUR_OF_DAY, selectedHour);
                        alarm_time.set(Calendar.MINUTE, selectedMinute);
                        SimpleDateFormat formatter;
                        if (Prefs.getBoolean("Setting_User_24_Hour", true)) {
                            formatter = new SimpleDateFormat("HH:mm", Locale.US);
                            Text_sleep_start_20.setText(formatter.format(alarm_time.getTime()));
                        } else {
                            formatter = new SimpleDateFormat("hh:mm aa", Locale.US);
                            Text_sleep_start_20.setText(formatter.format(alarm_time.getTime()));
                        }

                        Text_sleep_start_20.setFocusable(true);
                        Text_sleep_start_20.setFocusableInTouchMode(true);
                        Text_sleep_start_20.requestFocus();

                        if (Prefs.getBoolean("GPS20_ConnectionStatus", false)) {
                            Intent it_led = new Intent(Settings_Watch.this, GPS_ANCS_SDK.class);
                            it_led.putExtra("ANCS_SetSleep", true);
                            startService(it_led);
                        }
                    }
                }, hour, minute, Prefs.getBoolean("Setting_User_24_Hour", true));
                mTimePicker.setTitle(getString(R.string.WB_sleep_title_Sleep_Time) + "   -   " + getString(R.string.Setting_Alarm_Set));
                mTimePicker.show();
            }
        });

        Text_sleep_end_20.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                int hour = Prefs.getInt("User_Band_Wake_Hour", 7);
                int minute = Prefs.getInt("User_Band_Wake_Minute", 0);

                TimePickerDialog mTimePicker = new TimePickerDialog(Settings_Watch.this, new TimePickerDialog.OnTimeSetListener() {
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {

                        Prefs.edit().putInt("User_Band_Wake_Hour", selectedHour).apply();
                        Prefs.edit().putInt("User_Band_Wake_Minute", selectedMinute).apply();

                        Calendar alarm_time = Calendar.getInstance();
                        alarm_time.set(Calendar.HOUR_OF_DAY, selectedHour);
                        alarm_time.set(Calendar.MINUTE, selectedMinute);
                        SimpleDateFormat formatter;
                        if (Prefs.getBoolean("Setting_User_24_Hour", true)) {
                            formatter = new SimpleDateFormat("HH:mm", Locale.US);
                            Text_sleep_end_20.setText(formatter.format(alarm_time.getTime()));
                        } else {
                            formatter = new SimpleDateFormat("hh:mm aa", Locale.US);
                            Text_sleep_end_20.setText(formatter.format(alarm_time.getTime()));
                        }

                        Text_sleep_end_20.setFocusable(true);
                        Text_sleep_end_20.setFocusableInTouchMode(true);
                        Text_sleep_end_20.requestFocus();

                        if (Prefs.getBoolean("GPS20_ConnectionStatus", false)) {
                            Intent it_led = new Intent(Settings_Watch.this, GPS_ANCS_SDK.class);
                            it_led.putExtra("ANCS_SetSleep", true);
                            startService(it_led);
                        }
                    }
                }, hour, minute, Prefs.getBoolean("Setting_User_24_Hour", true));
                mTimePicker.setTitle(getString(R.string.WB_sleep_title_Wake_Time) + "   -   " + getString(R.string.Setting_Alarm_Set));
                mTimePicker.show();
            }
        });

        if (Prefs.getBoolean("Setting_Watch_Delete_All_19016", true))
            But_Delete_Data_20.setBackgroundResource(R.drawable.toggle_on);
        else But_Delete_Data_20.setBackgroundResource(R.drawable.toggle_off);

        But_Delete_Data_20.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (Prefs.getBoolean("Setting_Watch_Delete_All_19016", true)) {
                    But_Delete_Data_20.setBackgroundResource(R.drawable.toggle_off);
                    Prefs.edit().putBoolean("Setting_Watch_Delete_All_19016", false).apply();
                } else {
                    But_Delete_Data_20.setBackgroundResource(R.drawable.toggle_on);
                    Prefs.edit().putBoolean("Setting_Watch_Delete_All_19016", true).apply();
                }
            }
        });


        String Pulse_Zone[] = {getString(R.string.Setting_Watch_Pulse_Zone_Health), getString(R.string.Setting_Watch_Pulse_Zone_FatBurn), getString(R.string.Setting_Watch_Pulse_Zone_Aerobic), getString(R.string.Setting_Watch_Pulse_Zone_User)};
        Text_pulse_zone_20.setText(Pulse_Zone[Prefs.getInt("User_WB_HeartRate_Profile", 0)]);

        Text_pulse_zone_20.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                RelativeLayout ll = new RelativeLayout(Settings_Watch.this);
                final NumberPicker aNumberPicker = new NumberPicker(Settings_Watch.this);
                String data[] = {getString(R.string.Setting_Watch_Pulse_Zone_Health), getString(R.string.Setting_Watch_Pulse_Zone_FatBurn), getString(R.string.Setting_Watch_Pulse_Zone_Aerobic), getString(R.string.Setting_Watch_Pulse_Zone_User)};

                aNumberPicker.setMaxValue(3);
                aNumberPicker.setMinValue(0);
                aNumberPicker.setWrapSelectorWheel(false);
                aNumberPicker.setDisplayedValues(data);
                aNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                aNumberPicker.setValue(Prefs.getInt("User_WB_HeartRate_Profile", 0));

                RelativeLayout.LayoutParams numPickerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                numPickerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                RelativeLayout.LayoutParams linLayoutParam = new RelativeLayout.LayoutParams(50, 50);
                ll.setLayoutParams(linLayoutParam);
                ll.addView(aNumberPicker, numPickerParams);

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Settings_Watch.this);
                alertDialogBuilder.setView(ll);
                alertDialogBuilder.setCancelable(false)
                        .setPositiveButton(getString(R.string.Common_Action_Select), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                int pulse_zone_data = aNumberPicker.getValue();
                                Prefs.edit().putInt("User_WB_HeartRate_Profile", pulse_zone_data).apply();

                                String Pulse_Zone[] = {getString(R.string.Setting_Wristband_Setting_Profile_Health), getString(R.string.Setting_Wristband_Setting_Profile_FatBurn), getString(R.string.Setting_Wristband_Setting_Profile_Aerobic), getString(R.string.Setting_Watch_Pulse_Zone_User)};
                                Log.d("Settings_Watch", "4247 : Profile name = " + Pulse_Zone[Prefs.getInt("User_WB_HeartRate_Profile", 0)]);
                                Text_pulse_zone_20.setText(Pulse_Zone[Prefs.getInt("User_WB_HeartRate_Profile", 0)]);
                                Log.d("Settings_Watch", "4251 : pulse_zone number = " + Prefs.getInt("User_WB_HeartRate_Profile", 0));
                                Log.d("Settings_Watch", "4252 : Upper = " + Prefs.getInt("User_WB_HeartRate_Upper", 144));
                                Log.d("Settings_Watch", "4253 : Lower = " + Prefs.getInt("User_WB_HeartRate_Lower", 108));
                                int Maximun_HeartRate = Prefs.getInt("Setting_Maximun_HeartRate", 180) * 10;
                                if (Prefs.getInt("User_WB_HeartRate_Profile", 0) == 0) {
                                    Prefs.edit().putInt("User_WB_HeartRate_Upper", ((int) (Maximun_HeartRate * 0.65)) / 10).apply();
                                    Prefs.edit().putInt("User_WB_HeartRate_Lower", ((int) (Maximun_HeartRate * 0.50)) / 10).apply();
                                } else if (Prefs.getInt("User_WB_HeartRate_Profile", 0) == 1) {
                                    Prefs.edit().putInt("User_WB_HeartRate_Upper", ((int) (Maximun_HeartRate * 0.75)) / 10).apply();
                                    Prefs.edit().putInt("User_WB_HeartRate_Lower", ((int) (Maximun_HeartRate * 0.55)) / 10).apply();
                                } else if (Prefs.getInt("User_WB_HeartRate_Profile", 0) == 2) {
                                    Prefs.edit().putInt("User_WB_HeartRate_Upper", ((int) (Maximun_HeartRate * 0.80)) / 10).apply();
                                    Prefs.edit().putInt("User_WB_HeartRate_Lower", ((int) (Maximun_HeartRate * 0.65)) / 10).apply();
                                } else if (Prefs.getInt("User_WB_HeartRate_Profile", 0) == 3) {
                                    Prefs.edit().putInt("User_WB_HeartRate_Upper", Prefs.getInt("User_WB_HeartRate_MyZone_Upper", 144)).apply();
                                    Prefs.edit().putInt("User_WB_HeartRate_Lower", Prefs.getInt("User_WB_HeartRate_MyZone_Lower", 108)).apply();
                                }
                                Text_hr_up_20.setText(String.valueOf(Prefs.getInt("User_WB_HeartRate_Upper", 144)));
                                Text_hr_low_20.setText(String.valueOf(Prefs.getInt("User_WB_HeartRate_Lower", 108)));

                                if (Prefs.getBoolean("GPS20_ConnectionStatus", false)) {
                                    Intent it = new Intent(Settings_Watch.this, GPS_ANCS_SDK.class);
                                    it.putExtra("ANCS_SetHRWorkout", true);
                                    startService(it);
                                }
                            }
                        })
                        .setNegativeButton(getString(R.string.Common_Action_Cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                dialog.dismiss();
                            }
                        });
                alertDialogBuilder.create().show();
            }
        });


        int Maximun_HeartRate = Prefs.getInt("Setting_Maximun_HeartRate", 180) * 10;
        if (Prefs.getInt("User_WB_HeartRate_Profile", 0) == 0) {
            Prefs.edit().putInt("User_WB_HeartRate_Upper", ((int) (Maximun_HeartRate * 0.65)) / 10).apply();
            Prefs.edit().putInt("User_WB_HeartRate_Lower", ((int) (Maximun_HeartRate * 0.50)) / 10).apply();
        } else if (Prefs.getInt("User_WB_HeartRate_Profile", 0) == 1) {
            Prefs.edit().putInt("User_WB_HeartRate_Upper", ((int) (Maximun_HeartRate * 0.75)) / 10).apply();
            Prefs.edit().putInt("User_WB_HeartRate_Lower", ((int) (Maximun_HeartRate * 0.55)) / 10).apply();
        } else if (Prefs.getInt("User_WB_HeartRate_Profile", 0) == 2) {
            Prefs.edit().putInt("User_WB_HeartRate_Upper", ((int) (Maximun_HeartRate * 0.80)) / 10).apply();
            Prefs.edit().putInt("User_WB_HeartRate_Lower", ((int) (Maximun_HeartRate * 0.65)) / 10).apply();
        } else if (Prefs.getInt("User_WB_HeartRate_Profile", 0) == 3) {
            Prefs.edit().putInt("User_WB_HeartRate_Upper", Prefs.getInt("User_WB_HeartRate_MyZone_Upper", 144)).apply();
            Prefs.edit().putInt("User_WB_HeartRate_Lower", Prefs.getInt("User_WB_HeartRate_MyZone_Lower", 108)).apply();

        }

        Text_hr_up_20.setText(String.valueOf(Prefs.getInt("User_WB_HeartRate_Upper", 144)));
        Text_hr_low_20.setText(String.valueOf(Prefs.getInt("User_WB_HeartRate_Lower", 108)));

        if (Prefs.getBoolean("Setting_Band_is_hr_alert_On", false)) {
            HR_Alert_but_20.setBackgroundResource(R.drawable.toggle_on);
            Layout_pulse_zone_20.setVisibility(View.VISIBLE);
            Layout_up_zone_20.setVisibility(View.VISIBLE);
            Layout_low_zone_20.setVisibility(View.VISIBLE);
        } else {
            HR_Alert_but_20.setBackgroundResource(R.drawable.toggle_off);
            Layout_pulse_zone_20.setVisibility(View.GONE);
            Layout_up_zone_20.setVisibility(View.GONE);
            Layout_low_zone_20.setVisibility(View.GONE);
        }

        HR_Alert_but_20.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (Prefs.getBoolean("Setting_Band_is_hr_alert_On", false)) {
                    HR_Alert_but_20.setBackgroundResource(R.drawable.toggle_off);
                    Prefs.edit().putBoolean("Setting_Band_is_hr_alert_On", false).apply();
                    Prefs.edit().putBoolean("Setting_Band_is_audible_On", false).apply();
                    Prefs.edit().putBoolean("Setting_Band_is_is_visual_On", false).apply();
                    Layout_pulse_zone_20.setVisibility(View.GONE);
                    Layout_up_zone_20.setVisibility(View.GONE);
                    Layout_low_zone_20.setVisibility(View.GONE);
                } else {
                    HR_Alert_but_20.setBackgroundResource(R.drawable.toggle_on);
                    Prefs.edit().putBoolean("Setting_Band_is_hr_alert_On", true).apply();
                    Prefs.edit().putBoolean("Setting_Band_is_audible_On", true).apply();
                    Prefs.edit().putBoolean("Setting_Band_is_is_visual_On", true).apply();
                    Layout_pulse_zone_20.setVisibility(View.VISIBLE);
                    Layout_up_zone_20.setVisibility(View.VISIBLE);
                    Layout_low_zone_20.setVisibility(View.VISIBLE);

                }

                if (Prefs.getBoolean("GPS20_ConnectionStatus", false)) {
                    Intent it = new Intent(Settings_Watch.this, GPS_ANCS_SDK.class);
                    it.putExtra("ANCS_SetHRWorkout", true);
                    startService(it);
                }
            }
        });

        Text_hr_up_20.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                if (Prefs.getInt("User_WB_HeartRate_Profile", 0) != 3) return; //myzone

                RelativeLayout ll = new RelativeLayout(Settings_Watch.this);
                final NumberPicker aNumberPicker = new NumberPicker(Settings_Watch.this);
                String data[] = new String[186];
                for (int i = 0; i < data.length; i++) {
                    data[i] = "" + (i + 40);
                }

                aNumberPicker.setMaxValue(185);
                aNumberPicker.setMinValue(0);
                aNumberPicker.setWrapSelectorWheel(false);
                aNumberPicker.setDisplayedValues(data);
                aNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                aNumberPicker.setValue(Prefs.getInt("User_WB_HeartRate_Upper", 144) - 40);

                RelativeLayout.LayoutParams numPickerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                numPickerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                RelativeLayout.LayoutParams linLayoutParam = new RelativeLayout.LayoutParams(50, 50);
                ll.setLayoutParams(linLayoutParam);
                ll.addView(aNumberPicker, numPickerParams);

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Settings_Watch.this);
                alertDialogBuilder.setTitle(getString(R.string.Setting_Selection_HRM_Value));

                alertDialogBuilder.setView(ll);
                alertDialogBuilder.setCancelable(false)
                        .setPositiveButton(getString(R.string.Common_Action_Select), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                int heart_rate_data = aNumberPicker.getValue() + 40;
                                int Lower = Prefs.getInt("User_WB_HeartRate_Lower", 108);
                                if (heart_rate_data == 40) {
                                    Prefs.edit().putInt("User_WB_HeartRate_MyZone_Lower", 40).apply();
                                    Prefs.edit().putInt("User_WB_HeartRate_MyZone_Upper", 41).apply();
                                } else if (heart_rate_data > Lower) {
                                    Prefs.edit().putInt("User_WB_HeartRate_MyZone_Upper", heart_rate_data).apply();
                                } else {
                                    Prefs.edit().putInt("User_WB_HeartRate_MyZone_Lower", heart_rate_data - 1).apply();
                                    Prefs.edit().putInt("User_WB_HeartRate_MyZone_Upper", heart_rate_data).apply();
                                }
                                Prefs.edit().putInt("User_WB_HeartRate_Upper", Prefs.getInt("User_WB_HeartRate_MyZone_Upper", 144)).apply();
                                Prefs.edit().putInt("User_WB_HeartRate_Lower", Prefs.getInt("User_WB_HeartRate_MyZone_Lower", 108)).apply();
                                Text_hr_up_20.setText(String.valueOf(Prefs.getInt("User_WB_HeartRate_Upper", 144)));
                                Text_hr_low_20.setText(String.valueOf(Prefs.getInt("User_WB_HeartRate_Lower", 108)));

                                if (Prefs.getBoolean("GPS20_ConnectionStatus", false)) {
                                    Intent it = new Intent(Settings_Watch.this, GPS_ANCS_SDK.class);
                                    it.putExtra("ANCS_SetHRWorkout", true);
                                    startService(it);
                                }
                            }
                        })
                        .setNegativeButton(getString(R.string.Common_Action_Cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                dialog.dismiss();
                            }
                        });
                alertDialogBuilder.create().show();
            }
        });

        Text_hr_low_20.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                if (Prefs.getInt("User_WB_HeartRate_Profile", 0) != 3) return; //myzone

                RelativeLayout ll = new RelativeLayout(Settings_Watch.this);
                final NumberPicker aNumberPicker = new NumberPicker(Settings_Watch.this);
                String data[] = new String[186];
                for (int i = 0; i < data.length; i++) {
                    data[i] = "" + (i + 40);
                }

                aNumberPicker.setMaxValue(185);
                aNumberPicker.setMinValue(0);
                aNumberPicker.setWrapSelectorWheel(false);
                aNumberPicker.setDisplayedValues(data);
                aNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                aNumberPicker.setValue(Prefs.getInt("User_WB_HeartRate_Lower", 108) - 40);

                RelativeLayout.LayoutParams numPickerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                numPickerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                RelativeLayout.LayoutParams linLayoutParam = new RelativeLayout.LayoutParams(50, 50);
                ll.setLayoutParams(linLayoutParam);
                ll.addView(aNumberPicker, numPickerParams);

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Settings_Watch.this);
                alertDialogBuilder.setTitle(getString(R.string.Setting_Selection_HRM_Value));
                alertDialogBuilder.setView(ll);
                alertDialogBuilder.setCancelable(false)
                        .setPositiveButton(getString(R.string.Common_Action_Select), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                int heart_rate_data = aNumberPicker.getValue() + 40;
                                int Upper = Prefs.getInt("User_WB_HeartRate_Upper", 144);
                                if (heart_rate_data == 225) {
                                    Prefs.edit().putInt("User_WB_HeartRate_MyZone_Lower", 224).apply();
                                    Prefs.edit().putInt("User_WB_HeartRate_MyZone_Upper", 225).apply();
                                } else if (heart_rate_data < Upper) {
                                    Prefs.edit().putInt("User_WB_HeartRate_MyZone_Lower", heart_rate_data).apply();
                                } else {
                                    Prefs.edit().putInt("User_WB_HeartRate_MyZone_Lower", heart_rate_data).apply();
                                    Prefs.edit().putInt("User_WB_HeartRate_MyZone_Upper", heart_rate_data + 1).apply();
                                }

                                Prefs.edit().putInt("User_WB_HeartRate_Upper", Prefs.getInt("User_WB_HeartRate_MyZone_Upper", 144)).apply();
                                Prefs.edit().putInt("User_WB_HeartRate_Lower", Prefs.getInt("User_WB_HeartRate_MyZone_Lower", 108)).apply();

                                Text_hr_up_20.setText(String.valueOf(Prefs.getInt("User_WB_HeartRate_MyZone_Upper", 144)));
                                Text_hr_low_20.setText(String.valueOf(Prefs.getInt("User_WB_HeartRate_MyZone_Lower", 108)));

                                if (Prefs.getBoolean("GPS20_ConnectionStatus", false)) {
                                    Intent it = new Intent(Settings_Watch.this, GPS_ANCS_SDK.class);
                                    it.putExtra("ANCS_SetHRWorkout", true);
                                    startService(it);
                                }
                            }
                        })
                        .setNegativeButton(getString(R.string.Common_Action_Cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                dialog.dismiss();
                            }
                        });
                alertDialogBuilder.create().show();
            }
        });

        Prefs.edit().putBoolean("Setting_Band_is_is_visual_On", false).apply();

        if (Prefs.getBoolean("Setting_Band_is_hr_max_On", false))
            But_max_hr.setBackgroundResource(R.drawable.toggle_on);
        else But_max_hr.setBackgroundResource(R.drawable.toggle_off);

        But_max_hr.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (Prefs.getBoolean("Setting_Band_is_hr_max_On", false)) {
                    But_max_hr.setBackgroundResource(R.drawable.toggle_off);
                    Prefs.edit().putBoolean("Setting_Band_is_hr_max_On", false).apply();
                } else {
                    But_max_hr.setBackgroundResource(R.drawable.toggle_on);
                    Prefs.edit().putBoolean("Setting_Band_is_hr_max_On", true).apply();
                }
                if (Prefs.getBoolean("GPS20_ConnectionStatus", false)) {
                    Intent it = new Intent(Settings_Watch.this, GPS_ANCS_SDK.class);
                    it.putExtra("ANCS_SetHRWorkout", true);
                    startService(it);
                }
            }
        });

        Text_max_hr_20.setText(String.valueOf(Prefs.getInt("Setting_Maximun_HeartRate", 180)));
        Text_max_hr_20.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                RelativeLayout ll = new RelativeLayout(Settings_Watch.this);
                final NumberPicker aNumberPicker = new NumberPicker(Settings_Watch.this);
                String data[] = new String[186];
                for (int i = 0; i < data.length; i++) {
                    data[i] = "" + (i + 40);
                }

                aNumberPicker.setMaxValue(185);
                aNumberPicker.setMinValue(0);
                aNumberPicker.setWrapSelectorWheel(false);
                aNumberPicker.setDisplayedValues(data);
                aNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                aNumberPicker.setValue(Prefs.getInt("Setting_Maximun_HeartRate", 180) - 40);

                RelativeLayout.LayoutParams numPickerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                numPickerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                RelativeLayout.LayoutParams linLayoutParam = new RelativeLayout.LayoutParams(50, 50);
                ll.setLayoutParams(linLayoutParam);
                ll.addView(aNumberPicker, numPickerParams);

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Settings_Watch.this);
                alertDialogBuilder.setTitle(getString(R.string.Setting_Selection_HRM_Value));

                alertDialogBuilder.setView(ll);
                alertDialogBuilder.setCancelable(false)
                        .setPositiveButton(getString(R.string.Common_Action_Select), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                int Max_HR = aNumberPicker.getValue() + 40;
                                Prefs.edit().putInt("Setting_Maximun_HeartRate", Max_HR).apply();
                                Text_max_hr_20.setText(String.valueOf(Prefs.getInt("Setting_Maximun_HeartRate", 180)));
                                Prefs.edit().putBoolean("Setting_Band_is_hr_max_On", true).apply();
                                But_max_hr.setBackgroundResource(R.drawable.toggle_on);

                                int Maximun_HeartRate = Prefs.getInt("Setting_Maximun_HeartRate", 180) * 10;
                                if (Prefs.getInt("User_WB_HeartRate_Profile", 0) == 0) {
                                    Prefs.edit().putInt("User_WB_HeartRate_Upper", ((int) (Maximun_HeartRate * 0.65)) / 10).apply();
                                    Prefs.edit().putInt("User_WB_HeartRate_Lower", ((int) (Maximun_HeartRate * 0.50)) / 10).apply();
                                } else if (Prefs.getInt("User_WB_HeartRate_Profile", 0) == 1) {
                                    Prefs.edit().putInt("User_WB_HeartRate_Upper", ((int) (Maximun_HeartRate * 0.75)) / 10).apply();
                                    Prefs.edit().putInt("User_WB_HeartRate_Lower", ((int) (Maximun_HeartRate * 0.55)) / 10).apply();
                                } else if (Prefs.getInt("User_WB_HeartRate_Profile", 0) == 2) {
                                    Prefs.edit().putInt("User_WB_HeartRate_Upper", ((int) (Maximun_HeartRate * 0.80)) / 10).apply();
                                    Prefs.edit().putInt("User_WB_HeartRate_Lower", ((int) (Maximun_HeartRate * 0.65)) / 10).apply();
                                } else if (Prefs.getInt("User_WB_HeartRate_Profile", 0) == 3) {
                                    Prefs.edit().putInt("User_WB_HeartRate_Upper", Prefs.getInt("User_WB_HeartRate_MyZone_Upper", 144)).apply();
                                    Prefs.edit().putInt("User_WB_HeartRate_Lower", Prefs.getInt("User_WB_HeartRate_MyZone_Lower", 108)).apply();
                                }
                                Text_hr_up_20.setText(String.valueOf(Prefs.getInt("User_WB_HeartRate_Upper", 144)));
                                Text_hr_low_20.setText(String.valueOf(Prefs.getInt("User_WB_HeartRate_Lower", 108)));

                                if (Prefs.getBoolean("GPS20_ConnectionStatus", false)) {
                                    Intent it = new Intent(Settings_Watch.this, GPS_ANCS_SDK.class);
                                    it.putExtra("ANCS_SetHRWorkout", true);
                                    startService(it);
                                }
                            }
                        })
                        .setNegativeButton(getString(R.string.Common_Action_Cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                dialog.dismiss();
                            }
                        });
                alertDialogBuilder.create().show();
            }
        });

        if (Prefs.getBoolean("Setting_Band_is_logging_On", true)) {
            But_Logging_20.setBackgroundResource(R.drawable.toggle_on);
            Layout_Logging_20.setVisibility(View.VISIBLE);
        } else {
            But_Logging_20.setBackgroundResource(R.drawable.toggle_off);
            Layout_Logging_20.setVisibility(View.GONE);
        }

        But_Logging_20.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (Prefs.getBoolean("Setting_Band_is_logging_On", true)) {
                    But_Logging_20.setBackgroundResource(R.drawable.toggle_off);
                    Prefs.edit().putBoolean("Setting_Band_is_logging_On", false).apply();
                    Layout_Logging_20.setVisibility(View.GONE);
                } else {
                    But_Logging_20.setBackgroundResource(R.drawable.toggle_on);
                    Prefs.edit().putBoolean("Setting_Band_is_logging_On", true).apply();
                    Layout_Logging_20.setVisibility(View.VISIBLE);
                }
                Log.d("SettingDebug", "Logging");
                if (Prefs.getBoolean("GPS20_ConnectionStatus", false)) {
                    Intent it_led = new Intent(Settings_Watch.this, GPS_ANCS_SDK.class);
                    it_led.putExtra("ANCS_SetLogging", true);
                    startService(it_led);
                }
            }
        });

        if (Prefs.getBoolean("Setting_Band_is_time_span_On", true)) {
            But_TimeSpan_20.setBackgroundResource(R.drawable.toggle_on);
            Layout_Span_20.setVisibility(View.VISIBLE);
        } else {
            But_TimeSpan_20.setBackgroundResource(R.drawable.toggle_off);
            Layout_Span_20.setVisibility(View.GONE);
        }

        But_TimeSpan_20.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (Prefs.getBoolean("Setting_Band_is_time_span_On", true)) {
                    But_TimeSpan_20.setBackgroundResource(R.drawable.toggle_off);
                    Prefs.edit().putBoolean("Setting_Band_is_time_span_On", false).apply();
                    Layout_Span_20.setVisibility(View.GONE);
                } else {
                    But_TimeSpan_20.setBackgroundResource(R.drawable.toggle_on);
                    Prefs.edit().putBoolean("Setting_Band_is_time_span_On", true).apply();
                    Layout_Span_20.setVisibility(View.VISIBLE);
                }

                Log.d("SettingDebug", "Time span");
                if (Prefs.getBoolean("GPS20_ConnectionStatus", false)) {
                    Intent it_led = new Intent(Settings_Watch.this, GPS_ANCS_SDK.class);
                    it_led.putExtra("ANCS_SetLogging", true);
                    startService(it_led);
                }
            }
        });

        String interval_value[] = {"5 " + getString(R.string.Unit_min), "10 " + getString(R.string.Unit_min), "15 " + getString(R.string.Unit_min), "30 " + getString(R.string.Unit_min), "60 " + getString(R.string.Unit_min)};
        Text_hr_interval_20.setText(interval_value[Prefs.getInt("User_GPS19016_HeartRate_Interval", 4)]);

        Text_hr_interval_20.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                RelativeLayout ll = new RelativeLayout(Settings_Watch.this);
                final NumberPicker aNumberPicker = new NumberPicker(Settings_Watch.this);
                String data[] = {"5 " + getString(R.string.Unit_min), "10 " + getString(R.string.Unit_min), "15 " + getString(R.string.Unit_min), "30 " + getString(R.string.Unit_min), "60 " + getString(R.string.Unit_min)};
                aNumberPicker.setMaxValue(4);
                aNumberPicker.setMinValue(0);
                aNumberPicker.setWrapSelectorWheel(false);
                aNumberPicker.setDisplayedValues(data);
                aNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                aNumberPicker.setValue(Prefs.getInt("User_GPS19016_HeartRate_Interval", 4));

                RelativeLayout.LayoutParams numPickerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                numPickerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                RelativeLayout.LayoutParams linLayoutParam = new RelativeLayout.LayoutParams(50, 50);
                ll.setLayoutParams(linLayoutParam);
                ll.addView(aNumberPicker, numPickerParams);

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Settings_Watch.this);
                alertDialogBuilder.setView(ll);
                alertDialogBuilder.setCancelable(false)
                        .setPositiveButton(getString(R.string.Common_Action_Select), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                int interval_data = aNumberPicker.getValue();
                                Prefs.edit().putInt("User_GPS19016_HeartRate_Interval", interval_data).apply();

                                String interval_value[] = {"5 " + getString(R.string.Unit_min), "10 " + getString(R.string.Unit_min), "15 " + getString(R.string.Unit_min), "30 " + getString(R.string.Unit_min), "60 " + getString(R.string.Unit_min)};
                                Text_hr_interval_20.setText(interval_value[interval_data]);

                                if (Prefs.getBoolean("GPS20_ConnectionStatus", false)) {
                                    Intent it_led = new Intent(Settings_Watch.this, GPS_ANCS_SDK.class);
                                    it_led.putExtra("ANCS_SetLogging", true);
                                    startService(it_led);
                                }

                            }
                        })
                        .setNegativeButton(getString(R.string.Common_Action_Cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                dialog.dismiss();
                            }
                        });
                alertDialogBuilder.create().show();
            }
        });

        int start_hour = Prefs.getInt("User_Band_Span_Start_Hour", 8);
        int start_minute = Prefs.getInt("User_Band_Span_Start_Minute", 0);
        Calendar start_time = Calendar.getInstance();
        SimpleDateFormat formatter_start_span;
        start_time.set(Calendar.HOUR_OF_DAY, start_hour);
        start_time.set(Calendar.MINUTE, start_minute);
        if (Prefs.getBoolean("Setting_User_24_Hour", true)) {
            formatter_start_span = new SimpleDateFormat("HH:mm", Locale.US);
            Text_span_start_20.setText(formatter_start_span.format(start_time.getTime()));
        } else {
            formatter_start_span = new SimpleDateFormat("hh:mm aa", Locale.US);
            Text_span_start_20.setText(formatter_start_span.format(start_time.getTime()));
        }

        int end_hour = Prefs.getInt("User_Band_Span_End_Hour", 19);
        int end_minute = Prefs.getInt("User_Band_Span_End_Minute", 0);
        Calendar end_time = Calendar.getInstance();
        end_time.set(Calendar.HOUR_OF_DAY, end_hour);
        end_time.set(Calendar.MINUTE, end_minute);
        SimpleDateFormat formatter_end_span;
        if (Prefs.getBoolean("Setting_User_24_Hour", true)) {
            formatter_end_span = new SimpleDateFormat("HH:mm", Locale.US);
            Text_span_end_20.setText(formatter_end_span.format(end_time.getTime()));
        } else {
            formatter_end_span = new SimpleDateFormat("hh:mm aa", Locale.US);
            Text_span_end_20.setText(formatter_end_span.format(end_time.getTime()));
        }

        Text_span_start_20.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                int hour = Prefs.getInt("User_Band_Span_Start_Hour", 8);
                int minute = Prefs.getInt("User_Band_Span_Start_Minute", 0);
                
                TimePickerDialog mTimePicker = new TimePickerDialog(Settings_Watch.this, new TimePickerDialog.OnTimeSetListener() {
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        
                        Prefs.edit().putInt("User_Band_Span_Start_Hour", selectedHour).apply();
                        Prefs.edit().putInt("User_Band_Span_Start_Minute", selectedMinute).apply();
                        
                        Calendar alarm_time = Calendar.getInstance();
                        alarm_time.set(Calendar.HOUR_OF_DAY, selectedHour);
                        alarm_time.set(Calendar.MINUTE, selectedMinute);
                        SimpleDateFormat formatter;
                        if (Prefs.getBoolean("Setting_User_24_Hour", true)) {
                            formatter = new SimpleDateFormat("HH:mm", Locale.US);
                            Text_span_start_20.setText(formatter.format(alarm_time.getTime()));
                        } else {
                            formatter = new SimpleDateFormat("hh:mm aa", Locale.US);
                            Text_span_start_20.setText(formatter.format(alarm_time.getTime()));
                        }

                        if (Prefs.getBoolean("GPS20_ConnectionStatus", false)) {
                            Intent it_led = new Intent(Settings_Watch.this, GPS_ANCS_SDK.class);
                            it_led.putExtra("ANCS_SetLogging", true);
                            startService(it_led);
                        }
                    }
                }, hour, minute, Prefs.getBoolean("Setting_User_24_Hour", true));
                mTimePicker.setTitle(getString(R.string.Setting_Selection_Span_Start_Time));
                mTimePicker.show();
            }
        });

        Text_span_end_20.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                int hour = Prefs.getInt("User_Band_Span_End_Hour", 19);
                int minute = Prefs.getInt("User_Band_Span_End_Minute", 0);
                
                TimePickerDialog mTimePicker = new TimePickerDialog(Settings_Watch.this, new TimePickerDialog.OnTimeSetListener() {
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        
                        Prefs.edit().putInt("User_Band_Span_End_Hour", selectedHour).apply();
                        Prefs.edit().putInt("User_Band_Span_End_Minute", selectedMinute).apply();
                        
                        Calendar alarm_time = Calendar.getInstance();
                        alarm_time.set(Calendar.HOUR_OF_DAY, selectedHour);
                        alarm_time.set(Calendar.MINUTE, selectedMinute);
                        SimpleDateFormat formatter;
                        if (Prefs.getBoolean("Setting_User_24_Hour", true)) {
                            formatter = new SimpleDateFormat("HH:mm", Locale.US);
                            Text_span_end_20.setText(formatter.format(alarm_time.getTime()));
                        } else {
                            formatter = new SimpleDateFormat("hh:mm aa", Locale.US);
                            Text_span_end_20.setText(formatter.format(alarm_time.getTime()));
                        }

                        if (Prefs.getBoolean("GPS20_ConnectionStatus", false)) {
                            Intent it_led = new Intent(Settings_Watch.this, GPS_ANCS_SDK.class);
                            it_led.putExtra("ANCS_SetLogging", true);
                            startService(it_led);
                        }
                    }
                }, hour, minute, Prefs.getBoolean("Setting_User_24_Hour", true));
                mTimePicker.setTitle(getString(R.string.Setting_Selection_Span_End_Time));
                mTimePicker.show();
            }
        });

        //Workout_display 
        WorkoutDisplay.put(0,getString(R.string.Setting_Row_Display_Clock));
        WorkoutDisplay.put(1,getString(R.string.Setting_Row_Display_Pulse));
        WorkoutDisplay.put(2,getString(R.string.Setting_Row_Display_Distance));
        WorkoutDisplay.put(3,getString(R.string.Setting_Row_Display_Steps));
        WorkoutDisplay.put(4,getString(R.string.Setting_Row_Display_Calories));
        WorkoutDisplay.put(5,getString(R.string.Setting_Row_Display_Altitude));
        WorkoutDisplay.put(6,getString(R.string.Setting_Row_Display_Speed));
        WorkoutDisplay.put(7,getString(R.string.Setting_Row_Display_Pace));
        WorkoutDisplay.put(8,getString(R.string.Setting_Row_Display_Lap_number));
        WorkoutDisplay.put(9,getString(R.string.Setting_Row_Display_Lap_time));
        WorkoutDisplay.put(10,getString(R.string.Setting_Row_Display_Duration));
        WorkoutDisplay.put(11,getString(R.string.Setting_Row_Display_Temperaure));
        WorkoutDisplay.put(12,getString(R.string.Setting_Row_Display_Compass));



        // row1
        Text_View1_Data1_20.setText(WorkoutDisplay.get(Prefs.getInt("Row_1_Workout_Display", 1))) ;
        Text_View1_Data1_20.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {

                RelativeLayout ll = new RelativeLayout(Settings_Watch.this);
                final NumberPicker aNumberPicker = new NumberPicker(Settings_Watch.this);

                final String data[] = {getString(R.string.Setting_Row_Display_Altitude),
                                        getString(R.string.Setting_Row_Display_Calories),
                                        getString(R.string.Setting_Row_Display_Clock),
                                        getString(R.string.Setting_Row_Display_Distance),
                                        getString(R.string.Setting_Row_Display_Duration),
                                        getString(R.string.Setting_Row_Display_Lap_number),
                                        getString(R.string.Setting_Row_Display_Lap_time),
                                        getString(R.string.Setting_Row_Display_Pace),
                                        getString(R.string.Setting_Row_Display_Pulse),
                                        getString(R.string.Setting_Row_Display_Speed),
                                        getString(R.string.Setting_Row_Display_Steps)
                };

                aNumberPicker.setMaxValue(data.length-1);
                aNumberPicker.setMinValue(0);
                aNumberPicker.setWrapSelectorWheel(false);
                aNumberPicker.setDisplayedValues(data);
                aNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

                int current_value = 0;
                for (int Itemcount = 0; Itemcount<data.length; Itemcount++) {
                    if (data[Itemcount].equals(Text_View1_Data1_20.getText().toString())) {
                        current_value = Itemcount;
                    }
                }

                aNumberPicker.setValue(current_value);


                RelativeLayout.LayoutParams numPickerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                numPickerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                RelativeLayout.LayoutParams linLayoutParam = new RelativeLayout.LayoutParams(50, 50);
                ll.setLayoutParams(linLayoutParam);
                ll.addView(aNumberPicker, numPickerParams);

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Settings_Watch.this);
                alertDialogBuilder.setView(ll);
                alertDialogBuilder.setCancelable(false)

                        .setPositiveButton(getString(R.string.Common_Action_Select), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                int pulse_zone_data = aNumberPicker.getValue();

                                int select_id=0;
                                String WorkoutDisplayData[] =  {getString(R.string.Setting_Row_Display_Altitude),
                                        getString(R.string.Setting_Row_Display_Calories),
                                        getString(R.string.Setting_Row_Display_Clock),
                                        getString(R.string.Setting_Row_Display_Distance),
                                        getString(R.string.Setting_Row_Display_Duration),
                                        getString(R.string.Setting_Row_Display_Lap_number),
                                        getString(R.string.Setting_Row_Display_Lap_time),
                                        getString(R.string.Setting_Row_Display_Pace),
                                        getString(R.string.Setting_Row_Display_Pulse),
                                        getString(R.string.Setting_Row_Display_Speed),
                                        getString(R.string.Setting_Row_Display_Steps)};

                                for(int Itemcount = 0; Itemcount < WorkoutDisplay.size(); Itemcount++){
                                    if (WorkoutDisplay.get(Itemcount) == WorkoutDisplayData[pulse_zone_data]) {
                                        select_id = Itemcount;
                                    }
                                }

                                Prefs.edit().putInt("Row_1_Workout_Display", select_id).apply();
                                Text_View1_Data1_20.setText(WorkoutDisplayData[pulse_zone_data]);

                                Intent it_led = new Intent(Settings_Watch.this, GPS_ANCS_SDK.class);
                                it_led.putExtra("ANCS_RowWorkout", true);
                                startService(it_led);

                            }
                        })
                        .setNegativeButton(getString(R.string.Common_Action_Cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                dialog.dismiss();
                            }
                        });
                alertDialogBuilder.create().show();
            }
        });
        // row 1 col2
        Text_View1_Data2_20.setText(WorkoutDisplay.get(Prefs.getInt("Row_2_Workout_Display", 2))) ;
        Text_View1_Data2_20.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {

                RelativeLayout ll = new RelativeLayout(Settings_Watch.this);
                final NumberPicker aNumberPicker = new NumberPicker(Settings_Watch.this);

                final String data[] = {getString(R.string.Setting_Row_Display_Altitude),
                        getString(R.string.Setting_Row_Display_Calories),
                        getString(R.string.Setting_Row_Display_Clock),
                        getString(R.string.Setting_Row_Display_Distance),
                        getString(R.string.Setting_Row_Display_Duration),
                        getString(R.string.Setting_Row_Display_Lap_number),
                        getString(R.string.Setting_Row_Display_Lap_time),
                        getString(R.string.Setting_Row_Display_Pace),
                        getString(R.string.Setting_Row_Display_Pulse),
                        getString(R.string.Setting_Row_Display_Speed),
                        getString(R.string.Setting_Row_Display_Steps)
                };

                aNumberPicker.setMaxValue(data.length - 1);
                aNumberPicker.setMinValue(0);
                aNumberPicker.setWrapSelectorWheel(false);
                aNumberPicker.setDisplayedValues(data);
                aNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

                int current_value = 0;
                for (int Itemcount = 0; Itemcount<data.length; Itemcount++)
                {
                    if(data[Itemcount].equals(Text_View1_Data2_20.getText().toString()))
                    {
                        current_value = Itemcount;
                    }
                }

                aNumberPicker.setValue(current_value);


                RelativeLayout.LayoutParams numPickerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                numPickerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                RelativeLayout.LayoutParams linLayoutParam = new RelativeLayout.LayoutParams(50, 50);
                ll.setLayoutParams(linLayoutParam);
                ll.addView(aNumberPicker, numPickerParams);

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Settings_Watch.this);
                alertDialogBuilder.setView(ll);
                alertDialogBuilder.setCancelable(false)
                        .setPositiveButton(getString(R.string.Common_Action_Select), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                int pulse_zone_data = aNumberPicker.getValue();

                                int select_id=0;
                                String WorkoutDisplayData[] = {getString(R.string.Setting_Row_Display_Altitude),
                                        getString(R.string.Setting_Row_Display_Calories),
                                        getString(R.string.Setting_Row_Display_Clock),
                                        getString(R.string.Setting_Row_Display_Distance),
                                        getString(R.string.Setting_Row_Display_Duration),
                                        getString(R.string.Setting_Row_Display_Lap_number),
                                        getString(R.string.Setting_Row_Display_Lap_time),
                                        getString(R.string.Setting_Row_Display_Pace),
                                        getString(R.string.Setting_Row_Display_Pulse),
                                        getString(R.string.Setting_Row_Display_Speed),
                                        getString(R.string.Setting_Row_Display_Steps)};

                                for (int Itemcount = 0; Itemcount < WorkoutDisplay.size(); Itemcount++) {
                                    if (WorkoutDisplay.get(Itemcount) == WorkoutDisplayData[pulse_zone_data]) {
                                        select_id = Itemcount;
                                    }
                                }
                                Prefs.edit().putInt("Row_2_Workout_Display", select_id).apply();
                                Text_View1_Data2_20.setText(WorkoutDisplayData[pulse_zone_data]);

                                Intent it_led = new Intent(Settings_Watch.this, GPS_ANCS_SDK.class);
                                it_led.putExtra("ANCS_RowWorkout", true);
                                startService(it_led);

                            }
                        })
                        .setNegativeButton(getString(R.string.Common_Action_Cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                dialog.dismiss();
                            }
                        });
                alertDialogBuilder.create().show();
            }
        });
        // row 1 col3
        Text_View1_Data3_20.setText(WorkoutDisplay.get(Prefs.getInt("Row_3_Workout_Display", 7))) ;
        Text_View1_Data3_20.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {

                RelativeLayout ll = new RelativeLayout(Settings_Watch.this);
                final NumberPicker aNumberPicker = new NumberPicker(Settings_Watch.this);

                final String data[] = {getString(R.string.Setting_Row_Display_Altitude),
                        getString(R.string.Setting_Row_Display_Calories),
                        getString(R.string.Setting_Row_Display_Clock),
                        getString(R.string.Setting_Row_Display_Distance),
                        getString(R.string.Setting_Row_Display_Duration),
                        getString(R.string.Setting_Row_Display_Lap_number),
                        getString(R.string.Setting_Row_Display_Lap_time),
                        getString(R.string.Setting_Row_Display_Pace),
                        getString(R.string.Setting_Row_Display_Pulse),
                        getString(R.string.Setting_Row_Display_Speed),
                        getString(R.string.Setting_Row_Display_Steps)
                };

                aNumberPicker.setMaxValue(data.length - 1);
                aNumberPicker.setMinValue(0);
                aNumberPicker.setWrapSelectorWheel(false);
                aNumberPicker.setDisplayedValues(data);
                aNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

                int current_value = 0;
                for (int Itemcount = 0; Itemcount<data.length; Itemcount++)
                {
                    if(data[Itemcount].equals(Text_View1_Data3_20.getText().toString()))
                    {
                        current_value = Itemcount;
                    }
                }

                aNumberPicker.setValue(current_value);


                RelativeLayout.LayoutParams numPickerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                numPickerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                RelativeLayout.LayoutParams linLayoutParam = new RelativeLayout.LayoutParams(50, 50);
                ll.setLayoutParams(linLayoutParam);
                ll.addView(aNumberPicker, numPickerParams);

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Settings_Watch.this);
                alertDialogBuilder.setView(ll);
                alertDialogBuilder.setCancelable(false)
                        .setPositiveButton(getString(R.string.Common_Action_Select), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                int pulse_zone_data = aNumberPicker.getValue();
                                int select_id = 0;
                                String WorkoutDisplayData[] = {getString(R.string.Setting_Row_Display_Altitude),
                                        getString(R.string.Setting_Row_Display_Calories),
                                        getString(R.string.Setting_Row_Display_Clock),
                                        getString(R.string.Setting_Row_Display_Distance),
                                        getString(R.string.Setting_Row_Display_Duration),
                                        getString(R.string.Setting_Row_Display_Lap_number),
                                        getString(R.string.Setting_Row_Display_Lap_time),
                                        getString(R.string.Setting_Row_Display_Pace),
                                        getString(R.string.Setting_Row_Display_Pulse),
                                        getString(R.string.Setting_Row_Display_Speed),
                                        getString(R.string.Setting_Row_Display_Steps)};

                                for (int Itemcount = 0; Itemcount < WorkoutDisplay.size(); Itemcount++) {
                                    if (WorkoutDisplay.get(Itemcount) == WorkoutDisplayData[pulse_zone_data]) {
                                        select_id = Itemcount;
                                    }
                                }
                                Prefs.edit().putInt("Row_3_Workout_Display", select_id).apply();
                                Text_View1_Data3_20.setText(WorkoutDisplayData[pulse_zone_data]);

                                Intent it_led = new Intent(Settings_Watch.this, GPS_ANCS_SDK.class);
                                it_led.putExtra("ANCS_RowWorkout", true);
                                startService(it_led);


                            }
                        })
                        .setNegativeButton(getString(R.string.Common_Action_Cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                dialog.dismiss();
                            }
                        });
                alertDialogBuilder.create().show();
            }
        });

        // row 2 col 1
        Text_View2_Data1_20.setText(WorkoutDisplay.get(Prefs.getInt("Row_4_Workout_Display", 5))) ;
        Text_View2_Data1_20.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {

                RelativeLayout ll = new RelativeLayout(Settings_Watch.this);
                final NumberPicker aNumberPicker = new NumberPicker(Settings_Watch.this);

                final String data[] = {getString(R.string.Setting_Row_Display_Altitude),
                        getString(R.string.Setting_Row_Display_Calories),
                        getString(R.string.Setting_Row_Display_Clock),
                        getString(R.string.Setting_Row_Display_Distance),
                        getString(R.string.Setting_Row_Display_Duration),
                        getString(R.string.Setting_Row_Display_Lap_number),
                        getString(R.string.Setting_Row_Display_Lap_time),
                        getString(R.string.Setting_Row_Display_Pace),
                        getString(R.string.Setting_Row_Display_Pulse),
                        getString(R.string.Setting_Row_Display_Speed),
                        getString(R.string.Setting_Row_Display_Steps)
                };

                aNumberPicker.setMaxValue(data.length-1);
                aNumberPicker.setMinValue(0);
                aNumberPicker.setWrapSelectorWheel(false);
                aNumberPicker.setDisplayedValues(data);
                aNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

                int current_value = 0;
                for (int Itemcount = 0; Itemcount<data.length; Itemcount++)
                {
                    if(data[Itemcount].equals(Text_View2_Data1_20.getText().toString()))
                    {
                        current_value = Itemcount;
                    }
                }

                aNumberPicker.setValue(current_value);


                RelativeLayout.LayoutParams numPickerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                numPickerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                RelativeLayout.LayoutParams linLayoutParam = new RelativeLayout.LayoutParams(50, 50);
                ll.setLayoutParams(linLayoutParam);
                ll.addView(aNumberPicker, numPickerParams);

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Settings_Watch.this);
                alertDialogBuilder.setView(ll);
                alertDialogBuilder.setCancelable(false)

                        .setPositiveButton(getString(R.string.Common_Action_Select), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                int pulse_zone_data = aNumberPicker.getValue();

                                int select_id = 0;

                                String WorkoutDisplayData[] = {getString(R.string.Setting_Row_Display_Altitude),
                                        getString(R.string.Setting_Row_Display_Calories),
                                        getString(R.string.Setting_Row_Display_Clock),
                                        getString(R.string.Setting_Row_Display_Distance),
                                        getString(R.string.Setting_Row_Display_Duration),
                                        getString(R.string.Setting_Row_Display_Lap_number),
                                        getString(R.string.Setting_Row_Display_Lap_time),
                                        getString(R.string.Setting_Row_Display_Pace),
                                        getString(R.string.Setting_Row_Display_Pulse),
                                        getString(R.string.Setting_Row_Display_Speed),
                                        getString(R.string.Setting_Row_Display_Steps)
                                };

                                for(int Itemcount = 0; Itemcount < WorkoutDisplay.size(); Itemcount++){
                                    if (WorkoutDisplay.get(Itemcount) == WorkoutDisplayData[pulse_zone_data]) {
                                        select_id = Itemcount;
                                    }
                                }

                                Prefs.edit().putInt("Row_4_Workout_Display", select_id).apply();
                                Text_View2_Data1_20.setText(WorkoutDisplayData[pulse_zone_data]);

                                Intent it_led = new Intent(Settings_Watch.this, GPS_ANCS_SDK.class);
                                it_led.putExtra("ANCS_RowWorkout", true);
                                startService(it_led);




                            }
                        })
                        .setNegativeButton(getString(R.string.Common_Action_Cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                dialog.dismiss();
                            }
                        });
                alertDialogBuilder.create().show();
            }
        });
        // row 2 col2
        Text_View2_Data2_20.setText(WorkoutDisplay.get(Prefs.getInt("Row_5_Workout_Display", 10))) ;
        Text_View2_Data2_20.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {

                RelativeLayout ll = new RelativeLayout(Settings_Watch.this);
                final NumberPicker aNumberPicker = new NumberPicker(Settings_Watch.this);

                final String data[] = {getString(R.string.Setting_Row_Display_Altitude),
                        getString(R.string.Setting_Row_Display_Calories),
                        getString(R.string.Setting_Row_Display_Clock),
                        getString(R.string.Setting_Row_Display_Distance),
                        getString(R.string.Setting_Row_Display_Duration),
                        getString(R.string.Setting_Row_Display_Lap_number),
                        getString(R.string.Setting_Row_Display_Lap_time),
                        getString(R.string.Setting_Row_Display_Pace),
                        getString(R.string.Setting_Row_Display_Pulse),
                        getString(R.string.Setting_Row_Display_Speed),
                        getString(R.string.Setting_Row_Display_Steps)
                };

                aNumberPicker.setMaxValue(data.length-1);
                aNumberPicker.setMinValue(0);
                aNumberPicker.setWrapSelectorWheel(false);
                aNumberPicker.setDisplayedValues(data);
                aNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

                int current_value = 0;
                for (int Itemcount = 0; Itemcount<data.length; Itemcount++)
                {
                    if(data[Itemcount].equals(Text_View2_Data2_20.getText().toString()))
                    {
                        current_value = Itemcount;
                    }
                }

                aNumberPicker.setValue(current_value);


                RelativeLayout.LayoutParams numPickerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                numPickerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                RelativeLayout.LayoutParams linLayoutParam = new RelativeLayout.LayoutParams(50, 50);
                ll.setLayoutParams(linLayoutParam);
                ll.addView(aNumberPicker, numPickerParams);

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Settings_Watch.this);
                alertDialogBuilder.setView(ll);
                alertDialogBuilder.setCancelable(false)

                        .setPositiveButton(getString(R.string.Common_Action_Select), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                int pulse_zone_data = aNumberPicker.getValue();
                                int select_id=0;

                                String WorkoutDisplayData[] = {getString(R.string.Setting_Row_Display_Altitude),
                                        getString(R.string.Setting_Row_Display_Calories),
                                        getString(R.string.Setting_Row_Display_Clock),
                                        getString(R.string.Setting_Row_Display_Distance),
                                        getString(R.string.Setting_Row_Display_Duration),
                                        getString(R.string.Setting_Row_Display_Lap_number),
                                        getString(R.string.Setting_Row_Display_Lap_time),
                                        getString(R.string.Setting_Row_Display_Pace),
                                        getString(R.string.Setting_Row_Display_Pulse),
                                        getString(R.string.Setting_Row_Display_Speed),
                                        getString(R.string.Setting_Row_Display_Steps)
                                };

                                for(int Itemcount = 0; Itemcount < WorkoutDisplay.size(); Itemcount++){
                                    if (WorkoutDisplay.get(Itemcount) == WorkoutDisplayData[pulse_zone_data]) {
                                        select_id = Itemcount;
                                    }
                                }

                                Prefs.edit().putInt("Row_5_Workout_Display", select_id).apply();
                                Text_View2_Data2_20.setText(WorkoutDisplayData[pulse_zone_data]);

                                Intent it_led = new Intent(Settings_Watch.this, GPS_ANCS_SDK.class);
                                it_led.putExtra("ANCS_RowWorkout", true);
                                startService(it_led);



                            }
                        })
                        .setNegativeButton(getString(R.string.Common_Action_Cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                dialog.dismiss();
                            }
                        });
                alertDialogBuilder.create().show();
            }
        });
        // row 2 col3
        Text_View2_Data3_20.setText(WorkoutDisplay.get(Prefs.getInt("Row_6_Workout_Display", 6))) ;
        Text_View2_Data3_20.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {

                RelativeLayout ll = new RelativeLayout(Settings_Watch.this);
                final NumberPicker aNumberPicker = new NumberPicker(Settings_Watch.this);

                final String data[] = {getString(R.string.Setting_Row_Display_Altitude),
                        getString(R.string.Setting_Row_Display_Calories),
                        getString(R.string.Setting_Row_Display_Clock),
                        getString(R.string.Setting_Row_Display_Distance),
                        getString(R.string.Setting_Row_Display_Duration),
                        getString(R.string.Setting_Row_Display_Lap_number),
                        getString(R.string.Setting_Row_Display_Lap_time),
                        getString(R.string.Setting_Row_Display_Pace),
                        getString(R.string.Setting_Row_Display_Pulse),
                        getString(R.string.Setting_Row_Display_Speed),
                        getString(R.string.Setting_Row_Display_Steps)
                };

                aNumberPicker.setMaxValue(data.length-1);
                aNumberPicker.setMinValue(0);
                aNumberPicker.setWrapSelectorWheel(false);
                aNumberPicker.setDisplayedValues(data);
                aNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

                int current_value = 0;
                for (int Itemcount = 0; Itemcount<data.length; Itemcount++)
                {
                    if(data[Itemcount].equals(Text_View2_Data3_20.getText().toString()))
                    {
                        current_value = Itemcount;
                    }
                }

                aNumberPicker.setValue(current_value);


                RelativeLayout.LayoutParams numPickerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                numPickerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                RelativeLayout.LayoutParams linLayoutParam = new RelativeLayout.LayoutParams(50, 50);
                ll.setLayoutParams(linLayoutParam);
                ll.addView(aNumberPicker, numPickerParams);

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Settings_Watch.this);
                alertDialogBuilder.setView(ll);
                alertDialogBuilder.setCancelable(false)

                        .setPositiveButton(getString(R.string.Common_Action_Select), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                int pulse_zone_data = aNumberPicker.getValue();
                                int select_id=0;
                                String WorkoutDisplayData[] = {getString(R.string.Setting_Row_Display_Altitude),
                                        getString(R.string.Setting_Row_Display_Calories),
                                        getString(R.string.Setting_Row_Display_Clock),
                                        getString(R.string.Setting_Row_Display_Distance),
                                        getString(R.string.Setting_Row_Display_Duration),
                                        getString(R.string.Setting_Row_Display_Lap_number),
                                        getString(R.string.Setting_Row_Display_Lap_time),
                                        getString(R.string.Setting_Row_Display_Pace),
                                        getString(R.string.Setting_Row_Display_Pulse),
                                        getString(R.string.Setting_Row_Display_Speed),
                                        getString(R.string.Setting_Row_Display_Steps)
                                };

                                for(int Itemcount = 0; Itemcount < WorkoutDisplay.size(); Itemcount++){
                                    if (WorkoutDisplay.get(Itemcount) == WorkoutDisplayData[pulse_zone_data]) {
                                        select_id = Itemcount;
                                    }
                                }

                                Prefs.edit().putInt("Row_6_Workout_Display", select_id).apply();
                                Text_View2_Data3_20.setText(WorkoutDisplayData[pulse_zone_data]);

                                Intent it_led = new Intent(Settings_Watch.this, GPS_ANCS_SDK.class);
                                it_led.putExtra("ANCS_RowWorkout", true);
                                startService(it_led);



                            }
                        })
                        .setNegativeButton(getString(R.string.Common_Action_Cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                dialog.dismiss();
                            }
                        });
                alertDialogBuilder.create().show();
            }
        });

        // row 3 col 1
        Text_View3_Data1_20.setText(WorkoutDisplay.get(Prefs.getInt("Row_7_Workout_Display", 8))) ;
        Text_View3_Data1_20.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {

                RelativeLayout ll = new RelativeLayout(Settings_Watch.this);
                final NumberPicker aNumberPicker = new NumberPicker(Settings_Watch.this);

                final String data[] = {getString(R.string.Setting_Row_Display_Altitude),
                        getString(R.string.Setting_Row_Display_Calories),
                        getString(R.string.Setting_Row_Display_Clock),
                        getString(R.string.Setting_Row_Display_Distance),
                        getString(R.string.Setting_Row_Display_Duration),
                        getString(R.string.Setting_Row_Display_Lap_number),
                        getString(R.string.Setting_Row_Display_Lap_time),
                        getString(R.string.Setting_Row_Display_Pace),
                        getString(R.string.Setting_Row_Display_Pulse),
                        getString(R.string.Setting_Row_Display_Speed),
                        getString(R.string.Setting_Row_Display_Steps)
                };

                aNumberPicker.setMaxValue(data.length-1);
                aNumberPicker.setMinValue(0);
                aNumberPicker.setWrapSelectorWheel(false);
                aNumberPicker.setDisplayedValues(data);
                aNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

                int current_value = 0;
                for (int Itemcount = 0; Itemcount<data.length; Itemcount++)
                {
                    if(data[Itemcount].equals(Text_View3_Data1_20.getText().toString()))
                    {
                        current_value = Itemcount;
                    }
                }

                aNumberPicker.setValue(current_value);


                RelativeLayout.LayoutParams numPickerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                numPickerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                RelativeLayout.LayoutParams linLayoutParam = new RelativeLayout.LayoutParams(50, 50);
                ll.setLayoutParams(linLayoutParam);
                ll.addView(aNumberPicker, numPickerParams);

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Settings_Watch.this);
                alertDialogBuilder.setView(ll);
                alertDialogBuilder.setCancelable(false)

                        .setPositiveButton(getString(R.string.Common_Action_Select), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                int pulse_zone_data = aNumberPicker.getValue();
                                int select_id=0;
                                String WorkoutDisplayData[] = {getString(R.string.Setting_Row_Display_Altitude),
                                        getString(R.string.Setting_Row_Display_Calories),
                                        getString(R.string.Setting_Row_Display_Clock),
                                        getString(R.string.Setting_Row_Display_Distance),
                                        getString(R.string.Setting_Row_Display_Duration),
                                        getString(R.string.Setting_Row_Display_Lap_number),
                                        getString(R.string.Setting_Row_Display_Lap_time),
                                        getString(R.string.Setting_Row_Display_Pace),
                                        getString(R.string.Setting_Row_Display_Pulse),
                                        getString(R.string.Setting_Row_Display_Speed),
                                        getString(R.string.Setting_Row_Display_Steps)
                                };

                                for(int Itemcount = 0; Itemcount < WorkoutDisplay.size(); Itemcount++){
                                    if (WorkoutDisplay.get(Itemcount) == WorkoutDisplayData[pulse_zone_data]) {
                                        select_id = Itemcount;
                                    }
                                }

                                Prefs.edit().putInt("Row_7_Workout_Display", select_id).apply();
                                Text_View3_Data1_20.setText(WorkoutDisplayData[pulse_zone_data]);

                                Intent it_led = new Intent(Settings_Watch.this, GPS_ANCS_SDK.class);
                                it_led.putExtra("ANCS_RowWorkout", true);
                                startService(it_led);
                            }
                        })
                        .setNegativeButton(getString(R.string.Common_Action_Cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                dialog.dismiss();
                            }
                        });
                alertDialogBuilder.create().show();
            }
        });
        // row 3 col 2
        Text_View3_Data2_20.setText(WorkoutDisplay.get(Prefs.getInt("Row_8_Workout_Display", 0))) ;
        Text_View3_Data2_20.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {

                RelativeLayout ll = new RelativeLayout(Settings_Watch.this);
                final NumberPicker aNumberPicker = new NumberPicker(Settings_Watch.this);

                final String data[] = {getString(R.string.Setting_Row_Display_Altitude),
                        getString(R.string.Setting_Row_Display_Calories),
                        getString(R.string.Setting_Row_Display_Clock),
                        getString(R.string.Setting_Row_Display_Distance),
                        getString(R.string.Setting_Row_Display_Duration),
                        getString(R.string.Setting_Row_Display_Lap_number),
                        getString(R.string.Setting_Row_Display_Lap_time),
                        getString(R.string.Setting_Row_Display_Pace),
                        getString(R.string.Setting_Row_Display_Pulse),
                        getString(R.string.Setting_Row_Display_Speed),
                        getString(R.string.Setting_Row_Display_Steps)
                };

                aNumberPicker.setMaxValue(data.length-1);
                aNumberPicker.setMinValue(0);
                aNumberPicker.setWrapSelectorWheel(false);
                aNumberPicker.setDisplayedValues(data);
                aNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

                int current_value = 0;
                for (int Itemcount = 0; Itemcount<data.length; Itemcount++)
                {
                    if(data[Itemcount].equals(Text_View3_Data2_20.getText().toString()))
                    {
                        current_value = Itemcount;
                    }
                }

                aNumberPicker.setValue(current_value);


                RelativeLayout.LayoutParams numPickerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                numPickerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                RelativeLayout.LayoutParams linLayoutParam = new RelativeLayout.LayoutParams(50, 50);
                ll.setLayoutParams(linLayoutParam);
                ll.addView(aNumberPicker, numPickerParams);

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Settings_Watch.this);
                alertDialogBuilder.setView(ll);
                alertDialogBuilder.setCancelable(false)

                        .setPositiveButton(getString(R.string.Common_Action_Select), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                int pulse_zone_data = aNumberPicker.getValue();
                                int select_id=0;
                                String WorkoutDisplayData[] = {getString(R.string.Setting_Row_Display_Altitude),
                                        getString(R.string.Setting_Row_Display_Calories),
                                        getString(R.string.Setting_Row_Display_Clock),
                                        getString(R.string.Setting_Row_Display_Distance),
                                        getString(R.string.Setting_Row_Display_Duration),
                                        getString(R.string.Setting_Row_Display_Lap_number),
                                        getString(R.string.Setting_Row_Display_Lap_time),
                                        getString(R.string.Setting_Row_Display_Pace),
                                        getString(R.string.Setting_Row_Display_Pulse),
                                        getString(R.string.Setting_Row_Display_Speed),
                                        getString(R.string.Setting_Row_Display_Steps)
                                };

                                for(int Itemcount = 0; Itemcount < WorkoutDisplay.size(); Itemcount++){
                                    if (WorkoutDisplay.get(Itemcount) == WorkoutDisplayData[pulse_zone_data]) {
                                        select_id = Itemcount;
                                    }
                                }

                                Prefs.edit().putInt("Row_8_Workout_Display", select_id).apply();
                                Text_View3_Data2_20.setText(WorkoutDisplayData[pulse_zone_data]);

                                Intent it_led = new Intent(Settings_Watch.this, GPS_ANCS_SDK.class);
                                it_led.putExtra("ANCS_RowWorkout", true);
                                startService(it_led);



                            }
                        })
                        .setNegativeButton(getString(R.string.Common_Action_Cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                dialog.dismiss();
                            }
                        });
                alertDialogBuilder.create().show();
            }
        });
        // row 3 col 3
        Text_View3_Data3_20.setText(WorkoutDisplay.get(Prefs.getInt("Row_9_Workout_Display", 9))) ;
        Text_View3_Data3_20.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {

                RelativeLayout ll = new RelativeLayout(Settings_Watch.this);
                final NumberPicker aNumberPicker = new NumberPicker(Settings_Watch.this);

                final String data[] = {getString(R.string.Setting_Row_Display_Altitude),
                        getString(R.string.Setting_Row_Display_Calories),
                        getString(R.string.Setting_Row_Display_Clock),
                        getString(R.string.Setting_Row_Display_Distance),
                        getString(R.string.Setting_Row_Display_Duration),
                        getString(R.string.Setting_Row_Display_Lap_number),
                        getString(R.string.Setting_Row_Display_Lap_time),
                        getString(R.string.Setting_Row_Display_Pace),
                        getString(R.string.Setting_Row_Display_Pulse),
                        getString(R.string.Setting_Row_Display_Speed),
                        getString(R.string.Setting_Row_Display_Steps)
                };

                aNumberPicker.setMaxValue(data.length-1);
                aNumberPicker.setMinValue(0);
                aNumberPicker.setWrapSelectorWheel(false);
                aNumberPicker.setDisplayedValues(data);
                aNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

                int current_value = 0;
                for (int Itemcount = 0; Itemcount<data.length; Itemcount++)
                {
                    if(data[Itemcount].equals(Text_View3_Data3_20.getText().toString()))
                    {
                        current_value = Itemcount;
                    }
                }

                aNumberPicker.setValue(current_value);

                RelativeLayout.LayoutParams numPickerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                numPickerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                RelativeLayout.LayoutParams linLayoutParam = new RelativeLayout.LayoutParams(50, 50);
                ll.setLayoutParams(linLayoutParam);
                ll.addView(aNumberPicker, numPickerParams);

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Settings_Watch.this);
                alertDialogBuilder.setView(ll);
                alertDialogBuilder.setCancelable(false)

                        .setPositiveButton(getString(R.string.Common_Action_Select), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                int pulse_zone_data = aNumberPicker.getValue();
                                int select_id=0;

                                String WorkoutDisplayData[] = {getString(R.string.Setting_Row_Display_Altitude),
                                        getString(R.string.Setting_Row_Display_Calories),
                                        getString(R.string.Setting_Row_Display_Clock),
                                        getString(R.string.Setting_Row_Display_Distance),
                                        getString(R.string.Setting_Row_Display_Duration),
                                        getString(R.string.Setting_Row_Display_Lap_number),
                                        getString(R.string.Setting_Row_Display_Lap_time),
                                        getString(R.string.Setting_Row_Display_Pace),
                                        getString(R.string.Setting_Row_Display_Pulse),
                                        getString(R.string.Setting_Row_Display_Speed),
                                        getString(R.string.Setting_Row_Display_Steps)
                                };

                                for (int Itemcount = 0; Itemcount < WorkoutDisplay.size(); Itemcount++) {
                                    if (WorkoutDisplay.get(Itemcount) == WorkoutDisplayData[pulse_zone_data]) {
                                        select_id = Itemcount;
                                    }
                                }
                                Prefs.edit().putInt("Row_9_Workout_Display", select_id).apply();
                                Text_View3_Data3_20.setText(WorkoutDisplayData[pulse_zone_data]);

                                Intent it_led = new Intent(Settings_Watch.this, GPS_ANCS_SDK.class);
                                it_led.putExtra("ANCS_RowWorkout", true);
                                startService(it_led);


                            }
                        })
                        .setNegativeButton(getString(R.string.Common_Action_Cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                dialog.dismiss();
                            }
                        });
                alertDialogBuilder.create().show();
            }
        });


    }
    public static double round(double value, int places) {
        if (places < 0) throw new IllegalArgumentException();

        long factor = (long) Math.pow(10, places);
        value = value * factor;
        long tmp = Math.round(value);
        return (double) tmp / factor;
    }


    private void check_firware_19016() {

        int Current_FW = Integer.valueOf(Prefs.getString("Setting_GPS20_Device_Version", "---").substring(0, 1) + Prefs.getString("Setting_GPS20_Device_Version", "---").substring(2, 4));
        gps19016_FtpFirmware check = new gps19016_FtpFirmware();
        int firmware_check = gps19016_FtpFirmware.checkFirmwareVersion(Current_FW);
        if (Prefs.getBoolean("DEBUG_Firmware_Update", false))
            firmware_check = 4;

        if (!FwCheckOnPair2_19016 || firmware_check == 4) {
            String version = check.getVersion();
            Prefs.edit().putString("Setting_GPS20_Device_Version_Temp", version).apply();
            ShowProcess_19016 = true;

            Message msg = new Message();
            msg.what = 99;
            Bundle bundle = new Bundle();
            bundle.putInt("Result", firmware_check);
            bundle.putString("Version", version);
            msg.setData(bundle);
            MsgBoxHandler.sendMessage(msg);
        }

        FwCheckOnPair2_19016 = false;
    }
}
