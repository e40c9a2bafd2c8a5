/*
 * Requests a password reset for an email address and returns the user to the login screen when the
 * server accepts it. resetPasswordUser disables the button and posts the email as a form field.
 * The reply text decides the outcome, because an unknown address comes back as a normal response.
 * Each path that stays on this screen enables the button again, while success opens LoginActivity
 * and finishes the current activity.
 */
package com.lanmebex.itbullsjava.services;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.lanmebex.itbullsjava.activities.LoginActivity;
import com.lanmebex.itbullsjava.utils.VolleyUtils;
import com.lanmebex.learnit.java.certification.R;

import java.util.HashMap;
import java.util.Map;

public class ResetPasswordService {
    private static final String EMAIL_NOT_EXIST_MSG = "Email does not exist";
    private ToastNotifierService toastNotifierService;
    private Activity context;
    private Resources resources;
    private View pgsBar;
    private Button passwordButton;

    public ResetPasswordService(Activity context, View pgsBar, Button btn) {
        this.context = context;
        toastNotifierService = new ToastNotifierService(context);
        resources = context.getResources();
        this.pgsBar = pgsBar;
        this.passwordButton = btn;
    }

    /**
     * Sending request to the server for resetting password
     * @param email
     */
    public void resetPasswordUser(String email) {

        RequestQueue queue = Volley.newRequestQueue(context);
        // Disabled before sending so a second tap cannot queue another reset while this one is
        // pending.
        this.passwordButton.setEnabled(false);
        StringRequest myReq = new StringRequest(Request.Method.POST,
                "http://server.example/learn-it/server/restapi/resetPassword.php",
                this::redirectToLoginOnSuccess,
                this::onErrorResponse) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("email", email);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // Sets the form encoding explicitly, to match the email field that getParams
                // supplies as the body.
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }
        };

        VolleyUtils.sendRequest(myReq, queue, context, pgsBar);
    }

    private void onErrorResponse(VolleyError error) {
        // A network response means the server answered with an error status; none means it could
        // not be reached or timed out.
        if (error.networkResponse != null) {
            toastNotifierService.notifyUserWithMessage(resources.getString(R.string.error_msg));
            pgsBar.setVisibility(View.GONE);
        } else {
            toastNotifierService.notifyUserWithMessage(resources.getString(R.string.server_unavailable_msg));
            pgsBar.setVisibility(View.GONE);
        }
        this.passwordButton.setEnabled(true);
    }

    private void redirectToLoginOnSuccess(String response) {
        // An unknown address arrives inside a successful reply, so it is matched by substring and
        // handled like a failure, with the button enabled again.
        if (response.contains(EMAIL_NOT_EXIST_MSG)) {
            toastNotifierService.notifyUserWithMessage(resources.getString(R.string.email_not_exist));
            pgsBar.setVisibility(View.GONE);
            this.passwordButton.setEnabled(true);
            return;
        }
        toastNotifierService.notifyUserWithMessage(resources.getString(R.string.reset_password_success_message));
        // On success the button stays disabled, because this activity finishes right after
        // LoginActivity starts.
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
        context.finish();
        pgsBar.setVisibility(View.GONE);
    }
}
