package com.gardenia.aldi_project.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.aldi_project.R;
import com.gardenia.aldi_project.application.Aldi_application;
import com.gardenia.aldi_project.bloodpressure.BloodPressure_Fragmentactivity;
import com.gardenia.aldi_project.bloodpressure.BloodPressure_history_add_edit;
import com.gardenia.aldi_project.datastructure.Data_BloodPressure;
import com.gardenia.aldi_project.graphview.BloodPressure_chartGraph;
import com.gardenia.aldi_project.settings.Settings_Blood;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;

/** The blood-pressure meter: pairing with its readings, level, history, users 1 and 2, manual entries. */
@RunWith(RobolectricTestRunner.class)
public class BloodPressureJobsTest {
	private static final String ADDRESS = "AA:BB:CC:00:00:02";
	private Aldi_application app;
	private SharedPreferences prefs;
	private BloodPressureMeter meter;

	@Before
	public void setUp() {
		app = (Aldi_application) RuntimeEnvironment.getApplication();
		prefs = app.getSharedPreferences(app.getString(R.string.app_prefs_name), Context.MODE_PRIVATE);
		meter = new BloodPressureMeter(ADDRESS);
	}

	private static int[] reading(int sys, int dia, int pulse, int user, int minutesAgo) {
		Calendar t = Calendar.getInstance();
		t.add(Calendar.MINUTE, -minutesAgo);
		return new int[]{sys, dia, pulse, user, 0, t.get(Calendar.YEAR), t.get(Calendar.MONTH) + 1, t.get(Calendar.DAY_OF_MONTH),
				t.get(Calendar.HOUR_OF_DAY), t.get(Calendar.MINUTE)};
	}

	private Settings_Blood pair() {
		meter.advertise();
		Settings_Blood settings = Robolectric.buildActivity(Settings_Blood.class).setup().get();
		settings.findViewById(R.id.setting_blood_pair_status).performClick();
		assertTrue(meter.acceptConnection());
		meter.drop();
		return settings;
	}

