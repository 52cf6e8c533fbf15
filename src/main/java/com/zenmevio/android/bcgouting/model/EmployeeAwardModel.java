/*
 * Holds one award-voting employee: an int id, an int status, and String name, image URL, title,
 * address, description and nomination reason, each with a getter and setter. Unlike the other
 * models, the id and status are ints, so both start at 0 rather than null.
 */
package com.zenmevio.android.bcgouting.model;

/**
 * An employee in award voting. status is 1 once added to the vote, 0 (the default) otherwise.
 */
public class EmployeeAwardModel {

    /**
     * An int, so an employee whose id was never set reads as 0.
     */
    private int emp_id;
    private String emp_name;
    private String image_url;
    private String title;
    private String address;
    private String description;
    /**
     * An int flag; nothing in this class checks that it stays 0 or 1.
     */
    private int status;
    /**
     * Null until set; nothing in this class requires a reason for a status of 1.
     */
    private String nomination_reason;

    public int getEmp_id() {
        return emp_id;
    }

    public void setEmp_id(int emp_id) {
        this.emp_id = emp_id;
    }

    public String getEmp_name() {
        return emp_name;
    }

    public void setEmp_name(String emp_name) {
        this.emp_name = emp_name;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getNomination_reason() {
        return nomination_reason;
    }

    public void setNomination_reason(String nomination_reason) {
        this.nomination_reason = nomination_reason;
    }
}
