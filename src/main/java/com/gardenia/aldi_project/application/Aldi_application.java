package com.gardenia.aldi_project.application;

import android.app.Application;

/**
 * The application object the manifest creates: it owns the local database and each device
 * part's link, and the members the screens of every part call.
 */
public class Aldi_application extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		AnalogWatch_Init();
	}

	// ---- shell ----
	// ---- end shell ----

	// ---- database ----
	// ---- end database ----

	// ---- server ----
	// ---- end server ----

	// ---- wristband ----
	// ---- end wristband ----

	// ---- gpswatch ----
	// ---- end gpswatch ----

	// ---- analogwatch ----
	// Analog watch: the screens call these; Watch_SDK drives the watch (one command per start
	// intent) and writes the records through com.solviria.data.DatabaseHandler, read back here.
	private java.util.Calendar Analog_DBTime = java.util.Calendar.getInstance();
	private int Analog_ZoomLevel = 0;
	private boolean Analog_Connected = false;
	private int Analog_BatteryLevel = -1;
	private int Analog_BatteryState = -1;
	private com.solviria.data.Data_Daily Analog_Day;
	private java.util.ArrayList<com.solviria.data.Data_Fourbyte> Analog_DayMinutes = new java.util.ArrayList<com.solviria.data.Data_Fourbyte>();
	private java.util.ArrayList<com.solviria.data.Data_Fourbyte> Analog_NightMinutes = new java.util.ArrayList<com.solviria.data.Data_Fourbyte>();
	private final java.util.ArrayList<java.util.ArrayList<com.solviria.data.Data_Daily>> Analog_Report = new java.util.ArrayList<java.util.ArrayList<com.solviria.data.Data_Daily>>();
	private final java.util.Calendar[] Analog_ReportStart = new java.util.Calendar[3];
	private static final int[] ANALOG_ZOOM_MINUTES = { 60, 30, 15, 5 };

	private final android.content.BroadcastReceiver Analog_Relay = new android.content.BroadcastReceiver() {
		@Override
		public void onReceive(android.content.Context context, android.content.Intent intent) {
			if (com.solviria.sdk.crane.Watch_SDK.ANALOG_CONNECTION_STATUS.equals(intent.getAction())) {
				Analog_Connected = intent.getBooleanExtra("Connection_Status", false);
				if (!Analog_Connected) {
					Analog_BatteryLevel = -1;
					Analog_BatteryState = -1;
				}
			} else if (com.solviria.sdk.crane.Watch_SDK.ANALOG_WATCH_BATTERY_LEVEL.equals(intent.getAction())) {
				Analog_BatteryLevel = intent.getIntExtra("Current_Level", -1);
				Analog_BatteryState = intent.getIntExtra("Current_State", -1);
			} else if (com.solviria.sdk.crane.Watch_SDK.ANALOG_WATCH_PAIRED.equals(intent.getAction())) {
				Analog_Prefs().edit().putString("Setting_Analog_Device_ID", intent.getStringExtra("Device_ID"))
						.putString("Setting_Analog_Device_Version", intent.getStringExtra("Device_Version")).commit();
			}
		}
	};

	public void AnalogWatch_Init() {
		for (int i = 0; i < 3; i++)
			Analog_Report.add(new java.util.ArrayList<com.solviria.data.Data_Daily>());
		android.content.IntentFilter filter = new android.content.IntentFilter();
		filter.addAction(com.solviria.sdk.crane.Watch_SDK.ANALOG_CONNECTION_STATUS);
		filter.addAction(com.solviria.sdk.crane.Watch_SDK.ANALOG_WATCH_BATTERY_LEVEL);
		filter.addAction(com.solviria.sdk.crane.Watch_SDK.ANALOG_WATCH_PAIRED);
		if (android.os.Build.VERSION.SDK_INT >= 33)
			registerReceiver(Analog_Relay, filter, android.content.Context.RECEIVER_NOT_EXPORTED);
		else
			registerReceiver(Analog_Relay, filter);
	}

	private android.content.SharedPreferences Analog_Prefs() {
		return getSharedPreferences("Aldi_x_in_1_project", android.content.Context.MODE_PRIVATE);
	}

	private String Analog_DeviceID() {
		return Analog_Prefs().getString("Setting_Analog_Device_ID", "---");
	}

	private void Analog_Command(String command, android.content.Intent extras) {
		android.content.Intent intent = (extras == null) ? new android.content.Intent() : extras;
		intent.setClass(this, com.solviria.sdk.crane.Watch_SDK.class);
		intent.putExtra(com.solviria.sdk.crane.Watch_SDK.EXTRA_COMMAND, command);
		startService(intent);
	}

	private void Analog_Setting(String setting, int which) {
		android.content.Intent intent = new android.content.Intent();
		intent.putExtra("Setting", setting);
		intent.putExtra("Which", which);
		Analog_Command("Setting", intent);
	}

	public void AnalogWatch_ConnectingDevice() {
		if (!Analog_DeviceID().equals("---"))
			Analog_Command("Connect", null);
	}

	public void AnalogWatch_Restore() {
		AnalogWatch_ConnectingDevice();
	}

	public boolean AnalogWatch_GetStatus() {
		return Analog_Connected;
	}

	public void AnalogWatch_GetWatchStatus() {
		Analog_Command("Status", null);
	}

	public int getBatteryLevel() {
		return Analog_BatteryLevel;
	}

	public int getBatteryCahrging() {
		return Analog_BatteryState;
	}

	public void AnalogWatch_Pairing() {
		Analog_Command("Pairing", null);
	}

	public void AnalogWatch_StopConnect() {
		Analog_Command("StopConnect", null);
	}

	public void AnalogWatch_Disconnect() {
		Analog_Command("Disconnect", null);
	}

	public void AnalogWatch_Distroy() {
		stopService(new android.content.Intent(this, com.solviria.sdk.crane.Watch_SDK.class));
		Analog_Connected = false;
	}

	public void AnalogWatch_ClearTemp() {
		Analog_BatteryLevel = -1;
		Analog_BatteryState = -1;
		Analog_Day = null;
		Analog_DayMinutes.clear();
		Analog_NightMinutes.clear();
		for (java.util.ArrayList<com.solviria.data.Data_Daily> report : Analog_Report)
			report.clear();
	}

	public void AnalogWatch_SyncPersonal() {
		Analog_Setting("Personal", 0);
	}

	public void AnalogWatch_SyncGoalSetting_New() {
		Analog_Setting("Goal", 0);
	}

	public void AnalogWatch_SyncAlarm() {
		Analog_Setting("Alarm", 0);
	}

	public void AnalogWatch_SyncAlarm_New1() {
		Analog_Setting("Alarm1", 0);
	}

	public void AnalogWatch_SyncAlarm_New2() {
		Analog_Setting("Alarm2", 0);
	}

	public void AnalogWatch_SyncAlarm_New3() {
		Analog_Setting("Alarm3", 0);
	}

	public void AnalogWatch_SyncAlert(int alertType) {
		Analog_Setting("Alert", alertType);
	}

	public void AnalogWatch_SyncBeep() {
		Analog_Setting("Beep", 0);
	}

	public void AnalogWatch_SyncDisplay() {
		Analog_Setting("Display", 0);
	}

	public void AnalogWatch_DisplaySetting() {
		Analog_Setting("DisplaySetting", 0);
	}

	public void AnalogWatch_AutoSleep() {
		Analog_Setting("AutoSleep", 0);
	}

	public void AnalogWatch_UpdateStride() {
		Analog_Setting("Stride", 0);
	}

	public void AnalogWatch_GetCurrentData() {
		Analog_Command("Current", null);
	}

	public void AnalogWatch_PagingBLE() {
		Analog_Command("Paging", null);
	}

	public void AnalogWatch_StopAnalog() {
		Analog_Command("StopAnalog", null);
	}

	public void AnalogWatch_SyncAnalog(int hour, int minute, int second) {
		android.content.Intent intent = new android.content.Intent();
		intent.putExtra("Hour", hour);
		intent.putExtra("Minute", minute);
		intent.putExtra("Second", second);
		Analog_Command("SyncAnalog", intent);
	}

	public void AnalogWatch_NotificationTesting(int kind) {
		android.content.Intent intent = new android.content.Intent();
		intent.putExtra("Kind", kind);
		Analog_Command("NotificationTest", intent);
	}

	public void AnalogWatch_FirmwareUpdate(String zipPath) {
		android.content.Intent intent = new android.content.Intent();
		intent.putExtra("Zip_Path", zipPath);
		Analog_Command("FirmwareUpdate", intent);
	}

	public void Analog_FTPUpdate(String txtPath, String binPath) {
		android.content.Intent intent = new android.content.Intent();
		intent.putExtra("Txt_Path", txtPath);
		intent.putExtra("Bin_Path", binPath);
		Analog_Command("FTPUpdate", intent);
	}

	public void Analog_FactoryDefault() {
		Analog_Command("FactoryDefault", null);
	}

	// --- Selected day ---
	public void Analog_InitDate() {
		Analog_DBTime = java.util.Calendar.getInstance();
	}

	public void Analog_SetDBTime(java.util.Calendar day) {
		Analog_DBTime = (java.util.Calendar) day.clone();
	}

	public java.util.Calendar Analog_DayChange(boolean forward) {
		Analog_DBTime.add(java.util.Calendar.DAY_OF_YEAR, forward ? 1 : -1);
		return (java.util.Calendar) Analog_DBTime.clone();
	}

	public boolean Analog_isToday() {
		java.util.Calendar now = java.util.Calendar.getInstance();
		return now.get(java.util.Calendar.YEAR) == Analog_DBTime.get(java.util.Calendar.YEAR)
				&& now.get(java.util.Calendar.DAY_OF_YEAR) == Analog_DBTime.get(java.util.Calendar.DAY_OF_YEAR);
	}

	/** True when the watch has stored a day after today (its clock runs ahead), so the right arrow stays. */
	public boolean Analog_TodayArrow() {
		java.util.Calendar next = java.util.Calendar.getInstance();
		next.add(java.util.Calendar.DAY_OF_YEAR, 1);
		com.solviria.data.Data_Daily day = new com.solviria.data.DatabaseHandler(this).DailyReadData(Analog_DeviceID(),
				new java.text.SimpleDateFormat("yy-MM-dd").format(next.getTime()));
		return !day.getDate().equals("----");
	}

	public void Analog_LoadDailyData() {
		com.solviria.data.DatabaseHandler db = new com.solviria.data.DatabaseHandler(this);
		String date = new java.text.SimpleDateFormat("yy-MM-dd").format(Analog_DBTime.getTime());
		Analog_Day = db.DailyReadData(Analog_DeviceID(), date);
		java.util.Calendar start = (java.util.Calendar) Analog_DBTime.clone();
		start.set(java.util.Calendar.HOUR_OF_DAY, 0);
		start.set(java.util.Calendar.MINUTE, 0);
		start.set(java.util.Calendar.SECOND, 0);
		start.set(java.util.Calendar.MILLISECOND, 0);
		long dayStart = start.getTimeInMillis();
		long dayEnd = dayStart + 24L * 60 * 60 * 1000;
		// Night of the selected day: from noon before to noon of the day.
		long nightStart = dayStart - 12L * 60 * 60 * 1000;
		long nightEnd = dayStart + 12L * 60 * 60 * 1000;
		Analog_DayMinutes = new java.util.ArrayList<com.solviria.data.Data_Fourbyte>();
		Analog_NightMinutes = new java.util.ArrayList<com.solviria.data.Data_Fourbyte>();
		java.util.ArrayList<com.solviria.data.Data_Fourbyte> minutes = db.MinuteReadDataTableName(Analog_DeviceID(), date, false, -1);
		for (com.solviria.data.Data_Fourbyte minute : minutes) {
			long t = minute.getStartTime();
			if (t >= dayStart && t < dayEnd && !minute.getSleepStatus())
				Analog_DayMinutes.add(minute);
			if (t >= nightStart && t < nightEnd && minute.getSleepStatus())
				Analog_NightMinutes.add(minute);
		}
	}

	public java.util.HashMap<String, Object> Analog_getDailySummary(boolean activity) {
		java.util.HashMap<String, Object> map = new java.util.HashMap<String, Object>();
		com.solviria.data.Data_Daily day = (Analog_Day == null) ? new com.solviria.data.Data_Daily("----", 0, 0, 0, 0, 0, 0, 0) : Analog_Day;
		if (activity) {
			map.put("Summary_Step", day.getStep());
			map.put("Summary_Calories", day.getCalories());
			map.put("Summary_Distance", day.getDistance());
			map.put("Summary_Active_Minute", day.getActiveTime());
		} else {
			int deep = 0, light = 0, wake = 0;
			for (com.solviria.data.Data_Fourbyte minute : Analog_NightMinutes) {
				int kind = Analog_SleepKind(minute);
				if (kind == 0) deep++;
				else if (kind == 1) light++;
				else wake++;
			}
			map.put("Sleep_Total_Time", deep + light + wake);
			map.put("Sleep_Deep_Time", deep);
			map.put("Sleep_Light_Time", light);
			map.put("Sleep_Wake_Time", wake);
			int startHour = 0, endHour = 0;
			if (Analog_NightMinutes.size() > 0) {
				java.util.Calendar first = java.util.Calendar.getInstance();
				first.setTimeInMillis(Analog_NightMinutes.get(0).getStartTime());
				startHour = first.get(java.util.Calendar.HOUR_OF_DAY);
				long span = Analog_NightMinutes.get(Analog_NightMinutes.size() - 1).getStartTime() - Analog_NightMinutes.get(0).getStartTime();
				endHour = startHour + (int) ((span / 60000 + first.get(java.util.Calendar.MINUTE)) / 60) + 1;
			}
			map.put("Sleep_Start_Time", startHour);
			map.put("Sleep_End_Time", endHour);
		}
		return map;
	}

	/** Sleep minute by its movement: 0 deep, 1 light, 2 awake (above 180 counts as awake). */
	private static int Analog_SleepKind(com.solviria.data.Data_Fourbyte minute) {
		int move = minute.getStep_or_Move();
		if (move <= 20)
			return 0;
		return (move <= 180) ? 1 : 2;
	}

	public int Analog_getZoomLevel() {
		return Analog_ZoomLevel;
	}

	public void Analog_ChangeZoomLevel(boolean zoomIn) {
		if (zoomIn && Analog_ZoomLevel < 3)
			Analog_ZoomLevel++;
		else if (!zoomIn && Analog_ZoomLevel > 0)
			Analog_ZoomLevel--;
	}

	/** Bars of the selected day: 0 steps, 1 calories (kcal), 2 distance, 3 active minutes. */
	public java.util.ArrayList<java.util.HashMap<String, Object>> Analog_getDailyGraph(int type) {
		int size = ANALOG_ZOOM_MINUTES[Analog_ZoomLevel];
		java.util.TreeMap<Integer, Integer> bars = new java.util.TreeMap<Integer, Integer>();
		java.util.Calendar cal = java.util.Calendar.getInstance();
		for (com.solviria.data.Data_Fourbyte minute : Analog_DayMinutes) {
			cal.setTimeInMillis(minute.getStartTime());
			int bar = (cal.get(java.util.Calendar.HOUR_OF_DAY) * 60 + cal.get(java.util.Calendar.MINUTE)) / size;
			int value;
			if (type == 0) value = minute.getStep_or_Move();
			else if (type == 1) value = minute.getCalories() / 100;
			else if (type == 2) value = minute.getDistance();
			else value = minute.getActiveStatus() ? 1 : 0;
			Integer sum = bars.get(bar);
			bars.put(bar, (sum == null ? 0 : sum) + value);
		}
		java.util.ArrayList<java.util.HashMap<String, Object>> list = new java.util.ArrayList<java.util.HashMap<String, Object>>();
		for (java.util.Map.Entry<Integer, Integer> bar : bars.entrySet()) {
			if (bar.getValue() == 0)
				continue;
			java.util.HashMap<String, Object> map = new java.util.HashMap<String, Object>();
			map.put("Data_Number_Bar", bar.getKey());
			map.put("Data_Value", bar.getValue());
			list.add(map);
		}
		return list;
	}

	/** Sleep segments of the selected night: 0 deep, 1 light, 2 awake; start as minute of the day. */
	public java.util.ArrayList<java.util.HashMap<String, Object>> Analog_getSleepGraph(int kind) {
		String[] time = { "Deep_Sleep_Time", "Ligh_Sleep_Time", "Wake_Up_Time" };
		String[] duration = { "Deep_Sleep_Duration", "Ligh_Sleep_Duration", "Wake_Up_Duration" };
		java.util.ArrayList<java.util.HashMap<String, Object>> list = new java.util.ArrayList<java.util.HashMap<String, Object>>();
		java.util.Calendar cal = java.util.Calendar.getInstance();
		java.util.HashMap<String, Object> open = null;
		long last = 0;
		for (com.solviria.data.Data_Fourbyte minute : Analog_NightMinutes) {
			boolean match = Analog_SleepKind(minute) == kind;
			boolean next = open != null && minute.getStartTime() - last == 60000;
			if (match && next) {
				open.put(duration[kind], (Integer) open.get(duration[kind]) + 1);
			} else if (match) {
				cal.setTimeInMillis(minute.getStartTime());
				open = new java.util.HashMap<String, Object>();
				open.put(time[kind], cal.get(java.util.Calendar.HOUR_OF_DAY) * 60 + cal.get(java.util.Calendar.MINUTE));
				open.put(duration[kind], 1);
				list.add(open);
			} else {
				open = null;
			}
			last = minute.getStartTime();
		}
		return list;
	}

	// --- History: 0 week, 1 month, 2 year ---
	public void Analog_LoadWeeklyData(java.util.Calendar week) {
		java.util.Calendar start = (java.util.Calendar) week.clone();
		start.set(java.util.Calendar.DAY_OF_WEEK, start.getFirstDayOfWeek());
		Analog_LoadReport(0, start, 7);
	}

	public void Analog_LoadMonthlyData(java.util.Calendar month) {
		java.util.Calendar start = (java.util.Calendar) month.clone();
		start.set(java.util.Calendar.DAY_OF_MONTH, 1);
		Analog_LoadReport(1, start, start.getActualMaximum(java.util.Calendar.DAY_OF_MONTH));
	}

	public void Analog_LoadYearData(java.util.Calendar year) {
		java.util.Calendar start = (java.util.Calendar) year.clone();
		start.set(java.util.Calendar.DAY_OF_YEAR, 1);
		Analog_LoadReport(2, start, start.getActualMaximum(java.util.Calendar.DAY_OF_YEAR));
	}

	private void Analog_LoadReport(int period, java.util.Calendar start, int days) {
		com.solviria.data.DatabaseHandler db = new com.solviria.data.DatabaseHandler(this);
		java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yy-MM-dd");
		java.util.ArrayList<com.solviria.data.Data_Daily> list = new java.util.ArrayList<com.solviria.data.Data_Daily>();
		java.util.Calendar day = (java.util.Calendar) start.clone();
		for (int i = 0; i < days; i++) {
			com.solviria.data.Data_Daily data = db.DailyReadData(Analog_DeviceID(), sdf.format(day.getTime()));
			if (!data.getDate().equals("----")) {
				data.setDate(sdf.format(day.getTime()));
				list.add(data);
			}
			day.add(java.util.Calendar.DAY_OF_YEAR, 1);
		}
		Analog_Report.set(period, list);
		Analog_ReportStart[period] = (java.util.Calendar) start.clone();
	}

	/** Daily averages over the days of the period that have records. */
	public java.util.HashMap<String, Object> Analog_getReportSummary(int period) {
		String[] prefix = { "Weekly", "Monthly", "Year" };
		java.util.ArrayList<com.solviria.data.Data_Daily> list = Analog_Report.get(period);
		int step = 0, distance = 0, calories = 0, active = 0, sleep = 0, deep = 0;
		for (com.solviria.data.Data_Daily day : list) {
			step += day.getStep();
			distance += day.getDistance();
			calories += day.getCalories();
			active += day.getActiveTime();
			sleep += day.getDeepSleepTime() + day.getLightSleepTime() + day.getWakeUpTime();
			deep += day.getDeepSleepTime();
		}
		int n = Math.max(list.size(), 1);
		java.util.HashMap<String, Object> map = new java.util.HashMap<String, Object>();
		map.put(prefix[period] + "_Summary_Step", step / n);
		map.put(prefix[period] + "_Summary_Distance", distance / n);
		map.put(prefix[period] + "_Summary_Calories", calories / n);
		map.put(prefix[period] + "_Summary_Active", active / n);
		map.put(prefix[period] + "_Summary_Sleep", sleep / n);
		map.put(prefix[period] + "_Summary_Deep_Sleep", deep / n);
		if (period == 0 && Analog_ReportStart[0] != null)
			map.put("Weekly_Summary_Start", new java.text.SimpleDateFormat("yy-MM-dd").format(Analog_ReportStart[0].getTime()));
		return map;
	}

	/** Bars of the period: type 0 distance, 1 calories, 2 steps, 3 sleep, 4 active; a bar per day (a month in the year). */
	public java.util.ArrayList<java.util.HashMap<String, Object>> Analog_getReportGraph(int period, int type) {
		java.util.TreeMap<Integer, Integer> bars = new java.util.TreeMap<Integer, Integer>();
		java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yy-MM-dd");
		java.util.Calendar cal = java.util.Calendar.getInstance();
		for (com.solviria.data.Data_Daily day : Analog_Report.get(period)) {
			try {
				cal.setTime(sdf.parse(day.getDate()));
			} catch (java.text.ParseException e) {
				continue;
			}
			int bar;
			if (period == 2)
				bar = cal.get(java.util.Calendar.MONTH);
			else
				bar = (int) ((cal.getTimeInMillis() - Analog_ReportStart[period].getTimeInMillis() + 12L * 3600000) / (24L * 3600000));
			int value;
			if (type == 0) value = day.getDistance();
			else if (type == 1) value = day.getCalories();
			else if (type == 2) value = day.getStep();
			else if (type == 3) value = day.getDeepSleepTime() + day.getLightSleepTime() + day.getWakeUpTime();
			else value = day.getActiveTime();
			Integer sum = bars.get(bar);
			bars.put(bar, (sum == null ? 0 : sum) + value);
		}
		java.util.ArrayList<java.util.HashMap<String, Object>> list = new java.util.ArrayList<java.util.HashMap<String, Object>>();
		for (java.util.Map.Entry<Integer, Integer> bar : bars.entrySet()) {
			java.util.HashMap<String, Object> map = new java.util.HashMap<String, Object>();
			map.put("Report_Data_Bar", bar.getKey());
			map.put("Report_Data_Bar_Value", bar.getValue());
			map.put("Report_Data_TimeZone", 0);
			list.add(map);
		}
		return list;
	}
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
