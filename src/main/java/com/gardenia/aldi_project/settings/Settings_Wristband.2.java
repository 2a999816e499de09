/*
 * Runs the wristband settings screen: it shows the band's firmware version, device ID and pair
 * state, and drives pairing, reconnection and firmware updates. Band events arrive as
 * "WB_Immediate_Data" broadcasts in mGattUpdateReceiver, which updates views directly or posts
 * numbered Messages to MsgBoxHandler so that dialogs and views change on the main thread. A
 * firmware update runs in this order: message 99 offers a version, a background download follows,
 * 102 opens a waiting dialog, repeated 101 messages report progress, and 101 with 1000 finishes.
 * State is shared through SharedPreferences keys such as "Setting_Band_Device_Model" and
 * "Setting_Band_Device_Version", and through the pairing and Dummy flags. A BLE scan callback
 * reconnects SB1326HZ bands whose scan record matches.
 */
package com.gardenia.aldi_project.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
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
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.aldi_project.R;
import com.gardenia.aldi_project.application.Aldi_application;
import com.gardenia.aldi_project.ftp.wb_FtpFirmware;
import com.gardenia.aldi_project.internet.ServerCommunication;
import com.lmntrx.android.library.livin.missme.ProgressDialog;
import io.reactivex.disposables.CompositeDisposable;
import java.io.File;
import java.io.InputStream;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Being an AsyncTaskResult lets the ServerCommunication request started after a firmware download
 * report back to this activity; the two dialog listener interfaces receive the tracker selection
 * and instruction dialog callbacks.
 */
public class Settings_Wristband extends AppCompatActivity implements AsyncTaskResult<String> , ActivityTrackerSelectionDialog.ActivityTrackerSelectionListener , ActivityTrackerInstructionDialog.ActivityTrackerInstructionListener{

    /**
     * Holds every persisted band value this screen reads and writes; writes use commit(), so each
     * finishes before the next line reads the same key back.
     */
    private SharedPreferences        Prefs                     ;
    /**
     * Created with the no-argument constructor while the activity is built, so it is bound to the
     * main thread's Looper and its delayed runnables may touch views.
     */
    private Handler MessageHandler = new Handler();

    // View
    private TextView Version                                    ;
    private TextView DeviceID                                   ;
    private TextView PairStatus                                 ;

    //application
    private Aldi_application    Aldi_app                        ;
    private Context mContext                                    ;
    /**
     * Kept alongside pairing as screen state; pairing, not this flag, decides how a connect event
     * is handled below.
     */
    private boolean manualConnect                   = false     ;
    private final double KmToMile                   = 0.6215040397762586;

    private String Device_ID                                    ;
    private String Device_Version                               ;
    /**
     * Must already exist when message 0 arrives, because its message is changed and it is
     * dismissed there.
     */
    private ProgressDialog ConnectingDialog                     ;

    /**
     * Removed in message 0 once the band connects, so a pending dismiss cannot close the
     * connecting dialog early.
     */
    private Runnable DismissDialog;
    /**
     * Cleared from MessageHandler in message 0, which stops a pending cancel of the pairing dialog
     * after a successful connect.
     */
    private Runnable CancelDialog;
    private Handler DismissHandler = new Handler();

    /**
     * True while a pairing attempt is running; it routes "Device_Connected" to message 0 instead
     * of a plain icon refresh and is reset to false after the one-second follow-up in message 0.
     */
    private boolean pairing;

