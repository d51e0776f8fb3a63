package com.ekmev;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Assert;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** Test helpers: the server stand-in, waiting for replies, following the screens the app opens. */
public final class Screens {

    private Screens() {
    }

    public static void server() {
        StandInServer.start();
    }

    /** Runs the main looper until the condition holds (network replies arrive from Volley's threads). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) Assert.fail("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The next screen the given one started, asserted to be of the given class, and opened. */
    public static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        Assert.assertNotNull("no screen started", intent);
        Assert.assertEquals(screen.getName(), intent.getComponent().getClassName());
        return open(screen, intent);
    }
}
