/*
 * Setters through which a host gives a fragment its activity, shared preferences and language
 * service before use.
 */
package com.lanmebex.itbullsjava.fragments;

import android.content.SharedPreferences;

import androidx.appcompat.app.AppCompatActivity;

import com.lanmebex.itbullsjava.services.LanguageService;

public interface InitableFragment {
    void setActivity(AppCompatActivity activity);
    void setSharedPreferences(SharedPreferences sp);
    void setLanguageService(LanguageService languageService);
}
