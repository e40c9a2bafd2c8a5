/*
 * Runs the account screen where the logged-in user edits nickname, password and promo code, picks
 * a language, toggles biometric login and acts on a certificate link. onCreate reads the current
 * user JSON from "userPrefs" and the fingerprint account JSON from "loginPreferencesKey", builds
 * the views, wires the listeners, hides the edit fields and then opens the nickname row. Opening a
 * row swaps its TextView for an EditText and tags the row as selected. Focus loss, the toolbar
 * tick and Enter or Done each pass the value through isSaveNeeded and then saveFieldInDb, whose
 * UserDao callbacks either store the returned user or put the old value back. Three fields carry
 * state between these paths: editActionSelected, isSaveOrOkClicked and isKeyboardHidden.
 */
package com.lanmebex.itbullsjava.activities;

import android.app.DownloadManager;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.lanmebex.itbullsjava.dao.UserDao;
import com.lanmebex.itbullsjava.dialogs.SelectLanguageDialog;
import com.lanmebex.itbullsjava.models.MyAccountEditAction;
import com.lanmebex.itbullsjava.models.UserData;
import com.lanmebex.itbullsjava.models.WritePermissionRequester;
import com.lanmebex.itbullsjava.services.GsonUtils;
import com.lanmebex.itbullsjava.services.LanguageService;
import com.lanmebex.itbullsjava.services.SnackBarService;
import com.lanmebex.itbullsjava.utils.Utils;
import com.lanmebex.learnit.java.certification.R;

public class MyAccountActivity extends WritePermissionRequester {
    /**
     * Phrase the nickname success callback looks for with contains in the raw response text to
     * detect a taken nickname, so its wording and case must match the response exactly.
     */
    public static final String USER_EXISTS_RESPONSE_MSG = "user with such nickname already exists";
    /**
     * Phrase the promo code success callback looks for with contains in the response text to
     * detect a rejected code before it tries to parse a user.
     */
    public static final String INCORRECT_PROMO_CODE_FOR_USER = "incorrect promo code for this user";
    /**
     * Milliseconds for the clear icon to fade in when a row opens and fade out when it closes.
     */
    public static final int CLEAR_BUTTON_ANIMATION_DURATION = 300;
    /**
     * Length limit that isSaveNeeded applies to every field, so a 31-character nickname or
     * password is rejected.
     */
    public static final int MAX_LENGTH_PASS_AND_NICKNAME = 30;
    private static final int MAX_NICKNAME_LENGTH = 30;
    /**
     * Tighter limit checked only for promo codes, so an accepted promo code has 1 to 10
     * characters.
     */
    private static final int MAX_PROMO_CODE_LENGTH = 10;
    /**
     * Tag values stored on a row layout; isSelected compares a row's tag against SELECTED_TAG to
     * tell whether that row is open for editing.
     */
    private static final String SELECTED_TAG = "selectedTag";
    private static final String UNSELECTED_TAG = "unselectedTag";

    /**
     * "userPrefs" store: holds the "currentUser" JSON and is passed to LanguageService.
     */
    private SharedPreferences sp;
    /**
     * "loginPreferencesKey" store: holds the "fingerPrintLoginAccount" JSON, which is rewritten
     * when the password changes or the biometric switch is toggled.
     */
    private SharedPreferences appSharedPreferences;

