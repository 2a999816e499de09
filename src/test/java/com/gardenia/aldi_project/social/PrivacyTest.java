package com.gardenia.aldi_project.social;

import static com.gardenia.aldi_project.social.SocialPhone.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.aldi_project.R;
import com.gardenia.aldi_project.leaderboard.Leaderboard_Display_All;
import com.gardenia.aldi_project.leaderboard.Leaderboard_Fragmentactivity;
import com.gardenia.aldi_project.settings.Settings_User_Privacy;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/** The privacy settings read from and written to the server, and the leaderboard honouring them. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyTest
{
	private static List<String> overallNames(Leaderboard_Fragmentactivity screen)
	{
		List<String> names = new ArrayList<>();
		for (Fragment f : screen.getSupportFragmentManager().getFragments())
		{
			if (!(f instanceof Leaderboard_Display_All) || f.getView() == null)
				continue;
			ListView list = f.getView().findViewById(R.id.leaderboard_display_list);
			if (list.getAdapter() != null)
				for (int i = 0; i < list.getAdapter().getCount(); i++)
					names.add(SocialPhone.text(SocialPhone.row(list, i), R.id.leaderboard_adapter_name));
		}
		return names;
	}

	@Test
	public void leavingTheLeaderboardInThePrivacySettingsHidesTheUser() throws Exception
	{
		String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Calendar.getInstance().getTime());
		String alice = SocialPhone.register("Alice"), bob = SocialPhone.register("Bob");
		SocialPhone.uploadDays(alice, today, 7000, "5.00", 300);
		SocialPhone.uploadDays(bob, today, 6000, "4.00", 200);

		// Bob's phone, privacy not set up yet: the leaderboard asks for it first
		SocialPhone.signIn(bob);
		prefs().edit().putBoolean("Privacy_Setting_Set_Success", false).putBoolean("Setting_Privacy_PP_Leader", false).commit();
		Leaderboard_Fragmentactivity leaderboard = SocialPhone.openFromHome(R.string.Leaderboard_Title, Leaderboard_Fragmentactivity.class);
		Settings_User_Privacy privacy = SocialPhone.start(leaderboard, Settings_User_Privacy.class);
		// read from the server: everything on by default
		SocialPhone.waitFor("privacy settings", () -> prefs().getBoolean("Setting_Privacy_PP_Leader", false));
		assertEquals(SocialPhone.userId(bob), prefs().getString("Setting_User_ID", ""));

		privacy.findViewById(R.id.setting_privacy_pp_leader).performClick();
		assertFalse(prefs().getBoolean("Setting_Privacy_PP_Leader", true));
		privacy.onBackPressed();
		SocialPhone.waitFor("privacy settings sent", privacy::isFinishing);
		assertTrue(prefs().getBoolean("Privacy_Setting_Set_Success", false));
		JSONObject stored = new JSONObject(SocialPhone.api(bob, "api/AppUsers/GetPrivacySettings", ""));
		assertFalse(stored.getBoolean("privacyParticipateLeaderboards"));
		assertTrue(stored.getBoolean("privacyParticipateChallenges"));

		// Alice's phone: Bob is not on the overall leaderboard
		SocialPhone.signIn(alice);
		Leaderboard_Fragmentactivity alices = SocialPhone.openFromHome(R.string.Leaderboard_Title, Leaderboard_Fragmentactivity.class);
		SocialPhone.waitFor("overall list", () -> overallNames(alices).contains(SocialPhone.name(alice))
				&& alices.findViewById(R.id.leaderboard_loading_list).getVisibility() == View.GONE);
		assertFalse(overallNames(alices).contains(SocialPhone.name(bob)));
	}
}
