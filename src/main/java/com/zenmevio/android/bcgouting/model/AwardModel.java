/*
 * Holds one award's id, round, status, name, image URL, description, criteria and HTML URL. All
 * eight values are set in the constructor and then only read through getters. Because it is
 * Serializable, an instance can travel whole in a Bundle or Intent extra.
 */
package com.zenmevio.android.bcgouting.model;

import java.io.Serializable;

public class AwardModel implements Serializable {

    private String id, round, status;
    private String awardName;
    private String awardImageUrl;
    private String description;
    private String criteria;
    private String htmlUrl;

    /**
     * The awardImage argument is stored as awardImageUrl; arguments are kept as given, with no
     * null checks.
     */
    public AwardModel(String id, String round, String status, String awardName, String awardImage,
                      String description, String criteria, String htmlUrl) {
        this.id = id;
        this.round = round;
        this.status = status;
        this.awardName = awardName;
        this.awardImageUrl = awardImage;
        this.description = description;
        this.criteria = criteria;
        this.htmlUrl = htmlUrl;
    }

    public String getId() {
        return id;
    }

    public String getRound() {
        return round;
    }

    public String getStatus() {
        return status;
    }

    public String getAwardName() {
        return awardName;
    }

    public String getAwardImageUrl() {
        return awardImageUrl;
    }

    public String getDescription() {
        return description;
    }

    public String getCriteria() {
        return criteria;
    }

    public String getHtmlUrl() {
        return htmlUrl;
    }
}
