/*
 * Renders blood-pressure history records, each held as a string map, into list rows. The layout is
 * chosen once at construction: a plain history layout, or a delete layout with a checkbox. getView
 * inflates a fresh row on every call, gives it a vertical gradient background, and fills time,
 * date, pulse, systolic and diastolic from fixed map keys. In delete mode the ticked state of each
 * row is kept in the public mChecked list, indexed by list position.
 */
package com.gardenia.aldi_project.bloodpressure;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.aldi_project.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class BloodPressure_history_listadapter extends ArrayAdapter<HashMap<String, String>> {

	private ArrayList<HashMap<String, String>> data;
	private Context context;
	private View row;
	/**
	 * When true, the delete layout and its checkbox handling are used; the flag is fixed for the
	 * adapter's lifetime.
	 */
	private boolean Delete;
	/**
	 * Holds the first row built for each position in delete mode; later getView calls for that
	 * position return this cached row.
	 */
	private HashMap<Integer, View> map = new HashMap<Integer, View>();
	public List<Boolean> mChecked;

	public BloodPressure_history_listadapter(Context context, int text, ArrayList<HashMap<String, String>> arraylist, boolean func) {
		super(context, text, arraylist);
		this.context = context;
		this.data = arraylist;

		this.Delete = func;

		// Holds one entry per item of the list passed in, all false at first; positions beyond
		// that initial size have no entry.
		mChecked = new ArrayList<Boolean>();
		for (int i = 0; i < data.size(); i++) {
			mChecked.add(false);
		}

	}

	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		row = v;
		LayoutInflater inflater = ((Activity) context).getLayoutInflater();

		// The convertView v is not reused; a new row is inflated on every call.
		if (!this.Delete) {
			row = inflater.inflate(R.layout.bloodpressure_history_list, parent, false);
		} else {
			row = inflater.inflate(R.layout.bloodpressure_history_delete_list, parent, false);
		}

		ShapeDrawable.ShaderFactory sf = new ShapeDrawable.ShaderFactory() {
			@Override
			public Shader resize(int width, int height) {
				// The gradient spans the given height: a light tint over the top 30%
				// fading to a dark tint over the bottom 30%, and it repeats beyond that height.
				return new LinearGradient(0, 0, 0, height, new int[] { Color.argb(51, 255, 255, 255), Color.argb(25, 255, 255, 255), Color.argb(25, 0, 0, 0), Color.argb(51, 0, 0, 0) }, new float[] { 0, 0.3f, 0.7f, 1 }, Shader.TileMode.REPEAT);
			}
		};

		// A PaintDrawable with a rectangle shape asks the shader factory for a new gradient
		// whenever its bounds change, so the gradient matches the row's height.
		PaintDrawable p = new PaintDrawable();
		p.setShape(new RectShape());
		p.setShaderFactory(sf);
		row.setBackground(p);

		TextView time = (TextView) row.findViewById(R.id.bloodpressure_history_time_val);
		TextView date = (TextView) row.findViewById(R.id.bloodpressure_history_date_val);
		TextView Pulse = (TextView) row.findViewById(R.id.bloodpressure_history_pulse_val);
		TextView Sys = (TextView) row.findViewById(R.id.bloodpressure_history_sys_val);
		TextView Dia = (TextView) row.findViewById(R.id.bloodpressure_history_dia_val);

		// When the record's 24-hour flag is "T", the stored time is cut to hours and minutes, e.g.
		// "14:05:30" becomes "14:05".
		if (data.get(position).get("BloodPressure_History_24Hr").equals("T")) {
			time.setText(data.get(position).get("BloodPressure_History_Time").substring(0, 5));
		} else {
			// Otherwise the HH:mm:ss value is parsed and shown in 12-hour form, e.g. "14:05:30"
			// becomes "02:05PM" in an English locale; if parsing fails, the calendar keeps the
			// current time and that time is shown.
			SimpleDateFormat sdf_Time = new SimpleDateFormat("HH:mm:ss");
			SimpleDateFormat sdfs_Time = new SimpleDateFormat("hh:mmaa");
			Calendar calendar = Calendar.getInstance();
			try {
				Date date_time = sdf_Time.parse(data.get(position).get("BloodPressure_History_Time"));
				calendar.setTime(date_time);
			} catch (Exception e) {
			}

			time.setText(sdfs_Time.format(calendar.getTime()));
		}
		date.setText(data.get(position).get("BloodPressure_History_Date"));
		Pulse.setText(data.get(position).get("BloodPressure_History_Pulse"));
		Sys.setText(data.get(position).get("BloodPressure_History_Sys"));
		Dia.setText(data.get(position).get("BloodPressure_History_Dia"));

		if (this.Delete) {

			final CheckBox c = (CheckBox) row.findViewById(R.id.bloodpressure_history_date_checkbox);

			// Only the first call for a position in delete mode caches the row and wires its
			// checkbox, so that each click stores the new checked state at that position.
			if (map.get(position) == null) {
				map.put(position, row);

				c.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// flag on click event of checkbox and change the
						// boolean value in mChecked array
						CheckBox cb = (CheckBox) v;
						mChecked.set(position, cb.isChecked());
					}
				});

			} else {
				row = map.get(position);
			}

			// The checkbox taken from the row inflated in this call is set from the stored state
			// for the position.
			c.setChecked(mChecked.get(position));

		}

		return row;
	}
}
