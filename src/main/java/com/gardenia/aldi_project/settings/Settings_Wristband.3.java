/*
 * Drives the wristband settings screen. On create it builds the views, registers a receiver for
 * GATT updates and, if the Firmware_Update_Resume_WristBand flag is set, offers to resume. On each
 * resume it refreshes the connection icon, reconnects and requests watch status, then shows or
 * hides groups of setting rows. Row visibility follows stored preferences, chiefly the device
 * model string, the ANCS flag and CONNECT_NEW_TRACKER, so one layout serves several band models.
 * ANCSLayoutDisplay must run before updateNewTrackerLayout, because the second overwrites rows and
 * the heart-rate interval text that the first sets.
 */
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
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.aldi_project.R;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.valbelia.bluetooth.KCTBluetoothManager;
import com.gardenia.aldi_project.application.Aldi_application;
import com.lmntrx.android.library.livin.missme.ProgressDialog;
import java.text.NumberFormat;

public class Settings_Wristband extends AppCompatActivity implements AsyncTaskResult<String>, ActivityTrackerSelectionDialog.ActivityTrackerSelectionListener, ActivityTrackerInstructionDialog.ActivityTrackerInstructionListener {

    /**
     * Target of the what=100 message sent from the firmware resume dialog; it must be non-null
     * before that button is pressed.
     */
    Handler MsgBoxHandler;

    private Context mContext;
    private Aldi_application Aldi_app;
    /**
     * Default preferences holding the model string, feature flags, goals and heart-rate interval
     * indexes read throughout the screen; the paired device name comes from a separate file named
     * bluetooth.
     */
    private SharedPreferences Prefs;
    private EditText Step_Goal, Distance_Goal, Calories_Goal;
    private RelativeLayout GoalAlarm_Layout, GoalDisplay_Layout, GoalDisplay_Select_Layout, LeftRight_Layout, LastSeem_Layout;

    private TextView tv_interval;

    private RelativeLayout ANCS_layout_alarm, ANCS_layout_title, ANCS_layout_incoming, ANCS_layout_miss, ANCS_layout_msg, ANCS_layout_email, ANCS_layout_lost, ANCS_layout_inrange;
    private LinearLayout HRmodel_Layout;
    private LinearLayout HRLoggingLayout;

    private ProgressDialog ProgressBarDialog;
    private KProgressHUD progressHUD;

    /**
     * Registered in onCreate and unregistered in onDestroy, so it receives updates only while the
     * activity exists.
     */
    private final BroadcastReceiver mGattUpdateReceiver;

