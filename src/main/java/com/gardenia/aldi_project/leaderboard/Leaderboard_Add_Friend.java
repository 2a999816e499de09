/*
 * Searches other users by keyword on the server and lists them with profile photos, then refreshes
 * stale photos one at a time. Typing (debounced by a Timer) or leaving the keyword field calls
 * SerachInServer, which starts a ServerCommunication task whose answer comes back to taskFinish.
 * taskFinish builds listdata from a JSON array of users, or, for a photo answer, records that
 * photo's timestamp in the preferences. refreshDisplayList then redraws from listdata and calls
 * CheckImageAvaiable, which requests the next outdated photo from index CheckingCase onward, so
 * each photo answer leads to the next request until none are stale.
 */
package com.gardenia.aldi_project.leaderboard;

import android.app.ActionBar;
import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aldi_project.R;
import com.gardenia.aldi_project.application.Aldi_application;
import com.gardenia.aldi_project.core.MainActivity;
import com.gardenia.aldi_project.internet.ServerCommunication;
import com.gardenia.aldi_project.internet.UserInfomation;
import com.gardenia.aldi_project.settings.AsyncTaskResult;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every server answer, for searches and photo downloads alike, arrives through taskFinish as the
 * AsyncTaskResult callback.
 */
public class Leaderboard_Add_Friend extends Activity implements AsyncTaskResult<String> {

    //Static Variables
    private static UserInfomation UserInfo;

    //System Variables
    private Aldi_application Aldi_app;
    /**
     * App preference file holding login data, the user unique code, the server base link and the
     * cached photo timestamps.
     */
    private SharedPreferences Prefs;

    //Components Variables
    private ListView list_search;
    private EditText keyword_edt;
    private ImageView Refreshicon;
    private Leaderboard_Adapter_Invitation ListAdapter_Invite;
    private ProgressBar keyword_searching;

    //Data Variables
    private ServerCommunication Server;
    /**
     * Keyword that SerachInServer compares against; a request goes out only when the new keyword
     * differs from it.
     */
    private String LastSearch = "";
    /**
     * Current result rows; each map holds Leaderboard_ID, Leaderboard_Name, Leaderboard_HavePhoto,
     * Leaderboard_PhotoTime and the decoded Leaderboard_Photo bitmap.
     */
    private ArrayList<HashMap<String, Object>> listdata;
    /**
     * Debounce timer for typing; it is replaced rather than reused because a cancelled
     * java.util.Timer cannot schedule new tasks.
     */
    private Timer NoInputSearch = new Timer();

    /**
     * Position in listdata where the next photo freshness check starts; it is reset to 0 for each
     * new search result and moved past each requested photo.
     */
    private int CheckingCase = 0;

