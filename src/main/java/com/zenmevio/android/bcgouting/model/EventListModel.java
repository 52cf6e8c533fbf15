/*
 * A mutable holder of 17 String fields for one event. Eleven of them (id, title, description,
 * date, start and end time, location, photo id, like and comment counts, category name) have
 * getters; category id, host, status, approval, creation date and modification date have only
 * setters. The class does not implement Serializable, unlike CalenderModal.
 */
package com.zenmevio.android.bcgouting.model;

/**
 * One event of the events lists and the event detail page.
 */
public class EventListModel {

    /**
     * The event id as text; callers that post it back to the server send it unchanged.
     */
    private String eventId;
    private String catId;
    private String title;
    private String description;
    private String eventDate;
    private String startTime;
    private String endTime;
    private String host;
    private String location;
    private String photoId;
    /**
     * Status and approval are write-only through this class; no getter returns them.
     */
    private String status;
    private String approval;
    private String creationDate;
    private String modificationDate;
    /**
     * Counts are kept as strings; a caller that changes a count must parse it and set it back.
     */
    private String likeCount;
    private String commentCount;
    private String catName;

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setCatId(String catId) {
        this.catId = catId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getEventDate() {
        return eventDate;
    }

    public void setEventDate(String eventDate) {
        this.eventDate = eventDate;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getPhotoId() {
        return photoId;
    }

    public void setPhotoId(String photoId) {
        this.photoId = photoId;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setApproval(String approval) {
        this.approval = approval;
    }

    public void setCreationDate(String creationDate) {
        this.creationDate = creationDate;
    }

    public void setModificationDate(String modificationDate) {
        this.modificationDate = modificationDate;
    }

    public String getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(String likeCount) {
        this.likeCount = likeCount;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    /**
     * Category name only; the matching catId can be set but has no getter.
     */
    public String getCatName() {
        return catName;
    }

    public void setCatName(String catName) {
        this.catName = catName;
    }
}
