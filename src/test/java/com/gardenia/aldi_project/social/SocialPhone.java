package com.gardenia.aldi_project.social;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.aldi_project.R;
import com.gardenia.aldi_project.core.MainActivity;
import com.gardenia.aldi_project.internet.TestServer;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/**
 * Test helper: accounts on the local server, the phone (the app's prefs) signed in to one of them,
 * what the accounts' other phones upload, and waiting for the app's server replies.
 */
public final class SocialPhone
{
	public static final String PASSWORD = "secret12";
	private static final AtomicInteger Counter = new AtomicInteger();
	private static final Map<String, String> Names = new ConcurrentHashMap<>();

	private SocialPhone() {}

	public static SharedPreferences prefs()
	{
		Context context = RuntimeEnvironment.getApplication();
		return context.getSharedPreferences(context.getString(R.string.app_prefs_name), Context.MODE_PRIVATE);
	}

	/** Registers a new account named given name + a number, family name "Tester"; returns its e-mail. */
	public static String register(String givenName)
	{
		String given = givenName + Counter.incrementAndGet() + "x" + (System.nanoTime() % 100000);
		String email = given.toLowerCase() + "@example.com";
		assertTrue(TestServer.register(email, PASSWORD, given, "Tester"));
		Names.put(email, given + " Tester");
		return email;
	}

	/** The name the server shows for an account. */
	public static String name(String email)
	{
		return Names.get(email);
	}

	/** The server's id of an account (its privacy settings carry it). */
	public static String userId(String email)
	{
		try
		{
			return new JSONObject(TestServer.post("api/AppUsers/GetPrivacySettings", "", "email", email, "password", PASSWORD)).getString("id");
		}
		catch (Exception e)
		{
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The phone signed in to the account, privacy set up with leaderboard, challenges and badges
	 * switched on, the server pointed at the local one, the start-up tour seen.
	 */
	public static void signIn(String email)
	{
		TestServer.pointAppAt(RuntimeEnvironment.getApplication());
		prefs().edit()
				.putString("Setting_User_Email_Encryt", MainActivity.encryt_login_info(email))
				.putString("Setting_User_Password_Number_Encryt", MainActivity.encryt_login_info_tiny(PASSWORD))
				.putString("Setting_User_ID", userId(email))
				.putString("Setting_User_Unique_Code", "phone-" + email)
				.putBoolean("Reminder_in_MainScreen_Login", true)
				.putBoolean("Privacy_Setting_Set_Success", true)
				.putBoolean("Setting_Privacy_PP_Leader", true)
				.putBoolean("Setting_Privacy_PP_Chall", true)
				.putBoolean("Setting_Privacy_PP_Badge", true)
				.putBoolean("Challenge", true)
				.commit();
	}

	/** A request of the account's other phone to the api (credentials in the headers). */
	public static String api(String email, String path, String body)
	{
		return TestServer.post(path, body, "email", email, "password", PASSWORD);
	}

	/** Two accounts made friends by their other phones: a invites b, b accepts. */
	public static void befriend(String a, String b)
	{
		try
		{
			api(a, "api/Leaderboard/AddFriend/" + userId(b) + "/", "");
			org.json.JSONArray list = new org.json.JSONArray(api(b, "api/Leaderboard/GetFriendsInvitationStatus", ""));
			for (int i = 0; i < list.length(); i++)
				if (list.getJSONObject(i).getString("userId").equals(userId(a)))
					api(b, "api/Leaderboard/SetInvitationStatus", "{\"leaderboardId\":\"" + list.getJSONObject(i).getString("leaderboardId") + "\",\"invitationStatus\":1}");
		}
		catch (Exception e)
		{
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The account's band days as its other phone synchronises them (action 5): each day as
	 * "yyyy-MM-dd", steps, distance in km, calories.
	 */
	public static void uploadDays(String email, Object... days)
	{
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i + 3 < days.length; i += 4)
		{
			rows.append("{\"rowID\":\"").append(days[i]).append("\",\"wb_device\":\"BAND-1\",\"WB_DEVICE\":\"BAND-1\",\"dateAndTime\":\"")
					.append(days[i]).append("\",\"step\":\"").append(days[i + 1]).append("\",\"distance\":\"").append(days[i + 2])
					.append("\",\"calorie\":\"").append(days[i + 3]).append("\"},");
		}
		TestServer.post("sync4/index2.php?code=223344", "&email=" + email + "&pw=" + PASSWORD + "&uniqueID=band-" + email + "&wbData={\"wbDB\":[" + rows);
	}

	/** The account's profile photo as its other phone uploads it (action 41, multipart). */
	public static void uploadPhoto(String email, byte[] png)
	{
		try
		{
			String boundary = "----photo" + System.nanoTime();
			HttpURLConnection c = (HttpURLConnection) new URL(TestServer.url() + "api/AppUsers/UploadImage").openConnection();
			c.setRequestMethod("POST");
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			c.setRequestProperty("email", email);
			c.setRequestProperty("password", PASSWORD);
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"file.png\"\r\nContent-Type: image/png\r\n\r\n").getBytes(StandardCharsets.UTF_8));
			body.write(png);
			body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
			try (OutputStream o = c.getOutputStream())
			{
				o.write(body.toByteArray());
			}
			try (InputStream in = c.getInputStream())
			{
				in.readAllBytes();
			}
		}
		catch (Exception e)
		{
			throw new IllegalStateException(e);
		}
	}

	/** Runs the main looper (server replies arrive on it) until the condition holds. */
	public static void waitFor(String what, BooleanSupplier condition)
	{
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end)
		{
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			try
			{
				Thread.sleep(20);
			}
			catch (InterruptedException e)
			{
				Thread.currentThread().interrupt();
			}
		}
		fail("timed out waiting for " + what);
	}

