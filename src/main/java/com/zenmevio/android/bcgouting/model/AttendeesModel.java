/*
 * A plain holder with a getter and a setter for each of its seven String fields, and no logic.
 * Every field starts null until its setter is called. Numeric-looking values such as the phone
 * number and the score are kept as text, so a caller that needs arithmetic must parse them.
 */
package com.zenmevio.android.bcgouting.model;

/**
 * An attendee: question (Ask Question list), or name, picture, address, cohort, phone number and
 * leaderboard score (attendees and leaderboard screens).
 */
public class AttendeesModel {

    private String question;
    /**
     * Phone number kept as text, so leading zeros and symbols survive unchanged.
     */
    private String number;
    private String userPic;
    private String userName;
    private String address;
    private String cohort;
    /**
     * Leaderboard score as text; comparing these strings orders them lexically, not numerically.
     */
    private String totalScore;

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getUserPic() {
        return userPic;
    }

    public void setUserPic(String userPic) {
        this.userPic = userPic;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCohort() {
        return cohort;
    }

    public void setCohort(String cohort) {
        this.cohort = cohort;
    }

    public String getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(String totalScore) {
        this.totalScore = totalScore;
    }
}
