/*
 * Turns a list of pulse-history records, each a string map, into rows that show time, date, pulse,
 * SpO2 and PI over a shaded gradient background. The Delete flag is fixed at construction and
 * picks one of two row layouts in getView. In delete mode each row also has a checkbox whose state
 * is kept in mChecked, one flag per record by position. The map field holds, per position, the row
 * view on which a checkbox listener was first attached.
 */
package com.gardenia.aldi_project.pulse;

import android.annotation.SuppressLint;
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
import java.util.HashMap;
import java.util.List;

public class Pulse_history_listadapter extends ArrayAdapter<HashMap<String,String>> {
	private Context context;
	/**
	 * Keyed by list position and filled only in delete mode, the first time a position is shown.
	 */
	@SuppressLint("UseSparseArrays")
	private HashMap<Integer, View> map = new HashMap<Integer, View>();
	private ArrayList<HashMap<String,String>> data;
	private View row;
	private boolean Delete;
	/**
	 * One selection flag per record, indexed like data and sized to it at construction, with every
	 * flag starting false.
	 */
	public List<Boolean> mChecked;

	public Pulse_history_listadapter(Context context, int  rid, ArrayList<HashMap<String,String>> data, boolean Delete){
		super(context, rid, data);
		this.context = context;
		this.data = data;
		this.Delete = Delete;
		mChecked = new ArrayList<Boolean>();
		for (int i =0; i<data.size();i++)
			mChecked.add(false);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		row = convertView;		
		// The cast requires the adapter to be built with an Activity context.
		LayoutInflater inflater = ((Activity)context).getLayoutInflater();		
		if (!Delete)
			row = inflater.inflate(R.layout.bloodpressure_history_list, parent, false); 
		else
			row = inflater.inflate(R.layout.bloodpressure_history_delete_list, parent, false);
		
        ShapeDrawable.ShaderFactory sf = new ShapeDrawable.ShaderFactory() {
            @Override
            public Shader resize(int width, int height) {
                // The gradient spans the given height. It runs from light at the top to dark at the
                // bottom, with stops at 0, 30%, 70% and 100%.
                LinearGradient linearGradient = new LinearGradient(0, 0, 0, height,
                        new int[] {
                            Color.argb(51, 255, 255, 255),
                            Color.argb(25, 255, 255, 255),
                            Color.argb(25, 0, 0, 0),
                            Color.argb(51, 0, 0, 0)},
                        new float[] { 0, 0.3f,0.7f, 1 },
                        Shader.TileMode.REPEAT);
                return linearGradient;
            }
        };

        // The drawable calls the shader factory with its bounds whenever they change, so the
        // gradient stretches over the current row height.
        PaintDrawable p = new PaintDrawable();
        p.setShape(new RectShape());
        p.setShaderFactory(sf);
        row.setBackground(p);
        
		TextView time_val = (TextView)row.findViewById(R.id.bloodpressure_history_time_val);
		TextView date_val = (TextView)row.findViewById(R.id.bloodpressure_history_date_val);
		TextView sys_val = (TextView)row.findViewById(R.id.bloodpressure_history_sys_val);
		TextView dia_val = (TextView)row.findViewById(R.id.bloodpressure_history_dia_val);
		TextView pulse_val = (TextView)row.findViewById(R.id.bloodpressure_history_pulse_val);		


		// Rows flagged "T" show the stored time cut to its first five characters, so "14:05:30"
		// becomes "14:05". Any other flag converts the time to a 12-hour clock.
		if (data.get(position).get("Pulse_History_24Hr").equals("T"))
			time_val.setText(data.get(position).get("Pulse_History_Time").substring(0, 5));
		else
		{
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
			SimpleDateFormat sdfOutput = new SimpleDateFormat("hh:mmaa");

			Calendar mCal = Calendar.getInstance();
			// If the time does not parse, the exception is ignored and mCal still holds the
			// current time, which is then shown.
			try {
				mCal.setTime(sdf.parse(data.get(position).get("Pulse_History_Time")));
			} catch (Exception e) {}
			// For example, "14:05:30" formats as "02:05PM", with the AM/PM marker taken from the
			// default locale.
			time_val.setText(sdfOutput.format(mCal.getTime()));
		}

		date_val.setText(data.get(position).get("Pulse_History_Date"));
		// The views reuse blood-pressure ids: the sys slot shows pulse, the dia slot shows SpO2
		// and the pulse slot shows PI.
		sys_val.setText(data.get(position).get("Pulse_History_Pulse"));
		dia_val.setText(data.get(position).get("Pulse_History_SpO2"));
		pulse_val.setText(data.get(position).get("Pulse_History_PI"));
		
		if (Delete)
		{
			CheckBox check = (CheckBox)row.findViewById(R.id.bloodpressure_history_date_checkbox);
			if (map.get(position) == null)
			{
				map.put(position,row);
				// The listener captures this position and writes the clicked state straight into
				// mChecked, so the selection is kept apart from the view.
				check.setOnClickListener(new View.OnClickListener() {		
					@Override
					public void onClick(View v) {
						CheckBox cb = (CheckBox) v;
						mChecked.set(position, cb.isChecked());
					}
				});
			}
			else
				row = map.get(position);
						
			check.setChecked(mChecked.get(position));
		}
		return(row);
	}
}
