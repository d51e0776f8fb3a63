/*
 * Sets up a screen with a toolbar titled with the app name and looks up a GridView. No adapter or
 * data is attached to the grid here, so only the layout and back navigation take effect.
 */
package com.prirolix.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.GridView;

import com.ekmev.R;

import java.util.ArrayList;

public class GridActivityTemp extends AppCompatActivity {
    private GridView gridView;
    private Context context;
    private ArrayList<String> images = new ArrayList<String>();

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
        setSupportActionBar(toolbar);
        final ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowHomeEnabled(true);
            ab.setTitle(getString(R.string.app_name));
        }
    }

    /**
     * Runs the default back handling and then calls finish() explicitly.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grid);

        setupToolbar();

        // Kept so that code outside the activity's own methods can use it as a Context.
        context = this;
        gridView = (GridView) findViewById(R.id.gridView);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        boolean result;
        switch (menuItem.getItemId()) {

            // The up arrow goes through onBackPressed, so it ends the screen the same way the back
            // key does.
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
