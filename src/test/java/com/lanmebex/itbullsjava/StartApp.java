/*
 * Drives the app from its splash screen to the screen it settles on, then prints that screen's
 * visible texts and saves a PNG of it. start builds the splash activity, lets the main looper run,
 * and then follows each started-activity intent by building the activity it names, until an
 * activity starts nothing more. activityClass turns each intent into a class, and printTexts walks
 * the final view tree. TestServer.start runs first so that a server process is listening before
 * any screen is built.
 */
package com.lanmebex.itbullsjava;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanmebex.itbullsjava.activities.SplashActivity;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/** The README's start command: launches the app, prints the screen it settles on and writes target/screen.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        TestServer.start();
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        controller.windowFocusChanged(true);
        // idleFor moves the main looper's clock two seconds ahead and runs every message due in
        // that span, so delayed work has time to start the next activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next;
        // Each pass builds the activity that the current one started, passing the intent on, and
        // idles one second. The loop ends when the newest activity starts nothing. Only the first
        // queued intent of each activity is followed.
        while ((next = shadowOf(controller.get()).getNextStartedActivity()) != null) {
            controller = Robolectric.buildActivity(activityClass(next), next).setup();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        View root = controller.get().getWindow().getDecorView();
        System.out.println("Screen: " + controller.get().getClass().getSimpleName());
        printTexts(root);
        // The bitmap takes the decor view's laid-out size. The class-level NATIVE graphics mode is
        // what lets drawing into it produce real pixels. The target directory must exist, or the
        // stream constructor throws.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/screen.png");
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
        // Resolves the intent's explicit component by class name. For an intent without a
        // component, getComponent returns null. The cast is not checked at run time.
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }

    /**
     * Depth-first walk that prints each non-empty TextView text, indented. A view that is not
     * VISIBLE is skipped together with its whole subtree. Buttons and edit fields are printed too,
     * since they extend TextView.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
