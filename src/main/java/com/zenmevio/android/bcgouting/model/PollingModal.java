/*
 * Holds one poll and its options. Every count and flag except total_users is a string, so
 * arithmetic or comparisons need parsing first. Most fields can only be set. Only already_voted,
 * title, vote_count and options can be read back through this class.
 */
package com.zenmevio.android.bcgouting.model;

import java.util.ArrayList;

/**
 * One poll with its options and vote counts.
 */
public class PollingModal {

    private String user_id;
    private String already_voted;
    private String closed;
    private String comment_count;
    private String creation_date;
    private String description;
    private String is_closed;
    private String poll_id;
    private String search;
    private String title;
    private String view_count;
    private String vote_count;
    /**
     * The only numeric field; it can be set but not read through this class.
     */
    private int total_users;
    private ArrayList<PollingOptionModal> options;

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getAlready_voted() {
        return already_voted;
    }

    public void setAlready_voted(String already_voted) {
        this.already_voted = already_voted;
    }

    public void setClosed(String closed) {
        this.closed = closed;
    }

    public void setComment_count(String comment_count) {
        this.comment_count = comment_count;
    }

    public void setCreation_date(String creation_date) {
        this.creation_date = creation_date;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setIs_closed(String is_closed) {
        this.is_closed = is_closed;
    }

    public void setPoll_id(String poll_id) {
        this.poll_id = poll_id;
    }

    public void setSearch(String search) {
        this.search = search;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setView_count(String view_count) {
        this.view_count = view_count;
    }

    /**
     * The count stays a string, for example "12", so it has to be parsed before it can be used in
     * a percentage or a sum.
     */
    public String getVote_count() {
        return vote_count;
    }

    public void setVote_count(String vote_count) {
        this.vote_count = vote_count;
    }

    public void setTotal_users(int total_users) {
        this.total_users = total_users;
    }

    /**
     * Returns the stored list itself, so changes made through it also change what setOptions was
     * given.
     */
    public ArrayList<PollingOptionModal> getOptions() {
        return options;
    }

    public void setOptions(ArrayList<PollingOptionModal> options) {
        this.options = options;
    }
}
