/*
 * Runs the registration form. On a tap it checks connectivity, builds a UserData from the fields,
 * validates it with DefaultUserValidator, and passes a valid user to SignUpService with the
 * progress bar and button. The button is disabled for the attempt and enabled again on each early
 * exit; on the success path it stays disabled and is left to the service. The country spinner
 * starts on the entry that matches the device locale. Back goes to LoginActivity.
 */
package com.lanmebex.itbullsjava.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.lanmebex.itbullsjava.models.UserData;
import com.lanmebex.itbullsjava.services.NetworkService;
import com.lanmebex.itbullsjava.services.SignUpService;
import com.lanmebex.itbullsjava.services.ToastNotifierService;
import com.lanmebex.itbullsjava.validators.UserValidator;
import com.lanmebex.itbullsjava.validators.impl.DefaultUserValidator;
import com.lanmebex.learnit.java.certification.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SignUpActivity extends Activity {

    private View pgsBar;
    private EditText firstName;
    private EditText nickname;
    private EditText userLastName;
    private EditText userEmail;
    private EditText password;
    private Button signUpButton;
    private TextView policyLabel;
    private SignUpService signUpService;
    private NetworkService networkService;
    private ToastNotifierService toastNotifierService;
    private UserValidator userValidator;
    private Spinner countriesDropDown;
    private Resources resources;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_sign_up);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        initComponents();
    }

    private void initComponents() {
        pgsBar = findViewById(R.id.pBarSignUp);
        pgsBar.setVisibility(View.GONE);
        pgsBar.bringToFront();
        firstName = findViewById(R.id.signUpName);
        userLastName = findViewById(R.id.signUpLastName);
        nickname = findViewById(R.id.nickName);
        userEmail = findViewById(R.id.signUpEmail);
        password = findViewById(R.id.signUpPassword);
        signUpButton = findViewById(R.id.signUpButton);
        countriesDropDown = findViewById(R.id.spinner1);
        policyLabel = findViewById(R.id.policyLabel);
        setLocalCountryDropDown();
        // The listener is attached only if the button starts out enabled.
        if (signUpButton.isEnabled())
            signUpButton.setOnClickListener(this::onSignUpButton);
        resources = getResources();
        userValidator = new DefaultUserValidator(this);

        networkService = NetworkService.getInstance(this);
        toastNotifierService = new ToastNotifierService(this);
        signUpService = new SignUpService(this, pgsBar, signUpButton);
        // Makes links in the policy text clickable.
        policyLabel.setMovementMethod(LinkMovementMethod.getInstance());
    }

    //  get device current country and select its index in the countries array
    private void setLocalCountryDropDown() {
        // The country name is taken in English, for example "Germany", and must match an entry of
        // countries_array exactly to be found.
        Locale locale = Locale.ENGLISH;
        String phoneCountry = (String.valueOf(getApplicationContext().getResources().getConfiguration().locale.getDisplayCountry(locale)));
        String[] countriesArray =  getResources().getStringArray(R.array.countries_array);
        int position = new ArrayList<String>(Arrays.asList(countriesArray)).indexOf(phoneCountry);
        countriesDropDown.setSelection(position);
    }

    private void onSignUpButton(View view) {
        // Disabled at once to block repeated taps while an attempt is running.
        signUpButton.setEnabled(false);
        if (!networkService.isOnline()) {
            toastNotifierService.notifyUserWithMessage(resources.getString(R.string.sign_up_no_internet_connection_msg));
            signUpButton.setEnabled(true);
            return;
        }
        UserData user = createUser();

        List<String> userValidationErrors = userValidator.validate(user);
        // Only the first validation message is shown; the user sees the next one after fixing it.
        if (userValidationErrors.size() == 0) {
            pgsBar.setVisibility(View.VISIBLE);
            signUpService.signUpUser(user);
        } else {
            toastNotifierService.notifyUserWithMessage(userValidationErrors.get(0));
            signUpButton.setEnabled(true);
        }
    }

    /**
     * Names and email are trimmed, but the password is kept as typed.
     */
    private UserData createUser() {
        UserData user = new UserData();
        user.setFirstName(firstName.getText().toString().trim());
        user.setLastName(userLastName.getText().toString().trim());
        user.setEmail(userEmail.getText().toString().trim());
        user.setPassword(password.getText().toString());
        // Registration time in milliseconds since the epoch, taken on the device.
        user.setRegisterDate(new Date().getTime());
        // Example: " John Doe " becomes "john_doe"; each whitespace character becomes one
        // underscore.
        user.setNickname(nickname.getText().toString().trim().toLowerCase().replaceAll("\\s", "_"));
        user.setRefererId("");
        // Stores the displayed country name, not its index.
        user.setCountry(countriesDropDown.getSelectedItem().toString());
        return user;
    }

    @Override
    public void onBackPressed() {
        // A new LoginActivity is started and this form is finished, so its input is discarded.
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }
}
