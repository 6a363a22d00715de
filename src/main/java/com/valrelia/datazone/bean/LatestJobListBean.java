/*
 * Holds one job posting as a mutable record. It stores the job's own details; the id, title and
 * image of its category; the flags isLike and isApply; and the count totalApply.
 * ApplyJobFragmentActivity creates one instance per element of the server's data array through the
 * all-arguments constructor and passes the resulting list to its adapter. Getters and setters read
 * and replace single fields without validation or derived values. An instance therefore holds
 * exactly what was passed in until a setter changes it.
 */
package com.valrelia.datazone.bean;

public class LatestJobListBean {
    /**
     * All twenty-one of these values are kept as Strings exactly as received, including salary,
     * date, the featured flag and isLike. Nothing is parsed or checked here, so any comparison or
     * conversion is left to the code that reads them.
     */
    private String job_uniqueID, user_uniqueID,category_uniqueID, category_title, category_image, job_title, job_description,job_company_name ,
            job_designation, job_skill, job_salary, job_date, job_website, job_phone, job_email, job_location, job_address,
            job_qualification, job_experience, job_featured, isLike;
    /**
     * These are the only int fields. ApplyJobFragmentActivity fills them with JSONObject.getInt,
     * so a non-numeric value fails during parsing and never reaches this bean.
     */
    private int isApply, totalApply;



    /**
     * Stores every argument unchanged, in declaration order, with no null checks. Twenty-one of
     * the twenty-three parameters are Strings, so swapping two of them still compiles. The call in
     * ApplyJobFragmentActivity.completeTask must keep this exact order, for example with
     * job_company_name directly after job_description.
     */
    public LatestJobListBean(String job_uniqueID, String user_uniqueID, String category_uniqueID, String category_title, String category_image, String job_title, String job_description, String job_company_name, String job_designation, String job_skill, String job_salary, String job_date, String job_website, String job_phone, String job_email, String job_location, String job_address, String job_qualification, String job_experience, String job_featured, String isLike, int isApply, int totalApply) {
        this.job_uniqueID = job_uniqueID;
        this.user_uniqueID = user_uniqueID;
        this.category_uniqueID = category_uniqueID;
        this.category_title = category_title;
        this.category_image = category_image;
        this.job_title = job_title;
        this.job_description = job_description;
        this.job_company_name= job_company_name;
        this.job_designation = job_designation;
        this.job_skill = job_skill;
        this.job_salary = job_salary;
        this.job_date = job_date;
        this.job_website = job_website;
        this.job_phone = job_phone;
        this.job_email = job_email;
        this.job_location = job_location;
        this.job_address = job_address;
        this.job_qualification = job_qualification;
        this.job_experience = job_experience;
        this.job_featured = job_featured;
        this.isLike = isLike;
        this.isApply = isApply;
        this.totalApply = totalApply;
    }


    public String getJob_uniqueID() {
        return job_uniqueID;
    }

    public void setJob_uniqueID(String job_uniqueID) {
        this.job_uniqueID = job_uniqueID;
    }

    public String getUser_uniqueID() {
        return user_uniqueID;
    }

    public void setUser_uniqueID(String user_uniqueID) {
        this.user_uniqueID = user_uniqueID;
    }

    public String getCategory_uniqueID() {
        return category_uniqueID;
    }

    public void setCategory_uniqueID(String category_uniqueID) {
        this.category_uniqueID = category_uniqueID;
    }

    public String getCategory_title() {
        return category_title;
    }

    public void setCategory_title(String category_title) {
        this.category_title = category_title;
    }

    public String getCategory_image() {
        return category_image;
    }

    public void setCategory_image(String category_image) {
        this.category_image = category_image;
    }

    public String getJob_title() {
        return job_title;
    }

    public void setJob_title(String job_title) {
        this.job_title = job_title;
    }

    public String getJob_description() {
        return job_description;
    }

    public void setJob_description(String job_description) {
        this.job_description = job_description;
    }

    public String getJob_company_name() {
        return job_company_name;
    }

    public void setJob_company_name(String job_company_name) {
        this.job_company_name = job_company_name;
    }

    public String getJob_designation() {
        return job_designation;
    }

    public void setJob_designation(String job_designation) {
        this.job_designation = job_designation;
    }

    public String getJob_skill() {
        return job_skill;
    }

    public void setJob_skill(String job_skill) {
        this.job_skill = job_skill;
    }

    public String getJob_salary() {
        return job_salary;
    }

    public void setJob_salary(String job_salary) {
        this.job_salary = job_salary;
    }

    public String getJob_date() {
        return job_date;
    }

    public void setJob_date(String job_date) {
        this.job_date = job_date;
    }

    public String getJob_website() {
        return job_website;
    }

    public void setJob_website(String job_website) {
        this.job_website = job_website;
    }

    public String getJob_phone() {
        return job_phone;
    }

    public void setJob_phone(String job_phone) {
        this.job_phone = job_phone;
    }

    public String getJob_email() {
        return job_email;
    }

    public void setJob_email(String job_email) {
        this.job_email = job_email;
    }

    public String getJob_location() {
        return job_location;
    }

    public void setJob_location(String job_location) {
        this.job_location = job_location;
    }

    public String getJob_address() {
        return job_address;
    }

    public void setJob_address(String job_address) {
        this.job_address = job_address;
    }

    public String getJob_qualification() {
        return job_qualification;
    }

    public void setJob_qualification(String job_qualification) {
        this.job_qualification = job_qualification;
    }

    public String getJob_experience() {
        return job_experience;
    }

    public void setJob_experience(String job_experience) {
        this.job_experience = job_experience;
    }

    public String getJob_featured() {
        return job_featured;
    }

    public void setJob_featured(String job_featured) {
        this.job_featured = job_featured;
    }

    /**
     * Unlike isApply, isLike stays a String, so callers get back whatever text the source
     * supplied.
     */
    public String getIsLike() {
        return isLike;
    }

    public void setIsLike(String isLike) {
        this.isLike = isLike;
    }

    public int getIsApply() {
        return isApply;
    }

    /**
     * This is a plain assignment with no range check. Nothing here keeps isApply and totalApply in
     * step, so changing one leaves the other as it was.
     */
    public void setIsApply(int isApply) {
        this.isApply = isApply;
    }

    public int getTotalApply() {
        return totalApply;
    }

    public void setTotalApply(int totalApply) {
        this.totalApply = totalApply;
    }


}
