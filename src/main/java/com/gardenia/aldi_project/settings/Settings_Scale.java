/*
 * Drives the scale settings screen: it pairs or unpairs a Bluetooth scale, shows the paired device
 * ID and firmware version, picks which stored scale user is active, and edits a target weight kept
 * in tenths of a pound. Views are wired in onCreate, and the user row is refreshed by InitPosit on
 * resume and after every user or pairing change. Scale progress arrives as broadcasts on
 * mGattUpdateReceiver, which updates flags such as Scale_Pairing, Scale_Busy and CheckingWeight
 * and posts numbered messages to MsgBoxHandler, which shows or closes the progress and weight
 * dialogs. The account and unknown-measurement buttons start a 1.5 s Timer poll that waits on
 * those flags and is stopped by a matching broadcast or by its own tick limit. Persistent state
 * lives in SharedPreferences, where "---" marks an unset device ID, version or user UUID.
 */
package com.gardenia.aldi_project.settings;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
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

import com.aldi_project.R;
import com.gardenia.aldi_project.application.Aldi_application;
import com.gardenia.aldi_project.ulity.cs_button;
import com.lmntrx.android.library.livin.missme.ProgressDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class Settings_Scale extends Activity
{
    /**
     * Scan timeout in milliseconds: if no Device_Connected broadcast removes CancelDialog within
     * 20 s of starting a scan, the progress dialog switches to the no-device message.
     */
    private static final long SCAN_PERIOD = 20000L;

    private SharedPreferences Prefs;
    private Aldi_application Aldi_app;
    /**
     * Runs DismissDialog 2 s after CancelDialog fires; it is replaced with a fresh Handler at the
     * start of every pairing attempt.
     */
    private Handler DismissHandler = new Handler();
    /**
     * Carries the scan timeout and the delayed close of the pairing dialog; it is recreated per
     * attempt, so removeCallbacks at Device_Connected clears only the timeout posted for the
     * current attempt.
     */
    private Handler MessageHandler = new Handler();
    /**
     * Built in InitAction; it must exist before the Connect button is tapped, because that handler
     * posts it by reference.
     */
    private Runnable CancelDialog;
    private Runnable DismissDialog;

    /**
     * Progress dialog for a pairing attempt, created anew on each Connect tap; many paths dismiss
     * it inside try/catch because it can still be null or already closed.
     */
    private ProgressDialog ConnectingDialog;
    /**
     * Progress dialog shown while a user-list or unknown-measurement request is being polled;
     * closed by the poll's tick limit or by the matching broadcast.
     */
    private ProgressDialog LoadingDialog;
    private ProgressDialog Updating;
    /**
     * Borderless, non-cancelable popup that shows live weight readings or a "step on" prompt;
     * built once in InitDialog and shown or cancelled by MsgBoxHandler and the 15 s DismissError
     * timer.
     */
    private Dialog Currentdialog;
    /**
     * Pairing confirmation dialog with the activity-level picker and the Connect and Cancel
     * buttons; rebuilt on each tap of the pair row while no device is stored.
     */
    private Dialog dialog;
    private TextView DialogText;
    private TextView DialogText_noData;

    private TextView Unknow_but;
    private RelativeLayout UnknownLayout;
    private TextView Account_but;
    private RelativeLayout AccountLayout;
    private TextView PairStatus;
    private TextView DeviceID;
    private TextView Version;
    private TextView Update;
    private TextView User;
    private TextView Name;

    private cs_button StoneUnit;
    private cs_button Target_but;
    private RelativeLayout Target_Layout;
    private TextView tv_target;
    // target weight in tenths of a pound
    private int TargetWeight_lb;
    /**
     * Target start and end dates read from preferences, defaulting to today at midnight and
     * tomorrow at midnight.
     */
    private Calendar StartCalendar;
    private Calendar EndCalendar;
    private SimpleDateFormat sdf;

    /**
     * Scale users read from the app database; each row is a map with at least the "Name",
     * "Number", "UUID" and "Root" keys, and the user picker indexes straight into this list.
     */
    private ArrayList<HashMap<String, String>> User_List;
    private boolean invoke_success;

    /**
     * Set only inside the runnable that SetConnectionIcon posts to the UI thread, so it follows
     * the connection broadcasts after that runnable has run; the account and unknown buttons
     * refuse to start when it is false.
     */
    private boolean Scale_Connected = false;
    /**
     * True from the Connect tap until the pairing ends or any disconnect arrives; several
     * broadcasts behave differently while it is set, such as No_Root_Account, which shows account
     * creation instead of forgetting the device.
     */
    private boolean Scale_Pairing = false;
    /**
     * Starts true and is set again on every Device_Connected; Finish_Pairing or the 8-tick
     * fallback of a poll clears it, so a poll started right after connecting waits before asking
     * the scale for data.
     */
    private boolean Scale_Busy = true;
    /**
     * True while current-weight broadcasts keep arriving; both polls skip their tick while it is
     * set, and Weight_fixed or the 15 s DismissError timer clears it.
     */
    private boolean CheckingWeight = false;
    /**
     * Mirrors the "Setting_Scale_isStone" preference and chooses whether the target weight is
     * shown and edited as stones and pounds.
     */
    private boolean SetStone = false;
    private boolean SetTargetWeight = false;
    private TextView ActLevel;

    private ImageView ConnectIcon;

    private String Device_ID;
    private String Device_Version;

    /**
     * Created while the activity is constructed, so it handles messages on the main thread; the
     * receiver and the pairing flow post to it with what 0 for progress text, 1 for the end of
     * pairing, 2 for a weight reading and 99 for a firmware update result.
     */
    Handler MsgBoxHandler  = new Handler()
    {
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                // Progress update: the text is applied only during pairing, and the weight popup
                // is closed first so the progress dialog stays in view.
                case 0:
                    if(Scale_Pairing)
                    {
                        try{ Currentdialog.cancel();}catch(Exception e){}
                        ConnectingDialog.setMessage(msg.getData().getString("Message"));
                    }
                    break;
                // End of pairing: the weight popup is always closed, and during pairing the final
                // text stays in the progress dialog for 2 s before it is dismissed; clearing
                // Scale_Pairing first makes a second what 1 message only close the popup.
                case 1:
                    try{ Currentdialog.cancel();}catch(Exception e){}
                    if(Scale_Pairing)
                    {
                        Scale_Pairing = false;
                        ConnectingDialog.setMessage(msg.getData().getString("Message"));
                        MessageHandler.postDelayed(new Runnable()
                        {
                            public void run()
                            {
                                try {
                                    ConnectingDialog.dismiss();
                                } catch (Exception e) {
                                }
                            }
                        }, 2000);
                    }
                    break;
                // Weight broadcast payload: the "step on" prompt string gets the no-data layout,
                // and anything else is treated as a reading and shown as is.
                case 2:
                    if(msg.getData().getString("Message_Data").equals(getString(R.string.Bluetooth_Device_Pairing_Step_on)))
                    {
                        if(Scale_Pairing)
                        {
                            DialogText.setVisibility(View.GONE);
                            // The prompt is prefixed with the stored given name of the user, an
                            // empty string when unset, so the person knows who should step on
                            // during pairing.
                            DialogText_noData.setText(Prefs.getString("Setting_User_Given_Name","") + "\n" + getString(R.string.Bluetooth_Device_Pairing_Step_on));
                            DialogText_noData.setVisibility(View.VISIBLE);
                            Currentdialog.show();
                        }
                        else
                        {
                            // Outside pairing, the "step on" prompt is not shown and any open
                            // popup is closed.
                            try{ Currentdialog.cancel();}catch(Exception e){}
                        }
                    }
                    else
                    {
                        // Swaps the two text views so only the reading is visible, then shows the
                        // popup whether or not pairing is running.
                        DialogText_noData.setVisibility(View.GONE);
                        DialogText.setVisibility(View.VISIBLE);
                        DialogText.setText(msg.getData().getString("Message_Data"));
                        Currentdialog.show();

                    }
                    break;
                // Firmware update result: closes the update progress dialog and shows a one-button
                // alert whose OK only closes it.
                case 99:
                    Updating.dismiss();
                    AlertDialog.Builder UpdatedBuilder = new AlertDialog.Builder(Settings_Scale.this);
                    TextView MessageTextView = new TextView(Settings_Scale.this);
                    // A result code of 3 shows the updated message, and any other value, including
                    // a missing "Result" that reads as 0, shows the no-internet message.
                    if( msg.getData().getInt("Result") == 3)
                        MessageTextView.setText(getString(R.string.Internet_Firmware_Updated));
                    else
                        MessageTextView.setText(getString(R.string.Internet_Firmware_No_Internet));

                    MessageTextView.setGravity(Gravity.CENTER_HORIZONTAL);
                    UpdatedBuilder.setView(MessageTextView);
                    UpdatedBuilder.setCancelable(false);
                    UpdatedBuilder.setPositiveButton(getString(R.string.Common_Action_OK),new  DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface arg0 , int arg1)
                        {

                        }
                    });
                    UpdatedBuilder.show();
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Makes the unknown-measurement poll send its request only on the first ready tick, while
     * later ticks just count towards the give-up limit.
     */
    private boolean UnknownOnce = false;
    /**
     * Shared by both polls; each start replaces it with a new Timer, because a Timer that was
     * cancelled cannot schedule again.
     */
    private Timer BusyChecker = new Timer();
    /**
     * Set by a poll tick once a request has been sent, so only a later Device_User_List_Get or
     * Device_Unknown_Get broadcast opens the next screen.
     */
    private boolean Account_Start = false;
    private boolean Unknown_Start = false;
    /**
     * Tick counters for the two polls; the DismissError timer resets both to 0 when weight
     * readings stop.
     */
    private int CounterUser;
    private int CounterUnknown;
    /**
     * Watchdog restarted by every current-weight broadcast; if no reading arrives for 15 s it
     * closes the weight popup and clears CheckingWeight.
     */
    private Timer DismissError = new Timer();

    /**
     * The receiver is registered before InitComp, whose Scale_ConnectDevice call can trigger
     * broadcasts, and InitAction runs after InitComp because its listeners attach to the views
     * that InitComp looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_scale);

        BroadcastRegister();
        InitActionBar();
        InitComp();
        InitAction();
        InitDialog();
    }

    /**
     * Refreshes the title-bar icon from the app's current connection state and reloads the active
     * user, which may have changed on the account screens.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        SetConnectionIcon(Aldi_app.Scale_ConnectionStatus());
        InitPosit();
    }

    /**
     * Unregistering may follow onBackPressed, which already unregistered; BroadcastUnRegister
     * ignores the second attempt.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        InitPosit();
        BroadcastUnRegister();
        BusyChecker.cancel();
        DismissError.cancel();
    }

    /**
     * Leaving the screen unbinds the scale and stops heart-rate scanning before the dialogs are
     * closed; the dismiss calls share one try block, so a failure on the first skips the second.
     */
    @Override
    public void onBackPressed()
    {
        Aldi_app.Scale_UnbindDevice();
        Aldi_app.HRM_CancelScanning();
        BroadcastUnRegister();
        try
        {
            Currentdialog.dismiss();
            ConnectingDialog.dismiss();
        }catch(Exception e){}
        super.onBackPressed();
    }

    /**
     * Shows the active scale user: with no stored UUID it picks the row marked Root "Y" and stores
     * its UUID; otherwise it shows the row with the matching UUID. A scale number of "0" is shown
     * as "-". With an empty list both fields show placeholders.
     */
    private void InitPosit()
    {
        // Reloaded on every call, so the name picker always indexes the latest list.
        User_List = Aldi_app.Read_DataBaseScale();
        String temp_UUID;
        if(User_List.size() != 0)
        {
            temp_UUID = Prefs.getString("Setting_Scale_USER_UUID" , "---");
            Log.d("Aldi_Debug","Check UUID:  "+temp_UUID);
            for(HashMap<String,String> data : User_List)
            {
                // "---" means no user was ever chosen, so the first root row becomes the active
                // user and its UUID is saved for later calls.
                if(temp_UUID.equals("---"))
                {
                    if(data.get("Root").equals("Y"))
                    {
                        Name.setText(data.get("Name"));
                        if( data.get("Number").equals("0") || data.get("Number") == null)
                            User.setText("-");
                        else
                            User.setText(data.get("Number"));
                        // commit writes synchronously, so the UUID is stored before the next read
                        // of the preference.
                        Prefs.edit().putString("Setting_Scale_USER_UUID", data.get("UUID")).commit();
                        break;
                    }
                }
                else
                {
                    if(data.get("UUID").equals(temp_UUID))
                    {
                        Name.setText(data.get("Name"));
                        if( data.get("Number").equals("0") )
                            User.setText("-");
                        else
                            User.setText(data.get("Number"));
                        break;
                    }
                }
            }
            // The unknown-measurement row is hidden when the active user has no scale number,
            // shown as "-".
            if(User.getText().toString().equals("-"))
            {
                UnknownLayout.setVisibility(View.GONE);
            }
            else
            {
                UnknownLayout.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            Name.setText("---");
            User.setText("-");
        }
        // The picker is offered only when there is at least one user, so setMaxValue never gets a
        // negative value.
        if(User_List.size() > 0) {
            Name.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    int loop_counter = 0;
                    RelativeLayout relativeLayout = new RelativeLayout(Settings_Scale.this);
                    final NumberPicker aNumberPicker = new NumberPicker(Settings_Scale.this);

                    String[] name;
                    name = new String[User_List.size()];
                    // Picker index i maps to User_List entry i; for example, with three users the
                    // picker shows their names at values 0 to 2.
                    for (loop_counter = 0; loop_counter < User_List.size(); loop_counter++) {
                        name[loop_counter] = User_List.get(loop_counter).get("Name");
                    }
                    aNumberPicker.setMaxValue(User_List.size() - 1);
                    aNumberPicker.setMinValue(0);
                    aNumberPicker.setWrapSelectorWheel(false);
                    aNumberPicker.setDisplayedValues(name);
                    aNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                    String temp_UUID;
                    int i;
                    // Searches for the stored UUID so the picker opens on the active user; if the
                    // loop finds nothing, i ends at the list size.
                    for (i = 0; i < User_List.size(); i++) {
                        temp_UUID = Prefs.getString("Setting_Scale_USER_UUID", "---");
                        if (temp_UUID.equals(User_List.get(i).get("UUID"))) {
                            break;
                        }
                    }
                    // fall back to the first entry when the stored user is not in the list
                    if (i >= User_List.size()) {
                        i = 0;
                    }
                    aNumberPicker.setValue(i);

                    RelativeLayout.LayoutParams NumPicker_Param = new RelativeLayout.LayoutParams(50, 50);
                    RelativeLayout.LayoutParams numPicerParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    numPicerParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    relativeLayout.setLayoutParams(NumPicker_Param);
                    relativeLayout.addView(aNumberPicker, numPicerParam);
                    AlertDialog.Builder dialog = new AlertDialog.Builder(Settings_Scale.this);
                    dialog.setTitle(getString(R.string.Setting_Selection_User));
                    dialog.setView(relativeLayout);
                    // Not cancelable, so the dialog closes only through Select or Cancel.
                    dialog.setCancelable(false)
                            .setPositiveButton(getString(R.string.Common_Action_Select), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Stores the UUID of the chosen row, then calls InitPosit
                                    // again to redraw the name, number and unknown-measurement
                                    // row.
                                    Prefs.edit().putString("Setting_Scale_USER_UUID", User_List.get(aNumberPicker.getValue()).get("UUID")).commit();
                                    InitPosit();
                                }
                            })
                            .setNegativeButton(getString(R.string.Common_Action_Cancel), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });

                    AlertDialog alert = dialog.create();
                    alert.show();
                }
            });
        }
    }

    /**
     * Builds the weight popup once; both text views live in it, and MsgBoxHandler toggles which
     * one is visible.
     */
    private void InitDialog()
    {
        Currentdialog = new Dialog(Settings_Scale.this);
        Currentdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Currentdialog.setCancelable(false);
        Currentdialog.setContentView(R.layout.scale_current_weight_dialog);
        DialogText = (TextView)Currentdialog.findViewById(R.id.Scale_dialog_current_weight);
        DialogText_noData = (TextView)Currentdialog.findViewById(R.id.Scale_dialog_current_weight_nodata);
        DialogText_noData.setVisibility(View.GONE);
        DialogText.setVisibility(View.VISIBLE);
    }

    /**
     * From API 33 the receiver is registered with RECEIVER_NOT_EXPORTED, so other apps cannot
     * deliver broadcasts to it; older releases lack that overload and use the two-argument form.
     */
    private void BroadcastRegister()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
        {
            registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
        }
        else
        {
            registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
        }
    }

    /**
     * unregisterReceiver throws when the receiver is not registered, which happens when onDestroy
     * follows onBackPressed; that exception is swallowed.
     */
    private void BroadcastUnRegister()
    {
        try
        {
            unregisterReceiver(mGattUpdateReceiver);
        }
        catch(Exception e)
        {

        }
    }

    /**
     * Loads preferences and the application object, ensures an active user UUID exists, starts
     * connecting when a device is stored, and fills every label and toggle from the stored
     * settings.
     */
    private void InitComp()
    {
        Prefs = getSharedPreferences(getString(R.string.app_prefs_name), MODE_PRIVATE);
        Aldi_app = (Aldi_application) getApplicationContext();

        // First run: the root user reported by the app becomes the active user.
        if(Prefs.getString("Setting_Scale_USER_UUID", "---").equals("---"))
        {
            Prefs.edit().putString("Setting_Scale_USER_UUID", Aldi_app.RootUser_Get()).commit();
        }

        // A stored device ID means a scale is already paired, so connecting starts at once and its
        // broadcasts update this screen.
        if(!Prefs.getString("Setting_Scale_Device_ID","---").equals("---"))
        {
            Aldi_app.Scale_ConnectDevice();
        }

        PairStatus = (TextView) findViewById(R.id.setting_scale_pair_status);
        DeviceID = (TextView) findViewById(R.id.setting_scale_device_id);
        Version = (TextView) findViewById(R.id.setting_scale_version);
        Update = (TextView) findViewById(R.id.setting_scale_update);
        Unknow_but = (TextView) findViewById(R.id.setting_scale_unknown);
        Account_but = (TextView) findViewById(R.id.setting_scale_manage_account);
        AccountLayout = (RelativeLayout)findViewById(R.id.Setting_Scale_Account_Layout);
        User = (TextView) findViewById(R.id.setting_scale_user_id);
        Name = (TextView) findViewById(R.id.setting_scale_user_name);
        UnknownLayout = (RelativeLayout)findViewById(R.id.Setting_Scale_Unknow_Layout);

        Device_Version = Prefs.getString("Setting_Scale_Device_Version","---");
        Device_ID = Prefs.getString("Setting_Scale_Device_ID","---");
        DeviceID.setText(Device_ID);

        if (Device_Version.equals("---"))
        {
            Version.setText(getString(R.string.Settings_Sub_VERSION));
        }
        else
        {
            String temp_1 = Device_Version;
            // A single leading zero is dropped before display, for example "012" shows as "12";
            // the other places that show the version use the raw string.
            if(temp_1.startsWith("0"))
                temp_1 = temp_1.substring(1);
            Version.setText(getString(R.string.Settings_Sub_VERSION) + " - " + temp_1);
        }

        // The pair row doubles as the unpair action, and its label follows whether a device ID is
        // stored.
        if(Device_ID.equals("---"))
            PairStatus.setText(getString(R.string.Setting_Pair));
        else
            PairStatus.setText(getString(R.string.Setting_Unpair));

        StoneUnit = (cs_button) findViewById(R.id.setting_scale_stone_but);
        SetStone = Prefs.getBoolean("Setting_Scale_isStone", false);

        if (SetStone)
            StoneUnit.setBackgroundResource(R.drawable.toggle_on);
        else
            StoneUnit.setBackgroundResource(R.drawable.toggle_off);

        tv_target = (TextView) findViewById(R.id.setting_scale_target_weight);
        Target_but = (cs_button) findViewById(R.id.setting_scale_target_but);
        Target_Layout = (RelativeLayout) findViewById(R.id.setting_layout_target_weight);

        // tv_cal is moved to midnight today as the default start, then one day later as the
        // default end.
        Calendar tv_cal = Calendar.getInstance();
        StartCalendar = Calendar.getInstance();
        EndCalendar = Calendar.getInstance();

        tv_cal.set(Calendar.HOUR_OF_DAY, 0);
        tv_cal.set(Calendar.MINUTE, 0);
        tv_cal.set(Calendar.SECOND, 0);
        StartCalendar.setTimeInMillis(Prefs.getLong("Setting_Scale_Target_Start_Date", tv_cal.getTimeInMillis()));
        tv_cal.add(Calendar.DAY_OF_YEAR, 1);
        EndCalendar.setTimeInMillis(Prefs.getLong("Setting_Scale_Target_End_Date", tv_cal.getTimeInMillis()));

        if( SetTargetWeight )
        {
            tv_cal = Calendar.getInstance();

            tv_cal.set(Calendar.HOUR_OF_DAY, 0);
            tv_cal.set(Calendar.MINUTE, 0);
            tv_cal.set(Calendar.SECOND, 0);
            if (Prefs.getLong("Setting_Scale_Target_Start_Date", tv_cal.getTimeInMillis()) == tv_cal.getTimeInMillis())
                Prefs.edit().putLong("Setting_Scale_Target_Start_Date", tv_cal.getTimeInMillis()).commit();

            tv_cal.add(Calendar.DAY_OF_YEAR, 1);
            if (Prefs.getLong("Setting_Scale_Target_End_Date", tv_cal.getTimeInMillis()) == tv_cal.getTimeInMillis())
                Prefs.edit().putLong("Setting_Scale_Target_End_Date", tv_cal.getTimeInMillis()).commit();

        }


        // Date format follows the user's preference, day first by default.
        if (Prefs.getBoolean("Setting_User_is_DDMMYY", true))
            sdf = new SimpleDateFormat("dd/MM/yyyy");
        else
            sdf = new SimpleDateFormat("MM/dd/yyyy");

        // The target toggle also shows or hides the whole target-weight row.
        if (Prefs.getBoolean("Setting_Target_Weight_Once", false))
        {
            Target_but.setBackgroundResource(R.drawable.toggle_on);
            Target_Layout.setVisibility(View.VISIBLE);
        }
        else
        {
            Target_but.setBackgroundResource(R.drawable.toggle_off);
            Target_Layout.setVisibility(View.GONE);
        }

        // Stored in tenths of a pound; the default of 1760 is 176.0 lb.
        TargetWeight_lb = Prefs.getInt("Setting_Target_Weight", 1760);
        if (Prefs.getBoolean("Setting_Scale_isStone", false))
        {
            // Stones and pounds: for 1760, (1760 / 10) / 14 = 12 stones and (1760 % 140) / 10.0 =
            // 8 lb, shown as "12:8".
            tv_target.setText((TargetWeight_lb / 10) / 14   + ":" + String.format("%.0f",(TargetWeight_lb % 140) / 10.00));
        }
        else
        {
            if (Prefs.getBoolean("Setting_User_isMetric" , true))
                tv_target.setText(String.format("%.0f", ((TargetWeight_lb / 10.00) / 2.20462262)) + "  " + getString(R.string.Unit_KG));
            else
                tv_target.setText(String.format("%.0f", (TargetWeight_lb / 10.00)) + "  "  +getString(R.string.Unit_LB));
        }
    }

    /**
     * Attaches the click handlers for the toggles, pair and unpair, firmware, the account and
     * unknown polls, and the target-weight pickers, and builds the scan timeout runnables.
     */
    private void InitAction()
    {
        Target_but.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Flips the stored flag and then reads it back, so the toggle image and row
                // visibility always match what was committed.
                Prefs.edit().putBoolean("Setting_Target_Weight_Once", !(Prefs.getBoolean("Setting_Target_Weight_Once", false))).commit();
                if (Prefs.getBoolean("Setting_Target_Weight_Once", false))

                {
                    Target_but.setBackgroundResource(R.drawable.toggle_on);
                    Target_Layout.setVisibility(View.VISIBLE);
                }
                else
                {

                    Target_but.setBackgroundResource(R.drawable.toggle_off);
                    Target_Layout.setVisibility(View.GONE);
                }
            }
        });


        StoneUnit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // SetStone is reloaded from the committed preference, then the target label is
                // redrawn in the new unit from the same TargetWeight_lb.
                Prefs.edit().putBoolean("Setting_Scale_isStone", !SetStone).commit();
                SetStone = Prefs.getBoolean("Setting_Scale_isStone", false);


                if (SetStone)
                {
                    StoneUnit.setBackgroundResource(R.drawable.toggle_on);
                }
                else
                {
                    StoneUnit.setBackgroundResource(R.drawable.toggle_off);
                }

                if(Prefs.getBoolean("Setting_Scale_isStone",false))
                {
                    tv_target.setText((TargetWeight_lb / 10) / 14   + ":" + String.format("%.0f",(TargetWeight_lb % 140) / 10.00));
                }
                else
                {
                    if (Prefs.getBoolean("Setting_User_isMetric" , true))
                        tv_target.setText(String.format("%.0f", ((TargetWeight_lb / 10.00) / 2.20462262)) + "  " + getString(R.string.Unit_KG));
                    else
                        tv_target.setText(String.format("%.0f", (TargetWeight_lb / 10.00)) + "  "  +getString(R.string.Unit_LB));
                }

                // Lets the app pass the new unit choice on to the scale.
                Aldi_app.SetScaleUnit();
            }
        });

        PairStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {

                // Any binding is dropped first, whether this tap starts pairing or removes the
                // current device.
                Aldi_app.Scale_Imm_UnbindDevice();
                Log.d("Aldi_Debug","Start Connect");
                // With no stored device, a confirmation dialog with an activity-level picker
                // opens, and its Connect button starts a scan.
                if (Device_ID.equals("---"))
                {
                    dialog = new Dialog(Settings_Scale.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    dialog.setContentView(R.layout.z_component_dialog_scale);
                    dialog.setCancelable(false);
                    cs_button Connect_but = (cs_button) dialog.findViewById(R.id.dialog_scale_connect);
                    cs_button Cancel_but = (cs_button) dialog.findViewById(R.id.dialog_scale_cancel);
                    ActLevel = (TextView) dialog.findViewById(R.id.dialog_scale_activity);
                    // The stored activity level runs from 1 to 5, defaulting to 1.
                    ActLevel.setText(String.valueOf(Prefs.getInt("Setting_Scale_Degree_Activity", 1)));
                    ActLevel.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            RelativeLayout relativeLayout = new RelativeLayout(Settings_Scale.this);
                            final NumberPicker aNumberPicker = new NumberPicker(Settings_Scale.this);
                            // Picker values 0 to 4 show "1" to "5": a stored level of 3 opens at
                            // value 2, and choosing value 2 stores 3.
                            String[] name = new String[]{"1", "2", "3", "4", "5"};
                            aNumberPicker.setMaxValue(4);
                            aNumberPicker.setMinValue(0);
                            aNumberPicker.setWrapSelectorWheel(false);
                            aNumberPicker.setDisplayedValues(name);
                            aNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                            aNumberPicker.setValue(Prefs.getInt("Setting_Scale_Degree_Activity", 1) - 1);

                            RelativeLayout.LayoutParams NumPicker_Param = new RelativeLayout.LayoutParams(50, 50);
                            RelativeLayout.LayoutParams numPicerParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT);
                            numPicerParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
                            relativeLayout.setLayoutParams(NumPicker_Param);
                            relativeLayout.addView(aNumberPicker, numPicerParam);
                            AlertDialog.Builder builder = new AlertDialog.Builder(Settings_Scale.this);
                            builder.setTitle(getString(R.string.Setting_Selection_Degree_Activity));
                            builder.setView(relativeLayout);
                            builder.setCancelable(false)
                                    .setPositiveButton(getString(R.string.Common_Action_Select), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialogInterface, int which) {
                                            Prefs.edit().putInt("Setting_Scale_Degree_Activity", aNumberPicker.getValue() + 1).commit();
                                            ActLevel.setText(String.valueOf(Prefs.getInt("Setting_Scale_Degree_Activity", 1)));
                                        }
                                    })
                                    .setNegativeButton(getString(R.string.Common_Action_Cancel), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialogInterface, int id) {
                                            dialogInterface.cancel();
                                        }
                                    });

                            AlertDialog alert = builder.create();
                            alert.show();
                        }
                    });
                    Connect_but.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            // Order matters: the flags and fresh handlers are set and the progress
                            // dialog is shown before scanning starts, so early broadcasts find
                            // Scale_Pairing true and ConnectingDialog ready.
                            dialog.cancel();
                            Scale_Pairing = true;
                            DismissHandler = new Handler();
                            MessageHandler = new Handler();
                            invoke_success = false;
                            ConnectingDialog = new ProgressDialog(Settings_Scale.this);
                            ConnectingDialog.setMessage(getString(R.string.Bluetooth_Device_Pairing_Scanning));
                            ConnectingDialog.setCancelable(false);
                            ConnectingDialog.show();
                            // Scan timeout: after 20 s CancelDialog shows the no-device text
                            // unless Device_Connected has removed it.
                            MessageHandler.postDelayed(CancelDialog, SCAN_PERIOD);
                            Aldi_app.Scale_ScanningDevice();
                        }
                    });
                    Cancel_but.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            dialog.cancel();
                        }
                    });
                    dialog.show();
                }
                else
                {
                    // Unpair: device ID and version are reset to "---" in preferences and on
                    // screen, the app clears its scale pairing and user numbers, and InitPosit
                    // redraws the user row.
                    Prefs.edit().putString("Setting_Scale_Device_ID","---").commit();
                    Device_ID = Prefs.getString("Setting_Scale_Device_ID","---");
                    DeviceID.setText(Device_ID);
                    PairStatus.setText(getString(R.string.Setting_Pair));
                    Prefs.edit().putString("Setting_Scale_Device_Version","---").commit();
                    Device_Version = Prefs.getString("Setting_Scale_Device_Version","---");
                    if (Device_Version.equals("---"))
                    {
                        Version.setText(getString(R.string.Settings_Sub_VERSION));
                    }
                    else
                    {
                        Version.setText(getString(R.string.Settings_Sub_VERSION) + " - " + Device_Version);
                    }
                    Aldi_app.Scale_UnpairClear();
                    Aldi_app.ClearScale_UserNumber();
                    InitPosit();
                }
            }
        });

        Update.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                /*Check Device is Pairing*/
                if (!Device_ID.equals("---"))
                {
                    AlertDialog.Builder UpdatedBuilder = new AlertDialog.Builder(Settings_Scale.this);
                    TextView MessageTextView = new TextView(Settings_Scale.this);
                    MessageTextView.setText(getString(R.string.Internet_Firmware_Updated));
                    MessageTextView.setGravity(Gravity.CENTER);
                    UpdatedBuilder.setView(MessageTextView);
                    UpdatedBuilder.setCancelable(false);
                    UpdatedBuilder.setPositiveButton(getString(R.string.Common_Action_OK),new  DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface arg0 , int arg1)
                        {

                        }
                    });
                    UpdatedBuilder.show();
                }
                else
                {
                    AlertDialog.Builder UpdatedBuilder = new AlertDialog.Builder(Settings_Scale.this);
                    TextView MessageTextView = new TextView(Settings_Scale.this);
                    MessageTextView.setText(getString(R.string.Firmware_No_Device));
                    MessageTextView.setGravity(Gravity.CENTER);
                    UpdatedBuilder.setView(MessageTextView);
                    UpdatedBuilder.setCancelable(false);
                    UpdatedBuilder.setPositiveButton(getString(R.string.Common_Action_OK),new  DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface arg0 , int arg1)
                        {

                        }
                    });
                    UpdatedBuilder.show();
                }
            }



        });

        Unknow_but.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Polls every 1.5 s from now: once the scale is neither busy nor streaming weight,
                // it asks once for unknown measurements and waits for Device_Unknown_Get to stop
                // the poll and open the list.
                if(Scale_Connected)
                {
                    UnknownOnce = false;
                    CounterUnknown = 0;
                    LoadingDialog = new ProgressDialog(Settings_Scale.this);
                    LoadingDialog.setMessage(getString(R.string.Bluetooth_Device_Pairing_Getting_Unknown_Measurement));
                    LoadingDialog.setCancelable(false);
                    LoadingDialog.show();
                    // A new Timer is needed each time, because the broadcast handlers cancel the
                    // shared one.
                    BusyChecker = new Timer();
                    BusyChecker.schedule(new TimerTask()
                    {
                        public void run()
                        {

                            // Ready tick: the request goes out once, and after 10 ready ticks with
                            // no reply the dialog closes, the poll stops and the scale is unbound.
                            if(!Scale_Busy && !CheckingWeight)
                            {
                                Unknown_Start = true;

                                if(!UnknownOnce) {
                                    Aldi_app.Scale_GetUnknownMeasurement();
                                    UnknownOnce = true;
                                }
                                CounterUnknown++;
                                if( CounterUnknown >= 10 )
                                {
                                    LoadingDialog.dismiss();
                                    BusyChecker.cancel();
                                    Aldi_app.Scale_Imm_UnbindDevice();
                                }
                            }
                            else if( Scale_Busy && !CheckingWeight)
                            {
                                CounterUnknown++;
                                if( CounterUnknown >= 8 )
                                {
                                    LoadingDialog.dismiss();
                                    BusyChecker.cancel();
                                    Scale_Busy = false;
                                    CheckingWeight = false;
                                }
                            }

                        }
                    },0,1500);
                }
                else
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(Settings_Scale.this);
                    TextView message = new TextView(Settings_Scale.this);
                    message.setText(getString(R.string.Bluetooth_Device_Pairing_NotConnect_Scale_measurement));
                    message.setGravity(Gravity.CENTER_HORIZONTAL);
                    builder.setView(message);
                    builder.setCancelable(false);
                    builder.setPositiveButton(getString(R.string.Common_Action_OK), new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {

                        }
                    });
                    builder.show();
                }
            }
        });

        Account_but.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Same polling scheme as the unknown button, but Scale_GetDeviceUser is sent on
                // every ready tick, and Device_User_List_Get opens the account screen.
                if(Scale_Connected)
                {
                    CounterUser = 0;
                    LoadingDialog = new ProgressDialog(Settings_Scale.this);
                    LoadingDialog.setMessage(getString(R.string.Bluetooth_Device_Pairing_Getting_User_Scale));
                    LoadingDialog.setCancelable(false);
                    LoadingDialog.show();
                    BusyChecker = new Timer();
                    BusyChecker.schedule(new TimerTask()
                    {
                        public void run()
                        {
                            Log.d("Aldi_Debug","Checking A " + Scale_Busy + "  " + CheckingWeight);
                            if(!Scale_Busy && !CheckingWeight)
                            {
                                Log.d("Aldi_Debug","Checking B" + CounterUser);
                                Aldi_app.Scale_GetDeviceUser();
                                Account_Start = true;
                                CounterUser++;
                                // With 10 ticks at 1.5 s starting at 0, the last try is at about
                                // 13.5 s; then the poll stops and the scale is unbound.
                                if( CounterUser >= 10 )
                                {
                                    LoadingDialog.dismiss();
                                    BusyChecker.cancel();
                                    Aldi_app.Scale_Imm_UnbindDevice();
                                }
                            }
                            else if( Scale_Busy && !CheckingWeight)
                            {
                                // After 8 busy ticks it sends one final request and clears
                                // Scale_Busy and CheckingWeight; Account_Start stays false, so
                                // that reply does not open the account screen.
                                CounterUser++;
                                if( CounterUser >= 8 )
                                {
                                    LoadingDialog.dismiss();
                                    BusyChecker.cancel();
                                    Aldi_app.Scale_GetDeviceUser();
                                    Scale_Busy = false;
                                    CheckingWeight = false;
                                }
                            }

                        }
                    },0,1500);

                }
                else
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(Settings_Scale.this);
                    TextView message = new TextView(Settings_Scale.this);
                    message.setText(getString(R.string.Bluetooth_Device_Pairing_NotConnect_Scale));
                    message.setGravity(Gravity.CENTER_HORIZONTAL);
                    builder.setView(message);
                    builder.setCancelable(false);
                    builder.setPositiveButton(getString(R.string.Common_Action_OK), new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {

                        }
                    });
                    builder.show();
                }
            }
        });

        // Scan timeout: shows the no-device text, then closes the dialog 2 s later through
        // DismissDialog; failures, such as a dialog that was never created, are ignored.
        CancelDialog = new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    ConnectingDialog.setMessage(getString(R.string.Bluetooth_Device_Pairing_NoDevice));
                    DismissHandler.postDelayed(DismissDialog, 2000);
                } catch (Exception e)
                {
                }
            }
        };

        DismissDialog = new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    ConnectingDialog.dismiss();
                } catch (Exception e)
                {
                }
            }
        };

        // Opens a target-weight picker in the current unit, stones and pounds or a single kg or lb
        // wheel; the chosen value is saved only while the target toggle is on, otherwise the label
        // shows "--".
        tv_target.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                Log.d("DebugMessage", "Check Target ! ");

                if (Prefs.getBoolean("Setting_Scale_isStone", false)) {
                    int loop_counter = 0;
                    RelativeLayout relativeLayout = new RelativeLayout(Settings_Scale.this);
                    final NumberPicker aNumberPicker_hour = new NumberPicker(Settings_Scale.this);

                    // Stone wheel: values 0 to 27 show 3 to 30 stones.
                    String[] name = new String[28];
                    for (loop_counter = 0; loop_counter < 28; loop_counter++) {
                        name[loop_counter] = String.valueOf(loop_counter + 3);
                    }
                    aNumberPicker_hour.setMaxValue(27);
                    aNumberPicker_hour.setMinValue(0);
                    aNumberPicker_hour.setDisplayedValues(name);
                    aNumberPicker_hour.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                    aNumberPicker_hour.setWrapSelectorWheel(false);

                    final NumberPicker aNumberPicker_minute = new NumberPicker(Settings_Scale.this);
                    name = new String[7];
                    for (loop_counter = 0; loop_counter < 7; loop_counter++) {
                        name[loop_counter] = String.valueOf((loop_counter));
                    }
                    name = new String[14];
                    for (loop_counter = 0; loop_counter < 14; loop_counter++) {
                        name[loop_counter] = String.valueOf((loop_counter));
                    }
                    // Pound wheel: values 0 to 13 are the pounds left over within a stone.
                    aNumberPicker_minute.setMaxValue(13);
                    aNumberPicker_minute.setMinValue(0);
                    aNumberPicker_minute.setDisplayedValues(name);
                    aNumberPicker_minute.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                    aNumberPicker_minute.setWrapSelectorWheel(false);
                    aNumberPicker_minute.setId(0x04C736AB);

                    TextView tv2 = new TextView(Settings_Scale.this);
                    tv2.setText(":");
                    tv2.setTextSize(20);

                    tv2.setWidth(10);
                    tv2.setHeight(90);
                    tv2.setGravity(Gravity.CENTER);
                    // The colon's id is what the RIGHT_OF and LEFT_OF rules below refer to when
                    // placing the two wheels on each side of it.
                    tv2.setId(0x0001E8C4);

                    RelativeLayout.LayoutParams numPicerParam2 = new RelativeLayout.LayoutParams(10, 30);
                    relativeLayout.setLayoutParams(numPicerParam2);

                    RelativeLayout.LayoutParams numPicerParam3 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    numPicerParam3.addRule(RelativeLayout.CENTER_IN_PARENT);
                    relativeLayout.addView(tv2, numPicerParam3);

                    RelativeLayout.LayoutParams numPicerParam4 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    numPicerParam4.addRule(RelativeLayout.RIGHT_OF, tv2.getId());
                    numPicerParam4.addRule(RelativeLayout.CENTER_VERTICAL);
                    numPicerParam4.setMargins(15, 0, 0, 0);
                    relativeLayout.addView(aNumberPicker_minute, numPicerParam4);

                    RelativeLayout.LayoutParams numPicerParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    numPicerParam.addRule(RelativeLayout.LEFT_OF, tv2.getId());
                    numPicerParam.addRule(RelativeLayout.CENTER_VERTICAL);
                    numPicerParam.setMargins(0, 0, 15, 20);
                    aNumberPicker_hour.setId(0x00049D78);
                    relativeLayout.addView(aNumberPicker_hour, numPicerParam);
                    int loop_counter_TW = 0;

                    // Capped at 433 lb, the top of the wheels (30 st 13 lb), so the preselected
                    // values stay in range.
                    if (TargetWeight_lb >= 4330)
                        loop_counter_TW = 4330 / 10;
                    else
                        loop_counter_TW = TargetWeight_lb / 10;

                    // For 1760: 176 / 14 = 12 stones gives wheel value 9, and 176 % 14 = 8 lb
                    // gives wheel value 8.
                    int loop_counter_TW_stone = loop_counter_TW / 14;

                    aNumberPicker_hour.setValue(loop_counter_TW_stone - 3);
                    aNumberPicker_minute.setValue(loop_counter_TW % 14);

                    AlertDialog.Builder dialog = new AlertDialog.Builder(Settings_Scale.this);
                    dialog.setTitle(getString(R.string.Scale_edit_selection_weight_st));
                    dialog.setView(relativeLayout);
                    dialog.setCancelable(false)
                            .setPositiveButton(getString(R.string.Common_Action_Select), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    if (Prefs.getBoolean("Setting_Target_Weight_Once", false)) {
                                        // Stored back in tenths of a pound: wheel values 9 and 8
                                        // give (9 + 3) * 140 + 8 * 10 = 1760.
                                        Prefs.edit().putInt("Setting_Target_Weight", (aNumberPicker_hour.getValue() + 3) * 14*10 + aNumberPicker_minute.getValue()*10).commit();
                                        TargetWeight_lb = Prefs.getInt("Setting_Target_Weight", 1760);
                                        if (Prefs.getBoolean("Setting_Scale_isStone", false)) {
                                            tv_target.setText((TargetWeight_lb / 10) / 14 + ":" + String.format("%.0f", (TargetWeight_lb % 140) / 10.00));
                                        } else {
                                            if (Prefs.getBoolean("Setting_User_isMetric", true))
                                                tv_target.setText(String.format("%.0f", ((TargetWeight_lb / 10.00) / 2.20462262)) + "  " + getString(R.string.Unit_KG));
                                            else
                                                tv_target.setText(String.format("%.0f", (TargetWeight_lb / 10.00)) + "  " + getString(R.string.Unit_LB));
                                        }
                                    } else {
                                        tv_target.setText("--");
                                    }
                                }
                            })
                            .setNegativeButton(getString(R.string.Common_Action_Cancel), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                    dialog.dismiss();
                                }
                            });

                    AlertDialog alert = dialog.create();
                    alert.show();
                } else {
                    int loop_counter = 0;
                    RelativeLayout relativeLayout = new RelativeLayout(Settings_Scale.this);
                    final NumberPicker aNumberPicker = new NumberPicker(Settings_Scale.this);

                    String[] name;
                    // Kilogram wheel covers 20 to 200 (181 entries); the pound wheel covers 44 to
                    // 440 (397 entries).
                    if (Prefs.getBoolean("Setting_User_isMetric", true)) {
                        name = new String[181];
                        for (loop_counter = 0; loop_counter <= 180; loop_counter++) {
                            name[loop_counter] = String.valueOf(loop_counter + 20);
                        }
                    } else {
                        name = new String[397];
                        for (loop_counter = 0; loop_counter <= 396; loop_counter++) {
                            name[loop_counter] = String.valueOf(loop_counter + 44);
                        }
                    }
                    aNumberPicker.setMaxValue(name.length - 1);
                    aNumberPicker.setMinValue(0);
                    aNumberPicker.setWrapSelectorWheel(false);
                    aNumberPicker.setDisplayedValues(name);
                    aNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                    // Preselect: in pounds 1760 / 10 - 44 = 132; in kilograms 176 is
                    // integer-divided first, then round(176 / 2.20462262) = 80, minus 20 gives 60.
                    if (!Prefs.getBoolean("Setting_User_isMetric", true))
                        aNumberPicker.setValue(Prefs.getInt("Setting_Target_Weight", 1760) / 10 - 44);
                    else
                        aNumberPicker.setValue((int) Math.round((Prefs.getInt("Setting_Target_Weight", 1760) / 10) / 2.20462262) - 20);

                    RelativeLayout.LayoutParams NumPicker_Param = new RelativeLayout.LayoutParams(50, 50);
                    RelativeLayout.LayoutParams numPicerParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    numPicerParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    relativeLayout.setLayoutParams(NumPicker_Param);
                    aNumberPicker.setId(0x00049D7A);
                    relativeLayout.addView(aNumberPicker, numPicerParam);
                    AlertDialog.Builder dialog = new AlertDialog.Builder(Settings_Scale.this);

                    if (Prefs.getBoolean("Setting_User_isMetric", true))
                        dialog.setTitle(getString(R.string.Setting_Selection_Weight_Kg));
                    else
                        dialog.setTitle(getString(R.string.Setting_Selection_Weight_Lb));
                    dialog.setView(relativeLayout);
                    dialog.setCancelable(false)
                            .setPositiveButton(getString(R.string.Common_Action_Select), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    if (Prefs.getBoolean("Setting_Target_Weight_Once", false)) {
                                        // Saving converts to tenths of a pound: value 132 in
                                        // pounds gives (132 + 44) * 10 = 1760; value 60 in
                                        // kilograms gives round(80 / 0.45359237) = 176, so 1760.
                                        if (!Prefs.getBoolean("Setting_User_isMetric", true))
                                            Prefs.edit().putInt("Setting_Target_Weight", (aNumberPicker.getValue() + 44) * 10).commit();
                                        else
                                            Prefs.edit().putInt("Setting_Target_Weight", (int) Math.round((aNumberPicker.getValue() + 20) / 0.45359237) * 10).commit();
                                        TargetWeight_lb = Prefs.getInt("Setting_Target_Weight", 1760);

                                        if (Prefs.getBoolean("Setting_User_isMetric", true))
                                            tv_target.setText(String.format("%.0f", ((TargetWeight_lb / 10.00) / 2.20462262)) + "  " + getString(R.string.Unit_KG));
                                        else
                                            tv_target.setText(String.format("%.0f", (TargetWeight_lb / 10.00)) + "  " + getString(R.string.Unit_LB));
                                    } else
                                        tv_target.setText("--");
                                }
                            })
                            .setNegativeButton(getString(R.string.Common_Action_Cancel), new DialogInterface.OnClickListener()

                            {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });

                    AlertDialog alert = dialog.create();
                    alert.show();
                }
            }


        });

    }
    /**
     * Replaces the title with a custom bar that holds the title text, the connection icon and a
     * back area; the back area goes through onBackPressed so its cleanup runs.
     */
    private void InitActionBar()
    {
        getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getActionBar().setDisplayShowCustomEnabled(true);
        getActionBar().setCustomView(R.layout.custom_titlebar_setting_connect);
        getActionBar().setDisplayShowTitleEnabled(false);
        getActionBar().setDisplayShowCustomEnabled(true);
        TextView Msg = (TextView)findViewById(R.id.titlebar_msg);
        Msg.setText(R.string.title_bar_scalesetting);
        ConnectIcon = (ImageView) findViewById(R.id.titlebar_connect_icon);
        RelativeLayout BackRealtive = (RelativeLayout)findViewById(R.id.titlebar_back_layout);
        BackRealtive.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                onBackPressed();
            }
        });
    }

    /**
     * Posts to the UI thread because it may be called from any thread; the icon is dimmed to alpha
     * 20 when disconnected and fully opaque at 255 when connected.
     */
    private void SetConnectionIcon(boolean enable)
    {
        if(!enable)
        {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ConnectIcon.setBackgroundResource(R.drawable.null_image);
                    ConnectIcon.setImageAlpha(20);
                    Scale_Connected = false;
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
                    Scale_Connected = true;
                }
            });

        }
    }

    /**
     * Runs on the main thread and dispatches on the "Broadcast_Sending" extra of two actions:
     * scale status events, and current-weight readings that open the weight popup.
     */
    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            if(action.equals("Scale_Immediate_Data"))
            {
                String Data = intent.getStringExtra("Broadcast_Sending");
                // Connect succeeded: marks the scale busy, swaps the progress text, cancels the
                // pending scan timeout and lights the icon; the try covers the case where no
                // pairing dialog exists.
                if(Data.equals("Device_Connected"))
                {
                    Scale_Busy = true;
                    try {
                        ConnectingDialog.setMessage(getString(R.string.Bluetooth_Device_Pairing_Process_Scale));
                        MessageHandler.removeCallbacks(CancelDialog);
                    }catch(Exception e){}
                    SetConnectionIcon(true);
                }
                else if(Data.startsWith("Device_DisConnected"))
                {
                    SetConnectionIcon(false);
                    // A disconnect during pairing shows the failure; MsgBoxHandler ends the attempt.
                    if(Scale_Pairing)
                    {
                        try{Currentdialog.cancel();}catch(Exception e){}
                        try{ConnectingDialog.dismiss();}catch(Exception e){}
                        Scale_Busy = false;
                        Message message = new Message();
                        message.what = 1;
                        Bundle b = new Bundle();
                        b.putString("Message", getString(R.string.Bluetooth_Device_Pairing_Disconnected_Scale));
                        message.setData(b);
                        MsgBoxHandler.sendMessage(message);
                    }
                    else
                    {
                        // Closes open dialogs and, 1.5 s later, reconnects only while a device ID
                        // is still stored, so an unpair that reset the ID to "---" is not undone.
                        try{Currentdialog.cancel();}catch(Exception e){}
                        try{ConnectingDialog.dismiss();}catch(Exception e){}
                        new Handler().postDelayed(new Runnable()
                        {
                            public void run()
                            {
                                if(!Prefs.getString("Setting_Scale_Device_ID","---").equals("---"))
                                    Aldi_app.Scale_ConnectDevice();
                            }
                        },1500);
                    }
                }
                else if(Data.equals("Finish_Pairing"))
                {
                    // The ID is reread from preferences, where the pairing process stored it, and
                    // the pair label is set from it.
                    Device_ID = Prefs.getString("Setting_Scale_Device_ID", "---");
                    DeviceID.setText(Device_ID);
                    if (Device_ID.equals("---")) {
                        PairStatus.setText(getString(R.string.Setting_Pair));
                    } else {
                        PairStatus.setText(getString(R.string.Setting_Unpair));
                    }
                    // Pairing is done, so polls may send requests; the what 1 message shows the
                    // finished text and closes the dialog after 2 s.
                    Scale_Busy = false;
                    Message message = new Message();
                    message.what = 1;
                    Bundle b = new Bundle();
                    b.putString("Message", getString(R.string.Bluetooth_Device_Pairing_Process_Finished_Scale));
                    message.setData(b);
                    MsgBoxHandler.sendMessage(message);
                    InitPosit();
                }
                else if(Data.equals("Loading_Scale_Data"))
                {
                    // Shown as progress only while pairing, via MsgBoxHandler case 0.
                    Message message = new Message();
                    message.what = 0;
                    Bundle b = new Bundle();
                    b.putString("Message", getString(R.string.Bluetooth_Device_Pairing_Receiving_Data));
                    message.setData(b);
                    MsgBoxHandler.sendMessage(message);
                    InitPosit();
                }
                else if(Data.equals("No_Root_Account"))
                {
                    Aldi_app.ClearScale_UserNumber();
                    Log.d("Aldi_Debug","No Root Account");
                    // Outside pairing, the scale no longer holds this phone's account, so the
                    // device is forgotten and unbound and an alert explains why; during pairing it
                    // only shows that an account is being created.
                    if(!Scale_Pairing)
                    {
                        Prefs.edit().putString("Setting_Scale_Device_ID", "---").commit();
                        Prefs.edit().putString("Setting_Scale_Device_Version", "---").commit();
                        Device_Version = Prefs.getString("Setting_Scale_Device_Version", "---");
                        if (Device_Version.equals("---"))

                        {
                            Version.setText(getString(R.string.Settings_Sub_VERSION));
                        } else {
                            Version.setText(getString(R.string.Settings_Sub_VERSION) + " - " + Device_Version);
                        }

                        // The Device_ID field and label still hold the old ID here; they are
                        // reread from preferences only when OK is tapped.
                        Aldi_app.Scale_Imm_UnbindDevice();

                        AlertDialog.Builder dialog = new AlertDialog.Builder(Settings_Scale.this);
                        TextView message2 = new TextView(Settings_Scale.this);
                        message2.setText(getString(R.string.Bluetooth_Device_Account_Remove));
                        message2.setGravity(Gravity.CENTER_HORIZONTAL);
                        dialog.setView(message2);
                        dialog.setCancelable(false);
                        dialog.setPositiveButton(getString(R.string.Common_Action_OK), new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                InitPosit();
                                Device_ID = Prefs.getString("Setting_Scale_Device_ID", "---");
                                DeviceID.setText(Device_ID);
                                if (Device_ID.equals("---")) {
                                    PairStatus.setText(getString(R.string.Setting_Pair));
                                } else {
                                    PairStatus.setText(getString(R.string.Setting_Unpair));
                                }
                            }
                        });
                        dialog.show();
                    }
                    else
                    {
                        Message message = new Message();
                        message.what = 0;
                        Bundle b = new Bundle();
                        b.putString("Message", getString(R.string.Bluetooth_Device_Pairing_Account_Creating));
                        message.setData(b);
                        MsgBoxHandler.sendMessage(message);
                    }
                }
                else if(Data.equals("Account_Deleted"))
                {
                    Aldi_app.ClearScale_UserNumber();
                    Scale_Pairing = false;
                    AlertDialog.Builder dialog = new AlertDialog.Builder(Settings_Scale.this);
                    TextView message2 = new TextView(Settings_Scale.this);
                    message2.setText(getString(R.string.Bluetooth_Device_Account_Remove));
                    message2.setGravity(Gravity.CENTER_HORIZONTAL);
                    dialog.setView(message2);
                    dialog.setCancelable(false);
                    dialog.setPositiveButton(getString(R.string.Common_Action_OK), new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {

                            // Here the stored device and version are cleared only when the user
                            // confirms, unlike No_Root_Account, which clears them before showing
                            // the alert.
                            Prefs.edit().putString("Setting_Scale_Device_ID", "---").commit();
                            Prefs.edit().putString("Setting_Scale_Device_Version", "---").commit();
                            Device_Version = Prefs.getString("Setting_Scale_Device_Version", "---");
                            if (Device_Version.equals("---"))

                            {
                                Version.setText(getString(R.string.Settings_Sub_VERSION));
                            } else {
                                Version.setText(getString(R.string.Settings_Sub_VERSION) + " - " + Device_Version);
                            }
                            Device_ID = Prefs.getString("Setting_Scale_Device_ID", "---");
                            DeviceID.setText(Device_ID);
                            PairStatus.setText(getString(R.string.Setting_Pair));
                        }
                    });
                    dialog.show();
                }
                else if(Data.equals("Device_User_List_Get"))
                {
                    // Acts only when the account poll sent the request; it stops the poll, opens
                    // the account screen and resets the flag so a repeated broadcast does not open
                    // it twice.
                    if(Account_Start)
                    {
                        BusyChecker.cancel();
                        try {
                            BusyChecker.purge();
                        }catch(Exception e){}
                        LoadingDialog.dismiss();
                        Intent setting_scale_account = new Intent(Settings_Scale.this, Settings_Scale_Account.class);
                        startActivity(setting_scale_account);
                        Account_Start = false;
                    }
                }
                else if(Data.equals("Device_Unknown_Get"))
                {
                    // Same handling for the unknown-measurement poll, opening the
                    // unknown-measurement screen.
                    if(Unknown_Start)
                    {
                        BusyChecker.cancel();
                        try {
                            BusyChecker.purge();
                        }catch(Exception e){}
                        LoadingDialog.dismiss();
                        Intent setting_scale_unknown = new Intent(Settings_Scale.this, Settings_Scale_Unknown.class);
                        startActivity(setting_scale_unknown);
                        Unknown_Start = false;
                    }
                }
                else if(Data.equals("Firmware_Version_Get"))
                {
                    // Version is reread from preferences and shown without stripping a leading
                    // zero.
                    Device_Version = Prefs.getString("Setting_Scale_Device_Version","---");
                    if (Device_Version.equals("---"))
                    {
                        Version.setText(getString(R.string.Settings_Sub_VERSION));
                    }
                    else
                    {
                        Version.setText(getString(R.string.Settings_Sub_VERSION) + " - " + Device_Version);
                    }
                }
                else if(Data.equals("Weight_fixed"))
                {
                    // A settled reading ends the weight display outside pairing; during pairing
                    // the popup stays until pairing moves on.
                    if(!Scale_Pairing) {
                        CheckingWeight = false;
                        try {
                            Currentdialog.cancel();
                        } catch (Exception e) {
                        }
                    }
                }
                else if(Data.startsWith("User_Slot_Full"))
                {
                    // Only during pairing: the scale has no free user slot, so both dialogs close,
                    // the scale is unbound and an alert explains this.
                    if(Scale_Pairing)
                    {
                        try {
                            ConnectingDialog.dismiss();
                        } catch (Exception e) {
                        }

                        try {
                            Currentdialog.cancel();
                        } catch (Exception e) {
                        }

                        Aldi_app.Scale_Imm_UnbindDevice();

                        AlertDialog.Builder dialog = new AlertDialog.Builder(Settings_Scale.this);
                        TextView message2 = new TextView(Settings_Scale.this);
                        message2.setText(getString(R.string.Bluetooth_Device_Account_Full));
                        message2.setGravity(Gravity.CENTER_HORIZONTAL);
                        dialog.setView(message2);
                        dialog.setCancelable(false);
                        dialog.setPositiveButton(getString(R.string.Common_Action_OK), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                InitPosit();
                                Device_ID = Prefs.getString("Setting_Scale_Device_ID", "---");
                                // On OK the version preference is cleared, while the device ID is
                                // shown as it is stored.
                                Prefs.edit().putString("Setting_Scale_Device_Version", "---").commit();
                                Device_Version = Prefs.getString("Setting_Scale_Device_Version", "---");
                                if (Device_Version.equals("---"))

                                {
                                    Version.setText(getString(R.string.Settings_Sub_VERSION));
                                } else {
                                    Version.setText(getString(R.string.Settings_Sub_VERSION) + " - " + Device_Version);
                                }
                                DeviceID.setText(Device_ID);
                                if (Device_ID.equals("---")) {
                                    PairStatus.setText(getString(R.string.Setting_Pair));
                                } else {
                                    PairStatus.setText(getString(R.string.Setting_Unpair));
                                }
                            }
                        });
                        dialog.show();

                    }
                }

            }
            else if(action.equals("Scale_Immediate_Data_Current_Weight"))
            {
                // Restarts the 15 s watchdog on every reading: the old Timer is cancelled and a
                // new one created, because a cancelled Timer cannot schedule again.
                try
                {
                    DismissError.cancel();
                }catch(Exception e){}

                try
                {
                    DismissError = new Timer();
                    DismissError.schedule(new TimerTask()
                    {
                        @Override
                        public void run()
                        {
                            try {
                                Currentdialog.cancel();
                                CheckingWeight = false;
                                CounterUser = 0;
                                CounterUnknown = 0;
                            }catch(Exception e){}
                        }
                    },15000);
                }catch(Exception e){}
                // Set after arming the watchdog so polls pause while readings stream; the reading
                // is then handed to MsgBoxHandler case 2 for display.
                CheckingWeight = true;

                String Data = intent.getStringExtra("Broadcast_Sending");
                Message message = new Message();
                message.what = 2;
                Bundle b = new Bundle();
                b.putString("Message_Data", Data);
                message.setData(b);
                MsgBoxHandler.sendMessage(message);
            }
        }
    };

    /**
     * Both actions carry their payload in the "Broadcast_Sending" extra; this filter feeds the
     * registration in BroadcastRegister.
     */
    private static IntentFilter makeGattUpdateIntentFilter()
    {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("Scale_Immediate_Data");
        intentFilter.addAction("Scale_Immediate_Data_Current_Weight");
        return intentFilter;
    }
}
