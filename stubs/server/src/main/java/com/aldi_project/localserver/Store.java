/*
 * Stand-in for the app's web server (part of the local replacement server): everything it is sent,
 * kept in memory, and the answers built from it: accounts and profiles, uploaded records of each
 * kind, deletions, download packets, privacy, photos, friends, leaderboards, challenges and teams.
 */
package com.aldi_project.localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

final class Store
{
	/** Rows of HR and GPS workouts per download packet, and days per band or watch packet. */
	static final int WORKOUTS_PER_PACKET = 5;
	static final int DAYS_PER_PACKET = 30;

	static final class User
	{
		String id, email, pw;
		final Map<String, String> profile = new LinkedHashMap<>();
		String profileUpdate;
		int showName = 0, showPicture = 0;
		boolean ppLeader = true, ppChallenge = true, ppBadge = true;
		boolean notiLeader = true, notiChallenge = true, notiBadge = true;
		byte[] photo;
		String photoType, photoTime;
		Boolean policyAccepted;
	}

	static final class Row
	{
		String userId, table, rowId, uniqueId;
		long seq;
		JsonObject data;
	}

	static final class Deletion
	{
		String userId, db, uniqueId;
		List<String> ids = new ArrayList<>();
		long seq;
	}

	static final class Friendship
	{
		String id, from, to;
		int status;
	}

	static final class Team
	{
		String id, userId;
		int status;
	}

	static final class Challenge
	{
		String id, ownerId;
		boolean added;
		JsonObject fields = new JsonObject();
		final List<Team> teams = new ArrayList<>();
		byte[] picture;
		String pictureType;
	}

	/** One download in progress: the records to hand out, page by page, under version codes. */
	static final class Cursor
	{
		String id, userId, uniqueId, stage;
		long upTo;
		final List<Row> workouts = new ArrayList<>();
		final List<Row> rest = new ArrayList<>();
		final List<Deletion> deletions = new ArrayList<>();
		int page = 0, sentWorkouts = 0;
	}

	final Map<String, User> users = new LinkedHashMap<>();
	final List<Row> rows = new ArrayList<>();
	final List<Deletion> deletions = new ArrayList<>();
	final Map<String, Long> delivered = new HashMap<>();
	final Map<String, Cursor> cursors = new HashMap<>();
	final List<Friendship> friendships = new ArrayList<>();
	final Map<String, Challenge> challenges = new LinkedHashMap<>();
	final List<JsonObject> weather = new ArrayList<>();
	final Map<String, Map<String, String>> shares = new LinkedHashMap<>();
	final Map<String, String> firmwarePermission = new HashMap<>();
	private long seq = 0, ids = 0;

	private String nextId(String prefix)
	{
		return prefix + (++ids);
	}

	static String gmtNow()
	{
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		f.setTimeZone(TimeZone.getTimeZone("GMT"));
		return f.format(new Date());
	}

	static String isoNow()
	{
		return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(new Date());
	}

	// ---- accounts ----

	User userByEmail(String email)
	{
		for (User u : users.values())
			if (u.email.equalsIgnoreCase(email == null ? "" : email.trim()))
				return u;
		return null;
	}

	User login(String email, String pw)
	{
		User u = userByEmail(email);
		return (u != null && u.pw.equals(pw)) ? u : null;
	}

	/** Registration: false when the e-mail is taken or the two passwords differ. */
	boolean register(JsonObject r)
	{
		String email = Wire.str(r, "email", "").trim();
		String pw = Wire.str(r, "pw", "");
		if (email.isEmpty() || pw.isEmpty() || userByEmail(email) != null || !pw.equals(Wire.str(r, "pw2", pw)))
			return false;
		User u = new User();
		u.id = nextId("U");
		u.email = email;
		u.pw = pw;
		for (Map.Entry<String, JsonElement> e : r.entrySet())
			if (!e.getKey().startsWith("pw") && !e.getValue().isJsonNull())
				u.profile.put(e.getKey(), e.getValue().getAsString());
		u.profileUpdate = gmtNow();
		users.put(u.id, u);
		return true;
	}

