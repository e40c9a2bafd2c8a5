/*
 * Shows the splash screen and then hands off to the login screen. onCreate applies the saved
 * language from the "userPrefs" preferences before it sets the theme and inflates the layout. The
 * first time the window gains focus, animate() starts five view animations with staggered delays.
 * When the last one (on logoSplash) ends, its listener opens LoginActivity and closes the splash
 * screen.
 */
package com.lanmebex.itbullsjava.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorListener;

import com.lanmebex.itbullsjava.services.LanguageService;
import com.lanmebex.learnit.java.certification.R;

public class SplashActivity extends Activity {

    /**
     * Items start at STARTUP_DELAY + ITEM_DELAY * index, so title 1 starts at 200 + 200 * 1 = 400
     * ms and title 2 at 600 ms.
     */
    public static final int STARTUP_DELAY = 200;
    public static final int ANIM_ITEM_DURATION = 700;
    public static final int ITEM_DELAY = 200;

    private static final int LOGO_ANIMATION_INDEX = 3;
    private static final int TITLE_2_ANIMATION_INDEX = 2;
    private static final int TITLE_1_ANIMATION_INDEX = 1;

    private boolean animationStarted = false;
    private LanguageService languageService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SharedPreferences sp = getSharedPreferences("userPrefs", Activity.MODE_PRIVATE);
        languageService = new LanguageService(this, sp);
        // This runs before the layout is inflated, so any locale change it makes is already in
        // place when the layout's strings are resolved.
        languageService.setSavedLocale();

        // The theme must be set before super.onCreate and setContentView; views inflated before
        // this call would not pick it up.
        setTheme(R.style.AppTheme);
        // These layout flags let the content extend under the status and navigation bars.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Focus can be gained more than once, for example after a dialog or when returning to the
        // app. animate() sets animationStarted, so the animation runs only once.
        if (hasFocus && !animationStarted) {
            animate();
            super.onWindowFocusChanged(hasFocus);
        }
    }

    private void animate() {
        animationStarted = true;
        ImageView logoImageView = findViewById(R.id.img_logo);
        ViewGroup container = findViewById(R.id.container);

        // The logo moves up 250 px over 700 ms after a 200 ms delay, so it finishes at about 900
        // ms.
        ViewCompat.animate(logoImageView)
                .translationY(-250)
                .setStartDelay(STARTUP_DELAY)
                .setDuration(ANIM_ITEM_DURATION).setInterpolator(
                new DecelerateInterpolator(1.2f)).start();

        ViewCompat.animate(findViewById(R.id.splashTitle1))
                .translationY(-170)
                .alpha(1)
                .setStartDelay(STARTUP_DELAY + ITEM_DELAY * TITLE_1_ANIMATION_INDEX)
                .setDuration(500).setInterpolator(
                new DecelerateInterpolator()).start();

        ViewCompat.animate(findViewById(R.id.splashTitle2))
                .translationY(-170)
                .alpha(1)
                .setStartDelay(STARTUP_DELAY + ITEM_DELAY * TITLE_2_ANIMATION_INDEX)
                .setDuration(500).setInterpolator(
                new DecelerateInterpolator()).start();

        // This animation and the next both start at 200 * 4 = 800 ms and run 500 ms, ending at
        // about 1300 ms. That is later than the logo (900 ms), title 1 (900 ms) and title 2 (1100
        // ms).
        ViewCompat.animate(findViewById(R.id.poweredByTitle))
                .scaleY(1)
                .scaleX(1)
                .setStartDelay(STARTUP_DELAY * 4)
                .setDuration(500).setInterpolator(
                new DecelerateInterpolator()).start();

        // The listener on this animation is the only place that leaves the splash screen, so
        // navigation waits until this animation has ended.
        ViewCompat.animate(findViewById(R.id.logoSplash)).scaleY(1).scaleX(1)
                .setStartDelay((STARTUP_DELAY * 4))
                .setDuration(500)
                .setListener(new ViewPropertyAnimatorListener() {
                    @Override
                    public void onAnimationStart(View view) {

                    }

                    @Override
                    public void onAnimationEnd(View view) {
                        Intent i = new Intent(SplashActivity.this, LoginActivity.class);
                        startActivity(i);
                        SplashActivity.this.finish();
                    }

                    @Override
                    public void onAnimationCancel(View view) {

                    }
                }).setInterpolator(new DecelerateInterpolator()).start();
    }
}
