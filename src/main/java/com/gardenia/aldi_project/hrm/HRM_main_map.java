/*
 * Shows a live workout map with heart rate, duration and distance, all fed by broadcasts. A
 * receiver registered in onCreateView and removed in onDestroyView turns three broadcast actions
 * into Handler messages: a route sent as parallel latitude and longitude lists (what 0), a
 * per-second data record (what 1) and a heart rate string (what 2). The Handler then redraws the
 * route polyline and markers on the GoogleMap, or refreshes the text views from the shared
 * SecondData. Tabs switch the map type and the overlay text colour, and a lock icon toggles map
 * scrolling; Map_lock and MapShowWhite hold that state so SetMapLock can pick the matching icon.
 */
package com.gardenia.aldi_project.hrm;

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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.aldi_project.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.gardenia.aldi_project.application.Aldi_application;
import com.gardenia.aldi_project.hrm.fileformat.BroadcastData;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public class HRM_main_map extends Fragment {
    private View view;
    private Aldi_application Aldi_app;
    private SharedPreferences Prefs;
    private GoogleMap gmap;
    private ImageView MapLock;
    private TextView Heart_Rate_Title, Heart_Rate_Unit_Title, Duration_Title, Distance_Title, Distance_unit;
    private LatLng myLocation;
    /**
     * Becomes true after the first route message has centred the camera and placed the start icon,
     * so later route messages skip that step.
     */
    private boolean MoveToStart = false;
    /**
     * True means scroll gestures are off. The map starts locked, and onMapReady applies this once
     * the map exists.
     */
    private boolean Map_lock = true;
    private boolean isDispalyPace = true;
    /**
     * True while hybrid or satellite is selected, where the overlay text is white; SetMapLock then
     * uses the white lock icons.
     */
    private boolean MapShowWhite = false;
    private TextView map_stand, map_hybird, map_satellite;
    private TextView Duration_val, HR_val, Distance_val;
    /**
     * Replaced as a whole by the receiver and read by the Handler, both on the main thread; the
     * Handler never modifies it.
     */
    private CopyOnWriteArrayList<LatLng> MapRoute = new CopyOnWriteArrayList<>();
    /**
     * Zero placeholders shown until the first per-second broadcast arrives; InitValue resets to
     * the same values.
     */
    private BroadcastData SecondData = new BroadcastData(0, "00:00:00", "0.00", "0", "0:00", "0:00", "0", "0", "0", "0", "0", "0", "0:00:00");

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no container the fragment has no UI, so nothing is inflated and no receiver is
        // registered; the unregister in onDestroyView then fails quietly.
        if (container == null) return null;
        view = (LinearLayout) inflater.inflate(R.layout.hrm_main_map, container, false);
        Aldi_app = (Aldi_application) getActivity().getApplicationContext();
        Prefs = getActivity().getSharedPreferences(getString(R.string.app_prefs_name), Context.MODE_PRIVATE);
        MapShowWhite = false;
        // Prefs must be set before InitComp, which reads it, and InitAction needs the views bound
        // by InitComp. The receiver is registered last, so any message it posts finds the views
        // already bound.
        InitComp();
        InitAction();
        InitValue();
        BroadcastRegister();
        return view;
    }

    @Override
    public void onDestroyView() {
        // Unregistering before the view is torn down stops new broadcasts from posting updates for
        // views that are going away.
        BroadcastUnRegister();
        super.onDestroyView();
    }

    private void BroadcastRegister() {
        // RECEIVER_NOT_EXPORTED means only broadcasts sent from this app are delivered. The
        // receiver stays registered until onDestroyView.
        ContextCompat.registerReceiver(getActivity(), mGattUpdateReceiver, makeGattUpdateIntentFilter(), ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    private void BroadcastUnRegister() {
        // unregisterReceiver throws IllegalArgumentException if the receiver was never registered,
        // for example after the early null return in onCreateView; that case is swallowed here.
        try {
            getActivity().unregisterReceiver(mGattUpdateReceiver);
        } catch (Exception e) {

        }
    }

    private void InitComp() {
        MapLock     = view.findViewById(R.id.hrm_main_map_lock);
        SupportMapFragment mapFrag = (SupportMapFragment)getChildFragmentManager().findFragmentById(R.id.hrm_main_map_map);
        // The map arrives later. Until onMapReady runs, gmap is null, so the map type tabs check
        // it and the other handlers catch the failure.
        mapFrag.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                // Runs on the main thread once the map is ready, and only then does gmap become
                // non-null.
                gmap=googleMap;
                // Showing the location layer requires a granted location permission; without it
                // this call throws a SecurityException.
                gmap.setMyLocationEnabled(true);
                gmap.getUiSettings().setZoomControlsEnabled(false);
                gmap.getUiSettings().setMyLocationButtonEnabled(false);
                gmap.getUiSettings().setRotateGesturesEnabled(false);
                // Tab clicks before this point could set the lock icon but not the gesture
                // setting, because gmap was null; this call applies the lock to the map itself.
                Map_lock = true;
                SetMapLock(Map_lock);
            }
        });
        map_stand = view.findViewById(R.id.hrm_main_map_standard);
        map_hybird = view.findViewById(R.id.hrm_main_map_hybird);
        map_satellite = view.findViewById(R.id.hrm_main_map_satellite);
        // setBackgroundResource can replace padding with the padding of the new drawable, so each
        // tab handler sets this padding again after swapping backgrounds.
        map_hybird.setPadding(20, 0, 20, 0);
        map_stand.setPadding(20, 0, 20, 0);
        map_satellite.setPadding(20, 0, 20, 0);
        Duration_val = view.findViewById(R.id.hrm_main_map_data_duration);
        HR_val = view.findViewById(R.id.hrm_main_map_data_hr);
        Distance_val = view.findViewById(R.id.hrm_main_map_data_distance);
        Distance_unit = view.findViewById(R.id.hrm_main_map_data_distance_unit);
        Heart_Rate_Title = view.findViewById(R.id.hrm_main_map_title_distance);
        Heart_Rate_Unit_Title = view.findViewById(R.id.hrm_main_map_data_hr_unit);
        Duration_Title = view.findViewById(R.id.hrm_main_map_data_duration_title);
        Distance_Title = view.findViewById(R.id.hrm_main_map_data_distance_unit);

        isDispalyPace = Prefs.getBoolean("HRM_main_Display_Pace", true);
        // A missing key counts as metric, so new installs show kilometres.
        if (Prefs.getBoolean("Setting_User_isMetric", true)) {
            //  Metric
            Distance_unit.setText(getString(R.string.Chest_main_title_Distance) + " " + getString(R.string.Chest_main_Lap_Unit_km));
        } else {
            //  Imperial
            Distance_unit.setText(getString(R.string.Chest_main_title_Distance) + " " + getString(R.string.Chest_main_Lap_Unit_mile));
        }
    }

    /**
     * Called for each per-second message and after a failed map redraw. It rereads the
     * preferences, so the distance label follows a unit change without recreating the view. Any
     * failure, such as a view that is not bound yet, is swallowed and leaves the old text.
     */
    public void DataRefresh() {
        try {
            isDispalyPace = Prefs.getBoolean("HRM_main_Display_Pace", true);
            if (Prefs.getBoolean("Setting_User_isMetric", true)) {
                //  Metric
                Distance_unit.setText(getString(R.string.Chest_main_title_Distance) + " " + getString(R.string.Chest_main_Lap_Unit_km));
            } else {
                //  Imperial
                Distance_unit.setText(getString(R.string.Chest_main_title_Distance) + " " + getString(R.string.Chest_main_Lap_Unit_mile));
            }
            Duration_val.setText(SecondData.getDuration());
            Distance_val.setText(SecondData.getDistance());
        } catch (Exception e) {
        }
    }

    /**
     * Registered without a Handler, so onReceive runs on the main thread. It only parses the
     * intent and stores the result, and the actual UI work is posted to MsgBoxHandler.
     */
    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("com.aldi_project.backgroundrec.map".equals(action)) {
                final Bundle Route = intent.getBundleExtra("ROUTE_DATA");
                if (Route == null) return;
                ArrayList<Double> lat;
                ArrayList<Double> lon;
                try {
                    // A value that is not an ArrayList throws ClassCastException here, which the
                    // catch turns into an ignored broadcast.
                    lat = (ArrayList<Double>) Route.getSerializable("Map_Latitude");
                    lon = (ArrayList<Double>) Route.getSerializable("Map_Longitude");
                } catch (RuntimeException e) {
                    return;
                }
                if (lat == null || lon == null) return;
                // The lists are paired by index, and any extra entries are dropped. For example,
                // 10 latitudes and 9 longitudes give at most 9 points.
                int count = Math.min(lat.size(), lon.size());
                CopyOnWriteArrayList<LatLng> route = new CopyOnWriteArrayList<>();
                for (int i = 0; i < count; i++) {
                    Double la = lat.get(i);
                    Double lo = lon.get(i);
                    // A pair with a null coordinate is skipped, so the route can hold fewer than
                    // count points.
                    if (la == null || lo == null) continue;
                    LatLng point = new LatLng(la, lo);
                    route.add(point);
                }
                // The new list replaces the old one in a single assignment, so the Handler sees
                // either the whole old route or the whole new one.
                MapRoute = route;
                Message msg = new Message();
                msg.what = 0;
                MsgBoxHandler.sendMessage(msg);
            } else if ("com.aldi_project.backgroundrec.display".equals(action)) {
                Object data;
                try {
                    // The same preference that picks the unit label also picks which extra to
                    // read, so the values match the label.
                    if (Prefs.getBoolean("Setting_User_isMetric", true))
                        data = intent.getSerializableExtra("ONE_SECOND_DATA");
                    else
                        data = intent.getSerializableExtra("ONE_SECOND_DATA_Imp");
                } catch (RuntimeException e) {
                    return;
                }
                // instanceof is false for null, so a missing extra or one of another type keeps
                // the previous SecondData.
                if (!(data instanceof BroadcastData)) return;
                SecondData = (BroadcastData) data;
                Message msg = new Message();
                msg.what = 1;
                MsgBoxHandler.sendMessage(msg);
            } else if ("HRM_Immediate_Data_Current".equals(action)) {
                // A missing extra gives null, which TextView shows as empty text.
                final String HR_Value = intent.getStringExtra("Broadcast_Sending");
                Message msg = new Message();
                msg.what = 2;
                Bundle bundle = new Bundle();
                bundle.putString("HRM_Value", HR_Value);
                msg.setData(bundle);
                MsgBoxHandler.sendMessage(msg);
            }
        }
    };

    /**
     * Created without a Looper argument, so it binds to the looper of the thread that constructs
     * the fragment. Messages are handled in the order they were sent.
     */
    Handler MsgBoxHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    try {
                        // Runs only until one route message gets through this block. It centres
                        // the camera on the first point at zoom 17, draws the location icon there
                        // and turns off the built-in location dot.
                        if (!MoveToStart) {
                            if (MapRoute.size() == 0)
                                gmap.clear();
                            // With an empty route, get(0) throws and the catch runs DataRefresh.
                            // MoveToStart stays false, so the next route message tries this block
                            // again.
                            myLocation = new LatLng(MapRoute.get(0).latitude, MapRoute.get(0).longitude);
                            gmap.moveCamera(CameraUpdateFactory.newLatLngZoom(myLocation, 17));
                            gmap.addMarker(new MarkerOptions().position(myLocation).icon(BitmapDescriptorFactory.fromResource(R.drawable.mylocation)));
                            Log.d("DebugMessage", "Fake MyLocation");
                            MoveToStart = true;
                            gmap.setMyLocationEnabled(false);
                        } else {
                            gmap.setMyLocationEnabled(false);
                        }
                        if (MapRoute.size() > 0) {
                            // For a single point, the camera animates to it at zoom 18.
                            if (MapRoute.size() == 1) {
                                gmap.animateCamera(CameraUpdateFactory.newLatLngZoom(MapRoute.get(0), 18.0f));
                            } else if (MapRoute.size() > 5 && MapRoute.size() % 5 == 0) {
                                gmap.moveCamera(CameraUpdateFactory.newLatLng(MapRoute.get(MapRoute.size() - 1)));
                            }
                            // Clearing removes the polyline and markers from the previous message,
                            // so the whole route is redrawn from MapRoute each time and the work
                            // grows with the route length.
                            gmap.clear();
                            gmap.addPolyline(new PolylineOptions().addAll(MapRoute).width(8).color(0xFFE10F0F));
                            gmap.addMarker(new MarkerOptions().position(MapRoute.get(0)).title(getString(R.string.Chest_map_Start_Point)));
                            // The current-position icon sits 0.00003 degrees of latitude south of
                            // the last recorded point.
                            gmap.addMarker(new MarkerOptions().position(new LatLng(MapRoute.get(MapRoute.size() - 1).latitude - 0.00003, MapRoute.get(MapRoute.size() - 1).longitude)).icon(BitmapDescriptorFactory.fromResource(R.drawable.mylocation)));
                        }
                    } catch (Exception e) {
                        // A failure here, such as gmap still being null before onMapReady, is
                        // printed, and the text views are refreshed anyway so the data stays
                        // current.
                        e.printStackTrace();
                        DataRefresh();
                    }
                }
                break;
                case 1: {
                    DataRefresh();
                }
                break;
                case 2: {
                    // The heart rate is shown exactly as received, with no parsing or units.
                    String heart = msg.getData().getString("HRM_Value");
                    HR_val.setText(heart);
                }
                break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * The icon is set before gmap is touched, so it updates even while the map is not ready. The
     * NullPointerException that follows is swallowed, and onMapReady applies the gesture setting
     * later.
     */
    private void SetMapLock(boolean value) {
        try {
            if (value) {
                // lock map
                if (MapShowWhite)
                    MapLock.setBackgroundResource(R.drawable.map_lock_white);
                else
                    MapLock.setBackgroundResource(R.drawable.map_lock);
                gmap.getUiSettings().setScrollGesturesEnabled(false);
            } else {
                // unlock map
                if (MapShowWhite)
                    MapLock.setBackgroundResource(R.drawable.map_unlock_white);
                else
                    MapLock.setBackgroundResource(R.drawable.map_unlock);
                gmap.getUiSettings().setScrollGesturesEnabled(true);
            }
        } catch (Exception e) {
        }
    }

    private void InitAction() {
        MapLock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the lock state and applies it to both the icon and the map
                // scrolling.
                Map_lock = !Map_lock;
                SetMapLock(Map_lock);
            }
        });
        map_stand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected tab gets the on background with white text, and the other two get
                // the off background with blue text. Standard tiles are light, so the overlay text
                // turns black.
                map_stand.setBackgroundResource(R.drawable.cs_setting_switch_on);
                map_stand.setTextColor(Color.rgb(255, 255, 255));
                map_hybird.setBackgroundResource(R.drawable.cs_setting_switch_off);
                map_hybird.setTextColor(Color.rgb(29, 155, 245));
                map_satellite.setBackgroundResource(R.drawable.cs_setting_switch_off);
                map_satellite.setTextColor(Color.rgb(29, 155, 245));
                if (gmap != null) gmap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                map_hybird.setPadding(20, 0, 20, 0);
                map_stand.setPadding(20, 0, 20, 0);
                map_satellite.setPadding(20, 0, 20, 0);
                Duration_val.setTextColor(Color.rgb(0, 0, 0));
                HR_val.setTextColor(Color.rgb(0, 0, 0));
                Distance_val.setTextColor(Color.rgb(0, 0, 0));
                Distance_unit.setTextColor(Color.rgb(0, 0, 0));
                Heart_Rate_Title.setTextColor(Color.rgb(0, 0, 0));
                Heart_Rate_Unit_Title.setTextColor(Color.rgb(0, 0, 0));
                Duration_Title.setTextColor(Color.rgb(0, 0, 0));
                Distance_Title.setTextColor(Color.rgb(0, 0, 0));
                // Clearing the flag and calling SetMapLock again swaps the lock icon to the dark
                // variant without changing the lock state.
                MapShowWhite = false;
                SetMapLock(Map_lock);
            }
        });
        map_hybird.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as the standard tab, except it selects the hybrid type and uses white
                // overlay text, which sets MapShowWhite so the white lock icon is used.
                map_hybird.setBackgroundResource(R.drawable.cs_setting_switch_on);
                map_hybird.setTextColor(Color.rgb(255, 255, 255));
                map_stand.setBackgroundResource(R.drawable.cs_setting_switch_off);
                map_stand.setTextColor(Color.rgb(29, 155, 245));
                map_satellite.setBackgroundResource(R.drawable.cs_setting_switch_off);
                map_satellite.setTextColor(Color.rgb(29, 155, 245));
                if (gmap != null) gmap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                map_hybird.setPadding(20, 0, 20, 0);
                map_stand.setPadding(20, 0, 20, 0);
                map_satellite.setPadding(20, 0, 20, 0);
                Duration_val.setTextColor(Color.rgb(255, 255, 255));
                HR_val.setTextColor(Color.rgb(255, 255, 255));
                Distance_val.setTextColor(Color.rgb(255, 255, 255));
                Distance_unit.setTextColor(Color.rgb(255, 255, 255));
                Heart_Rate_Title.setTextColor(Color.rgb(255, 255, 255));
                Heart_Rate_Unit_Title.setTextColor(Color.rgb(255, 255, 255));
                Duration_Title.setTextColor(Color.rgb(255, 255, 255));
                Distance_Title.setTextColor(Color.rgb(255, 255, 255));
                MapShowWhite = true;
                SetMapLock(Map_lock);
            }
        });
        map_satellite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as the hybrid tab, except it selects satellite tiles.
                map_satellite.setBackgroundResource(R.drawable.cs_setting_switch_on);
                map_satellite.setTextColor(Color.rgb(255, 255, 255));
                map_stand.setBackgroundResource(R.drawable.cs_setting_switch_off);
                map_stand.setTextColor(Color.rgb(29, 155, 245));
                map_hybird.setBackgroundResource(R.drawable.cs_setting_switch_off);
                map_hybird.setTextColor(Color.rgb(29, 155, 245));
                if (gmap != null) gmap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                map_hybird.setPadding(20, 0, 20, 0);
                map_stand.setPadding(20, 0, 20, 0);
                map_satellite.setPadding(20, 0, 20, 0);
                Duration_val.setTextColor(Color.rgb(255, 255, 255));
                HR_val.setTextColor(Color.rgb(255, 255, 255));
                Distance_val.setTextColor(Color.rgb(255, 255, 255));
                Distance_unit.setTextColor(Color.rgb(255, 255, 255));
                Heart_Rate_Title.setTextColor(Color.rgb(255, 255, 255));
                Heart_Rate_Unit_Title.setTextColor(Color.rgb(255, 255, 255));
                Duration_Title.setTextColor(Color.rgb(255, 255, 255));
                Distance_Title.setTextColor(Color.rgb(255, 255, 255));
                MapShowWhite = true;
                SetMapLock(Map_lock);
            }
        });
    }

    /**
     * Runs on each view creation, so a recreated view starts with an empty route and zeroed data
     * until new broadcasts arrive.
     */
    private void InitValue() {
        MapRoute = new CopyOnWriteArrayList<>();
        SecondData = new BroadcastData(0, "00:00:00", "0.00", "0", "0:00", "0:00", "0", "0", "0", "0", "0", "0", "0:00:00");
    }

    /**
     * Lists the three actions handled in onReceive. An action is only delivered if it is both
     * listed here and sent from inside the app.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("HRM_Immediate_Data_Current");
        intentFilter.addAction("com.aldi_project.backgroundrec.display");
        intentFilter.addAction("com.aldi_project.backgroundrec.map");
        return intentFilter;
    }
}
