package com.gardenia.aldi_project.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import com.fenvinia.data.Data_Daily;
import com.fenvinia.data.Data_Fourbyte;
import com.fenvinia.data.Data_HeartRate;
import com.gardenia.aldi_project.activitytracker.view.model.ActivityData;
import com.gardenia.aldi_project.activitytracker.view.model.HeartRateData;
import com.gardenia.aldi_project.activitytracker.view.model.SleepData;
import com.gardenia.aldi_project.application.Aldi_application;
import com.gardenia.aldi_project.csc.fileformat.CSCLapData;
import com.gardenia.aldi_project.csc.fileformat.CSCSummaryData;
import com.gardenia.aldi_project.datastructure.Data_BloodPressure;
import com.gardenia.aldi_project.datastructure.Data_Pulsoximeter;
import com.gardenia.aldi_project.datastructure.Data_Scale;
import com.gardenia.aldi_project.hrm.fileformat.SummaryData;
import com.gardenia.aldi_project.watch.BLEwatch_lap;
import com.gardenia.aldi_project.watch.BLEwatch_point;
import com.gardenia.aldi_project.watch.BLEwatch_summary;
import com.raltalix.ble.BLEwatch_lap_RaltaLix;
import com.raltalix.ble.BLEwatch_summary_RaltaLix;
import com.raltalix.ble.Data_Daily_RaltaLix;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * The local stores under Robolectric's SQLite: each table family written through the handler and
 * read back, the delete queue, and the wipe Aldi_application offers.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseHandlerTest {

	private Context context;
	private DatabaseHandler db;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		db = new DatabaseHandler(context);
	}

	private int count(String table, String where, String... args) {
		Cursor c = db.getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + table + " WHERE " + where, args);
		c.moveToFirst();
		int n = c.getInt(0);
		c.close();
		return n;
	}

	private static long millis(int y, int M, int d, int h, int m) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(y, M - 1, d, h, m, 0);
		return c.getTimeInMillis();
	}

	@Test
	public void bloodPressure_writtenAndReadBack_codesNumberedUnderDefaultUserCode() {
		db.addBloodPressureData(new Data_BloodPressure(0, 1, "2024-05-14", "08:30:00", 121, 79, 66, true, false, "after run", "none"), "---");
		db.addBloodPressureData(new Data_BloodPressure(0, 1, "2024-05-15", "08:30:00", 118, 75, 64, false, true, null, null), "---");

		Data_BloodPressure bp = db.getBloodPressureData(1);
		assertEquals("2024-05-14", bp.getDate());
		assertEquals(121, bp.getSystolic());
		assertEquals(79, bp.getDiastolic());
		assertEquals(66, bp.getPulse());
		assertTrue(bp.getCardiac());
		assertEquals("after run", bp.getComment());
		assertEquals(1, count("bloodpressure", "unique_code = ?", "----2000"));
		assertEquals(1, count("bloodpressure", "unique_code = ?", "----2001"));
	}

	@Test
	public void scale_writtenAndReadBack() {
		Data_Scale in = new Data_Scale("uuid-a", 3, "2024-05-14", "07:00:00", 300, 30, 705, 215, 550, 1600, 2100, 231);
		db.addScaleData(in, "u1");

		Data_Scale out = db.getScaleData(1);
		assertEquals("uuid-a", out.getUserUUID());
		assertEquals(3, out.getID());
		assertEquals(705, out.getWeight());
		assertEquals(215, out.getBodyFat());
		assertEquals(231, out.getBMI());
		assertEquals(1, count("scale", "unique_code = ?", "u1-2000"));
	}

	@Test
	public void pulseOximeter_writtenAndReadBack() {
		db.CreatePulsoximeterData(new Data_Pulsoximeter("Ann", "2024-05-14", "09:10:00", 97, 5, 72), "---");
		db.CreatePulsoximeterData(new Data_Pulsoximeter("Ann", "2024-05-14", "09:20:00", 95, 4, 70), "---");

		Data_Pulsoximeter p = db.ReadPulsoximeterOnedata(2);
		assertEquals("Ann", p.get_User());
		assertEquals("09:20:00", p.get_Time());
		assertEquals(95, p.get_SpO2());
		assertEquals(70, p.get_Pulse());
		assertEquals(1, count("pulse_oximeter", "unique_code = ?", "----2001"));
	}

	@Test
	public void wristbandDaily_writtenAndReadBack() {
		Data_Daily day = new Data_Daily("24-05-14", 4200, 5600, 230, 90, 200, 15, 45);
		day.setDeviceID("WB1");
		ArrayList<Data_Daily> list = new ArrayList<>();
		list.add(day);
		db.createWBData(list, "---");
		Data_Daily next = new Data_Daily("24-05-15", 100, 200, 10, 0, 0, 0, 5);
		next.setDeviceID("WB1");
		list.clear();
		list.add(next);
		db.createWBData(list, "---");

		Data_Daily out = db.DailyReadData("WB1", "24-05-14");
		assertEquals("WB1", out.getDeviceID());
		assertEquals(5600, out.getStep());
		assertEquals(4200, out.getDistance());
		assertEquals(90, out.getDeepSleepTime());
		assertEquals(45, out.getActiveTime());
		assertEquals(1, count("wb_daily", "unique_code = ?", "----2001"));
	}

	@Test
	public void wristbandMinute_writtenAndReadBack() {
		ArrayList<Data_Fourbyte> minutes = new ArrayList<>();
		for (int i = 0; i < 3; i++) {
			Data_Fourbyte m = new Data_Fourbyte(1, 10 + i, 20 + i, 3, false, true);
			m.setDeviceID("WB1");
			m.setStartTime(millis(2024, 5, 14, 10, i));
			minutes.add(m);
		}
		ArrayList<ArrayList<Data_Fourbyte>> all = new ArrayList<>();
		all.add(minutes);
		db.sync_createWBData_minute(all);

		ArrayList<Data_Fourbyte> out = db.MinuteReadDataTableName("WB1", "24-05-14", true, -1);
		assertEquals(3, out.size());
		assertEquals(20, out.get(0).getStep_or_Move());
		assertEquals(12, out.get(2).getDistance());
		assertEquals("WB1", out.get(1).getDeviceID());
	}

	@Test
	public void gpsWatch_summaryLapsAndPoints_writtenAndReadBack() {
		String start = "2024-05-14 07:15:00";
		db.CreateRallaTroSummary(new BLEwatch_summary(1, millis(2024, 5, 14, 7, 15), start, 5.25, 10.5, 1800, 320, 140, 171, 600, 300, 100, "", "v1"), "W1");
		db.CreateGPSLapData(new BLEwatch_lap(start, 1, 1.0, 360, 10.0, "6:00", 25.03, 121.56, 60, 138));
		ArrayList<BLEwatch_point> points = new ArrayList<>();
		points.add(new BLEwatch_point(25.030, 121.560, 130, 0));
		points.add(new BLEwatch_point(25.031, 121.561, 135, 0));
		db.CreateGPSSecondData(points, start);

		BLEwatch_summary s = db.ReadGPSSummary(start);
		assertEquals(5.25, s.getdistance(), 1e-9);
		assertEquals(1800, s.getduration());
		assertEquals(171, s.getHeartRate_max());
		assertEquals("W1-2000", s.getUniqueCode());
		List<BLEwatch_lap> laps = db.GPS_ReadAllLapData(start);
		assertEquals(1, laps.size());
		assertEquals(138, laps.get(0).getHeartRate());
		List<BLEwatch_point> read = db.ReadGPSSecondData(start);
		assertEquals(2, read.size());
		assertEquals(25.031, read.get(1).getLatitude(), 1e-9);
		assertEquals(135, read.get(1).getHeartRate());
	}

	@Test
	public void gps19016_download_codeShorterThanTheDevicePrefix_isStored() {
		BLEwatch_summary s = new BLEwatch_summary(2, millis(2024, 5, 14, 18, 0), "2024-05-14 18:00:00", 3.5, 9.0, 1400, 210, 128, 160, 500, 200, 50, "19016-7-2000", "v2");
		s.SetPoint_Dataset(new ArrayList<>());
		s.SetLap_Dataset(new ArrayList<>());
		db.sync_createGPSData(new ArrayList<>(List.of(s)), "DEVICE12345");

		assertEquals(1, count("gps19016_summary", "unique_code = ?", "19016-7-2000"));
	}

	@Test
	public void wristbandDailySync_failedRecord_endsTheTransaction() {
		db.sync_createWBData(new ArrayList<>(Collections.singletonList((Data_Daily) null)));
		assertTrue(!db.getWritableDatabase().inTransaction());
		db.sync_createWBData_19016(new ArrayList<>(Collections.singletonList((Data_Daily_RaltaLix) null)));
		assertTrue(!db.getWritableDatabase().inTransaction());
	}

	@Test
	public void gps19016_summaryAndLaps_haveTheirTablesOnAFreshDatabase() {
		String start = "2024-05-14 18:00:00";
		db.CreateRallaTroSummary_19016(new BLEwatch_summary_RaltaLix(2, millis(2024, 5, 14, 18, 0), start, 3.5, 9.0, 1400, 210, 128, 160, 500, 200, 50, 4000, "", "v2"), "D7", false);
		db.CreateGPSLapData_19016(new BLEwatch_lap_RaltaLix(start, 1, 1.0, 400, 9.0, "6:40", 25.0, 121.5, 70, 131));

		BLEwatch_summary s = db.ReadGPSSummary20(start);
		assertNotNull(s);
		assertEquals(3.5, s.getdistance(), 1e-9);
		assertEquals("19016-D7-2000", s.getUniqueCode());
		List<BLEwatch_lap_RaltaLix> laps = db.GPS20_ReadAllLapData(start);
		assertEquals(1, laps.size());
		assertEquals(131, laps.get(0).getHeartRate());
	}

	@Test
	public void heartRate_workoutWithoutKeyAndGps20DailyLog_readBack() {
		Data_HeartRate hr = new Data_HeartRate(5, "2024-05-14 06:00", 1200, 1500, 90, 8, 120, 165, 150, 100, 1800, 60, 300, 200, 1240);
		hr.setHeartRateValue("120,125,130");
		db.HeartRateCreateData(hr, "WB1", false);

		List<Data_HeartRate> workouts = db.HeartRateReadAllData();
		assertEquals(1, workouts.size());
		assertEquals(120, workouts.get(0).getAvgHeartRate());
		assertEquals(165, workouts.get(0).getMaxHeartRate());

		HashMap<String, String> day = new HashMap<>();
		day.put("Date", "2024-05-14");
		day.put("Time_Span", "5");
		day.put("HeartRate_Average", "72");
		day.put("HeartRate_Logging", "0000:70,0005:74,");
		ArrayList<HashMap<String, String>> logs = new ArrayList<>();
		logs.add(day);
		db.HeartRate_LoggingCreate_19016(logs);

		List<HashMap<String, String>> month = db.GPS20_HeartRateReadSetDataM("2024-05");
		assertEquals(1, month.size());
		assertEquals("72", month.get(0).get("HeartRate_Average"));
		assertEquals(1, db.GPS20_HeartRateReadSetData("2024").size());
		assertEquals(1, db.GPS20_HeartRateReadWeekData(new String[]{"2024-05-12", "2024-05-13", "2024-05-14", "2024-05-15", "2024-05-16", "2024-05-17", "2024-05-18"}).size());
		assertEquals(0, db.HeartRateReadSetDataM("2024-05").size());
	}

	@Test
	public void heartRate_workoutCodeIsFoundByItsDate() {
		db.HeartRateCreateData(new Data_HeartRate(5, "2024-05-14 06:00", 1200, 1500, 90, 8, 120, 165, 150, 100, 1800, 60, 300, 200, 1240), "WB1", false);
		String code = db.getWBHRSyncData().get(0).getPrimaryKey();	// the upload numbers the workout
		assertNotNull(code);
		assertEquals(code, db.Check_WBHRUniqueCode("2024-05-14 06:00"));
	}

	@Test
	public void refill_givesEmptyCodesNumbersUnderDefaultUserCode() {
		db.getWritableDatabase().execSQL("INSERT INTO bloodpressure(user, data_date, data_time, unique_code, sync) VALUES (1, '2024-05-13', '08:00:00', '----2000', 0)");
		db.getWritableDatabase().execSQL("INSERT INTO bloodpressure(user, data_date, data_time, sync) VALUES (1, '2024-05-14', '08:00:00', 0)");

		db.Refill_BloodPressure("---");
		db.getWritableDatabase().execSQL("INSERT INTO bloodpressure(user, data_date, data_time, sync) VALUES (1, '2024-05-15', '08:00:00', 0)");
		db.Refill_BloodPressure("---");

		assertEquals(1, count("bloodpressure", "unique_code = ?", "----2001"));
		assertEquals(1, count("bloodpressure", "unique_code = ?", "----2002"));
	}

	@Test
	public void deleteQueue_labelsAndExecuteRemoveWhatWasGiven() {
		db.addScaleData(new Data_Scale("uuid-a", 3, "2024-05-14", "07:00:00", 300, 30, 705, 215, 550, 1600, 2100, 231), "u1");
		db.CreateChestSummary(new SummaryData(0, millis(2024, 5, 14, 6, 0), 2.0, 900, "120", "2024-05-14 06:00:00"), "u1");
		db.DeleteTable_Create(1, "u1-2000");
		db.DeleteTable_Create(2, "u1-2000");

		ArrayList<HashMap<String, String>> queue = db.DeleteTable_Read();
		assertEquals(2, queue.size());
		assertEquals("SCALE", queue.get(0).get("Table_Name"));
		assertEquals("HRM", queue.get(1).get("Table_Name"));
		assertEquals("u1-2000", queue.get(1).get("Table_Column"));

		db.DeleteExecute(1, "u1-2000", "u1");
		assertEquals(0, count("scale", "1"));
		assertEquals(1, count("chest_summary", "1"));
		db.DeleteExecute(2, "u1-2000", "u1");
		assertEquals(0, count("chest_summary", "1"));

		db.DeleteTable_Delete();
		assertEquals(0, db.DeleteTable_Read().size());
	}

	@Test
	public void csc_summaryAndLap_writtenAndReadBack() {
		CSCDatabaseHandler csc = new CSCDatabaseHandler(context);
		int start = (int) (millis(2024, 5, 14, 17, 0) / 1000);
		csc.CreateCSCSummary(new CSCSummaryData(start, 12000, 2400, 310, 82, 35), "C1");
		csc.CreateCSCLapData(start, new CSCLapData(1, start, 25.03, 121.56, 42.5, 600, 3000, 80, 75, 140));

		ArrayList<CSCSummaryData> all = csc.ReadAllCSCSummary();
		assertEquals(1, all.size());
		assertEquals(12000, all.get(0).getDistance());
		assertEquals(82, all.get(0).getCadence());
		ArrayList<CSCLapData> laps = csc.readCSCLapData(start);
		assertEquals(1, laps.size());
		assertEquals(25.03, laps.get(0).getLatitude(), 1e-9);
		assertEquals(42.5, laps.get(0).getAltitude(), 1e-9);
		assertEquals(140, laps.get(0).getHeartRate());
	}

	@Test
	public void csc_returnedCodeIsTheStoredOneAndAnOlderServerCopyLeavesTheRide() {
		CSCDatabaseHandler csc = new CSCDatabaseHandler(context);
		int start = (int) (millis(2024, 5, 14, 17, 0) / 1000);
		String code = csc.CreateCSCSummary(new CSCSummaryData(start, 12000, 2400, 310, 82, 35), "C1");
		csc.CreateCSCLapData(start, new CSCLapData(1, start, 25.03, 121.56, 42.5, 600, 3000, 80, 75, 140));
		assertEquals(csc.Check_CSCUniqueCode(start), code);

		CSCSummaryData older = new CSCSummaryData(start, 9000, 2400, 310, 82, 35);
		older.setUniqueCode(code);
		older.setUpdatedTime(start);
		older.SetPoint_Dataset(new ArrayList<>());
		older.SetLap_Dataset(new ArrayList<>());
		csc.syncCSCData(older);
		assertEquals(12000, csc.readCSCSummary(start).getDistance());
		assertEquals(1, csc.readCSCLapData(start).size());
	}

	@Test
	public void activityTracker_hourlyHeartRateAndSleep_writtenAndReadBack() {
		ActivityDatabaseHandler at = new ActivityDatabaseHandler(context);
		long ten = millis(2024, 5, 14, 10, 0);
		ArrayList<ActivityData> hours = new ArrayList<>();
		hours.add(new ActivityData(ten, 2024, 5, 14, 10, 1234, 0.9f, 55.5f));
		at.insertActivities(hours);
		ArrayList<HeartRateData> rates = new ArrayList<>();
		rates.add(new HeartRateData(ten + 60000, 2024, 5, 14, 10, 1, 0, 70));
		rates.add(new HeartRateData(ten + 120000, 2024, 5, 14, 10, 2, 0, 80));
		at.insertHeartRate(rates);
		long night = millis(2024, 5, 13, 23, 0);
		ArrayList<SleepData> sleep = new ArrayList<>();
		sleep.add(new SleepData(night, 2024, 5, 13, 23, 0, 120, 2));
		at.insertSleepRecords(sleep);

		List<ActivityData> got = at.getActivities(ten / 1000 - 1, ten / 1000 + 1);
		assertEquals(1, got.size());
		assertEquals(1234, got.get(0).getSteps());
		assertEquals(0.9f, got.get(0).getDistance(), 1e-6);
		assertEquals(55.5f, got.get(0).getCalories(), 1e-6);
		List<HeartRateData> avg = at.getHeartRates(ten / 1000, ten / 1000 + 3600);
		assertEquals(1, avg.size());
		assertEquals(75, avg.get(0).getHeartRate());
		List<SleepData> s = at.getSleepData(millis(2024, 5, 14, 12, 0) / 1000);
		assertEquals(1, s.size());
		assertEquals(120, s.get(0).getDuration());
		assertEquals(2, s.get(0).getMode());
		assertEquals(23, s.get(0).getHour());
	}

	@Test
	public void deleteDatabase_fromTheApplication_leavesAnEmptySchema() {
		db.addBloodPressureData(new Data_BloodPressure(0, 1, "2024-05-14", "08:30:00", 121, 79, 66, false, false, null, null), "u1");
		db.close();

		((Aldi_application) RuntimeEnvironment.getApplication()).DeleteDatabase();

		db = new DatabaseHandler(context);
		assertNull(db.getBloodPressureData(1));
		assertEquals(0, count("gps19016_summary", "1"));
	}

	private static HashMap<String, String> bandLog(String date, String text) {
		HashMap<String, String> day = new HashMap<>();
		day.put("KEY_HEARTRATE_LOGGING_DATE", date);
		day.put("KEY_HEARTRATE_LOGGING_TEXT", text);
		return day;
	}

	@Test
	public void bandHeartRateLog_mergedDay_averagesOnlyValidReadings() {
		com.fenvinia.data.DatabaseHandler band = new com.fenvinia.data.DatabaseHandler(context);
		band.HeartRate_LoggingCreate(new ArrayList<>(List.of(bandLog("24-05-14", "0000-70,0005-0"))));
		assertEquals("70", band.HeartRate_LoggingRead_Day("24-05-14").get("HeartRate_Average"));
		band.HeartRate_LoggingCreate(new ArrayList<>(List.of(bandLog("24-05-14", "0010-80"))));
		assertEquals("75", band.HeartRate_LoggingRead_Day("24-05-14").get("HeartRate_Average"));
	}

	@Test
	public void ancsBandHeartRateLog_mergedDay_averagesOnlyValidReadings() {
		com.bridelio.ble.DatabaseHandler_Wristband band = new com.bridelio.ble.DatabaseHandler_Wristband(context);
		band.HeartRate_LoggingCreate(new ArrayList<>(List.of(bandLog("24-05-14", "0000-70,0005-0"))));
		assertEquals("70", band.HeartRate_LoggingRead_Day("24-05-14").get("HeartRate_Average"));
		band.HeartRate_LoggingCreate(new ArrayList<>(List.of(bandLog("24-05-14", "0010-80"))));
		assertEquals("75", band.HeartRate_LoggingRead_Day("24-05-14").get("HeartRate_Average"));
	}
}
