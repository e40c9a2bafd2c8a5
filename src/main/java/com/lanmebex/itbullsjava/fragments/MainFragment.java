/*
 * Builds the home screen: a five-entry menu list, four counters (tests passed, tests failed,
 * popularity, coins) and a pass/fail pie chart. onViewCreated fills the counters from the user
 * JSON cached in SharedPreferences. It then hands those same TextViews, the progress bar, the
 * chart and this fragment to a UserService. configLevelIndicator is public so that whatever holds
 * this fragment can redraw the chart from pass and fail totals. Each onResume checks the home
 * entry in MainActivity's drawer, asks UserService to reload the stored user, and saves pending
 * test results once when a preferences flag asks for it.
 */
package com.lanmebex.itbullsjava.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.utils.MPPointF;
import com.lanmebex.itbullsjava.activities.MainActivity;
import com.lanmebex.itbullsjava.adapters.MainMenuListAdapter;
import com.lanmebex.itbullsjava.models.ItemAction;
import com.lanmebex.itbullsjava.models.MainListItemData;
import com.lanmebex.itbullsjava.models.UserData;
import com.lanmebex.itbullsjava.services.GsonUtils;
import com.lanmebex.itbullsjava.services.LanguageService;
import com.lanmebex.itbullsjava.services.ServerAppInfoService;
import com.lanmebex.itbullsjava.services.TestService;
import com.lanmebex.itbullsjava.services.UserService;
import com.lanmebex.itbullsjava.utils.Utils;
import com.lanmebex.learnit.java.certification.R;

import java.util.ArrayList;
import java.util.List;

public class MainFragment extends Fragment implements InitableFragment {

    private AppCompatActivity activity;
    private SharedPreferences sp;
    private LanguageService languageService;

    private RecyclerView listView;
    private MainMenuListAdapter listAdapter;
    private UserService userService;

    private UserData loggedInUser;
    private View currentView;
    private View pBar;


    private TextView passedContent;
    private TextView failedContent;
    private TextView popularityContent;
    private TextView coinsContent;

