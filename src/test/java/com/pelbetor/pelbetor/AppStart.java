/*
 * Runs the app under Robolectric so its screens can be looked at by hand. It starts the
 * TrackingServer through TestSupport, builds LoginActivity, and logs in when a username is given
 * as a system property. It then lets the shown screen run, prints its class name and texts, and
 * draws its decor view into target/screen.png. NATIVE graphics mode is what makes that drawing
 * produce real pixels. The server is stopped in the finally block, so it also stops when a step
 * throws.
 */
package com.pelbetor.pelbetor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import stubs.server.TrackingServer;

/**
 * The start (README), not a test: surefire's patterns leave it out of the suite.
 * Starts the server stand-in and LoginActivity under Robolectric; with -Dstart.username and
 * -Dstart.password it logs in. Prints the texts of the screen it reaches and saves it as a PNG.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        TrackingServer server = TestSupport.startServer();
        try {
            ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
            Activity screen = login.get();
            // The empty default means no login is attempted, and the printed and drawn screen
            // stays LoginActivity.
            String username = System.getProperty("start.username", "");
            if (!username.isEmpty()) {
                ((EditText) screen.findViewById(R.id.etUsername)).setText(username);
                ((EditText) screen.findViewById(R.id.etPassword)).setText(System.getProperty("start.password", ""));
                screen.findViewById(R.id.btnLogin).performClick();
                try {
                    // Robolectric records the intent LoginActivity starts instead of launching it,
                    // so MainActivity is built from that intent by hand.
                    Intent main = TestSupport.waitForStarted(screen, MainActivity.class);
                    screen = Robolectric.buildActivity(MainActivity.class, main).setup().get();
                } catch (AssertionError stayed) {
                    // screen still refers to LoginActivity here, so the login screen (with any
                    // error it shows) is the one printed and saved.
                    System.out.println("== login did not reach the main screen");
                }
            }
            // Gives the shown screen 3000 ms of run time before its texts and picture are taken.
            TestSupport.runFor(3000);
            View root = screen.getWindow().getDecorView();
            System.out.println("== " + screen.getClass().getSimpleName());
            for (String text : TestSupport.texts(root)) {
                System.out.println(text);
            }
            // The decor view has its size from setup(); a zero width or height would make
            // createBitmap throw IllegalArgumentException.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The relative path resolves against the working directory, and FileOutputStream
            // throws FileNotFoundException if target/ does not exist.
            File png = new File("target/screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality value 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== screenshot: " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }
}
