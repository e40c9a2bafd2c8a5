/*
 * Shows a full-screen, portrait-only notice built from the JSON stored under "systemInfo" in the
 * "userPrefs" preferences. If the parsed data says an update is required, the screen shows an
 * update message and a button that opens the store listing. If it says the app is paused, the
 * button is hidden and the server's message or a default text is shown. Pressing back closes the
 * whole task instead of returning to an earlier screen.
 */
package com.lanmebex.itbullsjava.activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.lanmebex.itbullsjava.models.SystemInfoData;
import com.lanmebex.itbullsjava.services.GsonUtils;
import com.lanmebex.learnit.java.certification.R;

public class SystemNotificationActivity extends Activity {

    private TextView infoMessage;
    private Button actionButton;
    private SharedPreferences sp;
    private SystemInfoData systemInfoData;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        sp = getSharedPreferences("userPrefs", Context.MODE_PRIVATE);

        setContentView(R.layout.activity_system_notification);
        infoMessage = findViewById(R.id.infoMessage);
        actionButton = findViewById(R.id.actionButton);
        // A missing key gives an empty string. The parser's result can be null, which is why both
        // branches below check for it.
        systemInfoData = GsonUtils.getSystemInfoDataFromJson(sp.getString("systemInfo", ""));
        // The update check comes first, so when both flags are 1 the update view is shown. When
        // the data is null or neither flag is 1, the layout stays as inflated.
        if (systemInfoData != null && systemInfoData.getIsUpdateIsRequired() == 1) {
            configureViewForUpdateRequired();
        } else if (systemInfoData != null && systemInfoData.getIsApplicationInPauseMode() == 1) {
            configureViewForTechService();
        }
    }

    private void configureViewForTechService() {
        actionButton.setVisibility(View.GONE);
        // A null or empty server message falls back to the built-in service text.
        if (systemInfoData.getInfoMessage() != null && !systemInfoData.getInfoMessage().isEmpty()) {
            infoMessage.setText(systemInfoData.getInfoMessage());
        } else {
            infoMessage.setText(getString(R.string.service_in_progress_message));
        }
    }

    private void configureViewForUpdateRequired() {
        infoMessage.setText(getString(R.string.update_required_message));
        actionButton.setText(getString(R.string.update_button_text));
        actionButton.setOnClickListener(v -> {
            final String appName = "com.lanmebex.learnit.java.certification";
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + appName));
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // no store app: the store's web page instead
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appName)));
            }
        });
    }

    @Override
    public void onBackPressed() {
        // finishAffinity closes this activity and the activities below it in the same task, so the
        // user cannot go back past the notice.
        finishAffinity();
    }
}
