package com.gardenia.aldi_project.core;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldi_project.R;
import com.gardenia.aldi_project.activitytracker.view.AT_Fragmentactivity;
import com.gardenia.aldi_project.badges.Badges_FragmentActivity;
import com.gardenia.aldi_project.bloodpressure.BloodPressure_Fragmentactivity;
import com.gardenia.aldi_project.challenge.Challenge_MainDisplay;
import com.gardenia.aldi_project.csc.CSC_Fragmentactivity;
import com.gardenia.aldi_project.hrm.HRM_Fragmentactivity;
import com.gardenia.aldi_project.leaderboard.Leaderboard_Fragmentactivity;
import com.gardenia.aldi_project.pulse.Pulse_Fragmentactivity;
import com.gardenia.aldi_project.scale.Scale_Fragmentactivity;
import com.gardenia.aldi_project.settings.Settings_Analog;
import com.gardenia.aldi_project.settings.Settings_Blood;
import com.gardenia.aldi_project.settings.Settings_CSC;
import com.gardenia.aldi_project.settings.Settings_Chest;
import com.gardenia.aldi_project.settings.Settings_Layout;
import com.gardenia.aldi_project.settings.Settings_Pulse;
import com.gardenia.aldi_project.settings.Settings_Scale;
import com.gardenia.aldi_project.settings.Settings_User;
import com.gardenia.aldi_project.settings.Settings_Watch;
import com.gardenia.aldi_project.settings.Settings_Wristband;
import com.gardenia.aldi_project.ulity.UpdateManager;
import com.gardenia.aldi_project.watch.WATCH_history;
import com.gardenia.aldi_project.watch20.GPS20_Fragmentactivity;
import com.gardenia.aldi_project.watchanalog.Analog_Fragmentactivity;
import com.gardenia.aldi_project.wristband.WB_Fragmentactivity;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Launcher and home screen. On the first run it opens the start-up tour. The home screen lists one
 * tile a device or feature, in the order of pref Cusomtize_Screen_Ordering_All and shown as the
 * per-tile prefs that Settings_Layout writes say; a tile opens that part's screen. The settings
 * menu (allsetting_page) opens each device's settings, the user settings and the help pages.
 * It also schedules UpdateManager's background sync and stand-by reminder broadcasts, and holds
 * the statics the other screens share: the login-info encryption and the server override.
 */
public class MainActivity extends Activity {

	/** Base link for every ServerCommunication request when not empty. */
	public static String Override_Domain = "";

	private static final String Default_Order = "AT|HRM|CSC|GPS|Scale|BPM|AW|PO|Badge|Leader|Challenge|FAQ|VIDEO|";
	private static boolean In_Debug_Mode = false;

