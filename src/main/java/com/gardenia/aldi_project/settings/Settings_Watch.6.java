package com.gardenia.aldi_project.settings;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import com.aldi_project.R;
import com.gardenia.aldi_project.application.Aldi_application;
import com.gardenia.aldi_project.ftp.wb_FtpFirmware;
import com.gardenia.aldi_project.ulity.cs_button;
import com.lmntrx.android.library.livin.missme.ProgressDialog;

public class Settings_Watch extends AppCompatActivity implements AsyncTaskResult<String>,
        ActivityWatchSelectionDialog.ActivityWatchSelectionListener,
        ActivityWatchInstructionDialog.ActivityWatchInstructionListener{

    private boolean askForUpdate;
    private Aldi_application Aldi_app;
    private SharedPreferences Prefs;
    private Handler DismissHandler = new Handler(), MessageHandler = new Handler();
    private Runnable CancelDialog;
    private ProgressDialog ConnectingDialog;
    private Dialog dialog;
    Handler MsgBoxHandler;
    private ImageView ConnectIcon;
    private boolean GPSconnected;
    private String Device_Version;
    private boolean FwCheckOnPair_19016;
    private void InitActionBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        TextView titlebar_msg = findViewById(R.id.titlebar_msg);
        titlebar_msg.setText( getString(R.string.title_bar_scalesetting));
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
                    MessageHandler.postDelayed(CancelDialog, 20000);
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
        MessageHandler.postDelayed(CancelDialog, 20000);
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
}