    /**
     * Parses the server's lastImageUpdateDateTime values; the pattern has no time zone or fraction
     * part.
     */
    SimpleDateFormat ISO8601DATEFORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.leaderboard_friend_search);

        // Order matters: InitComp must run before InitAction, which attaches listeners to the
        // keyword_edt field found there.
        InitActionBar();
        InitComp();
        InitAction();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops a pending debounced search from firing on the Timer thread after the
        // activity is gone.
        NoInputSearch.cancel();
        super.onDestroy();
    }

    private void InitActionBar(){
        getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getActionBar().setDisplayShowCustomEnabled(true);
        getActionBar().setCustomView(R.layout.custom_titlebar_setting_connect);
        getActionBar().setDisplayShowTitleEnabled(false);
        getActionBar().setDisplayShowCustomEnabled(true);

        TextView titlemsg  = findViewById(R.id.titlebar_msg);
        titlemsg.setText(R.string.Leaderboard_Title);

        RelativeLayout backbtn = findViewById(R.id.titlebar_back_layout);
        backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    private void InitComp(){
        Prefs = getSharedPreferences(getString(R.string.app_prefs_name), MODE_PRIVATE);
        Aldi_app = (Aldi_application) getApplicationContext();

        // The error path of taskFinish makes this icon visible; a click hides it again and retries
        // with the current keyword text.
        Refreshicon = findViewById(R.id.leaderboard_loading_refresh);
        Refreshicon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Refreshicon.setVisibility(View.GONE);
                SerachInServer(keyword_edt.getText().toString());
            }
        });
        list_search = (ListView) findViewById(R.id.leaderboard_friendlist_search_result);
        keyword_edt = (EditText) findViewById(R.id.leaderboard_friendlist_search_keyword);
        keyword_searching = (ProgressBar) findViewById(R.id.leaderboard_friendlist_search_keyword_searching);

    }
    private void InitAction(){
        keyword_edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                //Keyword changed
                try {
                    // Drops the search scheduled by the previous keystroke; the catch ignores any
                    // failure from the cancel.
                    NoInputSearch.cancel();
                }catch (Exception e){}

                // Spaces do not count toward the three-character minimum; for example "a b" strips
                // to "ab", length 2, so no search is scheduled and the list is cleared instead.
                if(keyword_edt.getText().toString().replace(" ", "").length() >= 3) {
                    NoInputSearch = new Timer();
                    // Fires 500 ms after the last keystroke, because each new keystroke cancels
                    // it; the task runs on the Timer's background thread, so the search and the
                    // view change are posted to the UI thread.
                    NoInputSearch.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            //Run background process
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    SerachInServer(keyword_edt.getText().toString());
                                    keyword_searching.setVisibility(View.VISIBLE);
                                }
                            });
                        }
                    }, 500);
                }else {
                    ArrayList<HashMap<String, Object>> listdata_empty = new ArrayList<HashMap<String, Object>>();
                    // With fewer than three characters, refreshDisplayList replaces listdata with
                    // an empty list, so the old results disappear.
                    refreshDisplayList();
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        keyword_edt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Losing focus searches at once under the same three-character rule, without
                // waiting for the timer.
                if(!b){
                    if(keyword_edt.getText().toString().replace(" ", "").length() >= 3) {
                        SerachInServer(keyword_edt.getText().toString());
                        keyword_searching.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

    }

    private void SerachInServer(String Keyword){
        // A repeat of LastSearch sends nothing; any other keyword starts a new task and replaces
        // the Server reference.
        if(!Keyword.equals(LastSearch)) {
            Server = new ServerCommunication(getApplicationContext());
            // Sends the decrypted login, the stored unique code ("---" when unset), the keyword
            // and the current time.
            Server.SetSearchingKey(this.fetch_user_name(), this.fetch_password(), Prefs.getString("Setting_User_Unique_Code", "---"), Keyword, Calendar.getInstance());
            // The base URL comes from the Test_Link preference and falls back to the built-in
            // address.
            Server.SetWebAction(31, Prefs.getString("Test_Link", "https://leaderboard-api.example/"));
            Server.connectionResult = this;
            Server.execute("");
        }else{
            LastSearch = Keyword;
        }
    }

    @Override
    public void taskFinish(String result) {
        // The spinner is hidden for every answer, whether it is a search, a photo or an error.
        keyword_searching.setVisibility(View.GONE);

        try {
            // Answers starting with "image" are photo downloads; anything else is treated as a
            // bare JSON array of users.
            if(!result.startsWith("image")) {
                JSONArray json_users = null;
                // Wraps the array in an object so JSONObject can parse it, e.g. [{...}] becomes
                // {"user":[{...}]}.
                result = "\"user\":" + result;
                result = "{" + result + "}";

                Log.d("DebugMessage", "Result in Leaderboard! " + result);

                json_users = new JSONObject(result).getJSONArray("user");
                ArrayList<HashMap<String, Object>> returnList = new ArrayList<HashMap<String, Object>>();
                Log.d("DebugMessage", "User List: " + json_users.length());

                HashMap<String, Object> blankcontent;
                for (int index = 0; index < json_users.length(); index++) {
                    blankcontent = new HashMap<>();
                    // A user entry missing any of these four fields throws, which sends the whole
                    // answer to the error path below.
                    blankcontent.put("Leaderboard_ID", json_users.getJSONObject(index).getString("userId"));
                    blankcontent.put("Leaderboard_Name", json_users.getJSONObject(index).getString("userName"));
                    blankcontent.put("Leaderboard_HavePhoto", json_users.getJSONObject(index).getBoolean("hasUploadedImage"));
                    blankcontent.put("Leaderboard_PhotoTime", json_users.getJSONObject(index).getString("lastImageUpdateDateTime"));

                    // Local copies are tried as .jpeg first, then .png, under
                    // files/UserPhoto/<id>; without either file, or without an uploaded image, the
                    // bundled avatar is shown.
                    if ((boolean) blankcontent.get("Leaderboard_HavePhoto")) {
                        if (new File(this.getFilesDir().toString() + "/UserPhoto/" + (String) blankcontent.get("Leaderboard_ID") + ".jpeg").exists()) {
                            //There is JPG
                            Log.d("DebugMessage", "JPG find and display");
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            blankcontent.put("Leaderboard_Photo", BitmapFactory.decodeFile(this.getFilesDir().toString() + "/UserPhoto/" + (String) blankcontent.get("Leaderboard_ID") + ".jpeg", options));
                        } else if (new File(this.getFilesDir().toString() + "/UserPhoto/" + (String) blankcontent.get("Leaderboard_ID") + ".png").exists()) {
                            //There is PNG
                            Log.d("DebugMessage", "PNG find and display");
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            blankcontent.put("Leaderboard_Photo", BitmapFactory.decodeFile(this.getFilesDir().toString() + "/UserPhoto/" + (String) blankcontent.get("Leaderboard_ID") + ".png", options));
                        } else {
                            //There is none
                            blankcontent.put("Leaderboard_Photo", BitmapFactory.decodeResource(getResources(), R.drawable.avatar));
                        }
                    } else {
                        blankcontent.put("Leaderboard_Photo", BitmapFactory.decodeResource(getResources(), R.drawable.avatar));
                    }

                    returnList.add(blankcontent);

                    // The check runs after the add, so at most 32 users are kept (indexes 0 to
                    // 31).
                    if (index > 30) {
                        break;
                    }
                }

                // A new list restarts the photo freshness scan from the first row.
                CheckingCase = 0;

                listdata = returnList;
                refreshDisplayList();
                CheckImageAvaiable();
            }else{
                // The photo answer names its user after the first six characters, the word image
                // plus one more; every row with that ID is updated.
                for(int index =0; index < listdata.size(); index ++){
                    if(((String)listdata.get(index).get("Leaderboard_ID")).equals(result.substring(6))){
                        Calendar tempcalendar = Calendar.getInstance();
                        try {
                            // If the stored timestamp fails to parse, tempcalendar keeps the
                            // current time, and that time is what gets saved.
                            tempcalendar.setTime(ISO8601DATEFORMAT.parse((listdata.get(index).get("Leaderboard_PhotoTime").toString())));
                        } catch (Exception e) { }
                        // Saving the server's photo time as the cached time makes
                        // CheckImageAvaiable treat this photo as up to date on the next pass.
                        Prefs.edit().putLong("User_Profile_Pic_Time_" + (String) listdata.get(index).get("Leaderboard_ID"), tempcalendar.getTimeInMillis()).commit();
                    }
                }

                // Redrawing reloads bitmaps from disk and calls CheckImageAvaiable, which requests
                // the next stale photo.
                refreshDisplayList();
            }
        }catch(Exception e){
            e.printStackTrace();
            // Any failure, such as malformed JSON, a missing field or a photo answer before
            // listdata exists, shows a toast and reveals the refresh icon for a manual retry.
            Toast.makeText(this, getString(R.string.Bluetooth_Device_Pairing_Process_Error_Scale_Try), Toast.LENGTH_SHORT).show();

            try {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Refreshicon.setVisibility(View.VISIBLE);
                    }
                });
            }catch (Exception e2){}
        }

    }

    private void CheckImageAvaiable(){
        // Starting at CheckingCase skips rows already handled earlier in the chain.
        for(int index = CheckingCase; index < listdata.size(); index ++) {
            if ((boolean) listdata.get(index).get("Leaderboard_HavePhoto")) {
                //Have Image, Check if iamge available
                Long CachedTime = Long.valueOf(0);
                if (new File(this.getFilesDir().toString() + "/UserPhoto/" + (String) listdata.get(index).get("Leaderboard_ID") + ".jpeg").exists()) {
                    CachedTime = Prefs.getLong("User_Profile_Pic_Time_" + (String) listdata.get(index).get("Leaderboard_ID"), Long.valueOf(0));
                } else if (new File(this.getFilesDir().toString() + "/UserPhoto/" + (String) listdata.get(index).get("Leaderboard_ID") + ".png").exists()) {
                    //There is PNG
                    CachedTime = Prefs.getLong("User_Profile_Pic_Time_" + (String) listdata.get(index).get("Leaderboard_ID"), Long.valueOf(0));
                }

                Calendar tempcalendar = Calendar.getInstance();
                try {
                    tempcalendar.setTime(ISO8601DATEFORMAT.parse((listdata.get(index).get("Leaderboard_PhotoTime").toString())));
                } catch (Exception e) {

                }
                // Up to date only when the server time is not later than the cached time; for
                // example a server time of 1000 ms against a cached 1000 ms counts as current,
                // while 1001 ms does not.
                boolean UpToDate = tempcalendar.getTimeInMillis() > CachedTime ? false : true;

                // Timestamp text that does not begin with "20" forces a download regardless of the
                // comparison above.
                if(!((String)listdata.get(index).get("Leaderboard_PhotoTime")).startsWith("20")){
                    UpToDate = false;
                }

                   // Only one photo is requested per call; CheckingCase moves past it, so the next
                   // call, made after that photo's answer, resumes from the following row.
                   if (!UpToDate) {
                    //Not upto date, request
                    Log.d("DebugMessage", "Photo not uptodate");
                    RequestPhoto((String) listdata.get(index).get("Leaderboard_ID"));
                    CheckingCase = index + 1;
                    break;
                } else {
                    Log.d("DebugMessage", "Photo is uptodate");
                }
            }
        }

    }

    private void RequestPhoto(String id){
        // The spinner stays visible until taskFinish hides it when the answer arrives.
        keyword_searching.setVisibility(View.VISIBLE);
        Server = new ServerCommunication(getApplicationContext());
        Server.SetProfilePicDownload(this.fetch_user_name(), this.fetch_password(), id, Calendar.getInstance());
        Server.SetWebAction(43, Prefs.getString("Test_Link", "https://leaderboard-api.example/"));
        Server.connectionResult = this;
        Server.execute("");
    }

    private void refreshDisplayList(){
        // Uses the same three-character rule as the search, so a shorter keyword always yields an
        // empty list here.
        if(keyword_edt.getText().toString().replace(" ", "").length() < 3) {
            listdata = new ArrayList<HashMap<String, Object>>();
        }

        //Reload cached photos from storage
        for (HashMap<String, Object> item : listdata) {
            Log.d("DebugMessage", "Check : " + (String) item.get("Leaderboard_ID"));
            if ((boolean) item.get("Leaderboard_HavePhoto")) {
                if (new File(this.getFilesDir().toString() + "/UserPhoto/" + (String) item.get("Leaderboard_ID") + ".jpeg").exists()) {
                    //There is JPG
                    Log.d("DebugMessage", "JPG find and display");
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    item.put("Leaderboard_Photo", BitmapFactory.decodeFile(this.getFilesDir().toString() + "/UserPhoto/" + (String) item.get("Leaderboard_ID") + ".jpeg", options));
                    continue;
                }
                if (new File(this.getFilesDir().toString() + "/UserPhoto/" + (String) item.get("Leaderboard_ID") + ".png").exists()) {
                    //There is PNG
                    Log.d("DebugMessage", "PNG find and display");
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    item.put("Leaderboard_Photo", BitmapFactory.decodeFile(this.getFilesDir().toString() + "/UserPhoto/" + (String) item.get("Leaderboard_ID") + ".png", options));
                }
            }
        }

        // A fresh adapter is built over listdata on every refresh.
        ListAdapter_Invite = new Leaderboard_Adapter_Invitation(Leaderboard_Add_Friend.this, 0, listdata);
        list_search.setAdapter(ListAdapter_Invite);

        // Continues the photo chain; once CheckingCase is past the end, nothing more is requested.
        this.CheckImageAvaiable();
    }

    /**
     * If only a plain Setting_User_Email is stored, moves it into the encrypted key and clears the
     * plain value, then returns the decrypted value of the encrypted key.
     */
    public String fetch_user_name(){
        String returnstring = "";
        //Initial code, move the data to tempotory section
        if(Prefs.getString("Setting_User_Email_Encryt", "").equals("") && !Prefs.getString("Setting_User_Email", "").equals("")){
            //Move the name
            Prefs.edit().putString("Setting_User_Email_Encryt", MainActivity.encryt_login_info(Prefs.getString("Setting_User_Email", ""))).apply();
            Prefs.edit().putString("Setting_User_Email", "").apply();
        }

        returnstring = Prefs.getString("Setting_User_Email_Encryt", "");
        returnstring = MainActivity.decryt_login_info(returnstring);

        return returnstring;
    }
    /**
     * Performs the same migration for the password, using the tiny encrypt and decrypt helpers and
     * the Setting_User_Password keys.
     */
    public String fetch_password(){
        String returnstring = "";
        //Initial code, move the data to tempotory section
        if(Prefs.getString("Setting_User_Password_Number_Encryt", "").equals("") && !Prefs.getString("Setting_User_Password", "").equals("")){
            //Move the password
            Prefs.edit().putString("Setting_User_Password_Number_Encryt", MainActivity.encryt_login_info_tiny(Prefs.getString("Setting_User_Password", ""))).apply();
            Prefs.edit().putString("Setting_User_Password", "").apply();
        }

        returnstring = Prefs.getString("Setting_User_Password_Number_Encryt", "");
        returnstring = MainActivity.decryt_login_info_tiny(returnstring);

        return returnstring;
    }

    /**
     * Stores the encrypted name under the key that fetch_user_name reads.
     */
    public void store_user_name(String newname){
        String storingstring = newname;
        storingstring = MainActivity.encryt_login_info(storingstring);

        Prefs.edit().putString("Setting_User_Email_Encryt", storingstring).apply();
    }
    /**
     * Stores the password under the key that fetch_password reads, using the matching tiny helper.
     */
    public void store_password(String newpassword){
        String storingstring = newpassword;
        storingstring = MainActivity.encryt_login_info_tiny(storingstring);

        Prefs.edit().putString("Setting_User_Password_Number_Encryt", storingstring).apply();
    }
}
