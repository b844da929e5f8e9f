package com.app.bws.aemllims.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the app's saved strings, all kept in one preferences file.
 */
public class PreferenceConnector {
    private static final String PREF_NAME = "AEML_LIMS";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static String readString(Context context, String key, String defValue) {
        return getPreferences(context).getString(key, defValue);
    }

    public static void writeString(Context context, String key, String value) {
        // apply updates memory at once and writes to disk later, so a read straight after sees the
        // new value.
        getPreferences(context).edit().putString(key, value).apply();
    }

    /**
     * Removes every saved value but the device's push token, as logout needs.
     */
    public static void delete(Context context) {
        // The token is read before clear() and put back in the same edit. If none was stored,
        // putString with null removes the key, so no token entry is added.
        String token = readString(context, "TOKEN", null);
        getPreferences(context).edit().clear().putString("TOKEN", token).apply();
    }
}
