package com.gardenia.aldi_project.settings;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.aldi_project.R;
import com.solviria.sdk.crane.GPS_ANCS_SDK;
import com.gardenia.aldi_project.application.Aldi_application;
import com.gardenia.aldi_project.ftp.gps19016_FtpFirmware;
import com.gardenia.aldi_project.ftp.gps_FtpFirmware;
import com.lmntrx.android.library.livin.missme.ProgressDialog;

import java.io.File;
import java.util.HashMap;

import no.nordicsemi.android.dfu.DfuProgressListener;
import no.nordicsemi.android.dfu.DfuProgressListenerAdapter;

// Watch settings screen: message handling for the watch dialogs, the broadcast receiver for
// device events, and the firmware update (DFU) listener.
public class Settings_Watch extends AppCompatActivity implements AsyncTaskResult<String>,
        ActivityWatchSelectionDialog.ActivityWatchSelectionListener,
        ActivityWatchInstructionDialog.ActivityWatchInstructionListener {

    private Aldi_application Aldi_app;
    private SharedPreferences Prefs;

    private TextView But_Pairing;
    private TextView DeviceID;
    private TextView Version;

    private ProgressDialog ProgressBarDialog;

    private final double KmToMile = 0.6215040397762586;
    private double CmToInch = 0.3937;

    private boolean StartOnce = false;
    private String Device_ID, Device_Version;

    private boolean FirmwareHasShow = false;
    private HashMap<Integer, String> WorkoutDisplay = new HashMap<>();

    // for FW update
    private ProgressDialog Updating;
    private boolean GPSconnected = false, askForUpdate = true;
    private boolean hasEdit = false, firmwareUpdate = false;

    // for pairing
    private ProgressDialog ConnectingDialog;
    private ProgressDialog FirmwareWaitingDialog;
    private Runnable CancelDialog;
    private Runnable DismissDialog;

    private Handler DismissHandler = new Handler(), MessageHandler = new Handler();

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
                                                bundle.putInt("Result", 3);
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

                    ProgressBarDialog.dismiss();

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

}
