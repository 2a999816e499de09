/*
 * Holds the state of an AppCompatActivity for wristband settings that also acts as an
 * AsyncTaskResult<String> callback and as a listener for the activity-tracker selection and
 * instruction dialogs. The shown fields fall into groups: view references (text fields, layouts,
 * cs_button toggles, info icons), boolean flags for the same options, daily goal values, Bluetooth
 * scanning and connection state, several progress dialogs, handlers, preferences, and an Rx
 * subscription container. Every non-final field starts at its Java default (null, false or 0)
 * unless it has an initializer here.
 */
package com.gardenia.aldi_project.settings;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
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
import com.kaopiz.kprogresshud.KProgressHUD;
import com.gardenia.aldi_project.application.Aldi_application;
import com.gardenia.aldi_project.internet.UserInfomation;
import com.gardenia.aldi_project.ulity.cs_button;
import com.lmntrx.android.library.livin.missme.ProgressDialog;
import io.reactivex.disposables.CompositeDisposable;
import java.text.SimpleDateFormat;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import com.aldi_project.R;
import com.gardenia.aldi_project.ftp.wb_FtpFirmware;
import com.gardenia.aldi_project.internet.ServerCommunication;
import java.io.File;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Locale;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import android.provider.Settings;
import com.valbelia.bluetooth.KCTBluetoothManager;
import java.text.NumberFormat;
import android.graphics.Color;
import com.gardenia.aldi_project.core.MainActivity;
import android.app.TimePickerDialog;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.NumberPicker;
import android.widget.Switch;
import android.widget.TimePicker;
import androidx.fragment.app.FragmentManager;
import com.gardenia.aldi_project.activitytracker.view.WeatherSelectionActivity;
import com.gardenia.aldi_project.activitytracker.view.model.CameraDemo;
import android.content.IntentFilter;
import android.os.Build;
import androidx.appcompat.widget.Toolbar;
import com.gardenia.aldi_project.rx.bus.RxBus;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import android.bluetooth.BluetoothManager;
import android.content.pm.PackageManager;
import com.gardenia.aldi_project.activitytracker.firmwareSB1326HZ.SB1326HZFirmwareUpgradeDialog;
import com.gardenia.aldi_project.activitytracker.view.BraceletFirmwareUpgradeDialog;
import com.gardenia.aldi_project.activitytracker.view.SmartWatchFirmwareUpgradeDialog;
import com.gardenia.aldi_project.ftp.at_FtpFirmware;

/**
 * Wristband settings screen: alarms, goals, display options, and the
 * Bluetooth connection and firmware update handling.
 */
public class Settings_Wristband extends AppCompatActivity implements AsyncTaskResult<String>, ActivityTrackerSelectionDialog.ActivityTrackerSelectionListener, ActivityTrackerInstructionDialog.ActivityTrackerInstructionListener {
    /**
     * The number of milliseconds in 24 hours: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private static final long ONE_DAY = 86400000;
    private static final String TAG = "Settings_Wristband";
    /**
     * Both handlers are created when the activity object is constructed, so each binds to the
     * Looper of the constructing thread, which for a framework-created Activity is the main
     * thread; runnables posted to them run on the UI thread.
     */
    private Handler DismissHandler = new Handler();
    private Handler MessageHandler = new Handler();
    /**
     * These Bol_ flags, like the other boolean fields in this class, start false until code
     * assigns them.
     */
    private Runnable DismissDialog;

    private String[] DisplayCountry;
    private Runnable CancelDialog;
    /**
     * Static, so a single wake lock reference is shared by every instance of this activity and
     * survives recreation of the activity, unlike the instance fields around it.
     */
    protected static PowerManager.WakeLock cpuLock;




    private BluetoothAdapter mBluetoothAdapter;
    private static final int REQUEST_ENABLE_BT = 1;
    // Stops scanning after 30 seconds.
    private static final long SCAN_PERIOD = 30000;
    /**
     * BluetoothAdapter.stopLeScan matches a running scan by the callback object that was passed to
     * startLeScan, so a stop call must receive this same instance.
     */


    private Dialog dialog;
    private Context mContext;
    /**
     * The explicit false matches the Java default for a boolean field.
     */
    private boolean StartOnce = false;
    /**
     * Multiplying a centimetre value gives inches, for example 170 × 0.3937 = 66.93. The field is
     * not final, so any code in the class may reassign it.
     */
    private double CmToInch = 0.3937;
    private Aldi_application Aldi_app;
    private UserInfomation UserInfo;


    private ProgressDialog Updating;
    private ProgressDialog FirmwareWaitingDialog;
    private ProgressDialog ConnectingDialog;

    private TextView FactoryDefault;
    private ProgressDialog ProgressBarDialog;
    private ImageView ConnectIcon;



    /**
     * The Daily_ goal values default to 0 until assigned.
     */







    private cs_button Audible_but;
    private cs_button Visual_but;

    private cs_button Automatic_but;
    private cs_button Logging_but;


    private cs_button HR_Alert_but;
    private cs_button HR_max_but;
    private cs_button TimeSpan_but;









    private boolean pairing;
    private TextView findPhoneButton;

    private String trackerDeviceId;

    /**
     * A blank final field: Java requires every constructor path to assign it exactly once, and its
     * value cannot change for the life of the instance.
     */


    /**
     * SimpleDateFormat keeps mutable internal state and is not thread-safe, so this shared
     * instance should be used from one thread at a time.
     */


    /**
     * Package-private and without an initializer, so unlike the two handlers above it stays null
     * until assigned; calling it earlier throws a NullPointerException.
     */
    private KProgressHUD progressHUD;

    /**
     * Collects Rx subscriptions so they can be released together; after dispose() any Disposable
     * added to it is disposed immediately, whereas clear() leaves it usable.
     */

    /**
     * A receiver passed to registerReceiver must be given to unregisterReceiver as the same
     * object; being final, this field is assigned once and cannot later point to a different
     * receiver.
     */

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
	
	
	
	
	
	/**
	 * Being an AsyncTaskResult lets the ServerCommunication request started after a firmware download
	 * report back to this activity; the two dialog listener interfaces receive the tracker selection
	 * and instruction dialog callbacks.
	 */


    /**
     * Holds every persisted band value this screen reads and writes; writes use commit(), so each
     * finishes before the next line reads the same key back.
     */
    /**
     * Created with the no-argument constructor while the activity is built, so it is bound to the
     * main thread's Looper and its delayed runnables may touch views.
     */

    // View

    //application
    /**
     * Kept alongside pairing as screen state; pairing, not this flag, decides how a connect event
     * is handled below.
     */
    private boolean manualConnect                   = false     ;
    private final double KmToMile                   = 0.6215040397762586;

    /**
     * Must already exist when message 0 arrives, because its message is changed and it is
     * dismissed there.
     */

    /**
     * Removed in message 0 once the band connects, so a pending dismiss cannot close the
     * connecting dialog early.
     */
    /**
     * Cleared from MessageHandler in message 0, which stops a pending cancel of the pairing dialog
     * after a successful connect.
     */

    /**
     * True while a pairing attempt is running; it routes "Device_Connected" to message 0 instead
     * of a plain icon refresh and is reset to false after the one-second follow-up in message 0.
     */

    /**
     * Pattern fixes every field width and separates them with hyphens; Locale.US keeps digits and
     * formatting the same on every device language.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.US);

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
                                        inputStream.close();
                                        client.getConnectionManager().shutdown();
                                    } catch (Exception exception) {
                                    }
                                }
                            }
                        }).start();
                        ProgressBarDialog.dismiss();
                        UnLockScreen();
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

    /**
     * Set once the firmware finish dialog has been shown, which blocks a second showing.
     */
    private boolean FirmwareHasShow = false;
    private String PackafeName = "com.aldi_project";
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

	/*
	 * Drives the wristband settings screen. On create it builds the views, registers a receiver for
	 * GATT updates and, if the Firmware_Update_Resume_WristBand flag is set, offers to resume. On each
	 * resume it refreshes the connection icon, reconnects and requests watch status, then shows or
	 * hides groups of setting rows. Row visibility follows stored preferences, chiefly the device
	 * model string, the ANCS flag and CONNECT_NEW_TRACKER, so one layout serves several band models.
	 * ANCSLayoutDisplay must run before updateNewTrackerLayout, because the second overwrites rows and
	 * the heart-rate interval text that the first sets.
	 */


    /**
     * Target of the what=100 message sent from the firmware resume dialog; it must be non-null
     * before that button is pressed.
     */

    /**
     * Default preferences holding the model string, feature flags, goals and heart-rate interval
     * indexes read throughout the screen; the paired device name comes from a separate file named
     * bluetooth.
     */
    private EditText Step_Goal, Distance_Goal, Calories_Goal;


    private RelativeLayout ANCS_layout_alarm, ANCS_layout_title, ANCS_layout_incoming, ANCS_layout_miss, ANCS_layout_msg, ANCS_layout_email, ANCS_layout_lost, ANCS_layout_inrange;


    /**
     * Registered in onCreate and unregistered in onDestroy, so it receives updates only while the
     * activity exists.
     */

