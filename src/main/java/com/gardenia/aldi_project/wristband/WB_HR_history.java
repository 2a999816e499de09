/*
 * Activity that lists stored heart-rate workouts, opens one in a detail screen when tapped, and
 * deletes checked entries through a delete mode. The list comes from the application object and
 * LoadList rebuilds it whenever data changes. A receiver for the "WB_Immediate_Data" broadcast
 * reloads the list and checks the weekly-workout badge when data finishes, and updates the
 * title-bar connection icon on connect or disconnect. onCreate must run LoadList before
 * InitActionBar, because InitActionBar calls DisplayList, whose DeleteRecord reads the adapter,
 * and InitActionBar also assigns the ConnectIcon that SetConnectionIcon uses.
 */
package com.gardenia.aldi_project.wristband;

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
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldi_project.R;
import com.gardenia.aldi_project.application.Aldi_application;
import com.gardenia.aldi_project.hrm.HRM_history_listadapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WB_HR_history extends Activity {

    /**
     * True while delete mode is on; passed into each new adapter and toggled by the delete layout.
     */
    private boolean Delete_Sel = false;
    private ImageView ConnectIcon, DeleteIcon, AddIcon;
    private RelativeLayout DeleteLayout;
    private TextView DeleteText, WB_HR_distance_unit;
    private Aldi_application Aldi_app;
    private SharedPreferences Prefs;
    private ListView WB_HR_History_List;
    private HRM_history_listadapter ListAdapter;
    /**
     * Scratch list of checked row positions, cleared at the start of every DeleteRecord.
     */
    private List<Integer> listItemID = new ArrayList<>();
    private String[] badge_act_goal,badge_act_desc;
    private Dialog dialog_8;
    /**
     * Badge icons; indices 0 to 7 match the entries of badge_act_goal and badge_act_desc, and only
     * index 6, the weekly-workout badge, is read here.
     */
    private int[] mpic_finish;

    private AdapterView.OnItemClickListener HRM_List_Click = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            String item;
            try {
                item = parent.getItemAtPosition(position).toString();
                // The table name sits between the markers "@#!" and "!#@" in the item's string;
                // e.g. "a@#!tbl_3!#@b" gives "tbl_3". If a marker is absent the indices go out of
                // range and the exception path below runs.
                String temp = item.substring(item.indexOf("@#!") + 3, item.indexOf("!#@"));
                Intent intent = new Intent(
                        com.gardenia.aldi_project.wristband.WB_HR_history.this, com.gardenia.aldi_project.wristband.WB_HR_history_detail.class);
                intent.putExtra("WB_HR_form_Table_Name", temp);
                startActivity(intent);
            } catch (Exception ex) {
                ex.printStackTrace();
                // On failure the list is redisplayed; when delete mode is off this also runs
                // DeleteRecord before reloading.
                DisplayList(Delete_Sel);
            }
        }
    };
    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (action.equals("WB_Immediate_Data")) {
                String ss = intent.getStringExtra("Broadcast_Sending");
                // Data_Finished reloads the list first, then runs the badge check, whose
                // exceptions are ignored so they cannot abort the receiver.
                if (ss.equals("Data_Finished")) {
                    LoadList();
                    try {
                        CheckingBadgeStatus();
                    } catch (Exception ex) {
                    }
                } else if (ss.equals("Device_Connected")) {
                    SetConnectionIcon(true);
                } else if (ss.equals("Device_Disconnected")) {
                    SetConnectionIcon(false);
                }
            }
        }
    };

    private void BroadcastRegister() {
        registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
    }

    private void BroadcastUnRegister() {
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered; that is caught and ignored here.
            unregisterReceiver(mGattUpdateReceiver);
        } catch (Exception e) {

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hrm_history);
        // register Listen
        BroadcastRegister();
        Aldi_app = (Aldi_application) getApplicationContext();
        Prefs = this.getSharedPreferences(this.getString(R.string.app_prefs_name), Context.MODE_PRIVATE);

        InitComp();
        InitAction();
        LoadList();
        InitActionBar();

    }

    @Override
    protected void onResume() {
        // Sync the icon with the application's current connection state on every resume.
        SetConnectionIcon(Aldi_app.WB_ConnectionStatus());
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        BroadcastUnRegister();
        super.onDestroy();
    }

    private void DisplayList(boolean isDeletable) {
        // Entering delete mode only swaps the icon for the delete text; leaving it deletes every
        // checked row first. Both paths end with LoadList, so the new adapter picks up the current
        // Delete_Sel.
        if (isDeletable == true) {
            DeleteText.setVisibility(View.VISIBLE);
            DeleteIcon.setVisibility(View.INVISIBLE);

        } else {
            // run delete
            DeleteRecord();
            DeleteText.setVisibility(View.GONE);
            DeleteIcon.setVisibility(View.VISIBLE);
        }
        LoadList();

    }

    public void LoadList() {
        ArrayList<HashMap<String, String>> HRM_History = new ArrayList<HashMap<String, String>>();
        // The empty list built above is replaced at once by the application's history list.
        HRM_History = Aldi_app.HeartRate_getHistoryList();
        // A fresh adapter replaces the old one on each call, so DeleteRecord always reads the
        // checked states of the latest adapter.
        ListAdapter = new HRM_history_listadapter(WB_HR_history.this, 0,
                HRM_History, Delete_Sel);
        WB_HR_History_List.setAdapter(ListAdapter);
    }

    public void DeleteRecord() {
        listItemID.clear();
        int i = 0;
        // Collect positions whose mChecked entry is true; e.g. states [false, true, true] give
        // positions 1 and 2.
        for (i = 0; i < ListAdapter.mChecked.size(); i++) {
            if (ListAdapter.mChecked.get(i) == true) {
                listItemID.add(i);
            }
        }
        String temp;
        if (listItemID.size() != 0) {
            for (i = 0; i < listItemID.size(); i++) {
                // Each row's HRM_History_Data value identifies the workout to delete.
                temp = ListAdapter.getItem(listItemID.get(i)).get("HRM_History_Data");
                Aldi_app.WB_HeartRate_DeleteWorkout(temp);
            }
            // Synchronization runs once after all deletions, and only when at least one row was
            // checked.
            Aldi_app.DataSynchronization();
        }

    }


    private void InitComp() {
        WB_HR_History_List = (ListView) findViewById(R.id.HRM_history_list);
        WB_HR_distance_unit = (TextView) findViewById(R.id.HRM_history_distance_unit);
        DeleteLayout = (RelativeLayout) findViewById(R.id.hrm_history_delete_layout);
        DeleteText = (TextView) findViewById(R.id.hrm_history_delete_text);
        DeleteIcon = (ImageView) findViewById(R.id.hrm_history_delete_icon);
        AddIcon = (ImageView) findViewById(R.id.hrm_history_add);

        // Metric is the default when the setting has never been saved, so the unit label then
        // shows kilometres.
        boolean mUnitMetric = Prefs.getBoolean("Setting_User_isMetric", true);

        if(mUnitMetric){
            WB_HR_distance_unit.setText(getString(R.string.Chest_main_Lap_Unit_km));
        }else{
            WB_HR_distance_unit.setText(getString(R.string.Chest_main_Lap_Unit_mile));
        }

        AddIcon.setVisibility(View.GONE);

        DeleteLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // toggle delete mode
                Delete_Sel = !Delete_Sel;
                DisplayList(Delete_Sel);

            }
        });

        int badge_num = 8;
        badge_act_goal = new String[badge_num];
        badge_act_goal[0] = getString(R.string.Badge_Activity_Goal_stepyear);
        badge_act_goal[1] = getString(R.string.Badge_Activity_Goal_stepmonth);
        badge_act_goal[2] = getString(R.string.Badge_Activity_Goal_stepweek);
        badge_act_goal[3] = getString(R.string.Badge_Activity_Goal_weight);
        badge_act_goal[4] = getString(R.string.Badge_Activity_Goal_stepday_1);
        badge_act_goal[5] = getString(R.string.Badge_Activity_Goal_stepday_2);
        badge_act_goal[6] = getString(R.string.Badge_Activity_Goal_workout_week);
        badge_act_goal[7] = getString(R.string.Badge_Activity_Goal_all_daily);

        badge_act_desc = new String[badge_num];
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
        WB_HR_History_List.setOnItemClickListener(HRM_List_Click);
    }

    private void SetConnectionIcon(boolean isConnected) {
        // Both branches post to the UI thread so a caller on any thread can change the icon;
        // disconnected shows a placeholder image at alpha 20 of 255, connected shows the scale
        // icon fully opaque.
        if (isConnected == false) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    ConnectIcon.setImageResource(R.drawable.null_image);
                    ConnectIcon.setImageAlpha(20);

                }
            });

        } else {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    ConnectIcon.setImageResource(R.drawable.scale_connect);
                    ConnectIcon.setImageAlpha(255);

                }
            });
        }
    }

    private void InitActionBar() {
        getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        // Show specify title
        getActionBar().setDisplayShowCustomEnabled(true);
        getActionBar().setCustomView(R.layout.custom_titlebar_connect);
        getActionBar().setDisplayShowTitleEnabled(false);
        getActionBar().setDisplayShowCustomEnabled(true);
        Drawable bkg = getResources().getDrawable(R.drawable.title_bg);
        getActionBar().setBackgroundDrawable(bkg);
        // The title and icon views live in the custom title-bar layout set above, so these lookups
        // must come after setCustomView.
        TextView titlemsg = (TextView) this.findViewById(R.id.titlebar_msg);
        titlemsg.setText(getString(R.string.title_bar_wristband_normal));
        ConnectIcon = (ImageView) this
                .findViewById(R.id.titlebar_connect_icon);
        // Starts outside delete mode; this also runs DeleteRecord and a second LoadList.
        DisplayList(false);

        RelativeLayout pre = (RelativeLayout) findViewById(R.id.titlebar_back_layout);
        pre.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }


    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("WB_Immediate_Data");
        return intentFilter;
    }

    private void CheckingBadgeStatus() {

        // for 5 times of workout per week
        Aldi_app.CheckNumberOfWorkout(Prefs.getLong("Bage_For_Last_Clear_Time", 0));
        // The application recounts workouts since the stored last clear time, or since 0 when none
        // is saved, before the count is compared below.
        final int Badge_Activity_Workout_5orMore_times = Prefs.getInt("Badge_Activity_Workout_5orMore_times", 0);
        // The badge fires only when the weekly count has risen above the last count seen; e.g.
        // stored 4 and current 5 shows it once and stores 5, so a repeat check at 5 stays silent.
        if (Aldi_app.getBadge_count_workout_week() > Badge_Activity_Workout_5orMore_times) {

            /* Dialog */
            Handler mHandler = new Handler();
            // The dialog is built in a posted runnable, so it runs after this method returns and
            // after the new count is committed below.
            mHandler.post(new Runnable() {
                public void run() {

                    dialog_8 = new Dialog(com.gardenia.aldi_project.wristband.WB_HR_history.this);
                    dialog_8.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog_8.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    dialog_8.setContentView(R.layout.z_component_dialog_notification);
                    ImageView noti_icon = (ImageView) dialog_8.findViewById(R.id.badge_noti_icon);
                    noti_icon.setImageResource(mpic_finish[6]);
                    TextView noti_msg = (TextView) dialog_8.findViewById(R.id.badge_noti_msg);
                    noti_msg.setText(badge_act_goal[6] + " " + badge_act_desc[6]);
                    TextView noti_btn = (TextView) dialog_8.findViewById(R.id.badge_noti_ok);
                    noti_btn.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog_8.dismiss();
                        }
                    });
                    dialog_8.setCancelable(true);
                    // The dialog is shown only when both privacy settings are true; both default
                    // to false.
                    if(Prefs.getBoolean("Setting_Privacy_PP_Badge", false) && Prefs.getBoolean("Setting_Privacy_Noti_Badge", false))
                        dialog_8.show();

                }
            });
            // The new count is saved whether or not the dialog is shown, so a hidden badge is not
            // offered again for the same count.
            Prefs.edit().putInt("Badge_Activity_Workout_5orMore_times", Aldi_app.getBadge_count_workout_week()).commit();

        }


    }

}
