/*
 * Shows one day's step, distance and calorie totals on an arc gauge, with two side buttons that
 * switch the gauge between the three metrics and a share button that reports the totals to a
 * server. onCreateView inflates the layout and stores the widgets in static fields (InitComp),
 * wires the listeners (InitAction), then calls DataReload, which reads the daily summary from the
 * application object; SetDirectData lets a caller push values in directly instead. Both paths fill
 * the Current_* strings, write the two side labels for the current Type_Sel, and finish with
 * UpdateValue, which draws the gauge. Type_Sel is saved in shared preferences and restored on the
 * next creation, and ChangeType_but sets which Type_Sel each side button switches to. Sharing
 * builds a link from the Current_* strings, posts it on a background thread and hands a generated
 * photo id to the hosting activity.
 */
package com.gardenia.aldi_project.watchanalog;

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
import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Random;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class Analog_main extends Fragment {
    /**
     * Fragments need a public no-argument constructor so the framework can re-create them after a
     * configuration change or process restart.
     */
    public Analog_main(){}
    /**
     * Set in onCreateView from the application context; DataReload reads the daily summary through
     * it, so it must be set before DataReload runs.
     */
    private static Aldi_application Aldi_app = null;
    /**
     * Builds the share id and link, starts an HTTP POST of the link in the background, and returns
     * the id at once. Each call makes a new id, because it uses the current time and fresh random
     * hex.
     */
    public String GenerateWebLink(){
        // Casts the host activity, so this fragment must be attached to an
        // Analog_Fragmentactivity; the date it returns is stored and later encoded into the link.
        share_dateTime = ((Analog_Fragmentactivity) getActivity()).getPrintingDate();
        SimpleDateFormat sdf = new SimpleDateFormat("HHmmss");
        Calendar c = Calendar.getInstance();
        // The id is the saved user code ("---" if none is stored), then the time as HHmmss, then
        // six random hex characters, for example "---" + "142530" + "a3f09c".
        String log_filename = Prefs.getString("Setting_User_Unique_Code" , "---") + sdf.format(c.getTime()) + getRandomHexString(6);
        // The server base comes from the Server_Link system property, or the built-in default when
        // that property is not set; the id becomes the photoID query value.
        String web_link = System.getProperty("Server_Link", "https://www.share-host.example/") + "sharing/image.php?photoID=" + log_filename ;

        // Only the parameter names, taken from string resources, are URL-encoded; the values are
        // appended raw. If an encode call throws, the link keeps every parameter added before the
        // failure.
        try {
            // This parameter carries a name only; its value is empty, so the link reads
            // "name=&nextName=...".
            web_link += "&" + URLEncoder.encode(getString(R.string.title_bar_wristband_normal), "UTF-8").replace(" " , "_") + "=";
            // Slashes in the date become "@" and spaces become "_", so the raw value does not add
            // path separators or spaces to the query.
            web_link += "&" + URLEncoder.encode(getString(R.string.Share_DateAndTime) , "UTF-8") + "=" + share_dateTime.replace("/" , "@").replace(" " , "_") ;
            web_link += "&" + URLEncoder.encode(getString(R.string.Share_step) , "UTF-8") + "=" + Current_Step;
            // The unit string is appended straight after the number with no separator, for example
            // "3.21" followed by the km unit; the unit follows the metric preference.
            web_link += "&" + URLEncoder.encode(getString(R.string.Share_distance), "UTF-8") + "=" + Current_Distance + (( Prefs.getBoolean("Setting_User_isMetric", true) )  ? getString(R.string.Unit_Km) : getString(R.string.Unit_Mile) ) ;
            web_link += "&" + URLEncoder.encode(getString(R.string.Share_calories) , "UTF-8") + "=" + Current_Calories ;
        } catch (Exception e) {
        }
        // The thread below posts its own copy of the link.
        final String post_url = web_link ;
        // Runs the POST off the main thread, because Android does not allow network calls on the
        // UI thread.
        Thread initSharing = new Thread(new Runnable(){
            @Override
            public void run() {
                HttpClient httpclient = new DefaultHttpClient();
                try {
                    HttpPost httppost = new HttpPost(post_url);
                    // The response is ignored, and failures are swallowed, so the caller gets no
                    // sign of whether the upload succeeded.
                    httpclient.execute(httppost);
                } catch (Exception e) {
                } finally {
                    // Runs in finally so the client's connections are released whether execute
                    // returned or threw.
                    httpclient.getConnectionManager().shutdown();
                }
            }
        });
        initSharing.start();
        // Returned before the POST completes; the id does not mean the server has the data.
        return log_filename ;
    }
    /**
     * Returns numchars lowercase hex characters drawn from a SecureRandom generator.
     */
    private String getRandomHexString(int numchars){
        Random r = new SecureRandom();
        StringBuffer sb = new StringBuffer();
        while(sb.length() < numchars){
            // Integer.toHexString gives 1 to 8 characters with no leading zeros (negative ints
            // give 8), so the loop keeps appending until there are at least numchars characters.
            sb.append(Integer.toHexString(r.nextInt()));
        }
        // Trims the buffer to exactly numchars; for example, two appends of 8 characters and
        // numchars 6 keep the first 6.
        return sb.toString().substring(0, numchars);
    }

    /**
     * Static, so the inflated view and the widgets below are shared by every instance of this
     * fragment; onDestroyView clears them only when they belong to the view being destroyed.
     */
    private static View view ;
    /**
     * Holds the display mode ("Setting_User_isMetric"), the saved Type_Sel, the goals and the user
     * code; it is assigned in onCreateView, before any other method reads it.
     */
    private static SharedPreferences Prefs ;

    private static cs_button Left_But ;
    private static cs_button Right_But ;
    private static TextView Left_Text ;
    private static TextView Right_Text ;
    private static TextView Type_Title ;
    private static ImageView Type_Icon ;
    private static TextView Left_Val ;
    private static TextView Right_Val ;
    private static ImageView ShareBut ;


    /**
     * The arc gauge. Its graph type is Type_Sel % 3, and UpdateValue sets its count, goal, maximum
     * and progress.
     */
    private static arcprogressbar Arc_graph ;

    /**
     * Miles per kilometre; used both to convert distance totals and to scale the distance goal
     * when imperial units are chosen.
     */
    private final double KmToMile = 0.6215040397762586 ;
    /**
     * Selected layout, from 0 to 5. It is restored from the "Analog_Main_Memory_Type" preference
     * and changed only by the side buttons.
     */
    private int Type_Sel = 0 ;
    /**
     * The Type_Sel that the left and right buttons switch to. ChangeType_but sets them to match
     * the current Type_Sel, so they stay 0 until it runs.
     */
    private int Left_But_Val = 0 ;
    private int Right_But_Val = 0 ;
    /**
     * Display strings shared by the labels, the gauge and the share link. They must parse as
     * numbers in UpdateValue (steps and calories as integers, distance as a decimal).
     */
    private String Current_Step = "0" ;
    private String Current_Calories = "0" ;
    private  String Current_Distance = "0.0" ;
    /**
     * Filled from the activity each time a link is generated; "---" is only the value before the
     * first share.
     */
    private String share_dateTime = "---" ;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, and stored in the static field that InitComp and InitAction
        // search.
        view = inflater.inflate(R.layout.wb_main, null);
        Aldi_app = ((Aldi_application)getActivity().getApplicationContext());
        Prefs = getActivity().getSharedPreferences(getString(R.string.app_prefs_name), Context.MODE_PRIVATE);
        // The order matters: InitComp finds the widgets and sets the button targets, InitAction
        // then attaches listeners to them, and DataReload last writes to the labels and the gauge.
        InitComp() ;
        InitAction() ;
        DataReload(true);
        return view ;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A newer instance may already have replaced the static widgets; comparing against this
        // fragment's own view keeps that instance's references from being cleared.
        if (view == getView()) {
            view = null ;
            Left_But = Right_But = null ;
            Left_Text = Right_Text = Type_Title = Left_Val = Right_Val = null ;
            Type_Icon = ShareBut = null ;
            Arc_graph = null ;
        }
    }

    /**
     * Finds the widgets, tells the gauge which unit system to use, restores the saved selection
     * and lays out the buttons for it.
     */
    private void InitComp(){
        Left_But = (cs_button) view.findViewById(R.id.wb_main_left_but );
        Right_But  = (cs_button) view.findViewById(R.id.wb_main_right_but );
        Left_Text = (TextView) view.findViewById(R.id.wb_main_left_but_text );
        Right_Text = (TextView) view.findViewById(R.id.wb_main_right_but_text );
        Type_Title = (TextView) view.findViewById(R.id.wb_title_type );
        Type_Icon = (ImageView) view.findViewById(R.id.wb_title_type_icon );
        Left_Val = (TextView) view.findViewById(R.id.wb_main_left_but_val );
        Right_Val = (TextView) view.findViewById(R.id.wb_main_right_but_val );
        Arc_graph = (arcprogressbar) view.findViewById(R.id.wb_Mina_arc_graph);

        // The unit mode is passed only here, so if the preference changes, the gauge picks it up
        // only when the view is created again.
        Arc_graph.SetArcBar_Metric(( Prefs.getBoolean("Setting_User_isMetric", true) ));
        Type_Sel = Prefs.getInt("Analog_Main_Memory_Type", 0) ;
        // Must run before InitAction's listeners fire, because it sets Left_But_Val and
        // Right_But_Val from the restored Type_Sel.
        ChangeType_but() ;
    }

    /**
     * Wires the two side buttons and the share button. Each side button switches the layout, saves
     * it, and redraws the labels and the gauge.
     */
    private void InitAction(){
        Left_But.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Type_Sel = Left_But_Val ;
                // commit() writes synchronously, so the selection is stored before the redraw and
                // is restored by InitComp the next time the view is created.
                Prefs.edit().putInt("Analog_Main_Memory_Type" , Type_Sel).commit();
                // Graph type 0, 1 or 2 stands for steps, distance or calories; for example,
                // Type_Sel 4 gives graph type 1.
                Arc_graph.setGraphType( Type_Sel % 3 );
                // Run before UpdateValue so the labels and the new button targets match the
                // Type_Sel that the gauge is about to draw.
                ChangeType_but() ;
                UpdateValue();
            }
        });
        Right_But.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Type_Sel = Right_But_Val ;
                Prefs.edit().putInt("Analog_Main_Memory_Type" , Type_Sel).commit();
                Arc_graph.setGraphType( Type_Sel % 3 );
                ChangeType_but() ;
                UpdateValue();
            }
        });
        // Found here rather than in InitComp, but it still reads the static view, so onCreateView
        // must have inflated it first.
        ShareBut = (ImageView) view.findViewById(R.id.wb_main_share) ;
        ShareBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                AlertDialog.Builder builder = new AlertDialog.Builder( getActivity() );
                // The dialog offers the entries of the Share_Type array as choices.
                builder.setTitle(R.string.Share_Title).setItems(R.array.Share_Type, new DialogInterface.OnClickListener() {
                    // The chosen index goes to the activity's Share together with a freshly
                    // generated id; each choice starts a new background POST.
                    public void onClick(DialogInterface dialog, int which) {
                        // The 'which' argument contains the index position
                        // of the selected item
                        ((Analog_Fragmentactivity) getActivity()).Share(which , GenerateWebLink());
                    }
                }).setNegativeButton(R.string.Common_Action_Cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel fires any cancel listener; dismiss then closes the dialog.
                        dialog.cancel();
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
        });
    }

    // Type_Sel: 0 and 3 show steps, 1 and 4 distance, 2 and 5 calories; each pair differs in button layout
    private void UpdateValue(){

        // Commas become dots because DecimalFormat may format decimals with a comma in some
        // locales, and Integer.valueOf and Double.valueOf accept only dots. If a string still
        // fails to parse, the exception reaches the caller.
        Current_Step = Current_Step.replace("," , ".");
        Current_Calories = Current_Calories.replace("," , ".");
        Current_Distance = Current_Distance.replace("," , ".");
        if( Type_Sel == 0){
            // The step goal defaults to 10000 and is used both as the goal label and as the gauge
            // maximum, so progress is the raw step count.
            Arc_graph.SetCountNumber(Current_Step);
            Arc_graph.SetGoal_number(String.valueOf(Prefs.getInt("Analog_Watch_Personal_Goal_Step", 10000)));
            Arc_graph.setMaxProgress(Prefs.getInt("Analog_Watch_Personal_Goal_Step", 10000));
            Arc_graph.setProgress(Integer.valueOf(Current_Step));
        }else if( Type_Sel == 1){
            // Distance is shown with two decimals; the gauge works in thousandths of the displayed
            // unit, so the goal and the progress share one scale.
            Double Cur_Distance = Double.valueOf(Current_Distance);
            Arc_graph.SetCountNumber( String.format( "%.2f",Cur_Distance) );

            if( Prefs.getBoolean("Setting_User_isMetric", true) ){
                // The stored goal is divided by 1000 for display; for example, the default 6000
                // shows as "6.00" and sets a maximum of 6000.
                Arc_graph.SetGoal_number( String.format( "%.2f",Prefs.getInt("Analog_Watch_Personal_Goal_Distance", 6000)/1000.0 ) );
                Arc_graph.setMaxProgress(Prefs.getInt("Analog_Watch_Personal_Goal_Distance", 6000));
            }else{
                // The goal is scaled to miles; for example, 6000 × 0.6215… ≈ 3729.02 shows as
                // "3.73" and sets a maximum of 3729 after truncation.
                Arc_graph.SetGoal_number( String.format( "%.2f",(Prefs.getInt("Analog_Watch_Personal_Goal_Distance", 6000)*KmToMile)/1000.0 ) );
                Arc_graph.setMaxProgress((int)(Prefs.getInt("Analog_Watch_Personal_Goal_Distance", 6000)*KmToMile));
            }

            // Current_Distance is already in the displayed unit, so "1.23" becomes progress 1230
            // on the same scale as the maximum.
            Arc_graph.setProgress((int) (Double.valueOf(Current_Distance) * 1000.0));
        }else if( Type_Sel == 2){
            // The calorie goal defaults to 3000; Current_Calories must hold an integer string, or
            // Integer.valueOf throws.
            Arc_graph.SetCountNumber(Current_Calories);
            Arc_graph.SetGoal_number(String.valueOf(Prefs.getInt("Analog_Watch_Personal_Goal_Calories", 3000)));
            Arc_graph.setMaxProgress(Prefs.getInt("Analog_Watch_Personal_Goal_Calories", 3000));
            Arc_graph.setProgress(Integer.valueOf(Current_Calories));
        }else if( Type_Sel == 3){
            // Types 3, 4 and 5 draw exactly as 0, 1 and 2 do; only the button layout set by
            // ChangeType_but differs between the two.
            Arc_graph.SetCountNumber(Current_Step);
            Arc_graph.SetGoal_number(String.valueOf(Prefs.getInt("Analog_Watch_Personal_Goal_Step", 10000)));
            Arc_graph.setMaxProgress(Prefs.getInt("Analog_Watch_Personal_Goal_Step", 10000));
            Arc_graph.setProgress(Integer.valueOf(Current_Step));
        }else if( Type_Sel == 4){
            Double Cur_Distance = Double.valueOf(Current_Distance);
            Arc_graph.SetCountNumber( String.format( "%.2f",Cur_Distance) );

            if( Prefs.getBoolean("Setting_User_isMetric", true) ){
                Arc_graph.SetGoal_number( String.format( "%.2f",Prefs.getInt("Analog_Watch_Personal_Goal_Distance", 6000)/1000.0 ) );
                Arc_graph.setMaxProgress(Prefs.getInt("Analog_Watch_Personal_Goal_Distance", 6000));
            }else{
                Arc_graph.SetGoal_number( String.format( "%.2f",(Prefs.getInt("Analog_Watch_Personal_Goal_Distance", 6000)*KmToMile)/1000.0 ) );
                Arc_graph.setMaxProgress((int)(Prefs.getInt("Analog_Watch_Personal_Goal_Distance", 6000)*KmToMile));
            }

            Arc_graph.setProgress((int) (Double.valueOf(Current_Distance) * 1000.0));
        }else if( Type_Sel == 5){
            Arc_graph.SetCountNumber(Current_Calories);
            Arc_graph.SetGoal_number(String.valueOf(Prefs.getInt("Analog_Watch_Personal_Goal_Calories", 3000)));
            Arc_graph.setMaxProgress(Prefs.getInt("Analog_Watch_Personal_Goal_Calories", 3000));
            Arc_graph.setProgress(Integer.valueOf(Current_Calories));
        }

    }

    /**
     * Lays out the two side buttons, the title and the icon for Type_Sel. Each button shows one of
     * the two metrics that are not selected and is given the Type_Sel to switch to. A value
     * outside 0 to 5 matches no branch and changes nothing.
     */
    private void ChangeType_but(){
        if( Type_Sel == 0){
            Left_But.setBackgroundResource(R.drawable.distance_box);
            Left_Text.setText(getString(R.string.WB_main_title_Distance)) ;
            Right_But.setBackgroundResource(R.drawable.calories_box);
            Right_Text.setText(getString(R.string.WB_main_title_Calories)) ;
            Type_Title.setText(getString(R.string.WB_main_title_Step));
            // Each metric has its own title color and icon, and the same ones are used by the two
            // layouts that share it.
            Type_Title.setTextColor( Color.rgb( 12, 126, 217) );
            Type_Icon.setBackgroundResource(R.drawable.stepsicon);
            if( Prefs.getBoolean("Setting_User_isMetric", true) ){
                Left_Val.setText( Current_Distance + " " + getString(R.string.Unit_Km)) ;
            }else{
                Left_Val.setText( Current_Distance + " " + getString(R.string.Unit_Mile) );
            }
            Right_Val.setText( Current_Calories + " " + getString(R.string.Unit_KCalories)  ) ;
            // For example, from 0 the left button (distance) selects 1 and the right button
            // (calories) selects 5, so calories opens in the layout where distance sits on the
            // left.
            Left_But_Val = 1 ;
            Right_But_Val = 5 ;
        }else if( Type_Sel == 1){
            Left_But.setBackgroundResource(R.drawable.step_box);
            Left_Text.setText(getString(R.string.WB_main_title_Step)) ;
            Right_But.setBackgroundResource(R.drawable.calories_box);
            Right_Text.setText(getString(R.string.WB_main_title_Calories)) ;
            Type_Title.setText(getString(R.string.WB_main_title_Distance));
            Type_Title.setTextColor( Color.rgb( 0, 118, 163) );
            Type_Icon.setBackgroundResource(R.drawable.distanceicon);
            Left_Val.setText( Current_Step  ) ;
            Right_Val.setText( Current_Calories + " " + getString(R.string.Unit_KCalories)  ) ;
            Left_But_Val = 0 ;
            Right_But_Val = 2 ;
        }else if( Type_Sel == 2){
            Left_But.setBackgroundResource(R.drawable.step_box);
            Left_Text.setText(getString(R.string.WB_main_title_Step)) ;
            Right_But.setBackgroundResource(R.drawable.distance_box);
            Right_Text.setText(getString(R.string.WB_main_title_Distance)) ;
            Type_Title.setText(getString(R.string.WB_main_title_Calories));
            Type_Title.setTextColor( Color.rgb( 7, 74, 128) );
            Type_Icon.setBackgroundResource(R.drawable.burnicon);
            Left_Val.setText( Current_Step  ) ;
            if( Prefs.getBoolean("Setting_User_isMetric", true) ){
                Right_Val.setText( Current_Distance + " " + getString(R.string.Unit_Km)) ;
            }else{
                Right_Val.setText( Current_Distance + " " + getString(R.string.Unit_Mile) );
            }
            Left_But_Val = 3 ;
            Right_But_Val = 1 ;
        }else if( Type_Sel == 3){
            // Like 0, but the buttons are swapped: calories on the left, distance on the right.
            Right_But.setBackgroundResource(R.drawable.distance_box);
            Right_Text.setText(getString(R.string.WB_main_title_Distance)) ;
            Left_But.setBackgroundResource(R.drawable.calories_box);
            Left_Text.setText(getString(R.string.WB_main_title_Calories)) ;
            Type_Title.setText(getString(R.string.WB_main_title_Step));
            Type_Title.setTextColor( Color.rgb( 12, 126, 217) );
            Type_Icon.setBackgroundResource(R.drawable.stepsicon);
            if( Prefs.getBoolean("Setting_User_isMetric", true) ){
                Right_Val.setText( Current_Distance + " " + getString(R.string.Unit_Km) )   ;
            }else{
                Right_Val.setText( Current_Distance + " " + getString(R.string.Unit_Mile) );
            }
            Left_Val.setText( Current_Calories + " " + getString(R.string.Unit_KCalories)  ) ;
            Left_But_Val = 2 ;
            // The left button (calories) selects 2 and the right button (distance) selects 4,
            // which keeps distance on the right side.
            Right_But_Val = 4 ;
        }else if( Type_Sel == 4){
            Right_But.setBackgroundResource(R.drawable.step_box);
            Right_Text.setText(getString(R.string.WB_main_title_Step)) ;
            Left_But.setBackgroundResource(R.drawable.calories_box);
            Left_Text.setText(getString(R.string.WB_main_title_Calories)) ;
            Type_Title.setText(getString(R.string.WB_main_title_Distance));
            Type_Title.setTextColor( Color.rgb( 0, 118, 163) );
            Type_Icon.setBackgroundResource(R.drawable.distanceicon);
            Right_Val.setText( Current_Step  ) ;
            Left_Val.setText( Current_Calories + " " + getString(R.string.Unit_KCalories)  ) ;
            // The left button (calories) selects 5 and the right button (steps) selects 3.
            Left_But_Val = 5 ;
            Right_But_Val = 3 ;
        }else if( Type_Sel == 5){
            Right_But.setBackgroundResource(R.drawable.step_box);
            Right_Text.setText(getString(R.string.WB_main_title_Step)) ;
            Left_But.setBackgroundResource(R.drawable.distance_box);
            Left_Text.setText(getString(R.string.WB_main_title_Distance)) ;
            Type_Title.setText(getString(R.string.WB_main_title_Calories));
            Type_Title.setTextColor( Color.rgb( 7, 74, 128) );
            Type_Icon.setBackgroundResource(R.drawable.burnicon);
            Right_Val.setText( Current_Step  ) ;
            if( Prefs.getBoolean("Setting_User_isMetric", true) ){
                Left_Val.setText( Current_Distance + " " + getString(R.string.Unit_Km) )   ;
            }else{
                Left_Val.setText( Current_Distance + " " + getString(R.string.Unit_Mile) );
            }
            Left_But_Val = 4 ;
            // The left button (distance) selects 4 and the right button (steps) selects 0, which
            // closes the cycle back to the first layout.
            Right_But_Val = 0 ;
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //                                                                                                                   //
    //                                     Data Relative                                                                 //
    //                                                                                                                   //
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onResume(){
        super.onResume();
    }

    /**
     * Pulls today's summary from the application and redraws everything. When the summary has
     * entries, the work runs 20 ms later on the main looper; when it is empty, the values are
     * reset to zero at once. The outer catch ignores any failure, for example widgets not yet
     * found.
     */
    public void DataReload( boolean fullmode ){
        try{
            // Sets the graph type before the summary arrives, so the gauge already shows the right
            // metric during the delay.
            Arc_graph.setGraphType(  Type_Sel % 3 );
            // Captured as final so the delayed runnable can read it after this method has
            // returned.
            final HashMap DailySummary = Aldi_app.Analog_getDailySummary(true);
            if( DailySummary.size() > 0) {
                // The Handler is bound to the calling thread's looper (the main thread when called
                // from onCreateView), so the runnable may touch views.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        try {
                            // The fragment may have been detached during the 20 ms delay; without
                            // this check, getString and the preference reads could fail.
                            if(!isAdded()) return;
                            if (getActivity() != null) {
                                // The summary values must be Integers; a missing key or another
                                // type throws, and the catch below then resets everything to zero.
                                int iSteps = (Integer) DailySummary.get("Summary_Step");
                                // The raw calorie value is divided by 100 with integer division;
                                // for example, 25050 becomes 250.
                                int iCalories = ((Integer) DailySummary.get("Summary_Calories")) / 100;
                                // Integer division drops everything below 100000, leaving a
                                // multiple of it; for example, 12345678 becomes 12300000.
                                int iDistance = ((Integer) DailySummary.get("Summary_Distance")) / 100000 * 100000;
                                DecimalFormat df = new DecimalFormat("0.00");
                                // Rounding DOWN truncates to two decimals instead of rounding up
                                // the last shown digit.
                                df.setRoundingMode(RoundingMode.DOWN);
                                if (Prefs.getBoolean("Setting_User_isMetric", true)) {
                                    // Dividing by 10^7 gives two decimals; for example, 12300000
                                    // becomes "1.23".
                                    Current_Distance = (df.format(((double) iDistance) / 10000000)).toString();
                                } else {
                                    // For example, 12300000 × 0.6215… ≈ 7644500, and dividing by
                                    // 10^7 gives 0.7644…, which truncates to "0.76".
                                    Current_Distance = (df.format((((double) iDistance) * KmToMile) / 10000000)).toString();
                                }
                                Current_Step = String.valueOf(iSteps);
                                Current_Calories = String.valueOf(iCalories);
                                // The side labels show the two metrics that are not selected, in
                                // the positions ChangeType_but gave them; distance gets the unit
                                // suffix for the current mode, calories get the kcal suffix, and
                                // steps get none.
                                if (Type_Sel == 0) {
                                    if (Prefs.getBoolean("Setting_User_isMetric", true)) {
                                        Left_Val.setText(Current_Distance + " " + getString(R.string.Unit_Km));
                                    } else {
                                        Left_Val.setText(Current_Distance + " " + getString(R.string.Unit_Mile));
                                    }
                                    Right_Val.setText(Current_Calories + " " + getString(R.string.Unit_KCalories));
                                } else if (Type_Sel == 1) {
                                    Left_Val.setText(Current_Step);
                                    Right_Val.setText(Current_Calories + " " + getString(R.string.Unit_KCalories));
                                } else if (Type_Sel == 2) {
                                    Left_Val.setText(Current_Step);
                                    if (Prefs.getBoolean("Setting_User_isMetric", true)) {
                                        Right_Val.setText(Current_Distance + " " + getString(R.string.Unit_Km));
                                    } else {
                                        Right_Val.setText(Current_Distance + " " + getString(R.string.Unit_Mile));
                                    }
                                } else if (Type_Sel == 3) {
                                    if (Prefs.getBoolean("Setting_User_isMetric", true)) {
                                        Right_Val.setText(Current_Distance + " " + getString(R.string.Unit_Km));
                                    } else {
                                        Right_Val.setText(Current_Distance + " " + getString(R.string.Unit_Mile));
                                    }
                                    Left_Val.setText(Current_Calories + " " + getString(R.string.Unit_KCalories));
                                } else if (Type_Sel == 4) {
                                    Right_Val.setText(Current_Step);
                                    Left_Val.setText(Current_Calories + " " + getString(R.string.Unit_KCalories));
                                } else if (Type_Sel == 5) {
                                    Right_Val.setText(Current_Step);
                                    if (Prefs.getBoolean("Setting_User_isMetric", true)) {
                                        Left_Val.setText(Current_Distance + " " + getString(R.string.Unit_Km));
                                    } else {
                                        Left_Val.setText(Current_Distance + " " + getString(R.string.Unit_Mile));
                                    }
                                }
                                // Draws the gauge from the new strings; it also normalizes any
                                // comma decimal separator that DecimalFormat produced.
                                UpdateValue();
                            }
                        } catch (Exception e) {
                            // Any failure while reading or formatting the summary shows zeros
                            // instead, again only while the fragment is attached.
                            if(!isAdded()) return;
                            if (getActivity() != null) {
                                Current_Step = "0";
                                Current_Calories = "0";
                                Current_Distance = "0.0";

                                if (Type_Sel == 0) {
                                    if (Prefs.getBoolean("Setting_User_isMetric", true)) {
                                        Left_Val.setText(Current_Distance + " " + getString(R.string.Unit_Km));
                                    } else {
                                        Left_Val.setText(Current_Distance + " " + getString(R.string.Unit_Mile));
                                    }
                                    Right_Val.setText(Current_Calories + " " + getString(R.string.Unit_KCalories));
                                } else if (Type_Sel == 1) {
                                    Left_Val.setText(Current_Step);
                                    Right_Val.setText(Current_Calories + " " + getString(R.string.Unit_KCalories));
                                } else if (Type_Sel == 2) {
                                    Left_Val.setText(Current_Step);
                                    if (Prefs.getBoolean("Setting_User_isMetric", true)) {
                                        Right_Val.setText(Current_Distance + " " + getString(R.string.Unit_Km));
                                    } else {
                                        Right_Val.setText(Current_Distance + " " + getString(R.string.Unit_Mile));
                                    }
                                } else if (Type_Sel == 3) {
                                    if (Prefs.getBoolean("Setting_User_isMetric", true)) {
                                        Right_Val.setText(Current_Distance + " " + getString(R.string.Unit_Km));
                                    } else {
                                        Right_Val.setText(Current_Distance + " " + getString(R.string.Unit_Mile));
                                    }
                                    Left_Val.setText(Current_Calories + " " + getString(R.string.Unit_KCalories));
                                } else if (Type_Sel == 4) {
                                    Right_Val.setText(Current_Step);
                                    Left_Val.setText(Current_Calories + " " + getString(R.string.Unit_KCalories));
                                } else if (Type_Sel == 5) {
                                    Right_Val.setText(Current_Step);
                                    if (Prefs.getBoolean("Setting_User_isMetric", true)) {
                                        Left_Val.setText(Current_Distance + " " + getString(R.string.Unit_Km));
                                    } else {
                                        Left_Val.setText(Current_Distance + " " + getString(R.string.Unit_Mile));
                                    }
                                }
                                UpdateValue();
                            }
                        }
                    }
                }, 20);
            }else{
                // An empty summary means nothing is recorded yet: all three values reset to zero
                // and the labels and gauge are redrawn right away, without the delay.
                Log.d("DebugMessage", "Clear Current Data 4");
                Current_Step = "0" ;
                Current_Calories = "0" ;
                Current_Distance = "0.0" ;

                if( Type_Sel == 0){
                    if( Prefs.getBoolean("Setting_User_isMetric", true) ){
                        Left_Val.setText( Current_Distance + " " + getString(R.string.Unit_Km)) ;
                    }else{
                        Left_Val.setText( Current_Distance + " " + getString(R.string.Unit_Mile) );
                    }

                    Right_Val.setText( Current_Calories + " " + getString(R.string.Unit_KCalories)  ) ;
                }else if( Type_Sel == 1){
                    // The literal "0" here equals Current_Step, which was just reset.
                    Left_Val.setText(  "0"  ) ;
                    Right_Val.setText( Current_Calories + " " + getString(R.string.Unit_KCalories)  ) ;
                }else if( Type_Sel == 2){
                    Left_Val.setText(   "0"  ) ;
                    if( Prefs.getBoolean("Setting_User_isMetric", true) ){
                        Right_Val.setText( Current_Distance + " " + getString(R.string.Unit_Km)) ;
                    }else{
                        Right_Val.setText( Current_Distance + " " + getString(R.string.Unit_Mile) );
                    }
                }else if( Type_Sel == 3){
                    if( Prefs.getBoolean("Setting_User_isMetric", true) ){
                        Right_Val.setText( Current_Distance + " " + getString(R.string.Unit_Km) )   ;
                    }else{
                        Right_Val.setText( Current_Distance + " " + getString(R.string.Unit_Mile) );
                    }

                    Left_Val.setText( Current_Calories + " " + getString(R.string.Unit_KCalories)  ) ;
                }else if( Type_Sel == 4){
                    Right_Val.setText(  "0"  ) ;
                    Left_Val.setText( Current_Calories + " " + getString(R.string.Unit_KCalories)  ) ;
                }else if( Type_Sel == 5){
                    Right_Val.setText(   "0"  ) ;
                    if( Prefs.getBoolean("Setting_User_isMetric", true) ){
                        Left_Val.setText( Current_Distance + " " + getString(R.string.Unit_Km) )   ;
                    }else{
                        Left_Val.setText( Current_Distance + " " + getString(R.string.Unit_Mile) );
                    }
                }
                // With the zeroed strings, the gauge shows progress 0 for the selected metric.
                UpdateValue();
            }
        }catch(Exception e){}
    }

    /**
     * Sets the totals from the caller's values and redraws at once, with the same distance scaling
     * and label layout as DataReload. Unlike DataReload, calories are used exactly as given,
     * without dividing by 100.
     */
    public void SetDirectData( int set_Step , int set_Calories , double set_Distance  ) {
        try{
            // The cast applies to set_Distance before the division, so the fraction is dropped and
            // then integer division keeps whole multiples of 100000; for example, 5432100.7
            // becomes 5400000.
            int iDistance = ((int)set_Distance/100000) * 100000 ;
            DecimalFormat df = new DecimalFormat("0.00");
            df.setRoundingMode(RoundingMode.DOWN);

            Current_Step = String.valueOf(set_Step);
            // Negative or very large inputs pass straight into the strings; progress is limited
            // only by what the gauge does with them.
            Current_Calories = String.valueOf(set_Calories);

            if( Prefs.getBoolean("Setting_User_isMetric", true) ){
                // For example, 5400000 / 10^7 gives "0.54" in metric mode, and about "0.33" in
                // miles after truncation.
                Current_Distance = (df.format(((double) iDistance) / 10000000)).toString();
            }else{
                Current_Distance =  ( df.format( ( ((double)iDistance)*KmToMile )/10000000) ).toString();
            }

            if( Type_Sel == 0){
                if( Prefs.getBoolean("Setting_User_isMetric", true) ){
                    Left_Val.setText( Current_Distance + " " + getString(R.string.Unit_Km)) ;
                }else{
                    Left_Val.setText( Current_Distance + " " + getString(R.string.Unit_Mile) );
                }
                Right_Val.setText( Current_Calories + " " + getString(R.string.Unit_KCalories)  ) ;
            }else if( Type_Sel == 1){
                Left_Val.setText( Current_Step  ) ;
                Right_Val.setText( Current_Calories + " " + getString(R.string.Unit_KCalories)  ) ;
            }else if( Type_Sel == 2){
                Left_Val.setText( Current_Step  ) ;
                if( Prefs.getBoolean("Setting_User_isMetric", true) ){
                    Right_Val.setText( Current_Distance + " " + getString(R.string.Unit_Km)) ;
                }else{
                    Right_Val.setText( Current_Distance + " " + getString(R.string.Unit_Mile) );
                }
            }else if( Type_Sel == 3){
                if( Prefs.getBoolean("Setting_User_isMetric", true) ){
                    Right_Val.setText( Current_Distance + " " + getString(R.string.Unit_Km) )   ;
                }else{
                    Right_Val.setText( Current_Distance + " " + getString(R.string.Unit_Mile) );
                }

                Left_Val.setText( Current_Calories + " " + getString(R.string.Unit_KCalories)  ) ;
            }else if( Type_Sel == 4){
                Right_Val.setText( Current_Step  ) ;
                Left_Val.setText( Current_Calories + " " + getString(R.string.Unit_KCalories)  ) ;
            }else if( Type_Sel == 5){
                Right_Val.setText( Current_Step  ) ;
                if( Prefs.getBoolean("Setting_User_isMetric", true) ){
                    Left_Val.setText( Current_Distance + " " + getString(R.string.Unit_Km) )   ;
                }else{
                    Left_Val.setText( Current_Distance + " " + getString(R.string.Unit_Mile) );
                }
            }
            // Redraws the gauge for the selected metric from the values just set.
            UpdateValue();
        }catch(Exception e){
            // Any failure above resets all three values to zero and redraws the labels and gauge
            // with them.
            Log.d("DebugMessage", "Clear Current Data 5");
            Current_Step = "0" ;
            Current_Calories = "0" ;
            Current_Distance = "0.0" ;

            if( Type_Sel == 0){
                if( Prefs.getBoolean("Setting_User_isMetric", true) ){
                    Left_Val.setText( Current_Distance + " " + getString(R.string.Unit_Km)) ;
                }else{
                    Left_Val.setText( Current_Distance + " " + getString(R.string.Unit_Mile) );
                }

                Right_Val.setText( Current_Calories + " " + getString(R.string.Unit_KCalories)  ) ;
            }else if( Type_Sel == 1){
                Left_Val.setText(  "0"  ) ;
                Right_Val.setText( Current_Calories + " " + getString(R.string.Unit_KCalories)  ) ;
            }else if( Type_Sel == 2){
                Left_Val.setText(   "0"  ) ;
                if( Prefs.getBoolean("Setting_User_isMetric", true) ){
                    Right_Val.setText( Current_Distance + " " + getString(R.string.Unit_Km)) ;
                }else{
                    Right_Val.setText( Current_Distance + " " + getString(R.string.Unit_Mile) );
                }
            }else if( Type_Sel == 3){
                if( Prefs.getBoolean("Setting_User_isMetric", true) ){
                    Right_Val.setText( Current_Distance + " " + getString(R.string.Unit_Km) )   ;
                }else{
                    Right_Val.setText( Current_Distance + " " + getString(R.string.Unit_Mile) );
                }

                Left_Val.setText( Current_Calories + " " + getString(R.string.Unit_KCalories)  ) ;
            }else if( Type_Sel == 4){
                Right_Val.setText(  "0"  ) ;
                Left_Val.setText( Current_Calories + " " + getString(R.string.Unit_KCalories)  ) ;
            }else if( Type_Sel == 5){
                Right_Val.setText(   "0"  ) ;
                if( Prefs.getBoolean("Setting_User_isMetric", true) ){
                    Left_Val.setText( Current_Distance + " " + getString(R.string.Unit_Km) )   ;
                }else{
                    Left_Val.setText( Current_Distance + " " + getString(R.string.Unit_Mile) );
                }
            }
            UpdateValue();
        }
    }
}
