/*
 * Builds the rows of the scale history list from maps of string fields, using one layout for
 * viewing and one with a checkbox for deleting. getView formats the time, date, weight and BMI
 * into each row. In delete mode it copies each checkbox state into mChecked, which the history
 * fragment reads by position to pick the records to delete. A vertical gradient background is
 * applied to every row.
 */
package com.gardenia.aldi_project.scale;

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

public class Scale_history_listadapter extends ArrayAdapter<HashMap<String, String>> {
    private Context context;
    /**
     * One flag per data row, all false at start; its indexes match the adapter positions.
     */
    public List<Boolean> mChecked;
    private View row;
    private ArrayList<HashMap<String, String>> data;
    /**
     * Keeps the row built the first time each position is shown in delete mode; later calls for
     * that position return this cached view.
     */
    private HashMap<Integer, View> map = new HashMap<Integer, View>();
    /**
     * Chooses the row layout and turns checkbox handling on or off.
     */
    private boolean Delete;

    public Scale_history_listadapter(Context context, int layoutResourceId,
                                     ArrayList<HashMap<String, String>> data, boolean Del) {
        super(context, layoutResourceId, data);
        this.context = context;
        this.data = data;
        Delete = Del;
        mChecked = new ArrayList<Boolean>();
        for (Integer i = 0; i < data.size(); i++) {
            mChecked.add(false);
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        row = convertView;
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        row = inflater.inflate(R.layout.scale_history_list, parent, false);

        if (!Delete) {
            row = inflater.inflate(R.layout.scale_history_list, parent, false);
        }
        else {
            row = inflater.inflate(R.layout.scale_history_delete_list, parent, false);
        }


        // The shader is rebuilt from the real row height on each resize and fades from light at
        // the top to dark at the bottom, with colour stops at 0, 30, 70 and 100 percent.
        ShapeDrawable.ShaderFactory shaderFactory = new ShapeDrawable.ShaderFactory() {
            @Override
            public Shader resize(int width, int height) {
                LinearGradient linearGradient = new LinearGradient(0, 0, 0,
                        height,
                        new int[] { Color.argb(0x33, 255, 255, 255),
                                Color.argb(0x19, 255, 255, 255),
                                Color.argb(0x19, 0, 0, 0),
                                Color.argb(0x33, 0, 0, 0) },
                        new float[] { 0, 0.3f, 0.7f, 1 },
                        Shader.TileMode.REPEAT);
                return linearGradient;
            }
        };

        PaintDrawable drawable = new PaintDrawable();
        drawable.setShape(new RectShape());
        drawable.setShaderFactory(shaderFactory);
        row.setBackground(drawable);

        TextView time_val = (TextView) row.findViewById(R.id.scale_history_time_val);
        TextView date_val = (TextView) row.findViewById(R.id.scale_history_date_val);
        TextView weight_val = (TextView) row.findViewById(R.id.scale_history_weight_val);
        TextView bmi_val = (TextView) row.findViewById(R.id.scale_history_bmi_val);

        // A "T" flag means 24-hour time, and only the first five characters are kept, so
        // "14:05:30" shows "14:05".
        if (data.get(position).get("Scale_History_24Hr").equals("T")) {
            time_val.setText(data.get(position).get("Scale_History_Time").substring(0,5));
        }
        else {
            // Otherwise the stored HH:mm:ss time is reformatted as 12-hour time with an AM/PM
            // marker, so "14:05:30" shows "02:05PM" in an English locale.
            SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
            SimpleDateFormat sdf = new SimpleDateFormat("hh:mmaa");
            Calendar cal = Calendar.getInstance();
            try
            {
                // If parsing fails, the calendar keeps the current time, and that time is shown.
                cal.setTime(df.parse(data.get(position).get("Scale_History_Time")));
            }
            catch(Exception ex) {

            }
            String formattedDate = sdf.format(cal.getTime());
            time_val.setText(formattedDate);
        }

        date_val.setText(data.get(position).get("Scale_History_Date"));
        weight_val.setText(data.get(position).get("Scale_History_Weight"));
        bmi_val.setText(data.get(position).get("Scale_History_BMI"));

        if (Delete) {
            final CheckBox myCheck = (CheckBox) row.findViewById(R.id.scale_history_date_checkbox);

            // The click listener is attached only to the first row built at a position; it records
            // the checked state by position, so the choice is kept when the row is redrawn.
            if (map.get(position) == null) {
                map.put(position, row);
                myCheck.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CheckBox chk = (CheckBox) v;
                        mChecked.set(position, chk.isChecked());
                    }
                });
            }
            else {
                row = map.get(position);
            }
            // Restores the stored state each time the row is rendered.
            myCheck.setChecked(mChecked.get(position));
        }

        return row;
    }
}