    private View pBar;
    private View nicknameLayout;
    private View promoCodeLayout;
    private TextView promoCodeTitle;
    private EditText promoCodeEdit;
    private ImageView clearPromoIcon;
    private View passwordLayout;
    private TextView nicknameValue;
    private TextView nicknameTitle;
    private ImageView clearNicknameIcon;
    private EditText editNickname;
    private TextView passwordValue;
    private ImageView clearPassIcon;
    private EditText editPassword;
    private View languageLayout;
    private TextView languageValue;
    private LanguageService languageService;
    private UserDao userDao;
    private SnackBarService snackBarService;
    private TextView passwordTitle;
    private TextView promoCodeValue;
    /**
     * In-memory current user. Validation compares new values against it, error paths restore
     * fields from it, and each successful update replaces it with the user the server returns.
     */
    private UserData loggedInUser;
    private UserData userForFingerprintLogin;
    /**
     * When true, the next opened row does not show the soft keyboard. Validation failures and
     * error callbacks set it after hiding the keyboard, and onEditableLayoutClicked resets it to
     * false at its end.
     */
    private boolean isKeyboardHidden;
    private TextView biometricLoginValue;
    private Switch editIconBiometricLoginSwitch;
    private View myAccountLayout;
    /**
     * True only while saveFieldAction runs, so isSaveNeeded shows "nothing to save" for an
     * explicit save but stays silent when a row only loses focus.
     */
    private boolean isSaveOrOkClicked;
    private View certificateLayout;
    private TextView certificateTextValue;
    private ImageView downloadCertificateMyAccountImage;
    private ImageView copyLinkCertificateMyAccountImage;
    private ImageView shareCertificateMyAccountImage;
    private ImageView openCertificateMyAccountImage;
    private TextView toolbarSubline;
    /**
     * Field most recently opened. It chooses which EditText saveFieldAction reads and which DAO
     * update runs, and it stays null until a row has been opened.
     */
    private MyAccountEditAction editActionSelected;
    private DownloadManager downloadmanager;
    private DownloadManager.Request request;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The saved locale is applied before super.onCreate and setContentView, so it is in place
        // when the layout and its strings are loaded.
        sp = getSharedPreferences("userPrefs", MODE_PRIVATE);
        languageService = new LanguageService(this, sp);
        languageService.setSavedLocale();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_account);

        configureCollapsingToolbar();

        appSharedPreferences = this.getSharedPreferences("loginPreferencesKey",
                MODE_PRIVATE);

        // Both users are parsed before initElements and configureVisibility, which read the
        // nickname, promo code, certificate path and biometric flag from them.
        loggedInUser = GsonUtils.getUserFromJson(sp.getString("currentUser", ""));
        userForFingerprintLogin =
                GsonUtils.getUserFromJson(appSharedPreferences.getString("fingerPrintLoginAccount", ""));

        // The later setup steps use the view fields that initElements assigns, so it must run
        // first.
        initElements();

        connectOnClickEventsOnTheActivity();

        configureVisibility();

        // The simulated click opens the nickname row at start and sets editActionSelected to
        // EDIT_NICKNAME, so the toolbar tick has a field to save right away.
        nicknameLayout.callOnClick();
    }

    /**
     * Looks up the views and fills the display texts from loggedInUser. The password row shows a
     * placeholder string instead of the real password.
     */
    private void initElements() {
        languageLayout = findViewById(R.id.languageLayout);
        languageValue = findViewById(R.id.languageValue);
        languageValue.setText(languageService.getLanguageSet());

        nicknameValue = findViewById(R.id.nicknameValue);

        nicknameTitle = findViewById(R.id.nicknameTitle);
        nicknameValue.setText(loggedInUser.getNickname());

        clearNicknameIcon = findViewById(R.id.clearNicknameIcon);
        editNickname = findViewById(R.id.nicknameValueEdit);

        nicknameLayout = findViewById(R.id.nicknameLayout);

        promoCodeLayout = findViewById(R.id.promoCodeLayout);
        promoCodeTitle = findViewById(R.id.promoTitle);
        promoCodeEdit = findViewById(R.id.promoValueEdit);
        clearPromoIcon = findViewById(R.id.clearPromoIcon);

        passwordValue = findViewById(R.id.passwordValue);
        clearPassIcon = findViewById(R.id.clearPassIcon);
        editPassword = findViewById(R.id.passwordValueEdit);
        passwordValue.setText(getString(R.string.password_placeholder));
        passwordLayout = findViewById(R.id.passwordLayout);
        passwordTitle = findViewById(R.id.passwordTitle);

        promoCodeValue = findViewById(R.id.promoValue);
        // A null or empty promo code is normalised to "" on the user object itself, so later
        // equals comparisons and setText calls work with a non-null string.
        if (loggedInUser.getPromoCode() == null || loggedInUser.getPromoCode().isEmpty()) {
            loggedInUser.setPromoCode("");
            promoCodeValue.setText("");
            promoCodeEdit.setText("");
        } else {
            promoCodeValue.setText(loggedInUser.getPromoCode());
            promoCodeEdit.setText(loggedInUser.getPromoCode());
        }

        userDao = UserDao.getInstance();
        pBar = findViewById(R.id.pBar);
        pBar.setVisibility(View.GONE);
        snackBarService = SnackBarService.getInstance();

        myAccountLayout = findViewById(R.id.myAccountLayout);
        certificateLayout = findViewById(R.id.certificateLayout);
        certificateTextValue = findViewById(R.id.certificateTextValue);
        downloadCertificateMyAccountImage = findViewById(R.id.downloadCertificateMyAccountImage);
        copyLinkCertificateMyAccountImage = findViewById(R.id.copyLinkCertificateMyAccountImage);
        shareCertificateMyAccountImage = findViewById(R.id.shareCertificateMyAccountImage);
        openCertificateMyAccountImage = findViewById(R.id.openCertificateMyAccountImage);
    }

    /**
     * Starts every edit field hidden and every clear icon at alpha 0, so the icon keeps its place
     * in the layout until it fades in. The biometric row is shown only when a scanner is present.
     * Without a certificate path the four certificate icons are hidden and the text stays; with a
     * path the text is hidden instead.
     */
    private void configureVisibility() {
        clearNicknameIcon.setAlpha(0f);
        editNickname.setVisibility(View.GONE);
        clearPassIcon.setAlpha(0f);
        editPassword.setVisibility(View.GONE);
        promoCodeEdit.setVisibility(View.GONE);
        clearPromoIcon.setAlpha(0f);
        if (Utils.isFingerprintScannerAvailable(this)) {
            configureBiometricLoginSwitcher();
        } else {
            findViewById(R.id.biometricLoginLayout).setVisibility(View.GONE);
        }
        if (loggedInUser.getPathToCertificate() == null || loggedInUser.getPathToCertificate().isEmpty()) {
            downloadCertificateMyAccountImage.setVisibility(View.GONE);
            copyLinkCertificateMyAccountImage.setVisibility(View.GONE);
            shareCertificateMyAccountImage.setVisibility(View.GONE);
            openCertificateMyAccountImage.setVisibility(View.GONE);
        } else {
            certificateTextValue.setVisibility(View.GONE);
        }
    }

    private void connectOnClickEventsOnTheActivity() {
        languageLayout.setOnClickListener(v -> onLanguageChangeClicked(v));
        // Clears both the display and the edit text. Saving an empty field then fails validation
        // in isSaveNeeded, and the old value is restored.
        clearNicknameIcon.setOnClickListener(v -> {
            nicknameValue.setText("");
            editNickname.setText("");
        });

        // Each row passes its own views and action, and the focus listener that
        // onEditableLayoutClicked installs captures these arguments.
        nicknameLayout.setOnClickListener(v -> onEditableLayoutClicked(nicknameValue, editNickname,
                clearNicknameIcon, nicknameLayout, nicknameTitle,
                MyAccountEditAction.EDIT_NICKNAME));

        clearPassIcon.setOnClickListener(v -> {
            passwordValue.setText("");
            editPassword.setText("");
        });

        passwordLayout.setOnClickListener(v -> onEditableLayoutClicked(passwordValue, editPassword,
                clearPassIcon, passwordLayout,
                passwordTitle, MyAccountEditAction.EDIT_PASSWORD));

        promoCodeLayout.setOnClickListener(v -> onEditableLayoutClicked(promoCodeValue, promoCodeEdit,
                clearPromoIcon, promoCodeLayout,
                promoCodeTitle, MyAccountEditAction.EDIT_PROMO));

        clearPromoIcon.setOnClickListener(v -> {
            promoCodeValue.setText("");
            promoCodeEdit.setText("");
        });

        // Mirrors typed text into passwordValue only while the password row is selected.
        // Otherwise, for example when a callback sets the text after the row has closed, the
        // display keeps the placeholder, so the real password is not left on screen.
        editPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (isSelected(passwordLayout)) {
                    passwordValue.setText(s);
                } else {
                    passwordValue.setText(getString(R.string.password_placeholder));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Unlike the password watcher, this copies every change into the display text whether or
        // not the row is open.
        editNickname.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                nicknameValue.setText(s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        promoCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                promoCodeValue.setText(s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // All three fields share onEditorAction, which saves the field named by
        // editActionSelected.
        editPassword.setOnEditorActionListener(this::onEditorAction);
        editNickname.setOnEditorActionListener(this::onEditorAction);
        promoCodeEdit.setOnEditorActionListener(this::onEditorAction);

        // These lambdas read loggedInUser when clicked, so after a successful update they use the
        // newest user object.
        downloadCertificateMyAccountImage.setOnClickListener(v -> Utils.downloadCertificate(this, loggedInUser));
        copyLinkCertificateMyAccountImage
                .setOnClickListener(v -> Utils.copyLinkToClipboard(this, loggedInUser,
                        snackBarService, myAccountLayout));
        shareCertificateMyAccountImage
                .setOnClickListener(v -> Utils.shareLinkToCertificate(this, loggedInUser.getPathToCertificate()));
        openCertificateMyAccountImage
                .setOnClickListener(v -> Utils.openCertificate(this, loggedInUser.getPathToCertificate()));
    }

    /**
     * Opens one row for editing. It records the action, copies the display text into the edit
     * field, swaps visibility, fades in the clear icon, focuses the field and highlights the row.
     * It also installs a focus listener that closes the row and may save when focus leaves.
     */
    private void onEditableLayoutClicked(TextView myAccountValue, EditText editField,
                                         ImageView clearIcon, View layout, TextView title,
                                         MyAccountEditAction editActionSelected) {
        this.editActionSelected = editActionSelected;

        editField.setText(myAccountValue.getText().toString());
        // For password the display text is the placeholder, so the copy above put the placeholder
        // in the field. When the row was not already open, the real password replaces it. The
        // watcher saw the row as unselected and wrote the placeholder, so passwordValue is set
        // directly here.
        if (MyAccountEditAction.EDIT_PASSWORD == editActionSelected && !isSelected(layout)) {
            editField.setText(loggedInUser.getPassword());
            passwordValue.setText(loggedInUser.getPassword());
        }

        // The tag is set after the password check, so isSelected above reported the row's state
        // from before this click.
        layout.setTag(SELECTED_TAG);

        // Places the cursor after the last character. For example, a 5-character nickname gets
        // selection index 5.
        editField.setSelection(editField.getText().length());
        myAccountValue.setVisibility(View.GONE);
        editField.setVisibility(View.VISIBLE);
        clearIcon.animate().alpha(1.0f).setDuration(CLEAR_BUTTON_ANIMATION_DURATION).start();
        editField.callOnClick();
        editField.setFocusableInTouchMode(true);
        editField.requestFocus();
        // The keyboard is shown unless a validation or error path has just hidden it on purpose.
        // The flag is reset at the end of this method.
        if (!isKeyboardHidden) {
            InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            manager.showSoftInput(editField, InputMethodManager.SHOW_IMPLICIT);
        }
        layout.setBackgroundResource(R.drawable.bg_white);
        title.setTextColor(getResources().getColor(R.color.red));

        // Each opening replaces the previous listener. Inside, editActionSelected is this call's
        // parameter, not the field, so focus loss saves this row's own value. The value is read
        // before the field is hidden, and the password display goes back to the placeholder.
        editField.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                final String editValue = editField.getText().toString();
                editField.setVisibility(View.GONE);
                myAccountValue.setText(editValue);
                if (MyAccountEditAction.EDIT_PASSWORD == editActionSelected) {
                    myAccountValue.setText(getString(R.string.password_placeholder));
                }
                myAccountValue.setVisibility(View.VISIBLE);
                title.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                layout.setBackgroundResource(R.drawable.bg_grey);
                clearIcon.animate().alpha(0.0f).setDuration(CLEAR_BUTTON_ANIMATION_DURATION).start();

                // The tag is cleared before isSaveNeeded runs, so any isSelected check there sees
                // this row as closed.
                layout.setTag(UNSELECTED_TAG);

                if (isSaveNeeded(editActionSelected, editValue)) {
                    saveFieldInDb(editActionSelected, editValue);
                }
            }
        });

        isKeyboardHidden = false;
    }

    /**
     * Returns true only when the value differs from loggedInUser's current value and passes the
     * length checks. An unchanged value returns false and shows "nothing to save" only on an
     * explicit save. An invalid value hides the keyboard, shows a field-specific message and
     * restores the old value. With a null action no branch matches, so it returns true and
     * saveFieldInDb then does nothing.
     */
    private boolean isSaveNeeded(MyAccountEditAction editActionSelected, String editValue) {
        // A value is invalid when it is null, empty or longer than 30 characters. For example, ""
        // and a 31-character string both fail.
        final boolean isValueInvalid =
                (editValue == null || editValue.isEmpty() || editValue.length() > MAX_LENGTH_PASS_AND_NICKNAME);
        if (MyAccountEditAction.EDIT_PASSWORD == editActionSelected) {
            if (loggedInUser.getPassword().equals(editValue)) {
                if (isSaveOrOkClicked) {
                    Utils.hideKeyboard(this);
                    snackBarService.showSnackBarWithMessage(myAccountLayout, R.string.nothing_to_save);
                }
                return false;
            } else {
                if (isValueInvalid) {
                    // password validation message
                    isKeyboardHidden = true;
                    Utils.hideKeyboard(this);
                    snackBarService.showSnackBarWithMessage(myAccountLayout, R.string.validation_password_message);
                    // The password fields are restored only while the row is still open, which
                    // happens on the save paths that run before focus is lost.
                    if (isSelected(passwordLayout)) {
                        passwordValue.setText(loggedInUser.getPassword());
                        editPassword.setText(loggedInUser.getPassword());
                        editPassword.setSelection(loggedInUser.getPassword().length());
                    }
                    return false;
                }
            }
        }

        if (MyAccountEditAction.EDIT_NICKNAME == editActionSelected) {
            if (loggedInUser.getNickname().equals(editValue)) {
                if (isSaveOrOkClicked) {
                    Utils.hideKeyboard(this);
                    snackBarService.showSnackBarWithMessage(myAccountLayout, R.string.nothing_to_save);
                }
                return false;
            } else {
                if (isValueInvalid) {
                    // nickname validation message
                    isKeyboardHidden = true;
                    Utils.hideKeyboard(this);
                    snackBarService.showSnackBarWithMessage(myAccountLayout, R.string.validation_nickname_message);
                    // Unlike the password branch, the nickname is restored whether or not its row
                    // is open.
                    editNickname.setText(loggedInUser.getNickname());
                    nicknameValue.setText(loggedInUser.getNickname());
                    editNickname.setSelection(loggedInUser.getNickname().length());
                    return false;
                }
            }
        }

        if (MyAccountEditAction.EDIT_PROMO == editActionSelected) {
            if (editValue.equals(loggedInUser.getPromoCode())) {
                if (isSaveOrOkClicked) {
                    Utils.hideKeyboard(this);
                    snackBarService.showSnackBarWithMessage(myAccountLayout, R.string.nothing_to_save);
                }
                return false;
            } else {
                // A promo code passes only with 1 to 10 characters. For example, an 11-character
                // code passes the 30-character check but fails here.
                if (isValueInvalid || editValue.length() > MAX_PROMO_CODE_LENGTH) {
                    // promo code validation message
                    isKeyboardHidden = true;
                    Utils.hideKeyboard(this);
                    snackBarService.showSnackBarWithMessage(myAccountLayout, R.string.validation_promo_code_message);
                    promoCodeEdit.setText(loggedInUser.getPromoCode());
                    promoCodeValue.setText(loggedInUser.getPromoCode());
                    promoCodeEdit.setSelection(promoCodeEdit.getText().length());
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Sends the value to the DAO method for the chosen field, together with success and error
     * method references and the progress bar view looked up again by id. Exactly one branch runs
     * for a non-null action.
     */
    private void saveFieldInDb(MyAccountEditAction editActionSelected, String editValue) {
        if (MyAccountEditAction.EDIT_PASSWORD == editActionSelected) {
            userDao.updatePasswordInDb(loggedInUser, editValue, this, this::onSuccessPasswordChanged,
                    this::onErrorPasswordChanged, findViewById(R.id.pBar));
        }

        if (MyAccountEditAction.EDIT_NICKNAME == editActionSelected) {
            userDao.updateNicknameInDb(loggedInUser, editValue, this, this::onSuccessNicknameChanged,
                    this::onErrorNicknameChanged, findViewById(R.id.pBar));
        }

        if (MyAccountEditAction.EDIT_PROMO == editActionSelected) {
            userDao.updatePromoCodeInDb(loggedInUser, editValue, this, this::onSuccessPromoCodeChanged,
                    this::onErrorPromoCodeChanged, findViewById(R.id.pBar));
        }
    }

    /**
     * Hides the progress bar, suppresses the keyboard for the next opened row and reports the
     * failure. The promo fields are restored only if that row is still open.
     */
    private void onErrorPromoCodeChanged(VolleyError error) {
        pBar.setVisibility(View.GONE);
        isKeyboardHidden = true;
        Utils.hideKeyboard(this);
        snackBarService.showSnackBarWithMessage(myAccountLayout, R.string.cannot_update_promo_code);
        if (isSelected(promoCodeLayout)) {
            promoCodeValue.setText(loggedInUser.getPromoCode());
            promoCodeEdit.setText(loggedInUser.getPromoCode());
            promoCodeEdit.setSelection(promoCodeEdit.getText().length());
        }
    }

    /**
     * The response text is checked for the rejection phrase before it is parsed as a user. On a
     * rejection the fields return to the stored promo code, and the user is neither parsed nor
     * saved.
     */
    private void onSuccessPromoCodeChanged(String response) {
        pBar.setVisibility(View.GONE);
        Utils.hideKeyboard(this);
        if (response.contains(INCORRECT_PROMO_CODE_FOR_USER)) {
            snackBarService.showSnackBarWithMessage(myAccountLayout, R.string.incorrect_promo_code_for_user);
            promoCodeEdit.setText(loggedInUser.getPromoCode());
            promoCodeValue.setText(loggedInUser.getPromoCode());
            promoCodeEdit.setSelection(promoCodeEdit.getText().length());
            return;
        }

        // The returned user is written back as JSON under "currentUser" with commit, which writes
        // synchronously, and then replaces loggedInUser. A null parse result is reported as there
        // being no such user.
        final UserData receivedUser = GsonUtils.getUserFromJson(response);
        if (receivedUser != null) {
            String updatedJsonUser =
                    GsonUtils.getJsonFromUser(receivedUser);
            sp.edit().putString("currentUser", updatedJsonUser).commit();
            loggedInUser = receivedUser;
            snackBarService.showSnackBarWithMessage(myAccountLayout, R.string.promo_code_is_saved_message);
            promoCodeEdit.setText(loggedInUser.getPromoCode());
            promoCodeValue.setText(loggedInUser.getPromoCode());
            promoCodeEdit.setSelection(loggedInUser.getPromoCode().length());
        } else {
            snackBarService.showSnackBarWithMessage(myAccountLayout, R.string.no_such_user_to_change_promocode);
        }
    }

    /**
     * Same pattern as the promo error callback: the progress bar is hidden, the keyboard is
     * suppressed, and the nickname fields are restored only if the row is open.
     */
    private void onErrorNicknameChanged(VolleyError error) {
        pBar.setVisibility(View.GONE);
        isKeyboardHidden = true;
        Utils.hideKeyboard(this);
        snackBarService.showSnackBarWithMessage(myAccountLayout, R.string.cannot_update_nickname);
        if (isSelected(nicknameLayout)) {
            nicknameValue.setText(loggedInUser.getNickname());
            editNickname.setText(loggedInUser.getNickname());
            editNickname.setSelection(loggedInUser.getNickname().length());
        }
    }

    /**
     * Checks for the taken-nickname phrase first. The nickname is then restored without any parse
     * or save.
     */
    private void onSuccessNicknameChanged(String response) {
        pBar.setVisibility(View.GONE);
        Utils.hideKeyboard(this);
        if (response.contains(USER_EXISTS_RESPONSE_MSG)) {
            snackBarService.showSnackBarWithMessage(myAccountLayout, R.string.such_nickname_exists);
            editNickname.setText(loggedInUser.getNickname());
            nicknameValue.setText(loggedInUser.getNickname());
            editNickname.setSelection(loggedInUser.getNickname().length());
            return;
        }

        final UserData receivedUser = GsonUtils.getUserFromJson(response);
        if (receivedUser != null) {
            String updatedJsonUser =
                    GsonUtils.getJsonFromUser(receivedUser);
            sp.edit().putString("currentUser", updatedJsonUser).commit();
            loggedInUser = receivedUser;
            snackBarService.showSnackBarWithMessage(myAccountLayout, R.string.nickname_is_saved_message);
            editNickname.setText(loggedInUser.getNickname());
            nicknameValue.setText(loggedInUser.getNickname());
            editNickname.setSelection(loggedInUser.getNickname().length());
        } else {
            snackBarService.showSnackBarWithMessage(myAccountLayout, R.string.no_such_user_to_change_nickname);
        }
    }

    /**
     * Same pattern for password: the fields are restored to the stored password only if the row is
     * still open.
     */
    private void onErrorPasswordChanged(VolleyError error) {
        pBar.setVisibility(View.GONE);
        isKeyboardHidden = true;
        Utils.hideKeyboard(this);
        snackBarService.showSnackBarWithMessage(myAccountLayout, R.string.cannot_update_password);
        if (isSelected(passwordLayout)) {
            passwordValue.setText(loggedInUser.getPassword());
            editPassword.setText(loggedInUser.getPassword());
            editPassword.setSelection(loggedInUser.getPassword().length());
        }
    }

    /**
     * Has no rejection phrase to check. On success it stores the new user and also copies the new
     * password into the fingerprint account.
     */
    private void onSuccessPasswordChanged(String response) {
        pBar.setVisibility(View.GONE);
        Utils.hideKeyboard(this);
        final UserData receivedUser = GsonUtils.getUserFromJson(response);
        if (receivedUser != null) {
            loggedInUser = receivedUser;
            String updatedJsonUser =
                    GsonUtils.getJsonFromUser(receivedUser);
            sp.edit().putString("currentUser", updatedJsonUser).commit();
            // The fingerprint account is read again from preferences, so the biometric flag
            // written by the switch is kept and only the password changes.
            userForFingerprintLogin =
                    GsonUtils.getUserFromJson(appSharedPreferences.getString("fingerPrintLoginAccount", ""));
            userForFingerprintLogin.setPassword(loggedInUser.getPassword());
            String jsonFromUser = GsonUtils.getJsonFromUser(userForFingerprintLogin);
            appSharedPreferences.edit().putString("fingerPrintLoginAccount", jsonFromUser).commit();
            snackBarService.showSnackBarWithMessage(myAccountLayout, R.string.password_is_saved_message);
            // This setText goes through the password watcher, so passwordValue shows the new
            // password only if the row is open and the placeholder otherwise.
            editPassword.setText(loggedInUser.getPassword());
            editPassword.setSelection(loggedInUser.getPassword().length());
        } else {
            snackBarService.showSnackBarWithMessage(myAccountLayout, R.string.no_such_user_to_change_password);
        }
    }

    /**
     * The instanceof check makes an untagged row, whose tag is null, count as not selected.
     */
    private boolean isSelected(View layout) {
        final Object layoutTag = layout.getTag();
        return layoutTag instanceof String
                && layoutTag.equals(SELECTED_TAG);
    }

    /**
     * Sets up the collapsing toolbar with its title, expanded style, a 34dp start margin and up
     * navigation. The offset listener fades the subline out as the bar collapses and back in when
     * the bar expands.
     */
    private void configureCollapsingToolbar() {
        setSupportActionBar(findViewById(R.id.toolbar));
        CollapsingToolbarLayout collapsingToolbar = findViewById(R.id.toolbar_layout);
        collapsingToolbar.setTitleEnabled(true);
        collapsingToolbar.setTitle(getString(R.string.my_account_title_menu));
        collapsingToolbar.setExpandedTitleTextAppearance(R.style.ExpandedAppBar);
        collapsingToolbar.setExpandedTitleMarginStart(convertDpToPx(34));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        AppBarLayout appBarLayout = findViewById(R.id.app_bar);
        toolbarSubline = findViewById(R.id.testText);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            boolean isShow = false;
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                // verticalOffset is 0 when the bar is fully expanded and grows more negative as it
                // collapses. Past 2 px the subline fades out over 400 ms; back within 2 px it
                // fades in. isShow makes the fade-in happen only after a fade-out, and the alpha
                // checks avoid restarting a finished animation.
                if (verticalOffset < -2) {
                    isShow = true;
                    if (toolbarSubline.getAlpha() != 0f) {
                        toolbarSubline.animate().alpha(0f).setDuration(400).start();
                    }
                } else if (isShow) {
                    isShow = false;
                    if (toolbarSubline.getAlpha() != 1f) {
                        toolbarSubline.animate().alpha(1f).setDuration(400).start();
                    }
                }
            }
        });
    }

    /**
     * Multiplies by the screen density factor. For example, density 2.0 turns 34dp into 68px.
     */
    private int convertDpToPx(int dp) {
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

    /**
     * Divides by the system xdpi over the default 160 dpi. For example, xdpi 320 gives a factor of
     * 2, so 100px becomes 50.
     */
    private int convertPxToDp(int px) {
        return Math.round(px / (Resources.getSystem().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    /**
     * Uses the system densityDpi over 160. For example, at 480 dpi the factor is 3.0, so 90px
     * becomes 30, returned as a rounded float.
     */
    public float convertPixelsToDp(float px) {
        float dp = px / ((float) Resources.getSystem().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT);
        return Math.round(dp);
    }

    /**
     * Inverse of the method above. For example, at 480 dpi 10dp becomes 30px.
     */
    public float convertDpToPixel(float dp) {
        float px = dp * ((float) Resources.getSystem().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT);
        return Math.round(px);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * The switch is synced to the stored flag before its listener is attached. setChecked in
     * configureBiometricLoginState therefore does not write preferences.
     */
    private void configureBiometricLoginSwitcher() {
        editIconBiometricLoginSwitch = findViewById(R.id.editIconBiometricLogin);
        biometricLoginValue = findViewById(R.id.biometricLoginValue);
        biometricLoginValue.setText(getTextBasedOnSwitchState(editIconBiometricLoginSwitch.isChecked()));

        configureBiometricLoginState();

        // On each toggle the label and the flag are updated, and the whole fingerprint account is
        // written back as JSON under "fingerPrintLoginAccount" with commit.
        editIconBiometricLoginSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            biometricLoginValue.setText(getTextBasedOnSwitchState(isChecked));
            if (isChecked) {
                biometricLoginValue.setText(getString(R.string.enabled_state));
                userForFingerprintLogin.setFingerprintLoginTurnedOn(true);
                appSharedPreferences.edit().putString("fingerPrintLoginAccount", GsonUtils.getJsonFromUser(userForFingerprintLogin)).commit();
            } else {
                biometricLoginValue.setText(getString(R.string.disabled_state));
                userForFingerprintLogin.setFingerprintLoginTurnedOn(false);
                appSharedPreferences.edit().putString("fingerPrintLoginAccount", GsonUtils.getJsonFromUser(userForFingerprintLogin)).commit();
            }
        });
    }

    private void configureBiometricLoginState() {
        // Reads the stored flag, so the switch reflects preferences rather than the switch's
        // default state from the layout.
        final boolean isEnabled = userForFingerprintLogin.isFingerprintLoginTurnedOn();
        if (isEnabled) {
            biometricLoginValue.setText(getString(R.string.enabled_state));
            editIconBiometricLoginSwitch.setChecked(true);
        } else {
            biometricLoginValue.setText(getString(R.string.disabled_state));
            editIconBiometricLoginSwitch.setChecked(false);
        }
    }

    private String getTextBasedOnSwitchState(boolean isChecked) {
        String result;
        if (isChecked) {
            result = getString(R.string.enabled_state);
        } else {
            result = getString(R.string.disabled_state);
        }
        return result;
    }

    /**
     * Builds a watcher that shows a counter as "length/max", red at or above max. In
     * afterTextChanged, text of at least max characters is cut. For example, with max 10, reaching
     * 10 characters leaves the first 9. The nested callback sets "9/10", and the line after the
     * replace then sets "10/10" in red.
     */
    private TextWatcher configureTextWatcher(TextView symbolCounter, int maxLength) {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                symbolCounter.setText(String.valueOf(s.length()) + "/" + String.valueOf(maxLength));
                if (s.length() >= maxLength) {
                    symbolCounter.setTextColor(getResources().getColor(R.color.red));
                } else {
                    symbolCounter.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                final String textCheck = s.toString();
                if (textCheck.length() >= maxLength) {
                    s.replace(0, textCheck.length(), textCheck.substring(0, maxLength - 1));
                    symbolCounter.setText(String.valueOf(maxLength) + "/" + String.valueOf(maxLength));
                    symbolCounter.setTextColor(getResources().getColor(R.color.red));
                }
            }
        };
    }

    /**
     * Reapplies the saved locale, then shows the language dialog with this activity as context and
     * the shared LanguageService, through the platform fragment manager.
     */
    private void onLanguageChangeClicked(View v) {
        languageService.setSavedLocale();
        SelectLanguageDialog myDialog = SelectLanguageDialog.newInstance(24, 1.5F, this);
        myDialog.setContext(this);
        myDialog.setLanguageService(languageService);
        myDialog.show(getFragmentManager(), "select_language_dialog");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_tick, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The tick item with id action_settings triggers the same save as Enter or Done.
        if (id == R.id.action_settings) {
            saveFieldAction();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * isSaveOrOkClicked is true only during this call, so isSaveNeeded reports unchanged values. A
     * null value means no row was opened, and "nothing to save" is shown. The flag is reset so
     * later focus-loss checks stay silent.
     */
    private void saveFieldAction() {
        isSaveOrOkClicked = true;
        final String editValue = getEditableFieldValueBasedOnAction(editActionSelected);
        if (isSaveNeeded(editActionSelected, editValue)) {
            saveFieldInDb(editActionSelected, editValue);
        }
        if (editValue == null) {
            Utils.hideKeyboard(this);
            snackBarService.showSnackBarWithMessage(myAccountLayout, R.string.nothing_to_save);
        }
        isSaveOrOkClicked = false;
    }

    /**
     * Returns the text of the EditText matching the action, or null when no action has been
     * chosen.
     */
    private String getEditableFieldValueBasedOnAction(MyAccountEditAction editActionSelected) {
        if (MyAccountEditAction.EDIT_NICKNAME == editActionSelected) {
            return editNickname.getText().toString();
        }
        if (MyAccountEditAction.EDIT_PASSWORD == editActionSelected) {
            return editPassword.getText().toString();
        }
        if (MyAccountEditAction.EDIT_PROMO == editActionSelected) {
            return promoCodeEdit.getText().toString();
        }
        return null;
    }

    public boolean onEditorAction(final TextView textView, final int actionId,
                                  final KeyEvent keyEvent) {
        // Either a hardware Enter key event or the IME Done action triggers a save. Returning
        // false tells the framework the action was not consumed, so its default handling still
        // runs.
        if ((keyEvent != null && (keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
            saveFieldAction();
        }
        return false;
    }

}
