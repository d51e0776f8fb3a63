// Stands in for android-crop's crop screen: writes the centred crop (given aspect, default square) as JPEG to the output Uri.
package com.soundcloud.android.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri output = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        int ax = intent.getIntExtra("aspect_x", 1), ay = intent.getIntExtra("aspect_y", 1);
        try (InputStream in = getContentResolver().openInputStream(intent.getData());
             OutputStream out = getContentResolver().openOutputStream(output)) {
            Bitmap source = BitmapFactory.decodeStream(in);
            if (source == null) {
                throw new IOException("not an image: " + intent.getData());
            }
            // Unlike android-crop, no crop box is shown: the largest centred region is cut at
            // once, so a 400×300 image at 1:1 gives 300×300 starting at x 50.
            int w = Math.min(source.getWidth(), source.getHeight() * ax / ay), h = w * ay / ax;
            Bitmap.createBitmap(source, (source.getWidth() - w) / 2, (source.getHeight() - h) / 2, w, h)
                    .compress(Bitmap.CompressFormat.JPEG, 90, out);
            setResult(RESULT_OK, new Intent().setData(output));
        } catch (IOException e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
