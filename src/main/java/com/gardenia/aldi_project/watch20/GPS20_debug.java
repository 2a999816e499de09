/*
 * Provides a debug settings screen for a connected GPS watch: three toggles flip boolean flags in
 * the app's shared preferences, and four text buttons start the GPS_ANCS_SDK service with a
 * request extra or delete a log file from external storage. onCreate builds the views, attaches
 * click handlers, registers a non-exported receiver for ublox status broadcasts and acquires a
 * partial wake lock; onDestroy undoes both. The ublox download path uses the preference flag
 * ublox_file_operation and a progress dialog that only the receiver closes. Service requests are
 * sent only while the GPS20_ConnectionStatus preference is true.
 */
package com.gardenia.aldi_project.watch20;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.aldi_project.R;
import com.solviria.sdk.crane.GPS_ANCS_SDK;
import com.gardenia.aldi_project.application.Aldi_application;
import com.gardenia.aldi_project.ulity.cs_button;
import com.lmntrx.android.library.livin.missme.ProgressDialog;

import java.io.File;
import java.text.NumberFormat;
import java.util.HashMap;

/**
 * Activity whose state lives mostly in shared preferences, so each toggle shows the stored value
 * when the screen opens, not a value kept in a field.
 */
public class GPS20_debug                      extends AppCompatActivity
{
    private cs_button                   But_Log;
    private cs_button                   But_Toast;
    private cs_button                   But_Firmware;
    private TextView                    But_Readsync;
    private TextView                    But_Upload;
    private TextView                    But_Dnload;
    private TextView                    But_Del;
    private Context                     mContext;


    private static final String         TAG                              = "GPS20_debug";
    private Aldi_application 	        Aldi_app;

    private SharedPreferences 	        Prefs;

    private LinearLayout                Layout_highver;

    private String                      Device_ID;
    private String                      Device_Version;

    /**
     * Watch setting flags copied from preferences in InitComp; nothing on this screen writes them
     * back.
     */
    private boolean 			        Sel_Alarm,

                                        Sel_Keytone,
                                        Sel_Scroll,
                                        Sel_DST,
                                        Sel_Nautical,
                                        Sel_HR_Alert,
                                        Sel_AutoLap,
                                        Sel_Delete_Data,
                                        Sel_Act_1,
                                        Sel_Act_2,
                                        Sel_Act_3,
                                        Sel_Act_4;

    private Dialog				        dialog;
    private boolean                     Sel_Sync_Clock;

    /**
     * Static, so all instances of this activity share one reference; each onCreate replaces it
     * with a fresh lock.
     */
    protected static PowerManager.WakeLock cpuLock;
    private ProgressDialog              Updating;
    /**
     * Created on each download click and closed by ubloxReceiver when the service reports a "uBlox
     * files" status.
     */
    private ProgressDialog              ubloxProgressDialog;

    private ImageView                   ConnectIcon;
    private static final long           SCAN_PERIOD                      = 20000;
    private ProgressDialog              ProgressBarDialog;
    private int                         UsingProfile;

    private Handler                     DismissHandler                   = new Handler();
    private Handler                     MessageHandler                   = new Handler();
    private Runnable                    DismissDialog;
    private Runnable                    CancelDialog;

    private final double                KmToMile 			             = 0.62150403977625861;
    private double                      CmToInch                         = 0.3937 ;

    private HashMap<Integer, String>    WorkoutDisplay                   = new HashMap<Integer, String>();
    private boolean                     firmwareUpdate                   = false;
    private boolean                     StartOnce                        = false;
    private boolean                     GPSconnected                     = false;
    private ProgressDialog ConnectingDialog;

    /**
     * Builds a horizontal, non-cancelable bar with max 1000 and a one-decimal percent label:
     * progress 505 of 1000 shows as 50.5%.
     */
    private void InitProgressDialog()
    {
        ProgressBarDialog          = new ProgressDialog(GPS20_debug.this);
        // horizontal bar style
        ProgressBarDialog.setProgressStyle(1);
        ProgressBarDialog.setProgress(0);
        ProgressBarDialog.setMax(1000);
        ProgressBarDialog.setMessage(getString(R.string.Firmware_Version_Updateing));
        ProgressBarDialog.setCancelable(false);
        NumberFormat nf            = NumberFormat.getPercentInstance();
        nf.setMaximumFractionDigits(1);
        ProgressBarDialog.setProgressPercentFormat(nf);
    }

