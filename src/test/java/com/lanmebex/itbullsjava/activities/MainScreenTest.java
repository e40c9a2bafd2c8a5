/*
 * Checks what a freshly logged-in account sees on the main screen at a fixed phone size. That
 * covers the toolbar icon, seven side-menu items, the ad view, the popularity counter reaching 10
 * with the first login bonus toast, the chart, zero correct answers and coins, and five menu
 * titles. The screen is then built a second time the same day. The stored counter must show before
 * resume, the chart must appear only after the server answers, and no bonus toast may be raised.
 */
package com.lanmebex.itbullsjava.activities;

import static com.lanmebex.itbullsjava.activities.StartTest.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.lanmebex.itbullsjava.TestServer;
import com.lanmebex.learnit.java.certification.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The qualifiers fix a 411 by 891 dp screen, so layout-dependent checks such as the ad view and
 * the menu titles are made at one size.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class MainScreenTest {

    @Test
    public void mainScreenShowsStoredCountersThenTheDailyBonus() throws Exception {
        MainActivity main = TestServer.login(TestServer.newAccount(), "Secret123");
        assertNotNull(((Toolbar) main.findViewById(R.id.toolbar)).getNavigationIcon());
        // Seven is the adapter's full item count, which includes rows that may not be laid out.
        assertEquals(7, ((RecyclerView) main.findViewById(R.id.list)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.adView).getVisibility());
        TextView popularity = main.findViewById(R.id.popularityNumber);
        // The popularity number arrives after login, so the looper is idled until it reads 10. The
        // bonus toast is read only after that, once the server's answer has been handled.
        TestServer.waitFor(() -> "10".contentEquals(popularity.getText()));
        assertEquals(main.getString(R.string.login_bonus1), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, main.findViewById(R.id.chart1).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.pBar).getVisibility());
        assertEquals("0", ((TextView) main.findViewById(R.id.correctNumber)).getText().toString());
        assertEquals("0", ((TextView) main.findViewById(R.id.coinsNumber)).getText().toString());
        for (int title : new int[]{R.string.tests_menu_string, R.string.training_menu_string,
                R.string.certification_menu_string, R.string.earn_points_menu, R.string.about_author_menu}) {
            // Each title must appear somewhere under listView. A null from findText means the
            // title is missing.
            assertNotNull(findText(main.findViewById(R.id.listView), main.getString(title)));
        }

        // started again the same day: the stored counters first, the chart once the server answers, no bonus
        ActivityController<MainActivity> again = Robolectric.buildActivity(MainActivity.class).create().start();
        // The second instance has only been created and started. It must already show 10 from
        // stored data, while the chart stays hidden.
        assertEquals("10", ((TextView) again.get().findViewById(R.id.popularityNumber)).getText().toString());
        assertEquals(View.GONE, again.get().findViewById(R.id.chart1).getVisibility());
        // Toasts are reset before resume, so the count at the end covers only this start. Zero
        // means no second bonus on the same day.
        ShadowToast.reset();
        again.resume().visible();
        // After resume the chart must turn visible once the server has answered, and the counter
        // must still read 10.
        TestServer.waitFor(() -> again.get().findViewById(R.id.chart1).getVisibility() == View.VISIBLE);
        assertEquals("10", ((TextView) again.get().findViewById(R.id.popularityNumber)).getText().toString());
        assertEquals(0, ShadowToast.shownToastCount());
    }
}
