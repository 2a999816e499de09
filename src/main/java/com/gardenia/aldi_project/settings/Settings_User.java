package com.gardenia.aldi_project.settings;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aldi_project.R;
import com.gardenia.aldi_project.core.MainActivity;
import com.gardenia.aldi_project.internet.ServerCommunication;
import com.gardenia.aldi_project.internet.UserInfomation;
import com.gardenia.aldi_project.ulity.cs_button;

import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * The user's profile and account. Setting_User_Mode 4 (register, from the start-up tour) sends the
 * profile as a new account (ServerCommunication action 0) and then opens Settings_User_Privacy with
 * Is_it_new_register; mode 3 (log in) sends action 1. Either reply, a JSON object with the account's
 * "id", stores the encrypted login, Setting_User_ID and the mode: 1 logged in, 2 registered. The
 * phone's Setting_User_Unique_Code, made once, goes with every request. Other modes edit the
 * profile kept in prefs, each field stamped with its Setting_User_*_Time, which UpdateManager weighs
 * against the server's MEMBER_UPDATE; in mode 1 or 2 it also goes to the server as action 1 with the
 * stored login and the edit time now (the reply keeps the mode). Log in keeps the phone's profile
 * and sends it with its own edit time, so the server keeps a newer one.
 */
public class Settings_User extends Activity implements AsyncTaskResult<String> {
	private SharedPreferences Prefs;
	private EditText Email, Password, Password2, Given_Name, Family_Name, Birthday, Height, Weight;
	private RadioButton Male;
	private int Mode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_user);
		Prefs = getSharedPreferences(getString(R.string.app_prefs_name), MODE_PRIVATE);
		Mode = Prefs.getInt("Setting_User_Mode", 3);
		InitActionBar();
		InitComp();
	}

	private void InitActionBar() {
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setDisplayShowCustomEnabled(true);
		getActionBar().setCustomView(R.layout.custom_titlebar_setting);
		getActionBar().setDisplayShowTitleEnabled(false);
		((TextView) findViewById(R.id.titlebar_msg)).setText(R.string.title_bar_usersetting);
		((RelativeLayout) findViewById(R.id.titlebar_back_layout)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	private void InitComp() {
		Email = (EditText) findViewById(R.id.setting_user_email);
		Password = (EditText) findViewById(R.id.setting_user_password);
		Password2 = (EditText) findViewById(R.id.setting_user_password2);
		Given_Name = (EditText) findViewById(R.id.setting_user_given_name);
		Family_Name = (EditText) findViewById(R.id.setting_user_family_name);
		Birthday = (EditText) findViewById(R.id.setting_user_birthday);
		Height = (EditText) findViewById(R.id.setting_user_height);
		Weight = (EditText) findViewById(R.id.setting_user_weight);
		Male = (RadioButton) findViewById(R.id.setting_user_male);
		cs_button Submit = (cs_button) findViewById(R.id.setting_user_submit);

		Email.setText(fetch_user_name());
		Given_Name.setText(Prefs.getString("Setting_User_Given_Name", ""));
		Family_Name.setText(Prefs.getString("Setting_User_Family_Name", ""));
		Birthday.setText(Prefs.getString("Setting_User_Birthday", "1980-01-01"));
		Height.setText(String.valueOf(Prefs.getInt("Setting_User_Height", 180)));
		Weight.setText(String.valueOf(Prefs.getInt("Setting_User_Weight", 1760) / 10));
		Male.setChecked(Prefs.getBoolean("Setting_User_isMale", true));
		((RadioButton) findViewById(R.id.setting_user_female)).setChecked(!Male.isChecked());
		Password2.setVisibility(Mode == 4 ? View.VISIBLE : View.GONE);
		Submit.setText(Mode == 4 ? R.string.Settings_Sub_register : Mode == 3 ? R.string.Settings_Sub_login : R.string.Settings_Sub_save);
		Submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Submit();
			}
		});
	}

	/** Keeps the profile (not in mode 3, log in); in modes 1 to 4 then sends it to the server. */
	private void Submit() {
		if (Mode != 3) {
			String birthday;
			try {
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
				format.setLenient(false);
				birthday = format.format(format.parse(Birthday.getText().toString().trim()));
			} catch (ParseException e) {
				Toast.makeText(this, R.string.Settings_User_Hint_birthday, Toast.LENGTH_SHORT).show();
				return;
			}
			long now = System.currentTimeMillis();
			int height = Integer.parseInt("0" + Height.getText().toString().trim()), weight = Integer.parseInt("0" + Weight.getText().toString().trim()) * 10;
			// the flags UpdateManager raises for the same change: the owner's place on the scale, the GPS watch's user
			boolean user = !birthday.equals(Prefs.getString("Setting_User_Birthday", "1980-01-01")) || height != Prefs.getInt("Setting_User_Height", 180)
					|| Male.isChecked() != Prefs.getBoolean("Setting_User_isMale", true);
			SharedPreferences.Editor edit = Prefs.edit();
			if (user || !Given_Name.getText().toString().equals(Prefs.getString("Setting_User_Given_Name", ""))) {
				edit.putBoolean("Setting_Scale_Setting_Changed", true);
			}
			if (user || weight != Prefs.getInt("Setting_User_Weight", 1760)) {
				edit.putBoolean("GPS19016_Update_ANCS_SetUser", true);
			}
			edit.putString("Setting_User_Given_Name", Given_Name.getText().toString()).putLong("Setting_User_Given_Name_Time", now)
					.putString("Setting_User_Family_Name", Family_Name.getText().toString()).putLong("Setting_User_Family_Name_Time", now)
					.putString("Setting_User_Birthday", birthday).putLong("Setting_User_Birthday_Time", now)
					.putInt("Setting_User_Height", height).putLong("Setting_User_Height_Time", now)
					.putInt("Setting_User_Weight", weight).putLong("Setting_User_Weight_Time", now)
					.putBoolean("Setting_User_isMale", Male.isChecked()).putLong("Setting_User_isMale_Time", now).commit();
		}
		if (Mode < 1 || Mode > 4) {
			finish();
			return;
		}
		if (Mode == 4 && !Password.getText().toString().equals(Password2.getText().toString())) {
			Toast.makeText(this, R.string.Settings_User_Password_Mismatch, Toast.LENGTH_SHORT).show();
			return;
		}
		if (Prefs.getString("Setting_User_Unique_Code", "").equals("")) {
			Prefs.edit().putString("Setting_User_Unique_Code", UUID.randomUUID().toString().replace("-", "")).commit();
		}
		String birthday = Prefs.getString("Setting_User_Birthday", "1980-01-01");
		boolean saved = Mode == 1 || Mode == 2; // an edit while logged in goes with the stored login
		UserInfomation UserInfo = new UserInfomation(saved ? fetch_user_name() : Email.getText().toString().trim(), saved ? fetch_password() : Password.getText().toString(),
				Password2.getText().toString(), Prefs.getString("Setting_User_Family_Name", ""), Prefs.getString("Setting_User_Given_Name", ""),
				Male.isChecked() ? "m" : "f", birthday.substring(0, 4), birthday.substring(5, 7), birthday.substring(8, 10),
				String.valueOf(Prefs.getInt("Setting_User_Height", 180)), String.valueOf(Prefs.getInt("Setting_User_Weight", 1760) / 10), "",
				String.valueOf(Prefs.getInt("Setting_Band_Daily_Step", 10000)),
				String.format(Locale.US, "%.1f", (double) Prefs.getInt("Setting_Band_Daily_Distance", 6000) / 1000),
				String.valueOf(Prefs.getInt("Setting_Band_Daily_Calories", 3000)),
				String.valueOf(Prefs.getInt("Analog_Watch_Personal_Goal_Step", 10000)),
				String.format(Locale.US, "%.1f", (double) Prefs.getInt("Analog_Watch_Personal_Goal_Distance", 6000) / 1000),
				String.valueOf(Prefs.getInt("Analog_Watch_Personal_Goal_Calories", 3000)));
		// the profile's own edit time: now for an edit, else the latest Setting_User_*_Time, 0 on a new phone
		Calendar edited = Calendar.getInstance();
		edited.setTimeInMillis(0);
		for (Map.Entry<String, ?> pref : Prefs.getAll().entrySet()) {
			if (pref.getKey().startsWith("Setting_User_") && pref.getKey().endsWith("_Time") && pref.getValue() instanceof Long) {
				edited.setTimeInMillis(Math.max(edited.getTimeInMillis(), (Long) pref.getValue()));
			}
		}
		UserInfo.Set_UpdateTime(saved ? Calendar.getInstance() : edited);

		ServerCommunication Server = new ServerCommunication(getApplicationContext());
		Server.SetKeyWithNoContent(UserInfo.Get_email(), UserInfo.Get_pw(), Prefs.getString("Setting_User_Unique_Code", ""));
		Server.SetUserInformtaion(UserInfo);
		Server.SetWebAction(Mode == 4 ? 0 : 1, Prefs.getString("Test_Link", "https://fitness-portal-app.example/"));
		Server.connectionResult = this;
		Server.execute("");
	}

	@Override
	public void taskFinish(String result) {
		String id;
		try {
			id = new JSONObject(result).getString("id");
		} catch (Exception e) {
			boolean offline = result.equals("Internet error") || result.equals("error") || result.equals("SSL error");
			Toast.makeText(this, offline ? R.string.Internet_Error : R.string.Settings_User_Login_Wrong, Toast.LENGTH_LONG).show();
			return;
		}
		if (Mode == 1 || Mode == 2) {
			finish();
			return;
		}
		store_user_name(Email.getText().toString().trim());
		store_password(Password.getText().toString());
		Prefs.edit().putString("Setting_User_ID", id).putInt("Setting_User_Mode", Mode == 4 ? 2 : 1).commit();
		Intent home = new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		if (Mode == 4) {
			startActivities(new Intent[] { home, new Intent(this, Settings_User_Privacy.class).putExtra("Is_it_new_register", true) });
		} else {
			startActivity(home);
		}
		finish();
	}

	public String fetch_user_name() {
		return MainActivity.decryt_login_info(Prefs.getString("Setting_User_Email_Encryt", ""));
	}

	public String fetch_password() {
		return MainActivity.decryt_login_info_tiny(Prefs.getString("Setting_User_Password_Number_Encryt", ""));
	}

	public void store_user_name(String email) {
		Prefs.edit().putString("Setting_User_Email_Encryt", MainActivity.encryt_login_info(email)).apply();
	}

	public void store_password(String password) {
		Prefs.edit().putString("Setting_User_Password_Number_Encryt", MainActivity.encryt_login_info_tiny(password)).apply();
	}
}
