/*
 * This example does what the device and the login screen would do: it names the device, logs the
 * sample profile in against a RestServer and loads it. It then builds MobileForms with the launch
 * intent for profile 1 and runs the main looper so any queued start-up work is done. Finally it
 * measures, lays out and draws the window's decor view into a 480x800 bitmap written as a PNG.
 * Native graphics mode makes the canvas produce real pixels.
 */
package com.example.dynaformsv1;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.Settings;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.example.dynaformsv1.standins.RestServer;
import com.example.dynaformsv1.standins.SampleProfile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: does what the device and the login screen would have done, starts MobileForms on the
 * sample profile and draws its window into target/start.png. Run it with
 * mvn test -Dtest=StartExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // device_name is written to global settings as "handheld" before the activity starts.
        Settings.Global.putString(app.getContentResolver(), "device_name", "handheld");
        RestServer rest = new RestServer();
        SampleProfile.login(app, rest.baseUrl());
        SampleProfile.load(app);

        MobileForms activity = Robolectric.buildActivity(MobileForms.class, SampleProfile.launchIntent(app, 1)).setup().get();
        shadowOf(activity.getMainLooper()).idle();

        View window = activity.getWindow().getDecorView();
        // The window is measured and laid out at exactly 480x800, the same size as the bitmap, so
        // the draw fills it.
        window.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, 480, 800);
        Bitmap screen = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screen));
        // The path is relative to the working directory, and try-with-resources closes the file
        // after compressing.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("start form drawn into target/start.png");
        rest.stop();
    }
}
