/*
 * Shows a forms screen with one tappable entry, trustLayout. When that entry is tapped and a
 * network is available, the code builds a form URL from the stored "login_family_id", saves it
 * under the "url" preference and starts URLActivity. Without a network it shows the no-internet
 * message instead. The toolbar's home button calls onBackPressed, which finishes the activity.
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

import com.ekmev.R;
import com.prefs.store.AppPrefs;
import com.prirolix.common.CommonUtils;

public class FormsActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Set in onCreate; onClick compares the clicked view against this reference.
     */
    private LinearLayout trustLayout;

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionbar = getSupportActionBar();
        if (actionbar != null) {

            actionbar.setDisplayHomeAsUpEnabled(true);
            actionbar.setDisplayShowHomeEnabled(true);
            actionbar.setTitle(getString(R.string.app_name));
        }

    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean onMenuSelected = false;
        switch(item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                onMenuSelected = true;
                break;

            default:onMenuSelected = super.onOptionsItemSelected(item);
                break;
        }
        return onMenuSelected;
    }
    @Override
    public void onClick(View v) {
        // The comparison is by identity, because this activity is the click listener for
        // trustLayout only.
        if (v == trustLayout){
            if (CommonUtils.isNetworkAvailable(FormsActivity.this)){
             // The logged-in family id is appended as the fm_id query value; it is empty when no
             // id is stored.
             AppPrefs.putString("url","http://community.example/prize_form.php?fm_id="+ AppPrefs.getString("login_family_id",""));
             // Committed before startActivity, so the stored url is written before URLActivity is
             // launched.
             AppPrefs.commit();
                startActivity(new Intent(FormsActivity.this, URLActivity.class));
            }else {
                CommonUtils.showMessage(FormsActivity.this,getString(R.string.msg_no_internet));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forms);
        trustLayout = (LinearLayout)findViewById(R.id.trust);
        // Registered before setupToolbar; the listener is this activity itself.
        trustLayout.setOnClickListener(this);
        setupToolbar();

    }
}
