/*
 * Holds the data for one settings row: its label and a drawable resource id, which SettingsAdapter
 * both shows and uses to choose the click action.
 */
package com.ixsavan.android.ui.adapter;

public class Settings {

    private String settingsName;
    private int settingsIconId;

    public String getSettingsName() {
        return settingsName;
    }

    public void setSettingsName(String settingsName) {
        this.settingsName = settingsName;
    }

    public int getSettingsIconId() {
        return settingsIconId;
    }

    public void setSettingsIconId(int settingsIconId) {
        this.settingsIconId = settingsIconId;
    }
}
