/*
 * A mutable bean for one exhibitor of an event: its id, event id, name, short and full
 * descriptions and photo id, all as strings. Each field stays null until its setter is called, so
 * callers must fill the ones they read. It is Serializable so it can be passed whole between
 * components.
 */
package com.zenmevio.android.bcgouting.model;

import java.io.Serializable;

public class ExhibitorListModel implements Serializable {
    private String exhibitorId;
    private String eventId;
    private String exhibitorName;
    private String shortDescription;
    private String exhibitorDescription;
    private String photoId;

    public String getExhibitorId() {
        return exhibitorId;
    }

    public void setExhibitorId(String exhibitorId) {
        this.exhibitorId = exhibitorId;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getExhibitorName() {
        return exhibitorName;
    }

    public void setExhibitorName(String exhibitorName) {
        this.exhibitorName = exhibitorName;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    public String getExhibitorDescription() {
        return exhibitorDescription;
    }

    public void setExhibitorDescription(String exhibitorDescription) {
        this.exhibitorDescription = exhibitorDescription;
    }

    public String getPhotoId() {
        return photoId;
    }

    public void setPhotoId(String photoId) {
        this.photoId = photoId;
    }
}
