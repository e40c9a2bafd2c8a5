/*
 * Runs the sign-in screen, offering login by name or email and password, by Facebook, or by
 * fingerprint. Every route ends in one of two checkUserInRemoteStorageAndLoginWhenSucceed
 * overloads, which validate the input and hand it to LoginService along with the current
 * fingerprint dialog, which may be null. Success goes through loginUser or startMainActivity to
 * the main screen. The progress bar pBar is shown when an attempt starts and hidden again on every
 * local failure. In onCreate, the first launch is sent to the intro. appSharedPreferences must be
 * loaded before initElements, because the fingerprint setup reads the stored account from it, and
 * the views must be found before the fingerprint icon can be hidden.
 */
package com.lanmebex.itbullsjava.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.firebase.messaging.FirebaseMessaging;
import com.lanmebex.itbullsjava.models.UserData;
import com.lanmebex.itbullsjava.services.GsonUtils;
import com.lanmebex.itbullsjava.services.LoginService;
import com.lanmebex.itbullsjava.services.NetworkService;
import com.lanmebex.itbullsjava.services.ServerAppInfoService;
import com.lanmebex.itbullsjava.services.ToastNotifierService;
import com.lanmebex.learnit.java.certification.R;
import com.multidots.fingerprintauth.FingerPrintAuthCallback;
import com.multidots.fingerprintauth.FingerPrintAuthHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class LoginActivity extends Activity implements FingerPrintAuthCallback {

    /**
     * Name of the preferences file that holds the first-launch flag and the JSON of the account
     * used for fingerprint login.
     */
    public static final String LOGIN_PREFERENCES_KEY = "loginPreferencesKey";
    /**
     * Read from the "userPrefs" file held in sp, not from the file named by LOGIN_PREFERENCES_KEY.
     */
    public static final String IS_LOGGED_IN_KEY = "isLoggedIn";
    /**
     * Stored as true once the intro has been started, so a missing value, read as false, means the
     * app has not run before.
     */
    public static final String FIRST_LAUNCH = "firstLaunch";
    public static final String ADD_MOB_VIDEO_ID = "ca-app-pub-0000000000000000/0000000000";
    private Intent mainActivityIntent;
    private NetworkService networkService;
    private ToastNotifierService toastNotifierService;
    private LoginService loginService;
    private ImageView fingeprintIcon;
    private ImageView showPassIcon;
    private View facebookLoginButton;
    private Button loginButton;
    private Button createAccount;
    private TextView resetPassword;
    private EditText loginTextArea;
    private EditText passwordTextArea;
    private Resources resources;
    /**
     * Set to true after the views are set up and to false when the main screen is started; other
     * code can read and change it through isActive and setActive.
     */
    private boolean isActive;
    private View pBar;
    private CallbackManager callbackManager;
    private FingerPrintAuthHelper fingerPrintAuthHelper;
    /**
     * Null when no stored account could be parsed, and in that case the fingerprint icon is
     * hidden.
     */
    private UserData userForFingerprintLogin;
    /**
     * Stays null until the fingerprint icon is clicked, but is passed to LoginService on every
     * remote check.
     */
    private Dialog fingerPrintDialog;
    private SharedPreferences sp;
    private SharedPreferences appSharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        appSharedPreferences = getSharedPreferences(LOGIN_PREFERENCES_KEY, Context.MODE_PRIVATE);

        // Example: on a fresh install the flag reads false, so it is saved as true, the intro
        // starts, and finish is requested for this screen.
        boolean isFirstLaunch = appSharedPreferences.getBoolean(FIRST_LAUNCH, false);
        if (!isFirstLaunch) {
            SharedPreferences.Editor editor = appSharedPreferences.edit();
            editor.putBoolean(FIRST_LAUNCH, true);
            editor.apply();

            Intent intent = new Intent(this, IntroActivity.class);
            startActivity(intent);
            finish();
        }
        sp = getSharedPreferences("userPrefs", Context.MODE_PRIVATE);

        setContentView(R.layout.activity_login);
        initElements();
        isActive = true;

        FirebaseMessaging.getInstance().subscribeToTopic("learnit-all-free");
        FirebaseMessaging.getInstance().subscribeToTopic("learnit-java-free");

        // Runs after initElements, since startMainActivity hides pBar.
        navigateToMainPageIfLoggedIn();
    }

    private void navigateToMainPageIfLoggedIn() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        boolean isLoggedIn = sp.getBoolean(IS_LOGGED_IN_KEY, false);
        // Both branches start the main screen, so the stored isLoggedIn flag alone decides the
        // result.
        if (accessToken != null && !accessToken.isExpired() && isLoggedIn) {
            startMainActivity();
        } else if (isLoggedIn) {
            startMainActivity();
        }
    }

    private void initElements() {
        pBar = findViewById(R.id.pBar);
        // The bar stays hidden until an attempt starts, and bringToFront draws it over the other
        // views in the layout.
        pBar.setVisibility(View.GONE);
        pBar.bringToFront();
        loginButton = findViewById(R.id.loginButton);
        createAccount = findViewById(R.id.createAccount);
        resetPassword = findViewById(R.id.forgotPassword);
        loginTextArea = findViewById(R.id.login);
        passwordTextArea = findViewById(R.id.password);
        showPassIcon = findViewById(R.id.showPassIcon);
        fingeprintIcon = findViewById(R.id.fingeprintIcon);
        facebookLoginButton = findViewById(R.id.facebookLoginButton);

        loginButton.setOnClickListener(this::onClickLoginButton);
        createAccount.setOnClickListener(this::onClickCreateAccount);
        resetPassword.setOnClickListener(this::onClickResetPassword);
        showPassIcon.setOnClickListener(this::onShowPassClicked);
        fingeprintIcon.setOnClickListener(this::onFingerPrintIconClicked);
        facebookLoginButton.setOnClickListener(this::onFacebookLoginClicked);

        // Must come after the views are found, because hideFingerPrintIcon uses fingeprintIcon.
        configureFingerPrintBehavior();

        resources = getResources();
        networkService = NetworkService.getInstance(this);
        loginService = new LoginService(this, pBar);
        toastNotifierService = new ToastNotifierService(this);
        fingerPrintAuthHelper = FingerPrintAuthHelper.getHelper(this, this);
    }

    private void onClickCreateAccount(View view) {
        startActivity(new Intent(this, SignUpActivity.class));
        finish();
    }

    /**
     * [onFacebookLoginClicked] used for login user with Facebook
     */
    private void onFacebookLoginClicked(View view) {
        // On a false result the helper has already shown a toast and hidden pBar.
        if (!isInternetConnectionAbailable()) {
            return;
        }
        pBar.setVisibility(View.VISIBLE);
        // A new CallbackManager is created on each click, and onActivityResult forwards the login
        // result to it, so this must run before the Facebook login screen returns.
        callbackManager = CallbackManager.Factory.create();

        // We use Login Manager to login user
        LoginManager loginManager = LoginManager.getInstance();
        loginManager.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // The profile request runs only after Facebook login succeeds, and its callback
                // passes the profile data on to the remote check.
                GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), (jsonObject, response) -> {
                    try {
                        String userId = jsonObject.getString("id");
                        String firstName = jsonObject.getString("first_name");
                        String secondName = jsonObject.getString("last_name");
                        String email = jsonObject.has("email") ? jsonObject.getString("email") : firstName + "." + secondName + "." + System.currentTimeMillis() + "@noemail.com";
                        String link = jsonObject.has("link") ? jsonObject.getString("link") : "";
                        String birthday = jsonObject.has("birthday") ? jsonObject.getString("birthday") : "";

                        // The Facebook user id goes in the password argument, so the validity
                        // check requires it to be non-empty.
                        checkUserInRemoteStorageAndLoginWhenSucceed(email, userId, pBar, link, birthday, firstName, secondName);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        pBar.setVisibility(View.GONE);
                    }
                });
                Bundle parameters = new Bundle();
                // link and birthday are not among the requested fields, so they fall back to empty
                // strings whenever the response leaves them out.
                parameters.putString("fields", "id,name,first_name,last_name,email");
                request.setParameters(parameters);
                request.executeAsync();

            }

            @Override
            public void onCancel() {
                pBar.setVisibility(View.GONE);
            }

            @Override
            public void onError(FacebookException error) {
                Toast.makeText(getApplicationContext(), R.string.error_login_facebook, Toast.LENGTH_SHORT).show();
                pBar.setVisibility(View.GONE);
            }
        });

        // "email" is requested here, which is what lets the profile response contain it.
        List<String> permissionsToReadFields = new ArrayList<>();
        permissionsToReadFields.add("email");
        permissionsToReadFields.add("public_profile");
        loginManager.logInWithReadPermissions(this, permissionsToReadFields);
    }

    /**
     * [configureFingerPrintBehavior] used for enabling/disabling fingerprint icon
     * It works only from android 6 and higher
     */
    private void configureFingerPrintBehavior() {
        // The FingerprintManager APIs used here need API level 23 (M) or higher; on anything older
        // the icon is hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            FingerprintManager fingerprintManager = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);
            if (fingerprintManager == null) {
                hideFingerPrintIcon();
            } else {
                if (!fingerprintManager.isHardwareDetected()) {
                    hideFingerPrintIcon();
                } else {
                    if (!fingerprintManager.hasEnrolledFingerprints()) {
                        hideFingerPrintIcon();
                    } else {

                        // Defaults to an empty string when nothing is stored; the icon hides
                        // whenever parsing gives null.
                        String userJson = appSharedPreferences.getString("fingerPrintLoginAccount", "");
                        userForFingerprintLogin = GsonUtils.getUserFromJson(userJson);

                        // The icon becomes visible only when the hardware exists, at least one
                        // fingerprint is enrolled, and a stored account has fingerprint login
                        // turned on; every other branch hides it.
                        if (userForFingerprintLogin == null) {
                            hideFingerPrintIcon();
                        } else if (!userForFingerprintLogin.isFingerprintLoginTurnedOn()) {
                            hideFingerPrintIcon();
                        } else {
                            fingeprintIcon.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        } else {
            hideFingerPrintIcon();
        }
    }

    /**
     * [hideFingerPrintIcon] used for hide fingerprint icon if
     * the user on the device don't turn on fingerprint parameters
     */
    public void hideFingerPrintIcon() {
        ConstraintLayout constraintLayout = findViewById(R.id.constraintLayoutLogin);
        fingeprintIcon.setVisibility(View.GONE);
        ConstraintSet set = new ConstraintSet();
        set.clone(constraintLayout);
        // After hiding the icon, its right edge is tied to the parent's right edge with a zero
        // margin, and the layout is rebuilt from a clone of its current constraints.
        set.connect(R.id.fingeprintIcon, ConstraintSet.RIGHT, constraintLayout.getId(), ConstraintSet.RIGHT, 0);
        set.applyTo(constraintLayout);
    }

    /**
     * [onFingerPrintIconClicked] shows dialog with instructions
     * for using fingerprint for login in the app
     */
    private void onFingerPrintIconClicked(View view) {
        fingerPrintDialog = new Dialog(LoginActivity.this);
        fingerPrintDialog.setContentView(R.layout.dialog_for_fingerprintscan);
        fingerPrintDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        fingerPrintDialog.show();
        // Closing the dialog stops the scan, so the sensor does not keep listening once the dialog
        // is gone.
        fingerPrintDialog.setOnDismissListener((DialogInterface dialog) -> {
            fingerPrintAuthHelper.stopAuth();
        });
        // A successful scan arrives in onAuthSuccess and a failed one in onAuthFailed.
        fingerPrintAuthHelper.startAuth();
    }

    private void onShowPassClicked(View view) {
        // Toggles the field: plain text input becomes masked, and any other input type becomes
        // plain text. In both cases the cursor is moved to the end of the text.
        if (passwordTextArea.getInputType() == InputType.TYPE_CLASS_TEXT) {
            passwordTextArea.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            passwordTextArea.setSelection(passwordTextArea.getText().length());
        } else {
            passwordTextArea.setInputType(InputType.TYPE_CLASS_TEXT);
            passwordTextArea.setSelection(passwordTextArea.getText().length());
        }
    }

    private void onClickResetPassword(View view) {
        startActivity(new Intent(this, ResetPasswordActivity.class));
        finish();
    }

    private void onClickLoginButton(View view) {
        if (!isInternetConnectionAbailable()) {
            return;
        }
        pBar.setVisibility(View.VISIBLE);
        String login = loginTextArea.getText().toString();
        String password = passwordTextArea.getText().toString();

        // An empty login is reported before the password is checked, and each failure hides the
        // bar again.
        if (login == null || login.isEmpty()) {
            toastNotifierService.notifyUserWithMessage(getString(R.string.use_email_or_nickname_for_login));
            pBar.setVisibility(View.GONE);
        } else if (password == null || password.isEmpty()) {
            toastNotifierService.notifyUserWithMessage(getString(R.string.use_password_for_login));
            pBar.setVisibility(View.GONE);
        } else {
            // The bar stays visible while the remote check runs.
            checkUserInRemoteStorageAndLoginWhenSucceed(login, password, pBar);
        }
    }

    /**
     * Shows the no-connection message and hides pBar before returning false, so callers only need
     * to return.
     */
    private boolean isInternetConnectionAbailable() {
        if (!networkService.isOnline()) {
            toastNotifierService.notifyUserWithMessage(resources.getString(R.string.no_internet_connection_msg));
            pBar.setVisibility(View.GONE);
            return false;
        }
        return true;
    }

    /**
     * A public route to the main screen that does the same as startMainActivity.
     */
    public void loginUser() {
        startMainActivity();
    }

    /**
     * [checkUserInRemoteStorageAndLoginWhenSucceed] signIn user with validation
     */
    private void checkUserInRemoteStorageAndLoginWhenSucceed(final String loginOrEmail, final String password, View pBar) {
        // The pBar parameter shadows the field, but every caller passes that same view.
        if (isLoginInputCorrect(loginOrEmail, password)) {
            loginService.checkUserExistsInRemoteStorage(loginOrEmail, password, fingerPrintDialog);
        } else {
            toastNotifierService.notifyUserWithMessage(resources.getString(R.string.invalid_login_password_msg));
            pBar.setVisibility(View.GONE);
        }
    }

    /**
     * [checkUserInRemoteStorageAndLoginWhenSucceed] signIn user with validation
     */
    private void checkUserInRemoteStorageAndLoginWhenSucceed(final String loginOrEmail, final String password, View pBar, String link, String bday, String firstname, String lastname) {
        // The Facebook variant, which also passes the profile link, birthday and names to
        // LoginService.
        if (isLoginInputCorrect(loginOrEmail, password)) {
            loginService.checkUserExistsInRemoteStorage(loginOrEmail, password, link, bday, firstname, lastname, fingerPrintDialog);
        } else {
            toastNotifierService.notifyUserWithMessage(resources.getString(R.string.invalid_login_password_msg));
            pBar.setVisibility(View.GONE);
        }
    }

    private boolean isLoginInputCorrect(String loginOrEmail, String password) {
        // Rejects null and empty values only; a whitespace-only value such as "  " passes.
        return (loginOrEmail != null && !loginOrEmail.equals("") && password != null && !password.equals(""));
    }

    public void startMainActivity() {
        mainActivityIntent = new Intent(this, MainActivity.class);
        startActivity(mainActivityIntent);
        // isActive is cleared before finish, and pBar is hidden afterwards so that it does not
        // stay visible.
        isActive = false;
        finish();
        pBar.setVisibility(View.GONE);
    }

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Asks ServerAppInfoService for the server app info on every resume, not only on the first
        // start.
        ServerAppInfoService.getInstance(this).getServerAppInfo();
    }

    /**
     * This method is fired if the user use fingerprint for login
     */
    @Override
    public void onAuthSuccess(FingerprintManager.CryptoObject cryptoObject) {
        pBar.setVisibility(View.VISIBLE);
        // Logs in again with the stored email and password, and needs both of them to be
        // non-empty.
        if (userForFingerprintLogin != null && !userForFingerprintLogin.getEmail().isEmpty() && !userForFingerprintLogin.getPassword().isEmpty()) {
            checkUserInRemoteStorageAndLoginWhenSucceed(userForFingerprintLogin.getEmail(), userForFingerprintLogin.getPassword(), pBar);
        } else {
            toastNotifierService.notifyUserWithMessage(getString(R.string.error_msg));
            pBar.setVisibility(View.GONE);
        }
    }

    /**
     * This and the next two callbacks do nothing, because configureFingerPrintBehavior already
     * hides the icon in these cases.
     */
    @Override
    public void onNoFingerPrintHardwareFound() {}

    @Override
    public void onNoFingerPrintRegistered() {}

    @Override
    public void onBelowMarshmallow() {}

    /**
     * If the user fail to use fingerprint info message will be displayed
     */
    @Override
    public void onAuthFailed(int errorCode, String errorMessage) {
        // Shows the helper's message as it is and leaves the dialog open.
        toastNotifierService.notifyUserWithMessage(errorMessage);
    }

    /**
     * CallbackManager for facebook login
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands the result of the Facebook login screen to the CallbackManager created in
        // onFacebookLoginClicked.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

}
