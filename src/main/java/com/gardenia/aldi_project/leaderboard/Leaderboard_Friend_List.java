package com.gardenia.aldi_project.leaderboard;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aldi_project.R;
import com.gardenia.aldi_project.core.MainActivity;
import com.gardenia.aldi_project.internet.ServerCommunication;
import com.gardenia.aldi_project.settings.AsyncTaskResult;
import com.gardenia.aldi_project.ulity.cs_button;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The user's friendships on the leaderboard (action 34), in three lists: requests waiting for the
 * user's answer (status 2, Leaderboard_Adapter_Request), the user's own invitations waiting for an
 * answer (status 3, Leaderboard_Adapter_Reply), and the friends with their state (1 active, 4
 * ended, 5 rejected; Leaderboard_Adapter_Confirm). The adapters send the answers (action 36) and
 * call RequestFriendStatus to reload. The "+" of the title bar opens Leaderboard_Add_Friend.
 */
public class Leaderboard_Friend_List extends Activity implements AsyncTaskResult<String> {

	private SharedPreferences Prefs;
	private ServerCommunication Server;

	private ListView List_Request, List_Reply, List_Confirm;
	private TextView Title_Request, Title_Reply, Title_Confirm;
	private ProgressBar searchingbar;

	private ArrayList<HashMap<String, Object>> Request_list = new ArrayList<HashMap<String, Object>>(),
			Reply_list = new ArrayList<HashMap<String, Object>>(),
			Confirm_list = new ArrayList<HashMap<String, Object>>();
	private int CheckingCase = 0;

