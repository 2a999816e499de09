package com.gardenia.aldi_project.leaderboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.aldi_project.R;
import com.gardenia.aldi_project.social.SocialPhone;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Friends on the leaderboard between two accounts: search, invite, accept or reject, withdraw, end. */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest
{
	private String alice, bob;

	@Before
	public void setUp()
	{
		alice = SocialPhone.register("Alice");
		bob = SocialPhone.register("Bob");
	}

	/** The friend list of the signed-in account, opened from the leaderboard's add-friend icon. */
	private static Leaderboard_Friend_List friendList()
	{
		Leaderboard_Fragmentactivity leaderboard = SocialPhone.openFromHome(R.string.Leaderboard_Title, Leaderboard_Fragmentactivity.class);
		leaderboard.findViewById(R.id.leaderboard_addfriend).performClick();
		Leaderboard_Friend_List list = SocialPhone.start(leaderboard, Leaderboard_Friend_List.class);
		waitLoaded(list);
		return list;
	}

	private static void waitLoaded(Leaderboard_Friend_List list)
	{
		SocialPhone.waitFor("friend list", () -> ((ListView) list.findViewById(R.id.leaderboard_friendlist_confirm)).getAdapter() != null
				&& list.findViewById(R.id.leaderboard_friendlist_loading).getVisibility() == View.GONE);
	}

	private static int count(Leaderboard_Friend_List list, int id)
	{
		return ((ListView) list.findViewById(id)).getAdapter().getCount();
	}

	private static View row(Leaderboard_Friend_List list, int id, int position)
	{
		return SocialPhone.row((ListView) list.findViewById(id), position);
	}

	/** Taps a row, then a button of the dialog it opens; returns the dialog. */
	private static Dialog answer(View row, int button)
	{
		row.performClick();
		Dialog dialog = SocialPhone.latestDialog();
		SocialPhone.clickInDialog(dialog, button);
		return dialog;
	}

	/** The state of the friendship with other as the account sees it (the server's list). */
	private static int state(String email, String other) throws Exception
	{
		JSONArray list = new JSONArray(SocialPhone.api(email, "api/Leaderboard/GetFriendsInvitationStatus", ""));
		for (int i = 0; i < list.length(); i++)
		{
			JSONObject f = list.getJSONObject(i);
			if (f.getString("userId").equals(SocialPhone.userId(other)))
				return f.getInt("invitationStatus");
		}
		return 0;
	}

	@Test
	public void searchInviteAcceptAndEnd() throws Exception
	{
		SocialPhone.signIn(alice);
		Leaderboard_Friend_List list = friendList();
		list.findViewById(R.id.titlebar_add).performClick();
		Leaderboard_Add_Friend search = SocialPhone.start(list, Leaderboard_Add_Friend.class);
		String bobName = SocialPhone.name(bob);
		((EditText) search.findViewById(R.id.leaderboard_friendlist_search_keyword)).setText(bobName.substring(0, bobName.indexOf(' ')));
		ListView found = search.findViewById(R.id.leaderboard_friendlist_search_result);
		SocialPhone.waitFor("search result", () -> found.getAdapter() != null && found.getAdapter().getCount() == 1);
		View bobRow = SocialPhone.row(found, 0);
		assertEquals(bobName, SocialPhone.text(bobRow, R.id.leaderboard_adapter_name));

		bobRow.findViewById(R.id.leaderboard_adapter_status).performClick();
		Dialog invite = SocialPhone.latestDialog();
		SocialPhone.clickInDialog(invite, R.id.leader_dialog_left_button);
		SocialPhone.waitFor("invitation sent", () -> !invite.isShowing());
		assertEquals(3, state(alice, bob));
		assertEquals(2, state(bob, alice));

		// Bob's phone: the request, accepted
		SocialPhone.signIn(bob);
		Leaderboard_Friend_List bobs = friendList();
		assertEquals(1, count(bobs, R.id.leaderboard_friendlist_request));
		assertEquals(SocialPhone.name(alice), SocialPhone.text(row(bobs, R.id.leaderboard_friendlist_request, 0), R.id.leaderboard_adapter_name));
		answer(row(bobs, R.id.leaderboard_friendlist_request, 0), R.id.leader_dialog_left_button);
		SocialPhone.waitFor("accepted", () -> count(bobs, R.id.leaderboard_friendlist_request) == 0 && count(bobs, R.id.leaderboard_friendlist_confirm) == 1);
		assertEquals(bobs.getString(R.string.Leader_List_Status_or_Action_active), SocialPhone.text(row(bobs, R.id.leaderboard_friendlist_confirm, 0), R.id.leaderboard_adapter_status));

		// Alice's phone: Bob is a friend; she ends the friendship
		SocialPhone.signIn(alice);
		Leaderboard_Friend_List alices = friendList();
		assertEquals(View.GONE, alices.findViewById(R.id.leaderboard_friendlist_title_reply).getVisibility());
		View friend = row(alices, R.id.leaderboard_friendlist_confirm, 0);
		assertEquals(bobName, SocialPhone.text(friend, R.id.leaderboard_adapter_name));
		answer(friend, R.id.leader_dialog_left_button);
		SocialPhone.waitFor("ended", () -> SocialPhone.text(row(alices, R.id.leaderboard_friendlist_confirm, 0), R.id.leaderboard_adapter_status)
				.equals(alices.getString(R.string.Leader_List_Status_or_Action_rejected)));
		assertEquals(4, state(bob, alice));
	}

	@Test
	public void invitationsAreWithdrawnAndRejected() throws Exception
	{
		// Alice's other phone invites Bob; this phone (Alice) withdraws it
		SocialPhone.api(alice, "api/Leaderboard/AddFriend/" + SocialPhone.userId(bob) + "/", "");
		SocialPhone.signIn(alice);
		Leaderboard_Friend_List alices = friendList();
		assertEquals(1, count(alices, R.id.leaderboard_friendlist_reply));
		answer(row(alices, R.id.leaderboard_friendlist_reply, 0), R.id.leader_dialog_left_button);
		SocialPhone.waitFor("withdrawn", () -> count(alices, R.id.leaderboard_friendlist_reply) == 0);
		assertEquals(5, state(bob, alice));

		// Bob's other phone invites Alice; she rejects it
		SocialPhone.api(bob, "api/Leaderboard/AddFriend/" + SocialPhone.userId(alice) + "/", "");
		Leaderboard_Friend_List again = friendList();
		assertEquals(1, count(again, R.id.leaderboard_friendlist_request));
		answer(row(again, R.id.leaderboard_friendlist_request, 0), R.id.leader_dialog_center_button);
		SocialPhone.waitFor("rejected", () -> count(again, R.id.leaderboard_friendlist_request) == 0);
		assertEquals(5, state(bob, alice));
	}

	@Test
	public void aRefusedAnswerLeavesTheScreenUsable() throws Exception
	{
		SocialPhone.api(bob, "api/Leaderboard/AddFriend/" + SocialPhone.userId(alice) + "/", "");
		SocialPhone.signIn(alice);
		Leaderboard_Friend_List alices = friendList();
		View request = row(alices, R.id.leaderboard_friendlist_request, 0);
		request.performClick();
		Dialog dialog = SocialPhone.latestDialog();
		// meanwhile Bob's other phone withdraws the invitation, so accepting it is refused
		JSONArray bobs = new JSONArray(SocialPhone.api(bob, "api/Leaderboard/GetFriendsInvitationStatus", ""));
		SocialPhone.api(bob, "api/Leaderboard/SetInvitationStatus", "{\"leaderboardId\":\"" + bobs.getJSONObject(0).getString("leaderboardId") + "\",\"invitationStatus\":5}");
		SocialPhone.clickInDialog(dialog, R.id.leader_dialog_left_button);
		Dialog loading = SocialPhone.latestDialog();
		assertTrue(loading.isShowing());
		SocialPhone.waitFor("answer", () -> !loading.isShowing());
		assertTrue(dialog.isShowing());
		assertFalse(state(alice, bob) == 1);
	}

	@Test
	public void tenActiveFriendsEarnTheBadge()
	{
		SocialPhone.signIn(alice);
		for (int i = 0; i < 10; i++)
			SocialPhone.befriend(SocialPhone.register("Friend"), alice);
		Leaderboard_Friend_List list = Robolectric.buildActivity(Leaderboard_Friend_List.class).setup().get();
		waitLoaded(list);
		assertEquals(10, count(list, R.id.leaderboard_friendlist_confirm));
		assertTrue(SocialPhone.prefs().getBoolean("Badge_Leaderboard_10_Friend", false));
	}
}
