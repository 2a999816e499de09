/*
 * One page of a start-up tour built from the same tour_gothough layout as its sibling pages; only
 * the analog title, intro string and icon drawable set here differ.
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

public class StartUp_page_6 extends Fragment {
	private View view;
	private TextView title, intro;
	private ImageView icon;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			  Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.tour_gothough, null);
		InitComp();
		return view;
	}
	
	/**
	 * Needs view to hold all three ids; findViewById returns null for a missing id, so the setText
	 * calls would throw.
	 */
	private void InitComp(){
		title = (TextView) view.findViewById(R.id.startup_title);
		intro =  (TextView) view.findViewById(R.id.startup_intro);
		icon = (ImageView) view.findViewById(R.id.startup_icon);
		
		title.setText(getString(R.string.title_bar_analog_menu));
		intro.setText(getString(R.string.start_up_analog));
		icon.setBackgroundResource(R.drawable.front_analog);
	}
}
