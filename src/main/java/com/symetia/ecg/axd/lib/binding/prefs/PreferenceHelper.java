/*
 * Stores and reads string values in the private SharedPreferences file named "info". Both device
 * screens keep their bound-device JSON there under one key.
 */
package com.symetia.ecg.axd.lib.binding.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceHelper {
    public static void putString2(final Context context, final String name,
                                  final String value) {
        SharedPreferences preferences = context.getSharedPreferences(
                "info",Context.MODE_PRIVATE);
        // commit writes synchronously and returns only after the write has been attempted.
        preferences.edit().putString(name, value).commit();
    }

    public static String getString2(final Context context, final String name,
                                    final String value) {
        SharedPreferences preferences = context.getSharedPreferences(
                "info", Context.MODE_PRIVATE);
        // Returns the passed value as the default when the key is absent.
        String results = preferences.getString(name, value);
        return results;
    }

}
