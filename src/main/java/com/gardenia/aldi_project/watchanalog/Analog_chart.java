/*
 * Shows a daily activity summary (steps, distance, calories, active minutes) and a zoomable bar
 * chart of one chosen metric inside a horizontal scroller. onCreateView loads the layout, InitComp
 * binds and styles the views, InitAction wires the listeners, and DataReload pulls the summary and
 * graph data from the application object. The chosen metric is kept in TypeSelection and saved to
 * shared preferences under "Analog_Main_Memory_Chart_Type". Selection 1 (distance) draws graph
 * series 2 and selection 2 (calories) draws series 1; the other two selections use the same number
 * for both. The views sit in static fields, and after data or zoom changes a delayed task scrolls
 * the chart to GraphView.LastScrollLocation().
 */
package com.gardenia.aldi_project.watchanalog;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.aldi_project.R;
import com.gardenia.aldi_project.application.Aldi_application;
import com.gardenia.aldi_project.graphview.WristBand_zoomchart;
import com.gardenia.aldi_project.ulity.Horizontalscroll;
import com.gardenia.aldi_project.ulity.cs_TextView_Time_h_m;
import com.gardenia.aldi_project.ulity.cs_button;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class Analog_chart extends Fragment {

	/**
	 * Static view references are shared by every instance of this fragment; onDestroyView clears
	 * them only when they still belong to the instance being destroyed.
	 */
	private static View view;
	private static SharedPreferences Prefs;
	private static Aldi_application Aldi_app;

	private static RelativeLayout Step_but, Distance_but, Burn_but, Active_but;
	private static TextView Step_Val, Distance_Val, Burn_Val, Distance_Unit;
	private static cs_TextView_Time_h_m		Active_Val;
	private static Horizontalscroll					scroll;
	private static WristBand_zoomchart				GraphView;
	private static cs_button						Zoom_in, Zoom_out;

	/**
	 * Display-ready strings for the summary row; DataReload and SetDirectData fill them, and
	 * UpdateValue copies them into the text views.
	 */
	private String Current_Step = "0", Current_Calories = "0", Current_Distance = "0.0";
	private int Current_Active = 0;

	/**
	 * Multiplies the distance when the user's setting is not metric, so 1 km shows as about 0.62.
	 */
	private final double KmToMile = 0.6215040397762586;

	/**
	 * Chosen metric: 0 steps, 1 distance, 2 calories, 3 active minutes.
	 */
	private int TypeSelection = 0;

	private boolean InitGraph = true, Today = true;

	public Analog_chart() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Reads the application object and preferences before InitComp, because InitComp uses both
		// for the zoom level and the saved chart type.
		view = inflater.inflate(R.layout.wb_chart, null);
		Aldi_app = (Aldi_application) getActivity().getApplicationContext();
		Prefs = getActivity().getSharedPreferences(getString(R.string.app_prefs_name), Context.MODE_PRIVATE);
		InitComp();
		InitAction();
		DataReload();
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// A newer instance may already have replaced the static view, so the shared references are
		// cleared only when they still point at this fragment's own view.
		if (view == getView()) {
			view = null;
			Step_but = Distance_but = Burn_but = Active_but = null;
			Step_Val = Distance_Val = Burn_Val = Distance_Unit = null;
			Active_Val = null;
			scroll = null;
			GraphView = null;
			Zoom_in = Zoom_out = null;
		}
	}

	@Override
	public void onResume() {
		// Posting to the scroller defers the scroll until it has been through layout, which a
		// direct scrollTo here could come before.
		scroll.post(new Runnable() {
			@Override
			public void run() {
				scroll.scrollTo(GraphView.ScrollLocation(), 0);
				InitGraph = true;
			}
		});
		super.onResume();
	}

	private void InitComp() {
		Step_but= (RelativeLayout)view.findViewById(R.id.wb_chart_step_but);
		Distance_but = (RelativeLayout)view.findViewById(R.id.wb_chart_distance_but);
		Burn_but = (RelativeLayout)view.findViewById(R.id.wb_chart_burn_but);
		Active_but = (RelativeLayout)view.findViewById(R.id.wb_chart_vactive_but);
		Step_Val = (TextView)view.findViewById(R.id.wb_chart_step_val);
		Distance_Val = (TextView)view.findViewById(R.id.wb_chart_distance_val);
		Burn_Val = (TextView)view.findViewById(R.id.wb_chart_burn_val);
		Active_Val = (cs_TextView_Time_h_m) view.findViewById(R.id.wb_chart_vactive_val);
		Distance_Unit = (TextView)view.findViewById(R.id.wb_chart_distance_unit);
		scroll = (Horizontalscroll)view.findViewById(R.id.wb_chart_scroll);
		GraphView = (WristBand_zoomchart)view.findViewById(R.id.wb_chart_graph_zoom);
		Zoom_in = (cs_button) view.findViewById(R.id.wb_chart_zoom_in);
		Zoom_out = (cs_button) view.findViewById(R.id.wb_chart_zoom_out);
		// The screen width goes to the chart and, in onScrollChanged, sets the right-hand scroll
		// limit.
		int width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
		GraphView.SetScreenWidth(width);
		GraphView.SetZoomsize(Aldi_app.Analog_getZoomLevel());
		TypeSelection = Prefs.getInt("Analog_Main_Memory_Chart_Type", 0);

		// The shaded background (221) marks the chosen metric and the lighter one (238) marks the
		// others; each click handler in InitAction repeats this pattern.
		Active_Val.set_h_m_MTextSize();

		GraphView.setisBarChart(true);

		// The distance unit label follows the metric setting, which defaults to true (km) when it
		// has never been saved.
		if ( Prefs.getBoolean("Setting_User_isMetric", true)) {
			Distance_Unit.setText(getString(R.string.Unit_Km));
		} else {
			Distance_Unit.setText(getString(R.string.Unit_Mile));
		}

		// Sets the chart's unit title and integer/decimal mode for the saved metric; a stored
		// value outside 0 to 3 matches no branch and leaves the chart's defaults.
		if ( Prefs.getInt("Analog_Main_Memory_Chart_Type", 0) == 0) {
			Step_but.setBackgroundColor(Color.rgb(221, 221, 221));
			Distance_but.setBackgroundColor(Color.rgb(238, 238, 238));
			Burn_but.setBackgroundColor(Color.rgb(238, 238, 238));
			Active_but.setBackgroundColor(Color.rgb(238, 238, 238));
			GraphView.SetUnitTitle(getString(R.string.WB_chart_count));
			// Steps and active minutes are whole counts, so the chart is told to draw integer
			// values; distance and calories use decimals.
			GraphView.SetInteger(true);
			GraphView.setisBarChart(true);
		} else if ( Prefs.getInt("Analog_Main_Memory_Chart_Type", 0) == 1) {
			Step_but.setBackgroundColor(Color.rgb(238, 238, 238));
			Distance_but.setBackgroundColor(Color.rgb(221, 221, 221));
			Burn_but.setBackgroundColor(Color.rgb(238, 238, 238));
			Active_but.setBackgroundColor(Color.rgb(238, 238, 238));
			if ( Prefs.getBoolean("Setting_User_isMetric", true)) {
				GraphView.SetUnitTitle(getString(R.string.Unit_Km));
			} else {
				GraphView.SetUnitTitle(getString(R.string.Unit_Mile));
			}
			GraphView.SetInteger(false);
			GraphView.setisBarChart(true);
		} else if ( Prefs.getInt("Analog_Main_Memory_Chart_Type", 0) == 2) {
			Step_but.setBackgroundColor(Color.rgb(238, 238, 238));
			Distance_but.setBackgroundColor(Color.rgb(238, 238, 238));
			Burn_but.setBackgroundColor(Color.rgb(221, 221, 221));
			Active_but.setBackgroundColor(Color.rgb(238, 238, 238));
			GraphView.SetUnitTitle(getString(R.string.Unit_KCalories));
			GraphView.SetInteger(false);
			GraphView.setisBarChart(true);
		} else if ( Prefs.getInt("Analog_Main_Memory_Chart_Type", 0) == 3) {
			Step_but.setBackgroundColor(Color.rgb(238, 238, 238));
			Distance_but.setBackgroundColor(Color.rgb(238, 238, 238));
			Burn_but.setBackgroundColor(Color.rgb(238, 238, 238));
			Active_but.setBackgroundColor(Color.rgb(221, 221, 221));
			GraphView.SetUnitTitle(getString(R.string.Unit_min));
			GraphView.SetInteger(true);
			GraphView.setisBarChart(true);
		}
	}

	private void InitAction() {
		// Each metric button follows the same order: highlight itself, reapply the zoom, load that
		// metric's series, set unit and integer mode, save the choice, then scroll after a short
		// delay.
		Step_but.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Step_but.setBackgroundColor(Color.rgb(221, 221, 221));
				Distance_but.setBackgroundColor(Color.rgb(238, 238, 238));
				Burn_but.setBackgroundColor(Color.rgb(238, 238, 238));
				Active_but.setBackgroundColor(Color.rgb(238, 238, 238));
				GraphView.SetZoomsize(Aldi_app.Analog_getZoomLevel());
				// Series index 0 holds the step data.
				GraphView.SetDataSet(Aldi_app.Analog_getDailyGraph(0));
				GraphView.SetUnitTitle(getString(R.string.WB_chart_count));
				GraphView.SetInteger(true);
				TypeSelection = 0;
				// commit() writes the choice synchronously, so InitComp reads the same value when
				// the fragment is next created.
				Prefs.edit().putInt("Analog_Main_Memory_Chart_Type", TypeSelection).commit();
				GraphView.setisBarChart(true);

				// The 50 ms delay lets the chart take its new data before LastScrollLocation is
				// read; the guards stop the task if the fragment is detached by then, since
				// onDestroyView may have cleared the static views.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if (!Analog_chart.this.isAdded()) return;
						if (getActivity() == null) return;
						if (Today)
							scroll.scrollTo(GraphView.LastScrollLocation(), 0);
						else
							scroll.scrollTo(GraphView.LastScrollLocation(), 0);
					}
				}, 50);
			}
		});
		Distance_but.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Step_but.setBackgroundColor(Color.rgb(238, 238, 238));
				Distance_but.setBackgroundColor(Color.rgb(221, 221, 221));
				Burn_but.setBackgroundColor(Color.rgb(238, 238, 238));
				Active_but.setBackgroundColor(Color.rgb(238, 238, 238));
				GraphView.SetZoomsize(Aldi_app.Analog_getZoomLevel());
				// Distance is series 2, not 1, in the application's daily graph list.
				GraphView.SetDataSet(Aldi_app.Analog_getDailyGraph(2));
				if ( Prefs.getBoolean("Setting_User_isMetric", true)) {
					GraphView.SetUnitTitle(getString(R.string.Unit_Km));
				} else {
					GraphView.SetUnitTitle(getString(R.string.Unit_Mile));
				}
				GraphView.setisBarChart(true);
				GraphView.SetInteger(false);
				TypeSelection = 1;
				Prefs.edit().putInt("Analog_Main_Memory_Chart_Type", TypeSelection).commit();
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if (!Analog_chart.this.isAdded()) return;
						if (getActivity() == null) return;
						if (Today)
							scroll.scrollTo(GraphView.LastScrollLocation(), 0);
						else
							scroll.scrollTo(GraphView.LastScrollLocation(), 0);
					}
				}, 50);
			}
		});
		Burn_but.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Step_but.setBackgroundColor(Color.rgb(238, 238, 238));
				Distance_but.setBackgroundColor(Color.rgb(238, 238, 238));
				Burn_but.setBackgroundColor(Color.rgb(221, 221, 221));
				Active_but.setBackgroundColor(Color.rgb(238, 238, 238));
				GraphView.SetZoomsize(Aldi_app.Analog_getZoomLevel());
				// Calories are series 1 in the application's daily graph list.
				GraphView.SetDataSet(Aldi_app.Analog_getDailyGraph(1));
				GraphView.SetUnitTitle(getString(R.string.Unit_KCalories));
				GraphView.SetInteger(false);
				GraphView.setisBarChart(true);
				TypeSelection = 2;
				Prefs.edit().putInt("Analog_Main_Memory_Chart_Type", TypeSelection).commit();
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if (!Analog_chart.this.isAdded()) return;
						if (getActivity() == null) return;
						if (Today)
							scroll.scrollTo(GraphView.LastScrollLocation(), 0);
						else
							scroll.scrollTo(GraphView.LastScrollLocation(), 0);
					}
				}, 50);
			}
		});
		Active_but.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Step_but.setBackgroundColor(Color.rgb(238, 238, 238));
				Distance_but.setBackgroundColor(Color.rgb(238, 238, 238));
				Burn_but.setBackgroundColor(Color.rgb(238, 238, 238));
				Active_but.setBackgroundColor(Color.rgb(221, 221, 221));
				GraphView.setisBarChart(true);
				GraphView.SetZoomsize(Aldi_app.Analog_getZoomLevel());
				// Series 3 holds the active-minute data.
				GraphView.SetDataSet(Aldi_app.Analog_getDailyGraph(3));
				GraphView.SetUnitTitle(getString(R.string.Unit_min));
				GraphView.SetInteger(true);
				TypeSelection = 3;
				Prefs.edit().putInt("Analog_Main_Memory_Chart_Type", TypeSelection).commit();
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if (!Analog_chart.this.isAdded()) return;
						if (getActivity() == null) return;
						if (Today)
							scroll.scrollTo(GraphView.LastScrollLocation(), 0);
						else
							scroll.scrollTo(GraphView.LastScrollLocation(), 0);
					}
				}, 50);
			}
		});

		Zoom_in.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Zoom levels run from 0 to 3; at level 3 this click does nothing.
				if (Aldi_app.Analog_getZoomLevel() < 3) {
					Aldi_app.Analog_ChangeZoomLevel(true);
					// The application reloads the daily data after the level changes, and the
					// chart then takes the zoom size and series for the current TypeSelection.
					Aldi_app.Analog_LoadDailyData();
					GraphView.SetZoomsize(Aldi_app.Analog_getZoomLevel());
					if (TypeSelection == 0)
						GraphView.SetDataSet(Aldi_app.Analog_getDailyGraph(0));
					else if (TypeSelection == 1)
						GraphView.SetDataSet(Aldi_app.Analog_getDailyGraph(2));
					else if (TypeSelection == 2)
						GraphView.SetDataSet(Aldi_app.Analog_getDailyGraph(1));
					else if (TypeSelection == 3)
						GraphView.SetDataSet(Aldi_app.Analog_getDailyGraph(3));
					GraphView.setisBarChart(true);
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							if (!Analog_chart.this.isAdded()) return;
							if (getActivity() == null) return;
							if (Today)
								scroll.scrollTo(GraphView.LastScrollLocation(), 0);
							else
								scroll.scrollTo(GraphView.LastScrollLocation(), 0);
						}
					}, 20);
				}
			}
		});
		Zoom_out.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Zooming out stops at level 0 and otherwise mirrors the zoom-in handler.
				if (Aldi_app.Analog_getZoomLevel() > 0) {
					Aldi_app.Analog_ChangeZoomLevel(false);
					Aldi_app.Analog_LoadDailyData();
					GraphView.SetZoomsize(Aldi_app.Analog_getZoomLevel());
					if (TypeSelection == 0)
						GraphView.SetDataSet(Aldi_app.Analog_getDailyGraph(0));
					else if (TypeSelection == 1)
						GraphView.SetDataSet(Aldi_app.Analog_getDailyGraph(2));
					else if (TypeSelection == 2)
						GraphView.SetDataSet(Aldi_app.Analog_getDailyGraph(1));
					else if (TypeSelection == 3)
						GraphView.SetDataSet(Aldi_app.Analog_getDailyGraph(3));
					GraphView.setisBarChart(true);
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							if (!Analog_chart.this.isAdded()) return;
							if (getActivity() == null) return;
							if (Today)
								scroll.scrollTo(GraphView.LastScrollLocation(), 0);
							else
								scroll.scrollTo(GraphView.LastScrollLocation(), 0);
						}
					}, 20);
				}
			}
		});
		scroll.setMyScrollViewListener(new Horizontalscroll.MyScrollViewListener() {
			@Override
			public void onScrollChanged(int l, int t, int oldL, int oldT) {
				// Passes the scroll position to the chart as its horizontal offset.
				GraphView.SetXOffset(scroll.getScrollX());
				// Right-hand scroll limit is the chart width plus a 20 pixel margin minus the
				// screen width; for example a 3000 pixel chart on a 1080 pixel screen stops at
				// 1940.
				int maxX = GraphView.GetMaxWidth()+20-getActivity().getWindowManager().getDefaultDisplay().getWidth();
				if ( scroll.getScrollX() >= maxX ) {
					scroll.setScrollX(maxX);
				}
			}
		});
	}

	/**
	 * Called after every change to the Current_* fields so the summary row matches them.
	 */
	private void UpdateValue() {
		Step_Val.setText(Current_Step);
		Distance_Val.setText(Current_Distance);
		Burn_Val.setText(Current_Calories);
		// Active time is passed as total minutes, and the custom view lays it out as hours and
		// minutes.
		Active_Val.setTotalMinute(Current_Active);
	}

	@SuppressWarnings("unchecked")
	public void DataReload() {
		try {
			Today = Aldi_app.Analog_isToday();
			HashMap<String, Object> SummaryData = Aldi_app.Analog_getDailySummary(true);
			// An empty summary map goes to the else branch, which shows zeros and an empty chart.
			if ( SummaryData.size() > 0 ) {
				try {
					// A missing key unboxes null and throws, and a non-Integer value fails the
					// cast; the inner catch then resets the row to zeros but still loads the graph
					// below.
					int step = (int) SummaryData.get("Summary_Step");
					// The cast binds before the division, so the stored value is divided in
					// integer form: 12345 becomes 123.
					int calorie = (int) SummaryData.get("Summary_Calories") / 100;
					int distance = (int) SummaryData.get("Summary_Distance");
					Current_Active = (int) SummaryData.get("Summary_Active_Minute");
					// Integer division truncates to a multiple of 100000, so 1234567 becomes
					// 1200000, which shows as "0.12" after dividing by 10000000.
					distance = distance / 100000 * 100000;
					DecimalFormat df_Decimal = new DecimalFormat("0.00");
					// Metric distance is truncated (DOWN), for example 0.129 shows as "0.12"; the
					// mile path below uses String.format, which rounds half up.
					df_Decimal.setRoundingMode(RoundingMode.DOWN);
					Current_Step = String.valueOf(step);
					Current_Calories = String.valueOf(calorie);
					if ( Prefs.getBoolean("Setting_User_isMetric", true)) {
						Current_Distance = df_Decimal.format(distance / 10000000.0d);
					} else {
						// Locale.US keeps a dot as the decimal separator; 1200000 gives 0.6215 ×
						// 1200000 / 10000000 ≈ 0.0746, shown as "0.07".
						Current_Distance = String.format(Locale.US, "%.2f", ((KmToMile * distance) / 10000000.0d));
					}
					UpdateValue();
				} catch (Exception ex) {
					Log.d("DebugMessage", "Clear Current Data 1");
					Current_Step = "0";
					Current_Calories = "0";
					Current_Distance = "0.0";
					Current_Active = 0;
					UpdateValue();
				}

				// Loads the same series for TypeSelection as the click handlers, using the same
				// index swap for distance and calories.
				if (TypeSelection == 0)
					GraphView.SetDataSet(Aldi_app.Analog_getDailyGraph(0));
				else if (TypeSelection == 1)
					GraphView.SetDataSet(Aldi_app.Analog_getDailyGraph(2));
				else if (TypeSelection == 2)
					GraphView.SetDataSet(Aldi_app.Analog_getDailyGraph(1));
				else if (TypeSelection == 3)
					GraphView.SetDataSet(Aldi_app.Analog_getDailyGraph(3));

				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if (!Analog_chart.this.isAdded()) return;
						if (getActivity() == null) return;
						if (Today)
							scroll.scrollTo(GraphView.LastScrollLocation(), 0);
						else
							scroll.scrollTo(GraphView.LastScrollLocation(), 0);
					}
				}, 20);
			} else {
				Log.d("DebugMessage", "Clear Current Data 2");
				Current_Step = "0";
				Current_Calories = "0";
				Current_Distance = "0.0";
				Current_Active = 0;
				// The empty list clears the bars, and integer mode keeps the empty chart's axis in
				// whole numbers.
				GraphView.SetDataSet(new ArrayList<>());
				GraphView.SetInteger(true);
				UpdateValue();
			}
		} catch (Exception exitGraph) {
		}
	}

	/**
	 * Lets a caller push live totals straight into the summary row without touching the graph;
	 * distance uses the same raw scale as Summary_Distance.
	 */
	public void SetDirectData(int step, int calorie, double distance, int active) {
		try {
			// The cast applies to distance before the division, so 2345678.9 becomes 2345678 and
			// then 2300000, shown as "0.23" in metric.
			distance = (int) distance / 100000 * 100000;
			DecimalFormat df_Decimal = new DecimalFormat("0.00");
			df_Decimal.setRoundingMode(RoundingMode.DOWN);
			Current_Step = String.valueOf(step);
			Current_Calories = String.valueOf(calorie);
			Current_Active = active;
			if (Prefs.getBoolean("Setting_User_isMetric", true)) {
				// Truncating format as in DataReload; in non-metric, 2300000 gives about 0.143,
				// shown as "0.14".
				Current_Distance = df_Decimal.format(distance / 10000000.0d);
			} else {
				Current_Distance = String.format(Locale.US, "%.2f", ((KmToMile * distance) / 10000000.0d));
			}
			UpdateValue();
		} catch (Exception ex) {
			Log.d("DebugMessage", "Clear Current Data 3");
			Current_Step = "0";
			Current_Calories = "0";
			Current_Distance = "0.0";
			Current_Active = 0;
			UpdateValue();
		}
	}
}
