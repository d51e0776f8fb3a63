/*
 * Shows one event's details: the name, date, time, location, pass text and banner come from the
 * launching intent's string extras, while the organiser list comes from a JSON array stored under
 * the preference "pref_event_admin". onCreate binds the views and fills them. It then parses that
 * array and appends one row per entry, each built by createAdminRow, which also starts loading
 * that organiser's picture with Picasso. The toolbar's home button goes back through
 * onOptionsItemSelected.
 */
package com.prirolix.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ekmev.R;
import com.github.siyamed.shapeimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.prefs.store.AppPrefs;
import com.prirolix.common.FontableTextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventFullActivity extends AppCompatActivity {

    private FontableTextView eventNameView,eventDateView,eventTimeView,eventLocationView,eventPassView;
    private ImageView profileImage;
    /**
     * Parsed organiser list; it is set to an empty array when the stored string cannot be parsed,
     * so the row loop below never sees null.
     */
    private JSONArray adminsJson;
    private LinearLayout adminListLayout;
    /**
     * Assigned in onCreate before any row is built, because createAdminRow inflates its layout
     * from it.
     */
    private Context context;
    /**
     * Inflates row_event_admin with no parent, fills the name and number text, and starts the
     * picture load; the returned view only becomes visible once the caller adds it to
     * adminListLayout.
     */
    private View createAdminRow(final JSONObject jsonObject,String name,
                                 String number,final String profilepic) {

        View view = LayoutInflater.from(context).inflate(R.layout.row_event_admin, null);
        FontableTextView organizer_name = (FontableTextView) view.findViewById(R.id.organizer_name);
        FontableTextView organizer_number = (FontableTextView) view.findViewById(R.id.organizer_number);
        RoundedImageView event_image = (RoundedImageView) view.findViewById(R.id.event_image);
        organizer_name.setText(name);
        organizer_number.setText(number);
        // The load is asynchronous, so the row is returned before the image arrives; the launcher
        // icon shows meanwhile and not_available_big replaces it if the load fails.
        Picasso.with(EventFullActivity.this).load(profilepic).error(R.drawable.not_available_big).placeholder(R.mipmap.ic_launcher).into(event_image);
        return view;
    }
    /**
     * Installs the layout's Toolbar as the action bar with an up arrow and the app name; the null
     * check covers a missing support action bar.
     */
    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionbar = getSupportActionBar();
        if (actionbar != null) {

            actionbar.setDisplayHomeAsUpEnabled(true);
            actionbar.setDisplayShowHomeEnabled(true);
            actionbar.setTitle(getString(R.string.app_name));
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_full);
        context=this;
        setupToolbar();
        eventNameView = (FontableTextView) findViewById(R.id.event_name);
        eventDateView = (FontableTextView) findViewById(R.id.event_date);
        eventTimeView = (FontableTextView) findViewById(R.id.event_time);
        eventLocationView = (FontableTextView) findViewById(R.id.event_location);
        eventPassView = (FontableTextView) findViewById(R.id.event_pass);
        eventNameView.setText(getIntent().getStringExtra("event_name"));
        eventDateView.setText(getIntent().getStringExtra("event_date"));
        eventTimeView.setText(getIntent().getStringExtra("event_time"));
        eventLocationView.setText(getIntent().getStringExtra("event_location"));
        eventPassView.setText(getIntent().getStringExtra("event_general_pass"));
        profileImage = (ImageView)findViewById(R.id.profile_pic);
        // The banner URL is loaded the same way as organiser pictures, with the same placeholder
        // and error images.
        Picasso.with(EventFullActivity.this).load(getIntent().getStringExtra("event_banner")).error(R.drawable.not_available_big).placeholder(R.mipmap.ic_launcher).into(profileImage);
        adminListLayout = (LinearLayout) findViewById(R.id.admin_list);
        // The default "" is not valid JSON, so a missing preference throws JSONException and falls
        // back to an empty array, which yields no organiser rows.
        try{
            adminsJson=new JSONArray(AppPrefs.getString("pref_event_admin",""));
        }catch (JSONException e){
            e.printStackTrace();
            adminsJson=new JSONArray();
        }
        for(int i=0; i<adminsJson.length();i++){
            JSONObject jsonObject1=adminsJson.optJSONObject(i);
            // optString returns "" for absent keys, so an entry without "mobile" still produces a
            // row with an empty number.
            adminListLayout.addView(createAdminRow(jsonObject1,jsonObject1.optString("name"),
                    jsonObject1.optString("mobile"),jsonObject1.optString("profile")));
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean onMenuSelected = false;
        // The home (up) button behaves like the back key; any other item goes to the default
        // handling.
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
}
