/*
 * Shows a ranked leaderboard list handed in through LoadList, and sets a first-place badge when
 * the current user tops it. onCreateView inflates the layout and finds the ListView; LoadList must
 * come after that, because before it the list view is null, the exception is swallowed and nothing
 * is shown.
 */
package com.gardenia.aldi_project.leaderboard;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.aldi_project.R;
import com.gardenia.aldi_project.application.Aldi_application;

import java.util.ArrayList;
import java.util.HashMap;

public class Leaderboard_Display_All extends Fragment {

    private View view;
    //Static Object
    private static Aldi_application Aldi_app;
    /**
     * Static, so it is shared by all instances of this fragment and set again whenever any
     * instance creates its view.
     */
    private static SharedPreferences Prefs;

    //Componant
    private ListView Listview;
    private Leaderboard_ListAdapter ListAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.leaderboard_data, null);

        Aldi_app = (Aldi_application) getActivity().getApplicationContext();
        Prefs = getActivity().getSharedPreferences(getString(R.string.app_prefs_name), Context.MODE_PRIVATE);

        InitComp();

        return view;
    }

    private void InitComp() {
        Listview = (ListView) view.findViewById(R.id.leaderboard_display_list);
    }

    /**
     * Copies the input into a new list so the adapter does not hold the caller's list, though the
     * row maps themselves are shared.
     */
    public void LoadList(ArrayList<HashMap<String, Object>> input, int sortmode) {
        ArrayList<HashMap<String, Object>> reprocessdata = new ArrayList<HashMap<String, Object>>();
        ArrayList<Long> reprocesstimerecord = new ArrayList<Long>();

        for (int index = 0; index < input.size(); index++) {
            reprocessdata.add(input.get(index));
        }

        try {
            // The badge needs at least two rows and a first row whose ID equals Setting_User_ID;
            // it is never set back to false here.
            if (reprocessdata.size() > 1) {
                if (reprocessdata.get(0).get("Leaderboard_ID").equals(Prefs.getString("Setting_User_ID", "---"))) {
                    //You are on the top!
                    Prefs.edit().putBoolean("Badge_Leaderboard_First_Place", true).commit();
                }
            }
        } catch (Exception e) {
        }

        //Add result to Listview
        if(reprocessdata!=null) {
            try {
                // Passes sortmode and the current user ID to Leaderboard_ListAdapter unchanged.
                ListAdapter = new Leaderboard_ListAdapter(getActivity(), 0, reprocessdata, sortmode, Prefs.getString("Setting_User_ID", ""));
                Listview.setAdapter(ListAdapter);
                ListAdapter.notifyDataSetChanged();
            } catch (Exception e) {

            }
        }
    }
}
