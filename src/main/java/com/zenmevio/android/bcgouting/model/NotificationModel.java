/*
 * Holds one notification as plain string fields, each with a getter and setter, so callers fill it
 * field by field and read it back unchanged.
 */
package com.zenmevio.android.bcgouting.model;

/**
 * One notification; status "0" is unread, "1" read.
 */
public class NotificationModel {

    private String id;
    private String title;
    private String message;
    private String type;
    private String resource_id;
    /**
     * Kept as a string, so a read check has to compare against the text "0" or "1", not a number.
     */
    private String status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getResource_id() {
        return resource_id;
    }

    public void setResource_id(String resource_id) {
        this.resource_id = resource_id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
