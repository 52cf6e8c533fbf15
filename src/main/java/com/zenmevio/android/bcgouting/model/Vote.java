package com.zenmevio.android.bcgouting.model;

import java.util.ArrayList;

/**
 * A vote sent as JSON by Gson; the field names are the JSON keys.
 */
public class Vote {

    private String category_id;
    private String user_id;
    private String round;
    private ArrayList<Nominee> nominee;

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setRound(String round) {
        this.round = round;
    }

    public void setNominee(ArrayList<Nominee> nominee) {
        this.nominee = nominee;
    }
}
