/*
 * Supplies rows for the scale account list, filling name, user number, birthday and gender from
 * each entry's map. In delete mode it inflates a layout with a checkbox and keeps one flag per
 * entry in mChecked, which Settings_Scale_Account reads to decide which accounts to delete. The
 * first view made for each position in delete mode is cached in a map along with its click
 * listener, and later calls for that position return it.
 */
package com.gardenia.aldi_project.settings;

import android.app.Activity;
import android.content.Context;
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

public class Settings_Scale_Account_listadapter extends ArrayAdapter<HashMap<String, String>> {
    private Context context;
    private ArrayList<HashMap<String, String>> data;
    private boolean Delete;
    /**
     * Public so the activity can read selections; all false at construction, one per data entry in
     * position order.
     */
    public List<Boolean> mChecked;
    private HashMap<Integer,View> map = new HashMap<Integer,View>();

    // Constructor
    public Settings_Scale_Account_listadapter(Context context, int layoutResourceId,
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

        // convertView is ignored and a new row is inflated on each call; the context must be an
        // Activity for this cast.
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();

        View row;
        if (!Delete) {
            row = inflater.inflate(R.layout.setting_scale_account_list_nobox, parent, false);
        } else {
            row = inflater.inflate(R.layout.setting_scale_account_list, parent, false);
        }

        TextView name=(TextView)row.findViewById(R.id.setting_scale_account_list_name);
        TextView no=(TextView)row.findViewById(R.id.setting_scale_account_list_user);
        TextView dob=(TextView)row.findViewById(R.id.setting_scale_account_list_birth);
        TextView gender=(TextView)row.findViewById(R.id.setting_scale_account_list_gender);
        name.setText(data.get(position).get("Setting_Scale_Account_Name"));
        no.setText(data.get(position).get("Setting_Scale_Account_No"));
        dob.setText(data.get(position).get("Setting_Scale_Account_Birthday"));
        gender.setText(data.get(position).get("Setting_Scale_Account_Gender"));

        if (Delete) {
            CheckBox delete_check = (CheckBox)row.findViewById(R.id.setting_scale_account_list_checkbox);
            // The first account never offers a checkbox, so it can't be chosen for deletion.
            if (position == 0)
                delete_check.setVisibility(View.GONE);
            if (map.get(position) == null) {
                map.put(position, row);
                delete_check.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CheckBox box = (CheckBox)view;
                        // The captured position ties this box to its own entry's flag, read later
                        // by DeleteRecord.
                        mChecked.set(position,box.isChecked());
                    }
                });
            } else {
                row = map.get(position);
            }
            // Brings the box in line with the stored flag before the row is returned.
            delete_check.setChecked(mChecked.get(position));
        }
        return row;
    }

}