	/** The profile sent with a login (action 1): its fields replace the stored ones, unless its update_time is older. */
	void updateProfile(User u, JsonObject p)
	{
		String t = Wire.str(p, "update_time", null);
		if (t != null && t.compareTo(u.profileUpdate) < 0)
			return;
		for (Map.Entry<String, JsonElement> e : p.entrySet())
			if (!e.getValue().isJsonNull())
				u.profile.put(e.getKey(), e.getValue().getAsString());
		u.profileUpdate = t != null ? t : gmtNow();
	}

	String name(User u)
	{
		return (u.profile.getOrDefault("given_name", "") + " " + u.profile.getOrDefault("family_name", "")).trim();
	}

	boolean friends(String a, String b)
	{
		if (a.equals(b))
			return true;
		for (Friendship f : friendships)
			if (f.status == 1 && ((f.from.equals(a) && f.to.equals(b)) || (f.from.equals(b) && f.to.equals(a))))
				return true;
		return false;
	}

	/** A privacy level as the app offers it: 0 everyone, 1 friends, 2 nobody. */
	private boolean visible(int level, User owner, User viewer)
	{
		return level == 0 || (level == 1 && viewer != null && friends(owner.id, viewer.id)) || (viewer != null && owner.id.equals(viewer.id));
	}

	String nameFor(User u, User viewer)
	{
		return visible(u.showName, u, viewer) ? name(u) : "";
	}

	boolean photoFor(User u, User viewer)
	{
		return u.photo != null && visible(u.showPicture, u, viewer);
	}

	JsonObject userCard(User u, User viewer)
	{
		JsonObject o = new JsonObject();
		o.addProperty("userId", u.id);
		o.addProperty("userName", nameFor(u, viewer));
		boolean photo = photoFor(u, viewer);
		o.addProperty("hasUploadedImage", photo);
		o.addProperty("lastImageUpdateDateTime", photo ? u.photoTime : "");
		return o;
	}

	JsonObject privacy(User u)
	{
		JsonObject o = new JsonObject();
		o.addProperty("id", u.id);
		o.addProperty("email", u.email);
		o.addProperty("privacyShowMyName", u.showName);
		o.addProperty("privacyShowMyProfilePicture", u.showPicture);
		o.addProperty("privacyParticipateLeaderboards", u.ppLeader);
		o.addProperty("privacyParticipateChallenges", u.ppChallenge);
		o.addProperty("privacyParticipateBadges", u.ppBadge);
		o.addProperty("privacyShowLeaderboardNotifications", u.notiLeader);
		o.addProperty("privacyShowChallengeNotifications", u.notiChallenge);
		o.addProperty("privacyShowBadgeNotifications", u.notiBadge);
		return o;
	}

	void setPrivacy(User u, JsonObject p)
	{
		u.showName = (int) Wire.num(Wire.str(p, "privacyShowMyName", String.valueOf(u.showName)));
		u.showPicture = (int) Wire.num(Wire.str(p, "privacyShowMyProfilePicture", String.valueOf(u.showPicture)));
		u.ppLeader = Boolean.parseBoolean(Wire.str(p, "privacyParticipateLeaderboards", String.valueOf(u.ppLeader)));
		u.ppChallenge = Boolean.parseBoolean(Wire.str(p, "privacyParticipateChallenges", String.valueOf(u.ppChallenge)));
		u.ppBadge = Boolean.parseBoolean(Wire.str(p, "privacyParticipateBadges", String.valueOf(u.ppBadge)));
		u.notiLeader = Boolean.parseBoolean(Wire.str(p, "privacyShowLeaderboardNotifications", String.valueOf(u.notiLeader)));
		u.notiChallenge = Boolean.parseBoolean(Wire.str(p, "privacyShowChallengeNotifications", String.valueOf(u.notiChallenge)));
		u.notiBadge = Boolean.parseBoolean(Wire.str(p, "privacyShowBadgeNotifications", String.valueOf(u.notiBadge)));
	}

	// ---- records ----

