package com.gardenia.aldi_project.ulity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.aldi_project.R;

import java.util.HashMap;
import java.util.List;

/**
 * Rows of a workout's lap table. Each row is a map with the keys LAP_NUMBER, LAP_DISTANCE,
 * LAP_DURATION, LAP_SPDPA (speed or pace, as the screen chose), LAP_CALORIES and LAP_HR.
 */
public class CustomLapAdapter extends ArrayAdapter<HashMap<String, Object>> {
	private static final String[] KEYS = { "LAP_NUMBER", "LAP_DISTANCE", "LAP_DURATION", "LAP_SPDPA", "LAP_CALORIES", "LAP_HR" };
	private static final int[] IDS = { R.id.lap_list_number, R.id.lap_list_distance, R.id.lap_list_duration,
			R.id.lap_list_spdpa, R.id.lap_list_calories, R.id.lap_list_hr };

	public CustomLapAdapter(Context context, int resource, List<HashMap<String, Object>> data) {
		super(context, resource, data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView
				: LayoutInflater.from(getContext()).inflate(R.layout.lap_list_item, parent, false);
		HashMap<String, Object> item = getItem(position);
		for (int i = 0; i < KEYS.length; i++) {
			Object value = item.get(KEYS[i]);
			((TextView) row.findViewById(IDS[i])).setText(value == null ? "" : String.valueOf(value));
		}
		return row;
	}
}
