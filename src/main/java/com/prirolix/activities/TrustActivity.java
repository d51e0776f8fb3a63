/*
 * Shows three tappable sections, each of which opens a web page inside URLActivity. onClick stores
 * the chosen page address under the "url" key in AppPrefs and commits it, then starts URLActivity,
 * which reads that key when it is created. The write therefore has to come before startActivity.
 * Without a network connection, a tap only shows a message.
 */
package com.prirolix.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.prefs.store.AppPrefs;
import com.ekmev.R;
import com.prirolix.common.CommonUtils;

public class TrustActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * onClick tells the three sections apart by comparing object references against these fields.
     */
    private LinearLayout applicationCommitteeLayout, trustLayout, committeeLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_trust);
        applicationCommitteeLayout = (LinearLayout) findViewById(R.id.application_comitee);
        trustLayout = (LinearLayout) findViewById(R.id.trust);
        committeeLayout = (LinearLayout) findViewById(R.id.comitee);
        // The activity itself listens to all three sections, so every tap arrives at the single
        // onClick below.
        applicationCommitteeLayout.setOnClickListener(this);
        trustLayout.setOnClickListener(this);
        committeeLayout.setOnClickListener(this);
        setupToolbar();
    }

    private void setupToolbar() {
        // Create the Toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
        // Set the support Actionbar to our newly created toolbar
        setSupportActionBar(toolbar);
        // Get the support Action Bar
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            // Shows the up arrow; tapping it reaches onOptionsItemSelected as android.R.id.home,
            // which goes back.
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

    @Override
    public void onClick(View view) {
        if (view == applicationCommitteeLayout) {
            if (CommonUtils.isNetworkAvailable(this)) {
                // The commit must happen before URLActivity starts, since that activity reads
                // "url" in its onCreate.
                AppPrefs.putString("url", "http://trust-portal.example/application_committee.php");
                AppPrefs.commit();
                Intent small = new Intent(this, URLActivity.class);
                startActivity(small);
            } else {
                CommonUtils.showMessage(this, getString(R.string.msg_no_internet));
            }
        } else if (view == committeeLayout) {
            if (CommonUtils.isNetworkAvailable(this)) {
                AppPrefs.putString("url", "http://trust-portal.example/committee.php");
                AppPrefs.commit();
                Intent small = new Intent(this, URLActivity.class);
                startActivity(small);
            } else {
                CommonUtils.showMessage(this, getString(R.string.msg_no_internet));
            }
        } else if (view == trustLayout) {
            if (CommonUtils.isNetworkAvailable(this)) {
                AppPrefs.putString("url", "http://trust-portal.example/trust.php");
                AppPrefs.commit();
                Intent small = new Intent(this, URLActivity.class);
                startActivity(small);
            } else {
                CommonUtils.showMessage(this, getString(R.string.msg_no_internet));
            }
        }
    }
}
