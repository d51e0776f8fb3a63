/*
 * Shows a donation receipt or payment voucher filled from Intent extras and can save a screenshot
 * of it as a JPEG. onCreate sets the layout, then bindViews looks up the views and loads the
 * capture sound, then fillDetails writes the extras into those views. fillDetails must run after
 * bindViews because it writes to the fields bindViews assigns. When the "No" extra equals "Yes",
 * fillDetails plays the sound and, a second later, captureScreen grabs the window's drawing cache.
 * saveScreenshot then compresses that image, writes it under a TRUSTAPP folder on external storage
 * and opens it in an image viewer.
 */
package com.prirolix.activities;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ekmev.R;
import com.prirolix.common.CommonUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class ScreenShotActivity extends Activity {
    /**
     * Set to this activity in onCreate; saveScreenshot passes it to addImageToGallery when it
     * registers a new file.
     */
    private Context context;
    private TextView purposeText, receiptNoText, dateText, amountText, donorNameText, donorNameOfText,labelNameOfText, paymentTypeText,
            mobileText,emailText,mailLabelText, bankLabelText, bankNameText, chequeNoText, receivedByText;

    /**
     * Holds the most recent capture taken by the delayed runnable in fillDetails.
     */
    Bitmap bitmap;
    MediaPlayer capturePlayer;
    private View bankView;
    private TextView infoLabelText, donorLabelText, descriptionText;
    private LinearLayout bankLayout;

    private LinearLayout mainLayout;

    /**
     * Builds a file Uri with the generic image type so that any installed image viewer can handle
     * the ACTION_VIEW intent.
     */
    private void openFile(File url) {

        Intent intent = new Intent();
        intent.setAction(android.content.Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(url), "image/*");
        startActivity(intent);

    }

    /**
     * Inserts a MediaStore row that points at filePath, with the current time as the date taken,
     * so the gallery lists a file that already exists on disk.
     */
    public static void addImageToGallery(final String filePath, final Context context) {

        ContentValues values = new ContentValues();

        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.MediaColumns.DATA, filePath);

        context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    private void fillDetails() {
        infoLabelText = (TextView) findViewById(R.id.activity_screen_lbl_info);

        // The "voucher" extra must be present, or this call throws NullPointerException. The match
        // ignores case, so "Voucher" also selects the voucher labels.
        if (getIntent().getStringExtra("voucher").equalsIgnoreCase("voucher")) {
            infoLabelText.setText("Payment Voucher");
        } else {
            infoLabelText.setText(getString(R.string.donor_information));
        }
        donorLabelText = (TextView) findViewById(R.id.activity_screen_lbl_donor);

        if (getIntent().getStringExtra("voucher").equalsIgnoreCase("voucher")) {
            donorLabelText.setText("Receiver Name");
        } else {
            donorLabelText.setText(getString(R.string.donor_name));
        }

        descriptionText = (TextView) findViewById(R.id.description);

        if (getIntent().getStringExtra("voucher").equalsIgnoreCase("voucher")) {
            // Only vouchers show the description, as "Detail : " followed by the "detail" extra;
            // receipts hide the view entirely.
            descriptionText.setText("Detail : " + getIntent().getStringExtra("detail"));
        } else {
            descriptionText.setVisibility(View.GONE);
        }
        receiptNoText.setText(getIntent().getStringExtra("receipt_no"));
        dateText.setText(getIntent().getStringExtra("date"));
        amountText.setText(getIntent().getStringExtra("amount"));
        donorNameText.setText(getIntent().getStringExtra("donor_name"));

        purposeText.setText(getIntent().getStringExtra("donation_for"));
        // The optional "of" name is judged by CommonUtils.isNotEmpty. When it is empty, both the
        // value and its label are hidden so no blank row remains.
        if (CommonUtils.isNotEmpty(getIntent().getStringExtra("donor_name_of"))) {
            donorNameOfText.setText(getIntent().getStringExtra("donor_name_of"));
        } else {
            donorNameOfText.setVisibility(View.GONE);
            labelNameOfText.setVisibility(View.GONE);
        }

        paymentTypeText.setText(getIntent().getStringExtra("payment_Type"));

        mobileText.setText(getIntent().getStringExtra("mobile"));

        // The email row follows the same rule: an empty value hides both the address and its
        // label.
        if (CommonUtils.isNotEmpty(getIntent().getStringExtra("email"))) {
            emailText.setText(getIntent().getStringExtra("email"));
        } else {
            emailText.setVisibility(View.GONE);
            mailLabelText.setVisibility(View.GONE);
        }


        // The payment type is compared, ignoring case, with the localized cheque string, and a
        // missing "payment_Type" extra throws here. Only cheque payments fill in the bank name and
        // cheque number; any other type hides the bank label, the divider view and the bank row.
        if (getIntent().getStringExtra("payment_Type").equalsIgnoreCase(getString(R.string.cheque))) {
            bankNameText.setText(getIntent().getStringExtra("bank"));
            chequeNoText.setText(getIntent().getStringExtra("cheque"));
        } else {
            bankLabelText.setVisibility(View.GONE);
            bankView.setVisibility(View.GONE);
            bankLayout.setVisibility(View.GONE);
        }

        // Capture runs only when the extra named "No" equals "Yes", ignoring case; any other value
        // just shows the receipt. A missing extra throws.
        if (getIntent().getStringExtra("No").equalsIgnoreCase("Yes")) {
            capturePlayer.start();
            // Capture the screen once the layout has been drawn
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The Handler is bound to the main looper, so this runs on the UI thread. The
                    // receipt number becomes the file name, so capturing the same receipt again
                    // replaces the earlier image.
                    bitmap = captureScreen();

                    saveScreenshot(bitmap, getIntent().getStringExtra("receipt_no"));
                }

            }, 1000);


        }
    }

    private void bindViews() {
        receiptNoText = (TextView) findViewById(R.id.recipt_no);
        dateText = (TextView) findViewById(R.id.date);
        amountText = (TextView) findViewById(R.id.amount);
        donorNameText = (TextView) findViewById(R.id.donor_name);
        donorNameOfText = (TextView) findViewById(R.id.donor_name_of);
        labelNameOfText = (TextView) findViewById(R.id.label_nameof);

        paymentTypeText = (TextView) findViewById(R.id.payment_type);
        mobileText = (TextView) findViewById(R.id.mobile_number);
        emailText = (TextView) findViewById(R.id.email_id);
        mailLabelText = (TextView) findViewById(R.id.mail_label);
        purposeText = (TextView) findViewById(R.id.txtwhy);
        bankNameText = (TextView) findViewById(R.id.bank_name);
        chequeNoText = (TextView) findViewById(R.id.cheque_no);

        bankLabelText = (TextView) findViewById(R.id.bank_label);
        bankView = (View) findViewById(R.id.bank_view);
        bankLayout = (LinearLayout) findViewById(R.id.bank_layout);
        mainLayout = (LinearLayout) findViewById(R.id.screen_shot_main);
        receivedByText = (TextView) findViewById(R.id.recived_by);

        // MediaPlayer.create returns an already prepared player, so fillDetails can call start()
        // directly.
        capturePlayer = MediaPlayer.create(this, R.raw.capture);
    }

    public Bitmap captureScreen() {
        // Takes the root of the whole window, not just the content frame, so the toolbar area is
        // part of the image. The returned bitmap is the view's own drawing cache.
        View v = findViewById(android.R.id.content).getRootView();
        v.setDrawingCacheEnabled(true);
        Bitmap bmp = v.getDrawingCache();
        return bmp;
    }


    /**
     * Compresses the image to JPEG at quality 90 into memory before touching the disk. For
     * example, filename "R12" ends up as TRUSTAPP/R12.jpg in external storage.
     */
    public void saveScreenshot(Bitmap bmp, String filename) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 90, bytes);

        File direct = new File(Environment.getExternalStorageDirectory() + File.separator + "TRUSTAPP");
        // Writing goes ahead only if the folder exists or mkdir creates it; otherwise nothing is
        // saved and nothing is reported.
        if (direct.exists() || direct.mkdir()) {
            File f = new File(direct, filename + ".jpg");
            // An existing file is deleted and recreated with the new bytes. Unlike the new-file
            // branch below, this branch does not call addImageToGallery.
            if (f.exists()) {
                f.delete();
                try {
                    f.createNewFile();
                    FileOutputStream fo = new FileOutputStream(f);
                    fo.write(bytes.toByteArray());
                    fo.close();
                    openFile(f);
                } catch (Exception e) {
                    // Any I/O failure or viewer launch failure is only printed to the log; the
                    // user sees nothing.
                    e.printStackTrace();
                }
            } else {
                try {
                    f.createNewFile();
                    FileOutputStream fo = new FileOutputStream(f);
                    fo.write(bytes.toByteArray());
                    // Registers the path with MediaStore while the stream is still open, after the
                    // bytes have been written.
                    addImageToGallery(f.getPath(), context);
                    fo.close();
                    openFile(f);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned before fillDetails runs, because the delayed save that fillDetails schedules
        // reads this field.
        context = ScreenShotActivity.this;
        setContentView(R.layout.activity_screen_shot);

        bindViews();
        fillDetails();
    }

}
