/*
 * Robolectric tests of the family screen, the member profile, the member add and edit form, the
 * tabbed own-profile edit and the profile picture flow. Static helpers open a family screen and
 * wait for its member rows, find a row by first name, read text views, press dialog buttons and
 * pick dates, and run the main looper so dialog callbacks finish before assertions. server(fmId)
 * finds a member's JSON record in StandInServer.data(), so tests can check what the app sent.
 * Tests that set StandInServer.down, StandInServer.rawReply or member fields reset them in finally
 * blocks, so later steps see the usual replies. Gallery answers MediaStore requests from a static
 * file list, so camera and picker results can be written and read back by the cropper.
 */
package com.ekmev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prefs.store.AppPrefs;
import com.prirolix.activities.EditProfileActivity;
import com.prirolix.activities.FullScreenActivity;
import com.prirolix.activities.MemberEdit;
import com.prirolix.activities.SimpleTabsActivity;
import com.soundcloud.android.crop.CropImageActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class FamilyTest {

    /**
     * Waits until at least one member row has been added, so callers can search the rows at once.
     */
    static FullScreenActivity family(String familyId) {
        FullScreenActivity screen = Screens.open(FullScreenActivity.class, new Intent().putExtra("family_id", familyId));
        LinearLayout rows = screen.findViewById(R.id.add_layout);
        Screens.waitFor(() -> rows.getChildCount() > 0);
        return screen;
    }

    /**
     * Returns the first row whose name starts with firstName, so "Meena" matches "Meena Rajesh
     * Shah". When no row matches it throws AssertionError naming the member.
     */
    static View member(Activity screen, String firstName) {
        LinearLayout rows = screen.findViewById(R.id.add_layout);
        for (int i = 0; i < rows.getChildCount(); i++)
            if (text(rows.getChildAt(i), R.id.name).startsWith(firstName)) return rows.getChildAt(i);
        throw new AssertionError("no row " + firstName);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Searches from the window's decor view, so any view in the activity's layout is found.
     */
    static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /**
     * Idles the main looper after the click, so work the button handler posts runs before the
     * caller asserts.
     */
    static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void ok() {
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
    }

    /** Opens the date picker of the field and picks the date (month from 1). */
    static void pick(Activity screen, int year, int month, int day) {
        screen.findViewById(R.id.edt_dob).performClick();
        // Lets the click show the picker before the latest dialog is taken.
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0: pick(form, 2005, 3, 5) passes 2 here, and the form shows
        // "5-3-2005 ".
        picker.updateDate(year, month - 1, day);
        click(picker, DialogInterface.BUTTON_POSITIVE);
    }

    static String message() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /**
     * Linear search of the "members" array by fm_id string. Returns null when no member has that
     * id.
     */
    static JSONObject server(String fmId) throws Exception {
        JSONArray members = StandInServer.data().getJSONArray("members");
        for (int i = 0; i < members.length(); i++) if (members.getJSONObject(i).getString("fm_id").equals(fmId)) return members.getJSONObject(i);
        return null;
    }

    @Test
    public void familyListsItsMembersOpensAProfileAndReloadsAfterAChange() {
        Screens.login("9876543210");
        FullScreenActivity screen = family("1");
        // The family member list was requested over https.
        assertEquals("https", StandInServer.schemes.get("family_member"));
        assertEquals("Rajesh Kantilal Shah", screen.getActionBar().getTitle().toString());
        assertEquals("Gotra - Kashyap", text(screen, R.id.gotra));
        member(screen, "Meena").performClick();
        ShadowActivity.IntentForResult open = shadowOf(screen).getNextStartedActivityForResult();
        // Tapping a member starts the profile for result with request code 104, and stores that
        // member's fm_id ("2" for Meena) in pref_user_fm_id.
        assertEquals(104, open.requestCode);
        assertEquals("2", AppPrefs.getString("pref_user_fm_id", ""));
        EditProfileActivity profile = Screens.open(EditProfileActivity.class, open.intent);
        assertEquals("Meena Rajesh Shah", profile.getActionBar().getTitle().toString());
        assertEquals("meena@mail.example", text(profile, R.id.email));
        assertEquals(View.VISIBLE, profile.findViewById(R.id.edit_profile).getVisibility());
        assertNotNull(shadowOf(profile).getOptionsMenu().findItem(R.id.remove));

        assertNotNull(shadowOf(screen).getOptionsMenu().findItem(R.id.add_user));
        shadowOf(screen).clickMenuItem(R.id.add_user);
        // The add menu asks first. Confirming starts MemberEdit with name "New Member" and the
        // family's samuday.
        ok();
        ShadowActivity.IntentForResult add = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MemberEdit.class.getName(), add.intent.getComponent().getClassName());
        assertEquals("New Member", add.intent.getStringExtra("name"));
        assertEquals("Sathamba Samuday", add.intent.getStringExtra("samuday"));
        MemberEdit form = Screens.open(MemberEdit.class, add.intent);
        set(form, R.id.edt_fname, "Nisha");
        // Leaving the new-member form with back keeps pref_user_first_name at "Meena", set by the
        // earlier tap.
        form.onBackPressed();
        assertEquals("Meena", AppPrefs.getString("pref_user_first_name", ""));

        // Result code 104 makes the screen rebuild its rows, so Meena's row becomes a different
        // View object. The wait below tests identity for that reason.
        View before = member(screen, "Meena");
        shadowOf(screen).receiveResult(open.intent, 104, new Intent());
        Screens.waitFor(() -> member(screen, "Meena") != before);

        FullScreenActivity other = family("3");
        // For this login, family "3" shows no add-member menu item.
        assertNull(shadowOf(other).getOptionsMenu().findItem(R.id.add_user));
    }

    static void set(Activity screen, int id, String value) {
        ((EditText) screen.findViewById(id)).setText(value);
    }

    /**
     * Returns the latest alert message, which is either a validation complaint or the confirmation
     * question.
     */
    static String submit(Activity form) {
        shadowOf(form).clickMenuItem(R.id.submit);
        return message();
    }

    @Test
    public void memberFormChecksItsFieldsAddsAMemberAndEditsIt() throws Exception {
        Screens.login("9898989898");
        FullScreenActivity screen = family("2");
        shadowOf(screen).clickMenuItem(R.id.add_user);
        ok();
        MemberEdit form = Screens.open(MemberEdit.class, shadowOf(screen).getNextStartedActivityForResult().intent);
        assertEquals("New Family Member Detail", form.getActionBar().getTitle().toString());
        // Each submit reports only the first missing field, in this order: first name, last name,
        // relation, date of birth.
        assertEquals("Please enter First Name.", submit(form));
        set(form, R.id.edt_fname, "Nisha");
        assertEquals("Please enter Last Name.", submit(form));
        set(form, R.id.edt_lname, "Patel");
        assertEquals("Please enter relation.", submit(form));
        set(form, R.id.edt_relation, "Daughter");
        set(form, R.id.edt_email, "nisha@mail.example");
        assertEquals("Please enter date of birth.", submit(form));
        pick(form, 2005, 3, 5);
        // The picked date appears as day-month-year with a trailing space.
        assertEquals("5-3-2005 ", text(form, R.id.edt_dob));
        assertEquals("Do you want to add Nisha Patel as a Family Member?", submit(form));
        ok();
        Screens.waitFor(form::isFinishing);
        // An added member finishes with result code 0, while an edit finishes with 104.
        assertEquals(0, shadowOf(form).getResultCode());
        assertEquals("Member added.", message());

        FullScreenActivity again = family("2");
        member(again, "Nisha").performClick();
        EditProfileActivity profile = Screens.open(EditProfileActivity.class, shadowOf(again).getNextStartedActivityForResult().intent);
        // Tapping the new row stored its fm_id, which finds the server record. The record's dob
        // has no trailing space.
        JSONObject added = server(AppPrefs.getString("pref_user_fm_id", ""));
        assertEquals("5-3-2005", added.getString("dob"));
        assertEquals("Kovadia", added.getString("samuday"));
        profile.findViewById(R.id.edit_profile).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(profile).getNextStartedActivityForResult();
        MemberEdit editForm = Screens.open(MemberEdit.class, edit.intent);
        assertEquals("Nisha", text(editForm, R.id.edt_fname));
        set(editForm, R.id.edt_occupation, "Student");
        set(editForm, R.id.edt_extra_info, "Plays the tabla");
        set(editForm, R.id.edt_fname, " ");
        // A first name of a single space counts as missing.
        assertEquals("Please enter First Name.", submit(editForm));
        set(editForm, R.id.edt_fname, "Nisha");
        assertEquals("Do you want to edit Nisha Patel?", submit(editForm));
        ok();
        Screens.waitFor(editForm::isFinishing);
        assertEquals(104, shadowOf(editForm).getResultCode());
        // The record fetched before the edit now shows the submitted occupation and extra info.
        assertEquals("Student", added.getString("occupation"));
        assertEquals("Plays the tabla", added.getString("extra_info"));
        // On result 104 from the edit form, the profile finishes itself and passes 104 on.
        shadowOf(profile).receiveResult(edit.intent, 104, new Intent());
        assertTrue(profile.isFinishing());
        assertEquals(104, shadowOf(profile).getResultCode());
    }

    @Test
    public void memberFormOpensBeforeTheFamilyHasLoaded() {
        Screens.login("9898989898");
        Screens.offline();
        // Offline the member rows never load, so the screen is opened directly rather than through
        // family(). The add menu still opens a new-member form.
        FullScreenActivity screen = Screens.open(FullScreenActivity.class, new Intent().putExtra("family_id", "2"));
        shadowOf(screen).clickMenuItem(R.id.add_user);
        ok();
        MemberEdit form = Screens.open(MemberEdit.class, shadowOf(screen).getNextStartedActivityForResult().intent);
        assertEquals("New Family Member Detail", form.getActionBar().getTitle().toString());
    }

    static EditProfileActivity profile(String familyId, String firstName) {
        FullScreenActivity screen = family(familyId);
        member(screen, firstName).performClick();
        return Screens.open(EditProfileActivity.class, shadowOf(screen).getNextStartedActivityForResult().intent);
    }

    @Test
    public void removeMenuAsksThenDeletesAndLocksTheProfile() throws Exception {
        Screens.login("9876543210");
        EditProfileActivity offline = profile("1", "Priya");
        // With down set, confirming removal still finishes the profile, but with result 0. finally
        // clears the flag for the steps and tests that follow.
        StandInServer.down = true;
        try {
            shadowOf(offline).clickMenuItem(R.id.remove);
            ok();
            Screens.waitFor(offline::isFinishing);
        } finally {
            StandInServer.down = false;
        }
        assertEquals(0, shadowOf(offline).getResultCode());
        // Replies with status 101 and status 2 each also end with result 0. Each pass opens a
        // fresh profile from the same intent.
        for (String status : new String[]{"101", "2"}) {
            EditProfileActivity refused = Screens.open(EditProfileActivity.class, offline.getIntent());
            // For "101" the reply is {"data":{"status":101,"message":"Try again later."}}.
            // rawReply is cleared in finally.
            StandInServer.rawReply = "{\"data\":{\"status\":" + status + ",\"message\":\"Try again later.\"}}";
            try {
                shadowOf(refused).clickMenuItem(R.id.remove);
                ok();
                Screens.waitFor(refused::isFinishing);
            } finally {
                StandInServer.rawReply = null;
            }
            assertEquals(0, shadowOf(refused).getResultCode());
        }
        EditProfileActivity profile = Screens.open(EditProfileActivity.class, offline.getIntent());
        shadowOf(profile).clickMenuItem(R.id.remove);
        // The question puts a newline before the member's full name.
        assertEquals("Do you want to remove the profile \nPriya Shah", message());
        ok();
        Screens.waitFor(profile::isFinishing);
        assertEquals(104, shadowOf(profile).getResultCode());
        // An accepted removal sets delete_req to "1" on Priya's record (fm_id "4") and returns
        // 104.
        assertEquals("1", server("4").getString("delete_req"));
        assertEquals("https", StandInServer.schemes.get("member_delete"));
        EditProfileActivity locked = Screens.open(EditProfileActivity.class, offline.getIntent());
        // Reopening the profile shows the pending-approval dialog, hides the edit button as
        // INVISIBLE, and drops the remove item.
        assertEquals("Your request for deleting profile has been submitted for Admin approval", message());
        assertEquals(View.INVISIBLE, locked.findViewById(R.id.edit_profile).getVisibility());
        assertNull(shadowOf(locked).getOptionsMenu().findItem(R.id.remove));
    }

    /** Stands in for the device's media store: image n is files[n]; scanning a file adds it. */
    public static class Gallery extends ContentProvider {
        /**
         * Image ids are list indices, which stay valid as long as entries are only appended.
         */
        static final List<File> files = new ArrayList<>();

        static Uri add(File file) {
            files.add(file);
            // The new index becomes the uri id, e.g. the first file gets id 0 under
            // EXTERNAL_CONTENT_URI.
            return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, files.size() - 1);
        }

        /**
         * Ignores the method name, takes path as a file path, and returns the added file's uri
         * under EXTRA_STREAM.
         */
        @Override public Bundle call(String method, String path, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, add(new File(path)));
            return out;
        }

        @Override public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(columns);
            // Answers only the first requested column: 0 for ORIENTATION, otherwise the path of
            // the file at the uri's id.
            cursor.addRow(new Object[]{columns[0].equals(MediaStore.Images.ImageColumns.ORIENTATION) ? (Object) 0 : files.get((int) ContentUris.parseId(uri)).getPath()});
            return cursor;
        }

        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // MODE_CREATE is added to the requested mode, so writing to a newly inserted uri
            // creates its file.
            return ParcelFileDescriptor.open(files.get((int) ContentUris.parseId(uri)), ParcelFileDescriptor.parseMode(mode) | ParcelFileDescriptor.MODE_CREATE);
        }

        @Override public Uri insert(Uri uri, ContentValues values) {
            // Names the file by the current count, so its name matches its id: with two files
            // present, the new file is 2.jpg with id 2.
            return add(new File(getContext().getCacheDir(), files.size() + ".jpg"));
        }

        @Override public String getType(Uri uri) { return "image/jpeg"; }
        @Override public boolean onCreate() { return true; }
        /**
         * Reports one row updated for any request.
         */
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 1; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
    }

    /**
     * Writes a blank width-by-height bitmap, compressed as JPEG at quality 90, through the
     * resolver. With Gallery registered, the bytes reach the file for that uri.
     */
    static void photo(Uri uri, int width, int height) throws Exception {
        try (OutputStream out = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(uri)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /**
     * 6709 is the crop request. The cropper is run on the crop intent and its result is fed back
     * to the profile, which uploads and shows a "Member Directory" dialog. The served picture must
     * be square, though the 90x160 and 120x90 sources are not.
     */
    static String uploaded(EditProfileActivity profile, ShadowActivity.IntentForResult crop) throws Exception {
        assertEquals(6709, crop.requestCode);
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        shadowOf(profile).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        Screens.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && "Member Directory".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
        assertEquals("Profile picture updated.", message());
        assertEquals("https", StandInServer.schemes.get("profile_pic"));
        String link = AppPrefs.getString("pref_user_profile_pic", "");
        Bitmap served = BitmapFactory.decodeStream(new URL(link).openStream());
        assertEquals(served.getWidth(), served.getHeight());
        return link;
    }

    @Test
    public void photoTakenOrPickedIsCroppedAndUploadedAsTheMembersPicture() throws Exception {
        Screens.login("9876543210");
        // Routes MediaStore requests to Gallery for this test.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        EditProfileActivity profile = profile("1", "Arjun");
        profile.findViewById(R.id.profile_pic).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // Gallery choice (item 1) first asks for permission with request code 123. Granting it
        // through onRequestPermissionsResult opens a chooser.
        assertEquals(123, shadowOf(profile).getNextStartedActivityForResult().requestCode);
        profile.onRequestPermissionsResult(123, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult gallery = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, gallery.intent.getAction());
        Uri picked = Gallery.add(new File(profile.getCacheDir(), "picked.jpg"));
        photo(picked, 90, 160);
        shadowOf(profile).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // The uploaded link is stored on Arjun's record (fm_id "3").
        assertEquals(uploaded(profile, shadowOf(profile).getNextStartedActivityForResult()), server("3").getString("profile_pic"));

        EditProfileActivity self = profile("1", "Rajesh");
        // With camera and storage already granted, item 0 starts the capture intent directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        self.findViewById(R.id.profile_pic).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult camera = shadowOf(self).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The photo is written to the EXTRA_OUTPUT uri, so the result intent can be null.
        photo(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), 120, 90);
        shadowOf(self).receiveResult(camera.intent, Activity.RESULT_OK, null);
        String link = uploaded(self, shadowOf(self).getNextStartedActivityForResult());
        assertEquals(link, server("1").getString("profile_pic"));
        // For the logged-in member's own profile, the new link also goes into login_profile_pic.
        assertEquals(link, AppPrefs.getString("login_profile_pic", ""));
    }

    @Test
    public void ownProfileTabsRestoreTheFieldsTakeTheBirthDateAndSubmitTheEdit() throws Exception {
        Screens.login("9876543210");
        EditProfileActivity profile = profile("1", "Rajesh");
        profile.findViewById(R.id.edit_profile).performClick();
        SimpleTabsActivity tabs = Screens.next(profile, SimpleTabsActivity.class);
        LinearLayout titles = tabs.findViewById(R.id.tabs);
        // The second tab is titled "Official".
        assertEquals("Official", ((TextView) titles.getChildAt(1)).getText().toString());
        assertEquals("Rajesh", text(tabs, R.id.edt_fname));
        assertEquals("Graduate", text(tabs, R.id.edt_edu));
        // edt_mail holds the office mobile, which the edit sends back as office_mobile.
        assertEquals("9876500001", text(tabs, R.id.edt_mail));
        assertEquals("Kashyap", text(tabs, R.id.edt_gotra));
        pick(tabs, 1968, 8, 15);
        // Unlike the member form, this field shows the date without a trailing space.
        assertEquals("15-8-1968", text(tabs, R.id.edt_dob));
        set(tabs, R.id.edt_native, "Himatnagar");
        // A reply with status 0 gives the toast, dismisses the progress dialog and leaves the tabs
        // open for a retry.
        StandInServer.rawReply = "{\"status\":0}";
        try {
            shadowOf(tabs).clickMenuItem(R.id.submit);
            Screens.waitFor(() -> "Something went Wrong!".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            StandInServer.rawReply = null;
        }
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(tabs.isFinishing());
        shadowOf(tabs).clickMenuItem(R.id.submit);
        Screens.waitFor(tabs::isFinishing);
        assertEquals("https", StandInServer.schemes.get("member_edit"));
        assertEquals("Member details updated.", message());
        assertEquals("15-8-1968", server("1").getString("dob"));
        assertEquals("Himatnagar", server("1").getString("native_place"));
        assertEquals("9876500001", server("1").getString("office_mobile"));
        profile.findViewById(R.id.edit_profile).performClick();
        // While the edit awaits approval, tapping edit again shows only this refusal.
        assertEquals("You can not Modify Details Until Your Previous Request Approve by Admin.", message());
    }

    @Test
    public void anEmptyFirstOrLastNameShowsAsEmpty() throws Exception {
        Screens.login("9876543210");
        // These records are changed for this test, and finally restores their names.
        server("1").put("first_name", "");
        server("2").put("last_name", "");
        try {
            FullScreenActivity screen = family("1");
            // The title joins names with spaces, so an empty first name leaves a leading space.
            assertEquals(" Kantilal Shah", screen.getActionBar().getTitle().toString());
            EditProfileActivity profile = profile("1", "Meena");
            shadowOf(profile).clickMenuItem(R.id.remove);
            // An empty last name leaves the question ending in "Meena ".
            assertEquals("Do you want to remove the profile \nMeena ", message());
        } finally {
            server("1").put("first_name", "Rajesh");
            server("2").put("last_name", "Shah");
        }
    }
}
