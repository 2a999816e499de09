/*
 * Shows one challenge's header and ranked team list, and fills list rows with locally cached
 * photos, fetching missing ones one at a time. onCreate reads the challenge fields from the
 * launching intent, builds the action bar and views, fills the header and requests the ranking
 * with web action 62. Every server reply lands in taskFinish: a JSON array replaces the list,
 * while a reply starting with "image" ends a photo request. After either, CheckImageAvaiable loads
 * any jpeg or png cached under UserPhoto and requests the first missing photo with web action 55,
 * so photo replies drive the scan forward.
 */
package com.gardenia.aldi_project.challenge;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldi_project.R;
import com.gardenia.aldi_project.application.Aldi_application;
import com.gardenia.aldi_project.core.MainActivity;
import com.gardenia.aldi_project.internet.ServerCommunication;
import com.gardenia.aldi_project.leaderboard.Leaderboard_ListAdapter;
import com.gardenia.aldi_project.settings.AsyncTaskResult;
import com.gardenia.aldi_project.ulity.cs_button;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;

/**
 * The shared Server field and taskFinish serve both the ranking and the photo requests; only the
 * reply text tells them apart.
 */
public class Challenge_GroupDisplay extends Activity implements AsyncTaskResult<String>
{

    //=================User Interface===========================
    private TextView tv_Title;
    private TextView tv_Teaser;
    private TextView tv_Type;
    private TextView tv_bigTitle;

    private cs_button cs_group_info;
    private cs_button cs_group_edit;
    private cs_button cs_group_friend;

    private ListView Listview;
    //=================Functinal==================================

    private String[]        GoalType;
    /**
     * Label arrays read with the 1-based type codes minus one; goal type 2 reads GoalType[1].
     */
    private String[]        ChallengeType;

    private Leaderboard_ListAdapter ListAdapter;

    private Aldi_application Aldi_app;
    private SharedPreferences Prefs;

    private Dialog dialog;

    /**
     * Index in Alldata_list where the next photo scan starts; set one past the entry whose photo
     * was requested, and reset to 0 when a reply is handled normally.
     */
    private int CheckingCase = 0;

    /**
     * Most recent request; replaced for each new ranking or photo request.
     */
    private ServerCommunication Server;
    /**
     * Team entries with Leaderboard_* text fields, the picture ID under Challenge_List_ChallengeID
     * and, once loaded, a Bitmap under Leaderboard_Photo.
     */
    private ArrayList<HashMap<String, Object>> Alldata_list           = new ArrayList<HashMap<String, Object>>();      // contain the list

    private ProgressBar loadingprogress;

    //Users Data from previous page

    private String ChallengeID;
    /**
     * Challenge fields copied from the launching intent; the edit button forwards them and the
     * info dialog shows them.
     */
    private String title;
    private String teaser;
    private String description;
    private String enddate;
    private String startdate;
    /**
     * Goal and challenge types are 1-based codes; an absent extra gives 0.
     */
    private int goaltype;
    private int challengetype;


