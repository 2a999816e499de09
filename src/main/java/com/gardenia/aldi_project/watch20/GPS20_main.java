/*
 * Shows a daily activity dashboard as a fragment. One of three totals (steps, distance or
 * calories) fills an arc graph, and the other two sit on a left and a right button; tapping a
 * button moves that metric onto the arc. onCreateView binds the views into static fields, restores
 * the last selection from shared preferences, wires the listeners and calls DataReload, which
 * reads the day's summary from the application object; SetDirectData pushes totals in directly
 * instead. Both store the totals as strings in Current_Step, Current_Calories and
 * Current_Distance, fill the button labels and end with UpdateValue, which feeds the arc. A share
 * path builds an ID, posts a link carrying the totals on a background thread and passes the ID to
 * the host activity.
 */
package com.gardenia.aldi_project.watch20;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import java.util.Locale;
import java.util.Random;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * The view references, application object and preferences are static fields, so every instance of
 * this class shares them. The instance that last ran onCreateView is the one whose views they
 * hold.
 */
public class GPS20_main extends Fragment {

    /**
     * Values 3 to 5 show the same metric as 0 to 2, but the other two metrics sit on swapped
     * buttons. Type_Sel%3 gives the graph type, and the value is saved under
     * "WristBand_Main_Memory_Type".
     */
    private int Type_Sel=0; // 0/3 = Step, 1/4 = Distance, 2/5 = Calories

    /**
     * Rebuilt on every GenerateWebLink call from the base link, the photoID and the appended
     * totals.
     */
    private static String Gen_URL="";

    private static Aldi_application Aldi_app;

    private static arcprogressbar Arc_graph;
    private static ImageView ShareBut;

    private static cs_button Left_But,Right_But;
    private static TextView Left_Text,Right_Text;

    private static TextView Type_Title;
    private static ImageView Type_Icon;

    private static TextView Left_Val,Right_Val;

    private static View view;

    private static SharedPreferences Prefs;

    /**
     * Set by ChangeType_but to the Type_Sel that a tap on each button moves to. For example, with
     * Type_Sel 0 the left button shows distance and leads to 1, and the right button shows
     * calories and leads to 5.
     */
    private int Left_But_Val=0,Right_But_Val=0;       // 0/3 = step , 1/4 = Distance , 2/5 = Calories
    /**
     * Held as display strings; UpdateValue parses them back with Integer.valueOf and
     * Double.valueOf. Step and calories must therefore stay whole numbers, and distance must be a
     * decimal that uses a dot once normalized.
     */
    private String Current_Step = "0", Current_Calories = "0", Current_Distance = "0.0";

    /**
     * Miles per kilometre; it scales both the distance goal and the raw distance when
     * "Setting_User_isMetric" is false.
     */
    private final double KmToMile = 0.621504039776258600; // km to mile

    /**
     * Date text taken from the host activity and put into the shared link with '/' turned into '@'
     * and spaces into '_'.
     */
    private String share_dateTime="---";

