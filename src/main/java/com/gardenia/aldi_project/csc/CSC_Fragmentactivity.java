/*
 * Drives a three-page workout screen whose buttons send start, pause, lap and end commands to
 * CSC_BackgroundService as intent extras, while the screen's state follows the broadcasts that
 * come back rather than the clicks themselves. onCreate checks Google Play services first, and
 * only when they are available does it register the broadcast receiver and run InitActionBar,
 * InitFragment, InitAction, LockCPU and addBusEvents in that order, because each step uses views,
 * preferences or the application object set by an earlier one. The receiver updates the connection
 * icon and the Recording and Pause flags, which gate the pause and lap buttons and pick the button
 * layout, and an ended recording triggers a weekly badge check. A partial wake lock and an RxBus
 * subscription stay held until back or destroy releases them.
 */
package com.gardenia.aldi_project.csc;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.aldi_project.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.gardenia.aldi_project.application.Aldi_application;
import com.gardenia.aldi_project.csc.fileformat.CSCLapData;
import com.gardenia.aldi_project.csc.fileformat.CSCSummaryData;
import com.gardenia.aldi_project.csc.fileformat.CSCWorkoutData;
import com.gardenia.aldi_project.csc.network.CSCAPIManager;
import com.gardenia.aldi_project.rx.bus.RxBus;
import com.gardenia.aldi_project.ulity.ViewPager_Adapter;
import com.gardenia.aldi_project.ulity.cs_button;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CSC_Fragmentactivity extends FragmentActivity {
    /**
     * Set only by the broadcast receiver and InitFragment, never by the button clicks, so the
     * pause and lap listeners act on the state the background service last reported.
     */
    protected boolean Recording = false;
    protected boolean Pause = false;
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    /**
     * Result of CheckingGoogleMap; when false, no receiver, views, listeners, wake lock or bus
     * subscription are set up, and onResume skips connecting.
     */
    private boolean MapPackage;

    /**
     * Static, so it is shared by every instance of this activity; each LockCPU call replaces it
     * with a new lock.
     */
    protected static PowerManager.WakeLock cpuLock;
    private ViewPager_Adapter mPagerAdapter;
    private Aldi_application Aldi_app;
    private SharedPreferences Prefs;

    private ImageView ConnectIcon;
    private ImageView PageSpot_1, PageSpot_2, PageSpot_3, PageSpot_4;
    private cs_button Start_but, Pause_but, Lap_but;
    private TextView SlidText;
    private SeekBar SlideEnd;

    private String[] badge_act_goal, badge_act_desc;
    private int[] mpic_finish;
    private Dialog dialog_8;
    private SimpleDateFormat sdf;
    /**
     * Holds the single RxBus subscription from addBusEvents; clearBusEvents disposes it for good,
     * so it cannot take new subscriptions afterwards.
     */
    private CompositeDisposable busSubscription = new CompositeDisposable();

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_csc_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Matches the item by its order in the menu rather than by id; every other item goes
        // straight to the default handling, and the history item also reaches it after starting
        // the activity.
        if (item.getOrder() == 1) {
            startActivity(new Intent(this, CSCHistoryActivity.class));
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.csc_viewpager);
        MapPackage = CheckingGoogleMap();

        // The receiver is registered here, before InitFragment creates the views it updates;
        // onReceive runs on the main thread and cannot run before onCreate returns.
        if (MapPackage) {
            BroadcastRegister();
        }
        // Runs whether or not Play services are present, so the GPS prompt can appear even when
        // the rest of the screen is left uninitialised.
        GPSChecking();

        sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss", Locale.getDefault());

        // The order matters: InitActionBar sets ConnectIcon, which InitFragment needs for
        // SetConnectionIcon, and InitFragment sets Prefs, the buttons and Aldi_app that InitAction
        // and addBusEvents use.
        if (MapPackage) {
            InitActionBar();
            InitFragment();
            InitAction();
            LockCPU();
            addBusEvents();
        }
    }

    /**
     * Returns true only on ConnectionResult.SUCCESS; on a user-resolvable error it shows the Play
     * services dialog and keeps the activity open, otherwise it finishes the activity, and both
     * failure paths return false.
     */
    private boolean CheckingGoogleMap() {
        GoogleApiAvailability api = GoogleApiAvailability.getInstance();
        int code = api.isGooglePlayServicesAvailable(this);
        if (code != ConnectionResult.SUCCESS) {
            Log.d("DebugMessage", "Check 1");
            if (api.isUserResolvableError(code)) {
                Log.d("DebugMessage", "Check 2");
                api.getErrorDialog(this, code,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                finish();
            }

            return false;
        }
        return true;
    }

    private void addBusEvents() {
        // The subscription is made on the io scheduler and events are delivered on the main
        // thread, so DataSynchronization runs on the UI thread.
        busSubscription.add(RxBus.getInstance().toObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    // Every other event type on the bus is ignored here.
                    if (o instanceof RxBus.CSCSummaryCreationEvent) {
                        Aldi_app.DataSynchronization();
                    }
                }));
    }

    /**
     * Sends the summaries, user name, password and a JSON body built from the user code and wheel
     * circumference preferences (defaults "---" and 2000 when unset) as one call; enqueue runs it
     * asynchronously, and both outcomes are only logged.
     */
    private void uploadWorkout(ArrayList<CSCSummaryData> data) {
        Call<ResponseBody> uploadWorkouts = CSCAPIManager.getService()
                .uploadWorkouts(
                        Aldi_app.fetch_user_name(),
                        Aldi_app.fetch_password(),
                        CSCUtility.createMultipleCSCJsonString(
                                this,
                                Prefs.getString("Setting_User_Unique_Code", "---"),
                                Prefs.getInt("Setting_Wheel_Circumference", 2000),
                                data));

        uploadWorkouts.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.d("Success", response.message());
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d("Failed", t.getMessage());
            }
        });

    }

    /**
     * Numbers tracks from 1 and ends every entry with "|", the last included: three tracks give
     * "t1|t2|t3|", and an empty list gives "".
     */
    private String getTrackString(ArrayList<CSCWorkoutData> tracks) {
        StringBuilder trackString = new StringBuilder();
        for (int i = 0, size = tracks.size(); i < size; i++) {
            CSCWorkoutData data = tracks.get(i);
            trackString.append(data.toTrackString(i + 1)).append("|");
        }

        return trackString.toString();
    }

    /**
     * Same joining as getTrackString but without an index: two laps give "a|b|", and no laps give
     * "".
     */
    private String getLapString(ArrayList<CSCLapData> laps) {
        StringBuilder lapString = new StringBuilder();
        for (CSCLapData data : laps) {
            lapString.append(data.toLapString()).append("|");
        }

        return lapString.toString();
    }

    private void clearBusEvents() {
        // clear drops the current subscription and dispose then marks the container itself as
        // finished.
        busSubscription.clear();
        busSubscription.dispose();
    }

    private void LockCPU() {
        PowerManager std = (PowerManager) getSystemService(POWER_SERVICE);
        // A partial wake lock keeps the CPU running while the screen may still turn off.
        cpuLock = std.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Screen Running");
        cpuLock.acquire();
    }

    private void UnLockCPU() {
        // onBackPressed and onDestroy both call this, so the second release, or a release when
        // LockCPU never ran and cpuLock is null, throws; the exception is swallowed.
        try {
            cpuLock.release();
        } catch (Exception ex) {
        }
    }

    private void GPSChecking() {
        LocationManager LacationMan = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean GPS_info = LacationMan.isProviderEnabled("gps");

        // The dialog cannot be cancelled, so the user must press one of its two buttons; "no" only
        // closes it, "yes" also opens the system location settings.
        if (!GPS_info) {
            final Dialog gpsdialog = new Dialog(this);
            gpsdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            gpsdialog.setContentView(R.layout.z_component_ngpsdialog);
            gpsdialog.setCancelable(false);
            gpsdialog.show();

            Button dialog_gs_no = (Button) gpsdialog.findViewById(R.id.GPSDialog_sel_no);
            Button dialog_gs_yes = (Button) gpsdialog.findViewById(R.id.GPSDialog_sel_yes);

            dialog_gs_no.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    gpsdialog.dismiss();
                }
            });

            dialog_gs_yes.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    gpsdialog.dismiss();
                    Intent myIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(myIntent);
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (MapPackage) {
            // Guarded because Aldi_app is only assigned in InitFragment, which does not run
            // without Play services.
            Aldi_app.CSC_ConnectDevice(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Receiver and wake lock may already be released by onBackPressed; the helpers swallow the
        // exceptions from a repeated call.
        clearBusEvents();
        BroadcastUnRegister();
        UnLockCPU();
    }

    @Override
    public void onBackPressed() {
        BroadcastUnRegister();
        UnLockCPU();
        // Aldi_app is null when Play services were missing, since InitFragment never ran.
        if (Aldi_app != null) {
            Aldi_app.CSC_CancelScanning();
        }
        super.onBackPressed();
    }

    /**
     * Casts rely on the page order built in InitFragment (speed, lap, map); reordering those pages
     * would make these casts fail.
     */
    public void SetSpeedPace_Setting() {
        ((CSC_main_lap) mPagerAdapter.getItem(1)).LapRefresh(true);
        ((CSC_main_map) mPagerAdapter.getItem(2)).DataRefresh();
        ((CSC_main_map) mPagerAdapter.getItem(2)).resetMap();
    }

    private void BroadcastRegister() {
        registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
    }

    private void BroadcastUnRegister() {
        // unregisterReceiver throws when the receiver was never registered or is already
        // unregistered; the exception is ignored so this can run from both back and destroy.
        try {
            unregisterReceiver(mGattUpdateReceiver);
        } catch (Exception e) {
        }

    }

    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            // Two broadcast families arrive here, matching the two actions in
            // makeGattUpdateIntentFilter: connection changes carry "Broadcast_Sending", timer
            // changes carry "Timer_Action".
            if (action.equals("CSC_Immediate_Data")) {
                String Recording_CSC_Action = intent.getStringExtra("Broadcast_Sending");
                if (Recording_CSC_Action.equals("CSC_Connected") == true) {
                    SetConnectionIcon(true);

                } else if (Recording_CSC_Action.equals("CSC_Disconnected") == true) {
                    SetConnectionIcon(false);
                    // Besides dimming the icon, a disconnect releases the device binding held by
                    // the application.
                    Aldi_app.CSC_Imm_UnbindDevice();
                }
            } else if (action.equals("com.aldi_project.csc.backgroundrec.rec")) {
                String Action = intent.getStringExtra("Timer_Action");

                // Pause and Recording both keep the recording layout; only the Pause flag differs,
                // which switches the pause button label to resume.
                if (Action.equals("Pause")) {
                    Recording = true;
                    Pause = true;
                    Recording(true);
                } else if (Action.equals("Recording")) {
                    Recording = true;
                    Pause = false;
                    Recording(true);
                } else if (Action.equals("End")) {
                    Recording = false;
                    Pause = false;
                    Recording(false);
                    // Exceptions from the badge check are swallowed so a badge failure cannot
                    // break the end-of-recording handling.
                    try {
                        CheckingBadgeStatus();
                    } catch (Exception e) {

                    }
                }
            }
        }
    };

    Handler MsgBoxHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            super.handleMessage(msg);
        }
    };


    /**
     * Reads the Pause field for the label, so callers set Pause before calling: with Active true
     * and Pause true the end slider and hint show, start hides, and the label reads resume.
     */
    private void Recording(boolean Active) {
        if (Active) {
            SlideEnd.setVisibility(View.VISIBLE);
            SlidText.setVisibility(View.VISIBLE);
            Start_but.setVisibility(View.GONE);
        } else {
            SlideEnd.setVisibility(View.GONE);
            SlidText.setVisibility(View.GONE);
            Start_but.setVisibility(View.VISIBLE);
        }

        if (Pause) {
            Pause_but.setText(getString(R.string.Chest_main_button_resume));
        } else {
            Pause_but.setText(getString(R.string.Chest_main_button_pause));
        }
    }

    /**
     * Initializing Data
     **/

    private void InitFragment() {
        // The application object is cast to Aldi_application; the manifest must name that class as
        // the application, or this cast fails.
        Aldi_app = (Aldi_application) getApplicationContext();
        Prefs = getSharedPreferences(getString(R.string.app_prefs_name), Context.MODE_PRIVATE);
        // Uses ConnectIcon, which InitActionBar must have set already.
        SetConnectionIcon(Aldi_app.CSC_ConnectionStatus());

        List<Fragment> fragments = new Vector<Fragment>();
        fragments.add(Fragment.instantiate(this, CSC_main_speed.class.getName()));
        fragments.add(Fragment.instantiate(this, CSC_main_lap.class.getName()));
        fragments.add(Fragment.instantiate(this, CSC_main_map.class.getName()));

        this.mPagerAdapter = new ViewPager_Adapter(super.getSupportFragmentManager(), fragments);
        PageSpot_1 = (ImageView) findViewById(R.id.csc_spot_1);
        PageSpot_2 = (ImageView) findViewById(R.id.csc_spot_2);
        PageSpot_3 = (ImageView) findViewById(R.id.csc_spot_3);
        Start_but = (cs_button) findViewById(R.id.csc_start_button);
        Pause_but = (cs_button) findViewById(R.id.csc_pause_button);
        Lap_but = (cs_button) findViewById(R.id.csc_lap_button);
        SlideEnd = (SeekBar) findViewById(R.id.csc_slideend_button);
        SlidText = (TextView) findViewById(R.id.csc_slideend_text);

        ViewPager mPager = (ViewPager) findViewById(R.id.csc_viewpager);
        mPager.setAdapter(this.mPagerAdapter);
        // A limit of 3 with three pages keeps all fragments attached while swiping, so
        // SetSpeedPace_Setting can reach the lap and map pages from any page.
        mPager.setOffscreenPageLimit(3);
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int position) {
            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // Exactly one of the three page dots is drawn as selected; positions outside 0 to 2
            // leave the dots unchanged.
            public void onPageSelected(int position) {
                if (position == 0) {
                    PageSpot_1.setBackgroundResource(R.drawable.viewpager_sel);
                    PageSpot_2.setBackgroundResource(R.drawable.viewpager_free);
                    PageSpot_3.setBackgroundResource(R.drawable.viewpager_free);
                } else if (position == 1) {
                    PageSpot_1.setBackgroundResource(R.drawable.viewpager_free);
                    PageSpot_2.setBackgroundResource(R.drawable.viewpager_sel);
                    PageSpot_3.setBackgroundResource(R.drawable.viewpager_free);
                } else if (position == 2) {
                    PageSpot_1.setBackgroundResource(R.drawable.viewpager_free);
                    PageSpot_2.setBackgroundResource(R.drawable.viewpager_free);
                    PageSpot_3.setBackgroundResource(R.drawable.viewpager_sel);
                }
            }
        });

        // Starts in the idle layout: slider and hint hidden, start shown, pause label set to
        // pause.
        Recording = false;
        Pause = false;
        Recording(false);

        // Badge texts and icons shown in the badge notification dialog
        badge_act_goal = new String[8];
        // Index 6 in this array, in badge_act_desc and in mpic_finish is the weekly workout badge
        // used by CheckingBadgeStatus; the three arrays are indexed in parallel.
        badge_act_goal[0] = getString(R.string.Badge_Activity_Goal_stepyear);
        badge_act_goal[1] = getString(R.string.Badge_Activity_Goal_stepmonth);
        badge_act_goal[2] = getString(R.string.Badge_Activity_Goal_stepweek);
        badge_act_goal[3] = getString(R.string.Badge_Activity_Goal_weight);
        badge_act_goal[4] = getString(R.string.Badge_Activity_Goal_stepday_1);
        badge_act_goal[5] = getString(R.string.Badge_Activity_Goal_stepday_2);
        badge_act_goal[6] = getString(R.string.Badge_Activity_Goal_workout_week);
        badge_act_goal[7] = getString(R.string.Badge_Activity_Goal_all_daily);

        badge_act_desc = new String[8];
        badge_act_desc[0] = getString(R.string.Badge_Activity_Desc_stepyear);
        badge_act_desc[1] = getString(R.string.Badge_Activity_Desc_stepmonth);
        badge_act_desc[2] = getString(R.string.Badge_Activity_Desc_stepweek);
        badge_act_desc[3] = getString(R.string.Badge_Activity_Desc_weight);
        badge_act_desc[4] = getString(R.string.Badge_Activity_Desc_stepday_1);
        badge_act_desc[5] = getString(R.string.Badge_Activity_Desc_stepday_2);
        badge_act_desc[6] = getString(R.string.Badge_Activity_Desc_workout_week);
        badge_act_desc[7] = getString(R.string.Badge_Activity_Desc_all_daily);

        mpic_finish = new int[12];
        mpic_finish[0] = R.drawable.fbadge_year;
        mpic_finish[1] = R.drawable.fbadge_month;
        mpic_finish[2] = R.drawable.fbadge_week;
        mpic_finish[3] = R.drawable.fbadge_weight;
        mpic_finish[4] = R.drawable.fbadge_daily_1;
        mpic_finish[5] = R.drawable.fbadge_daily_2;
        mpic_finish[6] = R.drawable.fbadge_workout_week;
        mpic_finish[7] = R.drawable.fbadge_all_goal;
        mpic_finish[8] = R.drawable.fbadge_first_leader;
        mpic_finish[9] = R.drawable.fbadge_workout_10f;
        mpic_finish[10] = R.drawable.fbadge_10_chall;
        mpic_finish[11] = R.drawable.fbadge_5_chall;

    }

    private void InitAction() {
        // Packs the user settings into the start intent, using the defaults shown when a
        // preference is missing; the lap distance is stored as an int and sent as a double extra.
        Start_but.setOnClickListener(action_start -> {
            Intent service = new Intent(CSC_Fragmentactivity.this, CSC_BackgroundService.class);
            service.putExtra("WORKOUT_ACTION_START", true);
            service.putExtra("WORKOUT_USER_IS_MALE", Prefs.getBoolean("Setting_User_isMale", true));
            service.putExtra("WORKOUT_USER_IS_METRICS", Prefs.getBoolean("Setting_User_isMetric", true));
            service.putExtra("WORKOUT_USER_WEIGHT", Prefs.getInt("Setting_User_Weight", 1760));
            service.putExtra("WORKOUT_USER_HEIGHT", Prefs.getInt("Setting_User_Height", 180));
            service.putExtra("WORKOUT_USER_IS_AUTO_LAP", Prefs.getBoolean("Setting_CSC_Device", true));
            service.putExtra("WORKOUT_USER_LAP_DISTANCE", (double) Prefs.getInt("Setting_CSC_Lap_Distance", 1000));
            service.putExtra("WORKOUT_USER_AGE", CSCUtility.getAge(Prefs.getString("Setting_User_Birthday", "1980-01-01")));
            service.putExtra("WORKOUT_USER_ZONE_HIGH", Prefs.getInt("Setting_CSC_Zone_High", 95));
            service.putExtra("WORKOUT_USER_ZONE_NORMAL", Prefs.getInt("Setting_CSC_Zone_Normal", 80));
            service.putExtra("WORKOUT_USER_ZONE_LOW", Prefs.getInt("Setting_CSC_Zone_Low", 60));
            startService(service);

            // Refreshes the lap and map pages right after the start command, without waiting for
            // the service's recording broadcast.
            SetSpeedPace_Setting();
        });

        Pause_but.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored until the receiver has reported recording, so a pause sent before the
                // service starts is dropped.
                if (Recording) {
                    Intent i = new Intent(CSC_Fragmentactivity.this, CSC_BackgroundService.class);
                    i.putExtra("WORKOUT_ACTION_PAUSE", true);
                    startService(i);
                }
            }
        });


        Lap_but.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Recording) {
                    Intent i = new Intent(CSC_Fragmentactivity.this, CSC_BackgroundService.class);
                    i.putExtra("WORKOUT_ACTION_LAP", true);
                    startService(i);
                }
            }
        });


        SlideEnd.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Once the slider passes 20, the hint text is hidden so it does not overlap the
                // thumb.
                if (seekBar.getProgress() >= 20) {
                    SlidText.setVisibility(View.GONE);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The end slider acts as a confirm gesture: releasing at 94 snaps it back to 0 and
                // shows the hint again, while releasing at 95 or more sends the end command and
                // resets and hides the slider.
                if (seekBar.getProgress() < 95) {
                    seekBar.setProgress(0);
                    SlidText.setVisibility(View.VISIBLE);
                } else {
                    seekBar.setProgress(100);
                    Intent i = new Intent(CSC_Fragmentactivity.this, CSC_BackgroundService.class);
                    i.putExtra("WORKOUT_ACTION_END", true);
                    startService(i);
                    seekBar.setProgress(0);
                    // The layout switches here straight away; the start button only reappears when
                    // the service's "End" broadcast calls Recording(false).
                    SlideEnd.setVisibility(View.GONE);
                    SlidText.setVisibility(View.GONE);
                }
            }

        });
    }

    private void SetConnectionIcon(boolean Connected) {
        Log.d("DebugMessage", "Check Selection : " + Connected);
        // Disconnected shows the placeholder image at alpha 20 of 255, so the icon is almost
        // invisible; connected shows the connect image fully opaque.
        if (!Connected) {
            ConnectIcon.setImageResource(R.drawable.null_image);
            ConnectIcon.setImageAlpha(20);
        } else {
            ConnectIcon.setImageResource(R.drawable.scale_connect);
            ConnectIcon.setImageAlpha(255);
        }
    }

    private void InitActionBar() {
        getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getActionBar().setDisplayShowCustomEnabled(true);
        // The ids read below come from this custom title layout, so they are looked up only after
        // it has been set.
        getActionBar().setCustomView(R.layout.custom_titlebar_connect);
        getActionBar().setDisplayShowTitleEnabled(false);
        getActionBar().setDisplayShowCustomEnabled(true);
        Drawable customActionbar = getResources().getDrawable(R.drawable.title_bg);
        getActionBar().setBackgroundDrawable(customActionbar);

        TextView Head_msg = (TextView) findViewById(R.id.titlebar_msg);
        Head_msg.setText(getString(R.string.title_bar_csc_normal));
        ConnectIcon = (ImageView) findViewById(R.id.titlebar_connect_icon);
        RelativeLayout back_but = (RelativeLayout) findViewById(R.id.titlebar_back_layout);
        back_but.setOnClickListener(new RelativeLayout.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The title bar back area runs the same release steps as the system back button.
                onBackPressed();
            }
        });
    }

    /**
     * Static and stateless; each call builds a new filter with both actions handled in onReceive.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("CSC_Immediate_Data");
        intentFilter.addAction("com.aldi_project.csc.backgroundrec.rec");
        return intentFilter;
    }

    private void CheckingBadgeStatus() {
        // Shows the weekly workout badge when the workout count grew since the last check
        long tims = Prefs.getLong("Bage_For_Last_Clear_Time", 0);
        // Refreshes the weekly workout count in the application from the stored last clear time,
        // which is 0 when none has been saved.
        Aldi_app.CheckNumberOfWorkout(tims);
        // Fires only when the count grew past the stored value: stored 3 and count 4 shows the
        // dialog and stores 4, so a second check with count 4 does nothing.
        if (Aldi_app.getBadge_count_workout_week() > Prefs.getInt("Badge_Activity_Workout_5orMore_times", 0)) {
            // Posted to the current thread's looper, the main thread when called from onReceive,
            // so the dialog is built after the receiver returns.
            new Handler().post(new Runnable() {

                @Override
                public void run() {
                    dialog_8 = new Dialog(CSC_Fragmentactivity.this);
                    dialog_8.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog_8.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    dialog_8.setContentView(R.layout.z_component_dialog_notification);

                    ImageView img = (ImageView) dialog_8.findViewById(R.id.badge_noti_icon);
                    img.setImageResource(mpic_finish[6]);

                    TextView text = (TextView) dialog_8.findViewById(R.id.badge_noti_msg);
                    text.setText(badge_act_goal[6] + " " + badge_act_desc[6]);

                    TextView button = (TextView) dialog_8.findViewById(R.id.badge_noti_ok);

                    button.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog_8.dismiss();
                        }
                    });

                    dialog_8.setCancelable(true);

                    // The dialog is built every time but shown only when both privacy badge
                    // settings are true; the stored count below is updated either way, so a hidden
                    // badge is not offered again.
                    if (Prefs.getBoolean("Setting_Privacy_PP_Badge", false) == true && Prefs.getBoolean("Setting_Privacy_Noti_Badge", false) == true) {
                        dialog_8.show();
                    }
                }
            });
            // commit writes synchronously and runs before the posted dialog code does.
            Prefs.edit().putInt("Badge_Activity_Workout_5orMore_times", Aldi_app.getBadge_count_workout_week()).commit();
        }
    }

}
