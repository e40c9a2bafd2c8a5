/*
 * Lists three disciplines for the user to choose from and then opens a TestFragment. onViewCreated
 * reads the required "action" argument into an ItemAction and passes it to
 * DisciplineSelectionListAdapter together with the list data, the shared progress view and this
 * fragment. navigateToTest replaces this screen with a TestFragment that carries the same action,
 * then closes the dialog it is given. activity must be set through the InitableFragment setters
 * before the view is created.
 */
package com.lanmebex.itbullsjava.fragments;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanmebex.itbullsjava.adapters.DisciplineSelectionListAdapter;
import com.lanmebex.itbullsjava.models.Discipline;
import com.lanmebex.itbullsjava.models.DisciplineListItemData;
import com.lanmebex.itbullsjava.models.ItemAction;
import com.lanmebex.itbullsjava.services.LanguageService;
import com.lanmebex.itbullsjava.utils.Utils;
import com.lanmebex.learnit.java.certification.R;

import java.util.ArrayList;
import java.util.List;

public class DisciplineSelectionFragment extends Fragment implements InitableFragment {

    private AppCompatActivity activity;
    private SharedPreferences sp;
    private LanguageService languageService;

    private DisciplineSelectionListAdapter listAdapter;
    private RecyclerView listView;
    private ItemAction action;
    private View pBar;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Utils.initFragment(this);
        return inflater.inflate(R.layout.fragment_disciplineselection, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        pBar = activity.findViewById(R.id.pBar);

        // The "action" argument is required: missing arguments or a missing key throw a
        // NullPointerException, and a string that names no ItemAction constant makes valueOf throw
        // an IllegalArgumentException.
        action = ItemAction.valueOf(arguments.getString("action"));

        configureListView(view);

        activity.setTitle(R.string.discipline_selection_title);
    }

    /**
     * Entries appear in the order they are added, and each pairs a localized title with its
     * Discipline value.
     */
    private void configureListView(View view) {
        listView = view.findViewById(R.id.disciplinesList);
        List<DisciplineListItemData> listData = new ArrayList<>();

        listData.add(new DisciplineListItemData(activity.getString(R.string.java_core_discipline_title), Discipline.JAVA_CORE));
        listData.add(new DisciplineListItemData(activity.getString(R.string.oop_discipline_title), Discipline.OOP));
        listData.add(new DisciplineListItemData(activity.getString(R.string.spring_discipline_title), Discipline.SPRING));

        listAdapter = new DisciplineSelectionListAdapter(listData, activity, this, action, pBar);

        LinearLayoutManager verticalLayoutManager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
        listView.setLayoutManager(verticalLayoutManager);
        listView.setAdapter(listAdapter);
    }

    /**
     * Puts a new TestFragment into frame_placeholder, with an "action" argument copied from this
     * screen, and adds the change to the back stack so Back returns here. The dialog is dismissed
     * only after the commit has been queued.
     */
    public void navigateToTest(Dialog dialog) {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();

        Fragment fragment = new TestFragment();
        Bundle bundle = new Bundle();
        bundle.putString("action", action.toString());
        fragment.setArguments(bundle);

        // The four animators are enter, exit, pop-enter and pop-exit, so going back plays the same
        // fade pair.
        ft.setCustomAnimations(R.animator.fragment_adnimation_fade_out, R.animator.fragment_adnimation_fade_in,
                R.animator.fragment_adnimation_fade_out, R.animator.fragment_adnimation_fade_in);
        // The tag is the Class.toString() form, which starts with "class ", while the back-stack
        // entry uses getName(); each lookup must use its matching string.
        ft.replace(R.id.frame_placeholder, fragment, TestFragment.class.toString());
        ft.addToBackStack(fragment.getClass().getName());
        ft.commit();

        dialog.dismiss();
    }

    @Override
    public void setActivity(AppCompatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void setSharedPreferences(SharedPreferences sp) {
        this.sp = sp;
    }

    @Override
    public void setLanguageService(LanguageService languageService) {
        this.languageService = languageService;
    }
}
