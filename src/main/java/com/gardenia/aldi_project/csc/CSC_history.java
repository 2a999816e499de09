/*
 * Shows the stored workout history in a list and lets the user open one entry, start a new one, or
 * switch into a delete mode. Rows come from Aldi_app.CSC_getHistoryList() and are wrapped in a
 * fresh CSC_history_listadapter on every reload. Each adapter is given the current Delete_Sel flag
 * and keeps the per-row mChecked flags. When delete mode is left, DeleteRecord reads those flags
 * before the adapter is replaced. On resume the list is reloaded and a weekly workout badge count
 * is compared with a stored value, which may show a notification dialog.
 */
package com.gardenia.aldi_project.csc;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.aldi_project.R;
import com.gardenia.aldi_project.application.Aldi_application;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CSC_history extends Fragment {
	private ListView CSC_History_List;
	private CSC_history_listadapter ListAdapter;
	private TextView 	CSC_distance_unit, DeleteText;
	private ImageView DeleteIcon, AddIcon;
	private RelativeLayout DeleteLayout;
	private Dialog dialog_8;
	private String[]	badge_act_goal, badge_act_desc;
	private int[] mpic_finish;
	
	private SharedPreferences Prefs;
	/**
	 * True while delete mode is on; flipped by the delete layout and passed to every adapter that
	 * LoadList builds.
	 */
	private boolean Delete_Sel = false;
	/**
	 * Row positions found checked by DeleteRecord; cleared at the start of each call.
	 */
	private List<Integer> listItemID = new ArrayList<Integer>();
	private Aldi_application Aldi_app;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			  Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View v = inflater.inflate(R.layout.csc_history, null);
		Aldi_app = (Aldi_application) getActivity().getApplicationContext();
		Prefs = getActivity().getSharedPreferences(getString(R.string.app_prefs_name), Context.MODE_PRIVATE);
		return v;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// InitComp has to run first because it sets CSC_History_List, which LoadList uses, and it
		// relies on getView(), which is only set once onCreateView has returned.
		InitComp();
		InitAction();
		LoadList();
	}
	
	@Override
	public void onResume() {
		// Reloads so that changes made in the add or detail activities show on return; errors from
		// the badge check are swallowed so they cannot stop the resume.
		LoadList();
		try {
			CheckingBadgeStatus();
		} catch (Exception e) {
		}
		super.onResume();
	}
	
	/**
	 * Collects checked positions from the current adapter, deletes each row by the numeric key
	 * stored under "CSC_History_Data", then syncs once. For example, mChecked [false, true, true]
	 * gives listItemID [1, 2]. It must run before LoadList swaps in a new adapter, or the checks
	 * are lost.
	 */
	public void DeleteRecord(){
		listItemID.clear();
		int i =0;
		for(i=0; i<ListAdapter.mChecked.size(); i++){
			if(ListAdapter.mChecked.get(i)){
				listItemID.add(i);
			}
		}
		if(listItemID.size() != 0){
			for(i=0; i<listItemID.size(); i++){
				HashMap<String, String> hash = ListAdapter.getItem(listItemID.get(i).intValue());
				int delete_history = Integer.valueOf(hash.get("CSC_History_Data")).intValue();
				Aldi_app.CSC_DeleteWorkout(delete_history);
			}
			// Synchronizes only when at least one row was deleted.
			Aldi_app.DataSynchronization();
		}
	}
	
	public void LoadList(){
		ArrayList<HashMap<String, String>> list = Aldi_app.CSC_getHistoryList();
		// A new adapter on each load resets every row's checked state.
		ListAdapter = new CSC_history_listadapter(getActivity(), 0, list, Delete_Sel);
		CSC_History_List.setAdapter(ListAdapter);
	}

	/**
	 * The key sits in the item's string between "@#!" and "!#@". For example, "…@#!1234!#@…" gives
	 * substring(k + 3, l) = "1234". Missing markers or a non-numeric key throw an exception, which
	 * falls back to DisplayList in the current mode.
	 */
	private AdapterView.OnItemClickListener CSC_List_Click = (parent, view, position, id) -> {
        try {
            String str = parent.getItemAtPosition(position).toString();
            int k = str.indexOf("@#!");
            int l = str.indexOf("!#@");
            int hist_key = Integer.valueOf(str.substring(k + "@#!".length(), l));

            Intent i = new Intent(getActivity(), CSC_history_Fragmentactivity.class);
            Log.d("Aldi_Debug", "Check Key:  " + hist_key);
            i.putExtra("CSC_HISTORY_START_TIME", hist_key);
            startActivity(i);
        } catch (Exception e) {
            DisplayList(Delete_Sel);
        }
    };
	
	/**
	 * A true value enters delete mode (text shown, icon hidden); false leaves it. Both paths
	 * reload so the new adapter gets the updated mode.
	 */
	private void DisplayList(boolean edit){
		if(edit){ //edit
			DeleteText.setVisibility(View.VISIBLE);
			DeleteIcon.setVisibility(View.INVISIBLE);
		}else{ //save
			// Checked rows are deleted only when delete mode is left, using the old adapter's
			// flags before LoadList replaces it.
			DeleteRecord();
			DeleteText.setVisibility(View.GONE);
			DeleteIcon.setVisibility(View.VISIBLE);
		}
		LoadList();
	}
	
	private void InitComp(){
		CSC_History_List = (ListView) getView().findViewById(R.id.csc_history_list);
		CSC_distance_unit = (TextView) getView().findViewById(R.id.csc_history_distance_unit);
		DeleteLayout = (RelativeLayout) getView().findViewById(R.id.csc_history_delete_layout);
		DeleteText = (TextView) getView().findViewById(R.id.csc_history_delete_text);
		DeleteIcon = (ImageView) getView().findViewById(R.id.csc_history_delete_icon);
		AddIcon = (ImageView) getView().findViewById(R.id.csc_history_add);
		
		// Metric is assumed when the setting was never stored.
		if (Prefs.getBoolean("Setting_User_isMetric", true)) {
			CSC_distance_unit.setText(getString(R.string.Chest_main_Lap_Unit_km));
		}else{
			CSC_distance_unit.setText(getString(R.string.Chest_main_Lap_Unit_mile));
		}
		
		AddIcon.setOnClickListener(v -> {
            Intent i = new Intent(getActivity(), CSC_history_add_edit.class);
            i.putExtra("CSC_form_edit", false);
            startActivity(i);
        });
		
		DeleteLayout.setOnClickListener(v -> {
            // XOR with true toggles the mode on each tap.
            Delete_Sel = Delete_Sel ^ true;
            DisplayList(Delete_Sel);
        });
		
		// The goal and description arrays share indexes 0 to 7; the picture array uses the same
		// indexes and adds four more. Only index 6 is read in this class.
		badge_act_goal = new String[8];  // the goal text of each Badge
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

		mpic_finish = new int[12]; // the picture of Badge.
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
		CSC_History_List.setOnItemClickListener(CSC_List_Click);
	}
	
	private void CheckingBadgeStatus() {
        // This is 0 when no clear time was stored; it is handed to CheckNumberOfWorkout before the
        // weekly count is read.
        long at = Prefs.getLong("Bage_For_Last_Clear_Time", 0);
        Aldi_app.CheckNumberOfWorkout(at);

        // The dialog fires only when the weekly count rises above the stored value. For example,
        // stored 5 and count 6 shows the dialog and stores 6, so a later resume with 6 does not
        // fire again.
        if (Aldi_app.getBadge_count_workout_week() > Prefs.getInt("Badge_Activity_Workout_5orMore_times", 0)) {
            Handler dialogHandler = new Handler();
            // Posted to the current looper, so it runs after onResume returns; the activity may be
            // gone by then, hence the null check.
            dialogHandler.post(() -> {
                if (getActivity() != null) {
                    dialog_8 = new Dialog(getActivity());
                    dialog_8.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog_8.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    dialog_8.setContentView(R.layout.z_component_dialog_notification);

                    ((ImageView) dialog_8.findViewById(R.id.badge_noti_icon)).setImageResource(mpic_finish[6]);
                    ((TextView) dialog_8.findViewById(R.id.badge_noti_msg))
                            .setText(badge_act_goal[6] + " " + badge_act_desc[6]);
                    ((TextView) dialog_8.findViewById(R.id.badge_noti_ok)).setOnClickListener(v -> dialog_8.dismiss());
                    dialog_8.setCancelable(true);

                    // Both privacy settings must be true, and each defaults to false.
                    if (Prefs.getBoolean("Setting_Privacy_PP_Badge", false) && Prefs.getBoolean(
                            "Setting_Privacy_Noti_Badge", false)) {
                        dialog_8.show();
                    }
                }
            });

            // The count is stored even when the dialog is suppressed, and commit() writes it
            // synchronously.
            Prefs.edit().putInt("Badge_Activity_Workout_5orMore_times", Aldi_app.getBadge_count_workout_week()).commit();
        }
    }
}
