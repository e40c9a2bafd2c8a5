/*
 * Dialog that lets the user pick the app language from a looping carousel of six languages and, on
 * accept, stores the choice and restarts the activity. newInstance keeps the context and opens the
 * "userPrefs" preferences into a static field that all instances share. The language service comes
 * from setLanguageService; if it is missing, onCreateDialog rebuilds context, preferences and
 * service from the host activity. onCreateDialog scrolls the carousel to the current language and
 * records the centered item through an item-changed listener. The accept button reads that item's
 * tag as the language code.
 */
package com.lanmebex.itbullsjava.dialogs;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanmebex.itbullsjava.adapters.LanguageAdapter;
import com.lanmebex.itbullsjava.models.LanguageData;
import com.lanmebex.itbullsjava.services.LanguageService;
import com.lanmebex.itbullsjava.widgets.AdvancedRecyclerView;
import com.lanmebex.itbullsjava.widgets.InfiniteScrollAdapter;
import com.lanmebex.learnit.java.certification.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SelectLanguageDialog extends DialogFragment {
    /**
     * Set only by the item-changed listener; the accept handler reads its tag, so it depends on
     * the listener having reported a current item.
     */
    private View currentItem;
    private Context context;
    /**
     * Static, so once any instance opens the preferences, later newInstance calls reuse the same
     * object.
     */
    private static SharedPreferences sp;
    private LanguageService languageService;

    /**
     * Only the context is kept on the new instance; the language service must be supplied through
     * setLanguageService or is built in onCreateDialog.
     */
    public static SelectLanguageDialog newInstance(int selectedLang, float buttonY, Context context) {
        SelectLanguageDialog languageDialog = new SelectLanguageDialog();
        languageDialog.context = context;
        if (sp == null) {
            sp = context.getSharedPreferences("userPrefs", Context.MODE_PRIVATE);
        }
        return languageDialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Made anew by the framework (a rotation, a restored process), the dialog has none of the setters' values.
        if (languageService == null) {
            context = getActivity();
            sp = context.getSharedPreferences("userPrefs", Context.MODE_PRIVATE);
            languageService = new LanguageService(getActivity(), sp);
        }
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_select_language);
        dialog.setCanceledOnTouchOutside(true);
        final AdvancedRecyclerView advancedRecyclerView = dialog.findViewById(R.id.arvLanguages);
        advancedRecyclerView.setAlphaTransformer(true, 1.0f, 0.1f);
        advancedRecyclerView.setSlideOnFling(true);
        advancedRecyclerView.addOnItemChangedListener(new AdvancedRecyclerView.OnItemChangedListener<RecyclerView.ViewHolder>() {
            @Override public void onCurrentItemChanged(RecyclerView.ViewHolder viewHolder, int adapterPosition) {
                currentItem = viewHolder.itemView;
            }
        });

        // The order of this list fixes both the carousel order and the index used for the initial
        // scroll below.
        List<LanguageData> langData = new ArrayList<>(Arrays.asList(
                new LanguageData("en", R.drawable.uk, getString(R.string.english_display_name)),
                new LanguageData("ru", R.drawable.russia, getString(R.string.russian_display_name)),
                new LanguageData("es", R.drawable.spain, getString(R.string.spanish_display_name)),
                new LanguageData("fr", R.drawable.france, getString(R.string.french_display_name)),
                new LanguageData("de", R.drawable.germany, getString(R.string.germanish_display_name)),
                new LanguageData("it", R.drawable.italy, getString(R.string.italian_display_name))
        ));
        // Wrapping makes the carousel loop, so adapter positions differ from list indices and must
        // be mapped with getClosestPosition before scrolling.
        InfiniteScrollAdapter infiniteAdapter = InfiniteScrollAdapter.wrap(new LanguageAdapter(langData));
        advancedRecyclerView.setAdapter(infiniteAdapter);
        // Finds the list index of the current language, for example "es" gives 2; if no code
        // matches, the loop ends without scrolling and the carousel stays at its start.
        int i = 0;
        for (LanguageData languageData : langData) {
            if (languageData.getLanguageCode().equals(languageService.getCurrentLanguage())) {
                advancedRecyclerView.scrollToPosition(infiniteAdapter.getClosestPosition(i));
                break;
            }
            i++;
        }
        dialog.findViewById(R.id.btnAccept).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                String langToSaveOnAccept = currentItem.getTag().toString();
                // The default "" matches no language code, so with nothing saved yet any choice
                // counts as a change; choosing the saved language again skips straight to closing.
                if (!sp.getString("savedLanguage", "").equals(langToSaveOnAccept)) {
                    // commit writes synchronously, so the new value is already stored before
                    // setSavedLocale runs and before the activity is recreated.
                    sp.edit().putString("savedLanguage", langToSaveOnAccept).commit();
                    languageService.setSavedLocale();
                    Toast.makeText(context, context.getString(R.string.language_changed), Toast.LENGTH_LONG).show();
                    if (context instanceof AppCompatActivity) {
                        ((AppCompatActivity)context).getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);//remove fragment from back stack if there was opened fragments.
                        ((AppCompatActivity)context).recreate();
                    }
                    // Set even when the context is not an AppCompatActivity and nothing was
                    // recreated here.
                    sp.edit().putBoolean("isNeedtoRecreateMainActivity", true).commit();
                }
                // onCancel is called by hand because dismiss alone does not run the fragment's
                // cancel callback; both buttons do this.
                onCancel(getDialog());
                dismiss();
            }
        });
        dialog.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                onCancel(getDialog());
                dismiss();
            }
        });
        // A transparent color replaces the default dialog frame, so only the layout's own
        // background shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        return dialog;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setLanguageService(LanguageService languageService) {
        this.languageService = languageService;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Repeats the setting made in onCreateDialog on the dialog the framework actually shows.
        getDialog().setCanceledOnTouchOutside(true);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        getDialog().setCanceledOnTouchOutside(true);
        super.onActivityCreated(savedInstanceState);
    }
}
