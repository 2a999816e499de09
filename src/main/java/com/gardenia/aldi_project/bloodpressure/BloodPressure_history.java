/*
 * Shows the stored blood pressure history as a list, opens an edit screen for a tapped row, and
 * deletes the rows checked in the adapter. Every record read, delete and sync goes through the
 * shared application object. LoadList builds a fresh adapter each time, so any call to it,
 * including the one in onResume, clears the checked flags; DeleteRecord must therefore run before
 * the next LoadList. Both the delete and click paths take the record's primary key from between
 * the "@#!" and "!#@" markers in its ID text.
 */
package com.gardenia.aldi_project.bloodpressure;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.aldi_project.R;
import com.gardenia.aldi_project.application.Aldi_application;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BloodPressure_history extends Fragment {

    private View view;
    private BloodPressure_history_listadapter ListAdapter;
    private ListView BloodPressure_History_List;
    private Aldi_application Aldi_app;
    /**
     * Mode flag passed to the adapter; kept so that onResume and the click error path rebuild the
     * list in the same mode.
     */
    private boolean Delete_Sel = false;
    private List<Integer> listItemID = new ArrayList<Integer>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.bloodpressure_history, null);

        Aldi_app = (Aldi_application) getActivity().getApplicationContext();

        InitComp();
        InitAction();

        return view;
    }

    @Override
    public void onResume() {
        // Reloading on each resume makes changes saved in the add/edit screen show up on return.
        LoadList(Delete_Sel);
        super.onResume();
    }

    private void InitComp() {
        BloodPressure_History_List = (ListView) view.findViewById(R.id.bloodpressure_history_list);
        Delete_Sel = false;
    }

    private void InitAction() {
        BloodPressure_History_List.setOnItemClickListener(History_List_Click);
    }

    /**
     * Collects all checked indices first, then deletes each record by key, and syncs once at the
     * end; with nothing checked, no call is made. The list is not reloaded here.
     */
    public void DeleteRecord() {
        listItemID.clear();
        for (int i = 0; i < ListAdapter.mChecked.size(); i++)
            if (ListAdapter.mChecked.get(i)) {
                listItemID.add(i);
            }

        if (listItemID.size() != 0) {
            for (int i = 0; i < listItemID.size(); i++) {
                HashMap<String, String> ListitemGet = ListAdapter.getItem(listItemID.get(i).intValue());
                String ListitemID = ListitemGet.get("BloodPressure_History_ID");

                // The primary key is embedded between the "@#!" and "!#@" markers
                int start = ListitemID.indexOf("@#!") + 3;
                int end = ListitemID.indexOf("!#@");
                String History_Primary_Key = ListitemID.substring(start, end);
                Log.d("Aldi_Debug", "Check PKey : "+History_Primary_Key);
                Aldi_app.BloodPressure_DeleteWorkout(Integer.valueOf(History_Primary_Key));
            }
            Aldi_app.DataSynchronization();
        }
    }

    public void LoadList(boolean Delete_Sel) {
        this.Delete_Sel = Delete_Sel;
        ArrayList<HashMap<String, String>> My_list = new ArrayList<HashMap<String, String>>();
        My_list = Aldi_app.BloodPressure_getHistoryList();
        // A new adapter replaces the old one, discarding its checked state.
        ListAdapter = new BloodPressure_history_listadapter(getActivity(), 0, My_list, Delete_Sel);
        BloodPressure_History_List.setAdapter(ListAdapter);
    }

    private ListView.OnItemClickListener History_List_Click = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                // The row's text form still holds the ID value, so the same markers can be found
                // in it.
                String Selected = parent.getItemAtPosition(position).toString();

                int start = Selected.indexOf("@#!") + 3;
                int end = Selected.indexOf("!#@");
                String History_Primary_Key = Selected.substring(start, end);

                Intent intent = new Intent(getActivity(), BloodPressure_history_add_edit.class);

                intent.putExtra("BloodPressure_form_edit", true);
                intent.putExtra("BloodPressure_form_Primary_key", Integer.valueOf(History_Primary_Key));
                startActivity(intent);
            } catch (Exception e) {
                LoadList(Delete_Sel);
            }
        }
    };
}
