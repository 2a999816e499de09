package com.gardenia.aldi_project.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.CheckBox;

import androidx.viewpager.widget.ViewPager;

import com.aldi_project.R;
import com.gardenia.aldi_project.settings.Settings_User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest {
	private SharedPreferences prefs() {
		Context context = RuntimeEnvironment.getApplication();
		return context.getSharedPreferences(context.getString(R.string.app_prefs_name), Context.MODE_PRIVATE);
	}

	@Test
	public void tourLeadsToTheAccountChoice() {
		StartUp_Fragmentactivity tour = Robolectric.buildActivity(StartUp_Fragmentactivity.class).setup().get();
		assertTrue(prefs().getBoolean("Reminder_in_MainScreen_Login", false));

		// OK closes the reminder; only a ticked "skip" keeps it from coming back
		AlertDialog reminder = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		reminder.findViewById(R.id.checkbox_ok_button).performClick();
		assertFalse(reminder.isShowing());
		assertTrue(prefs().getBoolean("Reminder_in_MainScreen", true));
		((CheckBox) reminder.findViewById(R.id.skip)).setChecked(true);
		assertFalse(prefs().getBoolean("Reminder_in_MainScreen", true));

		ViewPager pager = tour.findViewById(R.id.startup_viewpager);
		assertEquals(9, pager.getAdapter().getCount());
		tour.findViewById(R.id.startup_start).performClick();

		tour.findViewById(R.id.tour_account_register).performClick();
		assertEquals(4, prefs().getInt("Setting_User_Mode", 3));
		assertTrue(prefs().getBoolean("Setting_User_First_Time", false));
		Intent next = shadowOf(tour).getNextStartedActivity();
		assertEquals(Settings_User.class.getName(), next.getComponent().getClassName());

		tour.findViewById(R.id.tour_account_login).performClick();
		assertEquals(3, prefs().getInt("Setting_User_Mode", 4));
		assertFalse(prefs().getBoolean("Setting_User_First_Time", true));
	}
}
