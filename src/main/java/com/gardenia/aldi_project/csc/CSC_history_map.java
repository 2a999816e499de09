/*
 * Shows a recorded workout route on a map inside a fragment, with buttons for map type and a lock
 * that turns scroll gestures off. onCreateView inflates the layout and calls InitComp, which
 * requests the map asynchronously; only when the map is ready does it apply the lock, attach the
 * button actions and call LoadRoute, since all of these use gmap. LoadRoute reads track points and
 * laps from the application object, draws a thinned red line with start and end markers, and
 * places a numbered marker for the laps. Marker info windows are filled by MyInfoWindowAdapter
 * from each marker's title and snippet.
 */
package com.gardenia.aldi_project.csc;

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
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.gardenia.aldi_project.application.Aldi_application;
import com.gardenia.aldi_project.csc.fileformat.CSCLapData;
import com.gardenia.aldi_project.csc.fileformat.CSCWorkoutData;

import java.util.ArrayList;

public class CSC_history_map extends Fragment {
    // GUI Component
    private GoogleMap gmap;

    private TextView map_stand;
    private TextView map_hybird;
    private TextView map_satellite;
    private ImageView MapLock;
    private View view;
    private Aldi_application Aldi_app;
    private SharedPreferences Prefs;
    /**
     * True while scroll gestures are off; flipped by the lock button and applied through
     * SetMapLock.
     */
    private boolean Map_lock = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        view = inflater.inflate(R.layout.csc_history_map, null);

        // The application object supplies the stored history points and laps read in LoadRoute.
        Aldi_app = (Aldi_application) getActivity().getApplicationContext();

        // These preferences decide the distance units and whether lap markers show cadence or
        // speed.
        Prefs = getActivity().getSharedPreferences(getString(R.string.app_prefs_name), Context.MODE_PRIVATE);
        InitComp();

