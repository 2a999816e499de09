package com.gardenia.aldi_project.challenge;

import static com.gardenia.aldi_project.social.SocialPhone.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.aldi_project.R;
import com.gardenia.aldi_project.settings.Settings_User_Privacy;
import com.gardenia.aldi_project.social.SocialPhone;
import com.gardenia.aldi_project.ulity.PhotoReview;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** Challenges between two accounts against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class ChallengeTest
{
	private String alice, bob, today;

	@Before
	public void setUp()
	{
		today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Calendar.getInstance().getTime());
		alice = SocialPhone.register("Alice");
		bob = SocialPhone.register("Bob");
		SocialPhone.uploadDays(alice, today, 9000, "6.00", 400);
		SocialPhone.uploadDays(bob, today, 15000, "9.00", 600);
	}

	private static Challenge_MainDisplay challenges()
	{
		Challenge_MainDisplay main = SocialPhone.openFromHome(R.string.Challenge_Title, Challenge_MainDisplay.class);
		waitList(main);
		SocialPhone.settle();
		return main;
	}

	private static void waitList(Activity screen)
	{
		SocialPhone.waitFor("challenge list", () -> screen.findViewById(R.id.progressBar1).getVisibility() == View.GONE
				&& ((ListView) screen.findViewById(R.id.challenge_display_list)).getAdapter() != null);
	}

	private static ListView list(Activity screen)
	{
		return screen.findViewById(R.id.challenge_display_list);
	}

	/** The challenges of the account as the server lists them. */
	private static JSONArray serverList(String email) throws Exception
	{
		return new JSONArray(SocialPhone.api(email, "api/challenge/List", ""));
	}

	/** A challenge made by the account's other phone; returns its id. */
	private static String create(String email, String title, int goalType, int type, int goal) throws Exception
	{
		String id = new JSONObject(SocialPhone.api(email, "api/challenge/GetNew", "")).getString("challengeId");
		Calendar end = Calendar.getInstance();
		end.add(Calendar.DAY_OF_YEAR, 7);
		SocialPhone.api(email, "api/challenge/Add", "{\"challengeId\":\"" + id + "\",\"title\":\"" + title + "\",\"teaser\":\"week\",\"description\":\"d\","
				+ "\"startOfChallenge\":\"" + new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Calendar.getInstance().getTime()) + "T00:00:00\","
				+ "\"endOfChallenge\":\"" + new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(end.getTime()) + "T00:00:00\","
				+ "\"goal\":" + goal + ",\"goalType\":" + goalType + ",\"typeOfChallenge\":" + type + ",\"teams\":[]}");
		return id;
	}

	/** owner invites other, other's phone accepts */
	private static void join(String owner, String other, String challengeId) throws Exception
	{
		SocialPhone.api(owner, "api/challenge/AddTeam/" + challengeId + "/" + SocialPhone.userId(other) + "/", "");
		JSONArray invitations = new JSONArray(SocialPhone.api(other, "api/challenge/GetInvitations", ""));
		SocialPhone.api(other, "api/challenge/SetTeamInvitationStatus/" + challengeId + "/" + invitations.getJSONObject(0).getString("teamId")
				+ "/invitationStatus%3D1/", "");
	}

	private static int position(ListView list, String title)
	{
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (SocialPhone.text(SocialPhone.row(list, i), R.id.challenge_group_name).equals(title))
				return i;
		return -1;
	}

	@Test
	public void createWithPhotoInviteAcceptAndRank() throws Exception
	{
		SocialPhone.uploadPhoto(alice, SocialPhone.smallPng());
		SocialPhone.signIn(alice);
		Challenge_MainDisplay main = challenges();
		main.findViewById(R.id.titlebar_add).performClick();
		Challenge_EditDisplay form = SocialPhone.start(main, Challenge_EditDisplay.class);
		((EditText) form.findViewById(R.id.challenge_edit_title)).setText("Spring steps");
		((EditText) form.findViewById(R.id.challenge_edit_teaser)).setText("a week of walking");
		((EditText) form.findViewById(R.id.challenge_edit_decription)).setText("Who walks most?");
		form.findViewById(R.id.challenge_create_challenge).performClick();
		SocialPhone.waitFor("challenge created", form::isFinishing);
		Challenge_Add_Friend invite = SocialPhone.start(form, Challenge_Add_Friend.class);

		JSONObject made = serverList(alice).getJSONObject(0);
		String id = made.getString("challengeId");
		assertEquals("Spring steps", made.getString("title"));
		assertEquals(1, made.getInt("goalType"));
		assertEquals(1, made.getInt("typeOfChallenge"));
		assertFalse(SocialPhone.api(alice, "api/challenge/DownloadImage/" + id + "/", "").equals("No image"));

		// Alice invites Bob
		String bobName = SocialPhone.name(bob);
		((EditText) invite.findViewById(R.id.leaderboard_friendlist_search_keyword)).setText(bobName.substring(0, bobName.indexOf(' ')));
		ListView found = invite.findViewById(R.id.leaderboard_friendlist_search_result);
		SocialPhone.waitFor("search result", () -> found.getAdapter() != null && found.getAdapter().getCount() == 1);
		SocialPhone.row(found, 0).findViewById(R.id.leaderboard_adapter_status).performClick();
		SocialPhone.clickInDialog(SocialPhone.latestDialog(), R.id.leader_dialog_left_button);
		SocialPhone.waitFor("invitation answer", () -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertTrue(SocialPhone.texts(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView())
				.contains(invite.getString(R.string.Bluetooth_Device_Pairing_Process_Finished_Scale)));

		// Bob's phone: the invitation, accepted, then the challenge with his rank
		SocialPhone.signIn(bob);
		Challenge_MainDisplay bobs = challenges();
		File picture = new File(bobs.getFilesDir(), "UserPhoto/" + id + ".png");
		SocialPhone.waitFor("challenge picture", picture::exists);
		SocialPhone.settle();
		int row = position(list(bobs), "Spring steps");
		assertEquals("New", SocialPhone.text(SocialPhone.row(list(bobs), row), R.id.challenge_group_rank));
		list(bobs).performItemClick(SocialPhone.row(list(bobs), row), row, row);
		SocialPhone.clickInDialog(SocialPhone.latestDialog(), R.id.leader_dialog_left_button);
		SocialPhone.waitFor("accepted", () -> list(bobs).getAdapter().getCount() == 1
				&& SocialPhone.text(SocialPhone.row(list(bobs), 0), R.id.challenge_group_rank).equals(bobs.getString(R.string.Challenge_Ranking_1st)));
		SocialPhone.settle();
		list(bobs).performItemClick(SocialPhone.row(list(bobs), 0), 0, 0);
		Challenge_GroupDisplay ranking = SocialPhone.start(bobs, Challenge_GroupDisplay.class);
		assertEquals(View.GONE, ranking.findViewById(R.id.titlebar_edit).getVisibility());
		ListView teams = ranking.findViewById(R.id.challenge_display_list);
		SocialPhone.waitFor("ranking", () -> teams.getAdapter() != null && teams.getAdapter().getCount() == 2);
		SocialPhone.waitFor("team picture", () -> ((PhotoReview) SocialPhone.row(teams, 1).findViewById(R.id.leaderboard_adapter_photo)).GetPhotoLink().getWidth() == 6);
		View first = SocialPhone.row(teams, 0), second = SocialPhone.row(teams, 1);
		assertEquals("1 " + bobName + " 15000", SocialPhone.text(first, R.id.leaderboard_adapter_position) + " "
				+ SocialPhone.text(first, R.id.leaderboard_adapter_name) + " " + SocialPhone.text(first, R.id.leaderboard_adapter_value));
		assertEquals("2 " + SocialPhone.name(alice) + " 9000", SocialPhone.text(second, R.id.leaderboard_adapter_position) + " "
				+ SocialPhone.text(second, R.id.leaderboard_adapter_name) + " " + SocialPhone.text(second, R.id.leaderboard_adapter_value));
	}

	@Test
	public void aDeletedPhotoIsNotUploaded() throws Exception
	{
		SocialPhone.signIn(alice);
		Challenge_MainDisplay main = challenges();
		main.findViewById(R.id.titlebar_add).performClick();
		Challenge_EditDisplay form = SocialPhone.start(main, Challenge_EditDisplay.class);
		((EditText) form.findViewById(R.id.challenge_edit_title)).setText("No picture");
		form.findViewById(R.id.challenge_picture_delete_pic).performClick();
		form.findViewById(R.id.challenge_create_challenge).performClick();
		SocialPhone.waitFor("challenge created", form::isFinishing);

		String id = serverList(alice).getJSONObject(0).getString("challengeId");
		assertEquals("No image", SocialPhone.api(alice, "api/challenge/DownloadImage/" + id + "/", ""));
	}

	@Test
	public void invitationsCanBeRejected() throws Exception
	{
		String id = create(alice, "Distance week", 2, 1, 0);
		SocialPhone.api(alice, "api/challenge/AddTeam/" + id + "/" + SocialPhone.userId(bob) + "/", "");
		SocialPhone.signIn(bob);
		Challenge_MainDisplay bobs = challenges();
		assertEquals(1, list(bobs).getAdapter().getCount());
		list(bobs).performItemClick(SocialPhone.row(list(bobs), 0), 0, 0);
		SocialPhone.clickInDialog(SocialPhone.latestDialog(), R.id.leader_dialog_center_button);
		SocialPhone.waitFor("rejected", () -> list(bobs).getAdapter().getCount() == 0);
		assertEquals(0, new JSONArray(SocialPhone.api(bob, "api/challenge/GetInvitations", "")).length());
	}

	@Test
	public void editingKeepsTheTypesAndDeleteRemovesIt() throws Exception
	{
		String id = create(alice, "Reach 20 km", 2, 3, 20);
		SocialPhone.signIn(alice);
		Challenge_MainDisplay main = challenges();
		list(main).performItemClick(SocialPhone.row(list(main), 0), 0, 0);
		ActivityController<Challenge_GroupDisplay> groupScreen = SocialPhone.startController(main, Challenge_GroupDisplay.class);
		Challenge_GroupDisplay group = groupScreen.get();
		group.findViewById(R.id.titlebar_edit).performClick();
		Challenge_EditDisplay form = SocialPhone.start(group, Challenge_EditDisplay.class);

		String[] types = form.getResources().getStringArray(R.array.Challenge_Type), goals = form.getResources().getStringArray(R.array.Leaderboard_Type);
		assertEquals(types[2], SocialPhone.text(form.getWindow().getDecorView(), R.id.challenge_edit_type));
		assertEquals(goals[1], SocialPhone.text(form.getWindow().getDecorView(), R.id.challenge_edit_goal_type));
		assertEquals(View.VISIBLE, form.findViewById(R.id.challenge_edit_form_firstreached_layout).getVisibility());
		((EditText) form.findViewById(R.id.challenge_edit_title)).setText("Reach 20 km soon");
		((EditText) form.findViewById(R.id.challenge_edit_goal)).setText("20");
		form.findViewById(R.id.challenge_create_challenge).performClick();
		SocialPhone.waitFor("saved", form::isFinishing);
		assertTrue(prefs().getBoolean("Challenge_Return_Main", false));

		JSONObject saved = serverList(alice).getJSONObject(0);
		assertEquals("Reach 20 km soon", saved.getString("title"));
		assertEquals(2, saved.getInt("goalType"));
		assertEquals(3, saved.getInt("typeOfChallenge"));

		// the group screen closes on its way back to the list
		groupScreen.pause().resume();
		assertTrue(group.isFinishing());

		Intent edit = new Intent(main, Challenge_EditDisplay.class).putExtra("Challenge_Form_Edit", true).putExtra("Challenge_ID", id)
				.putExtra("Challenge_GoalType", 2).putExtra("Challenge_ChallengeType", 3);
		Challenge_EditDisplay again = Robolectric.buildActivity(Challenge_EditDisplay.class, edit).setup().get();
		again.findViewById(R.id.titlebar_delete).performClick();
		SocialPhone.clickPositive(ShadowAlertDialog.getLatestAlertDialog());
		SocialPhone.waitFor("deleted", again::isFinishing);
		assertEquals(0, serverList(alice).length());
	}

	@Test
	public void ownerSeesAndRemovesParticipants() throws Exception
	{
		String id = create(alice, "Calories", 3, 1, 0);
		join(alice, bob, id);
		SocialPhone.uploadPhoto(bob, SocialPhone.smallPng());
		SocialPhone.signIn(alice);
		Challenge_MainDisplay main = challenges();
		list(main).performItemClick(SocialPhone.row(list(main), 0), 0, 0);
		Challenge_GroupDisplay group = SocialPhone.start(main, Challenge_GroupDisplay.class);
		group.findViewById(R.id.titlebar_add_fiend).performClick();
		Challenge_GroupFriend friends = SocialPhone.start(group, Challenge_GroupFriend.class);
		ListView teams = friends.findViewById(R.id.challenge_friendlist_list);
		SocialPhone.waitFor("participants", () -> teams.getAdapter() != null && teams.getAdapter().getCount() == 1);
		// his picture, downloaded, is the one shown
		SocialPhone.waitFor("picture", () -> ((PhotoReview) SocialPhone.row(teams, 0).findViewById(R.id.challenge_adapter_photo)).GetPhotoLink().getWidth() == 6);
		View bobRow = SocialPhone.row(teams, 0);
		assertEquals(SocialPhone.name(bob), SocialPhone.text(bobRow, R.id.challenge_adapter_name));
		assertEquals(friends.getString(R.string.Leader_List_Status_or_Action_active), SocialPhone.text(bobRow, R.id.challenge_adapter_status));

		bobRow.findViewById(R.id.challenge_adapter_status).performClick();
		Dialog dialog = SocialPhone.latestDialog();
		SocialPhone.clickInDialog(dialog, R.id.leader_dialog_left_button);
		SocialPhone.waitFor("removed", () -> !dialog.isShowing() && teams.getAdapter().getCount() == 1
				&& SocialPhone.text(SocialPhone.row(teams, 0), R.id.challenge_adapter_status).equals(friends.getString(R.string.Leader_List_Status_or_Action_rejected)));
		assertEquals(0, serverList(bob).length());

		friends.findViewById(R.id.titlebar_add).performClick();
		Challenge_Add_Friend add = SocialPhone.start(friends, Challenge_Add_Friend.class);
		assertFalse(add.isFinishing());
	}

	@Test
	public void challengesNeedTheirPrivacySwitch()
	{
		SocialPhone.signIn(alice);
		prefs().edit().putBoolean("Setting_Privacy_PP_Chall", false).commit();
		ActivityController<Challenge_MainDisplay> screen = SocialPhone.openFromHomeController(R.string.Challenge_Title, Challenge_MainDisplay.class);
		Challenge_MainDisplay main = screen.get();
		Intent privacy = shadowOf(main).getNextStartedActivity();
		assertEquals(Settings_User_Privacy.class.getName(), privacy.getComponent().getClassName());
		assertTrue(privacy.getBooleanExtra("PP_Challenge_Hightlight", false));
		// back from the privacy screen with challenges still off: the list closes
		screen.pause().resume();
		assertTrue(main.isFinishing());
	}
}