    /**
     * The layout must be set before the Init methods look up views, and InitComp must run before
     * FillBasicInformation uses the views and GoalType. The button listeners read the challenge
     * fields when tapped, so assigning those fields after InitActionBar still gives them the
     * current values.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        setContentView(R.layout.challenge_display);

        //Prepare Data from previous page
        Intent intent = getIntent();

        //Prepare actionbar
        InitActionBar(intent.getBooleanExtra("Challenge_ChallengeChange", false));        //set up actionbar

        //Begin activity
        InitComp();                                 //Setup UI
        InitAction();                               //Setup action

        ChallengeID = intent.getStringExtra("Challenge_ID");
        title = intent.getStringExtra("Challenge_Title");
        teaser = intent.getStringExtra("Challenge_Teaser");
        description = intent.getStringExtra("Challenge_Description");
        enddate = intent.getStringExtra("Challenge_EndDate");
        startdate = intent.getStringExtra("Challenge_StartDate");
        goaltype = intent.getIntExtra("Challenge_GoalType", 0);
        challengetype =intent.getIntExtra("Challenge_ChallengeType", 0);

        FillBasicInformation(title, teaser, goaltype);
        // The reply reaches taskFinish as a JSON array of team entries.
        RequestChallengeFromServer(ChallengeID);

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume()
    {
        // When the Challenge_Return_Main preference is true, the screen closes itself on resume;
        // Prefs is already loaded because onCreate runs first.
        if(Prefs.getBoolean("Challenge_Return_Main", false) == true)
        {
            onBackPressed();
        }
        super.onResume();
    }

    /**
     * Teaser must not be null, since its length is read. An empty teaser shows only the big title;
     * otherwise title and teaser show and the big title hides. goalType 1 shows GoalType[0], while
     * 0 would index -1 and throw ArrayIndexOutOfBoundsException.
     */
    private void FillBasicInformation(String Title, String Teaser, int goalType)
    {
        if(Teaser.length() == 0)
        {
            tv_bigTitle.setText(Title);
            tv_bigTitle.setVisibility(View.VISIBLE);

            // Turn off the other ui component
            tv_Title.setVisibility(View.INVISIBLE);
            tv_Teaser.setVisibility(View.INVISIBLE);
        }
        else
        {
            tv_Title.setText(Title);
            tv_Teaser.setText(Teaser);

            // Turn off the big one
            tv_bigTitle.setVisibility(View.INVISIBLE);

            // Turn on the other one
            tv_Title.setVisibility(View.VISIBLE);
            tv_Teaser.setVisibility(View.VISIBLE);
        }

        tv_Type.setText(GoalType[goalType-1]);
    }


    /**
     * Shows the progress bar, which taskFinish hides, then requests the ranking with the login
     * details, the stored unique code ("---" when none is stored) and the challenge ID.
     */
    private void RequestChallengeFromServer(String ChallengeID)
    {
        loadingprogress.setVisibility(View.VISIBLE);
        Server = new ServerCommunication(getApplicationContext());
        Server.SetChallengeKey(fetch_user_name(),
                fetch_password(),
                Prefs.getString("Setting_User_Unique_Code", "---"),
                ChallengeID);
        // Server address comes from Test_Link, falling back to the built-in default.
        Server.SetWebAction(62, Prefs.getString("Test_Link", "https://fitness-server.example/"));
        Server.connectionResult = this;
        Server.execute("");
    }