	/** Stores (or replaces, by rowID) each uploaded row of one table; returns how many. */
	int upload(User u, String table, JsonElement list, String uniqueId, String idKey)
	{
		if (list == null || !list.isJsonArray())
			return 0;
		int n = 0;
		for (JsonElement e : list.getAsJsonArray())
		{
			if (!e.isJsonObject())
				continue;
			JsonObject o = e.getAsJsonObject();
			String rowId = Wire.str(o, idKey, null);
			if (rowId == null)
				continue;
			Row r = find(u.id, table, rowId);
			if (r == null)
			{
				r = new Row();
				r.userId = u.id;
				r.table = table;
				r.rowId = rowId;
				rows.add(r);
			}
			r.uniqueId = Wire.str(o, "uniqueID", uniqueId);
			r.data = o;
			r.seq = ++seq;
			n++;
		}
		return n;
	}

	Row find(String userId, String table, String rowId)
	{
		for (Row r : rows)
			if (r.userId.equals(userId) && r.table.equals(table) && r.rowId.equals(rowId))
				return r;
		return null;
	}

	/** Table of the records a deleteDB entry names. */
	static String tableOf(String db)
	{
		switch (db)
		{
			case "BPM": return "bp";
			case "SCALE": return "scale";
			case "HRM": return "hr";
			case "GPS": return "gps";
			case "PO": case "poID": return "po";
			case "scaleUUID": return "scaleUUID";
			case "CSC": return "csc";
			default: return db;
		}
	}

	/** Removes the named rows and keeps the deletion for the user's other phones. */
	void delete(User u, String db, String idList, String uniqueId)
	{
		Deletion d = new Deletion();
		d.userId = u.id;
		d.db = db;
		d.uniqueId = uniqueId;
		for (String id : idList.split(","))
		{
			if (id.trim().isEmpty())
				continue;
			d.ids.add(id.trim());
			Row r = find(u.id, tableOf(db), id.trim());
			if (r != null)
				rows.remove(r);
		}
		if (d.ids.isEmpty())
			return;
		d.seq = ++seq;
		deletions.add(d);
	}

	private String key(User u, String uniqueId, String stage)
	{
		return u.id + "|" + uniqueId + "|" + stage;
	}

	/** Starts the general download (actions 7 and 9): what changed since this phone's last one, or all; deletions made on other phones. */
	Cursor startGeneral(User u, String uniqueId, boolean all)
	{
		Cursor c = new Cursor();
		c.id = nextId("v");
		c.userId = u.id;
		c.uniqueId = uniqueId;
		c.stage = "general";
		c.upTo = seq;
		long from = all ? 0 : delivered.getOrDefault(key(u, uniqueId, c.stage), 0L);
		for (Row r : rows)
		{
			if (!r.userId.equals(u.id) || r.seq <= from)
				continue;
			if (r.table.equals("hr") || r.table.equals("gps"))
				c.workouts.add(r);
			else if (r.table.equals("bp") || r.table.equals("scale") || r.table.equals("scaleUUID"))
				c.rest.add(r);
		}
		for (Deletion d : deletions)
			if (d.userId.equals(u.id) && d.seq > from && !d.db.equals("CSC") && !uniqueId.equals(d.uniqueId))
				c.deletions.add(d);
		cursors.put(c.id, c);
		return c;
	}

	/** Starts a band (wb) or watch (aw) download: the days from the given date on, of one device or all. */
	Cursor startDays(User u, String uniqueId, String table, String device, String fromDay)
	{
		Cursor c = new Cursor();
		c.id = nextId("v");
		c.userId = u.id;
		c.uniqueId = uniqueId;
		c.stage = table;
		String from = Wire.day(fromDay);
		for (Row r : rows)
		{
			if (!r.userId.equals(u.id) || !r.table.equals(table))
				continue;
			String dev = Wire.str(r.data, "WB_DEVICE", Wire.str(r.data, "wb_device", ""));
			if (device != null && !device.isEmpty() && !device.equals(dev))
				continue;
			if (Wire.day(Wire.str(r.data, "dateAndTime", "")).compareTo(from) >= 0)
				c.rest.add(r);
		}
		c.rest.sort(Comparator.comparing(r -> Wire.str(r.data, "dateAndTime", "")));
		cursors.put(c.id, c);
		return c;
	}