	@Test
	public void pairingTakesTheReadingsAndTheLatestShowsWithItsLevel() {
		meter.readings.add(reading(128, 82, 70, 1, 90));
		meter.readings.add(reading(150, 95, 72, 1, 10));
		meter.readings.add(reading(118, 76, 64, 2, 5));
		Settings_Blood settings = pair();
		assertEquals(ADDRESS, prefs.getString("Setting_Blood_Device_ID", "---"));
		assertEquals(ADDRESS, ((TextView) settings.findViewById(R.id.setting_blood_device_id)).getText().toString());
		assertEquals(app.getString(R.string.Setting_Unpair), ((TextView) settings.findViewById(R.id.setting_blood_pair_status)).getText().toString());

		BloodPressure_Fragmentactivity host = Robolectric.buildActivity(BloodPressure_Fragmentactivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		// 150/95 is level 3 on both scales: mild hypertension
		assertEquals(app.getString(R.string.BloodPressure_wording_pressure_range_level4),
				((TextView) host.findViewById(R.id.bloodpressure_main_BP_status)).getText().toString());
		assertEquals("72", ((TextView) host.findViewById(R.id.bloodpressure_main_pulse_val)).getText().toString());
		ListView list = host.findViewById(R.id.bloodpressure_history_list);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(2, app.BloodPressure_getAllData().size());
		assertEquals(128, app.BloodPressure_getAllData().get(0).getSystolic());

		// user 2 sees only their own reading
		prefs.edit().putInt("Setting_Blood_User", 2).commit();
		host.refreshData();
		assertEquals(app.getString(R.string.BloodPressure_wording_pressure_range_level1),
				((TextView) host.findViewById(R.id.bloodpressure_main_BP_status)).getText().toString());
		assertEquals(1, ((ListView) host.findViewById(R.id.bloodpressure_history_list)).getAdapter().getCount());
	}

	@Test
	public void theScreenConnectsThePairedMeterAndReadingsSentAgainAreStoredOnce() {
		meter.readings.add(reading(150, 95, 72, 1, 10));
		pair();
		meter.readings.add(reading(135, 84, 66, 1, 2));
		BloodPressure_Fragmentactivity host = Robolectric.buildActivity(BloodPressure_Fragmentactivity.class).setup().get();
		assertTrue(meter.acceptConnection());
		meter.drop();
		assertEquals(2, app.BloodPressure_getHistoryList().size());
		assertEquals(app.getString(R.string.BloodPressure_wording_pressure_range_level3),
				((TextView) host.findViewById(R.id.bloodpressure_main_BP_status)).getText().toString());
	}

	/** The display draws a frame (the chart works out its dates while drawing), then queued work runs. */
	private static void drawFrame(Activity screen) {
		screen.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void theChartPageTitleShowsTheDatesTheChartShows() {
		meter.readings.add(new int[]{150, 95, 72, 1, 0, 2025, 1, 1, 8, 0});
		pair();
		BloodPressure_Fragmentactivity host = Robolectric.buildActivity(BloodPressure_Fragmentactivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		TextView title = host.findViewById(R.id.titlebar_msg);
		((ViewPager) host.findViewById(R.id.BloodPressure_viewpager)).setCurrentItem(1);
		drawFrame(host);
		assertEquals(app.getString(R.string.title_bar_blood_normal) + "  01/01/2025  -  01/01/2025", title.getText().toString());
		// per-week averages (the chart stays at its start): the title follows the weeks shown
		host.findViewById(R.id.BloodPressure_chart_tab_3).performClick();
		drawFrame(host);
		String weeks = ((BloodPressure_chartGraph) host.findViewById(R.id.BloodPressure_chart_graph)).getDisplayDate();
		assertTrue(weeks.startsWith("30/12/2024"));
		assertEquals(app.getString(R.string.title_bar_blood_normal) + "  " + weeks, title.getText().toString());
	}

	@Test
	public void theMonthChartShowsTheDaysOfTheReadingsMonth() {
		// a reading from a meter whose clock runs a month ahead
		Calendar next = Calendar.getInstance();
		next.set(Calendar.DAY_OF_MONTH, 1);
		next.add(Calendar.MONTH, 1);
		meter.readings.add(new int[]{150, 95, 72, 1, 0, next.get(Calendar.YEAR), next.get(Calendar.MONTH) + 1, 1, 8, 0});
		pair();
		BloodPressure_Fragmentactivity host = Robolectric.buildActivity(BloodPressure_Fragmentactivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		((ViewPager) host.findViewById(R.id.BloodPressure_viewpager)).setCurrentItem(1);
		host.findViewById(R.id.BloodPressure_chart_tab_2).performClick();
		drawFrame(host);
		String month = String.format(java.util.Locale.US, "/%02d/%d", next.get(Calendar.MONTH) + 1, next.get(Calendar.YEAR));
		assertEquals("01" + month + "  -  13" + month,
				((BloodPressure_chartGraph) host.findViewById(R.id.BloodPressure_chart_graph)).getDisplayDate());
	}

	@Test
	public void measurementValuesAreDecodedFromTheProfile() {
		// kPa: 16.0/10.7 kPa = 120/80 mmHg; status bit 2 marks an irregular pulse
		byte[] kpa = {0x1F, (byte) 0xA0, (byte) 0xF0, 0x6B, (byte) 0xF0, 0x00, 0x00, (byte) 0xE8, 0x07, 3, 1, 8, 30, 0, 60, 0, 2, 0x04, 0x00};
		Data_BloodPressure data = Aldi_application.BloodPressure_Decode(kpa, 1);
		assertEquals(120, data.getSystolic());
		assertEquals(80, data.getDiastolic());
		assertEquals(60, data.getPulse());
		assertEquals(2, data.getID());
		assertTrue(data.getHeartRateIrregular());
		assertEquals("2024-03-01", data.getDate());
		assertEquals("08:30:00", data.getTime());
		assertNull(Aldi_application.BloodPressure_Decode(new byte[]{0x02, 120, 0, 80, 0, 93, 0, (byte) 0xE8}, 1));
	}

	@Test
	public void readingsAreAddedAndEditedByHand() {
		prefs.edit().putInt("Setting_Blood_User", 2).commit();
		Intent add = new Intent(app, BloodPressure_history_add_edit.class).putExtra("BloodPressure_form_edit", false);
		BloodPressure_history_add_edit form = Robolectric.buildActivity(BloodPressure_history_add_edit.class, add).setup().get();
		form.findViewById(R.id.BloodPressure_edit_val_submit).performClick();
		Data_BloodPressure stored = app.BloodPressure_getOneData();
		assertEquals(120, stored.getSystolic());
		assertEquals(80, stored.getDiastolic());
		assertEquals(2, stored.getID());

		Intent edit = new Intent(app, BloodPressure_history_add_edit.class).putExtra("BloodPressure_form_edit", true)
				.putExtra("BloodPressure_form_Primary_key", stored.getPrimaryKey());
		form = Robolectric.buildActivity(BloodPressure_history_add_edit.class, edit).setup().get();
		EditText comment = form.findViewById(R.id.BloodPressure_edit_val_comment);
		comment.setText("after coffee");
		comment.getOnFocusChangeListener().onFocusChange(comment, false);
		form.findViewById(R.id.BloodPressure_edit_val_submit).performClick();
		assertEquals(1, app.BloodPressure_getHistoryList().size());
		assertEquals("after coffee", app.BloodPressure_getEditList(stored.getPrimaryKey()).getComment());
	}
}