    /**
     * Two-slice pie chart, with passed first and failed second; it is set to GONE when the view is
     * created.
     */
    private PieChart chart;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Utils.initFragment injects activity, SharedPreferences and LanguageService
        // through the InitableFragment setters; onViewCreated reads sp, so this must run first.
        Utils.initFragment(this);
        return inflater.inflate(R.layout.fragment_main, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only a MainActivity host is stored here; setActivity, called through Utils.initFragment,
        // also assigns this field.
        if (context instanceof MainActivity) {
            activity = (AppCompatActivity) context;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        currentView = view;
        // The user is read from the JSON cached under "currentUser"; an empty or missing entry
        // gives null, which skips the counter fill below.
        loggedInUser = GsonUtils.getUserFromJson(sp.getString("currentUser", ""));

        chart = view.findViewById(R.id.chart1);
        chart.setVisibility(View.GONE);

        configureListView(view);

//      progress bar
        pBar = getActivity().findViewById(R.id.pBar);

        // Asks the ServerAppInfoService singleton, bound to the host activity, for server app
        // info; nothing in this class reads a result from it.
        ServerAppInfoService.getInstance(activity).getServerAppInfo();

        passedContent = view.findViewById(R.id.correctNumber);
        failedContent = view.findViewById(R.id.failedNumber);
        popularityContent = view.findViewById(R.id.popularityNumber);
        coinsContent = view.findViewById(R.id.coinsNumber);

        if (loggedInUser != null) {
            passedContent.setText(String.valueOf(loggedInUser.getTotalTestsPassed()));
            failedContent.setText(String.valueOf(loggedInUser.getTotalTestsFailed()));
            popularityContent.setText(String.valueOf(loggedInUser.getPopularity()));
            coinsContent.setText(String.valueOf(loggedInUser.getCoins()));
        }

        // UserService gets the progress bar, the four counters, this fragment and the chart so it
        // can update them later; onResume calls getUserFromStorage on it, so it must be built here
        // before the first resume.
        userService = new UserService(activity, pBar, passedContent, failedContent,
                popularityContent, coinsContent, this, chart);


    }


    /**
     * Builds the menu as five rows in fixed order: tests, training, certification, earn points and
     * about author. Each row is an icon, a label taken from the activity's resources and the
     * ItemAction handed to the adapter together with this fragment.
     */
    private void configureListView(View view) {

        listView = view.findViewById(R.id.listView);

        List<MainListItemData> listItemsData = new ArrayList<>();
        listItemsData.add(new MainListItemData(R.drawable.cap,
                activity.getString(R.string.tests_menu_string), ItemAction.TEST));
        listItemsData.add(new MainListItemData(R.drawable.practice,
                activity.getString(R.string.training_menu_string), ItemAction.PRACTICE));
        listItemsData.add(new MainListItemData(R.drawable.certification,
                activity.getString(R.string.certification_menu_string), ItemAction.CERTIFICATION));
        listItemsData.add(new MainListItemData(R.drawable.points,
                activity.getString(R.string.earn_points_menu), ItemAction.EARN_POINTS));
        listItemsData.add(new MainListItemData(R.drawable.user,
                activity.getString(R.string.about_author_menu), ItemAction.ABOUT_AUTHOR));

        listAdapter = new MainMenuListAdapter(listItemsData, activity, this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity, RecyclerView.VERTICAL,false);
        listView.setLayoutManager(linearLayoutManager);
        listView.setAdapter(listAdapter);
        listAdapter.notifyDataSetChanged();

        // Plays the RecyclerView's layout animation, if its layout defines one, on the next layout
        // pass.
        listView.scheduleLayoutAnimation();
    }

    /**
     * Styles the chart as a white-centred donut, with the hole and the transparent circle both at
     * 40 radius, showing percentages with no legend or description, then loads the data and
     * animates it.
     */
    public void configLevelIndicator(int passed, int failed) {

        chart.setUsePercentValues(true);
        chart.getDescription().setEnabled(false);
        chart.getLegend().setEnabled(false);

        chart.setDrawHoleEnabled(true);
        chart.setHoleColor(Color.WHITE);
        chart.setTransparentCircleColor(Color.WHITE);
        chart.setTransparentCircleAlpha(80);
        chart.setHoleRadius(40f);
        chart.setTransparentCircleRadius(40f);
        chart.setRotationAngle(0);
        chart.setRotationEnabled(true);
        chart.setHighlightPerTapEnabled(true);

        // Both totals at zero become passed 1 and failed 0, so the chart draws a full green ring
        // at 100% instead of having no data; any other pair is passed on unchanged.
        setData(passed==0 && failed==0 ? 1 : passed, failed);

        // Grows the slices vertically over 2000 ms with a bouncing ease.
        chart.animateY(2000, Easing.EaseOutBounce);
    }

    /**
     * Entries are added in fixed order, so colour index 0 (green) marks passed and index 1 (red)
     * marks failed; the dataset label is not shown because configLevelIndicator disables the
     * legend.
     */
    private void setData(float passed, float failed) {

        List<PieEntry> yVals = new ArrayList<>();
        yVals.add(new PieEntry(passed));
        yVals.add(new PieEntry(failed));

        PieDataSet dataSet = new PieDataSet(yVals, "Election Results");

        dataSet.setSliceSpace(3f);
        dataSet.setIconsOffset(new MPPointF(0, 40));
        dataSet.setSelectionShift(5f);

        ArrayList<Integer> colors = new ArrayList<>();
        colors.add(activity.getResources().getColor(R.color.green));
        colors.add(activity.getResources().getColor(R.color.red));
        dataSet.setColors(colors);

        PieData data = new PieData(dataSet);
        // With percent values enabled on the chart, each slice prints its share of the total, e.g.
        // passed 3 and failed 1 show as 75 % and 25 %.
        data.setValueFormatter(new PercentFormatter(chart));
        data.setValueTextSize(8f);
        data.setValueTextColor(Color.WHITE);
        chart.setData(data);
        // Clears any slice highlighted from earlier data before the redraw.
        chart.highlightValues(null);
        chart.invalidate();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each time this screen returns to the foreground, all drawer items are unchecked and then
        // the home entry is checked again.
        if (activity instanceof MainActivity) {
            ((MainActivity)activity).getAdapter().uncheckAllItems();
            ((MainActivity)activity).getAdapter().setChecked(MainActivity.POS_HOME);
        }

        // The user is read again from preferences on every resume instead of reusing loggedInUser,
        // so values stored since onViewCreated are picked up; its email and password let
        // UserService reload the user.
        UserData user = GsonUtils.getUserFromJson(sp.getString("currentUser", ""));
        if (user != null) {
            userService.getUserFromStorage(user.getEmail(), user.getPassword(), activity);
        }

        // The flag is cleared with a synchronous commit before saving starts, so a later resume
        // does not save the same results a second time.
        boolean isSavingIsRequired = sp.getBoolean("isSavingIsRequired", false);
        if (isSavingIsRequired) {
            sp.edit().putBoolean("isSavingIsRequired", false).commit();
            TestService.getInstance().saveTestResults(sp, pBar, activity, this);
        }

    }

    @Override
    public void setActivity(AppCompatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void setSharedPreferences(SharedPreferences sharedPreferences) {
        this.sp = sharedPreferences;
    }

    @Override
    public void setLanguageService(LanguageService languageService) {
        this.languageService = languageService;
    }

    /**
     * Returns the view stored in onViewCreated; it is null before that call.
     */
    public View getCurrentView() {
        return currentView;
    }
}