	/**
	 * The packet after the one named by versionCode (action 20, and the app's acknowledgement,
	 * which names the last one). Once the last packet is confirmed, the phone has all changes up
	 * to the start of that download.
	 */
	String next(User u, String versionCode)
	{
		String id = versionCode.contains(".") ? versionCode.substring(0, versionCode.indexOf('.')) : versionCode;
		Cursor c = cursors.get(id);
		if (c == null || !c.userId.equals(u.id))
			return packet(u, null);
		if (c.stage.equals("general") && c.sentWorkouts >= c.workouts.size())
		{
			delivered.put(key(u, c.uniqueId, c.stage), c.upTo);
			cursors.remove(c.id);
			return packet(u, null);
		}
		return packet(u, c);
	}

	/** One download packet in the layout the app reads: "user" first, closed by "aw". */
	String packet(User u, Cursor c)
	{
		JsonObject root = new JsonObject();
		JsonObject user = profileObject(u);
		JsonArray aw = new JsonArray(), wb = new JsonArray(), bp = new JsonArray(), scale = new JsonArray(),
				hr = new JsonArray(), gps = new JsonArray(), scaleUUID = new JsonArray();
		StringBuilder delete = new StringBuilder();
		int leftHr = 0, leftGps = 0, leftWb = 0, leftAw = 0;
		if (c != null)
		{
			c.page++;
			if (c.stage.equals("general"))
			{
				if (c.page == 1)
				{
					for (Row r : c.rest)
					{
						if (r.table.equals("bp"))
							bp.add(out(r, "BP_ID", "comment", null, "meditation", "", "userID", "0"));
						else if (r.table.equals("scale"))
							scale.add(out(r, "SCALE_ID", "comment", null, "UUID", "", "userID", "0"));
						else
							scaleUUID.add(r.data.deepCopy());
					}
					for (Deletion d : c.deletions)
					{
						JsonObject entry = new JsonObject();
						entry.addProperty("db", d.db);
						entry.addProperty("deleteID", String.join(",", d.ids) + ",");
						JsonArray list = new JsonArray();
						list.add(entry);
						JsonObject block = new JsonObject();
						block.add("deleteDB", list);
						delete.append(block.toString());
					}
				}
				int end = Math.min(c.workouts.size(), c.sentWorkouts + WORKOUTS_PER_PACKET);
				for (int i = c.sentWorkouts; i < end; i++)
				{
					Row r = c.workouts.get(i);
					if (r.table.equals("hr"))
						hr.add(out(r, "HR_ID", "comment", null, "track_string", "", "lap_string", "", "sporttype", "0",
								"level_1", "0", "level_2", "0", "level_3", "0", "level_4", "0"));
					else
						gps.add(out(r, "GPS_ID", "comment", null, "track_string", "", "lap_string", "", "sporttype", "0",
								"heartrate", "0", "speed", "0", "level_1", "0", "level_2", "0", "level_3", "0", "level_4", "0"));
				}
				c.sentWorkouts = end;
				for (int i = end; i < c.workouts.size(); i++)
				{
					if (c.workouts.get(i).table.equals("hr"))
						leftHr++;
					else
						leftGps++;
				}
			}
			else
			{
				int end = Math.min(c.rest.size(), c.sentWorkouts + DAYS_PER_PACKET);
				JsonArray days = c.stage.equals("wb") ? wb : aw;
				for (int i = c.sentWorkouts; i < end; i++)
				{
					Row r = c.rest.get(i);
					JsonObject o = out(r, "WB_ID", "deepSleep", "0", "lightSleep", "0", "awakeSleep", "0", "activetime", "0", "mindata", "");
					if (!o.has("WB_DEVICE"))
						o.addProperty("WB_DEVICE", Wire.str(r.data, "wb_device", ""));
					days.add(o);
				}
				c.sentWorkouts = end;
				if (c.stage.equals("wb"))
					leftWb = c.rest.size() - end;
				else
					leftAw = c.rest.size() - end;
				if (end >= c.rest.size())
					cursors.remove(c.id);
			}
		}
		user.addProperty("countGPS", leftGps);
		user.addProperty("countAW", leftAw);
		user.addProperty("countHR", leftHr);
		user.addProperty("countWB", leftWb);
		root.add("user", user);
		root.add("aw", aw);
		root.addProperty("version_code", c == null ? "0" : c.id + "." + c.page);
		root.add("wb", wb);
		root.add("bp", bp);
		root.add("scale", scale);
		root.add("hr", hr);
		root.add("gps", gps);
		root.add("scaleUUID", scaleUUID);
		root.addProperty("delete", delete.toString());
		return root.toString();
	}

