/*
 * Robolectric tests that walk the gallery, picture detail, trust and form screens through their
 * user paths and check what each one shows or loads. Each test sets up server replies through
 * Screens, opens a screen, and waits with Screens.waitFor until asynchronous loads arrive. Results
 * are read through Robolectric shadows: toasts, dialogs, started activities and the WebView's last
 * loaded URL. The StandInServer fields are set for one case and reset in a finally block, so the
 * opens that follow see the normal replies again.
 */
package com.ekmev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;

import com.prefs.store.AppPrefs;
import com.prirolix.activities.*;
import com.prirolix.common.TouchImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class GalleryPagesTest {

    /**
     * Base address of the gallery pictures. A file name such as "2.jpg" is appended directly,
     * giving .../gallery2.jpg, so the constant has no trailing slash.
     */
    private static final String GALLERY = "http://community.example/images/gallery";

    /**
     * Builds a single-pointer event at the given x and a fixed y of 400, stamped with the current
     * uptime. All events of one swipe share the same y, so only horizontal travel counts.
     */
    static MotionEvent touch(int action, float x) {
        return MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, 400, 0);
    }

    /**
     * Returns the URL that the screen's webView1 loaded last, as recorded by Robolectric's WebView
     * shadow.
     */
    static String loaded(Activity screen) {
        return shadowOf(screen.<WebView>findViewById(R.id.webView1)).getLastLoadedUrl();
    }

    @Test
    public void galleryGridOpensAPictureFullScreenAndSwipesOn() {
        Screens.server();
        // With refusal set, the test expects the grid to show exactly that text as a toast and to
        // stay open rather than finish.
        StandInServer.refusal = "Gallery closed.";
        try {
            GridViewActivity refused = Screens.open(GridViewActivity.class, new Intent());
            Screens.waitFor(() -> "Gallery closed.".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(refused.isFinishing());
        } finally {
            // Reset in finally because the field is static, so a failing assertion cannot carry
            // the refusal into the opens that follow.
            StandInServer.refusal = null;
        }
        // A reply whose data holds only a status of 0 and no pictures. The loading dialog must
        // still close, and the screen must stay open.
        StandInServer.rawReply = "{\"data\":{\"status\":0}}";
        try {
            GridViewActivity empty = Screens.open(GridViewActivity.class, new Intent());
            Screens.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
            assertFalse(empty.isFinishing());
        } finally {
            StandInServer.rawReply = null;
        }
        GridViewActivity grid = Screens.open(GridViewActivity.class, new Intent());
        GridView view = grid.findViewById(R.id.grid_view);
        // Waits for the adapter and for exactly four laid-out cells, the same four pictures the
        // pager reports later. Clicking before layout would find no child at index 1.
        Screens.waitFor(() -> view.getAdapter() != null && view.getChildCount() == 4);
        // Clicking the second cell means the full-screen pager must start on item 1.
        view.getChildAt(1).performClick();
        FullScreenViewActivity full = Screens.next(grid, FullScreenViewActivity.class);
        ViewPager pager = full.findViewById(R.id.pager);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // A right-to-left drag from x 300 to x 100 moves the pager forward one page, from 1 to 2.
        pager.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 300));
        pager.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 200));
        pager.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 100));
        assertEquals(2, pager.getCurrentItem());
        // The child at index 2 must be a TouchImageView, and the test then waits until a picture
        // is drawn into it.
        assertTrue(pager.getChildAt(2) instanceof TouchImageView);
        Screens.waitFor(() -> Screens.pictureShown((ImageView) pager.getChildAt(2)));
    }

    @Test
    public void detailsLogsTouchesAndTheTemporaryGridHasItsToolbar() {
        Screens.server();
        // Clears earlier log lines, so the check below sees only what this screen's touch logs.
        ShadowLog.clear();
        DetailsActivity details = Screens.open(DetailsActivity.class, new Intent().putExtra("image", GALLERY + "2.jpg"));
        ImageView image = details.findViewById(R.id.image);
        Screens.waitFor(() -> Screens.pictureShown(image));
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100));
        // A single DOWN touch on the detail picture must log mode=DRAG under the empty tag.
        assertTrue(ShadowLog.getLogsForTag("").stream().anyMatch(l -> l.msg.equals("mode=DRAG")));
        GridActivityTemp temp = Screens.open(GridActivityTemp.class, new Intent());
        assertEquals("Community", temp.getActionBar().getTitle());
        assertTrue(temp.findViewById(R.id.gridView) instanceof GridView);
        // The toolbar's home item finishes the temporary grid.
        shadowOf(temp).clickMenuItem(android.R.id.home);
        assertTrue(temp.isFinishing());
    }

    @Test
    public void trustEntriesOpenTheirPagesAndNeedANetwork() {
        Screens.server();
        TrustActivity trust = Screens.open(TrustActivity.class, new Intent());
        int[] rows = {R.id.application_comitee, R.id.comitee, R.id.trust};
        String[] pages = {"application_committee", "committee", "trust"};
        for (int i = 0; i < rows.length; i++) {
            trust.findViewById(rows[i]).performClick();
            String url = "http://trust-portal.example/" + pages[i] + ".php";
            // Each click stores the page address in the shared "url" preference, and the
            // URLActivity it starts must load that same address.
            assertEquals(url, AppPrefs.getString("url", ""));
            URLActivity page = Screens.next(trust, URLActivity.class);
            assertEquals(url, loaded(page));
            assertEquals("Community", page.getActionBar().getTitle());
            shadowOf(page).clickMenuItem(android.R.id.home);
            assertTrue(page.isFinishing());
        }
        // After Screens.offline(), the same click shows the no-internet alert instead, read back
        // through LoginTest.dialogText.
        Screens.offline();
        trust.findViewById(R.id.trust).performClick();
        assertEquals(trust.getString(R.string.msg_no_internet), LoginTest.dialogText());
    }

    @Test
    public void prizeFormAndPrivacyPolicyOpenTheirPages() {
        Screens.login("9898989898");
        FormsActivity forms = Screens.open(FormsActivity.class, new Intent());
        forms.findViewById(R.id.trust).performClick();
        // The prize form address must end in fm_id=2 for the member logged in above.
        assertEquals("http://community.example/prize_form.php?fm_id=2", loaded(Screens.next(forms, URLActivity.class)));
        // PrivacyPolicyActivity is opened directly and must load its page while being created.
        assertEquals("http://org-portal.example/privacy_policy.php", loaded(Screens.open(PrivacyPolicyActivity.class, new Intent())));
        Screens.offline();
        forms.findViewById(R.id.trust).performClick();
        assertEquals(forms.getString(R.string.msg_no_internet), LoginTest.dialogText());
    }
}
