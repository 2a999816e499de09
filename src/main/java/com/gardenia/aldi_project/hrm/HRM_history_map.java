/*
 * Shows the route of one stored workout on a Google map inside a fragment, with buttons to switch
 * between standard, hybrid and satellite map types and a lock that toggles panning. onCreateView
 * gets the application object and preferences, then InitComp asks the child map fragment for its
 * map asynchronously. Only once the map is ready are the button listeners wired and the route
 * drawn, so every use of gmap runs after it is set. LoadRoute reads GPS points and lap records
 * from the application object, draws a thinned polyline with start and end markers, fits the
 * camera to the route, and adds numbered lap markers whose details show in a custom info window.
 */
package com.gardenia.aldi_project.hrm;

import android.annotation.SuppressLint;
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
import com.gardenia.aldi_project.application.Aldi_application;
import com.gardenia.aldi_project.hrm.fileformat.LapData;
import com.gardenia.aldi_project.hrm.fileformat.WorkoutData;

import java.util.ArrayList;

public class HRM_history_map extends Fragment {


    private View view;
    private Aldi_application Aldi_app;
    /**
     * Kilometres-to-miles factor applied to lap distances when the metric preference is off; for
     * example 5.00 km shows as 3.11.
     */
    private double KMtoMilemulti = 0.621371192;
    private GoogleMap gmap;
    private SharedPreferences Prefs;
    private TextView map_stand,map_hybird,map_satellite;
    private ImageView MapLock;
    /**
     * True means panning is disabled; starts locked and flips on each tap of the lock icon.
     */
    private boolean Map_lock = true;





    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.hrm_history_map, null);

        // The application object holds the history lists that LoadRoute reads.
        Aldi_app = (Aldi_application)getActivity().getApplicationContext();

        // Read later for the unit switch and the pace-or-speed display switch.
        Prefs = getActivity().getSharedPreferences(getString(R.string.app_prefs_name),Context.MODE_PRIVATE);

        InitComp();

        return view;
    }


    /**
     * Only scroll gestures and the lock icon are changed here; the other gesture settings stay as
     * set in onMapReady.
     */
    private void SetMapLock(boolean SetMap)
    {
        if(SetMap)
        {
            MapLock.setBackgroundResource(R.drawable.map_lock);
            gmap.getUiSettings().setScrollGesturesEnabled(false);
        }else
        {
            MapLock.setBackgroundResource(R.drawable.map_unlock);
            gmap.getUiSettings().setScrollGesturesEnabled(true);
        }

    }


    @SuppressLint("InflateParams")
    private void InitComp()
    {
        map_stand = (TextView)view.findViewById(R.id.hrm_history_map_standard);
        map_hybird = (TextView)view.findViewById(R.id.hrm_history_map_hybird);
        map_satellite = (TextView)view.findViewById(R.id.hrm_history_map_satellite);
        MapLock = (ImageView)view.findViewById(R.id.hrm_history_map_lock);

        // The map fragment is looked up among this fragment's children, so it must be declared in
        // the inflated layout under this id.
        SupportMapFragment fm = (SupportMapFragment)getChildFragmentManager().findFragmentById(R.id.hrm_history_map);
        fm.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap map) {
                gmap = map;
                // Enabling the location layer needs location permission granted beforehand;
                // without it the maps library throws a SecurityException.
                gmap.setMyLocationEnabled(true);
                gmap.getUiSettings().setZoomControlsEnabled(false);
                gmap.getUiSettings().setMyLocationButtonEnabled(false);
                gmap.getUiSettings().setRotateGesturesEnabled(false);
                Map_lock = true;
                SetMapLock(Map_lock);
                // Listener wiring and route drawing wait for this callback because both call into
                // gmap, which is null until now.
                InitAction();
                LoadRoute();
            }
        });

    }

    /**
     * The three map-type buttons act as one switch. Each tap puts the tapped button in white text
     * on the on background, resets the other two to blue text on the off background, then sets the
     * map type.
     */
    private void InitAction()
    {
        map_stand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                map_stand.setBackgroundResource(R.drawable.cs_setting_switch_on);
                map_stand.setTextColor(Color.rgb(255, 255, 255));

                map_hybird.setBackgroundResource(R.drawable.cs_setting_switch_off);
                map_hybird.setTextColor(Color.rgb(29, 155, 245));

                map_satellite.setBackgroundResource(R.drawable.cs_setting_switch_off);
                map_satellite.setTextColor(Color.rgb(29, 155, 245));

                gmap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            }
        });
        map_hybird.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                map_hybird.setBackgroundResource(R.drawable.cs_setting_switch_on);
                map_hybird.setTextColor(Color.rgb(255, 255, 255));

                map_stand.setBackgroundResource(R.drawable.cs_setting_switch_off);
                map_stand.setTextColor(Color.rgb(29, 155, 245));

                map_satellite.setBackgroundResource(R.drawable.cs_setting_switch_off);
                map_satellite.setTextColor(Color.rgb(29, 155, 245));

                gmap.setMapType(GoogleMap.MAP_TYPE_HYBRID);

            }
        });
        map_satellite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                map_satellite.setBackgroundResource(R.drawable.cs_setting_switch_on);
                map_satellite.setTextColor(Color.rgb(255, 255, 255));

                map_stand.setBackgroundResource(R.drawable.cs_setting_switch_off);
                map_stand.setTextColor(Color.rgb(29, 155, 245));

                map_hybird.setBackgroundResource(R.drawable.cs_setting_switch_off);
                map_hybird.setTextColor(Color.rgb(29, 155, 245));

                gmap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
            }
        });

        MapLock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map_lock = !Map_lock;
                SetMapLock(Map_lock);
            }
        });

    }


    /**
     * Reads both history lists from the application object once. An empty or fully filtered GPS
     * list skips the polyline, the start and end markers, and the camera fit.
     */
    private void LoadRoute()
    {

        ArrayList<WorkoutData> gps = Aldi_app.Chest_getHistory_Pt();
        ArrayList<LapData> lap = Aldi_app.Chest_getHistory_Lap();
        ArrayList<LatLng> laplatlng = new ArrayList<>();


        final LatLngBounds.Builder builder = new LatLngBounds.Builder();
        int HighGPSSelected;
        final ArrayList<LatLng> gpslatlng_1 = new ArrayList<>();


        // step through the points so that roughly 300 of them are drawn
        HighGPSSelected = 1 + (gps.size()/300);

        // Worked example: 1000 points give a step of 4, so indices 0, 4, ..., 996 are tried and at
        // most 250 are drawn. Below 300 points the step is 1 and every point is tried.
        for(int i = 0;i <gps.size();i+=HighGPSSelected)
        {
            // A point is dropped if either coordinate is 200 or more, or if either is exactly 0.
            // Dropped points are not replaced, so the drawn count can fall below the sampled
            // count.
            if ((gps.get(i).getLatitude() >= 200) || (gps.get(i).getLongitude() >= 200))
            {

            }else if((gps.get(i).getLatitude() == 0) || (gps.get(i).getLongitude() == 0))
            {

            }else
            {
                gpslatlng_1.add(new LatLng(gps.get(i).getLatitude(),gps.get(i).getLongitude()));
            }
        }

        // Lap coordinates are copied unfiltered; zero positions are screened later, when the
        // markers are placed.
        for(int i = 0;i<lap.size();i++)
        {
            laplatlng.add(new LatLng(lap.get(i).getLatitude(),lap.get(i).getLongitude()));
        }




        if(gpslatlng_1.size() > 0)
        {
            // The route is drawn as an 8 px wide line with a fully opaque ARGB colour.
            gmap.addPolyline(new PolylineOptions().addAll(gpslatlng_1).color(0Xffe10f0f).width(8));

            // The first kept point gets a green start marker and the last kept point a default
            // marker; with a single kept point both sit on the same spot.
            gmap.addMarker(new MarkerOptions()
                    .position(gpslatlng_1.get(0))
                    .title(getString(R.string.Chest_history_Map_Start))
                    .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN))
            );
            gmap.addMarker(new MarkerOptions()
                    .position(gpslatlng_1.get(gpslatlng_1.size()-1))
                    .title(getString(R.string.Chest_history_Map_End))
            );

            for (LatLng val : gpslatlng_1)
            {
                builder.include(val);
            }

            // Fitting to bounds needs the map to have its size, so the move waits for the first
            // camera change and then removes the listener, leaving later user moves alone. The 150
            // px padding keeps the route off the map edges.
            GoogleMap.OnCameraChangeListener ListerListener = new GoogleMap.OnCameraChangeListener(){
                @Override
                public void onCameraChange(CameraPosition arg0) {
                    gmap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 150));
                    gmap.setOnCameraChangeListener(null);
                }
            };
            gmap.setOnCameraChangeListener(ListerListener);
        }






        if(laplatlng.size() > 0)
        {
            // The loop stops before index laplatlng.size()-1, so the last lap record gets no
            // marker. An entry is skipped only when both coordinates are zero, whereas the route
            // filter drops a point if either is zero.
            for (int i = 0;i < laplatlng.size()-1;i++)
            {
                if ((laplatlng.get(i).latitude == 0) && (laplatlng.get(i).longitude == 0))
                {

                }else {

                    // Each lap marker icon is a small layout showing the lap number, inflated
                    // fresh and turned into a bitmap by createDrawableFromView; loop index i
                    // becomes lap number i + 1.
                    LayoutInflater mInflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View mMarker = mInflater.inflate(R.layout.z_component_gmap_marker, null);
                    TextView lapMark = (TextView)mMarker.findViewById(R.id.num_txt);
                    if(i < 10)
                    {
                        lapMark.setText(" " + (i+1));
                    }else
                    {
                        lapMark.setText(" " + (i+1));
                    }


                    // The snippet holds three lines. First the duration, then the distance with
                    // two decimals in km or converted to miles, then pace, or speed with one
                    // decimal. Both preferences default to true when absent.
                    gmap.addMarker(new MarkerOptions()
                            .position(laplatlng.get(i))
                            .icon(BitmapDescriptorFactory.fromBitmap(createDrawableFromView(getActivity(), mMarker)))
                            .title(getString(R.string.Chest_history_Map_Lap) + ": " + (i + 1))
                            .snippet(
                                    getString(R.string.Chest_history_Map_Duration) + ": " + lap.get(i).getDuration() + " \n" +
                                            getString(R.string.Chest_history_Map_Distance) + ": " + (Prefs.getBoolean("Setting_User_isMetric", true) ? String.format("%.2f", lap.get(i).getDistance()) : String.format("%.2f", lap.get(i).getDistance() * KMtoMilemulti)) + " \n" +
                                            ((Prefs.getBoolean("HRM_main_Display_Pace", true) ? getString(R.string.Chest_history_Map_Pace) + ": " + lap.get(i).getPace() : getString(R.string.Chest_history_Map_Speed) + ": " + String.format("%.1f", lap.get(i).getSpeed()))))
                    );

                }
            }
        }
        // Set after every marker exists, so tapping any marker, the route ends included, opens the
        // custom contents view.
        gmap.setInfoWindowAdapter(new MyInfoWindowAdapter());
    }

    class  MyInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

        /**
         * One inflated view serves every marker; each call overwrites its title and snippet before
         * returning it.
         */
        private final View myContentsView;


        MyInfoWindowAdapter() {

            myContentsView = getActivity().getLayoutInflater().inflate(R.layout.z_component_gmap_infowindow, null);

        }

        @Override
        public View getInfoContents(Marker marker) {
            TextView tvTitle = ((TextView)myContentsView.findViewById(R.id.txtTitle));
            TextView tvSnippet = (TextView)myContentsView.findViewById(R.id.txtSnippet);

            tvTitle.setText(marker.getTitle());
            tvSnippet.setText(marker.getSnippet());

            return myContentsView;
        }

        @Override
        public View getInfoWindow(Marker marker) {
            return null;
        }



    }

    /**
     * Lays the view out off-screen at screen size, then draws it into an ARGB_8888 bitmap of its
     * measured size, which becomes a marker icon. The context must be an Activity for the display
     * metrics lookup.
     */
    public static Bitmap createDrawableFromView(Context context, View view) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        view.setLayoutParams(new ActionBar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        view.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.layout(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(),
                Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);

        return bitmap;
    }



}
