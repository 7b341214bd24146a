/*
 * Runs the app from its launcher activity Splash, follows the intent it starts and saves a PNG of
 * that screen, as a visual check from the test runner.
 */
package com.callafen.adastra;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app in its host: the launcher activity Splash, its Handler, then the activity it
 * starts, and writes what that screen shows to target/start.png. Run: see README.md.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void launch() throws Exception {
        Robolectric.buildActivity(Splash.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The activity class comes from the started intent, and the intent is passed on so any
        // extras reach it; asSubclass throws if the class is not an Activity.
        Activity next = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        // 500 ms of looper time lets tasks the new activity posted with a delay run before
        // drawing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        View screen = next.getWindow().getDecorView();
        // The decor view must be laid out by now, since a width or height of 0 makes createBitmap
        // throw. NATIVE graphics mode is what lets draw put real pixels into the bitmap.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and target must already exist; PNG
        // ignores the quality value 100.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Reached " + next.getClass().getSimpleName() + "; screenshot: target/start.png");
    }
}