    /**
     * The ID is the user's stored code (or "---"), then the current time as HHmmss, then six
     * random hex characters. For example, a share at 14:25:30 gives code + "142530" + six hex
     * digits. The query adds a title key with an empty value, then date, steps, distance with its
     * unit text, and calories. The POST runs on a new thread and its result is ignored, so this
     * method can return before the request is sent and still returns the ID if the request fails.
     * The host activity must be a GPS20_Fragmentactivity, or the cast throws.
     */
    public String GenerateWebLink()
    {
        share_dateTime = ((GPS20_Fragmentactivity)getActivity()).getPrintingDate();

        SimpleDateFormat sdf = new SimpleDateFormat("HHmmss");
        Calendar calendar = Calendar.getInstance();

        String unqiueID = Prefs.getString("Setting_User_Unique_Code","---")+sdf.format(calendar.getTime())+getRandomHexString(6);
        // The base link comes from the "Server_Link" system property when it is set, with a
        // built-in default otherwise; the ID becomes the photoID parameter.
        Gen_URL=System.getProperty("Server_Link", "https://www.share-portal.example/") + "sharing/image.php?photoID="+unqiueID;
        String Appendtxt="";
        try {
            // Each key is URL-encoded from a string resource, while values are appended as they
            // are, so the distance value carries its km or mile text right after the number. If an
            // encode throws, the += that was in progress is not assigned, and whatever Appendtxt
            // held before it is still appended below.
            Appendtxt = "&" + URLEncoder.encode(getString(R.string.title_bar_gps19016_normal), "UTF-8").replace(" ", "_") + "=";
            Appendtxt += "&" + URLEncoder.encode(getString(R.string.Share_DateAndTime), "UTF-8") + "=" + share_dateTime.replace("/","@").replace(" ","_");
            Appendtxt += "&" + URLEncoder.encode(getString(R.string.Share_step), "UTF-8") + "=" + Current_Step;
            Appendtxt += "&" + URLEncoder.encode(getString(R.string.Share_distance), "UTF-8") + "=" + Current_Distance + (Prefs.getBoolean("Setting_User_isMetric",true)?getString(R.string.Unit_Km):getString(R.string.Unit_Mile));
            Appendtxt += "&" + URLEncoder.encode(getString(R.string.Share_calories), "UTF-8") + "=" + Current_Calories;
        }catch (Exception e)
        {

        }
        Gen_URL += Appendtxt;
        // Snapshot, so the thread posts this call's link even if a later call rewrites the static
        // Gen_URL before the thread runs.
        final String post_url = Gen_URL;

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                HttpClient httpclient = new DefaultHttpClient();
                try {
                    // Prepare a request object
                    HttpPost httpget = new HttpPost(post_url);

                    // Execute the request
                    httpclient.execute(httpget);

                }catch (Exception e)
                {
                }finally {
                    // Runs whether execute succeeded or threw, releasing the client's connections
                    // on every path.
                    httpclient.getConnectionManager().shutdown();
                }
            }
        });
        thread.start();
        // Only the ID goes back to the caller; the full link stays in Gen_URL.
        return unqiueID;
    }

    /**
     * Appends hex forms of random ints until there are at least numchars characters, then cuts to
     * exactly numchars. Integer.toHexString yields 1 to 8 characters, with no leading zeros and 8
     * for negative values, which is why one call may not be enough. With numchars 0 the loop never
     * runs and the result is an empty string.
     */
    private String getRandomHexString(int numchars){
        Random r = new Random();
        StringBuffer sb = new StringBuffer();
        while(sb.length() < numchars){
            sb.append(Integer.toHexString(r.nextInt()));
        }

        return sb.toString().substring(0, numchars);
    }

    /**
     * The call order matters. InitComp needs view and Prefs; InitAction needs the buttons that
     * InitComp bound; DataReload needs Arc_graph, Aldi_app and the value labels.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without a parent, so the XML root's layout params are not resolved against the
        // container.
        view = inflater.inflate(R.layout.wb_main, null);

        Aldi_app = (Aldi_application) getActivity().getApplicationContext();

        // Load Preferences
        Prefs = getActivity().getSharedPreferences(getString(R.string.app_prefs_name), Context.MODE_PRIVATE);

        InitComp();
        InitAction();
        DataReload(true);

        return view;
    }

    /**
     * Another instance may have replaced the static view fields since this one created its view.
     * The comparison clears them only while they still hold this fragment's view. Prefs and
     * Aldi_app stay set in either case.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (view == getView()) {
            view = null;
            Arc_graph = null;
            ShareBut = Type_Icon = null;
            Left_But = Right_But = null;
            Left_Text = Right_Text = Type_Title = Left_Val = Right_Val = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The arc's unit mode follows "Setting_User_isMetric", which defaults to metric. The saved
     * selection is restored and ChangeType_but lays out the buttons for it; the arc's graph type
     * is set later, in DataReload.
     */
    private void InitComp()
    {
        Left_But = (cs_button)view.findViewById(R.id.wb_main_left_but);
        Right_But = (cs_button)view.findViewById(R.id.wb_main_right_but);

        Left_Text = (TextView)view.findViewById(R.id.wb_main_left_but_text);
        Right_Text = (TextView)view.findViewById(R.id.wb_main_right_but_text);

        Type_Title = (TextView)view.findViewById(R.id.wb_title_type);
        Type_Icon = (ImageView)view.findViewById(R.id.wb_title_type_icon);

        Left_Val = (TextView)view.findViewById(R.id.wb_main_left_but_val);
        Right_Val = (TextView)view.findViewById(R.id.wb_main_right_but_val);

        Arc_graph = (arcprogressbar)view.findViewById(R.id.wb_Mina_arc_graph);
        Arc_graph.SetArcBar_Metric(Prefs.getBoolean("Setting_User_isMetric",true));

        Type_Sel = Prefs.getInt("WristBand_Main_Memory_Type",0); // Restore Memory
        ChangeType_but();
    }

    /**
     * Both button listeners follow the same sequence. Each adopts the target that ChangeType_but
     * gave its button, saves it, sets the graph type, re-lays the buttons (which also recomputes
     * the next targets) and redraws the arc from the stored totals.
     */
    private void InitAction()
    {
        Left_But.setOnClickListener(view -> {

            Type_Sel = Left_But_Val;
            // commit writes before returning, so the selection is on disk by the time the view
            // changes.
            Prefs.edit().putInt("WristBand_Main_Memory_Type",Type_Sel).commit(); // Save Memory

            // The modulo maps the mirrored types onto the three graph types; for example, 4 % 3 =
            // 1 for distance.
            Arc_graph.setGraphType(Type_Sel%3); // Only original (0-2)


            // Must run after Type_Sel changes, because it reads Type_Sel to choose labels and the
            // next targets.
            ChangeType_but();
            UpdateValue();

        });

        Right_But.setOnClickListener(view -> {

            Type_Sel = Right_But_Val;
            Prefs.edit().putInt("WristBand_Main_Memory_Type",Type_Sel).commit(); // Save Memory

            Arc_graph.setGraphType(Type_Sel%3); // Only original (0-2)

            ChangeType_but();
            UpdateValue();

        });

        // Share Button
        ShareBut = (ImageView)view.findViewById(R.id.wb_main_share);

        // Visibility is decided only once, here. The click handler reads Debug_Mode again at the
        // moment of each click.
        if(!Prefs.getBoolean("Debug_Mode",false))
            ShareBut.setVisibility(View.GONE);

        ShareBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the flag is on, the button opens GPS20_debug. When it is off, the button
                // offers the share choices from R.array.Share_Type.
                if(Prefs.getBoolean("Debug_Mode", false)) {
                    Intent intent = new Intent(getActivity(), GPS20_debug.class);
                    startActivity(intent);
                }else{
                    // Build AlertDialog
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(R.string.Share_Title)
                            .setItems(R.array.Share_Type, new DialogInterface.OnClickListener() {
                                // Each selection calls GenerateWebLink again, producing a new ID
                                // and a new POST. The chosen index and that ID go to the host
                                // activity's Share.
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                        // The 'which' argument contains the index position
                                        // of the selected item
                                        ((GPS20_Fragmentactivity)getActivity()).Share(which,GenerateWebLink());
                                }
                            })
                            .setNegativeButton(R.string.Common_Action_Cancel, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // User cancelled the dialog
                                    dialog.cancel();
                                    dialog.dismiss();
                                }
                            });
                    // Create the AlertDialog object and return it
                    builder.create().show();
                }
            }
        });
    }

    /**
     * Draws the arc for the current Type_Sel from the stored strings. Commas are first turned into
     * dots, so values formatted under a locale with a decimal comma still parse. Labels written
     * before this call keep their original text. Goals come from preferences, with defaults of
     * 10000 steps, 6000 for distance and 3000 calories. A total that fails to parse throws out to
     * the caller, and both callers catch it.
     */
    private void UpdateValue()
    {
        Current_Step = Current_Step.replace(",",".");
        Current_Calories = Current_Calories.replace(",",".");
        Current_Distance = Current_Distance.replace(",",".");

        if(Type_Sel == 0) // Step
        {
            Arc_graph.SetCountNumber(Current_Step);
            Arc_graph.SetGoal_number(String.valueOf(Prefs.getInt("Setting_Band_Daily_Step", 10000)));
            Arc_graph.setMaxProgress(Prefs.getInt("Setting_Band_Daily_Step", 10000));
            // Integer.valueOf accepts only whole numbers, so a step string with a decimal part
            // throws here.
            Arc_graph.setProgress(Integer.valueOf(Current_Step));

        }else if(Type_Sel == 1) // Distance
        {
            Arc_graph.SetCountNumber(String.format(Locale.US,"%.2f",Double.valueOf(Current_Distance)));
            if(Prefs.getBoolean("Setting_User_isMetric",true))
            {
                // The distance preference is divided by 1000 for the label, so 6000 shows as
                // "6.00". The arc maximum stays 6000 so that it matches the progress scale below.
                Arc_graph.SetGoal_number(String.format(Locale.US,"%.2f", (double)Prefs.getInt("Setting_Band_Daily_Distance",6000) / 1000.0));
                Arc_graph.setMaxProgress(Prefs.getInt("Setting_Band_Daily_Distance",6000));
            }else{
                // In miles, 6000 × 0.6215 = 3729.02, shown as "3.73"; the int cast sets the
                // maximum to 3729.
                Arc_graph.SetGoal_number(String.format(Locale.US,"%.2f", ((double)Prefs.getInt("Setting_Band_Daily_Distance",6000) * KmToMile) / 1000.0));
                Arc_graph.setMaxProgress((int)((double)Prefs.getInt("Setting_Band_Daily_Distance",6000) * KmToMile));
            }
            // Progress uses the same thousandths scale as the maximum: "1.25" becomes 1250 of
            // 6000. The int cast drops any fraction.
            Arc_graph.setProgress((int)(Double.valueOf(Current_Distance) * 1000.0));
        }else if(Type_Sel == 2) // Calories
        {
            Arc_graph.SetCountNumber(Current_Calories);
            Arc_graph.SetGoal_number(String.valueOf(Prefs.getInt("Setting_Band_Daily_Calories",3000)));
            Arc_graph.setMaxProgress(Prefs.getInt("Setting_Band_Daily_Calories",3000));
            // Calories go through Integer.valueOf like steps, so they must be whole numbers.
            Arc_graph.setProgress(Integer.valueOf(Current_Calories));
        }else if(Type_Sel == 3) // Step
        {
            // The branches for 3 to 5 repeat those for 0 to 2; the pairs differ only in the button
            // layout set by ChangeType_but.
            Arc_graph.SetCountNumber(Current_Step);
            Arc_graph.SetGoal_number(String.valueOf(Prefs.getInt("Setting_Band_Daily_Step", 10000)));
            Arc_graph.setMaxProgress(Prefs.getInt("Setting_Band_Daily_Step", 10000));
            Arc_graph.setProgress(Integer.valueOf(Current_Step));

        }else if(Type_Sel == 4) // Distance
        {
            Arc_graph.SetCountNumber(String.format(Locale.US,"%.2f",Double.valueOf(Current_Distance)));
            if(Prefs.getBoolean("Setting_User_isMetric",true))
            {
                Arc_graph.SetGoal_number(String.format(Locale.US,"%.2f", (double)Prefs.getInt("Setting_Band_Daily_Distance",6000) / 1000.0));
                Arc_graph.setMaxProgress(Prefs.getInt("Setting_Band_Daily_Distance",6000));
            }else{
                Arc_graph.SetGoal_number(String.format(Locale.US,"%.2f", ((double)Prefs.getInt("Setting_Band_Daily_Distance",6000) * KmToMile) / 1000.0));
                Arc_graph.setMaxProgress((int)((double)Prefs.getInt("Setting_Band_Daily_Distance",6000) * KmToMile));
            }
            Arc_graph.setProgress((int)(Double.valueOf(Current_Distance) * 1000.0));
        }else if(Type_Sel == 5) // Calories
        {
            Arc_graph.SetCountNumber(Current_Calories);
            Arc_graph.SetGoal_number(String.valueOf(Prefs.getInt("Setting_Band_Daily_Calories",3000)));
            Arc_graph.setMaxProgress(Prefs.getInt("Setting_Band_Daily_Calories",3000));
            Arc_graph.setProgress(Integer.valueOf(Current_Calories));
        }
    }

    /**
     * For each selection this puts the other two metrics on the buttons, sets the title text,
     * colour and icon, and fills the button values with unit text (steps have none). It then
     * stores the tap targets. The targets send the metric that was just on the arc to the button
     * that was tapped. For example, from 0 a left tap gives 1, which puts steps on the left; a
     * right tap gives 5, which puts steps on the right. A Type_Sel outside 0 to 5 changes nothing.
     */
    private void ChangeType_but()
    {
        if(Type_Sel == 1)//Distance
        {
            Left_But.setBackgroundResource(R.drawable.step_box);
            Left_Text.setText(getString(R.string.WB_main_title_Step));
            Right_But.setBackgroundResource(R.drawable.calories_box);
            Right_Text.setText(getString(R.string.WB_main_title_Calories));

            Type_Title.setText(getString(R.string.WB_main_title_Distance));
            Type_Title.setTextColor(Color.rgb(0,118,163));
            Type_Icon.setBackgroundResource(R.drawable.distanceicon);


            Left_Val.setText(Current_Step);
            Right_Val.setText(Current_Calories+" "+getString(R.string.Unit_KCalories));

            // Tapping steps leads to 0, which puts distance back on the left; tapping calories
            // leads to 2, which puts distance on the right.
            Left_But_Val = 0;
            Right_But_Val = 2;
        }else if(Type_Sel == 2)//Calories
        {
            Left_But.setBackgroundResource(R.drawable.step_box);
            Left_Text.setText(getString(R.string.WB_main_title_Step));
            Right_But.setBackgroundResource(R.drawable.distance_box);
            Right_Text.setText(getString(R.string.WB_main_title_Distance));

            Type_Title.setText(getString(R.string.WB_main_title_Calories));
            Type_Title.setTextColor(Color.rgb(7,74,128));
            Type_Icon.setBackgroundResource(R.drawable.burnicon);

            Left_Val.setText(Current_Step);
            if(Prefs.getBoolean("Setting_User_isMetric",true)) {
                Right_Val.setText(Current_Distance + " " + getString(R.string.Unit_Km));
            }else{
                Right_Val.setText(Current_Distance + " " + getString(R.string.Unit_Mile));
            }


            // Tapping steps leads to 3, with calories on the left; tapping distance leads to 1,
            // with calories on the right.
            Left_But_Val = 3;
            Right_But_Val = 1;
        }else if(Type_Sel == 0)// Step
        {
            Left_But.setBackgroundResource(R.drawable.distance_box);
            Left_Text.setText(getString(R.string.WB_main_title_Distance));
            Right_But.setBackgroundResource(R.drawable.calories_box);
            Right_Text.setText(getString(R.string.WB_main_title_Calories));

            Type_Title.setText(getString(R.string.WB_main_title_Step));
            Type_Title.setTextColor(Color.rgb(12,126,217));
            Type_Icon.setBackgroundResource(R.drawable.stepsicon);

            if(Prefs.getBoolean("Setting_User_isMetric",true)) {
                Left_Val.setText(Current_Distance + " " + getString(R.string.Unit_Km));
            }else{
                Left_Val.setText(Current_Distance + " " + getString(R.string.Unit_Mile));
            }
            Right_Val.setText(Current_Calories+" "+getString(R.string.Unit_KCalories));


            Left_But_Val = 1;
            Right_But_Val = 5;
        }else if(Type_Sel == 5)// Calories
        {
            // Type 5 mirrors type 2, with steps on the right button and distance on the left.
            // Tapping distance leads to 4, with calories on the left; tapping steps leads to 0,
            // with calories on the right.
            Right_But.setBackgroundResource(R.drawable.step_box);
            Right_Text.setText(getString(R.string.WB_main_title_Step));
            Left_But.setBackgroundResource(R.drawable.distance_box);
            Left_Text.setText(getString(R.string.WB_main_title_Distance));

            Type_Title.setText(getString(R.string.WB_main_title_Calories));
            Type_Title.setTextColor(Color.rgb(7,74,128));
            Type_Icon.setBackgroundResource(R.drawable.burnicon);

            Right_Val.setText(Current_Step);
            if(Prefs.getBoolean("Setting_User_isMetric",true)) {
                Left_Val.setText(Current_Distance + " " + getString(R.string.Unit_Km));
            }else{
                Left_Val.setText(Current_Distance + " " + getString(R.string.Unit_Mile));
            }

            Left_But_Val = 4;
            Right_But_Val = 0;
        }else if(Type_Sel == 4)// Distance
        {

            Right_But.setBackgroundResource(R.drawable.step_box);
            Right_Text.setText(getString(R.string.WB_main_title_Step));
            Left_But.setBackgroundResource(R.drawable.calories_box);
            Left_Text.setText(getString(R.string.WB_main_title_Calories));

            Type_Title.setText(getString(R.string.WB_main_title_Distance));
            Type_Title.setTextColor(Color.rgb(0,118,163));
            Type_Icon.setBackgroundResource(R.drawable.distanceicon);

            Right_Val.setText(Current_Step);
            Left_Val.setText(Current_Calories+" "+getString(R.string.Unit_KCalories));


            // Tapping calories leads to 5, with distance on the left; tapping steps leads to 3,
            // with distance on the right.
            Left_But_Val = 5;
            Right_But_Val = 3;
        }else if(Type_Sel == 3)// Step
        {
            Right_But.setBackgroundResource(R.drawable.distance_box);
            Right_Text.setText(getString(R.string.WB_main_title_Distance));
            Left_But.setBackgroundResource(R.drawable.calories_box);
            Left_Text.setText(getString(R.string.WB_main_title_Calories));

            Type_Title.setText(getString(R.string.WB_main_title_Step));
            Type_Title.setTextColor(Color.rgb(12,126,217));
            Type_Icon.setBackgroundResource(R.drawable.stepsicon);


            if(Prefs.getBoolean("Setting_User_isMetric",true)) {
                Right_Val.setText(Current_Distance + " " + getString(R.string.Unit_Km));
            }else{
                Right_Val.setText(Current_Distance + " " + getString(R.string.Unit_Mile));
            }

            Left_Val.setText(Current_Calories+" "+getString(R.string.Unit_KCalories));

            // Tapping calories leads to 2, with steps on the left; tapping distance leads to 4,
            // with steps on the right.
            Left_But_Val = 2;
            Right_But_Val = 4;
        }
    }

    /**
     * Refreshes the static application reference on every resume; getActivity must be non-null at
     * this point.
     */
    @Override
    public void onResume() {
        super.onResume();
        Aldi_app = (Aldi_application) getActivity().getApplicationContext();
    }

    /**
     * Reads the daily summary from the application and, when it has entries, applies it after a 20
     * ms delay; when it is empty, the totals are zeroed at once. The no-argument Handler binds to
     * the calling thread's looper, so the caller needs a looper thread such as the main thread. An
     * exception thrown before the post, for example from a null summary, is swallowed and leaves
     * the view as it was.
     */
    public void DataReload( boolean isFullReload)
    {
        try {

                    Arc_graph.setGraphType(Type_Sel%3); // Only original (0-2)

                    // The cast expects a HashMap of String to Integer; the keys read below are
                    // "Summary_Step", "Summary_Calories" and "Summary_Distance".
                    HashMap<String,Integer> DailySummary = (HashMap<String, Integer>) Aldi_app.GPS20_getDailySummary(true);

                    if(DailySummary.size() > 0) {
                        new Handler().postDelayed(new Runnable() { // Delay to set value
                            @Override
                            public void run() {
                                try {
                                    // A missing key unboxes null and throws; the catch below
                                    // handles that by showing zeros.
                                    int step = DailySummary.get("Summary_Step");
                                    // Integer division by 100: 25099 gives 250.
                                    int caiories = DailySummary.get("Summary_Calories") / 100;
                                    // Truncates to a multiple of 100000, so that dividing by
                                    // 10,000,000 leaves at most two decimals. For example,
                                    // 12512345 becomes 12500000, which formats as "1.25".
                                    int distance = (DailySummary.get("Summary_Distance") / 100000) * 100000;

                                    // DOWN truncates instead of rounding. The pattern follows the
                                    // default locale, so the separator may be a comma until
                                    // UpdateValue normalizes it.
                                    DecimalFormat df = new DecimalFormat("0.00");
                                    df.setRoundingMode(RoundingMode.DOWN);

                                    Current_Step = String.valueOf(step);
                                    Current_Calories=String.valueOf(caiories);
                                    if(Prefs.getBoolean("Setting_User_isMetric",true)) {
                                        // In miles, 12500000 × 0.6215 / 10,000,000 = 0.7769,
                                        // formatted as "0.77".
                                        Current_Distance = df.format((double) distance / 10000000.0);
                                    }else{
                                        // Convert to miles
                                        Current_Distance = df.format(((double) distance * KmToMile) / 10000000.0);
                                    }



                                    // Uses the same slot mapping as ChangeType_but: each Type_Sel
                                    // writes its two non-selected metrics onto the labels on their
                                    // sides.
                                    if (Type_Sel == 0) {
                                        if(Prefs.getBoolean("Setting_User_isMetric",true)) {
                                            Left_Val.setText(Current_Distance + " " + getString(R.string.Unit_Km));
                                        }else{
                                            Left_Val.setText(Current_Distance + " " + getString(R.string.Unit_Mile));
                                        }

                                        Right_Val.setText(Current_Calories + " " + getString(R.string.Unit_KCalories));
                                    } else if (Type_Sel == 1) {
                                        Left_Val.setText(Current_Step);
                                        Right_Val.setText(Current_Calories + " " + getString(R.string.Unit_KCalories));
                                    } else if (Type_Sel == 2) {
                                        Left_Val.setText(Current_Step);
                                        if(Prefs.getBoolean("Setting_User_isMetric",true)) {
                                            Right_Val.setText(Current_Distance + " " + getString(R.string.Unit_Km));
                                        }else{
                                            Right_Val.setText(Current_Distance + " " + getString(R.string.Unit_Mile));
                                        }
                                    } else if (Type_Sel == 3) {
                                        if(Prefs.getBoolean("Setting_User_isMetric",true)) {
                                            Right_Val.setText(Current_Distance + " " + getString(R.string.Unit_Km));
                                        }else{
                                            Right_Val.setText(Current_Distance + " " + getString(R.string.Unit_Mile));
                                        }
                                        Left_Val.setText(Current_Calories + " " + getString(R.string.Unit_KCalories));
                                    } else if (Type_Sel == 4) {
                                        Right_Val.setText(Current_Step);
                                        Left_Val.setText(Current_Calories + " " + getString(R.string.Unit_KCalories));
                                    }  else if (Type_Sel == 5) {
                                        Right_Val.setText(Current_Step);
                                        if(Prefs.getBoolean("Setting_User_isMetric",true)) {
                                            Left_Val.setText(Current_Distance + " " + getString(R.string.Unit_Km));
                                        }else{
                                            Left_Val.setText(Current_Distance + " " + getString(R.string.Unit_Mile));
                                        }
                                    }

                                    // Runs last so the arc shows the new totals; a parse failure
                                    // inside it also lands in the catch below.
                                    UpdateValue();
                                } catch (Exception e) {
                                    // On any failure the totals reset to strings that UpdateValue
                                    // can always parse.
                                    Current_Step = "0";
                                    Current_Calories = "0";
                                    Current_Distance = "0.0";

                                    // The delayed runnable can fire after the fragment has left
                                    // its activity; getString needs a host, so the method stops
                                    // here instead.
                                    if(!isAdded()) return;

                                    if (getActivity() != null) {

                                        if (Type_Sel == 0) {
                                            if(Prefs.getBoolean("Setting_User_isMetric",true)) {
                                                Left_Val.setText(Current_Distance + " " + getString(R.string.Unit_Km));
                                            }else{
                                                Left_Val.setText(Current_Distance + " " + getString(R.string.Unit_Mile));
                                            }

                                            Right_Val.setText(Current_Calories + " " + getString(R.string.Unit_KCalories));
                                        } else if (Type_Sel == 1) {
                                            Left_Val.setText(Current_Step);
                                            Right_Val.setText(Current_Calories + " " + getString(R.string.Unit_KCalories));
                                        } else if (Type_Sel == 2) {
                                            Left_Val.setText(Current_Step);
                                            if(Prefs.getBoolean("Setting_User_isMetric",true)) {
                                                Right_Val.setText(Current_Distance + " " + getString(R.string.Unit_Km));
                                            }else{
                                                Right_Val.setText(Current_Distance + " " + getString(R.string.Unit_Mile));
                                            }
                                        } else if (Type_Sel == 3) {
                                            if(Prefs.getBoolean("Setting_User_isMetric",true)) {
                                                Right_Val.setText(Current_Distance + " " + getString(R.string.Unit_Km));
                                            }else{
                                                Right_Val.setText(Current_Distance + " " + getString(R.string.Unit_Mile));
                                            }
                                            Left_Val.setText(Current_Calories + " " + getString(R.string.Unit_KCalories));
                                        } else if (Type_Sel == 4) {
                                            Right_Val.setText(Current_Step);
                                            Left_Val.setText(Current_Calories + " " + getString(R.string.Unit_KCalories));
                                        } else if (Type_Sel == 5) {
                                            Right_Val.setText(Current_Step);
                                            if(Prefs.getBoolean("Setting_User_isMetric",true)) {
                                                Left_Val.setText(Current_Distance + " " + getString(R.string.Unit_Km));
                                            }else{
                                                Left_Val.setText(Current_Distance + " " + getString(R.string.Unit_Mile));
                                            }
                                        }

                                        UpdateValue();
                                    }
                                }
                            }
                        }, 20);
                    }else{
                        // Empty summary: the zeros are applied synchronously, with no delay.
                        Log.d("DebugMessage", "Clear Current Data 9");
                        Current_Step = "0";
                        Current_Calories = "0";
                        Current_Distance = "0.0";

                        if (Type_Sel == 0) {
                            if(Prefs.getBoolean("Setting_User_isMetric",true)) {
                                Left_Val.setText(Current_Distance + " " + getString(R.string.Unit_Km));
                            }else{
                                Left_Val.setText(Current_Distance + " " + getString(R.string.Unit_Mile));
                            }
                            Right_Val.setText(Current_Calories + " " + getString(R.string.Unit_KCalories));
                        } else if (Type_Sel == 1) {
                            // This matches the zeroed Current_Step, the same text the other paths
                            // would show.
                            Left_Val.setText("0");
                            Right_Val.setText(Current_Calories + " " + getString(R.string.Unit_KCalories));
                        } else if (Type_Sel == 2) {
                            Left_Val.setText("0");
                            if(Prefs.getBoolean("Setting_User_isMetric",true)) {
                                Right_Val.setText(Current_Distance + " " + getString(R.string.Unit_Km));
                            }else{
                                Right_Val.setText(Current_Distance + " " + getString(R.string.Unit_Mile));
                            }
                        } else if (Type_Sel == 3) {
                            if(Prefs.getBoolean("Setting_User_isMetric",true)) {
                                Right_Val.setText(Current_Distance + " " + getString(R.string.Unit_Km));
                            }else{
                                Right_Val.setText(Current_Distance + " " + getString(R.string.Unit_Mile));
                            }
                            Left_Val.setText(Current_Calories + " " + getString(R.string.Unit_KCalories));
                        } else if (Type_Sel == 4) {
                            Right_Val.setText("0");
                            Left_Val.setText(Current_Calories + " " + getString(R.string.Unit_KCalories));
                        } else if (Type_Sel == 5) {
                            Right_Val.setText("0");
                            if(Prefs.getBoolean("Setting_User_isMetric",true)) {
                                Left_Val.setText(Current_Distance + " " + getString(R.string.Unit_Km));
                            }else{
                                Left_Val.setText(Current_Distance + " " + getString(R.string.Unit_Mile));
                            }
                        }

                        // With the zero strings, this call sets the arc's progress to 0.
                        UpdateValue();
                    }

        }catch (Exception e)
        {

        }
    }

    /**
     * Applies totals pushed in by a caller instead of reading the summary. Calories are used as
     * given, without the division by 100 that DataReload applies. Distance uses the same raw scale
     * and truncation as DataReload. The method updates views directly, so it needs the UI thread
     * and bound views.
     */
    public void SetDirectData(int cSteps,int cCalories,double cDistance)
    {
        // Auto Reload Value
        try {
            // The double is cast to int first, dropping any fraction, then truncated to a multiple
            // of 100000. For example, 27599999.9 gives 27500000 and "2.75" km.
            int distance = ((int)cDistance / 100000) * 100000;

            DecimalFormat df = new DecimalFormat("0.00");
            df.setRoundingMode(RoundingMode.DOWN);

            Current_Step = String.valueOf(cSteps);
            Current_Calories=String.valueOf(cCalories);
            // Same metric or mile choice as DataReload, so both paths yield strings with the same
            // scale and format.
            if(Prefs.getBoolean("Setting_User_isMetric",true)) {
                Current_Distance = df.format((double) distance / 10000000.0);
            }else{
                // Convert to miles
                Current_Distance = df.format(( (double)distance  * KmToMile) / 10000000.0);
            }

            if (Type_Sel == 0) {
                if(Prefs.getBoolean("Setting_User_isMetric",true)) {
                    Left_Val.setText(Current_Distance + " " + getString(R.string.Unit_Km));
                }else{
                    Left_Val.setText(Current_Distance + " " + getString(R.string.Unit_Mile));
                }
                Right_Val.setText(Current_Calories + " " + getString(R.string.Unit_KCalories));
            } else if (Type_Sel == 1) {
                Left_Val.setText(Current_Step);
                Right_Val.setText(Current_Calories + " " + getString(R.string.Unit_KCalories));
            } else if (Type_Sel == 2) {
                Left_Val.setText(Current_Step);
                if(Prefs.getBoolean("Setting_User_isMetric",true)) {
                    Right_Val.setText(Current_Distance + " " + getString(R.string.Unit_Km));
                }else{
                    Right_Val.setText(Current_Distance + " " + getString(R.string.Unit_Mile));
                }
            } else if (Type_Sel == 3) {
                if(Prefs.getBoolean("Setting_User_isMetric",true)) {
                    Right_Val.setText(Current_Distance + " " + getString(R.string.Unit_Km));
                }else{
                    Right_Val.setText(Current_Distance + " " + getString(R.string.Unit_Mile));
                }
                Left_Val.setText(Current_Calories + " " + getString(R.string.Unit_KCalories));
            } else if (Type_Sel == 4) {
                Right_Val.setText(Current_Step);
                Left_Val.setText(Current_Calories + " " + getString(R.string.Unit_KCalories));
            }  else if (Type_Sel == 5) {
                Right_Val.setText(Current_Step);
                if(Prefs.getBoolean("Setting_User_isMetric",true)) {
                    Left_Val.setText(Current_Distance + " " + getString(R.string.Unit_Km));
                }else{
                    Left_Val.setText(Current_Distance + " " + getString(R.string.Unit_Mile));
                }
            }

            // Redraws the arc from the new strings; a parse failure falls through to the catch.
            UpdateValue();
        } catch (Exception e) {
            // On failure the method returns quietly if the fragment is detached; otherwise it
            // zeroes the totals, refills the labels and redraws, as DataReload does.
            if(!isAdded()) return;

            if (getActivity() == null) return;

            Log.d("DebugMessage", "Clear Current Data 11");

            Current_Step = "0";
            Current_Calories = "0";
            Current_Distance = "0.0";

            if (Type_Sel == 0) {
                if(Prefs.getBoolean("Setting_User_isMetric",true)) {
                    Left_Val.setText(Current_Distance + " " + getString(R.string.Unit_Km));
                }else{
                    Left_Val.setText(Current_Distance + " " + getString(R.string.Unit_Mile));
                }

                Right_Val.setText(Current_Calories + " " + getString(R.string.Unit_KCalories));
            } else if (Type_Sel == 1) {
                Left_Val.setText("0");
                Right_Val.setText(Current_Calories + " " + getString(R.string.Unit_KCalories));
            } else if (Type_Sel == 2) {
                Left_Val.setText("0");
                if(Prefs.getBoolean("Setting_User_isMetric",true)) {
                    Right_Val.setText(Current_Distance + " " + getString(R.string.Unit_Km));
                }else{
                    Right_Val.setText(Current_Distance + " " + getString(R.string.Unit_Mile));
                }
            } else if (Type_Sel == 3) {
                if(Prefs.getBoolean("Setting_User_isMetric",true)) {
                    Right_Val.setText(Current_Distance + " " + getString(R.string.Unit_Km));
                }else{
                    Right_Val.setText(Current_Distance + " " + getString(R.string.Unit_Mile));
                }
                Left_Val.setText(Current_Calories + " " + getString(R.string.Unit_KCalories));
            } else if (Type_Sel == 4) {
                Right_Val.setText("0");
                Left_Val.setText(Current_Calories + " " + getString(R.string.Unit_KCalories));
            } else if (Type_Sel == 5) {
                Right_Val.setText("0");
                if(Prefs.getBoolean("Setting_User_isMetric",true)) {
                    Left_Val.setText(Current_Distance + " " + getString(R.string.Unit_Km));
                }else{
                    Left_Val.setText(Current_Distance + " " + getString(R.string.Unit_Mile));
                }
            }

            // With the zeroed strings this call cannot fail to parse, so the arc ends at 0
            // progress.
            UpdateValue();
        }
    }
}
