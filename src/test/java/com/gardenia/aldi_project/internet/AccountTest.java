package com.gardenia.aldi_project.internet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

/** Registration and login as ServerCommunication sends them (actions 0, 1, 6) to the local server. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest
{
	private Context context;

	@Before
	public void setUp()
	{
		context = RuntimeEnvironment.getApplication();
		TestServer.pointAppAt(context);
	}

	/** Runs one request the way the app does (execute, reply on the main thread) and returns the reply. */
	static String run(ServerCommunication server)
	{
		final String[] reply = new String[1];
		server.connectionResult = result -> reply[0] = result;
		server.execute("");
		long end = System.currentTimeMillis() + 20000;
		while (reply[0] == null && System.currentTimeMillis() < end)
		{
			shadowOf(Looper.getMainLooper()).idle();
			try
			{
				Thread.sleep(10);
			}
			catch (InterruptedException e)
			{
				break;
			}
		}
		return reply[0];
	}

	private UserInfomation profile(String email, String password)
	{
		UserInfomation u = new UserInfomation(email, password, password, "Muster", "Max", "m", "1985", "03", "09", "181", "80",
				"Germany", "10000", "6.0", "3000", "10000", "6.0", "3000");
		u.Set_UpdateTime(Calendar.getInstance());
		return u;
	}

	private String send(int action, UserInfomation user, String uniqueId)
	{
		ServerCommunication server = new ServerCommunication(context);
		server.SetKeyWithNoContent(user.Get_email(), user.Get_pw(), uniqueId);
		server.SetUserInformtaion(user);
		server.SetWebAction(action, context.getSharedPreferences("Aldi_x_in_1_project", 0).getString("Test_Link", ""));
		return run(server);
	}

	@Test
	public void registerThenLogin()
	{
		UserInfomation user = profile("max@example.org", "secret1");
		assertEquals("yes", send(0, user, "PHONE1"));
		assertEquals("yes", send(6, user, "PHONE1"));
		assertEquals("yes", send(1, user, "PHONE1"));
	}

	@Test
	public void anE_mailRegistersOnlyOnceAndAWrongPasswordIsRefused()
	{
		UserInfomation user = profile("erika@example.org", "secret2");
		assertEquals("yes", send(0, user, "PHONE2"));
		assertEquals("no", send(0, user, "PHONE2"));
		assertEquals("no", send(6, profile("erika@example.org", "wrong"), "PHONE2"));
	}
}
