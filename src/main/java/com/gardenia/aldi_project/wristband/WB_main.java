/*
 * Shows one day's step, distance and calorie totals on an arc gauge, with the other two metrics on
 * two side buttons, and builds the share code and upload for those totals. onCreateView runs
 * InitComp, InitAction and DataReload in that order; later, DataReload and SetDirectData refill
 * the three Current_* strings, write the side labels, then call UpdateValue to redraw the gauge.
 * Type_Sel is the one piece of state that picks the gauge metric, the button layout and the branch
 * taken in every method. It is kept in SharedPreferences so it survives restarts. The views are
 * held in static fields that every instance of this fragment shares.
 */
package com.gardenia.aldi_project.wristband;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.aldi_project.R;
import com.gardenia.aldi_project.application.Aldi_application;
import com.gardenia.aldi_project.ulity.arcprogressbar;
import com.gardenia.aldi_project.ulity.cs_button;

import java.math.RoundingMode;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Random;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Fragment inside WB_Fragmentactivity; GenerateWebLink and the share dialog cast getActivity() to
 * that class, so the fragment must be hosted by it.
 */
public class WB_main extends Fragment {

    /**
     * Builds a share code, fires an HTTP POST carrying the current totals on a background thread,
     * and returns the code at once without waiting for the request. Each call makes a new code and
     * a new POST, so one tap on a share item sends one upload.
     */
    public String GenerateWebLink() {
        // Read on every call, so the link carries the host activity's date at the moment of
        // sharing, not the date from when the fragment was built.
        share_dateTime = ((WB_Fragmentactivity) getActivity()).getPrintingDate();
        SimpleDateFormat time = new SimpleDateFormat("HHmmss");
        Calendar dateTime = Calendar.getInstance();
        // Code is the user code (or "---" if unset), then the current time as six HHmmss digits,
        // then six random hex characters. Example: user code "AB12" at 14:05:09 gives "AB12140509"
        // plus something like "3f9a0c".
        String code = Prefs.getString("Setting_User_Unique_Code", "---") + time.format(dateTime.getTime()) + getRandomHexString(6);
        // The server base comes from the JVM system property "Server_Link" when set, otherwise the
        // built-in default; the photo ID parameter holds the code returned below.
        String nowLink = System.getProperty("Server_Link", "https://www.share-service.example/") + "sharing/image.php?photoID=" + code;

        try {
            // Each parameter name is a localized string, URL-encoded as UTF-8; only the names are
            // encoded, and the values are appended as they stand. This first parameter has an
            // empty value.
            nowLink = nowLink + "&" + URLEncoder.encode(getString(R.string.title_bar_wristband_normal), "UTF-8").replace(" ", "_") + "=";
            // The date has "/" turned into "@" and spaces into "_", so "2/3 10:00" would be sent
            // as "2@3_10:00".
            nowLink = nowLink + "&" + URLEncoder.encode(getString(R.string.Share_DateAndTime), "UTF-8") + "=" + share_dateTime.replace("/", "@").replace(" ", "_");
            nowLink = nowLink + "&" + URLEncoder.encode(getString(R.string.Share_step), "UTF-8") + "=" + Current_Step;
            // The distance value gets the km or mile unit text appended with no separator, using
            // the same metric flag that produced Current_Distance.
            nowLink = nowLink + "&" + URLEncoder.encode(getString(R.string.Share_distance), "UTF-8") + "=" + Current_Distance + (Prefs.getBoolean("Setting_User_isMetric", true) ? getString(R.string.Unit_Km) : getString(R.string.Unit_Mile));
            nowLink = nowLink + "&" + URLEncoder.encode(getString(R.string.Share_calories), "UTF-8") + "=" + Current_Calories;
        } catch (Exception e) {
        }

        // Copied to a final local so the anonymous Runnable below can capture it; nowLink is
        // reassigned above and could not be captured.
        final String post_url = nowLink;
        // The POST runs off the calling thread, which here is the UI thread from the dialog click.
        // Failures are swallowed, so the caller gets the code whether or not the upload succeeded.
        new Thread(new Runnable() {
            public void run() {
                HttpClient httpclient = new DefaultHttpClient();
                try {
                    HttpPost httppost = new HttpPost(post_url);
                    httpclient.execute(httppost);
                } catch (Exception e) {
                } finally {
                    // Shuts the client's connection manager in finally, so connections are
                    // released on both success and failure.
                    httpclient.getConnectionManager().shutdown();
                }
            }
        }).start();
        return code;
    }

