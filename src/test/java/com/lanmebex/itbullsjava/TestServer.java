package com.lanmebex.itbullsjava;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.lanmebex.itbullsjava.activities.LoginActivity;
import com.lanmebex.itbullsjava.activities.MainActivity;
import com.lanmebex.learnit.java.certification.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoProvider;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Starts the server replacement in stubs/ once for the test JVM and waits for Volley's answers. */
public final class TestServer {

    /**
     * Makes each nickname unique in this JVM even when two calls read the same nanoTime value.
     */
    private static final AtomicInteger ACCOUNTS = new AtomicInteger();
    private static Process process;

    private TestServer() {
    }

    public static synchronized void start() throws Exception {
        // Anything already answering on port 443 counts as started. Then process stays null and no
        // shutdown hook is added.
        if (process != null || isListening()) {
            return;
        }
        // The stub server runs in its own JVM from the compiled test classes. Its output goes to
        // target/stub-server.log.
        process = new ProcessBuilder("java", "-cp", "target/test-classes", "stubserver.StubServer",
                "target/stub-keystore.p12", "changeit")
                .redirectErrorStream(true).redirectOutput(new File("target/stub-server.log")).start();
        // Stops the server process when the test JVM exits.
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        // Waits at most 100 × 100 ms = 10 s. If the port is still closed after that, this returns
        // without an error.
        for (int i = 0; i < 100 && !isListening(); i++) {
            Thread.sleep(100);
        }
    }

    private static boolean isListening() {
        // Any failure to connect means nothing listens yet.
        try (Socket socket = new Socket("127.0.0.1", 443)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Idles the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 200 rounds of 50 ms give about ten seconds. Each round first runs the messages queued on
        // the main looper, so callbacks posted there can change the condition.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("condition not met in time");
    }

    /** Creates a new account on the server and returns its nickname; its password is "Secret123". */
    public static String newAccount() throws Exception {
        start();
        // nanoTime modulo 10^9 keeps at most nine digits, e.g. "user123456789x1". The nickname
        // holds only letters and digits, so it goes into the JSON below unescaped.
        String nickname = "user" + System.nanoTime() % 1000000000L + "x" + ACCOUNTS.incrementAndGet();
        String body = "{\"email\":\"" + nickname + "@example.com\",\"nickname\":\"" + nickname
                + "\",\"password\":\"Secret123\",\"firstName\":\"Ann\",\"lastName\":\"Lee\",\"country\":\"Spain\"}";
        HttpURLConnection connection = (HttpURLConnection)
                new URL("https://server.example/learn-it/server/restapi/postUser.php").openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        String answer = new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // Any other answer fails the test and carries the server's text.
        if (!answer.contains("successfully created")) {
            throw new AssertionError(answer);
        }
        return nickname;
    }

    /** Logs in through the login screen (intro already seen) and returns the started main screen. */
    public static MainActivity login(String login, String password) throws Exception {
        start();
        // Runs before the login screen is built, so it starts with no earlier test's snackbar or
        // Picasso instance.
        resetLibraryState();
        // commit writes at once, so the flag is set before the screen reads it during setup.
        RuntimeEnvironment.getApplication().getSharedPreferences(LoginActivity.LOGIN_PREFERENCES_KEY,
                Context.MODE_PRIVATE).edit().putBoolean(LoginActivity.FIRST_LAUNCH, true).commit();
        LoginActivity loginActivity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) loginActivity.findViewById(R.id.login)).setText(login);
        ((EditText) loginActivity.findViewById(R.id.password)).setText(password);
        loginActivity.findViewById(R.id.loginButton).performClick();
        // A one-element array lets the lambda hand the started intent out.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(loginActivity).getNextStartedActivity()) != null);
        // Built from the started intent, so the extras the login screen put there reach the main
        // screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
        // the main screen refreshes the user from the server first
        waitFor(() -> main.findViewById(R.id.pBar).getVisibility() != View.VISIBLE);
        return main;
    }

    /**
     * Robolectric keeps the libraries' static state from test to test, but not the loopers' messages: a
     * snackbar of an earlier test would stay current for ever, and Picasso's instance would keep an earlier
     * test's threads. Picasso's provider, which Robolectric does not create from the manifest, is started too.
     */
    private static void resetLibraryState() throws Exception {
        clearStatic(Class.forName("com.google.android.material.snackbar.SnackbarManager"), "snackbarManager");
        clearStatic(Picasso.class, "singleton");
        // The authority has to be the one the app's manifest declares for Picasso's provider.
        Robolectric.setupContentProvider(PicassoProvider.class,
                "com.lanmebex.learnit.java.certification.com.squareup.picasso");
    }

    private static void clearStatic(Class<?> type, String name) throws Exception {
        // The name must match the library's private field. A rename makes this throw
        // NoSuchFieldException.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }
}
