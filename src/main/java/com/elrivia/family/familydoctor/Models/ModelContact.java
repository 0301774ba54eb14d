package com.elrivia.family.familydoctor.Models;

/**
 * Fields every listed record has (doctors, donors, fever cases, labs, pharmacies), plus the
 * row's expanded state on screen.
 */
public class ModelContact {

    private int id;
    private String name;
    private String address;
    private String phone;
    private String email;
    private boolean extended;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public boolean isExtended() {
        return extended;
    }

    public void setExtended(boolean extended) {
        this.extended = extended;
    }
}
