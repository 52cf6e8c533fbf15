/*
 * A Serializable holder for one comment: its id, author id, name and picture, body text and
 * creation date, plus an event id. Every field is a String, so the whole object serializes.
 * event_id has a setter but no getter.
 */
package com.zenmevio.android.bcgouting.model;

import java.io.Serializable;

/**
 * One comment on a chatter post or an event. It is Serializable so it can travel in Intent extras.
 */
public class CommentModel implements Serializable {

    private String comment_id;
    /**
     * Write-only through this class; no getter returns it.
     */
    private String event_id;
    private String body;
    private String user_id;
    private String user_pic;
    private String user_name;
    /**
     * Kept as the server's text; nothing in this class parses the date.
     */
    private String creation_date;

    public String getComment_id() {
        return comment_id;
    }

    public void setComment_id(String comment_id) {
        this.comment_id = comment_id;
    }

    public void setEvent_id(String event_id) {
        this.event_id = event_id;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_pic() {
        return user_pic;
    }

    public void setUser_pic(String user_pic) {
        this.user_pic = user_pic;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getCreation_date() {
        return creation_date;
    }

    public void setCreation_date(String creation_date) {
        this.creation_date = creation_date;
    }
}
