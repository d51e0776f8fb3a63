/*
 * Robolectric tests of the directory screen. The first visit downloads the families and stores
 * them. Later visits show the stored rows at once and ask whether to update. A search field
 * filters the rows, and an update menu item replaces the stored rows after confirmation. The tests
 * also cover a refused download, a bad update, offline updates, opening a family, and the contact
 * button that either adds a contact or shows the existing one. directory() waits for the adapter,
 * and offline() is also used by BirthdayEventTest.
 */
package com.ekmev;

import static com.ekmev.FamilyTest.click;
import static com.ekmev.FamilyTest.message;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.ContactsContract;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.prirolix.activities.FullScreenActivity;
import com.prirolix.activities.VastiPatrakActivity;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DirectoryTest {

    @Before
    public void setUp() {
        Screens.server();
    }

    static VastiPatrakActivity directory() {
        VastiPatrakActivity screen = Screens.open(VastiPatrakActivity.class, new Intent());
        // The adapter is set only after the rows are loaded, so a non-null adapter means the list
        // is ready.
        Screens.waitFor(() -> list(screen).getAdapter() != null);
        return screen;
    }

    static ListView list(VastiPatrakActivity screen) {
        return screen.findViewById(R.id.activity_history);
    }

    static String row(ListView list, int i) {
        // A fresh row is built through getView with no convertView, so rows can be read without
        // any layout.
        return ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.name)).getText().toString();
    }

    static void offline() {
        // With a null active network, the app finds no connection for the rest of the test.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @Test
    public void directoryDownloadsOnceThenShowsStoredRowsAndSearches() {
        VastiPatrakActivity first = directory();
        assertEquals(3, list(first).getAdapter().getCount());
        assertEquals("Rajesh Kantilal Shah", row(list(first), 0));
        ((EditText) first.findViewById(R.id.search)).setText("9898");
        assertEquals(1, list(first).getAdapter().getCount());
        assertEquals("Suresh Mohanlal Patel", row(list(first), 0));

        VastiPatrakActivity later = Screens.open(VastiPatrakActivity.class, new Intent());
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // A later visit asks about updating while already listing the 3 stored rows.
        assertEquals("Want to update Data?", message());
        assertEquals(3, list(later).getAdapter().getCount());
        click(ask, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(3, list(Screens.open(VastiPatrakActivity.class, new Intent())).getAdapter().getCount());
        // Declining leaves the latest dialog unchanged, so the third visit showed no new prompt.
        assertTrue(ask == ShadowAlertDialog.getLatestAlertDialog());

        list(later).getAdapter().getView(1, null, list(later)).performClick();
        Intent family = shadowOf(later).getNextStartedActivity();
        assertEquals(FullScreenActivity.class.getName(), family.getComponent().getClassName());
        // The row's click carries the family id and the full name to FullScreenActivity.
        assertEquals("2", family.getStringExtra("family_id"));
        assertEquals("Suresh Mohanlal Patel", family.getStringExtra("name"));
    }

    @Test
    public void refusedEmptyOrOfflineDownloadAndTheUpdateMenu() throws Exception {
        StandInServer.refusal = "Directory closed.";
        try {
            VastiPatrakActivity refused = Screens.open(VastiPatrakActivity.class, new Intent());
            Screens.waitFor(refused::isFinishing);
            assertEquals("Directory closed.", ShadowToast.getTextOfLatestToast());
        } finally {
            StandInServer.refusal = null;
        }
        VastiPatrakActivity screen = directory();
        ListAdapter shown = list(screen).getAdapter();
        shadowOf(screen).clickMenuItem(R.id.update);
        assertEquals("Are you sure want to update?", message());
        FamilyTest.ok();
        // The comparison is by identity: the update installs a new adapter instead of changing the
        // old one.
        Screens.waitFor(() -> list(screen).getAdapter() != shown);
        // The update replaces the stored rows: the next visit lists each family once.
        VastiPatrakActivity later = Screens.open(VastiPatrakActivity.class, new Intent());
        assertEquals(3, list(later).getAdapter().getCount());
        JSONArray members = StandInServer.data().getJSONArray("members");
        // A "!" is appended to every member's relation, and with that data the update closes the
        // screen. The finally block strips the "!" again.
        for (int i = 0; i < members.length(); i++) members.getJSONObject(i).put("relation", members.getJSONObject(i).getString("relation") + "!");
        try {
            shadowOf(screen).clickMenuItem(R.id.update);
            FamilyTest.ok();
            Screens.waitFor(screen::isFinishing);
        } finally {
            for (int i = 0; i < members.length(); i++) members.getJSONObject(i).put("relation", members.getJSONObject(i).getString("relation").replace("!", ""));
        }
        offline();
        shadowOf(later).clickMenuItem(R.id.update);
        FamilyTest.ok();
        // Offline, confirming the update shows the no-internet message instead of downloading.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.msg_no_internet), message());
    }

    @Test
    public void updateAtTheStartWhileOfflineKeepsTheStoredRowsAndAsksAgain() {
        directory();
        offline();
        Screens.open(VastiPatrakActivity.class, new Intent());
        // The positive answer tries to update while offline. The stored rows survive, and the next
        // visit asks again.
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        VastiPatrakActivity later = Screens.open(VastiPatrakActivity.class, new Intent());
        assertEquals("Want to update Data?", message());
        assertEquals(3, list(later).getAdapter().getCount());
    }

    @Test
    public void contactButtonAddsTheNumberOrShowsTheExistingContact() {
        VastiPatrakActivity screen = directory();
        ListView list = list(screen);
        list.getAdapter().getView(0, null, list).findViewById(R.id.imgadd).performClick();
        // With no matching contact found, the button asks for confirmation first, naming the
        // member in the dialog title.
        assertEquals("Add Rajesh Shah\nto Your Contact ?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        FamilyTest.ok();
        String added = shadowOf(screen.getContentResolver()).getContentProviderOperations(ContactsContract.AUTHORITY).toString();
        // The applied contact operations must include both the name and the number.
        assertTrue(added, added.contains("Rajesh Shah") && added.contains("9876543210"));

        RoboCursor found = new RoboCursor();
        // One result row makes the contact lookup find a match, so the second tap opens the
        // existing contact by its tel: number instead of asking.
        found.setResults(new Object[][]{{1L}});
        shadowOf(screen.getContentResolver()).setCursor(found);
        list.getAdapter().getView(0, null, list).findViewById(R.id.imgadd).performClick();
        Intent show = shadowOf(screen).getNextStartedActivity();
        assertEquals(ContactsContract.Intents.SHOW_OR_CREATE_CONTACT, show.getAction());
        assertEquals("tel:9876543210", show.getDataString());
    }
}