    /**
     * Builds exactly numchars hex characters by joining Integer.toHexString chunks until long
     * enough, then cutting. Each chunk is 1 to 8 characters, since toHexString drops leading
     * zeros. For 6, one chunk like "1a2b3c4d" gives "1a2b3c"; a short chunk like "f3" makes the
     * loop run again. A numchars of 0 returns an empty string.
     */
    private String getRandomHexString(int numchars) {
        Random r = new Random();
        StringBuffer sb = new StringBuffer();

        while (sb.length() < numchars) {
            sb.append(Integer.toHexString(r.nextInt()));
        }

        return sb.toString().substring(0, numchars);
    }

    /**
     * Static, so every instance of this fragment shares this and the fields below; onCreateView
     * and onResume reassign them.
     */
    private static Aldi_application Aldi_app;
    private static SharedPreferences Prefs;

    /**
     * Root view from the latest onCreateView. onDestroyView compares it to getView() before
     * clearing the static view fields.
     */
    private static View view;

    private static ImageView ShareBut;

    private static cs_button Left_But;
    private static cs_button Right_But;
    private static TextView Left_Text;
    private static TextView Right_Text;
    private static TextView Type_Title;
    private static TextView Left_Val;
    private static TextView Right_Val;
    private static ImageView Type_Icon;
    /**
     * Factor multiplied into distances and distance goals when the metric preference is false.
     */
    private final double KmToMile = 0.6215040397762586;

    private static arcprogressbar Arc_graph;

    /**
     * Pairs 0/3, 1/4 and 2/5 show the same metric on the gauge; the two values of a pair differ
     * only in which side button shows which of the other two metrics.
     */
    private int Type_Sel = 0;// 0/3 step, 1/4 distance, 2/5 calories; graph type is Type_Sel % 3
    /**
     * Type_Sel value that a tap on the left button switches to; ChangeType_but sets it, and
     * Right_But_Val, for each selection.
     */
    private int Left_But_Val = 0;
    private int Right_But_Val = 0;

    /**
     * The totals are kept as display strings; UpdateValue parses them back into numbers for the
     * gauge.
     */
    private String Current_Step = "0";
    private String Current_Calories = "0";
    /**
     * Written by DecimalFormat, which can use "," as the decimal mark in some locales; UpdateValue
     * turns it back into "." before parsing.
     */
    private String Current_Distance = "0.0";
    private String share_dateTime = "---";


    /**
     * Prefs must be assigned before InitComp, which reads Type_Sel and the unit flag from it.
     * InitComp must run before InitAction, which adds listeners to the buttons it looks up.
     * DataReload comes last because it needs the gauge, the labels and the application object.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so no container layout params are applied.
        view = inflater.inflate(R.layout.wb_main, null);

        Aldi_app = ((Aldi_application) getActivity().getApplicationContext());
        Prefs = getActivity().getSharedPreferences(getString(R.string.app_prefs_name), Context.MODE_PRIVATE);

        InitComp();
        InitAction();

        DataReload(true);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the shared static views only if they still belong to this instance, so a newer
        // instance whose onCreateView already replaced them keeps its views.
        if (view == getView()) {
            view = null;
            ShareBut = Type_Icon = null;
            Left_But = Right_But = null;
            Left_Text = Right_Text = Type_Title = Left_Val = Right_Val = null;
            Arc_graph = null;
        }
    }

    /**
     * Looks up the views, sets the gauge's unit mode, restores the saved selection and draws the
     * matching buttons. At this point the Current_* strings still hold their start values ("0",
     * "0.0").
     */
    private void InitComp() {
        Left_But = (cs_button) view.findViewById(R.id.wb_main_left_but);
        Right_But = (cs_button) view.findViewById(R.id.wb_main_right_but);

        Left_Text = (TextView) view.findViewById(R.id.wb_main_left_but_text);
        Right_Text = (TextView) view.findViewById(R.id.wb_main_right_but_text);

        Type_Title = (TextView) view.findViewById(R.id.wb_title_type);
        Type_Icon = (ImageView) view.findViewById(R.id.wb_title_type_icon);

        Left_Val = (TextView) view.findViewById(R.id.wb_main_left_but_val);
        Right_Val = (TextView) view.findViewById(R.id.wb_main_right_but_val);

        Arc_graph = (arcprogressbar) view.findViewById(R.id.wb_Mina_arc_graph);

        Arc_graph.SetArcBar_Metric(Prefs.getBoolean("Setting_User_isMetric", true));

        // A saved value outside 0 to 5 would match no branch in ChangeType_but or UpdateValue, so
        // those calls would change nothing.
        Type_Sel = Prefs.getInt("WristBand_Main_Memory_Type", 0);

        ChangeType_but();
    }