        return view;
    }

    /**
     * Keeps the lock icon and the map's scroll gestures in step; it uses gmap, so it is called
     * only after the map is ready.
     */
    private void SetMapLock(boolean isLock)
    {
        if(isLock){
            MapLock.setBackgroundResource(R.drawable.map_lock);
            gmap.getUiSettings().setScrollGesturesEnabled(false);
        }
        else{
            MapLock.setBackgroundResource(R.drawable.map_unlock);
            gmap.getUiSettings().setScrollGesturesEnabled(true);
        }
    }

    private void InitComp() {
        map_stand = (TextView) view.findViewById(R.id.csc_history_map_standard);
        map_hybird = (TextView) view.findViewById(R.id.csc_history_map_hybird);
        map_satellite = (TextView) view.findViewById(R.id.csc_history_map_satellite);
        MapLock = (ImageView) view.findViewById(R.id.csc_history_map_lock);

        SupportMapFragment map = (SupportMapFragment) getChildFragmentManager()
                .findFragmentById(R.id.csc_history_map);
        // The callback runs later, once the map exists; gmap stays null until then, which is why
        // the actions and route are set up inside it.
        map.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                gmap = googleMap;

                gmap.setMyLocationEnabled(true);

                gmap.getUiSettings().setZoomControlsEnabled(false);
                gmap.getUiSettings().setMyLocationButtonEnabled(false);
                gmap.getUiSettings().setRotateGesturesEnabled(false);

                // The map always opens locked, whatever the field held before.
                Map_lock = true;
                SetMapLock(Map_lock);

                InitAction();
                LoadRoute();

            }
        });
    }

    private void InitAction() {
        // Each map-type button marks itself on and the other two off before switching the map
        // type, so only one button looks selected.
        map_stand.setOnClickListener(v -> {
            map_stand.setBackgroundResource(R.drawable.cs_setting_switch_on);
            map_stand.setTextColor(Color.rgb(255, 255, 255));
            map_hybird.setBackgroundResource(R.drawable.cs_setting_switch_off);
            map_hybird.setTextColor(Color.rgb(29, 155, 245));
            map_satellite.setBackgroundResource(R.drawable.cs_setting_switch_off);
            map_satellite.setTextColor(Color.rgb(29, 155, 245));

            gmap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        });

        map_hybird.setOnClickListener(v -> {
            map_hybird.setBackgroundResource(R.drawable.cs_setting_switch_on);
            map_hybird.setTextColor(Color.rgb(255, 255, 255));
            map_stand.setBackgroundResource(R.drawable.cs_setting_switch_off);
            map_stand.setTextColor(Color.rgb(29, 155, 245));
            map_satellite.setBackgroundResource(R.drawable.cs_setting_switch_off);
            map_satellite.setTextColor(Color.rgb(29, 155, 245));

            gmap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
        });

        map_satellite.setOnClickListener(v -> {
            map_satellite.setBackgroundResource(R.drawable.cs_setting_switch_on);
            map_satellite.setTextColor(Color.rgb(255, 255, 255));
            map_stand.setBackgroundResource(R.drawable.cs_setting_switch_off);
            map_stand.setTextColor(Color.rgb(29, 155, 245));
            map_hybird.setBackgroundResource(R.drawable.cs_setting_switch_off);
            map_hybird.setTextColor(Color.rgb(29, 155, 245));

            gmap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
        });

        MapLock.setOnClickListener(v->{
            Map_lock = Map_lock == true ? false: true; //變數反向,設定true and false之間的切換
            SetMapLock(Map_lock);

        });

    }


    private void LoadRoute() {
        ArrayList<CSCWorkoutData> SpoformHistoryData = Aldi_app.CSC_getHistory_Pt();
        ArrayList<CSCLapData> CSCHistoryData_LP = Aldi_app.CSC_getHistory_Lap();
        ArrayList<LatLng> HistoryData_LP = new ArrayList<LatLng>();
        LatLngBounds.Builder bc = new LatLngBounds.Builder();

        ArrayList<LatLng> geopoints = new ArrayList<LatLng>();

        // Sampling, keeps about 300 points at most
        int num = SpoformHistoryData.size() / 300 + 1;

        // Thinning step from the line above: with 1000 points, num is 1000/300+1 = 4, so indices
        // 0, 4, ..., 996 are kept, 250 points; with fewer than 300 points num is 1 and all are
        // used.
        for (int i = 0; i < SpoformHistoryData.size(); i += num * 1) {
            // Skips points whose latitude or longitude is 200 or more, or exactly zero, so they
            // neither join the line nor widen the camera bounds.
            if (SpoformHistoryData.get(i).getLatitude() >= 200 ||
                    SpoformHistoryData.get(i).getLongitude() >= 200 ||
                    SpoformHistoryData.get(i).getLatitude() == .0 ||
                    SpoformHistoryData.get(i).getLongitude() == .0)
                continue;
            geopoints.add(new LatLng(SpoformHistoryData.get(i)
                    .getLatitude(), SpoformHistoryData.get(i)
                    .getLongitude()));

        }
        for (CSCLapData lap: CSCHistoryData_LP)
        {
            HistoryData_LP.add(new LatLng(lap.getLatitude(), lap.getLongitude()));
        }

        // With no usable points nothing is drawn and the camera is not moved; laps are still
        // handled below.
        if (geopoints.size() > 0) {
            gmap.addPolyline(new PolylineOptions().addAll(geopoints).color(0xFFE10F0F)
                    .width(8));

            // Green marker at the first kept point and a default marker at the last; with a single
            // point both sit on the same spot.
            gmap.addMarker(new MarkerOptions()
                    .position(geopoints.get(0))
                    .title(getString(R.string.Chest_history_Map_Start))
                    .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN)));
            gmap.addMarker(new MarkerOptions().position(geopoints.get(geopoints.size() - 1))
                    .title(getString(R.string.Chest_history_Map_End)));

            for (LatLng point : geopoints) {
                bc.include(point);

            }
            LatLngBounds bounds = bc.build();

            // Fits the camera to every kept point with 150 pixels of padding at the edges.
            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, 150);

            gmap.moveCamera(cu);

        }
        if(HistoryData_LP.size()>0)
        {
            // The loop stops before the last lap, so that lap gets no marker; laps at exactly 0,0
            // are skipped, but the others keep numbers from the lap index, so skipped laps leave
            // gaps.
            for (int i = 0; i < HistoryData_LP.size()-1; i++)
            {
                if(HistoryData_LP.get(i).latitude == 0f && HistoryData_LP.get(i).longitude == 0f)
                    continue;

                LayoutInflater li = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Each lap marker is a small layout showing the lap number, rendered to a bitmap
                // to serve as the icon.
                View lapMarker = li.inflate(R.layout.z_component_gmap_marker, null);
                TextView txt_Num = (TextView) lapMarker.findViewById(R.id.num_txt);

                if(i<10)
                    txt_Num.setText(" "+(i+1));
                else
                    txt_Num.setText(" "+(i+1));

                // The snippet lists duration, distance and either cadence or speed. Distance is
                // divided by 1000 and, when the metric setting is off, scaled by the
                // kilometre-to-mile factor: a stored 2500 shows as 2.50 metric or 1.55 otherwise.
                // Both settings default to true when unset.
                gmap.addMarker(new MarkerOptions()
                        .position(HistoryData_LP.get(i))
                        .icon(BitmapDescriptorFactory.fromBitmap(createDrawableFromView(getActivity(), lapMarker)))
                        .title(getString(R.string.Chest_history_Map_Lap)+": "+(i+1))
                        .snippet(getString(R.string.Chest_history_Map_Duration) + ": " + CSCHistoryData_LP.get(i).getDurationText() +" \n"
                                + getString(R.string.Chest_history_Map_Distance) + ": " + (Prefs.getBoolean("Setting_User_isMetric", true) ? String.format("%.2f", CSCHistoryData_LP.get(i).getDistance()/1000f) : String.format("%.2f", 0.621371192237334 * CSCHistoryData_LP.get(i).getDistance() / 1000)) + " \n"
                                + (Prefs.getBoolean("CSC_main_Display_Cadence", true) ? getString(R.string.csc_history_Map_Cadence) + ": " + CSCHistoryData_LP.get(i).getCadence() : getString(R.string.Chest_history_Map_Speed) + ": " + String.format("%.1f", CSCHistoryData_LP.get(i).getSpeed() / 1000f))));
            }

        }

        // Set after the markers are added; it governs the info windows of all markers on this map.
        gmap.setInfoWindowAdapter(new MyInfoWindowAdapter());

    }

    /**
     * Renders a view into a bitmap: the view is measured and laid out against the display size,
     * then drawn on a canvas of its measured width and height. The context must be an Activity,
     * because the display metrics come from its window manager.
     */
    public static Bitmap createDrawableFromView(Context context, View view) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        view.setLayoutParams(new ActionBar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.layout(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);

        return bitmap;
    }



    /**
     * One inflated view is reused for every info window, so each call overwrites it with the title
     * and snippet of the marker being shown.
     */
    class MyInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

        private final View myContentsView;

        MyInfoWindowAdapter(){
            myContentsView = getActivity().getLayoutInflater().inflate(R.layout.z_component_gmap_infowindow, null);
        }

        @Override
        public View getInfoContents(Marker marker) {

            TextView tvTitle = ((TextView)myContentsView.findViewById(R.id.txtTitle));
            tvTitle.setText(marker.getTitle());
            TextView tvSnippet = ((TextView)myContentsView.findViewById(R.id.txtSnippet));
            tvSnippet.setText(marker.getSnippet());

            return myContentsView;
        }

        /**
         * Returning null here makes the map place getInfoContents inside its default window frame.
         */
        @Override
        public View getInfoWindow(Marker marker) {
            return null;
        }

    }
}
