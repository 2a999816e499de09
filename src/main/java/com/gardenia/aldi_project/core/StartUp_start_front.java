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
 * First page of the start-up tour: the welcome page before the device pages.
 * <p>
 * R:layout-tour_gothough
 */
public class StartUp_start_front extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tour_gothough, null);
        ((TextView) view.findViewById(R.id.startup_title)).setText(getString(R.string.app_name));
        ((TextView) view.findViewById(R.id.startup_intro)).setText(getString(R.string.start_up_welcome));
        ((ImageView) view.findViewById(R.id.startup_icon)).setBackgroundResource(R.drawable.front_tile);
        return view;
    }
}
