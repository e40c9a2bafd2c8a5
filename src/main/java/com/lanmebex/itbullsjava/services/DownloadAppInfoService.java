/*
 * Loads the list of other apps shown by OurAppsFragment and falls back to a built-in list when
 * that fails. getAppsInfo shows the progress view and sends a GET whose query names this app's
 * package and the current language. On success the JSON body is parsed into AppInfoData objects;
 * on any Volley error the three-entry list built from string and drawable resources is used
 * instead. Both paths hide the progress view and deliver their list through onGetAppsCallBack, so
 * the fragment gets one callback per request.
 */
package com.lanmebex.itbullsjava.services;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.lanmebex.itbullsjava.fragments.OurAppsFragment;
import com.lanmebex.itbullsjava.models.AppInfoData;
import com.lanmebex.itbullsjava.utils.VolleyUtils;
import com.lanmebex.learnit.java.certification.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DownloadAppInfoService {
    private AppCompatActivity activity;
    private OurAppsFragment ourAppsFragment;
    private View pBar;

    public DownloadAppInfoService(AppCompatActivity activity, OurAppsFragment ourAppsFragment, View pBar) {
        this.activity = activity;
        this.ourAppsFragment = ourAppsFragment;
        this.pBar = pBar;
    }

    /**
     * Returns default apps list
     * @param context
     * @return list of apps
     */
    public List<AppInfoData> getDefaultAppsList(Context context) {
        // Built new on each call from resources, so titles and descriptions follow the current
        // locale; the first constructor argument is null for every entry.
        List<AppInfoData> list = new ArrayList<>();
        Resources resources = context.getResources();
        list.add(new AppInfoData(null,
                resources.getString(R.string.betbulls_title),
                resources.getString(R.string.betbulls_description),
                resources.getString(R.string.betbulls_package),
                R.drawable.betbulls));
        list.add(new AppInfoData(null,
                resources.getString(R.string.roulette_pro_title),
                resources.getString(R.string.roullete_pro_description),
                resources.getString(R.string.roulette_pro_package),
                R.drawable.roulettepro));
        list.add(new AppInfoData(null,
                resources.getString(R.string.bet_pro_title),
                resources.getString(R.string.bet_pro_description),
                resources.getString(R.string.bet_pro_package),
                R.drawable.betpro));
        return list;
    }

    /**
     * Return apps info for all apps
     */
    public void getAppsInfo() {
        pBar.setVisibility(View.VISIBLE);
        RequestQueue requestQueue = Volley.newRequestQueue(activity);
        // The language code goes into the query as is, e.g. lang=de after setSavedLocale has
        // applied German.
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                String.format("http://server.example/groot-translator/server/restapi/getAppsInfo.php?appPackage=%s&lang=%s", "com.lanmebex.learnit.java.free", Locale.getDefault().getLanguage()),
                this::onSuccessInfoReceived, this::onError);
        VolleyUtils.sendRequest(stringRequest, requestQueue, activity, pBar);
    }

    private void onSuccessInfoReceived(String response) {
        pBar.setVisibility(View.GONE);
        // GsonUtils returns null when the body is not a JSON array of app entries, so the fragment
        // can receive null here instead of the fallback list.
        ourAppsFragment.onGetAppsCallBack(GsonUtils.getListAppsDataFromJson(response));
    }

    private void onError(VolleyError error) {
        pBar.setVisibility(View.GONE);
        // Any failure, with or without an HTTP response, falls back to the resource list.
        ourAppsFragment.onGetAppsCallBack(getDefaultAppsList(activity));
    }

}
