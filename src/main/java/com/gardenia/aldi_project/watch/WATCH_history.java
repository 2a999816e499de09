/*
 * Shows the list of watch workouts held by the application object and keeps that list in step with
 * the watch connection. onCreate binds the views, loads the list from GPS_getHistoryList, builds
 * the custom action bar, registers a receiver for "GPS_Connected" broadcasts and takes a
 * dim-screen wake lock. The receiver switches the connection and sync icons and, when a transfer
 * finishes, reloads the list, starts remote synchronization and checks the weekly-workout badge.
 * Rows can be checked in a delete mode and are deleted when that mode is left. onResume reconnects
 * and reloads, and onStop disconnects unless a row's detail screen was opened.
 */
package com.gardenia.aldi_project.watch;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.aldi_project.R;
import com.gardenia.aldi_project.application.Aldi_application;
import com.gardenia.aldi_project.hrm.HRM_history_listadapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WATCH_history extends Activity {
    private ListView HRM_History_List;
    private TextView DeleteText;
    private ImageView AddIcon;
    private HRM_history_listadapter ListAdapter;
    private Aldi_application Aldi_app;
    private ImageView DeleteIcon;
    private RelativeLayout DeleteLayout;
    private ProgressBar Sync_icon;
    /**
     * True while delete mode is on; each new adapter built by LoadList receives it.
     */
    private boolean Delete_Sel = false;
    private TextView HRM_distance_unit;
    private SharedPreferences Prefs;
    private ImageView ConnectIcon;
    private ImageView Info_icon;
    /**
     * Positions of the checked rows, rebuilt from scratch on every DeleteRecord call.
     */
    private List<Integer> listItemID = new ArrayList<Integer>();
    /**
     * Set when a row opens the detail screen so that onStop keeps the device connected; onResume
     * clears it again.
     */
    private boolean StartViewing = false;
    /**
     * Badge icons (12 entries) and the goal and description strings (8 entries each) share their
     * indexes; only index 6 is read, by CheckingBadgeStatus.
     */
    private int mpic_finish[];
    private String badge_act_desc[];
    private String badge_act_goal[];
    private Dialog dialog_8;
    public CheckBox dontShowAgain;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.watch_history);

        Aldi_app = (Aldi_application)getApplicationContext();

        Prefs = getSharedPreferences(getString(R.string.app_prefs_name), Context.MODE_PRIVATE);

        InitComp();
        InitAction();
        // Must run before InitActionBar, because InitActionBar calls DisplayList(false), and that
        // reads ListAdapter through DeleteRecord; InitComp must come first because both use the
        // views it binds.
        LoadList();

        InitActionBar();
        BroadcastRegister();

        //LockScreen
        LockScreen();

        //  Init dont show again Checkbox dialog for GPS sport watch History
        if(Prefs.getBoolean("Watch_History_Init_Dialog_Box", false)) {

        }else{
            // The hint dialog appears on every launch until the user ticks the box and presses OK.
            InitCheckBoxDialog();
        }

    }

    /**
     * Static, so it is shared by all instances of this screen; LockScreen replaces it with a new
     * lock on each onCreate.
     */
    protected static PowerManager.WakeLock cpuLock;

    @Override
    protected void onDestroy() {
        BroadcastUnRegister();
        UnLockScreen();
        super.onDestroy();
    }

    private void LockScreen(){
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);

        // The lock is acquired with no timeout and stays held until UnLockScreen runs in onStop or
        // onDestroy; onResume takes it again.
        cpuLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "For Look");
        if(cpuLock.isHeld()==false){
            cpuLock.acquire();
        }
    }

    private void UnLockScreen(){
        // Exceptions are swallowed so that onStop and onDestroy always reach their super calls.
        try{
            if(cpuLock.isHeld()){
                cpuLock.release();
            }
        }catch(Exception e){
        }
    }

    // custom checkbox dialog
    private void InitCheckBoxDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View checkboxLayout = inflater.inflate(R.layout.custom_checkbox_history, null);
        dontShowAgain = (CheckBox) checkboxLayout.findViewById(R.id.skip);
        builder.setView(checkboxLayout);
        builder.setTitle("Attention");
        builder.setMessage(this.getString(R.string.GPS_Main_Show_Init));
        builder.setTitle(null);
        builder.setPositiveButton(this.getString(R.string.Common_Action_OK),
                new DialogInterface.OnClickListener() {
                    // The preference is written only if the box is ticked when OK is pressed;
                    // commit writes it synchronously.
                    public void onClick(DialogInterface dialog, int id) {
                        if (dontShowAgain.isChecked())
                            Prefs.edit().putBoolean("Watch_History_Init_Dialog_Box", true).commit();
                    }
                });

        builder.show();
    }

    private void BroadcastRegister(){

        // Registered as not exported, so the receiver gets only broadcasts from this app or the
        // system; onDestroy removes it.
        ContextCompat.registerReceiver(this, mGattUpdateReceiver, makeGattUpdateIntentFilter(), ContextCompat.RECEIVER_NOT_EXPORTED);

    }

    private void BroadcastUnRegister(){
        // Unregistering a receiver that is not registered throws IllegalArgumentException; it is
        // ignored here.
        try{
            unregisterReceiver(mGattUpdateReceiver) ;
        } catch (Exception e) {

        }
    }

    @Override
    protected void onStop() {
        // Disconnecting is skipped when a row was opened, so the detail screen keeps the
        // connection.
        if(!StartViewing) {
            Aldi_app.RallaTro_DisconnectDevice();
            SetConnectionIcon(false);
            SetReceivingIcon(false);
        }
        UnLockScreen();
        super.onStop();
    }

    @Override
    protected void onPause() {
        Aldi_app.RallaTro_StopDummy();
        super.onPause();
    }

    @Override
    protected void onResume() {
        StartViewing = false;
        // Takes back the lock that onStop released; the null check covers a resume before
        // LockScreen has created it.
        if(cpuLock != null && !cpuLock.isHeld()){
            cpuLock.acquire();
        }
        // Reloading here shows workouts added, edited or deleted on other screens; a failed badge
        // check never blocks the resume.
        Aldi_app.RallaTro_ConnectDevice();
        LoadList();
        try {
            CheckingBadgeStatus();
        } catch (Exception e){
            //Do nothing
        }

        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Disconnects before leaving, just as onStop does when no detail screen is open.
        Aldi_app.RallaTro_DisconnectDevice();
        super.onBackPressed();
    }

    /**
     * Collects the checked positions from the current adapter, then deletes each row by its
     * "HRM_History_Data" value. For example, mChecked [false, true, true] gives listItemID [1, 2],
     * two deletions and then one synchronization. When no row is checked, nothing is deleted and
     * no sync runs. It must run before LoadList replaces the adapter, or the checks are lost,
     * which is why DisplayList calls it first.
     */
    public void DeleteRecord(){
        listItemID.clear();

        int count = ListAdapter.mChecked.size();
        for (int a = 0 ; a< count ;a++){

            if (ListAdapter.mChecked.get(a)){

                listItemID.add(a);
            }
        }

        int len = listItemID.size();
        if(len !=0){
            for (int i = 0 ; i < len ;i++){

                String SelectName = ListAdapter.getItem(listItemID.get(i)).get("HRM_History_Data");

                Aldi_app.RallaTro_DeleteWorkout(SelectName);
            }
            // sync remote database
            Aldi_app.DataSynchronization();
        }
    }

    private void InitActionBar(){
        //進行客制化ActionBar
        //1.要顯示自己的圖示
        getActionBar().setDisplayOptions(android.app.ActionBar.DISPLAY_SHOW_CUSTOM);
        //2.導入客制化的view
        getActionBar().setDisplayShowCustomEnabled(true);
        getActionBar().setCustomView(R.layout.custom_titlebar_connect_gps);
        //3.把ActionBar客制化為沒有Title
        getActionBar().setDisplayShowTitleEnabled(false);
        //4.在ActionBar上顯示自客制化view
        getActionBar().setDisplayShowCustomEnabled(true);
        Drawable mActionBack = getResources().getDrawable(R.drawable.title_bg);
        getActionBar().setBackgroundDrawable(mActionBack);

        TextView Text = (TextView) findViewById(R.id.titlebar_msg);
        Text.setText(getString(R.string.All_Settings_list_Watch));

        // Leaves delete mode: runs DeleteRecord, which needs the adapter created by LoadList in
        // onCreate, and reloads the list.
        DisplayList(false);

        ConnectIcon = (ImageView) findViewById(R.id.titlebar_connect_icon);
        Info_icon = (ImageView) findViewById(R.id.titlebar_connect_icon_info);

        RelativeLayout Item_back = (RelativeLayout) findViewById(R.id.titlebar_back_layout);
        Item_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                onBackPressed();
            }
        });

        // The info dialog cannot be cancelled by tapping outside it; only OK closes it, and OK
        // does nothing else.
        Info_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                AlertDialog.Builder builder = new AlertDialog.Builder(WATCH_history.this);
                TextView Message_text = new TextView(WATCH_history.this);
                Message_text.setText(getString(R.string.Setting_Info_User_RallaTro));
                Message_text.setGravity(Gravity.CENTER_HORIZONTAL);
                builder.setView(Message_text);
                builder.setCancelable(false);
                builder.setPositiveButton(getString(R.string.Common_Action_OK), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

                builder.show();
            }
        });
    }

    /**
     * Builds a new adapter on every call, so checked states from the previous adapter are dropped
     * and the current Delete_Sel takes effect.
     */
    public void LoadList(){
        ArrayList<HashMap<String,String>> HRM_History_List_Data = new ArrayList<HashMap<String,String>>();
        HRM_History_List_Data = Aldi_app.GPS_getHistoryList();
        ListAdapter = new HRM_history_listadapter(WATCH_history.this,0, HRM_History_List_Data,Delete_Sel);
        HRM_History_List.setAdapter(ListAdapter);
    }

    /**
     * With sel true it shows the delete text and hides the icon; INVISIBLE keeps the icon's space.
     * With sel false it first deletes the checked rows and then restores the icon. It always
     * reloads the list so that the new mode reaches the adapter.
     */
    private void DisplayList(boolean sel){
        if (sel){
            DeleteText.setVisibility(View.VISIBLE);
            DeleteIcon.setVisibility(View.INVISIBLE);
        }else {
            DeleteRecord();
            DeleteText.setVisibility(View.GONE);
            DeleteIcon.setVisibility(View.VISIBLE);
        }
        LoadList();
    }

    private void InitComp(){
        HRM_History_List = (ListView)findViewById(R.id.HRM_history_list);
        HRM_distance_unit = (TextView)findViewById(R.id.HRM_history_distance_unit);
        DeleteLayout = (RelativeLayout)findViewById(R.id.hrm_history_delete_layout);
        DeleteText = (TextView)findViewById(R.id.hrm_history_delete_text);
        DeleteIcon = (ImageView)findViewById(R.id.hrm_history_delete_icon);
        Sync_icon = (ProgressBar)findViewById(R.id.hrm_sync_bar);


        // The nautical setting takes priority over the metric one; with neither preference stored,
        // the metric default of true selects km.
        if (Prefs.getBoolean("Setting_Watch_Neutical", false)){
            HRM_distance_unit.setText(getString(R.string.Chest_main_Lap_Unit_NM));
        }else {
            if(Prefs.getBoolean("Setting_User_isMetric", true)){
                HRM_distance_unit.setText(getString(R.string.Chest_main_Lap_Unit_km));
            }else {
                HRM_distance_unit.setText(getString(R.string.Chest_main_Lap_Unit_mile));
            }
        }

        SetReceivingIcon(false);
        DeleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap enters delete mode and the second deletes the checked rows and
                // leaves it.
                Delete_Sel = !Delete_Sel;
                DisplayList(Delete_Sel);
            }
        });
        AddIcon = (ImageView)findViewById(R.id.hrm_history_add);
        AddIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(WATCH_history.this, WATCH_history_add_edit.class);
                // Opens the add/edit screen with HRM_form_edit set to false.
                intent.putExtra("HRM_form_edit", false);
                startActivity(intent);
            }
        });

        // Badge strings
        badge_act_goal = new String[8];
        badge_act_goal[0] = this.getString(R.string.Badge_Activity_Goal_stepyear);
        badge_act_goal[1] = this.getString(R.string.Badge_Activity_Goal_stepmonth);
        badge_act_goal[2] = this.getString(R.string.Badge_Activity_Goal_stepweek);
        badge_act_goal[3] = this.getString(R.string.Badge_Activity_Goal_weight);
        badge_act_goal[4] = this.getString(R.string.Badge_Activity_Goal_stepday_1);
        badge_act_goal[5] = this.getString(R.string.Badge_Activity_Goal_stepday_2);
        badge_act_goal[6] = this.getString(R.string.Badge_Activity_Goal_workout_week);
        badge_act_goal[7] = this.getString(R.string.Badge_Activity_Goal_all_daily);

        badge_act_desc = new String[8];
        badge_act_desc[0] = this.getString(R.string.Badge_Activity_Desc_stepyear);
        badge_act_desc[1] = this.getString(R.string.Badge_Activity_Desc_stepmonth);
        badge_act_desc[2] = this.getString(R.string.Badge_Activity_Desc_stepweek);
        badge_act_desc[3] = this.getString(R.string.Badge_Activity_Desc_weight);
        badge_act_desc[4] = this.getString(R.string.Badge_Activity_Desc_stepday_1);
        badge_act_desc[5] = this.getString(R.string.Badge_Activity_Desc_stepday_2);
        badge_act_desc[6] = this.getString(R.string.Badge_Activity_Desc_workout_week);
        badge_act_desc[7] = this.getString(R.string.Badge_Activity_Desc_all_daily);

        // Badge icons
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

    private void InitAction(){

        HRM_History_List.setOnItemClickListener(HRM_List_Click);
    }

    private AdapterView.OnItemClickListener HRM_List_Click = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> l, View v, int position, long id) {
            try{
                // Set before the key is parsed, so onStop keeps the connection while the detail
                // screen starts.
                StartViewing = true;
                String strSel = l.getItemAtPosition(position).toString();

                // Takes the text between the "@#!" and "!#@" markers in the item's string form,
                // for example "x@#!T1!#@y" gives "T1", because adding 3 skips the opening marker.
                // If the closing marker is missing, indexOf returns -1 and substring throws, so
                // the catch below reloads the list.
                strSel = strSel.substring(strSel.indexOf("@#!")+3,strSel.indexOf("!#@"));
                Intent i = new Intent(WATCH_history.this, WATCH_history_Fragmentactivity.class);
                Log.d("Aldi_Debug", "Check Key:  " + strSel);
                i.putExtra("HRM_form_Table_Name", strSel);
                startActivity(i);
            }catch(Exception e){
                DisplayList(Delete_Sel);
            }

        }
    };

    //GATT_Broadcast

    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts without a "Broadcast_Sending" extra are ignored, as are unknown messages.
            if (intent.getAction().equals("GPS_Connected")){
                String BroadcastMessage = intent.getStringExtra("Broadcast_Sending");
                if (BroadcastMessage == null) return;
                if (BroadcastMessage.equals("Device_Connected")) {
                    SetConnectionIcon(true);
                    SetReceivingIcon(false);
                }else if(BroadcastMessage.equals("Device_DisConnected")){
                    SetConnectionIcon(false);
                    SetReceivingIcon(false);
                }else if(BroadcastMessage.equals("Device_Get_Data")){
                    SetConnectionIcon(true);
                    SetReceivingIcon(true);
                }else if(BroadcastMessage.equals("Device_Get_Data_Finished")){
                    SetConnectionIcon(true);
                    SetReceivingIcon(false);

                    // show workout data after sync
                    LoadList();

                    // sync remote database
                    Aldi_app.DataSynchronization();

                    // check badge condition
                    try {
                        CheckingBadgeStatus();
                    } catch (Exception e){
                        //Do nothing
                    }
                }else if(BroadcastMessage.equals("Device_Get_Data_Show")){
                    LoadList();
                }
            }
        }
    };

    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("GPS_Connected");
        return intentFilter;
    }

    private void SetConnectionIcon(boolean sel){
        if(sel == false){
            // runOnUiThread runs at once when called on the main thread and posts otherwise; alpha
            // 20 leaves the icon almost transparent when disconnected.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ConnectIcon.setImageResource(R.drawable.null_image);
                    ConnectIcon.setImageAlpha(20);
                }
            });
        }else{
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ConnectIcon.setImageResource(R.drawable.scale_connect);
                    ConnectIcon.setImageAlpha(255);
                }
            });
        }
    }

    private void SetReceivingIcon(boolean sel){
        if(sel == false){
            // Changes visibility directly with no runOnUiThread, so it must be called on the main
            // thread, as the lifecycle methods and the receiver are.
            Sync_icon.setVisibility(View.GONE);
        }else{
            Sync_icon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads the last clear time (0 if unset), has the application count workouts since then, and
     * compares the weekly count with the count last stored. Example: stored 5, count 6, so a
     * dialog is posted and 6 is stored; the next check with 6 shows nothing. The dialog appears
     * only when both privacy badge preferences are true.
     */
    private void CheckingBadgeStatus(){
        long lastTime = Prefs.getLong("Bage_For_Last_Clear_Time", 0);
        Aldi_app.CheckNumberOfWorkout(lastTime);
        // show badge dialog
        if (Aldi_app.getBadge_count_workout_week() > Prefs.getInt("Badge_Activity_Workout_5orMore_times", 0)){
            // new Handler() binds to the calling thread's looper, which is the main thread for
            // onResume and the receiver, so the dialog is built after the current call returns.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    dialog_8 = new Dialog(WATCH_history.this);
                    dialog_8.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog_8.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    dialog_8.setContentView(R.layout.z_component_dialog_notification);
                    ImageView noti_img = (ImageView) dialog_8.findViewById(R.id.badge_noti_icon);
                    noti_img.setImageResource(mpic_finish[6]);
                    TextView noti_msg = (TextView) dialog_8.findViewById(R.id.badge_noti_msg);
                    noti_msg.setText(badge_act_goal[6]+" "+badge_act_desc[6]);
                    TextView noti_ok = (TextView) dialog_8.findViewById(R.id.badge_noti_ok);
                    noti_ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog_8.dismiss();
                        }
                    });
                    dialog_8.setCancelable(true);
                    if (Prefs.getBoolean("Setting_Privacy_PP_Badge", false)){
                        if (Prefs.getBoolean("Setting_Privacy_Noti_Badge", false)){
                            dialog_8.show();
                        }
                    }
                }
            });
            // remember the workout count already shown as badge
            Prefs.edit().putInt("Badge_Activity_Workout_5orMore_times",  Aldi_app.getBadge_count_workout_week()).commit();
        }
    }

}
