package com.ekmev;

import static com.ekmev.FamilyTest.message;
import static com.ekmev.FamilyTest.ok;
import static com.ekmev.FamilyTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prirolix.activities.BirthDayFullScreen;
import com.prirolix.activities.BirthdayActivity;
import com.prirolix.activities.EditProfileActivity;
import com.prirolix.activities.EventActivity;
import com.prirolix.activities.EventFullActivity;
import com.prirolix.activities.MemberEdit;
import com.prirolix.activities.NotificationActivity;

import java.io.File;
import java.time.Duration;
import java.time.LocalDate;
import java.time.Period;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class BirthdayEventTest {

    @Before
    public void setUp() {
        Screens.server();
    }

    // Picasso hands finished images over in batches after 200 ms of the (paused) clock.
    static boolean loaded(ImageView image, int width) {
        // Idling 250 ms of the paused clock gets past that 200 ms batch window. The width check
        // separates the loaded bitmap from any other drawable, for example 50 px for profile
        // pictures and 64 px for event banners.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        return image.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == width;
    }

    static View row(LinearLayout rows, String name) {
        // This is a linear scan by the text of each row's R.id.name. It returns null when no row
        // matches, which the waitFor lambdas treat as not yet loaded.
        for (int i = 0; i < rows.getChildCount(); i++) if (text(rows.getChildAt(i), R.id.name).equals(name)) return rows.getChildAt(i);
        return null;
    }

    /** A refusal closes the screen with the server's message, a server error closes it silently. */
    static void refusedOrFailedCloses(Class<? extends Activity> screen) {
        // The switches are reset in finally so that a failed assertion cannot leave the server
        // refusing or down for the next test.
        StandInServer.refusal = "Not available.";
        try {
            Activity refused = Screens.open(screen, new Intent());
            Screens.waitFor(refused::isFinishing);
            assertEquals("Not available.", ShadowToast.getTextOfLatestToast());
        } finally {
            StandInServer.refusal = null;
        }
        // When the server is down, the test only requires that the screen finishes; no toast text
        // is checked.
        StandInServer.down = true;
        try {
            Activity failed = Screens.open(screen, new Intent());
            Screens.waitFor(failed::isFinishing);
        } finally {
            StandInServer.down = false;
        }
    }

    @Test
    public void memberBornTodayIsListedAndOpensTheirDetails() throws Exception {
        Screens.login("9123456780");
        EditProfileActivity profile = FamilyTest.profile("3", "Asha");
        profile.findViewById(R.id.edit_profile).performClick();
        MemberEdit form = Screens.open(MemberEdit.class, shadowOf(profile).getNextStartedActivityForResult().intent);
        // The birth date is today's month and day in 1952. Because 1952 is a leap year, even 29
        // February still builds a valid date. If today is 2030-05-10, born is 1952-05-10 and
        // Period gives an age of 78.
        LocalDate today = LocalDate.now(), born = LocalDate.of(1952, today.getMonth(), today.getDayOfMonth());
        FamilyTest.pick(form, 1952, born.getMonthValue(), born.getDayOfMonth());
        FamilyTest.submit(form);
        ok();
        Screens.waitFor(form::isFinishing);

        BirthdayActivity list = Screens.open(BirthdayActivity.class, new Intent());
        LinearLayout rows = list.findViewById(R.id.birthday_boy);
        String name = "Asha Ramanlal Modi", age = String.valueOf(Period.between(born, today).getYears());
        // The test waits for the row and for its 50 px picture, because the row can appear before
        // its image arrives.
        Screens.waitFor(() -> row(rows, name) != null && loaded(row(rows, name).findViewById(R.id.profile_pic), 50));
        assertEquals("Turns " + age, text(row(rows, name), R.id.age));
        row(rows, name).performClick();
        ShadowActivity.IntentForResult open = shadowOf(list).getNextStartedActivityForResult();
        // Request code 104 is reused below to deliver results back to the list.
        assertEquals(104, open.requestCode);
        BirthDayFullScreen detail = Screens.open(BirthDayFullScreen.class, open.intent);
        assertEquals(name, detail.getActionBar().getTitle().toString());
        // The day and month are not zero-padded, for example "5-3-1952 ( 78 Year )".
        assertEquals(born.getDayOfMonth() + "-" + born.getMonthValue() + "-1952 ( " + age + " Year )", text(detail, R.id.age));
        assertEquals("Widow", text(detail, R.id.married));
        assertEquals("Occupation :   Retired", text(detail, R.id.occupation));
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.email).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.office_address).getVisibility());
        detail.onBackPressed();
        assertTrue(detail.isFinishing());
        // Going back sets no result, so the result code stays 0, which is RESULT_CANCELED.
        assertEquals(0, shadowOf(detail).getResultCode());

        View before = row(rows, name);
        // Delivering any result for 104 makes the list rebuild. The comparison is by identity
        // because the new row has the same name but is a different view object.
        shadowOf(list).receiveResult(open.intent, 104, new Intent());
        Screens.waitFor(() -> row(rows, name) != null && row(rows, name) != before);

        JSONObject asha = FamilyTest.server("9");
        // With an empty first name, the displayed name begins with a space, " Ramanlal Modi". The
        // name is put back in finally because the server data is shared across tests.
        asha.put("first_name", "");
        try {
            shadowOf(list).receiveResult(open.intent, 104, new Intent());
            Screens.waitFor(() -> row(rows, " Ramanlal Modi") != null);
        } finally {
            asha.put("first_name", "Asha");
        }
    }

    @Test
    public void notificationListShowsEachTitleAndMessage() {
        NotificationActivity screen = Screens.open(NotificationActivity.class, new Intent());
        LinearLayout rows = screen.findViewById(R.id.activity_notification_layout);
        // The test waits until three children are present before reading them, because the rows
        // arrive after the screen opens.
        Screens.waitFor(() -> rows.getChildCount() == 3);
        assertEquals("Directory update\nPlease check your family details in the directory and send corrections.", text(rows.getChildAt(1), 1));
        // The progress bar is gone once the load has completed.
        assertEquals(View.GONE, screen.findViewById(R.id.progressbar).getVisibility());
    }

    /**
     * This helper is shared by the empty, refused and failed cases. It waits for the progress bar
     * to hide, checks the error text, and returns the screen so that each caller can check
     * finishing its own way.
     */
    static NotificationActivity noneFound() {
        NotificationActivity screen = Screens.open(NotificationActivity.class, new Intent());
        Screens.waitFor(() -> screen.findViewById(R.id.progressbar).getVisibility() == View.GONE);
        assertEquals("No Notification Found.", text(screen, R.id.activity_notification_layout_txt_error));
        return screen;
    }

    @Test
    public void emptyRefusedFailedOrOfflineNotificationsSayNoneFound() throws Exception {
        JSONObject data = StandInServer.data();
        JSONArray all = data.getJSONArray("notifications");
        // When the notification list is empty, the screen closes and also shows the same text
        // through message().
        data.put("notifications", new JSONArray());
        try {
            assertTrue(noneFound().isFinishing());
            assertEquals("No Notification Found.", message());
        } finally {
            data.put("notifications", all);
        }
        StandInServer.refusal = "No notification.";
        try {
            // A refusal shows the same error text but keeps the screen open.
            assertTrue(!noneFound().isFinishing());
        } finally {
            StandInServer.refusal = null;
        }
        StandInServer.down = true;
        try {
            noneFound();
        } finally {
            StandInServer.down = false;
        }
        DirectoryTest.offline();
        // There is no wait here because, offline, the no-internet text is already present right
        // after the screen opens.
        NotificationActivity offline = Screens.open(NotificationActivity.class, new Intent());
        assertEquals(offline.getString(R.string.msg_no_internet), text(offline, R.id.activity_notification_layout_txt_error));
    }

    @Test
    public void eventListShowsBannersAndOpensAnEventWithItsOrganisers() throws Exception {
        EventActivity screen = Screens.open(EventActivity.class, new Intent());
        LinearLayout rows = screen.findViewById(R.id.layout_event);
        // The test waits for three rows and for the first banner's 64 px bitmap.
        Screens.waitFor(() -> rows.getChildCount() == 3 && loaded(rows.getChildAt(0).findViewById(R.id.banner_image), 64));
        assertEquals("Student Prize Day", text(rows.getChildAt(2), R.id.event_name));
        rows.getChildAt(0).performClick();
        EventFullActivity detail = Screens.next(screen, EventFullActivity.class);
        assertEquals("Annual Sneh Milan", text(detail, R.id.event_name));
        // The event date is shown as day-month-year without padding.
        assertEquals("12-1-2027", text(detail, R.id.event_date));
        assertEquals("6:00 PM", text(detail, R.id.event_time));
        assertEquals("Town Hall, Ahmedabad", text(detail, R.id.event_location));
        assertEquals("100", text(detail, R.id.event_pass));
        LinearLayout admins = detail.findViewById(R.id.admin_list);
        assertEquals(2, admins.getChildCount());
        assertEquals("Suresh Patel", text(admins.getChildAt(1), R.id.organizer_name));
        assertEquals("9898989898", text(admins.getChildAt(1), R.id.organizer_number));
        Screens.waitFor(() -> loaded(detail.findViewById(R.id.profile_pic), 64));

        JSONObject second = StandInServer.data().getJSONArray("events").getJSONObject(1);
        // The removed value is kept so that finally can put the same organiser array back. Without
        // "admins", the detail screen lists zero organisers.
        Object organisers = second.remove("admins");
        try {
            EventActivity again = Screens.open(EventActivity.class, new Intent());
            LinearLayout list = again.findViewById(R.id.layout_event);
            Screens.waitFor(() -> list.getChildCount() == 3);
            list.getChildAt(1).performClick();
            assertEquals(0, Screens.next(again, EventFullActivity.class).<LinearLayout>findViewById(R.id.admin_list).getChildCount());
        } finally {
            second.put("admins", organisers);
        }
    }

    @Test
    public void unreadablePictureOrAnUploadReplyWithoutDataKeepsTheBirthdayDetailsOpen() throws Exception {
        // FamilyTest.Gallery is registered under the MediaStore authority so that media queries
        // from the screen reach it.
        Robolectric.setupContentProvider(FamilyTest.Gallery.class, MediaStore.AUTHORITY);
        BirthDayFullScreen detail = Screens.open(BirthDayFullScreen.class, new Intent().putExtra("name", "Asha Ramanlal Modi"));
        // nothing on this screen sets the pick option, so the test sets the library one; a crop result without data leaves no picture
        ReflectionHelpers.setField(detail, "pickOption", "Choose from Library");
        ReflectionHelpers.setField(detail, "croppedUri", Uri.fromFile(new File(detail.getCacheDir(), "cropped_1.jpg")));
        // Request code 6709 with RESULT_OK but null data must not finish or crash the screen.
        detail.onActivityResult(6709, Activity.RESULT_OK, null);
        // rawReply makes the server answer with status 0 and no data. The screen should then show
        // the "Member Directory" alert with "Something went Wrong!".
        StandInServer.rawReply = "{\"status\":0}";
        try {
            detail.onActivityResult(6709, Activity.RESULT_OK, new Intent());
            Screens.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && "Member Directory".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
            assertEquals("Something went Wrong!", message());
        } finally {
            StandInServer.rawReply = null;
        }
        // Neither the missing picture nor the reply without data closes the detail screen.
        assertFalse(detail.isFinishing());
    }

    @Test
    public void refusedOrFailedBirthdayAndEventListsClose() {
        refusedOrFailedCloses(BirthdayActivity.class);
        refusedOrFailedCloses(EventActivity.class);
    }
}
