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
import java.util.List;
import java.util.function.BooleanSupplier;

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

	@Before
	public void setUp()
	{
		app = (Aldi_application) RuntimeEnvironment.getApplication();
		prefs = app.getSharedPreferences("Aldi_x_in_1_project", 0);
		TestServer.pointAppAt(app);
	}

	/** A logged-in phone as the login screen leaves it: mode 1, encrypted credentials, its own code. */
	private void logIn(String email, String password, String phone)
	{
		prefs.edit().putInt("Setting_User_Mode", 1)
				.putString("Setting_User_Email_Encryt", MainActivity.encryt_login_info(email))
				.putString("Setting_User_Password_Number_Encryt", MainActivity.encryt_login_info_tiny(password))
				.putString("Setting_User_Unique_Code", phone).commit();
	}

	private static void waitFor(BooleanSupplier done)
	{
		long end = System.currentTimeMillis() + 30000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end)
		{
			shadowOf(Looper.getMainLooper()).idle();
			try
			{
				Thread.sleep(20);
			}
			catch (InterruptedException e)
			{
				return;
			}
		}
		assertTrue("timed out", done.getAsBoolean());
	}

	/** The sync of one phone has run to its end: the watch stage was asked and acknowledged. */
	private static boolean syncEnded(String email, int syncsBefore)
	{
		List<String> mine = new ArrayList<>();
		for (String r : TestServer.requests())
			if (r.startsWith(email + " "))
				mine.add(r);
		int ended = 0;
		for (int i = 1; i < mine.size(); i++)
			if (mine.get(i - 1).contains("aw_only=true") && mine.get(i).contains("version_code="))
				ended++;
		return ended > syncsBefore;
	}

	private void startDownloadAlarm()
	{
		app.sendBroadcast(new Intent().setClassName(app, "com.gardenia.aldi_project.ulity.UpdateManager").putExtra("Alarm_Action", "Synchronization"));
	}

	@Test
	public void uploadThenDownloadReturnsTheSameRecords()
	{
		String email = "sync.upload@example.org";
		assertTrue(TestServer.register(email, "pw-sync", "Anna", "Berg"));
		logIn(email, "pw-sync", "PHONE_A");
		final DatabaseHandler db = new DatabaseHandler(app);
		db.addBloodPressureData(new Data_BloodPressure(128, 84, 0, 66, 1, 0, 2024, 5, 1, 8, 30, 0), "PHONE_A");
		db.addScaleData(new Data_Scale("UUID-1", 1, "2024-05-01", "07:15:00", 412, 3, 723, 185, 552, 1650, 2200, 2310), "PHONE_A");

		app.DataSynchronization();
		waitFor(() -> syncEnded(email, 0));
		assertTrue(db.getBloodPressureSyncData("").isEmpty());
		assertTrue(db.getScaleSyncData("").isEmpty());

		// the same account on a phone with nothing stored yet
		db.getWritableDatabase().delete("bloodpressure", null, null);
		db.getWritableDatabase().delete("scale", null, null);
		prefs.edit().putString("Setting_User_Unique_Code", "PHONE_B").commit();
		startDownloadAlarm();
		waitFor(() -> syncEnded(email, 1));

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
	}
}
