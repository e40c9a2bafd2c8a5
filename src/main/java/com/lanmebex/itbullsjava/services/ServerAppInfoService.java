/*
 * Fetches the app's status from the server, tagged with the installed version code, and stores the
 * returned system info in the "userPrefs" preferences. If the reply says the app is paused or
 * needs an update, the current login or main screen is replaced with the system notification
 * screen. One shared instance is kept, and each getInstance call rebinds it to the calling
 * activity. A reply is therefore handled against whichever activity asked last. A failed request
 * leaves the preferences and the screen unchanged.
 */
package com.lanmebex.itbullsjava.services;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.lanmebex.itbullsjava.activities.LoginActivity;
import com.lanmebex.itbullsjava.activities.MainActivity;
import com.lanmebex.itbullsjava.activities.SystemNotificationActivity;
import com.lanmebex.itbullsjava.models.SystemInfoData;
import com.lanmebex.itbullsjava.utils.VolleyUtils;
import com.lanmebex.learnit.java.certification.R;

public class ServerAppInfoService {
    /**
     * Preference key under which the parsed system info is stored again as JSON.
     */
    public static final String SYSTEM_INFO_SP = "systemInfo";
    private static ServerAppInfoService instance;

    private ToastNotifierService toastNotifierService;

    private SharedPreferences sp;
    private Activity context;

    private ServerAppInfoService(){

    }

    private ServerAppInfoService(Activity context) {
        this.context = context;
        toastNotifierService = new ToastNotifierService(context);
        sp = context.getSharedPreferences("userPrefs", Context.MODE_PRIVATE);
    }

    /**
     * The preferences and the toast helper come from the first activity ever passed. Later calls
     * only swap the activity used for the request, the progress bar lookup and the redirect.
     */
    public static ServerAppInfoService getInstance(Activity context) {
        if (instance == null) {
            instance = new ServerAppInfoService(context);
        }
        // Rebinding on every call means a reply that arrives after another activity called
        // getInstance is applied to that newer activity.
        instance.context = context;
        return instance;
    }

    public void getServerAppInfo() {
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        // Stays 0 if the package lookup throws, so the request then reports version 0.
        long versionCode = 0;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        StringRequest stringRequest = new StringRequest(
                StringRequest.Method.GET,
                String.format("http://learnit-api.example/groot-translator/server/restapi/getSystemAppInfo.php?version=%s&appPackage=%s", String.valueOf(versionCode), "com.lanmebex.learnit.java.certification"),
                this::onSuccessInfoReceived,
                this::onError

        );
        // The progress bar is found by id in the bound activity's layout and handed to VolleyUtils
        // along with the request.
        VolleyUtils.sendRequest(stringRequest, requestQueue, context, context.findViewById(R.id.pBar));
    }

    private void onSuccessInfoReceived(String response) {
        SystemInfoData systemInfoData = null;
        // An empty body or the literal text "null" counts as no info: nothing is stored and no
        // redirect happens. What gets stored is the parsed object turned back into JSON, not the
        // raw reply.
        if (response != null && !response.isEmpty() && !response.equals("null")) {
            systemInfoData = GsonUtils.getSystemInfoDataFromJson(response);
            sp.edit().putString(SYSTEM_INFO_SP, GsonUtils.getJsonFromSystemInfoData(systemInfoData)).commit();
        }
        // Either flag equal to 1 triggers the redirect; any other values leave the user on the
        // current screen.
        if (systemInfoData != null && (systemInfoData.getIsApplicationInPauseMode() == 1 || systemInfoData.getIsUpdateIsRequired() == 1)) {
            Intent intent = new Intent(this.context, SystemNotificationActivity.class);
            // Only an active LoginActivity or MainActivity is replaced and finished. For any other
            // activity, or one that is not active, the intent is built but never started.
            if (context instanceof LoginActivity) {
                LoginActivity loginActivity = (LoginActivity) context;
                if (loginActivity.isActive()) {
                    loginActivity.startActivity(intent);
                    loginActivity.finish();
                    return;
                }
            }
            if (context instanceof MainActivity) {
                MainActivity mainActivity = (MainActivity) context;
                if (mainActivity.isActive()) {
                    mainActivity.startActivity(intent);
                    mainActivity.finish();
                }
            }
        }
    }
    private void onError(VolleyError error) {
    }

}
