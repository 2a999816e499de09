/*
 * Stand-in for the app's web server: a small local server on 127.0.0.1 for the app's account,
 * sync, privacy, photo, friend, leaderboard, challenge, bike-ride (sync5), tracker, weather and
 * share-link calls, plus the firmware files over HTTP and FTP (Apache FtpServer). It keeps what it
 * is sent in memory and answers from that; firmware files and weather data are whatever its
 * starter puts in (HTTP PUT /firmware/..., PUT /admin/weather, or the Java methods below).
 *
 * Run: mvn -B -q -pl stubs/server compile exec:java -Dexec.args="8080 2121 /tmp/aldi-server"
 * (HTTP port, FTP port, folder for firmware files; 0 picks a free port).
 */
package com.aldi_project.localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.ClearTextPasswordEncryptor;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LocalServer
{
	private final Store store = new Store();
	/** Sync requests in arrival order: "<email> <path>?<query>". */
	private final List<String> requests = new ArrayList<>();
	private final File folder;
	private HttpServer http;
	private ExecutorService pool;
	private FtpServer ftp;
	private UserManager ftpUsers;
	private int ftpPort;

	private LocalServer(File folder)
	{
		this.folder = folder;
	}

	/** Starts both servers on 127.0.0.1; a port of 0 takes a free one. */
	public static LocalServer start(int httpPort, int ftpPort, File folder) throws IOException
	{
		LocalServer s = new LocalServer(folder);
		folder.mkdirs();
		s.startFtp(ftpPort);
		s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
		s.http.createContext("/", s::handle);
		s.pool = Executors.newFixedThreadPool(4);
		s.http.setExecutor(s.pool);
		s.http.start();
		return s;
	}

	private static LocalServer shared;

	/**
	 * One server for the whole JVM (tests): free ports, a fresh temporary folder. Tests load this
	 * class through the system class loader, so every test class of a run shares it.
	 */
	public static synchronized LocalServer shared() throws IOException
	{
		if (shared == null)
		{
			File dir = Files.createTempDirectory("local-server").toFile();
			dir.deleteOnExit();
			shared = start(0, 0, dir);
			Runtime.getRuntime().addShutdownHook(new Thread(shared::stop));
		}
		return shared;
	}

	/** The base URL the app's settings take: http://127.0.0.1:port/ */
	public String url()
	{
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
	}

	public int ftpPort()
	{
		return ftpPort;
	}

	public File folder()
	{
		return folder;
	}

	public void stop()
	{
		if (http != null)
			http.stop(0);
		if (pool != null)
			pool.shutdownNow();
		if (ftp != null)
			ftp.stop();
	}

	/** Writes a file into the served folder: GET /path over HTTP, and /path over FTP. */
	public void putFile(String path, byte[] data) throws IOException
	{
		File f = fileAt(path);
		if (f == null)
			throw new IOException("outside the folder: " + path);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), data);
	}

	/** Adds (or replaces, by id) a city's weather, in the weather service's JSON layout, temperatures in kelvin. */
	public void addWeather(String cityJson)
	{
		JsonObject city = Wire.object(cityJson);
		synchronized (store)
		{
			store.weather.removeIf(c -> Wire.str(c, "id", "").equals(Wire.str(city, "id", "?")));
			store.weather.add(city);
		}
	}

	/** An FTP account; the FTP home of every account is the served folder (read only). */
	public void addFtpUser(String name, String password)
	{
		try
		{
			BaseUser u = new BaseUser();
			u.setName(name);
			u.setPassword(password);
			u.setHomeDirectory(folder.getAbsolutePath());
			ftpUsers.save(u);
		}
		catch (Exception e)
		{
			throw new IllegalStateException(e);
		}
	}

	/** The answer of the firmware-permission check for one product (WB, HR): "yes", "no", "all" or "version:<code>". */
	public void setFirmwarePermission(String product, String answer)
	{
		synchronized (store)
		{
			store.firmwarePermission.put(product, answer);
		}
	}

	/** The sync requests so far, in arrival order: "<email> <path>?<query>". */
	public List<String> requests()
	{
		synchronized (store)
		{
			return new ArrayList<>(requests);
		}
	}

	/** The label/value pairs a share link was posted with, or null. */
	public Map<String, String> share(String photoId)
	{
		synchronized (store)
		{
			return store.shares.get(photoId);
		}
	}

	private void startFtp(int port) throws IOException
	{
		try
		{
			PropertiesUserManagerFactory umf = new PropertiesUserManagerFactory();
			File users = new File(folder, ".ftpusers.properties");
			users.createNewFile();
			umf.setFile(users);
			umf.setPasswordEncryptor(new ClearTextPasswordEncryptor());
			ftpUsers = umf.createUserManager();
			FtpServerFactory sf = new FtpServerFactory();
			sf.setUserManager(ftpUsers);
			if (port == 0)
			{
				try (java.net.ServerSocket probe = new java.net.ServerSocket(0))
				{
					port = probe.getLocalPort();
				}
			}
			ListenerFactory lf = new ListenerFactory();
			lf.setServerAddress("127.0.0.1");
			lf.setPort(port);
			sf.addListener("default", lf.createListener());
			ftp = sf.createServer();
			ftp.start();
			ftpPort = port;
		}
		catch (Exception e)
		{
			throw new IOException("FTP server did not start", e);
		}
	}

	private File fileAt(String path)
	{
		try
		{
			File f = new File(folder, URLDecoder.decode(path, StandardCharsets.UTF_8));
			return f.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator) ? f : null;
		}
		catch (IOException e)
		{
			return null;
		}
	}

	// ---- HTTP ----

	private static final class Reply
	{
		int status = 200;
		String type = "text/html; charset=UTF-8";
		byte[] body = new byte[0];

		static Reply text(String s)
		{
			Reply r = new Reply();
			r.body = s.getBytes(StandardCharsets.UTF_8);
			return r;
		}

		static Reply json(JsonElement e)
		{
			Reply r = text(e.toString());
			r.type = "application/json; charset=utf-8";
			return r;
		}

		static Reply status(int code, String s)
		{
			Reply r = text(s);
			r.status = code;
			return r;
		}
	}

	private void handle(HttpExchange ex) throws IOException
	{
		Reply r;
		try
		{
			byte[] body = readAll(ex.getRequestBody());
			synchronized (store)
			{
				r = route(ex, body);
			}
		}
		catch (Exception e)
		{
			r = Reply.status(500, "error: " + e);
		}
		ex.getResponseHeaders().set("Content-Type", r.type);
		ex.sendResponseHeaders(r.status, r.body.length == 0 ? -1 : r.body.length);
		if (r.body.length > 0)
		{
			try (OutputStream o = ex.getResponseBody())
			{
				o.write(r.body);
			}
		}
		ex.close();
	}

	private static byte[] readAll(InputStream in) throws IOException
	{
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		in.transferTo(b);
		return b.toByteArray();
	}

	private static Map<String, String> query(String raw)
	{
		Map<String, String> m = new LinkedHashMap<>();
		if (raw == null)
			return m;
		for (String p : raw.split("[&;]"))
		{
			if (p.isEmpty())
				continue;
			int eq = p.indexOf('=');
			m.put(URLDecoder.decode(eq < 0 ? p : p.substring(0, eq), StandardCharsets.UTF_8),
					eq < 0 ? "" : URLDecoder.decode(p.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return m;
	}

	/** The raw path's segments after the given prefix, each URL-decoded. */
	private static List<String> segments(String rawPath, String prefix)
	{
		List<String> l = new ArrayList<>();
		for (String s : rawPath.substring(prefix.length()).split("/"))
			if (!s.isEmpty())
				l.add(URLDecoder.decode(s, StandardCharsets.UTF_8));
		return l;
	}

	private Reply route(HttpExchange ex, byte[] bytes) throws IOException
	{
		String method = ex.getRequestMethod();
		String raw = ex.getRequestURI().getRawPath();
		String lower = raw.toLowerCase(Locale.ROOT);
		Map<String, String> q = query(ex.getRequestURI().getRawQuery());
		String body = new String(bytes, StandardCharsets.UTF_8);

		if (lower.startsWith("/admin/"))
			return admin(method, raw, body);
		if (lower.startsWith("/sync2/") || lower.startsWith("/sync4/"))
		{
			Map<String, String> f = Wire.form(body);
			requests.add(f.get("email") + " " + raw + "?" + ex.getRequestURI().getRawQuery());
			return sync(lower, q, f);
		}
		if (lower.startsWith("/sync5/"))
			return csc(lower, Wire.form(body));
		if (lower.startsWith("/data/2.5/"))
			return weather(lower.substring("/data/2.5/".length()), q);
		if (lower.startsWith("/sharing/"))
			return share(method, q);
		if (lower.startsWith("/api/"))
		{
			Store.User me = store.login(ex.getRequestHeaders().getFirst("email"), ex.getRequestHeaders().getFirst("password"));
			if (me == null)
				return Reply.status(401, "Unauthorized");
			if (lower.startsWith("/api/leaderboard/"))
				return leaderboard(me, raw, body);
			if (lower.startsWith("/api/appusers/"))
				return appUsers(me, raw, bytes, ex.getRequestHeaders().getFirst("Content-Type"), body);
			if (lower.startsWith("/api/challenge/"))
				return challenge(me, raw, bytes, ex.getRequestHeaders().getFirst("Content-Type"), body);
		}
		if (method.equals("PUT"))
		{
			putFile(raw, bytes);
			return Reply.text("Success");
		}
		if (method.equals("GET"))
		{
			File f = fileAt(raw);
			if (f != null && f.isFile())
			{
				Reply r = new Reply();
				r.type = "application/octet-stream";
				r.body = Files.readAllBytes(f.toPath());
				return r;
			}
		}
		return Reply.status(404, "Not found");
	}

	private Reply admin(String method, String raw, String body) throws IOException
	{
		if (raw.startsWith("/admin/weather"))
		{
			addWeather(body);
			return Reply.text("Success");
		}
		if (raw.startsWith("/admin/ftpuser/"))
		{
			addFtpUser(URLDecoder.decode(raw.substring("/admin/ftpuser/".length()), StandardCharsets.UTF_8), body);
			return Reply.text("Success");
		}
		if (raw.startsWith("/admin/firmware_permission/"))
		{
			store.firmwarePermission.put(raw.substring("/admin/firmware_permission/".length()), body.trim());
			return Reply.text("Success");
		}
		return Reply.status(404, "Not found");
	}

	// ---- sync2 / sync4: accounts and records ----

	/** Reply to a register or login: the account's id, which the app keeps as Setting_User_ID. */
	private static JsonObject account(Store.User u)
	{
		JsonObject o = new JsonObject();
		o.addProperty("id", u.id);
		return o;
	}

	private Reply sync(String path, Map<String, String> q, Map<String, String> f)
	{
		if (path.equals("/sync2/register.php"))
		{
			JsonElement reg = Wire.object(f.get("json")).get("register");
			if (reg == null || !reg.isJsonArray() || reg.getAsJsonArray().size() == 0)
				return Reply.text("no");
			JsonObject r = reg.getAsJsonArray().get(0).getAsJsonObject();
			// the app URL-encodes these three values inside the raw JSON, as it does its form fields
			for (String k : new String[] { "email", "pw", "pw2" })
				if (r.has(k))
					r.addProperty(k, URLDecoder.decode(Wire.str(r, k, ""), StandardCharsets.UTF_8));
			if (!store.register(r))
				return Reply.text("no");
			return Reply.json(account(store.login(Wire.str(r, "email", "").trim(), Wire.str(r, "pw", ""))));
		}
		Store.User u = store.login(f.get("email"), f.get("pw"));
		if (u == null)
			return Reply.text("no");
		String uniqueId = f.getOrDefault("uniqueID", "");

		if (path.equals("/sync2/firmware_update.php"))
		{
			String answer = store.firmwarePermission.get(q.getOrDefault("product", ""));
			if ("true".equals(q.get("start")))
				return Reply.text(answer != null && (answer.equals("all") || answer.startsWith("version:")) ? answer : "all");
			return Reply.text(answer != null && answer.equals("no") ? "no" : "yes");
		}
		if (path.equals("/sync4/new_to_phone.php"))
		{
			if (q.containsKey("version_code"))
				return Reply.json(Wire.json(store.next(u, q.get("version_code"))));
			if ("true".equals(q.get("wb_only")))
				return Reply.json(Wire.json(store.packet(u, store.startDays(u, uniqueId, "wb", q.get("wb_device"), q.get("wb_date")))));
			if ("true".equals(q.get("aw_only")))
				return Reply.json(Wire.json(store.packet(u, store.startDays(u, uniqueId, "aw", q.get("aw_device"), q.get("aw_date")))));
			return Reply.json(Wire.json(store.packet(u, store.startGeneral(u, uniqueId, "true".equals(q.get("download_all"))))));
		}
		if (path.equals("/sync2/index2.php") && f.containsKey("userData"))
		{
			JsonElement list = Wire.object(f.get("userData")).get("user");
			if (list != null && list.isJsonArray() && list.getAsJsonArray().size() > 0)
				store.updateProfile(u, list.getAsJsonArray().get(0).getAsJsonObject());
			return Reply.json(account(u));
		}
		boolean any = false;
		String[][] kinds = { { "bpData", "bpDB", "bp", "rowID" }, { "scaleData", "scaleDB", "scale", "rowID" }, { "hrData", "hrDB", "hr", "rowID" },
				{ "wbData", "wbDB", "wb", "rowID" }, { "gpsData", "gpsDB", "gps", "rowID" }, { "awData", "awDB", "aw", "rowID" },
				{ "poData", "poDB", "po", "rowID" }, { "wbWorkoutData", "wbWorkoutDB", "wbWorkout", "rowID" },
				{ "scaleUUID", "scaleUUID", "scaleUUID", "uuid" } };
		for (String[] k : kinds)
		{
			if (!f.containsKey(k[0]))
				continue;
			store.upload(u, k[2], Wire.object(f.get(k[0])).get(k[1]), uniqueId, k[3]);
			any = true;
		}
		if (f.containsKey("deleteData"))
		{
			JsonElement list = Wire.object(f.get("deleteData")).get("deleteDB");
			if (list != null && list.isJsonArray())
				for (JsonElement e : list.getAsJsonArray())
					if (e.isJsonObject())
						store.delete(u, Wire.str(e.getAsJsonObject(), "db", ""), Wire.str(e.getAsJsonObject(), "deleteID", ""), uniqueId);
			any = true;
		}
		if (!any && f.containsKey("rowID"))
		{
			// one record sent as separate fields
			JsonObject row = new JsonObject();
			for (Map.Entry<String, String> e : f.entrySet())
				if (!e.getKey().equals("email") && !e.getKey().equals("pw"))
					row.addProperty(e.getKey(), e.getValue());
			JsonArray a = new JsonArray();
			a.add(row);
			store.upload(u, f.containsKey("duration") ? "wbWorkout" : "wb", a, uniqueId, "rowID");
		}
		return Reply.text("yes");
	}

	// ---- sync5: bike rides ----

	private Reply csc(String path, Map<String, String> f)
	{
		Store.User u = store.login(f.get("email"), f.get("pw"));
		if (u == null)
			return Reply.status(401, "no");
		String uniqueId = f.getOrDefault("uniqueID", "");
		switch (path)
		{
			case "/sync5/upload.php":
				if (f.containsKey("cscData"))
					store.upload(u, "csc", Wire.object(f.get("cscData")).get("cscDB"), uniqueId, "rowID");
				else if (f.containsKey("rowID"))
				{
					JsonObject row = new JsonObject();
					for (Map.Entry<String, String> e : f.entrySet())
						if (!e.getKey().equals("email") && !e.getKey().equals("pw"))
							row.addProperty(e.getKey(), e.getValue());
					JsonArray a = new JsonArray();
					a.add(row);
					store.upload(u, "csc", a, uniqueId, "rowID");
				}
				return Reply.text("yes");
			case "/sync5/delete.php":
				JsonElement list = Wire.object(f.get("deleteData")).get("deleteDB");
				if (list != null && list.isJsonArray())
					for (JsonElement e : list.getAsJsonArray())
						store.delete(u, "CSC", Wire.str(e.getAsJsonObject(), "rowID", ""), uniqueId);
				return Reply.text("yes");
			case "/sync5/delete2.php":
				return Reply.json(store.cscDeleted(u, uniqueId));
			case "/sync5/download.php":
				return Reply.json(store.cscDownload(u, uniqueId, "true".equals(f.get("download_all"))));
			default:
				return Reply.status(404, "Not found");
		}
	}

	// ---- api/Leaderboard ----

	private Reply leaderboard(Store.User me, String raw, String body)
	{
		List<String> s = segments(raw, "/api/Leaderboard/");
		String op = s.isEmpty() ? "" : s.get(0);
		switch (op)
		{
			case "SearchUser":
				return Reply.json(store.search(me, s.size() > 1 ? s.get(1) : "", null));
			case "GetOverall":
			case "Get":
			{
				if (s.size() < 3)
					return Reply.status(400, "Bad request");
				String from = Wire.day(s.get(1)), to = Wire.day(s.get(2));
				int type = Store.typeIndex(s.size() > 3 ? s.get(3) : "Steps");
				if (op.equals("GetOverall"))
					return Reply.json(store.leaderboard(me, "overall-" + from + "-" + to, store.overallPeople(), from, to, type));
				return Reply.json(store.leaderboard(me, me.id, store.friendPeople(me), from, to, type));
			}
			case "GetFriendsInvitationStatus":
				return Reply.json(store.friendStates(me));
			case "AddFriend":
				return Reply.text(s.size() > 1 && store.invite(me, s.get(1)) ? "Success" : "Failure");
			case "SetInvitationStatus":
				return Reply.text(store.setFriendState(me, Wire.object(body)) ? "Success" : "Failure");
			default:
				return Reply.status(404, "Not found");
		}
	}

	// ---- api/AppUsers ----

	private Reply image(byte[] data, String type)
	{
		if (data == null)
			return Reply.status(404, "No image");
		Reply r = new Reply();
		r.type = type;
		r.body = data;
		return r;
	}

	private Reply appUsers(Store.User me, String raw, byte[] bytes, String contentType, String body)
	{
		List<String> s = segments(raw, raw.substring(0, "/api/AppUsers/".length()));
		String op = s.isEmpty() ? "" : s.get(0);
		switch (op)
		{
			case "UploadImage":
			{
				byte[] file = Wire.multipartFile(bytes, contentType, "file");
				if (file == null || file.length == 0)
					return Reply.text("Failure");
				me.photo = file;
				me.photoType = Wire.imageType(file);
				me.photoTime = Store.isoNow();
				return Reply.text("Success");
			}
			case "DownloadImage":
			{
				Store.User u = s.size() > 1 ? store.users.get(s.get(1)) : me;
				if (u == null || !store.photoFor(u, me))
					return Reply.status(404, "No image");
				return image(u.photo, u.photoType);
			}
			case "GetPrivacySettings":
				return Reply.json(store.privacy(me));
			case "SetPrivacySettings":
				store.setPrivacy(me, Wire.object(body));
				return Reply.text("Success");
			case "HasAcceptedPrivacyPolicy":
				return Reply.text(String.valueOf(Boolean.TRUE.equals(me.policyAccepted)));
			case "AcceptPrivacyPolicy":
				me.policyAccepted = s.size() > 1 && s.get(1).equalsIgnoreCase("true");
				return Reply.text("Success");
			default:
				return Reply.status(404, "Not found");
		}
	}

	// ---- api/challenge ----

	private Reply challenge(Store.User me, String raw, byte[] bytes, String contentType, String body)
	{
		List<String> s = segments(raw, "/api/challenge/");
		String op = s.isEmpty() ? "" : s.get(0);
		Store.Challenge c = s.size() > 1 ? store.challenges.get(s.get(1)) : null;
		switch (op)
		{
			case "List":
			{
				JsonArray a = new JsonArray();
				for (Store.Challenge x : store.challenges.values())
				{
					Store.Team t = store.teamOf(x, me.id);
					if (x.added && t != null && t.status == 1)
						a.add(store.challengeObject(x, me));
				}
				return Reply.json(a);
			}
			case "GetNew":
			{
				Store.Challenge n = store.newChallenge(me);
				JsonObject o = new JsonObject();
				o.addProperty("challengeId", n.id);
				o.addProperty("ownerId", n.ownerId);
				return Reply.json(o);
			}
			case "Add":
			case "Update":
				store.saveChallenge(me, Wire.object(body));
				return Reply.text("Success");
			case "Get":
				return c == null ? Reply.status(404, "Not found") : Reply.json(store.challengeObject(c, me));
			case "Delete":
				if (c != null && c.ownerId.equals(me.id))
					store.challenges.remove(c.id);
				return Reply.text("Success");
			case "UploadImage":
			{
				byte[] file = Wire.multipartFile(bytes, contentType, "file");
				if (c == null || !c.ownerId.equals(me.id) || file == null || file.length == 0)
					return Reply.text("Failure");
				c.picture = file;
				c.pictureType = Wire.imageType(file);
				return Reply.text("Success");
			}
			case "DownloadImage":
			{
				if (c != null)
					return image(c.picture, c.pictureType);
				Store.User u = s.size() > 1 ? store.users.get(s.get(1)) : null;
				return u != null && store.photoFor(u, me) ? image(u.photo, u.photoType) : Reply.status(404, "No image");
			}
			case "AddTeam":
			{
				if (c == null || s.size() < 3 || !store.users.containsKey(s.get(2)) || store.teamOf(c, me.id) == null)
					return Reply.text("Failure");
				return Reply.json(store.teamObject(c, store.addTeam(c, s.get(2)), me));
			}
			case "SearchNewFriend":
				return c == null ? Reply.json(new JsonArray()) : Reply.json(store.search(me, s.size() > 2 ? s.get(2) : "", c));
			case "SetTeamInvitationStatus":
			{
				if (c == null || s.size() < 4)
					return Reply.text("Failure");
				int status = (int) Wire.num(s.get(3).substring(s.get(3).indexOf('=') + 1));
				for (Store.Team t : c.teams)
				{
					boolean mine = t.userId.equals(me.id), owner = c.ownerId.equals(me.id);
					if (t.id.equals(s.get(2)) && (mine || (owner && status == 5)) && status >= 1 && status <= 5)
					{
						t.status = status;
						return Reply.text("Success");
					}
				}
				return Reply.text("Failure");
			}
			case "GetRanking":
			{
				if (c == null)
					return Reply.json(new JsonArray());
				JsonArray a = new JsonArray();
				int rank = 0;
				for (Object[] e : store.ranking(c))
				{
					Store.Team t = (Store.Team) e[0];
					double[] v = (double[]) e[1];
					JsonObject o = store.teamObject(c, t, me);
					o.addProperty("rank", ++rank);
					o.addProperty("steps", Math.round(v[0]));
					o.addProperty("distance", Math.round(v[1] * 100) / 100.0);
					o.addProperty("calories", Math.round(v[2]));
					a.add(o);
				}
				return Reply.json(a);
			}
			case "GetInvitations":
			{
				JsonArray a = new JsonArray();
				for (Store.Challenge x : store.challenges.values())
				{
					Store.Team t = store.teamOf(x, me.id);
					if (!x.added || t == null || t.status != 3)
						continue;
					JsonObject o = new JsonObject();
					o.addProperty("challengeId", x.id);
					o.addProperty("teamId", t.id);
					o.addProperty("title", Wire.str(x.fields, "title", ""));
					o.addProperty("startOfChallenge", Wire.str(x.fields, "startOfChallenge", ""));
					o.addProperty("teaser", Wire.str(x.fields, "teaser", ""));
					o.addProperty("invitationStatus", t.status);
					a.add(o);
				}
				return Reply.json(a);
			}
			default:
				return Reply.status(404, "Not found");
		}
	}

	// ---- weather (the starter's cities) ----

	private Reply weather(String op, Map<String, String> q)
	{
		String units = q.getOrDefault("units", "");
		if (op.equals("weather"))
		{
			JsonObject city = null;
			if (q.containsKey("id"))
			{
				for (JsonObject c : store.weather)
					if (Wire.str(c, "id", "").equals(q.get("id")))
						city = c;
			}
			else
				city = nearest(Wire.num(q.getOrDefault("lat", "0")), Wire.num(q.getOrDefault("lon", "0")));
			return city == null ? notFound() : Reply.json(inUnits(city, units));
		}
		if (op.equals("find"))
		{
			String name = q.getOrDefault("q", "").split(",")[0].trim().toLowerCase(Locale.ROOT);
			JsonArray list = new JsonArray();
			for (JsonObject c : store.weather)
				if (!name.isEmpty() && Wire.str(c, "name", "").toLowerCase(Locale.ROOT).contains(name))
					list.add(inUnits(c, units));
			JsonObject o = new JsonObject();
			o.addProperty("message", "accurate");
			o.addProperty("cod", "200");
			o.addProperty("count", list.size());
			o.add("list", list);
			return Reply.json(o);
		}
		if (op.equals("forecast/daily"))
		{
			JsonObject city = nearest(Wire.num(q.getOrDefault("lat", "0")), Wire.num(q.getOrDefault("lon", "0")));
			if (city == null)
				return notFound();
			JsonArray days = city.has("daily") && city.get("daily").isJsonArray() ? city.getAsJsonArray("daily") : new JsonArray();
			int cnt = (int) Wire.num(q.getOrDefault("cnt", String.valueOf(days.size())));
			JsonArray list = new JsonArray();
			for (int i = 0; i < Math.min(cnt, days.size()); i++)
				list.add(days.get(i));
			JsonObject c = new JsonObject();
			c.add("id", city.get("id"));
			c.add("name", city.get("name"));
			c.add("coord", city.get("coord"));
			JsonObject o = new JsonObject();
			o.add("city", c);
			o.addProperty("cod", "200");
			o.addProperty("cnt", list.size());
			o.add("list", list);
			return Reply.json(o);
		}
		if (op.equals("box/station"))
		{
			String[] b = q.getOrDefault("bbox", "-180,-90,180,90").split(",");
			JsonArray list = new JsonArray();
			for (JsonObject c : store.weather)
			{
				double lat = lat(c), lon = lon(c);
				if (b.length >= 4 && lon >= Wire.num(b[0]) && lat >= Wire.num(b[1]) && lon <= Wire.num(b[2]) && lat <= Wire.num(b[3]))
					list.add(c);
			}
			JsonObject o = new JsonObject();
			o.addProperty("cod", "200");
			o.addProperty("cnt", list.size());
			o.add("list", list);
			return Reply.json(o);
		}
		return notFound();
	}

	private static Reply notFound()
	{
		JsonObject o = new JsonObject();
		o.addProperty("cod", "404");
		o.addProperty("message", "city not found");
		Reply r = Reply.json(o);
		r.status = 404;
		return r;
	}

	private static double lat(JsonObject c)
	{
		return c.has("coord") ? Wire.num(Wire.str(c.getAsJsonObject("coord"), "lat", "0")) : 0;
	}

	private static double lon(JsonObject c)
	{
		return c.has("coord") ? Wire.num(Wire.str(c.getAsJsonObject("coord"), "lon", "0")) : 0;
	}

	private JsonObject nearest(double lat, double lon)
	{
		JsonObject best = null;
		double d = Double.MAX_VALUE;
		for (JsonObject c : store.weather)
		{
			double x = Math.pow(lat(c) - lat, 2) + Math.pow(lon(c) - lon, 2);
			if (x < d)
			{
				d = x;
				best = c;
			}
		}
		return best;
	}

	/** The city with its temperatures in the asked units: metric (°C), imperial (°F), else kelvin. */
	private static JsonObject inUnits(JsonObject city, String units)
	{
		JsonObject c = city.deepCopy();
		c.remove("daily");
		if (c.has("main") && c.get("main").isJsonObject())
		{
			JsonObject m = c.getAsJsonObject("main");
			for (String k : new String[] { "temp", "temp_min", "temp_max", "feels_like" })
				if (m.has(k))
				{
					double kelvin = m.get(k).getAsDouble();
					double v = units.equals("metric") ? kelvin - 273.15 : units.equals("imperial") ? (kelvin - 273.15) * 9 / 5 + 32 : kelvin;
					m.addProperty(k, Math.round(v * 100) / 100.0);
				}
		}
		return c;
	}

	// ---- share links ----

	private Reply share(String method, Map<String, String> q)
	{
		String id = q.get("photoID");
		if (id == null)
			return Reply.status(400, "no photoID");
		if (method.equals("POST"))
		{
			Map<String, String> values = new LinkedHashMap<>(q);
			values.remove("photoID");
			store.shares.put(id, values);
			return Reply.text("yes");
		}
		Map<String, String> values = store.shares.get(id);
		if (values == null)
			return Reply.status(404, "Not found");
		StringBuilder page = new StringBuilder("<html><body><ul>");
		for (Map.Entry<String, String> e : values.entrySet())
			page.append("<li>").append(escape(e.getKey())).append(": ").append(escape(e.getValue())).append("</li>");
		return Reply.text(page.append("</ul></body></html>").toString());
	}

	private static String escape(String s)
	{
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	public static void main(String[] args) throws IOException
	{
		int httpPort = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		int ftpPort = args.length > 1 ? Integer.parseInt(args[1]) : 2121;
		File folder = new File(args.length > 2 ? args[2] : "local-server-files");
		LocalServer s = start(httpPort, ftpPort, folder);
		System.out.println("HTTP " + s.url() + "  FTP 127.0.0.1:" + s.ftpPort() + "  files " + folder.getAbsolutePath());
		Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
	}
}