	/** A stored row as the download lists it: its rowID under idKey, missing fields defaulted. */
	private static JsonObject out(Row r, String idKey, String... defaults)
	{
		JsonObject o = r.data.deepCopy();
		o.addProperty(idKey, r.rowId);
		for (int i = 0; i + 1 < defaults.length; i += 2)
		{
			if (o.has(defaults[i]) && !o.get(defaults[i]).isJsonNull())
				continue;
			if (defaults[i + 1] == null)
				o.add(defaults[i], JsonNull.INSTANCE);
			else
				o.addProperty(defaults[i], defaults[i + 1]);
		}
		return o;
	}

	private JsonObject profileObject(User u)
	{
		Map<String, String> p = u.profile;
		JsonObject o = new JsonObject();
		o.addProperty("MEMBER_UPDATE", u.profileUpdate);
		o.addProperty("MEMBER_LNAME", p.getOrDefault("family_name", ""));
		o.addProperty("MEMBER_FNAME", p.getOrDefault("given_name", ""));
		o.addProperty("ADDRESS_STREET", p.getOrDefault("street", ""));
		o.addProperty("ADDRESS_NR", p.getOrDefault("nr", ""));
		o.addProperty("ADDRESS_ZIP", p.getOrDefault("zip", ""));
		o.addProperty("ADDRESS_CITY", p.getOrDefault("city", ""));
		o.addProperty("ADDRESS_COUNTRY", p.getOrDefault("country", ""));
		String birth = pad(p.getOrDefault("byear", "1980"), 4) + "-" + pad(p.getOrDefault("bmonth", "1"), 2) + "-" + pad(p.getOrDefault("bday", "1"), 2);
		// UpdateManager's profile decoding stores the day after MEMBER_BIRTH: send the day before
		o.addProperty("MEMBER_BIRTH", LocalDate.parse(birth).minusDays(1).toString());
		o.addProperty("MEMBER_GENDER", p.getOrDefault("gender", "m"));
		o.addProperty("AUTO_SYNC", p.getOrDefault("auto_sync", "1"));
		o.addProperty("NEWSLETTER", p.getOrDefault("newsletter", "0"));
		o.addProperty("SYSTEM_UNIT", p.getOrDefault("system_unit", "metric"));
		o.addProperty("SYSTEM_HOUR", p.getOrDefault("system_hour", "24"));
		o.addProperty("SYSTEM_DATE", p.getOrDefault("system_date", "d-m"));
		o.addProperty("SYSTEM_WEEKDAY", p.getOrDefault("system_weekday", "1"));
		o.addProperty("HEIGHT", Wire.num(p.getOrDefault("height", "0")));
		o.addProperty("WEIGHT", Wire.num(p.getOrDefault("weight", "0")));
		return o;
	}

	private static String pad(String s, int n)
	{
		s = s.trim();
		while (s.length() < n)
			s = "0" + s;
		return s;
	}

	/** CSC workouts this phone has not had yet (or all), then counted as had. */
	JsonObject cscDownload(User u, String uniqueId, boolean all)
	{
		String k = key(u, uniqueId, "csc");
		long from = all ? 0 : delivered.getOrDefault(k, 0L);
		JsonArray list = new JsonArray();
		for (Row r : rows)
			if (r.userId.equals(u.id) && r.table.equals("csc") && r.seq > from)
				list.add(r.data.deepCopy());
		delivered.put(k, seq);
		JsonObject o = new JsonObject();
		o.add("cscDB", list);
		return o;
	}

