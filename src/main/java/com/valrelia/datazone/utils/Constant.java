/*
 * Holds the server base address and the endpoint URLs built from it. Only static fields are
 * declared, so serializing an instance carries none of these values.
 */
package com.valrelia.datazone.utils;

import java.io.Serializable;

public class Constant implements Serializable {
    /**
     * Not final, but every endpoint below is concatenated once when the class is initialised.
     * Reassigning SERVER_URL later leaves those endpoints unchanged, and only code reading
     * SERVER_URL directly sees the new base.
     */
    public static String SERVER_URL = "http://jobs.example/api/";
    /**
     * Each path is appended with no leading slash, so the base must keep its trailing slash or the
     * two segments run together.
     */
    public static final String get_user_job_list_like_url = SERVER_URL + "get/user/job/list/like";
    public static final String get_list_category_url = SERVER_URL + "get/list/category";
    public static final String get_list_job_post_url = SERVER_URL + "get/list/job/post";
    public static final String registration_user_url = SERVER_URL + "registration/user";
    public static final String login_user_url = SERVER_URL + "login/user";
    public static final String add_job_post_url = SERVER_URL + "add/job/post";
    public static final String add_like_job = SERVER_URL + "add/like/job";
    public static final String add_apply_job = SERVER_URL + "add/apply/job";
    public static final String delete_user_job_data_url = SERVER_URL + "delete/user/job/data";
    public static final String edit_user_job_url = SERVER_URL + "edit/job/post";
    public static final String forgot_password_Url = SERVER_URL + "forgot/password/user";
    public static final String Get_User_Profile_Url = SERVER_URL + "get/user/profile";
    public static final String Edit_User_Profile_Url = SERVER_URL + "edit/user/profile";
    public static final String Get_User_Job_list_Apply_Url = SERVER_URL + "get/user/job/list/apply";

    public static final String About_Url = SERVER_URL+ "get/aboutus/contain";
    public static final String Privacy_Policy_Url = SERVER_URL + "get/privacy/contain";

    public static final String Get_Rate_Url = SERVER_URL + "get/google/android/rate/link";
    public static final String Get_totaljob_Url = SERVER_URL + "get/apply/job/user/details";
    public static final String ADSMOB_URL = SERVER_URL + "get/list/admob";
}
