/*
 * Shows one of three daily activity totals (steps, distance or calories) on an arc gauge against a
 * goal from SharedPreferences, with the other two totals on side buttons that switch the main
 * view. Totals come either from the host activity through DataReload's short delayed read or from
 * SetDirectData. Both store them as display strings, update the button labels and then call
 * UpdateValue to drive the gauge. The selected view index is saved in preferences and restored
 * when the view is built. The share icon builds a sharing code, posts the totals to a web endpoint
 * on a background thread and hands the code to the activity, while a long press offers to delete a
 * log file.
 */
package com.gardenia.aldi_project.activitytracker.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.aldi_project.R;
import com.gardenia.aldi_project.application.Aldi_application;
import com.gardenia.aldi_project.ulity.arcprogressbar;
import com.gardenia.aldi_project.ulity.cs_button;

import java.io.File;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Random;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Fragment that owns the gauge screen; it expects its host activity to be an AT_Fragmentactivity,
 * since several methods cast getActivity() or mContext to that type.
 */
public class AT_main extends Fragment {
    //******* Final Section ********************************
    private final double KmToMile = 0.62150403977625860;
    //******* View Section *********************************
    private View view;

    /**
     * Static, so every instance shares the value most recently assigned in onCreateView or
     * onResume.
     */
    private static Aldi_application Aldi_app;
    /**
     * Static and assigned in onCreateView; InitComp, the click handlers and every value method
     * read it, so none of them may run before onCreateView.
     */
    private static SharedPreferences Prefs;

    //******* UI Section ***********************************
    private cs_button Left_But;
    private cs_button Right_But;
    private TextView Left_Text;
    private TextView Right_Text;
    private TextView Type_Title;
    private ImageView Type_Icon;
    private TextView Left_Val;
    private TextView Right_Val;
    private arcprogressbar Arc_graph;
    private LinearLayout Arc_graph_layout;
    private LinearLayout progress_layout;
    private TextView progressInfo;
    private ImageView ShareBut;
    private Context mContext;
    //******* Parameter Section ****************************
    private int Type_Sel = 0;
    /**
     * View index each side button switches to, set by ChangeType_but to match the metric that
     * button currently shows.
     */
    private int Left_But_Val = 0;
    private int Right_But_Val = 0;
    /**
     * Latest totals kept as display strings; distance is already in km or miles with two decimals,
     * and UpdateValue parses all three back into numbers.
     */
    private String Current_Step = "0";
    private String Current_Calories = "0";
    private String Current_Distance = "0.0";
    /**
     * Date text from the host activity, reformatted into the shared link by GenerateWebLink.
     */
    private String share_dateTime = "---";
    boolean isDebugMode = false;