	/** CSC workouts deleted by the user's other phones since this one last asked. */
	JsonObject cscDeleted(User u, String uniqueId)
	{
		String k = key(u, uniqueId, "cscdel");
		long from = delivered.getOrDefault(k, 0L);
		StringBuilder ids = new StringBuilder();
		for (Deletion d : deletions)
			if (d.userId.equals(u.id) && d.db.equals("CSC") && d.seq > from && !uniqueId.equals(d.uniqueId))
				for (String id : d.ids)
					ids.append(id).append(',');
		delivered.put(k, seq);
		JsonArray list = new JsonArray();
		if (ids.length() > 0)
		{
			JsonObject e = new JsonObject();
			e.addProperty("db", "CSC");
			e.addProperty("rowID", ids.toString());
			list.add(e);
		}
		JsonObject o = new JsonObject();
		o.add("deleteDB", list);
		return o;
	}

	// ---- leaderboard ----

	/** steps, distance (km) and calories of one user over [from, to], the best device of each day. */
	double[] totals(String userId, String from, String to)
	{
		Map<String, double[]> byDay = new HashMap<>();
		for (Row r : rows)
		{
			if (!r.userId.equals(userId) || !(r.table.equals("wb") || r.table.equals("aw")))
				continue;
			String d = Wire.day(Wire.str(r.data, "dateAndTime", ""));
			if (d.compareTo(from) < 0 || d.compareTo(to) > 0)
				continue;
			double[] v = { Wire.num(Wire.str(r.data, "step", "0")), Wire.num(Wire.str(r.data, "distance", "0")),
					Wire.num(Wire.str(r.data, "calorie", "0")) };
			double[] best = byDay.get(d);
			if (best == null || v[0] > best[0])
				byDay.put(d, v);
		}
		double[] sum = new double[3];
		for (double[] v : byDay.values())
			for (int i = 0; i < 3; i++)
				sum[i] += v[i];
		return sum;
	}

	static int typeIndex(String type)
	{
		if (type.equalsIgnoreCase("Distance"))
			return 1;
		if (type.equalsIgnoreCase("Calories"))
			return 2;
		return 0;
	}

	JsonObject leaderboard(User me, String id, List<User> people, String from, String to, int type)
	{
		List<Object[]> entries = new ArrayList<>();
		for (User p : people)
			entries.add(new Object[] { p, totals(p.id, from, to) });
		entries.sort((a, b) -> Double.compare(((double[]) b[1])[type], ((double[]) a[1])[type]));
		JsonArray list = new JsonArray();
		int position = 0;
		for (Object[] e : entries)
		{
			User p = (User) e[0];
			double[] t = (double[]) e[1];
			JsonObject o = userCard(p, me);
			o.addProperty("position", ++position);
			o.addProperty("stepsCovered", (int) Math.round(t[0]));
			o.addProperty("distanceCovered", Math.round(t[1] * 100) / 100.0);
			o.addProperty("calorieConsumption", (int) Math.round(t[2]));
			list.add(o);
		}
		JsonObject o = new JsonObject();
		o.addProperty("leaderboardId", id);
		o.add("leaderboardParticipants", list);
		return o;
	}

	List<User> overallPeople()
	{
		List<User> l = new ArrayList<>();
		for (User u : users.values())
			if (u.ppLeader)
				l.add(u);
		return l;
	}

	List<User> friendPeople(User me)
	{
		List<User> l = new ArrayList<>();
		l.add(me);
		for (User u : users.values())
			if (!u.id.equals(me.id) && u.ppLeader && friends(me.id, u.id))
				l.add(u);
		return l;
	}

