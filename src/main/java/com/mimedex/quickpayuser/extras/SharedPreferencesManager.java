/*
 * Thin wrapper over the private MyPrefs shared preferences file, holding one editor that every
 * save reuses. Each save calls apply, which writes asynchronously. Callers choose the keys, so the
 * PIN, password and token methods differ only in value type, and saving through any of them under
 * an existing key overwrites that key.
 */
package com.mimedex.quickpayuser.extras;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesManager {

    private SharedPreferences.Editor editor;
    private SharedPreferences sharedPreferences;

    public SharedPreferencesManager(Context context) {
        sharedPreferences = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }

    // Save Int
    public void savePIN(String key, int value) {
        editor.putInt(key, value);
        editor.apply();
    }

    // Save String
    public void savePassword(String key, String value) {
        editor.putString(key, value);
        editor.apply();
    }

    // Retrieve String
    public String getPassword(String key) {
        return sharedPreferences.getString(key, null);
    }

    // Retrieve Int
    public Integer getPIN(String key) {
        // Returns 0 when nothing is stored under the key, so a caller cannot tell an unset PIN
        // from 0.
        return sharedPreferences.getInt(key, 0);
    }

    //TOKEN
    // Save String
    public void saveToken(String key, String value) {
        editor.putString(key, value);
        editor.apply();
    }

    // Retrieve String
    public String getToken(String key) {
        return sharedPreferences.getString(key, null);
    }

    //ADMIN TOKEN
    // Save String
    public void saveAdminToken(String key, String value) {
        editor.putString(key, value);
        editor.apply();
    }

    // Retrieve String
    public String getAdminToken(String key) {
        return sharedPreferences.getString(key, null);
    }

    // Clear stored data
    public void clearPreferences() {
        // Removes every key in the file, including the PIN and password RegisterActivity saves.
        editor.clear();
        editor.apply();
    }
}
