/*
 * Supplies position 1 of the start-up tour built in StartUp_Fragmentactivity. It is a
 * tour_gothough page showing the All_Settings_list_wristband title, start_up_activity_tracker text
 * and front_tracker image. onCreateView inflates the layout into the view field, and InitComp
 * fills it in.
 */
package com.gardenia.aldi_project.core;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.aldi_project.R;

/**
 * 此为提示可连接的设备的Fragment
 * <p>
 * R:layout-tour_gothough
 */

public class StartUp_page_1 extends Fragment {
    private TextView title, intro;
    private ImageView icon;
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Stored in the field before InitComp runs, since InitComp looks up its widgets through
        // it.
        view = inflater.inflate(R.layout.tour_gothough, null);
        InitComp();
        return view;
    }

    private void InitComp() {
        title = (TextView) view.findViewById(R.id.startup_title);
        intro = (TextView) view.findViewById(R.id.startup_intro);
        icon = (ImageView) view.findViewById(R.id.startup_icon);
        title.setText(getString(R.string.All_Settings_list_wristband));
        intro.setText(getString(R.string.start_up_activity_tracker));
        icon.setBackgroundResource(R.drawable.front_tracker);
    }
}
