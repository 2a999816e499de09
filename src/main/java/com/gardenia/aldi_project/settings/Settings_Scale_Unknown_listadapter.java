/*
 * Renders each unknown measurement map as a row with date, time, weight and a checkbox, and keeps
 * the checkbox states in the public mChecked list that the activity reads. mChecked holds one
 * entry per record, indexed by position and set to false at construction. getView stores the first
 * view built for each position and returns it on later calls, so the click listener attached at
 * first build keeps writing to the same index.
 */
package com.gardenia.aldi_project.settings;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.aldi_project.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Settings_Scale_Unknown_listadapter extends ArrayAdapter<HashMap<String, String>> {
	private Context context;
	private ArrayList<HashMap<String,String>> data ;
	public List<Boolean> mChecked;
	// First view built for each position
	private HashMap<Integer,View> map = new HashMap<Integer,View>();
	public Settings_Scale_Unknown_listadapter(Context context, 
			int textViewResourceId, ArrayList<HashMap<String, String>> Data) { 
		super(context, textViewResourceId, Data);
		this.context = context;
		this.data=Data;
		// Sized once from the data; the activity builds a new adapter on each reload instead of
		// resizing this one.
		mChecked =new ArrayList<Boolean>();
		for (int i=0; i < data.size(); i++) {
			mChecked.add(false);
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call and convertView is not used; when a stored view
		// exists, this inflated one is dropped.
		View rowView = ((Activity) context).getLayoutInflater().inflate(
				R.layout.setting_scale_unknown_list, parent, false);
		TextView	Setting_Scale_Unknown_list_date	= (TextView) rowView.findViewById(R.id.setting_scale_unknown_list_date);
		TextView	Setting_Scale_Unknown_list_time	= (TextView) rowView.findViewById(R.id.setting_scale_unknown_list_time);
		TextView	Setting_Scale_Unknown_list_weight	= (TextView) rowView.findViewById(R.id.setting_scale_unknown_list_weight);
		CheckBox	Setting_Scale_Unknown_list_checkbox= (CheckBox) rowView.findViewById(R.id.setting_scale_unknown_list_checkbox);
		
		
		if (map.get(position)==null){      		
			map.put(position, rowView);
			// The listener captures position and is attached only to the stored view, so each
			// index gets one listener.
			Setting_Scale_Unknown_list_checkbox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {					
					CheckBox cb = (CheckBox) v;
					mChecked.set(position, cb.isChecked());
				}
			});	
		}else{
			rowView = map.get(position);
			Setting_Scale_Unknown_list_date	= (TextView) rowView.findViewById(R.id.setting_scale_unknown_list_date);
			Setting_Scale_Unknown_list_time	= (TextView) rowView.findViewById(R.id.setting_scale_unknown_list_time);
			Setting_Scale_Unknown_list_weight	= (TextView) rowView.findViewById(R.id.setting_scale_unknown_list_weight);
			Setting_Scale_Unknown_list_checkbox= (CheckBox) rowView.findViewById(R.id.setting_scale_unknown_list_checkbox);
		}
		
		// Checked state and texts are applied on every call, including stored views, from mChecked
		// and the record's keys.
		Setting_Scale_Unknown_list_checkbox.setChecked(mChecked.get(position));					
		Setting_Scale_Unknown_list_date.setText(data.get(position).get("Setting_Scale_Unknown_Date"));
		Setting_Scale_Unknown_list_time.setText(data.get(position).get("Setting_Scale_Unknown_Time"));			
		Setting_Scale_Unknown_list_weight.setText(data.get(position).get("Setting_Scale_Unknown_Weight"));				
		return rowView;		
	}
	
}
