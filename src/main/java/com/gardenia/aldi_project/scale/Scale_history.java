/*
 * Shows the saved scale weighings in a list fragment and lets the user open one for editing or
 * delete the checked ones. onCreateView wires the views and the click listener. onResume and
 * LoadList rebuild the adapter from the application's history list, in normal or delete mode.
 * DeleteRecord reads the adapter's checkbox states and deletes the chosen records through the
 * application. Each row ID is embedded between the markers "@#!" and "!#@" and is cut out before
 * use.
 */
package com.gardenia.aldi_project.scale;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.aldi_project.R;
import com.gardenia.aldi_project.application.Aldi_application;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Scale_history extends Fragment {
    private Scale_history_listadapter ListAdapter;
    private ListView Scale_History_List;
    private TextView List_Weight_Unit;
    private Aldi_application Aldi_app;
    private SharedPreferences Prefs;
    /**
     * Whether the list shows delete-mode rows with checkboxes; it is kept so onResume reloads the
     * list in the same mode.
     */
    private boolean Delete_Sel = false;

    /**
     * Reused scratch list of the adapter positions checked for deletion; it is cleared at the
     * start of each DeleteRecord.
     */
    private List<Integer> listItemID = new ArrayList<>();
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.scale_history, null);
        Aldi_app = (Aldi_application) getActivity().getApplicationContext();
        InitComp();
        InitAction();
        return view;
    }

    @Override
    public void onResume() {
        // Reloads on every return to the fragment, so changes made on the edit screen show up.
        LoadList (Delete_Sel);
        super.onResume();
    }

    public void DeleteRecord () {
        Integer i = 0;
        listItemID.clear();
        // Collects positions first; mChecked has one entry per row, so index i is the adapter
        // position.
        for (i=0; i < ListAdapter.mChecked.size(); i++) {
            if (ListAdapter.mChecked.get(i)) {
                listItemID.add(i);
            }
        }
        if (listItemID.size() != 0) {
            for (i = 0; i < listItemID.size(); i++) {
                HashMap<String, String> Item = ListAdapter.getItem(listItemID.get(i));
                String Scale_history_id = Item.get("Scale_History_ID");
                // Takes the text between the markers, so "@#!42!#@" gives "42"; if a marker is
                // missing, substring throws and nothing here catches it.
                Scale_history_id = Scale_history_id.substring(Scale_history_id.indexOf("@#!")+3, Scale_history_id.indexOf("!#@"));
                Aldi_app.Scale_DeleteWorkout(Integer.valueOf(Scale_history_id));
            }
            // Runs once after all the deletions rather than once per record; the list is not
            // reloaded here, so LoadList must be called to show the result.
            Aldi_app.DataSynchronization();
        }
    }

    private void InitComp () {
        Prefs = getActivity().getSharedPreferences(this.getString(R.string.app_prefs_name), Context.MODE_PRIVATE);
        List_Weight_Unit = (TextView)view.findViewById(R.id.Scale_history_title_weight_unit);
        Scale_History_List = (ListView)view.findViewById(R.id.Scale_history_list);

        Delete_Sel = false;

        // Metric defaults to true; the stone setting is checked afterwards and overrides either
        // unit.
        if (Prefs.getBoolean("Setting_User_isMetric", true)) {
            List_Weight_Unit.setText(getString(R.string.Unit_KG));
        }
        else {
            List_Weight_Unit.setText(getString(R.string.Unit_LB));
        }
        if (Prefs.getBoolean("Setting_Scale_isStone", false)) {
            List_Weight_Unit.setText(getString(R.string.Unit_Stone));
        }
    }

    private void InitAction () {
        Scale_History_List.setOnItemClickListener(History_List_Click);
    }

    public void LoadList (boolean Del) {
        Delete_Sel = Del;
        ArrayList<HashMap<String, String>> Temp_Item_List = new ArrayList<HashMap<String, String>>();
        try {
            // Any failure while reading the history falls back to an empty list, so the screen
            // still shows.
            Temp_Item_List = Aldi_app.Scale_getHistoryList();
        }
        catch (Exception ex) {
            Temp_Item_List = new ArrayList<HashMap<String, String>>();
        }

        // If the fragment is no longer attached, getActivity and its resources are unusable, so no
        // adapter is built.
        if (!isAdded())
            return;
        if (getActivity() != null) {
            ListAdapter = new Scale_history_listadapter(getActivity(), 0, Temp_Item_List, Delete_Sel);
            Scale_History_List.setAdapter(ListAdapter);
        }

    }

    private AdapterView.OnItemClickListener History_List_Click = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                // Uses the string form of the row map, which includes the marked ID value.
                String Scale_history_id = parent.getItemAtPosition(position).toString();

                Scale_history_id = Scale_history_id.substring(Scale_history_id.indexOf("@#!")+3, Scale_history_id.indexOf("!#@"));

                Intent i = new Intent(getActivity(), Scale_history_add_edit.class);
                i.putExtra("Scale_form_edit", true);
                i.putExtra("Scale_form_Primary_key", Integer.valueOf(Scale_history_id));
                startActivity(i);
            }
            catch (Exception ex) {
                // If the ID cannot be found or parsed, the list is rebuilt instead of opening the
                // editor.
                LoadList (Delete_Sel);
            }
        }
    };


}
