package com.gardenia.aldi_project.leaderboard;

import static com.gardenia.aldi_project.social.SocialPhone.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.NumberPicker;

import androidx.fragment.app.Fragment;

import com.aldi_project.R;
import com.gardenia.aldi_project.settings.Settings_User_Privacy;
import com.gardenia.aldi_project.social.SocialPhone;
import com.gardenia.aldi_project.ulity.PhotoReview;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

/** Overall and friends leaderboards computed by the server replacement from two accounts' uploads. */
@RunWith(RobolectricTestRunner.class)
public class LeaderboardTest
{
	private String alice, bob, today, yesterday;

	@Before
	public void setUp()
	{
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		Calendar c = Calendar.getInstance();
		today = day.format(c.getTime());
		c.add(Calendar.DAY_OF_YEAR, -1);
		yesterday = day.format(c.getTime());
		alice = SocialPhone.register("Alice");
		bob = SocialPhone.register("Bob");
		SocialPhone.befriend(alice, bob);
		SocialPhone.uploadDays(alice, today, 8000, "5.50", 300, yesterday, 20000, "14.00", 900);
		SocialPhone.uploadDays(bob, today, 12000, "4.00", 500);
		SocialPhone.signIn(alice);
	}

	private static ListView list(Leaderboard_Fragmentactivity screen, Class<? extends Fragment> page)
	{
		for (Fragment f : screen.getSupportFragmentManager().getFragments())
			if (page.isInstance(f) && f.getView() != null)
				return f.getView().findViewById(R.id.leaderboard_display_list);
		throw new AssertionError("no page " + page.getSimpleName());
	}

	/** name -> position and value, in list order */
	private static List<String> rows(ListView list)
	{
		List<String> rows = new ArrayList<>();
		if (list.getAdapter() == null)
			return rows;
		for (int i = 0; i < list.getAdapter().getCount(); i++)
		{
			View row = SocialPhone.row(list, i);
			rows.add(SocialPhone.text(row, R.id.leaderboard_adapter_position) + " " + SocialPhone.text(row, R.id.leaderboard_adapter_name) + " "
					+ SocialPhone.text(row, R.id.leaderboard_adapter_value));
		}
		return rows;
	}

	private void pickType(Leaderboard_Fragmentactivity screen, int type)
	{
		screen.findViewById(R.id.leaderboard_fragment_type).performClick();
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		SocialPhone.find(picker.getWindow().getDecorView(), NumberPicker.class).setValue(type);
		SocialPhone.clickPositive(picker);
	}

	@Test
	public void overallAndFriendsListsForTheDayByType()
	{
		Leaderboard_Fragmentactivity screen = SocialPhone.openFromHome(R.string.Leaderboard_Title, Leaderboard_Fragmentactivity.class);
		ListView all = list(screen, Leaderboard_Display_All.class), friends = list(screen, Leaderboard_Display_Friend.class);
		SocialPhone.waitFor("friends list", () -> rows(friends).size() == 2);

		String a = SocialPhone.name(alice), b = SocialPhone.name(bob);
		assertEquals("1 " + b + " 12000", rows(all).get(0));
		assertEquals("2 " + a + " 8000", rows(all).get(1));
		assertEquals("1 " + b + " 12000", rows(friends).get(0));
		assertEquals("2 " + a + " 8000", rows(friends).get(1));
		// the server's friends leaderboard id is the user's id
		assertEquals(SocialPhone.userId(alice), prefs().getString("Setting_User_ID", ""));
		assertFalse(prefs().getBoolean("Badge_Leaderboard_First_Place", false));

		pickType(screen, 1);
		SocialPhone.waitFor("distance ranking", () -> rows(friends).size() == 2 && rows(friends).get(0).startsWith("1 " + a));
		assertEquals("1 " + a + " 5.50 km", rows(friends).get(0));
		assertEquals("2 " + b + " 4.00 km", rows(friends).get(1));
		assertTrue(rows(all).get(0).startsWith("1 " + a));
		assertTrue(prefs().getBoolean("Badge_Leaderboard_First_Place", false));

		pickType(screen, 2);
		SocialPhone.waitFor("calories ranking", () -> rows(friends).size() == 2 && rows(friends).get(0).startsWith("1 " + b));
		assertEquals("1 " + b + " 500 kcal", rows(friends).get(0));
	}

	@Test
	public void earlierDaysAndTheMonthAreAskedAgain()
	{
		Leaderboard_Fragmentactivity screen = SocialPhone.openFromHome(R.string.Leaderboard_Title, Leaderboard_Fragmentactivity.class);
		ListView friends = list(screen, Leaderboard_Display_Friend.class);
		String a = SocialPhone.name(alice), b = SocialPhone.name(bob);
		SocialPhone.waitFor("today", () -> rows(friends).size() == 2);
		assertEquals(View.GONE, screen.findViewById(R.id.leader_date_left_right).getVisibility());

		screen.findViewById(R.id.leader_date_left).performClick();
		SocialPhone.waitFor("yesterday", () -> rows(friends).size() == 2 && rows(friends).get(0).equals("1 " + a + " 20000"));
		assertEquals("2 " + b + " 0", rows(friends).get(1));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.leader_date_left_right).getVisibility());

		boolean sameMonth = yesterday.substring(0, 7).equals(today.substring(0, 7));
		screen.findViewById(R.id.wb_chart_tab_3).performClick();
		String month = "1 " + a + " " + (sameMonth ? 28000 : 8000);
		SocialPhone.waitFor("this month", () -> rows(friends).size() == 2 && rows(friends).get(0).equals(sameMonth ? month : "1 " + b + " 12000"));
	}

	@Test
	public void friendsPhotosAreDownloadedAndShown() throws Exception
	{
		BufferedImage image = new BufferedImage(6, 6, BufferedImage.TYPE_INT_RGB);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		SocialPhone.uploadPhoto(bob, png.toByteArray());

		Leaderboard_Fragmentactivity screen = SocialPhone.openFromHome(R.string.Leaderboard_Title, Leaderboard_Fragmentactivity.class);
		ListView friends = list(screen, Leaderboard_Display_Friend.class);
		String bobId = SocialPhone.userId(bob);
		File photo = new File(screen.getFilesDir(), "UserPhoto/" + bobId + ".png");
		SocialPhone.waitFor("photo", () -> photo.exists() && prefs().getLong("User_Profile_Pic_Time_" + bobId, 0) > 0);
		SocialPhone.waitFor("photo in the list", () -> rows(friends).size() == 2
				&& ((PhotoReview) SocialPhone.row(friends, 0).findViewById(R.id.leaderboard_adapter_photo)).GetPhotoLink().getWidth() == 6);
		assertTrue(photo.length() > 0);
	}

	@Test
	public void leaderboardNeedsItsPrivacySwitch()
	{
		prefs().edit().putBoolean("Setting_Privacy_PP_Leader", false).commit();
		Leaderboard_Fragmentactivity screen = SocialPhone.openFromHome(R.string.Leaderboard_Title, Leaderboard_Fragmentactivity.class);
		Intent privacy = shadowOf(screen).getNextStartedActivity();
		assertEquals(Settings_User_Privacy.class.getName(), privacy.getComponent().getClassName());
		assertTrue(privacy.getBooleanExtra("PP_Leader_Hightlight", false));
	}
}