    //******* Function Section *****************************
    // sharing
    public String GenerateWebLink()
    {
        // Refreshed on every share, so the link carries the activity's current printing date
        // rather than the placeholder.
        share_dateTime = ((AT_Fragmentactivity)getActivity()).getPrintingDate();

        SimpleDateFormat timeformat = new SimpleDateFormat("HHmmss");

        // Current time of day for the sharing code
        Calendar dateTime = Calendar.getInstance();
        String time = timeformat.format(dateTime.getTime());

        // Sharing code is the stored user code, the time as HHmmss and six random hex characters;
        // for example a stored "AB12" at 14:05:09 gives something like "AB12140509" plus six hex
        // digits.
        String UniqueCode = Prefs.getString("Setting_User_Unique_Code","---");
        String SharingCode = UniqueCode+time+getRandomHexString(6);

        // Base address can be replaced through the Server_Link system property. Query keys are
        // localized strings, URL-encoded with spaces turned into underscores.
        String Url = System.getProperty("Server_Link", "https://www.share-host.example/") + "sharing/image.php?photoID="+SharingCode;
        try{
            // If any encode or getString call throws, the appends stop there and the URL built so
            // far is posted as is.
            Url+="&"+URLEncoder.encode(getString(R.string.title_bar_wristband_normal),"UTF-8").replace(" ","_")+"=";
            // Slashes in the date become "@" and spaces "_", so the date text adds no path
            // separators or spaces to the query.
            Url+="&"+URLEncoder.encode(getString(R.string.Share_DateAndTime),"UTF-8")+"="+share_dateTime.replace("/","@").replace(" ","_");
            Url+="&"+URLEncoder.encode(getString(R.string.Share_step),"UTF-8")+"="+Current_Step;
            String currentDisplayUnit;
            if(Prefs.getBoolean("Setting_User_isMetric",true)) {
                currentDisplayUnit = getString(R.string.Unit_Km);
            }else {
                currentDisplayUnit = getString(R.string.Unit_Mile);
            }
            // Distance value gets the km or mile unit label appended directly, matching the unit
            // Current_Distance was formatted in.
            Url+="&"+URLEncoder.encode(getString(R.string.Share_distance),"UTF-8")+"="+Current_Distance+currentDisplayUnit;
            Url+="&"+URLEncoder.encode(getString(R.string.Share_calories),"UTF-8")+"="+Current_Calories;
        }catch (Exception e){

        }
        // Copied into a final local so the anonymous Runnable can capture it.
        final String postUrl = Url;
        // The POST runs off the calling thread and is not awaited; any failure is ignored, and the
        // connection manager is shut down in every case.
        Thread temp = new Thread(new Runnable() {
            @Override
            public void run() {
                HttpClient connection = new DefaultHttpClient();
                try {
                    HttpPost Request = new HttpPost(postUrl);
                    connection.execute(Request);
                } catch (Exception e) {

                } finally {
                    connection.getConnectionManager().shutdown();
                }
            }
        });
        temp.start();
        // Returned at once, so the caller gets the code whether or not the POST has been sent or
        // succeeded.
        return SharingCode;
    }

    /**
     * Builds a random lowercase hex string of exactly numchars characters for use in the sharing
     * code.
     */
    private String getRandomHexString(int numchars){
        Random r = new Random();
        StringBuffer sb = new StringBuffer();
        // Integer.toHexString gives 1 to 8 characters because leading zeros are dropped, so ints
        // are appended until the buffer is at least numchars long; for 6, one 8-character chunk
        // usually suffices.
        while(sb.length() < numchars){
            sb.append(Integer.toHexString(r.nextInt()));
        }

        // Cuts the extra characters so the length is exactly numchars.
        return sb.toString().substring(0, numchars);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Application and preferences are set before InitComp because it reads Prefs to configure
        // the gauge and restore Type_Sel.
        view = inflater.inflate(R.layout.wb_main, null);
        Aldi_app = (Aldi_application) getActivity().getApplicationContext();
        Prefs = getActivity().getSharedPreferences(getString(R.string.app_prefs_name), Context.MODE_PRIVATE);

        // InitComp must come before InitAction and DataReload, which attach listeners to and write
        // into the views it looks up.
        InitComp();
        InitAction();
        DataReload(true);
        // Assigned after DataReload, but DataReload's delayed task reads mContext only after 20 ms
        // on the same thread, by which time this line has run.
        mContext = getActivity();
        return view;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the application object because the static field may have been replaced by
        // another instance.
        Aldi_app = (Aldi_application) getActivity().getApplicationContext();
    }

