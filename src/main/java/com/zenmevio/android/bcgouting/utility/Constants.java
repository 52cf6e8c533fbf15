/*
 * Shared constants kept in an interface, so classes that implement it, like the notification
 * receiver, use them unqualified. They cover server URLs, preference keys, a Base64 flag and the
 * field names of notification messages.
 */
package com.zenmevio.android.bcgouting.utility;

/**
 * Constant class for the app.
 */
public interface Constants {

    String URL = "https://app.example/";
    /**
     * Request paths are appended to this, as in BASE_URL + "events/attandance".
     */
    String BASE_URL = URL + "api/";
    String LIVE_URL = "https://live-app.example/api/";
    String GOOGLE_PROJ_ID = "YOUR_GCM_SENDER_ID";

    // preference attribute
    String IS_LOGIN = "is_login";
    String IS_RESET = "is_reset";
    String IS_SHOW_CHANGE_PASSWORD = "is_show_change_password";
    String GCM_REG_ID = "reg_id";
    String USER_ID = "userid";
    String USER_GENDER = "user_gender";
    String USER_NAME = "user_name";
    String ID = "id";
    String EMPLOYEE_ID = "employee_id";
    String USER_PIC = "user_pic";
    String USER_EMAIL = "user_email";
    String USER_MOBILE = "user_mobile";
    String USER_DOB = "user_dob";
    String USER_ADDRESS = "user_address";

    boolean isBase64Encode = true;

    String notePad = "notepad";

    // notification messages
    String MSG_TYPE = "type";
    String MSG_TITLE = "title";
    /**
     * The notification receiver also reads this key from the attendance response.
     */
    String MSG_DESC = "message";

}
