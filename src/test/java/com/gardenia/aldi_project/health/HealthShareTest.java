package com.gardenia.aldi_project.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.aldi_project.R;
import com.gardenia.aldi_project.application.Aldi_application;
import com.gardenia.aldi_project.bloodpressure.BloodPressure_Fragmentactivity;
import com.gardenia.aldi_project.datastructure.Data_BloodPressure;
import com.gardenia.aldi_project.datastructure.Data_Scale;
import com.gardenia.aldi_project.internet.TestServer;
import com.gardenia.aldi_project.scale.Scale_Fragmentactivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;

/** Share links: the reading's values are posted to the share server under the link's photo id. */
@RunWith(RobolectricTestRunner.class)
public class HealthShareTest {
	private Aldi_application app;

	@Before
	public void setUp() {
		app = (Aldi_application) RuntimeEnvironment.getApplication();
		TestServer.url();
	}

	/** Taps share, picks Facebook and returns the values the server got for the link opened. */
	private Map<String, String> share(Activity host, int button) throws InterruptedException {
		ShadowLooper.idleMainLooper();
		host.findViewById(button).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent opened = shadowOf(host).getNextStartedActivity();
		String link = Uri.parse(opened.getData().getQueryParameter("u")).getQueryParameter("photoID");
		Map<String, String> values = null;
		for (int i = 0; i < 100 && values == null; i++) {
			values = TestServer.share(link);
			if (values == null) Thread.sleep(50);
		}
		assertNotNull(values);
		return values;
	}

	@Test
	public void scaleAndBloodPressureReadingsAreShared() throws InterruptedException {
		app.Scale_submitform(false, new Data_Scale(app.RootUser_Get(), 1, "2024-03-01", "08:00:00", 400, 30, 1400, 200, 550, 1700, 2000, 2286));
		app.getSharedPreferences(app.getString(R.string.app_prefs_name), 0).edit().putString("Setting_Scale_USER_UUID", app.RootUser_Get()).commit();
		Map<String, String> scale = share(Robolectric.buildActivity(Scale_Fragmentactivity.class).setup().get(), R.id.Scale_main_share);
		assertTrue(scale.toString().contains("70.0"));

		app.BloodPressure_submitform(false, new Data_BloodPressure(0, 1, "2024-03-01", "08:00:00", 150, 95, 72, false, true, "", ""));
		Map<String, String> bp = share(Robolectric.buildActivity(BloodPressure_Fragmentactivity.class).setup().get(), R.id.BloodPressure_main_share);
		assertEquals("150", bp.get(app.getString(R.string.Share_Systolic)));
		assertEquals("95", bp.get(app.getString(R.string.Share_Diastolic)));
		assertEquals("72", bp.get(app.getString(R.string.Share_Pulse)));
	}

	@Test
	public void scaleReadingInStonesIsSharedInStones() throws InterruptedException {
		app.Scale_submitform(false, new Data_Scale(app.RootUser_Get(), 1, "2024-03-01", "08:00:00", 400, 30, 1400, 200, 550, 1700, 2000, 2286));
		app.getSharedPreferences(app.getString(R.string.app_prefs_name), 0).edit().putString("Setting_Scale_USER_UUID", app.RootUser_Get())
				.putBoolean("Setting_Scale_isStone", true).commit();
		Map<String, String> scale = share(Robolectric.buildActivity(Scale_Fragmentactivity.class).setup().get(), R.id.Scale_main_share);
		assertEquals("11:0.4" + app.getString(R.string.Unit_Stone), scale.get(app.getString(R.string.Share_weight)));
	}
}
