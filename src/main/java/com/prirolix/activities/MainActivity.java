/*
 * Hosts the main screen: a toolbar, a navigation drawer, and one fragment container. onCreate
 * places TabsFragment in frame_container. Drawer selections close the drawer and then either swap
 * the container to TabsFragment or FavoriteNewsFragment, or open SettingsActivity on top. An
 * ActionBarDrawerToggle ties the toolbar's drawer icon to the drawer's state. Back, and the
 * toolbar home item, close an open drawer before doing anything else.
 */
package com.prirolix.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;

import com.ekmev.R;
import com.prirolix.fragments.FavoriteNewsFragment;
import com.prirolix.fragments.TabsFragment;
import com.prirolix.preferences.SettingsActivity;

public class MainActivity extends AppCompatActivity {

    private Toolbar toolbar;

    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;

    private SharedPreferences preferences;

    private DrawerLayout drawerLayout;
    private NavigationView navigationView;

    private final String className = getClass().getSimpleName();

    /**
     * If the drawer is open, Back closes it and stays on this screen. Only a closed drawer lets
     * the activity handle Back normally.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Read from the app-wide default preferences; nothing else in this class uses it
        // afterwards.
        preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        navigationView = (NavigationView) findViewById(R.id.main_drawer);

        fragmentManager = getSupportFragmentManager();

        fragmentTransaction = fragmentManager.beginTransaction();
        // On first creation the container is empty, so TabsFragment is added rather than replaced.
        fragmentTransaction.add(R.id.frame_container, new TabsFragment()).commit();

        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {

            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {

                // The item is checked explicitly and the drawer closed before acting, so the
                // drawer is gone when the new content appears.
                menuItem.setChecked(true);
                drawerLayout.closeDrawers();

                // The three ids are distinct, so at most one of these branches runs per selection.
                if (menuItem.getItemId() == R.id.drawer_home) {
                    // replace drops whatever fragment is in the container; neither swap is added
                    // to the back stack.
                    fragmentManager.beginTransaction().replace(R.id.frame_container, new TabsFragment(), null).commit();
                }

                if (menuItem.getItemId() == R.id.drawer_favorite) {
                    fragmentManager.beginTransaction().replace(R.id.frame_container, new FavoriteNewsFragment(), null).commit();
                }

                // Settings opens as its own activity on top, leaving the current fragment in
                // place.
                if (menuItem.getItemId() == R.id.drawer_setting) {
                    Intent intent = new Intent(getBaseContext(), SettingsActivity.class);
                    startActivity(intent);
                }

                // Returning false tells NavigationView not to show the item as selected by itself;
                // the item was already checked above.
                return false;
            }
        });

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // This looks up the same toolbar again; the toggle draws the drawer icon on it and opens
        // or closes the drawer when tapped.
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);

        drawerLayout.setDrawerListener(actionBarDrawerToggle);
        // Called after the listener is set so the icon matches the drawer's current open or closed
        // state.
        actionBarDrawerToggle.syncState();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // The home item reuses onBackPressed, so it closes an open drawer first.
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