    /**
     * Puts a custom title layout with a back area, an edit button and a friend button into the
     * action bar. Both buttons show only when NeedButton is true and are GONE otherwise, so they
     * take no space.
     */
    private void InitActionBar(boolean NeedButton)
    {
        // Remove default actionbar
        this.getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        // Enable the custom view
        this.getActionBar().setDisplayShowCustomEnabled(true);
        // Set the ViewLayout to appear as the title
        this.getActionBar().setCustomView(R.layout.custom_titlebar_setting_challenge_groupdisplay);
        // Hide the default title
        this.getActionBar().setDisplayShowTitleEnabled(false);
        this.getActionBar().setDisplayShowCustomEnabled(true);

        // Change title
        TextView Title_Msg = (TextView) this.findViewById(R.id.titlebar_msg);
        Title_Msg.setText(R.string.Challenge_Title);

        Prefs = this.getSharedPreferences(getString(R.string.app_prefs_name), Context.MODE_PRIVATE);

        // Set exit action
        RelativeLayout Back_Layout = (RelativeLayout) this.findViewById(R.id.titlebar_back_layout);
        Back_Layout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });

        cs_group_edit = (cs_button) this.findViewById(R.id.titlebar_edit);
        cs_group_friend = (cs_button) this.findViewById(R.id.titlebar_add_fiend);

        cs_group_edit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Launches Challenge_EditDisplay with Challenge_Form_Edit set to true and every
                // challenge field held by this screen.
                Intent displayWindow = new Intent(getBaseContext(), Challenge_EditDisplay.class);
                displayWindow.putExtra("Challenge_Form_Edit", true);
                displayWindow.putExtra("Challenge_ID", ChallengeID);
                displayWindow.putExtra("Challenge_Title", title);
                displayWindow.putExtra("Challenge_Teaser", teaser);
                displayWindow.putExtra("Challenge_Description", description);
                displayWindow.putExtra("Challenge_EndDate", enddate);
                displayWindow.putExtra("Challenge_StartDate", startdate);
                displayWindow.putExtra("Challenge_GoalType", goaltype);
                displayWindow.putExtra("Challenge_ChallengeType", challengetype);

                Challenge_GroupDisplay.this.startActivity(displayWindow);
            }
        });

        cs_group_friend.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Only the challenge ID is passed to the friend screen.
                Intent displayWindow = new Intent(getBaseContext(), Challenge_GroupFriend.class);
                displayWindow.putExtra("Challenge_ID", ChallengeID);

                Challenge_GroupDisplay.this.startActivity(displayWindow);
            }
        });

        // Initial state of buttons
        if(NeedButton == true)
        {
            cs_group_edit.setVisibility(View.VISIBLE);
            cs_group_friend.setVisibility(View.VISIBLE);
        }
        else
        {
            cs_group_edit.setVisibility(View.GONE);
            cs_group_friend.setVisibility(View.GONE);
        }

    }

    /**
     * Must run after setContentView, since it looks up the page views; it also loads the
     * Leaderboard_Type and Challenge_Type arrays that label the type codes.
     */
    private void InitComp()
    {
        Aldi_app = (Aldi_application) getApplicationContext();
        Prefs = this.getSharedPreferences(getString(R.string.app_prefs_name), Context.MODE_PRIVATE);

        tv_Title    = (TextView) this.findViewById(R.id.Challenge_Display_Title);
        tv_Teaser   = (TextView) this.findViewById(R.id.Challenge_Display_Teaser);
        tv_Type     = (TextView) this.findViewById(R.id.Challenge_Display_Type);
        tv_bigTitle = (TextView) this.findViewById(R.id.Challenge_Display_Title_big);

        cs_group_info  = (cs_button) this.findViewById(R.id.Challenge_Display_Info);

        Listview  = (ListView) this.findViewById(R.id.challenge_display_list);

        loadingprogress = (ProgressBar) findViewById(R.id.progressBar1);

        //Prepare string array
        GoalType            = getResources().getStringArray(R.array.Leaderboard_Type);
        ChallengeType       = getResources().getStringArray(R.array.Challenge_Type);
    }

    private void InitAction()
    {
        // The info dialog is rebuilt on each tap from the current challenge fields.
        cs_group_info.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                Log.d("DebugMessage", "Display Log");
                dialog = new Dialog(Challenge_GroupDisplay.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                dialog.setContentView(R.layout.z_component_dialog_challenge_info);
                dialog.setCancelable(true);

                TextView Title = (TextView) dialog.findViewById(R.id.challenge_dialog_title);
                TextView Description = (TextView) dialog.findViewById(R.id.challenge_dialog_description);
                TextView SubTitle = (TextView) dialog.findViewById(R.id.challenge_dialog_title_goal);
                TextView Goal = (TextView) dialog.findViewById(R.id.challenge_dialog_goal);
                TextView Start = (TextView) dialog.findViewById(R.id.challenge_dialog_start);
                TextView End = (TextView) dialog.findViewById(R.id.challenge_dialog_end);

                Title.setText(title);
                // A description holding the literal text "null" is shown as empty.
                Description.setText((description.equals("null")?"":description));
                // Both codes are 1-based: goaltype 2 and challengetype 1 show GoalType[1] plus the
                // goal word, and ChallengeType[0].
                SubTitle.setText(GoalType[goaltype-1] + ' ' + getString(R.string.WB_main_title_Goal));
                Goal.setText(ChallengeType[challengetype-1]);
                Start.setText(startdate);
                End.setText(enddate);

                dialog.show();
            }
        });
    }

    /**
     * Builds a new Leaderboard_ListAdapter over the given list with the 0-based goal index and the
     * Setting_User_ID preference, replacing any previous adapter.
     */
    private void LoadList(ArrayList<HashMap<String,Object>> data)
    {
        // Set up adapter
        ListAdapter = new Leaderboard_ListAdapter(this, 0, data , goaltype-1, Prefs.getString("Setting_User_ID", ""));
        Listview.setAdapter(ListAdapter);
    }

    /**
     * Walks Alldata_list from CheckingCase, putting a decoded Bitmap under Leaderboard_Photo for
     * each entry with a cached file at files/UserPhoto/<pictureId>.jpeg or .png. At the first
     * entry with neither file, it requests that photo, sets CheckingCase past it and stops, so one
     * call starts at most one request. Example: entry 0 cached, entry 1 not: entry 0 gets its
     * bitmap, entry 1's ID is requested and CheckingCase becomes 2.
     */
    private void CheckImageAvaiable()
    {
        // Any exception ends the scan without a request, for example an entry without a picture ID
        // failing on equals.
        try
        {
            Log.d("DebugMessage", "Checking case: " + CheckingCase + "|" + Alldata_list.size());
            // Check image is exist or not
            for (int i = CheckingCase; i < Alldata_list.size(); i++)
            {
                Log.d("DebugMessage", "ID : " + Alldata_list.get(i).get("Challenge_List_ChallengeID"));
                boolean uptodate = false;
                // Load diff resolution photo
                if (new File(this.getFilesDir().toString() + "/UserPhoto/" + Alldata_list.get(i).get("Challenge_List_ChallengeID") + ".jpeg").exists())
                {
                    // Display picture in image view
                    BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                    bmOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    Bitmap bmp = BitmapFactory.decodeFile(this.getFilesDir().toString() + "/UserPhoto/" + Alldata_list.get(i).get("Challenge_List_ChallengeID") + ".jpeg", bmOptions);
                    Alldata_list.get(i).put("Leaderboard_Photo", bmp);
                    uptodate = true;
                }
                else if (new File(this.getFilesDir().toString() + "/UserPhoto/" + Alldata_list.get(i).get("Challenge_List_ChallengeID") + ".png").exists())
                {
                    // Display picture in image view
                    BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                    bmOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    Bitmap bmp = BitmapFactory.decodeFile(this.getFilesDir().toString() + "/UserPhoto/" + Alldata_list.get(i).get("Challenge_List_ChallengeID") + ".png", bmOptions);
                    Alldata_list.get(i).put("Leaderboard_Photo", bmp);
                    uptodate = true;
                }
                else
                {
                    // The literal text "null" as picture ID counts as up to date, so no request is
                    // made for it.
                    if(Alldata_list.get(i).get("Challenge_List_ChallengeID").equals("null"))
                    {
                        uptodate = true;
                    }
                    Log.d("DebugMessage", "File not find");
                }
                // If the photo is not uptodate, then request it and return
                if(uptodate == false)
                {
                    // Stopping here keeps a single photo request in flight; its reply comes back
                    // through taskFinish.
                    Log.d("DebugMessage", "Photo not uptodate A");
                    RequestGroupPhoto((String) Alldata_list.get(i).get("Challenge_List_ChallengeID"));
                    CheckingCase = i + 1;
                    break;
                }
                else
                {
                    Log.d("DebugMessage", "Photo is uptodate");
                }

            }
        }
        catch(Exception e)
        {}
    }

    /**
     * Sends one photo request for the picture ID passed as UserID, with the login and current
     * time, as web action 55.
     */
    private void RequestGroupPhoto(String UserID)
    {
        Server = new ServerCommunication(getApplicationContext());
        Server.SetChallengeID(
                fetch_user_name(),
                fetch_password(),
                UserID,
                Calendar.getInstance());
        Server.SetWebAction(55, Prefs.getString("Test_Link", "https://fitness-server.example/"));
        Server.connectionResult = this;
        Server.execute("");
    }

    @Override
    public void taskFinish(String result)
    {
        Log.d("DebugMessage", "Checking Result in server reply: " + result);
        // Hidden on every reply, including photo replies.
        loadingprogress.setVisibility(View.GONE);
            try
            {
                // Replies starting with "image" end a photo request; anything else is parsed as
                // the ranking array, and a missing key throws JSONException.
                if(result.startsWith("image") == false)
                {

                    // If this is the challenge json file
                    // Get json form webservice
                    JSONArray jsonObj = new JSONArray(result);

                    // Normal list create
                    Alldata_list = new ArrayList<HashMap<String, Object>>();
                    // The list was replaced before this loop, so a bad element leaves only the
                    // entries parsed before it, which the catch block then shows.
                    for(int i = 0; i < jsonObj.length(); i++)
                    {
                        HashMap<String, Object> NewItem = new HashMap<String, Object>();

                        NewItem.put("Leaderboard_ID", jsonObj.getJSONObject(i).getString("teamId"));
                        NewItem.put("Leaderboard_Name", jsonObj.getJSONObject(i).getString("name"));
                        // Numbers are kept as text: rank 3 becomes "3" and 1200 steps becomes
                        // "1200.0".
                        NewItem.put("Leaderboard_Position", String.valueOf(jsonObj.getJSONObject(i).getInt("rank")));
                        NewItem.put("Leaderboard_Step", String.valueOf(jsonObj.getJSONObject(i).getDouble("steps")));
                        NewItem.put("Leaderboard_Distance", String.valueOf(jsonObj.getJSONObject(i).getDouble("distance")));
                        NewItem.put("Leaderboard_Calories", String.valueOf(jsonObj.getJSONObject(i).getDouble("calories")));
                        NewItem.put("Challenge_List_ChallengeID", jsonObj.getJSONObject(i).getString("pictureId"));

                        Alldata_list.add(NewItem);
                    }

                    // Photo checking
                    CheckingCase = 0;
                    // The list is attached first, then the photo scan starts from the first entry.
                    LoadList(Alldata_list);
                    CheckImageAvaiable();
                }
                else
                {
                    // After a photo reply every entry is rechecked from index 0 against the files
                    // on disk. The adapter is rebuilt afterwards, from maps that already hold the
                    // loaded bitmaps.
                    CheckingCase = 0;
                    CheckImageAvaiable();
                    LoadList(Alldata_list);
                }
            }
            catch(Exception e)
            {
                // On a parse failure or a null result the scan resumes from the current
                // CheckingCase without resetting it, and whatever list is held is shown.
                e.printStackTrace();
                //continue with remaining photos and show current list
                CheckImageAvaiable();
                LoadList(Alldata_list);
            }

        }

    /**
     * A legacy plain Setting_User_Email value is moved once into Setting_User_Email_Encryt through
     * MainActivity.encryt_login_info and the old key blanked. The stored value is then returned
     * through decryt_login_info.
     */
    public String fetch_user_name()
    {
        // Check if old login information exist
        if(Prefs.getString("Setting_User_Email_Encryt", "").equals("") &&
                !Prefs.getString("Setting_User_Email", "").equals(""))
        {
            // Move old information to new format
            Prefs.edit().putString("Setting_User_Email_Encryt", MainActivity.encryt_login_info(Prefs.getString("Setting_User_Email", ""))).apply();
            Prefs.edit().putString("Setting_User_Email", "").apply();
        }

        return MainActivity.decryt_login_info(Prefs.getString("Setting_User_Email_Encryt", ""));
    }

    /**
     * Same one-time migration for the password keys, using the _tiny conversion pair.
     */
    public String fetch_password()
    {
        // Check if old login information exist
        if(Prefs.getString("Setting_User_Password_Number_Encryt", "").equals("") &&
                !Prefs.getString("Setting_User_Password", "").equals(""))
        {
            // Move old information to new format
            Prefs.edit().putString("Setting_User_Password_Number_Encryt", MainActivity.encryt_login_info_tiny(Prefs.getString("Setting_User_Password", ""))).apply();
            Prefs.edit().putString("Setting_User_Password", "").apply();
        }

        return MainActivity.decryt_login_info_tiny(Prefs.getString("Setting_User_Password_Number_Encryt", ""));
    }

    /**
     * Writes in the form fetch_user_name reads back.
     */
    public void store_user_name(String UserName)
    {
        Prefs.edit().putString("Setting_User_Email_Encryt", MainActivity.encryt_login_info(UserName)).apply();
    }

    /**
     * Writes in the form fetch_password reads back.
     */
    public void store_password(String Password)
    {
        Prefs.edit().putString("Setting_User_Password_Number_Encryt", MainActivity.encryt_login_info_tiny(Password)).apply();
    }

}
