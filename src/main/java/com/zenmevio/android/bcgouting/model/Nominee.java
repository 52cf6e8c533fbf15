package com.zenmevio.android.bcgouting.model;

/**
 * A nominee in a round-one vote. Gson sends the field names as the JSON keys.
 */
public class Nominee {

    private String reason;
    private String to_user_id;

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setTo_user_id(String to_user_id) {
        this.to_user_id = to_user_id;
    }
}