    /**************************************************************************
     * Start Of Normal process
     **************************************************************************/
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // setContentView must run before InitComp, because InitComp and InitActionBar look up
        // their views in this layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_debug);
        mContext                                                    = this;
        Log.d("Setting_Watch","109 : onCreate()");
        InitComp();
        InitAction();
        InitActionBar();
        InitProgressDialog();
        // Registered with RECEIVER_NOT_EXPORTED so only broadcasts from this app reach it;
        // onDestroy unregisters it, and both calls must stay paired.
        ContextCompat.registerReceiver(this, ubloxReceiver, new IntentFilter(GPS_ANCS_SDK.RALTALIX_STATUS_UBLOX), ContextCompat.RECEIVER_NOT_EXPORTED);
        // Acquired last and held until onDestroy.
        LockScreen();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    /**
     * Takes a partial wake lock, which keeps the CPU running while the screen may still turn off;
     * acquire has no timeout, so the lock stays held until UnLockScreen.
     */
    private void LockScreen()
    {
        PowerManager pm 		                        		= (PowerManager) getSystemService(Context.POWER_SERVICE);
        cpuLock                                                 = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getCanonicalName());
        // The lock was just created, so this check only guards against acquiring twice.
        if (!cpuLock.isHeld())
        {
            cpuLock.acquire();
        }
    }

    /**
     * Releases the lock taken in LockScreen; any exception from the check or release is swallowed,
     * so onDestroy always reaches super.onDestroy.
     */
    private void UnLockScreen()
    {
        try
        {
            if (cpuLock.isHeld())
            {
                cpuLock.release();
            }
        }
        catch (Exception e)
        {

        }
    }

    @Override
    protected void onDestroy()
    {
        // Must match the registration in onCreate; unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        unregisterReceiver(ubloxReceiver);
        UnLockScreen();
        super.onDestroy();
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    /**************************************************************************
     * End Of Normal process
     **************************************************************************/


    private void InitComp()
    {
        // All three toggles and the service guards read this preference file, which InitComp must
        // open before any click handler can run.
        Prefs                   = getSharedPreferences(getString(R.string.app_prefs_name), Context.MODE_PRIVATE);
        Aldi_app 				= (Aldi_application)getApplicationContext();
        But_Log                 = (cs_button) findViewById(R.id.setting_debug_log);
        But_Toast               = (cs_button) findViewById(R.id.setting_debug_toast);
        But_Firmware            = (cs_button) findViewById(R.id.setting_debug_firmware);
        But_Readsync            = (TextView) findViewById(R.id.debug_read_gps_sync);
        But_Upload              = (TextView) findViewById(R.id.debug_ublox_upload);
        But_Dnload              = (TextView) findViewById(R.id.debug_ublox_download);
        But_Del                 = (TextView) findViewById(R.id.debug_delete_file);

        // data logging
        if(Prefs.getBoolean("Data_Logging",false))
            But_Log.setBackgroundResource(R.drawable.toggle_on);
        else
            But_Log.setBackgroundResource(R.drawable.toggle_off);
        // Each toggle reads the stored flag at click time, not a cached field, and writes the
        // opposite value; apply() updates the in-memory value at once and writes to disk in the
        // background.
        But_Log.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Prefs.getBoolean("Data_Logging",false))
                {
                    Prefs.edit().putBoolean("Data_Logging",false).apply();
                    But_Log.setBackgroundResource(R.drawable.toggle_off);
                }
                else
                {
                    Prefs.edit().putBoolean("Data_Logging",true).apply();
                    But_Log.setBackgroundResource(R.drawable.toggle_on);
                }
            }
        });
        // Toast
        if(Prefs.getBoolean("DEBUG_Show_Toast",false))
            But_Toast.setBackgroundResource(R.drawable.toggle_on);
        else
            But_Toast.setBackgroundResource(R.drawable.toggle_off);
        But_Toast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Prefs.getBoolean("DEBUG_Show_Toast",false))
                {
                    Prefs.edit().putBoolean("DEBUG_Show_Toast",false).apply();
                    But_Toast.setBackgroundResource(R.drawable.toggle_off);
                }
                else
                {
                    Prefs.edit().putBoolean("DEBUG_Show_Toast",true).apply();
                    But_Toast.setBackgroundResource(R.drawable.toggle_on);
                }
            }
        });

        // FirmWare
        if(Prefs.getBoolean("DEBUG_Firmware_Update",false))
            But_Firmware.setBackgroundResource(R.drawable.toggle_on);
        else
            But_Firmware.setBackgroundResource(R.drawable.toggle_off);
        But_Firmware.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Prefs.getBoolean("DEBUG_Firmware_Update",false))
                {
                    Prefs.edit().putBoolean("DEBUG_Firmware_Update",false).apply();
                    But_Firmware.setBackgroundResource(R.drawable.toggle_off);
                }
                else
                {
                    Prefs.edit().putBoolean("DEBUG_Firmware_Update",true).apply();
                    But_Firmware.setBackgroundResource(R.drawable.toggle_on);
                }
            }
        });

        // GPS sync
        But_Readsync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the request only while the watch is marked connected; otherwise the click
                // does nothing and shows no message.
                if(Prefs.getBoolean("GPS20_ConnectionStatus", false) == true)
                {
                    Intent Start_Service = new Intent(GPS20_debug.this, GPS_ANCS_SDK.class);
                    Start_Service.putExtra("RallaTro_Read_GPS_Sync", true);
                    startService(Start_Service);
                }
            }
        });

        // Upload
        But_Upload.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Setting DEBUG_compulsory_ublox_upload before starting the service makes further
                // clicks no-ops while the flag is true; nothing on this screen clears it.
                if(Prefs.getBoolean("GPS20_ConnectionStatus", false) == true && !Prefs.getBoolean("DEBUG_compulsory_ublox_upload",false))
                {
                    Prefs.edit().putBoolean("DEBUG_compulsory_ublox_upload",true).apply();
                    // start ublox upload for debug
                    Intent Start_Service = new Intent(GPS20_debug.this, GPS_ANCS_SDK.class);
                    Start_Service.putExtra("RallaTro_Compulsory_ublox", true);
                    startService(Start_Service);
                }
            }
        });

        // Download
        But_Dnload.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // ublox_file_operation blocks a second retrieval while one is in progress; it is
                // set here before the dialog and the service request.
                if(Prefs.getBoolean("GPS20_ConnectionStatus", false) == true && !Prefs.getBoolean("ublox_file_operation",false))
                {
                    Prefs.edit().putBoolean("ublox_file_operation",true).apply();
                    ubloxProgressDialog = new ProgressDialog(GPS20_debug.this);
                    ubloxProgressDialog.setMessage("Retrieve ublox from watch ....");
                    // The dialog cannot be dismissed by the user, so it stays open until
                    // ubloxReceiver sees a "uBlox files" status.
                    ubloxProgressDialog.setCancelable(false);
                    ubloxProgressDialog.show();

                    // This local shadows the mContext field but refers to the same activity.
                    Context mContext  = GPS20_debug.this;
                    Intent Start_Service = new Intent(GPS20_debug.this, GPS_ANCS_SDK.class);
                    Start_Service.putExtra("RallaTro_Retrieve_ublox",true);
                    mContext.startService(Start_Service);
                }
            }
        });

        // Delete Crane Logging File
        But_Del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The log file sits in the root of external storage; the directory is created if
                // absent before the file check.
                String SDcardpathTitan                              = Environment.getExternalStorageDirectory().getAbsolutePath();
                File   MyFileTitan                                  = new File(SDcardpathTitan);
                if (MyFileTitan.exists() == false)
                    MyFileTitan.mkdir();

                // Asks for confirmation only when the file exists; otherwise a short toast reports
                // that it was not found.
                boolean NewFile = (new File(SDcardpathTitan, "Crane_logging.txt")).exists();
                if(NewFile)
                {
                    AlertDialog.Builder dialog                      = new AlertDialog.Builder(GPS20_debug.this);
                    TextView tv                                     = new TextView(GPS20_debug.this);
                    tv.setText("\nAre you sure to delete Crane_logging.txt");
                    tv.setGravity(Gravity.CENTER);
                    dialog.setView(tv);
                    dialog.setCancelable(false);
                    dialog.setPositiveButton(getString(R.string.Common_Action_Yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Log.d("SmartWatch", "1145 : DELETE Crane_logging.txt");
                            String SDcardpathTitan                  = Environment.getExternalStorageDirectory().getAbsolutePath();
                            File MyFileTitan                        = new File(SDcardpathTitan);
                            // The result of delete() is discarded, so neither success nor failure
                            // is shown to the user.
                            boolean NewFile1                        = (new File(SDcardpathTitan, "Crane_logging.txt")).delete();
                        }
                    });

                    // Choosing No only closes the dialog and leaves the file in place.
                    dialog.setNegativeButton(getString(R.string.Common_Action_No), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    dialog.show();
                }
                else
                {
                    Toast.makeText(v.getContext(), "File not found", Toast.LENGTH_SHORT).show();
                }
            }
        });

        Layout_highver			= (LinearLayout) findViewById(R.id.setting_watch_high_version_layout);


        // Defaults differ by key: keytone, the delete-data setting and the four activity flags
        // read as true when unset, the others as false.
        Sel_Alarm				= Prefs.getBoolean("Setting_Watch_Alarm", false);
        Sel_Sync_Clock          = Prefs.getBoolean("Setting_Watch_Clock", false);
        Sel_DST					= Prefs.getBoolean("Setting_Watch_DST", false);
        Sel_Scroll				= Prefs.getBoolean("Setting_Watch_Scroll", false);

        Sel_Keytone	            = Prefs.getBoolean("Setting_Watch_Keytone", true);
        Sel_Nautical			= Prefs.getBoolean("Setting_Watch_Neutical", false);

        Sel_AutoLap             = Prefs.getBoolean("Setting_Watch_Auto", false);
        Sel_Delete_Data         = Prefs.getBoolean("Setting_Watch_Delete_All_19016", true);
        Sel_HR_Alert            = Prefs.getBoolean("Setting_Watch_HR_Alert", false);

        Sel_Act_1               = Prefs.getBoolean("Setting_Watch_Act_1", true);
        Sel_Act_2               = Prefs.getBoolean("Setting_Watch_Act_2", true);
        Sel_Act_3               = Prefs.getBoolean("Setting_Watch_Act_3", true);
        Sel_Act_4               = Prefs.getBoolean("Setting_Watch_Act_4", true);

        // Shows "---" when the watch has never reported a version.
        Device_Version			= Prefs.getString("Setting_GPS_Device_Version", "---");

        Log.d("Settings_Wristband", "0227 : Device_Version = " + Device_Version);
    }

    private void InitActionBar()
    {
        // The toolbar, title text and connection icon come from the layout set in onCreate.
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        TextView msg                                                = (TextView) findViewById(R.id.titlebar_msg);
        msg.setText(getString(R.string.title_bar_debugsetting));
        ConnectIcon                                                 = (ImageView) findViewById(R.id.titlebar_connect_icon);
        RelativeLayout Back                                         = (RelativeLayout) findViewById(R.id.titlebar_back_layout);
        Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back area behaves like the system back key.
                onBackPressed();
            }
        });
    }

    private void InitAction()
    {
    }

    /**
     * Posts the change to the UI thread, so callers may run on a background thread; GPSconnected
     * is also set there, after the icon update.
     */
    private void SetConnectionIcon(boolean bandstate)
    {
        if(!bandstate)
        {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Disconnected state: background cleared and image alpha lowered to 20 of 255.
                    ConnectIcon.setBackgroundResource(R.drawable.null_image);
                    ConnectIcon.setImageAlpha(20);
                    GPSconnected            = false;
                }
            });
        }
        else
        {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ConnectIcon.setBackgroundResource(R.drawable.scale_connect);
                    ConnectIcon.setImageAlpha(255);
                    GPSconnected            = true;
                }
            });
        }
    }

    // The service ends each ublox retrieval with a "uBlox files ..." status (match, not match, no
    // file), clearing ublox_file_operation there; the retrieve dialog closes with it.
    private final BroadcastReceiver ubloxReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The null check covers broadcasts that arrive before any download was started on this
            // screen; statuses without the "uBlox files" prefix leave the dialog open.
            if (ubloxProgressDialog != null && intent.getStringExtra("uBlox_Status").startsWith("uBlox files"))
                ubloxProgressDialog.dismiss();
        }
    };

    /**
     * Builds a filter for the "GPS_Connected" and "GPS20_Message" actions; onCreate registers only
     * the ublox status filter.
     */
    private static IntentFilter makeGattUpdateIntentFilter()
    {
        final IntentFilter intentFilter                             = new IntentFilter();
        intentFilter.addAction("GPS_Connected");
        intentFilter.addAction("GPS20_Message");
        return intentFilter;
    }

    /**
     * Rounds half up to the given number of decimals through a power-of-ten factor: round(1.2345,
     * 1) scales to 12.345, rounds to 12 and returns 1.2; negative places throws
     * IllegalArgumentException.
     */
    public static double round(double value, int places) {
        if (places < 0) throw new IllegalArgumentException();

        // Math.pow returns a double, so the factor is cast to long before scaling.
        long factor = (long) Math.pow(10, places);
        value = value * factor;
        long tmp = Math.round(value);
        return (double) tmp / factor;
    }
}
