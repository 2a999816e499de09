/*
 * Shows a recorded workout route on a Google map inside a fragment. The view, application object
 * and private preferences are set up in onCreateView, and then the map is requested
 * asynchronously. The map field is assigned only in the ready callback, which configures the map
 * UI, locks panning, wires the buttons and draws the route, in that order. Route points and laps
 * are read from the application object: points become a red polyline with start and end markers,
 * and laps become numbered bitmap markers. Each lap marker's title and snippet are shown by the
 * custom info window adapter.
 */
package com.gardenia.aldi_project.watch20;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.aldi_project.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.raltalix.ble.BLEwatch_lap_RaltaLix;
import com.raltalix.ble.BLEwatch_point_RaltaLix;
import com.gardenia.aldi_project.application.Aldi_application;

import java.util.ArrayList;

@SuppressWarnings("FieldCanBeLocal")
public class GPS20_workout_map extends Fragment{
	private View view;
	private Aldi_application Aldi_app;
	private SharedPreferences Prefs;
	private GoogleMap gmap;
	private TextView map_stand,map_hybird,map_satellite;
	private ImageView MapLock;
	//Parameter
	private double KMtoMilemulti = 0.621371192;
	/**
	 * True means map panning is disabled; the lock icon's image always follows this value through
	 * SetMapLock.
	 */
	private boolean Map_lock = true;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState){
		view = inflater.inflate(R.layout.hrm_history_map, null);
		Aldi_app = ((Aldi_application) getActivity().getApplicationContext());
		// These preferences supply the unit and pace/speed flags that LoadRoute reads for each lap
		// snippet.
		Prefs = getActivity().getSharedPreferences(getString(R.string.app_prefs_name), Context.MODE_PRIVATE);
		// Must run after the view is inflated, because it looks up child views inside it.
		InitComp();
		return view;
	}
	/**
	 * Keeps the lock icon and the scroll-gesture setting in step. It dereferences gmap, so it may
	 * only be called once the map is ready.
	 */
	private void SetMapLock(boolean map_lock){
		if(map_lock){
			MapLock.setBackgroundResource(R.drawable.map_lock);
			gmap.getUiSettings().setScrollGesturesEnabled(false);//不可拖曳
		}else{
			MapLock.setBackgroundResource(R.drawable.map_unlock);
			gmap.getUiSettings().setScrollGesturesEnabled(true);
		}
	}
	private void InitComp(){
		map_stand = (TextView)view.findViewById(R.id.hrm_history_map_standard);
		map_hybird = (TextView)view.findViewById(R.id.hrm_history_map_hybird);
		map_satellite = (TextView)view.findViewById(R.id.hrm_history_map_satellite);
		MapLock=(ImageView) view.findViewById(R.id.hrm_history_map_lock);
		// The map is a child fragment declared in the inflated layout, so it is found through the
		// child fragment manager.
		SupportMapFragment sf = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.hrm_history_map);
		// gmap stays null until this callback runs, so the click handlers and route drawing are
		// started from here and never see a null map.
		sf.getMapAsync(new OnMapReadyCallback() {
					@Override
					public void onMapReady(GoogleMap googleMap) {
						gmap=googleMap;
						gmap.setMyLocationEnabled(true);//顯示我的位置圖層
						gmap.getUiSettings().setZoomControlsEnabled(false);//取消縮放按鈕
						gmap.getUiSettings().setMyLocationButtonEnabled(false);//取消my location按鈕
						gmap.getUiSettings().setRotateGesturesEnabled(false);//取消旋轉 地圖不可轉
						// Each time the map becomes ready, it starts in the locked state.
						Map_lock = true;
						SetMapLock(Map_lock);
						InitAction();
						LoadRoute();
					}
				});
	}
	/**
	 * The three map-type labels act as a radio group: the tapped one gets the on background with
	 * white text, and the other two get the off background with blue (29,155,245) text.
	 */
	private void InitAction(){
		map_stand.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				map_stand.setBackgroundResource(R.drawable.cs_setting_switch_on);
				map_stand.setTextColor(Color.rgb(255,255,255));
				map_hybird.setBackgroundResource(R.drawable.cs_setting_switch_off);
				map_hybird.setTextColor(Color.rgb(29,155,245));
				map_satellite.setBackgroundResource(R.drawable.cs_setting_switch_off);
				map_satellite.setTextColor(Color.rgb(29,155,245));
				gmap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
			}
		});

		map_hybird.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				map_hybird.setBackgroundResource(R.drawable.cs_setting_switch_on);
				map_hybird.setTextColor(Color.rgb(255,255,255));
				map_stand.setBackgroundResource(R.drawable.cs_setting_switch_off);
				map_stand.setTextColor(Color.rgb(29,155,245));
				map_satellite.setBackgroundResource(R.drawable.cs_setting_switch_off);
				map_satellite.setTextColor(Color.rgb(29,155,245));
				gmap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
			}
		});
		map_satellite.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				map_satellite.setBackgroundResource(R.drawable.cs_setting_switch_on);
				map_satellite.setTextColor(Color.rgb(255,255,255));
				map_stand.setBackgroundResource(R.drawable.cs_setting_switch_off);
				map_stand.setTextColor(Color.rgb(29,155,245));
				map_hybird.setBackgroundResource(R.drawable.cs_setting_switch_off);
				map_hybird.setTextColor(Color.rgb(29,155,245));
				gmap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
			}
		});
		MapLock.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flips the lock state; from the initial locked state, the first tap unlocks
				// panning.
				Map_lock = !Map_lock;
				SetMapLock(Map_lock);
			}
		});
	}
	private void LoadRoute(){
		ArrayList<BLEwatch_point_RaltaLix> WPp = Aldi_app.GPS20_getHistory_Pt();
		ArrayList<BLEwatch_lap_RaltaLix> WPl = Aldi_app.GPS20_getHistory_Lap();
		ArrayList<LatLng> LapPosition = new ArrayList<LatLng>();
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		ArrayList<LatLng> points = new ArrayList<LatLng>();
		// The point list is read once here; the loops below build separate LatLng lists from it.
		int step=WPp.size()/300;
		for(int i = 0; i < WPp.size(); i++){//經緯度>=180時捨棄不用
			// Any point whose latitude or longitude is 180 or more is dropped; for example, a
			// point with latitude 200 is skipped.
			if(WPp.get(i).getLatitude() >= 180 || WPp.get(i).getLongitude() >= 180){
				continue;
			}
			points.add(new LatLng(WPp.get(i).getLatitude(), WPp.get(i).getLongitude()));
		}
		// Lap positions are not filtered here; positions at exactly (0,0) are skipped when the
		// markers are drawn.
		for(BLEwatch_lap_RaltaLix k:WPl){
			LapPosition.add(new LatLng(k.getLatitude(), k.getLongitude()));
		}
		// When no valid points remain, no polyline, start or end marker, or camera fit is added.
		if(points.size() > 0){
			gmap.addPolyline(new PolylineOptions()
					.addAll(points)
					.color(0xffe10f0f)
					.width(8)
			);
			gmap.addMarker(new MarkerOptions().position(points.get(0)).
					title(getString(R.string.Chest_history_Map_Start)).
					icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN)));//綠色起始點
			// The end marker uses the last kept point; with a single point, the start and end
			// markers coincide.
			gmap.addMarker(new MarkerOptions().position(points.get(points.size()-1)).title(getString(R.string.Chest_history_Map_End)));
			for(LatLng b:points) builder.include(b);//在範圍內的所有經緯度值
			// The fit to the route bounds waits for the first camera change, and then the listener
			// removes itself. The fit therefore happens once, and later pans or zooms are left
			// alone.
			gmap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
				@Override
				public void onCameraChange(CameraPosition cameraPosition) {//相機視角改變後，只要地圖內有的路線經緯度值
					gmap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 150));//地圖邊內距多150像素，LatLngBounds資料類型的builder build
					gmap.setOnCameraChangeListener(null);
				}
			});
		}
		if(LapPosition.size() > 0){
			// The size()-1 bound leaves the final lap position without a marker; with 4 laps,
			// markers 1 to 3 are drawn.
			for(int i = 0; i < LapPosition.size()-1; i++){
				// Lap numbering still uses i, so markers after a skipped lap keep their own lap
				// number.
				if(LapPosition.get(i).latitude==0&&LapPosition.get(i).longitude==0) continue;
				LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// A fresh marker layout is inflated for each lap and turned into a bitmap icon
				// below.
				View markerView = inflater.inflate(R.layout.z_component_gmap_marker, null);
				TextView num = (TextView) markerView.findViewById(R.id.num_txt);
				// The label is a space followed by the 1-based lap number; for example, i = 0
				// gives " 1".
				if(i < 10)num.setText(" "+(i+1));
				else num.setText(" "+(i+1));
				// WPl is indexed with the same i as LapPosition, so each snippet matches its
				// marker. The distance uses two decimals, in km or converted to miles, and the
				// pace or speed line follows the display flag; both flags default to true.
				gmap.addMarker(new MarkerOptions().position(LapPosition.get(i))
								.icon(BitmapDescriptorFactory.fromBitmap(createDrawableFromView(getActivity(),markerView)))
								.title(getString(R.string.Chest_history_Map_Lap) + ": " + (i + 1))
								.snippet(
										new StringBuilder()
												.append(getString(R.string.Chest_history_Map_Duration)).append(": ").append(WPl.get(i).getDuration()).append(" \n")
												.append(getString(R.string.Chest_history_Map_Distance)).append(": ").append(Prefs.getBoolean("Setting_User_isMetric", true) ? String.format("%.2f", WPl.get(i).getDistance()) : String.format("%.2f", WPl.get(i).getDistance()*KMtoMilemulti)).append(" \n")//公里轉英哩
												.append(Prefs.getBoolean("HRM_main_Display_Pace", true) ?
														getString(R.string.Chest_history_Map_Pace)+ ": " + WPl.get(i).getPace()
														: getString(R.string.Chest_history_Map_Speed) + ": " + String.format("%.1f", WPl.get(i).getSpeed()))
												.toString()
								)
				);
			}
		}
		// Set after all markers exist; it applies to every marker's info window on this map.
		gmap.setInfoWindowAdapter(new MyInfoWindowAdapter());
	}

	/**
	 * Inflates one view once and refills it on every call, so every marker's info window shares
	 * that view.
	 */
	class MyInfoWindowAdapter implements GoogleMap.InfoWindowAdapter{
		private final View myContentsView;
		MyInfoWindowAdapter(){
			myContentsView = getActivity().getLayoutInflater().inflate(R.layout.z_component_gmap_infowindow, null);
		}

		@Override
		public View getInfoWindow(Marker marker){//不動window
			// Returning null keeps the default window frame and makes the map call getInfoContents
			// for the inner content.
			return null;
		}

		@Override
		public View getInfoContents(Marker marker){
			TextView txtTitle = ((TextView)myContentsView.findViewById(R.id.txtTitle));
			txtTitle.setText(marker.getTitle());
			TextView txtSnippet = ((TextView)myContentsView.findViewById(R.id.txtSnippet));
			// The snippet carries " \n" separators, so duration, distance and pace or speed show
			// on separate lines.
			txtSnippet.setText(marker.getSnippet());
			return myContentsView;
		}

	}
	/**
	 * Renders the view to an ARGB_8888 bitmap for use as a marker icon. The context is cast to
	 * Activity, so it must be one.
	 */
	public static Bitmap createDrawableFromView(Context context, View view){
		DisplayMetrics displayMetrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		// The view was inflated with a null parent and so has no layout params; wrap_content
		// params are set before measuring.
		view.setLayoutParams(new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT));
		view.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);

		view.layout(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
		view.buildDrawingCache();
		// The bitmap takes the measured width and height, not the full display size passed to
		// layout.
		Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(bitmap);
		view.draw(canvas);

		return bitmap;
	}
}