	/** Opens the home screen and taps the tile with the given name; returns the screen it starts. */
	public static <T extends Activity> T openFromHome(int tileName, Class<T> screen)
	{
		return openFromHomeController(tileName, screen).get();
	}

	public static <T extends Activity> ActivityController<T> openFromHomeController(int tileName, Class<T> screen)
	{
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		LinearLayout tiles = home.findViewById(R.id.main_tile_list);
		String name = home.getString(tileName);
		for (int i = 0; i < tiles.getChildCount(); i++)
		{
			View tile = tiles.getChildAt(i);
			if (((TextView) tile.findViewById(R.id.main_tile_name)).getText().toString().equals(name))
			{
				tile.performClick();
				return startController(home, screen);
			}
		}
		throw new AssertionError("no tile " + name);
	}

	/** The next screen the given one started, built and resumed. */
	public static <T extends Activity> T start(Activity from, Class<T> screen)
	{
		return startController(from, screen).get();
	}

	public static <T extends Activity> ActivityController<T> startController(Activity from, Class<T> screen)
	{
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null || !next.getComponent().getClassName().equals(screen.getName()))
			throw new AssertionError("expected " + screen.getName() + " started, was " + next);
		return Robolectric.buildActivity(screen, next).setup();
	}

	/** The row views of a list, as its adapter makes them. */
	public static View row(ListView list, int position)
	{
		return list.getAdapter().getView(position, null, list);
	}

	public static String text(View parent, int id)
	{
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** The dialog shown last (the app's own Dialog or an AlertDialog). */
	public static Dialog latestDialog()
	{
		return ShadowDialog.getLatestDialog();
	}

	public static void clickInDialog(Dialog dialog, int id)
	{
		dialog.findViewById(id).performClick();
	}

	public static void clickPositive(AlertDialog dialog)
	{
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The texts of every TextView in a view tree, trimmed. */
	public static java.util.List<String> texts(View root)
	{
		java.util.List<String> all = new java.util.ArrayList<>();
		if (root instanceof TextView)
			all.add(((TextView) root).getText().toString().trim());
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
				all.addAll(texts(((ViewGroup) root).getChildAt(i)));
		return all;
	}

	/** Finds the first view of a class in a view tree. */
	public static <V extends View> V find(View root, Class<V> type)
	{
		if (type.isInstance(root))
			return type.cast(root);
		if (root instanceof ViewGroup)
		{
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
			{
				V v = find(((ViewGroup) root).getChildAt(i), type);
				if (v != null)
					return v;
			}
		}
		return null;
	}
}
