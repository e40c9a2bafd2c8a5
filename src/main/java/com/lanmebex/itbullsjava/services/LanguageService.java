/*
 * Applies the saved UI language at startup and reports the active one. setSavedLocale reads the
 * code from preferences, seeds it with the device language on first run, then updates the base
 * context, the default Locale and the messaging topic. The getters read the default Locale back,
 * so they reflect the saved choice only after setSavedLocale has run.
 */
package com.lanmebex.itbullsjava.services;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.google.firebase.messaging.FirebaseMessaging;
import com.lanmebex.learnit.java.certification.R;

import java.util.LinkedHashMap;
import java.util.Locale;

public class LanguageService {
    private Configuration configuration;
    private Activity activity;
    private LinkedHashMap<String, String> languagesMap;
    private Resources resources;
    private SharedPreferences sp;
    public static final String SAVED_LANGUAGE = "savedLanguage";

    public LanguageService(Activity activity, SharedPreferences sp) {
        this.activity = activity;
        this.sp = sp;
        configuration = activity.getResources().getConfiguration();
        resources = activity.getResources();
    }

    public void setSavedLocale() {
        String savedLanguage = sp.getString(SAVED_LANGUAGE, "");
        // An empty value means nothing was saved yet, so the current language is stored with a
        // synchronous commit and reused on later starts.
        if (savedLanguage.isEmpty()) {
            savedLanguage = activity.getResources().getConfiguration().locale.getLanguage(); //use default Locale
            sp.edit().putString(SAVED_LANGUAGE, savedLanguage).commit();
        }
        Context appContext = activity.getBaseContext();
        Configuration configuration = appContext.getResources().getConfiguration();
        Locale locale = new Locale(savedLanguage);
        configuration.locale = locale;
        appContext.getResources().updateConfiguration(configuration, appContext.getResources().getDisplayMetrics());
        // Set again so the title resource is read in the new language.
        activity.setTitle(R.string.app_name);
        Locale.setDefault(locale);
        // One Firebase topic per language, e.g. learnit-java-free_de for German.
        FirebaseMessaging.getInstance().subscribeToTopic("learnit-java-free_" + locale.getLanguage());
    }

    public String getLanguageSet() {
        return Locale.getDefault().getDisplayLanguage();
    }

    public String getCurrentLanguage() {
        return Locale.getDefault().getLanguage();
    }
}
