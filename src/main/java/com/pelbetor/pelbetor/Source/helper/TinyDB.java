/*
 * Saves string and double lists in the default preferences, one key per list. Each list is joined
 * with SEPARATOR into a single string and split back on read; doubles go through their string
 * form. A missing key and a stored empty list both read back as an empty list.
 */
package com.pelbetor.pelbetor.Source.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Pattern;

/**
 * Lists kept in the default SharedPreferences, each stored as one string joined with a
 * separator that does not occur in the values.
 */
public class TinyDB {
    private static final String SEPARATOR = "‚‗‚";
    private SharedPreferences preferences;

    public TinyDB(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public void putListString(String key, ArrayList<String> list) {
        // An empty list is stored as an empty string.
        preferences.edit().putString(key, String.join(SEPARATOR, list)).apply();
    }

    /**
     * The separator goes to split through Pattern.quote, so its characters are matched literally
     * rather than as a regex.
     */
    public ArrayList<String> getListString(String key) {
        String stored = preferences.getString(key, "");
        if (stored.isEmpty()) {
            return new ArrayList<String>();
        }
        // -1 keeps trailing empty values, so parallel lists keep their lengths.
        return new ArrayList<String>(Arrays.asList(stored.split(Pattern.quote(SEPARATOR), -1)));
    }

    public void putListDouble(String key, ArrayList<Double> list) {
        ArrayList<String> strings = new ArrayList<String>();
        for (Double value : list) {
            // Double's string form parses back to the same value in getListDouble.
            strings.add(String.valueOf(value));
        }
        putListString(key, strings);
    }

    public ArrayList<Double> getListDouble(String key) {
        ArrayList<Double> list = new ArrayList<Double>();
        for (String value : getListString(key)) {
            // A stored value that is not a number makes parseDouble throw NumberFormatException
            // out of this method.
            list.add(Double.parseDouble(value));
        }
        return list;
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }
}
