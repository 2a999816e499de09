/*
 * Runs a background download sync with a web service, and also posts a standby reminder
 * notification; onReceive triggers both. A sync starts in DataSynchronization, which sends a login
 * packet through ServerCommunication and records in SendingType which decoder should handle the
 * reply. taskFinish then routes the response string to JsonDecoding_Sync, JsonDecoding_SyncWB or
 * JsonDecoding_SyncAnalog. Each decoder merges profile settings and records into SharedPreferences
 * and the application object. It then either requests another packet while the server still
 * reports remaining records, or acknowledges completion and moves on: general data first, then
 * wristband, then analog. LoginPacket must run before any decoder, because it fills UserInfo and
 * DisplayCountry, which the decoders read; a five-minute Timer repeats a packet request until the
 * next response arrives.
 */
package com.gardenia.aldi_project.ulity;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

import com.aldi_project.R;
import com.solviria.sdk.crane.GPS_ANCS_SDK;
import com.gardenia.aldi_project.activitytracker.service.Utils;
import com.gardenia.aldi_project.application.Aldi_application;
import com.gardenia.aldi_project.core.MainActivity;
import com.gardenia.aldi_project.database.DatabaseHandler;
import com.gardenia.aldi_project.datastructure.Data_BloodPressure;
import com.gardenia.aldi_project.datastructure.Data_Scale;
import com.gardenia.aldi_project.hrm.fileformat.LapData;
import com.gardenia.aldi_project.hrm.fileformat.SummaryData;
import com.gardenia.aldi_project.hrm.fileformat.WorkoutData;
import com.gardenia.aldi_project.internet.ServerCommunication;
import com.gardenia.aldi_project.internet.UserInfomation;
import com.gardenia.aldi_project.settings.AsyncTaskResult;
import com.gardenia.aldi_project.watch.BLEwatch_lap;
import com.gardenia.aldi_project.watch.BLEwatch_point;
import com.gardenia.aldi_project.watch.BLEwatch_summary;
import com.fenvinia.data.Data_Daily;
import com.fenvinia.data.Data_Fourbyte;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as both the broadcast receiver and the AsyncTaskResult callback for every
 * ServerCommunication it starts. Each instance keeps its own Prefs, context and UserInfo, while
 * the packet counters, version code and hand-off strings are static and shared by all instances.
 */
public class UpdateManager extends BroadcastReceiver implements AsyncTaskResult<String>
{
	private static final String TAG = "UpdateManager";
	/**
	 * Assigned only in onReceive when a Synchronization alarm arrives; every other method reads
	 * it, so DataSynchronization and the fetch/store helpers need an instance that has already
	 * handled such an alarm.
	 */
	private SharedPreferences Prefs;
	private DatabaseHandler db;
	private Aldi_application Aldi_app;
	/**
	 * Context taken from onReceive; it is used to build every ServerCommunication, to open the
	 * country asset and to reach system services, including from worker threads and timer tasks.
	 */
	private Context RContext;
	/**
	 * One entry per line of country.csv, filled by InitCountry. Setting_User_Country stores an
	 * index into this array, and the server's ADDRESS_COUNTRY text is mapped back to an index by
	 * exact match.
	 */
	private String[] DisplayCountry;

	/**
	 * Profile packet last built by LoginPacket. The decoders read its email, password and update
	 * time when they acknowledge completion or request the next packet, so it is only usable once
	 * a request has been sent.
	 */
	private UserInfomation UserInfo;
	private double KgToLb = 0.0;
	private double CmToInch = 0.0;
	/**
	 * Selects the decoder in taskFinish: 100 for the general sync, 101 for wristband data and 102
	 * for analog data; any other value, including the initial 0, means replies are ignored. It is
	 * left unchanged when a next packet is requested, so that packet returns to the same decoder.
	 */
	private int SendingType = 0;

	/**
	 * Hold the normalised response text that the worker thread started by JsonDecoding_SyncAnalog
	 * (AW) or JsonDecoding_SyncWB (WB) parses; the thread reads these fields rather than the
	 * method parameter.
	 */
	private static String DEC_data_AW;
	private static String DEC_data_WB;

	/**
	 * Remaining record counts reported in the user object of every packet, shared by all decoders.
	 * When all four are zero the current download is finished; otherwise another packet is
	 * requested. A packet without these fields leaves the earlier values in place.
	 */
	private static int count_gps = 0;
	private static int count_aw = 0;
	private static int count_hr = 0;
	private static int count_wb = 0;
	/**
	 * version_code of the latest packet; it is sent back both when requesting the next packet and
	 * in the completion acknowledgement.
	 */
	private static String Versioncode;

	 NumberFormat nf = NumberFormat.getNumberInstance(Locale.US);   
	 DecimalFormat df = (DecimalFormat) nf;

	 private boolean CheckingUpdate = false;
	 /**
	  * Repeats the next-packet request every five minutes until a response arrives. Every decoder
	  * and a "Code Incorrect." reply cancel it. Because a cancelled java.util.Timer cannot accept
	  * new tasks, a new Timer replaces it each time before scheduling.
	  */
	 private Timer ReSendPacker = new Timer();

	public UpdateManager()
	{
		KgToLb = 2.2;
		CmToInch = 0.3937;
	}

