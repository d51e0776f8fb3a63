/*
 * Builds the personal-details form. Each field is filled from a saved AppPrefs string when one
 * exists, and after that every edit is trimmed and committed back under the same key, so the form
 * and AppPrefs stay in step without a save button. onCreateView inflates the layout and calls
 * initViews to bind the views, fill the option lists and load saved values. Only then does it call
 * addTextWatchers, so the loading itself writes nothing back. The date-of-birth field is not typed
 * into: tapping it opens DatePickerFragment, which calls the static setDob, and the dob watcher
 * then stores the new text.
 */
package com.prirolix.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;

import com.ekmev.R;
import com.prefs.store.AppPrefs;
import com.prirolix.common.CommonUtils;
import com.prirolix.common.EdittextSpinner;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * Personal Info
 */
public class PersonalInfoFragment extends Fragment {
    /**
     * Plain text fields, each paired with its own AppPrefs key in both initViews and
     * addTextWatchers; the key spellings in the two places must match.
     */
    private EditText firstName, middleName, lastName, email, mobile, homePhone;
    /**
     * Fields that also offer a dropdown list; marital status and blood group get adapters in
     * initViews.
     */
    private EdittextSpinner relationSpinner, maritalStatusSpinner, bloodGroupSpinner;
    /**
     * Static so DatePickerFragment can reach it through setDob. It holds the view of the most
     * recently created instance and is null until onCreateView has run.
     */
    public static EditText dob;
    /**
     * Rebuilt as new lists on every loadOptions call, so creating the view again does not pile up
     * duplicate entries.
     */
    private ArrayList<String> relations, bloodGroups, maritalStatuses;
    private Context context;

