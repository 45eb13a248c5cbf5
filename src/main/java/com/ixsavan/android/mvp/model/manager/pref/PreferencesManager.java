/*
 * Declares how the launch count and the current portal environment are read and written, and how
 * that environment is forgotten.
 */
package com.ixsavan.android.mvp.model.manager.pref;

public interface PreferencesManager {

    int getLaunches();

    void setLaunches(int value);

    String getCurrentPortalEnv();

    void setCurrentPortalEnv(String env);

    void clearCurrentPortal();
}
