/*
 * Shows one family member's profile from intent extras and stored prefs, and lets a user whose
 * login family matches that member's family change the picture or ask for the member's removal. A
 * picture change runs from a picker dialog to the camera or gallery, then to a square crop
 * activity, then to a handler that shows the image and starts a background multipart upload whose
 * reply link is saved to prefs. Removal runs from a confirmation dialog to a form POST; status 0
 * sets a per-member "done" flag that hides the edit controls and shows a pending-approval alert on
 * later opens. The fields selectedOption, cameraImageUri and croppedImageUri are written before a
 * child activity starts and read when its result returns, so their order matters.
 */
package com.prirolix.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.ekmev.R;
import com.github.siyamed.shapeimageview.RoundedImageView;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.soundcloud.android.crop.Crop;
import com.prefs.store.AppPrefs;
import com.prirolix.analytics.Analytics;
import com.prirolix.common.CommonUtils;
import com.prirolix.common.FontableTextView;
import com.prirolix.common.ProgressEntity;
import com.prirolix.common.UserPrefs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for its own edit, remove and picture views, but bindViews attaches
 * it only when the prefs allow editing.
 */
public class EditProfileActivity extends AppCompatActivity implements View.OnClickListener {

    private RoundedImageView profilePic;
    private FontableTextView mobileNumberView, ageView, emailView, fatherNameView, officeAddressView, officeNumberView, officeMobileView;
    private FontableTextView removeMemberView;
    private FontableTextView marriedView, educationView, occupationView, relationView, bloodGroupView;
    private ImageView mapIcon, officePhoneIcon, officeMobileIcon;
    private FontableTextView extraInfoView;
    private FontableTextView editProfileView;
    private Context context;
    /**
     * File URI that takePhoto hands to the camera app. The camera branch of onActivityResult and
     * handleCameraResult read it again, so it is null until a photo has been requested.
     */
    private Uri cameraImageUri;
    /**
     * Cache-dir file that the crop activity writes. It is set just before cropping starts, then
     * read by the crop-result handlers and by CroppedPicUploadTask.
     */
    private Uri croppedImageUri;
    /**
     * Holds the exact label of the picker option the user chose. onActivityResult and
     * onRequestPermissionsResult compare it by string, so it must match the dialog text.
     */
    private String selectedOption;
    /**
     * The camera and gallery request codes 0 and 1 must stay distinct from 104 and 6709, which
     * onActivityResult also matches.
     */
    private int cameraRequestCode = 0;
    private int galleryRequestCode = 1;
    /**
     * File that ProfilePicUploadTask sends. handleGalleryResult assigns it just before starting
     * that task.
     */
    File uploadFile;

    /**
     * Decodes in two passes: a bounds-only pass reads the dimensions, then a real decode
     * subsamples any image larger than 1600x1200. It then rotates by the MediaStore orientation,
     * re-encodes the bitmap at quality 100 in the source's PNG or JPEG format, and decodes those
     * bytes into the returned bitmap.
     */
    public static Bitmap decodeScaledBitmap(Context context, Uri imageUri) throws IOException {
        //Check image size
        InputStream input = context.getContentResolver().openInputStream(imageUri);
        // inJustDecodeBounds fills outWidth and outHeight without allocating pixels. That read
        // uses up the stream, which is why it is opened again below.
        BitmapFactory.Options onlyBoundsOptions = new BitmapFactory.Options();
        onlyBoundsOptions.inJustDecodeBounds = true;

        BitmapFactory.decodeStream(input, null, onlyBoundsOptions);
        input.close();

        //Scale down bitmap when it is larger than 1600x1200
        int outWidth;
        int outHeight;

        // A value of -1, meaning the query did not give exactly one row, takes the unswapped
        // branch here and skips rotation later.
        int orientation = getImageOrientation(context, imageUri);
        // For a quarter-turned image the stored width and height are swapped, so the size checks
        // apply to the image as it will be displayed.
        if (orientation == 90 || orientation == 270) {
            outHeight = onlyBoundsOptions.outWidth;
            outWidth = onlyBoundsOptions.outHeight;
        } else {
            outWidth = onlyBoundsOptions.outWidth;
            outHeight = onlyBoundsOptions.outHeight;
        }

        float minWidth = 1200;
        float minHeight = 1600;

        Bitmap b = null;
        input = context.getContentResolver().openInputStream(imageUri);
        // Example: a 4000x3000 image with orientation 0 is over 1600 wide. widthRatio is 4000/1200
        // ≈ 3.33 and heightRatio is 3000/1600 ≈ 1.88, so the sample size becomes 3.
        if (outWidth > 1600f || outHeight > 1200f) {
            float widthRatio = outWidth / minWidth;
            float heightRatio = outHeight / minHeight;
            float maxRatio = Math.max(widthRatio, heightRatio);

            BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
            // The cast truncates, so any ratio below 2 gives 1 and no subsampling. The decoder may
            // also round a non-power-of-two value down, for example 3 to 2.
            bitmapOptions.inSampleSize = (int) (maxRatio);
            b = BitmapFactory.decodeStream(input, null, bitmapOptions);
        } else {
            b = BitmapFactory.decodeStream(input);
        }
        input.close();

        //Re-oriented bitmap
        if (orientation > 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(orientation);

            b = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, true);
        }