	SimpleDateFormat ISO8601DATEFORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.leaderboard_friend_list);
		Prefs = getSharedPreferences(getString(R.string.app_prefs_name), MODE_PRIVATE);
		InitActionBar();
		List_Request = (ListView) findViewById(R.id.leaderboard_friendlist_request);
		List_Reply = (ListView) findViewById(R.id.leaderboard_friendlist_reply);
		List_Confirm = (ListView) findViewById(R.id.leaderboard_friendlist_confirm);
		Title_Request = (TextView) findViewById(R.id.leaderboard_friendlist_title_request);
		Title_Reply = (TextView) findViewById(R.id.leaderboard_friendlist_title_reply);
		Title_Confirm = (TextView) findViewById(R.id.leaderboard_friendlist_title_confirm);
		searchingbar = (ProgressBar) findViewById(R.id.leaderboard_friendlist_loading);
	}

	@Override
	protected void onResume() {
		super.onResume();
		RequestFriendStatus(34);
	}

	private void InitActionBar() {
		ActionBar ab = getActionBar();
		ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		ab.setDisplayShowCustomEnabled(true);
		ab.setCustomView(R.layout.custom_titlebar_setting_challenge_add);
		ab.setDisplayShowTitleEnabled(false);
		((TextView) findViewById(R.id.titlebar_msg)).setText(R.string.Leaderboard_Title);
		((RelativeLayout) findViewById(R.id.titlebar_back_layout)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		((cs_button) findViewById(R.id.titlebar_add)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Leaderboard_Friend_List.this, Leaderboard_Add_Friend.class));
			}
		});
	}

	/** Asks the server for the friendships (the adapters call it with 34 after each answer). */
	public void RequestFriendStatus(int action) {
		searchingbar.setVisibility(View.VISIBLE);
		Server = new ServerCommunication(getApplicationContext());
		Server.SetFriendlistKey(fetch_user_name(), fetch_password(), Prefs.getString("Setting_User_Unique_Code", "---"), Calendar.getInstance());
		Server.SetWebAction(action, Prefs.getString("Test_Link", "https://leaderboard-server.example/"));
		Server.connectionResult = this;
		Server.execute("");
	}

	private void RequestPhoto(String ID) {
		searchingbar.setVisibility(View.VISIBLE);
		Server = new ServerCommunication(getApplicationContext());
		Server.SetProfilePicDownload(fetch_user_name(), fetch_password(), ID, Calendar.getInstance());
		Server.SetWebAction(43, Prefs.getString("Test_Link", "https://leaderboard-server.example/"));
		Server.connectionResult = this;
		Server.execute("");
	}

	@Override
	public void taskFinish(String result) {
		Log.d("DebugMessage", "Friend list reply: " + result);
		searchingbar.setVisibility(View.GONE);
		try {
			if (result.startsWith("image")) {
				for (HashMap<String, Object> item : AllRows()) {
					if (((String) item.get("Leaderboard_ID")).equals(result.substring(6))) {
						Calendar time = Calendar.getInstance();
						try {
							time.setTime(ISO8601DATEFORMAT.parse((String) item.get("Leaderboard_PhotoTime")));
						} catch (Exception ex) {}
						Prefs.edit().putLong("User_Profile_Pic_Time_" + (String) item.get("Leaderboard_ID"), time.getTimeInMillis()).commit();
					}
				}
				LoadPhotos();
				LoadLists();
				CheckImageAvaiable();
				return;
			}
			JSONArray friends = new JSONArray(result);
			Request_list = new ArrayList<HashMap<String, Object>>();
			Reply_list = new ArrayList<HashMap<String, Object>>();
			Confirm_list = new ArrayList<HashMap<String, Object>>();
			int active = 0;
			for (int i = 0; i < friends.length(); i++) {
				JSONObject friend = friends.getJSONObject(i);
				HashMap<String, Object> item = new HashMap<String, Object>();
				item.put("Leaderboard_Group_ID", friend.getString("leaderboardId"));
				item.put("Leaderboard_ID", friend.getString("userId"));
				item.put("Leaderboard_Name", friend.getString("userName"));
				item.put("Leaderboard_Status", String.valueOf(friend.getInt("invitationStatus")));
				item.put("Leaderboard_HavePhoto", friend.getBoolean("hasUploadedImage"));
				item.put("Leaderboard_PhotoTime", friend.getString("lastImageUpdateDateTime"));
				item.put("Leaderboard_Photo", BitmapFactory.decodeResource(getResources(), R.drawable.avatar));
				int status = friend.getInt("invitationStatus");
				if (status == 2) {
					Request_list.add(item);
				} else if (status == 3) {
					Reply_list.add(item);
				} else {
					Confirm_list.add(item);
					if (status == 1) active++;
				}
			}
			if (active >= 10) {
				Prefs.edit().putBoolean("Badge_Leaderboard_10_Friend", true).commit();
			}
			LoadPhotos();
			LoadLists();
			CheckingCase = 0;
			CheckImageAvaiable();
		} catch (Exception ex) {
			ex.printStackTrace();
			Toast.makeText(this, getString(R.string.Bluetooth_Device_Pairing_Process_Error_Scale_Try), Toast.LENGTH_SHORT).show();
		}
	}

	private ArrayList<HashMap<String, Object>> AllRows() {
		ArrayList<HashMap<String, Object>> all = new ArrayList<HashMap<String, Object>>(Request_list);
		all.addAll(Reply_list);
		all.addAll(Confirm_list);
		return all;
	}

	private void LoadLists() {
		Title_Request.setVisibility(Request_list.isEmpty() ? View.GONE : View.VISIBLE);
		Title_Reply.setVisibility(Reply_list.isEmpty() ? View.GONE : View.VISIBLE);
		Title_Confirm.setVisibility(Confirm_list.isEmpty() ? View.GONE : View.VISIBLE);
		List_Request.setAdapter(new Leaderboard_Adapter_Request(this, 0, Request_list));
		List_Reply.setAdapter(new Leaderboard_Adapter_Reply(this, 0, Reply_list));
		List_Confirm.setAdapter(new Leaderboard_Adapter_Confirm(this, 0, Confirm_list));
	}

	/** Puts the photos already downloaded (files/UserPhoto/<id>.jpeg|png) into the rows. */
	private void LoadPhotos() {
		BitmapFactory.Options bmOptions = new BitmapFactory.Options();
		bmOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
		for (HashMap<String, Object> item : AllRows()) {
			if (!(Boolean) item.get("Leaderboard_HavePhoto")) continue;
			for (String ext : new String[]{".jpeg", ".png"}) {
				File file = new File(getFilesDir().toString() + "/UserPhoto/" + (String) item.get("Leaderboard_ID") + ext);
				if (file.exists()) {
					item.put("Leaderboard_Photo", BitmapFactory.decodeFile(file.toString(), bmOptions));
					break;
				}
			}
		}
	}

	/** Downloads the next photo that is missing or older than the server's (one at a time). */
	private void CheckImageAvaiable() {
		ArrayList<HashMap<String, Object>> all = AllRows();
		for (int i = CheckingCase; i < all.size(); i++) {
			HashMap<String, Object> item = all.get(i);
			if (!(Boolean) item.get("Leaderboard_HavePhoto")) continue;
			String id = (String) item.get("Leaderboard_ID");
			long Profile_Time = 0l;
			if (new File(getFilesDir().toString() + "/UserPhoto/" + id + ".jpeg").exists()
					|| new File(getFilesDir().toString() + "/UserPhoto/" + id + ".png").exists()) {
				Profile_Time = Prefs.getLong("User_Profile_Pic_Time_" + id, 0l);
			}
			Calendar time = Calendar.getInstance();
			try {
				time.setTime(ISO8601DATEFORMAT.parse((String) item.get("Leaderboard_PhotoTime")));
			} catch (Exception ex) {}
			boolean Uptodate = time.getTimeInMillis() <= Profile_Time && ((String) item.get("Leaderboard_PhotoTime")).startsWith("20");
			if (!Uptodate) {
				CheckingCase = i + 1;
				RequestPhoto(id);
				return;
			}
		}
	}

	public String fetch_user_name() {
		if (Prefs.getString("Setting_User_Email_Encryt", "").equals("") && !Prefs.getString("Setting_User_Email", "").equals("")) {
			Prefs.edit().putString("Setting_User_Email_Encryt", MainActivity.encryt_login_info(Prefs.getString("Setting_User_Email", ""))).apply();
			Prefs.edit().putString("Setting_User_Email", "").apply();
		}
		return MainActivity.decryt_login_info(Prefs.getString("Setting_User_Email_Encryt", ""));
	}

	public String fetch_password() {
		if (Prefs.getString("Setting_User_Password_Number_Encryt", "").equals("") && !Prefs.getString("Setting_User_Password", "").equals("")) {
			Prefs.edit().putString("Setting_User_Password_Number_Encryt", MainActivity.encryt_login_info_tiny(Prefs.getString("Setting_User_Password", ""))).apply();
			Prefs.edit().putString("Setting_User_Password", "").apply();
		}
		return MainActivity.decryt_login_info_tiny(Prefs.getString("Setting_User_Password_Number_Encryt", ""));
	}
}