    /**
     * Fills the three option lists. Relations come from a JSON array kept in AppPrefs; marital
     * statuses and blood groups are fixed lists, and the order they are added in is the order
     * shown in the dropdowns.
     */
    private void loadOptions() {
        relations = new ArrayList<String>();
        bloodGroups = new ArrayList<String>();
        maritalStatuses = new ArrayList<String>();
        JSONArray relationJsonArray = null;
        try {
            // With no stored array, the default "" is not valid JSON, so the parse throws, the
            // array stays null and relations is left empty.
            relationJsonArray = new JSONArray(AppPrefs.getString("pref_array_relation", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (relationJsonArray != null) {
            for (int i = 0; i < relationJsonArray.length(); i++) {
                // Each element is read as an object and only its "rs_value" text is kept; an
                // object without that key adds an empty string.
                JSONObject menuObject = relationJsonArray.optJSONObject(i);
                relations.add(menuObject.optString("rs_value"));
            }
        }
        maritalStatuses.add("Married");
        maritalStatuses.add("UnMarried");
        maritalStatuses.add("Widow");
        maritalStatuses.add("Divorcee");
        maritalStatuses.add("Vidhur");
        maritalStatuses.add("N/A");

        bloodGroups.add("A+");
        bloodGroups.add("A-");
        bloodGroups.add("AB+");
        bloodGroups.add("AB-");
        bloodGroups.add("B+");
        bloodGroups.add("B-");
        bloodGroups.add("O+");
        bloodGroups.add("O-");
        bloodGroups.add("N/A");
    }

    /**
     * Attaches one watcher per field that trims the current text and commits it to that field's
     * key after every change, so each keystroke is a separate write; typing " Ram " stores "Ram".
     * It must run after initViews, because the fields are null before that and because running
     * first would make every loading setText write back.
     */
    private void addTextWatchers() {

        firstName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                AppPrefs.putString("pref_user_first_name", firstName.getText().toString().trim());
                AppPrefs.commit();
            }
        });
        middleName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                AppPrefs.putString("pref_user_middle", middleName.getText().toString().trim());
                AppPrefs.commit();
            }
        });
        lastName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                AppPrefs.putString("pref_user_last", lastName.getText().toString().trim());
                AppPrefs.commit();
            }
        });
        relationSpinner.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Saved under the key spelled "pref_user_realtion"; initViews reads the same
                // spelling, so changing only one of them loses the saved value.
                AppPrefs.putString("pref_user_realtion", relationSpinner.getText().toString().trim());
                AppPrefs.commit();
            }
        });
        dob.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Fires on the setText done by setDob too, so a date picked in the dialog ends up
                // here as well as under "bdate".
                AppPrefs.putString("pref_user_dob", dob.getText().toString().trim());
                AppPrefs.commit();
            }
        });
        maritalStatusSpinner.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                AppPrefs.putString("pref_user_marital_status", maritalStatusSpinner.getText().toString().trim());
                AppPrefs.commit();
            }
        });
        bloodGroupSpinner.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Key spelled "pref_user_bllodgorup", which must match the read in initViews.
                AppPrefs.putString("pref_user_bllodgorup", bloodGroupSpinner.getText().toString().trim());
                AppPrefs.commit();
            }
        });
        email.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                AppPrefs.putString("pref_user_email", email.getText().toString().trim());
                AppPrefs.commit();
            }
        });
        mobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                AppPrefs.putString("pref_user_mobile", mobile.getText().toString().trim());
                AppPrefs.commit();
            }
        });
        homePhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                AppPrefs.putString("pref_user_home_phone", homePhone.getText().toString().trim());
                AppPrefs.commit();
            }
        });
    }

    /**
     * Binds every view by id, fills the option lists, attaches adapters and then loads saved
     * values. The ids must exist in fragment_personal_inforamation, or the later calls on the null
     * views fail.
     */
    private void initViews(View view) {
        firstName = (EditText) view.findViewById(R.id.edt_fname);
        middleName = (EditText) view.findViewById(R.id.edt_mname);
        lastName = (EditText) view.findViewById(R.id.edt_lname);
        relationSpinner = (EdittextSpinner) view.findViewById(R.id.edt_relation);
        dob = (EditText) view.findViewById(R.id.edt_dob);
        maritalStatusSpinner = (EdittextSpinner) view.findViewById(R.id.edt_mstatus);
        bloodGroupSpinner = (EdittextSpinner) view.findViewById(R.id.edt_blood_group);
        email = (EditText) view.findViewById(R.id.edt_email);
        mobile = (EditText) view.findViewById(R.id.edt_mobile);
        homePhone = (EditText) view.findViewById(R.id.edt_homephone);
        // The lists must be filled before the adapters below are built from them.
        loadOptions();
        relationSpinner.setClickable(false);
        // Each adapter wraps the list object present at this moment; a later loadOptions creates
        // new lists that these adapters do not see.
        ArrayAdapter<String> bloodGroupAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line, bloodGroups);
        bloodGroupSpinner.setAdapter(bloodGroupAdapter);
        ArrayAdapter<String> maritalStatusAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line, maritalStatuses);
        maritalStatusSpinner.setAdapter(maritalStatusAdapter);
        // Each field shows its saved value when CommonUtils.isNotEmpty accepts it, and a single
        // space otherwise. The watchers are not attached yet, so none of these setText calls
        // writes back.
        if (CommonUtils.isNotEmpty(AppPrefs.getString("pref_user_first_name", ""))) {
            firstName.setText(AppPrefs.getString("pref_user_first_name", ""));
        } else {
            firstName.setText(" ");
        }
        if (CommonUtils.isNotEmpty(AppPrefs.getString("pref_user_middle", ""))) {
            middleName.setText(AppPrefs.getString("pref_user_middle", ""));
        } else {
            middleName.setText(" ");
        }
        if (CommonUtils.isNotEmpty(AppPrefs.getString("pref_user_last", ""))) {
            lastName.setText(AppPrefs.getString("pref_user_last", ""));
        } else {
            lastName.setText(" ");
        }
        if (CommonUtils.isNotEmpty(AppPrefs.getString("pref_user_realtion", ""))) {
            relationSpinner.setText(AppPrefs.getString("pref_user_realtion", ""));
        } else {
            relationSpinner.setText(" ");
        }
        if (CommonUtils.isNotEmpty(AppPrefs.getString("pref_user_dob", ""))) {
            dob.setText(AppPrefs.getString("pref_user_dob", ""));
        } else {
            dob.setText(" ");
        }
        // Not focusable, so the keyboard never opens on it; it stays clickable so that a tap opens
        // the date picker instead.
        dob.setFocusable(false);
        dob.setClickable(true);
        dob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new dialog on each tap, shown through the activity's platform fragment manager
                // because DatePickerFragment extends android.app.DialogFragment.
                DatePickerFragment date = new DatePickerFragment();
                date.show(getActivity().getFragmentManager(), "DatePicker");
            }
        });
        if (CommonUtils.isNotEmpty(AppPrefs.getString("pref_user_marital_status", ""))) {
            maritalStatusSpinner.setText(AppPrefs.getString("pref_user_marital_status", ""));
        } else {
            maritalStatusSpinner.setText(" ");
        }
        if (CommonUtils.isNotEmpty(AppPrefs.getString("pref_user_bllodgorup", ""))) {
            bloodGroupSpinner.setText(AppPrefs.getString("pref_user_bllodgorup", ""));
        } else {
            bloodGroupSpinner.setText(" ");
        }
        if (CommonUtils.isNotEmpty(AppPrefs.getString("pref_user_email", ""))) {
            email.setText(AppPrefs.getString("pref_user_email", ""));
        } else {
            email.setText(" ");
        }
        if (CommonUtils.isNotEmpty(AppPrefs.getString("pref_user_mobile", ""))) {
            mobile.setText(AppPrefs.getString("pref_user_mobile", ""));
        } else {
            mobile.setText(" ");
        }
        if (CommonUtils.isNotEmpty(AppPrefs.getString("pref_user_home_phone", ""))) {
            homePhone.setText(AppPrefs.getString("pref_user_home_phone", ""));
        } else {
            homePhone.setText(" ");
        }
    }

    /**
     * Entry point for DatePickerFragment. Writing the text triggers the dob watcher, which stores
     * the value as "pref_user_dob". It needs an instance whose view has been created, since dob is
     * null before that.
     */
    public static void setDob(String dobs) {
        dob.setText(dobs);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_personal_inforamation, container, false);
        context = getActivity();
        initViews(view);
        addTextWatchers();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
}
