/*
 * Static helpers over a single private SharedPreferences file, with one getter and one setter for
 * each value type. Each setter writes through apply. String lists are turned into JSON and stored
 * through setString, so they share the same key space as plain strings.
 */
package de.drarito.quizduellimersten.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Dauerhafte Einstellungen der App in den SharedPreferences. Listen werden als JSON gespeichert.
 */
public class AppSettings {

    private static final String PREFS_NAME = "app.settings";

    private static SharedPreferences getPrefs(Context context) {
        // Android returns the same SharedPreferences instance for the same name within a process,
        // so these calls all share one in-memory store.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String def) {
        return getPrefs(context).getString(key, def);
    }

    /**
     * A null value is stored as null and read back as the given default.
     */
    public static void setString(Context context, String key, String value) {
        // apply updates memory at once and writes to disk in the background, so the new value can
        // be read immediately after this call.
        getPrefs(context).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean def) {
        return getPrefs(context).getBoolean(key, def);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        getPrefs(context).edit().putBoolean(key, value).apply();
    }

    /**
     * Reading a key that was stored with another type throws a ClassCastException, so each key
     * must keep a single type.
     */
    public static int getInteger(Context context, String key, int def) {
        return getPrefs(context).getInt(key, def);
    }

    public static void setInteger(Context context, String key, int value) {
        getPrefs(context).edit().putInt(key, value).apply();
    }

    public static long getLong(Context context, String key, long def) {
        return getPrefs(context).getLong(key, def);
    }

    public static void setLong(Context context, String key, long value) {
        getPrefs(context).edit().putLong(key, value).apply();
    }

    /**
     * Never null: an empty, mutable list when nothing is stored.
     */
    public static List<String> getStringList(Context context, String key) {
        String json = getString(context, key, null);
        // The ArrayList TypeToken makes the result mutable. Stored JSON of "null" parses to null
        // and becomes an empty list here.
        List<String> list = json != null
                ? new Gson().<List<String>>fromJson(json, new TypeToken<ArrayList<String>>() {}.getType())
                : null;
        return list != null ? list : new ArrayList<String>();
    }

    public static void setStringList(Context context, String key, List<String> list) {
        // A null list is stored as the text "null", which getStringList reads back as an empty
        // list.
        setString(context, key, new Gson().toJson(list));
    }

    public static void remove(Context context, String key) {
        // After removal, every getter returns its default for this key, and getStringList returns
        // an empty list.
        getPrefs(context).edit().remove(key).apply();
    }
}