    private void InitComp(){
        Left_But = (cs_button) view.findViewById(R.id.wb_main_left_but);
        Right_But = (cs_button) view.findViewById(R.id.wb_main_right_but);
        Left_Text = (TextView) view.findViewById(R.id.wb_main_left_but_text);
        Right_Text = (TextView) view.findViewById(R.id.wb_main_right_but_text);
        Type_Title = (TextView) view.findViewById(R.id.wb_title_type);
        Type_Icon = (ImageView) view.findViewById(R.id.wb_title_type_icon);
        Left_Val = (TextView) view.findViewById(R.id.wb_main_left_but_val);
        Right_Val = (TextView) view.findViewById(R.id.wb_main_right_but_val);
        Arc_graph = (arcprogressbar) view.findViewById(R.id.wb_Mina_arc_graph);
        // Gauge is told the unit system once here; changing the metric setting is picked up only
        // when the view is rebuilt.
        Arc_graph.SetArcBar_Metric(Prefs.getBoolean("Setting_User_isMetric",true));
        Arc_graph_layout = (LinearLayout) view.findViewById(R.id.wb_Mina_arc_layout);
        Arc_graph_layout.setVisibility(View.VISIBLE);
        progress_layout = (LinearLayout) view.findViewById(R.id.progress_layout);
        // Arc area shown and progress log area hidden by default; UpdateProcess writes into the
        // hidden log text view.
        progress_layout.setVisibility(View.GONE);
        progressInfo = (TextView) view.findViewById(R.id.progress_info_main);
        progressInfo.setMovementMethod(new ScrollingMovementMethod());

        // Restores the last selected view index, default 0 (steps), then ChangeType_but lays out
        // the buttons for it.
        Type_Sel = Prefs.getInt("WristBand_Main_Memory_Type",0);

        ChangeType_but();
    }
    private void InitAction(){
        Left_But.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches to the index this button points at and saves it so the choice survives
                // a rebuild. Then the gauge type (index % 3), labels and gauge values are
                // refreshed in that order, because UpdateValue branches on the new Type_Sel.
                Type_Sel = Left_But_Val;
                Prefs.edit().putInt("WristBand_Main_Memory_Type", Type_Sel).apply();
                Arc_graph.setGraphType(Type_Sel % 3);
                ChangeType_but();
                UpdateValue();
            }
        });
        Right_But.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same sequence as the left button, using the right button's target index.
                Type_Sel = Right_But_Val;
                Prefs.edit().putInt("WristBand_Main_Memory_Type", Type_Sel).apply();
                Arc_graph.setGraphType(Type_Sel%3);
                ChangeType_but();
                UpdateValue();
            }
        });
        ShareBut = (ImageView) view.findViewById(R.id.wb_main_share);
        ShareBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(R.string.Share_Title)
                        .setItems(R.array.Share_Type, new DialogInterface.OnClickListener() {
                            // The chosen list index goes to the activity together with a freshly
                            // generated sharing code, so the POST in GenerateWebLink happens only
                            // when a share type is picked.
                            public void onClick(DialogInterface dialog, int which) {
                                ((AT_Fragmentactivity)getActivity()).Share(which,GenerateWebLink());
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

        // long press asks whether to delete the logging file
        ShareBut.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Long press shows a non-cancellable yes/no dialog; only Yes acts.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                TextView message = new TextView(getActivity());
                String textMsg = "\nAre you sure to delete file";
                message.setText(textMsg);
                message.setGravity(Gravity.CENTER);
                message.setTextSize(16);
                builder.setView(message);
                builder.setCancelable(false);

                builder.setPositiveButton(getString(R.string.Common_Action_Yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface confirmdialog, int which) {

                        String filename = "activity_logging.txt";

                        Log.d("AT_main","231 : DELETE vc31_logging File");
                        // File lives in the app-specific external files directory; delete is
                        // attempted only if it exists, and the result is not checked.
                        File mediasFile = new File(mContext.getExternalFilesDir(null), filename);
                        if(mediasFile.exists()) {
                            mediasFile.delete();
                        }

                    }
                });

                builder.setNegativeButton(getString(R.string.Common_Action_No), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        return;
                    }
                });
                builder.show();

                return true;
            }
        });
    }
    private void UpdateValue(){
        // DecimalFormat in some locales writes "," as the decimal separator (for example "1,25"),
        // which Double.valueOf cannot parse, so commas are turned into dots first.
        Current_Step = Current_Step.replace(",",".");
        Current_Calories = Current_Calories.replace(",",".");
        Current_Distance = Current_Distance.replace(",",".");

        // Each branch sets the centre number, goal label, gauge maximum and progress for the
        // metric of Type_Sel; indexes 3 to 5 repeat 0 to 2, and indexes outside 0 to 5 change
        // nothing.
        if(Type_Sel==0){
            Arc_graph.SetCountNumber(Current_Step);
            Arc_graph.SetGoal_number(String.valueOf(Prefs.getInt("Setting_Band_Daily_Step",10000)));
            Arc_graph.setMaxProgress(Prefs.getInt("Setting_Band_Daily_Step",10000));
            // Integer.valueOf throws on a step string that is not a whole number; here that
            // reaches the caller's catch block.
            Arc_graph.setProgress(Integer.valueOf(Current_Step));
        }else if(Type_Sel==1){
            Double RCV_Value = Double.valueOf(Current_Distance);
            Arc_graph.SetCountNumber(String.format("%.2f",RCV_Value));
            if(Prefs.getBoolean("Setting_User_isMetric",true)) {
                // Goal is stored in metres: the default 6000 is shown as "6.00" and used unchanged
                // as the gauge maximum.
                Arc_graph.SetGoal_number(String.format("%.2f", Double.valueOf(Prefs.getInt("Setting_Band_Daily_Distance", 6000) / 1000.0)));
                Arc_graph.setMaxProgress(Prefs.getInt("Setting_Band_Daily_Distance",6000));
            }
            else{
                Arc_graph.SetGoal_number(String.format("%.2f", Double.valueOf(Prefs.getInt("Setting_Band_Daily_Distance", 6000) * KmToMile / 1000.0)));
                // Miles use the same stored metre goal times KmToMile: 6000 gives a label "3.73"
                // and a maximum of (int) 3729.02 = 3729.
                Arc_graph.setMaxProgress((int)(Prefs.getInt("Setting_Band_Daily_Distance",6000)*KmToMile));
            }
            // Progress is the displayed distance times 1000, matching the maximum's scale; "2.50"
            // gives 2500 of 6000 in km mode.
            Arc_graph.setProgress((int) (Double.valueOf(Current_Distance) * 1000));
        }else if(Type_Sel==2){
            Arc_graph.SetCountNumber(Current_Calories);
            Arc_graph.SetGoal_number(String.valueOf(Prefs.getInt("Setting_Band_Daily_Calories",500)));
            Arc_graph.setMaxProgress(Prefs.getInt("Setting_Band_Daily_Calories",500));
            Arc_graph.setProgress(Integer.valueOf(Current_Calories));
        }
        else if(Type_Sel==3){
            // Same as index 0; only the side-button layout from ChangeType_but differs.
            Arc_graph.SetCountNumber(Current_Step);
            Arc_graph.SetGoal_number(String.valueOf(Prefs.getInt("Setting_Band_Daily_Step",10000)));
            Arc_graph.setMaxProgress(Prefs.getInt("Setting_Band_Daily_Step",10000));
            Arc_graph.setProgress(Integer.valueOf(Current_Step));
        }else if(Type_Sel==4){
            // Same distance handling as index 1.
            Double RCV_Value = Double.valueOf(Current_Distance);
            Arc_graph.SetCountNumber(String.format("%.2f",RCV_Value));
            if(Prefs.getBoolean("Setting_User_isMetric",true)) {
                Arc_graph.SetGoal_number(String.format("%.2f", Double.valueOf(Prefs.getInt("Setting_Band_Daily_Distance", 6000) / 1000.0)));
                Arc_graph.setMaxProgress(Prefs.getInt("Setting_Band_Daily_Distance",6000));
            }
            else{
                Arc_graph.SetGoal_number(String.format("%.2f", Double.valueOf(Prefs.getInt("Setting_Band_Daily_Distance", 6000) * KmToMile / 1000.0)));
                Arc_graph.setMaxProgress((int)(Prefs.getInt("Setting_Band_Daily_Distance",6000)*KmToMile));
            }
            Arc_graph.setProgress((int) (Double.valueOf(Current_Distance) * 1000));
        }else if(Type_Sel==5){
            // Same as index 2; calories must parse as a whole number.
            Arc_graph.SetCountNumber(Current_Calories);
            Arc_graph.SetGoal_number(String.valueOf(Prefs.getInt("Setting_Band_Daily_Calories",500)));
            Arc_graph.setMaxProgress(Prefs.getInt("Setting_Band_Daily_Calories",500));
            Arc_graph.setProgress(Integer.valueOf(Current_Calories));
        }
    }
    /**
     * Sets the title, colour, icon, side-button boxes, side values and the two target indexes for
     * the current Type_Sel. Each button's target is the index for the metric it shows, so tapping
     * a side button always brings that metric to the centre.
     */
    private void ChangeType_but() {
        if (Type_Sel == 0) {
            //***** UI Section *****************
            Left_But.setBackgroundResource(R.drawable.distance_box);
            Left_Text.setText(getString(R.string.WB_main_title_Distance));
            Right_But.setBackgroundResource(R.drawable.calories_box);
            Right_Text.setText(getString(R.string.WB_main_title_Calories));
            Type_Title.setText(getString(R.string.WB_main_title_Step));
            Type_Title.setTextColor(Color.rgb(12, 126, 217));
            Type_Icon.setBackgroundResource(R.drawable.stepsicon);

            //**** Parameter Section ****************

            if(Prefs.getBoolean("Setting_User_isMetric",true)) {
                Left_Val.setText(Current_Distance + " " + getString(R.string.Unit_Km));
            }
            else{
                Left_Val.setText(Current_Distance + " " + getString(R.string.Unit_Mile));
            }
            Right_Val.setText(Current_Calories+" "+getString(R.string.Unit_KCalories));

            // From steps (0), left shows distance and leads to 1; right shows calories and leads
            // to 5.
            Left_But_Val = 1;
            Right_But_Val = 5;

        } else if (Type_Sel == 1) {
            //***** UI Section *****************
            Left_But.setBackgroundResource(R.drawable.step_box);
            Left_Text.setText(getString(R.string.WB_main_title_Step));
            Right_But.setBackgroundResource(R.drawable.calories_box);
            Right_Text.setText(getString(R.string.WB_main_title_Calories));
            Type_Title.setText(getString(R.string.WB_main_title_Distance));
            Type_Title.setTextColor(Color.rgb(00, 118, 163));
            Type_Icon.setBackgroundResource(R.drawable.distanceicon);

            //**** Parameter Section ****************
            Left_Val.setText(Current_Step);
            Right_Val.setText(Current_Calories + " " + getString(R.string.Unit_KCalories));

            // From distance (1), left steps leads to 0 and right calories leads to 2.
            Left_But_Val = 0;
            Right_But_Val = 2;

        } else if (Type_Sel == 2) {
            //***** UI Section *****************
            Left_But.setBackgroundResource(R.drawable.step_box);
            Left_Text.setText(getString(R.string.WB_main_title_Step));
            Right_But.setBackgroundResource(R.drawable.distance_box);
            Right_Text.setText(getString(R.string.WB_main_title_Distance));
            Type_Title.setText(getString(R.string.WB_main_title_Calories));
            Type_Title.setTextColor(Color.rgb(07, 74, 128));
            Type_Icon.setBackgroundResource(R.drawable.burnicon);

            //**** Parameter Section ****************

            Left_Val.setText(Current_Step);
            if(Prefs.getBoolean("Setting_User_isMetric",true)) {
                Right_Val.setText(Current_Distance + " " + getString(R.string.Unit_Km));
            }
            else{
                Right_Val.setText(Current_Distance + " " + getString(R.string.Unit_Mile));
            }

            // From calories (2), left steps leads to 3 and right distance leads to 1.
            Left_But_Val = 3;
            Right_But_Val = 1;

        } else if (Type_Sel == 3) {
            //***** UI Section *****************
            Right_But.setBackgroundResource(R.drawable.distance_box);
            Right_Text.setText(getString(R.string.WB_main_title_Distance));
            Left_But.setBackgroundResource(R.drawable.calories_box);
            Left_Text.setText(getString(R.string.WB_main_title_Calories));
            Type_Title.setText(getString(R.string.WB_main_title_Step));
            Type_Title.setTextColor(Color.rgb(12, 126, 217));
            Type_Icon.setBackgroundResource(R.drawable.stepsicon);

            //**** Parameter Section ****************

            if(Prefs.getBoolean("Setting_User_isMetric",true)) {
                Right_Val.setText(Current_Distance + " " + getString(R.string.Unit_Km));
            }
            else{
                Right_Val.setText(Current_Distance + " " + getString(R.string.Unit_Mile));
            }
            Left_Val.setText(Current_Calories + " " + getString(R.string.Unit_KCalories));


            // From steps (3) the sides are swapped compared with 0: left calories leads to 2 and
            // right distance leads to 4.
            Left_But_Val = 2;
            Right_But_Val = 4;

        } else if (Type_Sel == 4) {
            //***** UI Section *****************
            Right_But.setBackgroundResource(R.drawable.step_box);
            Right_Text.setText(getString(R.string.WB_main_title_Step));
            Left_But.setBackgroundResource(R.drawable.calories_box);
            Left_Text.setText(getString(R.string.WB_main_title_Calories));
            Type_Title.setText(getString(R.string.WB_main_title_Distance));
            Type_Title.setTextColor(Color.rgb(00, 118, 163));
            Type_Icon.setBackgroundResource(R.drawable.distanceicon);

            //**** Parameter Section ****************

            Right_Val.setText(Current_Step);
            Left_Val.setText(Current_Calories + " " + getString(R.string.Unit_KCalories));

            // From distance (4), left calories leads to 5 and right steps leads to 3.
            Left_But_Val = 5;
            Right_But_Val = 3;

        } else if (Type_Sel == 5) {
            //***** UI Section *****************
            Right_But.setBackgroundResource(R.drawable.step_box);
            Right_Text.setText(getString(R.string.WB_main_title_Step));
            Left_But.setBackgroundResource(R.drawable.distance_box);
            Left_Text.setText(getString(R.string.WB_main_title_Distance));
            Type_Title.setText(getString(R.string.WB_main_title_Calories));
            Type_Title.setTextColor(Color.rgb(07, 74, 128));
            Type_Icon.setBackgroundResource(R.drawable.burnicon);
            //**** Parameter Section ****************

            Right_Val.setText(Current_Step);
            if(Prefs.getBoolean("Setting_User_isMetric",true)) {
                Left_Val.setText(Current_Distance + " " + getString(R.string.Unit_Km));
            }
            else{
                Left_Val.setText(Current_Distance + " " + getString(R.string.Unit_Mile));
            }
            // From calories (5), left distance leads to 4 and right steps leads to 0, closing the
            // cycle of six indexes.
            Left_But_Val = 4;
            Right_But_Val = 0;

        }
    }
    /**
     * Reads fresh totals from the host activity and refreshes the side values and gauge. The read
     * is deferred so it runs after onCreateView has returned. The bypass argument does not change
     * what this method does.
     */
    public void DataReload(boolean bypass){
        try {
            Arc_graph.setGraphType(Type_Sel%3);
            // Handler bound to the calling thread's looper, so the delayed task runs on that
            // thread (the UI thread when called from onCreateView).
            final Handler handler =new Handler();
            handler.postDelayed(()->{
                try {
                    int guard_step;
                    int guard_cal;
                    float guard_dis;
                    guard_step = ((AT_Fragmentactivity) mContext).getSteps();
                    guard_cal = ((AT_Fragmentactivity) mContext).getCalories();
                    guard_dis = ((AT_Fragmentactivity) mContext).getDistance();
                    // Rounding DOWN truncates to two decimals: 1.239 km shows as "1.23", never
                    // rounded up to "1.24".
                    DecimalFormat digitalfomat = new DecimalFormat("0.00");
                    digitalfomat.setRoundingMode(RoundingMode.DOWN);

                    Current_Step = String.valueOf(guard_step);
                    Current_Calories = String.valueOf(guard_cal);
                    if(Prefs.getBoolean("Setting_User_isMetric",true)) {
                        Current_Distance = digitalfomat.format(guard_dis);
                    }
                    else{
                        // Miles are derived here from the km value; 1.239 km becomes about 0.7699
                        // and then shows as "0.76" after truncation.
                        double transdistance = guard_dis * 0.621371192237334;
                        Current_Distance = digitalfomat.format(transdistance);
                    }

                    // Only the two side values are rewritten here, with the same per-index layout
                    // as ChangeType_but; labels and targets are left as they are.
                    if (Type_Sel == 0) {
                        if(Prefs.getBoolean("Setting_User_isMetric",true)) {
                            Left_Val.setText(Current_Distance + " " + getString(R.string.Unit_Km));
                        }
                        else{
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
                        }
                        else{
                            Right_Val.setText(Current_Distance + " " + getString(R.string.Unit_Mile));
                        }
                    } else if (Type_Sel == 3) {
                        if(Prefs.getBoolean("Setting_User_isMetric",true)) {
                            Right_Val.setText(Current_Distance + " " + getString(R.string.Unit_Km));
                        }
                        else{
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
                        }
                        else{
                            Left_Val.setText(Current_Distance + " " + getString(R.string.Unit_Mile));
                        }
                    }
                    // Gauge update comes last because it reads the Current_* strings just set; any
                    // exception in this task is only printed.
                    UpdateValue();
                }catch (Exception e){
                    e.printStackTrace();
                }
            },20);
        }catch (Exception e){

        }
    }

    /**
     * Same update as DataReload but synchronous, with totals supplied by the caller and distance
     * given in km.
     */
    public void SetDirectData(int current, int current_cal, double current_dis){
        try {
            int guard_step;
            int guard_cal;
            double guard_dis;
            guard_step =  current;
            guard_cal = current_cal;
            guard_dis = current_dis;
            DecimalFormat digitalfomat = new DecimalFormat("0.00");
            digitalfomat.setRoundingMode(RoundingMode.DOWN);

            Current_Step = String.valueOf(guard_step);
            Current_Calories = String.valueOf(guard_cal);
            if (Prefs.getBoolean("Setting_User_isMetric", true)) {
                Current_Distance = digitalfomat.format(guard_dis);
            } else {
                double transdistance = guard_dis * 0.621371192237334;
                Current_Distance = digitalfomat.format(transdistance);
            }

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
        }catch (Exception e){
            // On failure, nothing is touched if the fragment is detached, since getString and the
            // views need an attached fragment.
            if (!isAdded()) {
                return;
            }
            if(getActivity() == null){
                return;
            }
            Log.d("DebugMessage","Clear Current Data 11");
            // Otherwise the totals are reset to zero, shown in the current layout and pushed to
            // the gauge so the screen shows zeros.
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

                Left_Val.setText("0");
                Right_Val.setText(Current_Calories + " " + getString(R.string.Unit_KCalories));

            } else if (Type_Sel == 2) {

                Left_Val.setText("0");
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
                Right_Val.setText("0");
                Left_Val.setText(Current_Calories + " " + getString(R.string.Unit_KCalories));

            } else if (Type_Sel == 5) {
                Right_Val.setText("0");
                if (Prefs.getBoolean("Setting_User_isMetric", true)) {
                    Left_Val.setText(Current_Distance + " " + getString(R.string.Unit_Km));
                } else {
                    Left_Val.setText(Current_Distance + " " + getString(R.string.Unit_Mile));
                }
            }
            UpdateValue();
        }
    }

    /**
     * Holds every message passed to UpdateProcess since this fragment instance was created.
     */
    String KCTMsg = "";
    public void UpdateProcess(String msg){
        Log.d("AT_main","0526 : UpdateProcess : msg = "+msg);
        // Each message is appended on its own line and the whole text is shown again; the text
        // view scrolls because InitComp gave it a scrolling movement method.
        KCTMsg += msg+"\n";
        progressInfo.setText(KCTMsg);
    }


}
