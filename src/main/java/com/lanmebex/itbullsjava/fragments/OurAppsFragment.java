/*
 * Shows a list of apps in a ListView. When online, it asks DownloadAppInfoService, built with this
 * fragment and the progress bar, to fetch app info. When offline, it passes the service's default
 * list straight to onGetAppsCallBack. onGetAppsCallBack replaces a null or empty list with that
 * default list before binding it to an OurAppsListAdapter.
 */
package com.lanmebex.itbullsjava.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.lanmebex.itbullsjava.adapters.OurAppsListAdapter;
import com.lanmebex.itbullsjava.models.AppInfoData;
import com.lanmebex.itbullsjava.services.DownloadAppInfoService;
import com.lanmebex.itbullsjava.services.LanguageService;
import com.lanmebex.itbullsjava.services.NetworkService;
import com.lanmebex.itbullsjava.utils.Utils;
import com.lanmebex.learnit.java.certification.R;

import java.util.List;

public class OurAppsFragment extends Fragment implements InitableFragment {

    private AppCompatActivity activity;
    private SharedPreferences sp;
    private LanguageService languageService;

    private View pBar;
    private DownloadAppInfoService downloadAppInfoService;
    private ListView listView;
    private NetworkService networkService;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Utils.initFragment(this);
        return inflater.inflate(R.layout.fragment_our_apps, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        // The progress bar belongs to the activity layout; it is raised above other views, starts
        // hidden and is then handed to the service.
        pBar = activity.findViewById(R.id.pBar);
        pBar.bringToFront();
        pBar.setVisibility(View.GONE);
        listView = view.findViewById(R.id.listViewApps);
        downloadAppInfoService = new DownloadAppInfoService(activity, this, pBar);
        activity.setTitle(activity.getString(R.string.our_apps));

        networkService = NetworkService.getInstance(activity);
        if (networkService.isOnline()) {
            downloadAppInfoService.getAppsInfo();
        } else {
            onGetAppsCallBack(downloadAppInfoService.getDefaultAppsList(activity));
        }

    }

    /**
     * Public so that a caller holding this fragment can deliver results. A null or empty list
     * falls back to the default apps, while a non-empty list is shown as given.
     */
    public void onGetAppsCallBack(List<AppInfoData> appsList) {
        if (appsList == null || appsList.size() <= 0) {
            OurAppsListAdapter arrayAdapter = new OurAppsListAdapter(activity,
                    R.layout.app_single_item, downloadAppInfoService.getDefaultAppsList(activity));
            listView.setAdapter(arrayAdapter);
        } else {
            OurAppsListAdapter arrayAdapter = new OurAppsListAdapter(activity, R.layout.app_single_item, appsList);
            listView.setAdapter(arrayAdapter);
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
}
