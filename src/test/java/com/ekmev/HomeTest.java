/*
 * Robolectric tests for the home screen after login: the navigation drawer, fragment switching,
 * push tokens and messages, the banner pager and status-bar notifications. Most tests reach home
 * through home(), which logs a member in with Screens.login, opens the splash screen with the
 * intent that call returns, and follows the activity the splash starts. tap searches a view tree
 * for a label to click. shown idles the main looper before naming the fragment in frame_container.
 * push creates the messaging service so that its callbacks can be called directly, and
 * StandInServer.fcmToken reports which token the server holds for a family id.
 */
package com.ekmev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.prefs.store.AppPrefs;
import com.prirolix.activities.*;
import com.prirolix.common.AutoScrollViewPager;
import com.prirolix.common.NotificationHelper;
import com.prirolix.common.PushReceiver;
import com.prirolix.common.UserPrefs;
import com.prirolix.fragments.FavoriteNewsFragment;
import com.prirolix.fragments.HomeFragment;
import com.prirolix.fragments.TabsFragment;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Logs member 9876543210 in, opens the splash screen with the intent that Screens.login
     * returns, and returns the HomeActivity that the splash starts.
     */
    static HomeActivity home() {
        return Screens.next(Screens.open(SplashActivity.class, Screens.login("9876543210")), HomeActivity.class);
    }

    /**
     * Depth-first search in child index order. It returns the performClick result of the first
     * TextView whose text equals text exactly, or false if none matches, so callers can assert
     * that a label exists.
     */
    static boolean tap(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v.performClick();
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (tap(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    static String shown(HomeActivity home) {
        // Idles first so that pending fragment transactions are committed before the lookup. An
        // empty frame_container would make getClass throw NullPointerException.
        shadowOf(Looper.getMainLooper()).idle();
        return home.getFragmentManager().findFragmentById(R.id.frame_container).getClass().getSimpleName();
    }

    static PushReceiver push() {
        // Each call builds and creates a new PushReceiver, and the test then calls its callbacks
        // itself.
        return Robolectric.buildService(PushReceiver.class).create().get();
    }

    @Test
    public void homeShowsTheMemberInTheDrawerAndPostsThePushToken() {
        Screens.server();
        // The token arrives before any screen is open, and home must later post it to the server
        // for family id 1.
        push().onNewToken("token-on-create");
        HomeActivity home = home();
        Screens.waitFor(() -> "token-on-create".equals(StandInServer.fcmToken("1")));
        assertEquals("HomeFragment", shown(home));
        assertEquals("Community", home.getActionBar().getTitle());
        View drawer = home.findViewById(R.id.main_drawer);
        // The drawer name is filled in asynchronously, so the test waits for non-empty text before
        // comparing the full name.
        Screens.waitFor(() -> ((TextView) drawer.findViewById(R.id.drawer_name)).length() > 0);
        assertEquals("Rajesh Kantilal Shah", ((TextView) drawer.findViewById(R.id.drawer_name)).getText().toString());
        assertEquals("9876543210", ((TextView) drawer.findViewById(R.id.drawer_mobile_number)).getText().toString());
        ImageView picture = drawer.findViewById(R.id.imageView);
        Screens.waitFor(() -> Screens.pictureShown(picture));
        // Edit profile must start FullScreenActivity carrying the logged-in family id "1".
        drawer.findViewById(R.id.edit_profile).performClick();
        Intent profile = shadowOf(home).getNextStartedActivity();
        assertEquals(FullScreenActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("1", profile.getStringExtra("family_id"));
    }

    @Test
    public void homeOpensWithOtherExtrasAndEmptyNames() throws Exception {
        Screens.server();
        // Blanks the first and middle names of member 0 only for the login. The finally block
        // restores them, so the data shared with later opens keeps the full name.
        JSONObject member = StandInServer.data().getJSONArray("members").getJSONObject(0);
        try {
            member.put("first_name", "").put("middle_name", "");
            Screens.login("9876543210");
        } finally {
            member.put("first_name", "Rajesh").put("middle_name", "Kantilal");
        }
        // Opened directly with a family_id extra rather than through the splash screen.
        HomeActivity home = Screens.open(HomeActivity.class, new Intent().putExtra("family_id", "1"));
        View drawer = home.findViewById(R.id.main_drawer);
        Screens.waitFor(() -> ((TextView) drawer.findViewById(R.id.drawer_name)).length() > 0);
        // With the first and middle names empty, the expected text still keeps two spaces in front
        // of the surname.
        assertEquals("  Shah", ((TextView) drawer.findViewById(R.id.drawer_name)).getText().toString());
        drawer.findViewById(R.id.edit_profile).performClick();
        assertEquals(FullScreenActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backShowsThePreviousFragmentInPlaceOfTheCurrentOne() {
        HomeActivity home = home();
        // Shows HomeFragment and then FavoriteNewsFragment with different flag values, then checks
        // what back brings back.
        home.showFragment(new HomeFragment(), "", true, true, false);
        home.showFragment(new FavoriteNewsFragment(), "", false, true, false);
        assertEquals("FavoriteNewsFragment", shown(home));
        home.onBackPressed();
        assertEquals("HomeFragment", shown(home));
        // Exactly one fragment may sit in frame_container after back. The earlier fragment must
        // replace the current one rather than be added on top of it.
        assertEquals(1, home.getFragmentManager().getFragments().stream().filter(f -> f.getId() == R.id.frame_container).count());
        assertFalse(home.isFinishing());
    }

    @Test
    public void drawerItemsOpenTheirScreensAndLogoutEndsTheSession() {
        HomeActivity home = home();
        View drawer = home.findViewById(R.id.main_drawer);
        // Pairs of a drawer label and the activity it must start. Donation is the only entry also
        // checked for a family_id extra of "1".
        Object[][] items = {{"Member Directory", VastiPatrakActivity.class}, {"Notifications", NotificationActivity.class},
                {"Classified", ClassifiedActivity.class}, {"Gallery", GridViewActivity.class}, {"Donation", DonationActivity.class},
                {"Trust", TrustActivity.class}, {"Privacy Policy", PrivacyPolicyActivity.class}, {"Events", EventActivity.class},
                {"Forms", FormsActivity.class}, {"Birthdays", BirthdayActivity.class}};
        for (Object[] item : items) {
            // The label serves as the assertion message, so a missing item names itself when it
            // fails.
            assertTrue((String) item[0], tap(drawer, (String) item[0]));
            // getNextStartedActivity takes the recorded intent off the queue, so each pass of the
            // loop reads only the activity its own tap started.
            Intent next = shadowOf(home).getNextStartedActivity();
            assertEquals(((Class<?>) item[1]).getName(), next.getComponent().getClassName());
            if (item[1] == DonationActivity.class) assertEquals("1", next.getStringExtra("family_id"));
        }
        tap(drawer, "News");
        assertEquals("TabsFragment", shown(home));
        // Waits for the categories grid inside the news tabs before the next tap.
        NewsTest.loaded(home, R.id.gridView1);
        tap(drawer, "Favourite News");
        assertEquals("FavoriteNewsFragment", shown(home));
        tap(drawer, "Home");
        assertEquals("HomeFragment", shown(home));
        // The toolbar notification item must open the notification list.
        shadowOf(home).clickMenuItem(R.id.notification);
        assertEquals(NotificationActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // The fragment stack holds one entry at most, so back leaves the screen.
        home.onBackPressed();
        assertTrue(home.isFinishing());
        // Logout must set both the UserPrefs id and the stored login_family_id to empty strings.
        tap(drawer, "Logout");
        assertEquals("", new UserPrefs(home).getId());
        assertEquals("", AppPrefs.getString("login_family_id", ""));
    }

    @Test
    public void pushTokenAndMessageReachTheOpenHomeScreenAndTheStatusBar() {
        HomeActivity home = home();
        // A token refreshed while home is open must also reach the server for family 1.
        push().onNewToken("token-refreshed");
        Screens.waitFor(() -> "token-refreshed".equals(StandInServer.fcmToken("1")));
        Map<String, String> data = new HashMap<>();
        data.put("title", "Meeting");
        data.put("message", "Sunday at ten");
        // The timestamp is given as year-month-day hour:minute:second text. The notification's
        // when field must equal what parseTimestamp returns for that same text.
        data.put("timestamp", "2025-03-04 10:20:30");
        push().onMessageReceived(new RemoteMessage(data));
        // Idles so that work the callback posted to the main looper runs before the toast and the
        // started activity are read.
        shadowOf(Looper.getMainLooper()).idle();
        // With home in the foreground, the message must do three things: show a toast prefixed
        // "Message From Admin : ", start NotificationActivity, and post a status-bar notification.
        assertEquals("Message From Admin : Sunday at ten", ShadowToast.getTextOfLatestToast());
        assertEquals(NotificationActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        NotificationManager manager = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Meeting", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(NotificationHelper.parseTimestamp("2025-03-04 10:20:30"), shown.when);
        // cancelNotifications must remove every notification that was posted, leaving a count of
        // 0.
        NotificationHelper.cancelNotifications(home);
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
    }

    @Test
    public void homeButtonsOpenTheirSectionsAndBannersScroll() {
        HomeActivity home = home();
        AutoScrollViewPager pager = home.findViewById(R.id.viewpager);
        Screens.waitFor(() -> pager.getAdapter() != null);
        // Three banner pages, starting on page 0.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        // Moving the looper clock forward 4.1 seconds must advance the banner exactly one page,
        // from 0 to 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4100));
        assertEquals(1, pager.getCurrentItem());
        // Pairs of a home button id and the activity it must start. The news button is checked
        // separately below because it swaps in TabsFragment instead of starting an activity.
        Object[][] buttons = {{R.id.fragment_home_btn_vastipatrak, VastiPatrakActivity.class}, {R.id.fragment_home_btn_event, EventActivity.class},
                {R.id.fragment_home_btn_classified, ClassifiedActivity.class}, {R.id.fragment_home_btn_donation, DonationActivity.class},
                {R.id.fragment_home_btn_gallery, GridViewActivity.class}, {R.id.fragment_home_btn_fomrs, FormsActivity.class},
                {R.id.fragment_home_btn_truste, TrustActivity.class}};
        for (Object[] button : buttons) {
            home.findViewById((Integer) button[0]).performClick();
            assertEquals(((Class<?>) button[1]).getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        home.findViewById(R.id.fragment_home_btn_news).performClick();
        assertEquals("TabsFragment", shown(home));
        // Losing the network keeps the banner pages as they are.
        Screens.offline();
        assertEquals(3, pager.getAdapter().getCount());
    }

    @Test
    public void notificationsShowAPictureFallBackToTextAndDateTheMessage() {
        // The application context is enough to post notifications, so no activity is opened here.
        Context app = RuntimeEnvironment.getApplication();
        Screens.server();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A valid picture address must give a notification with a big picture. "not a url" must
        // still post a notification, just without the picture.
        new NotificationHelper(app).show("Gallery", "New pictures", "2025-03-04 10:20:30", new Intent(), "http://community.example/images/gallery1.jpg");
        new NotificationHelper(app).show("Plain", "Bad picture address", "2025-03-04 10:20:30", new Intent(), "not a url");
        assertEquals(2, shadowOf(manager).getAllNotifications().size());
        // For each notification, EXTRA_PICTURE must be present exactly when the title is Gallery.
        // This checks both the picture path and the text-only fallback.
        for (Notification n : shadowOf(manager).getAllNotifications())
            assertEquals(n.extras.getString(Notification.EXTRA_TITLE).equals("Gallery"), n.extras.containsKey(Notification.EXTRA_PICTURE));
        // Text that is not in the timestamp form must parse to 0 rather than throw.
        assertEquals(0, NotificationHelper.parseTimestamp("yesterday"));
        // Under the test runner, the application must count as being in the foreground.
        assertTrue(NotificationHelper.isAppInForeground(app));
    }
}
