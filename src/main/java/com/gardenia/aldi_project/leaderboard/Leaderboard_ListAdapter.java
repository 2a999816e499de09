package com.gardenia.aldi_project.leaderboard;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.aldi_project.R;
import com.gardenia.aldi_project.ulity.PhotoReview;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Ranking rows of the leaderboards (overall and friends) and of a challenge: position, photo,
 * name and the value of the chosen type (sortmode 0 steps, 1 distance in km, 2 calories). The row
 * of the user (Leaderboard_ID equal to the given id) is highlighted.
 */
public class Leaderboard_ListAdapter extends ArrayAdapter<HashMap<String, Object>> {
	private Context context;
	private ArrayList<HashMap<String, Object>> data;
	private int sortmode;
	private String UserID;

	public Leaderboard_ListAdapter(Context context, int layoutResourceId, ArrayList<HashMap<String, Object>> data, int sortmode, String userid) {
		super(context, layoutResourceId, data);
		this.context = context;
		this.data = data;
		this.sortmode = sortmode;
		this.UserID = userid;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = ((Activity) context).getLayoutInflater();
		View row = inflater.inflate(R.layout.leaderboard_adapter_list, parent, false);
		HashMap<String, Object> item = data.get(position);

		((TextView) row.findViewById(R.id.leaderboard_adapter_position)).setText((String) item.get("Leaderboard_Position"));
		((TextView) row.findViewById(R.id.leaderboard_adapter_name)).setText((String) item.get("Leaderboard_Name"));

		Bitmap photo = (Bitmap) item.get("Leaderboard_Photo");
		if (photo == null) {
			photo = BitmapFactory.decodeResource(context.getResources(), R.drawable.avatar);
		}
		((PhotoReview) row.findViewById(R.id.leaderboard_adapter_photo)).SetPhotoLink(photo);

		String value;
		if (sortmode == 1) {
			value = String.format(Locale.getDefault(), "%.2f", Double.parseDouble((String) item.get("Leaderboard_Distance"))) + " " + context.getString(R.string.Unit_Km);
		} else if (sortmode == 2) {
			value = Math.round(Double.parseDouble((String) item.get("Leaderboard_Calories"))) + " " + context.getString(R.string.Unit_KCalories);
		} else {
			value = String.valueOf(Math.round(Double.parseDouble((String) item.get("Leaderboard_Step"))));
		}
		((TextView) row.findViewById(R.id.leaderboard_adapter_value)).setText(value);

		if (UserID.equals(item.get("Leaderboard_ID"))) {
			row.setBackgroundColor(Color.rgb(255, 236, 170));
		}
		return row;
	}
}
