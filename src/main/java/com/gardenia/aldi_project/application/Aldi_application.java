package com.gardenia.aldi_project.application;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.aldi_project.R;
import com.fenvinia.data.Data_Daily;
import com.fenvinia.data.Data_HeartRate;
import com.gardenia.aldi_project.core.MainActivity;
import com.gardenia.aldi_project.csc.CSCUtility;
import com.gardenia.aldi_project.database.DatabaseHandler;
import com.gardenia.aldi_project.datastructure.Data_BloodPressure;
import com.gardenia.aldi_project.datastructure.Data_Pulsoximeter;
import com.gardenia.aldi_project.datastructure.Data_Scale;
import com.gardenia.aldi_project.hrm.fileformat.SummaryData;
import com.gardenia.aldi_project.internet.ServerCommunication;
import com.gardenia.aldi_project.internet.UserInfomation;
import com.gardenia.aldi_project.watch.BLEwatch_summary;
import com.raltalix.ble.Data_Daily_RaltaLix;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * The application object the manifest creates: it owns the local database and each device
 * part's link, and the members the screens of every part call.
 */
public class Aldi_application extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
	}

	// ---- shell ----
	// ---- end shell ----

	// ---- database ----
	// ---- end database ----

	// ---- server ----
	/** One upload chain at a time: ServerCommunication keeps its inputs in static fields. */
	private boolean Sync_Uploading = false;

	/**
	 * Sends the records not yet on the server, one kind after the other, marks what the server
	 * took ("yes"), then syncs the bike rides (CSCUtility) and starts the download (UpdateManager,
	 * as its alarm does). Skipped while logged out, while the login or registration is pending
	 * (Setting_User_Mode 0, 3, 4), with auto sync off, or off Wi-Fi in Wi-Fi-only mode.
	 */
	public void DataSynchronization()
	{
		SharedPreferences Prefs = getSharedPreferences(getString(R.string.app_prefs_name), 0);
		int Mode = Prefs.getInt("Setting_User_Mode", 3);
		if (fetch_user_name().equals("") || Mode == 0 || Mode == 3 || Mode == 4 || !Prefs.getBoolean("Setting_User_Sync_Auto", true))
			return;
		if (Prefs.getBoolean("Setting_User_Wifi_Only", false))
		{
			NetworkInfo info = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
			if (info == null || !info.isConnected() || info.getType() != ConnectivityManager.TYPE_WIFI)
				return;
		}
		if (Sync_Uploading)
			return;
		Sync_Uploading = true;
		Upload_Step(0);
	}

	/**
	 * Step n of the upload: BP (action 2), scale (3), chest workouts (4), band days (5), band
	 * 19016 days (5), deletions (8), scale users (10), watch workouts (11, GPS and GPS20), analog
	 * days (18), pulse oximeter (19), band workouts (21). A kind the server takes only in part
	 * (the builders send five of more than six) is sent again until nothing is left.
	 */
	private void Upload_Step(final int step)
	{
		SharedPreferences Prefs = getSharedPreferences(getString(R.string.app_prefs_name), 0);
		final String Email = fetch_user_name();
		final String Password = fetch_password();
		final String Code = Prefs.getString("Setting_User_Unique_Code", "---");
		String Link = Prefs.getString("Test_Link", "https://sync.example/");
		final DatabaseHandler db = new DatabaseHandler(this);
		ServerCommunication Server = new ServerCommunication(this);
		Calendar Now = Calendar.getInstance();
		Runnable Done = null;
		boolean Rest = false;

		switch (step)
		{
			case 0:
			{
				final ArrayList<Data_BloodPressure> data = db.getBloodPressureSyncData("");
				if (data.size() > 0)
				{
					Server.SetBloodPressure_Data(Email, Password, Code, data, Now);
					Server.SetWebAction(2, Link);
					Done = () -> { for (Data_BloodPressure d : data) db.SyncFinishBloodPressureData(d); };
				}
				break;
			}
			case 1:
			{
				final ArrayList<Data_Scale> data = db.getScaleSyncData("");
				if (data.size() > 0)
				{
					Server.SetScale_Data(Email, Password, Code, data, Now);
					Server.SetWebAction(3, Link);
					Done = () -> { for (Data_Scale d : data) db.SyncScaleFinished(d); };
				}
				break;
			}
			case 2:
			{
				final ArrayList<SummaryData> data = db.getChestSyncData();
				if (data.size() > 0)
				{
					final int sent = data.size() > 6 ? 5 : data.size();
					Rest = sent < data.size();
					Server.SetChest_Data(Email, Password, Code, data, Now);
					Server.SetWebAction(4, Link);
					Done = () -> { for (int i = 0; i < sent; i++) db.SyncFinishChestData(data.get(i)); };
				}
				break;
			}
			case 3:
			{
				final ArrayList<Data_Daily> data = db.getWBSyncData();
				if (data.size() > 0)
				{
					final int sent = data.size() > 6 ? 5 : data.size();
					Rest = sent < data.size();
					Server.Set_bol_WBData_19016(false);
					Server.SetWB_Data(Email, Password, Code, data, Now, db.getWBSyncDataDailyHR());
					Server.SetWebAction(5, Link);
					Done = () -> { for (int i = 0; i < sent; i++) { db.SyncFinishWBData(data.get(i)); db.SyncFinishWBDataDailyHR(data.get(i)); } };
				}
				break;
			}
			case 4:
			{
				final ArrayList<Data_Daily_RaltaLix> data = db.getWBSyncData_19016();
				if (data.size() > 0)
				{
					final int sent = data.size() > 6 ? 5 : data.size();
					Rest = sent < data.size();
					Server.Set_bol_WBData_19016(true);
					Server.SetWB_Data_19016(Email, Password, Code, data, Now, db.getWBSyncDataDailyHR_19016());
					Server.SetWebAction(5, Link);
					Done = () -> { for (int i = 0; i < sent; i++) { db.SyncFinishWBData_19016(data.get(i)); db.SyncFinishWBDataDailyHR_19016(data.get(i)); } };
				}
				break;
			}
			case 5:
			{
				ArrayList<HashMap<String, String>> data = db.DeleteTable_Read();
				if (data.size() > 0)
				{
					Server.SetDelete_Data(Email, Password, Code, data, Now);
					Server.SetWebAction(8, Link);
					Done = () -> db.DeleteTable_Delete();
				}
				break;
			}
			case 6:
			{
				ArrayList<HashMap<String, String>> data = db.ScaleUser_ReadData("%");
				if (data.size() > 0)
				{
					Server.SetScaleUser_Data(Email, Password, Code, data, Now);
					Server.SetWebAction(10, Link);
					Done = () -> { };
				}
				break;
			}
			case 7:
			case 8:
			{
				final ArrayList<BLEwatch_summary> data = step == 7 ? db.getGPSSyncData() : db.getGPSSyncData_19016();
				if (data.size() > 0)
				{
					final int sent = data.size() > 6 ? 5 : data.size();
					Rest = sent < data.size();
					Server.SetGPS_Data(Email, Password, Code, data, Now);
					Server.SetWebAction(11, Link);
					Done = () -> { for (int i = 0; i < sent; i++) db.SyncFinishGPSData(data.get(i)); };
				}
				break;
			}
			case 9:
			{
				final ArrayList<Data_Daily> data = db.getAnalogSyncData();
				if (data.size() > 0)
				{
					final int sent = data.size() > 6 ? 5 : data.size();
					Rest = sent < data.size();
					Server.SetAnalog_Data(Email, Password, Code, data, Now);
					Server.SetWebAction(18, Link);
					Done = () -> { for (int i = 0; i < sent; i++) db.SyncFinishAnalogData(data.get(i)); };
				}
				break;
			}
			case 10:
			{
				final ArrayList<Data_Pulsoximeter> data = db.getPulseSyncData();
				if (data.size() > 0)
				{
					Server.SetPulse_Data(Email, Password, Code, data, Now);
					Server.SetWebAction(19, Link);
					Done = () -> { for (Data_Pulsoximeter d : data) db.SyncFinishPulseData(d); };
				}
				break;
			}
			case 11:
			{
				final ArrayList<Data_HeartRate> data = db.getWBHRSyncData();
				if (data.size() > 0)
				{
					Server.SetWBHR_Data(Email, Password, Code, data, Now);
					Server.SetWebAction(21, Link);
					Done = () -> { for (Data_HeartRate d : data) db.SyncFinishWristBandHR(d); };
				}
				break;
			}
			default:
			{
				Sync_Uploading = false;
				CSCUtility.syncCSCData(this, Email, Password, Code);
				sendBroadcast(new Intent().setClassName(this, "com.gardenia.aldi_project.ulity.UpdateManager").putExtra("Alarm_Action", "Synchronization"));
				return;
			}
		}
		if (Done == null)
		{
			Upload_Step(step + 1);
			return;
		}
		final Runnable Finish = Done;
		final boolean Again = Rest;
		// the deletion builder takes the credentials from the profile packet
		UserInfomation Login = new UserInfomation();
		Login.Set_email(Email);
		Login.Set_pw(Password);
		Server.SetUserInformtaion(Login);
		Server.connectionResult = result ->
		{
			boolean Taken = result.trim().equalsIgnoreCase("yes");
			if (Taken)
				Finish.run();
			Upload_Step(Taken && Again ? step : step + 1);
		};
		Server.execute("");
	}

	/** The login e-mail, kept encrypted in prefs (a plain one left by an older version is moved over). */
	public String fetch_user_name()
	{
		SharedPreferences Prefs = getSharedPreferences(getString(R.string.app_prefs_name), 0);
		if (Prefs.getString("Setting_User_Email_Encryt", "").equals("") && !Prefs.getString("Setting_User_Email", "").equals(""))
		{
			Prefs.edit().putString("Setting_User_Email_Encryt", MainActivity.encryt_login_info(Prefs.getString("Setting_User_Email", ""))).apply();
			Prefs.edit().putString("Setting_User_Email", "").apply();
		}
		return MainActivity.decryt_login_info(Prefs.getString("Setting_User_Email_Encryt", ""));
	}

	/** The login password, kept with the tiny encryption in prefs. */
	public String fetch_password()
	{
		SharedPreferences Prefs = getSharedPreferences(getString(R.string.app_prefs_name), 0);
		if (Prefs.getString("Setting_User_Password_Number_Encryt", "").equals("") && !Prefs.getString("Setting_User_Password", "").equals(""))
		{
			Prefs.edit().putString("Setting_User_Password_Number_Encryt", MainActivity.encryt_login_info_tiny(Prefs.getString("Setting_User_Password", ""))).apply();
			Prefs.edit().putString("Setting_User_Password", "").apply();
		}
		return MainActivity.decryt_login_info_tiny(Prefs.getString("Setting_User_Password_Number_Encryt", ""));
	}
	/** Blood-pressure readings of the download (UpdateManager), merged by their unique code. */
	public void syncdl_addBloodPressureData(ArrayList<Data_BloodPressure> list)
	{
		new DatabaseHandler(this).sync_createBloodPressureData(list, getSharedPreferences(getString(R.string.app_prefs_name), 0).getString("Setting_User_Unique_Code", "---"));
	}

	/** Scale readings of the download (UpdateManager), merged by their unique code. */
	public void syncdl_addScaleData(ArrayList<Data_Scale> list)
	{
		DatabaseHandler db = new DatabaseHandler(this);
		String Code = getSharedPreferences(getString(R.string.app_prefs_name), 0).getString("Setting_User_Unique_Code", "---");
		for (Data_Scale d : list)
			db.sync_addScaleData(d, Code);
	}
	// ---- end server ----

	// ---- wristband ----
	// ---- end wristband ----

	// ---- gpswatch ----
	// ---- end gpswatch ----

	// ---- analogwatch ----
	// ---- end analogwatch ----

	// ---- tracker ----
	// ---- end tracker ----

	// ---- sensors ----
	// ---- end sensors ----

	// ---- health ----
	// ---- end health ----

	// ---- social ----
	// ---- end social ----
}