    /**
     * Static, so every instance of this screen shares one lock; LockScreen replaces it and
     * UnLockScreen releases whichever lock it holds at that moment.
     */
    protected static PowerManager.WakeLock cpuLock;
    /**
     * Creates a fresh screen-dim wake lock and acquires it; a newly created lock is never held, so
     * the isHeld check always passes. Any exception is swallowed, leaving the screen free to
     * sleep.
     */
    private void LockScreen() {
        try {
            cpuLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "crane:mywakelocktag");
            if (!cpuLock.isHeld()) {
                cpuLock.acquire();
            }
        } catch (Exception e) {

        }
    }
    /**
     * Releases only if held, so a second call or a call after release does nothing; a null cpuLock
     * throws inside the try and is ignored.
     */
    private void UnLockScreen() {
        try {
            if (cpuLock.isHeld()) {
                cpuLock.release();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Shows a non-cancelable prompt when this package is not listed among enabled notification
     * listeners, or when the setting is absent (null), treating both as not granted. OK opens the
     * system listener settings; Cancel stores Ignore Notification Permission so onResume stops
     * asking. Both branches build the same dialog.
     */
    private void NotificationPermission() {
        Log.d("DebugMessage", "Settings Wristband: NotificationPermission");
        final String ENABLED_NOTIFICATION_LISTENER_FLAT = "enabled_notification_listeners";
        String stringValue = Settings.Secure.getString(getContentResolver(), ENABLED_NOTIFICATION_LISTENER_FLAT);
        if (stringValue != null) {
            // The match is a plain substring test on the stored listener string.
            if (!stringValue.contains(getPackageName())) {
                AlertDialog.Builder permissionDialog = new AlertDialog.Builder(mContext);
                permissionDialog.setTitle(getString(R.string.Setting_Analog_Permission_Dialog_Message));
                permissionDialog.setCancelable(false);
                permissionDialog.setPositiveButton(getString(R.string.Common_Action_OK), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
                        startActivity(intent);
                    }
                });
                permissionDialog.setNegativeButton(getString(R.string.Common_Action_Cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // commit writes synchronously, so the flag is saved before the next
                        // onResume reads it.
                        Prefs.edit().putBoolean("Ignore Notification Permission", true).commit();
                        dialog.dismiss();
                    }
                });
                permissionDialog.show();
            }
        } else {
            AlertDialog.Builder permissionDialog = new AlertDialog.Builder(mContext);
            permissionDialog.setTitle(getString(R.string.Setting_Analog_Permission_Dialog_Message));
            permissionDialog.setCancelable(false);
            permissionDialog.setPositiveButton(getString(R.string.Common_Action_OK), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
                    startActivity(intent);
                }
            });
            permissionDialog.setNegativeButton(getString(R.string.Common_Action_Cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Prefs.edit().putBoolean("Ignore Notification Permission", true).commit();
                    dialog.dismiss();
                }
            });
            permissionDialog.show();
        }
    }

    /**
     * Returns the default SMS app setting as stored, which can be null when none is set; the value
     * is logged before returning.
     */
    private String getSMSPackageName() {
        String SMS_Str = Settings.Secure.getString(getContentResolver(), "sms_default_application");
        Log.d("DebugMessage", "Check SMS Name: " + SMS_Str);
        return SMS_Str;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Receiver unregistration failures, such as a receiver that was never registered, are
        // swallowed so bus cleanup still runs.
        BroadcastUnRegister();
        clearBusEvents();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_wristband);
        Log.d("Settings_Wristband","0572 : onCreate()");
        // Set before any dialog is built, since the dialogs here take mContext rather than this.
        mContext = this;
        InitActionBar();
        InitComp();
        InitAction();
        BroadcastRegister();
        InitProgressDialog();
        InitHR_Layout();
        InitANCS_Layout();

        // Prefs is read here, so it must already be assigned by the init calls above. While the
        // resume flag is set, OK is the only way out of this dialog: it posts message 100 with an
        // empty bundle, keeps the screen awake, starts reading the bitmap and connects; onResume
        // skips its own connect for as long as the flag stays set.
        if (Prefs.getBoolean("Firmware_Update_Resume_WristBand", false)) {
            AlertDialog.Builder WristbandResume = new AlertDialog.Builder(mContext);
            TextView Msg = new TextView(mContext);
            Msg.setText(getString(R.string.Firmware_WristBand_Resume));
            Msg.setGravity(Gravity.CENTER);
            WristbandResume.setView(Msg);
            WristbandResume.setCancelable(false);
            WristbandResume.setPositiveButton(getString(R.string.Common_Action_OK), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Message l_Msg = new Message();
                    l_Msg.what = 100;
                    l_Msg.setData(new Bundle());
                    MsgBoxHandler.sendMessage(l_Msg);
                    LockScreen();
                    Aldi_app.WristBandStart_ReadBitmap();
                    Aldi_app.WB_ConnectDevice();
                }
            });
            WristbandResume.show();
        }

        // Subscribed last, after the views and receiver exist; onDestroy clears these
        // subscriptions.
        addBusEvents();
    }

    private void BroadcastRegister() {

        registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());

    }
    private void BroadcastUnRegister() {

        try {
            unregisterReceiver(mGattUpdateReceiver);
        } catch (Exception e) {

        }
    }

    /**
     * Builds two indicators without showing them: a cancellable spinning HUD with a half-dimmed
     * background and the scanning label, and a non-cancelable progress dialog for the firmware
     * update.
     */
    private void InitProgressDialog() {
        progressHUD = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel(getString(R.string.Bluetooth_Device_Pairing_Scanning))
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);
        ProgressBarDialog = new ProgressDialog(Settings_Wristband.this);
        ProgressBarDialog.setProgressStyle(1);
        ProgressBarDialog.setProgress(0);
        // Progress runs from 0 to 1000 and is shown as a percent with at most one decimal, e.g.
        // 505 of 1000 shows as 50.5%.
        ProgressBarDialog.setMax(1000);
        ProgressBarDialog.setMessage(getString(R.string.Firmware_Version_Updateing));
        ProgressBarDialog.setCancelable(false);
        NumberFormat format = NumberFormat.getPercentInstance();
        format.setMaximumFractionDigits(1);
        ProgressBarDialog.setProgressPercentFormat(format);

    }
    @Override
    public void onBackPressed() {
        // Focus is cleared on the goal fields before leaving, so any focus-change handling on them
        // runs first; the wake lock is also released, since leaving the screen ends the resume.
        Step_Goal.clearFocus();
        Distance_Goal.clearFocus();
        Calories_Goal.clearFocus();
        UnLockScreen();
        super.onBackPressed();
    }
    @Override
    protected void onResume() {
        Log.d("Settings_Wristband","0669 : onResume()");
        Log.d("Settings_Wristband","0670 : onResume() : Firmware_Update_Resume_WristBand = " + Prefs.getBoolean("Firmware_Update_Resume_WristBand", false));
        Log.d("Settings_Wristband","0671 : onResume() : Wrisdband_is_ANCS_model = " + Prefs.getBoolean("Wrisdband_is_ANCS_model", false));
        Log.d("Settings_Wristband","0672 : onResume() : Setting_Band_Device_Model = " + Prefs.getString("Setting_Band_Device_Model", "---"));
        Log.d("Settings_Wristband","0673 : onResume() : Ignore Notification Permission = " + Prefs.getBoolean("Ignore Notification Permission", false));
        Log.d("Settings_Wristband","0674 : onResume() : WB_ConnectionStatus = " + Aldi_app.WB_ConnectionStatus());
        Log.d("Settings_Wristband","0675 : onResume() : KCTBluetoothManager : getConnectState = " + KCTBluetoothManager.getInstance().getConnectState());
        super.onResume();
        // Shows connected if either the application's own status is true or the manager's state
        // equals 3.
        SetConnectionIcon(Aldi_app.WB_ConnectionStatus() || KCTBluetoothManager.getInstance().getConnectState() == 3);
        // Skipped while a firmware resume is pending, because the resume dialog's OK button does
        // the connect.
        if (!Prefs.getBoolean("Firmware_Update_Resume_WristBand", false))
            Aldi_app.WB_ConnectDevice();
        Aldi_app.WB_GetWatchStatus();

        // Must run before updateNewTrackerLayout, which overrides the rows and interval text this
        // sets whenever a new tracker is connected.
        ANCSLayoutDisplay(Prefs.getBoolean("Wrisdband_is_ANCS_model", false));

        // new Activity Tracker
        updateNewTrackerLayout();

        // ANCS
        if (Prefs.getBoolean("Wrisdband_is_ANCS_model", false) && Prefs.getString("Setting_Band_Device_Model", "---").startsWith("MKT16038") && !Prefs.getBoolean("Ignore Notification Permission", false)) {
            // Prompts only for an ANCS band whose model starts with MKT16038, and only until the
            // user declines; ANCSLayoutDisplay needs an exact MKT16038, so a model such as
            // MKT16038B gets the prompt while its ANCS rows stay hidden.
            NotificationPermission();
        }

    }

    // new Activity Tracker
    private void updateNewTrackerLayout(){
        // Only when CONNECT_NEW_TRACKER is set does this override the ANCS rows: title, incoming,
        // message and email stay visible, the rest are hidden, and the tracker setting rows
        // replace the older ones.
        if (Prefs.getBoolean("CONNECT_NEW_TRACKER",false)){

            ANCS_layout_alarm.setVisibility(View.GONE);
            ANCS_layout_title.setVisibility(View.VISIBLE);
            ANCS_layout_incoming.setVisibility(View.VISIBLE);
            ANCS_layout_miss.setVisibility(View.GONE);
            ANCS_layout_msg.setVisibility(View.VISIBLE);
            ANCS_layout_email.setVisibility(View.VISIBLE);
            ANCS_layout_lost.setVisibility(View.GONE);
            ANCS_layout_inrange.setVisibility(View.GONE);

            GoalAlarm_Layout.setVisibility(View.GONE);
            HRmodel_Layout.setVisibility(View.GONE);
            HRLoggingLayout.setVisibility(View.VISIBLE);

            findViewById(R.id.display_activation_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.activity_tracker_setting_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.tracker_setting_layout).setVisibility(View.GONE);
            // Made INVISIBLE rather than GONE, so the arrow keeps its space in the row.
            findViewById(R.id.setting_ancs_alert_incoming_arrow).setVisibility(View.INVISIBLE);

            String[] interval = new String[3];
            interval[0] = "60 " + getString(R.string.Unit_min);
            interval[1] = "75 " + getString(R.string.Unit_min);
            interval[2] = "90 " + getString(R.string.Unit_min);
            // The stored index must be 0 to 2; with nothing stored it is 0 and shows 60 min. This
            // three-entry list uses its own key, separate from the five-entry list in
            // ANCSLayoutDisplay.
            tv_interval.setText(interval[Prefs.getInt("User_AT_HeartRate_Interval", 0)]);

            SharedPreferences prefs = mContext.getSharedPreferences("bluetooth", MODE_PRIVATE);
            // The name is read from the bluetooth preferences file and compared ignoring case; the
            // empty default matches neither name, so the three extra rows stay hidden.
            if ("SB1326H".equalsIgnoreCase(prefs.getString("addressName", "")) || "SB1326HZ".equalsIgnoreCase(prefs.getString("addressName", ""))) {
                findViewById(R.id.settingSedentaryLayout).setVisibility(View.VISIBLE);
                findViewById(R.id.settingWeatherLayout).setVisibility(View.VISIBLE);
                findViewById(R.id.settingCameraLayout).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.settingSedentaryLayout).setVisibility(View.GONE);
                findViewById(R.id.settingWeatherLayout).setVisibility(View.GONE);
                findViewById(R.id.settingCameraLayout).setVisibility(View.GONE);
            }
        } else {
            findViewById(R.id.settingSedentaryLayout).setVisibility(View.GONE);
            findViewById(R.id.settingWeatherLayout).setVisibility(View.GONE);
            findViewById(R.id.settingCameraLayout).setVisibility(View.GONE);
        }
        // The calorie default depends on tracker type: with nothing stored, a new tracker shows
        // 500 and others 3000, followed by the unit text.
        int kt = Prefs.getBoolean("CONNECT_NEW_TRACKER",false) ? 500 : 3000;
        Calories_Goal.setText(Prefs.getInt("Setting_Band_Daily_Calories", kt) + " " + getString(R.string.Unit_KCalories));
    }

    /**
     * Shows the ANCS rows only when Display is true and the model is exactly MKT16038, and keeps
     * the in-range row hidden in both branches. It then always hides the new-tracker rows and sets
     * the interval text from the older five-step list.
     */
    private void ANCSLayoutDisplay(boolean Display) {
        String Model = Prefs.getString("Setting_Band_Device_Model", "---");
        if (Display && Model.equals("MKT16038")) {
            ANCS_layout_alarm.setVisibility(View.VISIBLE);
            ANCS_layout_title.setVisibility(View.VISIBLE);
            ANCS_layout_incoming.setVisibility(View.VISIBLE);
            ANCS_layout_miss.setVisibility(View.VISIBLE);
            ANCS_layout_msg.setVisibility(View.VISIBLE);
            ANCS_layout_email.setVisibility(View.VISIBLE);
            ANCS_layout_lost.setVisibility(View.VISIBLE);
            ANCS_layout_inrange.setVisibility(View.GONE);
        } else {

            ANCS_layout_alarm.setVisibility(View.GONE);
            ANCS_layout_title.setVisibility(View.GONE);
            ANCS_layout_incoming.setVisibility(View.GONE);
            ANCS_layout_miss.setVisibility(View.GONE);
            ANCS_layout_msg.setVisibility(View.GONE);
            ANCS_layout_email.setVisibility(View.GONE);
            ANCS_layout_lost.setVisibility(View.GONE);
            ANCS_layout_inrange.setVisibility(View.GONE);
        }

        // new Activity Tracker
        findViewById(R.id.display_activation_layout).setVisibility(View.GONE);
        findViewById(R.id.activity_tracker_setting_layout).setVisibility(View.GONE);
        findViewById(R.id.tracker_setting_layout).setVisibility(View.VISIBLE);

        String[] interval = new String[5];
        interval[0] = "5 " + getString(R.string.Unit_min);
        interval[1] = "10 " + getString(R.string.Unit_min);
        interval[2] = "15 " + getString(R.string.Unit_min);
        interval[3] = "30 " + getString(R.string.Unit_min);
        interval[4] = "60 " + getString(R.string.Unit_min);
        // The index must be 0 to 4; the default of 2 shows 15 min.
        tv_interval.setText(interval[Prefs.getInt("User_WB_HeartRate_Interval", 2)]);
    }

    /**
     * Later checks override earlier ones, so the end state per model is: MKT15046 shows the
     * goal-display selector; MKT16014 and MKT16013 hide it; MKT14019 shows it but hides the
     * left/right and last-seen rows; MKT16013, MKT16038 and MKT16037 show the heart-rate rows.
     * GoalDisplay_Layout is hidden on every path.
     */
    private void GoalAlarmLayout(boolean Display) {
        Log.d("DebugMessage", "Check model show: " + Display);
        Log.d("DebugMessage", "Check model model: " + Prefs.getString("Setting_Band_Device_Model", "---"));
        if (Display) {
            GoalAlarm_Layout.setVisibility(View.VISIBLE);
            String Model = Prefs.getString("Setting_Band_Device_Model", "---");
            Log.d("DebugMessage", "Check model model: " + Model);
            if (Model.startsWith("MKT15046") || Model.startsWith("MKT14019") || Model.startsWith("MKT16014") || Model.startsWith("MKT16013")) {
                GoalDisplay_Layout.setVisibility(View.GONE);
                GoalDisplay_Select_Layout.setVisibility(View.VISIBLE);
            } else {
                GoalDisplay_Layout.setVisibility(View.GONE);
                GoalDisplay_Select_Layout.setVisibility(View.GONE);
            }
            if (Model.startsWith("MKT16014") || Model.startsWith("MKT16013")) {
                GoalDisplay_Select_Layout.setVisibility(View.GONE);
            }
            if (Model.startsWith("MKT16038") || Model.startsWith("MKT16037")) {
                GoalAlarm_Layout.setVisibility(View.VISIBLE);
            }
            if (Model.startsWith("MKT14019")) {
                LeftRight_Layout.setVisibility(View.GONE);
                LastSeem_Layout.setVisibility(View.GONE);
            }
            // Both heart-rate rows always change together, in every branch.
            if (Model.startsWith("MKT16013") || Model.startsWith("MKT16038") || Model.startsWith("MKT16037")) {
                HRmodel_Layout.setVisibility(View.VISIBLE);
                HRLoggingLayout.setVisibility(View.VISIBLE);
            } else {
                HRmodel_Layout.setVisibility(View.GONE);
                HRLoggingLayout.setVisibility(View.GONE);
            }
        } else {
            // With Display false every goal row is hidden and the left/right and last-seen rows
            // are restored; when Display is true those two rows can only be hidden, never shown
            // again.
            GoalAlarm_Layout.setVisibility(View.GONE);
            GoalDisplay_Layout.setVisibility(View.GONE);
            GoalDisplay_Select_Layout.setVisibility(View.GONE);

            LeftRight_Layout.setVisibility(View.VISIBLE);
            LastSeem_Layout.setVisibility(View.VISIBLE);

            HRmodel_Layout.setVisibility(View.GONE);
            HRLoggingLayout.setVisibility(View.GONE);
        }
    }

}
