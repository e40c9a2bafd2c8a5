/*
 * Shows a five-slide onboarding carousel using the AppIntro library, and each slide takes its
 * title, description, image and background colour from resources. The skip button is hidden, so
 * pressing done is the only way out of the flow. When done is pressed, a boolean extra from the
 * launching intent decides where the user goes: back to the previous screen if the intro was
 * opened from a menu, otherwise on to the login screen.
 */
package com.lanmebex.itbullsjava.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.github.paolorotolo.appintro.AppIntro;
import com.github.paolorotolo.appintro.AppIntroFragment;
import com.github.paolorotolo.appintro.model.SliderPage;
import com.lanmebex.learnit.java.certification.R;

public class IntroActivity extends AppIntro {

    /**
     * Read once in onCreate from the launching intent and false when the extra is absent, which is
     * the case when LoginActivity opens this screen on first launch.
     */
    private boolean isIntroCalledFromMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isIntroCalledFromMenu = getIntent().getBooleanExtra("isIntroCalledFromMenu", false);
        setFlowAnimation();
        // A single SliderPage is reused for all five slides, and each block sets all four fields
        // again before addSlide; a new slide that skips a setter keeps the previous slide's value
        // for it.
        SliderPage sliderPage = new SliderPage();
        sliderPage.setTitle(getResources().getString(R.string.splash1_title));
        sliderPage.setDescription(getResources().getString(R.string.splash1_desc));
        sliderPage.setImageDrawable(R.drawable.cap_smaller);
        sliderPage.setBgColor(getResources().getColor(R.color.splash1));
        addSlide(AppIntroFragment.newInstance(sliderPage));

        sliderPage.setTitle(getResources().getString(R.string.splash2_title));
        sliderPage.setDescription(getResources().getString(R.string.splash2_desc));
        sliderPage.setImageDrawable(R.drawable.certificate_smaller);
        sliderPage.setBgColor(getResources().getColor(R.color.splash2));
        addSlide(AppIntroFragment.newInstance(sliderPage));

        sliderPage.setTitle(getResources().getString(R.string.splash3_title));
        sliderPage.setDescription(getResources().getString(R.string.splash3_desc));
        sliderPage.setImageDrawable(R.drawable.practice_smaller);
        sliderPage.setBgColor(getResources().getColor(R.color.splash3));
        addSlide(AppIntroFragment.newInstance(sliderPage));

        sliderPage.setTitle(getResources().getString(R.string.splash4_title));
        sliderPage.setDescription(getResources().getString(R.string.splash4_desc));
        sliderPage.setImageDrawable(R.drawable.points_smaller);
        sliderPage.setBgColor(getResources().getColor(R.color.splash4));
        addSlide(AppIntroFragment.newInstance(sliderPage));

        sliderPage.setTitle(getResources().getString(R.string.splash5_title));
        sliderPage.setDescription(getResources().getString(R.string.splash5_desc));
        sliderPage.setImageDrawable(R.drawable.user_smaller);
        sliderPage.setBgColor(getResources().getColor(R.color.splash5));
        addSlide(AppIntroFragment.newInstance(sliderPage));

        // With skip hidden, onDonePressed is the only exit this class handles itself.
        showSkipButton(false);
        showStatusBar(false);
    }

    @Override
    public void onSkipPressed(Fragment currentFragment) {
        super.onSkipPressed(currentFragment);
    }

    @Override
    public void onDonePressed(Fragment currentFragment) {
        super.onDonePressed(currentFragment);
        // The menu route only leaves this screen, while the first-launch route replaces it with
        // the login screen so that back does not return to the intro.
        if (isIntroCalledFromMenu) {
            super.onBackPressed();
            finish();
        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onSlideChanged(Fragment oldFragment, Fragment newFragment) {
        super.onSlideChanged(oldFragment, newFragment);
    }
}
