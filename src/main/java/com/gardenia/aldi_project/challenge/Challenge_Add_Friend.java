/*
 * Lets the user search the server for people to invite to a challenge and lists the matches
 * through Challenge_Adapter_Invitation. Text with at least three non-space characters triggers a
 * search after 500 ms without further edits, or at once when the field loses focus. One callback,
 * taskFinish, handles two kinds of reply: a JSON user list, which rebuilds listdata, and a reply
 * starting with "image", which records that a profile photo arrived. After a list is built,
 * CheckImageAvaiable walks the rows starting at CheckingCase and requests the first stale photo.
 * Each photo reply calls refreshDisplayList, which resumes the walk, so photos are fetched in row
 * order.
 */
package com.gardenia.aldi_project.challenge;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

public class Challenge_Add_Friend extends Activity implements AsyncTaskResult<String> {

	private Aldi_application Aldi_app;
	private static UserInfomation UserInfo;
	private ImageView Refreshicon;
	private ListView list_search;
	private EditText keyword_edt;
	private ProgressBar keyword_searching;
	private ArrayList<HashMap<String, Object>> listdata;
	private Challenge_Adapter_Invitation ListAdapter_Invite;
	private ServerCommunication Server;
	private SharedPreferences Prefs;
	/**
	 * Compared with each new keyword so that an identical search is not sent twice. It is updated
	 * even when the search is skipped.
	 */
	private String LastSearch = "";
	private String ChallengeID;
	/**
	 * Replaced on every qualifying keystroke, because a cancelled java.util.Timer cannot be
	 * scheduled again. It is cancelled in onDestroy.
	 */
	private Timer NoInputSearch = new Timer();
	/**
	 * Parses server timestamps with no zone or fraction part, in the device's default time zone.
	 */
	SimpleDateFormat ISO8601DATEFORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
	/**
	 * Index of the row where the next photo scan starts. It is reset to 0 for each new user list
	 * and moved past each row whose photo was requested.
	 */
	private int CheckingCase = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.leaderboard_friend_search);
		InitActionBar();
		InitComp();
		InitAction();
		// Read after the listeners are set, which works because they use it only on later events.
		ChallengeID = this.getIntent().getStringExtra("Challenge_ID");
	}
	
	@Override
	protected void onDestroy() {
		NoInputSearch.cancel();
		super.onDestroy();
	}
	
	private void InitActionBar() {
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setDisplayShowCustomEnabled(true);
		getActionBar().setCustomView(R.layout.custom_titlebar_setting_connect);
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setDisplayShowCustomEnabled(true);
		final TextView titlebar_text = (TextView) findViewById(R.id.titlebar_msg);
		titlebar_text.setText(R.string.Leaderboard_Title);
		final RelativeLayout titlebar_back_layout = (RelativeLayout) findViewById(R.id.titlebar_back_layout);
		titlebar_back_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
	private void InitComp(){
		Prefs = getSharedPreferences(getString(R.string.app_prefs_name), Context.MODE_PRIVATE);
		Aldi_app = (Aldi_application) this.getApplicationContext();
		Refreshicon= (ImageView) findViewById(R.id.leaderboard_loading_refresh);
		Refreshicon.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// The icon hides itself and searches again. If the text equals LastSearch,
				// SerachInServer sends nothing, so the icon simply disappears.
				Refreshicon.setVisibility(View.GONE);
				SerachInServer(keyword_edt.getText().toString());
			}
		});
		
		list_search = (ListView) findViewById(R.id.leaderboard_friendlist_search_result);
		keyword_edt = (EditText) findViewById(R.id.leaderboard_friendlist_search_keyword);
		keyword_searching = (ProgressBar) findViewById(R.id.leaderboard_friendlist_search_keyword_searching);
		
	}
	private void InitAction() {
		keyword_edt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Each edit cancels the pending search. With "ab c" (three non-space characters) a
				// search fires 500 ms after the last edit; with "a b" (two) no timer is left
				// pending.
				try {NoInputSearch.cancel();} catch (Exception e) {}
				if (keyword_edt.getText().toString().replace(" ", "").length() >= 3) {
					NoInputSearch = new Timer();
					NoInputSearch.schedule(new TimerTask() {
						@Override public void run() {
							// The timer runs on its own thread, so the search is posted to the UI
							// thread, because SerachInServer changes views. The text is read when
							// the timer fires, not when it was typed.
							runOnUiThread(new Runnable() {@Override public void run() {SerachInServer(keyword_edt.getText().toString());}});
						}
					}, 500);
				}
			}
			@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override public void afterTextChanged(Editable s) {}
		});
		keyword_edt.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Leaving the field searches immediately, without waiting for the debounce.
				if (!hasFocus){
					if (keyword_edt.getText().toString().replace(" ", "").length() >= 3) {
						SerachInServer(keyword_edt.getText().toString());
					}
				}
			}
		});
	}
	private void SerachInServer(String keyword){
		if(!keyword.equals(LastSearch)){
			Server = new ServerCommunication(getApplicationContext());
			Server.SetSearchingKey_Challenge(fetch_user_name(), fetch_password(), Prefs.getString("Setting_User_Unique_Code", "---"), ChallengeID, keyword, Calendar.getInstance());
			// Web action 60 is the search. Its reply reaches taskFinish, which shares this
			// callback with photo downloads.
			Server.SetWebAction(60, Prefs.getString("Test_Link", "https://fitness-server.example/"));
			Server.connectionResult = this;
			Server.execute("");
			keyword_searching.setVisibility(View.VISIBLE);
		}
		LastSearch = keyword;
		
	}
	@Override
	public void taskFinish(String result) {
		Log.d("DebugMessage", "Check friend reuslt : " +result);
		keyword_searching.setVisibility(View.GONE);
		try{
			// A reply that does not start with "image" is treated as a search result; a parse
			// failure falls through to the catch block.
			if(!result.startsWith("image")){ //Will be others
				String JsonString_Start = "\"user\":";
				String JsonString_End = "";
				// The server returns a bare JSON array, so it is wrapped as an object with key
				// "user". For example, [{...}] becomes {"user":[{...}]}, which JSONObject can
				// parse. JsonString_End adds nothing.
				result = "{" + JsonString_Start + result + JsonString_End + "}";
				Log.d("DebugMessage", "Result in Leaderboard! " + result);
				JSONObject JSON = new JSONObject(result);
				JSONArray user = JSON.getJSONArray("user");
				ArrayList<HashMap<String, Object>> List = new ArrayList<HashMap<String, Object>>();
				HashMap<String, Object> temp;
				Log.d("DebugMessage", "User List: " + user.length());
				for(int a =0 ; a <user.length(); a ++){
					temp = new HashMap<String, Object> ();
					temp.put("Challenge_Group_ID", ChallengeID);
					temp.put("Leaderboard_ID", user.getJSONObject(a).getString("userId"));
					temp.put("Leaderboard_Name", user.getJSONObject(a).getString("userName"));
					temp.put("Leaderboard_HavePhoto", user.getJSONObject(a).getBoolean("hasUploadedImage"));
					temp.put("Leaderboard_PhotoTime", user.getJSONObject(a).getString("lastImageUpdateDateTime"));
					// Uses the cached jpeg first, then png, and otherwise the built-in avatar
					// drawable; rows without an uploaded image always get the avatar.
					if(user.getJSONObject(a).getBoolean("hasUploadedImage")){
						
						if(new File(getFilesDir().toString()+"/UserPhoto/" + temp.get("Leaderboard_ID") + ".jpeg").exists()){
							Log.d("DebugMessage", "JPG find and display");
							Options option_jpg = new Options(); 
							option_jpg.inPreferredConfig = Bitmap.Config.ARGB_8888; 
							temp.put("Leaderboard_Photo", BitmapFactory.decodeFile(getFilesDir().toString()+"/UserPhoto/" + temp.get("Leaderboard_ID") +  ".jpeg", option_jpg ));
						}else{
							if(new File(getFilesDir().toString()+"/UserPhoto/" + temp.get("Leaderboard_ID") + ".png").exists()){
								Log.d("DebugMessage", "PNG find and display");
								Options option_png = new Options(); 
								option_png.inPreferredConfig = Bitmap.Config.ARGB_8888; 
								temp.put("Leaderboard_Photo", BitmapFactory.decodeFile(getFilesDir().toString()+"/UserPhoto/" + temp.get("Leaderboard_ID") +  ".png",option_png));
							}else {
								temp.put("Leaderboard_Photo", BitmapFactory.decodeResource(getResources(), R.drawable.avatar));
							}
						}
					}else{
						temp.put("Leaderboard_Photo", BitmapFactory.decodeResource(getResources(), R.drawable.avatar));
					}
					List.add(temp);
					// The check runs after the add, so the loop stops after index 31 and the list
					// holds at most 32 rows.
					if(a>30)break;
				}
				CheckingCase = 0;
				listdata = List;
				refreshDisplayList();
				// refreshDisplayList has already run one scan and advanced CheckingCase past the
				// row whose photo it requested. This second call resumes from there and can
				// request another photo before the first one arrives.
				CheckImageAvaiable();
			}else{
				//This will be Photo
				for(int a=0; a<listdata.size(); a++){
					// Characters from index 6 on are taken as the user id, dropping "image" and
					// one more character. Every row with that id gets the server's photo time
					// stored as its local photo time. If parsing fails, the current time is stored
					// instead.
					if(((String)(listdata.get(a).get("Leaderboard_ID"))).equals(result.substring(6))){
						Calendar PhotoLastTime = Calendar.getInstance();
						try{PhotoLastTime.setTime(ISO8601DATEFORMAT.parse((String)listdata.get(a).get("Leaderboard_PhotoTime")));}catch(Exception e){}
						Prefs.edit().putLong("User_Profile_Pic_Time_"+(String)listdata.get(a).get("Leaderboard_ID"), PhotoLastTime.getTimeInMillis()).commit();
					}
				}
				// Reloads the cached bitmaps, which pick up the newly saved file, and continues
				// the photo scan from CheckingCase.
				refreshDisplayList();
			}
		}catch(Exception e){
			//continue with remaining photos
			if(listdata != null) CheckImageAvaiable();
		}
	}
	
	/**
	 * Shows the spinner and asks for one user's profile picture under web action 43. The reply
	 * comes back to taskFinish as an "image" reply.
	 */
	private void RequestPhoto(String UserID){
		keyword_searching.setVisibility(View.VISIBLE);
		Server = new ServerCommunication(getApplicationContext());
		Server.SetProfilePicDownload(fetch_user_name(), fetch_password(), UserID,Calendar.getInstance());
		Server.SetWebAction(43, Prefs.getString("Test_Link", "https://fitness-server.example/"));
		Server.connectionResult = this;
		Server.execute("");
	}
	private void CheckImageAvaiable(){
		// Stops at the first stale photo, so only one download is started per call.
		for(int a=CheckingCase; a<listdata.size(); a++){
			if((boolean)listdata.get(a).get("Leaderboard_HavePhoto")){
				// Stays 0 when no cached jpeg or png exists, so any valid server time after the
				// epoch marks the photo as stale.
				Long LocalFileTimeInMillis = (long) 0;
				if(new File(getFilesDir().toString()+"/UserPhoto/" + (String)listdata.get(a).get("Leaderboard_ID") + ".jpeg").exists()){
					LocalFileTimeInMillis = Prefs.getLong("User_Profile_Pic_Time_"+(String)listdata.get(a).get("Leaderboard_ID"), 0);
				}else{
					if(new File(getFilesDir().toString()+"/UserPhoto/" + (String)listdata.get(a).get("Leaderboard_ID") + ".png").exists()){
						LocalFileTimeInMillis = Prefs.getLong("User_Profile_Pic_Time_"+(String)listdata.get(a).get("Leaderboard_ID"), 0);
					}
				}
				
				Calendar ServerFileTime = Calendar.getInstance();
				// If parsing fails, ServerFileTime keeps the current time, which is normally later
				// than any stored time, so the photo counts as stale.
				try{ServerFileTime.setTime(ISO8601DATEFORMAT.parse((String)listdata.get(a).get("Leaderboard_PhotoTime")));}catch(Exception e){}
				// A photo is up to date when the server time is not later than the stored local
				// time. Equal times count as up to date.
				boolean IsUpToDate = (ServerFileTime.getTimeInMillis() > LocalFileTimeInMillis) ? false : true;
				
				// A server time not starting with "20" always counts as out of date
				if(!((String)listdata.get(a).get("Leaderboard_PhotoTime")).startsWith("20")){
					IsUpToDate = false;
				}
				
				if(!IsUpToDate){
					Log.d("DebugMessage", "Photo not uptodate");
					RequestPhoto((String)listdata.get(a).get("Leaderboard_ID"));
					// The next scan resumes after this row, whatever the outcome of the download.
					CheckingCase=a+1;
					break;
				}else{
					Log.d("DebugMessage", "Photo is uptodate");
				}
			}
		}
	}
	
	private void refreshDisplayList(){
		// With fewer than three non-space characters the list is emptied, so a reply that arrives
		// after the box is cleared shows no rows.
		if (keyword_edt.getText().toString().replace(" ", "").length() < 3) listdata = new ArrayList<HashMap<String, Object>>();
		for(HashMap<String, Object> item : listdata){
			Log.d("DebugMessage", "Check : " +(String)item.get("Leaderboard_ID"));
			if((boolean)item.get("Leaderboard_HavePhoto")){
				if(new File(getFilesDir().toString()+"/UserPhoto/" + (String)item.get("Leaderboard_ID") + ".jpeg").exists()){
					Log.d("DebugMessage", "JPG find and display");
					Options option_jpg = new Options(); 
					option_jpg.inPreferredConfig = Bitmap.Config.ARGB_8888; 
					item.put("Leaderboard_Photo", BitmapFactory.decodeFile(getFilesDir().toString()+"/UserPhoto/" + (String)item.get("Leaderboard_ID") +  ".jpeg", option_jpg ));
				}else{
					if(new File(getFilesDir().toString()+"/UserPhoto/" + (String)item.get("Leaderboard_ID") + ".png").exists()){
						Log.d("DebugMessage", "PNG find and display");
						Options option_png = new Options(); 
						option_png.inPreferredConfig = Bitmap.Config.ARGB_8888; 
						item.put("Leaderboard_Photo", BitmapFactory.decodeFile(getFilesDir().toString()+"/UserPhoto/" + (String)item.get("Leaderboard_ID") +  ".png",option_png));
					}
				}
			}
		}
		// A new adapter is built on every refresh, so the list view always shows the current
		// listdata.
		ListAdapter_Invite = new Challenge_Adapter_Invitation(Challenge_Add_Friend.this, 0, listdata);
		list_search.setAdapter(ListAdapter_Invite);
		// Resumes the photo scan from CheckingCase. A photo reply reaches this point through
		// taskFinish and so triggers the next download.
		CheckImageAvaiable();
	}
	
	/**
	 * Same one-time move of the plain "Setting_User_Email" value into the _Encryt key as in the
	 * adapter, followed by decryt_login_info on the stored value.
	 */
	public String fetch_user_name(){
		if(Prefs.getString("Setting_User_Email_Encryt", "").equals("") && !Prefs.getString("Setting_User_Email", "").equals("")){
			Prefs.edit().putString("Setting_User_Email_Encryt", MainActivity.encryt_login_info(Prefs.getString("Setting_User_Email", ""))).apply();
			Prefs.edit().putString("Setting_User_Email", "").apply();
		}
		return MainActivity.decryt_login_info(Prefs.getString("Setting_User_Email_Encryt", ""));
	}
	/**
	 * Moves a plain "Setting_User_Password" value once into "Setting_User_Password_Number_Encryt"
	 * and returns it through decryt_login_info_tiny.
	 */
	public String fetch_password(){
		if(Prefs.getString("Setting_User_Password_Number_Encryt", "").equals("") && !Prefs.getString("Setting_User_Password", "").equals("")){
			Prefs.edit().putString("Setting_User_Password_Number_Encryt", MainActivity.encryt_login_info_tiny(Prefs.getString("Setting_User_Password", ""))).apply();
			Prefs.edit().putString("Setting_User_Password", "").apply();
		}
		return MainActivity.decryt_login_info_tiny(Prefs.getString("Setting_User_Password_Number_Encryt", ""));
	}
	
	public void store_user_name(String username){
		Prefs.edit().putString("Setting_User_Email_Encryt", MainActivity.encryt_login_info(username)).apply();
	}
	public void store_password(String password){
		Prefs.edit().putString("Setting_User_Password_Number_Encryt", MainActivity.encryt_login_info_tiny(password)).apply();
	}
}
