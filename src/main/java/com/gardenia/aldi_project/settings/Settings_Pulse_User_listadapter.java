/*
 * Backs a list of pulse user names, showing each entry's "Setting_Pulse_Account_Name" value over a
 * vertical light-to-dark gradient. In delete mode it uses a layout with a checkbox and keeps one
 * flag per data entry in mChecked, which callers read once the user has made a selection. The
 * first row view built for each position in delete mode is kept in a map and returned on later
 * calls for that position, so its click listener is installed only once.
 */
package com.gardenia.aldi_project.settings;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.aldi_project.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Settings_Pulse_User_listadapter extends ArrayAdapter<HashMap<String, String>> {
    private Context context;
    private ArrayList<HashMap<String, String>> data;
    private View row;
    private boolean Delete;
    /**
     * One flag per data entry, all false at construction; the index matches the adapter position,
     * and flags change only through checkbox clicks.
     */
    public List<Boolean> mChecked;
    private HashMap<Integer, View> map = new HashMap<Integer, View>();

    // Constructor
    public Settings_Pulse_User_listadapter(Context context, int layoutResourceId,
                                            ArrayList<HashMap<String, String>> data, boolean
                                            Delete) {
        super(context, layoutResourceId, data);
        this.context = context;
        this.data = data;
        this.Delete = Delete;
        mChecked = new ArrayList<Boolean>();
        for(int i=0; i<data.size(); i++)
            mChecked.add(false);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A fresh row is inflated on every call and convertView is not used; the context must be
        // an Activity or this cast throws ClassCastException.
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();

        if (!Delete) {
            row = inflater.inflate(R.layout.setting_pulse_user_list_nobox, parent, false);
        } else {
            row = inflater.inflate(R.layout.setting_pulse_user_list, parent, false);
        }

        ShapeDrawable.ShaderFactory sf = new ShapeDrawable.ShaderFactory() {
            @Override
            public Shader resize(int width, int height) {
                // Runs top to bottom over the row's height: white at alpha 51 (about 20%) fading
                // to white at 25 by 30%, then black at 25 from 70% to black at 51 at the bottom.
                LinearGradient lg = new LinearGradient(0, 0, 0, height,
                        new int[] {
                                Color.argb(51, 255, 255, 255),
                                Color.argb(25, 255, 255, 255), Color.argb(25, 0, 0, 0),
                                Color.argb(51, 0, 0, 0)
                        },
                        new float[] { 0, 0.3f, 0.7f, 1 },
                        Shader.TileMode.REPEAT);
                return lg;
            }
        };
        PaintDrawable p = new PaintDrawable();
        p.setShape(new RectShape());
        p.setShaderFactory(sf);
        row.setBackground(p);

        TextView name=(TextView)row.findViewById(R.id.setting_scale_account_list_name);
        name.setText(data.get(position).get("Setting_Pulse_Account_Name"));

        if (Delete) {
            CheckBox delete_check = (CheckBox)row.findViewById(R.id.setting_scale_account_list_checkbox);
            // The first entry never shows its checkbox, so its flag can't be ticked from the list.
            if (position == 0)
                delete_check.setVisibility(View.GONE);
            if (map.get(position) == null) {
                map.put(position, row);
                delete_check.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.d("DebugMessage","Box Clicked");
                        CheckBox box = (CheckBox)view;
                        mChecked.set(position, box.isChecked());
                    }
                });
            } else {
                // A position seen before returns its cached view, whose listener already writes to
                // mChecked, with the name refreshed from the current data.
                row = map.get(position);
                name = (TextView)row.findViewById(R.id.setting_scale_account_list_name);
                name.setText(data.get(position).get("Setting_Pulse_Account_Name"));
                delete_check = (CheckBox)row.findViewById(R.id.setting_scale_account_list_checkbox);
            }
            // Restores the box from the stored flag, so a row redrawn after scrolling shows the
            // earlier choice.
            delete_check.setChecked(mChecked.get(position));
        }

        return row;
    }
}
