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
package com.gardenia.aldi_project.settings;

import android.bluetooth.BluetoothDevice;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.aldi_project.R;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.valbelia.bluetooth.KCTBluetoothManager;
import com.gardenia.aldi_project.application.Aldi_application;
import com.gardenia.aldi_project.core.MainActivity;
import com.gardenia.aldi_project.ftp.wb_FtpFirmware;
import com.gardenia.aldi_project.internet.UserInfomation;
import com.gardenia.aldi_project.rx.bus.RxBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Calendar;

public class Settings_Wristband extends AppCompatActivity implements AsyncTaskResult<String>,
        ActivityTrackerSelectionDialog.ActivityTrackerSelectionListener,
        ActivityTrackerInstructionDialog.ActivityTrackerInstructionListener
{

    /**
     * Title-bar icon that SetConnectionIcon switches between the connected and faded states.
     */
    private ImageView ConnectIcon;
    private TextView DeviceID;
    /**
     * Read by the firmware check in taskFinish, which takes character 1 and characters 3–4 of it,
     * so it must be at least five characters long by then.
     */
    private String Device_Version;
    /**
     * One entry per line of the country.csv asset, filled by InitCountry and indexed by the stored
     * Setting_User_Country value.
     */
    private String[] DisplayCountry;
    private TextView PairStatus;
    private SharedPreferences Prefs;
    private UserInfomation UserInfo;
    private TextView Version;
    private KProgressHUD progressHUD;
    /**
     * True only while a scan started by connectNewDevice is running; a firmware_Version event then
     * triggers the update check, and cancelling the HUD resets it.
     */
    private boolean manualConnect;
    /**
     * Receives what-99 messages from taskFinish carrying an int "Result" and, after a server
     * check, a "Version" string.
     */
    Handler MsgBoxHandler;
    /**
     * Written only inside the UI-thread runnables of SetConnectionIcon.
     */
    private boolean WBconnected;
    /**
     * Decides which branch taskFinish takes; both answer branches reset it, so one prompt gets one
     * reply.
     */
    private boolean askForUpdate;
    /**
     * Holds the RxBus subscription made in addBusEvents until clearBusEvents releases it.
     */
    private CompositeDisposable busSubscription;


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
                String.format("%.1f", (Prefs.getInt("Setting_Band_Daily_Distance", 6000) / 1000.)),
                String.valueOf(Prefs.getInt("Setting_Band_Daily_Calories", Prefs.getBoolean("CONNECT_NEW_TRACKER", false) ? 500 : 3000)),
                String.valueOf(Prefs.getInt("Analog_Watch_Personal_Goal_Step", 10000)),
                String.format("%.1f", (Prefs.getInt("Analog_Watch_Personal_Goal_Distance", 6000) / 1000.)),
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
}
