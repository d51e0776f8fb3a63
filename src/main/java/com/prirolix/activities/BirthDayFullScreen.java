/*
 * Shows a member's profile, taking personal fields from the launching intent's extras and office
 * fields from AppPrefs, and lets the logged-in family replace the profile picture. The photo flow
 * runs through onActivityResult. A gallery or camera result goes to the crop library under request
 * code 6709. The crop result then goes to saveCroppedBitmap or handleGalleryImage, chosen by
 * pickOption. Each of those starts an AsyncTask that posts the image as a multipart request,
 * stores the returned image link in AppPrefs and shows the server's message. onCreate must run
 * first, because it sets context and profilePic, which the tasks and handlers use.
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
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.ekmev.R;
import com.github.siyamed.shapeimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.soundcloud.android.crop.Crop;
import com.prefs.store.AppPrefs;
import com.prirolix.common.FontableTextView;
import com.prirolix.common.ProgressEntity;
import com.prirolix.common.UserPrefs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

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

public class BirthDayFullScreen extends AppCompatActivity implements View.OnClickListener {

    /**
     * Filled once in populateViews; each view either gets text from its intent extra or
     * preference, or is hidden when that source is empty.
     */
    private FontableTextView ageText, mobileNumberText, emailText, fatherNameText, officeAddressText, bloodGroupText, occupationText, officeNumberText, extraInfoText, educationText, marriedText, officeMobileNumberText;
    private RoundedImageView profilePic;
    /**
     * Set in openCamera and passed to the camera as EXTRA_OUTPUT; the camera branch of
     * onActivityResult reads this field, not the returned intent, to find the photo.
     */
    private Uri cameraUri;
    /**
     * Crop destination in the cache directory, set just before the crop activity starts. After
     * cropping it is read by saveCroppedBitmap, handleGalleryImage and CroppedImageUploadTask.
     */
    private Uri croppedUri;
    Context context;
    /**
     * Set by handleGalleryImage to the MediaStore copy's file path; ProfileImageUploadTask reads
     * it, so it must be assigned before that task is executed.
     */
    File imageFile;
    private ImageView mapImage, officePhoneIcon, officeMobileIcon;
    /**
     * The two codes, 0 and 1, tell camera and gallery results apart in onActivityResult.
     */
    private int cameraRequestCode = 0;
    private int galleryRequestCode = 1;
    /**
     * Compared with "Take Photo" and "Choose from Library" to decide which picker to open after a
     * permission grant and which handler takes the crop result.
     */
    private String pickOption;

    /**
     * Starts the cropped-image upload first, then builds a local thumbnail. The upload reads
     * croppedUri itself, so it does not depend on the rest of this method. inSampleSize 8 decodes
     * one pixel in eight per side, so a 1600x1600 crop becomes 200x200; that bitmap is saved as
     * JPEG quality 90 and shown.
     */
    private void saveCroppedBitmap(Intent data, Uri uri) {
        new CroppedImageUploadTask().execute(new Void[0]);

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 8;
        Bitmap ThumpImage = BitmapFactory.decodeFile(uri.getPath(), options);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        ThumpImage.compress(Bitmap.CompressFormat.JPEG, 90, stream);

        // Naming by currentTimeMillis gives each save its own file in the external storage root.
        File destination = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + ".jpg");

        // Write failures are only logged; the thumbnail is still set on profilePic afterwards.
        try {
            destination.createNewFile();
            FileOutputStream fo = new FileOutputStream(destination);
            fo.write(stream.toByteArray());
            fo.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        profilePic.setImageBitmap(ThumpImage);
    }

    /**
     * Non-cancelable dialog whose OK button only closes it; both upload tasks use it to show the
     * server's message or the fallback error text.
     */
    private void showMessageDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message)
                .setTitle("Member Directory")
                .setCancelable(false)
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        }
                );
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Here uri is the cropped file, and data only gates the work. The bitmap is inserted into the
     * MediaStore, and the new entry's file path goes into imageFile for ProfileImageUploadTask.
     * When data is null or decoding fails, bmp stays null and nothing is uploaded or shown.
     */
    private void handleGalleryImage(Intent data, Uri uri) {
        Uri selectedImage = null;
        Bitmap bmp = null;
        if (data != null) {
            selectedImage = uri;
            try {
                bmp = MediaStore.Images.Media.getBitmap(getApplicationContext().getContentResolver(), selectedImage);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (bmp == null) return;

        // The upload task needs a file path, so the bitmap goes through the MediaStore and
        // getRealPathFromUri turns the content URI back into a path.
        Uri tempUri = saveBitmapToMediaStore(getApplicationContext(), bmp);
        imageFile = new File(getRealPathFromUri(tempUri));
        new ProfileImageUploadTask().execute(new Void[0]);
        profilePic.setImageBitmap(bmp);
    }

    /**
     * Returns a path under Pictures/MemberDirectory named IMG_ plus a yyyyMMdd_HHmmss stamp plus
     * .jpg. It returns null when the directory cannot be created or when type is not 1. It only
     * builds the File object; the camera app writes the file.
     */
    private static File getOutputMediaFile(int type) {

        File mediaFile = null;

        File mediaStorageDir = new File(
                Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                ,

                "MemberDirectory");
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d("Hello", "Oops! Failed create "
                        + "MemberDirectory" + " directory");
                return null;
            }
        }

        // The stamp has one-second resolution, so two calls within the same second produce the
        // same file name.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
                Locale.getDefault()).format(new Date());

        if (type == 1) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator
                    + "IMG_" + timeStamp + ".jpg");
        } else {
            return null;
        }
        return mediaFile;
    }

    /**
     * Binds every view, then loads the photo URL from the "profile_pic" extra with Picasso,
     * resized to 96x120, center-cropped, with placeholder and error drawables. Empty intent fields
     * are hidden with INVISIBLE, which keeps their layout space. An empty office address uses GONE
     * and also removes the map image.
     */
    private void populateViews() {
        mobileNumberText = (FontableTextView) findViewById(R.id.mobile_number);
        ageText = (FontableTextView) findViewById(R.id.age);
        emailText = (FontableTextView) findViewById(R.id.email);
        fatherNameText = (FontableTextView) findViewById(R.id.father_name);
        officeAddressText = (FontableTextView) findViewById(R.id.office_address);
        officeNumberText = (FontableTextView) findViewById(R.id.office_number);
        officeMobileNumberText = (FontableTextView) findViewById(R.id.office_mobile_number);
        mapImage = (ImageView) findViewById(R.id.map);
        officePhoneIcon = (ImageView) findViewById(R.id.img_office_phone);
        officeMobileIcon = (ImageView) findViewById(R.id.img_office_mobile);
        marriedText = (FontableTextView) findViewById(R.id.married);
        educationText = (FontableTextView) findViewById(R.id.education);
        occupationText = (FontableTextView) findViewById(R.id.occupation);
        bloodGroupText = (FontableTextView) findViewById(R.id.bld_grp);
        extraInfoText = (FontableTextView) findViewById(R.id.extra_info);
        new UserPrefs(context);
        profilePic = (RoundedImageView) findViewById(R.id.profile_pic);
        Picasso.with(context).load(getIntent().getStringExtra("profile_pic")).resize(96, 120).centerCrop().error(R.drawable.not_available_big).placeholder(R.mipmap.ic_launcher).into(profilePic);

        String user_family_id = AppPrefs.getString("login_family_id", "");
        String this_family_id = AppPrefs.getString("pref_user_family_id", "");

        // only the logged-in family's own profile picture is clickable
        if (user_family_id.equalsIgnoreCase(this_family_id)) {
            profilePic.setOnClickListener(this);
        }
        if (!TextUtils.isEmpty(getIntent().getStringExtra("email"))) {
            emailText.setText(getIntent().getStringExtra("email"));
        } else {
            emailText.setVisibility(View.INVISIBLE);
        }
        fatherNameText.setText(getIntent().getStringExtra("father_name"));
        if (!TextUtils.isEmpty(getIntent().getStringExtra("married"))) {
            marriedText.setText(getIntent().getStringExtra("married"));
        } else {
            marriedText.setVisibility(View.INVISIBLE);

        }
        // Only the age extra is checked here; with age "34" the text becomes the dob extra
        // followed by " ( 34 Year )".
        if (!TextUtils.isEmpty(getIntent().getStringExtra("age"))) {
            ageText.setText(getIntent().getStringExtra("dob") + " ( " + getIntent().getStringExtra("age") + " Year )");
        } else {
            ageText.setVisibility(View.INVISIBLE);
        }
        if (!TextUtils.isEmpty(getIntent().getStringExtra("education"))) {
            educationText.setText("" + getIntent().getStringExtra("education"));
        } else {
            educationText.setVisibility(View.INVISIBLE);
        }
        mobileNumberText.setText(getIntent().getStringExtra("mobileno"));
        if (!TextUtils.isEmpty(getIntent().getStringExtra("occupation"))) {
            // Unlike the other fields, occupation is never hidden; an empty value leaves just the
            // "Occupation" label.
            occupationText.setText("Occupation :   " + getIntent().getStringExtra("occupation"));
        } else {
            occupationText.setText("Occupation");
        }
        if (!TextUtils.isEmpty(getIntent().getStringExtra("bldgrp"))) {
            bloodGroupText.setText(getIntent().getStringExtra("bldgrp"));
        } else {
            bloodGroupText.setVisibility(View.INVISIBLE);
        }
        if (!TextUtils.isEmpty(getIntent().getStringExtra("extra"))) {
            extraInfoText.setText(getIntent().getStringExtra("extra"));
        } else {
            extraInfoText.setVisibility(View.INVISIBLE);
        }
        if (!TextUtils.isEmpty(AppPrefs.getString("pref_user_office_address", ""))) {
            officeAddressText.setText(AppPrefs.getString("pref_user_office_address", ""));
        } else {
            officeAddressText.setVisibility(View.GONE);
            mapImage.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(AppPrefs.getString("pref_user_office_mobile", ""))) {
            officeNumberText.setText(AppPrefs.getString("pref_user_office_mobile", ""));
        } else {
            officeNumberText.setVisibility(View.INVISIBLE);
            officeMobileIcon.setVisibility(View.INVISIBLE);

        }
        if (!TextUtils.isEmpty(AppPrefs.getString("pref_user_office_phone", ""))) {
            officeMobileNumberText.setText(AppPrefs.getString("pref_user_office_phone", ""));

        } else {
            officeMobileNumberText.setVisibility(View.INVISIBLE);
            officePhoneIcon.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Makes the toolbar the action bar with up navigation and uses the "name" extra as the title;
     * the up press is handled in onOptionsItemSelected.
     */
    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowHomeEnabled(true);
            ab.setTitle(getIntent().getStringExtra("name"));
        }
    }

    /**
     * Opens a chooser for any image type; the picked URI comes back to onActivityResult under
     * galleryRequestCode.
     */
    private void openGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), galleryRequestCode);
    }

    /**
     * Asks the camera app to write the full-size photo to a new file under
     * Pictures/MemberDirectory, keeping its URI in cameraUri for the result handler.
     */
    private void openCamera() {
        Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        cameraUri = getOutputUri(1);
        cameraIntent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, cameraUri);
        startActivityForResult(cameraIntent, cameraRequestCode);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * insertImage stores the bitmap in the system image store under the title "Title" and returns
     * the new entry's content URI as a string, which is parsed back into a Uri.
     */
    public Uri saveBitmapToMediaStore(Context context, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(context.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    /**
     * Queries the DATA column for the given URI and returns the first row's value; managedQuery
     * ties the cursor's lifetime to this activity.
     */
    public String getRealPathFromUri(Uri contentUri) {

        Cursor cursor = managedQuery(contentUri, new String[]{MediaStore.Images.Media.DATA},
                null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    public Uri getOutputUri(int type) {
        return Uri.fromFile(getOutputMediaFile(type));
    }

    /**
     * Gallery and camera results both go to the crop activity with a 1:1 aspect and request code
     * 6709. The crop result is dispatched on pickOption. A 104 request returning 104 passes the
     * login family id back to the caller. Anything else, including a cancelled pick or crop, shows
     * a toast.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == galleryRequestCode && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Uri uri = data.getData();

            // The crop file is named after the source's last path segment, so a gallery URI whose
            // last segment is 57 crops into cache/cropped_57.
            croppedUri = Uri.fromFile(new File(getCacheDir(), "cropped_" + uri.getLastPathSegment()));
            startActivityForResult(Crop.of(uri, croppedUri)
                    .withAspect(1, 1)
                    .getIntent(this), 6709);

        } else if (requestCode == cameraRequestCode && resultCode == RESULT_OK) {

            croppedUri = Uri.fromFile(new File(getCacheDir(), "cropped_" + cameraUri.getLastPathSegment()));
            startActivityForResult(Crop.of(cameraUri, croppedUri)
                    .withAspect(1, 1)
                    .getIntent(this), 6709);


        } else if (requestCode == 104) {
            // Only a child result of 104 is forwarded: the caller gets the same code plus the
            // logged-in family_id, and this screen closes.
            if (resultCode == 104) {
                Intent i = new Intent();
                String user_family_id = AppPrefs.getString("login_family_id", "");
                i.putExtra("family_id", user_family_id);
                setResult(104, i);
                finish();
            }
        } else if (requestCode == 6709 && resultCode == RESULT_OK) {
            if (pickOption.equals("Take Photo")) {
                saveCroppedBitmap(data, croppedUri);
            } else if (pickOption.equals("Choose from Library")) {
                handleGalleryImage(data, croppedUri);
            }
        } else {
            Toast.makeText(context, "path", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Reports RESULT_CANCELED with an empty intent to the activity that started this screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent returnIntent = new Intent();
        setResult(RESULT_CANCELED, returnIntent);
        finish();
    }

    /**
     * context is assigned before populateViews because Picasso and UserPrefs are given it there,
     * and the upload tasks later build their dialogs with it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_edit_profile);
        setupToolbar();
        populateViews();
    }

    /**
     * The up arrow goes through onBackPressed, so it returns the same RESULT_CANCELED as the back
     * key.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;


            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * For request 123, a grant resumes whichever picker pickOption names; a denial or an empty
     * result array does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 123: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (pickOption.equals("Take Photo"))
                        openCamera();
                    else if (pickOption.equals("Choose from Library"))
                        openGallery();
                }
                return;
            }
        }
    }

    /**
     * Uploads the file at croppedUri. onPreExecute shows a modal progress dialog on the UI thread,
     * doInBackground performs the POST off the UI thread, and onPostExecute parses the reply and
     * closes the dialog. The dialog is built from context when the task is created, so the task
     * must be created after onCreate.
     */
    private class CroppedImageUploadTask extends AsyncTask {

        private final ProgressDialog progressDialog = new ProgressDialog(context);

        protected String runUpload(Void... params) {
            return uploadImage();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return runUpload((Void[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            handleResponse((String) o);
        }

        /**
         * Expects a body shaped like {"data":{"image_link":...,"message":...}} and saves
         * image_link as pref_user_profile_pic. Any body that is not such JSON, including
         * uploadImage's error strings, ends in "Something went Wrong!".
         */
        protected void handleResponse(String response) {
            String message = null;

            //process response
            try {
                JSONObject jsonMainNode = new JSONObject(response);
                JSONObject jsonChildNode = jsonMainNode.getJSONObject("data");
                String image_url = jsonChildNode.optString("image_link");
                AppPrefs.putString("pref_user_profile_pic", jsonChildNode.optString("image_link"));
                AppPrefs.commit();
                message = jsonChildNode.optString("message");

            } catch (JSONException e) {
                e.printStackTrace();
                message = "Something went Wrong!";
            }

            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            showMessageDialog(message);
            super.onPostExecute(response);
        }

        /**
         * Sends action=profile_pic, the image file and fm_id from AppPrefs as a multipart POST. It
         * returns the body on HTTP 200 and otherwise returns an error text, so failures reach
         * handleResponse as strings instead of exceptions.
         */
        private String uploadImage() {
            String data = "";
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost("http://members.example/webservices/Api.php");

            try {
                ProgressEntity entity = new ProgressEntity(
                        new ProgressEntity.ProgressListener() {
                            @Override
                            public void onProgress(long progress) {
                            }
                        });
                File sourceFile = new File(croppedUri.getPath());

                // Adding file data to http body
                entity.addPart("action", new StringBody("profile_pic"));
                entity.addPart("profile_pic", new FileBody(sourceFile));
                entity.addPart("fm_id", new StringBody(AppPrefs.getString("pref_user_fm_id", "")));
                httpPost.setEntity(entity);

                HttpResponse httpResponse = httpClient.execute(httpPost);
                HttpEntity httpEntity = httpResponse.getEntity();
                int statusCode = httpResponse.getStatusLine().getStatusCode();
                // For example, a 500 reply returns "Error occurred! Http Status Code: 500", which
                // fails JSON parsing in handleResponse.
                if (statusCode == 200) {
                    data = EntityUtils.toString(httpEntity);
                } else {
                    data = "Error occurred! Http Status Code: "
                            + statusCode;
                }
            } catch (ClientProtocolException e) {
                data = e.toString();
            } catch (IOException e) {
                data = e.toString();
            }

            return data;
        }

        /**
         * The dialog cannot be cancelled, so it stays until handleResponse dismisses it.
         */
        @Override
        protected void onPreExecute() {
            progressDialog.setMessage(getString(R.string.msg_please_wait));
            progressDialog.setCancelable(false);
            progressDialog.show();
            super.onPreExecute();
        }


        protected void reportProgress(Integer... progress) {

        }


        /**
         * Progress values reach reportProgress, which does nothing, and the ProgressEntity
         * listener above ignores its callbacks too.
         */
        @Override
        protected void onProgressUpdate(Object[] progress) {
            reportProgress((Integer[]) progress);
        }
    }

    /**
     * Same request and reply handling as CroppedImageUploadTask, but it uploads the MediaStore
     * copy whose path handleGalleryImage stored in imageFile.
     */
    private class ProfileImageUploadTask extends AsyncTask {

        private final ProgressDialog progressDialog = new ProgressDialog(context);

        protected String runUpload(Void... params) {
            return uploadImage();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return runUpload((Void[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            handleResponse((String) o);
        }

        protected void handleResponse(String response) {
            String message = null;

            //process response
            try {
                JSONObject jsonMainNode = new JSONObject(response);
                JSONObject jsonChildNode = jsonMainNode.getJSONObject("data");
                String image_url = jsonChildNode.optString("image_link");
                AppPrefs.putString("pref_user_profile_pic", jsonChildNode.optString("image_link"));
                AppPrefs.commit();
                message = jsonChildNode.optString("message");

            } catch (JSONException e) {
                e.printStackTrace();
                message = "Something went Wrong!";
            }

            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            showMessageDialog(message);
            super.onPostExecute(message);
        }

        private String uploadImage() {
            String data = "";
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost("http://members.example/webservices/Api.php");

            try {
                ProgressEntity entity = new ProgressEntity(
                        new ProgressEntity.ProgressListener() {
                            @Override
                            public void onProgress(long progress) {
                            }
                        });
                // imageFile must already be set by handleGalleryImage, which assigns it just
                // before executing this task.
                File sourceFile = new File(imageFile.getPath());

                // Adding file data to http body
                entity.addPart("action", new StringBody("profile_pic"));
                entity.addPart("profile_pic", new FileBody(sourceFile));
                entity.addPart("fm_id", new StringBody(AppPrefs.getString("pref_user_fm_id", "")));
                httpPost.setEntity(entity);

                HttpResponse httpResponse = httpClient.execute(httpPost);
                HttpEntity httpEntity = httpResponse.getEntity();
                int statusCode = httpResponse.getStatusLine().getStatusCode();
                if (statusCode == 200) {
                    data = EntityUtils.toString(httpEntity);
                } else {
                    data = "Error occurred! Http Status Code: "
                            + statusCode;
                }
            } catch (ClientProtocolException e) {
                data = e.toString();
            } catch (IOException e) {
                data = e.toString();
            }

            return data;
        }

        @Override
        protected void onPreExecute() {
            progressDialog.setMessage(getString(R.string.msg_please_wait));
            progressDialog.setCancelable(false);
            progressDialog.show();
            super.onPreExecute();
        }


        protected void reportProgress(Integer... progress) {

        }


        @Override
        protected void onProgressUpdate(Object[] progress) {
            reportProgress((Integer[]) progress);
        }
    }

}
