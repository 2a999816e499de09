package com.gardenia.aldi_project.settings;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.aldi_project.R;
import com.gardenia.aldi_project.application.Aldi_application;
import com.gardenia.aldi_project.ftp.gps_FtpFirmware;
import com.gardenia.aldi_project.ulity.cs_button;
import com.lmntrx.android.library.livin.missme.ProgressDialog;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Settings_Watch extends AppCompatActivity
        implements AsyncTaskResult<String>,
        ActivityWatchSelectionDialog.ActivityWatchSelectionListener,
        ActivityWatchInstructionDialog.ActivityWatchInstructionListener {

    private Aldi_application Aldi_app;
    private cs_button But_Act_1;
    private cs_button But_Act_2;
    private cs_button But_Act_3;
    private cs_button But_Act_4;
    private cs_button But_Alarm;
    private cs_button But_AutoLap;
    private cs_button But_DST;
    private cs_button But_Delete_Data;
    private cs_button But_HR_Alert;
    private cs_button But_Keytone;
    private cs_button But_Nautical;
    private TextView But_Pairing;
    private cs_button But_Scroll;
    private cs_button But_Sync_Clock;
    private Runnable CancelDialog;
    private ProgressDialog ConnectingDialog;
    private TextView DeviceID;
    private String Device_ID;
    private String Device_Version;
    private Runnable DismissDialog;
    private String[] DisplayType;
    private String[] DisplayType_MID;
    private String[] IntervalType;
    private ImageView Lap_Info;
    private RelativeLayout Layout_autolap;
    private RelativeLayout Layout_dst;
    private RelativeLayout Layout_lowzone;
    private RelativeLayout Layout_upzone;
    private ImageView Nautical_Info;
    private SharedPreferences Prefs;
    private String[] ProfileType;
    private boolean Sel_Act_1;
    private boolean Sel_Act_2;
    private boolean Sel_Act_3;
    private boolean Sel_Act_4;
    private boolean Sel_Alarm;
    private boolean Sel_AutoLap;
    private boolean Sel_DST;
    private boolean Sel_Delete_Data;
    private boolean Sel_HR_Alert;
    private boolean Sel_Keytone;
    private boolean Sel_Nautical;
    private boolean Sel_Scroll;
    private boolean Sel_Sync_Clock;
    private TextView Text_Act1_Act;
    private TextView Text_Act1_Dur;
    private TextView Text_Act2_Act;
    private TextView Text_Act2_Dur;
    private TextView Text_Act3_Act;
    private TextView Text_Act3_Dur;
    private TextView Text_Act4_Act;
    private TextView Text_Act4_Dur;
    private TextView Text_Alarm;
    private TextView Text_Auto_Distacne;
    private TextView Text_Dual_Time;
    private TextView Text_Firmware;
    private TextView Text_HR_Lower;
    private TextView Text_HR_Upper;
    private TextView Text_Repeat;
    private TextView Text_View1_Data1;
    private TextView Text_View1_Data2;
    private TextView Text_View1_Data3;
    private TextView Text_View2_Data1;
    private TextView Text_View2_Data2;
    private TextView Text_View2_Data3;
    private TextView Text_View_Profile;
    private ProgressDialog Updating;
    private int UsingProfile;
    private TextView Version;
    private Dialog dialog;
    private Handler DismissHandler = new Handler();
    private Handler MessageHandler = new Handler();
    private boolean firmwareUpdate;
    Handler MsgBoxHandler;
    private boolean GPSconnected;
    private boolean StartOnce;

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

                                    MessageHandler.postDelayed(CancelDialog, 20000);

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

}
