package com.gardenia.aldi_project.badges;

import static com.gardenia.aldi_project.social.SocialPhone.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.aldi_project.R;
import com.fenvinia.data.Data_Daily;
import com.gardenia.aldi_project.csc.fileformat.CSCSummaryData;
import com.gardenia.aldi_project.database.CSCDatabaseHandler;
import com.gardenia.aldi_project.database.DatabaseHandler;
import com.gardenia.aldi_project.datastructure.Data_Scale;
import com.gardenia.aldi_project.hrm.fileformat.SummaryData;
import com.gardenia.aldi_project.settings.Settings_User_Privacy;
import com.gardenia.aldi_project.social.SocialPhone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/** Badges counted by the app from the activity stored on the phone. */
@RunWith(RobolectricTestRunner.class)
public class BadgesTest
{
	private Context context;

	@Before
	public void setUp() throws Exception
	{
		context = RuntimeEnvironment.getApplication();
		prefs().edit().putBoolean("Reminder_in_MainScreen_Login", true).putBoolean("Privacy_Setting_Set_Success", true)
				.putBoolean("Setting_Privacy_PP_Badge", true).commit();
		DatabaseHandler db = new DatabaseHandler(context);
		// band days (yy-MM-dd; distance in 1/10000 m, calories in 1/10000 kcal): the week of
		// Monday 4 March 2024 has three days of 10,000 steps, one of them 20,000 with all goals
		ArrayList<Data_Daily> band = new ArrayList<>();
		band.add(day("24-03-04", 12000, 5000, 2000));
		band.add(day("24-03-05", 11000, 5000, 2000));
		band.add(day("24-03-06", 21000, 7000, 3500));
		band.add(day("24-03-12", 9000, 5000, 2000));
		band.add(day("24-03-13", 15000, 5000, 2000));
		band.add(day("24-03-20", 240000, 5000, 2000));
		db.createWBData(band, "band");
		// the analog watch on two of those days: the better device of a day counts, not the sum
		ArrayList<Data_Daily> watch = new ArrayList<>();
		watch.add(day("24-03-05", 11000, 5000, 2000));
		watch.add(day("24-03-12", 10500, 5000, 2000));
		db.sync_createAnalogData(watch);
		// five workouts in the week of 18 March (four with the chest strap, a bike ride), four in
		// the next week
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		for (int d : new int[]{18, 19, 20, 21, 25, 26, 27, 28})
		{
			String start = "2024-03-" + d + " 07:00:00";
			db.CreateChestSummary(new SummaryData(1, f.parse(start).getTime(), 5.0, 1800, "300", start), "chest");
		}
		CSCDatabaseHandler.getInstance(context).CreateCSCSummary(new CSCSummaryData((int) (f.parse("2024-03-22 18:00:00").getTime() / 1000), 20000, 3600, 500, 80, 30), "bike");
		// the owner's weight passes the target (176.0 lb) between two readings
		HashMap<String, String> owner = new HashMap<>();
		owner.put("Name", "Owner");
		owner.put("UUID", "owner-uuid");
		owner.put("Root", "Y");
		ArrayList<HashMap<String, String>> users = new ArrayList<>();
		users.add(owner);
		db.ScaleUser_CreateData(users, "scale");
		db.addScaleData(new Data_Scale("owner-uuid", 0, "2024-03-04", "07:00:00", 0, 0, 1620, 0, 0, 0, 0, 0), "scale");
		db.addScaleData(new Data_Scale("owner-uuid", 0, "2024-03-11", "07:00:00", 0, 0, 1580, 0, 0, 0, 0, 0), "scale");
		prefs().edit().putBoolean("Setting_Target_Weight_Once", true).putInt("Setting_Target_Weight", 1760).commit();
	}

	private static Data_Daily day(String date, int steps, int metres, int kcal)
	{
		Data_Daily d = new Data_Daily(date, metres * 10000, steps, kcal * 10000, 0, 0, 0, 0);
		d.setDeviceID("DEV-" + date);
		return d;
	}

	private static String count(View page, int id)
	{
		View v = page.findViewById(id);
		return v.getVisibility() == View.VISIBLE ? ((TextView) v).getText().toString() : "-";
	}

