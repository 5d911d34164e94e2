package com.pelbetor.pelbetor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitor;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.pelbetor.pelbetor.Source.helper.Functions;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import stubs.server.TrackingServer;

/** Shared by the tests and the start: the server stand-in, waiting for Volley, reading a screen. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Starts the server stand-in on the port of the first R.array.server_list entry (the app's setting). */
    public static TrackingServer startServer() throws Exception {
        String entry = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.server_list)[0];
        return TrackingServer.start(URI.create(entry).getPort());
    }

    /**
     * Closes the screens the test left open, then stops the server stand-in: the car list's and the
     * camera's timers would otherwise go on asking a stopped server and answer into the next test.
     */
    public static void stopServer(TrackingServer server) {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        ActivityLifecycleMonitor monitor = ActivityLifecycleMonitorRegistry.getInstance();
        for (Stage stage : new Stage[] {Stage.RESUMED, Stage.PAUSED, Stage.STARTED, Stage.STOPPED, Stage.CREATED}) {
            for (Activity activity : new ArrayList<>(monitor.getActivitiesInStage(stage))) {
                if (stage == Stage.RESUMED) {
                    instrumentation.callActivityOnPause(activity);
                }
                if (stage != Stage.STOPPED && stage != Stage.CREATED) {
                    instrumentation.callActivityOnStop(activity);
                }
                instrumentation.callActivityOnDestroy(activity);
            }
        }
        server.stop();
    }

    /**
     * The intent LoginActivity builds for MainActivity, with the token of a real login against the
     * server stand-in; the app's URLs point at the first server entry, as after that login.
     */
    public static Intent mainIntent(TrackingServer server, String username, String password) throws Exception {
        String entry = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.server_list)[0];
        Functions.setServerData(entry);
        HttpURLConnection http = (HttpURLConnection) new URL(server.base() + "/api/login").openConnection();
        http.setDoOutput(true);
        try (OutputStream out = http.getOutputStream()) {
            out.write(("username=" + username + "&password=" + password).getBytes(StandardCharsets.UTF_8));
        }
        JSONObject login = new JSONObject(new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        return new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("token", login.getString("token"))
                .putExtra("username", username)
                .putExtra("name", login.getJSONObject("user").getString("name"))
                .putExtra("password", password)
                .putExtra("currentServer", entry);
    }

    /**
     * Runs the main looper, its clock keeping pace with real time, until the condition holds;
     * Volley's network threads and the screens' timers run for real meanwhile.
     */
    public static void waitUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < deadline) {
            step();
            if (condition.getAsBoolean()) {
                return;
            }
        }
        throw new AssertionError("condition not met in time");
    }

    /** Runs the main looper for about this many milliseconds of real and looper time. */
    public static void runFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            step();
        }
    }

    private static void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Waits until the activity has started the given screen and returns its intent (the permission requests left out). */
    public static Intent waitForStarted(Activity activity, Class<? extends Activity> screen) {
        final Intent[] started = new Intent[1];
        waitUntil(() -> {
            Intent next;
            while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) {
                    started[0] = next;
                    return true;
                }
            }
            return false;
        });
        return started[0];
    }

    /** The texts of every shown TextView below the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
