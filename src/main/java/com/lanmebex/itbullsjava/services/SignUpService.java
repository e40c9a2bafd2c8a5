/*
 * Registers a new user by POSTing the user as JSON. The server's plain-text reply is turned into a
 * one-key JSON flag, and that flag is then turned into a toast and a UI state. The sign-up button
 * is disabled while a request is in flight and re-enabled on every failure outcome. The progress
 * bar is hidden on every server outcome. On success the current activity is replaced by the login
 * screen. The confirmation helpers follow the same pattern: toast, hide the progress bar, open the
 * login screen and finish.
 */
package com.lanmebex.itbullsjava.services;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.lanmebex.itbullsjava.activities.LoginActivity;
import com.lanmebex.itbullsjava.models.UserData;
import com.lanmebex.itbullsjava.utils.VolleyUtils;
import com.lanmebex.learnit.java.certification.R;

import org.json.JSONException;
import org.json.JSONObject;

public class SignUpService {
    /**
     * Keys of the one-entry JSON objects that parseNetworkResponse builds and redirectToLogin
     * tests with has().
     */
    public static final String IS_USER_CREATED_KEY = "isUserCreated";
    public static final String IS_PARTNER_CODE_IS_BLOCKED = "isPartnerCodeIsBlocked";
    private static final String IS_EMAIL_EXISTS_KEY = "isEmailExists";
    private static final String IS_NICKNAME_EXISTS_KEY = "isNicknameExists";
    private static final String IS_INVALID_REFFER_ID = "isInvalidRefferId";
    private static final String IS_FATAL_ERROR = "isFatalError";
    /**
     * Phrases searched for in the raw reply with a case-sensitive contains. If the server's
     * wording changes, the reply falls through to the fatal-error fallback.
     */
    private static final String USER_WITH_SUCH_EMAIL_EXISTS = "user with such email already exists";
    private static final String USER_WITH_SUCH_NICKNAME_EXISTS = "user with such nickname already exists";
    private static final String NO_REFERER_WAS_FOUND = "no referer was found";
    /**
     * Matches anywhere in the text, so a reply such as "Fatal: db down" maps to isFatalError.
     */
    private static final String FATAL_ERROR = "Fatal";
    private static final String NOT_UNIQUE_EMAIL_RESPONSE = "There is already a user registered with the email provided";
    public static final String PARTNER_CODE_IS_BLOCKED = "Partner code is blocked";
    private Activity context;

    private ToastNotifierService toastNotifierService;
    private Resources resources;
    private View pgsBar;
    private Button signUpButton;

    /**
     * pgsBar and signUpButton belong to the caller's layout; this service only toggles their
     * visibility and enabled state.
     */
    public SignUpService(Activity context, View pgsBar, Button signUpButton) {
        this.context = context;
        this.toastNotifierService = new ToastNotifierService(context);
        resources = context.getResources();
        this.pgsBar = pgsBar;
        this.signUpButton = signUpButton;
    }

    public void signUpUser(UserData userData) {
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        JSONObject userJson;
        try {
            userJson = new JSONObject(GsonUtils.getJsonFromUser(userData));
        } catch (JSONException e) {
            // Serialisation fails before the button is disabled, so the user can retry at once and
            // no request is sent.
            toastNotifierService.notifyUserWithMessage(resources.getString(R.string.error_msg));
            return;
        }

        // Disabled before sending so a second tap cannot post a duplicate sign-up. Each failure
        // branch in redirectToLogin and onErrorResponse enables it again.
        signUpButton.setEnabled(false);
        JsonObjectRequest req = new JsonObjectRequest(
                Request.Method.POST,
                "https://learnit-api.example/learn-it/server/restapi/postUser.php",
                userJson,
                this::redirectToLogin,
                this::onErrorResponse
        ) {
            // The server answers with plain text; map it to a JSON object carrying a result flag
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                try {
                    // Decoded with the platform default charset; the HTTP content type is not
                    // consulted.
                    String responseString = new String(response.data);
                    // The first matching phrase wins. A reply containing both the email and the
                    // nickname messages maps only to isEmailExists.
                    if (responseString.contains(USER_WITH_SUCH_EMAIL_EXISTS)) {
                        // Android's org.json parser accepts unquoted names, so these literals
                        // parse into an object with a single boolean key.
                        return Response.success(new JSONObject("{isEmailExists : true  } "),
                                HttpHeaderParser.parseCacheHeaders(response));
                    } else if (responseString.contains(USER_WITH_SUCH_NICKNAME_EXISTS)) {
                        return Response.success(new JSONObject("{isNicknameExists : true  } "),
                                HttpHeaderParser.parseCacheHeaders(response));
                    }
                    if (responseString.contains(NO_REFERER_WAS_FOUND)) {
                        return Response.success(new JSONObject("{isInvalidRefferId : true  } "),
                                HttpHeaderParser.parseCacheHeaders(response));
                    }

                    if (responseString.contains(FATAL_ERROR)) {
                        return Response.success(new JSONObject("{isFatalError : true  } "),
                                HttpHeaderParser.parseCacheHeaders(response));
                    }
                    if (responseString.contains(PARTNER_CODE_IS_BLOCKED)) {
                        return Response.success(new JSONObject("{isPartnerCodeIsBlocked : true  } "),
                                HttpHeaderParser.parseCacheHeaders(response));
                    }
                    // Tested after every error phrase, so a success text that also contains
                    // "Fatal" is reported as a fatal error.
                    if (responseString.contains("User is successfully created")) {
                        return Response.success(new JSONObject("{isUserCreated: true}"),
                                HttpHeaderParser.parseCacheHeaders(response));
                    }

                    // Any unrecognised text, including an empty body, is treated as a fatal error.
                    return Response.success(new JSONObject("{isFatalError : true  } "),
                            HttpHeaderParser.parseCacheHeaders(response));
                } catch (JSONException e) {
                    e.printStackTrace();
                    // The JSON literals are constants, so this only fires if one of them is edited
                    // into invalid JSON. The RuntimeException then propagates out of Volley's
                    // parsing.
                    throw new RuntimeException(e);
                }
            }
        };

