/*
 * Shows the stored pulse readings in a list inside a fragment, and reloads that list from the
 * application object every time the fragment resumes. LoadList builds a new adapter each time and
 * passes it the Delete_Sel flag. DeleteRecord reads the adapter's mChecked flags and takes a
 * numeric key out of each checked row's "Pulse_History_ID" text, found between the "@#!" and "!#@"
 * markers. It then deletes each record by that key. Tapping a row takes the same kind of key from
 * the row's string form and opens the edit form with it.
 */
package com.gardenia.aldi_project.pulse;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.aldi_project.R;
import com.gardenia.aldi_project.application.Aldi_application;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Pulse_history extends Fragment{
	
	private View view;
	private Aldi_application Aldi_app;

	private ListView Pulse_History_List;
	private Pulse_history_listadapter ListAdapter;
	/**
	 * Remembered so that the reload in onResume keeps the current selection mode instead of
	 * falling back to the plain list.
	 */
	private boolean Delete_Sel=false;

	/**
	 * Holds row positions, not record keys; DeleteRecord refills it on every call.
	 */
	private List<Integer> listItemID=new ArrayList<Integer>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    view = inflater.inflate(R.layout.pulse_history, null);
	    
	    Aldi_app = (Aldi_application) getActivity().getApplicationContext();

	    InitComp();
	   	InitAction();
	    return view;
	}
	@Override
	public void onResume() {
		// Reloading here picks up any record that was added or edited in the form activity while
		// this fragment was hidden.
		LoadList(Delete_Sel);
 	    super.onResume();
	}
	private void InitComp(){
		Pulse_History_List=(ListView) view.findViewById(R.id.bloodpressure_history_list);
		Delete_Sel=false;
	}
	private void InitAction(){
		Pulse_History_List.setOnItemClickListener(History_List_Click);
	}
	public void DeleteRecord(){
		// Cleared first so that positions checked in an earlier call are not deleted a second
		// time.
		listItemID.clear();
		for(int i=0;i<ListAdapter.mChecked.size();i++){
				if(ListAdapter.mChecked.get(i)==true)
					listItemID.add(i);
		}
		if(listItemID.size()!=0){
			for(int i=0;i<listItemID.size();i++){
				String workout_id=ListAdapter.getItem(listItemID.get(i)).get("Pulse_History_ID");
				// The key is the text between the markers, so "a@#!42!#@b" gives "42"; if a marker
				// is absent, indexOf returns -1 and substring throws.
				String strid=workout_id.substring(workout_id.indexOf("@#!")+3,workout_id.indexOf("!#@"));
				Log.d("Aldi_Debug","Check Delete : "+strid);

				Aldi_app.Pulse_DeleteWorkout(Integer.valueOf(strid));
			}
			// Called once after the loop has run, and only when at least one row was checked.
			Aldi_app.Pulse_Data_Finish();
		}
	}
	public void LoadList(boolean DelSel){
		Delete_Sel=DelSel;
		ArrayList<HashMap<String, String>> temp_list=new ArrayList<HashMap<String,String>>();
		
		temp_list=Aldi_app.Pulse_getHistoryList();
		
		ListAdapter=new Pulse_history_listadapter(getActivity(), 0, temp_list,Delete_Sel);
		Pulse_History_List.setAdapter(ListAdapter);
	}
	private AdapterView.OnItemClickListener History_List_Click=new AdapterView.OnItemClickListener(){
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			try{
				String select_record = parent.getItemAtPosition(position).toString();
				// Any failure here, such as missing markers or a key that is not a number, goes to
				// the catch, which reloads the list instead of opening the form.
				String key_id_buf=select_record.substring(select_record.indexOf("@#!")+3,select_record.indexOf("!#@"));
				Intent Page_SwitchIntent = new Intent(getActivity(), Pulse_history_add_edit.class);
				Page_SwitchIntent.putExtra("Pulse_form_edit", true);
				Page_SwitchIntent.putExtra("Pulse_form_Primary_key", Integer.valueOf(key_id_buf));
				startActivity(Page_SwitchIntent);
			}catch(Exception e){
				LoadList(Delete_Sel);
			}
		}
	};
}
