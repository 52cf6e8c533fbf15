package com.zenmevio.android.bcgouting.model;

/**
 * One home menu row: its icon (a drawable id) and title.
 */
public class HomeMenuModel {

    private int icon;
    private String title;

    public HomeMenuModel(int icon, String title) {
        this.icon = icon;
        this.title = title;
    }

    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }
}
