package com.prirolix.activities;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.a.f;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.e.a.b.a.d;
import com.e.a.b.c_2;
import com.e.a.b.d_2;
import com.e.a.b.e_2;
import com.ekmev.R;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.prirolix.common.TouchImageView;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class FullScreenImageActivity extends f {

    c_2 displayOptions;
    e_2 imageLoaderConfig;
    private com.e.a.b.f.a displayListener = new FadeInDisplayListener();
    TouchImageView touchImageView;

    class FadeInDisplayListener extends com.e.a.b.f.c {

        final List<String> displayedUris = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void a(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedUris.contains(imageUri);
                if (firstDisplay) {
                    com.e.a.b.c.b.a(imageView, 500);
                    displayedUris.add(imageUri);
                }
            }
        }
    }


    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        a(toolbar);
        final android.support.v7.a.a ab = f();
        if (ab != null) {
            ab.a(true);
            ab.b(true);
            ab.a(getIntent().getStringExtra("value"));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_image);
        setupToolbar();

        displayOptions = new c_2.a().a(R.drawable.ic_launcher).b(R.drawable.not_available_big).c(R.drawable.not_available_big)
                .a(true).b(true).c(true).a(new com.e.a.b.c.d()).a(d.EXACTLY).a();
        imageLoaderConfig = new e_2.a(getApplicationContext()).a();

        d_2.a().a(imageLoaderConfig);

        touchImageView = (TouchImageView) findViewById(R.id.activity_fullscreen_image);

        String imageUrl = "http://community.example/classified/userfiles/contents/big/" + getIntent().getStringExtra("banner");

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