    /**
     * Static, so every instance of this screen shares one lock; LockScreen replaces it and
     * UnLockScreen releases whichever lock it holds at that moment.
     */
    /**
     * Releases a lock still held, then creates a fresh screen-dim wake lock and acquires it; a newly created lock is never held, so
     * the isHeld check always passes. Any exception is swallowed, leaving the screen free to
     * sleep.
     */
    private void LockScreen() {
        UnLockScreen();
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
        UnLockScreen();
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
        SetConnectionIcon(Aldi_app.WB_ConnectionStatus() || KCTBluetoothManager.getInstance().getConnectState() == KCTBluetoothManager.STATE_CONNECTED);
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
        int DefaultCalories = Prefs.getBoolean("CONNECT_NEW_TRACKER",false) ? 500 : 3000;
        Calories_Goal.setText(Prefs.getInt("Setting_Band_Daily_Calories", DefaultCalories) + " " + getString(R.string.Unit_KCalories));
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

	/*
	 * Builds the wristband settings screen: it loads the stored band and user settings, fills the
	 * views with them, and wires a few rows to actions. InitComp is the one place where the views and
	 * preference flags are bound. It reads nearly everything from the app preferences, mirrors one
	 * debug flag into the "WristBand_SDK" store, and turns each stored value into a toggle drawable, a
	 * visible or hidden row, or formatted text with units. The class also registers as an async-result
	 * receiver and as a listener for the tracker selection and instruction dialogs, so those callbacks
	 * come back to this same activity.
	 */
	
	
	
	
	/**
	 * Screen state lives in the fields below. Each boolean mirrors a preference key and is read once
	 * in InitComp, so a change made elsewhere is not seen until InitComp runs again.
	 */


    /**
     * Prefs is the app's private preference file, named by a string resource; Prefs_SDK is the
     * separate "WristBand_SDK" file, used here only for the Debug_HR_Clear flag.
     */
    private SharedPreferences Prefs, Prefs_SDK;
    private TextView PairStatus, DeviceID, Alarm_1_value, Alarm_2_value, Alarm_3_value, Wear_On_Left, Wear_On_Right,
            Last_Time, Last_Mode, Walk_Stride, Run_Stride, Sleep_Start, Sleep_End, Version, Update, Goal_Type;
    private cs_button Alarm_1_but, Alarm_2_but, Alarm_3_but, Beep_mode_but,
            Auto_Stride_but, Auto_Tilt_but, Auto_Sleep_but, GoalAlarm_sel, GoalDisplay_sel;
    private ImageView AlertInfo, StrideInfo, TitltInfo, AutomaticInfo, ScreenInfo, LoggingInfo, DistanceInfo,
            StepInfo, CaloriesInfo, WearInfo, SleepInfo;
    /**
     * Daily_Distance is kept in meters, whatever unit the screen shows; Daily_Type picks which
     * goal Goal_Type names (0 step, 1 distance, 2 calories).
     */
    private int Daily_Step, Daily_Distance, Daily_Calories, Daily_Type;
    private RelativeLayout Display_Layout,Walk_Layout,Run_Layout,SleepStart_Layout,SleepEnd_Layout,GoalAlarm_Layout,GoalDisplay_Layout,GoalDisplay_Select_Layout,
            LeftRight_Layout,LastSeem_Layout, layoutWeather, layoutCamera, layoutSedentary;
    /**
     * Turns stored centimetre strides into inches for imperial display; the product is truncated
     * to an int, not rounded.
     */
    private boolean Alarm_1_sel, Alarm_2_sel, Alarm_3_sel, is_LeftHand, is_TimeSeen, is_DisplayGoal, is_AlarmStep, is_AlarmDistance,
            is_AlarmCalories, is_Auto_Stride, is_Auto_Tilt, is_Auto_Sleep, is_Beep;
    /**
     * Both strings hold the literal "---" when the band has never reported a value, and later code
     * checks for that exact text.
     */
    private String Device_ID,Device_Version;
    private LinearLayout HRmodel_Layout, HRLoggingLayout;
    private cs_button raiseHandButton, turnWristButton;

    /**
     * Needs the content view set first, because every findViewById result below is used with no
     * null check. It writes to preferences with synchronous commit(), so later reads in this
     * method already see the new values.
     */
    private void InitComp() {
        Prefs = getSharedPreferences(getString(R.string.app_prefs_name), Context.MODE_PRIVATE);
        Prefs_SDK = getSharedPreferences("WristBand_SDK", Context.MODE_PRIVATE);
        // The two stores always get the same value: false when ask_system_function(2) returns
        // true, otherwise true.
        if(MainActivity.ask_system_function(2)){
            Prefs.edit().putBoolean("Debug_HR_Clear",false).commit();
            Prefs_SDK.edit().putBoolean("Debug_HR_Clear",false).commit();
        }else{
            Prefs.edit().putBoolean("Debug_HR_Clear",true).commit();
            Prefs_SDK.edit().putBoolean("Debug_HR_Clear",true).commit();
        }

        Aldi_app=(Aldi_application)getApplicationContext();

        // This key is rewritten every time the screen opens, with whatever getSMSPackageName
        // returns at that moment.
        Prefs.edit().putString("Analog_Watch_Notify_SMS_Package_Name", getSMSPackageName()).commit();
        // Weather, Sedentary, Camera
        layoutWeather = findViewById(R.id.settingWeatherLayout);
        layoutSedentary = findViewById(R.id.settingSedentaryLayout);
        layoutCamera = findViewById(R.id.settingCameraLayout);

        Walk_Layout = findViewById(R.id.Settings_WB_walkstride_layout);
        Run_Layout = findViewById(R.id.Settings_WB_runstride_layout);
        SleepStart_Layout = findViewById(R.id.Settings_WB_sleepstart_layout);
        SleepEnd_Layout = findViewById(R.id.Settings_WB_sleepend_layout);
        PairStatus= findViewById(R.id.setting_band_pair_status);
        DeviceID= findViewById(R.id.setting_band_device_id);
        Alarm_1_value = findViewById(R.id.setting_band_alarm_1_val);
        Alarm_2_value = findViewById(R.id.setting_band_alarm_2_val);
        Alarm_3_value = findViewById(R.id.setting_band_alarm_3_val);
        Step_Goal= findViewById(R.id.setting_band_dialy_goal_step);
        Distance_Goal= findViewById(R.id.setting_band_dialy_goal_distance);
        Calories_Goal= findViewById(R.id.setting_band_dialy_goal_calories);
        Wear_On_Left= findViewById(R.id.setting_band_wear_left);
        Wear_On_Right= findViewById(R.id.setting_band_wear_right);
        Last_Time= findViewById(R.id.setting_band_screent_time);
        Last_Mode= findViewById(R.id.setting_band_screen_last);
        Walk_Stride= findViewById(R.id.setting_band_walk_stride);
        Run_Stride= findViewById(R.id.setting_band_run_stride);
        Sleep_Start= findViewById(R.id.setting_band_sleep_start);
        Sleep_End= findViewById(R.id.setting_band_sleep_end);
        Version= findViewById(R.id.setting_band_version);
        Update= findViewById(R.id.setting_band_update);
        Alarm_1_but = findViewById(R.id.setting_band_alarm_1_sel);
        Alarm_2_but = findViewById(R.id.setting_band_alarm_2_sel);
        Alarm_3_but = findViewById(R.id.setting_band_alarm_3_sel);

        Auto_Stride_but = findViewById(R.id.setting_band_stride_sel);
        Auto_Tilt_but = findViewById(R.id.setting_band_tilt_sel);
        Auto_Sleep_but = findViewById(R.id.setting_band_sleep_sel);
        Beep_mode_but = findViewById(R.id.setting_band_beep_sel);
        AlertInfo= findViewById(R.id.setting_ancs_alert_icon_info);

        StrideInfo= findViewById(R.id.setting_band_stride_icon);
        TitltInfo= findViewById(R.id.setting_band_tilt_icon);
        AutomaticInfo= findViewById(R.id.setting_band_auto_icon);
        ScreenInfo= findViewById(R.id.setting_band_screen_icon);
        LoggingInfo= findViewById(R.id.setting_band_logging_icon);
        StepInfo= findViewById(R.id.setting_band_step_icon_info);
        DistanceInfo= findViewById(R.id.setting_band_distance_icon_info);
        CaloriesInfo= findViewById(R.id.setting_band_calories_icon_info);
        WearInfo= findViewById(R.id.setting_band_wear_icon_info);

        GoalDisplay_sel= findViewById(R.id.setting_band_display_goal_but);
        GoalAlarm_sel= findViewById(R.id.setting_band_goal_alarm_but);
        GoalAlarm_Layout= findViewById(R.id.setting_band_goal_alarm_layout);
        GoalDisplay_Layout= findViewById(R.id.setting_band_goal_display_layout);
        GoalDisplay_Select_Layout= findViewById(R.id.setting_band_goal_select_layout);
        LeftRight_Layout= findViewById(R.id.setting_band_select_left_right);
        LastSeem_Layout= findViewById(R.id.setting_band_last_display);
        Goal_Type= findViewById(R.id.setting_band_goal_select_but);

        SleepInfo=findViewById(R.id.setting_band_sleep_icon);
        FactoryDefault = findViewById(R.id.setting_band_reset_button);

        //Next Generation HR
        HRmodel_Layout = findViewById(R.id.setting_wb_new_model_hr);

        HRLoggingLayout = findViewById(R.id.hr_logging_layout);

        // "---" is the default for both ID and version, which the pair-status and goal-alarm logic
        // below treat as no band paired.
        Device_ID = Prefs.getString("Setting_Band_Device_ID", "---");
        Device_Version = Prefs.getString("Setting_Band_Device_Version", "---");
        Alarm_1_sel = Prefs.getBoolean("Setting_Band_Alarm_1_Sel", false);
        Alarm_2_sel = Prefs.getBoolean("Setting_Band_Alarm_2_Sel", false);
        Alarm_3_sel = Prefs.getBoolean("Setting_Band_Alarm_3_Sel", false);
        is_LeftHand = Prefs.getBoolean("Setting_Band_is_Left_Hand", true);
        is_TimeSeen = Prefs.getBoolean("Setting_Band_is_Time_Seen", true);
        is_DisplayGoal = Prefs.getBoolean("Setting_Band_is_Goal_Display_On", true);
        is_AlarmStep = Prefs.getBoolean("Setting_Band_is_Alarm_Step_On", true);
        is_AlarmDistance = Prefs.getBoolean("Setting_Band_is_Alarm_Distance_On", true);
        is_AlarmCalories = Prefs.getBoolean("Setting_Band_is_Alarm_Calories_On", true);
        is_Auto_Stride = Prefs.getBoolean("Setting_Band_is_Auto_Stride", false);
        is_Auto_Tilt = Prefs.getBoolean("Setting_Band_is_Auto_Tilt", false);
        is_Auto_Sleep = Prefs.getBoolean("Setting_Band_is_Auto_Sleep", false);
        is_Beep = Prefs.getBoolean("Setting_Band_is_Beep_On", false);

        // Defaults apply only when a key is absent. The calories default is 500 if
        // CONNECT_NEW_TRACKER is set and 3000 otherwise.
        Daily_Step = Prefs.getInt("Setting_Band_Daily_Step", 10000);
        Daily_Distance= Prefs.getInt("Setting_Band_Daily_Distance", 6000);// meters
        Daily_Calories = Prefs.getInt("Setting_Band_Daily_Calories", (Prefs.getBoolean("CONNECT_NEW_TRACKER", false)? 500 : 3000));

        Step_Goal.setText(String.valueOf(Daily_Step));
        // Distance is stored in meters and shown to two decimals. 6000 m shows as "6.00" km, or in
        // imperial 6000 × 0.62150… / 1000 = 3.729, shown as "3.73" miles.
        if (Prefs.getBoolean("Setting_User_isMetric", true))
            Distance_Goal.setText(String.format("%.2f", ((double) Daily_Distance) /1000) + " " + getString(R.string.Unit_Km));
        else
            Distance_Goal.setText(String.format("%.2f", (((double) Daily_Distance) * KmToMile) /1000) + " " + getString(R.string.Unit_Mile));
        Calories_Goal.setText(String.valueOf(Daily_Calories) + " " + getString(R.string.Unit_KCalories));

        // The version suffix is added only when the band has reported a version.
        if(Device_Version.equals("---"))
            Version.setText(getString(R.string.Settings_Sub_VERSION));
        else
            Version.setText(getString(R.string.Settings_Sub_VERSION) + " - " + Device_Version);

        // Goal alarm is shown for the listed models, or for other models from firmware 319 on
        if (Device_Version.equals("---")) {
            GoalAlarmLayout(false);
        } else {
            // The model is checked only once a version is known, and it is matched by prefix, so
            // any suffix after the listed codes still matches.
            String model = Prefs.getString("Setting_Band_Device_Model", "---");
            if(model.startsWith("MKT15046") ||
                    model.startsWith("MKT14019") ||
                    model.startsWith("MKT16014") ||
                    model.startsWith("MKT16013") ||
                    model.startsWith("MKT16038") ||
                    model.startsWith("MKT16037")) {
                GoalAlarmLayout(true);
            } else {
                // The version is turned into a number by removing every "." and "v". For example
                // "v3.1.9" becomes "v319", then "319", which is at least 319, so the goal alarm is
                // shown. Any other character left in the string makes Integer.valueOf throw
                // NumberFormatException.
                if (Integer.valueOf(Device_Version.replace(".", "").replace("v", "")) >= 319) {
                    GoalAlarmLayout(true);
                } else {
                    GoalAlarmLayout(false);
                }
            }
        }
        // The screen offers "pair" only when no device ID is stored and CONNECT_NEW_TRACKER is
        // false. Otherwise it offers "unpair" and shows the stored ID, or TRACKER_ADDRESS when the
        // ID is still "---".
        if (Device_ID.equals("---") && !Prefs.getBoolean("CONNECT_NEW_TRACKER", false)) {
            PairStatus.setText(getString(R.string.Setting_Pair));
            DeviceID.setText("---");
        } else {
            PairStatus.setText(getString(R.string.Setting_Unpair));
            if (!Device_ID.equals("---"))
                DeviceID.setText(Device_ID);
            else
                DeviceID.setText(Prefs.getString("TRACKER_ADDRESS", "---"));
        }

        // Toggle state shows only through the background drawable, so each flag sets toggle_on or
        // toggle_off explicitly in both branches.
        if (Alarm_1_sel)Alarm_1_but.setBackgroundResource(R.drawable.toggle_on);
        else Alarm_1_but.setBackgroundResource(R.drawable.toggle_off);
        if (Alarm_2_sel)Alarm_2_but.setBackgroundResource(R.drawable.toggle_on);
        else Alarm_2_but.setBackgroundResource(R.drawable.toggle_off);
        if (Alarm_3_sel)Alarm_3_but.setBackgroundResource(R.drawable.toggle_on);
        else Alarm_3_but.setBackgroundResource(R.drawable.toggle_off);

        // Automatic stride hides the manual walk and run stride rows. With it off, both rows are
        // shown for editing.
        if (is_Auto_Stride){
            Walk_Layout.setVisibility(View.GONE);
            Run_Layout.setVisibility(View.GONE);
            Auto_Stride_but.setBackgroundResource(R.drawable.toggle_on);
        }else{
            Walk_Layout.setVisibility(View.VISIBLE);
            Run_Layout.setVisibility(View.VISIBLE);
            Auto_Stride_but.setBackgroundResource(R.drawable.toggle_off);
        }

        if (is_Auto_Tilt)Auto_Tilt_but.setBackgroundResource(R.drawable.toggle_on);
        else Auto_Tilt_but.setBackgroundResource(R.drawable.toggle_off);
        // The sense is reversed from stride: the sleep start and end rows are visible only while
        // auto sleep is on.
        if (!is_Auto_Sleep){
            SleepStart_Layout.setVisibility(View.GONE);
            SleepEnd_Layout.setVisibility(View.GONE);
            Auto_Sleep_but.setBackgroundResource(R.drawable.toggle_off);
        }else{
            SleepStart_Layout.setVisibility(View.VISIBLE);
            SleepEnd_Layout.setVisibility(View.VISIBLE);
            Auto_Sleep_but.setBackgroundResource(R.drawable.toggle_on);
        }

        if (is_Beep)Beep_mode_but.setBackgroundResource(R.drawable.toggle_on);
        else Beep_mode_but.setBackgroundResource(R.drawable.toggle_off);

        // Left and right act as a two-way selector: exactly one gets the "on" background and white
        // text, and the other gets the "off" background and the rgb(29,155,245) text colour.
        if (is_LeftHand) {
            Wear_On_Left.setBackgroundResource(R.drawable.cs_setting_switch_on);
            Wear_On_Left.setTextColor(Color.rgb(255, 255, 255));
            Wear_On_Right.setBackgroundResource(R.drawable.cs_setting_switch_off);
            Wear_On_Right.setTextColor(Color.rgb(29, 155, 245));
        } else {
            Wear_On_Right.setBackgroundResource(R.drawable.cs_setting_switch_on);
            Wear_On_Right.setTextColor(Color.rgb(255, 255, 255));
            Wear_On_Left.setBackgroundResource(R.drawable.cs_setting_switch_off);
            Wear_On_Left.setTextColor(Color.rgb(29, 155, 245));
        }

        // Same two-way pattern for the screen choice between time and last mode, driven by
        // Setting_Band_is_Time_Seen, which defaults to true.
        if (is_TimeSeen) {
            Last_Time.setBackgroundResource(R.drawable.cs_setting_switch_on);
            Last_Time.setTextColor(Color.rgb(255, 255, 255));
            Last_Mode.setBackgroundResource(R.drawable.cs_setting_switch_off);
            Last_Mode.setTextColor(Color.rgb(29, 155, 245));
        } else {
            Last_Mode.setBackgroundResource(R.drawable.cs_setting_switch_on);
            Last_Mode.setTextColor(Color.rgb(255, 255, 255));
            Last_Time.setBackgroundResource(R.drawable.cs_setting_switch_off);
            Last_Time.setTextColor(Color.rgb(29, 155, 245));
        }

        // Strides are stored in whole centimetres, 60 walk and 90 run by default. In imperial they
        // show as 60 × 0.3937 = 23.62 → 23 inches and 90 × 0.3937 = 35.43 → 35 inches.
        if (Prefs.getBoolean("Setting_User_isMetric", true)){
            Walk_Stride.setText(String.valueOf(Prefs.getInt("User_Band_Walk_Stride",60)) +" "+ getString(R.string.Unit_cm));
            Run_Stride.setText(String.valueOf( Prefs.getInt("User_Band_Run_Stride",90))  +" "+ getString(R.string.Unit_cm));
        } else {
            Walk_Stride.setText(String.valueOf((int)((double) Prefs.getInt("User_Band_Walk_Stride",60)*CmToInch))  +" "+ getString(R.string.Unit_inch));
            Run_Stride.setText(String.valueOf((int)((double) Prefs.getInt("User_Band_Run_Stride",90)*CmToInch))   +" "+ getString(R.string.Unit_inch));
        }
        // GoalAlarm_sel follows only the step alarm flag; the distance and calories alarm flags
        // are loaded but not reflected here.
        if (is_AlarmStep)GoalAlarm_sel.setBackgroundResource(R.drawable.toggle_on);
        else GoalAlarm_sel.setBackgroundResource(R.drawable.toggle_off);
        if (is_DisplayGoal)GoalDisplay_sel.setBackgroundResource(R.drawable.toggle_on);
        else GoalDisplay_sel.setBackgroundResource(R.drawable.toggle_off);
        // A stored value other than 0, 1 or 2 leaves Goal_Type with its layout text unchanged.
        Daily_Type = Prefs.getInt("Setting_Band_Personal_Goal_Select", 0);
        if (Daily_Type == 0) Goal_Type.setText(getString(R.string.WB_main_title_Step));
        else if (Daily_Type == 1) Goal_Type.setText(getString(R.string.WB_main_title_Distance));
        else if (Daily_Type == 2) Goal_Type.setText(getString(R.string.WB_main_title_Calories));

        // Runs after every alarm flag and view above has been set, so it can rely on them.
        AlarmSetting();

        Display_Layout = findViewById(R.id.setting_band_workout_display);
        // The intent uses mContext as its source, so mContext must be assigned before this row can
        // be tapped.
        Display_Layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(mContext, Settings_Wristband_Display.class);
                startActivity(intent);
            }
        });

        //RaiseHand, TurnWrist
        raiseHandButton = findViewById(R.id.setting_raise_hand_but);
        turnWristButton = findViewById(R.id.setting_turn_wrist_but);
        findPhoneButton = findViewById(R.id.setting_find_device);

        // Both wake gestures default to off when their keys have never been written.
        if (Prefs.getBoolean("WAKE_ON_RAISE_HAND", false))
            raiseHandButton.setBackgroundResource(R.drawable.toggle_on);
        else
            raiseHandButton.setBackgroundResource(R.drawable.toggle_off);

        if (Prefs.getBoolean("WAKE_ON_TURN_WRIST", false))
            turnWristButton.setBackgroundResource(R.drawable.toggle_on);
        else
            turnWristButton.setBackgroundResource(R.drawable.toggle_off);
    }

	/*
	 * Builds the heart-rate part of the wristband settings screen. It reads stored values, shows them
	 * as toggle buttons, labels and pickers, and wires each control so that a change is written under
	 * the same key to two SharedPreferences stores. When Aldi_app reports a band connection, each
	 * change is also pushed to the band. The "Wrisdband_is_ANCS_model" flag picks which of two
	 * application routines sends each settings group, and logging-related changes also call the KCT
	 * service's setHRLogging. The mutable state shared by the handlers is the boolean toggle fields
	 * plus Prefs. InitHR_Layout needs the content view inflated and Prefs, Prefs_SDK and Aldi_app set
	 * before it runs, and mContext set before any picker or info handler fires.
	 */
	
	
	
	
	/**
	 * Settings activity whose shown logic sits in InitHR_Layout; every control's behaviour lives in
	 * anonymous listeners registered there.
	 */


    /**
     * Context handed to every picker, layout and dialog built inside the click handlers, so it
     * must be non-null by the time the user taps anything.
     */
    /**
     * Application object asked for the band's connection state and used to send alert, display and
     * logging settings to the band.
     */
    /**
     * Main preference store; toggle fields are re-read from it after each write, so it is the
     * value the screen trusts.
     */
    /**
     * Second store that receives the same key and value right after Prefs in almost every handler;
     * the new-tracker interval is the one value written only to Prefs.
     */
    /**
     * In-memory mirrors of the stored toggle states; each click handler branches on its field to
     * decide the new state, so a field that drifted from its key would make the button flip the
     * wrong way.
     */
    private boolean is_HR_Alert, is_HR_max, is_Audible, is_Visual, is_Automatic, is_Logging, is_TimeSpan;
    private TextView tv_HR_max, tv_profile, tv_hr_up, tv_hr_low, tv_interval, tv_span_start, tv_span_end;
    /**
     * Used as toggles: on or off is shown only by swapping the toggle_on or toggle_off background,
     * never by a checked state.
     */
    /**
     * Sub-sections shown only while their matching toggle (alert, time span, logging) is on and
     * hidden with GONE otherwise, so they take no space.
     */
    private LinearLayout layout_alert, layout_span, layout_logging;


    /**
     * Looks up every view, paints it from stored values and attaches all listeners in one pass;
     * calling it before setContentView would leave findViewById returning null and the first
     * setBackgroundResource would throw.
     */
    private void InitHR_Layout()
    {
        HR_Alert_but = findViewById(R.id.setting_wb_hr_alert_but);
        HR_max_but = findViewById(R.id.setting_wb_max_but);
        Audible_but = findViewById(R.id.setting_wb_hr_audible_but);
        Visual_but = findViewById(R.id.setting_wb_hr_visual_but);
        Automatic_but = findViewById(R.id.setting_wb_hr_auto_but);
        Logging_but = findViewById(R.id.setting_wb_hr_logging_but);
        TimeSpan_but = findViewById(R.id.setting_wb_hr_span_but);
        layout_alert = findViewById(R.id.setting_wb_heart_rate_alert_layout);
        layout_span = findViewById(R.id.setting_wb_heart_rate_span_layout);
        layout_logging = findViewById(R.id.setting_wb_heart_rate_logging_layout);

        // A missing key counts as off, so on a fresh install the alert toggle shows off and the
        // alert section is hidden.
        is_HR_Alert = Prefs.getBoolean("Setting_Band_is_hr_alert_On", false);
        if (is_HR_Alert)
        {
            HR_Alert_but.setBackgroundResource(R.drawable.toggle_on);
            layout_alert.setVisibility(View.VISIBLE);
        }
        else
        {
            HR_Alert_but.setBackgroundResource(R.drawable.toggle_off);
            layout_alert.setVisibility(View.GONE);
        }

        // Every toggle follows this pattern: paint the new state, commit it to both stores,
        // re-read the field from Prefs, update any dependent layout, then push to the band if
        // connected.
        HR_Alert_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (is_HR_Alert)
                {
                    HR_Alert_but.setBackgroundResource(R.drawable.toggle_off);
                    // commit writes synchronously, so the getBoolean right after is guaranteed to
                    // see the new value.
                    Prefs.edit().putBoolean("Setting_Band_is_hr_alert_On", false).commit();
                    Prefs_SDK.edit().putBoolean("Setting_Band_is_hr_alert_On", false).commit();
                    // Reading back from Prefs rather than assigning a literal keeps the field
                    // exactly equal to what was stored.
                    is_HR_Alert = Prefs.getBoolean("Setting_Band_is_hr_alert_On", false);
                    layout_alert.setVisibility(View.GONE);
                }
                else
                {
                    HR_Alert_but.setBackgroundResource(R.drawable.toggle_on);
                    Prefs.edit().putBoolean("Setting_Band_is_hr_alert_On", true).commit();
                    Prefs_SDK.edit().putBoolean("Setting_Band_is_hr_alert_On", true).commit();
                    is_HR_Alert = Prefs.getBoolean("Setting_Band_is_hr_alert_On", false);
                    layout_alert.setVisibility(View.VISIBLE);
                }

                // Without a connection the change lives only in the two stores; nothing here
                // queues it for the band.
                if (Aldi_app.WB_ConnectionStatus()) {
                    // The ANCS flag chooses the routine that sends the heart-rate alert group;
                    // both branches send the same group for the two band kinds.
                    if (Prefs.getBoolean("Wrisdband_is_ANCS_model", false)) {
                        Aldi_app.WristBand_Setting_ANCS_SetHRWorkout();
                    }
                    else {
                        Aldi_app.WristBand_UpdateAlertSetting_HeartRate();
                    }
                }
            }
        });

        // Same toggle pattern; this key sends the same alert group as the alert toggle, so all
        // alert-related switches resend the whole group.
        is_HR_max = Prefs.getBoolean("Setting_Band_is_hr_max_On", false);
        if (is_HR_max)
        {
            HR_max_but.setBackgroundResource(R.drawable.toggle_on);
        }
        else
        {
            HR_max_but.setBackgroundResource(R.drawable.toggle_off);
        }

        HR_max_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (is_HR_max)
                {
                    HR_max_but.setBackgroundResource(R.drawable.toggle_off);
                    Prefs.edit().putBoolean("Setting_Band_is_hr_max_On", false).commit();
                    Prefs_SDK.edit().putBoolean("Setting_Band_is_hr_max_On", false).commit();
                    is_HR_max = Prefs.getBoolean("Setting_Band_is_hr_max_On", false);
                }
                else
                {
                    HR_max_but.setBackgroundResource(R.drawable.toggle_on);
                    Prefs.edit().putBoolean("Setting_Band_is_hr_max_On", true).commit();
                    Prefs_SDK.edit().putBoolean("Setting_Band_is_hr_max_On", true).commit();
                    is_HR_max = Prefs.getBoolean("Setting_Band_is_hr_max_On", false);
                }
                if (Aldi_app.WB_ConnectionStatus()) {
                    if (Prefs.getBoolean("Wrisdband_is_ANCS_model", false)) {
                        Aldi_app.WristBand_Setting_ANCS_SetHRWorkout();
                    }
                    else {
                        Aldi_app.WristBand_UpdateAlertSetting_HeartRate();
                    }
                }
            }
        });

        // Audible state is part of the alert group too, so a flip resends that group rather than a
        // single value.
        is_Audible = Prefs.getBoolean("Setting_Band_is_audible_On", false);
        if (is_Audible)
        {
            Audible_but.setBackgroundResource(R.drawable.toggle_on);
        }
        else
        {
            Audible_but.setBackgroundResource(R.drawable.toggle_off);
        }

        Audible_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (is_Audible)
                {
                    Audible_but.setBackgroundResource(R.drawable.toggle_off);
                    Prefs.edit().putBoolean("Setting_Band_is_audible_On", false).commit();
                    Prefs_SDK.edit().putBoolean("Setting_Band_is_audible_On", false).commit();
                    is_Audible = Prefs.getBoolean("Setting_Band_is_audible_On", false);
                }
                else
                {
                    Audible_but.setBackgroundResource(R.drawable.toggle_on);
                    Prefs.edit().putBoolean("Setting_Band_is_audible_On", true).commit();
                    Prefs_SDK.edit().putBoolean("Setting_Band_is_audible_On", true).commit();
                    is_Audible = Prefs.getBoolean("Setting_Band_is_audible_On", false);
                }
                if (Aldi_app.WB_ConnectionStatus()) {
                    if (Prefs.getBoolean("Wrisdband_is_ANCS_model", false)) {
                        Aldi_app.WristBand_Setting_ANCS_SetHRWorkout();
                    }
                    else {
                        Aldi_app.WristBand_UpdateAlertSetting_HeartRate();
                    }
                }
            }
        });

        // The key reads "is_is_visual"; it must be spelled exactly so in every read and write, or
        // the toggle and the stored state would fall apart.
        is_Visual = Prefs.getBoolean("Setting_Band_is_is_visual_On", false);
        if (is_Visual)
        {
            Visual_but.setBackgroundResource(R.drawable.toggle_on);
        }
        else
        {
            Visual_but.setBackgroundResource(R.drawable.toggle_off);
        }

        Visual_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (is_Visual)
                {
                    Visual_but.setBackgroundResource(R.drawable.toggle_off);
                    Prefs.edit().putBoolean("Setting_Band_is_is_visual_On", false).commit();
                    Prefs_SDK.edit().putBoolean("Setting_Band_is_is_visual_On", false).commit();
                    is_Visual = Prefs.getBoolean("Setting_Band_is_is_visual_On", false);
                }
                else
                {
                    Visual_but.setBackgroundResource(R.drawable.toggle_on);
                    Prefs.edit().putBoolean("Setting_Band_is_is_visual_On", true).commit();
                    Prefs_SDK.edit().putBoolean("Setting_Band_is_is_visual_On", true).commit();
                    is_Visual = Prefs.getBoolean("Setting_Band_is_is_visual_On", false);
                }
                if (Aldi_app.WB_ConnectionStatus()) {
                    if (Prefs.getBoolean("Wrisdband_is_ANCS_model", false)) {
                        Aldi_app.WristBand_Setting_ANCS_SetHRWorkout();
                    }
                    else {
                        Aldi_app.WristBand_UpdateAlertSetting_HeartRate();
                    }
                }
            }
        });

        // Unlike the alert toggles, this one sends the display-setting routines (ANCS SetHeartRate
        // or UpdateDisplaySetting_HeartRate).
        is_Automatic = Prefs.getBoolean("Setting_Band_is_automatic_On", false);
        if (is_Automatic)
        {
            Automatic_but.setBackgroundResource(R.drawable.toggle_on);
        }
        else
        {
            Automatic_but.setBackgroundResource(R.drawable.toggle_off);
        }

        Automatic_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (is_Automatic)
                {
                    Automatic_but.setBackgroundResource(R.drawable.toggle_off);
                    Prefs.edit().putBoolean("Setting_Band_is_automatic_On", false).commit();
                    Prefs_SDK.edit().putBoolean("Setting_Band_is_automatic_On", false).commit();
                    is_Automatic = Prefs.getBoolean("Setting_Band_is_automatic_On", false);
                }
                else
                {
                    Automatic_but.setBackgroundResource(R.drawable.toggle_on);
                    Prefs.edit().putBoolean("Setting_Band_is_automatic_On", true).commit();
                    Prefs_SDK.edit().putBoolean("Setting_Band_is_automatic_On", true).commit();
                    is_Automatic = Prefs.getBoolean("Setting_Band_is_automatic_On", false);
                }
                if (Aldi_app.WB_ConnectionStatus()) {
                    if (Prefs.getBoolean("Wrisdband_is_ANCS_model", false)) {
                        Aldi_app.WristBand_Setting_ANCS_SetHeartRate();
                    }
                    else {
                        Aldi_app.WristBand_UpdateDisplaySetting_HeartRate();
                    }
                }
            }
        });

        // Defaults to on when the key is missing, unlike the toggles above, so a fresh install
        // shows logging enabled with its section visible.
        is_Logging = Prefs.getBoolean("Setting_Band_is_logging_On", true);
        if (is_Logging) {
            Logging_but.setBackgroundResource(R.drawable.toggle_on);
            layout_logging.setVisibility(View.VISIBLE);
        }
        else {
            Logging_but.setBackgroundResource(R.drawable.toggle_off);
            layout_logging.setVisibility(View.GONE);
        }

        Logging_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The logging handler writes both stores first and only then flips the field,
                // instead of re-reading it.
                if (is_Logging) {
                    Logging_but.setBackgroundResource(R.drawable.toggle_off);
                    Prefs.edit().putBoolean("Setting_Band_is_logging_On", false).commit();
                    Prefs_SDK.edit().putBoolean("Setting_Band_is_logging_On", false).commit();
                    layout_logging.setVisibility(View.GONE);
                }
                else {
                    Logging_but.setBackgroundResource(R.drawable.toggle_on);
                    Prefs.edit().putBoolean("Setting_Band_is_logging_On", true).commit();
                    Prefs_SDK.edit().putBoolean("Setting_Band_is_logging_On", true).commit();
                    layout_logging.setVisibility(View.VISIBLE);
                }
                // Flipping in place matches the committed value because both branches just wrote
                // the opposite of the old field.
                is_Logging = !is_Logging;
                Log.d("DebugMessage", "Logging");
                if (Aldi_app.WB_ConnectionStatus()) {
                    if (Prefs.getBoolean("Wrisdband_is_ANCS_model", false)) {
                        Aldi_app.WristBand_Setting_ANCS_SetLogging();
                    }
                    else {
                        Aldi_app.WristBand_UpdateLoggingSetting_HeartRate();
                    }
                }
                // setHRLogging is called whether or not the band is connected, so the service sees
                // every logging change.
                Aldi_application.getKCTService().setHRLogging();
            }
        });

        // Defaults to on; the re-reads in the click handler use the same default of true, which
        // matters only if the key were missing.
        is_TimeSpan = Prefs.getBoolean("Setting_Band_is_time_span_On", true);
        if (is_TimeSpan)
        {
            TimeSpan_but.setBackgroundResource(R.drawable.toggle_on);
            layout_span.setVisibility(View.VISIBLE);
        }
        else {
            TimeSpan_but.setBackgroundResource(R.drawable.toggle_off);
            layout_span.setVisibility(View.GONE);
        }

        TimeSpan_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (is_TimeSpan) {
                    TimeSpan_but.setBackgroundResource(R.drawable.toggle_off);
                    Prefs.edit().putBoolean("Setting_Band_is_time_span_On", false).commit();
                    Prefs_SDK.edit().putBoolean("Setting_Band_is_time_span_On", false).commit();
                    // Re-read after commit, so the field holds false here.
                    is_TimeSpan = Prefs.getBoolean("Setting_Band_is_time_span_On", true);
                    layout_span.setVisibility(View.GONE);
                }
                else {
                    TimeSpan_but.setBackgroundResource(R.drawable.toggle_on);
                    Prefs.edit().putBoolean("Setting_Band_is_time_span_On", true).commit();
                    Prefs_SDK.edit().putBoolean("Setting_Band_is_time_span_On", true).commit();
                    is_TimeSpan = Prefs.getBoolean("Setting_Band_is_time_span_On", true);
                    layout_span.setVisibility(View.VISIBLE);
                }
                Log.d("DebugMessage", "Time span");
                // Time-span changes go through the logging routines, the same ones the logging
                // toggle uses.
                if (Aldi_app.WB_ConnectionStatus()) {
                    if (Prefs.getBoolean("Wrisdband_is_ANCS_model", false)) {
                        Aldi_app.WristBand_Setting_ANCS_SetLogging();
                    }
                    else {
                        Aldi_app.WristBand_UpdateLoggingSetting_HeartRate();
                    }
                }
                Aldi_application.getKCTService().setHRLogging();
            }
        });

        // Labels for the maximum, profile, limits, interval and span times; most also act as
        // buttons opening a picker below.
        tv_HR_max = (TextView) findViewById(R.id.setting_wb_tv_max_hr);
        tv_profile = (TextView) findViewById(R.id.setting_wb_tv_profile);
        tv_hr_up = (TextView) findViewById(R.id.setting_wb_tv_upper_hr);
        tv_hr_low = (TextView) findViewById(R.id.setting_wb_tv_lower_hr);
        tv_interval = (TextView) findViewById(R.id.setting_wb_tv_interval);
        tv_span_start = (TextView) findViewById(R.id.setting_wb_tv_span_start);
        tv_span_end = (TextView) findViewById(R.id.setting_wb_tv_span_end);

        int int_max_hr;
        // Scaled by 10 so each profile can take a fraction, truncate it to an int and divide back;
        // for 180, profile 0 gives 0.65*1800=1170 → 117 upper and 0.5*1800=900 → 90 lower. The
        // maximum is read here, before the age-based value below is stored, so these limits use
        // the value saved earlier.
        int_max_hr = (Prefs.getInt("User_WB_HeartRate_Maximun", 180) * 10);

        /** Display Heart rate upper and lower value **/
        if (Prefs.getInt("User_WB_HeartRate_Profile", 0) == 0)
        {
            // Truncation drops fractions: with a stored maximum of 173, 0.65*1730=1124.5 becomes
            // 1124, then 1124/10 is 112.
            tv_hr_up.setText(String.valueOf(((int) (0.65 * int_max_hr)) / 10));
            tv_hr_low.setText(String.valueOf(((int) (0.5 * int_max_hr)) / 10));
        }
        else if (Prefs.getInt("User_WB_HeartRate_Profile", 0) == 1)
        {
            // Profile 1: for 180, upper 0.75*1800=1350 → 135 and lower 0.55*1800=990 → 99.
            tv_hr_up.setText(String.valueOf(((int) (0.75 * int_max_hr)) / 10));
            tv_hr_low.setText(String.valueOf(((int) (0.55 * int_max_hr)) / 10));
        }
        else if (Prefs.getInt("User_WB_HeartRate_Profile", 0) == 2)
        {
            // Profile 2: for 180, upper 0.8*1800=1440 → 144 and lower 0.65*1800=1170 → 117.
            tv_hr_up.setText(String.valueOf(((int) (0.8 * int_max_hr)) / 10));
            tv_hr_low.setText(String.valueOf(((int) (0.65 * int_max_hr)) / 10));
        }
        else if (Prefs.getInt("User_WB_HeartRate_Profile", 0) == 3)
        {
            // Profile 3 shows the user's own stored limits instead of a percentage, with 144 and
            // 108 when none were saved; any other profile value leaves both labels unchanged.
            tv_hr_up.setText(String.valueOf(Prefs.getInt("User_WB_HeartRate_Upper", 144)));
            tv_hr_low.setText(String.valueOf(Prefs.getInt("User_WB_HeartRate_Lower", 108)));
        }

        /** Set maximum heart rate by age equation **/
        Prefs.edit().putInt("User_WB_HeartRate_Maximun", (220 - (Aldi_app.GetRootAge()))).commit();
        // Both stores get 220 minus the age from GetRootAge on every screen build, for example 220
        // - 40 = 180; the line above writes the same value to Prefs.
        Prefs_SDK.edit().putInt("User_WB_HeartRate_Maximun", (220 - (Aldi_app.GetRootAge()))).commit();
        // Shows the maximum just stored, so this label and the limits computed above can come from
        // different values on the same visit.
        tv_HR_max.setText(String.valueOf(Prefs.getInt("User_WB_HeartRate_Maximun", 180)));

        // Label order must match the profile numbers 0 to 3 used in the branches above, because
        // the stored profile is used directly as the array index.
        final String[] useIntervalNew = { this.getString(R.string.Setting_Wristband_Setting_Profile_Health), this.getString(
                R.string.Setting_Wristband_Setting_Profile_FatBurn),this.getString(R.string.Setting_Wristband_Setting_Profile_Aerobic), this.getString(R.string.Setting_Wristband_Setting_Profile_User)};
        // A stored profile outside 0 to 3 would throw ArrayIndexOutOfBoundsException here.
        tv_profile.setText(useIntervalNew[Prefs.getInt("User_WB_HeartRate_Profile", 0)]);
        // Opens a picker over the four profiles; choosing one stores it, recomputes both limit
        // labels and resends the alert group.
        tv_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RelativeLayout layoutPicker = new RelativeLayout(mContext);
                final NumberPicker aNumberPicker = new NumberPicker(mContext);
                final String[] useInterval = { getString(R.string.Setting_Wristband_Setting_Profile_Health), getString(R.string.Setting_Wristband_Setting_Profile_FatBurn), getString(R.string.Setting_Wristband_Setting_Profile_Aerobic), getString(R.string.Setting_Wristband_Setting_Profile_User)};
                // Range 0 to 3 lines up one to one with the four labels set as displayed values.
                aNumberPicker.setMaxValue(3);
                aNumberPicker.setMinValue(0);
                // No wrap, so scrolling stops at the first and last profile.
                aNumberPicker.setWrapSelectorWheel(false);
                aNumberPicker.setDisplayedValues(useInterval);
                // Blocks focus on the picker's inner text field so the user can only scroll, not
                // type a value.
                aNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                aNumberPicker.setValue(Prefs.getInt("User_WB_HeartRate_Profile", 0));

                // The container gets fixed 50 by 50 layout params while the picker inside is
                // wrap_content and centred horizontally.
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(50,50);
                RelativeLayout.LayoutParams nplp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                nplp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                layoutPicker.setLayoutParams(lp);
                layoutPicker.addView(aNumberPicker,nplp);

                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setView(layoutPicker);
                // Not cancelable, so back or an outside tap cannot close it; only Select or Cancel
                // do.
                builder.setCancelable(false)
                        .setPositiveButton(getString(R.string.Common_Action_Select), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // The picker value is the profile number itself, since min is 0
                                // and labels are only displayed.
                                int picker_num = aNumberPicker.getValue();
                                Prefs.edit().putInt("User_WB_HeartRate_Profile", picker_num).commit();
                                Prefs_SDK.edit().putInt("User_WB_HeartRate_Profile", picker_num).commit();
                                tv_profile.setText(useInterval[Prefs.getInt("User_WB_HeartRate_Profile", 0)]);
                                int int_max_hr;
                                // Limits are recomputed with the same scaled-by-10 rule as at
                                // screen build, now from the maximum stored by this visit.
                                int_max_hr = (Prefs.getInt("User_WB_HeartRate_Maximun", 180) * 10);
                                /** Display Heart rate upper and lower value **/
                                if (Prefs.getInt("User_WB_HeartRate_Profile", 0) == 0) {
                                    tv_hr_up.setText(String.valueOf(((int) (0.65 * int_max_hr)) / 10));
                                    tv_hr_low.setText(String.valueOf(((int) (0.5 * int_max_hr)) / 10));
                                } else if (Prefs.getInt("User_WB_HeartRate_Profile", 0) == 1) {
                                    tv_hr_up.setText(String.valueOf(((int) (0.75 * int_max_hr)) / 10));
                                    tv_hr_low.setText(String.valueOf(((int) (0.55 * int_max_hr)) / 10));
                                } else if (Prefs.getInt("User_WB_HeartRate_Profile", 0) == 2) {
                                    tv_hr_up.setText(String.valueOf(((int) (0.8 * int_max_hr)) / 10));
                                    tv_hr_low.setText(String.valueOf(((int) (0.65 * int_max_hr)) / 10));
                                } else if (Prefs.getInt("User_WB_HeartRate_Profile", 0) == 3) {
                                    tv_hr_up.setText(String.valueOf(Prefs.getInt("User_WB_HeartRate_Upper", 144)));
                                    tv_hr_low.setText(String.valueOf(Prefs.getInt("User_WB_HeartRate_Lower", 108)));
                                }

                                // The profile and its limits are part of the alert group, so this
                                // resends that group when connected.
                                if (Aldi_app.WB_ConnectionStatus()) {
                                    if (Prefs.getBoolean("Wrisdband_is_ANCS_model", false)) {
                                        Aldi_app.WristBand_Setting_ANCS_SetHRWorkout();
                                    } else {
                                        Aldi_app.WristBand_UpdateAlertSetting_HeartRate();
                                    }
                                }
                            }
                        }).setNegativeButton(getString(R.string.Common_Action_Cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Cancel then dismiss; both close the dialog and nothing is saved on this
                        // path.
                        dialog.cancel();
                        dialog.dismiss();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });

        tv_hr_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Upper limit can only be edited in the user-defined profile
                if (Prefs.getInt("User_WB_HeartRate_Profile", 0) != 3) {
                    return;
                }

                RelativeLayout layoutPicker = new RelativeLayout(mContext);
                final NumberPicker aNumberPicker = new NumberPicker(mContext);
                // 186 labels from 40 to 225 bpm; the picker index is the bpm minus 40.
                final String[] useInterval = new String[186];
                for (int count = 0; count < 186; count++) {
                    useInterval[count] = String.valueOf(count+40);
                }
                aNumberPicker.setMaxValue(185);
                aNumberPicker.setMinValue(0);
                aNumberPicker.setWrapSelectorWheel(false);
                aNumberPicker.setDisplayedValues(useInterval);
                aNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                // Stored 144 opens the picker at index 104; the subtraction must match the +40
                // used when saving.
                aNumberPicker.setValue(Prefs.getInt("User_WB_HeartRate_Upper", 144) - 40);

                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(50,50);
                RelativeLayout.LayoutParams nplp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                nplp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                layoutPicker.setLayoutParams(lp);
                layoutPicker.addView(aNumberPicker,nplp);

                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle(getString(R.string.Setting_Selection_HRM_Value));
                builder.setView(layoutPicker);
                builder.setCancelable(false)
                        .setPositiveButton(getString(R.string.Common_Action_Select), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Adds the offset back, so index 104 saves 144. Nothing here
                                // checks that the upper limit stays above the lower one.
                                int picker_num = aNumberPicker.getValue() + 40;
                                Prefs.edit().putInt("User_WB_HeartRate_Upper", picker_num).commit();
                                Prefs_SDK.edit().putInt("User_WB_HeartRate_Upper", picker_num).commit();
                                tv_hr_up.setText(String.valueOf(Prefs.getInt("User_WB_HeartRate_Upper", 144)));
                                if (Aldi_app.WB_ConnectionStatus()) {
                                    if (Prefs.getBoolean("Wrisdband_is_ANCS_model", false)) {
                                        Aldi_app.WristBand_Setting_ANCS_SetHRWorkout();
                                    }
                                    else {
                                        Aldi_app.WristBand_UpdateAlertSetting_HeartRate();
                                    }
                                }
                            }
                        }).setNegativeButton(getString(R.string.Common_Action_Cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        dialog.dismiss();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });

        tv_hr_low.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lower limit can only be edited in the user-defined profile
                if (Prefs.getInt("User_WB_HeartRate_Profile", 0) != 3) {
                    return;
                }

                RelativeLayout layoutPicker = new RelativeLayout(mContext);
                final NumberPicker aNumberPicker = new NumberPicker(mContext);
                final String[] useInterval = new String[186];
                // Same 40 to 225 scale as the upper picker, so both limits share one index
                // mapping.
                for (int count = 0; count < 186; count++) {
                    useInterval[count] = String.valueOf(count+40);
                }
                aNumberPicker.setMaxValue(185);
                aNumberPicker.setMinValue(0);
                aNumberPicker.setWrapSelectorWheel(false);
                aNumberPicker.setDisplayedValues(useInterval);
                aNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                // Stored 108 opens the picker at index 68.
                aNumberPicker.setValue(Prefs.getInt("User_WB_HeartRate_Lower", 108) - 40);

                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(50,50);
                RelativeLayout.LayoutParams nplp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                nplp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                layoutPicker.setLayoutParams(lp);
                layoutPicker.addView(aNumberPicker,nplp);

                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle(getString(R.string.Setting_Selection_HRM_Value));
                builder.setView(layoutPicker);
                builder.setCancelable(false)
                        .setPositiveButton(getString(R.string.Common_Action_Select), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Index 68 saves 108; the value is stored and sent without
                                // comparing it to the upper limit.
                                int picker_num = aNumberPicker.getValue() + 40;
                                Prefs.edit().putInt("User_WB_HeartRate_Lower", picker_num).commit();
                                Prefs_SDK.edit().putInt("User_WB_HeartRate_Lower", picker_num).commit();
                                tv_hr_low.setText(String.valueOf(Prefs.getInt("User_WB_HeartRate_Lower", 108)));

                                if (Aldi_app.WB_ConnectionStatus()) {
                                    if (Prefs.getBoolean("Wrisdband_is_ANCS_model", false)) {
                                        Aldi_app.WristBand_Setting_ANCS_SetHRWorkout();
                                    }
                                    else {
                                        Aldi_app.WristBand_UpdateAlertSetting_HeartRate();
                                    }
                                }
                            }
                        }).setNegativeButton(getString(R.string.Common_Action_Cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        dialog.dismiss();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });


        // Interval choices used when the "CONNECT_NEW_TRACKER" flag is set; the stored value is an
        // index into this array, not minutes.
        final String[] useIntervalNewTracker = {"60 " + getString(R.string.Unit_min), "75 " + getString(R.string.Unit_min), "90 " + getString(R.string.Unit_min)};
        // Interval choices for the other tracker kind; again the stored value is an index, so
        // index 2 means 15 minutes.
        final String[] useInterval = {"5 " + getString(R.string.Unit_min), "10 " + getString(R.string.Unit_min), "15 " + getString(R.string.Unit_min), "30 " + getString(R.string.Unit_min), "60 " + getString(R.string.Unit_min)};
        if (Prefs.getBoolean("CONNECT_NEW_TRACKER", false))
        {
            // Default index 0 shows 60 minutes.
            tv_interval.setText(useIntervalNewTracker[Prefs.getInt("User_AT_HeartRate_Interval", 0)]);
        }
        else {
            // Default index 2 shows 15 minutes; the two kinds keep their indexes under different
            // keys so switching trackers does not mix them.
            tv_interval.setText(useInterval[Prefs.getInt("User_WB_HeartRate_Interval", 2)]);
        }
        tv_interval.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tracker flag is checked again at click time, so the picker follows the
                // current flag even if the label was painted under the other one.
                if (Prefs.getBoolean("CONNECT_NEW_TRACKER", false)) {
                    RelativeLayout layoutPicker = new RelativeLayout(mContext);
                    final NumberPicker aNumberPicker = new NumberPicker(mContext);

                    // The maximum is derived from the array length, so adding a label extends the
                    // picker without other edits.
                    aNumberPicker.setMaxValue(useIntervalNewTracker.length-1);
                    aNumberPicker.setMinValue(0);
                    aNumberPicker.setWrapSelectorWheel(false);
                    aNumberPicker.setDisplayedValues(useIntervalNewTracker);
                    aNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                    aNumberPicker.setValue(Prefs.getInt("User_AT_HeartRate_Interval", 0));

                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(50,50);
                    RelativeLayout.LayoutParams nplp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    nplp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    layoutPicker.setLayoutParams(lp);
                    layoutPicker.addView(aNumberPicker,nplp);

                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setView(layoutPicker);
                    builder.setCancelable(false)
                            .setPositiveButton(getString(R.string.Common_Action_Select), (dialog, id) -> {

                                int picker_num = aNumberPicker.getValue();
                                // apply updates Prefs in memory at once and writes to disk later,
                                // so the getInt in the log line already sees the new index; this
                                // value is not written to Prefs_SDK.
                                Prefs.edit().putInt("User_AT_HeartRate_Interval", picker_num).apply();
                                tv_interval.setText(useIntervalNewTracker[picker_num]);
                                Log.d("Settings_Wristband", "1733 : User_AT_HeartRate_Interval = " + Prefs.getInt("User_AT_HeartRate_Interval", 0));

                                // For the new tracker the interval reaches the band only through
                                // setHRLogging, with no connection check and no ANCS branch.
                                Aldi_application.getKCTService().setHRLogging();

                            }).setNegativeButton(getString(R.string.Common_Action_Cancel), (dialog, id) -> {
                                dialog.cancel();
                                dialog.dismiss();
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                } else {
                    RelativeLayout layoutPicker = new RelativeLayout(mContext);
                    final NumberPicker aNumberPicker = new NumberPicker(mContext);
                    final String[] useInterval = {"5 " + getString(R.string.Unit_min), "10 " + getString(R.string.Unit_min), "15 " + getString(R.string.Unit_min), "30 " + getString(R.string.Unit_min), "60 " + getString(R.string.Unit_min)};
                    // Maximum 4 must stay equal to the last index of the five-label array.
                    aNumberPicker.setMaxValue(4);
                    aNumberPicker.setMinValue(0);
                    aNumberPicker.setWrapSelectorWheel(false);
                    aNumberPicker.setDisplayedValues(useInterval);
                    aNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                    aNumberPicker.setValue(Prefs.getInt("User_WB_HeartRate_Interval", 2));

                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(50, 50);
                    RelativeLayout.LayoutParams nplp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    nplp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    layoutPicker.setLayoutParams(lp);
                    layoutPicker.addView(aNumberPicker, nplp);

                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setView(layoutPicker);
                    builder.setCancelable(false)
                            .setPositiveButton(getString(R.string.Common_Action_Select), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    int picker_num = aNumberPicker.getValue();
                                    // The index is committed to both stores and then sent through
                                    // the logging group, unlike the new-tracker path.
                                    Prefs.edit().putInt("User_WB_HeartRate_Interval", picker_num).commit();
                                    Prefs_SDK.edit().putInt("User_WB_HeartRate_Interval", picker_num).commit();
                                    tv_interval.setText(useInterval[picker_num]);
                                    if (Aldi_app.WB_ConnectionStatus()) {
                                        if (Prefs.getBoolean("Wrisdband_is_ANCS_model", false)) {
                                            Aldi_app.WristBand_Setting_ANCS_SetLogging();
                                        } else {
                                            Aldi_app.WristBand_UpdateLoggingSetting_HeartRate();
                                        }
                                    }
                                }
                            }).setNegativeButton(getString(R.string.Common_Action_Cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            dialog.dismiss();
                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }

            }
        });

        // Span start defaults to 08:00 when nothing is stored.
        int span_start_hour = Prefs.getInt("User_Band_Span_Start_Hour", 8);
        int span_start_minute = Prefs.getInt("User_Band_Span_Start_Minute", 0);
        // The Calendar keeps today's date and only its hour and minute are set; it exists just to
        // feed the formatter.
        Calendar span_start_time = Calendar.getInstance();
        span_start_time.set(Calendar.HOUR_OF_DAY, span_start_hour);
        span_start_time.set(Calendar.MINUTE, span_start_minute);
        // The user's 24-hour setting picks the pattern: 8:00 shows as "08:00" with HH:mm and as
        // "08:00 AM" with hh:mm aa, using the default locale's markers.
        if (Prefs.getBoolean("Setting_User_24_Hour", true)) {
            SimpleDateFormat df = new SimpleDateFormat("HH:mm");
            tv_span_start.setText(df.format(span_start_time.getTime()));
        }
        else {
            SimpleDateFormat df = new SimpleDateFormat("hh:mm aa");
            tv_span_start.setText(df.format(span_start_time.getTime()));
        }

        // Span end defaults to 19:00, shown as "19:00" or "07:00 PM".
        int span_end_hour = Prefs.getInt("User_Band_Span_End_Hour", 19);
        int span_end_minute = Prefs.getInt("User_Band_Span_End_Minute", 0);
        Calendar span_end_time = Calendar.getInstance();
        span_end_time.set(Calendar.HOUR_OF_DAY, span_end_hour);
        span_end_time.set(Calendar.MINUTE, span_end_minute);
        if (Prefs.getBoolean("Setting_User_24_Hour", true)) {
            SimpleDateFormat df = new SimpleDateFormat("HH:mm");
            tv_span_end.setText(df.format(span_end_time.getTime()));
        }
        else {
            SimpleDateFormat df = new SimpleDateFormat("hh:mm aa");
            tv_span_end.setText(df.format(span_end_time.getTime()));
        }

        tv_span_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read again at click time so the picker opens on the latest saved start, not the
                // one read at screen build.
                int span_start_hour = Prefs.getInt("User_Band_Span_Start_Hour", 8);
                int span_start_minute = Prefs.getInt("User_Band_Span_Start_Minute", 0);

                TimePickerDialog mTimePicker;
                mTimePicker = new TimePickerDialog(mContext, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        // Hour and minute are separate commits per store, four disk writes in all;
                        // a reader between them could see a new hour with the old minute.
                        Prefs.edit().putInt("User_Band_Span_Start_Hour", selectedHour).commit();
                        Prefs.edit().putInt("User_Band_Span_Start_Minute", selectedMinute).commit();
                        Prefs_SDK.edit().putInt("User_Band_Span_Start_Hour", selectedHour).commit();
                        Prefs_SDK.edit().putInt("User_Band_Span_Start_Minute", selectedMinute).commit();
                        Calendar span_start_time = Calendar.getInstance();
                        span_start_time.set(Calendar.HOUR_OF_DAY, selectedHour);
                        span_start_time.set(Calendar.MINUTE, selectedMinute);
                        if (Prefs.getBoolean("Setting_User_24_Hour", true)) {
                            SimpleDateFormat df = new SimpleDateFormat("HH:mm");
                            tv_span_start.setText(df.format(span_start_time.getTime()));
                        }
                        else {
                            SimpleDateFormat df = new SimpleDateFormat("hh:mm aa");
                            tv_span_start.setText(df.format(span_start_time.getTime()));
                        }
                        // Span times belong to the logging group, so they are sent through the
                        // same logging routines as the logging toggle.
                        if (Aldi_app.WB_ConnectionStatus()) {
                            if (Prefs.getBoolean("Wrisdband_is_ANCS_model", false)) {
                                Aldi_app.WristBand_Setting_ANCS_SetLogging();
                            }
                            else {
                                Aldi_app.WristBand_UpdateLoggingSetting_HeartRate();
                            }
                        }
                        // The service is told after every start change, whether or not the band is
                        // connected.
                        Aldi_application.getKCTService().setHRLogging();
                    }
                }, span_start_hour, span_start_minute, Prefs.getBoolean("Setting_User_24_Hour", true));
                // Title is set after construction; the 24-hour flag passed above makes the picker
                // match the label format.
                mTimePicker.setTitle(getString(R.string.Setting_Selection_Span_Start_Time));
                mTimePicker.show();
            }
        });

        tv_span_end.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same defaults as the label above, 19:00, so an unset end opens the picker there.
                int span_end_hour = Prefs.getInt("User_Band_Span_End_Hour", 19);
                int span_end_minute = Prefs.getInt("User_Band_Span_End_Minute", 0);

                TimePickerDialog mTimePicker;
                mTimePicker = new TimePickerDialog(mContext, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        // Nothing compares the end with the start, so an end earlier than the
                        // start is stored as chosen.
                        Prefs.edit().putInt("User_Band_Span_End_Hour", selectedHour).commit();
                        Prefs.edit().putInt("User_Band_Span_End_Minute", selectedMinute).commit();
                        Prefs_SDK.edit().putInt("User_Band_Span_End_Hour", selectedHour).commit();
                        Prefs_SDK.edit().putInt("User_Band_Span_End_Minute", selectedMinute).commit();
                        Calendar span_end_time = Calendar.getInstance();
                        span_end_time.set(Calendar.HOUR_OF_DAY, selectedHour);
                        span_end_time.set(Calendar.MINUTE, selectedMinute);
                        if (Prefs.getBoolean("Setting_User_24_Hour", true)) {
                            SimpleDateFormat df = new SimpleDateFormat("HH:mm");
                            tv_span_end.setText(df.format(span_end_time.getTime()));
                        }
                        else {
                            SimpleDateFormat df = new SimpleDateFormat("hh:mm aa");
                            tv_span_end.setText(df.format(span_end_time.getTime()));
                        }
                        if (Aldi_app.WB_ConnectionStatus()) {
                            if (Prefs.getBoolean("Wrisdband_is_ANCS_model", false)) {
                                Aldi_app.WristBand_Setting_ANCS_SetLogging();
                            }
                            else {
                                Aldi_app.WristBand_UpdateLoggingSetting_HeartRate();
                            }
                        }
                        // Same service notification as for the start time.
                        Aldi_application.getKCTService().setHRLogging();
                    }
                }, span_end_hour, span_end_minute, Prefs.getBoolean("Setting_User_24_Hour", true));
                mTimePicker.setTitle(getString(R.string.Setting_Selection_Span_End_Time));
                mTimePicker.show();
            }
        });

        // Switch for the "Debug_HR_Clear" setting, which defaults to on.
        Switch clearDebug = (Switch) findViewById(R.id.setting_wristband_clear);
        // The checked state is set before the listener is attached, so painting the stored value
        // does not trigger a write back.
        if (Prefs.getBoolean("Debug_HR_Clear", true)) {
            clearDebug.setChecked(true);
        }
        else {
            clearDebug.setChecked(false);
        }

        // Each change writes the new checked state straight to both stores; nothing is sent to the
        // band.
        clearDebug.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                Prefs.edit().putBoolean("Debug_HR_Clear", b).commit();
                Prefs_SDK.edit().putBoolean("Debug_HR_Clear", b).commit();
            }
        });
        // Shown only when MainActivity.ask_system_function(2) returns true; otherwise the switch
        // is GONE but its stored value is still kept.
        if (MainActivity.ask_system_function(2)) {
            clearDebug.setVisibility(View.VISIBLE);
        }
        else {
            clearDebug.setVisibility(View.GONE);
        }

        // Info button: opens a centred text explanation with a single OK.
        AutomaticInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                TextView text_info = new TextView(mContext);
                text_info.setText(getString(R.string.Setting_Info_Automatic));
                text_info.setGravity(Gravity.CENTER);
                builder.setView(text_info);
                builder.setCancelable(false);
                // The empty handler is enough: an AlertDialog button closes the dialog after its
                // listener returns, which matters because setCancelable(false) blocks every other
                // way out.
                builder.setPositiveButton(getString(R.string.Common_Action_OK), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
                builder.show();
            }
        });

        // Same info dialog pattern, with the screen explanation text.
        ScreenInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                TextView text_info = new TextView(mContext);
                text_info.setText(getString(R.string.Setting_Info_Screen));
                text_info.setGravity(Gravity.CENTER);
                builder.setView(text_info);
                builder.setCancelable(false);
                builder.setPositiveButton(getString(R.string.Common_Action_OK), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
                builder.show();
            }
        });

        // Same info dialog pattern, with the logging explanation text.
        LoggingInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                TextView text_info = new TextView(mContext);
                text_info.setText(getString(R.string.Setting_Info_Logging));
                text_info.setGravity(Gravity.CENTER);
                builder.setView(text_info);
                builder.setCancelable(false);
                builder.setPositiveButton(getString(R.string.Common_Action_OK), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
                builder.show();
            }
        });
    }

	/*
	 * Builds the wristband settings screen: each alert toggle reflects a boolean in Prefs, and each
	 * tappable row opens Settings_Wristband_Alert for one alert slot. A toggle tap writes the negated
	 * flag to both Prefs and Prefs_SDK, reads it back from Prefs into the matching field, redraws the
	 * toggle, and for alert toggles calls Aldi_app.ANCSWatch_SyncAlert with that alert's index.
	 * AlarmSetting separately fills five time labels from stored hour and minute values, in 24-hour or
	 * 12-hour form. Prefs, Prefs_SDK, Aldi_app and mContext must all be set before InitANCS_Layout
	 * runs, and the five TextViews must be bound before AlarmSetting runs.
	 */
	
	
	
	/**
	 * Implements an async-result callback and two tracker dialog listeners, so the activity itself can
	 * be passed as the receiver for those results.
	 */


    /**
     * Row containers. Tapping a row opens the alert detail screen; tapping a cs_button inside it
     * flips that alert on or off.
     */
    /**
     * The toggle state is shown only through the background drawable, either toggle_on or
     * toggle_off.
     */
    private cs_button but_alert_incoming, but_alert_missed, but_alert_msg, but_alert_email, but_alert_link, but_inrange;

    /**
     * The Bol_Off_* flags are inverted: true means the alert is off and is drawn as toggle_off.
     * Bol_InRange is direct: true is drawn as toggle_on. Each click handler reloads its field from
     * Prefs, so the field tracks the stored value.
     */
    private boolean Bol_InRange, Bol_Off_incoming, Bol_Off_missed, Bol_Off_msg, Bol_Off_email, Bol_Off_link;

    /**
     * Prefs is the store the screen reads from. Prefs_SDK receives the same key and value on every
     * toggle but is never read here.
     */

    /**
     * Needs the content view to already contain these ids. Otherwise findViewById returns null and
     * the setBackgroundResource calls below throw.
     */
    private void InitANCS_Layout(){

        ANCS_layout_alarm = (RelativeLayout) findViewById(R.id.setting_ancs_layout_alarm);
        ANCS_layout_title = (RelativeLayout) findViewById(R.id.setting_ancs_layout_title);
        ANCS_layout_incoming = (RelativeLayout) findViewById(R.id.setting_ancs_layout_incoming);
        ANCS_layout_miss = (RelativeLayout) findViewById(R.id.setting_ancs_layout_miss);
        ANCS_layout_msg = (RelativeLayout) findViewById(R.id.setting_ancs_layout_msg);
        ANCS_layout_email = (RelativeLayout) findViewById(R.id.setting_ancs_layout_email);
        ANCS_layout_lost = (RelativeLayout) findViewById(R.id.setting_ancs_layout_lost);
        ANCS_layout_inrange = (RelativeLayout) findViewById(R.id.setting_ancs_layout_inrange);

        but_alert_incoming = (cs_button) findViewById(R.id.setting_ancs_alert_incoming_but);
        but_alert_missed   = (cs_button) findViewById(R.id.setting_ancs_alert_miss_but);
        but_alert_msg      = (cs_button) findViewById(R.id.setting_ancs_alert_msg_but);
        but_alert_email    = (cs_button) findViewById(R.id.setting_ancs_alert_mail_but);
        but_alert_link     = (cs_button) findViewById(R.id.setting_ancs_alert_lost_but);
        but_inrange        = (cs_button) findViewById(R.id.setting_ancs_in_range_but);

        // A missing key defaults to false, and false here means "not all off", so on a fresh
        // install every alert toggle shows as on.
        Bol_Off_incoming  = Prefs.getBoolean("Ancs_Watch_Alert_Call_AllOff", false);
        Bol_Off_missed    = Prefs.getBoolean("Ancs_Watch_Alert_Miss_AllOff", false);
        Bol_Off_msg       = Prefs.getBoolean("Ancs_Watch_Alert_Msg_AllOff", false);
        Bol_Off_email     = Prefs.getBoolean("Ancs_Watch_Alert_Mail_AllOff", false);
        Bol_Off_link      = Prefs.getBoolean("Ancs_Watch_Alert_Lost_AllOff", false);

        // A missing key defaults to false, so the in-range toggle starts as off.
        Bol_InRange = Prefs.getBoolean("Band_Re_Connect", false);

        if(Bol_InRange){
            but_inrange.setBackgroundResource(R.drawable.toggle_on);
        }else{
            but_inrange.setBackgroundResource(R.drawable.toggle_off);
        }


        // The on/off test is negated because the stored key records "off". Example:
        // Ancs_Watch_Alert_Call_AllOff false gives toggle_on.
        if(!Bol_Off_incoming){
            but_alert_incoming.setBackgroundResource(R.drawable.toggle_on);
        }else{
            but_alert_incoming.setBackgroundResource(R.drawable.toggle_off);
        }

        if(!Bol_Off_missed){
            but_alert_missed.setBackgroundResource(R.drawable.toggle_on);
        }else{
            but_alert_missed.setBackgroundResource(R.drawable.toggle_off);
        }

        Log.d("Setting_Wristband", "2062 : : Bol_Off_msg = " + Bol_Off_msg );
        if(!Bol_Off_msg){
            but_alert_msg.setBackgroundResource(R.drawable.toggle_on);
        }else{
            but_alert_msg.setBackgroundResource(R.drawable.toggle_off);
        }

        if(!Bol_Off_email){
            but_alert_email.setBackgroundResource(R.drawable.toggle_on);
        }else{
            but_alert_email.setBackgroundResource(R.drawable.toggle_off);
        }

        if(!Bol_Off_link){
            but_alert_link.setBackgroundResource(R.drawable.toggle_on);
        }else{
            but_alert_link.setBackgroundResource(R.drawable.toggle_off);
        }

        // Order matters: write the flipped value, read it back, redraw, then sync. Example:
        // Bol_Off_incoming is false, so true is committed to both stores, read back as true, drawn
        // toggle_off, and ANCSWatch_SyncAlert(1) runs after the commit.
        but_alert_incoming.setOnClickListener((view) -> {
            Prefs.edit().putBoolean("Ancs_Watch_Alert_Call_AllOff", !Bol_Off_incoming).commit();
            Prefs_SDK.edit().putBoolean("Ancs_Watch_Alert_Call_AllOff", !Bol_Off_incoming).commit();
            Bol_Off_incoming = Prefs.getBoolean("Ancs_Watch_Alert_Call_AllOff", false);

            if(!Bol_Off_incoming){
                but_alert_incoming.setBackgroundResource(R.drawable.toggle_on);
            }else{
                but_alert_incoming.setBackgroundResource(R.drawable.toggle_off);
            }

            // Index 1 is the incoming-call alert. The other toggles use 2 (missed), 3 (message), 4
            // (mail) and 5 (lost link).
            Aldi_app.ANCSWatch_SyncAlert(1);
        });

        // Same write, read-back, redraw and sync sequence as the incoming toggle, using the
        // missed-call key and index 2.
        but_alert_missed.setOnClickListener((view) -> {
            Prefs.edit().putBoolean("Ancs_Watch_Alert_Miss_AllOff", !Bol_Off_missed).commit();
            Prefs_SDK.edit().putBoolean("Ancs_Watch_Alert_Miss_AllOff", !Bol_Off_missed).commit();
            Bol_Off_missed = Prefs.getBoolean("Ancs_Watch_Alert_Miss_AllOff", false);

            if(!Bol_Off_missed){
                but_alert_missed.setBackgroundResource(R.drawable.toggle_on);
            }else{
                but_alert_missed.setBackgroundResource(R.drawable.toggle_off);
            }

            Aldi_app.ANCSWatch_SyncAlert(2);
        });

        but_alert_msg.setOnClickListener((view) -> {
            // Uses apply() rather than commit(). apply updates the in-memory preferences at once,
            // so the getBoolean just below still sees the new value, while the disk write happens
            // in the background.
            Prefs.edit().putBoolean("Ancs_Watch_Alert_Msg_AllOff", !Bol_Off_msg).apply();
            Prefs_SDK.edit().putBoolean("Ancs_Watch_Alert_Msg_AllOff", !Bol_Off_msg).apply();
            Bol_Off_msg = Prefs.getBoolean("Ancs_Watch_Alert_Msg_AllOff", false);

            if(!Bol_Off_msg){
                but_alert_msg.setBackgroundResource(R.drawable.toggle_on);
            }else{
                but_alert_msg.setBackgroundResource(R.drawable.toggle_off);
            }

            Aldi_app.ANCSWatch_SyncAlert(3);
        });

        but_alert_email.setOnClickListener((view) -> {
            // Same sequence as the message toggle, including apply(), for the mail key and sync
            // index 4.
            Prefs.edit().putBoolean("Ancs_Watch_Alert_Mail_AllOff", !Bol_Off_email).apply();
            Prefs_SDK.edit().putBoolean("Ancs_Watch_Alert_Mail_AllOff", !Bol_Off_email).apply();
            Bol_Off_email = Prefs.getBoolean("Ancs_Watch_Alert_Mail_AllOff", false);

            if(!Bol_Off_email){
                but_alert_email.setBackgroundResource(R.drawable.toggle_on);
            }else{
                but_alert_email.setBackgroundResource(R.drawable.toggle_off);
            }

            Aldi_app.ANCSWatch_SyncAlert(4);
        });

        but_alert_link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // commit() writes synchronously, so both stores are on disk before
                // ANCSWatch_SyncAlert(5) is called.
                Prefs.edit().putBoolean("Ancs_Watch_Alert_Lost_AllOff", !Bol_Off_link).commit();
                Prefs_SDK.edit().putBoolean("Ancs_Watch_Alert_Lost_AllOff", !Bol_Off_link).commit();
                Bol_Off_link = Prefs.getBoolean("Ancs_Watch_Alert_Lost_AllOff", false);

                if(!Bol_Off_link){
                    but_alert_link.setBackgroundResource(R.drawable.toggle_on);
                }else{
                    but_alert_link.setBackgroundResource(R.drawable.toggle_off);
                }

                Aldi_app.ANCSWatch_SyncAlert(5);
            }
        });

        but_inrange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Unlike the alert toggles, this flag is not inverted and no sync call follows.
                // Only the two stores and the drawable change.
                Prefs.edit().putBoolean("Band_Re_Connect", !Bol_InRange).commit();
                Prefs_SDK.edit().putBoolean("Band_Re_Connect", !Bol_InRange).commit();
                Bol_InRange = Prefs.getBoolean("Band_Re_Connect", false);

                if(Bol_InRange) {
                    but_inrange.setBackgroundResource(R.drawable.toggle_on);
                } else {
                    but_inrange.setBackgroundResource(R.drawable.toggle_off);
                }


            }
        });

        // Slot 0 always opens the detail screen. It is the only row without a matching toggle in
        // this screen.
        ANCS_layout_alarm.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent intent_alert = new Intent(mContext, Settings_Wristband_Alert.class);
                intent_alert.putExtra("Setting_Alert_Number", 0);
                startActivity(intent_alert);
            }
        });

        ANCS_layout_incoming.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // While CONNECT_NEW_TRACKER is true, tapping the incoming row does nothing at all.
                if(Prefs.getBoolean("CONNECT_NEW_TRACKER", false))
                    return;
                Intent intent_alert = new Intent(mContext, Settings_Wristband_Alert.class);
                intent_alert.putExtra("Setting_Alert_Number", 1);
                startActivity(intent_alert);
            }
        });

        // The missed-call row has no CONNECT_NEW_TRACKER check and always opens slot 2.
        ANCS_layout_miss.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent intent_alert = new Intent(mContext, Settings_Wristband_Alert.class);
                intent_alert.putExtra("Setting_Alert_Number", 2);
                startActivity(intent_alert);
            }
        });

        ANCS_layout_msg.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // When CONNECT_NEW_TRACKER is true, this row opens showApplicationDialog instead
                // of the slot 3 detail screen.
                if(Prefs.getBoolean("CONNECT_NEW_TRACKER", false)) {
                    showApplicationDialog();
                }
                else {
                    Intent intent_alert = new Intent(mContext, Settings_Wristband_Alert.class);
                    intent_alert.putExtra("Setting_Alert_Number", 3);
                    startActivity(intent_alert);
                }
            }
        });

        ANCS_layout_email.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // When CONNECT_NEW_TRACKER is true, this row calls showEmailDialog instead of
                // opening slot 4.
                if(Prefs.getBoolean("CONNECT_NEW_TRACKER", false)) {
                    showEmailDialog();
                }
                else {
                    Intent intent_alert = new Intent(mContext, Settings_Wristband_Alert.class);
                    intent_alert.putExtra("Setting_Alert_Number", 4);
                    startActivity(intent_alert);
                }
            }
        });

        // The lost-link row has no CONNECT_NEW_TRACKER check and always opens slot 5.
        ANCS_layout_lost.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent intent_alert = new Intent(mContext, Settings_Wristband_Alert.class);
                intent_alert.putExtra("Setting_Alert_Number", 5);
                startActivity(intent_alert);
            }
        });

    }

    /**
     * Each of the five blocks puts the stored hour and minute onto a Calendar for the current
     * moment and formats only the time. Defaults are 07:00, 13:00, 17:30, sleep 23:00 and wake
     * 07:00. The 00 literals are octal zero, which equals 0.
     */
    private void AlarmSetting() {
        int Value_1_Hour = Prefs.getInt("User_Band_Alarm_1_Hour", 7);
        int Value_1_minute = Prefs.getInt("User_Band_Alarm_1_Minute", 00);
        Calendar Clen_1 = Calendar.getInstance();
        // Calendar is lenient by default, so an out-of-range stored hour rolls over rather than
        // failing. Example: hour 25 shows as 01:00.
        Clen_1.set(Calendar.HOUR_OF_DAY, Value_1_Hour);
        Clen_1.set(Calendar.MINUTE, Value_1_minute);
        // A missing Setting_User_24_Hour key defaults to true, so the HH:mm pattern is used unless
        // 12-hour mode was saved.
        if(Prefs.getBoolean("Setting_User_24_Hour", true)){
            SimpleDateFormat sdf_1 = new SimpleDateFormat("HH:mm");
            Alarm_1_value.setText(sdf_1.format(Clen_1.getTime()));
        }else{
            // With "hh", hour 0 shows as 12, so a stored 0:00 is displayed as "12:00" with the AM
            // marker. The marker text follows the default locale.
            SimpleDateFormat sdf_1 = new SimpleDateFormat("hh:mm aa");
            Alarm_1_value.setText(sdf_1.format(Clen_1.getTime()));
        }

        int Value_2_Hour = Prefs.getInt("User_Band_Alarm_2_Hour", 13);
        int Value_2_minute = Prefs.getInt("User_Band_Alarm_2_Minute", 00);
        Calendar Clen_2 = Calendar.getInstance();
        Clen_2.set(Calendar.HOUR_OF_DAY, Value_2_Hour);
        Clen_2.set(Calendar.MINUTE, Value_2_minute);
        if(Prefs.getBoolean("Setting_User_24_Hour", true)){
            SimpleDateFormat sdf_2 = new SimpleDateFormat("HH:mm");
            Alarm_2_value.setText(sdf_2.format(Clen_2.getTime()));
        }else{
            SimpleDateFormat sdf_2 = new SimpleDateFormat("hh:mm aa");
            Alarm_2_value.setText(sdf_2.format(Clen_2.getTime()));
        }

        // The third alarm is the only slot with a nonzero default minute. Example: 17 and 30 give
        // "17:30", or "05:30" plus the PM marker in 12-hour mode.
        int Value_3_Hour = Prefs.getInt("User_Band_Alarm_3_Hour", 17);
        int Value_3_minute = Prefs.getInt("User_Band_Alarm_3_Minute", 30);
        Calendar Clen_3 = Calendar.getInstance();
        Clen_3.set(Calendar.HOUR_OF_DAY, Value_3_Hour);
        Clen_3.set(Calendar.MINUTE, Value_3_minute);
        if(Prefs.getBoolean("Setting_User_24_Hour", true)){
            SimpleDateFormat sdf_3 = new SimpleDateFormat("HH:mm");
            Alarm_3_value.setText(sdf_3.format(Clen_3.getTime()));
        }else{
            SimpleDateFormat sdf_3 = new SimpleDateFormat("hh:mm aa");
            Alarm_3_value.setText(sdf_3.format(Clen_3.getTime()));
        }

        // The sleep-start label reads the User_Band_Sleep_* keys, not alarm keys.
        int Value_Sleep_Start_Hour = Prefs.getInt("User_Band_Sleep_Hour", 23);
        int Value_Sleep_Start_Minute = Prefs.getInt("User_Band_Sleep_Minute", 00);
        Calendar Clen_4 = Calendar.getInstance();
        Clen_4.set(Calendar.HOUR_OF_DAY, Value_Sleep_Start_Hour);
        Clen_4.set(Calendar.MINUTE, Value_Sleep_Start_Minute);
        if(Prefs.getBoolean("Setting_User_24_Hour", true)){
            SimpleDateFormat sdf_4 = new SimpleDateFormat("HH:mm");
            Sleep_Start.setText(sdf_4.format(Clen_4.getTime()));
        }else{
            SimpleDateFormat sdf_4 = new SimpleDateFormat("hh:mm aa");
            Sleep_Start.setText(sdf_4.format(Clen_4.getTime()));
        }

        // The sleep-end label reads the User_Band_Wake_* keys. It shares the 07:00 default with
        // the first alarm but is stored separately.
        int Value_Sleep_End_Hour = Prefs.getInt("User_Band_Wake_Hour", 7);
        int Value_Sleep_End_Minute = Prefs.getInt("User_Band_Wake_Minute", 00);
        Calendar Clen_5 = Calendar.getInstance();
        Clen_5.set(Calendar.HOUR_OF_DAY, Value_Sleep_End_Hour);
        Clen_5.set(Calendar.MINUTE, Value_Sleep_End_Minute);
        if(Prefs.getBoolean("Setting_User_24_Hour", true)){
            SimpleDateFormat sdf_5 = new SimpleDateFormat("HH:mm");
            Sleep_End.setText(sdf_5.format(Clen_5.getTime()));
        }else{
            SimpleDateFormat sdf_5 = new SimpleDateFormat("hh:mm aa");
            Sleep_End.setText(sdf_5.format(Clen_5.getTime()));
        }

    }

	// Wristband settings screen: view fields and the click, focus and dialog handlers that wire
	// them up, covering pairing, firmware update, alarms, goals and display options.





































	private void InitAction() {


		layoutWeather.setOnClickListener(v -> {
			Intent intent = new Intent(mContext, WeatherSelectionActivity.class);
			startActivity(intent);
		});

		layoutSedentary.setOnClickListener(v -> {
			Intent intent = new Intent(mContext, SedentarySettingActivity.class);
			startActivity(intent);
		});

		layoutCamera.setOnClickListener(v -> {
			Aldi_application.getKCTService().takePicture(true);
			Intent intent = new Intent(mContext, CameraDemo.class);
			startActivity(intent);
		});

		raiseHandButton.setOnClickListener(v -> {
			boolean enabled = !Prefs.getBoolean("WAKE_ON_RAISE_HAND", false);
			Prefs.edit().putBoolean("WAKE_ON_RAISE_HAND", enabled).apply();
			if (enabled) {
				raiseHandButton.setBackgroundResource(R.drawable.toggle_on);
			} else {
				raiseHandButton.setBackgroundResource(R.drawable.toggle_off);
			}
			Aldi_application.getKCTService().syncGestureControl();
		});

		turnWristButton.setOnClickListener(v -> {
			boolean enabled = !Prefs.getBoolean("WAKE_ON_TURN_WRIST", false);
			Prefs.edit().putBoolean("WAKE_ON_TURN_WRIST", enabled).apply();
			if (enabled) {
				turnWristButton.setBackgroundResource(R.drawable.toggle_on);
			} else {
				turnWristButton.setBackgroundResource(R.drawable.toggle_off);
			}
			Aldi_application.getKCTService().syncGestureControl();
		});

		findPhoneButton.setOnClickListener(v -> {
			boolean connected = KCTBluetoothManager.getInstance().getConnectState() == KCTBluetoothManager.STATE_CONNECTED;
			if (!connected) {
				showDeviceNotConnectedDialog();
				return;
			}
			Aldi_application.getKCTService().findDevice();
		});

		/***********************************************
		 //      Pair Connection
		 /***********************************************/
		if (StartOnce == false) {
			PairStatus.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					boolean isOldTrackerConnected = !Device_ID.equals("---");
					boolean isNewTrackerConnected = Prefs.getBoolean("CONNECT_NEW_TRACKER", false);

					Log.d("Settings_Wristband", "2348 : PairStatus : isOldTrackerConnected|isNewTrackerConnected = " + isOldTrackerConnected + "|" + isNewTrackerConnected);

					Aldi_app.WB_immStopScanning();
					StartOnce = true;
					Dummy = false;

					if (!isOldTrackerConnected && !isNewTrackerConnected) {
						CheckingBLE();

						if (!mBluetoothAdapter.isEnabled()) {
							StartOnce = true;
						} else {
							Log.d("Settings_Wristband", "2359 : PairStatus 1");
							FragmentManager fragmentManager = getSupportFragmentManager();
							ActivityTrackerSelectionDialog dialog = ActivityTrackerSelectionDialog.newInstance();
							dialog.show(fragmentManager, "fragment_tracker_selection");



						}
						return;
					}

					if (isNewTrackerConnected){
						Log.d("Settings_Wristband", "2365 : PairStatus 2");
						// stop scanning
						Prefs.edit().putBoolean("SCANNING_NEW_TRACKER", false).apply();
						Prefs.edit().putBoolean("CONNECT_NEW_TRACKER", false).apply();
						Prefs.edit().putBoolean("Writband_Display_HR_Setting", false).apply();
						Prefs.edit().putString("TRACKER_ADDRESS", "---").apply();
						Prefs.edit().putString("Setting_Band_Device_Version", "---").apply();

						KCTBluetoothManager.getInstance().scanDevice(false);
						KCTBluetoothManager.getInstance().disConnect_a2d();
						PairStatus.setText(getString(R.string.Setting_Pair));
						DeviceID.setText("---");
						SetConnectionIcon(false);
						Aldi_application.getKCTService().hideNotification();
						// update tracker layout
						updateNewTrackerLayout();
					} else {
						Log.d("Settings_Wristband", "2383 : PairStatus 3");
						Log.d("DebugMessage", "SW: Back");
						Aldi_app.WB_DisconnectDevice(false);

						Aldi_app.WB_DisconnectDevice_back();

						Prefs.edit().putString("WristBand_Model", "").apply();
						Prefs_SDK.edit().putString("WristBand_Model", "").apply();

						Prefs.edit().putString("Setting_Band_Device_ID", "---").commit();
						Prefs_SDK.edit().putString("Setting_Band_Device_ID", "---").commit();
						Device_ID = Prefs.getString("Setting_Band_Device_ID", "---");
						DeviceID.setText(Device_ID);
						PairStatus.setText(getString(R.string.Setting_Pair));

						Prefs.edit().putString("Setting_Band_Device_Version", "---").commit();
						Prefs_SDK.edit().putString("Setting_Band_Device_Version", "---").commit();
						Device_Version = Prefs.getString("Setting_Band_Device_Version", "---");

						Prefs.edit().putString("Setting_Band_Device_Model", "---").commit();
						Prefs_SDK.edit().putString("Setting_Band_Device_Model", "---").commit();

						SharedPreferences sharedPreferences = getSharedPreferences("WristBand_SDK", MODE_PRIVATE);
						sharedPreferences.edit().putBoolean("Wristband_Nordic_Firmware_Ready", false).commit();
						sharedPreferences.edit().putBoolean("Wristband_Firmware_Update_Go", false).commit();

						Settings_Wristband.this.Prefs.edit().putBoolean("Wristband_Nordic_Firmware_Ready", false).commit();
						Settings_Wristband.this.Prefs.edit().putBoolean("Wristband_Firmware_Update_Go", false).commit();
						Settings_Wristband.this.Prefs.edit().putBoolean("GPS19016_Firmware_Update_Go", false).commit();


						if (Device_Version.equals("---")) {
							GoalAlarmLayout(false);
						} else {
							String gmodel = Prefs.getString("Setting_Band_Device_Model", "---");
							if (gmodel.startsWith("MKT15046") || gmodel.startsWith("MKT14019")  || gmodel.startsWith("MKT16014")  || gmodel.startsWith("MKT16013") || gmodel.startsWith("MKT16038") || gmodel.startsWith("MKT16037")) {
								GoalAlarmLayout(true);
							} else {
								int VerNum = Integer.valueOf(Device_Version.replace(".", "").replace("v", ""));
								if (VerNum >= 319) {
									GoalAlarmLayout(true);
								} else {
									GoalAlarmLayout(false);
								}
							}
						}

						Settings_Wristband.this.Prefs.edit().putBoolean("Wrisdband_is_ANCS_model", false).commit();
						Prefs_SDK.edit().putBoolean("Wrisdband_is_ANCS_model", false).commit();

						ANCSLayoutDisplay(false);

						if (Device_Version.equals("---")) {
							Version.setText(getString(R.string.Settings_Sub_VERSION));
						} else {
							Version.setText(getString(R.string.Settings_Sub_VERSION) + " - " + Device_Version);
						}

						Aldi_app.WB_DisconnectDevice(false);
						SetConnectionIcon(false);
						StartOnce = false;
						updateNewTrackerLayout();
					}
				}
			});
		}

		CancelDialog = new Runnable() {
			public void run() {
				ConnectingDialog.setMessage(getString(R.string.Bluetooth_Device_Pairing_NoDevice));
				DismissHandler.postDelayed(DismissDialog, 1500);
				pairing = false;
			}
		};

		DismissDialog = new Runnable() {
			public void run() {
				try {
					ConnectingDialog.dismiss();
					pairing = false;
				} catch (Exception e) {
				}
			}
		};

		Update.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FirmwareHasShow = false;
				String gmodel = Prefs.getString("Setting_Band_Device_Model","---");

				boolean isNewTrackerConnected = Prefs.getBoolean("CONNECT_NEW_TRACKER", false);
				Log.d("Settings_Wristband", "2471 : Update onClick : isNewTrackerConnected = " + isNewTrackerConnected);
				if (isNewTrackerConnected) {

					boolean connected = KCTBluetoothManager.getInstance().getConnectState() == KCTBluetoothManager.STATE_CONNECTED;
					if (!connected) {
						showDeviceNotConnectedDialog();
						return;
					}
					if (Aldi_application.getKCTService().getBatteryLevel() < 30) {
						showBatteryLowDialog();
						return;
					}
					Updating = new ProgressDialog((Activity)mContext);
					Updating.setMessage(getString(R.string.Firmware_Version_Checking));
					Updating.setCancelable(false);
					Updating.show();
					firmwareUpgrade();
					return;
				}

				if (WBconnected == false) {

					showDeviceNotConnectedDialog();
					return;

				} else {

					if (gmodel.startsWith("MKT16038")) {


						Log.d("DebugMessage", "Firmware Updare Debug Start!");
						File file = new File("/sdcard/16038.zip");
						if (file.exists() == true) {
							String filepath = file.getAbsolutePath();

							Log.d("DebugMessage", "Check File Path : " + filepath);

							AlertDialog.Builder builder_del = new AlertDialog.Builder(mContext);
							TextView tw_del = new TextView(mContext);
							tw_del.setText(String.format(getString(R.string.Firmware_Version_to_user_nordic)));
							tw_del.setGravity(Gravity.CENTER);
							builder_del.setView(tw_del);
							builder_del.setCancelable(false);

							builder_del.setPositiveButton(getString(R.string.Common_Action_Yes), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									LockScreen();
									try {
										ProgressBarDialog.setProgress(0);
									} catch (Exception e) {

									}
									Prefs.edit().putString("Setting_Band_Device_Version_Temp", Prefs.getString("Setting_Band_Device_Version", "---")).commit();
									Message msg = new Message();
									msg.what = 102;
									Bundle data = new Bundle();
									msg.setData(data);
									MsgBoxHandler.sendMessage(msg);
									Aldi_app.WristBand_FirmwareUpdate(new File(filepath));
								}
							});
							builder_del.setNegativeButton(getString(R.string.Common_Action_No), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
								}
							});
							builder_del.show();

						} else {

							AlertDialog.Builder builder_del = new AlertDialog.Builder(mContext);
							TextView tw_del = new TextView(mContext);
							tw_del.setText(getString(R.string.Internet_Firmware_Updated));
							tw_del.setGravity(Gravity.CENTER);
							builder_del.setView(tw_del);
							builder_del.setCancelable(false);

							builder_del.setPositiveButton(getString(R.string.Common_Action_OK), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
								}
							});
							builder_del.show();

						}


					} else if (gmodel.startsWith("MKT16037")) {


						Log.d("DebugMessage", "Firmware Updare Debug Start!");
						File file = new File("/sdcard/16037.zip");
						if (file.exists() == true) {
							String filepath = file.getAbsolutePath();

							Log.d("DebugMessage", "Check File Path : " + filepath);

							AlertDialog.Builder builder_del = new AlertDialog.Builder(mContext);
							TextView tw_del = new TextView(mContext);
							tw_del.setText(String.format(getString(R.string.Firmware_Version_to_user_nordic)));
							tw_del.setGravity(Gravity.CENTER);
							builder_del.setView(tw_del);
							builder_del.setCancelable(false);

							builder_del.setPositiveButton(getString(R.string.Common_Action_Yes), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									LockScreen();
									try {
										ProgressBarDialog.setProgress(0);
									} catch (Exception e) {

									}
									Prefs.edit().putString("Setting_Band_Device_Version_Temp", Prefs.getString("Setting_Band_Device_Version", "---")).commit();
									Message msg = new Message();
									msg.what = 102;
									Bundle data = new Bundle();
									msg.setData(data);
									MsgBoxHandler.sendMessage(msg);
									Aldi_app.WristBand_FirmwareUpdate(new File(filepath));
								}
							});
							builder_del.setNegativeButton(getString(R.string.Common_Action_No), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
								}
							});
							builder_del.show();

						} else {

							AlertDialog.Builder builder_del = new AlertDialog.Builder(mContext);
							TextView tw_del = new TextView(mContext);
							tw_del.setText(getString(R.string.Internet_Firmware_Updated));
							tw_del.setGravity(Gravity.CENTER);
							builder_del.setView(tw_del);
							builder_del.setCancelable(false);

							builder_del.setPositiveButton(getString(R.string.Common_Action_OK), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
								}
							});
							builder_del.show();

						}

					} else {

						if(!Device_ID.equals("---")) {

							Prefs.edit().putBoolean("Main_Firmware_Update_Request", false).commit();
							Prefs_SDK.edit().putBoolean("Main_Firmware_Update_Request", false).commit();

							Updating = new ProgressDialog((Activity) mContext);
							Updating.setMessage(getString(R.string.Firmware_Version_Checking));
							Updating.setCancelable(false);
							Updating.show();


							Runnable run_direct_dWB = new Runnable() {
								public void run() {

									askForUpdate = true;

									String gmodel = Prefs.getString("Setting_Band_Device_Model", "---");
									int Ver_Audio = 0;

									int ver_wb = Integer.valueOf(Device_Version.substring(1, 2) + Device_Version.substring(3, 5));

									wb_FtpFirmware wb_ftp = new wb_FtpFirmware();

									int Ftpresult = wb_ftp.checkFirmwareVersion(String.valueOf(Ver_Audio), ver_wb, gmodel);

									if (Ftpresult == 4){

										ServerCommunication ft_freshself = new ServerCommunication(getApplicationContext());

										ft_freshself.SetBloodPressure_Data(fetch_user_name(), fetch_password(), Prefs.getString("Setting_User_Unique_Code", "---"), null, Calendar.getInstance());
										ft_freshself.SetWebAction(12, Prefs.getString("Test_Link", "https://fitness-server.example/"));

										ft_freshself.connectionResult = Settings_Wristband.this;

										ft_freshself.SetUserInformtaion(LoginPacket());
										ft_freshself.execute("");

									} else {

										Prefs.edit().putString("Setting_Band_Device_Version_Temp", "v" + wb_ftp.getVersion()).commit();
										Prefs_SDK.edit().putString("Setting_Band_Device_Version_Temp", "v" + wb_ftp.getVersion()).commit();

										Message msg = new Message();
										msg.what = 99;
										Bundle data = new Bundle();
										data.putInt("Result", Ftpresult);
										msg.setData(data);
										MsgBoxHandler.sendMessage(msg);

									}

								}
							};
							Thread run_direct_WB = new Thread(run_direct_dWB);
							run_direct_WB.start();
						}
					}
				}
			}
		});

		Alarm_1_but.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (Alarm_1_sel) {
					Alarm_1_but.setBackgroundResource(R.drawable.toggle_off);
					Prefs.edit().putBoolean("Setting_Band_Alarm_1_Sel", false).commit();
					Prefs_SDK.edit().putBoolean("Setting_Band_Alarm_1_Sel", false).commit();
					Alarm_1_sel = Prefs.getBoolean("Setting_Band_Alarm_1_Sel", false);
				} else {
					Alarm_1_but.setBackgroundResource(R.drawable.toggle_on);
					Prefs.edit().putBoolean("Setting_Band_Alarm_1_Sel", true).commit();
					Prefs_SDK.edit().putBoolean("Setting_Band_Alarm_1_Sel", true).commit();
					Alarm_1_sel = Prefs.getBoolean("Setting_Band_Alarm_1_Sel", false);
				}
				if (Aldi_app.WB_ConnectionStatus() == true) {

					if (Settings_Wristband.this.Prefs.getBoolean("Wrisdband_is_ANCS_model", false)){
						Aldi_app.WristBand_ANCS_Setting(1);
					} else {
						Aldi_app.WristBand_Setting_SetAlarm();
					}

				}
				Aldi_application.getKCTService().updateAlarms();

			}

		});

		GoalAlarm_sel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Prefs.edit().putBoolean("Setting_Band_is_Alarm_Step_On", !is_AlarmStep).commit();
				Prefs_SDK.edit().putBoolean("Setting_Band_is_Alarm_Step_On", !is_AlarmStep).commit();
				is_AlarmStep = Settings_Wristband.this.Prefs.getBoolean("Setting_Band_is_Alarm_Step_On", true);
				if (is_AlarmStep) {
					GoalAlarm_sel.setBackgroundResource(R.drawable.toggle_on);
				} else {
					GoalAlarm_sel.setBackgroundResource(R.drawable.toggle_off);
				}

				if (Aldi_app.WB_ConnectionStatus() == true) {
					if (Settings_Wristband.this.Prefs.getBoolean("Wrisdband_is_ANCS_model", false)){
						Aldi_app.WristBand_Setting_ANCS_SetDailyGoal();
					} else {
						Aldi_app.WristBand_Setting_SetGoal();
					}
				}
			}
		});

		GoalDisplay_sel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Prefs.edit().putBoolean("Setting_Band_is_Goal_Display_On", !is_DisplayGoal).commit();
				Prefs_SDK.edit().putBoolean("Setting_Band_is_Goal_Display_On", !is_DisplayGoal).commit();
				is_DisplayGoal = Settings_Wristband.this.Prefs.getBoolean("Setting_Band_is_Goal_Display_On", true);
				if (is_DisplayGoal) {
					GoalDisplay_sel.setBackgroundResource(R.drawable.toggle_on);
				} else {
					GoalDisplay_sel.setBackgroundResource(R.drawable.toggle_off);
				}

				if (Aldi_app.WB_ConnectionStatus() == true) {
					Aldi_app.WristBand_Setting_SetLast_TimeMode();
				}
			}
		});

		Alarm_2_but.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (Alarm_2_sel) {
					Alarm_2_but.setBackgroundResource(R.drawable.toggle_off);
					Prefs.edit().putBoolean("Setting_Band_Alarm_2_Sel", false).commit();
					Prefs_SDK.edit().putBoolean("Setting_Band_Alarm_2_Sel", false).commit();
					Alarm_2_sel = Prefs.getBoolean("Setting_Band_Alarm_2_Sel", false);
				} else {
					Alarm_2_but.setBackgroundResource(R.drawable.toggle_on);
					Prefs.edit().putBoolean("Setting_Band_Alarm_2_Sel", true).commit();
					Prefs_SDK.edit().putBoolean("Setting_Band_Alarm_2_Sel", true).commit();
					Alarm_2_sel = Prefs.getBoolean("Setting_Band_Alarm_2_Sel", false);
				}

				if (Aldi_app.WB_ConnectionStatus() == true) {
					if (Settings_Wristband.this.Prefs.getBoolean("Wrisdband_is_ANCS_model", false)){
						Aldi_app.WristBand_ANCS_Setting(2);
					} else {
						Aldi_app.WristBand_Setting_SetAlarm();
					}

				}

				Aldi_application.getKCTService().updateAlarms();

			}

		});

		Alarm_3_but.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (Alarm_3_sel) {
					Alarm_3_but.setBackgroundResource(R.drawable.toggle_off);
					Prefs.edit().putBoolean("Setting_Band_Alarm_3_Sel", false).commit();
					Prefs_SDK.edit().putBoolean("Setting_Band_Alarm_3_Sel", false).commit();
					Alarm_3_sel = Prefs.getBoolean("Setting_Band_Alarm_3_Sel", false);
				} else {
					Alarm_3_but.setBackgroundResource(R.drawable.toggle_on);
					Prefs.edit().putBoolean("Setting_Band_Alarm_3_Sel", true).commit();
					Prefs_SDK.edit().putBoolean("Setting_Band_Alarm_3_Sel", true).commit();
					Alarm_3_sel = Prefs.getBoolean("Setting_Band_Alarm_3_Sel", false);
				}

				if (Aldi_app.WB_ConnectionStatus() == true) {
					if (Settings_Wristband.this.Prefs.getBoolean("Wrisdband_is_ANCS_model", false)) {
						Aldi_app.WristBand_ANCS_Setting(3);
					} else {
						Aldi_app.WristBand_Setting_SetAlarm();
					}
				}
				Aldi_application.getKCTService().updateAlarms();

			}

		});

		Auto_Stride_but.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (is_Auto_Stride) {
					Auto_Stride_but.setBackgroundResource(R.drawable.toggle_off);

					Prefs.edit().putBoolean("Setting_Band_is_Auto_Stride", false).commit();
					Prefs_SDK.edit().putBoolean("Setting_Band_is_Auto_Stride", false).commit();
					is_Auto_Stride = Prefs.getBoolean("Setting_Band_is_Auto_Stride", false);

					Walk_Layout.setVisibility(View.VISIBLE);
					Run_Layout.setVisibility(View.VISIBLE);
				} else {
					Auto_Stride_but.setBackgroundResource(R.drawable.toggle_on);

					Prefs.edit().putBoolean("Setting_Band_is_Auto_Stride", true).commit();
					Prefs_SDK.edit().putBoolean("Setting_Band_is_Auto_Stride", true).commit();
					is_Auto_Stride = Prefs.getBoolean("Setting_Band_is_Auto_Stride", false);

					Walk_Layout.setVisibility(View.GONE);
					Run_Layout.setVisibility(View.GONE);
				}

				if (Aldi_app.WB_ConnectionStatus() == true) {
					if (Settings_Wristband.this.Prefs.getBoolean("Wrisdband_is_ANCS_model", false)){
						Aldi_app.WristBand_ANCS_Setting_SetStride();
					} else {
						Aldi_app.WristBand_Setting_SetStride();
					}
				}
			}
		});

		Auto_Tilt_but.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (is_Auto_Tilt) {
					Auto_Tilt_but.setBackgroundResource(R.drawable.toggle_off);

					Prefs.edit().putBoolean("Setting_Band_is_Auto_Tilt", false).commit();
					Prefs_SDK.edit().putBoolean("Setting_Band_is_Auto_Tilt", false).commit();
					is_Auto_Tilt = Prefs.getBoolean("Setting_Band_is_Auto_Tilt", false);
				} else {
					Auto_Tilt_but.setBackgroundResource(R.drawable.toggle_on);

					Prefs.edit().putBoolean("Setting_Band_is_Auto_Tilt", true).commit();
					Prefs_SDK.edit().putBoolean("Setting_Band_is_Auto_Tilt", true).commit();
					is_Auto_Tilt = Prefs.getBoolean("Setting_Band_is_Auto_Tilt", false);
				}

				if (Aldi_app.WB_ConnectionStatus() == true) {
					if (Settings_Wristband.this.Prefs.getBoolean("Wrisdband_is_ANCS_model", false)){
						Aldi_app.WristBand_Setting_ANCS_SetOtherSetting();
					} else {
						Aldi_app.WristBand_Setting_SetOtherSetting();
					}
				}
			}
		});

		Auto_Sleep_but.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (is_Auto_Sleep) {
					Auto_Sleep_but.setBackgroundResource(R.drawable.toggle_off);

					Prefs.edit().putBoolean("Setting_Band_is_Auto_Sleep", false).commit();
					Prefs_SDK.edit().putBoolean("Setting_Band_is_Auto_Sleep", false).commit();
					is_Auto_Sleep = Settings_Wristband.this.Prefs.getBoolean("Setting_Band_is_Auto_Sleep", false);

					SleepStart_Layout.setVisibility(View.GONE);
					SleepEnd_Layout.setVisibility(View.GONE);
				} else {
					Auto_Sleep_but.setBackgroundResource(R.drawable.toggle_on);

					Prefs.edit().putBoolean("Setting_Band_is_Auto_Sleep", true).commit();
					Prefs_SDK.edit().putBoolean("Setting_Band_is_Auto_Sleep", true).commit();
					is_Auto_Sleep = Settings_Wristband.this.Prefs.getBoolean("Setting_Band_is_Auto_Sleep", false);

					SleepStart_Layout.setVisibility(View.VISIBLE);
					SleepEnd_Layout.setVisibility(View.VISIBLE);
				}

				if (Aldi_app.WB_ConnectionStatus() == true) {
					if (Settings_Wristband.this.Prefs.getBoolean("Wrisdband_is_ANCS_model", false)) {
						Aldi_app.WristBand_ANCS_Setting_SetSleep();
					} else {
						Aldi_app.WristBand_Setting_SetSleep();
					}
				}
			}
		});

		Beep_mode_but.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (is_Beep) {
					Beep_mode_but.setBackgroundResource(R.drawable.toggle_off);

					Prefs.edit().putBoolean("Setting_Band_is_Beep_On", false).commit();
					Prefs_SDK.edit().putBoolean("Setting_Band_is_Beep_On", false).commit();
					is_Beep = Settings_Wristband.this.Prefs.getBoolean("Setting_Band_is_Beep_On", false);
				} else {
					Beep_mode_but.setBackgroundResource(R.drawable.toggle_on);

					Prefs.edit().putBoolean("Setting_Band_is_Beep_On", true).commit();
					Prefs_SDK.edit().putBoolean("Setting_Band_is_Beep_On", true).commit();
					is_Beep = Settings_Wristband.this.Prefs.getBoolean("Setting_Band_is_Beep_On", false);
				}

				if (Aldi_app.WB_ConnectionStatus() == true) {
					if (Settings_Wristband.this.Prefs.getBoolean("Wrisdband_is_ANCS_model", false)){

						Log.d("DebugMessage","Send?");

						Aldi_app.WristBand_Setting_ANCS_SetOtherSetting();
					} else {
						Aldi_app.WristBand_Setting_SetOtherSetting();
					}
				}
			}
		});

		Wear_On_Left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Prefs.edit().putBoolean("Setting_Band_is_Left_Hand", true).commit();
				Prefs_SDK.edit().putBoolean("Setting_Band_is_Left_Hand", true).commit();
				is_LeftHand = Settings_Wristband.this.Prefs.getBoolean("Setting_Band_is_Left_Hand", true);

				Wear_On_Left.setBackgroundResource(R.drawable.cs_setting_switch_on);
				Wear_On_Left.setTextColor(Color.rgb(255, 255, 255));
				Wear_On_Right.setBackgroundResource(R.drawable.cs_setting_switch_off);
				Wear_On_Right.setTextColor(Color.rgb(29, 155, 245));

				if (Aldi_app.WB_ConnectionStatus() == true) {
					if (Settings_Wristband.this.Prefs.getBoolean("Wrisdband_is_ANCS_model", false)){
						Aldi_app.WristBand_Setting_ANCS_SetOtherSetting();
					} else {
						Aldi_app.WristBand_Setting_SetOtherSetting();
					}
				}
			}
		});

		Wear_On_Right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Prefs.edit().putBoolean("Setting_Band_is_Left_Hand", false).commit();
				Prefs_SDK.edit().putBoolean("Setting_Band_is_Left_Hand", false).commit();
				is_LeftHand = Settings_Wristband.this.Prefs.getBoolean("Setting_Band_is_Left_Hand", true);

				Wear_On_Right.setBackgroundResource(R.drawable.cs_setting_switch_on);
				Wear_On_Right.setTextColor(Color.rgb(255, 255, 255));
				Wear_On_Left.setBackgroundResource(R.drawable.cs_setting_switch_off);
				Wear_On_Left.setTextColor(Color.rgb(29, 155, 245));

				if (Aldi_app.WB_ConnectionStatus() == true) {
					if (Settings_Wristband.this.Prefs.getBoolean("Wrisdband_is_ANCS_model", false)){
						Aldi_app.WristBand_Setting_ANCS_SetOtherSetting();
					} else {
						Aldi_app.WristBand_Setting_SetOtherSetting();
					}
				}
			}
		});

		Last_Time.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Prefs.edit().putBoolean("Setting_Band_is_Time_Seen", true).commit();
				Prefs_SDK.edit().putBoolean("Setting_Band_is_Time_Seen", true).commit();
				is_TimeSeen = Settings_Wristband.this.Prefs.getBoolean("Setting_Band_is_Time_Seen", true);

				Last_Time.setBackgroundResource(R.drawable.cs_setting_switch_on);
				Last_Time.setTextColor(Color.rgb(255, 255, 255));
				Last_Mode.setBackgroundResource(R.drawable.cs_setting_switch_off);
				Last_Mode.setTextColor(Color.rgb(29, 155, 245));
				if (Aldi_app.WB_ConnectionStatus() == true) {
					if (Settings_Wristband.this.Prefs.getBoolean("Wrisdband_is_ANCS_model", false)){
						Aldi_app.WristBand_ANCS_Setting_SetTimeLast();
					} else {
						Aldi_app.WristBand_Setting_SetLast_TimeMode();
					}
				}
			}
		});

		Last_Mode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Prefs.edit().putBoolean("Setting_Band_is_Time_Seen", false).commit();
				Prefs_SDK.edit().putBoolean("Setting_Band_is_Time_Seen", false).commit();
				is_TimeSeen = Settings_Wristband.this.Prefs.getBoolean("Setting_Band_is_Time_Seen", true);

				Last_Mode.setBackgroundResource(R.drawable.cs_setting_switch_on);
				Last_Mode.setTextColor(Color.rgb(255, 255, 255));
				Last_Time.setBackgroundResource(R.drawable.cs_setting_switch_off);
				Last_Time.setTextColor(Color.rgb(29, 155, 245));
				if (Aldi_app.WB_ConnectionStatus() == true) {
					if (Settings_Wristband.this.Prefs.getBoolean("Wrisdband_is_ANCS_model", false)){
						Aldi_app.WristBand_ANCS_Setting_SetTimeLast();
					} else {
						Aldi_app.WristBand_Setting_SetLast_TimeMode();
					}
				}
			}
		});

		Alarm_1_value.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				final int hour = Prefs.getInt("User_Band_Alarm_1_Hour", 7);
				final int minute = Prefs.getInt("User_Band_Alarm_1_Minute", 0);

				TimePickerDialog dialog = new TimePickerDialog(mContext, new TimePickerDialog.OnTimeSetListener() {
				@Override
				public void onTimeSet(TimePicker view, int hour, int minute) {
					Prefs.edit().putInt("User_Band_Alarm_1_Hour", hour).commit();
					Prefs.edit().putInt("User_Band_Alarm_1_Minute", minute).commit();


					Prefs_SDK.edit().putInt("User_Band_Alarm_1_Hour", hour).commit();
					Prefs_SDK.edit().putInt("User_Band_Alarm_1_Minute", minute).commit();

					Calendar calendar = Calendar.getInstance();
					calendar.set(Calendar.HOUR_OF_DAY, hour);
					calendar.set(Calendar.MINUTE, minute);

					if (Prefs.getBoolean("Setting_User_24_Hour", true)) {
						SimpleDateFormat format2 = new SimpleDateFormat("HH:mm");
						Alarm_1_value.setText(format2.format(calendar.getTime()));
					} else {
						SimpleDateFormat format2 = new SimpleDateFormat("hh:mm aa");
						Alarm_1_value.setText(format2.format(calendar.getTime()));
					}
					if (Aldi_app.WB_ConnectionStatus() == true) {
						if (Settings_Wristband.this.Prefs.getBoolean("Wrisdband_is_ANCS_model", false)){
							Aldi_app.WristBand_ANCS_Setting(1);
						} else {
							Aldi_app.WristBand_Setting_SetAlarm();
						}
					}

					Aldi_application.getKCTService().updateAlarms();
				}
				}, hour, minute, Prefs.getBoolean("Setting_User_24_Hour", true));
				dialog.setTitle(getString(R.string.Setting_Selection_Alarm_1_Time));
				dialog.show();
			}
		});

		Alarm_2_value.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				final int hour = Prefs.getInt("User_Band_Alarm_2_Hour", 13);
				final int minute = Prefs.getInt("User_Band_Alarm_2_Minute", 0);
				TimePickerDialog dialog = new TimePickerDialog(mContext, new TimePickerDialog.OnTimeSetListener() {
				@Override
				public void onTimeSet(TimePicker view, int hour, int minute) {
					Prefs.edit().putInt("User_Band_Alarm_2_Hour", hour).commit();
					Prefs.edit().putInt("User_Band_Alarm_2_Minute", minute).commit();

					Prefs_SDK.edit().putInt("User_Band_Alarm_2_Hour", hour).commit();
					Prefs_SDK.edit().putInt("User_Band_Alarm_2_Minute", minute).commit();

					Calendar calendar = Calendar.getInstance();
					calendar.set(Calendar.HOUR_OF_DAY, hour);
					calendar.set(Calendar.MINUTE, minute);

					if (Prefs.getBoolean("Setting_User_24_Hour", true)) {
						SimpleDateFormat format2 = new SimpleDateFormat("HH:mm");
						Alarm_2_value.setText(format2.format(calendar.getTime()));
					} else {
						SimpleDateFormat format2 = new SimpleDateFormat("hh:mm aa");
						Alarm_2_value.setText(format2.format(calendar.getTime()));
					}

					if (Aldi_app.WB_ConnectionStatus() == true) {
						if (Settings_Wristband.this.Prefs.getBoolean("Wrisdband_is_ANCS_model", false)){
							Aldi_app.WristBand_ANCS_Setting(2);
						} else {
							Aldi_app.WristBand_Setting_SetAlarm();
						}
					}

					Aldi_application.getKCTService().updateAlarms();

				}
				}, hour, minute, Prefs.getBoolean("Setting_User_24_Hour", true));
				dialog.setTitle(getString(R.string.Setting_Selection_Alarm_2_Time));
				dialog.show();
			}
		});

		Alarm_3_value.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				final int hour = Prefs.getInt("User_Band_Alarm_3_Hour", 17);
				final int minute = Prefs.getInt("User_Band_Alarm_3_Minute", 30);
				TimePickerDialog dialog = new TimePickerDialog(mContext, new TimePickerDialog.OnTimeSetListener() {
				@Override
				public void onTimeSet(TimePicker view, int hour, int minute) {
					Prefs.edit().putInt("User_Band_Alarm_3_Hour", hour).commit();
					Prefs.edit().putInt("User_Band_Alarm_3_Minute", minute).commit();

					Prefs_SDK.edit().putInt("User_Band_Alarm_3_Hour", hour).commit();
					Prefs_SDK.edit().putInt("User_Band_Alarm_3_Minute", minute).commit();

					Calendar calendar = Calendar.getInstance();
					calendar.set(Calendar.HOUR_OF_DAY, hour);
					calendar.set(Calendar.MINUTE, minute);

					if (Prefs.getBoolean("Setting_User_24_Hour", true)) {
						SimpleDateFormat format2 = new SimpleDateFormat("HH:mm");
						Alarm_3_value.setText(format2.format(calendar.getTime()));
					} else {
						SimpleDateFormat format2 = new SimpleDateFormat("hh:mm aa");
						Alarm_3_value.setText(format2.format(calendar.getTime()));
					}

					if (Aldi_app.WB_ConnectionStatus() == true) {
						if (Settings_Wristband.this.Prefs.getBoolean("Wrisdband_is_ANCS_model", false)){
							Aldi_app.WristBand_ANCS_Setting(3);
						} else {
							Aldi_app.WristBand_Setting_SetAlarm();
						}
					}

					Aldi_application.getKCTService().updateAlarms();

				}
				}, hour, minute, Prefs.getBoolean("Setting_User_24_Hour", true));
				dialog.setTitle(getString(R.string.Setting_Selection_Alarm_1_Time));
				dialog.show();
			}
		});

		Walk_Stride.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final RelativeLayout numLay = new RelativeLayout(mContext);
				final NumberPicker numPick = new NumberPicker(mContext);

				if (Prefs.getBoolean("Setting_User_isMetric", true)) {
					numPick.setMaxValue(250);
					numPick.setMinValue(25);
					numPick.setValue(Prefs.getInt("User_Band_Walk_Stride", 60));
				} else {
					numPick.setMaxValue(100);
					numPick.setMinValue(10);

					numPick.setValue((int)(Prefs.getInt("User_Band_Walk_Stride", 60)*CmToInch));
				}

				RelativeLayout.LayoutParams numPicka = new RelativeLayout.LayoutParams(50, 50);
				RelativeLayout.LayoutParams numPickav = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				numPickav.addRule(RelativeLayout.CENTER_HORIZONTAL);

				numLay.setLayoutParams(numPicka);
				numLay.addView(numPick, numPickav);
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

				if (Prefs.getBoolean("Setting_User_isMetric", true)) {
					builder.setTitle(getString(R.string.Setting_Selection_Walk_Stride_cm));
				} else {
					builder.setTitle(getString(R.string.Setting_Selection_Walk_Stride_inch));
				}

				builder.setView(numLay);
				builder.setCancelable(false).setPositiveButton(getString(R.string.Common_Action_OK), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					if (Prefs.getBoolean("Setting_User_isMetric", true)) {
						Walk_Stride.setText(numPick.getValue() + " " + getString(R.string.Unit_cm));

						Prefs.edit().putInt("User_Band_Walk_Stride", numPick.getValue()).commit();
						Prefs_SDK.edit().putInt("User_Band_Walk_Stride", numPick.getValue()).commit();
					} else {
						Walk_Stride.setText(numPick.getValue() + " " + getString(R.string.Unit_inch));

						int lnumber = (int)Math.round(numPick.getValue()/CmToInch);
						if((lnumber*CmToInch) !=numPick.getValue()){
							lnumber=lnumber+1;
						}

						Prefs.edit().putInt("User_Band_Walk_Stride", lnumber).commit();
						Prefs_SDK.edit().putInt("User_Band_Walk_Stride", lnumber).commit();
					}

					if (Aldi_app.WB_ConnectionStatus() == true) {
						if (Settings_Wristband.this.Prefs.getBoolean("Wrisdband_is_ANCS_model", false)){
							Aldi_app.WristBand_ANCS_Setting_SetStride();
						} else {
							Aldi_app.WristBand_Setting_SetStride();
						}
					}
					}
				}).setNegativeButton(getString(R.string.Common_Action_Cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
				builder.create().show();
			}

		});

		Run_Stride.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final RelativeLayout numLay = new RelativeLayout(mContext);
				final NumberPicker numPick = new NumberPicker(mContext);

				if (Prefs.getBoolean("Setting_User_isMetric", true)) {
					numPick.setMaxValue(250);
					numPick.setMinValue(25);
					numPick.setValue(Prefs.getInt("User_Band_Run_Stride", 90));
				} else {
					numPick.setMaxValue(100);
					numPick.setMinValue(10);

					numPick.setValue((int) (Prefs.getInt("User_Band_Run_Stride", 90) * CmToInch));
				}

				RelativeLayout.LayoutParams numPicka = new RelativeLayout.LayoutParams(50, 50);
				RelativeLayout.LayoutParams numPickav = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				numPickav.addRule(RelativeLayout.CENTER_HORIZONTAL);

				numLay.setLayoutParams(numPicka);
				numLay.addView(numPick, numPickav);
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

				if (Prefs.getBoolean("Setting_User_isMetric", true)) {
					builder.setTitle(getString(R.string.Setting_Selection_Run_Stride_cm));
				} else {
					builder.setTitle(getString(R.string.Setting_Selection_Run_Stride_inch));
				}

				builder.setView(numLay);
				builder.setCancelable(false).setPositiveButton(getString(R.string.Common_Action_OK), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (Prefs.getBoolean("Setting_User_isMetric", true)) {
							Run_Stride.setText(numPick.getValue() + " " + getString(R.string.Unit_cm));

							Prefs.edit().putInt("User_Band_Run_Stride", numPick.getValue()).commit();
							Prefs_SDK.edit().putInt("User_Band_Run_Stride", numPick.getValue()).commit();
						} else {
							Run_Stride.setText(numPick.getValue() + " " + getString(R.string.Unit_inch));

							int lnumber = (int) Math.round(numPick.getValue() / CmToInch);
							if ((lnumber * CmToInch) != numPick.getValue()) {
								lnumber = lnumber + 1;
							}

							Prefs.edit().putInt("User_Band_Run_Stride", lnumber).commit();
							Prefs_SDK.edit().putInt("User_Band_Run_Stride", lnumber).commit();

						}
						if (Aldi_app.WB_ConnectionStatus() == true) {

							if (Settings_Wristband.this.Prefs.getBoolean("Wrisdband_is_ANCS_model", false)) {
								Aldi_app.WristBand_ANCS_Setting_SetStride();
							} else {
								Aldi_app.WristBand_Setting_SetStride();
							}

						}
					}
				}).setNegativeButton(getString(R.string.Common_Action_Cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
				builder.create().show();
			}

		});

		Sleep_Start.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final int hour = Prefs.getInt("User_Band_Sleep_Hour", 23);
				final int minute = Prefs.getInt("User_Band_Sleep_Minute", 0);
				TimePickerDialog dialog = new TimePickerDialog(mContext, new TimePickerDialog.OnTimeSetListener() {
				@Override
				public void onTimeSet(TimePicker view, int hour, int minute) {
					Prefs.edit().putInt("User_Band_Sleep_Hour", hour).commit();
					Prefs.edit().putInt("User_Band_Sleep_Minute", minute).commit();

					Prefs_SDK.edit().putInt("User_Band_Sleep_Hour", hour).commit();
					Prefs_SDK.edit().putInt("User_Band_Sleep_Minute", minute).commit();

					Calendar calendar = Calendar.getInstance();
					calendar.set(Calendar.HOUR_OF_DAY, hour);
					calendar.set(Calendar.MINUTE, minute);

					if (Prefs.getBoolean("Setting_User_24_Hour", true)) {
						SimpleDateFormat format2 = new SimpleDateFormat("HH:mm");
						Sleep_Start.setText(format2.format(calendar.getTime()));
					} else {
						SimpleDateFormat format2 = new SimpleDateFormat("hh:mm aa");
						Sleep_Start.setText(format2.format(calendar.getTime()));
					}

					if (Aldi_app.WB_ConnectionStatus() == true) {

						if (Settings_Wristband.this.Prefs.getBoolean("Wrisdband_is_ANCS_model", false)){
							Aldi_app.WristBand_ANCS_Setting_SetSleep();
						} else {
							Aldi_app.WristBand_Setting_SetSleep();
						}
					}


				}
				}, hour, minute, Prefs.getBoolean("Setting_User_24_Hour", true));
				dialog.setTitle(getString(R.string.Setting_Selection_Sleep_Time));
				dialog.show();
			}

		});

		Sleep_End.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final int hour = Prefs.getInt("User_Band_Wake_Hour", 7);
				final int minute = Prefs.getInt("User_Band_Wake_Minute", 0);
				TimePickerDialog dialog = new TimePickerDialog(mContext, new TimePickerDialog.OnTimeSetListener() {
				@Override
				public void onTimeSet(TimePicker view, int hour, int minute) {
					Prefs.edit().putInt("User_Band_Wake_Hour", hour).commit();
					Prefs.edit().putInt("User_Band_Wake_Minute", minute).commit();

					Prefs_SDK.edit().putInt("User_Band_Wake_Hour", hour).commit();
					Prefs_SDK.edit().putInt("User_Band_Wake_Minute", minute).commit();

					Calendar calendar = Calendar.getInstance();
					calendar.set(Calendar.HOUR_OF_DAY, hour);
					calendar.set(Calendar.MINUTE, minute);

					if (Prefs.getBoolean("Setting_User_24_Hour", true)) {
						SimpleDateFormat format2 = new SimpleDateFormat("HH:mm");
						Sleep_End.setText(format2.format(calendar.getTime()));
					} else {
						SimpleDateFormat format2 = new SimpleDateFormat("hh:mm aa");
						Sleep_End.setText(format2.format(calendar.getTime()));
					}

					if (Aldi_app.WB_ConnectionStatus() == true) {
						if (Settings_Wristband.this.Prefs.getBoolean("Wrisdband_is_ANCS_model", false)){
							Aldi_app.WristBand_ANCS_Setting_SetSleep();
						} else {
							Aldi_app.WristBand_Setting_SetSleep();
						}
					}

				}
				}, hour, minute, Prefs.getBoolean("Setting_User_24_Hour", true));
				dialog.setTitle(getString(R.string.Setting_Selection_Wake_Time));
				dialog.show();
			}
		});

		Step_Goal.setOnFocusChangeListener(new EditText.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if (hasFocus == false) {

					double Value = 1;
					String svalue = Step_Goal.getText().toString();
					if (svalue.equals("")) {
						svalue = "1";
					}

					Value = Double.parseDouble(svalue);
					if ((int) Value >= 99999) {
						Value = 99999;
					} else if ((int) Value <= 0) {
						Value = 1;
					} else {
						svalue = String.valueOf(Value);
					}

					Prefs.edit().putInt("Setting_Band_Daily_Step", (int) Value).commit();
					Prefs_SDK.edit().putInt("Setting_Band_Daily_Step", (int) Value).commit();
					Daily_Step = Prefs.getInt("Setting_Band_Daily_Step", 10000);

					Step_Goal.setText(String.valueOf(Daily_Step));

					if (Aldi_app.WB_ConnectionStatus() == true) {
						if (Settings_Wristband.this.Prefs.getBoolean("Wrisdband_is_ANCS_model", false)){
							Aldi_app.WristBand_Setting_ANCS_SetDailyGoal();
						} else {
							Aldi_app.WristBand_Setting_SetGoal();
						}
					}
					Aldi_application.getKCTService().syncProfile();
				}
			}
		});

		Distance_Goal.setOnFocusChangeListener(new EditText.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if (hasFocus == true) {

					if (Prefs.getBoolean("Setting_User_isMetric", true)) {
						Distance_Goal.setText(String.format("%.2f", (double) Daily_Distance / 1000));
					} else {
						double Mile_Distance = (double) Daily_Distance * KmToMile;
						Mile_Distance = Mile_Distance / 1000;
						Distance_Goal.setText(String.format("%.2f", Mile_Distance));
					}

				} else {

					double Value = 1;
					String svalue = Distance_Goal.getText().toString();
					svalue = svalue.replace(",", ".");

					if (svalue.equals("")) {
						svalue = "1.0";
					}

					Value = Double.parseDouble(svalue);
					if (Value >= 99.99) {
						Value = 99.99;
					} else if (Value <= 0.1) {
						Value = 1;
					} else {
						svalue = String.valueOf(Value);
						int index = svalue.indexOf(".");
						svalue = svalue.substring(0, index + 1);
					}

					if (Prefs.getBoolean("Setting_User_isMetric", true)) {
						Prefs.edit().putInt("Setting_Band_Daily_Distance", (int) (Value * 1000)).commit();
						Prefs_SDK.edit().putInt("Setting_Band_Daily_Distance", (int) (Value * 1000)).commit();
					} else {
						Prefs.edit().putInt("Setting_Band_Daily_Distance", (int) ((Value / KmToMile) * 1000)).commit();
						Prefs_SDK.edit().putInt("Setting_Band_Daily_Distance", (int) ((Value / KmToMile) * 1000)).commit();
					}

					Daily_Distance = Prefs.getInt("Setting_Band_Daily_Distance", 6000);

					if (Prefs.getBoolean("Setting_User_isMetric", true)) {
						Distance_Goal.setText(String.format("%.2f", (double) Daily_Distance / 1000) + " " + getString(R.string.Unit_Km));
					} else {
						double Mile_Distance = (double) Daily_Distance * KmToMile;
						Mile_Distance = Mile_Distance / 1000;
						Distance_Goal.setText(String.format("%.2f", Mile_Distance) + " " + getString(R.string.Unit_Mile));
					}

					if (Aldi_app.WB_ConnectionStatus() == true) {
						if (Settings_Wristband.this.Prefs.getBoolean("Wrisdband_is_ANCS_model", false)){
							Aldi_app.WristBand_Setting_ANCS_SetDailyGoal();
						} else {
							Aldi_app.WristBand_Setting_SetGoal();
						}
					}
				}
			}
		});

		Calories_Goal.setOnFocusChangeListener(new EditText.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if (hasFocus == true) {

					Calories_Goal.setText(String.valueOf(Daily_Calories));

				} else {

					double Value = 1;
					String svalue = Calories_Goal.getText().toString();

					if (svalue.equals("")) {
						svalue = "1";
					}

					Value = Double.parseDouble(svalue);

					if (((int) Value) >= 9999) {
						Value = 9999;
					} else if (((int) Value) <= 0) {
						Value = 1;
					} else {
						svalue = String.valueOf(Value);
						int index = svalue.indexOf(".");
						svalue = svalue.substring(0, index + 1);
					}

					Prefs.edit().putInt("Setting_Band_Daily_Calories", (int) Value).commit();
					Prefs_SDK.edit().putInt("Setting_Band_Daily_Calories", (int) Value).commit();

					Daily_Calories = Prefs.getInt("Setting_Band_Daily_Calories", Prefs.getBoolean("CONNECT_NEW_TRACKER", false) ? 500 : 3000);

					Calories_Goal.setText(String.valueOf(Daily_Calories) + " " + getString(R.string.Unit_KCalories));

					if (Aldi_app.WB_ConnectionStatus() == true) {
						if (Settings_Wristband.this.Prefs.getBoolean("Wrisdband_is_ANCS_model", false)){
							Aldi_app.WristBand_Setting_ANCS_SetDailyGoal();
						} else {
							Aldi_app.WristBand_Setting_SetGoal();
						}
					}

				}
			}
		});

		StrideInfo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder_del = new AlertDialog.Builder(mContext);
				TextView tw_del = new TextView(mContext);
				tw_del.setText(getString(R.string.Setting_Info_Stride));
				tw_del.setGravity(Gravity.CENTER);
				builder_del.setView(tw_del);
				builder_del.setCancelable(false);

				builder_del.setPositiveButton(getString(R.string.Common_Action_OK), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				builder_del.show();
			}
		});

		AlertInfo.setOnClickListener((View v) -> {
			AlertDialog.Builder builder_del = new AlertDialog.Builder(mContext);
			TextView tw_del = new TextView(mContext);
			tw_del.setText(getString(R.string.Setting_Info_Alert_Setting));
			tw_del.setGravity(Gravity.CENTER);
			builder_del.setView(tw_del);
			builder_del.setCancelable(false);

			builder_del.setPositiveButton(getString(R.string.Common_Action_OK), (dialog, which) -> {
            });
			builder_del.show();
		});

		SleepInfo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder_del = new AlertDialog.Builder(mContext);
				TextView tw_del = new TextView(mContext);
				tw_del.setText(getString(R.string.Setting_Info_User_Sleep));
				tw_del.setGravity(Gravity.CENTER);
				builder_del.setView(tw_del);
				builder_del.setCancelable(false);

				builder_del.setPositiveButton(getString(R.string.Common_Action_OK), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				builder_del.show();
			}
		});

		TitltInfo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder_del = new AlertDialog.Builder(mContext);
				TextView tw_del = new TextView(mContext);
				tw_del.setText(getString(R.string.Setting_Info_Tilt));
				tw_del.setGravity(Gravity.CENTER);
				builder_del.setView(tw_del);
				builder_del.setCancelable(false);

				builder_del.setPositiveButton(getString(R.string.Common_Action_OK), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				builder_del.show();
			}
		});

		StepInfo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder_del = new AlertDialog.Builder(mContext);
				TextView tw_del = new TextView(mContext);
				tw_del.setText(getString(R.string.Setting_Info_User_Goal));
				tw_del.setGravity(Gravity.CENTER_HORIZONTAL);
				builder_del.setView(tw_del);
				builder_del.setCancelable(false);

				builder_del.setPositiveButton(getString(R.string.Common_Action_OK), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				builder_del.show();
			}
		});

		DistanceInfo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder_del = new AlertDialog.Builder(mContext);
				TextView tw_del = new TextView(mContext);
				tw_del.setText(getString(R.string.Setting_Info_User_Goal));
				tw_del.setGravity(Gravity.CENTER_HORIZONTAL);
				builder_del.setView(tw_del);
				builder_del.setCancelable(false);

				builder_del.setPositiveButton(getString(R.string.Common_Action_OK), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				builder_del.show();
			}
		});

		CaloriesInfo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder_del = new AlertDialog.Builder(mContext);
				TextView tw_del = new TextView(mContext);
				tw_del.setText(getString(R.string.Setting_Info_User_Goal));
				tw_del.setGravity(Gravity.CENTER_HORIZONTAL);
				builder_del.setView(tw_del);
				builder_del.setCancelable(false);

				builder_del.setPositiveButton(getString(R.string.Common_Action_OK), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				builder_del.show();
			}
		});

		WearInfo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder_del = new AlertDialog.Builder(mContext);
				TextView tw_del = new TextView(mContext);
				tw_del.setText(getString(R.string.Setting_Info_User_Wear));
				tw_del.setGravity(Gravity.CENTER_HORIZONTAL);
				builder_del.setView(tw_del);
				builder_del.setCancelable(false);

				builder_del.setPositiveButton(getString(R.string.Common_Action_OK), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				builder_del.show();
			}
		});

		FactoryDefault.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (WBconnected == false || (Prefs.getBoolean("CONNECT_NEW_TRACKER", false) == true && KCTBluetoothManager.getInstance().getConnectState() != KCTBluetoothManager.STATE_CONNECTED)) {
					showDeviceNotConnectedDialog();
					return;
				}

				AlertDialog.Builder builder_del = new AlertDialog.Builder(mContext);
				TextView tw_del = new TextView(mContext);
				tw_del.setGravity(Gravity.CENTER);
				builder_del.setView(tw_del);

				if(Prefs.getBoolean("CONNECT_NEW_TRACKER", false)){
					tw_del.setText(getString(R.string.Setting_Factory_Default_Notice_Activity_Tracker));
				}else{
					tw_del.setText(getString(R.string.Setting_Factory_Default_Notice));
				}


				builder_del.setCancelable(false);

				builder_del.setPositiveButton(getString(R.string.Common_Action_Yes), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(Prefs.getBoolean("CONNECT_NEW_TRACKER", false)){
							Aldi_application.getKCTService().factoryReset();

							new Handler().postDelayed(() -> Aldi_application.getKCTService().syncTime(), 500);
						}else{
							Aldi_app.WristBand_PowerDown();
						}
					}
				});

				builder_del.setNegativeButton(getString(R.string.Common_Action_No), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
				builder_del.show();
			}
		});

		Goal_Type.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final RelativeLayout numLay = new RelativeLayout(mContext);
				final NumberPicker numPick = new NumberPicker(mContext);

				String Settings_Personal_Goal_Select_Text[] = new String[3];
				Settings_Personal_Goal_Select_Text[0] = getString(R.string.WB_history_Type_Step);
				Settings_Personal_Goal_Select_Text[1] = getString(R.string.WB_history_Type_Distance);
				Settings_Personal_Goal_Select_Text[2] = getString(R.string.WB_history_Type_Calories);

				numPick.setMaxValue(2);
				numPick.setMinValue(0);

				numPick.setWrapSelectorWheel(false);
				numPick.setDisplayedValues(Settings_Personal_Goal_Select_Text);
				numPick.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
				numPick.setValue(Daily_Type);

				RelativeLayout.LayoutParams numPicka = new RelativeLayout.LayoutParams(50, 50);
				RelativeLayout.LayoutParams numPickav = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				numPickav.addRule(RelativeLayout.CENTER_HORIZONTAL);

				numLay.setLayoutParams(numPicka);
				numLay.addView(numPick, numPickav);
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setTitle(getString(R.string.Setting_analog_Daily_Goal_Type_Set));
				builder.setView(numLay);
				builder.setCancelable(false).setPositiveButton(getString(R.string.Common_Action_Select), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						Daily_Type = numPick.getValue();
						Prefs.edit().putInt("Setting_Band_Personal_Goal_Select", Daily_Type).commit();
						Prefs_SDK.edit().putInt("Setting_Band_Personal_Goal_Select", Daily_Type).commit();
						Daily_Type = Prefs.getInt("Setting_Band_Personal_Goal_Select", 0);

						if (Daily_Type == 0) {
							Goal_Type.setText(getString(R.string.WB_main_title_Step));
						} else if (Daily_Type == 1) {
							Goal_Type.setText(getString(R.string.WB_main_title_Distance));
						} else if (Daily_Type == 2) {
							Goal_Type.setText(getString(R.string.WB_main_title_Calories));
						}

						if (Aldi_app.WB_ConnectionStatus() == true) {
							if (Settings_Wristband.this.Prefs.getBoolean("Wrisdband_is_ANCS_model", false)){
								Aldi_app.WristBand_Setting_ANCS_SetDailyGoal();
							} else {
								Aldi_app.WristBand_Setting_SetLast_TimeMode();
							}
						}
					}
				}).setNegativeButton(getString(R.string.Common_Action_Cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						dialog.dismiss();
					}
				});
				builder.create().show();
			}
		});
	}

	/*
	 * Shows and manages the wristband settings screen: it pairs a tracker, shows its connection state
	 * and firmware version, and builds a user-profile object from stored preferences. connectNewDevice
	 * starts a Bluetooth scan behind a progress HUD, and RxBus events delivered on the main thread
	 * through addBusEvents then move the UI through connecting, connected or failed states. A
	 * firmware-version event after a manual connect leads on to the update check. taskFinish takes the
	 * reply from a dialog or async task and either checks the firmware on a worker thread, posting the
	 * outcome to MsgBoxHandler, or stores the reported device version. Login values are read through
	 * fetch_user_name and fetch_password, which move any plain stored value into its encrypted key on
	 * first read.
	 */


    /**
     * Title-bar icon that SetConnectionIcon switches between the connected and faded states.
     */
    /**
     * Read by the firmware check in taskFinish, which takes character 1 and characters 3–4 of it,
     * so it must be at least five characters long by then.
     */
    /**
     * One entry per line of the country.csv asset, filled by InitCountry and indexed by the stored
     * Setting_User_Country value.
     */
    /**
     * True only while a scan started by connectNewDevice is running; a firmware_Version event then
     * triggers the update check, and cancelling the HUD resets it.
     */
    /**
     * Receives what-99 messages from taskFinish carrying an int "Result" and, after a server
     * check, a "Version" string.
     */
    /**
     * Written only inside the UI-thread runnables of SetConnectionIcon.
     */
    /**
     * Decides which branch taskFinish takes; both answer branches reset it, so one prompt gets one
     * reply.
     */
    /**
     * Holds the RxBus subscription made in addBusEvents until clearBusEvents releases it.
     */


    /**
     * The View argument is ignored; the result is whatever the service's syncBracelet returns.
     */
    private static boolean syncBraceletClick(View view) {
        return Aldi_application.getKCTService().syncBracelet();
    }


    private void InitActionBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        TextView titlebar_msg = findViewById(R.id.titlebar_msg);
        titlebar_msg.setText(R.string.title_bar_wristbandsetting_short);

        ConnectIcon = findViewById(R.id.titlebar_connect_icon);

        RelativeLayout titlebar_back_layout = findViewById(R.id.titlebar_back_layout);
        titlebar_back_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Settings_Wristband.this.onBackPressed();
            }
        });
    }

    // *********************** Country
    private void InitCountry(){

        BufferedReader br = null;

        try {
            String line;
            int row_count = 1;
            int position = 0;

            br = new BufferedReader(new InputStreamReader(getResources().getAssets().open("country.csv")));

            while ((line=br.readLine())!= null)
            {
                row_count++;
            }
            // row_count started at 1, so this yields the line count; for a three-line file it is 1
            // + 3 - 1 = 3.
            row_count = row_count - 1;

            // Closed here because br is reassigned next; the finally block only closes the second
            // reader.
            br.close();

            DisplayCountry = new String[row_count];

            br = new BufferedReader(new InputStreamReader(getResources().getAssets().open("country.csv")));

            while ((line=br.readLine())!= null)
            {
                DisplayCountry[position] = line;
                position++;
            }

        }
        catch(FileNotFoundException fe){
            fe.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reloads the country list first because the profile indexes DisplayCountry with the stored
     * country, default 81. Birthday parts come from fixed offsets of a yyyy-MM-dd string, so
     * "1980-01-01" gives "1980", "01", "01". Weight is stored in tenths and integer-divided, so
     * 1760 becomes "176". Distances are stored in metres and formatted as kilometres with one
     * decimal, so 6000 becomes "6.0". The band calorie default is 500 once a new tracker has
     * connected, otherwise 3000. The password is passed twice.
     */
    private UserInfomation LoginPacket() {

        InitCountry();

        UserInfo = new UserInfomation( fetch_user_name(),
                fetch_password(),
                fetch_password(),
                Prefs.getString("Setting_User_Family_Name", ""),
                Prefs.getString("Setting_User_Given_Name", ""),
                Prefs.getBoolean("Setting_User_isMale", true) ? "m" : "f",
                Prefs.getString("Setting_User_Birthday", "1980-01-01").substring(0, 4),
                Prefs.getString("Setting_User_Birthday", "1980-01-01").substring(5, 7),
                Prefs.getString("Setting_User_Birthday", "1980-01-01").substring(8, 10),
                String.valueOf(Prefs.getInt("Setting_User_Height", 165)),
                String.valueOf(Prefs.getInt("Setting_User_Weight", 1760) / 10),
                DisplayCountry[Prefs.getInt("Setting_User_Country",81)],
                String.valueOf(Prefs.getInt("Setting_Band_Daily_Step", 10000)),
                String.format(Locale.US, "%.1f", (Prefs.getInt("Setting_Band_Daily_Distance", 6000) / 1000.)),
                String.valueOf(Prefs.getInt("Setting_Band_Daily_Calories", Prefs.getBoolean("CONNECT_NEW_TRACKER", false) ? 500 : 3000)),
                String.valueOf(Prefs.getInt("Analog_Watch_Personal_Goal_Step", 10000)),
                String.format(Locale.US, "%.1f", (Prefs.getInt("Analog_Watch_Personal_Goal_Distance", 6000) / 1000.)),
                String.valueOf(Prefs.getInt("Analog_Watch_Personal_Goal_Calories", 3000)));

        // Phone maker and model go into the profile's phone-band and phone-type fields.
        String android_MANUFACTURER = android.os.Build.MANUFACTURER;
        String android_MODEL = android.os.Build.MODEL;

        UserInfo.Set_newsletter(Prefs.getBoolean("Setting_User_Sync_Newsletter", true) ? "1" : "0");
        UserInfo.Set_phone_Band(android_MANUFACTURER);
        UserInfo.Set_phone_type(android_MODEL);
        UserInfo.Set_street(Prefs.getString("Setting_User_Street", ""));
        UserInfo.Set_nr(Prefs.getString("Setting_User_NR", ""));
        UserInfo.Set_zip(Prefs.getString("Setting_User_Zip", ""));
        UserInfo.Set_city(Prefs.getString("Setting_User_City", ""));
        UserInfo.Set_system_unit(Prefs.getBoolean("Setting_User_isMetric", true) ? "metric" : "imperial");
        UserInfo.Set_system_hour(Prefs.getBoolean("Setting_User_24_Hour", true) ? "24" : "12");
        UserInfo.Set_system_date(Prefs.getBoolean("Setting_User_is_DDMMYY", true) ? "D-m" : "m-d");
        UserInfo.Set_auto_sync(Prefs.getBoolean("Setting_User_Sync_Auto", true) ? "1" : "0");
        UserInfo.Set_system_weekday(Prefs.getBoolean("Setting_User_is_Monday_First", true) ? "1" : "0");
        // The profile's update time is taken at build time, not read from preferences.
        UserInfo.Set_UpdateTime(Calendar.getInstance());
        UserInfo.setDevice_BPM(Prefs.getBoolean("Device_BPM", false));
        UserInfo.setDevice_HRM(Prefs.getBoolean("Device_HRM", false));
        UserInfo.setDevice_CSC(Prefs.getBoolean("Device_CSC", false));
        UserInfo.setDevice_SCALE(Prefs.getBoolean("Device_SCALE", false));
        UserInfo.setDevice_WB(Prefs.getBoolean("Device_WB", false));
        UserInfo.setDevice_GPS(Prefs.getBoolean("Device_GPS", false));
        UserInfo.setDevice_AW(Prefs.getBoolean("Device_AW", false));
        UserInfo.setStone_unit(Prefs.getBoolean("Setting_Scale_isStone", false));

        return UserInfo;
    }

    /**
     * The filter matches only the "WB_Immediate_Data" broadcast action.
     */
    private static IntentFilter makeGattUpdateIntentFilter()
    {
        final IntentFilter intentFilter = new IntentFilter();

        intentFilter.addAction("WB_Immediate_Data");

        return intentFilter;
    }

    /**
     * Both branches post to the UI thread, so the call works from any thread and WBconnected
     * changes together with the icon.
     */
    private void SetConnectionIcon(final boolean IsConnect)
    {
        if(!IsConnect)
        {
            runOnUiThread(new Runnable() {
                @Override
                public void run()
                {
                    ConnectIcon.setBackgroundResource(R.drawable.null_image);
                    ConnectIcon.setImageAlpha(20);
                    WBconnected = false;
                }
            });
        }
        else
        {
            runOnUiThread(new Runnable() {
                @Override
                public void run()
                {
                    ConnectIcon.setBackgroundResource(R.drawable.scale_connect);
                    ConnectIcon.setImageAlpha(255);
                    WBconnected = true;
                }
            });
        }

    }

    @Override
    public void taskFinish(String result)
    {
        // While askForUpdate is set the result is the user's answer; otherwise it is a
        // device-version report.
        if(askForUpdate)
        {
            if(result.equals("yes"))
            {
                askForUpdate = false;
                // Check the server for a newer firmware
                new Thread(new Runnable() {
                    public void run() {
                        // Runs off the main thread, so the server check does not block the UI; the
                        // outcome goes back through MsgBoxHandler.
                        String Device_Type = Prefs.getString("Setting_Band_Device_Model", "---");

                        // Rebuilds the device version as a number from fixed positions, so "v1.23"
                        // gives "1" + "23" = 123.
                        int iVersion = Integer.valueOf(Device_Version.substring(1,2) + Device_Version.substring(3,5));

                        wb_FtpFirmware wb = new wb_FtpFirmware();

                        int UpdateInfo = wb_FtpFirmware.checkFirmwareVersion("0", iVersion, Device_Type);

                        String version = wb.getVersion();

                        // commit() writes synchronously, so the temp version is stored before the
                        // message is posted.
                        Prefs.edit().putString("Setting_Band_Device_Version_Temp", "v" + version).commit();

                        Message msg = new Message();
                        msg.what = 99;
                        Bundle bundle = new Bundle();
                        bundle.putInt("Result", UpdateInfo);
                        bundle.putString("Version", version);
                        msg.setData(bundle);

                        MsgBoxHandler.sendMessage(msg);
                    }
                }).start();
            }
            else
            {
                askForUpdate = false;
                Message msg = new Message();
                msg.what = 99;
                Bundle bundle = new Bundle();
                // Any answer other than "yes" posts the same what-99 message with a fixed Result
                // of 3 and no Version.
                bundle.putInt("Result", 3);
                msg.setData(bundle);
                MsgBoxHandler.sendMessage(msg);
            }
        }
        else
        {
            // "all" resets the stored wristband version to "---".
            if(result.equals("all"))
            {
                Prefs.edit().putString("Setting_WB_VERSION_CODE", "---").commit();
            }
            else if(result.startsWith("version"))
            {
                // Keeps everything after the first colon, so "version:1.2.3" stores "1.2.3".
                String deviceVer = result.substring(result.indexOf(":") + 1);
                Prefs.edit().putString("Setting_WB_VERSION_CODE", deviceVer).commit();
            }
        }
    }

    /**
     * On a first read where only the plain email exists, that value is encrypted into the
     * encrypted key and the plain key is blanked, so later reads use the encrypted key alone. With
     * nothing stored, the empty encrypted value is passed to the decoder.
     */
    public String fetch_user_name() {

        // Old data that is not encrypted yet gets encrypted and the plain value cleared
        if (Prefs.getString("Setting_User_Email_Encryt", "").equals("")) {
            if(!Prefs.getString("Setting_User_Email", "").equals("") )
            {
                Prefs.edit().putString("Setting_User_Email_Encryt", MainActivity.encryt_login_info(Prefs.getString("Setting_User_Email", ""))).apply();
                Prefs.edit().putString("Setting_User_Email", "").apply();
            }
        }

        return MainActivity.decryt_login_info(Prefs.getString("Setting_User_Email_Encryt", ""));
    }

    /**
     * Same move as fetch_user_name for the password, using the tiny encrypt and decrypt pair.
     */
    public String fetch_password()
    {
        // Old data that is not encrypted yet gets encrypted and the plain value cleared
        if (Prefs.getString("Setting_User_Password_Number_Encryt", "").equals("")) {
            if(!Prefs.getString("Setting_User_Password", "").equals("") )
            {
                Prefs.edit().putString("Setting_User_Password_Number_Encryt",
                        MainActivity.encryt_login_info_tiny(Prefs.getString("Setting_User_Password", ""))).apply();
                Prefs.edit().putString("Setting_User_Password", "").apply();
            }
        }

        return MainActivity.decryt_login_info_tiny(Prefs.getString("Setting_User_Password_Number_Encryt", ""));
    }

    /**
     * Overwrites the encrypted key directly and leaves any plain Setting_User_Email untouched.
     */
    public void store_user_name(String save) {
        Prefs.edit().putString("Setting_User_Email_Encryt", MainActivity.encryt_login_info(save)).apply();
    }

    public void store_password(String save) {
        Prefs.edit().putString("Setting_User_Password_Number_Encryt",
                MainActivity.encryt_login_info_tiny(save)).apply();
    }

    /**
     * Shows the HUD and starts the scan at once, then runs ScanWatch one second later.
     * SCANNING_NEW_TRACKER stays true until the user cancels or a state-3 connect event clears it.
     */
    private void connectNewDevice() {
        progressHUD.show();
        manualConnect = true;
        Prefs.edit().putBoolean("SCANNING_NEW_TRACKER", true).apply();
        Aldi_application.getKCTService().updateNotification(R.string.notification_finding);
        KCTBluetoothManager.getInstance().scanDevice(true);

        // Cancelling the HUD reverses the start: it clears the scanning flag, stops the scan,
        // drops manualConnect, stops ScanWatch and unpairs.
        progressHUD.setCancellable(dialog -> {
            Log.d("Settings_Wristband", "4241 : PairStatus : progressHUD -> setCancellable");
            Prefs.edit().putBoolean("SCANNING_NEW_TRACKER", false).apply();
            KCTBluetoothManager.getInstance().scanDevice(false);
            manualConnect = false;
            ScanWatch_Stop();
            Aldi_application.getKCTService().SB1326HZ_unPair();
        });

        // This Handler is bound to the calling thread's looper, so the delayed clear and ScanWatch
        // run there after 1000 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.d("Settings_Wristband", "4251 : PairStatus : ScanWatch()");
                Aldi_application.getKCTService().SB1326HZ_Clear();
                ScanWatch();
            }
        }, 1000);
    }

    /**
     * The subscription is made on the io scheduler, but events are observed on the main thread, so
     * the handlers below can touch views directly. Events that are not ATMessageEvent, or carry a
     * null message, are ignored.
     */
    private void addBusEvents() {
        busSubscription.add(RxBus.getInstance().toObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    if (o instanceof RxBus.ATMessageEvent) {
                        RxBus.ATMessageEvent event = (RxBus.ATMessageEvent) o;
                        if (event != null && event.getMessage() != null) {
                            switch (event.getMessage()) {
                                case "scan_device":
                                    break;
                                case "connect_device":
                                    Log.e("RxBus", "CONNECT_DEVICE");
                                    // The event object is cast straight to BluetoothDevice for
                                    // this message.
                                    BluetoothDevice device = (BluetoothDevice) event.getObject();
                                    // Both flags are set before the views change, so the later
                                    // layout refresh reads the new-tracker state.
                                    Prefs.edit().putBoolean("Writband_Display_HR_Setting", true).apply();
                                    Prefs.edit().putBoolean("CONNECT_NEW_TRACKER", true).apply();
                                    // A stored TRACKER_ADDRESS takes precedence; the connected
                                    // device's address is used only when none is stored.
                                    DeviceID.setText(Prefs.getString("TRACKER_ADDRESS", device.getAddress()));
                                    Log.e("RxBus", "4247 : CONNECT_DEVICE : TRACKER_NAME = " + device.getName());
                                    PairStatus.setText(getString(R.string.Setting_Unpair));
                                    SetConnectionIcon(true);
                                    updateNewTrackerLayout();
                                    break;

                                case "connect_state":
                                    // Only states 0, 2, 3 and 4 are acted on; any other value
                                    // falls through with no effect.
                                    int state = (Integer) event.getObject();
                                    // State 0 ends the attempt: the HUD closes, the scan watch
                                    // stops and the layout is refreshed.
                                    if (state == 0) {
                                        Log.e("RxBus", "STATE_NONE");
                                        progressHUD.dismiss();
                                        ScanWatch_Stop();
                                        updateNewTrackerLayout();

                                    } else if (state == 4) {
                                        Log.e("RxBus", "STATE_FAIL");
                                        SetConnectionIcon(false);
                                        updateNewTrackerLayout();
                                    } else if (state == 2) {
                                        if (null != progressHUD) {
                                            Log.e("Settings_Wristband", "4293 : Connecting to Device");
                                            progressHUD.setLabel(getString(R.string.Setting_Analog_Pairing_Connecting));
                                            ScanWatch_Stop();
                                        }
                                    } else if (state == 3) {
                                        progressHUD.dismiss();
                                        ScanWatch_Stop();
                                        Prefs.edit().putBoolean("SCANNING_NEW_TRACKER", false).apply();
                                        updateNewTrackerLayout();
                                    }
                                    break;
                                case "rsp_info":
                                    Log.e("RxBus", "RSP_INFO");
                                    break;
                                case "flash_data":
                                    String flashData = (String) event.getObject();
                                    Log.e("RxBus", "FLASH_DATA");
                                    break;
                                case "flash":
                                    int step = (Integer) event.getObject();
                                    Log.e("RxBus", "FLASH");
                                    break;
                                case "noti_info":
                                    Log.e("RxBus", "DEVICE_NOTI_INFO");
                                    break;
                                case "receive_data":
                                    Log.e("RxBus", "RECEIVE_DATA");
                                    break;
                                case "firmware_Version":
                                    // The version text is always updated, but the update check
                                    // runs only for a user-started pairing.
                                    Version.setText(getString(R.string.Settings_Sub_VERSION) + " - " + (String) event.getObject());

                                    if (manualConnect) {
                                        //Check For Firmware Update
                                        firmwareUpgrade();
                                    }
                                    break;
                            }
                        }
                    }
                }));
    }

    /**
     * clear() disposes the current subscriptions, and dispose() then makes this
     * CompositeDisposable dispose anything added later at once, so a fresh instance is needed
     * before calling addBusEvents again.
     */
    private void clearBusEvents() {
        Log.d("Settings_Wristband", "4287 : : clearBusEvents()");
        busSubscription.clear();
        busSubscription.dispose();
    }

	/*
	 * Wristband settings screen that runs the pairing flow for an activity tracker and checks for new
	 * firmware. It also lets the user pick which mail and messaging sources raise alerts, and checks
	 * Bluetooth LE support before scanning advertisements for a target manufacturer ID. Choosing a
	 * tracker opens either an instruction fragment or a pairing dialog; confirming pairing shows a
	 * progress dialog, arms a 30-second timeout and starts the application's wristband scan after a
	 * delay. The firmware check runs its network call on a worker thread and posts every dialog back
	 * to the UI thread. Prefs, Prefs_SDK, manualConnect and Updating are shared between these flows.
	 */
	
	
	
	
	/**
	 * Acts as the receiver for the tracker selection dialog, the tracker instruction dialog and an
	 * async result callback, so those dialogs drive the pairing flow through the methods below.
	 */


    /**
     * Prefs and Prefs_SDK get the same keys during pairing, so both stores must be reset together
     * or they disagree about the model and update state.
     */
    /**
     * When true, the firmware check stays silent on network-error and up-to-date results; the
     * update dialog's buttons and the up-to-date path set it back to false.
     */
    /**
     * Progress dialog dismissed in the firmware check's finally block on every outcome; the null
     * check there allows the check to run without it ever being created.
     */
    /**
     * Both handlers are replaced with new instances each time pairing is confirmed; MessageHandler
     * is the one that schedules CancelDialog.
     */
    /**
     * Set to false whenever the pairing dialog is confirmed or cancelled.
     */


    /**
     * Posted on MessageHandler 30000 ms after scanning begins, giving the pairing progress dialog
     * a time limit.
     */

    /**
     * NEW opens the instruction fragment, whose pairing callback leads to onPairingClick; any
     * other selection re-pairs right away by disconnecting, clearing the stored model and update
     * flags, then showing a non-cancelable pair/cancel dialog.
     */
    @Override
    public void onTrackerClick(ActivityTrackerSelectionDialog.TrackerSelection selection) {
        if (selection == ActivityTrackerSelectionDialog.TrackerSelection.NEW) {
            final FragmentManager fm = getSupportFragmentManager();
            ActivityTrackerInstructionDialog dialogFragment = ActivityTrackerInstructionDialog.newInstance();
            dialogFragment.show(fm, "fragment_tracker_instruction");
        } else {
            // 如果連接中，則disconnect
            Aldi_app.WB_DisconnectDevice_back();

            Log.d("DebugMessage", "SW: Pairing Now");
            // An empty model string is written to both stores so neither keeps pointing at the
            // previous device.
            Prefs.edit().putString("WristBand_Model", "").apply();
            Prefs_SDK.edit().putString("WristBand_Model", "").apply();
            // commit() writes synchronously, so the update flags are cleared before the dialog
            // appears, unlike the apply() calls for the model just above.
            Prefs.edit().putBoolean("Main_Firmware_Update_Request", false).commit();
            Prefs.edit().putLong("Main_Firmware_Update_Checking", 0).commit();
            Prefs_SDK.edit().putBoolean("Main_Firmware_Update_Request", false).commit();
            Prefs_SDK.edit().putLong("Main_Firmware_Update_Checking", 0).commit();


            // A local dialog that hides the dialog field; only this instance is shown and
            // cancelled by the buttons below.
            final Dialog dialog = new Dialog(mContext);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);


            //發現利用语言和国家判断澳大利亚（en）
            if (Prefs.getInt("Setting_User_Country",81)==11&&Locale.getDefault().getLanguage().equals("en")){
                dialog.setContentView(R.layout.z_component_dialog_wb_au);
            }else{
                dialog.setContentView(R.layout.z_component_dialog_wb);
            }
            // Not cancelable, so the user must leave through one of the two buttons, which keeps
            // StartOnce updated.
            dialog.setCancelable(false);

            final cs_button pair_btn = (cs_button) dialog.findViewById(R.id.dialog_wb_connect);
            final cs_button cancel_btn = (cs_button) dialog.findViewById(R.id.dialog_wb_cancel);

            pair_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The chooser closes first so that only the scanning progress dialog stays on
                    // screen.
                    dialog.cancel();

                    Log.d("DebugMessage", "Pairing Now");
                    DismissHandler = new Handler();
                    MessageHandler = new Handler();
                    // The cast requires mContext to be an Activity, because the progress dialog is
                    // built from one.
                    ConnectingDialog = new ProgressDialog((Activity) mContext);
                    ConnectingDialog.setMessage(getString(R.string.Bluetooth_Device_Pairing_Scanning));
                    ConnectingDialog.setCancelable(false);
                    ConnectingDialog.show();
                    // The timeout counts from the click, so it covers the 2500 ms delay before
                    // scanning as well as the scan itself (about 27.5 s of actual scanning).
                    MessageHandler.postDelayed(CancelDialog, SCAN_PERIOD);

                    // Scanning starts 2500 ms after the click, while the progress dialog is
                    // already showing.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                        Aldi_app.WB_ScanningDevice();
                        }
                    },2500);

                    // These flags are set at once on the UI thread, before the delayed scan
                    // starts.
                    StartOnce = false;
                    pairing = true;
                }
            });


            // Cancel only closes the dialog and resets StartOnce; the disconnect and preference
            // resets done earlier are not undone.
            cancel_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("DebugMessage", "Back");


                    StartOnce = false;
                    dialog.cancel();
                }
            });
            dialog.show();
        }
        return;

    }

    /**
     * Callback from the instruction fragment; all the work is handed to connectNewDevice.
     */
    @Override
    public void onPairingClick() {

        Log.d("Settings_Wristband", "4399 : PairStatus : onPairingClick()");

        connectNewDevice();

    }





    /**
     * Classifies the device from the "bluetooth" preferences, asks at_FtpFirmware for the firmware
     * status on a worker thread and shows the matching dialog on the UI thread.
     */
    private void firmwareUpgrade() {

        Log.d("Settings_Wristband", "04395 : New firmware on Settings_Wristband");

        SharedPreferences bluetoothInfo = this.getSharedPreferences("bluetooth", MODE_PRIVATE);
        String firmwareVersion = bluetoothInfo.getString("version", "");
        boolean isSmartWatch = false;

        // The exact name matches are case-insensitive, so "SB1326HZ" is not counted as a smart
        // watch here. For example, "SB1007H" gives isSmartWatch=true, isWristBand20016=true,
        // isWatchSB1326HZ=false.
        if ("SB1326H".equalsIgnoreCase(bluetoothInfo.getString("addressName", ""))||
                "SB1007H".equalsIgnoreCase(bluetoothInfo.getString("addressName", ""))
        ) {
            isSmartWatch = true;
        }
        boolean isWristBand20016 = "SB1007H".equalsIgnoreCase(bluetoothInfo.getString("addressName", ""));
        final boolean isWatchSB1326HZ = "SB1326HZ".equalsIgnoreCase(bluetoothInfo.getString("addressName", ""));
        Log.d("Settings_Wristband", "4408 : isSmartWatch|isWristBand20016|isWatchSB1326HZ = " + isSmartWatch+"|"+isWristBand20016+"|"+isWatchSB1326HZ + "|" + bluetoothInfo.getString("addressName", "") + "|" + bluetoothInfo.getString("address", ""));

        // Copied into a final local because the lambdas below can only capture effectively final
        // variables, and isSmartWatch is reassigned above.
        final boolean isSmartWatchFinal = isSmartWatch;
        // The version check reaches the network, so it runs off the UI thread; every UI change
        // inside goes through runOnUiThread.
        new Thread(() -> {
            try {
                at_FtpFirmware.FirmwareStatus status = at_FtpFirmware.checkFirmwareVersion(
                        firmwareVersion, isSmartWatchFinal, isWristBand20016 ,isWatchSB1326HZ);
                if (status == at_FtpFirmware.FirmwareStatus.UPDATES_AVAILABLE) {
                    // Read on the worker thread right after the status check and captured, so the
                    // dialog shows the version that this check found.
                    final String firmwareToDisplay = at_FtpFirmware.getVersion();
                    runOnUiThread(() -> {
                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        final TextView view = new TextView(mContext);
                        view.setGravity(Gravity.CENTER);
                        builder.setView(view);
                        view.setText(String.format(getString(R.string.Firmware_Version_to_user), firmwareToDisplay));
                        builder.setCancelable(false);
                        // The branches are tested in order, so an SB1326HZ device always gets its
                        // own upgrade screen, other smart-watch names get the smart-watch screen,
                        // and anything else gets the bracelet dialog shown in place.
                        builder.setPositiveButton(getString(R.string.Common_Action_OK), (dialog, which) -> {
                            if (isWatchSB1326HZ) {
                                Log.d("Settings_Wristband", "04424 : isWatchSB1326HZ : SB1326HZFirmwareUpgradeDialog");
                                Intent sb1326hzintent = new Intent(mContext, SB1326HZFirmwareUpgradeDialog.class);

                                startActivity(sb1326hzintent);
                            } else if (isSmartWatchFinal){
                                Log.d("Settings_Wristband", "04428 : isSmartWatch : SmartWatchFirmwareUpgradeDialog");
                                Intent smartwatchintent = new Intent(mContext, SmartWatchFirmwareUpgradeDialog.class);
                                startActivity(smartwatchintent);
                            }else{
                                Log.d("Settings_Wristband", "04423 : isSmartWatch : BraceletFirmwareUpgradeDialog");
                                BraceletFirmwareUpgradeDialog braceletDialog = new BraceletFirmwareUpgradeDialog(mContext);
                                braceletDialog.setProgressStyle(1);
                                braceletDialog.setMessage(getString(R.string.Firmware_AT_Details));
                                braceletDialog.setCancelable(false);
                                braceletDialog.show();

                            }
                            manualConnect = false;
                        });
                        // Declining leaves the firmware as it is and only clears manualConnect.
                        builder.setNegativeButton(getString(R.string.Common_Action_Cancel), (dialog, which) -> {
                            manualConnect = false;
                        });
                        builder.show();
                    });
                } else if (at_FtpFirmware.checkFirmwareVersion(
                        firmwareVersion, isSmartWatchFinal, isWristBand20016 ,isWatchSB1326HZ)
                        == at_FtpFirmware.FirmwareStatus.INTERNET_ERROR) {
                    runOnUiThread(() -> {
                        if (!manualConnect) {
                            showNetworkError();
                        }
                    });
                } else {
                    // Any other status counts as up to date; the message is suppressed during a
                    // manual connect, and the flag is cleared afterwards.
                    runOnUiThread(() -> {
                        if (!manualConnect) {
                            showFirmwareUpToDate();
                        }
                        manualConnect = false;
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                runOnUiThread(() -> {
                    if (Updating != null) {
                        Updating.dismiss();
                    }
                });

            }
        }).start();
    }



    /**
     * Multi-choice dialog of mail sources. The checkedItems, items and preference keys use the
     * same index order, and a missing key counts as enabled.
     */
    private void showEmailDialog() {
        final boolean[] checkedItems = {
                Prefs.getBoolean("Analog_Setting_Alert_Receive_Gmail", true),
                Prefs.getBoolean("Analog_Setting_Alert_Receive_YahooMail", true),
                Prefs.getBoolean("Analog_Setting_Alert_Receive_Outlook", true),
                Prefs.getBoolean("Analog_Setting_Alert_Receive_MyMail", true),
                Prefs.getBoolean("Analog_Setting_Alert_Receive_GMX", true)
        };

        final CharSequence[] items = {

                " GMail ",
                " Yahoo Mail ",
                " Outlook ",
                " My Mail",
                " GMX Mail"
        };


        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.Setting_Analog_Alert_Select_Application));
        // The listener writes straight into checkedItems, so the OK handler saves the state as it
        // stands when the user confirms.
        builder.setMultiChoiceItems(items, checkedItems, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                checkedItems[which] = isChecked;
            }
        }).setPositiveButton(getString(R.string.Common_Action_OK), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                // Each entry is saved to its own key by index; reordering either array without the
                // keys would store each choice under the wrong source.
                Prefs.edit().putBoolean("Analog_Setting_Alert_Receive_Gmail", checkedItems[0]).apply();
                Prefs.edit().putBoolean("Analog_Setting_Alert_Receive_YahooMail", checkedItems[1]).apply();
                Prefs.edit().putBoolean("Analog_Setting_Alert_Receive_Outlook", checkedItems[2]).apply();
                Prefs.edit().putBoolean("Analog_Setting_Alert_Receive_MyMail", checkedItems[3]).apply();
                Prefs.edit().putBoolean("Analog_Setting_Alert_Receive_GMX",checkedItems[4]).apply();
            }
        }).setNegativeButton(getString(R.string.Common_Action_Cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog mydialog = builder.create();
        mydialog.show();
    }

    /**
     * Same pattern as the mail dialog for ten messaging sources; indices 0 to 9 must stay aligned
     * across checkedItems, items and the keys written on OK.
     */
    private void showApplicationDialog() {
        final boolean[] checkedItems = {
                Prefs.getBoolean("Analog_Setting_Alert_Receive_SMS", true),
                Prefs.getBoolean("Analog_Setting_Alert_Receive_WhatsApp", true),
                Prefs.getBoolean("Analog_Setting_Alert_Receive_Line", true),
                Prefs.getBoolean("Analog_Setting_Alert_Receive_WeChat", true),
                Prefs.getBoolean("Analog_Setting_Alert_Receive_Skype", true),
                Prefs.getBoolean("Analog_Setting_Alert_Receive_Facebook", true),
                Prefs.getBoolean("Analog_Setting_Alert_Receive_Twitter", true),
                Prefs.getBoolean("Analog_Setting_Alert_Receive_Hangout", true),
                Prefs.getBoolean("Analog_Setting_Alert_Receive_Viber", true),
                Prefs.getBoolean("Analog_Setting_Alert_Receive_Telegram", true),
        };

        final CharSequence[] items = {
                " SMS ",
                " WhatsApp ",
                " Line ",
                " WeChat ",
                " Skype ",
                " Facebook / Messenger ",
                " Twitter ",
                " Hangout ",
                " Viber ",
                " Telegram ",
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.Setting_Analog_Alert_Select_Application));
        builder.setMultiChoiceItems(items, checkedItems, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                checkedItems[which] = isChecked;
            }
        }).setPositiveButton(getString(R.string.Common_Action_OK), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                // All ten values are written on OK, including the untouched ones, so each key
                // exists after the first confirmation.
                Prefs.edit().putBoolean("Analog_Setting_Alert_Receive_SMS", checkedItems[0]).apply();
                Prefs.edit().putBoolean("Analog_Setting_Alert_Receive_WhatsApp", checkedItems[1]).apply();
                Prefs.edit().putBoolean("Analog_Setting_Alert_Receive_Line", checkedItems[2]).apply();
                Prefs.edit().putBoolean("Analog_Setting_Alert_Receive_WeChat", checkedItems[3]).apply();
                Prefs.edit().putBoolean("Analog_Setting_Alert_Receive_Skype", checkedItems[4]).apply();
                Prefs.edit().putBoolean("Analog_Setting_Alert_Receive_Facebook", checkedItems[5]).apply();
                Prefs.edit().putBoolean("Analog_Setting_Alert_Receive_Twitter", checkedItems[6]).apply();
                Prefs.edit().putBoolean("Analog_Setting_Alert_Receive_Hangout", checkedItems[7]).apply();
                Prefs.edit().putBoolean("Analog_Setting_Alert_Receive_Viber", checkedItems[8]).apply();
                Prefs.edit().putBoolean("Analog_Setting_Alert_Receive_Telegram", checkedItems[9]).apply();
            }
        }).setNegativeButton(getString(R.string.Common_Action_Cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog mydialog = builder.create();
        mydialog.show();
    }


    /**
     * Non-cancelable dialog with a centered message whose OK button only closes it; the next three
     * methods use the same layout with other strings.
     */
    private void showNetworkError() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        final TextView view = new TextView(mContext);
        view.setText(getString(R.string.Internet_Error));
        view.setGravity(Gravity.CENTER);
        builder.setView(view);
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.Common_Action_OK), (dialog, which) -> {
        });
        builder.show();
    }

    /**
     * Shown by the firmware check when no update is reported and no manual connect is in progress.
     */
    private void showFirmwareUpToDate() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        final TextView view = new TextView(mContext);
        view.setText(getString(R.string.Internet_Firmware_Updated));
        view.setGravity(Gravity.CENTER);
        builder.setView(view);
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.Common_Action_OK), (dialog, which) -> {
        });
        builder.show();
    }

    /**
     * Same layout, used to report that no device is connected.
     */
    private void showDeviceNotConnectedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        final TextView view = new TextView(mContext);
        view.setText(getString(R.string.Firmware_No_Device));
        view.setGravity(Gravity.CENTER);
        builder.setView(view);
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.Common_Action_OK), (dialog, which) -> {
        });

        builder.show();
    }

    /**
     * Same layout, used for the low-battery firmware warning.
     */
    private void showBatteryLowDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        final TextView view = new TextView(mContext);
        view.setText(getString(R.string.firmware_battery_low_description));
        view.setGravity(Gravity.CENTER);
        builder.setView(view);
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.Common_Action_OK), (dialog, which) -> {
        });

        builder.show();
    }


    /**
     * 檢查藍芽是否已打開
     */
    private void CheckingBLE() {
        // 檢查設備上是否支援藍芽
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            // The log text names a dialog, but this branch only calls finish().
            Log.d("Settings_Wristband","04568 : showDeviceNotConnectedDialog()");
            finish();
        }
        // 初始化 Bluetooth adapter
        final BluetoothManager bluetoothManager =
                (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        // A null adapter means the device has no Bluetooth, so the screen closes and no scan can
        // start.
        mBluetoothAdapter = bluetoothManager.getAdapter();
        // 檢查設備上是否支援藍芽
        if (mBluetoothAdapter == null) {
            finish();
            return;
        }
        // When Bluetooth is off, the system enable prompt opens; its result returns under request
        // code 1.
        if (!mBluetoothAdapter.isEnabled() && !mBluetoothAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
        }

    }

    /**
     * Any exception from stopping the scan is ignored, so calling this when no scan is running is
     * harmless.
     */
    private void ScanWatch_Stop() {
        try { mBluetoothAdapter.stopLeScan(mLeScanCallback); }
        catch (Exception e) { }
    }

    /**
     * 開始掃描手表
     */
    private void ScanWatch() {
        // Uses the legacy LE scan API; ScanWatch_Stop must pass the same mLeScanCallback object to
        // stop this scan.
        mBluetoothAdapter.startLeScan(mLeScanCallback);
    }

    /**
     * 判斷掃描出来的 scanRecord 中的 manufacture ID 是否為 0x5656
     * @param scanRecord 要判斷的資料
     * @return 是否為目標手表
     */
    private Boolean show_scanRecord(byte[] scanRecord) {

        // The hex dump with one space after each byte is built only for the log line below.
        final StringBuilder builder = new StringBuilder(scanRecord.length);
        for(byte byteChar : scanRecord) {
            builder.append(String.format(Locale.US,"%02x", byteChar) + " ");
        }

        int len = scanRecord.length;
        Log.d("Settings_Wristband", "4722 : scanRecord : PairStatus : scanRecord = " + builder.toString());
        boolean InListNow = false;

        // 逐個欄位依長度前進，檢查長度與類型，找出 manufacture ID
        for (int i = 0 ; len > i + 1 ; ) {
            byte bFieldLength = scanRecord[i];
            byte bTag = scanRecord[i + 1];

            // A type of 0 is taken as the end of the useful data, which stops the search.
            if (bTag == 0) { break; }
            // Accepted types are manufacturer data (0xFF) and the 16-bit or 128-bit service UUID
            // list types (0x02, 0x03, 0x06, 0x07). A length of 9 covers the type byte plus eight
            // bytes: two ID bytes, five data bytes and one model byte.
            if ((bTag == (byte) 0xFF || bTag == 0x02 || bTag == 0x03 || bTag == 0x06 || bTag == 0x07)
                    && bFieldLength == 0x09 && i + 9 < len) {

                String s_length = String.format(Locale.US,"%02x", scanRecord[i+2]);
                String e_length = String.format(Locale.US,"%02x", scanRecord[i+3]);
                String data1 = String.format(Locale.US,"%02x", scanRecord[i+4]);
                String data2 = String.format(Locale.US,"%02x", scanRecord[i+5]);
                String data3 = String.format(Locale.US,"%02x", scanRecord[i+6]);
                String data4 = String.format(Locale.US,"%02x", scanRecord[i+7]);
                String data5 = String.format(Locale.US,"%02x", scanRecord[i+8]);
                String model = String.format(Locale.US,"%02x", scanRecord[i+9]);
                Log.d("Settings_Wristband", "4701 : show_scanRecord = " + i + "|" + s_length + "|" + e_length + "|" + data1 + "|" + data2 + "|" + data3 + "|" + data4 + "|" + data5 + "|" + model);

                // The ID is read big-endian: the byte at i+2 is the high byte and the byte at i+3
                // the low byte. For example, 09 FF 56 56 gives (0x56 << 8) + 0x56 = 0x5656, which
                // matches.
                int tmpid, ID;
                tmpid = (scanRecord[i+2] & 0xFF) << 8;
                ID = (scanRecord[i+3] & 0xFF) + tmpid;
                Log.d("Settings_Wristband", "4738 : manufactureID = " + ID);

                if (ID == 0x5656) {
                    return true;
                }
            }
            i += (bFieldLength & 0xFF) + 1;
        }

        // Reached when no field of length 9 with an accepted type carries the ID, or when a zero
        // type ends the search early.
        return false;

    }
}
