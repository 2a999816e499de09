package com.gardenia.aldi_project.ulity;

import android.app.Activity;
import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.aldi_project.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lap rows of a bike ride (live lap page and ride history): number, distance, duration,
 * speed, cadence and calories. LAP_DURATION comes as Integer seconds, the others as text.
 */
public class CSCLapAdapter extends ArrayAdapter<HashMap<String, Object>> {

	private Context context;
	private ArrayList<HashMap<String, Object>> data;

	public CSCLapAdapter(Context context, int layoutResourceId, ArrayList<HashMap<String, Object>> data) {
		super(context, layoutResourceId, data);
		this.context = context;
		this.data = data;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			row = inflater.inflate(R.layout.csc_lap_list, parent, false);
		}
		HashMap<String, Object> item = data.get(position);

		((TextView) row.findViewById(R.id.csc_lap_list_number)).setText(String.valueOf(item.get("LAP_NUMBER")));
		((TextView) row.findViewById(R.id.csc_lap_list_distance)).setText(String.valueOf(item.get("LAP_DISTANCE")));
		((TextView) row.findViewById(R.id.csc_lap_list_duration)).setText(DateUtils.formatElapsedTime(((Integer) item.get("LAP_DURATION")).longValue()));
		((TextView) row.findViewById(R.id.csc_lap_list_speed)).setText(String.valueOf(item.get("LAP_SPEED")));
		((TextView) row.findViewById(R.id.csc_lap_list_cadence)).setText(String.valueOf(item.get("LAP_CADENCE")));
		((TextView) row.findViewById(R.id.csc_lap_list_calories)).setText(String.valueOf(item.get("LAP_CALORIES")));

		return row;
	}
}
