/*
 * Shows and edits settings for a CSC sensor that are kept in SharedPreferences: pairing, firmware
 * version, auto-lap, three zone thresholds and wheel circumference. Scanning, connecting,
 * unbinding and firmware transfer are handed to the application object. Results come back through
 * a BroadcastReceiver and a DFU progress listener, which update views or post numbered messages to
 * MsgBoxHandler so dialogs change on the main thread. A firmware update runs in this order: the
 * Update click checks the version on a background thread and posts code 99, which opens the
 * upgrade dialog. Confirm downloads the file, starts the update and posts code 100 to show the
 * progress bar. The DFU callbacks then close the bar and reconnect the sensor.
 */
package com.gardenia.aldi_project.settings;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.text.SpannableString;
import android.text.style.LeadingMarginSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aldi_project.R;
import com.gardenia.aldi_project.application.Aldi_application;
import com.gardenia.aldi_project.ftp.csc_FtpFirmware;
import com.gardenia.aldi_project.internet.UserInfomation;
import com.gardenia.aldi_project.ulity.cs_button;
import com.lmntrx.android.library.livin.missme.ProgressDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.NumberFormat;
import java.util.Locale;

import no.nordicsemi.android.dfu.DfuProgressListener;
import no.nordicsemi.android.dfu.DfuProgressListenerAdapter;
import no.nordicsemi.android.dfu.DfuServiceListenerHelper;

/**
 * Settings screen for the CSC sensor; onCreate must run InitActionBar and InitComp before anything
 * touches ConnectIcon, Prefs or Aldi_app.
 */
public class Settings_CSC extends Activity {
    /**
     * Posted as the CancelDialog delay when a scan starts, so the pairing dialog switches to its
     * "no device" text after 20 s unless code 0 in MsgBoxHandler removes the callback first.
     */
    private static final long SCAN_PERIOD = 20000;//掃描時間 (毫秒)
    private Aldi_application Aldi_app;
    private SharedPreferences Prefs;
    /**
     * Updating is shown while the firmware version is checked, and ConnectingDialog while scanning
     * and pairing; each is created fresh in its click handler and is null until then.
     */
    private ProgressDialog Updating, ConnectingDialog;
    private UserInfomation UserInfo;
    private ImageView ConnectIcon, AutoLapInfo;
    private TextView DeviceID, Version, Update, PairStatus;
    private cs_button Auto_Lap_Switch;
    private EditText Auto_Lap_Distance;
    private Dialog dialog;
    /**
     * Cached copies of preference values, where "---" means no paired device or no known version;
     * every branch that picks labels compares against that text.
     */
    private String Device_ID, Device_Version;
    /**
     * Filled only by InitCountry.
     */
    private String[] DisplayCountry;
    private boolean Auto_Lap;
    /**
     * Lap distance in thousandths of the display unit, so 1000 is shown as 1.0 and 2500 as 2.5.
     */
    private int Lap_Distance;
    /**
     * Created on the main thread with the activity; the Connect button replaces both before each
     * scan.
     */
    private Handler DismissHandler = new Handler(), MessageHandler = new Handler();
    /**
     * Set in InitAction; CancelDialog is the scan timeout and DismissDialog closes the pairing
     * dialog 2 s after the timeout text appears.
     */
    private Runnable CancelDialog, DismissDialog;

    // CSC zone values
    private TextView cscZone1, cscZone2, cscZone3, wheelCircumferenceText;

