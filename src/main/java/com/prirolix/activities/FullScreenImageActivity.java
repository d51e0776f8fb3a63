/*
 * Shows one image full screen in a zoomable TouchImageView, under a toolbar whose title comes from
 * the "value" intent extra and whose up arrow acts as back. onCreate builds Universal Image Loader
 * display options and initialises that loader's singleton, but the image itself is loaded by
 * Picasso. The image's file name is the "banner" extra appended to a fixed server path, and
 * Picasso is told to skip its memory cache lookup and go past the HTTP disk cache.
 */
package com.prirolix.activities;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.ekmev.R;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.prirolix.common.TouchImageView;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class FullScreenImageActivity extends AppCompatActivity {

    DisplayImageOptions displayOptions;
    ImageLoaderConfiguration imageLoaderConfig;
    private ImageLoadingListener displayListener = new FadeInDisplayListener();
    TouchImageView touchImageView;

    /**
     * Fades an image in over 500 ms only the first time a given URI finishes loading; later
     * completions for the same URI appear without animation.
     */
    class FadeInDisplayListener extends SimpleImageLoadingListener {

        /**
         * URIs that have already been animated; it gains one entry per distinct URI and is never
         * cleared.
         */
        final List<String> displayedUris = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A null bitmap leaves the URI unrecorded, so a later successful load of it still
            // fades in.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedUris.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedUris.add(imageUri);
                }
            }
        }
    }


    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        final ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowHomeEnabled(true);
            // getStringExtra returns null when the launching intent has no "value" extra, so the
            // title then receives null.
            ab.setTitle(getIntent().getStringExtra("value"));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_image);
        setupToolbar();

        // Images are cached in memory and on disk, EXIF orientation is applied, and they are
        // scaled exactly to the target view; the launcher icon shows while loading, and the
        // not-available drawable shows for an empty URI or a failed load.
        displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_launcher).showImageForEmptyUri(R.drawable.not_available_big).showImageOnFail(R.drawable.not_available_big)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).displayer(new SimpleBitmapDisplayer()).imageScaleType(ImageScaleType.EXACTLY).build();
        imageLoaderConfig = new ImageLoaderConfiguration.Builder(getApplicationContext()).build();

        // Initialises the global ImageLoader singleton with default settings built from the
        // application context, on every onCreate of this activity.
        ImageLoader.getInstance().init(imageLoaderConfig);

        touchImageView = (TouchImageView) findViewById(R.id.activity_fullscreen_image);

        // String concatenation turns a missing "banner" extra into a path ending in the text
        // "null".
        String imageUrl = "http://community.example/classified/userfiles/contents/big/" + getIntent().getStringExtra("banner");

        // Loads asynchronously into the TouchImageView, with the launcher mipmap as placeholder
        // and the not-available drawable on error; MemoryPolicy.NO_CACHE skips the memory cache
        // lookup and NetworkPolicy.NO_CACHE forces the request past the HTTP disk cache.
        Picasso.with(FullScreenImageActivity.this)
                .load(imageUrl)
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .networkPolicy(NetworkPolicy.NO_CACHE)
                .error(R.drawable.not_available_big)
                .placeholder(R.mipmap.ic_launcher)
                .into(touchImageView);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        boolean result;
        switch (menuItem.getItemId()) {

            // The toolbar's up arrow behaves like the back key; any other item falls through to
            // the default handling.
            case android.R.id.home:
                onBackPressed();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(menuItem);
                break;
        }
        return result;
    }


}
