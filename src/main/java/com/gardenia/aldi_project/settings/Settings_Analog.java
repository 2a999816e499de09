/*
 * Settings screen for a paired analog watch. It loads stored preferences into toggles, pickers and
 * text fields, writes each user change back to SharedPreferences, and then asks the application
 * object to sync that setting to the watch, picking old-model or new-model calls from a stored
 * model flag. A broadcast receiver turns pairing, connection and firmware events into UI changes;
 * for update progress it forwards Message objects to MsgBoxHandler, which owns every update dialog
 * and the one shared ProgressBarDialog. UIHandler animates the two-button mode selector with a
 * Timer. onCreate must run its init steps in order, because each later step reads fields the
 * earlier ones set.
 */
package com.gardenia.aldi_project.settings;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.aldi_project.R;
import com.solviria.sdk.crane.Watch_SDK;
import com.gardenia.aldi_project.application.Aldi_application;
import com.gardenia.aldi_project.ftp.analog_FtpFirmware;
import com.gardenia.aldi_project.ftp.analog_nordic_FtpFirmware;
import com.gardenia.aldi_project.ulity.cs_button;
import com.lmntrx.android.library.livin.missme.ProgressDialog;

import java.io.File;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Extends the platform Activity directly and swaps the title for a custom action bar view in
 * InitActionBar, so the activity's theme must provide an action bar or getActionBar returns null
 * there. Pairing state, connection state and the update flow are all kept in fields of this one
 * instance, except the wake lock and AlreadyPaired, which are static and outlive it.
 */
public class Settings_Analog extends Activity {

    /*******************************************************************/
    /*                                                                 */
    /* Define Section                                                  */
    /*                                                                 */
    /*******************************************************************/
    private TextView tv_device_id,tv_connect,tv_alarm1,tv_alarm2,tv_alarm3,
            tv_dailygoal,tv_sleepstart,tv_sleepend,tv_shuttle,tv_page,tv_search,tv_upgrade,tv_version,
            FactoryDefault,Walk_Stride,Last_Mode,Last_Time;
    /**
     * Identifier of the paired watch, loaded from preferences. The string "---" is the sentinel
     * for no paired watch. Every pair and unpair branch in this class, and the label logic in
     * InitComp, the receiver and SetConnectIcon, tests against that sentinel rather than against
     * null or an empty string.
     */
    private String DeviceID;
    private ImageView ConnectIcon,DistanceInfo,StepInfo,CaloriesInfo,AlertInfo,InRangeInfo;
    /**
     * Connection flag written only by SetConnectIcon, on the calling thread before the icon redraw
     * is posted. The firmware button reads it to refuse a version check when the watch is not
     * connected, so it reflects the last connection broadcast, resume or unpair tap.
     */
    private boolean AWconnect;
    private EditText et_step,et_distance,et_calories;
    private RelativeLayout layout_alarm,layout_incoming,layout_missed,layout_message,layout_email,layout_linklost,layout_search,layout_actionbar,
            layout_timeync,layout_stride,layout_starttime,layout_endtime,layout_aciton,
            GoalAlarm_Layout,layout_stride_run,layout_stride_walk,LastSeem_Layout;
    private cs_button but_alert_incoming,but_alert_missed,but_alert_msg,
            but_alert_email,but_alert_link,but_inrange,but_alarm1,but_alarm2,but_alarm3,but_autosleep,but_beep,Auto_Stride_but,GoalAlarm_sel;
    /**
     * The Bol_Off_ flags mirror preferences that store each alert as an all-off switch, so a
     * toggle is drawn on when its flag is false. The remaining flags mirror positive on/off
     * preferences one to one and are drawn on when true.
     */
    private boolean Bol_Off_incoming,Bol_Off_missed,Bol_Off_msg,Bol_Off_email,Bol_Off_link,
            Bol_Beep,Bol_Paging,Bol_InRange,Bol_Alarm_1,Bol_Alarm_2,Bol_Alarm_3,Bol_ASleep,is_Auto_Stride,is_AlarmStep,is_TimeSeen;
    /**
     * Daily_Type selects the goal kind, with 0, 1 and 2 shown as step, distance and calories by
     * InitComp and the picker. Daily_Distance is kept in meters and only converted to kilometers
     * or miles for display.
     */
    private int Daily_Type,Daily_Step,Daily_Distance,Daily_Calories;
    /**
     * Static, so a held lock survives this activity instance being recreated. LockScreen creates
     * it lazily on the first update, so UnLockScreen can still meet it as null.
     */
    protected static PowerManager.WakeLock cpuLock;
    private SharedPreferences Prefs;
    private String DeviceVer;
    private Dialog Pair_dialog;
    /**
     * progressDialog belongs only to the pairing flow and is created when the user confirms
     * pairing, so it is null before that. Updating is the version-check dialog shown by the
     * firmware button and dismissed by message 99.
     */
    private ProgressDialog progressDialog,Updating;
    /**
     * Both handlers are created anew on each pairing attempt: MsgHandler runs the 45 second search
     * timeout and DHandler the dismissal 2 seconds after it. Before the first attempt both are
     * null, which is why their removeCallbacks calls sit inside catch blocks.
     */
    private Handler DHandler,MsgHandler;
    private AlertDialog.Builder dialog;
    private AlertDialog alertDialog;
    /**
     * Rebuilt for every pairing attempt. Removing them from their handlers is how a successful
     * pairing or a required-update message cancels the search timeout before it fires.
     */
    private Runnable dismissrun,scanrun;
    private Aldi_application Aldi_app;
    /**
     * Static flag read by scanrun at the 45 second timeout: when it is true the connection is not
     * stopped. The paired broadcast and the update messages 105, 106, 107 and 110 set it, so a
     * late timeout leaves a working connection alone.
     */
    private static boolean AlreadyPaired;
    /**
     * Kilometers-to-miles factor. A distance goal of 6000 m shows as 6000 × 0.6215 / 1000 = 3.73
     * mi, and the distance listener divides by the same factor to store miles back as meters.
     */
    private final double KmToMile = 0.621504039776258621506;

    private TextView Run_Stride;


    private String PackafeName = "com.aldi_project";

    /**
     * Replaced with a new Timer after every cancel, never reused, because a cancelled
     * java.util.Timer rejects any further schedule call with an exception.
     */
    private Timer ActionTimer = new Timer();
    /**
     * Blink frame counter shared by two threads: the Timer thread increments it on each tick and
     * the main thread resets it to 0 before a new sequence starts.
     */
    private int ActionCounter = 0;


    /**
     * Last update progress taken from a broadcast, already scaled to the dialog's range before it
     * is placed in the message bundle.
     */
    private int Updating_process;
    /**
     * One horizontal progress dialog reused by every firmware update path. It is built once in
     * InitProgressDialog; afterwards the handlers only change its message, maximum and progress,
     * show it and dismiss it.
     */
    private ProgressDialog ProgressBarDialog;


    /**
     * Centimeters-to-inches factor, applied with truncation for display: 60 cm shows as (int)23.62
     * = 23 in. The stride pickers divide by it to store inches back as centimeters.
     */
    private double CmToInch = 0.3937;

