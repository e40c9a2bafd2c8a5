/*
 * Lets the user request a password reset by email. The button handler first checks connectivity,
 * then rejects an empty field, then shows the progress bar and passes the email to
 * ResetPasswordService. That service was built with the same progress bar and button, so anything
 * after the request happens inside it. Back always goes to LoginActivity and closes this screen.
 */
package com.lanmebex.itbullsjava.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.lanmebex.itbullsjava.services.NetworkService;
import com.lanmebex.itbullsjava.services.ResetPasswordService;
import com.lanmebex.itbullsjava.services.ToastNotifierService;
import com.lanmebex.learnit.java.certification.R;

public class ResetPasswordActivity extends Activity {

    private View pgsResetPasswordBar;
    private EditText resetPasswordEmail;
    private Button resetPasswordButton;
    private NetworkService networkService;
    private ToastNotifierService toastNotifierService;
    private Resources resources;
    private ResetPasswordService resetPasswordService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_newpassword_email);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        initComponents();
    }

    private void initComponents() {
        resetPasswordEmail = findViewById(R.id.confirm_email_numbers);
        resetPasswordButton = findViewById(R.id.confirm_newpassword_email_button);
        resetPasswordButton.setOnClickListener(this::onClickConfirmEmail);
        pgsResetPasswordBar = findViewById(R.id.pBarConfirmEmail);
        // Hidden until a request starts, and kept above the form fields.
        pgsResetPasswordBar.setVisibility(View.GONE);
        pgsResetPasswordBar.bringToFront();
        resources = getResources();
        networkService = NetworkService.getInstance(this);
        toastNotifierService = new ToastNotifierService(this);
        resetPasswordService = new ResetPasswordService(this, pgsResetPasswordBar, resetPasswordButton);
    }

    private void onClickConfirmEmail(View view) {
        // Offline taps stop here before the input is read.
        if (!networkService.isOnline()) {
            toastNotifierService.notifyUserWithMessage(resources.getString(R.string.sign_up_confirm_no_internet_connection_msg));
            return;
        }

        String userInputtedEmail = resetPasswordEmail.getText().toString();
        // The text is not trimmed, so only a truly empty field is rejected; spaces alone pass
        // through to the service.
        if (!userInputtedEmail.equals("")) {
            pgsResetPasswordBar.setVisibility(View.VISIBLE);
            resetPasswordService.resetPasswordUser(userInputtedEmail);
        } else {
            toastNotifierService.notifyUserWithMessage(resources.getString(R.string.sign_up_confirm_empty_error_occured));
        }
    }

    @Override
    public void onBackPressed() {
        // A new LoginActivity is started rather than popping back, and this screen is finished.
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }
}
