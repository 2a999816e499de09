/*
 * Shows the list of stored sport sessions and lets the user open one or delete several. Rows come
 * from ActivityDatabaseHandler through LoadList, which rebuilds the adapter in the current delete
 * mode. Tapping the delete area turns the mode on, and tapping it again deletes the checked rows
 * before reloading. A broadcast receiver, live from onCreate to onDestroy, reloads the list,
 * checks the weekly-workout badge and updates the connection icon. An RxBus subscription, live
 * only between onResume and onPause, also reloads the list.
 */
package com.gardenia.aldi_project.activitytracker.view;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldi_project.R;
import com.gardenia.aldi_project.activitytracker.view.adapter.ATSportHistoryAdapter;
import com.gardenia.aldi_project.activitytracker.view.model.SportData;
import com.gardenia.aldi_project.application.Aldi_application;
import com.gardenia.aldi_project.database.ActivityDatabaseHandler;
import com.gardenia.aldi_project.rx.bus.RxBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class AT_HR_history extends Activity {
    private Aldi_application Aldi_app;
    private SharedPreferences Prefs;

    private ATSportHistoryAdapter ListAdapter;
    private ListView WB_HR_History_List;
    private TextView WB_HR_distance_unit;

    private ImageView ConnectIcon;

    private TextView DeleteText;
    private RelativeLayout DeleteLayout;
    private ImageView DeleteIcon;

    private ImageView AddIcon;

    /**
     * True while the list is in delete-selection mode; it is handed to each new adapter, so the
     * list must be reloaded for a change to show.
     */
    private boolean Delete_Sel = false;

    //badge
    private String[] badge_act_goal;
    private String[] badge_act_desc;
    /**
     * Indices 0–7 match the entries of badge_act_goal and badge_act_desc; only index 6 is read in
     * this class.
     */
    private int[] mpic_finish;
    private Dialog dialog_8;

    /**
     * Scratch list of checked row positions, cleared at the start of every DeleteRecord.
     */
    private List<Integer> listItemID = new ArrayList<>();

    /**
     * Handles only the "WB_Immediate_Data" action and dispatches on its "Broadcast_Sending" extra:
     * finished data reloads the list and then checks the badge, and connect or disconnect updates
     * the title-bar icon.
     */
    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("WB_Immediate_Data")) {
                String Broadcast_Sending = intent.getStringExtra("Broadcast_Sending");

                if (Broadcast_Sending.equals("Data_Finished")) {
                    LoadList();

                    // A failure in the badge check is swallowed, so the list reload already done
                    // above still stands.
                    try {
                        CheckingBadgeStatus();
                    } catch (Exception ignored) {

                    }

                } else if (Broadcast_Sending.equals("Device_Connected")) {
                    SetConnectionIcon(true);
                } else if (Broadcast_Sending.equals("Device_Disconnected")) {
                    SetConnectionIcon(false);
                }
            }
        }
    };

    private void BroadcastRegister() {
        registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
    }

    private void BroadcastUnRegister(){
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; that case is ignored here.
        try {
            unregisterReceiver(mGattUpdateReceiver);
        }catch (Exception ignored){

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hrm_history);

        // Registered here and removed in onDestroy, so broadcasts still arrive while the activity
        // is paused, unlike the bus events.
        BroadcastRegister();

        Aldi_app = (Aldi_application) getApplicationContext();
        Prefs = getSharedPreferences(getString(R.string.app_prefs_name), Context.MODE_PRIVATE);

        // Order matters: InitComp finds the list view that LoadList fills, and LoadList must
        // create ListAdapter before InitActionBar calls DisplayList(false), which reads the
        // adapter in DeleteRecord.
        InitComp();
        InitAction();
        LoadList();
        InitActionBar();
    }

    @Override
    protected void onResume() {
        // ConnectIcon is found in InitActionBar during onCreate, so it is already set when
        // onResume runs.
        SetConnectionIcon(Aldi_app.WB_ConnectionStatus());
        super.onResume();
        addBusEvents();
    }

    @Override
    protected void onPause() {
        super.onPause();
        clearBusEvents();
    }

    @Override
    protected void onDestroy() {
        BroadcastUnRegister();
        super.onDestroy();
    }

    /**
     * Turning the mode on only swaps the icon for the text. Turning it off first deletes the
     * checked rows and then restores the icon. Both paths reload the list so the adapter picks up
     * the new mode.
     */
    private void DisplayList(boolean Status) {
        if (Status) {
            DeleteText.setVisibility(View.VISIBLE);
            DeleteIcon.setVisibility(View.INVISIBLE);
        } else {
            DeleteRecord();
            DeleteText.setVisibility(View.GONE);
            DeleteIcon.setVisibility(View.VISIBLE);
        }
        LoadList();

    }

    /**
     * Each call builds a fresh adapter from the database, so any checked state in the previous
     * adapter is dropped.
     */
    public void LoadList() {
        Log.d("AT_HR", "0110 : Setting_User_Height = "+ Prefs.getInt("Setting_User_Height", 165));
        Log.d("AT_HR", "0111 : Setting_User_isMale = "+ Prefs.getBoolean("Setting_User_isMale", true));
        ArrayList<SportData> sportData = ActivityDatabaseHandler.getInstance(this).getSports();
        ListAdapter = new ATSportHistoryAdapter(this, 0, sportData, Delete_Sel);
        WB_HR_History_List.setAdapter(ListAdapter);
    }

    /**
     * Reads the checked flags of the current adapter and deletes by start time. For example,
     * mChecked [false, true, true] gives positions 1 and 2, and the rows at those positions are
     * removed from the database. Nothing is deleted when no flag is set.
     */
    public void DeleteRecord() {

        listItemID.clear();

        for (int i = 0; i < ListAdapter.mChecked.size(); i++) {
            if (ListAdapter.mChecked.get(i)) {
                listItemID.add(i);
            }
        }
        if (listItemID.size() != 0) {

            for (int i = 0; i < listItemID.size(); i++) {

                // Rows are keyed by their start time, so the database delete uses that value, not
                // the list position.
                long startTime = ListAdapter.getItem(listItemID.get(i)).getStartTime();
                ActivityDatabaseHandler.getInstance(this).deleteSport(startTime);
            }

        }
    }

    private void InitComp() {
        WB_HR_History_List = findViewById(R.id.HRM_history_list);
        WB_HR_distance_unit = findViewById(R.id.HRM_history_distance_unit);

        DeleteLayout = findViewById(R.id.hrm_history_delete_layout);
        DeleteText = findViewById(R.id.hrm_history_delete_text);
        DeleteIcon = findViewById(R.id.hrm_history_delete_icon);
        AddIcon = findViewById(R.id.hrm_history_add);


        // Metric is the default when the preference has never been written.
        if (Prefs.getBoolean("Setting_User_isMetric", true)) {
            WB_HR_distance_unit.setText(getString(R.string.Chest_main_Lap_Unit_km));
        } else {
            WB_HR_distance_unit.setText(getString(R.string.Chest_main_Lap_Unit_mile));
        }

        AddIcon.setVisibility(View.GONE);

        DeleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the mode first, so DisplayList gets the new state: true enters selection,
                // and false commits the deletion.
                Delete_Sel = !Delete_Sel;
                DisplayList(Delete_Sel);
            }
        });

        badge_act_goal = new String[8];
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
        WB_HR_History_List.setOnItemClickListener(itemClicked);
    }

    /**
     * Sends the tapped SportData to the detail screen as a Parcelable under the key that
     * AT_HR_history_detail reads.
     */
    private AdapterView.OnItemClickListener itemClicked = (parent, view, position, id) -> {
        try {
            SportData sportData = (SportData) parent.getItemAtPosition(position);
            Intent intent = new Intent(AT_HR_history.this, AT_HR_history_detail.class);
            intent.putExtra("WB_HR_form_Table_Name", sportData);
            startActivity(intent);
        } catch (Exception e){
            e.printStackTrace();
            // On any failure the list is redrawn in the current mode; when that mode is off,
            // DisplayList also deletes any checked rows.
            AT_HR_history.this.DisplayList(AT_HR_history.this.Delete_Sel);
        }
    };

    /**
     * Posts through runOnUiThread because the broadcast path can call this; on the UI thread the
     * runnable runs at once. Disconnected shows a placeholder at alpha 20, and connected shows the
     * connect image fully opaque.
     */
    private void SetConnectionIcon(boolean Status) {
        if (!Status) {
            AT_HR_history.this.runOnUiThread(new Runnable() {
                public void run() {
                    ConnectIcon.setImageResource(R.drawable.null_image);
                    ConnectIcon.setImageAlpha(20);
                }
            });
        } else {
            AT_HR_history.this.runOnUiThread(new Runnable() {
                public void run() {
                    ConnectIcon.setImageResource(R.drawable.scale_connect);
                    ConnectIcon.setImageAlpha(255);
                }
            });
        }
    }

    /**
     * Installs the custom title bar and looks up ConnectIcon, which only exists in that bar. It
     * then calls DisplayList(false) once, which runs DeleteRecord against the adapter loaded just
     * before.
     */
    private void InitActionBar() {
        ActionBar mActionBar = getActionBar();
        mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        mActionBar.setDisplayShowCustomEnabled(true);
        mActionBar.setCustomView(R.layout.custom_titlebar_connect);
        mActionBar.setDisplayShowTitleEnabled(false);
        mActionBar.setDisplayShowCustomEnabled(true);
        Drawable background = AT_HR_history.this.getResources().getDrawable(R.drawable.title_bg);
        mActionBar.setBackgroundDrawable(background);

        TextView MSG_title = findViewById(R.id.titlebar_msg);
        MSG_title.setText(getString(R.string.title_bar_wristband_normal));

        ConnectIcon = findViewById(R.id.titlebar_connect_icon);

        DisplayList(false);

        RelativeLayout Back_layout = findViewById(R.id.titlebar_back_layout);
        Back_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AT_HR_history.this.onBackPressed();
            }
        });
    }

    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("WB_Immediate_Data");
        return intentFilter;
    }

    /**
     * The application first recounts workouts since the stored clear time. The badge fires only
     * when the weekly count exceeds the count saved at the last badge. For example, a saved value
     * of 5 and a new count of 6 shows the badge once, and a later count of 6 does not show it
     * again.
     */
    private void CheckingBadgeStatus() {
        long Bage_For_Last_Clear_Time = Prefs.getLong("Bage_For_Last_Clear_Time", 0);
        Aldi_app.CheckNumberOfWorkout(Bage_For_Last_Clear_Time);
        // badge for five or more workouts in a week
        if (Aldi_app.getBadge_count_workout_week() > Prefs.getInt("Badge_Activity_Workout_5orMore_times", 0)) {
            // The dialog is built in a posted runnable, so it appears after the current receiver
            // call returns.
            final Handler handler_actbadge_workoutweek = new Handler();
            handler_actbadge_workoutweek.post(new Runnable() {
                @Override
                public void run() {
                    dialog_8 = new Dialog(AT_HR_history.this);
                    dialog_8.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog_8.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    dialog_8.setContentView(R.layout.z_component_dialog_notification);

                    ImageView mpic = dialog_8.findViewById(R.id.badge_noti_icon);
                    mpic.setImageResource(mpic_finish[6]);

                    TextView mdesc = dialog_8.findViewById(R.id.badge_noti_msg);
                    mdesc.setText(badge_act_goal[6] + " " + badge_act_desc[6]);

                    TextView ok = dialog_8.findViewById(R.id.badge_noti_ok);
                    ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog_8.dismiss();
                        }
                    });

                    dialog_8.setCancelable(true);

                    //Condition for Popup Badge Box.
                    if (Prefs.getBoolean("Setting_Privacy_PP_Badge", false) &&
                            Prefs.getBoolean("Setting_Privacy_Noti_Badge", false)) {
                        dialog_8.show();
                    }

                }
            });
            // The new count is saved even when the privacy settings keep the dialog hidden, so the
            // badge is not offered again for the same count.
            Prefs.edit().putInt("Badge_Activity_Workout_5orMore_times", Aldi_app.getBadge_count_workout_week()).commit();
        }
    }

    private void addBusEvents() {
        // Events are produced on the io scheduler and handled on the main thread. Only
        // ATHistorySports events reload the list; all others are ignored.
        busSubscription.add(RxBus.getInstance().toObservable()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe((event) -> {
                if (event instanceof RxBus.ATHistorySports) {
                    LoadList();
                }
            }));
    }

    private void clearBusEvents() {
        // clear() keeps the container usable so that onResume can subscribe again
        busSubscription.clear();
    }

    /**
     * Initialised with the instance, so it exists before the first onResume even though it is
     * declared last.
     */
    private CompositeDisposable busSubscription = new CompositeDisposable();
}
