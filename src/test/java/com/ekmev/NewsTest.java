/*
 * Robolectric tests for the news section. They cover the Recent and Categories tabs in
 * MainActivity and in the home drawer, news detail with its favourite toggle and share, category
 * lists, pull to refresh, settings, and offline behaviour. setUp calls Screens.server() before
 * every test, so every screen loads from the same server data. The helpers find a list once its
 * adapter is set, read row text through the adapter, click drawer labels, perform the pull
 * gesture, run held background loads on demand, and open a detail while checking its heading.
 * offline() removes the active network, and the tests expect loads to turn into toasts after that.
 */
package com.ekmev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toolbar;

import com.prirolix.activities.ActivityNewsDetail;
import com.prirolix.activities.ActivityNewsListByCategory;
import com.prirolix.activities.HomeActivity;
import com.prirolix.activities.MainActivity;
import com.prirolix.preferences.SettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    @Before
    public void setUp() {
        Screens.server();
    }

    /** Waits until the list has its adapter; for the categories grid, the news tabs' loading dialogs are gone then. */
    static AbsListView loaded(Activity a, int id) {
        // Checks both the lookup and the adapter, because the list view may not exist yet while
        // its fragment is still being added.
        Screens.waitFor(() -> a.findViewById(id) != null && ((AbsListView) a.findViewById(id)).getAdapter() != null);
        return a.findViewById(id);
    }

    private static String text(AbsListView list, int position, int id) {
        // Builds a fresh row view from the adapter with no view to reuse, so rows that are not
        // laid out can still be read.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    private static boolean click(View v, String text) {
        // Depth-first search in child index order. It returns the performClick result of the first
        // TextView whose text equals text, or false if none does.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v.performClick();
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (click(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    /** A downward pull on the list's SwipeRefreshLayout, then the 3 s wait; returns once a new adapter is set. */
    private static void pullToRefresh(Activity a, AbsListView list) {
        // Keeps the old adapter, so the wait ends only when a reload installs a different adapter
        // object.
        Adapter before = list.getAdapter();
        pull(list);
        Screens.waitFor(() -> list.getAdapter() != before);
    }

    /** A downward pull on the list's SwipeRefreshLayout, then the 3 s wait, after which its reload starts. */
    private static void pull(AbsListView list) {
        // Runs 50 ms of queued main-looper work before the gesture starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // The list's direct parent is the view that receives the pull.
        View swipe = (View) list.getParent();
        long t = SystemClock.uptimeMillis();
        // DOWN at y 20 and UP 10 ms later at y 600, with no MOVE between them: a 580-pixel
        // downward drag at x 50.
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 20, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 50, 600, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /** Lets the held news loads fetch their replies, which reach the screens at the next idle. */
    private static void answer(List<Runnable> loads) {
        // Runs each held load in the order it was queued, iterating over a copy, then empties the
        // list.
        new ArrayList<>(loads).forEach(Runnable::run);
        loads.clear();
    }

    private static int favIcon(Activity detail) {
        // Returns the resource id that the favourite icon's drawable was created from, so the
        // outline and filled icons can be told apart.
        return shadowOf(((ImageView) detail.findViewById(R.id.img_fav)).getDrawable()).getCreatedFromResId();
    }

    private static ActivityNewsDetail detail(Activity from, String heading) {
        // Waits until the asynchronous load has filled the title, then compares it with heading.
        ActivityNewsDetail detail = Screens.next(from, ActivityNewsDetail.class);
        TextView title = detail.findViewById(R.id.title);
        Screens.waitFor(() -> title.getText().length() > 0);
        assertEquals(heading, title.getText().toString());
        return detail;
    }

    private static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With a null active network, the app's connectivity checks see no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    @Test
    public void mainActivityShowsTabsWithLatestNewsAndCategories() {
        // Opened with no intent at all.
        MainActivity main = Screens.open(MainActivity.class, null);
        // The latest dialog right after opening is the loading dialog, and it must be gone once
        // both lists have adapters.
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        AbsListView latest = loaded(main, R.id.lsv_latest);
        AbsListView grid = loaded(main, R.id.gridView1);
        assertFalse(dialog.isShowing());
        ViewGroup tabs = main.findViewById(R.id.tabs);
        assertEquals("Recent", ((TextView) tabs.getChildAt(0)).getText());
        assertEquals("Categories", ((TextView) tabs.getChildAt(1)).getText());
        tabs.getChildAt(1).performClick();
        // Clicking the second tab moves the pager to page 1.
        assertEquals(1, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
        // The server data gives seven latest items and three categories. Row 0 and grid cell 1 are
        // read through their adapters.
        assertEquals(7, latest.getCount());
        assertEquals("Blood donation drive", text(latest, 0, R.id.news_heading));
        assertEquals("2025-06-12", text(latest, 0, R.id.news_date));
        assertEquals(3, grid.getCount());
        assertEquals("Education", text(grid, 1, R.id.category_title));
    }

    @Test
    public void homeDrawerOpensNewsTabsAndFavourites() {
        // Logs a member in so that HomeActivity can be opened directly, without going through the
        // splash screen.
        Screens.login("9876543211");
        HomeActivity home = Screens.open(HomeActivity.class, new Intent());
        assertTrue(click(home.findViewById(R.id.main_drawer), "News"));
        assertEquals("Blood donation drive", text(loaded(home, R.id.lsv_latest), 0, R.id.news_heading));
        loaded(home, R.id.gridView1);
        assertTrue(click(home.findViewById(R.id.main_drawer), "Favourite News"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ((AbsListView) home.findViewById(R.id.lsv_favorite)).getCount());
        // After switching to favourites, the latest list is no longer in the view tree.
        assertNull(home.findViewById(R.id.lsv_latest));
    }

    @Test
    public void latestRowOpensDetailWithTextPictureAndShare() {
        MainActivity main = Screens.open(MainActivity.class, null);
        loaded(main, R.id.gridView1);
        // Position 1 opens the second latest item.
        loaded(main, R.id.lsv_latest).performItemClick(null, 1, 0);
        ActivityNewsDetail detail = detail(main, "Directory app launched");
        assertEquals("2025-06-01", ((TextView) detail.findViewById(R.id.date)).getText().toString());
        // The description is handed to the desc WebView as HTML data, and the check reads what
        // loadData received.
        String page = shadowOf((WebView) detail.findViewById(R.id.desc)).getLastLoadData().data;
        assertTrue(page.contains("<body><p>Members can now see the family directory on their phones.</p></body>"));
        // loadData keeps a '#' in the page only for apps targeting below 29 (WebView.loadData docs)
        assertTrue(detail.getApplicationInfo().targetSdkVersion < 29 || !page.contains("#"));
        ImageView picture = detail.findViewById(R.id.image);
        Screens.waitFor(() -> Screens.pictureShown(picture));
        shadowOf(detail).clickMenuItem(R.id.menu_share);
        Intent share = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND + " text/plain", share.getAction() + " " + share.getType());
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("Directory app launched\nMembers can now see the family directory on their phones."));
        // The share text must end with a details?id= link for this package.
        assertTrue(text.endsWith("details?id=com.ekmev"));
        shadowOf(detail).clickMenuItem(android.R.id.home);
        assertTrue(detail.isFinishing());
    }

    @Test
    public void categoryOpensItsNewsListWhichRefreshesAndOpensDetail() {
        MainActivity main = Screens.open(MainActivity.class, null);
        // Category cell 1 is Education, and its list screen must carry that title in the action
        // bar.
        loaded(main, R.id.gridView1).performItemClick(null, 1, 0);
        ActivityNewsListByCategory category = Screens.next(main, ActivityNewsListByCategory.class);
        assertEquals("Education", category.getActionBar().getTitle());
        AbsListView list = loaded(category, R.id.lsv_cat_item);
        assertEquals(2, list.getCount());
        assertEquals("Career guidance seminar", text(list, 0, R.id.news_heading));
        // The refresh must replace the adapter while keeping the same two items rather than adding
        // to them.
        pullToRefresh(category, list);
        assertEquals(2, list.getCount());
        list.performItemClick(null, 1, 0);
        detail(category, "Scholarship results");
        shadowOf(category).clickMenuItem(android.R.id.home);
        assertTrue(category.isFinishing());
    }

    @Test
    public void pullToRefreshReloadsLatestAndCategoriesWithoutDuplicates() {
        MainActivity main = Screens.open(MainActivity.class, null);
        AbsListView latest = loaded(main, R.id.lsv_latest);
        AbsListView grid = loaded(main, R.id.gridView1);
        // Each refresh installs a new adapter. The counts must still equal the first load, 7 and
        // 3, so reloaded rows replace the old ones instead of being added to them.
        pullToRefresh(main, latest);
        assertEquals(7, latest.getCount());
        assertEquals("Blood donation drive", text(latest, 0, R.id.news_heading));
        pullToRefresh(main, grid);
        assertEquals(3, grid.getCount());
    }

    @Test
    public void newsTabsLeftWhileTheyLoadLetTheirRepliesGo() {
        List<Runnable> loads = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(loads::add); // the loads run when the test says; Robolectric resets this after the test
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().recreate().get(); // turned while the first loads run
        // Runs the loads queued before the recreate. The new activity's lists must still fill with
        // all seven latest items.
        answer(loads);
        AbsListView latest = loaded(main, R.id.lsv_latest);
        AbsListView grid = loaded(main, R.id.gridView1);
        assertEquals(7, latest.getCount());
        // Both pulls only queue their reloads, because the executor holds them until answer runs
        // them.
        pull(latest);
        pull(grid);
        assertTrue(click(main.findViewById(R.id.main_drawer), "Favourites")); // left while the reloads run
        shadowOf(Looper.getMainLooper()).idle();
        // The held reloads reply only after the screen has switched to favourites. Their replies
        // must not disturb that screen, and the favourites list must stay empty.
        answer(loads);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ((AbsListView) main.findViewById(R.id.lsv_favorite)).getCount());
    }

    @Test
    public void detailOfABadOrEmptyReplyShowsTheFailureAndSharesNothing() {
        try {
            // Two failing replies, text that is not JSON and a NewsApp array with no items, must
            // both be handled the same way.
            for (String reply : new String[]{"not json", "{\"NewsApp\":[]}"}) {
                StandInServer.rawReply = reply;
                ActivityNewsDetail detail = Screens.open(ActivityNewsDetail.class, new Intent());
                // The progress bar turning GONE marks the end of the load.
                Screens.waitFor(() -> detail.findViewById(R.id.progressBar).getVisibility() == View.GONE);
                assertEquals(detail.getString(R.string.failed_connect_network), ShadowToast.getTextOfLatestToast());
                assertEquals(View.GONE, detail.findViewById(R.id.main_content).getVisibility());
                shadowOf(detail).clickMenuItem(R.id.menu_share);
                // Share must start nothing when no news item was loaded.
                assertNull(shadowOf(detail).getNextStartedActivity());
            }
        } finally {
            StandInServer.rawReply = null;
        }
    }

    @Test
    public void favouriteButtonAddsAndRemovesAndTheFavouritesListFollows() {
        // The controller is kept so the test can pause and resume MainActivity around the detail
        // screen.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        View drawer = main.findViewById(R.id.main_drawer);
        loaded(main, R.id.gridView1);
        click(drawer, "Favourites");
        shadowOf(Looper.getMainLooper()).idle();
        AbsListView favourites = main.findViewById(R.id.lsv_favorite);
        assertEquals(0, favourites.getCount());
        // With no favourites, the empty-state textView1 is shown, and frame_container holds
        // exactly one child.
        assertEquals(View.VISIBLE, main.findViewById(R.id.textView1).getVisibility());
        assertEquals(1, ((ViewGroup) main.findViewById(R.id.frame_container)).getChildCount());

        click(drawer, "News");
        loaded(main, R.id.gridView1);
        // Latest row 2 is "Career guidance seminar", which starts out as not a favourite and shows
        // the outline icon.
        loaded(main, R.id.lsv_latest).performItemClick(null, 2, 0);
        ActivityNewsDetail detail = detail(main, "Career guidance seminar");
        assertEquals(R.drawable.ic_favorite_outline_white, favIcon(detail));
        // Tapping the icon adds the item, shows a toast, and switches to the filled icon.
        detail.findViewById(R.id.img_fav).performClick();
        assertEquals("Added to Favorite", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_favorite_white, favIcon(detail));

        click(drawer, "Favourites");
        shadowOf(Looper.getMainLooper()).idle();
        AbsListView list = main.findViewById(R.id.lsv_favorite);
        assertEquals(1, list.getCount());
        assertEquals("Career guidance seminar", text(list, 0, R.id.news_heading));
        assertEquals(View.INVISIBLE, main.findViewById(R.id.textView1).getVisibility());
        Menu menu = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu();
        // The search view lives in the toolbar menu. A query that matches nothing must still leave
        // the one favourite listed.
        SearchView search = (SearchView) menu.findItem(R.id.search).getActionView();
        menu.findItem(R.id.search).expandActionView();
        search.setQuery("nothing like it", true);
        assertEquals(1, list.getCount());
        View box = search.findFocus();
        // Removing focus from the search box must clear the query and collapse the search item.
        box.clearFocus();
        assertEquals("", search.getQuery().toString());
        assertFalse(menu.findItem(R.id.search).isActionViewExpanded());

        list.performItemClick(null, 0, 0);
        // MainActivity is paused while the detail is open and resumed after the removal. The list
        // read after the resume must reflect the removal.
        controller.pause();
        detail = detail(main, "Career guidance seminar");
        assertEquals(R.drawable.ic_favorite_white, favIcon(detail));
        detail.findViewById(R.id.img_fav).performClick();
        assertEquals("Removed from Favorite", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_favorite_outline_white, favIcon(detail));
        controller.resume();
        list = main.findViewById(R.id.lsv_favorite);
        assertEquals(0, list.getCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.textView1).getVisibility());
    }

    @Test
    public void drawerOpensSettingsAndBackClosesTheDrawerFirst() {
        MainActivity main = Screens.open(MainActivity.class, null);
        loaded(main, R.id.gridView1);
        assertTrue(click(main.findViewById(R.id.main_drawer), "Settings"));
        SettingsActivity settings = Screens.next(main, SettingsActivity.class);
        assertTrue(settings.getActionBar().isShowing());
        assertEquals("Settings", settings.getActionBar().getTitle());
        // Back on the settings screen finishes it.
        settings.onBackPressed();
        assertTrue(settings.isFinishing());
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        drawer.openDrawer(Gravity.START);
        // With the drawer open, the first back only closes the drawer. The second back finishes
        // MainActivity.
        main.onBackPressed();
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void offlineShowsMessagesAndLoadsNothing() {
        MainActivity main = Screens.open(MainActivity.class, null);
        AbsListView latest = loaded(main, R.id.lsv_latest);
        AbsListView grid = loaded(main, R.id.gridView1);
        offline();
        // Offline, a latest row still starts the detail screen, which toasts the no-internet text.
        // A category still starts its list, which toasts the network failure and sets no adapter.
        latest.performItemClick(null, 0, 0);
        Screens.next(main, ActivityNewsDetail.class);
        assertEquals(main.getString(R.string.msg_no_internet), ShadowToast.getTextOfLatestToast());
        grid.performItemClick(null, 0, 0);
        ActivityNewsListByCategory category = Screens.next(main, ActivityNewsListByCategory.class);
        assertEquals(main.getString(R.string.failed_connect_network), ShadowToast.getTextOfLatestToast());
        assertNull(((AbsListView) category.findViewById(R.id.lsv_cat_item)).getAdapter());

        // Resets the toast count, so only the toasts of the MainActivity opened offline are
        // counted.
        ShadowToast.reset();
        MainActivity off = Screens.open(MainActivity.class, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // Opening offline must show exactly two toasts, and the last one must be the
        // network-failure text.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(main.getString(R.string.failed_connect_network), ShadowToast.getTextOfLatestToast());
        latest = off.findViewById(R.id.lsv_latest);
        assertNull(latest.getAdapter());
        // The refresh layout around the latest list is disabled, so no pull can start a load while
        // offline.
        assertFalse(((View) latest.getParent()).isEnabled());
        assertNull(((AbsListView) off.findViewById(R.id.gridView1)).getAdapter());
    }
}
