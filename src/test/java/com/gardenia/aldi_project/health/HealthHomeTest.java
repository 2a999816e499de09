package com.gardenia.aldi_project.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.LinearLayout;

import com.aldi_project.R;
import com.gardenia.aldi_project.core.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The home screen's tiles and its settings menu open the scale, blood-pressure and pulse screens. */
@RunWith(RobolectricTestRunner.class)
public class HealthHomeTest {

	private static void opens(Activity home, Intent next, String screen) {
		assertEquals(screen, next.getComponent().getClassName());
		assertNotNull(Robolectric.buildActivity(classOf(screen), next).setup().get());
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> classOf(String name) {
		try {
			return (Class<? extends Activity>) Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(name);
		}
	}

	@Test
	public void tilesAndSettingsEntriesOpenTheHealthScreens() {
		RuntimeEnvironment.getApplication().getSharedPreferences("Aldi_x_in_1_project", 0).edit()
				.putBoolean("Reminder_in_MainScreen_Login", true).commit();
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		LinearLayout tiles = home.findViewById(R.id.main_tile_list);
		String[][] tileScreens = { { "Scale", "com.gardenia.aldi_project.scale.Scale_Fragmentactivity" },
				{ "BPM", "com.gardenia.aldi_project.bloodpressure.BloodPressure_Fragmentactivity" },
				{ "PO", "com.gardenia.aldi_project.pulse.Pulse_Fragmentactivity" } };
		for (String[] tile : tileScreens) {
			tiles.findViewWithTag(tile[0]).performClick();
			opens(home, shadowOf(home).getNextStartedActivity(), tile[1]);
		}
		int[] entries = { R.id.allsetting_scale, R.id.allsetting_blood, R.id.allsetting_pulse };
		String[] settings = { "Settings_Scale", "Settings_Blood", "Settings_Pulse" };
		for (int i = 0; i < entries.length; i++) {
			shadowOf(home).clickMenuItem(R.id.main_menu_settings);
			AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
			menu.findViewById(entries[i]).performClick();
			opens(home, shadowOf(home).getNextStartedActivity(), "com.gardenia.aldi_project.settings." + settings[i]);
		}
	}
}
