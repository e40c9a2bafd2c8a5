/*
 * Fills a language-picker list shown inside a Dialog, where each row shows a flag image and a
 * language name. Tapping a row stores the chosen code under savedLanguage in the userPrefs
 * preferences. When the choice differs from the stored one, LanguageService applies the saved
 * locale, the fragment back stack is cleared and the activity is recreated so its UI reloads in
 * the new language. The dialog is dismissed either way.
 */
package com.lanmebex.itbullsjava.adapters;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.lanmebex.itbullsjava.models.LanguageData;
import com.lanmebex.itbullsjava.services.LanguageService;
import com.lanmebex.learnit.java.certification.R;

import java.util.List;

public class LanguagesAdapter extends ArrayAdapter<LanguageData> {

    private List<LanguageData> languages = null;
    private AppCompatActivity activity = null;
    private SharedPreferences sp;
    private LanguageService languageService;
    private Dialog dialog;

    public static final String SPORT_TYPE_BUNDLE_KEY = "sportType";

    public LanguagesAdapter(AppCompatActivity activity, int resource, List<LanguageData> languages, Dialog dialog) {
        super(activity, resource, languages);
        this.activity = activity;
        this.languages = languages;
        // This is the same preferences file LanguageService receives below, so both read and write
        // the same savedLanguage value.
        this.sp = activity.getSharedPreferences("userPrefs", Context.MODE_PRIVATE);
        this.languageService = new LanguageService(activity, sp);
        this.dialog = dialog;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater li = activity.getLayoutInflater();
        LanguageData data = languages.get(position);
        // A new row is inflated on every call, and the passed-in view is not reused.
        View singleItemView = li.inflate(R.layout.language_data_single_item, null, true);
        ImageView flagImage = singleItemView.findViewById(R.id.sportImage);
        flagImage.setImageResource(data.getImageResourceId());
        TextView languageName = singleItemView.findViewById(R.id.sportName);
        languageName.setText(data.getDisplayLanguage());

        singleItemView.setOnClickListener(v -> {
            String defaultLanguage = sp.getString("savedLanguage", "");
            if (!defaultLanguage.equals(data.getLanguageCode())) {
                // commit writes synchronously, so the new code is stored before setSavedLocale and
                // recreate run.
                sp.edit().putString("savedLanguage", data.getLanguageCode()).commit();
                languageService.setSavedLocale();
                Toast.makeText(activity, activity.getString(R.string.language_changed), Toast.LENGTH_LONG).show();
                // Popping with a null name and POP_BACK_STACK_INCLUSIVE removes every back-stack
                // entry, so no fragment built for the old language is restored after recreate.
                activity.getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                activity.recreate();
            }
            // Also runs when the tapped language is already saved, which closes the picker with no
            // other change.
            dialog.dismiss();
        });
        return singleItemView;
    }
}
