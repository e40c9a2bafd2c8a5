package com.lanmebex.itbullsjava.services;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;

public class SnackBarService {
    private static SnackBarService instance = null;

    /**
     * Returns instance of SnackBarService
     *
     * @return instance of SnackBarService
     */
    public static SnackBarService getInstance() {
        if (instance == null) {
            instance = new SnackBarService();
        }
        return instance;
    }

    private SnackBarService() {}

    /**
     * Shows the message in a snackbar on the given view's layout
     */
    public void showSnackBarWithMessage(View view, int messageId) {
        Snackbar.make(view, messageId, Snackbar.LENGTH_LONG).show();
    }
}