        //Re-encode in the source's format
        String mimeType = context.getContentResolver().getType(imageUri);
        //Convert to byte array
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // Any MIME type other than PNG or JPEG writes nothing to the stream, and decoding a
        // zero-length array at the end returns null.
        if (mimeType.equals("image/png")) {
            b.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        } else if (mimeType.equals("image/jpg") || mimeType.equals("image/jpeg")) {
            b.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        }
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        byteArrayOutputStream.close();

        return BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
    }

    /**
     * Starts the upload of the cropped file first, then decodes the uncropped camera file at
     * reduced size. It writes a JPEG copy of that thumbnail to the external storage root and shows
     * the thumbnail in the profile view.
     */
    private void handleCameraResult(Intent data, Uri imageUri) {
        new CroppedPicUploadTask().execute(new Void[0]);

        BitmapFactory.Options options = new BitmapFactory.Options();
        // A sample size of 8 keeps one eighth of each dimension, so a 4000x3000 photo decodes to
        // 500x375.
        options.inSampleSize = 8;
        Bitmap thumbnail = BitmapFactory.decodeFile(cameraImageUri.getPath(), options);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        thumbnail.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
        // The file name is the current epoch milliseconds plus ".jpg". Write errors are only
        // printed, and the thumbnail is shown anyway.
        File destination = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + ".jpg");
        FileOutputStream fo;
        try {
            destination.createNewFile();
            fo = new FileOutputStream(destination);
            fo.write(bytes.toByteArray());
            fo.close();
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        profilePic.setImageBitmap(thumbnail);
    }

    /**
     * Non-cancelable alert whose OK button only closes it. The upload tasks pass the server's
     * message, which is null when their JSON parsing fails.
     */
    private void showMessageDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message)
                .setTitle("Member Directory")
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }

                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Sends a form-encoded POST with action member_delete and the member id, behind a cancelable
     * progress dialog. Every parsed status and every network error ends the activity. Status 0
     * returns result 104 and marks the member as pending removal; any other status clears that
     * mark and returns RESULT_CANCELED. Only a JSON parse failure or a reply that fails the
     * validity check leaves the screen open with a toast.
     */
    private void sendDeleteRequest(final String baseUrl, final String fm_id) {
        final ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage("Please wait...");
        dialog.setCancelable(true);
        dialog.show();
        StringRequest loginRequest = new StringRequest(Request.Method.POST,
                baseUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String result) {

                        if (CommonUtils.isValidResponse(result)) {
                            try {
                                JSONObject jObj = new JSONObject(result);
                                dialog.dismiss();
                                JSONObject data = jObj.getJSONObject("data");
                                // optInt gives 0 when "status" is missing or not numeric, so such
                                // a reply takes the success branch.
                                int status = data.optInt("status");

                                if (status == 0) {
                                    Toast.makeText(context, " " + data.optString("message"), Toast.LENGTH_SHORT).show();
                                    // The key joins "pref_edit_check" with the member's fm_id, so
                                    // each member has its own flag. bindViews, onCreate and
                                    // onCreateOptionsMenu treat "done" as removal pending: they
                                    // hide the edit controls and show the approval alert.
                                    AppPrefs.putString("pref_edit_check" + AppPrefs.getString("pref_user_fm_id", ""), "done");
                                    AppPrefs.commit();

                                    Intent i = new Intent();
                                    // 104 is the same custom code the MemberEdit round trip
                                    // forwards in onActivityResult, so the caller sees one success
                                    // code for both flows.
                                    setResult(104,i);
                                    finish();
                                } else if (status == 101) {
                                    Toast.makeText(context, " " + data.optString("message"), Toast.LENGTH_SHORT).show();
                                    dialog.dismiss();
                                    CommonUtils.showAlert(context, data.optString("message"));
                                    AppPrefs.putString("pref_edit_check" + AppPrefs.getString("pref_user_fm_id", ""), "");
                                    AppPrefs.commit();

                                    Intent i = new Intent();
                                    setResult(RESULT_CANCELED,i);
                                    finish();
                                } else {
                                    Toast.makeText(context, " " + data.optString("message"), Toast.LENGTH_SHORT).show();
                                    dialog.dismiss();
                                    CommonUtils.showAlert(context, data.optString("message"));
                                    AppPrefs.putString("pref_edit_check" + AppPrefs.getString("pref_user_fm_id", ""), "");
                                    AppPrefs.commit();
                                    Intent i = new Intent();
                                    setResult(RESULT_CANCELED,i);
                                    finish();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                dialog.dismiss();
                                Toast.makeText(context, "Something went Wrong!", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            dialog.dismiss();
                            Toast.makeText(context, "Something went Wrong!", Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dialog.dismiss();
                        Intent i = new Intent();
                        setResult(RESULT_CANCELED,i);
                        finish();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("action", "member_delete");
                params.put("fm_id", fm_id);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                return headers;
            }
        };
        // 20 000 ms timeout with 0 retries, so one slow reply goes straight to the error listener
        // and closes the activity.
        loginRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0f));
        Analytics.getInstance().addToRequestQueue(loginRequest, "json_login_req");

    }

    /**
     * Reads the MediaStore orientation column in degrees for the given URI. It returns -1 unless
     * the cursor holds exactly one row.
     */
    public static int getImageOrientation(Context context, Uri imageUri) {
        Cursor cursor = context.getContentResolver().query(imageUri,
                new String[]{MediaStore.Images.ImageColumns.ORIENTATION}, null, null, null);

        if (cursor.getCount() != 1) {
            cursor.close();
            return -1;
        }

        cursor.moveToFirst();
        int orientation = cursor.getInt(0);
        cursor.close();
        return orientation;
    }

    /**
     * The bitmap is loaded only when the crop result carried an intent. The bitmap is then
     * inserted into MediaStore and resolved back to a file path, so ProfilePicUploadTask can send
     * that file. uploadFile has to be assigned before execute, because doInBackground reads it.
     */
    private void handleGalleryResult(Intent data, Uri imageUri) {

        Bitmap bm = null;
        if (data != null) {
            try {
                bm = MediaStore.Images.Media.getBitmap(getApplicationContext().getContentResolver(), imageUri);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        Uri cropedGalleryFile = saveBitmapToUri(getApplicationContext(), bm);

        uploadFile = new File(getRealPathFromUri(cropedGalleryFile));
        new ProfilePicUploadTask().execute(new Void[0]);

        profilePic.setImageBitmap(bm);
    }

    /**
     * Ensures the Pictures/MemberDirectory folder exists and builds a timestamped IMG_ name in it.
     * It returns null when the folder cannot be created, or when type is not 1.
     */
    private static File createImageFile(int type) {

        File mediaFile = null;
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "MemberDirectory");
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d("Hello", "Oops! Failed create "
                        + "MemberDirectory" + " directory");
                return null;
            }
        }
        // The timestamp has one-second resolution, so two calls within the same second get the
        // same file name.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
                Locale.getDefault()).format(new Date());
        if (type == 1) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator
                    + "IMG_" + timeStamp + ".jpg");
        }

        return mediaFile;
    }

    /**
     * Binds the views, fills them from intent extras and office prefs, and decides which edit
     * controls are live. They are live only when the logged-in family id equals the viewed
     * member's family id (ignoring case) and that member's removal flag is not "done".
     */
    private void bindViews() {
        mobileNumberView = (FontableTextView) findViewById(R.id.mobile_number);
        ageView = (FontableTextView) findViewById(R.id.age);
        emailView = (FontableTextView) findViewById(R.id.email);
        fatherNameView = (FontableTextView) findViewById(R.id.father_name);
        officeAddressView = (FontableTextView) findViewById(R.id.office_address);
        officeNumberView = (FontableTextView) findViewById(R.id.office_number);
        officeMobileView = (FontableTextView) findViewById(R.id.office_mobile_number);
        removeMemberView = (FontableTextView) findViewById(R.id.remove_member);
        mapIcon = (ImageView) findViewById(R.id.map);
        officePhoneIcon = (ImageView) findViewById(R.id.img_office_phone);
        officeMobileIcon = (ImageView) findViewById(R.id.img_office_mobile);
        marriedView = (FontableTextView) findViewById(R.id.married);
        educationView = (FontableTextView) findViewById(R.id.education);
        occupationView = (FontableTextView) findViewById(R.id.occupation);
        relationView = (FontableTextView) findViewById(R.id.realtion);
        bloodGroupView = (FontableTextView) findViewById(R.id.bld_grp);
        extraInfoView = (FontableTextView) findViewById(R.id.extra_info);
        editProfileView = (FontableTextView) findViewById(R.id.edit_profile);
        new UserPrefs(context);

        // If both family-id prefs are absent, each defaults to an empty string and they compare
        // equal, so this branch is taken.
        if (AppPrefs.getString("login_family_id", "").equalsIgnoreCase(AppPrefs.getString("pref_user_family_id", ""))) {
            if(AppPrefs.getString("pref_edit_check" + AppPrefs.getString("pref_user_fm_id", ""),"").equalsIgnoreCase("done")){
                editProfileView.setVisibility(View.INVISIBLE);
                removeMemberView.setVisibility(View.INVISIBLE);
            } else {
                editProfileView.setVisibility(View.VISIBLE);
                editProfileView.setOnClickListener(this);
                // Both branches leave the remove view invisible. The non-Self branch also attaches
                // its listener, while the options menu offers removal under the same conditions.
                if(!AppPrefs.getString("pref_user_realtion","").equalsIgnoreCase("Self")) {
                    removeMemberView.setVisibility(View.INVISIBLE);
                    removeMemberView.setOnClickListener(this);
                } else {
                    removeMemberView.setVisibility(View.INVISIBLE);
                }
            }
        } else {
            editProfileView.setVisibility(View.INVISIBLE);
            removeMemberView.setVisibility(View.INVISIBLE);
        }

        profilePic = (RoundedImageView) findViewById(R.id.profile_pic);
        // Skipping both the memory and the network cache makes each open fetch the current
        // picture. The image is resized to 96x120 with a center crop, shows the launcher icon
        // while loading, and falls back to the not-available image on failure.
        Picasso.with(context)
                .load(getIntent().getStringExtra("profile_pic"))
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .networkPolicy(NetworkPolicy.NO_CACHE)
                .resize(96, 120)
                .centerCrop()
                .error(R.drawable.not_available_big)
                .placeholder(R.mipmap.ic_launcher)
                .into(profilePic);
        // The picture becomes tappable under the same two conditions that show the edit view.
        if(AppPrefs.getString("login_family_id", "").equalsIgnoreCase(AppPrefs.getString("pref_user_family_id", ""))) {
            if (!AppPrefs.getString("pref_edit_check" + AppPrefs.getString("pref_user_fm_id", ""), "").equalsIgnoreCase("done")) {
                profilePic.setOnClickListener(this);
            }
        }
        // An empty extra hides its view with INVISIBLE, which keeps the layout space. Only the
        // office address below uses GONE, which also collapses the map icon.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("email"))) {
            emailView.setText(getIntent().getStringExtra("email"));
        } else {
            emailView.setVisibility(View.INVISIBLE);
        }
        fatherNameView.setText(getIntent().getStringExtra("father_name"));

        if (!TextUtils.isEmpty(getIntent().getStringExtra("married"))) {
            marriedView.setText(getIntent().getStringExtra("married"));
        } else {
            marriedView.setVisibility(View.INVISIBLE);
        }

        if (!TextUtils.isEmpty(getIntent().getStringExtra("age"))) {
            // The dob and age extras are joined into one line; for example, dob D and age "34"
            // read "D ( 34 Year )".
            ageView.setText(getIntent().getStringExtra("dob") + " ( " + getIntent().getStringExtra("age") + " Year )");
        } else {
            ageView.setVisibility(View.INVISIBLE);
        }
        if (!TextUtils.isEmpty(getIntent().getStringExtra("education"))) {
            educationView.setText("" + getIntent().getStringExtra("education"));
        } else {
            educationView.setVisibility(View.INVISIBLE);
        }
        mobileNumberView.setText(getIntent().getStringExtra("mobileno"));
        if (!TextUtils.isEmpty(getIntent().getStringExtra("occupation"))) {
            occupationView.setText("Occupation :   " + getIntent().getStringExtra("occupation"));
        } else {
            // With no occupation, the bare label stays visible rather than being hidden.
            occupationView.setText("Occupation");
        }
        if (!TextUtils.isEmpty(getIntent().getStringExtra("relation"))) {
            relationView.setText(getIntent().getStringExtra("relation"));
        } else {
            relationView.setVisibility(View.INVISIBLE);
        }
        if (!TextUtils.isEmpty(getIntent().getStringExtra("bldgrp"))) {
            bloodGroupView.setText(getIntent().getStringExtra("bldgrp"));
        } else {
            bloodGroupView.setVisibility(View.INVISIBLE);
        }
        if (!TextUtils.isEmpty(getIntent().getStringExtra("extra"))) {
            extraInfoView.setText(getIntent().getStringExtra("extra"));
        } else {
            extraInfoView.setVisibility(View.INVISIBLE);
        }
        if (!TextUtils.isEmpty(AppPrefs.getString("pref_user_office_address", ""))) {
            officeAddressView.setText(AppPrefs.getString("pref_user_office_address", ""));
        } else {
            officeAddressView.setVisibility(View.GONE);
            mapIcon.setVisibility(View.GONE);
        }
        // The office-mobile pref fills officeNumberView and hides officeMobileIcon when empty. The
        // office-phone pref below fills officeMobileView and hides officePhoneIcon.
        if (!TextUtils.isEmpty(AppPrefs.getString("pref_user_office_mobile", ""))) {
            officeNumberView.setText(AppPrefs.getString("pref_user_office_mobile", ""));
        } else {
            officeNumberView.setVisibility(View.INVISIBLE);
            officeMobileIcon.setVisibility(View.INVISIBLE);
        }
        if (!TextUtils.isEmpty(AppPrefs.getString("pref_user_office_phone", ""))) {
            officeMobileView.setText(AppPrefs.getString("pref_user_office_phone", ""));
        } else {
            officeMobileView.setVisibility(View.INVISIBLE);
            officePhoneIcon.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Uses the "name" extra as the title and enables the up arrow, which onOptionsItemSelected
     * sends to onBackPressed.
     */
    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setTitle(getIntent().getStringExtra("name"));
        }
    }

    /**
     * Offers camera, gallery or cancel. The choice is recorded before the permission result is
     * known.
     */
    private void showImagePickerDialog() {
        final CharSequence[] options = {"Take Photo", "Choose from Library", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Add Photo!");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {

                // When the check returns false, nothing is launched here. The stored
                // selectedOption lets onRequestPermissionsResult start the action after permission
                // is granted.
                boolean result = CommonUtils.checkPermissions(EditProfileActivity.this);
                if (options[item].equals("Take Photo")) {
                    selectedOption = "Take Photo";
                    if (result)
                        takePhoto();
                } else if (options[item].equals("Choose from Library")) {
                    selectedOption = "Choose from Library";
                    if (result)
                        pickFromGallery();
                } else if (options[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Opens a chooser for any image type, and its result returns under the gallery request code.
     */
    private void pickFromGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), galleryRequestCode);
    }

    /**
     * EXTRA_OUTPUT makes the camera write the full image to cameraImageUri. This is why the camera
     * branch of onActivityResult checks only the result code and not the returned data.
     */
    private void takePhoto() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraImageUri = getOutputMediaFileUri(1);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
        startActivityForResult(cameraIntent, cameraRequestCode);
    }

    /**
     * insertImage stores the bitmap as a new MediaStore image titled "Title" and returns its
     * content URI as a string, which is parsed here.
     */
    public Uri saveBitmapToUri(Context context, Bitmap bitmap) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "Title", null);
        return Uri.parse(path);
    }

    /**
     * MediaStore.Audio.Media.DATA names the shared "_data" column, so the same projection returns
     * a file path for an image row. The managed cursor is tied to the activity's lifecycle.
     */
    public String getRealPathFromUri(Uri contentUri) {
        String[] proj = {MediaStore.Audio.Media.DATA};
        Cursor cursor = managedQuery(contentUri, proj, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    public Uri getOutputMediaFileUri(int type) {
        return Uri.fromFile(createImageFile(type));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The gallery branch needs the picked content URI in the returned data, while the camera
        // branch relies only on the earlier cameraImageUri.
        if (requestCode == galleryRequestCode && resultCode == RESULT_OK && data != null && data.getData() != null) {
            final Uri sourceUri = data.getData();

            try {

                decodeScaledBitmap(this, sourceUri);

            } catch (IOException e) {
                e.printStackTrace();
            }

            // The cropped output goes to the cache dir under "cropped_" plus the source's last
            // path segment; a content URI ending in "/42" gives cropped_42.
            String fileName = "cropped_" + sourceUri.getLastPathSegment();
            File file = new File(getCacheDir(), fileName);
            croppedImageUri = Uri.fromFile(file);

            // input image/source | output image with a 1:1 aspect
            Intent cropIntent = Crop.of(sourceUri, croppedImageUri)
                    .withAspect(1, 1)
                    .getIntent(this);
            // Request code 6709 is what the last branch matches to handle the cropped image.
            startActivityForResult(cropIntent, 6709);

        } else if (requestCode == cameraRequestCode && resultCode == RESULT_OK) {

            // For a camera shot the name comes from the timestamped file, giving cropped_IMG_
            // followed by the timestamp and ".jpg".
            String fileName = "cropped_" + cameraImageUri.getLastPathSegment();
            File file = new File(getCacheDir(), fileName);
            croppedImageUri = Uri.fromFile(file);

            Intent cropIntent = Crop.of(cameraImageUri, croppedImageUri)
                    .withAspect(1, 1)
                    .getIntent(this);
            startActivityForResult(cropIntent, 6709);
        }else if (requestCode ==104 && resultCode == 104) {
            Intent i = new Intent();
            i.putExtra("family_id", AppPrefs.getString("login_family_id", ""));
            setResult(104,i);
            finish();

        } else if (requestCode == 6709 && resultCode == RESULT_OK) {
            // The crop result alone does not show its source, so the option saved in the picker
            // dialog decides between the camera and gallery handlers.
            if (selectedOption.equals("Take Photo")) {
                handleCameraResult(data, croppedImageUri);
            } else if (selectedOption.equals("Choose from Library")) {
                handleGalleryResult(data, croppedImageUri);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Both the system back key and the toolbar up arrow end here.
        super.onBackPressed();
        Intent i=new Intent();
        setResult(RESULT_CANCELED, i);
        finish();
    }

    /**
     * Routes taps on the edit view, the picture and the remove view.
     */
    @Override
    public void onClick(View v) {
        if(v == editProfileView){
            // Editing is allowed only when the "pending" pref equals "0". A missing pref defaults
            // to an empty string and gets the not-approved alert.
            if(AppPrefs.getString("pending","").equalsIgnoreCase("0")) {
                if((!getIntent().getStringExtra("relation").equalsIgnoreCase("Self")) && (!getIntent().getStringExtra("relation").equalsIgnoreCase("self"))) {
                    // Other members open MemberEdit for a result under 104, which onActivityResult
                    // handles. Self opens SimpleTabsActivity without expecting a result.
                    Intent edit_profile_ntent = new Intent(context, MemberEdit.class);
                    edit_profile_ntent.putExtra("name", getIntent().getStringExtra("name"));
                    startActivityForResult(edit_profile_ntent, 104);
                }else {
                    Intent edit_profile_ntent = new Intent(context, SimpleTabsActivity.class);
                    edit_profile_ntent.putExtra("name", getIntent().getStringExtra("name"));
                    startActivity(edit_profile_ntent);
                }
            } else {
                CommonUtils.showAlert(context,"You can not Modify Details Until Your Previous Request Approve by Admin.");
            }
        } else if (v == profilePic) {
            showImagePickerDialog();
        } else if(v == removeMemberView){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // Capitalises the first letter of the stored first and last names and skips any empty
            // name so substring is never called on it; "alpha" and "beta" read "Alpha Beta".
            builder.setMessage("Do you want to remove the profile \n"+ (AppPrefs.getString("pref_user_first_name","").isEmpty() ? "" : AppPrefs.getString("pref_user_first_name","").substring(0, 1).toUpperCase()+AppPrefs.getString("pref_user_first_name","").substring(1))+" "+(AppPrefs.getString("pref_user_last","").isEmpty() ? "" : AppPrefs.getString("pref_user_last","").substring(0, 1).toUpperCase()+AppPrefs.getString("pref_user_last","").substring(1)))
                    .setTitle("Member Directory")
                    .setCancelable(false)
                    .setNegativeButton("Cancel",new DialogInterface
                            .OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    }).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // The delete request is sent only when CommonUtils.isOnline reports a
                    // connection, for the fm_id held in prefs.
                    if (CommonUtils.isOnline(context)) {
                        sendDeleteRequest("https://members.example/webservices/Api.php",AppPrefs.getString("pref_user_fm_id",""));
                    } else {
                        CommonUtils.showAlert(context, getString(R.string.msg_no_internet));
                    }

                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    /**
     * context must be assigned first, because bindViews and the ProgressDialog fields of both
     * upload tasks use it. The layout must be set before the toolbar and views are looked up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_edit_profile);
        setupToolbar();
        bindViews();
        // A member with a pending removal gets this alert on every open, on top of the hidden
        // controls.
        if(AppPrefs.getString("pref_edit_check"+AppPrefs.getString("pref_user_fm_id", ""),"").equalsIgnoreCase("done")) {
            CommonUtils.showAlert(context,"Your request for deleting profile has been submitted for Admin approval");
        }

    }

    /**
     * Inflates the remove menu under the same three pref conditions that attach the remove view's
     * listener in bindViews.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (AppPrefs.getString("login_family_id", "").equalsIgnoreCase(AppPrefs.getString("pref_user_family_id", ""))) {
            if (!AppPrefs.getString("pref_edit_check" + AppPrefs.getString("pref_user_fm_id", ""), "").equalsIgnoreCase("done")) {
                if (!AppPrefs.getString("pref_user_realtion", "").equalsIgnoreCase("Self")) {
                    MenuInflater inflater = getMenuInflater();
                    inflater.inflate(R.menu.remove_member, menu);
                }
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;

            // Shows the same confirmation and delete flow as a tap on the remove view.
            case R.id.remove:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("Do you want to remove the profile \n"+ (AppPrefs.getString("pref_user_first_name","").isEmpty() ? "" : AppPrefs.getString("pref_user_first_name","").substring(0, 1).toUpperCase()+AppPrefs.getString("pref_user_first_name","").substring(1))+" "+(AppPrefs.getString("pref_user_last","").isEmpty() ? "" : AppPrefs.getString("pref_user_last","").substring(0, 1).toUpperCase()+AppPrefs.getString("pref_user_last","").substring(1)))
                        .setTitle("Member Directory")
                        .setCancelable(false)
                        .setNegativeButton("Cancel",new DialogInterface
                                .OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        }).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (CommonUtils.isOnline(context)) {
                            sendDeleteRequest("https://members.example/webservices/Api.php",AppPrefs.getString("pref_user_fm_id",""));
                        } else {
                            CommonUtils.showAlert(context, getString(R.string.msg_no_internet));
                        }

                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Handles request code 123. Only the first grant result is checked, and on success the action
     * stored in selectedOption runs again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 123:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (selectedOption.equals("Take Photo"))
                        takePhoto();
                    else if (selectedOption.equals("Choose from Library"))
                        pickFromGallery();
                }
                break;
        }
    }

    /**
     * Uploads the cropped camera image. onPreExecute shows a blocking progress dialog on the UI
     * thread, doInBackground sends a multipart POST off the UI thread, and onPostExecute parses
     * the reply, stores the returned link and shows the server message. Its ProgressDialog is
     * built from the context field when the task is created.
     */
    private class CroppedPicUploadTask extends AsyncTask {
        private final ProgressDialog progressDialog = new ProgressDialog(context);

        /**
         * Posts action, picture file and fm_id as multipart parts and returns the body on HTTP
         * 200. Otherwise it returns a plain error string or the exception text, which is not JSON,
         * so onUploadResult ends up with a null message.
         */
        private String uploadImage() {
            String responseString = null;

            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost("https://members.example/webservices/Api.php");

            try {
                ProgressEntity entity = new ProgressEntity(
                        new ProgressEntity.ProgressListener() {

                            @Override
                            public void onProgress(long progress) {
                                // Upload progress is not reported
                            }
                        });
                File croppedImage = new File(croppedImageUri.getPath());

                entity.addPart("action", new StringBody("profile_pic"));
                entity.addPart("profile_pic", new FileBody(croppedImage));
                entity.addPart("fm_id", new StringBody(AppPrefs.getString("pref_user_fm_id", "")));

                httppost.setEntity(entity);
                // Making server call
                HttpResponse response = httpclient.execute(httppost);
                HttpEntity r_entity = response.getEntity();
                int statusCode = response.getStatusLine().getStatusCode();
                if (statusCode == 200) {
                    // Server response
                    responseString = EntityUtils.toString(r_entity);
                } else {
                    responseString = "Error occurred! Http Status Code: "
                            + statusCode;
                }

            } catch (ClientProtocolException e) {
                responseString = e.toString();
            } catch (IOException e) {
                responseString = e.toString();
            }

            return responseString;
        }

        protected String runUpload(Void... params) {
            return uploadImage();
        }

        protected void onUploadResult(String result) {
            String message = null;
            try {
                JSONObject jObj = new JSONObject(result);
                JSONObject data = jObj.getJSONObject("data");
                data.optString("image_link");
                // optString gives an empty string when "image_link" is missing, so the stored link
                // is then cleared.
                AppPrefs.putString("pref_user_profile_pic", data.optString("image_link"));
                // The login picture is updated too only when the viewed member is the user
                // themself.
                if(getIntent().getStringExtra("relation").equalsIgnoreCase("Self") || getIntent().getStringExtra("relation").equalsIgnoreCase("self")) {
                    AppPrefs.putString("login_profile_pic", data.optString("image_link"));
                }
                AppPrefs.commit();
                message = data.optString("message");

            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            showMessageDialog(message);
            super.onPostExecute(result);
        }

        protected void onUploadProgress(Integer... progress) {
        }


        /**
         * The array is the Void[] passed to execute in handleCameraResult, so the cast succeeds.
         */
        @Override
        protected Object doInBackground(Object[] params) {
            return runUpload((Void[]) params);
        }


        @Override
        protected void onPostExecute(Object result) {
            onUploadResult((String) result);
        }

        @Override
        protected void onPreExecute() {
            progressDialog.setMessage(getString(R.string.msg_please_wait));
            progressDialog.setCancelable(false);
            progressDialog.show();

            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            onUploadProgress((Integer[]) values);
        }
    }

    /**
     * Mirrors CroppedPicUploadTask, but sends the MediaStore-backed file that handleGalleryResult
     * stored in uploadFile, and updates only pref_user_profile_pic.
     */
    private class ProfilePicUploadTask extends AsyncTask {

        private final ProgressDialog progressDialog = new ProgressDialog(context);

        /**
         * Same multipart request and error strings as the cropped-image task, so a non-JSON result
         * again ends with a null message in the dialog.
         */
        private String uploadImage() {
            String responseString = null;

            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost("https://members.example/webservices/Api.php");

            try {
                ProgressEntity entity = new ProgressEntity(
                        new ProgressEntity.ProgressListener() {

                            @Override
                            public void onProgress(long progress) {
                                // Upload progress is not reported
                            }
                        });
                // uploadFile has to be set before execute, because this runs on the background
                // thread right after onPreExecute.
                File sourceFile = new File(uploadFile.getPath());

                entity.addPart("action", new StringBody("profile_pic"));
                entity.addPart("profile_pic", new FileBody(sourceFile));
                entity.addPart("fm_id", new StringBody(AppPrefs.getString("pref_user_fm_id","")));

                httppost.setEntity(entity);
                // Making server call
                HttpResponse response = httpclient.execute(httppost);
                HttpEntity r_entity = response.getEntity();
                int statusCode = response.getStatusLine().getStatusCode();
                if (statusCode == 200) {
                    // Server response
                    responseString = EntityUtils.toString(r_entity);

                } else {
                    responseString = "Error occurred! Http Status Code: "
                            + statusCode;
                }
            } catch (ClientProtocolException e) {
                responseString = e.toString();

            } catch (IOException e) {
                responseString = e.toString();

            }

            return responseString;

        }

        protected String runUpload(Void... params) {
            return uploadImage();
        }

        // Once the image is uploaded, hide the progress dialog
        // Also, store the image url received from server in the preferences
        protected void onUploadResult(String result) {
            String message = null;
            try {
                JSONObject jObj = new JSONObject(result);
                JSONObject data = jObj.getJSONObject("data");
                data.optString("image_link");
                AppPrefs.putString("pref_user_profile_pic", data.optString("image_link"));
                AppPrefs.commit();
                message = data.optString("message");

            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            showMessageDialog(message);
            super.onPostExecute(message);

        }

        protected void onUploadProgress(Integer... progress) {
        }


        /**
         * As in the other task, the array is the Void[] passed to execute, so the cast holds.
         */
        @Override
        protected Object doInBackground(Object[] params) {
            return runUpload((Void[]) params);
        }


        @Override
        protected void onPostExecute(Object result) {
            onUploadResult((String) result);
        }


        @Override
        protected void onPreExecute() {
            progressDialog.setMessage(getString(R.string.msg_please_wait));
            progressDialog.setCancelable(false);
            progressDialog.show();
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            onUploadProgress((Integer[]) values);
        }
    }

}
