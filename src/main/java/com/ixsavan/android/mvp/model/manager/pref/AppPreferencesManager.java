/*
 * Stores the app launch count and the current portal's environment in one private
 * SharedPreferences file. That file is reached through a lazily created singleton. Writes use
 * apply, so they change the in-memory values at once and reach disk in the background.
 */
package com.ixsavan.android.mvp.model.manager.pref;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferencesManager implements PreferencesManager {

    private static final String PREF_KEY_NUMBER_OF_LAUNCHES = "PREF_KEY_NUMBER_OF_LAUNCHES";
    private static final String PREF_KEY_CURRENT_PORTAL_ENV = "PREF_KEY_CURRENT_PORTAL_ENV";

    public static final String OPEN_TUTE_FILE_NAME = "OPEN_TUTE_FILE_NAME";

    private final SharedPreferences mPrefs;
    private static AppPreferencesManager INSTANCE;

    /**
     * Only the first call's context and file name take effect. Later calls get the same instance
     * whatever name they pass.
     */
    public static AppPreferencesManager getInstance(Context context, String name) {
        if (INSTANCE == null) {
            synchronized (AppPreferencesManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new AppPreferencesManager(context, name);
                }
            }
        }
        return INSTANCE;
    }

    private AppPreferencesManager(Context context, String name) {
        mPrefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @Override
    public int getLaunches() {
        // Returns 0 when no count has been stored yet.
        return mPrefs.getInt(PREF_KEY_NUMBER_OF_LAUNCHES, 0);
    }

    @Override
    public void setLaunches(int value) {
        mPrefs.edit().putInt(PREF_KEY_NUMBER_OF_LAUNCHES, value).apply();
    }

    @Override
    public String getCurrentPortalEnv() {
        // Returns null when no environment is stored, including after clearCurrentPortal.
        return mPrefs.getString(PREF_KEY_CURRENT_PORTAL_ENV, null);
    }

    @Override
    public void setCurrentPortalEnv(String env) {
        mPrefs.edit().putString(PREF_KEY_CURRENT_PORTAL_ENV, env).apply();
    }

    @Override
    public void clearCurrentPortal() {
        mPrefs.edit().remove(PREF_KEY_CURRENT_PORTAL_ENV).apply();
    }
}
