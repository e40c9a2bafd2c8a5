/*
 * Holds the addresses of the server scripts the app calls, each made by appending a script path to
 * one of two base hosts, plus one text marker matched in login replies. Every constant is a
 * compile-time string, so changing a host changes all paths built on it.
 */
package com.lanmebex.itbullsjava.utils;

public class DbUtils {
    public static final String HOST = "https://quiz-host.example/learn-it/server";
    public static final String SAVE_TESTS = HOST + "/restapi/saveTestResult.php";
    public static final String GET_TESTS = HOST + "/restapi/getTests.php";

    public static final String GET_TEST_RESULTS_FOR_AUTHOR = HOST + "/restapi/getMyTestResults.php";
    public static final String GET_QUESTIONS_FOR_AUTHOR = HOST + "/restapi/getMyQuestions.php";

    public static final String LOGIN = HOST + "/restapi/login.php";

    public static final String CHECK_PROMO_CODE_FOR_USER = HOST + "/restapi/checkPromoCodeForUser.php";
    /**
     * Already carries a query string, so further parameters must be appended with an ampersand
     * rather than a question mark.
     */
    public static final String USER_UPDATE_AFTER_VIDEO_WATCHED = HOST + "/restapi/updateUser.php?isAfterVideoReward=1";
    /**
     * Not an address: UserService searches the login reply for this text to detect wrong
     * credentials, so it must match the server's wording exactly.
     */
    public static final String WRONG_LOGIN_OR_EMAIL = "Email or Password incorrect";
    public static final String SEND_QUESTION = HOST + "/restapi/sendQuestion.php";
    public static final String SAVE_QUESTION = HOST + "/restapi/saveQuestion.php";
    public static final String UPDATE_BONUS = HOST + "/restapi/updateBonus.php";
    public static final String UPDATE_WATCHED_VIDEOS = HOST + "/restapi/updateWatchedVideos.php";
    public static final String RESET_USER_PASSWORD = HOST + "/restapi/resetPassword.php";
    public static final String UPDATE_PROMO_CODE = HOST + "/restapi/updatePromoCode.php";
    public static final String UPDATE_NICKNAME = HOST + "/restapi/updateNickname.php";
    public static final String UPDATE_PASSWORD = HOST + "/restapi/updatePassword.php";
    public static final String USER_REGISTRATION = HOST + "/restapi/postUser.php";
    public static final String START_CERTIFICATION_FOR_USER = HOST + "/restapi/startCertificationForUser.php";

    public static final String ENROLL_TO_FREE_WEBINAR = HOST + "/restapi/enrollToFreeWebinar.php";


    //GROOT

    public static final String GROOT_GENERAL_HOST = "http://quiz-host.example/groot-translator/server";
    /**
     * Format template: String.format fills the placeholders in order, app package then language
     * here, and version then app package in the next constant.
     */
    public static final String GET_APPS_INFO = GROOT_GENERAL_HOST + "/restapi/getAppsInfo.php?appPackage=%s&lang=%s";
    public static final String GET_SYSTEM_APP_INFO = GROOT_GENERAL_HOST + "/restapi/getSystemAppInfo.php?version=%s&appPackage=%s";

}
