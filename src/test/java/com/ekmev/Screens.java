package com.ekmev;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;

import com.prirolix.activities.LoginActivity;
import com.prirolix.activities.OTPActivity;
import com.prirolix.activities.SplashActivity;
import com.prirolix.common.UserPrefs;

import org.junit.Assert;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.time.Duration;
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

    /** Whether Picasso has put its picture in the view; moves the looper clock on, since Picasso batches replies on a delay. */
    public static boolean pictureShown(ImageView view) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        return view.getDrawable() != null && view.getDrawable().getClass().getSimpleName().equals("PicassoDrawable");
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

    /** No active network from now on (this test's application). */
    public static void offline() {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
    }

    /** Logs in as the member with this mobile through LoginActivity and OTPActivity (OTP from the reply); returns SplashActivity's intent. */
    public static Intent login(String mobile) {
        server();
        new UserPrefs(RuntimeEnvironment.getApplication()).clear(); // a member already logged in would skip the form
        LoginActivity login = open(LoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.etLoginEmail)).setText(mobile);
        login.findViewById(R.id.btnLogin).performClick();
        waitFor(login::isFinishing);
        Intent otp = Shadows.shadowOf(login).getNextStartedActivity();
        OTPActivity screen = open(OTPActivity.class, otp);
        ((EditText) screen.findViewById(R.id.etOTP)).setText(otp.getStringExtra("OTP"));
        screen.findViewById(R.id.btn_otp).performClick();
        Intent splash = Shadows.shadowOf(screen).getNextStartedActivity();
        Assert.assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        return splash;
    }
}
