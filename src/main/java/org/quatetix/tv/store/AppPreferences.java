/*
 * Wraps one private SharedPreferences file. A generic setter stores any value as its string form
 * and getString reads it back. The app-terms consent is kept as a boolean, with a timestamp
 * written in the same edit.
 */
package org.quatetix.tv.store;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences {

    private static final String FILE_NAME = "app.preferences";

    private static final String AGREE_APP_TERM_KEY = "agree_app_term";

    private final SharedPreferences mSharedPreferences;

    public AppPreferences(Context context) {
        mSharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    private void setPropertyValue(String key, Object value) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        // A null value is stored as an empty string, so getString then returns "" for that key,
        // not null.
        editor.putString(key, value == null ? "" : value.toString());
        editor.apply();
    }

    public String getString(String key) {
        return mSharedPreferences.getString(key, null);
    }

    public boolean isAgreeAppTerms() {
        // Defaults to false until setAgreeAppTerms has been called once.
        return mSharedPreferences.getBoolean(AGREE_APP_TERM_KEY, false);
    }

    public void setAgreeAppTerms(boolean agreeAppTerms) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean(AGREE_APP_TERM_KEY, agreeAppTerms);
        // The time is rewritten on every call, whether consent is given or withdrawn.
        editor.putLong("agree_app_term_time", System.currentTimeMillis());
        editor.apply();
    }

}
