/*
 * Robolectric tests for the login flow: entering a mobile number, checking the OTP, handing off
 * from splash to home, the form's messages and the sign-up page. Screens.login drives the whole
 * flow for a number and returns the intent used to open the splash screen. typeAndLogin instead
 * types into the real form and clicks login, leaving the caller to wait for the asynchronous
 * reply. dialogText reads the latest alert's message and is shared with the gallery and form
 * tests.
 */
package com.ekmev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.prefs.store.AppPrefs;
import com.prirolix.activities.HomeActivity;
import com.prirolix.activities.LoginActivity;
import com.prirolix.activities.OTPActivity;
import com.prirolix.activities.SplashActivity;
import com.prirolix.activities.URLActivity;
import com.prirolix.common.UserPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Reads the message TextView of the most recent AlertDialog recorded by Robolectric.
     */
    static String dialogText() {
        return ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Opens a fresh login screen on each call, so text typed earlier never carries over.
     */
    private static LoginActivity typeAndLogin(String mobile) {
        LoginActivity login = Screens.open(LoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.etLoginEmail)).setText(mobile);
        login.findViewById(R.id.btnLogin).performClick();
        return login;
    }

    @Test
    public void mobileAndOtpSaveTheMemberAndLeadThroughSplashToHome() {
        SplashActivity splash = Screens.open(SplashActivity.class, Screens.login("9876543210"));
        // The login_member request must have been sent over https, according to the scheme the
        // server recorded for it.
        assertEquals("https", StandInServer.schemes.get("login_member"));
        assertEquals("Rajesh", AppPrefs.getString("login_first_name", ""));
        assertEquals("1", AppPrefs.getString("login_fm_id", ""));
        assertEquals("9876543210", AppPrefs.getString("login_mobile_numer", ""));
        UserPrefs user = new UserPrefs(splash);
        assertEquals("1", user.getId());
        assertEquals("Shah", user.getEmail());
        Screens.next(splash, HomeActivity.class);
        // The splash screen must finish once it has started home.
        assertTrue(splash.isFinishing());
        // A member already logged in goes straight on through the splash screen.
        LoginActivity again = Screens.open(LoginActivity.class, new Intent());
        assertTrue(again.isFinishing());
        assertEquals(SplashActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loginFormShowsItsMessages() {
        Screens.server();
        LoginActivity login = typeAndLogin("");
        assertEquals("Please make sure all the fields are correct", ShadowToast.getTextOfLatestToast());
        // Both an unregistered number and three spaces must get the not-registered toast from the
        // server. Only the truly empty string is stopped by the form check above.
        for (String unknown : new String[]{"9000000000", "   "}) {
            // Resets the recorded toasts, so the wait cannot pass on the previous round's toast.
            ShadowToast.reset();
            LoginActivity refused = typeAndLogin(unknown);
            Screens.waitFor(() -> "This mobile number is not registered.".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(refused.isFinishing());
        }
        Screens.offline();
        typeAndLogin("9876543210");
        // Offline, clicking login must toast the no-internet text. startsWith allows more text
        // after it.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("No internet connection"));
    }

    @Test
    public void otpScreenRejectsEmptyAndWrongCodes() {
        Screens.server();
        // Number 9898989898 leads on to the OTP screen. The login screen finishes, and the intent
        // it starts carries the expected code in the "OTP" extra.
        LoginActivity login = typeAndLogin("9898989898");
        Screens.waitFor(login::isFinishing);
        Intent intent = shadowOf(login).getNextStartedActivity();
        OTPActivity otp = Screens.open(OTPActivity.class, intent);
        otp.findViewById(R.id.btn_otp).performClick();
        assertEquals("Enter OTP First.", dialogText());
        ((EditText) otp.findViewById(R.id.etOTP)).setText("x" + intent.getStringExtra("OTP"));
        otp.findViewById(R.id.btn_otp).performClick();
        assertEquals("Enter Valid OTP.", dialogText());
        assertFalse(otp.isFinishing());
        // A rejected code must save no member, so the stored id stays empty.
        assertEquals("", new UserPrefs(otp).getId());
        // A reply without a family id: the right code shows the profile message and stays.
        otp = Screens.open(OTPActivity.class, intent.putExtra("family_id", ""));
        ((EditText) otp.findViewById(R.id.etOTP)).setText(intent.getStringExtra("OTP"));
        otp.findViewById(R.id.btn_otp).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Something is wrong with your profile"));
        assertFalse(otp.isFinishing());
    }

    @Test
    public void signUpOpensTheMemberRequestPage() {
        Screens.server();
        LoginActivity login = Screens.open(LoginActivity.class, new Intent());
        // Sign up must store the member request address in the url preference before URLActivity
        // opens and loads it.
        login.findViewById(R.id.signUp).performClick();
        assertEquals("http://org-portal.example/member_request.php", AppPrefs.getString("url", ""));
        URLActivity page = Screens.next(login, URLActivity.class);
        assertEquals("http://org-portal.example/member_request.php", shadowOf(page.<android.webkit.WebView>findViewById(R.id.webView1)).getLastLoadedUrl());
        Screens.offline();
        // Clears the intent recorded by the first click, so the null check below sees only the
        // result of the offline click.
        shadowOf(login).clearNextStartedActivities();
        login.findViewById(R.id.signUp).performClick();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.msg_no_internet), dialogText());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
