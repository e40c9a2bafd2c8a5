/*
 * Covers the launch flow: splash to login, the intro slides shown once on first launch, and the
 * intro replayed from the menu. splashEnd runs the splash screen to its end and returns the intent
 * it started. The first login screen built from that intent must hand over to the intro, while a
 * second one in the same test must stay open. findText is a depth-first search for a view showing
 * exact text, used here and by other test classes to reach buttons and messages without ids.
 */
package com.lanmebex.itbullsjava.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.lanmebex.learnit.java.certification.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashOpensIntroOnFirstLaunchAndLoginAfterIt() {
        Intent login = splashEnd();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        LoginActivity first = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        assertTrue(first.isFinishing());
        assertEquals(IntroActivity.class.getName(),
                shadowOf(first).getNextStartedActivity().getComponent().getClassName());

        // The second launch runs in the same test, so whatever the first login screen stored about
        // the intro is still in place. Login must therefore stay open with its button shown.
        LoginActivity second = Robolectric.buildActivity(LoginActivity.class, splashEnd()).setup().get();
        assertTrue(!second.isFinishing());
        assertNull(shadowOf(second).getNextStartedActivity());
        assertEquals(View.VISIBLE, second.findViewById(R.id.loginButton).getVisibility());
    }

    private static Intent splashEnd() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // The splash is given window focus, and then idleFor advances the main looper clock by two
        // seconds so its delayed work runs before the finish check.
        splash.windowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(splash.get().isFinishing());
        // getNextStartedActivity removes the intent it returns, so each call of splashEnd sees
        // only its own splash's intent.
        return shadowOf(splash.get()).getNextStartedActivity();
    }

    @Test
    public void introShowsFiveSlidesAndDoneOpensLogin() {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        Context context = RuntimeEnvironment.getApplication();
        int[] titles = {R.string.splash1_title, R.string.splash2_title, R.string.splash3_title,
                R.string.splash4_title, R.string.splash5_title};
        for (int i = 0; i < titles.length; i++) {
            // Idling lets the pager settle on the page reached by the last NEXT click before its
            // title is looked up.
            shadowOf(Looper.getMainLooper()).idle();
            assertNotNull(findText(intro.getWindow().getDecorView(), context.getString(titles[i])));
            // NEXT is clicked on the first four slides only; on the fifth it must be hidden and
            // DONE is used instead.
            if (i < titles.length - 1) {
                findText(intro.getWindow().getDecorView(), "NEXT").performClick();
            }
        }
        Button next = (Button) findText(intro.getWindow().getDecorView(), "NEXT");
        assertEquals(View.GONE, next.getVisibility());
        findText(intro.getWindow().getDecorView(), "DONE").performClick();
        assertTrue(intro.isFinishing());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void introFromMenuReturnsOnDone() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IntroActivity.class)
                .putExtra("isIntroCalledFromMenu", true);
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, intent).setup().get();
        // Four NEXT clicks move from the first slide to the fifth, where DONE is shown.
        for (int i = 0; i < 4; i++) {
            findText(intro.getWindow().getDecorView(), "NEXT").performClick();
        }
        findText(intro.getWindow().getDecorView(), "DONE").performClick();
        assertTrue(intro.isFinishing());
        // When opened from the menu, DONE finishes the intro without starting login.
        assertNull(shadowOf(intro).getNextStartedActivity());
    }

    /**
     * Preorder walk: a TextView, including a Button since it extends TextView, matches when its
     * text equals the search string character for character, which contentEquals checks on styled
     * text too. Children are searched in index order and the first match is returned. Null means
     * no view in the tree shows the text.
     */
    public static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
