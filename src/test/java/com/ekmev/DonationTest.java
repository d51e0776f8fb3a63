/*
 * Robolectric tests that drive the donation form from login through filling and submitting, then
 * follow the receipt and history screens and check the intents, dialogs, toasts and files each
 * step produces. Each test calls open first, which logs in when given a mobile, discards activity
 * starts already queued on the application, and starts the form with the family id the login
 * saved. The helpers fill, submit, message and v all act on the shared form field. The nested
 * Gallery provider keeps the values the app inserts into the media store, so the receipt test can
 * check where the saved JPEG was registered. StandInServer.schemes is read to check which scheme a
 * request used.
 */
package com.ekmev;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.prefs.store.AppPrefs;
import com.prirolix.activities.DonationActivity;
import com.prirolix.activities.HistoryActivity;
import com.prirolix.activities.ScreenShotActivity;
import com.prirolix.common.EdittextSpinner;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DonationTest {
    /**
     * Activity under test, set by open and read by v, donor, fill and submit, so open must run
     * before any of them.
     */
    DonationActivity form;

    // The device's media store as a targetSdk 28 app sees it (Robolectric's own refuses "_data").
    static class Gallery extends ContentProvider {
        /**
         * Values of the most recent insert: null until the app inserts, and replaced by each later
         * insert.
         */
        ContentValues added;

        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri u) { return null; }
        /**
         * Returns the given uri with "1" appended, so the caller gets a row uri that is not null.
         */
        public Uri insert(Uri u, ContentValues v) { added = v; return Uri.withAppendedPath(u, "1"); }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * One provider per test instance; only the receipt test registers it, under the "media"
     * authority.
     */
    final Gallery gallery = new Gallery();

    @Before
    public void setUp() {
        Screens.server();
    }

    // Logged in with this mobile (null: not logged in); the form is opened as the home screen opens it.
    private DonationActivity open(String mobile) {
        // getNextStartedActivity removes each queued intent, so the loop below empties the queue
        // that login may have filled, and later checks see only what the form starts.
        if (mobile != null) Screens.login(mobile);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
        // An unset login_family_id preference sends "". After an earlier login in the same test,
        // open(null) reuses that login's family id.
        form = Screens.open(DonationActivity.class, new Intent().putExtra("family_id", AppPrefs.getString("login_family_id", "")));
        return form;
    }

    /**
     * Unchecked cast to the type the caller assigns. A view of another type throws
     * ClassCastException at the caller's assignment.
     */
    private <T> T v(int id) {
        return (T) form.findViewById(id);
    }

    private EdittextSpinner donor() {
        return v(R.id.donor_name);
    }

    /**
     * Picks adapter item 2 as the donation head ("Aajivan Sabhya Fee" in the first test), then
     * donor item 1, then the amount, then the payment radio child at index payment. Index 0 gives
     * "Cash", and index 1 is used with the bank and cheque fields.
     */
    private void fill(String amount, int payment) {
        EdittextSpinner head = v(R.id.spndonation);
        head.setText(head.getAdapter().getItem(2).toString());
        // The donor adapter stays null while the member list is not loaded, as when offline, so
        // "Guest" is typed instead.
        donor().setText(donor().getAdapter() == null ? "Guest" : donor().getAdapter().getItem(1).toString());
        ((EditText) v(R.id.amount)).setText(amount);
        ((RadioButton) ((RadioGroup) v(R.id.payment_option)).getChildAt(payment)).performClick();
    }

    /**
     * Reads the most recently shown alert dialog, which need not be one opened by the last action.
     */
    private String message() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private void submit() {
        ((TextView) v(R.id.submit)).performClick();
    }

    @Test
    public void validSubmitOpensTheReceiptAndClearsTheForm() {
        open("9876543210");
        // The donor list loads after the form opens, so its adapter is awaited before its 4
        // entries are counted.
        Screens.waitFor(() -> donor().getAdapter() != null);
        assertEquals(4, donor().getAdapter().getCount());
        assertEquals("Meena Rajesh Shah", donor().getAdapter().getItem(1));
        fill("251", 0);
        submit();
        // Peeking leaves the intent queued, so that getNextStartedActivity on the next line can
        // take it.
        Screens.waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
        Intent receipt = shadowOf(form).getNextStartedActivity();
        assertEquals(ScreenShotActivity.class.getName(), receipt.getComponent().getClassName());
        String no = receipt.getStringExtra("receipt_no");
        // The actual dialog text is passed as the failure message, so a mismatch shows what was
        // displayed.
        assertTrue(message(), message().startsWith("Thank you. Receipt No. " + no + " for Rs. 251."));
        assertEquals("Meena Rajesh Shah", receipt.getStringExtra("donor_name"));
        assertEquals("Aajivan Sabhya Fee", receipt.getStringExtra("donation_for"));
        assertEquals("Cash", receipt.getStringExtra("payment_Type"));
        // The extra keyed "No" is "Yes" for a receipt opened by submit, and "No" for one opened
        // from history.
        assertEquals("Yes", receipt.getStringExtra("No"));
        assertEquals("", donor().getText().toString());
        assertEquals("", ((EditText) v(R.id.amount)).getText().toString());
        // the disabled mobile field keeps the login number, so a second donation can be sent
        assertEquals("9876543210", ((EditText) v(R.id.etMobileNumber)).getText().toString());
        // A second donation from the cleared form must get the next receipt number, e.g. "17" then
        // "18".
        fill("11", 2);
        submit();
        Screens.waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
        assertEquals(Integer.parseInt(no) + 1, Integer.parseInt(shadowOf(form).getNextStartedActivity().getStringExtra("receipt_no")));
    }

    @Test
    public void receiptAfterSubmitPlaysTheSoundAndSavesAndOpensTheScreenJpeg() throws Exception {
        // MediaInfo(100, 0) gives the capture sound a 100 ms duration and no preparation delay, so
        // the receipt's player can prepare and start.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.ekmev/" + R.raw.capture),
                new ShadowMediaPlayer.MediaInfo(100, 0));
        // Inserts the app makes into the media store land in gallery.added.
        ShadowContentResolver.registerProviderInternal("media", gallery);
        open("9876543210");
        Screens.waitFor(() -> donor().getAdapter() != null);
        fill("700", 1);
        ((EditText) v(R.id.bank)).setText("State Bank");
        ((EditText) v(R.id.cheque_no)).setText("123456");
        submit();
        Screens.waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
        ScreenShotActivity receipt = Screens.next(form, ScreenShotActivity.class);
        String no = receipt.getIntent().getStringExtra("receipt_no");
        assertEquals(no, ((TextView) receipt.findViewById(R.id.recipt_no)).getText().toString());
        assertEquals("State Bank", ((TextView) receipt.findViewById(R.id.bank_name)).getText().toString());
        assertEquals(View.VISIBLE, receipt.findViewById(R.id.bank_layout).getVisibility());
        assertEquals(View.GONE, receipt.findViewById(R.id.mail_label).getVisibility());
        // capturePlayer is private, so reflection reads it to check that the sound is playing.
        java.lang.reflect.Field sound = ScreenShotActivity.class.getDeclaredField("capturePlayer");
        sound.setAccessible(true);
        assertTrue(((android.media.MediaPlayer) sound.get(receipt)).isPlaying());
        // Advances the main looper one second, so work posted within that time runs before the
        // JPEG is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Expected file: TRUSTAPP/<receipt no>.jpg under external storage, e.g. receipt "12" gives
        // TRUSTAPP/12.jpg.
        File jpeg = new File(Environment.getExternalStorageDirectory(), "TRUSTAPP/" + no + ".jpg");
        byte[] head = Arrays.copyOf(Files.readAllBytes(jpeg.toPath()), 2);
        // A JPEG file starts with the start-of-image marker 0xFF 0xD8.
        assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xD8}, head);
        // The "_data" column the app inserts must hold the file path. Gallery exists to accept
        // this column.
        assertEquals(jpeg.getPath(), gallery.added.getAsString(MediaStore.MediaColumns.DATA));
        // After saving, the receipt opens the JPEG with ACTION_VIEW on its file URI.
        Intent view = shadowOf(receipt).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(jpeg), view.getData());
    }

    @Test
    public void submitChecksTheFieldsInOrder() {
        open("9876543210");
        Screens.waitFor(() -> donor().getAdapter() != null);
        // An untouched form is refused with the alert_fill dialog.
        submit();
        assertEquals(form.getString(R.string.alert_fill), message());
        fill("", 0);
        submit();
        // With head, donor and payment set but a blank amount, the complaint moves to the amount
        // field's error.
        assertEquals("Amount Should not be Blank", ((EditText) v(R.id.amount)).getError().toString());
        fill("100", 1);
        ((EditText) v(R.id.bank)).setText("State Bank");
        submit();
        // Payment index 1 with a bank still needs a cheque number.
        assertEquals("Cheque Should not be Blank", ((EditText) v(R.id.cheque_no)).getError().toString());
        ((EditText) v(R.id.cheque_no)).setText("55");
        ((EditText) v(R.id.email_id)).setText("not-an-address");
        submit();
        // An invalid email sets the field error and also empties the field, as the next line
        // checks.
        assertEquals(form.getString(R.string.alert_email), ((EditText) v(R.id.email_id)).getError().toString());
        assertEquals("", ((EditText) v(R.id.email_id)).getText().toString());
        ((TextView) v(R.id.reset)).performClick();
        // Reset keeps the login mobile in its disabled field.
        assertEquals("9876543210", ((EditText) v(R.id.etMobileNumber)).getText().toString());
        donor().setText("Guest");
        ((EditText) v(R.id.amount)).setText("5");
        ((RadioButton) ((RadioGroup) v(R.id.payment_option)).getChildAt(0)).performClick();
        submit();
        // After reset only donor, amount and payment are set again, so the dialog asks for the
        // spinner choice (alert_spn).
        assertEquals(form.getString(R.string.alert_spn), message());
        fill("0", 0);
        submit();
        // Amount "0" passes the form's checks, and the submission ends in the "Something went
        // Wrong!" toast. The amount stays and no receipt opens.
        Screens.waitFor(() -> "Something went Wrong!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", ((EditText) v(R.id.amount)).getText().toString());
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void offlineFormSaysSoAndSendsNothing() {
        // The first open logs in so the family id is saved. The form is then finished, and the
        // second open runs offline without logging in again.
        open("9876543210").finish();
        Screens.offline();
        open(null);
        assertEquals(form.getString(R.string.msg_no_internet), message());
        // Offline, the no-internet dialog appears on open and the donor list never gets an
        // adapter.
        assertNull(donor().getAdapter());
        fill("10", 0);
        submit();
        // Submitting offline repeats the dialog and starts nothing.
        assertEquals(form.getString(R.string.msg_no_internet), message());
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void unknownFamilyClosesTheFormWithTheServerMessage() {
        // No login in this test, so the family lookup is answered with "Family not found." and the
        // form finishes.
        open(null);
        Screens.waitFor(() -> form.isFinishing());
        assertEquals("Family not found.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void historyButtonListsTheFamilyDonationsAndOpensAReceipt() {
        open("9898989898");
        ((TextView) v(R.id.sync)).performClick();
        HistoryActivity history = Screens.next(form, HistoryActivity.class);
        android.widget.ListView list = history.findViewById(R.id.activity_history);
        Screens.waitFor(() -> list.getAdapter() != null);
        // The donation list request went over https.
        assertEquals("https", StandInServer.schemes.get("member_donor_list"));
        assertTrue(list.getAdapter().getCount() >= 1);
        android.view.View row = list.getAdapter().getView(0, null, list);
        // Each row shows the receipt number and payment type on two lines.
        assertEquals("Receipt No : 1003\nPayment Type : Cash", ((TextView) row.findViewById(R.id.recipt)).getText().toString());
        ((EditText) history.findViewById(R.id.search)).setText("no such donor");
        // The search text filters the rows, and a text matching no donor leaves none.
        assertEquals(0, list.getAdapter().getCount());
        ((EditText) history.findViewById(R.id.search)).setText("suresh");
        row = list.getAdapter().getView(0, null, list);
        // Opening a receipt from history sends "No" under the extra keyed "No".
        row.findViewById(R.id.receipt_watch).performClick();
        Intent receipt = shadowOf(history).peekNextStartedActivity();
        assertEquals("1003", receipt.getStringExtra("receipt_no"));
        assertEquals("No", receipt.getStringExtra("No"));
        ScreenShotActivity shown = Screens.next(history, ScreenShotActivity.class);
        assertEquals(View.GONE, shown.findViewById(R.id.bank_layout).getVisibility());
        assertEquals("suresh@mail.example", ((TextView) shown.findViewById(R.id.email_id)).getText().toString());
        // After two seconds of looper time this receipt has started nothing, unlike the one opened
        // by submit, which opens its JPEG.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(shown).getNextStartedActivity());
    }

    @Test
    public void historyWithoutDonationsClosesWithTheMessage() {
        // A family with no donations: history closes with the toast and the donation form stays
        // open.
        open("9123456780");
        ((TextView) v(R.id.sync)).performClick();
        HistoryActivity history = Screens.next(form, HistoryActivity.class);
        Screens.waitFor(() -> history.isFinishing());
        assertEquals("No donation found.", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
    }
}
