package com.example.pc2.mosaiccollage.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Flags kept across starts, such as "permission" once storage access was granted.
 */
public class Preference {
    private SharedPreferences preferences;

    public Preference(Context context) {
        preferences = context.getSharedPreferences("mosaiccollage", Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public void setBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
