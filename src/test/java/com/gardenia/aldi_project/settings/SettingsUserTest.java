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
		Prefs.edit().putInt("Setting_User_Mode", mode).commit();
		Settings_User screen = Robolectric.buildActivity(Settings_User.class).setup().get();
		((EditText) screen.findViewById(R.id.setting_user_email)).setText(email);
		((EditText) screen.findViewById(R.id.setting_user_password)).setText(password);
		((EditText) screen.findViewById(R.id.setting_user_password2)).setText(password);
		screen.findViewById(R.id.setting_user_submit).performClick();
		for (int i = 0; i < 200 && !screen.isFinishing(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try { Thread.sleep(25); } catch (InterruptedException e) { }
		}
		return screen;
	}

	@Test
	public void registerThenLoginReachTheServer() {
		Settings_User register = open(4, "register@mail.example", "1234");
		assertTrue(register.isFinishing());
		assertEquals(2, Prefs.getInt("Setting_User_Mode", 3));
		String id = Prefs.getString("Setting_User_ID", "");
		assertFalse(id.isEmpty());
		assertFalse(Prefs.getString("Setting_User_Unique_Code", "").isEmpty());
		assertEquals("register@mail.example", MainActivity.decryt_login_info(Prefs.getString("Setting_User_Email_Encryt", "")));
		Intent privacy = shadowOf(register).getNextStartedActivity(); // the last started, over home
		assertEquals(Settings_User_Privacy.class.getName(), privacy.getComponent().getClassName());
		assertTrue(privacy.getBooleanExtra("Is_it_new_register", false));

		Prefs.edit().remove("Setting_User_ID").remove("Setting_User_Email_Encryt").commit();
		Settings_User login = open(3, "register@mail.example", "1234");
		assertTrue(login.isFinishing());
		assertEquals(1, Prefs.getInt("Setting_User_Mode", 3));
		assertEquals(id, Prefs.getString("Setting_User_ID", ""));
		assertEquals("1234", MainActivity.decryt_login_info_tiny(Prefs.getString("Setting_User_Password_Number_Encryt", "")));
	}

	@Test
	public void aWrongPasswordKeepsTheUserLoggedOut() {
		open(4, "wrong@mail.example", "1234");
		Prefs.edit().remove("Setting_User_Email_Encryt").commit();
		Settings_User login = open(3, "wrong@mail.example", "9999");
		assertFalse(login.isFinishing());
		assertEquals(3, Prefs.getInt("Setting_User_Mode", 4));
		assertEquals("", Prefs.getString("Setting_User_Email_Encryt", ""));
	}
}
