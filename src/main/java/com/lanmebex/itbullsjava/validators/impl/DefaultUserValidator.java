package com.lanmebex.itbullsjava.validators.impl;

import android.content.Context;
import android.util.Patterns;

import com.lanmebex.itbullsjava.models.UserData;
import com.lanmebex.itbullsjava.validators.UserValidator;
import com.lanmebex.learnit.java.certification.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks a new account's fields in the order of the sign up form; the messages are the
 * validator_* strings of the context's language.
 */
public class DefaultUserValidator implements UserValidator {
    public static final int MAX_NAME_LENGTH = 30;
    public static final int MAX_EMAIL_LENGTH = 50;
    public static final int MIN_NICKNAME_LENGTH = 3;
    public static final int MAX_NICKNAME_LENGTH = 30;
    public static final int MIN_PASSWORD_LENGTH = 6;
    public static final int MAX_PASSWORD_LENGTH = 30;
    /**
     * At least one letter and one digit.
     */
    public static final String PASSWORD_PATTERN = "(?=.*\\p{L})(?=.*\\d).*";

    private Context context;

    public DefaultUserValidator(Context context) {
        this.context = context;
    }

    @Override
    public List<String> validate(UserData user) {
        List<String> errors = new ArrayList<>();
        checkText(errors, user.getFirstName(), 0, MAX_NAME_LENGTH,
                R.string.validator_name_error_msg, 0, R.string.validator_first_name_length);
        checkText(errors, user.getLastName(), 0, MAX_NAME_LENGTH,
                R.string.validator_last_name_error_msg, 0, R.string.validator_last_name_length);
        if (checkText(errors, user.getEmail(), 0, MAX_EMAIL_LENGTH,
                R.string.validator_email_error_msg, 0, R.string.validator_email_length)
                && !Patterns.EMAIL_ADDRESS.matcher(user.getEmail()).matches()) {
            errors.add(context.getString(R.string.validator_invalid_email_error_msg));
        }
        checkText(errors, user.getNickname(), MIN_NICKNAME_LENGTH, MAX_NICKNAME_LENGTH,
                R.string.validator_nickname_error_msg, R.string.validator_nickname_min_lenght,
                R.string.validator_nickname_length);
        if (checkText(errors, user.getPassword(), MIN_PASSWORD_LENGTH, MAX_PASSWORD_LENGTH,
                R.string.validator_password_error_msg, R.string.validator_password_min_lenght,
                R.string.validator_password_length)
                && !user.getPassword().matches(PASSWORD_PATTERN)) {
            errors.add(context.getString(R.string.validator_passwrod_validation_error_msg));
        }
        checkText(errors, user.getCountry(), 0, Integer.MAX_VALUE,
                R.string.validator_country_error_msg, 0, 0);
        return errors;
    }

    /**
     * Adds the message for an empty, too short or too long value; returns true when none applied.
     */
    private boolean checkText(List<String> errors, String value, int minLength, int maxLength,
                              int emptyMessage, int tooShortMessage, int tooLongMessage) {
        int message = 0;
        if (value == null || value.isEmpty()) {
            message = emptyMessage;
        } else if (value.length() < minLength) {
            message = tooShortMessage;
        } else if (value.length() > maxLength) {
            message = tooLongMessage;
        }
        if (message != 0) {
            errors.add(context.getString(message));
        }
        return message == 0;
    }
}