	JsonArray search(User me, String keyword, Challenge excludeTeamsOf)
	{
		JsonArray a = new JsonArray();
		String k = keyword.toLowerCase(Locale.ROOT).trim();
		for (User u : users.values())
		{
			if (u.id.equals(me.id) || k.isEmpty())
				continue;
			if (excludeTeamsOf != null && (!u.ppChallenge || teamOf(excludeTeamsOf, u.id) != null && teamOf(excludeTeamsOf, u.id).status != 5))
				continue;
			if (excludeTeamsOf == null && !u.ppLeader)
				continue;
			if (nameFor(u, me).toLowerCase(Locale.ROOT).contains(k) || u.email.equalsIgnoreCase(k))
				a.add(userCard(u, me));
		}
		return a;
	}

	Friendship friendship(String a, String b)
	{
		for (Friendship f : friendships)
			if ((f.from.equals(a) && f.to.equals(b)) || (f.from.equals(b) && f.to.equals(a)))
				return f;
		return null;
	}

	/** An invitation from me to friendId; an ended friendship is asked again. */
	boolean invite(User me, String friendId)
	{
		if (!users.containsKey(friendId) || friendId.equals(me.id))
			return false;
		Friendship f = friendship(me.id, friendId);
		if (f == null)
		{
			f = new Friendship();
			f.id = nextId("F");
			friendships.add(f);
		}
		else if (f.status == 1 || f.status == 2 || f.status == 3)
			return true;
		f.from = me.id;
		f.to = friendId;
		f.status = 3;
		return true;
	}

	/**
	 * My friendships, with the state as I see it: 1 active, 2 an invitation waiting for my
	 * answer, 3 mine waiting for theirs, 4 ended, 5 rejected or withdrawn.
	 */
	JsonArray friendStates(User me)
	{
		JsonArray a = new JsonArray();
		for (Friendship f : friendships)
		{
			if (!f.from.equals(me.id) && !f.to.equals(me.id))
				continue;
			User other = users.get(f.from.equals(me.id) ? f.to : f.from);
			JsonObject o = userCard(other, me);
			o.addProperty("leaderboardId", f.id);
			o.addProperty("invitationStatus", f.status == 3 && f.to.equals(me.id) ? 2 : f.status);
			a.add(o);
		}
		return a;
	}

	boolean setFriendState(User me, JsonObject body)
	{
		Friendship f = null;
		String id = Wire.str(body, "leaderboardId", "");
		for (Friendship x : friendships)
			if (x.id.equals(id) && (x.from.equals(me.id) || x.to.equals(me.id)))
				f = x;
		if (f == null)
			f = friendship(me.id, Wire.str(body, "userId", ""));
		int status = (int) Wire.num(Wire.str(body, "invitationStatus", "0"));
		if (f == null || status < 1 || status > 5)
			return false;
		if (status == 1 && !(f.to.equals(me.id) && (f.status == 3 || f.status == 1)))
			return false;
		f.status = status == 2 ? 3 : status;
		return true;
	}

	// ---- challenges ----

	Challenge newChallenge(User me)
	{
		Challenge c = new Challenge();
		c.id = nextId("C");
		c.ownerId = me.id;
		challenges.put(c.id, c);
		return c;
	}

	void saveChallenge(User me, JsonObject body)
	{
		Challenge c = challenges.get(Wire.str(body, "challengeId", ""));
		if (c == null)
		{
			c = newChallenge(me);
		}
		if (!c.ownerId.equals(me.id))
			return;
		for (String k : new String[] { "title", "teaser", "description", "goal", "goalType", "typeOfChallenge" })
			if (body.has(k))
				c.fields.add(k, body.get(k));
		c.fields.addProperty("startOfChallenge", Wire.dateTime(Wire.str(body, "startOfChallenge", null)));
		c.fields.addProperty("endOfChallenge", Wire.dateTime(Wire.str(body, "endOfChallenge", null)));
		if (!c.added)
		{
			c.added = true;
			Team t = new Team();
			t.id = nextId("T");
			t.userId = me.id;
			t.status = 1;
			c.teams.add(t);
		}
	}

	Team teamOf(Challenge c, String userId)
	{
		for (Team t : c.teams)
			if (t.userId.equals(userId))
				return t;
		return null;
	}

	Team addTeam(Challenge c, String userId)
	{
		Team t = teamOf(c, userId);
		if (t == null)
		{
			t = new Team();
			t.id = nextId("T");
			t.userId = userId;
			c.teams.add(t);
		}
		if (t.status != 1)
			t.status = 3;
		return t;
	}