    private void InitAction() {

        // A tap makes the left button's target the selection, saves it with commit (a synchronous
        // write), switches the gauge type, redraws the buttons and refreshes the gauge.
        // ChangeType_but must run before any later tap, because it sets the new Left_But_Val and
        // Right_But_Val.
        Left_But.setOnClickListener(v -> {
            Type_Sel = Left_But_Val;

            Prefs.edit().putInt("WristBand_Main_Memory_Type", Type_Sel).commit();

            Arc_graph.setGraphType(Type_Sel % 3);
            ChangeType_but();

            UpdateValue();
        });

        // Same steps as the left button, using Right_But_Val as the new selection.
        Right_But.setOnClickListener(v -> {
            Type_Sel = Right_But_Val;

            Prefs.edit().putInt("WristBand_Main_Memory_Type", Type_Sel).commit();

            Arc_graph.setGraphType(Type_Sel % 3);
            ChangeType_but();

            UpdateValue();
        });

        ShareBut = (ImageView) view.findViewById(R.id.wb_main_share);
        // Opens a list of share types; the chosen item index and a newly generated code go to the
        // host activity's Share method.
        ShareBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(R.string.Share_Title)
                        .setItems(R.array.Share_Type, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                ((WB_Fragmentactivity) getActivity()).Share(which, GenerateWebLink());
                            }
                        })
                        .setNegativeButton(R.string.Common_Action_Cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                dialog.dismiss();
                            }
                        });
                builder.create().show();
            }
        });
    }

    /**
     * Sets the gauge's count text, goal text, maximum and progress for the current selection,
     * using the goals saved in preferences. The defaults are 10000 steps, 6000 distance units and
     * 3000 calories. Integer.valueOf throws if the step or calorie string is not a plain integer;
     * the callers' catch blocks handle that.
     */
    private void UpdateValue() {
        // Puts "." back in place of a locale decimal comma so Double.valueOf and Integer.valueOf
        // can parse the strings; the fields keep the "." form afterward.
        Current_Step = Current_Step.replace(",", ".");
        Current_Calories = Current_Calories.replace(",", ".");
        Current_Distance = Current_Distance.replace(",", ".");

        if (Type_Sel == 0) {
            Arc_graph.SetCountNumber(Current_Step);
            Arc_graph.SetGoal_number(String.valueOf(Prefs.getInt("Setting_Band_Daily_Step", 10000)));
            Arc_graph.setMaxProgress(Prefs.getInt("Setting_Band_Daily_Step", 10000));

            Arc_graph.setProgress(Integer.valueOf((Current_Step)));
        } else if (Type_Sel == 1) {
            // Distance progress is the displayed value times 1000, so the same scale as the goal
            // preference. Example: "0.12" gives progress 120 against a maximum of 6000 in metric
            // mode, and the goal text is "6.00".
            Arc_graph.SetCountNumber(String.format("%.2f", Double.valueOf(Current_Distance)));

            Arc_graph.SetGoal_number(Prefs.getBoolean("Setting_User_isMetric", true) ? String.format("%.2f", Prefs.getInt("Setting_Band_Daily_Distance", 6000) / 1000.0) : String.format("%.2f", (Prefs.getInt("Setting_Band_Daily_Distance", 6000) * KmToMile) / 1000.0));
            // In non-metric mode the maximum is the goal times KmToMile, cut to an int: 6000 gives
            // 3729, and the goal text above shows "3.73".
            Arc_graph.setMaxProgress(Prefs.getBoolean("Setting_User_isMetric", true) ? Prefs.getInt("Setting_Band_Daily_Distance", 6000) : (int) (Prefs.getInt("Setting_Band_Daily_Distance", 6000) * KmToMile));

            Arc_graph.setProgress((int) (Double.valueOf((Current_Distance)) * 1000));
        } else if (Type_Sel == 2) {
            Arc_graph.SetCountNumber(Current_Calories);
            Arc_graph.SetGoal_number(String.valueOf(Prefs.getInt("Setting_Band_Daily_Calories", 3000)));
            Arc_graph.setMaxProgress(Prefs.getInt("Setting_Band_Daily_Calories", 3000));

            Arc_graph.setProgress(Integer.valueOf((Current_Calories)));
        } else if (Type_Sel == 3) {
            Arc_graph.SetCountNumber(Current_Step);
            Arc_graph.SetGoal_number(String.valueOf(Prefs.getInt("Setting_Band_Daily_Step", 10000)));
            Arc_graph.setMaxProgress(Prefs.getInt("Setting_Band_Daily_Step", 10000));

            Arc_graph.setProgress(Integer.valueOf((Current_Step)));
        } else if (Type_Sel == 4) {

            Arc_graph.SetCountNumber(String.format("%.2f", Double.valueOf(Current_Distance)));

            Arc_graph.SetGoal_number(Prefs.getBoolean("Setting_User_isMetric", true) ? String.format("%.2f", Prefs.getInt("Setting_Band_Daily_Distance", 6000) / 1000.0) : String.format("%.2f", (Prefs.getInt("Setting_Band_Daily_Distance", 6000) * KmToMile) / 1000.0));
            Arc_graph.setMaxProgress(Prefs.getBoolean("Setting_User_isMetric", true) ? Prefs.getInt("Setting_Band_Daily_Distance", 6000) : (int) (Prefs.getInt("Setting_Band_Daily_Distance", 6000) * KmToMile));

            Arc_graph.setProgress((int) (Double.valueOf((Current_Distance)) * 1000));
        } else if (Type_Sel == 5) {
            Arc_graph.SetCountNumber(Current_Calories);
            Arc_graph.SetGoal_number(String.valueOf(Prefs.getInt("Setting_Band_Daily_Calories", 3000)));
            Arc_graph.setMaxProgress(Prefs.getInt("Setting_Band_Daily_Calories", 3000));

            Arc_graph.setProgress(Integer.valueOf((Current_Calories)));
        }
    }

    /**
     * Sets the title, icon, title color and side-button labels and values for the current
     * selection, and records where each button leads. The targets are set so that a tap moves the
     * gauge's current metric onto the tapped button's side and leaves the other button as it is.
     * Example: at 0 (steps on the gauge, distance left, calories right), tapping right goes to 5,
     * with distance still left and steps now right. Both values of a pair use the same title color
     * and icon.
     */
    private void ChangeType_but() {
        if (Type_Sel == 0) {
            Left_But.setBackgroundResource(R.drawable.distance_box);
            Left_Text.setText(getString(R.string.WB_main_title_Distance));
            Right_But.setBackgroundResource(R.drawable.calories_box);
            Right_Text.setText(getString(R.string.WB_main_title_Calories));
            Type_Title.setText(getString(R.string.WB_main_title_Step));
            Type_Title.setTextColor(Color.rgb(12, 126, 217));
            Type_Icon.setBackgroundResource(R.drawable.stepsicon);

            if (Prefs.getBoolean("Setting_User_isMetric", true))
                Left_Val.setText(String.valueOf(Current_Distance) + " " + getString(R.string.Unit_Km));
            else
                Left_Val.setText(String.valueOf(Current_Distance) + " " + getString(R.string.Unit_Mile));

            Right_Val.setText(String.valueOf(Current_Calories) + " " + getString(R.string.Unit_KCalories));
            // Both metrics have the same layout at every selection, so the step-gauge pair 0/3,
            // the distance pair 1/4 and the calorie pair 2/5 each cycle through every left/right
            // arrangement.
            Left_But_Val = 1;
            Right_But_Val = 5;
        } else if (Type_Sel == 1) {
            Left_But.setBackgroundResource(R.drawable.step_box);
            Left_Text.setText(getString(R.string.WB_main_title_Step));
            Right_But.setBackgroundResource(R.drawable.calories_box);
            Right_Text.setText(getString(R.string.WB_main_title_Calories));
            Type_Title.setText(getString(R.string.WB_main_title_Distance));
            Type_Title.setTextColor(Color.rgb(0, 118, 163));
            Type_Icon.setBackgroundResource(R.drawable.distanceicon);

            Left_Val.setText(String.valueOf(Current_Step));
            Right_Val.setText(String.valueOf(Current_Calories) + " " + getString(R.string.Unit_KCalories));
            Left_But_Val = 0;
            Right_But_Val = 2;
        } else if (Type_Sel == 2) {
            Left_But.setBackgroundResource(R.drawable.step_box);
            Left_Text.setText(getString(R.string.WB_main_title_Step));
            Right_But.setBackgroundResource(R.drawable.distance_box);
            Right_Text.setText(getString(R.string.WB_main_title_Distance));
            Type_Title.setText(getString(R.string.WB_main_title_Calories));
            Type_Title.setTextColor(Color.rgb(7, 74, 128));
            Type_Icon.setBackgroundResource(R.drawable.burnicon);

            Left_Val.setText(String.valueOf(Current_Step));

            if (Prefs.getBoolean("Setting_User_isMetric", true))
                Right_Val.setText(String.valueOf(Current_Distance) + " " + getString(R.string.Unit_Km));
            else
                Right_Val.setText(String.valueOf(Current_Distance) + " " + getString(R.string.Unit_Mile));

            Left_But_Val = 3;
            Right_But_Val = 1;
        } else if (Type_Sel == 3) {
            Right_But.setBackgroundResource(R.drawable.distance_box);
            Right_Text.setText(getString(R.string.WB_main_title_Distance));
            Left_But.setBackgroundResource(R.drawable.calories_box);
            Left_Text.setText(getString(R.string.WB_main_title_Calories));
            Type_Title.setText(getString(R.string.WB_main_title_Step));
            Type_Title.setTextColor(Color.rgb(12, 126, 217));
            Type_Icon.setBackgroundResource(R.drawable.stepsicon);

            if (Prefs.getBoolean("Setting_User_isMetric", true))
                Right_Val.setText(String.valueOf(Current_Distance) + " " + getString(R.string.Unit_Km));
            else
                Right_Val.setText(String.valueOf(Current_Distance) + " " + getString(R.string.Unit_Mile));

            Left_Val.setText(String.valueOf(Current_Calories) + " " + getString(R.string.Unit_KCalories));
            Left_But_Val = 2;
            Right_But_Val = 4;
        } else if (Type_Sel == 4) {
            Right_But.setBackgroundResource(R.drawable.step_box);
            Right_Text.setText(getString(R.string.WB_main_title_Step));
            Left_But.setBackgroundResource(R.drawable.calories_box);
            Left_Text.setText(getString(R.string.WB_main_title_Calories));
            Type_Title.setText(getString(R.string.WB_main_title_Distance));
            Type_Title.setTextColor(Color.rgb(0, 118, 163));
            Type_Icon.setBackgroundResource(R.drawable.distanceicon);

            Right_Val.setText(String.valueOf(Current_Step));
            Left_Val.setText(String.valueOf(Current_Calories) + " " + getString(R.string.Unit_KCalories));
            Left_But_Val = 5;
            Right_But_Val = 3;
        } else if (Type_Sel == 5) {
            Right_But.setBackgroundResource(R.drawable.step_box);
            Right_Text.setText(getString(R.string.WB_main_title_Step));
            Left_But.setBackgroundResource(R.drawable.distance_box);
            Left_Text.setText(getString(R.string.WB_main_title_Distance));
            Type_Title.setText(getString(R.string.WB_main_title_Calories));
            Type_Title.setTextColor(Color.rgb(7, 74, 128));
            Type_Icon.setBackgroundResource(R.drawable.burnicon);

            Right_Val.setText(String.valueOf(Current_Step));

            if (Prefs.getBoolean("Setting_User_isMetric", true))
                Left_Val.setText(String.valueOf(Current_Distance) + " " + getString(R.string.Unit_Km));
            else
                Left_Val.setText(String.valueOf(Current_Distance) + " " + getString(R.string.Unit_Mile));

            Left_But_Val = 4;
            Right_But_Val = 0;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Picks up the application object again on resume, since the static field may have been
        // replaced by another instance.
        Aldi_app = ((Aldi_application) getActivity().getApplicationContext());
    }

    /**
     * Reloads the day's totals from the application object and refreshes the labels and gauge. A
     * non-empty summary is applied after a 20 ms delay on a Handler. An empty summary resets
     * everything to zero right away. Any exception in the outer part, such as a null view, is
     * swallowed. The FirstTime argument is not read.
     */
    public void DataReload(boolean FirstTime) {
        try {
            // Sets the gauge type before any data arrives, so the right metric is drawn even when
            // the delayed update fails.
            Arc_graph.setGraphType(Type_Sel % 3);

            final HashMap DailySummary = Aldi_app.getDailySummary(true);

            if (DailySummary.size() > 0) {
                // new Handler() binds to the calling thread's Looper, so the Runnable runs on that
                // thread after 20 ms. On the UI thread this keeps the view updates there.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        try {
                            // The raw HashMap returns Object, and the int cast unboxes an Integer.
                            // A missing key or another type throws, and that sends control to the
                            // reset in the catch below.
                            int dailySteps = (int) DailySummary.get("Summary_Step");
                            // The cast happens before the division, so the raw calorie value is
                            // divided by 100 as an int: 25,099 becomes 250.
                            int dailyCals = (int) DailySummary.get("Summary_Calories") / 100;
                            // Drops everything below a multiple of 100000. The division by
                            // 10000000.0 below then makes each 100000 worth 0.01. Example:
                            // 1,234,567 becomes 1,200,000, which is shown as "0.12" in metric
                            // mode. In non-metric mode it is 1,200,000 × 0.6215 / 1e7 = 0.0746,
                            // shown as "0.07".
                            int dailyDis = ((int) DailySummary.get("Summary_Distance") / 100000) * 100000;
                            DecimalFormat df = new DecimalFormat("0.00");
                            // RoundingMode.DOWN truncates instead of rounding half-even, so 0.0799
                            // shows as "0.07", not "0.08".
                            df.setRoundingMode(RoundingMode.DOWN);

                            Current_Step = String.valueOf(dailySteps);
                            Current_Calories = String.valueOf(dailyCals);
                            if (Prefs.getBoolean("Setting_User_isMetric", true))
                                Current_Distance = df.format(dailyDis / 10000000.0);
                            else
                                Current_Distance = df.format((dailyDis * KmToMile) / 10000000.0);

                            // Writes the two side-label values for whichever pair layout is
                            // active; each branch matches the assignments in ChangeType_but for
                            // the same Type_Sel.
                            if (Type_Sel == 0) {
                                if (Prefs.getBoolean("Setting_User_isMetric", true))
                                    Left_Val.setText(String.valueOf(Current_Distance) + " " + getString(R.string.Unit_Km));
                                else
                                    Left_Val.setText(String.valueOf(Current_Distance) + " " + getString(R.string.Unit_Mile));

                                Right_Val.setText(String.valueOf(Current_Calories) + " " + getString(R.string.Unit_KCalories));
                            } else if (Type_Sel == 1) {
                                Left_Val.setText(String.valueOf(Current_Step));
                                Right_Val.setText(String.valueOf(Current_Calories) + " " + getString(R.string.Unit_KCalories));
                            } else if (Type_Sel == 2) {
                                Left_Val.setText(String.valueOf(Current_Step));

                                if (Prefs.getBoolean("Setting_User_isMetric", true))
                                    Right_Val.setText(String.valueOf(Current_Distance) + " " + getString(R.string.Unit_Km));
                                else
                                    Right_Val.setText(String.valueOf(Current_Distance) + " " + getString(R.string.Unit_Mile));
                            } else if (Type_Sel == 3) {
                                if (Prefs.getBoolean("Setting_User_isMetric", true))
                                    Right_Val.setText(String.valueOf(Current_Distance) + " " + getString(R.string.Unit_Km));
                                else
                                    Right_Val.setText(String.valueOf(Current_Distance) + " " + getString(R.string.Unit_Mile));

                                Left_Val.setText(String.valueOf(Current_Calories) + " " + getString(R.string.Unit_KCalories));
                            } else if (Type_Sel == 4) {
                                Right_Val.setText(String.valueOf(Current_Step));
                                Left_Val.setText(String.valueOf(Current_Calories) + " " + getString(R.string.Unit_KCalories));
                            } else if (Type_Sel == 5) {
                                Right_Val.setText(String.valueOf(Current_Step));

                                if (Prefs.getBoolean("Setting_User_isMetric", true))
                                    Left_Val.setText(String.valueOf(Current_Distance) + " " + getString(R.string.Unit_Km));
                                else
                                    Left_Val.setText(String.valueOf(Current_Distance) + " " + getString(R.string.Unit_Mile));
                            }

                            // Runs after the labels are written, so a parse failure in UpdateValue
                            // leaves the labels updated and sends control to the catch, which
                            // resets them to zero.
                            UpdateValue();
                        } catch (Exception e) {
                            // On any failure the totals return to zero. Views and getString are
                            // touched only while the fragment is attached, because the delayed
                            // Runnable can run after the fragment has been detached.
                            Current_Step = "0";
                            Current_Calories = "0";
                            Current_Distance = "0.0";

                            if (!isAdded())
                                return;

                            if (getActivity() != null) {
                                if (Type_Sel == 0) {
                                    if (Prefs.getBoolean("Setting_User_isMetric", true))
                                        Left_Val.setText(String.valueOf(Current_Distance) + " " + getString(R.string.Unit_Km));
                                    else
                                        Left_Val.setText(String.valueOf(Current_Distance) + " " + getString(R.string.Unit_Mile));

                                    Right_Val.setText(String.valueOf(Current_Calories) + " " + getString(R.string.Unit_KCalories));
                                } else if (Type_Sel == 1) {
                                    Left_Val.setText(String.valueOf(Current_Step));
                                    Right_Val.setText(String.valueOf(Current_Calories) + " " + getString(R.string.Unit_KCalories));
                                } else if (Type_Sel == 2) {
                                    Left_Val.setText(String.valueOf(Current_Step));

                                    if (Prefs.getBoolean("Setting_User_isMetric", true))
                                        Right_Val.setText(String.valueOf(Current_Distance) + " " + getString(R.string.Unit_Km));
                                    else
                                        Right_Val.setText(String.valueOf(Current_Distance) + " " + getString(R.string.Unit_Mile));
                                } else if (Type_Sel == 3) {
                                    if (Prefs.getBoolean("Setting_User_isMetric", true))
                                        Right_Val.setText(String.valueOf(Current_Distance) + " " + getString(R.string.Unit_Km));
                                    else
                                        Right_Val.setText(String.valueOf(Current_Distance) + " " + getString(R.string.Unit_Mile));

                                    Left_Val.setText(String.valueOf(Current_Calories) + " " + getString(R.string.Unit_KCalories));
                                } else if (Type_Sel == 4) {
                                    Right_Val.setText(String.valueOf(Current_Step));
                                    Left_Val.setText(String.valueOf(Current_Calories) + " " + getString(R.string.Unit_KCalories));
                                } else if (Type_Sel == 5) {
                                    Right_Val.setText(String.valueOf(Current_Step));

                                    if (Prefs.getBoolean("Setting_User_isMetric", true))
                                        Left_Val.setText(String.valueOf(Current_Distance) + " " + getString(R.string.Unit_Km));
                                    else
                                        Left_Val.setText(String.valueOf(Current_Distance) + " " + getString(R.string.Unit_Mile));
                                }

                                // This second UpdateValue runs on the zeroed strings; an exception
                                // from it is not caught here.
                                UpdateValue();
                            }
                        }
                    }
                }, 20);

            } else {
                Log.d("DebugMessage", "Clear Current Data 9");
                // Empty summary: the same zero values and side-label layout as the failure path,
                // then the gauge is refreshed straight away without the delay.
                Current_Step = "0";
                Current_Calories = "0";
                Current_Distance = "0.0";

                if (Type_Sel == 0) {
                    if (Prefs.getBoolean("Setting_User_isMetric", true))
                        Left_Val.setText(String.valueOf(Current_Distance) + " " + getString(R.string.Unit_Km));
                    else
                        Left_Val.setText(String.valueOf(Current_Distance) + " " + getString(R.string.Unit_Mile));

                    Right_Val.setText(String.valueOf(Current_Calories) + " " + getString(R.string.Unit_KCalories));
                } else if (Type_Sel == 1) {
                    // The literal "0" matches Current_Step, which was just reset to "0".
                    Left_Val.setText("0");
                    Right_Val.setText(String.valueOf(Current_Calories) + " " + getString(R.string.Unit_KCalories));
                } else if (Type_Sel == 2) {
                    Left_Val.setText("0");

                    if (Prefs.getBoolean("Setting_User_isMetric", true))
                        Right_Val.setText(String.valueOf(Current_Distance) + " " + getString(R.string.Unit_Km));
                    else
                        Right_Val.setText(String.valueOf(Current_Distance) + " " + getString(R.string.Unit_Mile));
                } else if (Type_Sel == 3) {
                    if (Prefs.getBoolean("Setting_User_isMetric", true))
                        Right_Val.setText(String.valueOf(Current_Distance) + " " + getString(R.string.Unit_Km));
                    else
                        Right_Val.setText(String.valueOf(Current_Distance) + " " + getString(R.string.Unit_Mile));

                    Left_Val.setText(String.valueOf(Current_Calories) + " " + getString(R.string.Unit_KCalories));
                } else if (Type_Sel == 4) {
                    Right_Val.setText("0");
                    Left_Val.setText(String.valueOf(Current_Calories) + " " + getString(R.string.Unit_KCalories));
                } else if (Type_Sel == 5) {
                    Right_Val.setText("0");

                    if (Prefs.getBoolean("Setting_User_isMetric", true))
                        Left_Val.setText(String.valueOf(Current_Distance) + " " + getString(R.string.Unit_Km));
                    else
                        Left_Val.setText(String.valueOf(Current_Distance) + " " + getString(R.string.Unit_Mile));
                }

                UpdateValue();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Applies totals pushed in by the caller instead of reading the application summary. The
     * distance gets the same 100000 truncation and 1e7 scaling as DataReload. The calories are
     * shown as given, without DataReload's division by 100. Unlike DataReload, it runs
     * synchronously on the caller's thread.
     */
    public void SetDirectData(int dailySteps, int dailyCals, double dailyDis) {
        try {
            // The int cast truncates the fraction first, and then the value is cut to a multiple
            // of 100000: 2,350,000.7 becomes 2,300,000, shown as "0.23".
            dailyDis = ((int) dailyDis / 100000) * 100000;
            DecimalFormat df = new DecimalFormat("0.00");
            df.setRoundingMode(RoundingMode.DOWN);

            Current_Step = String.valueOf(dailySteps);
            Current_Calories = String.valueOf(dailyCals);
            // Same metric or mile choice as the label units below, so the number and its unit text
            // always come from the same preference read.
            if (Prefs.getBoolean("Setting_User_isMetric", true))
                Current_Distance = df.format(dailyDis / 10000000.0);
            else
                Current_Distance = df.format((dailyDis * KmToMile) / 10000000.0);

            if (Type_Sel == 0) {
                if (Prefs.getBoolean("Setting_User_isMetric", true))
                    Left_Val.setText(String.valueOf(Current_Distance) + " " + getString(R.string.Unit_Km));
                else
                    Left_Val.setText(String.valueOf(Current_Distance) + " " + getString(R.string.Unit_Mile));

                Right_Val.setText(String.valueOf(Current_Calories) + " " + getString(R.string.Unit_KCalories));
            } else if (Type_Sel == 1) {
                Left_Val.setText(String.valueOf(Current_Step));
                Right_Val.setText(String.valueOf(Current_Calories) + " " + getString(R.string.Unit_KCalories));
            } else if (Type_Sel == 2) {
                Left_Val.setText(String.valueOf(Current_Step));

                if (Prefs.getBoolean("Setting_User_isMetric", true))
                    Right_Val.setText(String.valueOf(Current_Distance) + " " + getString(R.string.Unit_Km));
                else
                    Right_Val.setText(String.valueOf(Current_Distance) + " " + getString(R.string.Unit_Mile));
            } else if (Type_Sel == 3) {
                if (Prefs.getBoolean("Setting_User_isMetric", true))
                    Right_Val.setText(String.valueOf(Current_Distance) + " " + getString(R.string.Unit_Km));
                else
                    Right_Val.setText(String.valueOf(Current_Distance) + " " + getString(R.string.Unit_Mile));

                Left_Val.setText(String.valueOf(Current_Calories) + " " + getString(R.string.Unit_KCalories));
            } else if (Type_Sel == 4) {
                Right_Val.setText(String.valueOf(Current_Step));
                Left_Val.setText(String.valueOf(Current_Calories) + " " + getString(R.string.Unit_KCalories));
            } else if (Type_Sel == 5) {
                Right_Val.setText(String.valueOf(Current_Step));

                if (Prefs.getBoolean("Setting_User_isMetric", true))
                    Left_Val.setText(String.valueOf(Current_Distance) + " " + getString(R.string.Unit_Km));
                else
                    Left_Val.setText(String.valueOf(Current_Distance) + " " + getString(R.string.Unit_Mile));
            }

            // Redraws the gauge from the new strings; a parse failure here falls into the catch,
            // which zeroes everything.
            UpdateValue();
        } catch (Exception e) {
            // Returns without resetting when the fragment is detached or has no activity, because
            // getString would fail then.
            if (!isAdded())
                return;

            if (getActivity() == null)
                return;

            Log.d("DebugMessage", "Clear Current Data 11");
            Current_Step = "0";
            Current_Calories = "0";
            Current_Distance = "0.0";

            if (Type_Sel == 0) {
                if (Prefs.getBoolean("Setting_User_isMetric", true))
                    Left_Val.setText(String.valueOf(Current_Distance) + " " + getString(R.string.Unit_Km));
                else
                    Left_Val.setText(String.valueOf(Current_Distance) + " " + getString(R.string.Unit_Mile));

                Right_Val.setText(String.valueOf(Current_Calories) + " " + getString(R.string.Unit_KCalories));
            } else if (Type_Sel == 1) {
                Left_Val.setText("0");
                Right_Val.setText(String.valueOf(Current_Calories) + " " + getString(R.string.Unit_KCalories));
            } else if (Type_Sel == 2) {
                Left_Val.setText("0");

                if (Prefs.getBoolean("Setting_User_isMetric", true))
                    Right_Val.setText(String.valueOf(Current_Distance) + " " + getString(R.string.Unit_Km));
                else
                    Right_Val.setText(String.valueOf(Current_Distance) + " " + getString(R.string.Unit_Mile));
            } else if (Type_Sel == 3) {
                if (Prefs.getBoolean("Setting_User_isMetric", true))
                    Right_Val.setText(String.valueOf(Current_Distance) + " " + getString(R.string.Unit_Km));
                else
                    Right_Val.setText(String.valueOf(Current_Distance) + " " + getString(R.string.Unit_Mile));

                Left_Val.setText(String.valueOf(Current_Calories) + " " + getString(R.string.Unit_KCalories));
            } else if (Type_Sel == 4) {
                Right_Val.setText("0");
                Left_Val.setText(String.valueOf(Current_Calories) + " " + getString(R.string.Unit_KCalories));
            } else if (Type_Sel == 5) {
                Right_Val.setText("0");

                if (Prefs.getBoolean("Setting_User_isMetric", true))
                    Left_Val.setText(String.valueOf(Current_Distance) + " " + getString(R.string.Unit_Km));
                else
                    Left_Val.setText(String.valueOf(Current_Distance) + " " + getString(R.string.Unit_Mile));
            }

            // Redraws the gauge with the zeroed values; this call is outside any try, so an
            // exception here reaches the caller.
            UpdateValue();
        }
    }
}
