package com.gardenia.aldi_project.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;

import com.aldi_project.R;
import com.gardenia.aldi_project.core.MainActivity;
import com.gardenia.aldi_project.internet.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsUserTest {
	private SharedPreferences Prefs;

	@Before
	public void setUp() {
		Context context = RuntimeEnvironment.getApplication();
		Prefs = context.getSharedPreferences(context.getString(R.string.app_prefs_name), Context.MODE_PRIVATE);
		TestServer.pointAppAt(context);
	}

	private Settings_User open(int mode, String email, String password) {
		return open(mode, email, password, R.id.setting_user_email, email);
	}

	/** Opens the screen in this mode, fills e-mail, password and one more field, and submits. */
	private Settings_User open(int mode, String email, String password, int field, String text) {
		Prefs.edit().putInt("Setting_User_Mode", mode).commit();
		Settings_User screen = Robolectric.buildActivity(Settings_User.class).setup().get();
		((EditText) screen.findViewById(R.id.setting_user_email)).setText(email);
		((EditText) screen.findViewById(R.id.setting_user_password)).setText(password);
		((EditText) screen.findViewById(R.id.setting_user_password2)).setText(password);
		((EditText) screen.findViewById(field)).setText(text);
		ShadowToast.reset();
		screen.findViewById(R.id.setting_user_submit).performClick();
		for (int i = 0; i < 200 && !screen.isFinishing() && ShadowToast.getLatestToast() == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try { Thread.sleep(25); } catch (InterruptedException e) { }
		}
		return screen;
	}

	/** Runs UpdateManager's background sync until this account's last stage (analog) is acknowledged. */
	private void sync(String email) {
		int before = syncsEnded(email);
		Context context = RuntimeEnvironment.getApplication();
		context.sendBroadcast(new Intent().setClassName(context, "com.gardenia.aldi_project.ulity.UpdateManager").putExtra("Alarm_Action", "Synchronization"));
		for (int i = 0; i < 1200 && syncsEnded(email) == before; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try { Thread.sleep(25); } catch (InterruptedException e) { }
		}
		assertTrue("sync timed out", syncsEnded(email) > before);
	}

	private static int syncsEnded(String email) {
		int ended = 0;
		String last = "";
		for (String request : TestServer.requests()) {
			if (request.startsWith(email + " ")) {
				if (last.contains("aw_only=true") && request.contains("version_code=")) ended++;
				last = request;
			}
		}
		return ended;
	}

	/** The same app on a phone with nothing stored: its start-up settings only. */
	private void newPhone() {
		Prefs.edit().clear().commit();
		TestServer.pointAppAt(RuntimeEnvironment.getApplication());
	}

	@Test
	public void registerThenLoginReachTheServer() {
		Settings_User register = open(4, "register@mail.example", "1234", R.id.setting_user_birthday, "1991-07-23");
		assertTrue(register.isFinishing());
		assertEquals(2, Prefs.getInt("Setting_User_Mode", 3));
		String id = Prefs.getString("Setting_User_ID", "");
		assertFalse(id.isEmpty());
		assertFalse(Prefs.getString("Setting_User_Unique_Code", "").isEmpty());
		assertEquals("register@mail.example", MainActivity.decryt_login_info(Prefs.getString("Setting_User_Email_Encryt", "")));
		Intent privacy = shadowOf(register).getNextStartedActivity(); // the last started, over home
		assertEquals(Settings_User_Privacy.class.getName(), privacy.getComponent().getClassName());
		assertTrue(privacy.getBooleanExtra("Is_it_new_register", false));

		newPhone();
		Settings_User login = open(3, "register@mail.example", "1234");
		assertTrue(login.isFinishing());
		assertEquals(1, Prefs.getInt("Setting_User_Mode", 3));
		assertEquals(id, Prefs.getString("Setting_User_ID", ""));
		assertEquals("1234", MainActivity.decryt_login_info_tiny(Prefs.getString("Setting_User_Password_Number_Encryt", "")));
		sync("register@mail.example"); // the new phone takes the registered birthday
		assertEquals("1991-07-23", Prefs.getString("Setting_User_Birthday", ""));
	}

	@Test
	public void aWrongPasswordKeepsTheUserLoggedOut() {
		open(4, "wrong@mail.example", "1234");
		Prefs.edit().remove("Setting_User_Email_Encryt").commit();
		Settings_User login = open(3, "wrong@mail.example", "9999");
		assertFalse(login.isFinishing());
		assertEquals(3, Prefs.getInt("Setting_User_Mode", 4));
		assertEquals("", Prefs.getString("Setting_User_Email_Encryt", ""));
		assertEquals(login.getString(R.string.Settings_User_Login_Wrong), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void loginKeepsTheAccountsProfileAndAnEditSurvivesTheSync() {
		assertTrue(TestServer.register("keep@mail.example", "1234", "Anna", "Berg"));
		open(3, "keep@mail.example", "1234"); // a new phone: the form's profile is blank
		sync("keep@mail.example");
		assertEquals("Anna", Prefs.getString("Setting_User_Given_Name", ""));

		assertTrue(open(1, "", "", R.id.setting_user_given_name, "Bea").isFinishing());
		sync("keep@mail.example");
		assertEquals("Bea", Prefs.getString("Setting_User_Given_Name", ""));

		// an edited height reaches the account's other phone
		assertTrue(open(1, "", "", R.id.setting_user_height, "171").isFinishing());
		assertEquals(1, Prefs.getInt("Setting_User_Mode", 3));
		newPhone();
		open(3, "keep@mail.example", "1234");
		sync("keep@mail.example");
		assertEquals(171, Prefs.getInt("Setting_User_Height", 0));
	}

	@Test
	public void aBirthdayNotInYearMonthDayIsRefused() {
		Settings_User register = open(4, "birthday@mail.example", "1234", R.id.setting_user_birthday, "1.1.1980");
		assertFalse(register.isFinishing());
		assertEquals(register.getString(R.string.Settings_User_Hint_birthday), ShadowToast.getTextOfLatestToast());
		assertFalse(Prefs.contains("Setting_User_Birthday"));
		assertFalse(Prefs.contains("Setting_User_ID"));
	}
}