    /*******************************************************************/
    /*                                                                 */
    /* Handler Section                                                 */
    /*                                                                 */
    /*******************************************************************/
    Handler UIHandler = new Handler() {  //UI更新
        // Runs on the main thread. Messages 0 and 1 start a blink sequence; 2 to 5 are single
        // frames posted by the Timer thread; 6 and 7 draw the final selection and hide
        // layout_aciton again. Only the main thread touches the views, the Timer thread only sends
        // messages.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    try {
                        // Cancelling and replacing the Timer first stops a blink sequence that may
                        // still be running, so two sequences never post frames at the same time
                        // after a quick double tap.
                        ActionTimer.cancel();
                    }finally {
                        ActionTimer = new Timer();
                    }
                    // layout_aciton stays visible for the whole sequence and is hidden only by
                    // message 6 or 7 at its end.
                    layout_aciton.setVisibility(View.VISIBLE);
                    ActionCounter = 0;
                    tv_page.setBackgroundResource(R.drawable.cs_setting_switch_off);
                    tv_page.setTextColor(Color.rgb(29,155,245));
                    // Fires every 250 ms starting at once, so counter values 0 to 8 give nine
                    // frames over 2000 ms. Even counts post 2 (shuttle drawn on) and odd counts
                    // post 3 (shuttle drawn off), which makes the shuttle button flash.
                    ActionTimer.schedule(new TimerTask() {

                        @Override
                        public void run() {

                            if (ActionCounter % 2 == 0){
                                Message msg1 = new Message();
                                msg1.what = 2;
                                UIHandler.sendMessage(msg1);
                            }else{
                                Message msg1 = new Message();
                                msg1.what = 3;
                                UIHandler.sendMessage(msg1);
                            }

                            // The stop check comes after the frame is sent, so the counter-8 frame
                            // is still drawn; message 6 then follows it, since a Handler delivers
                            // messages sent from one thread in send order.
                            if (ActionCounter == 8){
                                ActionTimer.cancel();
                                ActionTimer = new Timer();

                                Message msg1 = new Message();
                                msg1.what = 6;
                                UIHandler.sendMessage(msg1);
                            }else{
                                ActionCounter ++;
                            }
                        }
                    }, 0, 250 );
                }
                break;

                // Mirror of case 0 for the paging button: frames 4 and 5 flash tv_page, and
                // message 7 ends the sequence with tv_page selected.
                case 1: {
                    try {
                        ActionTimer.cancel();
                    }finally {
                        ActionTimer = new Timer();
                    }
                    layout_aciton.setVisibility(View.VISIBLE);
                    tv_shuttle.setBackgroundResource(R.drawable.cs_setting_switch_off);
                    tv_shuttle.setTextColor(Color.rgb(29,155,245));
                    ActionCounter = 0;
                    ActionTimer.schedule(new TimerTask() {

                        @Override
                        public void run() {

                            if (ActionCounter % 2 == 0){
                                Message msg1 = new Message();
                                msg1.what = 4;
                                UIHandler.sendMessage(msg1);
                            }else{
                                Message msg1 = new Message();
                                msg1.what = 5;
                                UIHandler.sendMessage(msg1);
                            }

                            if (ActionCounter == 8){
                                ActionTimer.cancel();
                                ActionTimer = new Timer();
                                Message msg1 = new Message();
                                msg1.what = 7;
                                UIHandler.sendMessage(msg1);
                            }else{
                                ActionCounter ++;
                            }
                        }
                    }, 0, 250 );
                }
                break;

                // Frames 2 to 5 set the other button's background to null_image, so during a
                // sequence only the flashing button has a drawn frame.
                case 2:
                    tv_shuttle.setBackgroundResource(R.drawable.cs_setting_switch_on);
                    tv_shuttle.setTextColor(Color.rgb(255,255,255));
                    tv_page.setBackgroundResource(R.drawable.null_image);
                    break;

                case 3:
                    tv_shuttle.setBackgroundResource(R.drawable.cs_setting_switch_off);
                    tv_shuttle.setTextColor(Color.rgb(29,155,245));
                    tv_page.setBackgroundResource(R.drawable.null_image);
                    break;

                case 4:
                    tv_page.setBackgroundResource(R.drawable.cs_setting_switch_on);
                    tv_page.setTextColor(Color.rgb(255,255,255));
                    tv_shuttle.setBackgroundResource(R.drawable.null_image);
                    break;

                case 5:
                    tv_page.setBackgroundResource(R.drawable.cs_setting_switch_off);
                    tv_page.setTextColor(Color.rgb(29,155,245));
                    tv_shuttle.setBackgroundResource(R.drawable.null_image);
                    break;

                // Final frame of sequence 0: shuttle selected, paging unselected, matching the
                // paging-off value the tv_shuttle click already stored.
                case 6:
                    tv_shuttle.setBackgroundResource(R.drawable.cs_setting_switch_on);
                    tv_shuttle.setTextColor(Color.rgb(255,255,255));
                    tv_page.setBackgroundResource(R.drawable.cs_setting_switch_off);
                    layout_aciton.setVisibility(View.GONE);
                    break;

                // Final frame of sequence 1: paging selected, matching the paging-on value the
                // tv_page click already stored.
                case 7:
                    tv_page.setBackgroundResource(R.drawable.cs_setting_switch_on);
                    tv_page.setTextColor(Color.rgb(255,255,255));
                    tv_shuttle.setBackgroundResource(R.drawable.cs_setting_switch_off);
                    layout_aciton.setVisibility(View.GONE);
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /*******************************************************************/
    /*                                                                 */
    /* Broadcast Section                                               */
    /*                                                                 */
    /*******************************************************************/
    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        // Registered in onCreate and unregistered in onDestroy, so it reacts only while this
        // screen exists. onReceive runs on the main thread; the branch that needs network work
        // starts its own thread and reports back through MsgBoxHandler, and the progress branches
        // post messages rather than touching the dialog here.
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction(); // Check the Broadcast on this layer.
            Log.d("DebugMessage", "Check action on the listener: " + action);
            if ("com.crane.analog.watch.paired".equals(action)) {
                // Set before anything else so a scanrun that fires afterwards cannot stop the
                // connection that has just paired.
                AlreadyPaired = true;
                try {
                    // Cancels the 45 second search timeout and its follow-up dismissal. Before any
                    // pairing attempt the handlers are null and the resulting exception is
                    // swallowed by the empty catch.
                    MsgHandler.removeCallbacks(scanrun);
                    DHandler.removeCallbacks(dismissrun);
                }catch (Exception e){

                }
                // Acts only while the screen still shows the unpaired sentinel, so a repeated
                // paired broadcast for a watch already shown does not store data or show the
                // finished dialog again.
                if (tv_device_id.getText().equals("---")) {
                    // Pair successfully.
                    NewModelSetting(Prefs.getBoolean("Analouge_SmartWatch_NewVersion",false));
                    // SharedPreferences treats a null value in putString as a removal, so a
                    // missing extra makes the reads below fall back to "---" and the labels take
                    // the unpaired form.
                    Prefs.edit().putString("Setting_Analog_Device_ID", intent.getStringExtra("Device_ID")).commit();
                    Prefs.edit().putString("Setting_Analog_Device_Version", intent.getStringExtra("Device_Version")).commit();
                    DeviceID = Prefs.getString("Setting_Analog_Device_ID","---");
                    DeviceVer = Prefs.getString("Setting_Analog_Device_Version","---");
                    tv_device_id.setText(DeviceID);
                    if (DeviceID.equals("---")) {
                        // Missing
                        tv_connect.setText(getString(R.string.Setting_Pair));
                        tv_version.setText(getString(R.string.Settings_Sub_VERSION));
                    } else {
                        // Not missing
                        tv_connect.setText(getString(R.string.Setting_Unpair));
                        tv_version.setText(getString(R.string.Settings_Sub_VERSION) + " - " + DeviceVer);
                    }
                    try {
                        // The pairing dialog may never have been created on this path, so a
                        // failing dismiss is ignored.
                        progressDialog.dismiss();
                    }catch (Exception e){

                    }
                    try {
                        Log.d("DebugMesage", "Build a new dialog");
                        dialog = new AlertDialog.Builder(Settings_Analog.this);
                        TextView msg = new TextView(Settings_Analog.this);
                        msg.setText("\n" + getString(R.string.Bluetooth_Device_Pairing_Process_Finished_Scale));
                        msg.setGravity(Gravity.CENTER_HORIZONTAL);
                        dialog.setView(msg);
                        dialog.setCancelable(false);
                        dialog.setPositiveButton(getString(R.string.Common_Action_OK),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {

                                    }
                                });

                        alertDialog = dialog.show();
                    } catch (Exception e) {
                    }
                }
            } else if ("com.crane.analog.watch.connecting".equals(action)) {
                // A "connecting" broadcast also comes on every reconnect of a paired watch, when no
                // pairing dialog exists, so the message is only set on a pairing dialog.
                try {
                    if (progressDialog != null)
                        progressDialog.setMessage(getString(R.string.Setting_Analog_Pairing_Connecting));
                }catch (Exception e){

                }
            } else if("com.crane.analog.watch.update.quntic".equals(action)){
                // First stage of a two-part update: the raw 0–100 value is halved with integer
                // division, so 37 becomes 18 and 100 becomes 50, filling the lower half of the
                // bar.
                Updating_process = intent.getIntExtra("Process_Status",0);
                Updating_process = Updating_process / 2;
                Message msg = new Message();
                msg.what = 105;
                Bundle data = new Bundle();
                data.putInt("Progress",Updating_process);
                msg.setData(data);
                MsgBoxHandler.sendMessage(msg);
            } else if("com.crane.analog.watch.update.nordic".equals(action)){
                // This update path sends signed status codes: -999 posts 109 (failure dialog),
                // -777 posts 106 (checking text, bar reset), -333 posts 107 (reconnect text), 99
                // or more posts 108 (finished) and 0 to 98 posts 105 with the value as progress.
                // Any other negative value leaves what at 0, for which MsgBoxHandler has no case,
                // so nothing is shown.
                int Process = intent.getIntExtra("Process_Status",0);
                Log.d("DebugMessage","Received and Display");
                Updating_process = Process;
                Message msg = new Message();
                if (Process == -999) {
                    msg.what = 109;
                }else if (Process == -777) {
                    msg.what = 106;
                }else if (Process == -333){
                    msg.what = 107;
                }else if (Process >= 99){
                    msg.what = 108;
                }else if (Process >= 0){
                    msg.what = 105;
                }
                Bundle data = new Bundle();
                data.putInt("Progress",Updating_process);
                msg.setData(data);
                MsgBoxHandler.sendMessage(msg);
            } else if("com.crane.analog.watch.update.tenx".equals(action)){
                // Second stage of the two-part update: the value is halved and shifted up by 50,
                // so 0 maps to 50 and 100 maps to 100, continuing where the first stage stopped.
                Updating_process = intent.getIntExtra("Process_Status",0);
                Updating_process = Updating_process / 2;
                Updating_process = Updating_process + 50;
                Message msg = new Message();
                msg.what = 105;
                Bundle data = new Bundle();
                data.putInt("Progress",Updating_process);
                msg.setData(data);
                MsgBoxHandler.sendMessage(msg);
            } else if ("com.crane.analog.watch.update.process".equals(action)) {
                // Completion without a progress value: posts 108 straight to the finished dialog.
                Message msg = new Message();
                msg.what = 108;
                msg.setData(new Bundle());
                MsgBoxHandler.sendMessage(msg);
            } else if ("com.crane.analog.watch.need.strong.update".equals(action)) {
                Log.d("DebugMessage","Firmware Update Request Get!");
                // Battery flag from the sender, false when the extra is missing; message 110 uses
                // it to choose between the battery warning and the update notice.
                final boolean Can_Update = intent.getBooleanExtra("Enough_Battery",false);
                // The version lookup through analog_FtpFirmware runs off the main thread, and its
                // result returns to the main thread as message 110.
                new Thread(new Runnable(){
                    @Override
                    public void run() {
                        final String ModelCode = Prefs.getString("Pairing_Device_Model","---");
                        final String QunticCode = Prefs.getString("Analog_Watch_Firmware_Quntic","---");
                        final String TenxCode = Prefs.getString("Analog_Watch_Firmware_Tenx","---");

                        // Builds short numeric codes from the two stored firmware strings: the
                        // first character plus characters 4–5 of one, the first character plus
                        // characters 2–3 of the other. Strings shaped like "1.0.23" and "1.23"
                        // both yield "123". The strings must be at least six and four characters
                        // long and those characters must be digits, or substring or
                        // Integer.valueOf throws on this worker thread.
                        final String ChangeQuntic = QunticCode.substring(0,1) + QunticCode.substring(4,6);
                        final String ChangeTenx = TenxCode.substring(0,1) + TenxCode.substring(2,4);

                        boolean AlertTnC = false;
                        // AlertTnC is false only for the one model code compared here; when it is
                        // true, the first code is passed for both version arguments of
                        // checkFirmwareVersion.
                        if (ModelCode.equals("15009"))
                            AlertTnC = false;
                        else
                            AlertTnC = true;

                        int Q = Integer.valueOf(ChangeQuntic);
                        int T = Integer.valueOf(ChangeTenx);
                        analog_FtpFirmware Ready = new analog_FtpFirmware();
                        int Code = Ready.checkFirmwareVersion(Q,AlertTnC ? Q : T,AlertTnC);
                        Message msg = new Message();
                        msg.what = 110;
                        Bundle data = new Bundle();
                        data.putBoolean("Can_Update",Can_Update);
                        data.putInt("Return_Code",Code);
                        msg.setData(data);
                        MsgBoxHandler.sendMessage(msg);
                    }
                }).start();
            } else if ("com.crane.analog.connection.status".equals(action)){
                // A missing Connection_Status extra counts as disconnected.
                SetConnectIcon(intent.getBooleanExtra("Connection_Status",false));
            } else if("com.crane.analog.watch.half.update".equals(action)) {
                // Handles this failure broadcast: the bar closes, the wake lock is released and
                // three update flags in preferences are cleared before the failure dialog appears.
                ProgressBarDialog.dismiss();
                UnLockScreen();
                Prefs.edit().putBoolean("Firmware_Update_Go", false).commit();
                Prefs.edit().putBoolean("Firmware_Update_Need_Quntic", false).commit();
                Prefs.edit().putBoolean("Firmware_Update_Need_Tenx", false).commit();
                AlertDialog.Builder msgnow = new AlertDialog.Builder(Settings_Analog.this);
                TextView tvx = new TextView(Settings_Analog.this);
                tvx.setText(getString(R.string.Analog_Watch_Firmware_Update_Fail));
                tvx.setGravity(Gravity.CENTER);
                msgnow.setView(tvx);
                msgnow.setCancelable(false);
                msgnow.setPositiveButton(getString(R.string.Common_Action_OK),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        }).show();
            }
        }
    };
    /*******************************************************************/
    /*                                                                 */
    /* Activity Section                                                */
    /*                                                                 */
    /*******************************************************************/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before InitActionBar and InitComp look up views in it.
        setContentView(R.layout.setting_analog);
        // Runs first so ConnectIcon is bound before anything can call SetConnectIcon.
        InitActionBar();
        // Assigns Prefs and the application object, which InitAction's listeners, the receiver and
        // onResume all read.
        InitComp();
        InitAction();
        // The receiver is registered before InitProgressDialog, yet broadcasts are delivered on
        // the main thread, which is busy inside this call, so no handler can use ProgressBarDialog
        // before it is built below.
        BroadcastRegister();
        InitProgressDialog();
        // The permission prompt is skipped for good once the user has chosen Cancel in it, which
        // stores this flag.
        if (!Prefs.getBoolean("Ignore Notification Permission",false)) {
            NotificationPermission();
        }
        // Copies the root user's age from the application object into the watch preferences on
        // every creation of this screen.
        Prefs.edit().putInt("Analog_Watch_Personal_Age",Aldi_app.GetRootAge()).commit();
    }

    @Override
    protected void onResume(){
        // Re-applies the layout for the stored model flag, then starts a connection, requests the
        // watch status and sets the icon from the application's current connection state. It runs
        // after onCreate, so every view field used by NewModelSetting is bound by then.
        NewModelSetting(Prefs.getBoolean("Analouge_SmartWatch_NewVersion",false));
        Aldi_app.AnalogWatch_ConnectingDevice();
        Aldi_app.AnalogWatch_GetWatchStatus();
        SetConnectIcon(Aldi_app.AnalogWatch_GetStatus());
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Unregistering first means no broadcast reaches this activity while it is being torn
        // down; the wake lock is released in case an update still held it.
        BroadcastUnRegister();
        UnLockScreen();
        // With no paired watch stored the watch connection is destroyed here; with a paired watch
        // it is left alone when this screen closes.
        if (Prefs.getString("Setting_Analog_Device_ID","---").equals("---"))
            try {
                Aldi_app.AnalogWatch_Distroy();
            } catch (Exception e) {

            }
        super.onDestroy();
    }

    private void LockScreen(){
        try {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            // This is a partial wake lock: the CPU stays running while the screen may turn off. It
            // is taken before a firmware update starts, so the transfer is not paused. The lock is
            // static, and it is created once and then reused.
            if (cpuLock == null)
                cpuLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "For Look");
            // A lock that is already held is not acquired again.
            if (!cpuLock.isHeld()) {
                cpuLock.acquire();
            }
        }catch (Exception e){

        }
    }

    /**
     * This releases the lock only if held. It is called when leaving or when an update ends. The catch covers
     * cpuLock still being null when no update was started.
     */
    private void UnLockScreen(){
        try {
            if (cpuLock.isHeld()) {
                cpuLock.release();
            }
        }catch (Exception e){

        }
    }

    /**
     * Switches between the two model layouts. For the new model it shows the stride, goal-alarm
     * and last-display rows and hides the action-bar row; for the old model it does the reverse.
     * The time-sync row is visible in both cases.
     */
    private void NewModelSetting(boolean IsNewModel){
        if (IsNewModel){
            layout_timeync.setVisibility(View.VISIBLE);
            layout_actionbar.setVisibility(View.GONE);
            layout_stride.setVisibility(View.VISIBLE);
            layout_stride_run.setVisibility(View.VISIBLE);
            layout_stride_walk.setVisibility(View.VISIBLE);
            GoalAlarm_Layout.setVisibility(View.VISIBLE);
            LastSeem_Layout.setVisibility(View.VISIBLE);

            // The run and walk rows were just made visible; automatic stride hides them again, so
            // this check must come after the blanket VISIBLE calls above.
            if (is_Auto_Stride) {
                layout_stride_walk.setVisibility(View.GONE);
                layout_stride_run.setVisibility(View.GONE);
                Auto_Stride_but.setBackgroundResource(R.drawable.toggle_on);
            }else{
                layout_stride_walk.setVisibility(View.VISIBLE);
                layout_stride_run.setVisibility(View.VISIBLE);
                Auto_Stride_but.setBackgroundResource(R.drawable.toggle_off);
            }

            // Reloads the display choice from preferences so the selector matches what is stored;
            // the default true selects Last_Time.
            is_TimeSeen = Prefs.getBoolean("Setting_Analog_is_Time_Seen",true);

            if (is_TimeSeen) {
                Last_Time.setBackgroundResource(R.drawable.cs_setting_switch_on);
                Last_Time.setTextColor(Color.rgb(255, 255, 255));
                Last_Mode.setBackgroundResource(R.drawable.cs_setting_switch_off);
                Last_Mode.setTextColor(Color.rgb(29,155,245));
            }
            else{
                Last_Mode.setBackgroundResource(R.drawable.cs_setting_switch_on);
                Last_Mode.setTextColor(Color.rgb(255, 255, 255));
                Last_Time.setBackgroundResource(R.drawable.cs_setting_switch_off);
                Last_Time.setTextColor(Color.rgb(29,155,245));
            }
        }else{
            layout_timeync.setVisibility(View.VISIBLE);
            layout_actionbar.setVisibility(View.VISIBLE);
            layout_stride.setVisibility(View.GONE);
            layout_stride_run.setVisibility(View.GONE);
            layout_stride_walk.setVisibility(View.GONE);
            GoalAlarm_Layout.setVisibility(View.GONE);
            LastSeem_Layout.setVisibility(View.GONE);
        }
    }


    /*******************************************************************/
    /*                                                                 */
    /* Init Section                                                    */
    /*                                                                 */
    /*******************************************************************/
    private void NotificationPermission(){
        Log.d("DebugMessage","All Setting: NotificationPermission");
        // The secure setting holds all enabled notification listener components as one string.
        // Null means no listener is enabled at all, so the prompt is shown; otherwise the test is
        // a plain substring search for this app's package name.
        String ListenerString = Settings.Secure.getString(getContentResolver(), "enabled_notification_listeners");
        if (ListenerString == null ){
            AlertDialog.Builder msg = new AlertDialog.Builder(Settings_Analog.this);
            msg.setTitle(getString(R.string.Setting_Analog_Permission_Dialog_Message));
            msg.setCancelable(false);
            // OK only opens the system listener settings and stores nothing, so the prompt comes
            // back on the next onCreate until access is granted or Cancel is chosen.
            msg.setPositiveButton(getString(R.string.Common_Action_OK),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            Intent intent = new Intent(
                                    "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                            Settings_Analog.this.startActivity(intent);
                        }
                    });
            msg.setNegativeButton(getString(R.string.Common_Action_Cancel),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Cancel stores the ignore flag that onCreate checks, so this prompt
                            // is not shown again.
                            Prefs.edit().putBoolean("Ignore Notification Permission",true).commit();
                            dialog.dismiss();
                        }
                    });
            msg.show();
        }
        else{
            if (!ListenerString.contains(getPackageName()))
            {   //packagename is not contained in the string then start intent to Enable access.
                AlertDialog.Builder msg = new AlertDialog.Builder(Settings_Analog.this);
                msg.setTitle(getString(R.string.Setting_Analog_Permission_Dialog_Message));
                msg.setCancelable(false);
                msg.setPositiveButton(getString(R.string.Common_Action_OK),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Intent intent = new Intent(
                                        "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                                Settings_Analog.this.startActivity(intent);
                            }
                        });

                msg.setNegativeButton(getString(R.string.Common_Action_Cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Prefs.edit().putBoolean("Ignore Notification Permission",true).commit();
                                dialog.dismiss();
                            }
                        });
                msg.show();
            }
        }
    }

    /**
     * Reads the package of the default SMS app from the secure settings and logs it. The value can
     * be null; InitComp writes it with putString, which then removes that preference key.
     */
    private String getSMSPackageName()
    {
        String SMSPackageName = null;
        SMSPackageName = Settings.Secure.getString(getContentResolver(), "sms_default_application");
        Log.d("DebugMessage","Check SMS Name: " + SMSPackageName);
        return SMSPackageName;
    }


    private void InitActionBar() {
        // The custom view replaces the standard title; the lookups below find its views through
        // the activity because the action bar is part of the window's view tree.
        getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getActionBar().setDisplayShowCustomEnabled(true);
        getActionBar().setCustomView(R.layout.custom_titlebar_setting_connect);
        getActionBar().setDisplayShowTitleEnabled(false);
        getActionBar().setDisplayShowCustomEnabled(true);
        TextView tv = (TextView)findViewById(R.id.titlebar_msg);
        tv.setText(R.string.title_bar_chestsetting);
        ConnectIcon = (ImageView) findViewById(R.id.titlebar_connect_icon);
        RelativeLayout Back = (RelativeLayout)findViewById(R.id.titlebar_back_layout);
        // The back area calls onBackPressed, so it clears the goal fields' focus and saves a
        // pending edit exactly as the system back key does.
        Back.setOnClickListener(new RelativeLayout.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Clearing focus fires each goal field's focus listener with hasFocus false, which saves
        // and syncs an edit still in progress before the activity closes.
        et_step.clearFocus();
        et_distance.clearFocus();
        et_calories.clearFocus();
        // Releases a wake lock left from an update before leaving the screen.
        UnLockScreen();
        super.onBackPressed();
    }

    /**
     * Binds views and loads every stored setting into them. Prefs is assigned first because nearly
     * every line below reads it, and the whole method must finish before InitAction attaches
     * listeners that use these fields.
     */
    private void InitComp(){
        Prefs = getSharedPreferences(getString(R.string.app_prefs_name), Context.MODE_PRIVATE);
        // Refreshes the stored default SMS package each time this screen is created.
        Prefs.edit().putString("Analog_Watch_Notify_SMS_Package_Name",getSMSPackageName()).commit();
        Aldi_app = (Aldi_application) getApplicationContext();
        tv_connect = (TextView)findViewById(R.id.setting_analog_pair_status);
        tv_device_id = (TextView)findViewById(R.id.setting_analog_device_id);
        but_alarm1 = (cs_button)findViewById(R.id.setting_analog_alarm_1_sel);
        but_alarm2 = (cs_button)findViewById(R.id.setting_analog_alarm_2_sel);
        but_alarm3 = (cs_button)findViewById(R.id.setting_analog_alarm_3_sel);
        tv_alarm1 = (TextView)findViewById(R.id.setting_analog_alarm_1_val);
        tv_alarm2 = (TextView)findViewById(R.id.setting_analog_alarm_2_val);
        tv_alarm3 = (TextView)findViewById(R.id.setting_analog_alarm_3_val);
        layout_alarm = (RelativeLayout)findViewById(R.id.setting_analog_layout_alarm);
        layout_incoming = (RelativeLayout)findViewById(R.id.setting_analog_layout_incoming);
        layout_missed = (RelativeLayout)findViewById(R.id.setting_analog_layout_miss);
        layout_message = (RelativeLayout)findViewById(R.id.setting_analog_layout_msg);
        layout_email = (RelativeLayout)findViewById(R.id.setting_analog_layout_email);
        layout_linklost = (RelativeLayout)findViewById(R.id.setting_analog_layout_lost);
        layout_search = (RelativeLayout)findViewById(R.id.setting_analog_layout_search);
        layout_actionbar = (RelativeLayout)findViewById(R.id.setting_analog_layout_action_bar);
        layout_timeync = (RelativeLayout)findViewById(R.id.setting_analog_layout_sync);
        layout_starttime = (RelativeLayout)findViewById(R.id.Settings_analog_sleepstart_layout);
        layout_endtime = (RelativeLayout)findViewById(R.id.Settings_analog_sleepend_layout);
        layout_stride = (RelativeLayout)findViewById(R.id.Settings_AW_walkstride);
        layout_stride_run = (RelativeLayout)findViewById(R.id.Settings_AW_runstride_layout);
        layout_stride_walk = (RelativeLayout)findViewById(R.id.Settings_AW_walkstride_layout);
        but_alert_incoming = (cs_button)findViewById(R.id.setting_analog_alert_incoming_but);
        but_alert_missed = (cs_button)findViewById(R.id.setting_analog_alert_miss_but);
        but_alert_msg = (cs_button)findViewById(R.id.setting_analog_alert_msg_but);
        but_alert_email = (cs_button)findViewById(R.id.setting_analog_alert_mail_but);
        but_alert_link = (cs_button)findViewById(R.id.setting_analog_alert_lost_but);
        but_inrange = (cs_button)findViewById(R.id.setting_analog_in_range_but);
        but_autosleep = (cs_button)findViewById(R.id.setting_analog_sleep_but);
        but_beep = (cs_button)findViewById(R.id.setting_analog_beep_but);
        tv_shuttle = (TextView)findViewById(R.id.setting_analog_action_camera);
        tv_page = (TextView)findViewById(R.id.setting_analog_action_find);
        tv_search = (TextView)findViewById(R.id.setting_analog_search);
        tv_dailygoal = (TextView)findViewById(R.id.setting_analog_daily_goal_type);
        tv_sleepstart = (TextView)findViewById(R.id.setting_analog_sleep_start);
        tv_sleepend = (TextView)findViewById(R.id.setting_analog_sleep_end);
        tv_upgrade = (TextView)findViewById(R.id.setting_analog_update);
        tv_version = (TextView)findViewById(R.id.setting_analog_version);
        et_step = (EditText)findViewById(R.id.setting_analog_dialy_goal_step);
        et_distance = (EditText)findViewById(R.id.setting_analog_dialy_goal_distance);
        et_calories = (EditText)findViewById(R.id.setting_analog_dialy_goal_calories);
        StepInfo = (ImageView)findViewById(R.id.setting_analog_step_icon_info);
        DistanceInfo = (ImageView)findViewById(R.id.setting_analog_distance_icon_info);
        CaloriesInfo = (ImageView)findViewById(R.id.setting_analog_calories_icon_info);
        AlertInfo = (ImageView)findViewById(R.id.setting_analog_alert_icon_info);
        InRangeInfo = (ImageView)findViewById(R.id.setting_analog_inrange_icon_info);
        // A missing ID or version falls back to "---", the unpaired sentinel that decides the
        // label text below.
        DeviceID = Prefs.getString("Setting_Analog_Device_ID","---");
        DeviceVer = Prefs.getString("Setting_Analog_Device_Version","---");
        FactoryDefault = (TextView)findViewById(R.id.setting_analog_reset_button);
        layout_aciton = (RelativeLayout)findViewById(R.id.setting_analog_action_layout);
        tv_device_id.setText(DeviceID);

        GoalAlarm_sel = (cs_button)findViewById(R.id.setting_analog_goal_alarm_but);
        GoalAlarm_Layout = (RelativeLayout)findViewById(R.id.setting_analog_goal_alarm_layout);

        Last_Time = (TextView)findViewById(R.id.setting_AW_screent_time);
        Last_Mode = (TextView)findViewById(R.id.setting_AW_screen_last);
        LastSeem_Layout = (RelativeLayout)findViewById(R.id.setting_AW_last_display);

        if (DeviceID.equals("---")) {
            // Missing
            tv_connect.setText(getString(R.string.Setting_Pair));
            tv_version.setText(getString(R.string.Settings_Sub_VERSION));
        } else {
            // Not missing
            tv_connect.setText(getString(R.string.Setting_Unpair));
            tv_version.setText(getString(R.string.Settings_Sub_VERSION) + " - " + DeviceVer);
        }


        // Both mode buttons draw glyphs from a font bundled in the assets instead of images, so
        // their text must stay as these code points for the buttons to render.
        Typeface font = Typeface.createFromAsset(getAssets(), "fontawesome.ttf");
        tv_shuttle.setTypeface(font);
        tv_page.setTypeface(font);
        tv_shuttle.setText("\uF030");
        tv_page.setText("\uF002");

        // Defaults are 10000 steps, 6000 m and 3000 kcal. The distance preference is in meters, so
        // 6000 shows as 6.00 km, or 3.73 mi when the imperial flag is set.
        Daily_Step = Prefs.getInt("Analog_Watch_Personal_Goal_Step", 10000);
        Daily_Distance = Prefs.getInt("Analog_Watch_Personal_Goal_Distance", 6000);
        Daily_Calories = Prefs.getInt("Analog_Watch_Personal_Goal_Calories", 3000);
        et_step.setText(String.valueOf(Daily_Step));
        if (Prefs.getBoolean("Setting_User_isMetric", true)) {
            // String.format uses the default locale, so the decimal separator may be a comma; the
            // distance focus listener turns commas into dots before parsing the edited text.
            et_distance.setText(String.format("%.2f", (double)Daily_Distance/1000) + " "  + getString(R.string.Unit_Km));
        }
        else
            et_distance.setText(String.format("%.2f", (double)Daily_Distance*KmToMile/1000) + " "  + getString(R.string.Unit_Mile));
        et_calories.setText(String.valueOf(Daily_Calories) + " " + getString(R.string.Unit_KCalories));

        Bol_Beep = Prefs.getBoolean("Analog_Watch_Beep_On", false);
        Bol_Paging = Prefs.getBoolean("Analog_Watch_isPaging", false);
        Bol_InRange = Prefs.getBoolean("Analog_Watch_Re_Connect", false);
        Bol_ASleep = Prefs.getBoolean("Analog_Watch_Auto_Sleep_Switch",false);

        if (Bol_Beep)
            but_beep.setBackgroundResource(R.drawable.toggle_on);
        else
            but_beep.setBackgroundResource(R.drawable.toggle_off);

        // Paging on selects tv_page and paging off selects tv_shuttle; the click listeners and
        // UIHandler frames 6 and 7 redraw the same two styles.
        if (Bol_Paging) {
            tv_shuttle.setBackgroundResource(R.drawable.cs_setting_switch_off);
            tv_shuttle.setTextColor(Color.rgb(29,155,245));
            tv_page.setBackgroundResource(R.drawable.cs_setting_switch_on);
            tv_page.setTextColor(Color.rgb(255, 255, 255));
        }
        else{
            tv_shuttle.setBackgroundResource(R.drawable.cs_setting_switch_on);
            tv_shuttle.setTextColor(Color.rgb(255, 255, 255));
            tv_page.setBackgroundResource(R.drawable.cs_setting_switch_off);
            tv_page.setTextColor(Color.rgb(29,155,245));
        }

        is_TimeSeen = Prefs.getBoolean("Setting_Analog_is_Time_Seen",true);

        if (is_TimeSeen) {
            Last_Time.setBackgroundResource(R.drawable.cs_setting_switch_on);
            Last_Time.setTextColor(Color.rgb(255, 255, 255));
            Last_Mode.setBackgroundResource(R.drawable.cs_setting_switch_off);
            Last_Mode.setTextColor(Color.rgb(29,155,245));
        }
        else{
            Last_Mode.setBackgroundResource(R.drawable.cs_setting_switch_on);
            Last_Mode.setTextColor(Color.rgb(255, 255, 255));
            Last_Time.setBackgroundResource(R.drawable.cs_setting_switch_off);
            Last_Time.setTextColor(Color.rgb(29,155,245));
        }

        if (Bol_InRange)
            but_inrange.setBackgroundResource(R.drawable.toggle_on);
        else
            but_inrange.setBackgroundResource(R.drawable.toggle_off);

        // The sleep start and end rows are shown only while auto sleep is on.
        if (Bol_ASleep) {
            but_autosleep.setBackgroundResource(R.drawable.toggle_on);
            layout_starttime.setVisibility(View.VISIBLE);
            layout_endtime.setVisibility(View.VISIBLE);
        }
        else {
            but_autosleep.setBackgroundResource(R.drawable.toggle_off);
            layout_starttime.setVisibility(View.GONE);
            layout_endtime.setVisibility(View.GONE);
        }


        // These preferences default to true, so on a fresh install every alert toggle is drawn
        // off.
        Bol_Off_incoming = Prefs.getBoolean("Analog_Watch_Alert_Call_AllOff", true);
        Bol_Off_missed = Prefs.getBoolean("Analog_Watch_Alert_Miss_AllOff", true);
        Bol_Off_msg = Prefs.getBoolean("Analog_Watch_Alert_Msg_AllOff", true);
        Bol_Off_email = Prefs.getBoolean("Analog_Watch_Alert_Mail_AllOff", true);
        Bol_Off_link = Prefs.getBoolean("Analog_Watch_Alert_Lost_AllOff", true);
        is_Auto_Stride = Prefs.getBoolean("Setting_Watch_is_Auto_Stride", false);

        Bol_Alarm_1 = Prefs.getBoolean("Analog_Watch_Personal_Alarm_Switch_1",false);
        Bol_Alarm_2 = Prefs.getBoolean("Analog_Watch_Personal_Alarm_Switch_2",false);
        Bol_Alarm_3 = Prefs.getBoolean("Analog_Watch_Personal_Alarm_Switch_3",false);
        Daily_Type = Prefs.getInt("Analog_Watch_Personal_Goal_Select",0);

        if (!Bol_Off_incoming)
            but_alert_incoming.setBackgroundResource(R.drawable.toggle_on);
        else
            but_alert_incoming.setBackgroundResource(R.drawable.toggle_off);

        if (!Bol_Off_missed)
            but_alert_missed.setBackgroundResource(R.drawable.toggle_on);
        else
            but_alert_missed.setBackgroundResource(R.drawable.toggle_off);

        if (!Bol_Off_msg)
            but_alert_msg.setBackgroundResource(R.drawable.toggle_on);
        else
            but_alert_msg.setBackgroundResource(R.drawable.toggle_off);

        if (!Bol_Off_email)
            but_alert_email.setBackgroundResource(R.drawable.toggle_on);
        else
            but_alert_email.setBackgroundResource(R.drawable.toggle_off);

        if (!Bol_Off_link)
            but_alert_link.setBackgroundResource(R.drawable.toggle_on);
        else
            but_alert_link.setBackgroundResource(R.drawable.toggle_off);

        if (Bol_Alarm_1)
            but_alarm1.setBackgroundResource(R.drawable.toggle_on);
        else
            but_alarm1.setBackgroundResource(R.drawable.toggle_off);

        if (Bol_Alarm_2)
            but_alarm2.setBackgroundResource(R.drawable.toggle_on);
        else
            but_alarm2.setBackgroundResource(R.drawable.toggle_off);

        if (Bol_Alarm_3)
            but_alarm3.setBackgroundResource(R.drawable.toggle_on);
        else
            but_alarm3.setBackgroundResource(R.drawable.toggle_off);


        // A stored type outside 0 to 2 leaves the text from the layout unchanged.
        if (Daily_Type == 0)
            tv_dailygoal.setText(getString(R.string.WB_main_title_Step));
        else if (Daily_Type == 1)
            tv_dailygoal.setText(getString(R.string.WB_main_title_Distance));
        else if (Daily_Type == 2)
            tv_dailygoal.setText(getString(R.string.WB_main_title_Calories));

        // Formats the alarm and sleep labels; it needs Prefs and the time TextViews, both bound
        // above.
        AlarmSetting();

        // Bound here; NewModelSetting also uses it, and its first call is in onResume, after
        // onCreate has finished.
        Auto_Stride_but = (cs_button)findViewById(R.id.setting_analog_stride_sel);
        Walk_Stride = (TextView)findViewById(R.id.setting_analog_walk_stride);
        Run_Stride = (TextView)findViewById(R.id.setting_analog_run_stride);

        if (is_Auto_Stride) {
            layout_stride_walk.setVisibility(View.GONE);
            layout_stride_run.setVisibility(View.GONE);
            Auto_Stride_but.setBackgroundResource(R.drawable.toggle_on);
        }else{
            layout_stride_walk.setVisibility(View.VISIBLE);
            layout_stride_run.setVisibility(View.VISIBLE);
            Auto_Stride_but.setBackgroundResource(R.drawable.toggle_off);
        }

        // Stride is stored in centimeters with defaults 60 for walking and 90 for running.
        // Imperial display truncates, so 90 cm shows as (int)35.43 = 35 in.
        if (Prefs.getBoolean("Setting_User_isMetric",true)){
            Walk_Stride.setText(String.valueOf(Prefs.getInt("User_Watch_Walk_Stride",60)) + " " + getString(R.string.Unit_cm));
            Run_Stride.setText(String.valueOf(Prefs.getInt("User_Watch_Run_Stride",90)) + " " + getString(R.string.Unit_cm));
        }else{
            Walk_Stride.setText(String.valueOf((int)(Prefs.getInt("User_Watch_Walk_Stride",60) * CmToInch)) + " " + getString(R.string.Unit_inch));
            Run_Stride.setText(String.valueOf((int)(Prefs.getInt("User_Watch_Run_Stride",90) * CmToInch)) + " " + getString(R.string.Unit_inch));
        }

        is_AlarmStep = Prefs.getBoolean("Setting_Analog_is_Alarm_Step_On",false);

        if (is_AlarmStep){
            GoalAlarm_sel.setBackgroundResource(R.drawable.toggle_on);
        }
        else
            GoalAlarm_sel.setBackgroundResource(R.drawable.toggle_off);
    }

    /**
     * Shows five stored times, three alarms plus sleep start and end, in the user's 12- or 24-hour
     * style. Each Calendar is today's date with hour and minute replaced and serves only as input
     * to SimpleDateFormat, so the date part never matters.
     */
    private void AlarmSetting(){
        // Alarm No.1
        int Alarm1_H = Prefs.getInt("Analog_Watch_Personal_Alarm_Hour_1",9);
        int Alarm1_M = Prefs.getInt("Analog_Watch_Personal_Alarm_Minute_1",0);

        final Calendar Time_Alarm1 = Calendar.getInstance();
        Time_Alarm1.set(Calendar.HOUR_OF_DAY, Alarm1_H);
        Time_Alarm1.set(Calendar.MINUTE, Alarm1_M);

        // HH:mm gives 17:30 for the third alarm's default, while hh:mm aa gives 05:30 followed by
        // the locale's PM marker.
        if (Prefs.getBoolean("Setting_User_24_Hour",true)) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
            tv_alarm1.setText(dateFormat.format(Time_Alarm1.getTime()));
        }
        else {
            SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm aa");
            tv_alarm1.setText(dateFormat.format(Time_Alarm1.getTime()));
        }

        // Alarm No.2
        int Alarm2_H = Prefs.getInt("Analog_Watch_Personal_Alarm_Hour_2",13);
        int Alarm2_M = Prefs.getInt("Analog_Watch_Personal_Alarm_Minute_2",0);

        final Calendar Time_Alarm2 = Calendar.getInstance();
        Time_Alarm2.set(Calendar.HOUR_OF_DAY, Alarm2_H);
        Time_Alarm2.set(Calendar.MINUTE, Alarm2_M);

        if (Prefs.getBoolean("Setting_User_24_Hour",true)) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
            tv_alarm2.setText(dateFormat.format(Time_Alarm2.getTime()));
        }
        else {
            SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm aa");
            tv_alarm2.setText(dateFormat.format(Time_Alarm2.getTime()));
        }

        // Alarm No.3
        int Alarm3_H = Prefs.getInt("Analog_Watch_Personal_Alarm_Hour_3",17);
        int Alarm3_M = Prefs.getInt("Analog_Watch_Personal_Alarm_Minute_3",30);

        final Calendar Time_Alarm3 = Calendar.getInstance();
        Time_Alarm3.set(Calendar.HOUR_OF_DAY, Alarm3_H);
        Time_Alarm3.set(Calendar.MINUTE, Alarm3_M);

        if (Prefs.getBoolean("Setting_User_24_Hour",true)) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
            tv_alarm3.setText(dateFormat.format(Time_Alarm3.getTime()));
        }
        else {
            SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm aa");
            tv_alarm3.setText(dateFormat.format(Time_Alarm3.getTime()));
        }

        // SleepStart
        int SleepStart_H = Prefs.getInt("Analog_Watch_Auto_Sleep_Start_Hour",23);
        int SleepStart_M = Prefs.getInt("Analog_Watch_Auto_Sleep_Start_Minute",0);

        final Calendar Time_SleepStart = Calendar.getInstance();
        Time_SleepStart.set(Calendar.HOUR_OF_DAY, SleepStart_H);
        Time_SleepStart.set(Calendar.MINUTE, SleepStart_M);

        if (Prefs.getBoolean("Setting_User_24_Hour",true)) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
            tv_sleepstart.setText(dateFormat.format(Time_SleepStart.getTime()));
        }
        else {
            SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm aa");
            tv_sleepstart.setText(dateFormat.format(Time_SleepStart.getTime()));
        }

        // SleepEnd
        int SleepEnd_H = Prefs.getInt("Analog_Watch_Auto_Sleep_End_Hour",7);
        int SleepEnd_M = Prefs.getInt("Analog_Watch_Auto_Sleep_End_Minute",0);

        final Calendar Time_SleepEnd = Calendar.getInstance();
        Time_SleepEnd.set(Calendar.HOUR_OF_DAY, SleepEnd_H);
        Time_SleepEnd.set(Calendar.MINUTE, SleepEnd_M);

        if (Prefs.getBoolean("Setting_User_24_Hour",true)) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
            tv_sleepend.setText(dateFormat.format(Time_SleepEnd.getTime()));
        }
        else {
            SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm aa");
            tv_sleepend.setText(dateFormat.format(Time_SleepEnd.getTime()));
        }



    }

    /*******************************************************************/
    /*                                                                 */
    /* Action Section                                                  */
    /*                                                                 */
    /*******************************************************************/
    private void InitAction(){
        // Attaches every listener. Most toggles follow one pattern: write the negated cached flag,
        // read the stored value back into the field, redraw the toggle, then call the sync that
        // fits the stored model flag. The info icons only show a text dialog with an OK button
        // that closes it.
        StepInfo.setOnClickListener(new Button.OnClickListener(){
            public void onClick(View v){
                AlertDialog.Builder msg = new AlertDialog.Builder(Settings_Analog.this);
                TextView tvx = new TextView(Settings_Analog.this);
                tvx.setText(getString(R.string.Setting_Info_User_Goal));
                tvx.setGravity(Gravity.CENTER_HORIZONTAL);
                msg.setView(tvx);
                msg.setCancelable(false);
                msg.setPositiveButton(getString(R.string.Common_Action_OK),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        }).show();
            }
        });

        DistanceInfo.setOnClickListener(new Button.OnClickListener(){
            public void onClick(View v){
                AlertDialog.Builder msg = new AlertDialog.Builder(Settings_Analog.this);
                TextView tvx = new TextView(Settings_Analog.this);
                tvx.setText(getString(R.string.Setting_Info_User_Goal));
                tvx.setGravity(Gravity.CENTER_HORIZONTAL);
                msg.setView(tvx);
                msg.setCancelable(false);
                msg.setPositiveButton(getString(R.string.Common_Action_OK),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        }).show();
            }
        });

        CaloriesInfo.setOnClickListener(new Button.OnClickListener(){
            public void onClick(View v){
                AlertDialog.Builder msg = new AlertDialog.Builder(Settings_Analog.this);
                TextView tvx = new TextView(Settings_Analog.this);
                tvx.setText(getString(R.string.Setting_Info_User_Goal));
                tvx.setGravity(Gravity.CENTER_HORIZONTAL);
                msg.setView(tvx);
                msg.setCancelable(false);
                msg.setPositiveButton(getString(R.string.Common_Action_OK),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        }).show();
            }
        });

        InRangeInfo.setOnClickListener(new Button.OnClickListener(){
            public void onClick(View v){
                AlertDialog.Builder msg = new AlertDialog.Builder(Settings_Analog.this);
                TextView tvx = new TextView(Settings_Analog.this);
                tvx.setText(getString(R.string.Setting_Info_InRange_Setting));
                tvx.setGravity(Gravity.CENTER_HORIZONTAL);
                msg.setView(tvx);
                msg.setCancelable(false);
                msg.setPositiveButton(getString(R.string.Common_Action_OK),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        }).show();
            }
        });

        AlertInfo.setOnClickListener(new Button.OnClickListener(){
            public void onClick(View v){
                AlertDialog.Builder msg = new AlertDialog.Builder(Settings_Analog.this);
                TextView tvx = new TextView(Settings_Analog.this);
                tvx.setText(getString(R.string.Setting_Info_Alert_Setting));
                tvx.setGravity(Gravity.CENTER_HORIZONTAL);
                msg.setView(tvx);
                msg.setCancelable(false);
                msg.setPositiveButton(getString(R.string.Common_Action_OK),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        }).show();
            }
        });

        // Each alert row opens Settings_Analog_Alert with its own index, 0 for this row up to 6
        // for the search row; the index is the only extra passed.
        layout_alarm.setOnClickListener(new RelativeLayout.OnClickListener() {
            public void onClick(View v) {
                Intent intents = new Intent(Settings_Analog.this,Settings_Analog_Alert.class);
                intents.putExtra("Setting_Alert_Number",0);
                startActivity(intents);
            }
        });

        layout_incoming.setOnClickListener(new RelativeLayout.OnClickListener() {
            public void onClick(View v) {
                Intent intents = new Intent(Settings_Analog.this,Settings_Analog_Alert.class);
                intents.putExtra("Setting_Alert_Number",1);
                startActivity(intents);
            }
        });

        layout_missed.setOnClickListener(new RelativeLayout.OnClickListener() {
            public void onClick(View v) {
                Intent intents = new Intent(Settings_Analog.this,Settings_Analog_Alert.class);
                intents.putExtra("Setting_Alert_Number",2);
                startActivity(intents);
            }
        });

        layout_message.setOnClickListener(new RelativeLayout.OnClickListener() {
            public void onClick(View v) {
                Intent intents = new Intent(Settings_Analog.this,Settings_Analog_Alert.class);
                intents.putExtra("Setting_Alert_Number",3);
                startActivity(intents);
            }
        });

        layout_email.setOnClickListener(new RelativeLayout.OnClickListener() {
            public void onClick(View v) {
                Intent intents = new Intent(Settings_Analog.this,Settings_Analog_Alert.class);
                intents.putExtra("Setting_Alert_Number",4);
                startActivity(intents);
            }
        });

        layout_linklost.setOnClickListener(new RelativeLayout.OnClickListener() {
            public void onClick(View v) {
                Intent intents = new Intent(Settings_Analog.this,Settings_Analog_Alert.class);
                intents.putExtra("Setting_Alert_Number",5);
                startActivity(intents);
            }
        });

        layout_search.setOnClickListener(new RelativeLayout.OnClickListener() {
            public void onClick(View v) {
                Intent intents = new Intent(Settings_Analog.this,Settings_Analog_Alert.class);
                intents.putExtra("Setting_Alert_Number",6);
                startActivity(intents);
            }
        });

        but_beep.setOnClickListener(new Button.OnClickListener(){
            public void onClick(View v){
                // Writes the negation of the cached flag and reads the stored value straight back,
                // so the field and the preference stay equal.
                Prefs.edit().putBoolean("Analog_Watch_Beep_On",!Bol_Beep).commit();
                Bol_Beep = Prefs.getBoolean("Analog_Watch_Beep_On",false);

                if (Bol_Beep)
                    but_beep.setBackgroundResource(R.drawable.toggle_on);
                else
                    but_beep.setBackgroundResource(R.drawable.toggle_off);

                // The new model syncs beep by itself; the old model resends its whole display
                // setting instead.
                if (Prefs.getBoolean("Analouge_SmartWatch_NewVersion",false))
                    Aldi_app.AnalogWatch_SyncBeep();
                else
                    Aldi_app.AnalogWatch_SyncDisplay();
            }
        });

        but_inrange.setOnClickListener(new Button.OnClickListener(){
            public void onClick(View v){
                Prefs.edit().putBoolean("Analog_Watch_Re_Connect",!Bol_InRange).commit();
                Bol_InRange = Prefs.getBoolean("Analog_Watch_Re_Connect",false);

                if (Bol_InRange)
                    but_inrange.setBackgroundResource(R.drawable.toggle_on);
                else
                    but_inrange.setBackgroundResource(R.drawable.toggle_off);

                // On the new model this setting goes out with the display settings; the old model
                // uses the same display sync as the beep toggle.
                if (Prefs.getBoolean("Analouge_SmartWatch_NewVersion",false))
                    Aldi_app.AnalogWatch_DisplaySetting();
                else
                    Aldi_app.AnalogWatch_SyncDisplay();
            }
        });

        tv_shuttle.setOnClickListener(new Button.OnClickListener(){
            public void onClick(View v){
                // Acts only when paging is currently on, so tapping the already selected button
                // does nothing. It stores paging off, draws the selection at once, syncs only for
                // the old model, then sends message 0 to start the flashing sequence.
                if (Bol_Paging) {
                    Prefs.edit().putBoolean("Analog_Watch_isPaging", false).commit();
                    Bol_Paging = Prefs.getBoolean("Analog_Watch_isPaging",false);

                    tv_shuttle.setBackgroundResource(R.drawable.cs_setting_switch_on);
                    tv_shuttle.setTextColor(Color.rgb(255, 255, 255));
                    tv_page.setBackgroundResource(R.drawable.cs_setting_switch_off);
                    tv_page.setTextColor(Color.rgb(29,155,245));

                    if (!Prefs.getBoolean("Analouge_SmartWatch_NewVersion",false))
                        Aldi_app.AnalogWatch_SyncDisplay();

                    Message msg = new Message();
                    msg.what = 0;
                    UIHandler.sendMessage(msg);
                }
            }
        });

        tv_page.setOnClickListener(new Button.OnClickListener(){
            public void onClick(View v){
                // Reverse of the tv_shuttle listener: acts only when paging is off, stores paging
                // on and starts sequence 1.
                if (!Bol_Paging) {
                    Prefs.edit().putBoolean("Analog_Watch_isPaging", true).commit();
                    Bol_Paging = Prefs.getBoolean("Analog_Watch_isPaging",false);

                    tv_shuttle.setBackgroundResource(R.drawable.cs_setting_switch_off);
                    tv_shuttle.setTextColor(Color.rgb(29,155,245));
                    tv_page.setBackgroundResource(R.drawable.cs_setting_switch_on);
                    tv_page.setTextColor(Color.rgb(255, 255, 255));

                    if (!Prefs.getBoolean("Analouge_SmartWatch_NewVersion",false))
                        Aldi_app.AnalogWatch_SyncDisplay();
                    Message msg = new Message();
                    msg.what = 1;
                    UIHandler.sendMessage(msg);
                }
            }
        });

        but_autosleep.setOnClickListener(new Button.OnClickListener(){
            public void onClick(View v){
                Prefs.edit().putBoolean("Analog_Watch_Auto_Sleep_Switch",!Bol_ASleep).commit();
                Bol_ASleep = Prefs.getBoolean("Analog_Watch_Auto_Sleep_Switch",false);

                if (Bol_ASleep) {
                    but_autosleep.setBackgroundResource(R.drawable.toggle_on);
                    layout_starttime.setVisibility(View.VISIBLE);
                    layout_endtime.setVisibility(View.VISIBLE);
                }
                else {
                    but_autosleep.setBackgroundResource(R.drawable.toggle_off);
                    layout_starttime.setVisibility(View.GONE);
                    layout_endtime.setVisibility(View.GONE);
                }
                // The sync runs in both directions, so the watch is also told when auto sleep is
                // turned off.
                Aldi_app.AnalogWatch_AutoSleep();
            }
        });

        but_alert_incoming.setOnClickListener(new Button.OnClickListener(){
            public void onClick(View v){
                // Same negate-and-read-back pattern on an all-off flag, so a press that stores
                // false turns the toggle on. The number passed to SyncAlert follows the preference
                // key: 1 for calls, 2 missed, 3 messages, 4 mail and 5 link lost.
                Prefs.edit().putBoolean("Analog_Watch_Alert_Call_AllOff", !Bol_Off_incoming).commit();
                Bol_Off_incoming = Prefs.getBoolean("Analog_Watch_Alert_Call_AllOff", false);
                if (!Bol_Off_incoming)
                    but_alert_incoming.setBackgroundResource(R.drawable.toggle_on);
                else
                    but_alert_incoming.setBackgroundResource(R.drawable.toggle_off);
                Aldi_app.AnalogWatch_SyncAlert(1);
            }
        });

        but_alert_missed.setOnClickListener(new Button.OnClickListener(){
            public void onClick(View v){
                Prefs.edit().putBoolean("Analog_Watch_Alert_Miss_AllOff", !Bol_Off_missed).commit();
                Bol_Off_missed = Prefs.getBoolean("Analog_Watch_Alert_Miss_AllOff", false);
                if (!Bol_Off_missed)
                    but_alert_missed.setBackgroundResource(R.drawable.toggle_on);
                else
                    but_alert_missed.setBackgroundResource(R.drawable.toggle_off);
                Aldi_app.AnalogWatch_SyncAlert(2);
            }
        });

        but_alert_msg.setOnClickListener(new Button.OnClickListener(){
            public void onClick(View v){
                Prefs.edit().putBoolean("Analog_Watch_Alert_Msg_AllOff", !Bol_Off_msg).commit();
                Bol_Off_msg = Prefs.getBoolean("Analog_Watch_Alert_Msg_AllOff", false);
                if (!Bol_Off_msg)
                    but_alert_msg.setBackgroundResource(R.drawable.toggle_on);
                else
                    but_alert_msg.setBackgroundResource(R.drawable.toggle_off);
                Aldi_app.AnalogWatch_SyncAlert(3);
            }
        });

        but_alert_email.setOnClickListener(new Button.OnClickListener(){
            public void onClick(View v){
                Prefs.edit().putBoolean("Analog_Watch_Alert_Mail_AllOff", !Bol_Off_email).commit();
                Bol_Off_email = Prefs.getBoolean("Analog_Watch_Alert_Mail_AllOff", false);
                if (!Bol_Off_email)
                    but_alert_email.setBackgroundResource(R.drawable.toggle_on);
                else
                    but_alert_email.setBackgroundResource(R.drawable.toggle_off);
                Aldi_app.AnalogWatch_SyncAlert(4);
            }
        });

        but_alert_link.setOnClickListener(new Button.OnClickListener(){
            public void onClick(View v){
                Prefs.edit().putBoolean("Analog_Watch_Alert_Lost_AllOff", !Bol_Off_link).commit();
                Bol_Off_link = Prefs.getBoolean("Analog_Watch_Alert_Lost_AllOff", false);
                if (!Bol_Off_link)
                    but_alert_link.setBackgroundResource(R.drawable.toggle_on);
                else
                    but_alert_link.setBackgroundResource(R.drawable.toggle_off);
                Aldi_app.AnalogWatch_SyncAlert(5);
            }
        });

        but_alarm1.setOnClickListener(new Button.OnClickListener(){
            public void onClick(View v){
                Prefs.edit().putBoolean("Analog_Watch_Personal_Alarm_Switch_1",!Bol_Alarm_1).commit();
                Bol_Alarm_1 = Prefs.getBoolean("Analog_Watch_Personal_Alarm_Switch_1",false);

                if (Bol_Alarm_1)
                    but_alarm1.setBackgroundResource(R.drawable.toggle_on);
                else
                    but_alarm1.setBackgroundResource(R.drawable.toggle_off);

                // The new model syncs each alarm with its own call; the old model resends all
                // alarms with a single call.
                if (Prefs.getBoolean("Analouge_SmartWatch_NewVersion",false))
                    Aldi_app.AnalogWatch_SyncAlarm_New1();
                else
                    Aldi_app.AnalogWatch_SyncAlarm();
            }
        });

        but_alarm2.setOnClickListener(new Button.OnClickListener(){
            public void onClick(View v){
                Prefs.edit().putBoolean("Analog_Watch_Personal_Alarm_Switch_2",!Bol_Alarm_2).commit();
                Bol_Alarm_2 = Prefs.getBoolean("Analog_Watch_Personal_Alarm_Switch_2",false);

                if (Bol_Alarm_2)
                    but_alarm2.setBackgroundResource(R.drawable.toggle_on);
                else
                    but_alarm2.setBackgroundResource(R.drawable.toggle_off);

                if (Prefs.getBoolean("Analouge_SmartWatch_NewVersion",false))
                    Aldi_app.AnalogWatch_SyncAlarm_New2();
                else
                    Aldi_app.AnalogWatch_SyncAlarm();
            }
        });

        but_alarm3.setOnClickListener(new Button.OnClickListener(){
            public void onClick(View v){
                Prefs.edit().putBoolean("Analog_Watch_Personal_Alarm_Switch_3",!Bol_Alarm_3).commit();
                Bol_Alarm_3 = Prefs.getBoolean("Analog_Watch_Personal_Alarm_Switch_3",false);
                if (Bol_Alarm_3)
                    but_alarm3.setBackgroundResource(R.drawable.toggle_on);
                else
                    but_alarm3.setBackgroundResource(R.drawable.toggle_off);

                if (Prefs.getBoolean("Analouge_SmartWatch_NewVersion",false))
                    Aldi_app.AnalogWatch_SyncAlarm_New3();
                else
                    Aldi_app.AnalogWatch_SyncAlarm();
            }
        });

        tv_alarm1.setOnClickListener(new TextView.OnClickListener(){
            public void onClick(View v) {
                // The picker opens at the stored time with the same defaults as AlarmSetting and
                // uses the 24-hour flag both for its own style and for the label it writes back.
                int Alarm1_H = Prefs.getInt("Analog_Watch_Personal_Alarm_Hour_1", 9);
                int Alarm1_M = Prefs.getInt("Analog_Watch_Personal_Alarm_Minute_1", 0);
                TimePickerDialog mTimPicker;
                mTimPicker = new TimePickerDialog(Settings_Analog.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int H, int M) {
                        // Hour and minute are committed before the label is redrawn and before the
                        // sync call runs.
                        Prefs.edit().putInt("Analog_Watch_Personal_Alarm_Hour_1", H).commit();
                        Prefs.edit().putInt("Analog_Watch_Personal_Alarm_Minute_1", M).commit();

                        Calendar datetime = Calendar.getInstance();
                        datetime.set(Calendar.HOUR_OF_DAY, H);
                        datetime.set(Calendar.MINUTE, M);

                        if (Prefs.getBoolean("Setting_User_24_Hour", true)) {
                            SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
                            tv_alarm1.setText(dateFormat.format(datetime.getTime()));
                        } else {
                            SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm aa");
                            tv_alarm1.setText(dateFormat.format(datetime.getTime()));
                        }

                        if (Prefs.getBoolean("Analouge_SmartWatch_NewVersion",false))
                            Aldi_app.AnalogWatch_SyncAlarm_New1();
                        else
                            Aldi_app.AnalogWatch_SyncAlarm();
                    }
                }, Alarm1_H, Alarm1_M, Prefs.getBoolean("Setting_User_24_Hour", true));
                mTimPicker.setTitle(getString(R.string.Setting_Selection_Alarm_1_Time));
                mTimPicker.show();
            }
        });

        tv_alarm2.setOnClickListener(new TextView.OnClickListener(){
            public void onClick(View v) {
                int Alarm2_H = Prefs.getInt("Analog_Watch_Personal_Alarm_Hour_2", 13);
                int Alarm2_M = Prefs.getInt("Analog_Watch_Personal_Alarm_Minute_2", 0);
                TimePickerDialog mTimPicker;
                mTimPicker = new TimePickerDialog(Settings_Analog.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int H, int M) {
                        Prefs.edit().putInt("Analog_Watch_Personal_Alarm_Hour_2", H).commit();
                        Prefs.edit().putInt("Analog_Watch_Personal_Alarm_Minute_2", M).commit();

                        Calendar datetime = Calendar.getInstance();
                        datetime.set(Calendar.HOUR_OF_DAY, H);
                        datetime.set(Calendar.MINUTE, M);

                        if (Prefs.getBoolean("Setting_User_24_Hour", true)) {
                            SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
                            tv_alarm2.setText(dateFormat.format(datetime.getTime()));
                        } else {
                            SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm aa");
                            tv_alarm2.setText(dateFormat.format(datetime.getTime()));
                        }

                        if (Prefs.getBoolean("Analouge_SmartWatch_NewVersion",false))
                            Aldi_app.AnalogWatch_SyncAlarm_New2();
                        else
                            Aldi_app.AnalogWatch_SyncAlarm();
                    }
                }, Alarm2_H, Alarm2_M, Prefs.getBoolean("Setting_User_24_Hour", true));
                mTimPicker.setTitle(getString(R.string.Setting_Selection_Alarm_2_Time));
                mTimPicker.show();
            }
        });

        tv_alarm3.setOnClickListener(new TextView.OnClickListener(){
            public void onClick(View v) {
                int Alarm3_H = Prefs.getInt("Analog_Watch_Personal_Alarm_Hour_3", 17);
                int Alarm3_M = Prefs.getInt("Analog_Watch_Personal_Alarm_Minute_3", 30);
                TimePickerDialog mTimPicker;
                mTimPicker = new TimePickerDialog(Settings_Analog.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int H, int M) {
                        Prefs.edit().putInt("Analog_Watch_Personal_Alarm_Hour_3", H).commit();
                        Prefs.edit().putInt("Analog_Watch_Personal_Alarm_Minute_3", M).commit();

                        Calendar datetime = Calendar.getInstance();
                        datetime.set(Calendar.HOUR_OF_DAY, H);
                        datetime.set(Calendar.MINUTE, M);

                        if (Prefs.getBoolean("Setting_User_24_Hour", true)) {
                            SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
                            tv_alarm3.setText(dateFormat.format(datetime.getTime()));
                        } else {
                            SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm aa");
                            tv_alarm3.setText(dateFormat.format(datetime.getTime()));
                        }

                        if (Prefs.getBoolean("Analouge_SmartWatch_NewVersion",false))
                            Aldi_app.AnalogWatch_SyncAlarm_New3();
                        else
                            Aldi_app.AnalogWatch_SyncAlarm();
                    }
                }, Alarm3_H, Alarm3_M, Prefs.getBoolean("Setting_User_24_Hour", true));
                mTimPicker.setTitle(getString(R.string.Setting_Selection_Alarm_3_Time));
                mTimPicker.show();
            }
        });


        tv_sleepstart.setOnClickListener(new TextView.OnClickListener(){
            public void onClick(View v) {
                // Same picker flow for the sleep window; both ends sync through AutoSleep, whether
                // or not auto sleep is switched on.
                int SleepStart_H = Prefs.getInt("Analog_Watch_Auto_Sleep_Start_Hour", 23);
                int SleepStart_M = Prefs.getInt("Analog_Watch_Auto_Sleep_Start_Minute", 0);
                TimePickerDialog mTimPicker;
                mTimPicker = new TimePickerDialog(Settings_Analog.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int H, int M) {
                        Prefs.edit().putInt("Analog_Watch_Auto_Sleep_Start_Hour", H).commit();
                        Prefs.edit().putInt("Analog_Watch_Auto_Sleep_Start_Minute", M).commit();

                        Calendar datetime = Calendar.getInstance();
                        datetime.set(Calendar.HOUR_OF_DAY, H);
                        datetime.set(Calendar.MINUTE, M);

                        if (Prefs.getBoolean("Setting_User_24_Hour", true)) {
                            SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
                            tv_sleepstart.setText(dateFormat.format(datetime.getTime()));
                        } else {
                            SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm aa");
                            tv_sleepstart.setText(dateFormat.format(datetime.getTime()));
                        }

                        Aldi_app.AnalogWatch_AutoSleep();
                    }
                }, SleepStart_H, SleepStart_M, Prefs.getBoolean("Setting_User_24_Hour", true));
                mTimPicker.setTitle(getString(R.string.Setting_Selection_Sleep_Time));
                mTimPicker.show();
            }
        });

        tv_sleepend.setOnClickListener(new TextView.OnClickListener(){
            public void onClick(View v) {
                int SleepEnd_H = Prefs.getInt("Analog_Watch_Auto_Sleep_End_Hour", 7);
                int SleepEnd_M = Prefs.getInt("Analog_Watch_Auto_Sleep_End_Minute", 0);
                TimePickerDialog mTimPicker;
                mTimPicker = new TimePickerDialog(Settings_Analog.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int H, int M) {
                        Prefs.edit().putInt("Analog_Watch_Auto_Sleep_End_Hour", H).commit();
                        Prefs.edit().putInt("Analog_Watch_Auto_Sleep_End_Minute", M).commit();

                        Calendar datetime = Calendar.getInstance();
                        datetime.set(Calendar.HOUR_OF_DAY, H);
                        datetime.set(Calendar.MINUTE, M);

                        if (Prefs.getBoolean("Setting_User_24_Hour", true)) {
                            SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
                            tv_sleepend.setText(dateFormat.format(datetime.getTime()));
                        } else {
                            SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm aa");
                            tv_sleepend.setText(dateFormat.format(datetime.getTime()));
                        }

                        Aldi_app.AnalogWatch_AutoSleep();
                    }
                }, SleepEnd_H, SleepEnd_M, Prefs.getBoolean("Setting_User_24_Hour", true));
                mTimPicker.setTitle(getString(R.string.Setting_Selection_Wake_Time));
                mTimPicker.show();
            }
        });


        // The step goal is saved when the field loses focus. Empty text counts as 1; the value is
        // cut to int and kept between 1 and 99999, so 120000 saves 99999, 0 or -5 saves 1, and
        // 2500.7 saves 2500.
        et_step.setOnFocusChangeListener(new EditText.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {

                    String s = et_step.getText().toString();
                    if (s.equals(""))
                        s = "1";

                    double d = Double.parseDouble(s);

                    if ((int)d >= 99999)
                        d = 99999D;
                    else if((int)d <= 0)
                        d = 1D;
                    else{
                        s = String.valueOf(d);
                    }
                    Prefs.edit().putInt("Analog_Watch_Personal_Goal_Step", (int)d).commit();
                    Daily_Step = Prefs.getInt("Analog_Watch_Personal_Goal_Step", 10000);
                    et_step.setText(String.valueOf(Daily_Step));

                    // Sleeps half a second on the main thread before syncing, so the screen does
                    // not respond during that time.
                    try {
                        Thread.sleep(500);
                    }catch (Exception e){

                    }

                    if (Prefs.getBoolean("Analouge_SmartWatch_NewVersion",false))
                        Aldi_app.AnalogWatch_SyncGoalSetting_New();
                    else
                        Aldi_app.AnalogWatch_SyncPersonal();

                }
            }
        });


        et_distance.setOnFocusChangeListener(new EditText.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On focus the field shows the bare number without its unit, so only the value is
                // edited, for example 6.00 from 6000 m.
                if (hasFocus) {
                    if (Prefs.getBoolean("Setting_User_isMetric", true))
                        et_distance.setText(String.format("%.2f", (double)Daily_Distance/1000));
                    else
                        et_distance.setText(String.format("%.2f", (double)Daily_Distance*KmToMile/1000));
                }else{

                    String s = et_distance.getText().toString();
                    // Commas become dots, so a value that the locale-aware String.format showed
                    // with a comma still parses with Double.parseDouble.
                    s = s.replace(",",".");
                    if (s.equals(""))
                        s = "1.0";
                    double d = Double.parseDouble(s);

                    // Clamps the entered value: 99.99 or more becomes 99.99, and 0.1 or less
                    // becomes 1, so an entry of 0.05 saves as 1 km or 1 mi rather than 0.1.
                    if (d >= 99.99)
                        d = 99.99;
                    else if(d <= 0.1)
                        d = 1D;
                    else{
                        s = String.valueOf(d);
                        s = s.substring(0,s.indexOf(".") + 1);
                    }

                    // The entry is in kilometers or miles and stored as meters. Metric 5.5 saves
                    // 5500; imperial 2.5 saves (int)(2.5 / 0.6215 × 1000) = 4022, which shows back
                    // as 2.50 mi.
                    if (Prefs.getBoolean("Setting_User_isMetric", true))
                        Prefs.edit().putInt("Analog_Watch_Personal_Goal_Distance", (int)(d*1000)).commit();
                    else
                        Prefs.edit().putInt("Analog_Watch_Personal_Goal_Distance", (int)((d/KmToMile)*1000)).commit();

                    Daily_Distance = Prefs.getInt("Analog_Watch_Personal_Goal_Distance", 6000);
                    if (Prefs.getBoolean("Setting_User_isMetric", true))
                        et_distance.setText(String.format("%.2f", (double)Daily_Distance/1000) + " " + getString(R.string.Unit_Km));
                    else
                        et_distance.setText(String.format("%.2f", (double)Daily_Distance*KmToMile/1000) + " " + getString(R.string.Unit_Mile));
                    try {
                        Thread.sleep(500);
                    }catch (Exception e){

                    }

                    if (Prefs.getBoolean("Analouge_SmartWatch_NewVersion",false))
                        Aldi_app.AnalogWatch_SyncGoalSetting_New();
                    else
                        Aldi_app.AnalogWatch_SyncPersonal();
                }
            }
        });

        // Selected Calorise(KCal)
        et_calories.setOnFocusChangeListener(new EditText.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // On focus the unit is removed so only the kcal number is edited.
                    Log.d("DebugMessage","Check et Calories: " + Daily_Calories);
                    et_calories.setText(String.valueOf(Daily_Calories));
                }else{
                    String s = et_calories.getText().toString();
                    if (s.equals(""))
                        s = "1";
                    double d = Double.parseDouble(s);

                    // Calories are cut to int and kept between 1 and 9999, so 12000 saves 9999 and
                    // empty text saves 1.
                    if ((int)d >= 9999)
                        d = 9999D;
                    else if((int)d <= 0)
                        d = 1D;
                    else{
                        s = String.valueOf(d);
                        s = s.substring(0,s.indexOf(".") + 1);
                    }
                    Prefs.edit().putInt("Analog_Watch_Personal_Goal_Calories", (int)d).commit();
                    Daily_Calories = Prefs.getInt("Analog_Watch_Personal_Goal_Calories", 3000);
                    et_calories.setText(String.valueOf(Daily_Calories) + " " + getString(R.string.Unit_KCalories));
                    try {
                        Thread.sleep(500);
                    }catch (Exception e){

                    }
                    if (Prefs.getBoolean("Analouge_SmartWatch_NewVersion",false))
                        Aldi_app.AnalogWatch_SyncGoalSetting_New();
                    else
                        Aldi_app.AnalogWatch_SyncPersonal();
                }
            }
        });

        // Returning false lets normal touch handling continue after the field is made focusable
        // again, so the EditText still receives the tap itself.
        et_step.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                view.setFocusable(true);
                view.setFocusableInTouchMode(true);
                return false;
            }
        });

        et_distance.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                view.setFocusable(true);
                view.setFocusableInTouchMode(true);
                return false;
            }
        });

        et_calories.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                view.setFocusable(true);
                view.setFocusableInTouchMode(true);
                return false;
            }
        });

        // Goal type picker: values 0 to 2 show the step, distance and calories labels. The
        // displayed array must cover max − min + 1 entries, and FOCUS_BLOCK_DESCENDANTS keeps the
        // picker's inner text field from taking keyboard focus.
        tv_dailygoal.setOnClickListener(new Button.OnClickListener(){
            public void onClick(View v){
                RelativeLayout PickerLayout = new RelativeLayout(Settings_Analog.this);

                final NumberPicker goaltypePicker = new NumberPicker(Settings_Analog.this);
                String[] arr = {getString(R.string.WB_history_Type_Step),
                        getString(R.string.WB_history_Type_Distance),
                        getString(R.string.WB_history_Type_Calories)};
                goaltypePicker.setMaxValue(2);
                goaltypePicker.setMinValue(0);
                goaltypePicker.setWrapSelectorWheel(false);
                goaltypePicker.setDisplayedValues(arr);
                goaltypePicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                // With wrapping off, NumberPicker clamps a stored type outside 0 to 2 to the
                // nearest end.
                goaltypePicker.setValue(Daily_Type);

                RelativeLayout.LayoutParams MatchParams = new RelativeLayout.LayoutParams(50, 50);
                RelativeLayout.LayoutParams wrapParams = new RelativeLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                wrapParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

                PickerLayout.setLayoutParams(MatchParams);
                PickerLayout.addView(goaltypePicker, wrapParams);

                AlertDialog.Builder dialog = new AlertDialog.Builder(Settings_Analog.this);
                dialog.setTitle(getString(R.string.Setting_analog_Daily_Goal_Type_Set));
                dialog.setView(PickerLayout);
                dialog.setCancelable(false)
                        .setPositiveButton(getString(R.string.Common_Action_Select),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // Select stores the picker value, redraws the label and
                                        // sends the goal settings in the form that fits the model
                                        // flag; Cancel changes nothing.
                                        Daily_Type = goaltypePicker.getValue();

                                        Prefs.edit().putInt("Analog_Watch_Personal_Goal_Select", Daily_Type).commit();
                                        Daily_Type = Prefs.getInt("Analog_Watch_Personal_Goal_Select",0);

                                        if (Daily_Type == 0)
                                            tv_dailygoal.setText(getString(R.string.WB_main_title_Step));
                                        else if(Daily_Type == 1)
                                            tv_dailygoal.setText(getString(R.string.WB_main_title_Distance));
                                        else if(Daily_Type == 2)
                                            tv_dailygoal.setText(getString(R.string.WB_main_title_Calories));


                                        if (Prefs.getBoolean("Analouge_SmartWatch_NewVersion",false))
                                            Aldi_app.AnalogWatch_SyncGoalSetting_New();
                                        else
                                            Aldi_app.AnalogWatch_SyncPersonal();
                                    }
                                })
                        .setNegativeButton(getString(R.string.Common_Action_Cancel),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                        dialog.dismiss();
                                    }
                                });
                final AlertDialog goaltypeAlert = dialog.create();
                goaltypeAlert.show();
            }
        });

        tv_connect.setOnClickListener(new Button.OnClickListener(){
            public void onClick(View v){
                // Both update flags are cleared on every tap, before the pair or unpair branch
                // runs.
                Prefs.edit().putBoolean("Firmware_Update_Go",false).commit();
                Prefs.edit().putBoolean("Analog_Nordic_Firmware_Ready",false).commit();
                // Branches on the cached DeviceID: the sentinel opens the pairing dialog, any
                // other value unpairs at once.
                if (DeviceID.equals("---")) {
                    // Not paired: show the pairing dialog
                    Pair_dialog = new Dialog(Settings_Analog.this);
                    Pair_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    Pair_dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    Pair_dialog.setContentView(R.layout.z_component_dialog_analog);
                    Pair_dialog.setCancelable(false);
                    cs_button BUconnect = (cs_button) Pair_dialog.findViewById(R.id.dialog_analog_connect);
                    cs_button BUcancel = (cs_button) Pair_dialog.findViewById(R.id.dialog_analog_cancel);

                    BUconnect.setOnClickListener(new Button.OnClickListener() {
                        public void onClick(View v) {

                            Pair_dialog.cancel();
                            Prefs.edit().putBoolean("Firmware_Update_Go",false).commit();
                            // Pairing starts before the progress dialog, and both handlers are
                            // recreated here so the removeCallbacks calls in the receiver and in
                            // message 110 act on this attempt's runnables.
                            Aldi_app.AnalogWatch_Pairing();

                            MsgHandler = new Handler();
                            DHandler = new Handler();
                            progressDialog = new ProgressDialog(Settings_Analog.this);
                            progressDialog.setMessage(getString(R.string.Setting_Analog_Pairing_Finding));
                            progressDialog.setCancelable(false);
                            progressDialog.show();
                            AlreadyPaired = false;
                            // Timeout path: after 45 s the message switches to no device found,
                            // the dialog is dismissed 2 s later, and the connection is stopped
                            // unless AlreadyPaired was set in the meantime.
                            scanrun = new Runnable() {
                                public void run() {
                                    progressDialog.setMessage(getString(R.string.Bluetooth_Device_Pairing_NoDevice));
                                    DHandler.postDelayed(dismissrun, 2000);
                                    if (!AlreadyPaired)
                                        Aldi_app.AnalogWatch_StopConnect();
                                }
                            };

                            dismissrun = new Runnable() {
                                public void run() {
                                    try {
                                        progressDialog.dismiss();
                                    }catch (Exception e){

                                    }
                                }
                            };
                            // 45000 ms is the search limit; the paired broadcast or message 110
                            // removes this callback before it fires.
                            MsgHandler.postDelayed(scanrun, 45000);
                        }
                    });

                    BUcancel.setOnClickListener(new Button.OnClickListener() {
                        public void onClick(View v) {
                            Pair_dialog.cancel();
                        }
                    });
                    Pair_dialog.show();
                } else {
                    // Unpairing order: the watch link is dropped, destroyed and its data cleared,
                    // then ID and version go back to "---", the new-model flag is cleared, and the
                    // layout and icon return to the unpaired old-model state.
                    Aldi_app.AnalogWatch_Disconnect();
                    Aldi_app.AnalogWatch_Distroy();
                    Aldi_app.AnalogWatch_ClearTemp();
                    tv_connect.setText(getString(R.string.Setting_Pair));
                    tv_version.setText(getString(R.string.Settings_Sub_VERSION));
                    Prefs.edit().putString("Setting_Analog_Device_Version", "---").commit();
                    DeviceVer = Prefs.getString("Setting_Analog_Device_Version", "---");
                    Prefs.edit().putString("Setting_Analog_Device_ID", "---").commit();
                    DeviceID = Prefs.getString("Setting_Analog_Device_ID", "---");
                    tv_device_id.setText(DeviceID);
                    Prefs.edit().putBoolean("Analouge_SmartWatch_NewVersion", false).commit();
                    NewModelSetting(Prefs.getBoolean("Analouge_SmartWatch_NewVersion", false));
                    SetConnectIcon(false);
                }
            }
        });


        tv_search.setOnClickListener(new Button.OnClickListener(){
            public void onClick(View v){
                // Sends the find command through the application object.
                Aldi_app.AnalogWatch_PagingBLE();
            }
        });


        tv_upgrade.setOnClickListener(new Button.OnClickListener(){
            public void onClick(View v){
                // AWconnect comes from the most recent SetConnectIcon call, so this reflects the
                // last connection broadcast, resume or unpair.
                if (!AWconnect){
                    AlertDialog.Builder msgb = new AlertDialog.Builder(Settings_Analog.this);
                    TextView tvb = new TextView(Settings_Analog.this);
                    tvb.setText(getString(R.string.Firmware_No_Device));
                    tvb.setGravity(Gravity.CENTER);
                    msgb.setView(tvb);
                    msgb.setCancelable(false);
                    msgb.setPositiveButton(getString(R.string.Common_Action_OK),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            }).show();
                }
                else{
                    if (Prefs.getBoolean("Analouge_SmartWatch_NewVersion",false)){
                        // In debug mode the new model updates from a fixed zip path on external
                        // storage after a Yes; when that file is absent the up-to-date text is
                        // shown instead.
                        if (Prefs.getBoolean("In_Debug_Mode", false)) {
                            File file = new File("/sdcard/16006.zip");
                            if (file.exists()) {
                                final String filepath = file.getAbsolutePath();
                                Log.d("DebugMessage", "Check File Path : " + filepath);
                                AlertDialog.Builder msgnow = new AlertDialog.Builder(Settings_Analog.this);
                                TextView tvnow = new TextView(Settings_Analog.this);
                                tvnow.setText(String.format(getString(R.string.Firmware_Version_to_user_nordic)));
                                tvnow.setGravity(Gravity.CENTER);
                                msgnow.setView(tvnow);
                                msgnow.setCancelable(false);
                                msgnow.setPositiveButton(getString(R.string.Common_Action_Yes),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                // The wake lock is taken before the update starts
                                                // and released later by UnLockScreen, from message
                                                // 108 or 109, the failure broadcast, back or
                                                // onDestroy.
                                                LockScreen();
                                                Aldi_app.AnalogWatch_FirmwareUpdate(filepath);
                                            }
                                        });
                                msgnow.setNegativeButton(getString(R.string.Common_Action_No),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                            }
                                        }).show();
                            } else {
                                AlertDialog.Builder msgb = new AlertDialog.Builder(Settings_Analog.this);
                                TextView tvb = new TextView(Settings_Analog.this);
                                tvb.setText(getString(R.string.Internet_Firmware_Updated));
                                tvb.setGravity(Gravity.CENTER);
                                msgb.setView(tvb);
                                msgb.setCancelable(false);
                                msgb.setPositiveButton(getString(R.string.Common_Action_OK),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                            }
                                        }).show();
                            }
                        } else {
                            Updating = new ProgressDialog(Settings_Analog.this);
                            Updating.setMessage(getString(R.string.Firmware_Version_Checking));
                            Updating.setCancelable(false);
                            Updating.show();

                            new Thread(new Runnable(){
                                @Override
                                public void run() {
                                    String Model = Prefs.getString("Pairing_Device_Model","---");
                                    // The stored version is reduced to digits by removing dots and
                                    // the letter v, so "v1.2.3" becomes 123. Anything left that is
                                    // not a number makes Integer.valueOf throw on this worker
                                    // thread; the result goes to message 99 with the code and
                                    // display version.
                                    DeviceVer = Prefs.getString("Setting_Analog_Device_Version","---");
                                    DeviceVer = DeviceVer.replace(".","");
                                    DeviceVer = DeviceVer.replace("v","");
                                    analog_nordic_FtpFirmware Ver = new analog_nordic_FtpFirmware();
                                    int Code = Ver.checkFirmwareVersion(Integer.valueOf(DeviceVer),Model);
                                    String UserVer = Ver.getVersion();
                                    Message msg = new Message();
                                    msg.what = 99;
                                    Bundle data = new Bundle();
                                    data.putInt("Result",Code);
                                    data.putString("Version",UserVer);
                                    msg.setData(data);
                                    MsgBoxHandler.sendMessage(msg);
                                }
                            }).start();
                        }
                    }else {
                        // For old version
                        if (!Prefs.getBoolean("Enough_Battery_For_Firmware_Update",false)) {
                            Log.d("DebugMessage","Path A");
                            AlertDialog.Builder msge = new AlertDialog.Builder(Settings_Analog.this);
                            TextView tve = new TextView(Settings_Analog.this);
                            tve.setText(getString(R.string.Pulse_Firmware_No_Battery_For_Update));
                            tve.setGravity(Gravity.CENTER);
                            msge.setView(tve);
                            msge.setCancelable(false);
                            msge.setPositiveButton(getString(R.string.Common_Action_OK),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                        }
                                    }).show();

                        } else {
                            // Paired: same code building as the receiver's required-update branch,
                            // but the result goes to message 99, which asks the user first,
                            // instead of 110.
                            if (!DeviceID.equals("---")) {
                                // Paired
                                Updating = new ProgressDialog(Settings_Analog.this);
                                Updating.setMessage(getString(R.string.Firmware_Version_Checking));
                                Updating.setCancelable(false);
                                Updating.show();

                                new Thread(new Runnable(){
                                    @Override
                                    public void run() {
                                        Log.d("DebugMessage","Path B");
                                        String ModelCode = Prefs.getString("Pairing_Device_Model","---");
                                        String QunticCode = Prefs.getString("Analog_Watch_Firmware_Quntic","---");
                                        String TenxCode = Prefs.getString("Analog_Watch_Firmware_Tenx","---");

                                        String ChangeQuntic = QunticCode.substring(0,1) + QunticCode.substring(4,6);
                                        String ChangeTenx = TenxCode.substring(0,1) + TenxCode.substring(2,4);

                                        boolean AlertTnC = false;
                                        if (ModelCode.equals("15009"))
                                            AlertTnC = false;
                                        else
                                            AlertTnC = true;

                                        int Q = Integer.valueOf(ChangeQuntic);
                                        int T = Integer.valueOf(ChangeTenx);
                                        analog_FtpFirmware Ver = new analog_FtpFirmware();
                                        int Code = Ver.checkFirmwareVersion(Q,AlertTnC ? Q : T,AlertTnC);
                                        String UserVer = Ver.getVersion();
                                        Message msg = new Message();
                                        msg.what = 99;
                                        Bundle data = new Bundle();
                                        data.putInt("Result",Code);
                                        data.putString("Version",UserVer);
                                        msg.setData(data);
                                        MsgBoxHandler.sendMessage(msg);
                                    }
                                }).start();
                            } else {
                                Log.d("DebugMessage","Path C");
                                AlertDialog.Builder msgb = new AlertDialog.Builder(Settings_Analog.this);
                                TextView tvb = new TextView(Settings_Analog.this);
                                tvb.setText(getString(R.string.Firmware_No_Device));
                                tvb.setGravity(Gravity.CENTER);
                                msgb.setView(tvb);
                                msgb.setCancelable(false);
                                msgb.setPositiveButton(getString(R.string.Common_Action_OK),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                            }
                                        }).show();
                            }
                        }
                    }
                }
            }
        });

        layout_timeync.setOnClickListener(new RelativeLayout.OnClickListener() {
            public void onClick(View v) {
                // The clock screen opens only while the application reports a connection, and
                // StopAnalog is called before it starts.
                if (Aldi_app.AnalogWatch_GetStatus()){
                    Aldi_app.AnalogWatch_StopAnalog();
                    Intent intents = new Intent(Settings_Analog.this,Settings_Analog_Clock.class);
                    startActivity(intents);
                }else{
                    // Show No Device.
                    AlertDialog.Builder msgb = new AlertDialog.Builder(Settings_Analog.this);
                    TextView tvb = new TextView(Settings_Analog.this);
                    tvb.setText(getString(R.string.Firmware_No_Device));
                    tvb.setGravity(Gravity.CENTER);
                    msgb.setView(tvb);
                    msgb.setCancelable(false);
                    msgb.setPositiveButton(getString(R.string.Common_Action_OK),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            }).show();
                }
            }
        });


        FactoryDefault.setOnClickListener(new Button.OnClickListener(){
            public void onClick(View v){
                // A factory reset needs a live connection and a Yes in the confirmation dialog
                // before Analog_FactoryDefault is called.
                if (!Aldi_app.AnalogWatch_GetStatus()){

                    // Show not connect!!!
                    AlertDialog.Builder msgb = new AlertDialog.Builder(Settings_Analog.this);
                    TextView tvb = new TextView(Settings_Analog.this);
                    tvb.setText(getString(R.string.Firmware_No_Device));
                    tvb.setGravity(Gravity.CENTER);
                    msgb.setView(tvb);
                    msgb.setCancelable(false);
                    msgb.setPositiveButton(getString(R.string.Common_Action_OK),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            }).show();

                }else {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(Settings_Analog.this);
                    TextView msg = new TextView(Settings_Analog.this);
                    msg.setGravity(Gravity.CENTER);
                    dialog.setView(msg);
                    msg.setText(getString(R.string.Setting_Factory_Default_Notice_Analog));
                    dialog.setCancelable(false);
                    dialog.setPositiveButton(getString(R.string.Common_Action_Yes),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    Aldi_app.Analog_FactoryDefault();
                                }
                            });
                    dialog.setNegativeButton(getString(R.string.Common_Action_No),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                }
                            });
                    dialog.show();
                }
            }
        });

        Walk_Stride.setOnClickListener(new Button.OnClickListener(){
            public void onClick(View v){
                RelativeLayout PickerLayout = new RelativeLayout(Settings_Analog.this);
                final NumberPicker stridePicker = new NumberPicker(Settings_Analog.this);

                // Metric range is 25 to 250 cm; the imperial range is 10 to 100 in, opened at the
                // stored centimeters truncated to inches.
                if (Prefs.getBoolean("Setting_User_isMetric", true)) {
                    stridePicker.setMaxValue(250);
                    stridePicker.setMinValue(25);
                    stridePicker.setValue(Prefs.getInt("User_Watch_Walk_Stride",60));
                }
                else{
                    stridePicker.setMaxValue(100);
                    stridePicker.setMinValue(10);
                    stridePicker.setValue((int)(Prefs.getInt("User_Watch_Walk_Stride",60) * CmToInch));
                }

                RelativeLayout.LayoutParams MatchParams = new RelativeLayout.LayoutParams(50, 50);
                RelativeLayout.LayoutParams wrapParams = new RelativeLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                wrapParams.addRule(RelativeLayout.CENTER_HORIZONTAL);


                PickerLayout.setLayoutParams(MatchParams);
                PickerLayout.addView(stridePicker, wrapParams);

                AlertDialog.Builder dialog = new AlertDialog.Builder(Settings_Analog.this);
                if (Prefs.getBoolean("Setting_User_isMetric", true))
                    dialog.setTitle(getString(R.string.Setting_Selection_Walk_Stride_cm));
                else
                    dialog.setTitle(getString(R.string.Setting_Selection_Walk_Stride_inch));

                dialog.setView(PickerLayout);
                dialog.setCancelable(false)
                        .setPositiveButton(getString(R.string.Common_Action_OK),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        if (Prefs.getBoolean("Setting_User_isMetric", true)) {
                                            Walk_Stride.setText(stridePicker.getValue() + " " + getString(R.string.Unit_cm));
                                            Prefs.edit().putInt("User_Watch_Walk_Stride", stridePicker.getValue()).commit();
                                        }
                                        else{
                                            Walk_Stride.setText(stridePicker.getValue() + " " + getString(R.string.Unit_inch));
                                            // Inches are turned back into centimeters by rounding,
                                            // then raised by one when the result does not convert
                                            // back exactly. For 23 in: 23 / 0.3937 = 58.42 rounds
                                            // to 58, and 58 × 0.3937 = 22.83 ≠ 23, so 59 cm is
                                            // stored, which displays again as 23 in.
                                            int Acutal_Stride = (int)Math.round(stridePicker.getValue() / CmToInch);
                                            if (Acutal_Stride * CmToInch != stridePicker.getValue())
                                                Acutal_Stride = Acutal_Stride + 1;
                                            Prefs.edit().putInt("User_Watch_Walk_Stride",Acutal_Stride).commit();
                                        }
                                        // Stride changes reach the watch only while connected;
                                        // otherwise they stay in preferences.
                                        if (Aldi_app.AnalogWatch_GetStatus())
                                            Aldi_app.AnalogWatch_UpdateStride();
                                    }
                                })
                        .setNegativeButton(getString(R.string.Common_Action_Cancel),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                final AlertDialog strideAlert = dialog.create();
                strideAlert.show();
            }
        });


        Run_Stride.setOnClickListener(new Button.OnClickListener(){
            public void onClick(View v){
                RelativeLayout PickerLayout = new RelativeLayout(Settings_Analog.this);
                final NumberPicker stridePicker = new NumberPicker(Settings_Analog.this);

                if (Prefs.getBoolean("Setting_User_isMetric", true)) {
                    stridePicker.setMaxValue(250);
                    stridePicker.setMinValue(25);
                    stridePicker.setValue(Prefs.getInt("User_Watch_Run_Stride",90));
                }
                else{
                    stridePicker.setMaxValue(100);
                    stridePicker.setMinValue(10);
                    stridePicker.setValue((int)(Prefs.getInt("User_Watch_Run_Stride",90) * CmToInch));
                }

                RelativeLayout.LayoutParams MatchParams = new RelativeLayout.LayoutParams(50, 50);
                RelativeLayout.LayoutParams wrapParams = new RelativeLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                wrapParams.addRule(RelativeLayout.CENTER_HORIZONTAL);


                PickerLayout.setLayoutParams(MatchParams);
                PickerLayout.addView(stridePicker, wrapParams);

                AlertDialog.Builder dialog = new AlertDialog.Builder(Settings_Analog.this);

                if (Prefs.getBoolean("Setting_User_isMetric", true))
                    dialog.setTitle(getString(R.string.Setting_Selection_Run_Stride_cm));
                else
                    dialog.setTitle(getString(R.string.Setting_Selection_Run_Stride_inch));



                dialog.setView(PickerLayout);
                dialog.setCancelable(false)
                        .setPositiveButton(getString(R.string.Common_Action_OK),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {

                                        if (Prefs.getBoolean("Setting_User_isMetric", true)) {
                                            Run_Stride.setText(stridePicker.getValue() + " " + getString(R.string.Unit_cm));
                                            Prefs.edit().putInt("User_Watch_Run_Stride", stridePicker.getValue()).commit();
                                        }
                                        else{
                                            Run_Stride.setText(stridePicker.getValue() + " " + getString(R.string.Unit_inch));
                                            // Same conversion for running: 35 in gives
                                            // round(88.90) = 89, and 89 × 0.3937 = 35.04 ≠ 35, so
                                            // 90 cm is stored.
                                            int Acutal_Stride = (int)Math.round(stridePicker.getValue() / CmToInch);
                                            if (Acutal_Stride * CmToInch != stridePicker.getValue())
                                                Acutal_Stride = Acutal_Stride + 1;
                                            Prefs.edit().putInt("User_Watch_Run_Stride",Acutal_Stride).commit();
                                        }
                                        if (Aldi_app.AnalogWatch_GetStatus())
                                            Aldi_app.AnalogWatch_UpdateStride();
                                    }
                                })
                        .setNegativeButton(getString(R.string.Common_Action_Cancel),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                final AlertDialog strideAlert = dialog.create();
                strideAlert.show();
            }
        });



        Auto_Stride_but.setOnClickListener(new Button.OnClickListener(){
            public void onClick(View v){
                // Automatic stride hides the manual stride rows while it is on; the stride sync
                // runs in both directions, but only while connected.
                if (is_Auto_Stride) {
                    Auto_Stride_but.setBackgroundResource(R.drawable.toggle_off);
                    Prefs.edit().putBoolean("Setting_Watch_is_Auto_Stride", false).commit();
                    is_Auto_Stride = Prefs.getBoolean("Setting_Watch_is_Auto_Stride", false);
                    layout_stride_walk.setVisibility(View.VISIBLE);
                    layout_stride_run.setVisibility(View.VISIBLE);
                } else {
                    Auto_Stride_but.setBackgroundResource(R.drawable.toggle_on);
                    Prefs.edit().putBoolean("Setting_Watch_is_Auto_Stride", true).commit();
                    is_Auto_Stride = Prefs.getBoolean("Setting_Watch_is_Auto_Stride", false);
                    layout_stride_walk.setVisibility(View.GONE);
                    layout_stride_run.setVisibility(View.GONE);
                }

                if (Aldi_app.AnalogWatch_GetStatus())
                    Aldi_app.AnalogWatch_UpdateStride();
            }
        });

        // The test buttons each send a fixed type number through NotificationTesting, and only
        // while the watch is connected.
        TextView social = (TextView)findViewById(R.id.setting_analog_testing_social);
        TextView email = (TextView)findViewById(R.id.setting_analog_testing_email);
        TextView incoming = (TextView)findViewById(R.id.setting_analog_testing_incoming);
        TextView miss = (TextView)findViewById(R.id.setting_analog_testing_miss);


        //0=Social,1=email,2=incoming,3=miss

        TextView incoming_bug = (TextView)findViewById(R.id.setting_analog_bug_incoming);

        // This button sends type 4, one past the four listed above.
        incoming_bug.setOnClickListener(new Button.OnClickListener(){
            public void onClick(View v){
                if (Aldi_app.AnalogWatch_GetStatus())
                    Aldi_app.AnalogWatch_NotificationTesting(4);
            }
        });


        social.setOnClickListener(new Button.OnClickListener(){
            public void onClick(View v){
                if (Aldi_app.AnalogWatch_GetStatus())
                    Aldi_app.AnalogWatch_NotificationTesting(0);
            }
        });

        email.setOnClickListener(new Button.OnClickListener(){
            public void onClick(View v){
                if (Aldi_app.AnalogWatch_GetStatus())
                    Aldi_app.AnalogWatch_NotificationTesting(1);
            }
        });

        incoming.setOnClickListener(new Button.OnClickListener(){
            public void onClick(View v){
                if (Aldi_app.AnalogWatch_GetStatus())
                    Aldi_app.AnalogWatch_NotificationTesting(2);
            }
        });

        miss.setOnClickListener(new Button.OnClickListener(){
            public void onClick(View v){
                if (Aldi_app.AnalogWatch_GetStatus())
                    Aldi_app.AnalogWatch_NotificationTesting(3);
            }
        });


        GoalAlarm_sel.setOnClickListener(new Button.OnClickListener(){
            public void onClick(View v){
                // The goal alarm uses the new-model goal sync, and only while connected.
                Prefs.edit().putBoolean("Setting_Analog_is_Alarm_Step_On",!is_AlarmStep).commit();
                is_AlarmStep = Prefs.getBoolean("Setting_Analog_is_Alarm_Step_On",false);
                if (is_AlarmStep)
                    GoalAlarm_sel.setBackgroundResource(R.drawable.toggle_on);
                else
                    GoalAlarm_sel.setBackgroundResource(R.drawable.toggle_off);
                if(Aldi_app.AnalogWatch_GetStatus())
                    Aldi_app.AnalogWatch_SyncGoalSetting_New();
            }


        });


        Last_Time.setOnClickListener(new Button.OnClickListener(){
            public void onClick(View v){

                // Last-display selector: each side always writes its own value, unlike the paging
                // buttons, then requests current data from the watch when connected.
                Prefs.edit().putBoolean("Setting_Analog_is_Time_Seen",true).commit();
                is_TimeSeen = Prefs.getBoolean("Setting_Analog_is_Time_Seen",true);

                Last_Time.setBackgroundResource(R.drawable.cs_setting_switch_on);
                Last_Time.setTextColor(Color.rgb(255, 255, 255));
                Last_Mode.setBackgroundResource(R.drawable.cs_setting_switch_off);
                Last_Mode.setTextColor(Color.rgb(29,155,245));


                if (Aldi_app.AnalogWatch_GetStatus())
                    Aldi_app.AnalogWatch_GetCurrentData();
            }
        });

        Last_Mode.setOnClickListener(new Button.OnClickListener(){
            public void onClick(View v){
                Prefs.edit().putBoolean("Setting_Analog_is_Time_Seen",false).commit();
                is_TimeSeen = Prefs.getBoolean("Setting_Analog_is_Time_Seen",true);

                Last_Mode.setBackgroundResource(R.drawable.cs_setting_switch_on);
                Last_Mode.setTextColor(Color.rgb(255, 255, 255));
                Last_Time.setBackgroundResource(R.drawable.cs_setting_switch_off);
                Last_Time.setTextColor(Color.rgb(29,155,245));
                if (Aldi_app.AnalogWatch_GetStatus())
                    Aldi_app.AnalogWatch_GetCurrentData();
            }
        });


    }
    /*******************************************************************/
    /*                                                                 */
    /* BroadcastRegister Section                                       */
    /*                                                                 */
    /*******************************************************************/
    private void BroadcastRegister(){
        // From API 33 the receiver is registered as not exported, so broadcasts from other apps
        // cannot reach it; earlier versions use the two-argument form without a flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
        else
            registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
    }

    private void BroadcastUnRegister(){
        // Must pair with BroadcastRegister; unregistering a receiver that is not registered throws
        // IllegalArgumentException.
        unregisterReceiver(mGattUpdateReceiver);
    }

    /**
     * Lists the nine actions that onReceive handles; a new branch there also needs its action
     * added here, or it is never delivered.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.crane.analog.watch.paired");
        intentFilter.addAction("com.crane.analog.watch.connecting");
        intentFilter.addAction("com.crane.analog.watch.update.quntic");
        intentFilter.addAction("com.crane.analog.watch.update.tenx");
        intentFilter.addAction("com.crane.analog.watch.update.nordic");
        intentFilter.addAction("com.crane.analog.watch.update.process");
        intentFilter.addAction("com.crane.analog.watch.need.strong.update");
        intentFilter.addAction("com.crane.analog.connection.status");
        intentFilter.addAction("com.crane.analog.watch.half.update");
        return intentFilter;
    }

    /**
     * Records the state at once on the calling thread and posts the icon change to the UI thread,
     * so it can be called from the receiver, onResume or an unpair tap. Disconnected shows an
     * empty image at alpha 20; connected shows the icon at full alpha and refreshes the pair
     * labels.
     */
    private void SetConnectIcon(boolean Status){
        if (!Status) {
            AWconnect = false;
            runOnUiThread(new Runnable(){
                public void run() {
                    ConnectIcon.setImageResource(R.drawable.null_image);
                    ConnectIcon.setImageAlpha(20);
                }
            });
        }
        else {
            AWconnect = true;
            runOnUiThread(new Runnable(){
                public void run() {
                    ConnectIcon.setImageResource(R.drawable.scale_connect);
                    ConnectIcon.setImageAlpha(255);
                    try {
                        // The labels use the cached DeviceID field but re-read the version from
                        // preferences, so a version stored since the last read is shown.
                        DeviceVer = Prefs.getString("Setting_Analog_Device_Version", "---");
                        tv_device_id.setText(DeviceID);
                        if (DeviceID.equals("---")) {
                            // Missing
                            tv_connect.setText(getString(R.string.Setting_Pair));
                            tv_version.setText(getString(R.string.Settings_Sub_VERSION));
                        } else {
                            // Not missing
                            tv_connect.setText(getString(R.string.Setting_Unpair));
                            tv_version.setText(getString(R.string.Settings_Sub_VERSION) + " - " + DeviceVer);
                        }
                    }catch (Exception e){

                    }
                }
            });
        }
    }


    /*******************************************************************/
    /*                                                                 */
    /* Handler Section                                                 */
    /*                                                                 */
    /*******************************************************************/
    Handler MsgBoxHandler = new Handler() {
        // Main-thread end point for worker threads and the receiver: 98 and 99 report
        // version-check and download results, 105 to 109 drive the shared progress dialog, and 110
        // answers a required-update request found during pairing.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 99: {
                    try {
                        ProgressBarDialog.dismiss();
                    }catch (Exception e){

                    }

                    // Updating is the checking dialog that the firmware button shows before
                    // starting the thread that posts 99.
                    Updating.dismiss();

                    AlertDialog.Builder msg99 = new AlertDialog.Builder(Settings_Analog.this);
                    TextView tv99 = new TextView(Settings_Analog.this);
                    // The result code picks the dialog: 4 offers an update, 3 shows the up-to-date
                    // text, and any other value shows the no-internet text.
                    int Code = msg.getData().getInt("Result");

                    if (Code == 4) {
                        AlertDialog.Builder msgny = new AlertDialog.Builder(Settings_Analog.this);
                        TextView tvny = new TextView(Settings_Analog.this);
                        String Version = msg.getData().getString("Version");

                        // The new model shows a message without a version; the old model inserts
                        // the fetched version string.
                        if (Prefs.getBoolean("Analouge_SmartWatch_NewVersion",false)) {
                            tvny.setText(String.format(getString(R.string.Firmware_Version_to_user_nordic)));
                        }else{
                            tvny.setText(String.format(getString(R.string.Firmware_Version_to_user), Version));
                        }
                        tvny.setGravity(Gravity.CENTER_HORIZONTAL);
                        msgny.setView(tvny);
                        msgny.setCancelable(false);
                        msgny.setNegativeButton(getString(R.string.Common_Action_No),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                    }
                                });
                        msgny.setPositiveButton(getString(R.string.Common_Action_Yes),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        new Thread(new Runnable(){
                                            @Override
                                            public void run() {
                                                // The download runs off the main thread. The new
                                                // model fetches one zip per model code; the old
                                                // model fetches two files selected by the two flags.
                                                // A null file posts 98, which closes the bar and
                                                // shows the no-internet dialog.
                                                if (Prefs.getBoolean("Analouge_SmartWatch_NewVersion",false)) {
                                                    String ModelCode = Prefs.getString("Pairing_Device_Model","---");
                                                    File NewZip = analog_nordic_FtpFirmware.FileDownload(ModelCode);
                                                    if (NewZip != null) {
                                                        Aldi_app.AnalogWatch_FirmwareUpdate(NewZip.getPath());
                                                    }else{
                                                        Message msg = new Message();
                                                        msg.what = 98;
                                                        MsgBoxHandler.sendMessage(msg);
                                                    }
                                                }else {
                                                    boolean AlertTnC = false;
                                                    String ModelCode = Prefs.getString("Pairing_Device_Model","---");
                                                    if (ModelCode.equals("15009"))
                                                        AlertTnC = false;
                                                    else
                                                        AlertTnC = true;
                                                    File TxtFile = analog_FtpFirmware.FileDownload(true, AlertTnC);
                                                    File Binfile = analog_FtpFirmware.FileDownload(false, AlertTnC);
                                                    if (Binfile != null && TxtFile != null) {
                                                        Aldi_app.Analog_FTPUpdate(TxtFile.getPath(), Binfile.getPath());
                                                    }else {
                                                        Message msg = new Message();
                                                        msg.what = 98;
                                                        MsgBoxHandler.sendMessage(msg);
                                                    }
                                                }
                                            }
                                        }).start();
                                        // The bar is shown at once while the download thread runs;
                                        // progress broadcasts then update it through message 105.
                                        ProgressBarDialog.show();
                                    }
                                });
                        msgny.show();
                    }else{
                        if (Code == 3)
                            tv99.setText(getString(R.string.Internet_Firmware_Updated));
                        else
                            tv99.setText(getString(R.string.Internet_Firmware_No_Internet));
                        tv99.setGravity(Gravity.CENTER_HORIZONTAL);
                        msg99.setView(tv99);
                        msg99.setCancelable(false);
                        msg99.setPositiveButton(getString(R.string.Common_Action_OK),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                    }
                                }).show();
                    }
                    break;
                }

                case 98:
                    try {
                        ProgressBarDialog.dismiss();
                    }catch (Exception e){

                    }
                    AlertDialog.Builder msg98 = new AlertDialog.Builder(Settings_Analog.this);
                    TextView tv98 = new TextView(Settings_Analog.this);
                    int ID98 = msg.getData().getInt("Result");
                    tv98.setText(getString(R.string.Internet_Firmware_No_Internet));
                    tv98.setGravity(Gravity.CENTER_HORIZONTAL);
                    msg98.setView(tv98);
                    msg98.setCancelable(false);
                    msg98.setPositiveButton(getString(R.string.Common_Action_OK),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            }).show();
                    break;

                case 105:
                    // Each progress step re-sets the message and calls show, so the bar appears
                    // even if no earlier path showed it. AlreadyPaired is set so a pending pairing
                    // timeout does not stop the connection during the update.
                    int ProgressChange = msg.getData().getInt("Progress");
                    ProgressBarDialog.setMessage(getString(R.string.Firmware_Update_Dialog_Update_Processing));
                    ProgressBarDialog.show();
                    AlreadyPaired = true;
                    ProgressBarDialog.setProgress(ProgressChange);
                    break;

                case 106:
                    // Resets the bar to 0 of 100 with the checking text, replacing the maximum of
                    // 102 set at creation.
                    ProgressBarDialog.setMessage(getString(R.string.Firmware_Version_Checking));
                    ProgressBarDialog.setMax(100);
                    ProgressBarDialog.show();
                    ProgressBarDialog.setProgress(0);
                    AlreadyPaired = true;
                    break;
                case 107:
                    // Reconnect step: only the message changes, and the current progress stays.
                    ProgressBarDialog.setMessage(getString(R.string.Setting_Analog_Firmware_Reconnect));
                    ProgressBarDialog.setMax(100);
                    ProgressBarDialog.show();
                    AlreadyPaired = true;
                    break;
                case 108:
                    // Finished: closes the bar and releases the wake lock before the success
                    // dialog.
                    ProgressBarDialog.dismiss();
                    UnLockScreen();
                    AlertDialog.Builder msgg = new AlertDialog.Builder(Settings_Analog.this);
                    TextView tvf = new TextView(Settings_Analog.this);
                    tvf.setText(getString(R.string.Firmware_Update_Dialog_Update_Finished));
                    tvf.setGravity(Gravity.CENTER_HORIZONTAL);
                    msgg.setView(tvf);
                    msgg.setCancelable(false);
                    msgg.setPositiveButton(getString(R.string.Common_Action_OK),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                }
                            }).show();
                    break;
                case 109:
                    // Failure: same cleanup as 108 with the failure text; unlike the failure
                    // broadcast, it leaves the update flags in preferences unchanged.
                    ProgressBarDialog.dismiss();
                    UnLockScreen();
                    AlertDialog.Builder msgf = new AlertDialog.Builder(Settings_Analog.this);
                    TextView tv = new TextView(Settings_Analog.this);
                    tv.setText(getString(R.string.Setting_Analog_Firmware_Fail));
                    tv.setGravity(Gravity.CENTER_HORIZONTAL);
                    msgf.setView(tv);
                    msgf.setCancelable(false);
                    msgf.setPositiveButton(getString(R.string.Common_Action_OK),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                }
                            }).show();
                    break;
                case 110: {
                    // Required update found during pairing: the pairing dialog and its timeouts
                    // end first. The user then sees either the battery warning, whose OK stops the
                    // Watch_SDK service, or the update notice, whose OK starts the download.
                    final boolean Can_Update = msg.getData().getBoolean("Can_Update");
                    AlreadyPaired = true;
                    try {
                        progressDialog.dismiss();
                    }catch (Exception e){

                    }
                    try {
                        MsgHandler.removeCallbacks(scanrun);
                        DHandler.removeCallbacks(dismissrun);
                    }catch (Exception e){

                    }
                    AlertDialog.Builder msgbox;
                    if (!Can_Update) {
                        msgbox = new AlertDialog.Builder(Settings_Analog.this);
                        TextView msgtext = new TextView(Settings_Analog.this);
                        msgtext.setText("\n" + getString(R.string.Pulse_Firmware_No_Battery_For_Update));
                        msgtext.setGravity(Gravity.CENTER_HORIZONTAL);
                        msgbox.setView(msgtext);
                        msgbox.setCancelable(false);
                        msgbox.setNegativeButton(getString(R.string.Common_Action_OK),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        Intent stopIntent = new Intent(Settings_Analog.this, Watch_SDK.class);
                                        stopService(stopIntent);
                                    }
                                });
                    }else{
                        final int Code = msg.getData().getInt("Return_Code");
                        msgbox = new AlertDialog.Builder(Settings_Analog.this);
                        TextView msgtext = new TextView(Settings_Analog.this);
                        msgtext.setText("\n" + getString(R.string.Pulse_Firmware_Need_Update));
                        msgtext.setGravity(Gravity.CENTER_HORIZONTAL);
                        msgbox.setView(msgtext);
                        msgbox.setCancelable(false);
                        msgbox.setNegativeButton(getString(R.string.Common_Action_OK),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        new Thread(new Runnable(){
                                            @Override
                                            public void run() {
                                                // Only code 4 downloads; a failed download or any
                                                // other code posts 98 and stops the Watch_SDK
                                                // service.
                                                if (Code == 4) {
                                                    String Model = Prefs.getString("Pairing_Device_Model","---");
                                                    boolean AlertTnc = false;
                                                    if (Model.equals("15009"))
                                                        AlertTnc = false;
                                                    else
                                                        AlertTnc = true;
                                                    File Hex = analog_FtpFirmware.FileDownload(true,AlertTnc);
                                                    File Bin = analog_FtpFirmware.FileDownload(false,AlertTnc);
                                                    if (Bin != null && Hex != null) {
                                                        Log.d("DebugMessage", "Update From FTP");
                                                        Aldi_app.Analog_FTPUpdate(Hex.getPath(), Bin.getPath());
                                                    }else{
                                                        Log.d("DebugMessage", "Update From FTP X From Phone");
                                                        Message msg = new Message();
                                                        msg.what = 98;
                                                        MsgBoxHandler.sendMessage(msg);
                                                        Intent stopIntent = new Intent(Settings_Analog.this, Watch_SDK.class);
                                                        stopService(stopIntent);
                                                    }
                                                }else {
                                                    Log.d("DebugMessage", "Update From Phone");
                                                    Message msg = new Message();
                                                    msg.what = 98;
                                                    MsgBoxHandler.sendMessage(msg);
                                                    Intent stopIntent = new Intent(Settings_Analog.this, Watch_SDK.class);
                                                    stopService(stopIntent);
                                                }
                                            }
                                        }).start();
                                        // The bar shows at once while the thread downloads.
                                        ProgressBarDialog.show();
                                    }
                                });
                    }
                    msgbox.show();
                    break;
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Builds the one progress dialog used by all update paths. Its maximum starts at 102, while
     * message 106 resets it to 100; the percent label shows at most one fraction digit.
     */
    private void InitProgressDialog(){
        ProgressBarDialog = new ProgressDialog(Settings_Analog.this);
        ProgressBarDialog.setProgressStyle(1);
        ProgressBarDialog.setProgress(0);
        ProgressBarDialog.setMax(102);
        ProgressBarDialog.setMessage(getString(R.string.Firmware_Update_Dialog_Update_Processing));
        ProgressBarDialog.setCancelable(false);
        NumberFormat PercentType = NumberFormat.getPercentInstance();
        PercentType.setMaximumFractionDigits(1);
        ProgressBarDialog.setProgressPercentFormat(PercentType);
    }

}
