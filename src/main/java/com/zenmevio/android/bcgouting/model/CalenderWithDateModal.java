/*
 * Pairs a date string with the list of agenda entries for that date; getCalenderModal reads from
 * that list by index.
 */
package com.zenmevio.android.bcgouting.model;

import java.util.ArrayList;

/**
 * One agenda date ("yyyy-MM-dd") with its entries.
 */
public class CalenderWithDateModal {

    private String date;
    private ArrayList<CalenderModal> calenderModals;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public ArrayList<CalenderModal> getCalenderModals() {
        return calenderModals;
    }

    /**
     * The list is stored by reference, not copied, so later changes the caller makes to it show up
     * here.
     */
    public void setCalenderModals(ArrayList<CalenderModal> calenderModals) {
        this.calenderModals = calenderModals;
    }

    /**
     * setCalenderModals must be called first and index must be between 0 and size minus 1;
     * otherwise the list access throws.
     */
    public CalenderModal getCalenderModal(int index) {
        return calenderModals.get(index);
    }
}
