/*
 * Signs a user in against the remote login endpoint, either with email and password or with data
 * from a Facebook sign-in, and stores the result on the device. Both
 * checkUserExistsInRemoteStorage overloads post a JSON body and rewrite the server's plain-text
 * replies into JSON before Volley hands them to onResponse or onErrorResponse. onResponse turns an
 * empty object or a blocked flag into a toast. Otherwise it saves the user JSON, the credentials
 * and the fingerprint account into two preference files and then calls LoginActivity.loginUser.
 * The dialog and password from the latest check are kept in fields for that callback.
 */
package com.lanmebex.itbullsjava.services;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.view.View;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.lanmebex.itbullsjava.activities.LoginActivity;
import com.lanmebex.itbullsjava.dao.UserDao;
import com.lanmebex.itbullsjava.models.UserData;
import com.lanmebex.itbullsjava.utils.VolleyUtils;
import com.lanmebex.learnit.java.certification.R;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginService {
    private LoginActivity context;
    private UserData loggedInUser;
    private Resources resources;
    private View pBar;
    /**
     * loginPreferencesKey holds the typed password, login, Facebook id and fingerprint account;
     * userPrefs holds the current user's JSON under CURRENT_USER_KEY.
     */
    private SharedPreferences appSharedPreferences;
    private SharedPreferences sharedPreferences;
    private UserDao userDao;
    private String userPassword;
    private ToastNotifierService toastNotifierService;
    public static final String CURRENT_USER_KEY = "currentUser";
    public static final String IS_ACCOUNT_BLOCKED = "isAccountBlocked";
    public static final String ACCOUNT_IS_BLOCKED = "Account is blocked";
    public static final String USER_IS_SUCCESSFULLY_CREATED = "User is successfully created";
    public static final String ENABLED_ATTR = "enabled";
    private static final String USER_LOGIN_ATTR = "userLogin";
    private static final String USER_FACEBOOK_ID_ATTR = "userFacebookId";
    public static final String USER_PASSWORD_ATTR = "USER_PASSWORD";
    public static final int UNAUTHORIZED_STATUS_CODE = 401;
    private static final SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
    private Dialog dialog;

    public LoginService(LoginActivity context, View pBar) {
        this.context = context;
        toastNotifierService = new ToastNotifierService(context);
        resources = context.getResources();
        this.pBar = pBar;
        sdf.setTimeZone(TimeZone.getDefault());
        sharedPreferences = context.getSharedPreferences("userPrefs", Context.MODE_PRIVATE);
        appSharedPreferences = context.getSharedPreferences("loginPreferencesKey", Context.MODE_PRIVATE);
        userDao = UserDao.getInstance();
    }

    /**
     * Leaves every field null; the request and callback methods dereference context, pBar,
     * resources and the preferences, so they need the other constructor.
     */
    public LoginService() {

    }

    public void checkUserExistsInRemoteStorage(String userLogin, String userPassword, Dialog dialog) {
        // Stored before the input check so onResponse can later dismiss this dialog and save this
        // password; with a null or empty login or password nothing is sent and no callback runs.
        this.dialog = dialog;
        this.userPassword = userPassword;
        if (userLogin != null && !userLogin.isEmpty()
                && userPassword != null && !userPassword.isEmpty()) {
            RequestQueue requestQueue = Volley.newRequestQueue(context);
            JSONObject params = new JSONObject();
            try {
                params.put("email", userLogin);
                params.put("password", userPassword);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JsonObjectRequest jsObjRequest = new JsonObjectRequest(
                    Request.Method.POST,
                    "https://server.example/learn-it/server/restapi/login.php",
                    params,
                    this::onResponse,
                    this::onErrorResponse) {

                @Override
                protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                    try {
                        // Decoded with the platform default charset, which is UTF-8 on Android.
                        String jsonString = new String(response.data);
                        final String noUserData = "{}";
                        // The server reports failures as plain text, so known messages are
                        // rewritten into JSON: an incorrect login becomes {} and a blocked account
                        // becomes an object with the isAccountBlocked key, matching the two checks
                        // at the top of onResponse.
                        if (jsonString.contains("Email or Password incorrect")) {
                            jsonString = noUserData;
                        } else if (jsonString.contains(ACCOUNT_IS_BLOCKED)) {
                            jsonString = "{" + IS_ACCOUNT_BLOCKED + ": true}";
                        }
                        return Response.success(new JSONObject(jsonString),
                                HttpHeaderParser.parseCacheHeaders(response));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Any other body that is not JSON ends here; Volley's dispatcher wraps the
                        // exception in a VolleyError without a network response, so
                        // onErrorResponse shows the server-unavailable message.
                        throw new RuntimeException(e);
                    }
                }

            };

            VolleyUtils.sendRequest(jsObjRequest, requestQueue, context, pBar);
        }
    }

    public void checkUserExistsInRemoteStorage(String userLogin, String userPassword,
                                               String facebookId, String fbDateBirthday,
                                               String firstName, String lastName, Dialog dialog) {
        this.dialog = dialog;
        this.userPassword = userPassword;
        if (userLogin != null && !userLogin.isEmpty()
                && userPassword != null && !userPassword.isEmpty()) {
            RequestQueue requestQueue = Volley.newRequestQueue(context);
            JSONObject params = new JSONObject();

            // birthday comes as month/day/year
            String[] dateArray = fbDateBirthday.split("/");
            try {
                params.put("email", userLogin);
                params.put("password", userPassword);
                params.put("facebookUserLink", facebookId);
                // Any other shape, such as a year alone, leaves all three birthday fields out
                // rather than sending a partial date.
                if (dateArray.length == 3) {
                    params.put("birthdayMonth", dateArray[0]);
                    params.put("birthdayDay", dateArray[1]);
                    params.put("birthdayYear", dateArray[2]);
                }
                params.put("firstName", firstName);
                params.put("lastName", lastName);
                params.put("registerDate", Long.toString(System.currentTimeMillis()));
                // facebookUserId carries the same value as password, so the server receives it
                // under both names.
                params.put("facebookUserId", userPassword);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JsonObjectRequest jsObjRequest = new JsonObjectRequest(
                    Request.Method.POST,
                    "https://server.example/learn-it/server/restapi/login.php",
                    params,
                    this::onResponse,
                    this::onErrorResponse) {

                @Override
                protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                    try {
                        String jsonString = new String(response.data);
                        final String noUserData = "{}";
                        if (jsonString.contains("Email or Password incorrect")) {
                            jsonString = noUserData;
                        } else if (jsonString.contains(ACCOUNT_IS_BLOCKED)) {
                            jsonString = "{" + IS_ACCOUNT_BLOCKED + ": true}";
                        } else if (jsonString.contains(USER_IS_SUCCESSFULLY_CREATED)) {
                            jsonString = jsonString.replace(USER_IS_SUCCESSFULLY_CREATED, "");
                        }
                        return Response.success(new JSONObject(jsonString),
                                HttpHeaderParser.parseCacheHeaders(response));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        throw new RuntimeException(e);
                    }
                }

            };

            VolleyUtils.sendRequest(jsObjRequest, requestQueue, context, pBar);
        }
    }

    public void onResponse(JSONObject jsonObject) {
        // The empty object and the blocked flag produced by parseNetworkResponse are checked
        // before any attempt to read a user from the reply.
        if (jsonObject.length() == 0) {
            toastNotifierService.notifyUserWithMessage(resources.getString(R.string.invalid_login_password_msg));
            pBar.setVisibility(View.GONE);
            if (this.dialog != null) {
                this.dialog.dismiss();
            }
            return;
        } else if (jsonObject.has(IS_ACCOUNT_BLOCKED)) {
            toastNotifierService.notifyUserWithMessage(resources.getString(R.string.account_is_blocked));
            pBar.setVisibility(View.GONE);
            if (this.dialog != null) {
                this.dialog.dismiss();
            }
            return;
        }
        loggedInUser = GsonUtils.getUserFromJson(jsonObject.toString());
        // A value of 1 is handled like a blocked account: toast, dialog dismissed, nothing stored.
        if (loggedInUser.getIsLocalDateManipulation() == 1) {
            toastNotifierService.notifyUserWithMessage(resources.getString(R.string.account_is_blocked));
            pBar.setVisibility(View.GONE);
            if (this.dialog != null) {
                this.dialog.dismiss();
            }
            return;
        }
        // commit writes synchronously, so every preference is on disk before loginUser runs at the
        // end of this method.
        sharedPreferences.edit().putString(CURRENT_USER_KEY, jsonObject.toString()).commit();

        // The password typed for this login, kept from checkUserExistsInRemoteStorage, not a value
        // taken from the server reply.
        appSharedPreferences.edit().putString(USER_PASSWORD_ATTR, this.userPassword).commit();
        appSharedPreferences.edit().putString(USER_LOGIN_ATTR, loggedInUser.getEmail()).commit();
        appSharedPreferences.edit().putString(USER_FACEBOOK_ID_ATTR, loggedInUser.getFacebookUserId()).commit();

        String fingerPrintLoginAccountJson = appSharedPreferences.getString("fingerPrintLoginAccount", "");
        UserData fprintLoginAccount = GsonUtils.getUserFromJson(fingerPrintLoginAccountJson);
        // Rewritten only when no stored account parses or its email or password differs from this
        // user's, so after a login it matches the account just signed in.
        if (fprintLoginAccount == null
                || !loggedInUser.getEmail().equals(fprintLoginAccount.getEmail())
                || !loggedInUser.getPassword().equals(fprintLoginAccount.getPassword())) {
            appSharedPreferences.edit().putString("fingerPrintLoginAccount", GsonUtils.getJsonFromUser(loggedInUser)).commit();
        }
        context.loginUser();
    }

    public void onErrorResponse(VolleyError error) {
        // A 401 means rejected credentials; any other HTTP status gets the generic error; no
        // response at all, from a timeout, no connection or a body parseNetworkResponse could not
        // read, gets the server-unavailable message.
        if (error.networkResponse != null && error.networkResponse.statusCode == UNAUTHORIZED_STATUS_CODE) {
            toastNotifierService.notifyUserWithMessage(resources.getString(R.string.invalid_login_password_msg));
            pBar.setVisibility(View.GONE);
        } else if (error.networkResponse != null) {
            toastNotifierService.notifyUserWithMessage(resources.getString(R.string.error_msg));
            pBar.setVisibility(View.GONE);
        } else {
            toastNotifierService.notifyUserWithMessage(resources.getString(R.string.server_unavailable_msg));
            pBar.setVisibility(View.GONE);
        }
    }

}