	private SharedPreferences Prefs;
	private LinearLayout Tile_List;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_page);
		Prefs = getSharedPreferences(getString(R.string.app_prefs_name), Context.MODE_PRIVATE);
		Tile_List = (LinearLayout) findViewById(R.id.main_tile_list);
		ScheduleUpdateManager();
		// StartUp_Fragmentactivity marks this pref on its first start
		if (!Prefs.getBoolean("Reminder_in_MainScreen_Login", false)) {
			startActivity(new Intent(this, StartUp_Fragmentactivity.class));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		In_Debug_Mode = Prefs.getBoolean("In_Debug_Mode", false);
		InitTiles();
	}

	/** Builds the home tiles from the stored order and the visibility pref of each tile. */
	private void InitTiles() {
		Tile_List.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(this);
		for (String Code : Prefs.getString("Cusomtize_Screen_Ordering_All", Default_Order).split("\\|")) {
			boolean Default_Val = !(Code.equals("FAQ") || Code.equals("VIDEO") || Code.equals("Challenge"));
			int Name = TileName(Code);
			if (Name == 0 || !Prefs.getBoolean(Code, Default_Val)) {
				continue;
			}
			View Tile = inflater.inflate(R.layout.main_tile, Tile_List, false);
			((TextView) Tile.findViewById(R.id.main_tile_name)).setText(Name);
			((ImageView) Tile.findViewById(R.id.main_tile_icon)).setImageResource(TileIcon(Code));
			Tile.setTag(Code);
			Tile.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(MainActivity.this, TileScreen((String) v.getTag())));
				}
			});
			Tile_List.addView(Tile);
		}
	}

	private static int TileName(String Code) {
		switch (Code) {
			case "AT": return R.string.title_bar_wristband_normal;
			case "HRM": return R.string.title_bar_chest_normal;
			case "CSC": return R.string.title_bar_csc_normal;
			case "GPS": return R.string.All_Settings_list_watch;
			case "Scale": return R.string.All_Settings_list_scale;
			case "BPM": return R.string.title_bar_blood_normal;
			case "AW": return R.string.title_bar_analog_normal;
			case "PO": return R.string.title_bar_pulse_normal;
			case "Badge": return R.string.Badge_Title;
			case "Leader": return R.string.Leaderboard_Title;
			case "Challenge": return R.string.Challenge_Title;
			case "FAQ": return R.string.All_Settings_faq;
			case "VIDEO": return R.string.All_Settings_tutorial;
		}
		return 0;
	}

	private static int TileIcon(String Code) {
		switch (Code) {
			case "AT": return R.drawable.front_tracker;
			case "HRM": return R.drawable.front_heartrate;
			case "CSC": return R.drawable.front_csc;
			case "GPS": return R.drawable.front_gps;
			case "Scale": return R.drawable.front_scale;
			case "BPM": return R.drawable.front_bloodpressure;
			case "AW": return R.drawable.front_analog;
			case "PO": return R.drawable.front_pulse;
		}
		return R.drawable.front_tile;
	}

	/** The screen a tile opens: the tracker or the wristband screen, the new or the old GPS watch. */
	private Class<?> TileScreen(String Code) {
		switch (Code) {
			case "AT":
				return Prefs.getBoolean("CONNECT_NEW_TRACKER", false) ? AT_Fragmentactivity.class : WB_Fragmentactivity.class;
			case "HRM": return HRM_Fragmentactivity.class;
			case "CSC": return CSC_Fragmentactivity.class;
			case "GPS":
				return Prefs.getString("Setting_Watch_Device_ID", "---").equals("---") ? GPS20_Fragmentactivity.class : WATCH_history.class;
			case "Scale": return Scale_Fragmentactivity.class;
			case "BPM": return BloodPressure_Fragmentactivity.class;
			case "AW": return Analog_Fragmentactivity.class;
			case "PO": return Pulse_Fragmentactivity.class;
			case "Badge": return Badges_FragmentActivity.class;
			case "Leader": return Leaderboard_Fragmentactivity.class;
			case "Challenge": return Challenge_MainDisplay.class;
			case "FAQ": return FAQ.class;
			default: return Tutorial.class;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.main_menu_settings) {
			ShowAllSettings();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/** The all-settings menu: each entry opens its screen. */
	private void ShowAllSettings() {
		View page = LayoutInflater.from(this).inflate(R.layout.allsetting_page, null);
		page.findViewById(R.id.allsetting_legend).setVisibility(View.VISIBLE);
		final AlertDialog dialog = new AlertDialog.Builder(this).setView(page).create();
		int[] ids = { R.id.allsetting_wristband, R.id.allsetting_chest, R.id.allsetting_csc, R.id.allsetting_scale,
				R.id.allsetting_blood, R.id.allsetting_watch, R.id.allsetting_analog, R.id.allsetting_pulse,
				R.id.allsetting_setting, R.id.allsetting_customize, R.id.allsetting_tutorial, R.id.allsetting_faq,
				R.id.allsetting_legend, R.id.allsetting_tour };
		final Class<?>[] screens = { Settings_Wristband.class, Settings_Chest.class, Settings_CSC.class, Settings_Scale.class,
				Settings_Blood.class, Settings_Watch.class, Settings_Analog.class, Settings_Pulse.class, Settings_User.class,
				Settings_Layout.class, Tutorial.class, FAQ.class, Legend.class, StartUp_Fragmentactivity.class };
		for (int i = 0; i < ids.length; i++) {
			final Class<?> screen = screens[i];
			page.findViewById(ids[i]).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					startActivity(new Intent(MainActivity.this, screen));
				}
			});
		}
		page.findViewById(R.id.allsetting_version).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				ShowVersion();
			}
		});
		dialog.show();
	}

	private void ShowVersion() {
		String version;
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (Exception e) {
			version = "---";
		}
		new AlertDialog.Builder(this).setTitle(R.string.All_Settings_version).setMessage(getString(R.string.app_name) + " " + version)
				.setPositiveButton(android.R.string.ok, null).show();
	}

	/** Background sync every hour; the stand-by reminder a day after the app was last opened. */
	private void ScheduleUpdateManager() {
		AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		Intent sync = new Intent(this, UpdateManager.class).putExtra("Alarm_Action", "Synchronization");
		PendingIntent syncIntent = PendingIntent.getBroadcast(this, 1, sync, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		alarm.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AlarmManager.INTERVAL_FIFTEEN_MINUTES,
				AlarmManager.INTERVAL_HOUR, syncIntent);
		Intent standBy = new Intent(this, UpdateManager.class).setAction("StandBy_Notification");
		PendingIntent standByIntent = PendingIntent.getBroadcast(this, 2, standBy, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		alarm.set(AlarmManager.RTC, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY, standByIntent);
	}

	/** Hidden functions of the settings screens; 2 is the debug switches, on in debug mode (FAQ). */
	public static boolean ask_system_function(int function) {
		return function == 2 && In_Debug_Mode;
	}

	// ---- login info kept in prefs: the e-mail with AES, the password number with a byte mask ----

	private static SecretKeySpec LoginKey() throws Exception {
		byte[] hash = MessageDigest.getInstance("SHA-256").digest("Aldi_x_in_1_project".getBytes(StandardCharsets.UTF_8));
		return new SecretKeySpec(hash, 0, 16, "AES");
	}

	public static String encryt_login_info(String info) {
		if (info.equals("")) return "";
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, LoginKey());
			return Base64.encodeToString(cipher.doFinal(info.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
		} catch (Exception e) {
			return "";
		}
	}

	public static String decryt_login_info(String info) {
		if (info.equals("")) return "";
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, LoginKey());
			return new String(cipher.doFinal(Base64.decode(info, Base64.NO_WRAP)), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return "";
		}
	}

	public static String encryt_login_info_tiny(String info) {
		byte[] data = info.getBytes(StandardCharsets.UTF_8);
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < data.length; i++) {
			out.append(String.format("%02x", (data[i] ^ (0x5A + i * 7)) & 0xFF));
		}
		return out.toString();
	}

	public static String decryt_login_info_tiny(String info) {
		byte[] data = new byte[info.length() / 2];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) (Integer.parseInt(info.substring(i * 2, i * 2 + 2), 16) ^ (0x5A + i * 7));
		}
		return new String(data, StandardCharsets.UTF_8);
	}
}
