/*
 * Displays, in a WebView, the page whose address TrustActivity leaves under the "url" preference
 * key. onCreate sets up the toolbar, loads the page, shows a cancelable progress dialog and starts
 * a five-second CountDownTimer that dismisses it. Links tapped inside the page load in the same
 * WebView rather than in another app.
 */
package com.prirolix.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.prefs.store.AppPrefs;
import com.ekmev.R;

public class URLActivity extends AppCompatActivity {
    private Context context;

    private WebView webView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.url_activity);

        context = this;
        webView = (WebView) findViewById(R.id.webView1);

        setupToolbar();
        // If "url" was never stored, the empty default is what gets passed to loadUrl.
        loadPage(AppPrefs.getString("url", ""));

        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(true);
        progressDialog.show();


        placeholder();
        try {
            // Both onTick and onFinish dismiss the dialog, and dismissing one that is already
            // closed has no further effect. Whichever callback fires first closes it, so it never
            // stays longer than five seconds.
            new CountDownTimer(5 * 1000, 1000) {


                @Override
                public void onFinish() {
                    progressDialog.dismiss();
                }


                @Override
                public void onTick(long millisUntilFinished) {


                    progressDialog.dismiss();

                }
            }.start();

        } catch (Exception e) {
        }


    }

    private void placeholder() {
    }

    private void loadPage(String url) {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url2) {
                view.loadUrl(url2);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url2) {
            }

            @Override
            public void onReceivedError(WebView view,
                                        WebResourceRequest request, WebResourceError error) {
                // Errors fall through to the default handling; no message is shown to the user.
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onLoadResource(WebView view, String url2) {
            }

        });
        // JavaScript is enabled. Overview mode together with a wide viewport scales the page so
        // its full width fits the screen.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);

        // Scrollbars are drawn over the content and stay visible instead of fading out.
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setScrollbarFadingEnabled(false);

        // Enables pinch zoom using the WebView's built-in controls.
        webView.getSettings().setBuiltInZoomControls(true);
        webView.loadUrl(url);

    }

    private void setupToolbar() {
        // Create the Toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
        // Set the support Actionbar to our newly created toolbar
        setSupportActionBar(toolbar);
        // Get the support Action Bar
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            // Shows the up arrow; tapping it arrives as android.R.id.home, which calls
            // onBackPressed.
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setDisplayShowHomeEnabled(true);
            supportActionBar.setTitle(getString(R.string.app_name));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnValue;

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                returnValue = true;
                break;
            default:
                returnValue = super.onOptionsItemSelected(item);
        }

        return returnValue;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
