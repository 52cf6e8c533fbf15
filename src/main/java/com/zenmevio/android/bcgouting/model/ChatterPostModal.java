/*
 * A mutable holder with a getter and setter for each field: twelve String values read from a feed
 * post plus one nested CommentModel. Counts, ids and the like flag are kept as strings, so callers
 * that display them need no conversion, while callers that do arithmetic must parse them. The
 * class does not implement Serializable, although its nested comment does.
 */
package com.zenmevio.android.bcgouting.model;

/**
 * One chatter feed post with its latest comment (null when it has none).
 */
public class ChatterPostModal {

    /**
     * Identifies the post; kept as a String like every other id here.
     */
    private String activity_id;
    private String body;
    /**
     * Comment and like counts are text, so incrementing one means parsing it and writing it back.
     */
    private String comment_count;
    private String creation_date;
    private String like_count;
    private String photo_id;
    private String user_id;
    private String user_name;
    private String user_pic;
    /**
     * Kept as the server's string; nothing in this class turns it into a boolean.
     */
    private String is_liked;
    /**
     * Kept as received; this class attaches no meaning to its values.
     */
    private String type;
    private String description;
    /**
     * Stored by reference; changing that CommentModel later also changes what this post returns.
     */
    private CommentModel comment;

    public String getActivity_id() {
        return activity_id;
    }

    public void setActivity_id(String activity_id) {
        this.activity_id = activity_id;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getComment_count() {
        return comment_count;
    }

    public void setComment_count(String comment_count) {
        this.comment_count = comment_count;
    }

    public String getCreation_date() {
        return creation_date;
    }

    public void setCreation_date(String creation_date) {
        this.creation_date = creation_date;
    }

    public String getLike_count() {
        return like_count;
    }

    public void setLike_count(String like_count) {
        this.like_count = like_count;
    }

    public String getPhoto_id() {
        return photo_id;
    }

    public void setPhoto_id(String photo_id) {
        this.photo_id = photo_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUser_pic() {
        return user_pic;
    }

    public void setUser_pic(String user_pic) {
        this.user_pic = user_pic;
    }

    public String getIs_liked() {
        return is_liked;
    }

    public void setIs_liked(String is_liked) {
        this.is_liked = is_liked;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public CommentModel getComment() {
        return comment;
    }

    public void setComment(CommentModel comment) {
        this.comment = comment;
    }
}
