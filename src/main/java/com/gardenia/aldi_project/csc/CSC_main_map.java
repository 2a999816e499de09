/*
 * Shows a live ride route on a Google map, with duration, distance and average cadence laid over
 * it. A broadcast receiver, registered when the view is created and removed in onDestroy, takes
 * two actions. The route action carries parallel latitude and longitude lists; they are rebuilt
 * into MapRoute, and handler message 0 redraws the polyline and markers. The display action
 * carries a CSCBroadcastData, chosen by the metric preference, and message 1 copies its values
 * into the text views. The map itself arrives asynchronously, so gmap stays null until the
 * getMapAsync callback runs; lock and map-type buttons change gestures, map type and text colours.
 */
package com.gardenia.aldi_project.csc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.aldi_project.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.gardenia.aldi_project.csc.fileformat.CSCBroadcastData;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public class CSC_main_map extends Fragment {
    // Variables
    private GoogleMap gmap;
    /**
     * Set once, to the first route point, when the first route message centres the camera.
     */
    private LatLng myLocation;
    /**
     * Starts false; the first route message sets it true so the initial centring and marker happen
     * only once. resetMap does not change it.
     */
    private boolean MoveToStart = false;
    /**
     * True means scroll gestures are off; the lock icon flips it and passes it to SetMapLock.
     */
    private boolean Map_lock = true;
    /**
     * True after hybrid or satellite is chosen; SetMapLock then picks the white lock icons to
     * match the white overlay text.
     */
    private boolean MapShowWhite = false;
    /**
     * Replaced with a new list on every route broadcast rather than appended to, so each message
     * carries the whole route so far.
     */
    private CopyOnWriteArrayList<LatLng> MapRoute = new CopyOnWriteArrayList<>();
    /**
     * Read for "Setting_User_isMetric", treated as true when the key is absent.
     */
    private SharedPreferences Prefs;

    /**
     * Zero placeholders shown until the first display broadcast replaces them.
     */
    private CSCBroadcastData SecondData = new CSCBroadcastData("00:00:00", "0.00", "0", "0", "0","0","0","0");

    // Fragment
    private View view;

    // UI Reference
    private ImageView MapLock;

    /**
     * Titles are recoloured with the values when the map type changes.
     */
    private TextView Duration_Title;
    private TextView Distance_Title;
    private TextView Cadence_Title;
    private TextView Cadence_Unit_Title;

    private TextView Duration_val;
    private TextView Distance_val;
    private TextView Cadence_val;
    private TextView map_stand;
    private TextView map_hybird;
    private TextView map_satellite;

    /**
     * A null container returns no view. Prefs must be loaded before InitComp, which reads the
     * metric setting, and InitComp must run before InitAction, whose listeners use the views it
     * finds.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (container == null) {
            return null;
        }
        view = inflater.inflate(R.layout.csc_main_map, container, false);
        Prefs = getActivity().getSharedPreferences(getString(R.string.app_prefs_name), Context.MODE_PRIVATE);
        MapShowWhite = false;
        InitComp();
        InitAction();
        InitValue();
        // Registered last, so broadcasts only arrive once every view and field is set up.
        BroadcastRegister();
        return view;
    }

    @Override
    public void onDestroy() {
        // Unregistered here rather than in a view callback, matching the registration made in
        // onCreateView.
        BroadcastUnRegister();
        super.onDestroy();
    }

    // Receiver
    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {

        // Runs on the main thread by default; it only rebuilds state and posts a message, leaving
        // drawing to MsgBoxHandler.
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if ("com.aldi_project.csc.backgroundrec.map".equals(action)) {
                Bundle ROTASK = intent.getBundleExtra("ROUTE_DATA");
                // A broadcast without the bundle or either list is ignored, and the previous route
                // stays drawn.
                if (ROTASK == null) {
                    return;
                }
                ArrayList<Double> Lat_tmpRoute = (ArrayList<Double>) ROTASK.getSerializable("Map_Latitude");
                ArrayList<Double> Lng_tmpRoute = (ArrayList<Double>) ROTASK.getSerializable("Map_Longitude");
                if (Lat_tmpRoute == null || Lng_tmpRoute == null) {
                    return;
                }

                MapRoute = new CopyOnWriteArrayList<>();
                // Points are paired by index, so unequal lists are cut to the shorter: 10
                // latitudes and 9 longitudes give 9 points.
                int routeSize = Math.min(Lat_tmpRoute.size(), Lng_tmpRoute.size());
                for (int i = 0; i < routeSize; i++) {
                    LatLng tmp = new LatLng(Lat_tmpRoute.get(i), Lng_tmpRoute.get(i));
                    MapRoute.add(tmp);
                }
                Message msgMapside = new Message();
                msgMapside.what = 0;
                MsgBoxHandler.sendMessage(msgMapside);
            } else if ("com.aldi_project.csc.backgroundrec.display".equals(action)) {
                // The unit preference selects which extra to read, "ONE_SECOND_DATA" or
                // "ONE_SECOND_DATA_Imp". If that extra is absent, SecondData becomes null and
                // DataRefresh's catch stops the values updating.
                if(Prefs.getBoolean("Setting_User_isMetric", true))
                    SecondData = (CSCBroadcastData) intent.getSerializableExtra("ONE_SECOND_DATA");
                else
                    SecondData = (CSCBroadcastData) intent.getSerializableExtra("ONE_SECOND_DATA_Imp");

                Message msgFragside = new Message();
                msgFragside.what = 1;
                MsgBoxHandler.sendMessage(msgFragside);
            }
        }
    };

    /**
     * Bound to the Looper of the thread that builds the fragment. Message 0 redraws the route and
     * message 1 refreshes the text values.
     */
    Handler MsgBoxHandler =new Handler(){
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 0 :

                    try {
                        // First route message only: centres on the first point at zoom 17, drops
                        // the location icon there and turns off the built-in location layer that
                        // the map callback had enabled.
                        if (!MoveToStart) {
                            // Fake mylocation Icon
                            if (MapRoute.size() == 0) {
                                gmap.clear();
                            }
                            myLocation = new LatLng(MapRoute.get(0).latitude, MapRoute.get(0).longitude);
                            gmap.moveCamera(CameraUpdateFactory.newLatLngZoom(myLocation, 17));
                            gmap.addMarker(new MarkerOptions()
                                    .position(myLocation)
                                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.mylocation)));
                            Log.d("DebugMessage","Fake MyLocation");
                            MoveToStart = true;
                            gmap.setMyLocationEnabled(false);
                        } else {
                            gmap.setMyLocationEnabled(false);
                        }

                        // With one point the camera animates to zoom 18. At sizes that are
                        // multiples of 5 above 5 (10, 15, 20) it re-centres on the newest point,
                        // keeping the zoom; other sizes leave the camera alone.
                        if(MapRoute.size() > 0) {
                            if(MapRoute.size() == 1) {
                                gmap.animateCamera(CameraUpdateFactory.newLatLngZoom(MapRoute.get(0), 18));
                            } else if (MapRoute.size() > 5 && (MapRoute.size() % 5 == 0)) {
                                gmap.moveCamera(CameraUpdateFactory.newLatLng(MapRoute.get(MapRoute.size() - 1)));
                            }
                            // The map is cleared and fully redrawn each time: a red polyline 8
                            // wide, a titled start marker, and the location icon at the newest
                            // point.
                            gmap.clear();
                            gmap.addPolyline(new PolylineOptions().addAll(MapRoute).color(0xFFE10F0F).width(8));
                            gmap.addMarker(new MarkerOptions().position(MapRoute.get(0)).title(getString(R.string.Chest_map_Start_Point)));
                            // The icon is placed 0.00003 degrees of latitude south of the newest
                            // point.
                            gmap.addMarker(new MarkerOptions()
                                    .position(new LatLng(MapRoute.get(MapRoute.size() - 1).latitude - 0.00003, MapRoute.get(MapRoute.size() - 1).longitude))
                                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.mylocation)));
                        }
                        break;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                case 1:
                    DataRefresh();
                    break;

            }
            // Passes the message on to Handler's default handling after the switch.
            super.handleMessage(message);
        }
    };

    private void BroadcastRegister() {
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps from reaching this receiver.
        ContextCompat.registerReceiver(getActivity(), mGattUpdateReceiver, makeGattUpdateIntentFilter(),
                ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    private void BroadcastUnRegister() {
        try {
            // unregisterReceiver throws IllegalArgumentException when the receiver is not
            // registered; that is swallowed here.
            getActivity().unregisterReceiver(mGattUpdateReceiver);
        } catch (Exception IllegalArgumentException) {
        }
    }

    /**
     * Both actions share one filter, so one receiver serves the map and the text values.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.aldi_project.csc.backgroundrec.display");
        intentFilter.addAction("com.aldi_project.csc.backgroundrec.map");
        return intentFilter;
    }

    private void InitComp(){

        MapLock = view.findViewById(R.id.csc_main_map_lock);

        // The map lives in a child fragment of this layout; getMapAsync delivers it later through
        // the lambda below.
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.csc_main_map_map);
        mapFragment.getMapAsync(map -> {
            gmap = map;
            gmap.setMyLocationEnabled(true);
            gmap.getUiSettings().setZoomControlsEnabled(false);
            gmap.getUiSettings().setMyLocationButtonEnabled(false);
            gmap.getUiSettings().setRotateGesturesEnabled(false);

            // Map Lock
            Map_lock = true;
            SetMapLock(true);
        });

        map_stand = view.findViewById(R.id.csc_main_map_standard);
        map_hybird = view.findViewById(R.id.csc_main_map_hybird);
        map_satellite = view.findViewById(R.id.csc_main_map_satellite);

        // Each map-type listener reapplies the same 20-pixel horizontal padding after it changes
        // backgrounds.
        map_hybird.setPadding(20,0,20,0);
        map_stand.setPadding(20,0,20,0);
        map_satellite.setPadding(20,0,20,0);

        Duration_Title = view.findViewById(R.id.csc_main_map_data_duration_title);
        Duration_val = view.findViewById(R.id.csc_main_map_data_duration);

        Distance_Title = view.findViewById(R.id.csc_main_map_data_distance_unit);
        Distance_val = view.findViewById(R.id.csc_main_map_data_distance);

        Cadence_Title = view.findViewById(R.id.csc_main_map_title_cadence);
        Cadence_val = view.findViewById(R.id.csc_main_map_data_cadence);
        Cadence_Unit_Title = view.findViewById(R.id.csc_main_map_data_cadence_unit);

        // The distance title carries the unit, km or mile, from the preference; DataRefresh sets
        // it again on each update.
        if(Prefs.getBoolean("Setting_User_isMetric", true)){
            Distance_Title.setText(getString(R.string.Chest_main_title_Distance) + " " + getString(R.string.Chest_main_Lap_Unit_km));
        } else {
            Distance_Title.setText(getString(R.string.Chest_main_title_Distance) + " " + getString(R.string.Chest_main_Lap_Unit_mile));
        }


    }

    /**
     * Returns the route and values to their zero state and clears the map if it is ready. The text
     * views keep their values until the next display message.
     */
    public void resetMap() {
        InitValue();
        if(gmap !=null)
            gmap.clear();
    }

    private void InitValue() {
        // A new list is assigned rather than cleared, matching how the receiver replaces the
        // route.
        MapRoute = new CopyOnWriteArrayList<>();
        SecondData = new CSCBroadcastData("00:00:00", "0.00", "0", "0", "0","0","0","0");
    }

    /**
     * Re-reads the unit preference on every call, so a changed setting shows on the next update.
     * Any exception leaves the remaining fields as they were.
     */
    public void DataRefresh(){
        try {
            if(Prefs.getBoolean("Setting_User_isMetric", true)){
                Distance_Title.setText(getString(R.string.Chest_main_title_Distance) + " " + getString(R.string.Chest_main_Lap_Unit_km));
            } else {
                Distance_Title.setText(getString(R.string.Chest_main_title_Distance) + " " + getString(R.string.Chest_main_Lap_Unit_mile));
            }
            Duration_val.setText(SecondData.getDuration());

            Distance_val.setText(SecondData.getDistance());

            Cadence_val.setText(SecondData.getAvgCadence());

        }catch (Exception DataRefresh) {
        }
    }

    /**
     * Open true means locked: lock icon shown and scrolling off. The icon is set before gmap is
     * used, so before the map is ready only the icon changes and the null access is caught.
     */
    private void SetMapLock(boolean Open) {
        try {
            if (Open) {
                if (this.MapShowWhite) {
                    MapLock.setBackgroundResource(R.drawable.map_lock_white);
                } else {
                    MapLock.setBackgroundResource(R.drawable.map_lock);
                }
                gmap.getUiSettings().setScrollGesturesEnabled(false);
            } else {
                if (this.MapShowWhite) {
                    MapLock.setBackgroundResource(R.drawable.map_unlock_white);
                } else {
                    MapLock.setBackgroundResource(R.drawable.map_unlock);
                }
                gmap.getUiSettings().setScrollGesturesEnabled(true);
            }
        }catch (Exception ex){

        }
    }

    /**
     * The map-type listeners differ only in map type, text colour and MapShowWhite; each marks its
     * own button on and the other two off.
     */
    private void InitAction(){
        MapLock.setOnClickListener(view -> {
            Map_lock = !Map_lock;
            SetMapLock(Map_lock);
        });

        // Standard map: black overlay text. SetMapLock is called with the current state only to
        // swap in the dark icon.
        map_stand.setOnClickListener(view -> {
            map_stand.setBackgroundResource(R.drawable.cs_setting_switch_on);
            map_stand.setTextColor(Color.rgb(255, 255, 255));
            map_hybird.setBackgroundResource(R.drawable.cs_setting_switch_off);
            map_hybird.setTextColor(Color.rgb(29, 155, 245));
            map_satellite.setBackgroundResource(R.drawable.cs_setting_switch_off);
            map_satellite.setTextColor(Color.rgb(29, 155, 245));
            if (gmap != null)
                gmap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

            map_hybird.setPadding(20,0,20,0);
            map_stand.setPadding(20,0,20,0);
            map_satellite.setPadding(20,0,20,0);

            //textview
            Duration_val.setTextColor(Color.rgb(0, 0, 0));
            Cadence_val.setTextColor(Color.rgb(0, 0, 0));
            Distance_val.setTextColor(Color.rgb(0, 0, 0));

            Cadence_Title.setTextColor(Color.rgb(0, 0, 0));
            Cadence_Unit_Title.setTextColor(Color.rgb(0, 0, 0));
            Duration_Title.setTextColor(Color.rgb(0, 0, 0));
            Distance_Title.setTextColor(Color.rgb(0, 0, 0));

            MapShowWhite = false;
            SetMapLock(Map_lock);
        });
        // Hybrid imagery is dark, so the overlay text and lock icon switch to white.
        map_hybird.setOnClickListener(view -> {
            map_hybird.setBackgroundResource(R.drawable.cs_setting_switch_on);
            map_hybird.setTextColor(Color.rgb(255, 255, 255));
            map_stand.setBackgroundResource(R.drawable.cs_setting_switch_off);
            map_stand.setTextColor(Color.rgb(29, 155, 245));
            map_satellite.setBackgroundResource(R.drawable.cs_setting_switch_off);
            map_satellite.setTextColor(Color.rgb(29, 155, 245));
            if (gmap != null)
                gmap.setMapType(GoogleMap.MAP_TYPE_HYBRID);

            map_hybird.setPadding(20,0,20,0);
            map_stand.setPadding(20,0,20,0);
            map_satellite.setPadding(20,0,20,0);

            //textview
            Duration_val.setTextColor(Color.rgb(255, 255, 255));
            Cadence_val.setTextColor(Color.rgb(255, 255, 255));
            Distance_val.setTextColor(Color.rgb(255, 255, 255));

            Cadence_Title.setTextColor(Color.rgb(255, 255, 255));
            Cadence_Unit_Title.setTextColor(Color.rgb(255, 255, 255));
            Duration_Title.setTextColor(Color.rgb(255, 255, 255));
            Distance_Title.setTextColor(Color.rgb(255, 255, 255));

            MapShowWhite = true;
            SetMapLock(Map_lock);
        });
        // Same as hybrid apart from the map type.
        map_satellite.setOnClickListener(view -> {
            map_satellite.setBackgroundResource(R.drawable.cs_setting_switch_on);
            map_satellite.setTextColor(Color.rgb(255, 255, 255));
            map_stand.setBackgroundResource(R.drawable.cs_setting_switch_off);
            map_stand.setTextColor(Color.rgb(29, 155, 245));
            map_hybird.setBackgroundResource(R.drawable.cs_setting_switch_off);
            map_hybird.setTextColor(Color.rgb(29, 155, 245));
            if (gmap != null)
                gmap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);

            map_hybird.setPadding(20,0,20,0);
            map_stand.setPadding(20,0,20,0);
            map_satellite.setPadding(20,0,20,0);

            //textview
            Duration_val.setTextColor(Color.rgb(255, 255, 255));
            Cadence_val.setTextColor(Color.rgb(255, 255, 255));
            Distance_val.setTextColor(Color.rgb(255, 255, 255));

            Cadence_Title.setTextColor(Color.rgb(255, 255, 255));
            Cadence_Unit_Title.setTextColor(Color.rgb(255, 255, 255));
            Duration_Title.setTextColor(Color.rgb(255, 255, 255));
            Distance_Title.setTextColor(Color.rgb(255, 255, 255));

            MapShowWhite = true;
            SetMapLock(Map_lock);
        });
    }

}