	/**
	 * Handles two unrelated broadcasts in separate try blocks, so a failure in one does not stop
	 * the other. An intent without extras, or without an Alarm_Action value, throws inside the
	 * first block and is ignored; only the value "Synchronization" initialises the fields and
	 * starts a sync.
	 */
	@Override
	public void onReceive(Context context, Intent intent)
	{
		try
		{
			if (intent.getExtras().get("Alarm_Action").equals("Synchronization"))
			{
				// These fields must be set before DataSynchronization runs, since it and every
				// callback after it read Prefs, RContext and Aldi_app.
				db = new DatabaseHandler(context);
				Prefs = context.getSharedPreferences(context.getResources().getString(R.string.app_prefs_name), Context.MODE_PRIVATE);
				RContext = context;
				Aldi_app = (Aldi_application) context.getApplicationContext();
				DataSynchronization();
			}
		}
		catch (Exception ex)
		{
		}

		try
		{
			String aciton = intent.getAction();

			// Only the StandBy_Notification action posts the reminder; a broadcast with a null
			// action throws here and is swallowed.
			if (!aciton.equals(Intent.ACTION_BOOT_COMPLETED) && aciton.equals("StandBy_Notification"))
			{
				String message = context.getResources().getString(R.string.Notifiacation_NotUse_Message_AW);
				Intent notificationIntent = new Intent(context, MainActivity.class);
				// FLAG_CANCEL_CURRENT drops any earlier pending intent with request code 2, so the
				// tap always opens MainActivity with this fresh intent.
				PendingIntent contentIntent = PendingIntent.getActivity(context, 2, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
				NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				// From Android 8 a notification is only shown on a channel.
				if (Build.VERSION.SDK_INT >= 26)
					nm.createNotificationChannel(new NotificationChannel("StandBy_Notification", context.getResources().getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));

				Notification notification = (Build.VERSION.SDK_INT >= 26 ? new Notification.Builder(context, "StandBy_Notification") : new Notification.Builder(context)).setSmallIcon(VersionIcon())
						.setContentTitle(context.getResources().getString(R.string.app_name)).setContentText(message)
						.setContentIntent(contentIntent).build();
				// The fixed id 2 means a new reminder replaces the previous one instead of
				// stacking in the shade.
				nm.notify(2, notification);
			}
		}
		catch (Exception ex)
		{
		}
	}

	/**
	 * On API level 21 and above a separate drawable is used for the small icon; lower levels use
	 * noti_icon.
	 */
	private int VersionIcon()
	{
		if (Build.VERSION.SDK_INT >= 21)
		{
			return R.drawable.noti_icon_loli;
		}
		else
		{
			return R.drawable.noti_icon;
		}
	}

	/**
	 * Starts a sync only when every gate passes: the stored user name is non-empty,
	 * Setting_User_Mode is not 0, 3 or 4, and auto sync is enabled. A missing mode pref defaults
	 * to 3, so an unset mode skips the sync. With Wi-Fi-only off the request goes out at once.
	 * With it on, the request goes out only when CheckNetworkStatus reports Wi-Fi (2); otherwise
	 * nothing is sent and no retry is scheduled.
	 */
	public void DataSynchronization()
	{
		CheckingUpdate = false;
		if (!fetch_user_name().equals(""))
		{
			if (Prefs.getInt("Setting_User_Mode", 3) != 0)
			{
				if ((Prefs.getInt("Setting_User_Mode", 3) != 3) && (Prefs.getInt("Setting_User_Mode", 3) != 4))
				{
					if (Prefs.getBoolean("Setting_User_Sync_Auto", true))
					{
						if (!Prefs.getBoolean("Setting_User_Wifi_Only", false))
						{
							try 
							{
								Log.d("Sync_Debug", "Go Background Sync.");
								// SendingType is set before execute so the reply is decoded by
								// JsonDecoding_Sync. Web action 9 is the opening sync request, and
								// connectionResult is assigned before execute so the reply reaches
								// taskFinish.
								SendingType = 100;
								ServerCommunication Communication = new ServerCommunication(RContext);
								Communication.SetDelete_Data(fetch_user_name(), fetch_password(), Prefs.getString("Setting_User_Unique_Code", "---"), null, Calendar.getInstance());
								Communication.SetWebAction(9, Prefs.getString("Test_Link", "https://fitness-portal-app.example/"));
								Communication.connectionResult = this;
								// Besides building the profile, LoginPacket loads DisplayCountry
								// and sets UserInfo, both of which JsonDecoding_Sync reads when
								// the reply arrives.
								Communication.SetUserInformtaion(LoginPacket());
								Communication.execute("");
							}
							catch (Exception ex)
							{
							}
						}
						else
						{
							// In Wi-Fi-only mode a mobile-only or absent connection returns 0 or 1
							// here, and the sync is skipped until the next alarm.
							if (CheckNetworkStatus() == 2)
							{
								try 
								{
									Log.d("Sync_Debug", "Go Background Sync.");
									SendingType = 100;
									ServerCommunication Communication = new ServerCommunication(RContext);
									Communication.SetDelete_Data(fetch_user_name(), fetch_password(), Prefs.getString("Setting_User_Unique_Code", "---"), null, Calendar.getInstance());
									Communication.SetWebAction(9, Prefs.getString("Test_Link", "https://fitness-portal-app.example/"));
									Communication.connectionResult = this;
									Communication.SetUserInformtaion(LoginPacket());
									Communication.execute("");
								}
								catch (Exception ex)
								{
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Scans every NetworkInfo entry by type name. It returns 2 when any Wi-Fi network is
	 * connected, 1 when only a mobile network is connected, and 0 otherwise. For example, if both
	 * are connected the result is 2, because Wi-Fi is checked first.
	 */
	public int CheckNetworkStatus()
	{
		ConnectivityManager connectivity = (ConnectivityManager) RContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] netInfo = connectivity.getAllNetworkInfo();

		boolean WiFi = false;
		boolean Mobile = false;
		for (NetworkInfo info : netInfo)
		{
			if (info.getTypeName().equalsIgnoreCase("WIFI"))
			{
				if (info.isConnected())
				{
					WiFi = true;
				}
			}
			if (info.getTypeName().equalsIgnoreCase("MOBILE"))
			{
				if (info.isConnected())
				{
					Mobile = true;
				}
			}
		}

		int TransType = 0;

		if (WiFi || Mobile)
		{
			if (WiFi)
			{
				TransType = 2;
			}
			else if (Mobile)
			{
				TransType = 1;
			}
		}
		return TransType;
	}

	/**
	 * Builds the profile packet from prefs. The birthday is split at fixed positions, so
	 * "1980-01-01" gives "1980", "01" and "01", and a shorter string throws. Weight is stored in
	 * tenths and sent as a whole number by integer division, so 1769 becomes "176". Distance goals
	 * in metres are sent as kilometres with one decimal, so 6000 becomes "6.0". The calorie goal
	 * defaults to 500 when CONNECT_NEW_TRACKER is set and to 3000 otherwise. The password is
	 * passed in two argument positions.
	 */
	private UserInfomation LoginPacket()
	{
		// Must run first, because DisplayCountry is indexed by the stored country (default 81). An
		// index beyond the file's line count throws out of this method.
		InitCountry();
		UserInfo = new UserInfomation(fetch_user_name(), fetch_password(), fetch_password(),
				Prefs.getString("Setting_User_Family_Name", ""), Prefs.getString("Setting_User_Given_Name", ""),
				Prefs.getBoolean("Setting_User_isMale", true) ? "m" : "f",
				Prefs.getString("Setting_User_Birthday", "1980-01-01").substring(0, 4),
				Prefs.getString("Setting_User_Birthday", "1980-01-01").substring(5, 7),
				Prefs.getString("Setting_User_Birthday", "1980-01-01").substring(8, 10),
				String.valueOf(Prefs.getInt("Setting_User_Height", 180)),
				String.valueOf(Prefs.getInt("Setting_User_Weight", 1760) / 10), DisplayCountry[Prefs.getInt("Setting_User_Country", 81)],
				String.valueOf(Prefs.getInt("Setting_Band_Daily_Step", 10000)),
				String.format(Locale.US, "%.1f", (double) Prefs.getInt("Setting_Band_Daily_Distance", 6000) / 1000),
				String.valueOf(Prefs.getInt("Setting_Band_Daily_Calories", Prefs.getBoolean("CONNECT_NEW_TRACKER", false) ? 500:3000)),
				String.valueOf(Prefs.getInt("Analog_Watch_Personal_Goal_Step", 10000)),
				String.format(Locale.US, "%.1f", (double) Prefs.getInt("Analog_Watch_Personal_Goal_Distance", 6000) / 1000),
				String.valueOf(Prefs.getInt("Analog_Watch_Personal_Goal_Calories", 3000)));
		
		// The phone's manufacturer and model from Build go into the packet alongside the user
		// settings.
		String Manufacturer = android.os.Build.MANUFACTURER;
		String Model = android.os.Build.MODEL;

		UserInfo.Set_newsletter(Prefs.getBoolean("Setting_User_Sync_Newsletter", true) ? "1" : "0");
		UserInfo.Set_phone_Band(Manufacturer);
		UserInfo.Set_phone_type(Model);
		UserInfo.Set_street(Prefs.getString("Setting_User_Street", ""));
		UserInfo.Set_nr(Prefs.getString("Setting_User_NR", ""));
		UserInfo.Set_zip(Prefs.getString("Setting_User_Zip", ""));
		UserInfo.Set_city(Prefs.getString("Setting_User_City", ""));
		UserInfo.Set_system_unit(Prefs.getBoolean("Setting_User_isMetric", true) ? "metric" : "imperial");
		UserInfo.Set_system_hour(Prefs.getBoolean("Setting_User_24_Hour", true) ? "24" : "12");
		UserInfo.Set_system_date(Prefs.getBoolean("Setting_User_is_DDMMYY", true) ? "d-m" : "m-d");
		UserInfo.Set_auto_sync(Prefs.getBoolean("Setting_User_Sync_Auto", true) ? "1" : "0");
		UserInfo.Set_system_weekday(Prefs.getBoolean("Setting_User_is_Monday_First", true) ? "1" : "0");
		// The time stamped here is what later next-packet requests send through
		// UserInfo.get_UpdateTime().
		UserInfo.Set_UpdateTime(Calendar.getInstance());
		
		UserInfo.setDevice_BPM(Prefs.getBoolean("Device_BPM", false));
		UserInfo.setDevice_HRM(Prefs.getBoolean("Device_HRM", false));
		UserInfo.setDevice_CSC(Prefs.getBoolean("Device_CSC", false));
		UserInfo.setDevice_SCALE(Prefs.getBoolean("Device_SCALE", false));
		UserInfo.setDevice_WB(Prefs.getBoolean("Device_WB", false));
		UserInfo.setDevice_GPS(Prefs.getBoolean("Device_GPS", false));
		UserInfo.setDevice_AW(Prefs.getBoolean("Device_AW", false));
		UserInfo.setDevice_PO(Prefs.getBoolean("Device_PO", false));
		UserInfo.setStone_unit(Prefs.getBoolean("Setting_Scale_isStone", false));

		return UserInfo;
	}

	/**
	 * Reads the country.csv asset twice: the first pass counts lines and the second fills an array
	 * of exactly that size. The counter starts at 1, rises once per line and is then decremented,
	 * so a 3-line file gives 4 and then 3. If the asset cannot be opened the stack trace is
	 * printed and DisplayCountry keeps its previous value, which is null on the first call.
	 */
	private void InitCountry()
	{
		// country
		BufferedReader reader = null;
		try
		{
			reader = new BufferedReader(new InputStreamReader(RContext.getResources().getAssets().open("country.csv")));
			int i = 1;
			while (reader.readLine() != null)
			{
				i++;
			}
			i--;
			// The first reader is closed here because the variable is reassigned to the second
			// reader; the finally block only reaches the second one.
			reader.close();
			DisplayCountry = new String[i];
			i = 0;
			reader = new BufferedReader(new InputStreamReader(RContext.getResources().getAssets().open("country.csv")));
			String mLine;
			while ((mLine = reader.readLine()) != null)
			{
				DisplayCountry[i] = mLine;
				i++;
			}
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (reader != null)
			{
				try
				{
					reader.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Decodes one general download packet in order: profile, blood pressure, scale, heart-rate
	 * workouts, GPS workouts, scale users and deletions. It then either requests the next packet
	 * or starts the wristband download. An exception outside the per-record try blocks skips every
	 * later section and the follow-up request; the retry timer has already been cancelled at that
	 * point.
	 */
	private void JsonDecoding_Sync(String Data)
	{
		Log.d("UpdateManger", "0289 : JsonDecoding_Sync");
		try
		{
			// A reply has arrived, so the pending re-send is stopped before any parsing; calling
			// cancel on an already cancelled timer has no further effect.
			ReSendPacker.cancel();
			ReSendPacker.purge();
		}
		catch (Exception ex)
		{
		}
		try
		{
			// Turns the user object into a one-element array and drops any text before {"user. For
			// example, OK{"user":{"a":1},"aw":[]} becomes {"user":[{"a":1}],"aw":[]}. The closing
			// bracket is only added when the user object is immediately followed by the aw key.
			Data = Data.replace("\"user\":{", "\"user\":[{");
			Data = Data.replace("},\"aw\"", "}],\"aw\"");
			// If the text contains no {"user at all, indexOf returns -1, subSequence throws, and
			// the whole packet is abandoned.
			Data = Data.subSequence(Data.indexOf("{\"user"), Data.length()).toString();
			JSONObject root = new JSONObject(Data);
			Versioncode = root.getString("version_code");
			JSONArray Array_User = root.getJSONArray("user");
			JSONObject User = Array_User.getJSONObject(0);
			// The counts are read one by one, so a missing field stops the assignments at that
			// point and leaves the later counters with their earlier values.
			try
			{
				count_gps = User.getInt("countGPS");
				count_aw = User.getInt("countAW");
				count_hr = User.getInt("countHR");
				count_wb = User.getInt("countWB");
				Log.d("DebugMessage", "314 : Total Count AW:   " + count_gps + "  " + count_aw + "  " + count_hr + "  " + count_wb);
			}
			catch (Exception ex)
			{
			}
			// User
			{
				// MEMBER_UPDATE is parsed as GMT, so it is compared in UTC milliseconds with each
				// field's local *_Time pref. A profile field is overwritten only when this server
				// time is newer than that field's own local edit time, or when the server sends
				// the all-zero timestamp, which forces the overwrite.
				Calendar UpdateTime_fromDB = Calendar.getInstance();
				String Format_DateTime = User.getString("MEMBER_UPDATE");
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
				UpdateTime_fromDB.setTime(formatter.parse(Format_DateTime));
				
				Log.d(TAG, "0327 : UpdateTime_fromDB = " + UpdateTime_fromDB.getTimeInMillis());
				Log.d(TAG, "0327 : Setting_User_Family_Name_Time = " + Prefs.getLong("Setting_User_Family_Name_Time", 0));
				Log.d(TAG, "0327 : Setting_User_Given_Name_Time = " + Prefs.getLong("Setting_User_Given_Name_Time", 0));
				Log.d(TAG, "0327 : Setting_User_Family_Name = " + Prefs.getString("Setting_User_Family_Name", "") + " on Phone | " + User.getString("MEMBER_LNAME") + " on Web");
				Log.d(TAG, "0327 : Setting_User_Given_Name = " + Prefs.getString("Setting_User_Given_Name", "") + " on Phone | " + User.getString("MEMBER_FNAME") + " on Web");
				
				if (Format_DateTime.equals("0000-00-00 00:00:00") || (UpdateTime_fromDB.getTimeInMillis() > Prefs.getLong("Setting_User_Family_Name_Time", 0)))
				{
					Prefs.edit().putString("Setting_User_Family_Name", User.getString("MEMBER_LNAME")).apply();
				}
				// A changed given name also raises Setting_Scale_Setting_Changed; family name,
				// street, number, zip and city are written without raising any flag.
				if (Format_DateTime.equals("0000-00-00 00:00:00")||(UpdateTime_fromDB.getTimeInMillis() > Prefs.getLong("Setting_User_Given_Name_Time", 0)))
				{
					Prefs.edit().putString("Setting_User_Given_Name", User.getString("MEMBER_FNAME")).apply();
					Prefs.edit().putBoolean("Setting_Scale_Setting_Changed", true).apply();
				}
				if (Format_DateTime.equals("0000-00-00 00:00:00") || (UpdateTime_fromDB.getTimeInMillis() > Prefs.getLong("Setting_User_Street_Time", 0)))
				{
					Prefs.edit().putString("Setting_User_Street", User.getString("ADDRESS_STREET")).apply();
				}
				if (Format_DateTime.equals("0000-00-00 00:00:00") || (UpdateTime_fromDB.getTimeInMillis() > Prefs.getLong("Setting_User_NR_Time", 0)))
				{
					Prefs.edit().putString("Setting_User_NR", User.getString("ADDRESS_NR")).apply();
				}
				if (Format_DateTime.equals("0000-00-00 00:00:00") || (UpdateTime_fromDB.getTimeInMillis() > Prefs.getLong("Setting_User_Zip_Time", 0)))
				{
					Prefs.edit().putString("Setting_User_Zip", User.getString("ADDRESS_ZIP")).apply();
				}
				if (Format_DateTime.equals("0000-00-00 00:00:00") || (UpdateTime_fromDB.getTimeInMillis() > Prefs.getLong("Setting_User_City_Time", 0)))
				{
					Prefs.edit().putString("Setting_User_City", User.getString("ADDRESS_CITY")).apply();
				}
				
				// Takes the first exact match in DisplayCountry; a country not found in the list
				// maps to index 0. DisplayCountry must already be loaded, which the preceding
				// LoginPacket call ensures.
				int MarkedItem = 0;
				String Country = User.getString("ADDRESS_COUNTRY");
				for (int i = 0; i < DisplayCountry.length; i++)
				{
					if (DisplayCountry[i].equals(Country))
					{
						MarkedItem = i;
						break;
					}
				}

				if (Format_DateTime.equals("0000-00-00 00:00:00") || (UpdateTime_fromDB.getTimeInMillis() > Prefs.getLong("Setting_User_Country_Time", 0)))
				{
					// Unlike the other fields, country also records the server time as its local
					// edit time, so the same server timestamp will not reapply it on the next
					// sync.
					Prefs.edit().putLong("Setting_User_Country_Time", UpdateTime_fromDB.getTimeInMillis()).apply();
					Prefs.edit().putInt("Setting_User_Country", MarkedItem).apply();
				}
				// Birthdays are compared as GMT dates. A server date before 1900-01-01 stores
				// 1900-01-01. Otherwise the server date is accepted only when the app date differs
				// from both the server date and the day after it, and the day after the server
				// date is what gets stored. Any stored change raises both the scale and ANCS user
				// flags.
				if (Format_DateTime.equals("0000-00-00 00:00:00") || (UpdateTime_fromDB.getTimeInMillis() > Prefs.getLong("Setting_User_Birthday_Time", 0)))
				{
					Log.d(TAG, "0374 : Setting_User_Birthday = " + Prefs.getString("Setting_User_Birthday", "1980-01-01") + " on Phone | " + User.getString("MEMBER_BIRTH") + " on Web");
					
					String Web_Birthday = User.getString("MEMBER_BIRTH");
					String App_Birthday = Prefs.getString("Setting_User_Birthday", "1980-01-01");

					Calendar Cmp_Time = Calendar.getInstance();
					Calendar Web_Time = Calendar.getInstance();
					Calendar App_Time = Calendar.getInstance();
					
					SimpleDateFormat formatter_log = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
					formatter_log.setTimeZone(TimeZone.getTimeZone("GMT"));
					Cmp_Time.setTime(formatter_log.parse("1900-01-01"));
					Web_Time.setTime(formatter_log.parse(Web_Birthday));
					App_Time.setTime(formatter_log.parse(App_Birthday));
					
					Log.d(TAG, "0389 : Setting_User_Birthday_1 : Cmp_Time " + Cmp_Time.getTimeInMillis());
					Log.d(TAG, "0389 : Setting_User_Birthday_2 : App_Time | Web_Time " + App_Time.getTimeInMillis() + "|" + Web_Time.getTimeInMillis());
					Log.d(TAG, "0390 : Setting_User_Birthday_3 : App_Time | Web_Time " + formatter_log.format(App_Time.getTime()) + "|" + formatter_log.format(Web_Time.getTime()));
					
					if (Cmp_Time.getTimeInMillis() > Web_Time.getTimeInMillis())
					{
						Prefs.edit().putString("Setting_User_Birthday", formatter_log.format(Cmp_Time.getTime())).apply();
						Prefs.edit().putBoolean("Setting_Scale_Setting_Changed", true).apply();
						Prefs.edit().putBoolean("GPS19016_Update_ANCS_SetUser",true).apply();
					}
					else if (App_Time.getTimeInMillis() != Web_Time.getTimeInMillis())
					{
						// Example: with a server date of 1985-03-09, an app date of 1985-03-10
						// matches the shifted date and is kept, while an app date of 1980-01-01 is
						// replaced by 1985-03-10.
						Web_Time.add(Calendar.DAY_OF_MONTH, 1);
						if (App_Time.getTimeInMillis() != Web_Time.getTimeInMillis())
						{
							Prefs.edit().putString("Setting_User_Birthday", formatter_log.format(Web_Time.getTime())).apply();
							Prefs.edit().putBoolean("Setting_Scale_Setting_Changed", true).apply();
							Prefs.edit().putBoolean("GPS19016_Update_ANCS_SetUser",true).apply();
						}
					}
					Log.d(TAG, "0412 : Setting_User_Birthday_End");
				}
				// Server strings become booleans by exact comparison: "m" for gender, "1" for auto
				// sync, newsletter and Monday-first, "metric", "24" and "d-m"; any other text
				// gives false.
				boolean isMale = User.getString("MEMBER_GENDER").equals("m") ? true : false;
				boolean AutoSync = User.getString("AUTO_SYNC").equals("1") ? true : false;
				boolean Newsletter = User.getString("NEWSLETTER").equals("1") ? true : false;
				boolean isMetric = User.getString("SYSTEM_UNIT").equals("metric") ? true : false;
				boolean is_24 = User.getString("SYSTEM_HOUR").equals("24") ? true : false;
				boolean is_DDMMYY = User.getString("SYSTEM_DATE").equals("d-m") ? true : false;
				boolean is_Monday_First = User.getString("SYSTEM_WEEKDAY").equals("1") ? true : false;

				// Gender is written only when it differs, and a change raises both flags. Metric
				// raises only the ANCS SetUser flag, 24-hour and date order raise ANCS BasicSet,
				// and auto sync, newsletter and Monday-first are written without raising any flag.
				if (Format_DateTime.equals("0000-00-00 00:00:00") || (UpdateTime_fromDB.getTimeInMillis() > Prefs.getLong("Setting_User_isMale_Time", 0)))
				{
					if (Prefs.getBoolean("Setting_User_isMale", true) != isMale)
					{
						Prefs.edit().putBoolean("Setting_User_isMale", isMale).apply();
						Prefs.edit().putBoolean("Setting_Scale_Setting_Changed", true).apply();
						Prefs.edit().putBoolean("GPS19016_Update_ANCS_SetUser",true).apply();
					}
				}

				if (Format_DateTime.equals("0000-00-00 00:00:00") || (UpdateTime_fromDB.getTimeInMillis() > Prefs.getLong("Setting_User_Sync_Auto_Time", 0)))
				{
					Prefs.edit().putBoolean("Setting_User_Sync_Auto", AutoSync).apply();
				}
				if (Format_DateTime.equals("0000-00-00 00:00:00") || (UpdateTime_fromDB.getTimeInMillis() > Prefs.getLong("Setting_User_Sync_Newsletter_Time", 0)))
				{
					Prefs.edit().putBoolean("Setting_User_Sync_Newsletter", Newsletter).apply();
				}
				if (Format_DateTime.equals("0000-00-00 00:00:00") || (UpdateTime_fromDB.getTimeInMillis() > Prefs.getLong("Setting_User_isMetric_Time", 0)))
				{
					if (Prefs.getBoolean("Setting_User_isMetric", true) != isMetric)
					{
						Prefs.edit().putBoolean("Setting_User_isMetric", isMetric).apply();
						Prefs.edit().putBoolean("GPS19016_Update_ANCS_SetUser",true).apply();
					}
				}
				if (Format_DateTime.equals("0000-00-00 00:00:00") || (UpdateTime_fromDB.getTimeInMillis() > Prefs.getLong("Setting_User_24_Hour_Time", 0)))
				{
					if (Prefs.getBoolean("Setting_User_24_Hour", true) != is_24)
					{
						Prefs.edit().putBoolean("Setting_User_24_Hour", is_24).apply();
						Prefs.edit().putBoolean("GPS19016_Update_ANCS_BasicSet", true).apply();
					}
				}
				if (Format_DateTime.equals("0000-00-00 00:00:00") || (UpdateTime_fromDB.getTimeInMillis() > Prefs.getLong("Setting_User_is_DDMMYY_Time", 0)))
				{
					if (Prefs.getBoolean("Setting_User_is_DDMMYY", true) != is_DDMMYY)
					{
						Prefs.edit().putBoolean("Setting_User_is_DDMMYY", is_DDMMYY).apply();
						Prefs.edit().putBoolean("GPS19016_Update_ANCS_BasicSet", true).apply();
					}
				}
				if (Format_DateTime.equals("0000-00-00 00:00:00") || (UpdateTime_fromDB.getTimeInMillis() > Prefs.getLong("Setting_User_is_Monday_First_Time", 0)))
				{
					Prefs.edit().putBoolean("Setting_User_is_Monday_First", is_Monday_First).apply();
				}
				if (Format_DateTime.equals("0000-00-00 00:00:00") || (UpdateTime_fromDB.getTimeInMillis() > Prefs.getLong("Setting_User_Height_Time", 0)))
				{
					// Height is truncated to whole centimetres and clamped to 25..249, so 180.9
					// becomes 180 and 260 becomes 249.
					int Height = (int) User.getDouble("HEIGHT");
					if (Height < 25)
					{
						Height = 25;
					}
					if (Height > 249)
					{
						Height = 249;
					}
					
					Log.d(TAG, "0452 : Setting_User_Height (app) = " + Prefs.getInt("Setting_User_Height", 180) + " | (web) = " + Height);
					if (Prefs.getInt("Setting_User_Height", 180) != Height)
					{
						Prefs.edit().putInt("Setting_User_Height", Height).apply();
						Prefs.edit().putBoolean("Setting_Scale_Setting_Changed", true).apply();
						Prefs.edit().putBoolean("GPS19016_Update_ANCS_SetUser", true).apply();
					}

				}
				if (Format_DateTime.equals("0000-00-00 00:00:00") || (UpdateTime_fromDB.getTimeInMillis() > Prefs.getLong("Setting_User_Weight_Time", 0)))
				{
					// Weight is kept in tenths of the server value and clamped to 550..5490. For
					// example, 72.36 becomes 723 and 40 becomes 400, which is then raised to 550.
					// A change raises only the ANCS flag, not the scale flag.
					int Weight = (int) (User.getDouble("WEIGHT") * 10);
					if (Weight < 550)
					{
						Weight = 550;
					}
					if (Weight > 5490)
					{
						Weight = 5490;
					}
					Log.d(TAG, "7440 : Setting_User_Weight (app) = " + Prefs.getInt("Setting_User_Weight", 1760) + " | (web) = " + Weight);
					if (Prefs.getInt("Setting_User_Weight", 1760) != Weight)
					{
						Prefs.edit().putInt("Setting_User_Weight", Weight).apply();
						Prefs.edit().putBoolean("GPS19016_Update_ANCS_SetUser", true).apply();
					}

				}

			}

			Log.d(TAG, "0500 : syncdl_GSP19016_Watch_User()");
			// Called after the profile merge so the watch user update reads the prefs just
			// written.
			Aldi_app.syncdl_GSP19016_Watch_User();
			
			// BP
			{
				// Blood pressure records have no per-record try, so one malformed entry throws out
				// of the whole decode and skips the scale, workout, user, delete and follow-up
				// steps. Times are parsed in the default time zone.
				JSONArray Array_BP = root.getJSONArray("bp");
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				SimpleDateFormat formatter_Date = new SimpleDateFormat("yyyy-MM-dd");
				SimpleDateFormat formatter_Time = new SimpleDateFormat("HH:mm:ss");
				Calendar CurrentTime = Calendar.getInstance();

				ArrayList<Data_BloodPressure> AllData_BP = new ArrayList<Data_BloodPressure>();

				for (int i = 0; i < Array_BP.length(); i++)
				{
					JSONObject BP = Array_BP.getJSONObject(i);
					CurrentTime.setTime(formatter.parse(BP.getString("dateAndTime")));

					int Systolic = BP.getInt("sys");
					int Diastolic = BP.getInt("dia");
					int Pulse = BP.getInt("hr");
					// A server userID of 0 is stored as user 1.
					int UserID = BP.getInt("userID") == 0 ? 1 : BP.getInt("userID");
					int Year = CurrentTime.get(Calendar.YEAR);
					// Calendar.MONTH counts from 0, hence the +1 to get 1..12.
					int Month = CurrentTime.get(Calendar.MONTH) + 1;
					int Day = CurrentTime.get(Calendar.DAY_OF_MONTH);
					int Hour = CurrentTime.get(Calendar.HOUR_OF_DAY);
					int Minute = CurrentTime.get(Calendar.MINUTE);
					int Second = CurrentTime.get(Calendar.SECOND);

					Data_BloodPressure New_BP = new Data_BloodPressure(Systolic, Diastolic, 0, Pulse, UserID, 0, Year, Month, Day, Hour, Minute, Second);
					// A comment that starts with "null" is treated as absent. CRLF, LF and the
					// literal %0d are each turned into the "#@!" marker so the stored comment is
					// one line. CRLF is replaced first so it becomes one marker rather than two.
					if (!BP.getString("comment").startsWith("null"))
					{
						New_BP.setComment(BP
								.getString("comment")
								.replace("\r\n", "#@!")
								.replace("\n", "#@!")
								.replace("%0d", "#@!"));

					}
					// The medication text is read from the server key "meditation".
					New_BP.setMedication(BP.getString("meditation"));
					// update
					New_BP.setUniqueCode(BP.getString("BP_ID"));

					AllData_BP.add(New_BP);
				}
				Aldi_app.syncdl_addBloodPressureData(AllData_BP);
			}
			// Scale
			{
				// Scale entries each have their own try, so a broken entry is dropped and the rest
				// are kept.
				JSONArray Array_Scale = root.getJSONArray("scale");
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				SimpleDateFormat formatter_Date = new SimpleDateFormat("yyyy-MM-dd");
				SimpleDateFormat formatter_Time = new SimpleDateFormat("HH:mm:ss");
				Calendar CurrentTime = Calendar.getInstance();

				ArrayList<Data_Scale> AllData_Scale = new ArrayList<Data_Scale>();

				for (int i = 0; i < Array_Scale.length(); i++)
				{
					// a broken record is skipped
					try
					{
						JSONObject Scale = Array_Scale.getJSONObject(i);
						CurrentTime.setTime(formatter.parse(Scale.getString("dateAndTime")));

						String UUID = Scale.getString("UUID");
						int UserID = Scale.getInt("userID");
						
						String Date = formatter_Date.format(CurrentTime.getTime());
						String Time = formatter_Time.format(CurrentTime.getTime());
						
						// Muscle, body fat and water are kept in tenths and BMI in hundredths, all
						// truncated, so a BMI of 23.456 becomes 2345 and body fat of 18.27 becomes
						// 182. Bone mass, weight, BMR and AMR are truncated to whole numbers.
						int Muscle = (int) (Scale.getDouble("muscle") * 10);
						int Bone = (int) (Scale.getDouble("bonemass"));
						int Weight = (int) (Scale.getDouble("weight"));
						int BodyFat = (int) (Scale.getDouble("bodyfat") * 10);
						int Water = (int) (Scale.getDouble("water") * 10);
						int BMR = (int) (Scale.getDouble("bmr"));
						int MR = (int) (Scale.getDouble("amr"));
						int BMI = (int) (Scale.getDouble("bmi") * 100);

						Data_Scale New_Scale = new Data_Scale(UUID, UserID, Date, Time, Muscle, Bone, Weight, BodyFat, Water, BMR, MR, BMI);
						
						if (!Scale.getString("comment").startsWith("null"))
						{
							New_Scale.setComment(Scale.getString("comment")
									.replace("\r\n", "#@!")
									.replace("\n", "#@!")
									.replace("%0d", "#@!"));
						}
						// update
						New_Scale.setUniqueCode(Scale.getString("SCALE_ID"));
						AllData_Scale.add(New_Scale);
					}
					catch (Exception ex)
					{
					}
				}
				Aldi_app.syncdl_addScaleData(AllData_Scale);
			}

			// HR
			{
				// Heart-rate workouts are parsed one by one, and each broken record is skipped.
				// Its point and lap strings are parsed best-effort: parsing stops at the first
				// malformed item and keeps the items read before it.
				JSONArray Array_HR = root.getJSONArray("hr");
				JSONObject HR;
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Calendar ExerciseTime_Calendar = Calendar.getInstance();

				ArrayList<SummaryData> AllData = new ArrayList<SummaryData>();

				for (int i = 0; i < Array_HR.length(); i++)
				{
					// a broken record is skipped
					try
					{
						HR = Array_HR.getJSONObject(i);

						ExerciseTime_Calendar.setTime(formatter.parse(HR.getString("dateAndTime")));
						int Type = HR.getInt("sporttype");
						long MSTime = ExerciseTime_Calendar.getTimeInMillis();
						double distance = HR.getDouble("distance");
						int Duration = HR.getInt("duration");
						String Calories = String.valueOf(HR.getInt("calories"));

						String TimeString = formatter.format(ExerciseTime_Calendar.getTime());

						SummaryData NewRecord = new SummaryData(Type, MSTime, distance, Duration, Calories, TimeString);
						NewRecord.setUniqueCode(HR.getString("HR_ID"));
						
						// The four zone totals map level_4 to very high down to level_1 to very
						// low.
						NewRecord.setHR_Vhigh(HR.getInt("level_4"));
						NewRecord.setHR_High(HR.getInt("level_3"));
						NewRecord.setHR_Low(HR.getInt("level_2"));
						NewRecord.setHR_Vlow(HR.getInt("level_1"));
						
						try
						{
							// HR comments additionally have <br> turned into the marker; a missing
							// comment field throws here and is ignored, leaving no comment.
							if (!HR.getString("comment").startsWith("null"))
							{
								NewRecord.setComment(HR.getString("comment")
										.replace("\r\n", "#@!")
										.replace("\n", "#@!")
										.replace("<br>", "#@!")
										.replace("%0d", "#@!"));
							}
						}
						catch (Exception ex)
						{
						}
						// WorkOut
						String TimeS = NewRecord.getStartTime();
						// Points follow the form time,index,altitude,speed,distance,pace,extra|.
						// For example, "10,1.5,30,12.6,100,4.8,0|" gives time 10, index 1.5,
						// altitude 30, speed rounded to 13, distance 100 and pace 4.8. Time and
						// distance must be whole numbers, or point parsing ends there.
						String Workout_Data = HR.getString("track_string");
						ArrayList<WorkoutData> AllWData = new ArrayList<WorkoutData>();
						try
						{
							while (!Workout_Data.equals(""))
							{
								String WTime_S = Workout_Data.substring(0, Workout_Data.indexOf(","));
								Workout_Data = Workout_Data.substring(Workout_Data.indexOf(",") + 1, Workout_Data.length());
								String Index_S = Workout_Data.substring(0, Workout_Data.indexOf(","));
								Workout_Data = Workout_Data.substring(Workout_Data.indexOf(",") + 1, Workout_Data.length());
								String Altitude_S = Workout_Data.substring(0, Workout_Data.indexOf(","));
								Workout_Data = Workout_Data.substring(Workout_Data.indexOf(",") + 1, Workout_Data.length());
								String Speed_S = Workout_Data.substring(0, Workout_Data.indexOf(","));
								Workout_Data = Workout_Data.substring(Workout_Data.indexOf(",") + 1, Workout_Data.length());
								String Distance_S = Workout_Data.substring(0, Workout_Data.indexOf(","));
								Workout_Data = Workout_Data.substring(Workout_Data.indexOf(",") + 1, Workout_Data.length());
								String Pace_S = Workout_Data.substring(0, Workout_Data.indexOf(","));
								Workout_Data = Workout_Data.substring(Workout_Data.indexOf(",") + 1, Workout_Data.length());
								// the last field of a point is not used, but must end with "|"
								Workout_Data.substring(0, Workout_Data.indexOf("|"));

								// When the current "|" is also the last one, the remainder becomes
								// empty and the loop ends, so any text after the final "|" is
								// ignored.
								if (Workout_Data.indexOf("|") != Workout_Data.lastIndexOf("|"))
								{
									Workout_Data = Workout_Data.substring(Workout_Data.indexOf("|") + 1, Workout_Data.length());
								}
								else
								{
									Workout_Data = "";
								}
								WorkoutData New_WorkData = new WorkoutData(TimeS, Integer.valueOf(WTime_S), (int) Math.round(Double.valueOf(Speed_S)),
										Integer.valueOf(Distance_S), Double.valueOf(Pace_S), Double.valueOf(Index_S), Double.valueOf(Altitude_S));
								AllWData.add(New_WorkData);
							}
						}
						catch (Exception ex)
						{
						}
						// Set Point
						NewRecord.SetPoint_Dataset(AllWData);
						// Lap
						String LapData = HR.getString("lap_string");
						ArrayList<LapData> AllLData = new ArrayList<LapData>();

						// Laps follow the form
						// number,duration,distance,altUp,altDown,hr,maxSpeed,LI|. Each lap time is
						// a fixed midnight plus the duration in seconds, formatted as H:mm:ss, so
						// 3725 gives "1:02:05"; durations of a day or more wrap around.
						Calendar Lap_Time = Calendar.getInstance();
						SimpleDateFormat Lap_Time_Format = new SimpleDateFormat("H:mm:ss");

						try
						{
							while (!LapData.equals(""))
							{
								Lap_Time = Calendar.getInstance();
								Lap_Time.set(2014, 1, 1, 0, 0, 0);

								String Number_String = LapData.substring(0, LapData.indexOf(","));
								LapData = LapData.substring(LapData.indexOf(",") + 1, LapData.length());
								String Duration_String = LapData.substring(0, LapData.indexOf(","));
								LapData = LapData.substring(LapData.indexOf(",") + 1, LapData.length());
								String Distance_String = LapData.substring(0, LapData.indexOf(","));
								LapData = LapData.substring(LapData.indexOf(",") + 1, LapData.length());
								String AltUp_String = LapData.substring(0, LapData.indexOf(","));
								LapData = LapData.substring(LapData.indexOf(",") + 1, LapData.length());
								String AltDown_String = LapData.substring(0, LapData.indexOf(","));
								LapData = LapData.substring(LapData.indexOf(",") + 1, LapData.length());
								String HR_String = LapData.substring(0, LapData.indexOf(","));
								LapData = LapData.substring(LapData.indexOf(",") + 1, LapData.length());
								String MaxS_String = LapData.substring(0, LapData.indexOf(","));
								LapData = LapData.substring(LapData.indexOf(",") + 1, LapData.length());
								Lap_Time.add(Calendar.SECOND, Integer.valueOf(Duration_String));
								String LI_String = LapData.substring(0, LapData.indexOf("|"));

								if (LapData.indexOf("|") != LapData.lastIndexOf("|"))
								{
									LapData = LapData.substring(LapData.indexOf("|") + 1, LapData.length());
								}
								else
								{
									LapData = "";
								}

								// The lap pace text is derived from the lap's maximum speed
								// through SpeedToPace.
								LapData New_LapData = new LapData(TimeS, Integer.valueOf(Number_String), Double.valueOf(Distance_String),
										Lap_Time_Format.format(Lap_Time.getTime()), Double.valueOf(MaxS_String), SpeedToPace(Double.valueOf(MaxS_String)),
										Double.valueOf(AltUp_String), Double.valueOf(AltDown_String), Double.valueOf(LI_String),
										Integer.valueOf(HR_String));
								AllLData.add(New_LapData);
							}
						}
						catch (Exception ex)
						{
						}
						// Set Lap
						NewRecord.SetLap_Dataset(AllLData);
						AllData.add(NewRecord);
					}
					catch (Exception ex)
					{
					}
				}
				// A record is handed over even when its point or lap list came out empty.
				Aldi_app.syncdl_addHRData(AllData);
			}

			// GPS
			{
				// GPS workouts carry a fixed "v1.6" tag into BLEwatch_summary. Any failure in a
				// record prints its stack trace and skips that record.
				JSONArray Array_GPS = root.getJSONArray("gps");
				JSONObject GPS;
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Calendar ExerciseTime_Calendar;

				ArrayList<BLEwatch_summary> AllData = new ArrayList<BLEwatch_summary>();

				for (int i = 0; i < Array_GPS.length(); i++)
				{
					// a broken record is reported and skipped
					try
					{
						GPS = Array_GPS.getJSONObject(i);

						// A fresh Calendar is taken for each record, so a date that fails to parse
						// leaves the start time at the moment of decoding rather than the previous
						// record's time.
						ExerciseTime_Calendar = Calendar.getInstance();
						try
						{
							ExerciseTime_Calendar.setTime(formatter.parse(GPS.getString("dateAndTime")));
						}
						catch (Exception ex)
						{
						}
						int Type = GPS.getInt("sporttype");
						long MSTime = ExerciseTime_Calendar.getTimeInMillis();
						String Display_StartTime = formatter.format(ExerciseTime_Calendar.getTime());
						double distance = GPS.getDouble("distance");
						double speed = GPS.getDouble("speed");
						int Duration = GPS.getInt("duration");
						// Calories are multiplied by 100, so 250 is stored as 25000.
						int calories = GPS.getInt("calories") * 100;

						int Hr_average = GPS.getInt("heartrate");
						// The zone values are passed in this order: lv_1 from level_4, lv_2 from
						// level_2, lv_3 from level_3 and lv_4 from level_1.
						int lv_1 = GPS.getInt("level_4");
						int lv_2 = GPS.getInt("level_2");
						int lv_3 = GPS.getInt("level_3");
						int lv_4 = GPS.getInt("level_1");

						String UniqueCode = GPS.getString("GPS_ID");

						BLEwatch_summary NewRecord = new BLEwatch_summary(Type, MSTime, Display_StartTime, distance, speed, Duration, calories, Hr_average,
								lv_1, lv_2, lv_3, lv_4, UniqueCode, "v1.6");

						try
						{
							// For GPS only, an exact "null" comment counts as absent, whereas the
							// other record types test startsWith.
							if (!GPS.getString("comment").equals("null"))
							{
								String tmpComment = GPS.getString("comment");
								tmpComment = tmpComment.replace("\r\n", "#@!");
								tmpComment = tmpComment.replace("\n", "#@!");
								tmpComment = tmpComment.replace("<br>", "#@!");
								tmpComment = tmpComment.replace("%0d", "#@!");
								NewRecord.setComment(tmpComment);
							}

						}
						catch (Exception ex)
						{
							Log.d("DebugMessage", "No Comment Field");
						}

						String StartTime_S = NewRecord.getStartTime_S();
						String Point_String = GPS.getString("track_string");

						double lat_S = 0;
						double lng_S = 0;
						int Index_I = 0;
						int Altitude_I = 0;
						double Distance_D = 0;

						ArrayList<BLEwatch_point> AllPointData = new ArrayList<BLEwatch_point>();

						BLEwatch_point Pointdata;
						try
						{
							// Points follow the form
							// skipped,lat,lng,altitude,index,speed,distance|. Altitude and index
							// must be whole numbers; a decimal there throws and ends point parsing
							// for this record.
							while (!Point_String.equals(""))
							{
								// the leading field of a point is not used
								Point_String.substring(0, Point_String.indexOf(","));
								Point_String = Point_String.substring(Point_String.indexOf(",") + 1, Point_String.length());
								String lat = Point_String.substring(0, Point_String.indexOf(","));
								Point_String = Point_String.substring(Point_String.indexOf(",") + 1, Point_String.length());
								String lng = Point_String.substring(0, Point_String.indexOf(","));
								Point_String = Point_String.substring(Point_String.indexOf(",") + 1, Point_String.length());
								String Altitude_S = Point_String.substring(0, Point_String.indexOf(","));
								Point_String = Point_String.substring(Point_String.indexOf(",") + 1, Point_String.length());
								String Index_S = Point_String.substring(0, Point_String.indexOf(","));
								Point_String = Point_String.substring(Point_String.indexOf(",") + 1, Point_String.length());
								String Speed_S = Point_String.substring(0, Point_String.indexOf(","));
								Point_String = Point_String.substring(Point_String.indexOf(",") + 1, Point_String.length());
								String Distance_S = Point_String.substring(0, Point_String.indexOf("|"));

								if (Point_String.lastIndexOf("|") != Point_String.indexOf("|"))
								{
									Point_String = Point_String.substring(Point_String.indexOf("|") + 1, Point_String.length());
								}
								else
								{
									Point_String = "";
								}
								Altitude_I = Integer.valueOf(Altitude_S);
								lat_S = Double.valueOf(lat);
								lng_S = Double.valueOf(lng);
								Index_I = Integer.valueOf(Index_S);
								Pointdata = new BLEwatch_point(lat_S, lng_S, Index_I, 0);
								Pointdata.setAltitude(Altitude_I);
								// A whole-number distance is taken as it is; a decimal is read as
								// kilometres and converted to metres. For example, "900" stays 900
								// and "1.25" becomes 1250.
								try
								{
									Distance_D = Integer.valueOf(Distance_S);
								}
								catch (Exception ex)
								{
									Distance_D = (int) (Double.valueOf(Distance_S) * 1000);
								}
								Pointdata.setDistance((int) Distance_D);
								Pointdata.setSpeed(Double.valueOf(Speed_S));
								AllPointData.add(Pointdata);
							}
						}
						catch (Exception ex)
						{
							ex.printStackTrace();
						}
						// Set Point
						NewRecord.SetPoint_Dataset(AllPointData);
						// Lap
						String LapData = GPS.getString("lap_string");
						ArrayList<BLEwatch_lap> AllLapData = new ArrayList<BLEwatch_lap>();

						Calendar Lap_Time = Calendar.getInstance();
						SimpleDateFormat Lap_Time_Format = new SimpleDateFormat("HH:mm:ss");

						String LapNumber = "";
						String Duration_String = "";
						String Distance_String = "";
						String Pace_String = "";
						String CAL_String = "";
						String HR_String = "";
						String MaxS_String = "";
						String LI_String = "";

						try
						{
							// GPS laps follow the form
							// number,duration,distance,pace,calories,hr,maxSpeed,LI|. The duration
							// is passed to BLEwatch_lap as whole seconds.
							while (!LapData.equals(""))
							{
								Lap_Time = Calendar.getInstance();
								Lap_Time.set(2014, 1, 1, 0, 0, 0);

								LapNumber = LapData.substring(0, LapData.indexOf(","));
								LapData = LapData.substring(LapData.indexOf(",") + 1, LapData.length());
								Duration_String = LapData.substring(0, LapData.indexOf(","));
								LapData = LapData.substring(LapData.indexOf(",") + 1, LapData.length());
								Distance_String = LapData.substring(0, LapData.indexOf(","));
								LapData = LapData.substring(LapData.indexOf(",") + 1, LapData.length());
								Pace_String = LapData.substring(0, LapData.indexOf(","));
								LapData = LapData.substring(LapData.indexOf(",") + 1, LapData.length());
								CAL_String = LapData.substring(0, LapData.indexOf(","));
								LapData = LapData.substring(LapData.indexOf(",") + 1, LapData.length());
								HR_String = LapData.substring(0, LapData.indexOf(","));
								LapData = LapData.substring(LapData.indexOf(",") + 1, LapData.length());
								MaxS_String = LapData.substring(0, LapData.indexOf(","));
								LapData = LapData.substring(LapData.indexOf(",") + 1, LapData.length());
								Lap_Time.add(Calendar.SECOND, Integer.valueOf(Duration_String));
								LI_String = LapData.substring(0, LapData.indexOf("|"));

								if (LapData.indexOf("|") != LapData.lastIndexOf("|"))
								{
									LapData = LapData.substring(LapData.indexOf("|") + 1, LapData.length());
								}
								else
								{
									LapData = "";
								}
								BLEwatch_lap NewLap = null;

								int LI_GPS = 0;
								try
								{
									// A whole-number LI is used directly; a decimal is truncated,
									// since multiplying and then dividing by 10 leaves the value
									// unchanged before the cast. For example, "7.8" becomes 7.
									LI_GPS = Integer.valueOf(LI_String);
								}
								catch (Exception ex)
								{
									LI_GPS = (int) (((Double.valueOf(LI_String) * 10) / 10));
								}
								int HR_GPS = Integer.valueOf(HR_String);

								NewLap = new BLEwatch_lap(StartTime_S, Integer.valueOf(LapNumber), Double.valueOf(Distance_String),
										Integer.valueOf(Duration_String), Double.valueOf(MaxS_String), SpeedToPace(Double.valueOf(MaxS_String)), Double.valueOf(Pace_String), Double.valueOf(CAL_String),
										LI_GPS, HR_GPS);
								AllLapData.add(NewLap);
							}
						}
						catch (Exception ex)
						{
							ex.printStackTrace();
						}
						// Set Lap
						NewRecord.SetLap_Dataset(AllLapData);
						AllData.add(NewRecord);
					}
					catch (Exception ex)
					{
						ex.printStackTrace();
					}
				}
				Log.d(TAG, "0682 : syncdl_addGPSData");
				Aldi_app.syncdl_addGPSData(AllData);
			}
			// Scale UUID
			try
			{
				// Each scale user becomes a map of Name, UUID, Root (Y when scale_root is "1"),
				// Level, Height, uppercased Gender and Birth in milliseconds. The block has its
				// own try, so a failure here still lets the deletions run.
				JSONArray Array_Scale = root.getJSONArray("scaleUUID");
				JSONObject Scale_UUID;
				
				SimpleDateFormat formatter_Date = new SimpleDateFormat("yyyy-MM-dd");
				SimpleDateFormat formatter_UpdateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Calendar UpdateTime_fromDB = Calendar.getInstance();
				
				ArrayList<HashMap<String, String>> AllUUID_Map = new ArrayList<HashMap<String, String>>();
				for (int i = 0; i < Array_Scale.length(); i++)
				{
					Scale_UUID = Array_Scale.getJSONObject(i);

					HashMap<String, String> Map = new HashMap<String, String>();
					Map.put("Name", Scale_UUID.getString("user_name"));
					Map.put("UUID", Scale_UUID.getString("uuid"));
					Map.put("Root", Scale_UUID.getString("scale_root").equals("1") ? "Y" : "N");
					Map.put("Level", Scale_UUID.getString("scale_level"));
					Map.put("Height", Scale_UUID.getString("height"));
					Map.put("Gender", Scale_UUID.getString("gender").toUpperCase());

					try
					{
						// The birthday is parsed in the local zone. If it fails, the Calendar
						// keeps its earlier value, from the previous entry or from construction,
						// and Birth repeats that value. Birth is captured before the same Calendar
						// is overwritten with the update time.
						UpdateTime_fromDB.setTime(formatter_Date.parse(Scale_UUID.getString("birthday")));
					}
					catch (Exception ex)
					{
					}
					Map.put("Birth", String.valueOf(UpdateTime_fromDB.getTimeInMillis()));
					
					try
					{
						formatter_UpdateTime.setTimeZone(TimeZone.getTimeZone("GMT"));
						UpdateTime_fromDB.setTime(formatter_UpdateTime.parse(Scale_UUID.getString("update_time")));
					}
					catch (Exception ex)
					{
					}
					SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					// Only users whose update_time is newer than the millis stored under
					// Scale_User_Update_ plus the uuid are passed on. commit writes the new time
					// synchronously, so a duplicate UUID later in the same packet with the same
					// time is not added again.
					if (UpdateTime_fromDB.getTimeInMillis() > Prefs.getLong("Scale_User_Update_" + Scale_UUID.getString("uuid"), 0))
					{
						Log.d("Checking_Scale", "Larger");
						AllUUID_Map.add(Map);
						Prefs.edit().putLong("Scale_User_Update_" + Scale_UUID.getString("uuid"), UpdateTime_fromDB.getTimeInMillis()).commit();
					}
				}
				// Called even with an empty list when no scale user changed.
				Aldi_app.RootUser_WriteAll(AllUUID_Map);
			}
			catch (Exception ex)
			{
				Log.d("Sync_Debug", "Check error:  " + ex.toString());
			}
			// Check Delete Items

			Log.d("Sync_Debug", "Login in");

			try
			{
				ArrayList<HashMap<String, String>> Delete_Map = new ArrayList<HashMap<String, String>>();
				// The delete payload holds one or more blocks, each "deleteDB":[...]}. Each block
				// is cut out and wrapped in braces to make parseable JSON; for example
				// "deleteDB":[{"db":"BPM","deleteID":"12,"}] becomes its own object. The db value
				// BPM maps to table BP, the other known names map to themselves, and unknown names
				// are ignored.
				String DeleteData = root.getString("delete");
				while (DeleteData.length() > 0)
				{
					String DeleteBlock = "{" + DeleteData.substring(DeleteData.indexOf("\"deleteDB"), DeleteData.indexOf("]}") + 1) + "}";

					JSONArray Array_Delete = new JSONObject(DeleteBlock).getJSONArray("deleteDB");
					for (int i = 0; i < Array_Delete.length(); i++)
					{
						JSONObject DeleteObj = Array_Delete.getJSONObject(i);
						String DeleteData_Column = "";
						if (DeleteObj.getString("db").equals("BPM"))
						{
							DeleteData_Column = DeleteObj.getString("deleteID");
							// Each id in deleteID must be followed by a comma. For example,
							// "12,15," yields 12 and then 15, and the list ends when the first
							// comma is also the last. An id without a trailing comma throws and
							// abandons every deletion in this packet.
							while (DeleteData_Column.length() > 0)
							{
								HashMap<String, String> Map = new HashMap<String, String>();
								Map.put("Table_Name", "BP");
								Map.put("Table_Column", DeleteData_Column.substring(0, DeleteData_Column.indexOf(",")));

								if (DeleteData_Column.indexOf(",") == DeleteData_Column.lastIndexOf(","))
								{
									DeleteData_Column = "";
								}
								else
								{
									DeleteData_Column = DeleteData_Column.substring(DeleteData_Column.indexOf(",") + 1, DeleteData_Column.length());
								}
								Delete_Map.add(Map);
							}
						}
						else if (DeleteObj.getString("db").equals("HRM"))
						{
							DeleteData_Column = DeleteObj.getString("deleteID");
							while (DeleteData_Column.length() > 0)
							{
								HashMap<String, String> Map = new HashMap<String, String>();
								Map.put("Table_Name", "HRM");
								Map.put("Table_Column", DeleteData_Column.substring(0, DeleteData_Column.indexOf(",")));

								if (DeleteData_Column.indexOf(",") == DeleteData_Column.lastIndexOf(","))
								{
									DeleteData_Column = "";
								}
								else
								{
									DeleteData_Column = DeleteData_Column.substring(DeleteData_Column.indexOf(",") + 1, DeleteData_Column.length());
								}
								Delete_Map.add(Map);
							}
						}
						else if (DeleteObj.getString("db").equals("SCALE"))
						{
							DeleteData_Column = DeleteObj.getString("deleteID");
							while (DeleteData_Column.length() > 0)
							{
								HashMap<String, String> Map = new HashMap<String, String>();
								Map.put("Table_Name", "SCALE");
								Map.put("Table_Column", DeleteData_Column.substring(0, DeleteData_Column.indexOf(",")));

								if (DeleteData_Column.indexOf(",") == DeleteData_Column.lastIndexOf(","))
								{
									DeleteData_Column = "";
								}
								else
								{
									DeleteData_Column = DeleteData_Column.substring(DeleteData_Column.indexOf(",") + 1, DeleteData_Column.length());
								}
								Delete_Map.add(Map);
							}
						}
						else if (DeleteObj.getString("db").equals("scaleUUID"))
						{
							DeleteData_Column = DeleteObj.getString("deleteID");
							while (DeleteData_Column.length() > 0)
							{
								HashMap<String, String> Map = new HashMap<String, String>();
								Map.put("Table_Name", "scaleUUID");
								Map.put("Table_Column", DeleteData_Column.substring(0, DeleteData_Column.indexOf(",")));

								if (DeleteData_Column.indexOf(",") == DeleteData_Column.lastIndexOf(","))
								{
									DeleteData_Column = "";
								}
								else
								{
									DeleteData_Column = DeleteData_Column.substring(DeleteData_Column.indexOf(",") + 1, DeleteData_Column.length());
								}
								Delete_Map.add(Map);
							}
						}
						else if (DeleteObj.getString("db").equals("GPS"))
						{
							DeleteData_Column = DeleteObj.getString("deleteID");
							// GPS delete ids are also written to the SDK's debug log when the
							// Data_Logging pref is on.
							if (Prefs.getBoolean("Data_Logging", false))
							{
								GPS_ANCS_SDK.Debug_Logging_Save("UpdataManager\t0796 : deleteID : Column = " + DeleteData_Column);
							}
							
							while (DeleteData_Column.length() > 0)
							{
								HashMap<String, String> Map = new HashMap<String, String>();
								Map.put("Table_Name", "GPS");
								Map.put("Table_Column", DeleteData_Column.substring(0, DeleteData_Column.indexOf(",")));

								if (DeleteData_Column.indexOf(",") == DeleteData_Column.lastIndexOf(","))
								{
									DeleteData_Column = "";
								}
								else
								{
									DeleteData_Column = DeleteData_Column.substring(DeleteData_Column.indexOf(",") + 1, DeleteData_Column.length());
								}
								Delete_Map.add(Map);
							}
						}
						else if (DeleteObj.getString("db").equals("PO"))
						{
							DeleteData_Column = DeleteObj.getString("deleteID");
							while (DeleteData_Column.length() > 0)
							{
								HashMap<String, String> Map = new HashMap<String, String>();
								Map.put("Table_Name", "PO");
								Map.put("Table_Column", DeleteData_Column.substring(0, DeleteData_Column.indexOf(",")));

								if (DeleteData_Column.indexOf(",") == DeleteData_Column.lastIndexOf(","))
								{
									DeleteData_Column = "";
								}
								else
								{
									DeleteData_Column = DeleteData_Column.substring(DeleteData_Column.indexOf(",") + 1, DeleteData_Column.length());
								}
								Delete_Map.add(Map);
							}
						}
						else if (DeleteObj.getString("db").equals("poID"))
						{
							DeleteData_Column = DeleteObj.getString("deleteID");
							while (DeleteData_Column.length() > 0)
							{
								HashMap<String, String> Map = new HashMap<String, String>();
								Map.put("Table_Name", "poID");
								Map.put("Table_Column", DeleteData_Column.substring(0, DeleteData_Column.indexOf(",")));

								if (DeleteData_Column.indexOf(",") == DeleteData_Column.lastIndexOf(","))
								{
									DeleteData_Column = "";
								}
								else
								{
									DeleteData_Column = DeleteData_Column.substring(DeleteData_Column.indexOf(",") + 1, DeleteData_Column.length());
								}
								Delete_Map.add(Map);
							}

						}
					}

					// Moves past "]}" while keeping its "}", so the next indexOf finds the
					// following block. A leftover shorter than 5 characters, such as a lone "}",
					// ends the loop.
					DeleteData = DeleteData.substring(DeleteData.indexOf("]}") + 1, DeleteData.length());
					if (DeleteData.length() < 5)
					{
						DeleteData = "";
					}
				}
				// All deletions collected across blocks are applied in a single call, even when
				// the list is empty.
				Aldi_app.sync_execDeleteData(Delete_Map);
			}
			catch (Exception ex)
			{
				Log.d("Sync_Debug", "Check error:  " + ex.toString());
			}
			// All four counts at zero means this was the last packet. The completion
			// acknowledgement and the wristband request then run on a new thread. Otherwise the
			// next packet is requested and a retry timer is armed.
			if (count_gps == 0 && count_aw == 0 && count_hr == 0 && count_wb == 0)
			{
				Runnable api = new Runnable()
				{
					@Override
					public void run()
					{
						try
						{
							Log.d("DebugMessage", "Version code start 7!");
							// A failed acknowledgement is only logged; the wristband request below
							// is still sent.
							HttpClient httpClient = new DefaultHttpClient();
							HttpPost request = new HttpPost(Prefs.getString("Test_Link", "https://www.fitness-portal.example/") + "sync4/new_to_phone.php?code=YOUR_SYNC_CODE&version_code=" + Versioncode);
							String QueryData = "&email=" + ServerCommunication.FormField(UserInfo.Get_email()) + "&pw=" + ServerCommunication.FormField(UserInfo.Get_pw()) + "&uniqueID="
									+ Prefs.getString("Setting_User_Unique_Code", "---");
							StringEntity Entity = new StringEntity(QueryData);
							request.setEntity(Entity);
							request.setHeader("Content-type", "application/x-www-form-urlencoded;charset=UTF-8");
							httpClient.execute(request);
						}
						catch (Exception ex)
						{
							Log.d("DebugMessage", "Version code error!");
							ex.printStackTrace();
						}
						// Request WB Data
						String LastUpdateTime = Aldi_app.CheckWB_LastUpdate();
						Aldi_app.CheckWB_LastID();
						String DeviceID = Prefs.getString("Setting_Band_Device_ID", "---").equals("---") ? ""
								: Prefs.getString("Setting_Band_Device_ID", "");
						// Setting 101 before execute routes the reply to JsonDecoding_SyncWB; web
						// action 16 requests wristband data.
						SendingType = 101;
						ServerCommunication Communication = new ServerCommunication(RContext);
						Communication.SetWristband_DownloadData(fetch_user_name(), fetch_password(), Prefs.getString("Setting_User_Unique_Code", "---"),
								DeviceID, LastUpdateTime);
						Communication.SetWebAction(16, Prefs.getString("Test_Link", "https://fitness-portal-app.example/"));
						Communication.connectionResult = UpdateManager.this;
						Communication.SetUserInformtaion(LoginPacket());
						Communication.execute("");
					}
				};
				Thread mythread = new Thread(api);
				mythread.start();
			}
			else
			{
				// Web action 20 asks for the next packet using the current version code.
				// SendingType stays 100, so that packet comes back to this method.
				Log.d("DebugMessage", "Request Next Packet");
				ServerCommunication Communication = new ServerCommunication(RContext);
				Communication.SetVersion_Data(fetch_user_name(), fetch_password(), Prefs.getString("Setting_User_Unique_Code", "---"), Versioncode, null,
						UserInfo.get_UpdateTime());
				Communication.SetWebAction(20, Prefs.getString("Test_Link", "https://fitness-portal-app.example/"));
				Communication.connectionResult = UpdateManager.this;
				Communication.SetUserInformtaion(LoginPacket());
				Communication.execute("");
				// The first re-send happens after 60*1000*5 = 300000 ms (five minutes) and then
				// every five minutes, until the next reply cancels the timer. Each re-send builds
				// a fresh ServerCommunication and profile packet.
				ReSendPacker = new Timer();
				ReSendPacker.schedule(new TimerTask()
				{
					@Override
					public void run()
					{
						Log.d("DebugMessage", "No Response need re-send");
						ServerCommunication Communication = new ServerCommunication(RContext);
						Communication.SetVersion_Data(fetch_user_name(), fetch_password(), Prefs.getString("Setting_User_Unique_Code", "---"), Versioncode,
								null, UserInfo.get_UpdateTime());
						Communication.SetWebAction(20, Prefs.getString("Test_Link", "https://fitness-portal-app.example/"));
						Communication.connectionResult = UpdateManager.this;
						Communication.SetUserInformtaion(LoginPacket());
						Communication.execute("");
					}
				}, 60 * 1000 * 5, 60 * 1000 * 5);
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Same normalisation as the general sync, except a failure is swallowed and the unmodified
	 * text is parsed instead. Parsing then runs on a new thread, so this method returns at once.
	 */
	private void JsonDecoding_SyncWB(String Data)
	{
		try
		{
			Data = Data.replace("\"user\":{", "\"user\":[{");
			Data = Data.replace("},\"aw\"", "}],\"aw\"");
			Data = Data.subSequence(Data.indexOf("{\"user"), Data.length()).toString();
		}
		catch (Exception ex)
		{
		}
		try
		{
			ReSendPacker.cancel();
			ReSendPacker.purge();
		}
		catch (Exception ex)
		{
		}

		DEC_data_WB = Data;
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					// Reads the static hand-off field set just before the thread started.
					JSONObject root = new JSONObject(DEC_data_WB);
					try
					{
						Versioncode = root.getString("version_code");
						Log.d("DebugMessage", "Check Version code for aw: " + Versioncode);
					}
					catch (Exception ex)
					{
					}
					try
					{
						JSONArray Array_User = root.getJSONArray("user");
						JSONObject User = Array_User.getJSONObject(0);
						count_gps = User.getInt("countGPS");
						count_aw = User.getInt("countAW");
						count_hr = User.getInt("countHR");
						count_wb = User.getInt("countWB");
						Log.d("DebugMessage", "Total Count AW:   " + count_gps + "  " + count_aw + "  " + count_hr + "  " + count_wb);

					}
					catch (Exception ex)
					{
					}
					// Running Data
					JSONArray Array_steps = root.getJSONArray("wb");
					// The wb array holds one object per day; a day with any malformed field or
					// minute record is dropped as a whole through the per-day catch.
					JSONObject DayObj = null;
					SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
					Calendar CalendarObj = Calendar.getInstance();
					ArrayList<Data_Daily> AllSteps = new ArrayList<Data_Daily>();
					ArrayList<ArrayList<Data_Fourbyte>> AllFourbytes = new ArrayList<ArrayList<Data_Fourbyte>>();

					Data_Daily NewRecord = null;
					ArrayList<Data_Fourbyte> Four4BY = null;
					Data_Fourbyte Ac4BY = null;

					for (int i = 0; i < Array_steps.length(); i++)
					{
						try
						{
							DayObj = Array_steps.getJSONObject(i);
							String DateString = DayObj.getString("dateAndTime");
							String Distance = DayObj.getString("distance");
							String Step = DayObj.getString("step");
							String Calorie = DayObj.getString("calorie");
							String deepSleep = DayObj.getString("deepSleep");
							String lightSleep = DayObj.getString("lightSleep");
							String awakeSleep = DayObj.getString("awakeSleep");
							String ActiveTime = DayObj.getString("activetime");
							String MinString = DayObj.getString("mindata");

							// Minute offsets are measured from local midnight of the day's date.
							CalendarObj.setTime(formatter.parse(DateString));
							CalendarObj.set(Calendar.HOUR_OF_DAY, 0);
							CalendarObj.set(Calendar.MINUTE, 0);
							CalendarObj.set(Calendar.SECOND, 0);
							CalendarObj.set(Calendar.MILLISECOND, 0);

							// 4节
							Four4BY = new ArrayList<Data_Fourbyte>();
							// Minute records follow the form num,state,time,heartbeat,step,sleep,
							// and are joined by "-". For example, "9,1,4,70,1,0,-10,2,0,60,0,5,"
							// yields two records. The last record still needs its trailing comma,
							// because the sleep field is cut at a comma.
							while (!MinString.equals(""))
							{
								int num = Integer.valueOf(MinString.substring(0, MinString.indexOf(",")));
								MinString = MinString.substring(MinString.indexOf(",") + 1, MinString.length());
								int State = Integer.valueOf(MinString.substring(0, MinString.indexOf(",")));
								MinString = MinString.substring(MinString.indexOf(",") + 1, MinString.length());
								int Time = Integer.valueOf(MinString.substring(0, MinString.indexOf(",")));
								MinString = MinString.substring(MinString.indexOf(",") + 1, MinString.length());
								int HeartBeat = Integer.valueOf(MinString.substring(0, MinString.indexOf(",")));
								MinString = MinString.substring(MinString.indexOf(",") + 1, MinString.length());
								int Step_1 = Integer.valueOf(MinString.substring(0, MinString.indexOf(",")));
								MinString = MinString.substring(MinString.indexOf(",") + 1, MinString.length());
								int Sleep_1 = Integer.valueOf(MinString.substring(0, MinString.indexOf(",")));
								// records are separated by ",-"
								if (MinString.contains(",-"))
								{
									MinString = MinString.substring(MinString.indexOf(",-") + 2, MinString.length());
								}
								else
								{
									MinString = "";
								}

								// The record starts num+1 minutes after midnight, so num 9 gives
								// 00:10. The calendar is reset to midnight after each accepted
								// record so the offsets do not accumulate.
								CalendarObj.add(Calendar.MINUTE, num + 1);

								// A sleep value of 0 or less makes an activity record of type 1
								// carrying the time value. A positive sleep value makes a sleep
								// record of type 0 carrying the sleep value. A step field of 1
								// sets the last flag.
								if (Sleep_1 <= 0)
								{
									Ac4BY = new Data_Fourbyte(1, State, Time, HeartBeat, false, Step_1 == 1);
								}
								else
								{
									Ac4BY = new Data_Fourbyte(0, State, Sleep_1, HeartBeat, true, Step_1 == 1);
								}
								Ac4BY.setStartTime(CalendarObj.getTimeInMillis());

								// A day keeps at most 1440 minute records, one per minute; the
								// loop stops at the first record beyond that.
								if (Four4BY.size() < 1440)
								{
									Four4BY.add(Ac4BY);
									CalendarObj.setTime(formatter.parse(DateString));
									CalendarObj.set(Calendar.HOUR_OF_DAY, 0);
									CalendarObj.set(Calendar.MINUTE, 0);
									CalendarObj.set(Calendar.SECOND, 0);
									CalendarObj.set(Calendar.MILLISECOND, 0);
									
									try
									{
										Ac4BY.setDeviceID(DayObj.getString("WB_DEVICE"));
									}
									catch (Exception ex)
									{
									}
								}
								else
								{
									break;
								}
							}

							// The date loses its first two characters, so "2016-05-04" is stored
							// as "16-05-04". Distance is scaled by 10,000,000 and rounded, so
							// "1.5" becomes 15000000. Calories are multiplied by 10,000, so "120"
							// becomes 1200000.
							NewRecord = new Data_Daily(DateString.substring(2, DateString.length()), (int) Math.round(Double.valueOf(Distance) * 10000000),
									Integer.valueOf(Step), Integer.valueOf(Calorie) * 10000, Integer.valueOf(deepSleep), Integer.valueOf(lightSleep),
									Integer.valueOf(awakeSleep), Integer.valueOf(ActiveTime));
							try
							{
								NewRecord.setDeviceID(DayObj.getString("WB_DEVICE"));
							}
							catch (Exception ex)
							{
							}
							
							AllSteps.add(NewRecord);
							// Days without minute records are not added to AllFourbytes, so that
							// list can be shorter than AllSteps and its entries are not aligned
							// with AllSteps by index.
							if (Four4BY.size() > 0)
							{
								AllFourbytes.add(Four4BY);
							}
						}
						catch (Exception ex)
						{
							ex.printStackTrace();
						}
					}
					Aldi_app.syncdl_addWBData(AllSteps);
					Aldi_app.syncdl_addWBData_Minute(AllFourbytes);
					// The raw day array is passed to Utils as well as to the application stores.
					Utils.saveTrackerDataFromWeb(RContext, Array_steps);
					
					// When no records remain, the acknowledgement is posted and the analog
					// download starts with SendingType 102 and web action 17. Otherwise the next
					// wristband packet is requested under SendingType 101 with a retry timer.
					if (count_gps == 0 && count_aw == 0 && count_hr == 0 && count_wb == 0)
					{
						Runnable api = new Runnable()
						{
							@Override
							public void run()
							{
								try
								{
									Log.d("DebugMessage", "Version code start 8!");
									HttpClient httpClient = new DefaultHttpClient();
									HttpPost request = new HttpPost(Prefs.getString("Test_Link", "https://www.fitness-portal.example/") + "sync4/new_to_phone.php?code=YOUR_SYNC_CODE&version_code=" + Versioncode);
									String QueryData = "&email=" + ServerCommunication.FormField(UserInfo.Get_email()) + "&pw=" + ServerCommunication.FormField(UserInfo.Get_pw()) + "&uniqueID="
											+ Prefs.getString("Setting_User_Unique_Code", "---");
									StringEntity Entity = new StringEntity(QueryData);
									request.setEntity(Entity);
									request.setHeader("Content-type", "application/x-www-form-urlencoded;charset=UTF-8");
									httpClient.execute(request);
								}
								catch (Exception ex)
								{
									Log.d("DebugMessage", "Version code error!");
									ex.printStackTrace();
								}
								
								// The analog request is built from the application's last analog
								// update time. A device id of "---" is sent as an empty string.
								String LastUpdateTime = Aldi_app.CheckAnalog_LastUpdate();
								Aldi_app.CheckAnalog_LastID();
								String DeviceID = Prefs.getString("Setting_Analog_Device_ID", "---").equals("---") ? ""
										: Prefs.getString("Setting_Analog_Device_ID", "");

								SendingType = 102;
								ServerCommunication Communication = new ServerCommunication(RContext);
								Communication.SetWristband_DownloadData(fetch_user_name(), fetch_password(), Prefs.getString("Setting_User_Unique_Code", "---"),
										DeviceID, LastUpdateTime);
								Communication.SetWebAction(17, Prefs.getString("Test_Link", "https://fitness-portal-app.example/"));
								Communication.connectionResult = UpdateManager.this;
								Communication.SetUserInformtaion(LoginPacket());
								Communication.execute("");

							}
						};
						Thread mythread = new Thread(api);
						mythread.start();
					}
					else
					{
						Log.d("DebugMessage", "Request Next Packet");
						ServerCommunication Communication = new ServerCommunication(RContext);
						Communication.SetVersion_Data(fetch_user_name(), fetch_password(), Prefs.getString("Setting_User_Unique_Code", "---"), Versioncode,
								null, UserInfo.get_UpdateTime());
						Communication.SetWebAction(20, Prefs.getString("Test_Link", "https://fitness-portal-app.example/"));
						Communication.connectionResult = UpdateManager.this;
						Communication.SetUserInformtaion(LoginPacket());
						Communication.execute("");

						ReSendPacker = new Timer();
						ReSendPacker.schedule(new TimerTask()
						{
							@Override
							public void run()
							{
								Log.d("DebugMessage", "No Response need re-send");
								ServerCommunication Communication = new ServerCommunication(RContext);
								Communication.SetVersion_Data(fetch_user_name(), fetch_password(), Prefs.getString("Setting_User_Unique_Code", "---"),
										Versioncode, null, UserInfo.get_UpdateTime());
								Communication.SetWebAction(20, Prefs.getString("Test_Link", "https://fitness-portal-app.example/"));
								Communication.connectionResult = UpdateManager.this;
								Communication.SetUserInformtaion(LoginPacket());
								Communication.execute("");
							}
						}, 60 * 1000 * 5, 60 * 1000 * 5);
					}
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Mirrors the wristband decoder but reads the aw array into the analog stores and makes no
	 * Utils call. Once no records remain it only posts the acknowledgement and starts no further
	 * download, which ends the sync chain.
	 */
	private void JsonDecoding_SyncAnalog(String Data)
	{
		try
		{
			Data = Data.replace("\"user\":{", "\"user\":[{");
			Data = Data.replace("},\"aw\"", "}],\"aw\"");
			Data = Data.subSequence(Data.indexOf("{\"user"), Data.length()).toString();
		}
		catch (Exception ex)
		{
		}
		try
		{
			ReSendPacker.cancel();
			ReSendPacker.purge();
		}
		catch (Exception ex)
		{
		}
		DEC_data_AW = Data;
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					JSONObject root = new JSONObject(DEC_data_AW);

					try
					{
						Versioncode = root.getString("version_code");
						Log.d("DebugMessage", "Check Version code for aw: " + Versioncode);
					}
					catch (Exception ex)
					{
					}
					try
					{
						JSONArray Array_User = root.getJSONArray("user");
						JSONObject User = Array_User.getJSONObject(0);

						count_gps = User.getInt("countGPS");
						count_aw = User.getInt("countAW");
						count_hr = User.getInt("countHR");
						count_wb = User.getInt("countWB");

						Log.d("DebugMessage", "Total Count AW:   " + count_gps + "  " + count_aw + "  " + count_hr + "  " + count_wb);
					}
					catch (Exception ex)
					{
					}

					// Running Data
					JSONArray Array_steps = root.getJSONArray("aw");
					JSONObject DayObj = null;
					SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
					Calendar CalendarObj = Calendar.getInstance();
					ArrayList<Data_Daily> AllSteps = new ArrayList<Data_Daily>();
					ArrayList<ArrayList<Data_Fourbyte>> AllFourbytes = new ArrayList<ArrayList<Data_Fourbyte>>();

					Data_Daily NewRecord = null;
					ArrayList<Data_Fourbyte> Four4BY = null;
					Data_Fourbyte Ac4BY = null;

					for (int i = 0; i < Array_steps.length(); i++)
					{
						try
						{
							DayObj = Array_steps.getJSONObject(i);
							String DateString = DayObj.getString("dateAndTime");
							String Distance = DayObj.getString("distance");
							String Step = DayObj.getString("step");
							String Calorie = DayObj.getString("calorie");
							String deepSleep = DayObj.getString("deepSleep");
							String lightSleep = DayObj.getString("lightSleep");
							String awakeSleep = DayObj.getString("awakeSleep");
							String ActiveTime = DayObj.getString("activetime");
							String MinString = DayObj.getString("mindata");

							CalendarObj.setTime(formatter.parse(DateString));
							CalendarObj.set(Calendar.HOUR_OF_DAY, 0);
							CalendarObj.set(Calendar.MINUTE, 0);
							CalendarObj.set(Calendar.SECOND, 0);
							CalendarObj.set(Calendar.MILLISECOND, 0);

							// 4节
							Four4BY = new ArrayList<Data_Fourbyte>();
							while (!MinString.equals(""))
							{
								int num = Integer.valueOf(MinString.substring(0, MinString.indexOf(",")));
								MinString = MinString.substring(MinString.indexOf(",") + 1, MinString.length());
								int State = Integer.valueOf(MinString.substring(0, MinString.indexOf(",")));
								MinString = MinString.substring(MinString.indexOf(",") + 1, MinString.length());
								int Time = Integer.valueOf(MinString.substring(0, MinString.indexOf(",")));
								MinString = MinString.substring(MinString.indexOf(",") + 1, MinString.length());
								int HeartBeat = Integer.valueOf(MinString.substring(0, MinString.indexOf(",")));
								MinString = MinString.substring(MinString.indexOf(",") + 1, MinString.length());
								int Step_1 = Integer.valueOf(MinString.substring(0, MinString.indexOf(",")));
								MinString = MinString.substring(MinString.indexOf(",") + 1, MinString.length());
								int Sleep_1 = Integer.valueOf(MinString.substring(0, MinString.indexOf(",")));
								// records are separated by ",-"
								if (MinString.contains(",-"))
								{
									MinString = MinString.substring(MinString.indexOf(",-") + 2, MinString.length());
								}
								else
								{
									MinString = "";
								}

								CalendarObj.add(Calendar.MINUTE, num + 1);

								if (Sleep_1 <= 0)
								{
									Ac4BY = new Data_Fourbyte(1, State, Time, HeartBeat, false, Step_1 == 1);
								}
								else
								{
									Ac4BY = new Data_Fourbyte(0, State, Sleep_1, HeartBeat, true, Step_1 == 1);
								}
								Ac4BY.setStartTime(CalendarObj.getTimeInMillis());

								if (Four4BY.size() < 1440)
								{
									Four4BY.add(Ac4BY);
									CalendarObj.setTime(formatter.parse(DateString));
									CalendarObj.set(Calendar.HOUR_OF_DAY, 0);
									CalendarObj.set(Calendar.MINUTE, 0);
									CalendarObj.set(Calendar.SECOND, 0);
									CalendarObj.set(Calendar.MILLISECOND, 0);
									
									try
									{
										Ac4BY.setDeviceID(DayObj.getString("WB_DEVICE"));
									}
									catch (Exception ex)
									{
									}
								}
								else
								{
									break;
								}
							}

							NewRecord = new Data_Daily(DateString.substring(2, DateString.length()), (int) Math.round(Double.valueOf(Distance) * 10000000),
									Integer.valueOf(Step), Integer.valueOf(Calorie) * 10000, Integer.valueOf(deepSleep), Integer.valueOf(lightSleep),
									Integer.valueOf(awakeSleep), Integer.valueOf(ActiveTime));
							try
							{
								NewRecord.setDeviceID(DayObj.getString("WB_DEVICE"));
							}
							catch (Exception ex)
							{
							}
							
							AllSteps.add(NewRecord);
							if (Four4BY.size() > 0)
							{
								AllFourbytes.add(Four4BY);
							}
						}
						catch (Exception ex)
						{
							ex.printStackTrace();
						}
					}
					// As with wristband data, days without minute records are missing from the
					// minute list, so the two lists are not aligned by index.
					Aldi_app.syncdl_addAnalogData(AllSteps);
					Aldi_app.syncdl_addAnalogData_Minute(AllFourbytes);

					if (count_gps == 0 && count_aw == 0 && count_hr == 0 && count_wb == 0)
					{
						new Thread(new Runnable()
						{
							@Override
							public void run()
							{
								try
								{
									Log.d("DebugMessage", "Version code start 9!");
									HttpClient httpClient = new DefaultHttpClient();
									HttpPost request = new HttpPost(Prefs.getString("Test_Link", "https://www.fitness-portal.example/") + "sync4/new_to_phone.php?code=YOUR_SYNC_CODE&version_code=" + Versioncode);
									String QueryData = "&email=" + ServerCommunication.FormField(UserInfo.Get_email()) + "&pw=" + ServerCommunication.FormField(UserInfo.Get_pw()) + "&uniqueID="
											+ Prefs.getString("Setting_User_Unique_Code", "---");
									StringEntity Entity = new StringEntity(QueryData);
									request.setEntity(Entity);
									request.setHeader("Content-type", "application/x-www-form-urlencoded;charset=UTF-8");
									httpClient.execute(request);
								}
								catch (Exception ex)
								{
									Log.d("DebugMessage", "Version code error!");
									ex.printStackTrace();
								}
							}
						}).start();
					}
					else
					{
						Log.d("DebugMessage", "Request Next Packet");
						ServerCommunication Communication = new ServerCommunication(RContext);
						Communication.SetVersion_Data(fetch_user_name(), fetch_password(), Prefs.getString("Setting_User_Unique_Code", "---"), Versioncode,
								null, UserInfo.get_UpdateTime());
						Communication.SetWebAction(20, Prefs.getString("Test_Link", "https://fitness-portal-app.example/"));
						Communication.connectionResult = UpdateManager.this;
						Communication.SetUserInformtaion(LoginPacket());
						Communication.execute("");

						ReSendPacker = new Timer();
						ReSendPacker.schedule(new TimerTask()
						{
							@Override
							public void run()
							{
								Log.d("DebugMessage", "No Response need re-send");
								ServerCommunication Communication = new ServerCommunication(RContext);
								Communication.SetVersion_Data(fetch_user_name(), fetch_password(), Prefs.getString("Setting_User_Unique_Code", "---"),
										Versioncode, null, UserInfo.get_UpdateTime());
								Communication.SetWebAction(20, Prefs.getString("Test_Link", "https://fitness-portal-app.example/"));
								Communication.connectionResult = UpdateManager.this;
								Communication.SetUserInformtaion(LoginPacket());
								Communication.execute("");
							}
						}, 60 * 1000 * 5, 60 * 1000 * 5);
					}
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Converts a speed into a pace text from PaceNum = 6000 / Speed. The hundreds part of PaceNum
	 * gives the minutes, and its last two integer digits are hundredths of a minute, converted to
	 * seconds. Speed 8 gives 750 and "07:30"; speed 12 gives 500 and "05:00"; speed 5 gives 1200
	 * and "12:00" with no extra padding.
	 */
	private static String SpeedToPace(double Speed)
	{
		// With Speed 0 this double division yields Infinity rather than throwing, and the Speed <
		// 3 branch below discards it.
		double PaceNum = 1 / (Speed / 60) * 100;
		String PaceString;

		if (Speed == 0 || Speed < 3)
		{
			PaceString = "00:00";
		}
		else
		{
			String PacePlus;
			if (PaceNum / 100 == 0)
			{
				PacePlus = "00:";
			}
			else
			{
				PacePlus = PaceNum / 100 < 10 ? ("0" + (int) (PaceNum / 100) + ":") : ((int) (PaceNum / 100) + ":");
			}
			int CalNumber = 0;
			// Two hundredths of a minute at most 99 give 59.4 seconds, which rounds to 59, so the
			// seconds never reach 60.
			CalNumber = round((double) ((int) PaceNum % 100) / 100 * 60);

			if (CalNumber < 10)
			{
				PaceString = PacePlus + "0" + Integer.toString(CalNumber);
			}
			else
			{
				PaceString = PacePlus + Integer.toString(CalNumber);
			}
		}

		// Both zero forms, including a pace that rounds to zero, are shown as "----".
		if (PaceString.equals("0:00") || PaceString.equals("00:00"))
		{
			PaceString = "----";
		}
		return PaceString;
	}

	/**
	 * Rounds half away from zero: 2.5 gives 3, -2.5 gives -3 and 4.49 gives 4. The fraction is
	 * taken from the absolute value and the sign is restored at the end.
	 */
	private static int round(final double d)
	{
		final double abs = Math.abs(d);
		final int floor = (int) abs;
		final double frac = abs - floor;
		int out = -1;
		if (frac < 0.5)
		{
			out = floor;
		}
		else
		{
			out = floor + 1;
		}
		return d < 0 ? -out : out;
	}

	/**
	 * Receives every ServerCommunication reply started by this instance. A "Code Incorrect." reply
	 * stops the retries, but it is still passed to the decoder for the current SendingType, which
	 * finds no user object there.
	 */
	@Override
	public void taskFinish(String response)
	{
		if (response.contains("Code Incorrect."))
		{
			try
			{
				ReSendPacker.cancel();
				ReSendPacker.purge();
			}
			catch (Exception ex)
			{
			}
		}
		if (SendingType == 100)
		{
			JsonDecoding_Sync(response);
		}
		else if (SendingType == 101)
		{
			JsonDecoding_SyncWB(response);
		}
		else if (SendingType == 102)
		{
			JsonDecoding_SyncAnalog(response);
		}
	}

	/**
	 * Moves a plain stored email into the encrypted pref once and clears the plain copy, so
	 * reading the user name can write prefs. It always returns the decryption of the encrypted
	 * pref.
	 */
	public String fetch_user_name()
	{
		if (Prefs.getString("Setting_User_Email_Encryt", "").equals("") && !Prefs.getString("Setting_User_Email", "").equals(""))
		{
			Prefs.edit().putString("Setting_User_Email_Encryt", MainActivity.encryt_login_info(Prefs.getString("Setting_User_Email", ""))).apply();
			Prefs.edit().putString("Setting_User_Email", "").apply();
		}
		return MainActivity.decryt_login_info(Prefs.getString("Setting_User_Email_Encryt", ""));
	}

	/**
	 * Does the same migration for the password, using the tiny encrypt and decrypt pair and its
	 * own pref key.
	 */
	public String fetch_password()
	{
		if (Prefs.getString("Setting_User_Password_Number_Encryt", "").equals("") && !Prefs.getString("Setting_User_Password", "").equals(""))
		{
			Prefs.edit().putString("Setting_User_Password_Number_Encryt", MainActivity.encryt_login_info_tiny(Prefs.getString("Setting_User_Password", "")))
					.apply();
			Prefs.edit().putString("Setting_User_Password", "").apply();
		}
		return MainActivity.decryt_login_info_tiny(Prefs.getString("Setting_User_Password_Number_Encryt", ""));
	}

	/**
	 * Writes the encrypted value and clears the plain pref, so a later fetch cannot migrate an
	 * older plain value over the new one.
	 */
	public void store_user_name(String User_Name)
	{
		Prefs.edit().putString("Setting_User_Email_Encryt", MainActivity.encryt_login_info(User_Name)).apply();
		Prefs.edit().putString("Setting_User_Email", "").apply();
	}

	/**
	 * Mirrors store_user_name for the password, using the tiny encryption.
	 */
	public void store_password(String Password)
	{
		Prefs.edit().putString("Setting_User_Password_Number_Encryt", MainActivity.encryt_login_info_tiny(Password)).apply();
		Prefs.edit().putString("Setting_User_Password", "").apply();
	}
}