    /**
     * Keeps the display on while this window is visible; the flag is cleared only by UnLockScreen
     * in onBackPressed, so it stays set after an update finishes until the user leaves.
     */
    private void LockScreen() {
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void UnLockScreen() {
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Covers the whole text with a LeadingMarginSpan; the first line is indented by
     * marginFirstLine pixels and every wrapped line by marginNextLines, so 0 and a positive value
     * give a hanging indent.
     */
    private static SpannableString createIndentedText(String text, int marginFirstLine, int marginNextLines) {
        SpannableString result = new SpannableString(text);
        result.setSpan(new LeadingMarginSpan.Standard(marginFirstLine, marginNextLines), 0, text.length(), 0);
        return result;
    }

    /**
     * Opened by MsgBoxHandler code 99 when an update is available. The dialog cannot be cancelled
     * from outside, so the user has to pick Confirm or Back.
     */
    private void showFirmwareUpgradeDialog() {
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.z_component_dialog_csc_firmware);
        dialog.setCancelable(false);
        cs_button Confirm = dialog.findViewById(R.id.dialog_csc_confirm);
        cs_button Back = dialog.findViewById(R.id.dialog_csc_back);

        TextView textViewStepA = dialog.findViewById(R.id.textViewUpgradeCscStepA);
        TextView textViewStepB = dialog.findViewById(R.id.textViewUpgradeCscStepB);
        TextView textViewStepC = dialog.findViewById(R.id.textViewUpgradeCscStepC);
        // Converts 20 dp to pixels for the current screen; at a density of 2.0 this gives 40 px.
        int hangingIndent = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
        textViewStepA.setText(createIndentedText(getString(R.string.upgrade_csc_step_a), 0, hangingIndent));
        textViewStepB.setText(createIndentedText(getString(R.string.upgrade_csc_step_b), 0, hangingIndent));
        textViewStepC.setText(createIndentedText(getString(R.string.upgrade_csc_step_c), 0, hangingIndent));


        // Both buttons are disabled at once so a second tap cannot start another download while
        // the first is running.
        Confirm.setOnClickListener(view -> {
            view.setEnabled(false);
            Back.setEnabled(false);
            // Builds ProgressBarDialog here, because code 100 and every DFU callback call methods
            // on it.
            InitProgressDialog();
            // Drops the live sensor connection before downloading; both branches below either hand
            // the device to the firmware update or reconnect it.
            Aldi_app.CSC_Imm_UnbindDevice();
            new Thread(() -> {
                // The download runs off the main thread; a null file is treated as a network
                // failure.
                File firmware = csc_FtpFirmware.FileDownload();
                // Dialogs, the screen flag and the handler messages have to be touched on the UI
                // thread.
                runOnUiThread(() -> {
                    if (firmware != null) {
                        LockScreen();
                        Aldi_app.CSC_FirmwareUpdate(firmware);
                        Message TempMessage = new Message();
                        // Code 100 makes MsgBoxHandler show ProgressBarDialog, which the DFU
                        // listener then fills.
                        TempMessage.what = 100;
                        TempMessage.setData(new Bundle());
                        MsgBoxHandler.sendMessage(TempMessage);
                        dialog.cancel();
                        dialog.dismiss();
                    } else {
                        Message Msg = new Message();
                        Msg.what = 99;
                        Bundle data = new Bundle();
                        // The status goes through the Bundle as its ordinal, and MsgBoxHandler
                        // compares ordinals; INTERNET_ERROR selects the retry text.
                        data.putInt("Result", csc_FtpFirmware.FirmwareStatus.INTERNET_ERROR.ordinal());
                        Msg.setData(data);
                        MsgBoxHandler.sendMessage(Msg);
                        // The device was unbound above, so a failed download has to reconnect it
                        // itself.
                        Aldi_app.CSC_ConnectDevice(true);

                        dialog.cancel();
                        dialog.dismiss();
                    }
                });
            }).start();
        });

        // Back only closes the dialog and leaves the connection and preferences unchanged.
        Back.setOnClickListener(view -> {
            dialog.cancel();
            dialog.dismiss();
        });


        dialog.show();
    }

    /**
     * Registered in BroadcastRegister and removed in BroadcastUnRegister. Completion, abort and
     * error each close the progress bar and reconnect the sensor, so ProgressBarDialog must
     * already exist through Confirm or the resume prompt in onCreate.
     */
    private final DfuProgressListener mDfuProgressListener = new DfuProgressListenerAdapter() {
        @Override
        public void onDeviceConnecting(final String deviceAddress) {
            Log.d("DFU", "onDeviceConnecting " + deviceAddress);
        }

        @Override
        public void onDfuProcessStarting(final String deviceAddress) {
            Log.d("DFU", "onDeviceStarting " + deviceAddress);
        }

        @Override
        public void onEnablingDfuMode(final String deviceAddress) {
            Log.d("DFU", "onEnablingDfuMode " + deviceAddress);
        }

        @Override
        public void onFirmwareValidating(final String deviceAddress) {
            Log.d("DFU", "onFirmwareValidating " + deviceAddress);
        }

        @Override
        public void onDeviceDisconnecting(final String deviceAddress) {
            Log.d("DFU", "onDeviceDisconnecting " + deviceAddress);
        }

        @Override
        public void onDfuCompleted(final String deviceAddress) {
            Log.d("DFU", "onDfuCompleted " + deviceAddress);
            ProgressBarDialog.dismiss();
            ProgressBarDialog.dismiss();
            // Copies the version saved under the temp key during the update check into the
            // current-version key; if no temp value was stored, the version becomes "---".
            Prefs.edit().putString("Setting_CSC_Device_Version", Prefs.getString("Setting_CSC_Device_Version_Temp", "---")).commit();
            Device_Version = Prefs.getString("Setting_CSC_Device_Version", "---");
            // An unknown version shows the plain label; otherwise the label gets the version
            // appended after " - ".
            if (Device_Version.equals("---"))
                Version.setText(getString(R.string.Settings_Sub_VERSION));
            else
                Version.setText(getString(R.string.Settings_Sub_VERSION) + " - " + Device_Version);

            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(Settings_CSC.this);
            TextView text = new TextView(Settings_CSC.this);
            text.setText(getString(R.string.Firmware_WristBand_Finsih));
            text.setGravity(Gravity.CENTER);
            dialogBuilder.setView(text);
            dialogBuilder.setCancelable(false);
            // The sensor is reconnected only once the user accepts the finish message.
            dialogBuilder.setPositiveButton(getString(R.string.Common_Action_OK), (dialog, id) -> {
                Aldi_app.CSC_ConnectDevice(true);
            });
            dialogBuilder.show();

        }

        @Override
        public void onDfuAborted(final String deviceAddress) {
            Log.d("DFU", "onDfuAborted " + deviceAddress);
            ProgressBarDialog.dismiss();
            ProgressBarDialog.dismiss();
            Toast.makeText(Settings_CSC.this, R.string.dfu_status_aborted, Toast.LENGTH_LONG).show();
            Aldi_app.CSC_ConnectDevice(true);
        }

        @Override
        public void onProgressChanged(final String deviceAddress, final int percent,
                final float speed, final float avgSpeed, final int currentPart, final int partsTotal) {
            Log.d("DFU", "onProgressChanged " + deviceAddress);
            // The bar's maximum is 1000, so percent is scaled by 10; 45 % becomes 450, which the
            // percent format shows as 45%.
            ProgressBarDialog.setProgress(percent * 10);
        }

        @Override
        public void onError(final String deviceAddress, final int error, final int errorType, final String message) {
            Log.d("DFU", "onError " + deviceAddress + ", error: " + message);
            ProgressBarDialog.dismiss();
            ProgressBarDialog.dismiss();
            // Shows the message text the DFU library passes in, then reconnects the sensor like
            // the abort path.
            Toast.makeText(Settings_CSC.this, message, Toast.LENGTH_LONG).show();
            Aldi_app.CSC_ConnectDevice(true);
        }
    };


    /**
     * Created on the main thread, so every case runs there even when the message is sent from a
     * worker thread. Codes: 0 pairing succeeded, 1 replace the pairing text, 99 firmware check
     * result, 100 show the update progress bar.
     */
    Handler MsgBoxHandler = new Handler() {
        @Override
        public void handleMessage(Message Msg) {
            switch (Msg.what) {
                case 0: {
                    // Catches the failure when code 0 arrives while ConnectingDialog or the
                    // runnables have not been created.
                    try {
                        ConnectingDialog.setMessage(getString(R.string.Bluetooth_Device_Pairing_Process_Finished_CSC));
                        // Removing the timeout keeps the "no device" text from replacing the
                        // success text, and removing DismissDialog stops a close that may already
                        // be queued.
                        MessageHandler.removeCallbacks(CancelDialog);
                        DismissHandler.removeCallbacks(DismissDialog);
                    } catch (Exception ignore) {
                    }
                    // Re-reads the ID from preferences so the ID label and the Pair/Unpair text
                    // match what is stored now.
                    Device_ID = Prefs.getString("Setting_CSC_Device_ID", "---");
                    DeviceID.setText(Device_ID);
                    if (Device_ID.equals("---"))
                        PairStatus.setText(getString(R.string.Setting_Pair));
                    else
                        PairStatus.setText(getString(R.string.Setting_Unpair));

                    // Leaves the success text on screen for 2 s, then closes the dialog and
                    // reconnects.
                    MessageHandler.postDelayed(() -> {
                        try {
                            ConnectingDialog.dismiss();
                        } catch (Exception ignore) {
                        }
                        Aldi_app.CSC_ConnectDevice(true);

                    }, 2000);
                }
                break;
                case 1: {
                    try {
                        // The new text arrives under the "Message" key; the try hides a missing
                        // dialog.
                        Bundle data = Msg.getData();
                        ConnectingDialog.setMessage(data.getString("Message"));
                    } catch (Exception ignore) {
                    }
                }
                break;
                case 99: {
                    // Closes the version-check dialog before either the upgrade dialog or a result
                    // box is shown.
                    Updating.dismiss();
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(Settings_CSC.this);
                    TextView text = new TextView(Settings_CSC.this);
                    int status = Msg.getData().getInt("Result");
                    if (status == csc_FtpFirmware.FirmwareStatus.UPDATES_AVAILABLE.ordinal()) {
                        showFirmwareUpgradeDialog();
                    } else {
                        text.setGravity(Gravity.CENTER);
                        dialogBuilder.setView(text);

                        // UNKNOWN and INTERNET_ERROR both show the retry text, NO_UPDATES shows
                        // the up-to-date text, and any other status shows the no-internet text.
                        if (status == csc_FtpFirmware.FirmwareStatus.UNKNOWN.ordinal())
                            text.setText(getString(R.string.Bluetooth_Device_Pairing_Process_Error_Scale_Try));
                        else if (status == csc_FtpFirmware.FirmwareStatus.INTERNET_ERROR.ordinal())
                            text.setText(getString(R.string.Bluetooth_Device_Pairing_Process_Error_Scale_Try));
                        else if (status == csc_FtpFirmware.FirmwareStatus.NO_UPDATES.ordinal())
                            text.setText(getString(R.string.Internet_Firmware_Updated));
                        else
                            text.setText(getString(R.string.Internet_Firmware_No_Internet));

                        dialogBuilder.setCancelable(false);
                        dialogBuilder.setPositiveButton(getString(R.string.Common_Action_OK), (dialog, id) -> {
                        });
                        dialogBuilder.show();
                    }
                }
                break;
                case 100: {
                    // ProgressBarDialog must have been built by InitProgressDialog before this
                    // message is sent; both senders do that.
                    ProgressBarDialog.show();
                }
                break;
                default:
                    break;
            }
            super.handleMessage(Msg);
        }
    };
    /**
     * Written by SetConnectionIcon on the UI thread to match the icon.
     */
    private boolean CSCconnected = false;
    /**
     * Registered for the two actions in makeGattUpdateIntentFilter. For "CSC_Immediate_Data", the
     * "Broadcast_Sending" string extra picks the case.
     */
    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("CSC_Immediate_Data")) {
                String Data = intent.getStringExtra("Broadcast_Sending");
                // The device was found: code 0 shows the success text and schedules the reconnect.
                if (Data.equals("Device_Find")) {
                    Message Msg = new Message();
                    Msg.what = 0;
                    Msg.setData(new Bundle());
                    MsgBoxHandler.sendMessage(Msg);
                    SetConnectionIcon(true);
                } else if (Data.equals("Firmware_Version_Get")) {
                    Log.d("Aldi_Debug", "Version Get");
                    Device_Version = Prefs.getString("Setting_CSC_Device_Version", "---");
                    if (Device_Version.equals("---"))
                        Version.setText(getString(R.string.Settings_Sub_VERSION));
                    else
                        Version.setText(getString(R.string.Settings_Sub_VERSION) + " - " + Device_Version);
                    SetConnectionIcon(true);
                } else if (Data.startsWith("Try_TO_Connect_To")) {
                    Message Msg = new Message();
                    Msg.what = 1;
                    Bundle data = new Bundle();
                    data.putString("Message", getString(R.string.Bluetooth_Device_Pairing_Try_Connect) + "\n" + Data.substring(Data.indexOf("-") + 1));
                    Msg.setData(data);
                    MsgBoxHandler.sendMessage(Msg);
                } else if (Data.equals("CSC_Connected")) {
                    SetConnectionIcon(true);
                } else if (Data.equals("CSC_Disconnected")) {
                    SetConnectionIcon(false);
                }
            } else if ("DFU_NOT_FOUND".equals(action)) {
                Toast.makeText(Settings_CSC.this, R.string.firmware_upgrade_device_not_found, Toast.LENGTH_LONG).show();
                ProgressBarDialog.dismiss();
                Aldi_app.CSC_ConnectDevice(true);
            }
        }
    };

    /**
     * Replaced by a new dialog on each InitProgressDialog call.
     */
    private ProgressDialog ProgressBarDialog;

    /**
     * Horizontal bar with a maximum of 1000, so DFU percentages times 10 fill it. The percent
     * format allows one decimal, so 455 of 1000 shows as 45.5%.
     */
    private void InitProgressDialog() {
        ProgressBarDialog = new ProgressDialog(this);
        ProgressBarDialog.setProgressStyle(1); // horizontal bar
        ProgressBarDialog.setProgress(0);
        ProgressBarDialog.setMax(1000);
        ProgressBarDialog.setMessage(getString(R.string.Firmware_Version_Updateing));
        ProgressBarDialog.setCancelable(false);
        NumberFormat Progress = NumberFormat.getPercentInstance();
        Progress.setMaximumFractionDigits(1);
        ProgressBarDialog.setProgressPercentFormat(Progress);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_csc);

        // Order matters: InitActionBar finds ConnectIcon, InitComp loads Prefs and Aldi_app, and
        // InitAction and the code below use both.
        InitActionBar();
        InitComp();
        InitAction();
        BroadcastRegister();

        if (!Prefs.getBoolean("CSC_Device_Update_Process", false)) {
            Aldi_app.CSC_ConnectDevice(true);
        } else {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(Settings_CSC.this);
            TextView text = new TextView(Settings_CSC.this);
            text.setText(getString(R.string.Firmware_WristBand_Resume));
            text.setGravity(Gravity.CENTER);
            dialogBuilder.setView(text);
            dialogBuilder.setCancelable(false);
            dialogBuilder.setPositiveButton(getString(R.string.Common_Action_OK), (dialog, id) -> {
                InitProgressDialog();
                Message TempMessage = new Message();
                TempMessage.what = 100;
                TempMessage.setData(new Bundle());
                MsgBoxHandler.sendMessage(TempMessage);
                LockScreen();
                Aldi_app.CSC_ConnectDevice(true);
            });
            dialogBuilder.show();
        }

        // permitAll turns off StrictMode's thread checks for this thread, so disk or network calls
        // on the main thread are not flagged.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
    }

    @Override
    protected void onResume() {
        // Syncs the icon with the application's current connection state each time the screen
        // comes back.
        SetConnectionIcon(Aldi_app.CSC_ConnectionStatus());
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        Auto_Lap_Distance.clearFocus();
        UnLockScreen();
        // Releases the live sensor binding before the activity finishes.
        Aldi_app.CSC_Imm_UnbindDevice();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Unregisters in onDestroy, paired with BroadcastRegister in onCreate, so broadcasts are
        // still received while the activity is paused.
        BroadcastUnRegister();
        super.onDestroy();
    }

    /**
     * Can be called from the receiver or onResume; runOnUiThread runs the change on the UI thread.
     * Alpha 20 dims the icon and 255 shows it fully.
     */
    private void SetConnectionIcon(boolean isOn) {
        if (!isOn) {
            runOnUiThread(() -> {
                ConnectIcon.setBackgroundResource(R.drawable.null_image);
                ConnectIcon.setImageAlpha(20);
                CSCconnected = false;
            });
        } else {
            runOnUiThread(() -> {
                ConnectIcon.setBackgroundResource(R.drawable.scale_connect);
                ConnectIcon.setImageAlpha(255);
                CSCconnected = true;
            });
        }
    }

    private void BroadcastRegister() {
        // Both listeners are registered together and removed together in BroadcastUnRegister.
        registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
        DfuServiceListenerHelper.registerProgressListener(this, mDfuProgressListener);

    }

    private void BroadcastUnRegister() {
        // The catch hides the IllegalArgumentException unregisterReceiver throws when the receiver
        // is not registered.
        try {
            unregisterReceiver(mGattUpdateReceiver);
            DfuServiceListenerHelper.unregisterProgressListener(this, mDfuProgressListener);
        } catch (Exception ignore) {

        }
    }

    private void InitComp() {
        // Defaults apply when a key is missing: auto-lap on, lap 1000 (1.0), zones 95/80/60 and
        // wheel 2000 mm.
        Prefs = getSharedPreferences(getString(R.string.app_prefs_name), Context.MODE_PRIVATE);
        Aldi_app = (Aldi_application) getApplicationContext();
        PairStatus = (TextView) findViewById(R.id.setting_csc_pair_status);
        DeviceID = (TextView) findViewById(R.id.setting_csc_device_id);
        cscZone1 = (TextView) findViewById(R.id.setting_csc_zone1_value);
        cscZone2 = (TextView) findViewById(R.id.setting_csc_zone2_value);
        cscZone3 = (TextView) findViewById(R.id.setting_csc_zone3_value);
        wheelCircumferenceText = (TextView) findViewById(R.id.Setting_Wheel_Circumference);
        AutoLapInfo = (ImageView) findViewById(R.id.setting_csc_autolap_icon);
        Auto_Lap_Distance = (EditText) findViewById(R.id.setting_csc_autolap_distance);
        Version = (TextView) findViewById(R.id.setting_csc_version);
        Update = (TextView) findViewById(R.id.setting_csc_update);
        Auto_Lap_Switch = (cs_button) findViewById(R.id.setting_csc_autolap_switch);
        Device_ID = Prefs.getString("Setting_CSC_Device_ID", "---");
        Device_Version = Prefs.getString("Setting_CSC_Device_Version", "---");
        Auto_Lap = Prefs.getBoolean("Setting_CSC_Device", true);
        Lap_Distance = Prefs.getInt("Setting_CSC_Lap_Distance", 1000);
        // 1500 is shown as "1.5" plus the km or short-mile unit string. String.format uses the
        // default locale, so some locales write "1,5", which the focus listener turns back into a
        // dot.
        Auto_Lap_Distance.setText(String.format("%.1f", Lap_Distance / 1000.0) + " " + getString(Prefs.getBoolean("Setting_User_isMetric", true) ? R.string.Unit_Km : R.string.Unit_Mile_Short));
        cscZone1.setText(String.valueOf(Prefs.getInt("Setting_CSC_Zone_High", 95)));
        cscZone2.setText(String.valueOf(Prefs.getInt("Setting_CSC_Zone_Normal", 80)));
        cscZone3.setText(String.valueOf(Prefs.getInt("Setting_CSC_Zone_Low", 60)));
        wheelCircumferenceText.setText(String.format(Locale.getDefault(),
                "%d mm",
                Prefs.getInt("Setting_Wheel_Circumference", 2000)));
        DeviceID.setText(Device_ID);
        if (Device_Version.equals("---"))
            Version.setText(getString(R.string.Settings_Sub_VERSION));
        else
            Version.setText(getString(R.string.Settings_Sub_VERSION) + " - " + Device_Version);
        if (Device_ID.equals("---"))
            PairStatus.setText(getString(R.string.Setting_Pair));
        else
            PairStatus.setText(getString(R.string.Setting_Unpair));
        if (Auto_Lap)
            Auto_Lap_Switch.setBackgroundResource(R.drawable.toggle_on);
        else
            Auto_Lap_Switch.setBackgroundResource(R.drawable.toggle_off);
    }

    private void InitAction() {
        // One label acts as both Pair and Unpair, chosen by whether Device_ID is "---"; the live
        // binding is dropped first in both cases.
        PairStatus.setOnClickListener(view -> {
            Aldi_app.CSC_Imm_UnbindDevice();
            if (Device_ID.equals("---")) {
                // Resets the main firmware-update request and check-time keys before a new sensor
                // is paired.
                Prefs.edit().putBoolean("Main_Firmware_Update_Request", false).commit();
                Prefs.edit().putLong("Main_Firmware_Update_Checking", 0).commit();
                dialog = new Dialog(this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                dialog.setContentView(R.layout.z_component_dialog_csc);
                dialog.setCancelable(false);
                cs_button Connect = (cs_button) dialog.findViewById(R.id.dialog_csc_connect);
                cs_button Cancel = (cs_button) dialog.findViewById(R.id.dialog_csc_cancel);
                Connect.setOnClickListener(view1 -> {
                    dialog.cancel();
                    dialog.dismiss();
                    // New handlers for each scan. The timeout is posted before scanning starts, so
                    // it runs even if the scan reports nothing.
                    DismissHandler = new Handler();
                    MessageHandler = new Handler();
                    ConnectingDialog = new ProgressDialog(Settings_CSC.this);
                    ConnectingDialog.setMessage(getString(R.string.Bluetooth_Device_Pairing_Scanning));
                    ConnectingDialog.setCancelable(false);
                    ConnectingDialog.show();
                    MessageHandler.postDelayed(CancelDialog, SCAN_PERIOD);
                    Aldi_app.CSC_ScanningDevice();
                });
                Cancel.setOnClickListener(view1 -> {
                    dialog.cancel();
                    dialog.dismiss();
                });
                dialog.show();

            } else {
                // Unpairing only writes "---" as the stored ID and refreshes the labels; the
                // stored version is read back and displayed but left unchanged.
                Device_Version = Prefs.getString("Setting_CSC_Device_Version", "---");
                if (Device_Version.equals("---"))
                    Version.setText(getString(R.string.Settings_Sub_VERSION));
                else
                    Version.setText(getString(R.string.Settings_Sub_VERSION) + " - " + Device_Version);
                Prefs.edit().putString("Setting_CSC_Device_ID", "---").commit();
                Device_ID = Prefs.getString("Setting_CSC_Device_ID", "---");
                DeviceID.setText(Device_ID);
                PairStatus.setText(getString(R.string.Setting_Pair));
            }
        });

        // Scan timeout: shows the no-device text, schedules DismissDialog 2 s later and drops the
        // binding. The try covers a missing dialog.
        CancelDialog = () -> {
            try {
                ConnectingDialog.setMessage(getString(R.string.Bluetooth_Device_Pairing_NoDevice));
                DismissHandler.postDelayed(DismissDialog, 2000);
                Aldi_app.CSC_Imm_UnbindDevice();
            } catch (Exception ignore) {
            }
        };

        DismissDialog = () -> {
            try {
                ConnectingDialog.dismiss();
            } catch (Exception ignore) {
            }
        };

        // Does nothing until a version is known. The check runs off the main thread and parses the
        // stored version as an integer. When an update exists, the newest version is saved under
        // the temp key that onDfuCompleted later promotes, then code 99 is posted.
        Update.setOnClickListener(view -> {
            if (!Device_Version.equals("---")) {
                Prefs.edit().putBoolean("Main_Firmware_Update_Request", false).commit();
                Updating = new ProgressDialog(Settings_CSC.this);
                Updating.setMessage(getString(R.string.Firmware_Version_Checking));
                Updating.setCancelable(false);
                Updating.show();
                new Thread(() -> {
                    int version = Integer.valueOf(Device_Version);
                    csc_FtpFirmware firmwareDemo = new csc_FtpFirmware();
                    csc_FtpFirmware.FirmwareStatus status = csc_FtpFirmware.checkFirmwareVersion(version);
                    if (status == csc_FtpFirmware.FirmwareStatus.UPDATES_AVAILABLE) {
                        new Thread(() -> {
                            int newVersion = firmwareDemo.getVersion();
                            Prefs.edit().putString("Setting_CSC_Device_Version_Temp", String.valueOf(newVersion)).commit();
                            Message Msg = new Message();
                            Msg.what = 99;
                            Bundle data = new Bundle();
                            data.putInt("Result", status.ordinal());
                            data.putString("Version", "v" + Version);
                            Msg.setData(data);
                            MsgBoxHandler.sendMessage(Msg);
                        }).start();
                    } else {
                        Message Msg = new Message();
                        Msg.what = 99;
                        Bundle data = new Bundle();
                        data.putInt("Result", status.ordinal());
                        Msg.setData(data);
                        MsgBoxHandler.sendMessage(Msg);
                    }
                }).start();
            }
        });

        // Flips the toggle image, writes the new state and reads it back, so Auto_Lap always
        // matches what is stored.
        Auto_Lap_Switch.setOnClickListener(view -> {
            if (Auto_Lap) {
                Auto_Lap_Switch.setBackgroundResource(R.drawable.toggle_off);
                Prefs.edit().putBoolean("Setting_CSC_Device", false).commit();
                Auto_Lap = Prefs.getBoolean("Setting_CSC_Device", true);
            } else {
                Auto_Lap_Switch.setBackgroundResource(R.drawable.toggle_on);
                Prefs.edit().putBoolean("Setting_CSC_Device", true).commit();
                Auto_Lap = Prefs.getBoolean("Setting_CSC_Device", true);
            }
        });

        // While focused, the field shows only the number. On losing focus: a comma becomes a dot,
        // empty input becomes 1, unparsable input keeps the old distance, values of 10 or more
        // become 10, values below 0.1 become 1.0, and anything else is cut (not rounded) to one
        // decimal.
        Auto_Lap_Distance.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                Auto_Lap_Distance.setText(String.format("%.1f", Lap_Distance / 1000.0));
            } else {
                String distance = Auto_Lap_Distance.getText().toString().replace(",", ".");
                distance = distance.equals("") ? "1" : distance;
                double value;
                try {
                    value = Double.parseDouble(distance);
                } catch (NumberFormatException e) {
                    value = Lap_Distance / 1000.0;
                }
                if (value >= 10.0) {
                    value = 10.0;
                } else if (value < 0.1) {
                    value = 1.0;
                } else {
                    String valueText = String.valueOf(value);
                    // Cuts the decimal text one digit after the point: 2.57 becomes "2.5" and then
                    // 2.5, which is stored as 2500.
                    value = Double.parseDouble(valueText.substring(0, valueText.indexOf(".") + 2));
                }
                // Stored in thousandths and read back, so both the field and Lap_Distance show the
                // stored value.
                Prefs.edit().putInt("Setting_CSC_Lap_Distance", (int) (value * 1000.0)).commit();
                Lap_Distance = Prefs.getInt("Setting_CSC_Lap_Distance", 1000);
                Auto_Lap_Distance.setText(String.format("%.1f", Lap_Distance / 1000.0) + " " + getString(Prefs.getBoolean("Setting_User_isMetric", true) ? R.string.Unit_Km : R.string.Unit_Mile_Short));
            }
        });

        AutoLapInfo.setOnClickListener(view -> {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(Settings_CSC.this);
            TextView text = new TextView(Settings_CSC.this);
            text.setText(getString(R.string.Setting_Info_AutoLap));
            text.setGravity(Gravity.CENTER_HORIZONTAL);
            dialogBuilder.setView(text);
            dialogBuilder.setCancelable(false);
            dialogBuilder.setPositiveButton(getString(R.string.Common_Action_OK), (dialog, id) -> {
            });
            dialogBuilder.show();
        });

        // The picker indexes 0..239 show the texts "1".."240", so index = value − 1. The high zone
        // must stay above normal: with normal at 80, picking 70 stores 81.
        cscZone1.setOnClickListener(view12 -> {
            RelativeLayout container = new RelativeLayout(this);
            NumberPicker valuePicker = new NumberPicker(this);
            String[] values = new String[240];
            for (int i = 0; i < values.length; i++) values[i] = String.valueOf(i + 1);
            valuePicker.setMaxValue(values.length - 1);
            valuePicker.setMinValue(0);
            valuePicker.setWrapSelectorWheel(false);
            valuePicker.setDisplayedValues(values);
            valuePicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            valuePicker.setValue(Prefs.getInt("Setting_CSC_Zone_High", 95) - 1);

            RelativeLayout.LayoutParams container_params = new RelativeLayout.LayoutParams(50, 50);
            RelativeLayout.LayoutParams picker_param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            picker_param.addRule(RelativeLayout.CENTER_HORIZONTAL);
            container.setLayoutParams(container_params);
            container.addView(valuePicker, picker_param);

            AlertDialog.Builder SelectZone = new AlertDialog.Builder(Settings_CSC.this);
            SelectZone.setTitle(getString(R.string.Setting_Selection_CSC_Value));
            SelectZone.setView(container);
            SelectZone.setCancelable(false).setPositiveButton(getString(R.string.Common_Action_Select), (dialog, id) -> {
                int value = valuePicker.getValue() + 1;
                if (value <= Prefs.getInt("Setting_CSC_Zone_Normal", 80))
                    value = Prefs.getInt("Setting_CSC_Zone_Normal", 80) + 1;
                Prefs.edit().putInt("Setting_CSC_Zone_High", value).commit();
                cscZone1.setText(String.valueOf(Prefs.getInt("Setting_CSC_Zone_High", 95)));
            }).setNegativeButton(getString(R.string.Common_Action_Cancel), (dialog, id) -> {
                dialog.cancel();
                dialog.dismiss();
            });
            AlertDialog alertDialog = SelectZone.create();
            alertDialog.show();
        });

        // Normal must stay strictly between low and high; the high bound is checked first. With
        // high 95 and low 60, picking 100 stores 94 and picking 50 stores 61.
        cscZone2.setOnClickListener(view1 -> {
            RelativeLayout container = new RelativeLayout(this);
            NumberPicker valuePicker = new NumberPicker(this);
            String[] values = new String[240];
            for (int i = 0; i < values.length; i++) values[i] = String.valueOf(i + 1);
            valuePicker.setMaxValue(values.length - 1);
            valuePicker.setMinValue(0);
            valuePicker.setWrapSelectorWheel(false);
            valuePicker.setDisplayedValues(values);
            valuePicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            valuePicker.setValue(Prefs.getInt("Setting_CSC_Zone_Normal", 80) - 1);

            RelativeLayout.LayoutParams container_params = new RelativeLayout.LayoutParams(50, 50);
            RelativeLayout.LayoutParams picker_param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            picker_param.addRule(RelativeLayout.CENTER_HORIZONTAL);
            container.setLayoutParams(container_params);
            container.addView(valuePicker, picker_param);

            AlertDialog.Builder SelectZone = new AlertDialog.Builder(Settings_CSC.this);
            SelectZone.setTitle(getString(R.string.Setting_Selection_CSC_Value));
            SelectZone.setView(container);
            SelectZone.setCancelable(false).setPositiveButton(getString(R.string.Common_Action_Select), (dialog, id) -> {
                int value = valuePicker.getValue() + 1;
                if (value >= Prefs.getInt("Setting_CSC_Zone_High", 95))
                    value = Prefs.getInt("Setting_CSC_Zone_High", 95) - 1;
                else if (value <= Prefs.getInt("Setting_CSC_Zone_Low", 60))
                    value = Prefs.getInt("Setting_CSC_Zone_Low", 60) + 1;
                Prefs.edit().putInt("Setting_CSC_Zone_Normal", value).commit();
                cscZone2.setText(String.valueOf(Prefs.getInt("Setting_CSC_Zone_Normal", 80)));
            }).setNegativeButton(getString(R.string.Common_Action_Cancel), (dialog, id) -> {
                dialog.cancel();
                dialog.dismiss();
            });
            AlertDialog alertDialog = SelectZone.create();
            alertDialog.show();
        });

        // Low must stay below normal: with normal at 80, picking 85 stores 79. The only lower
        // limit is the picker's minimum of 1.
        cscZone3.setOnClickListener(view2 -> {
            RelativeLayout container = new RelativeLayout(this);
            NumberPicker valuePicker = new NumberPicker(this);
            String[] values = new String[240];
            for (int i = 0; i < values.length; i++) values[i] = String.valueOf(i + 1);
            valuePicker.setMaxValue(values.length - 1);
            valuePicker.setMinValue(0);
            valuePicker.setWrapSelectorWheel(false);
            valuePicker.setDisplayedValues(values);
            valuePicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            valuePicker.setValue(Prefs.getInt("Setting_CSC_Zone_Low", 60) - 1);

            RelativeLayout.LayoutParams container_params = new RelativeLayout.LayoutParams(50, 50);
            RelativeLayout.LayoutParams picker_param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            picker_param.addRule(RelativeLayout.CENTER_HORIZONTAL);
            container.setLayoutParams(container_params);
            container.addView(valuePicker, picker_param);

            AlertDialog.Builder SelectZone = new AlertDialog.Builder(Settings_CSC.this);
            SelectZone.setTitle(getString(R.string.Setting_Selection_CSC_Value));
            SelectZone.setView(container);
            SelectZone.setCancelable(false).setPositiveButton(getString(R.string.Common_Action_Select), (dialog, id) -> {
                int value = valuePicker.getValue() + 1;
                if (value >= Prefs.getInt("Setting_CSC_Zone_Normal", 80))
                    value = Prefs.getInt("Setting_CSC_Zone_Normal", 80) - 1;
                Prefs.edit().putInt("Setting_CSC_Zone_Low", value).commit();
                cscZone3.setText(String.valueOf(Prefs.getInt("Setting_CSC_Zone_Low", 60)));
            }).setNegativeButton(getString(R.string.Common_Action_Cancel), (dialog, id) -> {
                dialog.cancel();
                dialog.dismiss();
            });
            AlertDialog alertDialog = SelectZone.create();
            alertDialog.show();
        });

        // While focused, the field shows the bare number. On losing focus the text is parsed and
        // clamped to 1000–3000 mm (3500 becomes 3000); unparsable text keeps the stored value,
        // because the variable holds it before the try.
        wheelCircumferenceText.setOnFocusChangeListener((view3, onFocus) -> {
            int wheelCircumference = Prefs.getInt("Setting_Wheel_Circumference", 2000);
            if (onFocus) {
                wheelCircumferenceText.setText(String.format(Locale.getDefault(),
                        "%d",wheelCircumference));
            } else {
                try {
                    wheelCircumference = Integer.parseInt(wheelCircumferenceText.getText().toString());
                    if (wheelCircumference < 1000) wheelCircumference = 1000;
                    else if (wheelCircumference > 3000) wheelCircumference = 3000;
                } catch (Exception ignore) {
                }
                Prefs.edit().putInt("Setting_Wheel_Circumference", wheelCircumference).commit();
                wheelCircumferenceText.setText(String.format("%d mm",wheelCircumference));
            }
        });
    }

    /**
     * Replaces the title with a custom view; ConnectIcon comes from that view. The back area calls
     * onBackPressed, so it runs the same cleanup as the system back key.
     */
    private void InitActionBar() {
        getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getActionBar().setDisplayShowCustomEnabled(true);
        getActionBar().setCustomView(R.layout.custom_titlebar_setting_connect);
        getActionBar().setDisplayShowTitleEnabled(false);
        getActionBar().setDisplayShowCustomEnabled(true);
        TextView titlebar_msg = (TextView) findViewById(R.id.titlebar_msg);
        titlebar_msg.setText(R.string.title_bar_chestsetting);
        ConnectIcon = (ImageView) findViewById(R.id.titlebar_connect_icon);
        RelativeLayout backbtn = (RelativeLayout) findViewById(R.id.titlebar_back_layout);
        backbtn.setOnClickListener(view -> onBackPressed());
    }

    /**
     * The two actions mGattUpdateReceiver handles.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("CSC_Immediate_Data");
        intentFilter.addAction("DFU_NOT_FOUND");
        return intentFilter;
    }

    /**
     * Reads the asset twice: the first pass counts lines, since the counter starts at 1, gains one
     * per line and loses one at the end, giving the exact count. The second pass fills an array of
     * that size. On an I/O error the stack trace is printed and DisplayCountry stays null or
     * partly filled.
     */
    private void InitCountry() {
        int i;
        BufferedReader in = null;
        try {
            in = new BufferedReader(
                    new InputStreamReader(
                            getResources().getAssets().open("country.csv")));
            String line;
            int numberOfLines = 1;
            while ((line = in.readLine()) != null) {
                numberOfLines++;
            }
            numberOfLines--;
            in.close();
            DisplayCountry = new String[numberOfLines];
            i = 0;
            in = new BufferedReader(
                    new InputStreamReader(
                            getResources().getAssets().open("country.csv")));
            while ((line = in.readLine()) != null) {
                DisplayCountry[i] = line;
                i++;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closes the reader still open at that point.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }


    }

}
