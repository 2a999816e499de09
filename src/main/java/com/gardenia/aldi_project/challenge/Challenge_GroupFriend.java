/*
 * Shows the teams invited to one challenge, apart from the user's own team, and fills in their
 * pictures one at a time. On each resume it asks the server for the team list. The reply arrives
 * in taskFinish, which rebuilds Alldata_list, shows it through LoadList and starts
 * CheckImageAvaiable. That scan requests the first picture not found on disk. Each picture reply,
 * recognised by its "image" prefix, restarts the scan from the top and redraws the list. Server,
 * Prefs, Alldata_list and CheckingCase are shared across these calls, and the progress bar shown
 * by the team request is hidden on any reply.
 */
package com.gardenia.aldi_project.challenge;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldi_project.R;
import com.gardenia.aldi_project.application.Aldi_application;
import com.gardenia.aldi_project.core.MainActivity;
import com.gardenia.aldi_project.internet.ServerCommunication;
import com.gardenia.aldi_project.settings.AsyncTaskResult;
import com.gardenia.aldi_project.ulity.cs_button;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Challenge_GroupFriend extends Activity implements AsyncTaskResult<String> {
	//Custom Class
			private Aldi_application Aldi_app;
			/**
			 * Opened in InitActionBar, which onCreate runs before onResume sends the first
			 * request, so the credential getters can read it by then.
			 */
			private SharedPreferences Prefs;
			/**
			 * Replaced by a new instance for every request, and each instance reports back through
			 * taskFinish.
			 */
			private ServerCommunication Server;
			
			//Component
			private ProgressBar loadingprogress;
			private ListView friendlist;
			
			//Var
			private int CheckingCase=0;
			/**
			 * Teams from the latest list reply, each a map with Challenge_* keys. It is rebuilt on
			 * every list reply and shared by LoadList and CheckImageAvaiable, which writes decoded
			 * bitmaps into the same maps.
			 */
			private ArrayList<HashMap<String, Object>> Alldata_list = new ArrayList<HashMap<String, Object>>();
					
			//var
			private String ChallengeID;
			
			@Override
			protected void onCreate(Bundle savedInstanceState) {
				setContentView(R.layout.challenge_groupfriend);
				InitActionBar();
				InitComp();
				InitAction();
				
				// Read before onResume runs, because that is where the id goes to the server; the
				// add button also forwards it.
				ChallengeID = getIntent().getStringExtra("Challenge_ID");
				
				super.onCreate(savedInstanceState);
			}
			
			@Override
			protected void onResume() {
				// Runs on every resume, so returning from Challenge_Add_Friend reloads the team
				// list.
				RequestFriendStatus(ChallengeID);
				super.onResume();
			}

			private void InitActionBar(){
				getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
				getActionBar().setDisplayShowCustomEnabled(true);
				getActionBar().setCustomView(R.layout.custom_titlebar_setting_challenge_add);
				getActionBar().setDisplayShowTitleEnabled(false);
				getActionBar().setDisplayShowCustomEnabled(true);
				TextView TitleMSGView=(TextView)findViewById(R.id.titlebar_msg);
				TitleMSGView.setText(R.string.Challenge_Title);
				Prefs=this.getSharedPreferences(getString(R.string.app_prefs_name),Context.MODE_PRIVATE);
				
				cs_button check_login_state=(cs_button)findViewById(R.id.titlebar_add);
				check_login_state.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						//Go to adding friend
						Intent FriendAdd = new Intent(Challenge_GroupFriend.this,Challenge_Add_Friend.class);
						
						// Hands the same challenge on, so the add screen works on this challenge.
						FriendAdd.putExtra("Challenge_ID", ChallengeID);
						
						startActivity(FriendAdd);
					}
				});
				
				RelativeLayout backbotton = (RelativeLayout)findViewById(R.id.titlebar_back_layout);
				backbotton.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						onBackPressed();
					}
				});
			}
			
			private void InitAction() {
				
			}

			private void InitComp() {
				friendlist=(ListView)findViewById(R.id.challenge_friendlist_list);
				
				//Progress bar
				loadingprogress=(ProgressBar)findViewById(R.id.progressBar1);
			}
			
			
			public void RequestFriendStatus(String challengeID){
				loadingprogress.setVisibility(View.VISIBLE);
				Server= new ServerCommunication(getApplicationContext());
				// Credentials come from fetch_user_name and fetch_password, and the unique code
				// falls back to "---" when that pref is unset.
				Server.SetChallengeKey(fetch_user_name(),fetch_password(), Prefs.getString("Setting_User_Unique_Code", "---"),challengeID);
				// The base URL comes from the Test_Link pref, or from the built-in default when
				// that key is absent.
				Server.SetWebAction(58, Prefs.getString("Test_Link", "https://challenge-server.example/"));
				// Routes the reply to taskFinish on this activity.
				Server.connectionResult=this;
				Server.execute("");
			}
			
			/**
			 * Builds the shown list in status order 1, then 3, then 5, keeping server order within
			 * each status and leaving out every other status. For statuses [5, 1, 2, 3] it yields
			 * entries 1, 3 and 0, and the status-2 entry is dropped. The new list holds the same
			 * maps as Alldata_list, so bitmaps written there later appear on the next rebuild.
			 */
			private void LoadList(){
				ArrayList<HashMap<String, Object>> Alldata_list_without_rejectcome = new ArrayList<HashMap<String, Object>>();
										
				//Status 1 first
				for(int n=0;n<Alldata_list.size();n++){
					if((Integer)Alldata_list.get(n).get("Challenge_Status")==1){
						Alldata_list_without_rejectcome.add(Alldata_list.get(n));
					}
				}
				
				//then status 3
				for(int n=0;n<Alldata_list.size();n++){
					if((Integer)Alldata_list.get(n).get("Challenge_Status")==3){
						Alldata_list_without_rejectcome.add(Alldata_list.get(n));
					}
				}
				
				//then status 5
				for(int n=0;n<Alldata_list.size();n++){
					if((Integer)Alldata_list.get(n).get("Challenge_Status")==5){
						Alldata_list_without_rejectcome.add(Alldata_list.get(n));
					}
				}
				
				//request Adapter
				Challenge_FriendList_Adapter adapter = new Challenge_FriendList_Adapter(Challenge_GroupFriend.this, 0,Alldata_list_without_rejectcome);
				// A fresh adapter replaces the previous one on each call, which is how picture
				// updates reach the screen.
				friendlist.setAdapter(adapter);
			}
			
			
			//for check if all picture is download
			private void CheckImageAvaiable(){
				Bitmap icon;
				boolean havephoto=false;
	    		// Starts at CheckingCase and walks forward. A team passes when
	    		// UserPhoto/<pictureId>.jpeg or .png exists in the app files, with jpeg checked
	    		// first, and its decoded bitmap replaces the avatar. A pictureId equal to the
	    		// literal string "null" also passes with no file. At the first team that fails, it
	    		// requests that picture, sets CheckingCase past it and stops, so each scan asks
	    		// for at most one picture. Any exception ends the scan quietly.
	    		try{
	    			Log.d("DebugMessage","Checking case: "+CheckingCase+"|"+Alldata_list.size());
		    		for(int n=CheckingCase;n<Alldata_list.size();n++){
		    			Log.d("DebugMessage","ID : "+(String)Alldata_list.get(n).get("Challenge_List_ChallengeID"));
		    			if(new File(Challenge_GroupFriend.this.getFilesDir().toString()+"/UserPhoto/"+(String)Alldata_list.get(n).get("Challenge_List_ChallengeID")+".jpeg").exists()){
		    				BitmapFactory.Options options = new BitmapFactory.Options();
		    				options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		    				icon = BitmapFactory.decodeFile(Challenge_GroupFriend.this.getFilesDir().toString()+"/UserPhoto/"+(String)Alldata_list.get(n).get("Challenge_List_ChallengeID")+".jpeg", options);
		    				Alldata_list.get(n).put("Challenge_Photo",icon);
		    				havephoto=true;
		    			}else if(new File(Challenge_GroupFriend.this.getFilesDir().toString()+"/UserPhoto/"+(String)Alldata_list.get(n).get("Challenge_List_ChallengeID")+".png").exists()){
		    				BitmapFactory.Options options = new BitmapFactory.Options();
		    				options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		    				icon = BitmapFactory.decodeFile(Challenge_GroupFriend.this.getFilesDir().toString()+"/UserPhoto/"+(String)Alldata_list.get(n).get("Challenge_List_ChallengeID")+".png", options);
		    				Alldata_list.get(n).put("Challenge_Photo",icon);
		    				havephoto=true;
		    			}else{
		    				// A missing picture counts as done only when its id is "null"; any
		    				// other missing id leads to a download below.
		    				havephoto=((String)Alldata_list.get(n).get("Challenge_List_ChallengeID")).equals("null");
		    				Log.d("DebugMessage","File not find");
		    			}
		    			
		    			if(havephoto){
		    				Log.d("DebugMessage","Photo is uptodate");
		    			}else{
		    				Log.d("DebugMessage","Photo not uptodate A");
		    				
		    				//Check again
		    				RequestGroupPhoto((String)Alldata_list.get(n).get("Challenge_List_ChallengeID"));
		    				
		    				// Recorded for a later scan, but taskFinish resets it to 0 before each
		    				// rescan, so scans start at the top.
		    				CheckingCase=n+1;
		    				break;
		    			}
		    		}
	    		}catch(Exception e){
	    			
	    		}
			}
			
			private void RequestGroupPhoto(String photoid){
				Server= new ServerCommunication(getApplicationContext());
				// Passes the current time along with the picture id; taskFinish tells this reply
				// apart from the team list by its "image" prefix.
				Server.SetChallengeID(fetch_user_name(),fetch_password(), photoid,Calendar.getInstance());
				Server.SetWebAction(55, Prefs.getString("Test_Link", "https://challenge-server.example/"));
				Server.connectionResult=this;
				Server.execute("");
			}
			
			@Override
			public void taskFinish(String result) {
				Log.d("DebugMessage","Checking Result in server reply: "+result);
				loadingprogress.setVisibility(View.GONE);
				try{
					// Picture reply: rescan from the start, where files saved since the last scan
					// now pass, then rebuild the list so the new bitmaps show.
					if(result.startsWith("image")){
						CheckingCase=0;
						//reCheck photo
						CheckImageAvaiable();
						LoadList();
					}else{
						// Any other reply is parsed as the team list JSON, and a parse failure
						// falls to the catch block.
						JSONObject returnresult = new JSONObject(result);
						Alldata_list = new ArrayList<HashMap<String, Object>>();
						
						// A reply without ownerId throws here after the list was already emptied,
						// so the catch path shows an empty list.
						returnresult.getString("ownerId");
						
						JSONArray newchallenge = returnresult.getJSONArray("teams");
						
						for (int n = 0; n < newchallenge.length(); n++) {
							HashMap<String,Object> temp = new HashMap<String,Object>();
							
							temp.put("Challenge_PictureID", newchallenge.getJSONObject(n).getString("pictureId"));
							temp.put("Challenge_TeamID", newchallenge.getJSONObject(n).getString("teamId"));
							temp.put("Challenge_ID", ChallengeID);
							// Same picture id as above; CheckImageAvaiable reads this key to build
							// the file name.
							temp.put("Challenge_List_ChallengeID",newchallenge.getJSONObject(n).getString("pictureId"));
							temp.put("Challenge_Name",newchallenge.getJSONObject(n).getString("name"));
							temp.put("Challenge_Status",newchallenge.getJSONObject(n).getInt("invitationStatus"));
							// The default avatar stays until CheckImageAvaiable finds the team's
							// picture on disk.
							temp.put("Challenge_Photo", BitmapFactory.decodeResource(getResources(), R.drawable.avatar));
							temp.put("Challenge_Owner",newchallenge.getJSONObject(n).getBoolean("usersTeam"));
							
							//only store non-owner
							if(newchallenge.getJSONObject(n).getBoolean("usersTeam")==false){
								Alldata_list.add(temp);
							}
						}
						// Show the list with avatars first, then start fetching pictures.
						CheckingCase=0;
						LoadList();
						//reCheck photo
						CheckImageAvaiable();
					}
				}catch(Exception e){
					// On error, keep filling pictures for whatever Alldata_list holds and show it.
					e.printStackTrace();
					//continue with remaining photos and show current list
					CheckImageAvaiable();
					LoadList();
				}
			}
			
			/**
			 * Moves a plain stored email over once. If no encrypted copy exists but plain text
			 * does, it saves the output of MainActivity.encryt_login_info and blanks the plain
			 * key. It then returns the decrypted value of the encrypted key.
			 */
			public String fetch_user_name(){
				
				if(Prefs.getString("Setting_User_Email_Encryt", "").equals("")&&!Prefs.getString("Setting_User_Email", "").equals("")){
					//encrypt and store username, clear the plain value
					Prefs.edit().putString("Setting_User_Email_Encryt", MainActivity.encryt_login_info(Prefs.getString("Setting_User_Email", ""))).apply();
					Prefs.edit().putString("Setting_User_Email", "").apply();
				}
				
				return MainActivity.decryt_login_info(Prefs.getString("Setting_User_Email_Encryt", ""));
			}
			
			/**
			 * Same one-time move for the password, using the _tiny pair of MainActivity methods
			 * and the password pref keys.
			 */
			public String fetch_password(){
				if(Prefs.getString("Setting_User_Password_Number_Encryt", "").equals("")&&!Prefs.getString("Setting_User_Password", "").equals("")){
					//encrypt and store password, clear the plain value
					Prefs.edit().putString("Setting_User_Password_Number_Encryt", MainActivity.encryt_login_info_tiny(Prefs.getString("Setting_User_Password", ""))).apply();
					Prefs.edit().putString("Setting_User_Password", "").apply();
				}
				
				return MainActivity.decryt_login_info_tiny(Prefs.getString("Setting_User_Password_Number_Encryt", ""));
			}
			
			/**
			 * Overwrites the stored encrypted email and leaves the plain key as it is.
			 */
			public void store_user_name(String inputvalue){
				//encrypt and store username
				Prefs.edit().putString("Setting_User_Email_Encryt", MainActivity.encryt_login_info(inputvalue)).apply();
			}
			
			public void store_password(String inputvalue){
				//encrypt and store password
				Prefs.edit().putString("Setting_User_Password_Number_Encryt", MainActivity.encryt_login_info_tiny(inputvalue)).apply();
			}
}
