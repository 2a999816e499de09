package com.gardenia.aldi_project.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.gardenia.aldi_project.core.MainActivity;
import com.gardenia.aldi_project.database.DatabaseHandler;
import com.gardenia.aldi_project.datastructure.Data_BloodPressure;
import com.gardenia.aldi_project.datastructure.Data_Scale;
import com.gardenia.aldi_project.internet.TestServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The background sync against the local server: Aldi_application.DataSynchronization uploads
 * what is new, UpdateManager (started by its alarm broadcast) brings the account's records down.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncTest
{
	private Aldi_application app;
	private SharedPreferences prefs;
	private DatabaseHandler db;

	@Before
	public void setUp()
	{
		app = (Aldi_application) RuntimeEnvironment.getApplication();
		prefs = app.getSharedPreferences("Aldi_x_in_1_project", 0);
		db = new DatabaseHandler(app);
		TestServer.pointAppAt(app);
	}

	/** A registered account, logged in on this phone as the login screen leaves it. */
	private void logIn(String email, String phone)
	{
		logIn(email, phone, "pw-sync");
	}

	private void logIn(String email, String phone, String password)
	{
		assertTrue(TestServer.register(email, password, "Anna", "Berg"));
		prefs.edit().putInt("Setting_User_Mode", 1)
				.putString("Setting_User_Email_Encryt", MainActivity.encryt_login_info(email))
				.putString("Setting_User_Password_Number_Encryt", MainActivity.encryt_login_info_tiny(password))
				.putString("Setting_User_Unique_Code", phone).commit();
	}

	/** Runs the looper until this account's sync has run to its end (the watch stage acknowledged). */
	private static void waitForSync(String email, int syncsBefore)
	{
		long end = System.currentTimeMillis() + 30000;
		int ended = 0;
		while (ended <= syncsBefore && System.currentTimeMillis() < end)
		{
			shadowOf(Looper.getMainLooper()).idle();
			List<String> mine = new ArrayList<>();
			for (String r : TestServer.requests())
				if (r.startsWith(email + " "))
					mine.add(r);
			ended = 0;
			for (int i = 1; i < mine.size(); i++)
				if (mine.get(i - 1).contains("aw_only=true") && mine.get(i).contains("version_code="))
					ended++;
			try { Thread.sleep(20); } catch (InterruptedException e) { return; }
		}
		assertTrue("sync timed out", ended > syncsBefore);
	}

	private void startDownloadAlarm()
	{
		app.sendBroadcast(new Intent().setClassName(app, "com.gardenia.aldi_project.ulity.UpdateManager").putExtra("Alarm_Action", "Synchronization"));
	}

	@Test
	public void uploadThenDownloadReturnsTheSameRecords()
	{
		String email = "sync.upload@example.org";
		logIn(email, "PHONE_A");
		db.addBloodPressureData(new Data_BloodPressure(128, 84, 0, 66, 1, 0, 2024, 5, 1, 8, 30, 0), "PHONE_A");
		db.addScaleData(new Data_Scale("UUID-1", 1, "2024-05-01", "07:15:00", 412, 3, 723, 185, 552, 1650, 2200, 2310), "PHONE_A");
		HashMap<String, String> user = new HashMap<>();
		user.put("Name", "Anna"); user.put("UUID", "UUID-1"); user.put("Root", "Y"); user.put("Level", "2");
		user.put("Height", "172"); user.put("Gender", "F"); user.put("Birth", "315532800000");
		ArrayList<HashMap<String, String>> users = new ArrayList<>();
		users.add(user);
		db.ScaleUser_CreateData(users, "---");

		app.DataSynchronization();
		waitForSync(email, 0);
		assertTrue(db.getBloodPressureSyncData("").isEmpty());
		assertTrue(db.getScaleSyncData("").isEmpty());

		// the same account on a phone with nothing stored yet
		for (String table : new String[] { "bloodpressure", "scale", "scale_user" })
			db.getWritableDatabase().delete(table, null, null);
		prefs.edit().putString("Setting_User_Unique_Code", "PHONE_B").remove("Scale_User_Update_UUID-1").commit();
		startDownloadAlarm();
		waitForSync(email, 1);

		ArrayList<Data_BloodPressure> bp = db.getBloodPressureData("2024-05-01", 1);
		assertEquals(1, bp.size());
		assertEquals("08:30:00", bp.get(0).getTime());
		assertEquals(128, bp.get(0).getSystolic());
		assertEquals(84, bp.get(0).getDiastolic());
		assertEquals(66, bp.get(0).getPulse());
		ArrayList<Data_Scale> scale = db.getScaleData("2024-05-01", "UUID-1");
		assertEquals(1, scale.size());
		assertEquals(723, scale.get(0).getWeight());
		assertEquals(185, scale.get(0).getBodyFat());
		assertEquals(2310, scale.get(0).getBMI());
		assertEquals(412, scale.get(0).getMuscle());
		assertEquals("Anna", db.ScaleUser_ReadListName("UUID-1"));
		assertEquals("Y", db.ScaleUser_ReadRootUser("UUID-1"));
	}

	@Test
	public void anAccountWithAmpersandAndPlusInItsLoginSyncs()
	{
		String email = "sync+plus@example.org";
		logIn(email, "PHONE_E", "pw&sync+1");
		db.addBloodPressureData(new Data_BloodPressure(119, 78, 0, 61, 1, 0, 2024, 7, 3, 7, 45, 0), "PHONE_E");
		app.DataSynchronization();
		waitForSync(email, 0);
		assertTrue(db.getBloodPressureSyncData("").isEmpty());
	}

	@Test
	public void aRecordDeletedOnAnotherPhoneGoesAtTheNextSync()
	{
		String email = "sync.delete@example.org";
		logIn(email, "PHONE_C");
		db.addBloodPressureData(new Data_BloodPressure(131, 85, 0, 70, 1, 0, 2024, 6, 2, 9, 0, 0), "PHONE_C");
		db.addBloodPressureData(new Data_BloodPressure(122, 80, 0, 64, 1, 0, 2024, 6, 2, 21, 0, 0), "PHONE_C");
		app.DataSynchronization();
		waitForSync(email, 0);
		String gone = null;
		for (Data_BloodPressure d : db.getBloodPressureData("2024-06-02", 1))
			if (d.getTime().equals("09:00:00"))
				gone = db.Check_BPUniqueCode(d.getPrimaryKey());

		// the other phone's deletion (action 8), as it sends it
		assertEquals("yes", TestServer.post("sync4/index2.php?code=223344", "&email=" + email + "&pw=pw-sync&uniqueID=PHONE_D&deleteData={\"deleteDB\":[{\"db\":\"BPM\",\"deleteID\":\"" + gone + ",\"},"));
		startDownloadAlarm();
		waitForSync(email, 1);

		ArrayList<Data_BloodPressure> left = db.getBloodPressureData("2024-06-02", 1);
		assertEquals(1, left.size());
		assertEquals("21:00:00", left.get(0).getTime());
	}
}
