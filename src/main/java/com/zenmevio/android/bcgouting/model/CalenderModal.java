/*
 * A mutable bean of 17 String fields, each set separately from the agenda data. Only description,
 * end time, location, title, start time, host and dress code have getters; the other ten fields
 * can be written but not read back through this class. Every field is a String, so the whole
 * object can be serialized.
 */
package com.zenmevio.android.bcgouting.model;

import java.io.Serializable;

/**
 * One agenda entry. It is Serializable so it can be passed to AgendaDetailActivity.
 */
public class CalenderModal implements Serializable {

    /**
     * Kept exactly as the server sent it; nothing here interprets the value.
     */
    private String approval;
    private String cat_id;
    private String cat_name;
    private String comment_count;
    private String creation_date;
    private String description;
    /**
     * Start and end times are raw strings; nothing in this class parses or checks them.
     */
    private String endtime;
    /**
     * The event's date, settable here but with no getter in this class.
     */
    private String event_date;
    private String event_id;
    private String location;
    private String title;
    private String starttime;
    private String modification_date;
    private String like_count;
    private String photo_id;
    private String host;
    /**
     * Named in camelCase, unlike the snake_case fields above; the getter and setter follow that
     * name.
     */
    private String dressCode;

    public void setApproval(String approval) {
        this.approval = approval;
    }

    public void setCat_id(String cat_id) {
        this.cat_id = cat_id;
    }

    public void setCat_name(String cat_name) {
        this.cat_name = cat_name;
    }

    public void setComment_count(String comment_count) {
        this.comment_count = comment_count;
    }

    public void setCreation_date(String creation_date) {
        this.creation_date = creation_date;
    }

    /**
     * Returns null until setDescription has been called.
     */
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public void setEvent_date(String event_date) {
        this.event_date = event_date;
    }

    public void setEvent_id(String event_id) {
        this.event_id = event_id;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public void setModification_date(String modification_date) {
        this.modification_date = modification_date;
    }

    public void setLike_count(String like_count) {
        this.like_count = like_count;
    }

    public void setPhoto_id(String photo_id) {
        this.photo_id = photo_id;
    }

    /**
     * Returns null until setHost has been called.
     */
    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    /**
     * Returns null until setDressCode has been called.
     */
    public String getDressCode() {
        return dressCode;
    }

    public void setDressCode(String dressCode) {
        this.dressCode = dressCode;
    }
}
