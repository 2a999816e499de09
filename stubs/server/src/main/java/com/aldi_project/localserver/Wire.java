/*
 * Stand-in for the app's web server (part of the local replacement server): reads request bodies
 * as the app sends them. The app's own sync bodies are form fields followed by a raw, not
 * URL-encoded JSON field that is left open ("[{..},"), Retrofit's bodies are URL-encoded, uploads
 * are multipart.
 */
package com.aldi_project.localserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.Map;

final class Wire
{
	private Wire() {}

	/**
	 * Form fields of a body. Bodies the app builds by hand start with "&" (or "json=" for the
	 * registration): their last field holds JSON, sent unencoded, which runs from the first "{" to
	 * the end; the fields before it are URL-encoded. Every other form body is URL-encoded.
	 */
	static Map<String, String> form(String body)
	{
		Map<String, String> m = new LinkedHashMap<>();
		if (body == null)
			return m;
		if (body.startsWith("&") || body.startsWith("json="))
		{
			int brace = body.indexOf('{');
			String head = brace < 0 ? body : body.substring(0, brace);
			String jsonKey = null;
			if (brace >= 0)
			{
				int amp = head.lastIndexOf('&');
				jsonKey = head.substring(amp + 1, head.endsWith("=") ? head.length() - 1 : head.length());
				head = amp < 0 ? "" : head.substring(0, amp);
			}
			for (String p : head.split("&"))
			{
				if (p.isEmpty())
					continue;
				int eq = p.indexOf('=');
				m.put(eq < 0 ? p : p.substring(0, eq), eq < 0 ? "" : URLDecoder.decode(p.substring(eq + 1), StandardCharsets.UTF_8));
			}
			if (jsonKey != null)
				m.put(jsonKey, body.substring(brace));
		}
		else
		{
			for (String p : body.split("&"))
			{
				if (p.isEmpty())
					continue;
				int eq = p.indexOf('=');
				String k = eq < 0 ? p : p.substring(0, eq);
				String v = eq < 0 ? "" : p.substring(eq + 1);
				m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
			}
		}
		return m;
	}

	/**
	 * Reads JSON as the app sends it: arrays and objects left open at the end are closed, commas
	 * before a closing bracket are dropped, a key with no value gets null, and "<br>" (the app's
	 * newline) becomes a newline again.
	 */
	static JsonElement json(String text)
	{
		if (text == null || text.trim().isEmpty())
			return JsonNull.INSTANCE;
		return JsonParser.parseString(repair(text.replace("<br>", "\\n")));
	}

	static JsonObject object(String text)
	{
		JsonElement e = json(text);
		return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
	}

	static String repair(String s)
	{
		StringBuilder out = new StringBuilder();
		Deque<Character> open = new ArrayDeque<>();
		boolean inString = false, escape = false;
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			if (inString)
			{
				out.append(c);
				if (escape)
					escape = false;
				else if (c == '\\')
					escape = true;
				else if (c == '"')
					inString = false;
				continue;
			}
			if (c == '"')
				inString = true;
			else if (c == '{')
				open.push('}');
			else if (c == '[')
				open.push(']');
			else if (c == '}' || c == ']')
			{
				closeValue(out);
				if (!open.isEmpty())
					open.pop();
			}
			else if (c == ',')
			{
				if (endsWith(out, ':'))
					out.append("null");
			}
			out.append(c);
		}
		if (inString)
			out.append('"');
		while (!open.isEmpty())
		{
			closeValue(out);
			out.append(open.pop());
		}
		return out.toString();
	}

	private static void closeValue(StringBuilder out)
	{
		int n = out.length();
		while (n > 0 && Character.isWhitespace(out.charAt(n - 1)))
			n--;
		out.setLength(n);
		if (n > 0 && out.charAt(n - 1) == ',')
			out.setLength(n - 1);
		if (endsWith(out, ':'))
			out.append("null");
	}

	private static boolean endsWith(StringBuilder out, char c)
	{
		for (int i = out.length() - 1; i >= 0; i--)
		{
			char x = out.charAt(i);
			if (!Character.isWhitespace(x))
				return x == c;
		}
		return false;
	}

	static String str(JsonObject o, String key, String dflt)
	{
		JsonElement e = o == null ? null : o.get(key);
		if (e == null || e.isJsonNull())
			return dflt;
		return e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	static double num(String s)
	{
		try
		{
			return Double.parseDouble(s.trim());
		}
		catch (Exception e)
		{
			return 0;
		}
	}

	/** The bytes of the part named name in a multipart/form-data body, or null. */
	static byte[] multipartFile(byte[] body, String contentType, String name)
	{
		if (contentType == null || !contentType.contains("boundary="))
			return null;
		String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).split(";")[0].trim();
		if (boundary.startsWith("\""))
			boundary = boundary.substring(1, boundary.length() - 1);
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0)
		{
			int headStart = pos + delim.length + 2;
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
			if (headEnd < 0)
				return null;
			String head = new String(body, headStart, headEnd - headStart, StandardCharsets.ISO_8859_1);
			int next = indexOf(body, delim, headEnd + 4);
			if (next < 0)
				return null;
			if (head.contains("name=\"" + name + "\""))
			{
				ByteArrayOutputStream b = new ByteArrayOutputStream();
				b.write(body, headEnd + 4, next - 2 - (headEnd + 4));
				return b.toByteArray();
			}
			pos = next;
		}
		return null;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from)
	{
		outer:
		for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++)
		{
			for (int j = 0; j < pattern.length; j++)
				if (data[i + j] != pattern[j])
					continue outer;
			return i;
		}
		return -1;
	}

	/** image/png or image/jpeg from the file's own first bytes (the app labels every upload png). */
	static String imageType(byte[] data)
	{
		if (data != null && data.length > 2 && (data[0] & 0xff) == 0xff && (data[1] & 0xff) == 0xd8)
			return "image/jpeg";
		return "image/png";
	}

	/** "yyyy-MM-dd" from a date or date-time text such as 2024-05-01T00:00:00.0000000 or 24-05-01. */
	static String day(String s)
	{
		if (s == null)
			return "";
		s = URLDecoder.decode(s.trim(), StandardCharsets.UTF_8);
		if (s.matches("\\d\\d-\\d\\d-\\d\\d.*"))
			s = "20" + s;
		return s.length() >= 10 ? s.substring(0, 10) : s;
	}

	/** "yyyy-MM-ddTHH:mm:ss" from the app's challenge date texts. */
	static String dateTime(String s)
	{
		if (s == null || s.isEmpty() || s.equals("null"))
			return null;
		s = s.replace(' ', 'T');
		if (s.length() >= 19)
			return s.substring(0, 19);
		return day(s) + "T00:00:00";
	}
}