	JsonObject teamObject(Challenge c, Team t, User me)
	{
		User u = users.get(t.userId);
		JsonObject o = new JsonObject();
		o.addProperty("teamId", t.id);
		o.addProperty("name", nameFor(u, me));
		o.addProperty("invitationStatus", t.status);
		o.addProperty("pictureId", photoFor(u, me) ? u.id : "null");
		o.addProperty("usersTeam", t.userId.equals(me.id));
		return o;
	}

	private int goal(Challenge c)
	{
		return (int) Wire.num(Wire.str(c.fields, "goalType", "1"));
	}

	private double goalAmount(Challenge c)
	{
		return Wire.num(Wire.str(c.fields, "goal", "0"));
	}

	/**
	 * The active teams ranked by the challenge's goal (1 steps, 2 distance, 3 calories) over its
	 * days so far; a first-to-reach challenge (type 3) ranks those who reached the goal by the day
	 * they reached it.
	 */
	List<Object[]> ranking(Challenge c)
	{
		String from = Wire.day(Wire.str(c.fields, "startOfChallenge", ""));
		String end = Wire.day(Wire.str(c.fields, "endOfChallenge", ""));
		String today = LocalDate.now().toString();
		String to = end.isEmpty() || end.compareTo(today) > 0 ? today : end;
		int g = Math.max(0, Math.min(2, goal(c) - 1));
		boolean firstReached = Wire.str(c.fields, "typeOfChallenge", "1").equals("3") && goalAmount(c) > 0;
		List<Object[]> l = new ArrayList<>();
		for (Team t : c.teams)
		{
			if (t.status != 1)
				continue;
			double[] v = totals(t.userId, from, to);
			String reached = firstReached ? reachedOn(t.userId, from, to, g, goalAmount(c)) : null;
			l.add(new Object[] { t, v, reached });
		}
		l.sort((a, b) ->
		{
			String ra = (String) a[2], rb = (String) b[2];
			if (ra != null || rb != null)
			{
				if (ra == null)
					return 1;
				if (rb == null)
					return -1;
				if (!ra.equals(rb))
					return ra.compareTo(rb);
			}
			return Double.compare(((double[]) b[1])[g], ((double[]) a[1])[g]);
		});
		return l;
	}

	private String reachedOn(String userId, String from, String to, int g, double goal)
	{
		LocalDate d = LocalDate.parse(from), last = LocalDate.parse(to);
		for (; !d.isAfter(last); d = d.plusDays(1))
			if (totals(userId, from, d.toString())[g] >= goal)
				return d.toString();
		return null;
	}

	/** null while running, else when it ended: its end day passed, or (type 3) someone reached the goal. */
	String finished(Challenge c)
	{
		String end = Wire.day(Wire.str(c.fields, "endOfChallenge", ""));
		if (!end.isEmpty() && end.compareTo(LocalDate.now().toString()) < 0)
			return Wire.str(c.fields, "endOfChallenge", null);
		List<Object[]> r = ranking(c);
		if (!r.isEmpty() && r.get(0)[2] != null)
			return r.get(0)[2] + "T23:59:59";
		return null;
	}

	JsonObject challengeObject(Challenge c, User me)
	{
		JsonObject o = c.fields.deepCopy();
		o.addProperty("challengeId", c.id);
		o.addProperty("ownerId", c.ownerId);
		String fin = finished(c);
		o.addProperty("editable", c.ownerId.equals(me.id) && fin == null);
		if (fin == null)
			o.add("challengeFinished", JsonNull.INSTANCE);
		else
			o.addProperty("challengeFinished", fin);
		int rank = 0, i = 0;
		for (Object[] e : ranking(c))
		{
			i++;
			if (((Team) e[0]).userId.equals(me.id))
				rank = i;
		}
		o.addProperty("userRank", rank);
		JsonArray teams = new JsonArray();
		for (Team t : c.teams)
			teams.add(teamObject(c, t, me));
		o.add("teams", teams);
		return o;
	}
}