	@Test
	public void badgesAreCountedFromTheStoredActivity()
	{
		Badges_FragmentActivity badges = SocialPhone.openFromHome(R.string.Badge_Title, Badges_FragmentActivity.class);
		View page = badges.findViewById(R.id.badge_layout_1).getRootView();

		assertEquals(6, prefs().getInt("Badge_Activity_Step_Daily_10k_times", -1));
		assertEquals(2, prefs().getInt("Badge_Activity_Step_Daily_20k_times", -1));
		assertEquals(1, prefs().getInt("Badge_Activity_Step_Week_3x10K_times", -1));
		assertEquals(1, prefs().getInt("Badge_Activity_Step_Month_300k_times", -1));
		assertEquals(0, prefs().getInt("Badge_Activity_Step_Year_3Mil_times", -1));
		assertEquals(1, prefs().getInt("Badge_Activity_Workout_5orMore_times", -1));
		assertEquals(1, prefs().getInt("Badge_Activity_Reached_all_daily_Goal_times", -1));
		assertTrue(prefs().getBoolean("Badge_Activity_Weight", false));

		assertEquals("-", count(page, R.id.badge_number_11));
		assertEquals("1", count(page, R.id.badge_number_12));
		assertEquals("1", count(page, R.id.badge_number_13));
		assertEquals("2", count(page, R.id.badge_number_22));
		assertEquals("6", count(page, R.id.badge_number_23));
		assertEquals("1", count(page, R.id.badge_number_31));
		assertEquals("1", count(page, R.id.badge_number_32));
	}

	@Test
	public void typePickerShowsOneGroupAndCannotPickChallenges()
	{
		prefs().edit().putBoolean("Badge_Leaderboard_First_Place", true).commit();
		Badges_FragmentActivity badges = SocialPhone.openFromHome(R.string.Badge_Title, Badges_FragmentActivity.class);
		View page = badges.findViewById(R.id.badge_layout_1).getRootView();

		badges.findViewById(R.id.badge_main_type).performClick();
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		NumberPicker numbers = SocialPhone.find(picker.getWindow().getDecorView(), NumberPicker.class);
		assertEquals(2, numbers.getMaxValue());
		numbers.setValue(2);
		SocialPhone.clickPositive(picker);

		assertEquals(context.getResources().getStringArray(R.array.Badge_Type)[2] + " \u25BC", SocialPhone.text(badges.getWindow().getDecorView(), R.id.badge_main_type));
		assertEquals(View.GONE, page.findViewById(R.id.badge_layout_2).getVisibility());
		assertEquals(context.getString(R.string.Badge_Leader_Desc_place), SocialPhone.text(page, R.id.Badges_11_desrcipt));
		assertEquals("1", count(page, R.id.badge_number_11));

		// the activity group keeps the all-daily-goals count visible
		badges.findViewById(R.id.badge_main_type).performClick();
		picker = ShadowAlertDialog.getLatestAlertDialog();
		SocialPhone.find(picker.getWindow().getDecorView(), NumberPicker.class).setValue(1);
		SocialPhone.clickPositive(picker);
		assertEquals(View.GONE, page.findViewById(R.id.badge_layout_4).getVisibility());
		assertEquals("1", count(page, R.id.badge_number_32));
	}

	@Test
	public void clearingBadgesStartsCountingAgainFromNow()
	{
		Badges_FragmentActivity badges = SocialPhone.openFromHome(R.string.Badge_Title, Badges_FragmentActivity.class);
		View page = badges.findViewById(R.id.badge_layout_1).getRootView();
		Menu menu = new PopupMenu(badges, page).getMenu();
		badges.onCreateOptionsMenu(menu);
		long before = System.currentTimeMillis();
		badges.onOptionsItemSelected(menu.getItem(0));
		SocialPhone.clickPositive(ShadowAlertDialog.getLatestAlertDialog());

		assertTrue(prefs().getLong("Bage_For_Last_Clear_Time", 0) >= before);
		assertEquals(0, prefs().getInt("Badge_Activity_Step_Daily_10k_times", -1));
		assertEquals(0, prefs().getInt("Badge_Activity_Workout_5orMore_times", -1));
		assertFalse(prefs().getBoolean("Badge_Activity_Weight", true));
		assertEquals("-", count(page, R.id.badge_number_23));
		assertEquals("-", count(page, R.id.badge_number_31));
	}

	@Test
	public void badgesNeedThePrivacySetupAndTheirSwitch()
	{
		prefs().edit().putBoolean("Privacy_Setting_Set_Success", false).commit();
		Badges_FragmentActivity badges = SocialPhone.openFromHome(R.string.Badge_Title, Badges_FragmentActivity.class);
		Intent privacy = shadowOf(badges).getNextStartedActivity();
		assertEquals(Settings_User_Privacy.class.getName(), privacy.getComponent().getClassName());

		// badges switched off: nothing is counted
		prefs().edit().putBoolean("Privacy_Setting_Set_Success", true).putBoolean("Setting_Privacy_PP_Badge", false).commit();
		badges = SocialPhone.openFromHome(R.string.Badge_Title, Badges_FragmentActivity.class);
		assertEquals(0, prefs().getInt("Badge_Activity_Step_Daily_10k_times", -1));
		assertEquals("-", count(badges.findViewById(R.id.badge_layout_1).getRootView(), R.id.badge_number_23));
		assertFalse(badges.isFinishing());
	}
}
