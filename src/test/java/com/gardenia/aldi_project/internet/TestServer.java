package com.gardenia.aldi_project.internet;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Test helper: the local replacement server (stubs/server), one per JVM, and the settings that
 * point the app at it. The server is loaded through the system class loader, outside
 * Robolectric's instrumenting one, so its threads keep real time and every test class shares it.
 * Tests keep apart by using their own e-mail addresses.
 */
public final class TestServer
{
	private static Object server;
	private static Class<?> type;

	private TestServer() {}

	private static synchronized Object server()
	{
		if (server == null)
		{
			try
			{
				type = Class.forName("com.aldi_project.localserver.LocalServer", true, ClassLoader.getSystemClassLoader());
				server = type.getMethod("shared").invoke(null);
			}
			catch (Exception e)
			{
				throw new IllegalStateException(e);
			}
		}
		String url = (String) call("url");
		// hosts the code builds from literals (firmware, sync5, tracker, weather, share links, FTP)
		System.setProperty("Server_Link", url);
		System.setProperty("Ftp_Host", "127.0.0.1");
		System.setProperty("Ftp_Port", String.valueOf(call("ftpPort")));
		return server;
	}

	private static Object call(String name, Object... args)
	{
		try
		{
			for (java.lang.reflect.Method m : type.getMethods())
				if (m.getName().equals(name) && m.getParameterCount() == args.length)
					return m.invoke(server, args);
			throw new NoSuchMethodException(name);
		}
		catch (Exception e)
		{
			throw new IllegalStateException(e);
		}
	}

	/** http://127.0.0.1:port/ */
	public static String url()
	{
		server();
		return (String) call("url");
	}

	/** The app's own setting for its server calls: pref Test_Link. */
	public static String pointAppAt(Context context)
	{
		String url = url();
		context.getSharedPreferences("Aldi_x_in_1_project", Context.MODE_PRIVATE).edit().putString("Test_Link", url).commit();
		return url;
	}

	public static void putFile(String path, byte[] data)
	{
		server();
		call("putFile", path, data);
	}

	public static void addFtpUser(String name, String password)
	{
		server();
		call("addFtpUser", name, password);
	}

	public static void addWeather(String cityJson)
	{
		server();
		call("addWeather", cityJson);
	}

	public static void setFirmwarePermission(String product, String answer)
	{
		server();
		call("setFirmwarePermission", product, answer);
	}

	@SuppressWarnings("unchecked")
	public static Map<String, String> share(String photoId)
	{
		server();
		return (Map<String, String>) call("share", photoId);
	}

	/** The sync requests so far, in arrival order: "<email> <path>?<query>". */
	@SuppressWarnings("unchecked")
	public static java.util.List<String> requests()
	{
		server();
		return (java.util.List<String>) call("requests");
	}

	public static File folder()
	{
		server();
		return (File) call("folder");
	}

	/**
	 * A request as another phone would send it: POST path (relative to the server) with a raw
	 * body; headers as name, value pairs. Returns the reply text.
	 */
	public static String post(String path, String body, String... headers)
	{
		try
		{
			HttpURLConnection c = (HttpURLConnection) new URL(url() + path).openConnection();
			c.setRequestMethod("POST");
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
			for (int i = 0; i + 1 < headers.length; i += 2)
				c.setRequestProperty(headers[i], headers[i + 1]);
			try (OutputStream o = c.getOutputStream())
			{
				o.write(body.getBytes(StandardCharsets.UTF_8));
			}
			InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			if (in != null)
				in.transferTo(b);
			return b.toString(StandardCharsets.UTF_8);
		}
		catch (Exception e)
		{
			throw new IllegalStateException(e);
		}
	}

	/** Registers an account as the app's registration (action 0) sends it; true when the server took it (it answers the account's id). */
	public static boolean register(String email, String password, String givenName, String familyName)
	{
		return post("sync2/register.php?code=223344&", "json={\"register\":[{\"email\":\"" + ServerCommunication.FormField(email) + "\",\"pw\":\"" + ServerCommunication.FormField(password)
				+ "\",\"pw2\":\"" + ServerCommunication.FormField(password) + "\",\"family_name\":\"" + familyName + "\",\"given_name\":\"" + givenName
				+ "\",\"gender\":\"m\",\"byear\":\"1980\",\"bmonth\":\"01\",\"bday\":\"01\",\"height\":\"180\",\"weight\":\"76\",\"auto_sync\":\"1\"}]}")
				.startsWith("{\"id\"");
	}
}
