package com.gardenia.aldi_project.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldi_project.R;
import com.gardenia.aldi_project.settings.Settings_Layout;
import com.gardenia.aldi_project.settings.Settings_User;
import com.gardenia.aldi_project.ulity.DragListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private SharedPreferences Prefs;

	@Before
	public void setUp() {
		Context context = RuntimeEnvironment.getApplication();
		Prefs = context.getSharedPreferences(context.getString(R.string.app_prefs_name), Context.MODE_PRIVATE);
	}

	private List<String> tiles(MainActivity activity) {
		LinearLayout list = activity.findViewById(R.id.main_tile_list);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			names.add(((TextView) list.getChildAt(i).findViewById(R.id.main_tile_name)).getText().toString());
		}
		return names;
	}

	private static void drag(DragListView list, int from, int to) {
		float x = list.getWidth() / 2f;
		float fromY = list.getChildAt(from).getTop() + 2, toY = list.getChildAt(to).getTop() + 2;
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, fromY, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x, toY, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x, toY, 0));
	}

	@Test
	public void firstRunOpensTheTour() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.gardenia.aldi_project.core.StartUp_Fragmentactivity", next.getComponent().getClassName());
	}

	@Test
	public void settingsLayoutOrderDrivesTheHomeTiles() {
		Prefs.edit().putBoolean("Reminder_in_MainScreen_Login", true).commit();
		Context context = RuntimeEnvironment.getApplication();
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
		assertNull(shadowOf(home.get()).getNextStartedActivity());
		// default order, FAQ, VIDEO and Challenge hidden by default
		assertEquals(context.getString(R.string.title_bar_wristband_normal), tiles(home.get()).get(0));
		assertEquals(10, tiles(home.get()).size());

		Settings_Layout layout = Robolectric.buildActivity(Settings_Layout.class).setup().get();
		DragListView list = layout.findViewById(R.id.setting_custom_homescreen);
		// the scale row is dragged to the top; the heart-rate row is switched off
		drag(list, 4, 0);
		list.getAdapter().getView(2, null, list).findViewById(R.id.customiz_list_sel).performClick();
		layout.onBackPressed();

		assertEquals("Scale|AT|HRM|CSC|GPS|BPM|AW|PO|Badge|Leader|Challenge|FAQ|VIDEO|", Prefs.getString("Cusomtize_Screen_Ordering_All", ""));
		home.pause().resume();
		List<String> names = tiles(home.get());
		assertEquals(context.getString(R.string.All_Settings_list_scale), names.get(0));
		assertEquals(context.getString(R.string.title_bar_wristband_normal), names.get(1));
		assertEquals(context.getString(R.string.title_bar_csc_normal), names.get(2));
	}

	@Test
	public void settingsMenuOpensTheShellScreens() {
		Prefs.edit().putBoolean("Reminder_in_MainScreen_Login", true).commit();
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		int[] entries = { R.id.allsetting_faq, R.id.allsetting_tutorial, R.id.allsetting_legend, R.id.allsetting_customize,
				R.id.allsetting_setting, R.id.allsetting_tour };
		Class<?>[] screens = { FAQ.class, Tutorial.class, Legend.class, Settings_Layout.class, Settings_User.class,
				StartUp_Fragmentactivity.class };
		for (int i = 0; i < entries.length; i++) {
			shadowOf(home).clickMenuItem(R.id.main_menu_settings);
			ShadowAlertDialog.getLatestAlertDialog().findViewById(entries[i]).performClick();
			Intent opened = shadowOf(home).getNextStartedActivity();
			assertEquals(screens[i].getName(), opened.getComponent().getClassName());
			Robolectric.buildActivity(screens[i].asSubclass(android.app.Activity.class), opened).setup();
		}
	}

	@Test
	public void faqTitleSwitchesTheDebugFunctions() {
		Prefs.edit().putBoolean("Reminder_in_MainScreen_Login", true).commit();
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals(false, MainActivity.ask_system_function(2));
		FAQ faq = Robolectric.buildActivity(FAQ.class).setup().get();
		faq.findViewById(R.id.titlebar_msg).performLongClick();
		home.pause().resume();
		assertEquals(true, MainActivity.ask_system_function(2));
		assertEquals(false, MainActivity.ask_system_function(1));
	}

	@Test
	public void loginInfoRoundTrips() {
		assertEquals("", MainActivity.encryt_login_info(""));
		assertEquals("", MainActivity.decryt_login_info(""));
		assertEquals("", MainActivity.encryt_login_info_tiny(""));
		String mail = MainActivity.encryt_login_info("someone@mail.example");
		assertEquals(false, mail.contains("someone"));
		assertEquals("someone@mail.example", MainActivity.decryt_login_info(mail));
		assertEquals("12345678", MainActivity.decryt_login_info_tiny(MainActivity.encryt_login_info_tiny("12345678")));
	}
}
