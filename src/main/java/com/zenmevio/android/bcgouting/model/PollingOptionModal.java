/*
 * Holds one poll option: its id, the poll it belongs to, its text and its vote count. The vote
 * count is kept as a string, so callers must parse it before doing arithmetic. Unlike the other
 * models here, it does not implement Serializable.
 */
package com.zenmevio.android.bcgouting.model;

public class PollingOptionModal {

    private String poll_option_id;

    public String getPoll_option_id() {
        return poll_option_id;
    }

    public void setPoll_option_id(String poll_option_id) {
        this.poll_option_id = poll_option_id;
    }

    public String getPoll_id() {
        return poll_id;
    }

    public void setPoll_id(String poll_id) {
        this.poll_id = poll_id;
    }

    private String poll_id;
    private String poll_option;

    public String getPoll_option() {
        return poll_option;
    }

    public void setPoll_option(String poll_option) {
        this.poll_option = poll_option;
    }

    public String getVotes() {
        return votes;
    }

    public void setVotes(String votes) {
        this.votes = votes;
    }

    private String votes;
}
