/*
 * Holds one applicant's details as eleven strings that only the constructor sets. Seven of them
 * can be read through getters: name, email, phone, website, address, apply date and resume file.
 * The id, role, designation and profile image are kept but have no getter.
 */
package com.valrelia.datazone.bean;

/**
 * One applicant from the applied-users JSON, built by ApplyUserTotalJob. Values are stored exactly
 * as passed, in the order of that call.
 */
public class AppliedUsersBean {
    private String user_uniqueID, name, email, phone, role, address, website_url, designation, applyDate,
            profile_image, resumeFile;

    /**
     * All eleven parameters are Strings, so passing two of them in the wrong order still compiles
     * and silently fills the wrong fields.
     */
    public AppliedUsersBean(String user_uniqueID, String name, String email, String phone, String role, String address, String website_url, String designation, String applyDate, String profile_image, String resumeFile) {
        this.user_uniqueID = user_uniqueID;
        this.name = name;
        this.email = email;
        this.phone = phone;
        this.role = role;
        this.address = address;
        this.website_url = website_url;
        this.designation = designation;
        this.applyDate = applyDate;
        this.profile_image = profile_image;
        this.resumeFile = resumeFile;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getWebsite_url() {
        return website_url;
    }

    public String getAddress() {
        return address;
    }

    public String getApplyDate() {
        return applyDate;
    }

    public String getResumeFile() {
        return resumeFile;
    }
}