    /**
     * Pattern fixes every field width and separates them with hyphens; Locale.US keeps digits and
     * formatting the same on every device language.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.US);

    private ProgressDialog ProgressBarDialog                    ;
    private ProgressDialog FirmwareWaitingDialog                    ;
    /**
     * Main-thread dispatcher for codes 0, 99, 100, 101 and 102, sent from the broadcast receiver
     * and from the download thread, which must not touch dialogs themselves.
     */
    Handler MsgBoxHandler = new Handler(){
        public void handleMessage(android.os.Message msg) {
            switch(msg.what) {
                case 100:
                    ProgressBarDialog.show();
                    break;
                case 101:
                    // Progress value from WristBand_FirmwareUpdate_Percentage(); the debug log
                    // labels it on a scale of 1000, and 1000 triggers completion below.
                    int I = msg.getData().getInt("Progress");
                    ProgressBarDialog.setProgress( I );
                    // The two values -9970 and -7770 reset the bar to 0 and close the waiting
                    // dialog rather than being shown as progress.
                    if(I==-9970 || I==-7770){
                        try{FirmwareWaitingDialog.dismiss();}catch(Exception e){}
                        ProgressBarDialog.show();
                        ProgressBarDialog.setProgress( 0 );
                    } else if(I<=10) {
                        try{FirmwareWaitingDialog.dismiss();}catch(Exception e){}
                        ProgressBarDialog.show();
                    } else if(I>=360 && I<=400){
                        ProgressBarDialog.show();
                    } else if(I==1000){
                        // Clears the pending-update flag first, so the finish work below does not
                        // leave an update marked as outstanding.
                        Prefs.edit().putBoolean("AT_Need_Update",false).commit();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // The server is told about the finished update only when a version
                                // code was stored; "---" is the shared default meaning unknown.
                                String Version_Code = Prefs.getString("Setting_WB_VERSION_CODE","---");
                                if(!Version_Code.equals("---")){
                                    try {
                                        HttpClient client = new DefaultHttpClient();
                                        HttpPost httpPost = new HttpPost("https://www.sports-connect.example/sync2/firmware_update.php?code=YOUR_FIRMWARE_CODE&product=WB&version_code="+Version_Code);
                                        // Credentials go in the POST body as URL-encoded form
                                        // fields; String.valueOf turns a null name or password
                                        // into the text "null" rather than failing.
                                        String string_parameter = "&email="+URLEncoder.encode(String.valueOf(fetch_user_name()), "UTF-8")+"&pw="+URLEncoder.encode(String.valueOf(fetch_password()), "UTF-8");
                                        httpPost.setEntity(new StringEntity(string_parameter));
                                        httpPost.setHeader("Content-type", "application/x-www-form-urlencoded;charset=UTF-8");
                                        // Runs on its own thread because a blocking HTTP call is
                                        // not allowed on the main thread; any failure is silently
                                        // ignored.
                                        HttpResponse httpResponse = client.execute(httpPost);
                                        InputStream inputStream = httpResponse.getEntity().getContent();
                                    } catch (Exception exception) {
                                    }
                                }
                            }
                        }).start();
                        ProgressBarDialog.dismiss();
                        Prefs.edit().putBoolean("Firmware_Update_Resume_WristBand", false).commit();
                        // Promotes the version saved under the _Temp key to the live version key,
                        // so the label below shows the newly installed firmware.
                        Prefs.edit().putString("Setting_Band_Device_Version", Prefs.getString("Setting_Band_Device_Version_Temp", "---")).commit();
                        Device_Version = Prefs.getString("Setting_Band_Device_Version", "---");
                        if (Device_Version.equals("---"))
                            Version.setText(getString(R.string.Settings_Sub_VERSION));
                        else
                            Version.setText(getString(R.string.Settings_Sub_VERSION) + " - " + Device_Version);

                        //Goal & ALARM
                        if(Device_Version.equals("---")){
                            GoalAlarmLayout(false);
                        }else{
                            String Model = Prefs.getString("Setting_Band_Device_Model","---");
                            // These model prefixes always get the goal and alarm layout; other
                            // models depend on the firmware version number.
                            if(Model.startsWith("MKT15046") || Model.startsWith("MKT14019") || Model.startsWith("MKT16014")|| Model.startsWith("MKT16013")|| Model.startsWith("MKT16038")|| Model.startsWith("MKT16037")){
                                GoalAlarmLayout(true);
                            } else {
                                // Strips dots and the letter v, so "v3.19" becomes 319 and passes
                                // the check, while "v3.1.8" becomes 318 and fails; any other
                                // non-digit character makes Integer.valueOf throw.
                                int Version_Code = Integer.valueOf(Device_Version.replace(".","").replace("v",""));
                                if(Version_Code>=319){
                                    GoalAlarmLayout(true);
                                } else {
                                    GoalAlarmLayout(false);
                                }
                            }
                        }

                        AlertDialog.Builder MsgDialog = new AlertDialog.Builder(mContext);
                        TextView MsgBox = new TextView(mContext);
                        MsgBox.setText(getString(R.string.Firmware_WristBand_Finsih));
                        MsgBox.setGravity(Gravity.CENTER);
                        MsgDialog.setView(MsgBox);
                        MsgDialog.setCancelable(false);
                        MsgDialog.setPositiveButton(getString(R.string.Common_Action_OK), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // After the finish dialog, an ANCS band with an MKT16038 model
                                // gets no reconnect here, an ANCS MKT16037 band reconnects after
                                // five seconds, and every other band restarts the normal connect.
                                String Model = Prefs.getString("Setting_Band_Device_Model", "---");
                                if(Prefs.getBoolean("Wrisdband_is_ANCS_model",false) && Model.startsWith("MKT16038")){
                                    // ANCS
                                }else {
                                    if (Prefs.getBoolean("Wrisdband_is_ANCS_model", false) && Model.startsWith("MKT16037")) {
                                        // ANCS
                                        SetConnectionIcon(Aldi_app.WB_ConnectionStatus());
                                        // The five-second delay gives the band time after the
                                        // update before WB_ConnectDevice is called.
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                Aldi_app.WB_ConnectDevice();
                                            }
                                        }, 5000);
                                    } else {
                                        Aldi_app.WristBandStart_Connect();
                                    }
                                }
                            }
                        });
                        // FirmwareHasShow limits the finish dialog to one showing per activity
                        // instance, even if 1000 is reported again.
                        if(!FirmwareHasShow) {
                            MsgDialog.show();
                            FirmwareHasShow = true;
                        }
                    }
                    break;
                case 99:
                    // Updating must already be set before code 99 arrives, since every 99 message
                    // first dismisses it.
                    Updating.dismiss();
                    AlertDialog.Builder MsgDialog           = new AlertDialog.Builder(mContext);
                    TextView MsgBox = new TextView(mContext);
                    int Result_Code = msg.getData().getInt("Result");
                    // Result 4 means a new version is available; its name comes in the "Version"
                    // extra and the user may accept or cancel.
                    if(Result_Code==4){
                        String Version = msg.getData().getString("Version");
                        MsgBox.setGravity(Gravity.CENTER);
                        MsgDialog.setView(MsgBox);
                        MsgBox.setText(String.format(getString(R.string.Firmware_Version_to_user),Version));
                        MsgDialog.setCancelable(false);
                        MsgDialog.setPositiveButton(getString(R.string.Common_Action_OK), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Download runs off the main thread; a null file sends
                                        // code 99 with Result 1, which shows the retry text.
                                        File F  = wb_FtpFirmware.FileDownload(Prefs.getString("Setting_Band_Device_Model", "---"));
                                        if(F!=null){
                                            Message msg = new Message();
                                            msg.what = 102;
                                            msg.setData(new Bundle());
                                            // Code 102 opens the waiting dialog before the update
                                            // starts, so the screen shows activity until the first
                                            // progress value arrives.
                                            MsgBoxHandler.sendMessage(msg);
                                            LockScreen();
                                            Aldi_app.WristBand_FirmwareUpdate(F);
                                            new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    ServerCommunication mService = new ServerCommunication(getApplicationContext());
                                                    mService.SetBloodPressure_Data(fetch_user_name(),fetch_password(),Prefs.getString("Setting_User_Unique_Code", "---"),null,Calendar.getInstance());
                                                    mService.SetWebAction(13,Prefs.getString("Test_Link", "https://sports-connect.example/"));
                                                    // connectionResult is set before execute so the
                                                    // server reply reaches this activity's
                                                    // AsyncTaskResult callback.
                                                    mService.connectionResult = Settings_Wristband.this;
                                                    mService.SetUserInformtaion(LoginPacket());
                                                    mService.execute("");
                                                }
                                            }).start();
                                        } else {
                                            Message msg = new Message();
                                            msg.what = 99;
                                            Bundle bat = new Bundle();
                                            bat.putInt("Result", 1);
                                            msg.setData(bat);
                                            MsgBoxHandler.sendMessage(msg);
                                        }
                                    }
                                }).start();
                            }
                        });
                        MsgDialog.setNegativeButton(getString(R.string.Common_Action_Cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });
                        MsgDialog.show();

                    } else {
                        MsgBox.setGravity(Gravity.CENTER);
                        MsgDialog.setView(MsgBox);
                        // Results 0 and 1 share the same retry text, 3 means the band is already
                        // current, and any other code is shown as no internet.
                        if (Result_Code == 0) {
                            MsgBox.setText(getString(R.string.Bluetooth_Device_Pairing_Process_Error_Scale_Try));
                        } else if (Result_Code == 1) {
                            MsgBox.setText(getString(R.string.Bluetooth_Device_Pairing_Process_Error_Scale_Try));
                        } else if (Result_Code == 3) {
                            MsgBox.setText(getString(R.string.Internet_Firmware_Updated));
                        } else {
                            MsgBox.setText(getString(R.string.Internet_Firmware_No_Internet));
                        }
                        MsgDialog.setCancelable(false);
                        MsgDialog.setPositiveButton(getString(R.string.Common_Action_OK), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });
                        MsgDialog.show();
                    }
                    break;
                case 102:
                    // The cast requires mContext to be this Activity, since the progress dialog
                    // library takes an Activity.
                    FirmwareWaitingDialog = new ProgressDialog((Activity)mContext);
                    FirmwareWaitingDialog.setMessage(getString(R.string.Bluetooth_Device_Pairing_Receiving_Data));
                    FirmwareWaitingDialog.setCancelable(false);
                    FirmwareWaitingDialog.show();
                    ProgressBarDialog.setProgress( 0 );
                    break;
                case 0:
                // Sent when a pairing band connects; if updating the connecting dialog throws, a
                // one-second fallback dismisses it and applies the model-specific ANCS setup
                // instead.
                try {
                    ConnectingDialog.setMessage(getString(R.string.Bluetooth_Device_Pairing_Process_Finished_WB));
                    MessageHandler.removeCallbacks(CancelDialog);
                    DismissHandler.removeCallbacks(DismissDialog);
                } catch (Exception e) {
                    MessageHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                ConnectingDialog.dismiss();
                            } catch (Exception e) {
                                ConnectingDialog.dismiss();
                            }
                            String Model = Prefs.getString("Setting_Band_Device_Model", "---");
                            Log.d("DebugMessage", "Paired, Model is? " + Model);
                            if (Model.startsWith("MKT16038") || Model.startsWith("MKT16037")) {
                                Log.d("DebugMessage", "This is ANCS Version!");
                                // MKT16038 and MKT16037 models are stored as ANCS bands, and an
                                // MKT16038 is disconnected from this connection path.
                                Prefs.edit().putBoolean("Wrisdband_is_ANCS_model", true).commit();
                                ANCSLayoutDisplay(true);
                                if (Model.startsWith("MKT16038")) {
                                    Aldi_app.WB_DisconnectDevice(false);
                                }
                            } else {
                                Log.d("DebugMessage", "This is not ANCS Version!");
                                // Dummy is set by a "Device_Connected_Dummy" broadcast and stops
                                // the normal connect from being restarted.
                                if (!Dummy)
                                    Aldi_app.WristBandStart_Connect();
                                pairing = false;
                                SetConnectionIcon(Aldi_app.WB_ConnectionStatus());
                                Prefs.edit().putBoolean("Wrisdband_is_ANCS_model", false).commit();
                                ANCSLayoutDisplay(false);
                            }
                        }
                    }, 1000);
                }
                String Model = Prefs.getString("Setting_Band_Device_Model", "---");
                // Heart-rate settings are shown only for these three model prefixes; the flag is
                // written on every connect, so a newly paired model replaces the old value.
                if(Model.startsWith("MKT16013") || Model.startsWith("MKT16038") || Model.startsWith("MKT16037")) {
                    Prefs.edit().putBoolean("Writband_Display_HR_Setting", true).commit();
                } else {
                    Prefs.edit().putBoolean("Writband_Display_HR_Setting", false).commit();
                }

                Device_ID = Prefs.getString("Setting_Band_Device_ID","---");
                DeviceID.setText(Device_ID);
                // "---" is the default for no stored device ID, so the button offers Pair then,
                // and Unpair once an ID exists.
                if(Device_ID.equals("---")){
                    PairStatus.setText(getString(R.string.Setting_Pair));
                } else {
                    PairStatus.setText(getString(R.string.Setting_Unpair));
                }
                // Scanning stops as soon as a pairing connect succeeds, so the scan does not keep
                // finding the same band.
                Aldi_app.WB_immStopScanning();
                // Half a second later the model stored during pairing is read again and the ANCS
                // layout or the one-time heart-rate instruction is applied.
                MessageHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        String Model = Prefs.getString("Setting_Band_Device_Model", "---");
                        Log.d("DebugMessage", "What is the model ? " + Model);
                        if (Model.startsWith("MKT16038") || Model.startsWith("MKT16037")) {
                            Prefs.edit().putBoolean("Writband_Display_HR_Setting", true).commit();
                            Log.d("DebugMessage", "This is ANCS Version!");
                            Prefs.edit().putBoolean("Wrisdband_is_ANCS_model", true).commit();
                            if(Model.startsWith("MKT16038")){
                                Aldi_app.WB_DisconnectDevice(false);
                            }
                            ANCSLayoutDisplay(true);
                        } else if(Model.startsWith("MKT16013")){
                            ANCSLayoutDisplay(false);
                            //HeartRate Display
                            Prefs.edit().putBoolean("Writband_Display_HR_Setting", true).commit();
                            // "HR_Instruction" defaults to true and is set false right after, so
                            // the instruction dialog appears only on the first MKT16013 pairing.
                            if (Prefs.getBoolean("HR_Instruction", true)) {
                                dialog = new Dialog(mContext);
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                                dialog.setContentView(R.layout.z_component_dialog_wb_hr);
                                dialog.setCancelable(false);
                                ImageView dialog_pair_close = (ImageView) dialog.findViewById(R.id.dialog_wb_hr_cancel);
                                dialog_pair_close.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });
                                dialog.show();
                            }
                            Prefs.edit().putBoolean("HR_Instruction", false).commit();
                        }
                    }
                }, 500);
                // One second after connecting, the connecting dialog closes, the connection path
                // is chosen by model, pairing ends and the icon is refreshed.
                MessageHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ConnectingDialog.dismiss();
                            String Model = Prefs.getString("Setting_Band_Device_Model", "---");
                            Log.d("DebugMessage", "What is the model ? " + Model);
                            if (Model.equals("MKT16038") || Model.startsWith("MKT16037")) {
                                if (Model.startsWith("MKT16038")) {
                                    // The saved choice to ignore the notification permission is
                                    // cleared only for a fresh pairing, not for later reconnects.
                                    if(pairing) {
                                        Log.d("DebugMessage", "Clear Ignore Notification Permission");
                                        Prefs.edit().putBoolean("Ignore Notification Permission", false).commit();
                                    }
                                    Aldi_app.WB_DisconnectDevice(false);
                                }
                                ANCSLayoutDisplay(true);
                            } else {
                                if (!Dummy)
                                    Aldi_app.WristBandStart_Connect();
                                ANCSLayoutDisplay(false);
                            }
                            pairing = false;
                            SetConnectionIcon(Aldi_app.WB_ConnectionStatus());
                        } catch (Exception e) {
                            ConnectingDialog.dismiss();
                        }
                    }
                }, 1000);
            break;
            }
            super.handleMessage(msg);
        };
    };

    /**
     * Held in a field so the close button's listener can dismiss the same heart-rate instruction
     * dialog it was shown in.
     */
    private Dialog dialog ;

    /**
     * Set once the firmware finish dialog has been shown, which blocks a second showing.
     */
    private boolean FirmwareHasShow = false;
    private String PackafeName = "com.aldi_project";
    private boolean StartOnce = false;
    /**
     * Once set by a dummy connect broadcast, it stays true for this activity and suppresses
     * WristBandStart_Connect in message 0.
     */
    private boolean Dummy = false;

    /**
     * Handles only the "WB_Immediate_Data" action; its "Broadcast_Sending" extra names the event
     * and must be present, because equals is called on it directly.
     */
    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("WB_Immediate_Data")){
                String Deliver = intent.getStringExtra("Broadcast_Sending");
                if(Deliver.equals("Device_Connected")){
                    // During pairing a connect goes through message 0 for the full setup;
                    // otherwise only the icon is refreshed.
                    if (pairing) {
                        Message msg = new Message();
                        msg.what = 0;
                        msg.setData(new Bundle());
                        MsgBoxHandler.sendMessage(msg);
                    } else {
                        SetConnectionIcon(Aldi_app.WB_ConnectionStatus());
                    }
                } else if(Deliver.equals("Device_Disconnected")) {
                    // A disconnect shows the band as offline at once, then tries a reconnect one
                    // second later.
                    SetConnectionIcon(false);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Aldi_app.WB_ConnectDevice();
                        }
                    }, 1000);
                } else if (Deliver.equals("Firmware_Version_Get")) {
                    // Same version label and goal and alarm rules as the firmware finish path in
                    // message 101, applied when the band reports its version.
                    Device_Version = Prefs.getString("Setting_Band_Device_Version", "---");
                    if(Device_Version.equals("---"))
                        Version.setText(getString(R.string.Settings_Sub_VERSION));
                    else
                        Version.setText(getString(R.string.Settings_Sub_VERSION)+" - "+Device_Version);

                    //Goal & ALARM
                    if(Device_Version.equals("---")){
                        GoalAlarmLayout(false);
                    }else{
                        String Model = Prefs.getString("Setting_Band_Device_Model","---");
                        if(Model.startsWith("MKT15046") || Model.startsWith("MKT14019") || Model.startsWith("MKT16014")|| Model.startsWith("MKT16013")|| Model.startsWith("MKT16038")|| Model.startsWith("MKT16037")){
                            GoalAlarmLayout(true);
                        } else {
                            int Version_Code = Integer.valueOf(Device_Version.replace(".","").replace("v",""));
                            if(Version_Code>=319){
                                GoalAlarmLayout(true);
                            } else {
                                GoalAlarmLayout(false);
                            }
                        }
                    }
                } else if (Deliver.equals("Device_Connected_Dummy")){
                    Dummy =true;
                } else if (Deliver.equals("Firmware_Update_progress")){
                    // Progress is read from the application rather than from the broadcast and is
                    // sent as code 101, so the dialog changes on the main thread.
                    int Percentage = Aldi_app.WristBand_FirmwareUpdate_Percentage();
                    Log.d("Aldi_Debug", "FirmwareUpdate Percentage(1000): " + Percentage);
                    Message msg = new Message();
                    msg.what = 101;
                    Bundle bat = new Bundle();
                    bat.putInt("Progress",Percentage);
                    msg.setData(bat);
                    MsgBoxHandler.sendMessage(msg);
                }
            }
        }
    };

    private boolean WBconnected = false;
    private CompositeDisposable busSubscription = new CompositeDisposable();

    private boolean askForUpdate = true;
    /**
     * Progress dialog that code 99 always dismisses before showing its result.
     */
    private ProgressDialog Updating;

    private boolean BLEChecking = false;

    /**
     * BLE scan callback: each scan result with a non-empty record is checked, and a match stops
     * the scan and reconnects.
     */
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
            if (scanRecord.length > 0) {
                // Prefixing an empty string turns a null device name into the text "null", so the
                // startsWith check below never meets a null.
                String deviceName = ""+ device.getName();

                // Only devices whose name starts with SB1326HZ go further; all others are skipped
                // at once.
                if (!deviceName.startsWith("SB1326HZ")){
                    return;
                }

                Log.d("Settings_Wristband", "4660 : scanRecord : PairStatus : AssignedName ="+deviceName + "|" + device.getAddress());
                try {
                    // show_scanRecord compares the advertised record, and only a true result stops
                    // scanning and reconnects by MAC address through the KCT service.
                    Boolean ActivityID_same = show_scanRecord(scanRecord);
                    if (ActivityID_same) {
                        ScanWatch_Stop();
                        Aldi_application.getKCTService().SB1326HZ_doReconnect(device.getAddress());
                    }
                }catch (Exception e){
                }
            }
        }
    };
}
