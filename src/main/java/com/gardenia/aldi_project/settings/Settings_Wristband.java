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
    private boolean Bol_InRange;
    private boolean Bol_Off_email;
    private boolean Bol_Off_incoming;
    private boolean Bol_Off_link;
    private boolean Bol_Off_missed;
    private boolean Bol_Off_msg;
    private Runnable DismissDialog;

    private String[] DisplayCountry;
    private Runnable CancelDialog;
    private String Device_ID;
    private String Device_Version;
    /**
     * Static, so a single wake lock reference is shared by every instance of this activity and
     * survives recreation of the activity, unlike the instance fields around it.
     */
    protected static PowerManager.WakeLock cpuLock;

    private TextView Update;
    private boolean BLEChecking;



    private BluetoothAdapter mBluetoothAdapter;
    private static final int REQUEST_ENABLE_BT = 1;
    // Stops scanning after 30 seconds.
    private static final long SCAN_PERIOD = 30000;
    private boolean WBconnected;
    /**
     * BluetoothAdapter.stopLeScan matches a running scan by the callback object that was passed to
     * startLeScan, so a stop call must receive this same instance.
     */
    private BluetoothAdapter.LeScanCallback mLeScanCallback;

    private boolean askForUpdate;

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
    private SharedPreferences Prefs;
    private SharedPreferences Prefs_SDK;
    private Aldi_application Aldi_app;
    private UserInfomation UserInfo;

    private TextView Version;
    private TextView DeviceID;
    private TextView PairStatus;

    private ProgressDialog Updating;
    private ProgressDialog FirmwareWaitingDialog;
    private ProgressDialog ConnectingDialog;

    private TextView FactoryDefault;
    private ProgressDialog ProgressBarDialog;
    private ImageView StepInfo;
    private ImageView DistanceInfo;
    private ImageView CaloriesInfo;
    private ImageView StrideInfo;
    private ImageView SleepInfo;
    private ImageView AlertInfo;
    private ImageView WearInfo;
    private ImageView LoggingInfo;
    private ImageView AutomaticInfo;
    private ImageView TitltInfo;
    private ImageView ScreenInfo;
    private ImageView ConnectIcon;


    private boolean FirmwareHasShow;

    private String PackafeName;
    /**
     * The Daily_ goal values default to 0 until assigned.
     */
    private int Daily_Type;
    private int Daily_Distance;
    private int Daily_Step;
    private int Daily_Calories;

    private boolean Dummy;

    private LinearLayout HRmodel_Layout;

    private TextView Goal_Type;
    private RelativeLayout Display_Layout;
    private RelativeLayout Run_Layout;
    private TextView Run_Stride;
    private RelativeLayout Walk_Layout;
    private TextView Walk_Stride;
    private RelativeLayout LeftRight_Layout;
    private TextView Wear_On_Left;
    private TextView Wear_On_Right;
    private RelativeLayout SleepStart_Layout;
    private TextView Sleep_Start;
    private RelativeLayout SleepEnd_Layout;
    private TextView Sleep_End;
    private TextView Last_Time;
    private TextView Last_Mode;
    private EditText Step_Goal;
    private EditText Calories_Goal;
    private EditText Distance_Goal;
    private LinearLayout layout_alert;
    private boolean is_LeftHand;
    private RelativeLayout LastSeem_Layout;
    private boolean is_DisplayGoal;


    private RelativeLayout GoalDisplay_Layout;
    private cs_button GoalDisplay_sel;
    private RelativeLayout GoalAlarm_Layout;
    private cs_button GoalAlarm_sel;

    private RelativeLayout GoalDisplay_Select_Layout;
    private boolean is_Beep;
    private boolean is_Auto_Sleep;
    private boolean is_Auto_Tilt;
    private boolean is_Auto_Stride;
    private boolean is_Audible;
    private boolean is_Visual;

    private cs_button Beep_mode_but;
    private cs_button Auto_Sleep_but;
    private cs_button Auto_Tilt_but;
    private cs_button Auto_Stride_but;
    private cs_button Audible_but;
    private cs_button Visual_but;
    private TextView tv_profile;
    private TextView tv_interval;
    private TextView tv_HR_max;
    private TextView tv_hr_low;
    private TextView tv_hr_up;
    private LinearLayout layout_logging;
    private LinearLayout layout_span;

    private LinearLayout HRLoggingLayout;
    private cs_button Automatic_but;
    private cs_button Logging_but;
    private TextView tv_span_end;
    private TextView tv_span_start;


    private cs_button HR_Alert_but;
    private cs_button HR_max_but;
    private cs_button TimeSpan_but;
    private boolean is_HR_max;
    private boolean is_HR_Alert;
    private boolean is_Logging;
    private boolean is_Automatic;
    private boolean is_TimeSpan;


    private cs_button but_alert_incoming;
    private cs_button but_alert_email;
    private cs_button but_alert_msg;
    private cs_button but_alert_missed;
    private cs_button but_alert_link;
    private cs_button but_inrange;


    private TextView Alarm_1_value;
    private boolean Alarm_1_sel;
    private TextView Alarm_2_value;
    private boolean Alarm_2_sel;

    private boolean is_TimeSeen;
    private TextView Alarm_3_value;
    private boolean Alarm_3_sel;

    private cs_button Alarm_1_but;
    private cs_button Alarm_2_but;
    private cs_button Alarm_3_but;
    private boolean is_AlarmCalories;
    private boolean is_AlarmDistance;
    private boolean is_AlarmStep;


    private RelativeLayout ANCS_layout_email;
    private RelativeLayout ANCS_layout_incoming;
    private RelativeLayout ANCS_layout_msg;
    private RelativeLayout ANCS_layout_miss;
    private RelativeLayout ANCS_layout_alarm;
    private RelativeLayout ANCS_layout_title;
    private RelativeLayout ANCS_layout_lost;
    private RelativeLayout ANCS_layout_inrange;

    private boolean pairing;
    private TextView findPhoneButton;

    private String trackerDeviceId;

    /**
     * A blank final field: Java requires every constructor path to assign it exactly once, and its
     * value cannot change for the life of the instance.
     */
    private final double KmToMile;


    private boolean manualConnect;
    /**
     * SimpleDateFormat keeps mutable internal state and is not thread-safe, so this shared
     * instance should be used from one thread at a time.
     */
    private SimpleDateFormat simpleDateFormat;


    /**
     * Package-private and without an initializer, so unlike the two handlers above it stays null
     * until assigned; calling it earlier throws a NullPointerException.
     */
    Handler MsgBoxHandler;
    private KProgressHUD progressHUD;

    private cs_button raiseHandButton;
    private cs_button turnWristButton;
    private RelativeLayout layoutWeather;
    private RelativeLayout layoutSedentary;
    private RelativeLayout layoutCamera;
    /**
     * Collects Rx subscriptions so they can be released together; after dispose() any Disposable
     * added to it is disposed immediately, whereas clear() leaves it usable.
     */
    private CompositeDisposable busSubscription;

    /**
     * A receiver passed to registerReceiver must be given to unregisterReceiver as the same
     * object; being final, this field is assigned once and cannot later point to a different
     * receiver.
     */
    private final BroadcastReceiver mGattUpdateReceiver;


}
