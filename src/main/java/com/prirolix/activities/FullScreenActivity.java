/*
 * Shows one family's profile and member list, fetched from the server for the intent's "family_id"
 * extra. onCreate sets up the toolbar and binds the views, then calls loadFamilyData. That POSTs
 * the "family_member" action and, on status 0, fills the header fields, sets the action-bar title
 * to the head's name and rebuilds addLayout with one row per data_list entry. Tapping a row copies
 * that member's fields into preferences through saveUserPrefs and opens EditProfileActivity with
 * request code 104. The add menu opens MemberEdit with the same code. A result of 104 from either
 * makes onActivityResult reload the list. The add menu and the cached lookup lists apply only when
 * the viewed family is the logged-in one.
 */
package com.prirolix.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.ekmev.R;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.prefs.store.AppPrefs;
import com.prirolix.analytics.Analytics;
import com.prirolix.common.CommonUtils;
import com.prirolix.common.FontableTextView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class    FullScreenActivity extends AppCompatActivity {
    private ScrollView scrollView;
    private Context context;
    private ActionBar actionBar;
    /**
     * title stays null until the first successful load builds it. checkMobile holds the family
     * mobile from the last load and is passed to the editor. familyId is overwritten once for each
     * member row.
     */
    private String title,familyId,checkMobile;
    private FontableTextView addressView,mobileView,nativePlaceView,
            ageView,gotraView,emailView,homePhoneView,samudayView;
    private ImageView profileImage;
    /**
     * Builds one member row: it shows the built name, shows the relation (in bold for "Self"),
     * attaches a remove action that calls deleteMember with fmId, and attaches a row click that
     * passes every field to EditProfileActivity.
     */
    private View createMemberRow(final int i,final String name, final String relation, final String dob, final String maritalStatus,
                                 final String education, final String smuday, final String occupation,
                                 final String mobile, final String email, final String profilePic, final String firstName, final String middleName,
                                 final String lastName,final String bloodgroup, final String homePhone, final String officeAddress,
                                 final String officePhone, final String officeMobile,final String gotra, final String nativePlace,
                                 final String extraInfo, final String fatherName, final String samuday, final String address,
                                 final String area, final String city, final String country, final String state,
                                 final String zipCode, final String fmId, final String familyId, final String otherComm,
                                 final String expireDate, final String age,final String pending) {

        View view = LayoutInflater.from(context).inflate(R.layout.row_add_relation, null);
        FontableTextView nametext = (FontableTextView) view.findViewById(R.id.name);
        FontableTextView relationtext = (FontableTextView) view.findViewById(R.id.relation);
        FontableTextView remove = (FontableTextView) view.findViewById(R.id.remove);
        nametext.setText(name);

        if (AppPrefs.getString("login_family_id","").equalsIgnoreCase(getIntent().getStringExtra("family_id"))){
            remove.setVisibility(View.GONE);
        }else{
            remove.setVisibility(View.GONE);
        }

        // Network availability is checked at click time rather than when the row is built.
        remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtils.isNetworkAvailable(context)) {
                    deleteMember("https://community.example/webservices/Api.php", fmId);
                } else {
                    CommonUtils.showMessage(context, getString(R.string.msg_no_internet));
                }
            }
        });
        // The match ignores case, so "SELF" or "self" is bolded too; relation comes from
        // optString, so it is never null here.
        if (relation.equalsIgnoreCase("Self")){
            relationtext.setTypeface(null, Typeface.BOLD);
            relationtext.setText(relation);
        }else {
            relationtext.setText(relation);
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Every field is passed as an extra; the editor receives the display name together
                // with the separate first, middle and last parts written by saveUserPrefs.
                Intent intent=new Intent(context,EditProfileActivity.class);
                intent.putExtra("name",name);
                intent.putExtra("relation",relation);
                intent.putExtra("dob",dob);
                intent.putExtra("age",age);
                intent.putExtra("samuday",samuday);
                intent.putExtra("address",address);
                intent.putExtra("area",area);
                intent.putExtra("city",city);
                intent.putExtra("state",state);
                intent.putExtra("country",country);

                intent.putExtra("father_name",fatherName);
                intent.putExtra("zip_code",zipCode);
                intent.putExtra("home_phone",homePhone);
                intent.putExtra("native_place",nativePlace);
                intent.putExtra("married",maritalStatus);
                intent.putExtra("education",education);

                // The value sent as "gender" is the smuday argument, and loadFamilyData passes a
                // single space for it.
                intent.putExtra("gender",smuday);
                intent.putExtra("occupation",occupation);
                intent.putExtra("mobileno",mobile);
                intent.putExtra("email",email);
                intent.putExtra("bldgrp",bloodgroup);
                intent.putExtra("profile_pic",profilePic);
                intent.putExtra("gotra",gotra);
                intent.putExtra("extra",extraInfo);
                intent.putExtra("where","birth");
                // Set by the last loadFamilyData; rows exist only after a successful load, so it
                // has been assigned by the time a row is clicked.
                intent.putExtra("check_mobile",checkMobile);
                intent.putExtra("pending",pending);
                // The pending flag is sent both as an extra and under the "pending" preference,
                // committed before the editor starts.
                AppPrefs.putString("pending",pending);
                AppPrefs.commit();

                // Writes this member's fields under the pref_user_* keys before the editor opens,
                // so they reflect the row just tapped.
                saveUserPrefs(relation,dob,maritalStatus,education,smuday,
                        occupation,mobile,email,profilePic,firstName,middleName,lastName,bloodgroup,homePhone,
                        officeAddress,officePhone,officeMobile,gotra,nativePlace,extraInfo,fatherName,samuday,
                        address,area,city,country,state,zipCode,fmId,familyId,otherComm,expireDate);

                // Request code 104 matches the check in onActivityResult, which reloads the list
                // when the editor returns 104.
                startActivityForResult(intent,104);
            }
        });
        return view;
    }


    /**
     * Shows a cancelable progress dialog, then POSTs the parameters from getParams; both the
     * success and error listeners dismiss the dialog.
     */
    private void loadFamilyData(String loginUrl) {
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(true);
        progressDialog.show();
        StringRequest JSONRequest = new StringRequest(Request.Method.POST, loginUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        // A response that fails isValidResponse only dismisses the dialog and
                        // leaves the screen as it was.
                        if (CommonUtils.isValidResponse(response)) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                int status = jsonObject.optInt("status");
                                if (status == 0) {
                                    // Old rows are cleared first, so a reload after an edit
                                    // replaces the list instead of appending a second copy.
                                    addLayout.removeAllViews();
                                    JSONObject dataObject = jsonObject.getJSONObject("data");
                                    // When samuday_head equals this literal (ignoring case), the
                                    // area is left out and a comma follows the address. For
                                    // address "Main St", area "North", city "Town", state "State",
                                    // country "Land" and zip "123", this branch gives "Main
                                    // St,Town State Land 123"; the other gives "Main St North Town
                                    // State Land 123".
                                    if (dataObject.optString("samuday_head").equalsIgnoreCase("Sathamba Samuday")){
                                    addressView.setText(dataObject.optString("address")+","+dataObject.optString("city")+" "+dataObject.optString("state")+
                                            " "+dataObject.optString("country")+" "+ dataObject.optString("zip_code"));}
                                    else{
                                        addressView.setText(dataObject.optString("address")+" "+dataObject.optString("area")+" "+dataObject.optString("city")+" "+dataObject.optString("state")+
                                                " "+dataObject.optString("country")+" "+ dataObject.optString("zip_code"));
                                    }
                                    mobileView.setText(dataObject.optString("mobile"));
                                    checkMobile=dataObject.optString("mobile");
                                    samudayView.setText(dataObject.optString("samuday_head"));
                                    // Age "34" is shown as "34 Year"; an empty age hides the view.
                                    if (!TextUtils.isEmpty(dataObject.optString("age"))){
                                        ageView.setText(dataObject.optString("age")+" Year");
                                    }else{
                                        ageView.setVisibility(View.GONE);
                                    }
                                    if (!TextUtils.isEmpty(dataObject.optString("gotra"))){
                                    gotraView.setText("Gotra - "+dataObject.optString("gotra"));}
                                    else {
                                        gotraView.setVisibility(View.GONE);
                                    }
                                    homePhoneView.setText(dataObject.optString("home_phone"));
                                    if (!TextUtils.isEmpty(dataObject.optString("email"))){
                                    emailView.setText(dataObject.optString("email"));
                                    }else {
                                        emailView.setVisibility(View.GONE);
                                    }
                                    nativePlaceView.setText("Native - "+dataObject.optString("native_place"));
                                    // Only the first letter of first_name is upper-cased: "alex",
                                    // "j", "doe" gives "Alex j doe". An empty first name skips the
                                    // substring calls, which would otherwise throw, and leaves a
                                    // leading space, as in " j doe".
                                    title=(dataObject.optString("first_name").isEmpty() ? "" : dataObject.optString("first_name").substring(0,1).toUpperCase()+dataObject.optString("first_name").substring(1))+" "+dataObject.optString("middle_name")+" "+dataObject.optString("last_name");

                                    // actionBar was stored by setupToolbar; the title set there
                                    // was null, so the real name is shown only from here.
                                    if (actionBar!=null) {
                                        actionBar.setDisplayHomeAsUpEnabled(true);
                                        actionBar.setDisplayShowHomeEnabled(true);
                                        actionBar.setTitle(title);
                                    }
                                   // getJSONArray throws when data_list is absent; the catch below
                                   // then shows a toast with the header already filled.
                                   JSONArray jsonArray=dataObject.getJSONArray("data_list");
                                    for(int i=0;i<jsonArray.length();i++){
                                        JSONObject jsonObject1=jsonArray.optJSONObject(i);
                                        if (jsonObject1.optString("relation").equalsIgnoreCase("Self"))  {
                                            // The header picture comes from the "Self" entry. Both
                                            // caches are bypassed, so a picture changed in the
                                            // editor appears on reload. The image is resized to
                                            // 96x120 and center-cropped.
                                            Picasso.with(context).load(jsonObject1.optString("profile_pic")).resize(96, 120).centerCrop().memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).error(R.drawable.not_available_big).placeholder(R.mipmap.ic_launcher).into(profileImage);
                                        }
                                        // A member whose delete_req is "1" gets the preference
                                        // pref_edit_check plus its fm_id set to "done"; nothing
                                        // here clears that key.
                                        if (jsonObject1.optString("delete_req").equalsIgnoreCase("1")){
                                            AppPrefs.putString("pref_edit_check"+jsonObject1.optString("fm_id"),"done");
                                            AppPrefs.commit();
                                        }
                                        // The display name is built the same way as title. The
                                        // gender slot is a fixed space and the country is fixed to
                                        // "India". The family_id argument is also assigned to the
                                        // familyId field, which ends holding the last entry's
                                        // value.
                                        addLayout.addView(createMemberRow(i,(jsonObject1.optString("first_name").isEmpty() ? "" : jsonObject1.optString("first_name").substring(0,1).toUpperCase()+jsonObject1.optString("first_name").substring(1))+" "+jsonObject1.optString("middle_name")+" "+jsonObject1.optString("last_name"),
                                                jsonObject1.optString("relation"),
                                                jsonObject1.optString("dob"),
                                                jsonObject1.optString("marital_status"),
                                                jsonObject1.optString("education"), " ",
                                                jsonObject1.optString("occupation"),
                                                jsonObject1.optString("mobile"),
                                                jsonObject1.optString("email"),
                                                jsonObject1.optString("profile_pic"),
                                                jsonObject1.optString("first_name"),
                                                jsonObject1.optString("middle_name"),
                                                jsonObject1.optString("last_name"),
                                                jsonObject1.optString("blood_group"),
                                                jsonObject1.optString("home_phone"),
                                                jsonObject1.optString("office_address"),
                                                jsonObject1.optString("office_phone"),
                                                jsonObject1.optString("office_mobile"),
                                                jsonObject1.optString("gotra"),
                                                jsonObject1.optString("native_place"),
                                                jsonObject1.optString("extra_info"),
                                                jsonObject1.optString("father_name"),
                                                jsonObject1.optString("samuday"),
                                                jsonObject1.optString("address"),
                                                jsonObject1.optString("area"),
                                                jsonObject1.optString("city"), "India",
                                                jsonObject1.optString("state"),
                                                jsonObject1.optString("zip_code"),
                                                jsonObject1.optString("fm_id"),
                                                familyId=jsonObject1.optString("family_id"),
                                                jsonObject1.optString("other_comm"),
                                                jsonObject1.optString("expire_date"),
                                                jsonObject1.optString("age"),jsonObject1.optString("pending")));

                                    }
                                    // Runs only for the logged-in family. It caches the education,
                                    // gotra, relation and occupation lists as JSON strings, and it
                                    // throws into the catch below if any of them is absent.
                                    if (getIntent().getStringExtra("family_id").equalsIgnoreCase(AppPrefs.getString("login_family_id",""))) {
                                        AppPrefs.putString("pref_array_education", dataObject.getJSONArray("education_list").toString());
                                        AppPrefs.putString("pref_array_gotra", dataObject.getJSONArray("gotra_list").toString());
                                        AppPrefs.putString("pref_array_relation", dataObject.getJSONArray("relation_list").toString());
                                        AppPrefs.putString("pref_array_occupation",dataObject.getJSONArray("occupation_list").toString());
                                        AppPrefs.commit();
                                    }
                                } else if (status == 101) {
                                    Toast.makeText(context, jsonObject.optString("message"), Toast.LENGTH_LONG).show();
                                    finish();
                                } else {
                                    Toast.makeText(context, jsonObject.optString("message"), Toast.LENGTH_LONG).show();
                                    finish();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(context, "Something went Wrong!", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Any network or server error closes the screen after dismissing the
                        // dialog.
                        progressDialog.dismiss();
                        finish();
                    }
                })

        {
            @Override
            protected Map<String, String> getParams() {
                // The viewed family id and the logged-in family id are both sent, so the server
                // can tell whether the viewer owns this family.
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("action", "family_member");
                params.put("family_id", getIntent().getStringExtra("family_id"));
                params.put("login_family_id", AppPrefs.getString("login_family_id",""));
                return params;
            }

        };

        // 20 second timeout, no retries, backoff multiplier 1.
        JSONRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1f));
        // Queued on the shared request queue held by Analytics, under the tag "json_login_req".
        Analytics.getInstance().addToRequestQueue(JSONRequest, "json_login_req");

    }

    /**
     * POSTs the "member_delete" action with the member's fm_id. Unlike loadFamilyData, it reads
     * the status and message from the nested "data" object. Every status only shows a message; the
     * member list is not reloaded here.
     */
    private void deleteMember(String loginUrl,final String fm_id) {
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(true);
        progressDialog.show();
        StringRequest JSONRequest = new StringRequest(Request.Method.POST, loginUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (CommonUtils.isValidResponse(response)) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                progressDialog.dismiss();
                                JSONObject dataObject = jsonObject.getJSONObject("data");
                                int status = dataObject.optInt("status");
                                if (status ==0) {
                                    CommonUtils.showMessage(context, dataObject.optString("message"));
                                } else if (status ==101) {
                                    Toast.makeText(context, dataObject.optString("message"), Toast.LENGTH_LONG).show();
                                    progressDialog.dismiss();
                                    CommonUtils.showMessage(context, dataObject.optString("message"));
                                } else {
                                    Toast.makeText(context,dataObject.optString("message"), Toast.LENGTH_LONG).show();
                                    progressDialog.dismiss();
                                    CommonUtils.showMessage(context, dataObject.optString("message"));
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network error the activity returns RESULT_CANCELED and closes, so
                        // the caller sees no 104 result.
                        progressDialog.dismiss();
                        Intent returnIntent = new Intent();
                        setResult(RESULT_CANCELED, returnIntent);
                        finish();
                    }
                })

        {

            @Override
            public Map<String, String> getHeaders() {
                // Declares the body as form-encoded, matching the parameters returned by
                // getParams.
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                return headers;
            }
            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("action", "member_delete");
                params.put("fm_id",fm_id);
                return params;
            }


        };

        JSONRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1f));
        Analytics.getInstance().addToRequestQueue(JSONRequest, "json_login_req");

    }

    /**
     * Holds the member rows; loadFamilyData clears and refills it after each successful load.
     */
    private LinearLayout addLayout;
    /**
     * Copies one member's fields into fixed pref_user_* keys and commits once at the end. The keys
     * are used exactly as spelled, so code that reads them must use the same strings. The gender
     * argument is not stored.
     */
    private void saveUserPrefs(String relation, String dob, String maritalStatus, String education,
                               String gender,String occupation,String mobile, String email,
                               String profilePic, String firstName, String middleName,
                               String lastName, String bloodgroup, String homePhone, String officeAddress,
                               String officePhone, String officeMobile, String gotra,
                               String nativePlace, String extraInfo, String fatherName,
                               String samuday, String address, String area, String city,
                               String country, String state, String zipCode,
                               String fmId, String familyId, String otherComm,
                               String expireDate) {
        AppPrefs.putString("pref_user_fm_id", fmId);
        AppPrefs.putString( "pref_user_first_name",firstName);
        AppPrefs.putString( "pref_user_middle",middleName);
        AppPrefs.putString( "pref_user_last",lastName);
        AppPrefs.putString( "pref_user_address",address);
        AppPrefs.putString( "pref_user_mobile",mobile);
        AppPrefs.putString( "pref_user_home_phone",homePhone);
        AppPrefs.putString( "pref_user_office_phone",officePhone);
        AppPrefs.putString( "pref_user_office_mobile",officeMobile);
        AppPrefs.putString( "pref_user_realtion",relation);
        AppPrefs.putString( "pref_user_dob",dob);
        AppPrefs.putString( "pref_user_education",education);
        AppPrefs.putString( "pref_user_marital_status",maritalStatus);
        AppPrefs.putString("pref_user_bllodgorup",bloodgroup);
        AppPrefs.putString( "pref_user_gotra", gotra);
        AppPrefs.putString( "pref_user_city",city);
        AppPrefs.putString( "pref_user_area",area);
        AppPrefs.putString( "pref_user_zip",zipCode);
        AppPrefs.putString( "pref_user_state",state);
        AppPrefs.putString( "pref_user_email",email);
        AppPrefs.putString( "pref_user_office_address",officeAddress);
        AppPrefs.putString( "pref_user_occupation",occupation);
        AppPrefs.putString( "pref_user_native_place",nativePlace);
        AppPrefs.putString( "pref_user_extrra_info",extraInfo);
        AppPrefs.putString( "pref_user_father_name",fatherName);
        AppPrefs.putString( "pref_user_family_id",familyId);
        AppPrefs.putString( "pref_user_profile_pic",profilePic);
        AppPrefs.putString("pref_user_other_comm",otherComm);
        AppPrefs.putString("pref_user_samuday",samuday);
        AppPrefs.putString("pref_user_expiry_date",expireDate);
        AppPrefs.commit();
    }

    /**
     * Must run before loadFamilyData, because the response handler writes straight into these
     * views and addLayout.
     */
    private void bindViews(){
        addressView=(FontableTextView)findViewById(R.id.address);
        mobileView=(FontableTextView)findViewById(R.id.mobile_number);
        nativePlaceView=(FontableTextView)findViewById(R.id.native_samaj);
        samudayView=(FontableTextView)findViewById(R.id.native_samuday);
        ageView=(FontableTextView)findViewById(R.id.age);
        gotraView=(FontableTextView)findViewById(R.id.gotra);
        emailView=(FontableTextView)findViewById(R.id.email);
        homePhoneView=(FontableTextView)findViewById(R.id.home_number);
        addLayout=(LinearLayout)findViewById(R.id.add_layout);
        profileImage=(ImageView)findViewById(R.id.profile_pic);
        scrollView=(ScrollView)findViewById(R.id.scrollView);
        scrollView.scrollTo(0, scrollView.getBottom());
    }


    /**
     * Stores the action bar in the actionBar field for later title updates; at this point title is
     * still null.
     */
    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        if (actionBar != null) {

            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setTitle(title);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the row editor and MemberEdit use request code 104, and only a result code of 104
        // triggers a reload; a plain back press does not.
        if (requestCode == 104 && resultCode == 104) {
            if (CommonUtils.isNetworkAvailable(context)) {
                loadFamilyData("https://community.example/webservices/Api.php");
            } else {
                CommonUtils.showMessage(context, getString(R.string.msg_no_internet));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_full_screen);
        setupToolbar();
        bindViews();
        // Without a network nothing is requested and the screen stays empty apart from the
        // message.
        if(CommonUtils.isNetworkAvailable(context)) {
            loadFamilyData("https://community.example/webservices/Api.php");
        }else{
            CommonUtils.showMessage(context,getString(R.string.msg_no_internet));
        }



    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The add menu is inflated only when the viewed family id matches the logged-in one,
        // ignoring case.
        if (AppPrefs.getString("login_family_id","").equalsIgnoreCase(getIntent().getStringExtra("family_id"))){
         getMenuInflater().inflate(R.menu.add_menu, menu);}
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The initial value is overwritten in every branch; the add_user case keeps true.
        boolean onMenuSelected = true;
        switch(item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                onMenuSelected = true;
                break;
            case R.id.add_user:

                // Asks for confirmation before adding. The dialog cannot be dismissed by tapping
                // outside it. OK opens MemberEdit with the placeholder name "New Member", this
                // family's id and the trimmed samuday text, under request code 104.
                AlertDialog.Builder uBuilder = new AlertDialog.Builder(this);
                uBuilder.setMessage("Do You want to add new Family member?")
                         .setTitle( context.getString(R.string.app_name))
                        .setIcon(R.mipmap.ic_launcher)
                        .setCancelable(false)
                        .setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id) {
                                dialog.dismiss();}
                        })
                        .setPositiveButton("OK",new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id) {
                                startActivityForResult(new Intent(context,MemberEdit.class).putExtra("name", "New Member")
                                        .putExtra("family_id" ,getIntent().getStringExtra("family_id"))
                                        .putExtra("samuday" ,samudayView.getText().toString().trim()),104);
                            }
                        });
                AlertDialog alert = uBuilder.create();
                alert.show();

                break;

            default:onMenuSelected = super.onOptionsItemSelected(item);
                break;
        }
        return onMenuSelected;
    }
}
