/*
 * Renders each home-screen entry as its name plus a toggle whose on/off state is a boolean
 * preference keyed by the entry's Screen_Sel code. FAQ, VIDEO and Challenge default to off and
 * every other code to on; a tap flips and commits the stored value.
 */
package com.gardenia.aldi_project.settings;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.aldi_project.R;
import com.gardenia.aldi_project.ulity.cs_button;

import java.util.ArrayList;
import java.util.HashMap;

public class Settings_Layout_Adapter extends ArrayAdapter<HashMap<String, Object>> {
	private ArrayList<HashMap<String, Object>> 		data;
	private Context 								context;
	private SharedPreferences						Prefs;
	
	public Settings_Layout_Adapter(Context context, int textViewResourceId, ArrayList<HashMap<String, Object>> data) {
		super(context, textViewResourceId, data);
		this.context = context;
		this.data = data;
		this.Prefs = context.getSharedPreferences(context.getString(R.string.app_prefs_name), Context.MODE_PRIVATE);
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View rowView;
		// A new row is inflated on every call, so convertView is not reused; context must be an
		// Activity for this cast to succeed.
		rowView = ((Activity) context).getLayoutInflater().inflate(R.layout.setting_mainscreen_list, parent, false);
		
		final TextView Name = (TextView) rowView.findViewById(R.id.customiz_list_name);
		final cs_button Selection = (cs_button)rowView.findViewById(R.id.customiz_list_sel);
		Name.setText((String)data.get(position).get("Screen_Name"));		
		final String ColName = (String)data.get(position).get("Screen_Sel");
		Boolean Default_Val = true;
		if(ColName.equals("FAQ") || ColName.equals("VIDEO") || ColName.equals("Challenge"))
			Default_Val = false;
		final boolean Toggle_Default = Default_Val;
		if(Prefs.getBoolean(ColName, Default_Val))
			Selection.setBackgroundResource(R.drawable.toggle_on);
		else
			Selection.setBackgroundResource(R.drawable.toggle_off);
			
		Selection.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads with the row's own default and stores the inverse; the default of true in
				// the next read has no effect because the key now exists.
				boolean checked = Prefs.getBoolean(ColName, Toggle_Default);
				Prefs.edit().putBoolean(ColName, !checked).commit();
				if(Prefs.getBoolean(ColName, true))
					Selection.setBackgroundResource(R.drawable.toggle_on);
				else
					Selection.setBackgroundResource(R.drawable.toggle_off);
				
			}
		});
		return rowView;
	}
}
