package com.lanmebex.itbullsjava;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.net.Socket;
import java.util.function.BooleanSupplier;

/** Starts the server replacement in stubs/ once for the test JVM and waits for Volley's answers. */
public final class TestServer {

    private static Process process;

    private TestServer() {
    }

    public static synchronized void start() throws Exception {
        if (process != null || isListening()) {
            return;
        }
        process = new ProcessBuilder("java", "-cp", "target/test-classes", "stubserver.StubServer",
                "target/stub-keystore.p12", "changeit")
                .redirectErrorStream(true).redirectOutput(new File("target/stub-server.log")).start();
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        for (int i = 0; i < 100 && !isListening(); i++) {
            Thread.sleep(100);
        }
    }

    private static boolean isListening() {
        try (Socket socket = new Socket("127.0.0.1", 443)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Idles the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("condition not met in time");
    }
}