        VolleyUtils.sendRequest(req, requestQueue, context, pgsBar);
    }

    /**
     * Volley calls this for non-2xx statuses and for failures with no response at all. Status 500
     * gets its own message, other statuses get the generic one, and a missing response (no
     * connection or a timeout) gets the server-unavailable message.
     */
    private void onErrorResponse(VolleyError volleyError) {
        NetworkResponse networkResponse = volleyError.networkResponse;
        if (networkResponse != null) {
            if (networkResponse.statusCode == 500) {
                toastNotifierService.notifyUserWithMessage(resources.getString(R.string.sign_up_some_error_occured));
                pgsBar.setVisibility(View.GONE);
            } else {
                toastNotifierService.notifyUserWithMessage(resources.getString(R.string.error_msg));
                pgsBar.setVisibility(View.GONE);
            }
        } else {
            toastNotifierService.notifyUserWithMessage(resources.getString(R.string.server_unavailable_msg));
            pgsBar.setVisibility(View.GONE);
        }
        this.signUpButton.setEnabled(true);
    }

    /**
     * Same handling as onErrorResponse, except that status 500 is not told apart from other
     * statuses.
     */
    private void onErrorConfirmResponse(VolleyError volleyError) {
        NetworkResponse networkResponse = volleyError.networkResponse;
        if (networkResponse != null) {
            toastNotifierService.notifyUserWithMessage(resources.getString(R.string.error_msg));
            pgsBar.setVisibility(View.GONE);
        } else {
            toastNotifierService.notifyUserWithMessage(resources.getString(R.string.server_unavailable_msg));
            pgsBar.setVisibility(View.GONE);
        }
        this.signUpButton.setEnabled(true);
    }

    /**
     * Receives the flag object from parseNetworkResponse, which holds exactly one key. Each error
     * key shows its own message and re-enables the button. Anything left over, that is
     * isUserCreated, is treated as success.
     */
    private void redirectToLogin(JSONObject responseObject) {
        if (responseObject.has(IS_EMAIL_EXISTS_KEY)) {
            toastNotifierService.notifyUserWithMessage(resources.getString(R.string.sign_up_not_unique_email_error_msg));
            pgsBar.setVisibility(View.GONE);
            this.signUpButton.setEnabled(true);
            return;
        } else if (responseObject.has(IS_NICKNAME_EXISTS_KEY)) {
            toastNotifierService.notifyUserWithMessage(resources.getString(R.string.sign_up_not_unique_nickname_error_msg));
            pgsBar.setVisibility(View.GONE);
            this.signUpButton.setEnabled(true);
            return;
        }
        if (responseObject.has(IS_INVALID_REFFER_ID)) {
            toastNotifierService.notifyUserWithMessage(resources.getString(R.string.sign_up_invalid_referer_id_error_msg));
            pgsBar.setVisibility(View.GONE);
            this.signUpButton.setEnabled(true);
            return;
        }
        if (responseObject.has(IS_FATAL_ERROR)) {
            toastNotifierService.notifyUserWithMessage(resources.getString(R.string.error_msg));
            pgsBar.setVisibility(View.GONE);
            this.signUpButton.setEnabled(true);
            return;
        }
        if (responseObject.has(IS_PARTNER_CODE_IS_BLOCKED)) {
            toastNotifierService.notifyUserWithMessage(resources.getString(R.string.this_partner_code_is_blocked));
            pgsBar.setVisibility(View.GONE);
            this.signUpButton.setEnabled(true);
            return;
        }
        // On success the button stays disabled because the activity is being finished.
        toastNotifierService.notifyUserWithMessage(resources.getString(R.string.sign_up_success_message));
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
        context.finish();
        pgsBar.setVisibility(View.GONE);
    }

    /**
     * Both branches open the login screen and finish the activity. Only the toast and the returned
     * text differ, chosen by whether the reply contains "welcome".
     */
    private String redirectToLoginOnSuccess(String response) {
        Intent intent = new Intent(context, LoginActivity.class);
        if (response.contains("welcome")) {
            toastNotifierService.notifyUserWithMessage(resources.getString(R.string.sign_up_confirm_success_message));
            context.startActivity(intent);
            pgsBar.setVisibility(View.GONE);
            context.finish();
            return resources.getString(R.string.sign_up_confirm_success_message);
        } else {
            toastNotifierService.notifyUserWithMessage(resources.getString(R.string.sign_up_token_error_occured));
            context.startActivity(intent);
            pgsBar.setVisibility(View.GONE);
            context.finish();
            return resources.getString(R.string.sign_up_token_error_occured);
        }
    }
}
