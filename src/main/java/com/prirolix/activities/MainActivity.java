package com.prirolix.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.b.q;
import android.support.v4.b.w;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.a.f;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;

import com.ekmev.R;
import com.prirolix.fragments.FavoriteNewsFragment;
import com.prirolix.fragments.TabsFragment;
import com.prirolix.preferences.SettingsActivity;

public class MainActivity extends f {

    private Toolbar toolbar;

    private q fragmentManager;
    private w fragmentTransaction;

    private SharedPreferences preferences;

    private DrawerLayout drawerLayout;
    private NavigationView navigationView;

    private final String className = getClass().getSimpleName();

    @Override
    public void onBackPressed() {
        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawerLayout.g(Gravity.START)) {
            drawerLayout.f(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            a(toolbar);
        }

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        navigationView = (NavigationView) findViewById(R.id.main_drawer);

        fragmentManager = e();

        fragmentTransaction = fragmentManager.a();
        fragmentTransaction.a(R.id.frame_container, new TabsFragment()).b();

        navigationView.setNavigationItemSelectedListener(new NavigationView.a() {

            @Override
            public boolean a(MenuItem menuItem) {

                menuItem.setChecked(true);
                drawerLayout.b();

                if (menuItem.getItemId() == R.id.drawer_home) {
                    fragmentManager.a().b(R.id.frame_container, new TabsFragment(), null).b();
                }

                if (menuItem.getItemId() == R.id.drawer_favorite) {
                    fragmentManager.a().b(R.id.frame_container, new FavoriteNewsFragment(), null).b();
                }

                if (menuItem.getItemId() == R.id.drawer_setting) {
                    Intent intent = new Intent(getBaseContext(), SettingsActivity.class);
                    startActivity(intent);
                }

                return false;
            }
        });

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        android.support.v7.a.b actionBarDrawerToggle = new android.support.v7.a.b(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);

        drawerLayout.setDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.a();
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
