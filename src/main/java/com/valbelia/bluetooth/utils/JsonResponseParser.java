/*
 * Unpacks server replies shaped as a JSON object with a boolean success flag, an error code and an
 * optional data field. Each getData variant parses the text and throws an Exception carrying the
 * code when success is false. It returns null when data is absent or JSON null. Otherwise it
 * returns data as a generic value, an object, an array or a string. Malformed JSON, a missing
 * success flag or data of the wrong type surfaces as the library's JSONException.
 */
package com.valbelia.bluetooth.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonResponseParser {
    private static final String KEY_SUCCESS = "success";
    private static final String KEY_CODE = "code";
    private static final String KEY_DATA = "data";

    public static void throwServerError(String input) throws Exception {
        try {
            JSONObject data = new JSONObject(input);
            Object errCode = data.get(KEY_CODE);
            // Concatenation turns the code into the message, so code 401 gives the message "401".
            // This Exception is not a JSONException, so it skips the catch below. The catch
            // applies only when parsing fails or code is missing.
            throw new Exception(errCode + "");
        } catch (JSONException e) {
            throw new Exception("invalid response from server");
        }
    }

    public static Object getData(String input) throws Exception {
        JSONObject obj = new JSONObject(input);

        if (obj.getBoolean(KEY_SUCCESS) == false) {
            Object errCode = obj.get(KEY_CODE);
            throw new Exception(errCode + "");
        }

        // A missing key and an explicit JSON null both return null, so callers cannot tell the two
        // apart.
        if (!obj.has(KEY_DATA)) return null;
        if (obj.isNull(KEY_DATA)) return null;

        return obj.get(KEY_DATA);

    }

    public static JSONObject getDataObject(String input) throws Exception {
        JSONObject obj = new JSONObject(input);

        if (obj.getBoolean(KEY_SUCCESS) == false) {
            Object errCode = obj.get(KEY_CODE);
            throw new Exception(errCode + "");
        }

        if (!obj.has(KEY_DATA)) return null;
        if (obj.isNull(KEY_DATA)) return null;

        return obj.getJSONObject(KEY_DATA);
    }

    public static JSONArray getDataArray(String input) throws Exception {
        JSONObject obj = new JSONObject(input);

        if (obj.getBoolean(KEY_SUCCESS) == false) {
            Object errCode = obj.get(KEY_CODE);
            throw new Exception(errCode + "");
        }

        if (!obj.has(KEY_DATA)) return null;
        if (obj.isNull(KEY_DATA)) return null;

        return obj.getJSONArray(KEY_DATA);
    }

    public static String getDataString(String input) throws Exception {
        JSONObject obj = new JSONObject(input);

        if (obj.getBoolean(KEY_SUCCESS) == false) {
            Object errCode = obj.get(KEY_CODE);
            throw new Exception(errCode + "");
        }

        if (!obj.has(KEY_DATA)) return null;
        if (obj.isNull(KEY_DATA)) return null;

        return obj.getString(KEY_DATA);

    }
}
