package com.ekmev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.prirolix.activities.Categories;
import com.prirolix.activities.ClassifiedActivity;
import com.prirolix.activities.CompanyDetails;
import com.prirolix.activities.CompanyMain;
import com.prirolix.activities.FullScreenImageActivity;
import com.prirolix.activities.Inquiry;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jakarta.mail.internet.MimeMessage;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ClassifiedTest {

    @Before
    public void setUp() {
        Screens.server();
    }

    private static ListView list(Activity screen) {
        return screen.findViewById(R.id.listView1);
    }

    private static String text(View row, int id) {
        // This throws ClassCastException if the id is not a TextView, and NullPointerException if
        // the row has no such view.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Taps row i of the screen's list, as the user does, and returns the row's view. */
    private static View tap(Activity screen, int i) {
        ListView list = list(screen);
        // A null convertView makes the adapter inflate a new row that is not attached to the list.
        // The click passes i both as the position and as the id, not the adapter's getItemId.
        View row = list.getAdapter().getView(i, null, list);
        list.performItemClick(row, i, i);
        return row;
    }

    /** Home -> sections -> "Shops" -> category i -> its company list of n rows. */
    private static CompanyMain companies(int i, int n) {
        ClassifiedActivity sections = Screens.open(ClassifiedActivity.class, new Intent());
        assertEquals("Shops", text(tap(sections, 0), R.id.textTitle));
        Categories categories = Screens.next(sections, Categories.class);
        // The categories arrive asynchronously, so the test polls until the adapter holds two.
        Screens.waitFor(() -> list(categories).getAdapter().getCount() == 2);
        String title = text(tap(categories, i), R.id.textTitle);
        CompanyMain main = Screens.next(categories, CompanyMain.class);
        assertEquals(title, main.getActionBar().getTitle());
        // The null check keeps waitFor polling while the list view is not yet found, instead of
        // throwing.
        Screens.waitFor(() -> list(main) != null && list(main).getAdapter().getCount() == n);
        return main;
    }

    private static CompanyMain companies() {
        CompanyMain main = companies(0, 2);
        // The title is shown shortened with "..", while the stored title is "Tiles and Sanitary".
        assertEquals("Tiles and sani..", main.getActionBar().getTitle());
        return main;
    }

    @Test
    public void aVisitThatCannotRefreshShowsWhatTheLastVisitCachedAndSaysWhy() throws Exception {
        // The first full visit stores the rows that later visits fall back on.
        companies();
        JSONObject hardware = StandInServer.data().getJSONArray("classified_categories").getJSONObject(3);
        // Removing the description from category index 3 makes the refresh fail with the network
        // toast, while the two cached rows stay listed.
        Object description = hardware.remove("description");
        try {
            ClassifiedActivity sections = Screens.open(ClassifiedActivity.class, new Intent());
            tap(sections, 0);
            Categories categories = Screens.next(sections, Categories.class);
            Screens.waitFor(() -> "Failed to connect to the network.".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(2, list(categories).getAdapter().getCount());
        } finally {
            hardware.put("description", description);
        }
        Screens.offline();
        // Offline, the company list still opens from the cached rows. The row shows "Shah tiles
        // gallery" while the stored name is "Shah Tiles Gallery".
        assertEquals("Shah tiles gallery", text(tap(companies(), 0), R.id.textMaincat));
        Screens.waitFor(() -> "Please connect mobile with working Internet".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void refreshedRowsReachTheListsOnlyOnTheUiThread() throws Exception {
        companies();
        JSONObject hardware = StandInServer.data().getJSONArray("classified_categories").getJSONObject(3);
        JSONObject ceramics = StandInServer.data().getJSONArray("companies").getJSONObject(1);
        List<Runnable> background = new ArrayList<>();
        // The override queues AsyncTask background work in a list instead of running it, so the
        // test decides when the refresh runs.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        try {
            // Moving hardware to parent 2 and ceramics to category 4 makes each refreshed list
            // shrink from two rows to one, so the test can see when the refresh has been applied.
            hardware.put("parent", "2");
            ceramics.put("category", "4");
            // The second visit shows the cached rows, two each, while the refreshes run.
            ClassifiedActivity sections = Screens.open(ClassifiedActivity.class, new Intent());
            tap(sections, 0);
            Categories categories = Screens.next(sections, Categories.class);
            tap(categories, 0);
            CompanyMain main = Screens.next(categories, CompanyMain.class);
            // The queued tasks run on the test thread rather than the UI thread, so their results
            // are only posted to the main looper and are not yet shown.
            for (Runnable task : background) task.run();
            // Until the refreshed rows reach the lists on the UI thread, a tap opens the row shown.
            assertEquals("Hardware", text(tap(categories, 1), R.id.textTitle));
            assertEquals("Patel ceramics", text(tap(main, 1), R.id.textMaincat));
            // waitFor lets the main looper apply the posted results, and only then do both lists
            // drop to one row.
            Screens.waitFor(() -> list(categories).getAdapter().getCount() == 1 && list(main).getAdapter().getCount() == 1);
        } finally {
            hardware.put("parent", "1");
            ceramics.put("category", "3");
        }
    }

    @Test
    public void emptyNamesShowAsEmptyRows() throws Exception {
        JSONObject tiles = StandInServer.data().getJSONArray("classified_categories").getJSONObject(2);
        JSONObject shah = StandInServer.data().getJSONArray("companies").getJSONObject(0);
        try {
            tiles.put("title", "");
            shah.put("company", "");
            // companies(0, 2) is used instead of companies() because the shortened title check
            // there would fail on an empty title.
            assertEquals("", text(tap(companies(0, 2), 0), R.id.textMaincat));
        } finally {
            tiles.put("title", "Tiles and Sanitary");
            shah.put("company", "Shah Tiles Gallery");
        }
    }

    @Test
    public void companyWithoutFaxContentBannerOrWebsiteHidesThem() {
        // Category 1 has a single company, which lacks the fax, content, banner and website
        // checked below.
        CompanyMain main = companies(1, 1);
        ViewPager pager = main.findViewById(R.id.profilePager);
        main.findViewById(R.id.second_text).performClick();
        // Tapping the second tab label moves the pager to page 1, and tapping the first label
        // moves it back to 0.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.VISIBLE, main.findViewById(R.id.second_tab).getVisibility());
        main.findViewById(R.id.first_text).performClick();
        assertEquals(0, pager.getCurrentItem());
        tap(main, 0);
        CompanyDetails details = Screens.next(main, CompanyDetails.class);
        assertEquals("Modi Hardware Mart", ((TextView) details.findViewById(R.id.txttitle)).getText().toString());
        for (int id : new int[]{R.id.linearfax, R.id.layoutkey2, R.id.layoutgoldbtn, R.id.linear2, R.id.img_thumb})
            assertEquals(View.GONE, details.findViewById(id).getVisibility());
        assertEquals(View.VISIBLE, details.findViewById(R.id.linearemail).getVisibility());
        details.findViewById(R.id.imageView4).performClick();
        // With no website, the web button shows a toast instead of starting an Activity.
        assertEquals("No Web Url Found", ShadowToast.getTextOfLatestToast());
        details.findViewById(R.id.imageView3).performClick();
        // The imageView3 button starts nothing for this company.
        assertNull(shadowOf(details).getNextStartedActivity());
    }

    @Test
    public void sectionCategoryAndCompanyLeadToTheCompanyDetails() {
        CompanyMain main = companies();
        ListView list = list(main);
        // The rows are laid out on screen under the tabs, and the selected tab's indicator shows.
        Screens.waitFor(() -> {
            // Each poll idles 100 ms so that layout can run. List children exist only after
            // layout, unlike the adapter's rows.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return list.getChildCount() > 0;
        });
        // getGlobalVisibleRect returns true only if part of the view is actually on screen.
        assertTrue(main.findViewById(R.id.first_tab).getGlobalVisibleRect(new Rect()));
        View row = list.getChildAt(0);
        assertTrue(row.getGlobalVisibleRect(new Rect()));
        // Here the laid-out child is clicked, rather than a fresh row from tap().
        list.performItemClick(row, 0, 0);
        assertEquals("Shah tiles gallery", text(row, R.id.textMaincat));
        assertEquals("079-26580011", text(row, R.id.textPhone));
        android.widget.ImageView logo = row.findViewById(R.id.imageThumb);
        // The logo is loaded asynchronously, so the test waits until its 64 px bitmap is set.
        Screens.waitFor(() -> logo.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) logo.getDrawable()).getBitmap().getWidth() == 64);
        CompanyDetails details = Screens.next(main, CompanyDetails.class);
        assertEquals("Shah Tiles Gallery", ((TextView) details.findViewById(R.id.txttitle)).getText().toString());
        assertEquals("21 Market Yard", ((TextView) details.findViewById(R.id.textAddress)).getText().toString());
        assertEquals("079-26580012", ((TextView) details.findViewById(R.id.textFax)).getText().toString());
        assertEquals("Arjun Shah", ((TextView) details.findViewById(R.id.TextView02)).getText().toString());
        assertEquals(View.VISIBLE, details.findViewById(R.id.layoutgoldbtn).getVisibility());
        assertTrue(((TextView) details.findViewById(R.id.textAbout)).getText().toString().startsWith("Floor and wall tiles"));
        details.findViewById(R.id.textView4).performClick();
        Intent web = shadowOf(details).getNextStartedActivity();
        // The website link starts an Activity whose data is the company's URL.
        assertEquals("https://tiles.example", web.getDataString());
        details.findViewById(R.id.img_thumb).performClick();
        FullScreenImageActivity full = Screens.next(details, FullScreenImageActivity.class);
        assertEquals("Shah tiles gallery", full.getActionBar().getTitle());
        Screens.waitFor(() -> Screens.pictureShown(full.findViewById(R.id.activity_fullscreen_image)));
    }

    @Test
    public void inquiryPostsTheFormAndMailsIt() throws Exception {
        CompanyMain main = companies();
        tap(main, 1);
        CompanyDetails details = Screens.next(main, CompanyDetails.class);
        details.findViewById(R.id.textView2).performClick();
        Inquiry inquiry = Screens.next(details, Inquiry.class);
        assertEquals("Patel Ceramics", inquiry.getActionBar().getTitle());
        int[] ids = {R.id.editfullName, R.id.editEmail, R.id.editPhone, R.id.editCity, R.id.editEnquiry};
        String[] values = {"Asha Modi", "asha@mail.example", "9000000001", "Vadodara", "Price of floor tiles?"};
        // Only the first four fields are filled, so the enquiry is empty and the send must be
        // refused with "All Fields Required.".
        for (int i = 0; i < 4; i++) ((EditText) inquiry.findViewById(ids[i])).setText(values[i]);
        // The mails are counted before sending, so mail left over from other tests does not affect
        // the +1 check.
        int mails = StandInServer.receivedMail().length;
        inquiry.findViewById(R.id.btnsend).performClick();
        assertEquals("All Fields Required.", ShadowToast.getTextOfLatestToast());
        ((EditText) inquiry.findViewById(ids[4])).setText(values[4]);
        inquiry.findViewById(R.id.btnsend).performClick();
        // The send runs off the UI thread: the tap returns before the reply, which shows after.
        assertEquals("All Fields Required.", ShadowToast.getTextOfLatestToast());
        Screens.waitFor(() -> "Enquiry Send.".equals(ShadowToast.getTextOfLatestToast()));
        // The posted form carries the company id "2", the enquiry as "message" and "add" set to
        // "yes".
        Map<String, String> posted = StandInServer.lastInquiry();
        assertEquals("2", posted.get("company"));
        assertEquals("Price of floor tiles?", posted.get("message"));
        assertEquals("yes", posted.get("add"));
        MimeMessage[] mail = StandInServer.receivedMail();
        assertEquals(mails + 1, mail.length);
        MimeMessage last = mail[mail.length - 1];
        assertEquals("Enquiry for Products", last.getSubject());
        // The mail's sender is the address typed into the form, and the enquiry appears in the
        // body after "Enquiry :".
        assertEquals("asha@mail.example", last.getFrom()[0].toString());
        assertTrue(((String) last.getContent()).contains("Enquiry :Price of floor tiles?"));
        // After a successful send, the form fields are cleared.
        assertEquals("", ((EditText) inquiry.findViewById(ids[0])).getText().toString());
        // A server error is not reported as sent.
        for (int i = 0; i < 5; i++) ((EditText) inquiry.findViewById(ids[i])).setText(values[i]);
        // The down switch is reset in finally so that the remaining tests reach a working server.
        StandInServer.down = true;
        try {
            inquiry.findViewById(R.id.btnsend).performClick();
            Screens.waitFor(() -> "Fail. to send Enquiry.".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            StandInServer.down = false;
        }
    }
}
