/*
 * Edits the user's education, occupation and three office fields, keeping each one in app
 * preferences. initViews reads the education and occupation choices from JSON arrays stored in
 * preferences, gives them to the two drop-down fields, and fills every field from its saved value.
 * addTextWatchers then writes each field back to its own key on every change. onCreateView runs
 * the two in that order, so filling the fields does not trigger a save.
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
import com.prirolix.common.CommonUtils;
import com.prirolix.common.EdittextSpinner;
import com.prefs.store.AppPrefs;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfficialInformationFragment extends Fragment {
    private Context context;

    private EdittextSpinner educationSpinner, occupationSpinner;
    private ArrayList<String> educationList, occupationList;
    private EditText officeAddressEdit, officePhoneEdit, officeMobileEdit;

    /**
     * Builds the two option lists from the JSON arrays stored under pref_array_education and
     * pref_array_occupation, taking es_value and os_value from each entry. Both parses share one
     * try: if the education parse fails, both arrays stay null; if only the occupation parse
     * fails, education is kept. A null array leaves its list empty, so that drop-down offers no
     * choices.
     */
    private void loadSpinnerData() {
        educationList = new ArrayList<>();
        occupationList = new ArrayList<>();
        JSONArray educationArray = null, occupationArray;
        try {
            educationArray = new JSONArray(AppPrefs.getString("pref_array_education", ""));
            occupationArray = new JSONArray(AppPrefs.getString("pref_array_occupation", ""));
        } catch (JSONException e) {
            e.printStackTrace();
            occupationArray = null;
        }

        if (educationArray != null) {
            for (int i = 0; i < educationArray.length(); i++) {
                JSONObject currentObject = educationArray.optJSONObject(i);
                educationList.add(currentObject.optString("es_value"));
            }
        }

        if (occupationArray != null) {
            for (int i = 0; i < occupationArray.length(); i++) {
                JSONObject currentObject = occupationArray.optJSONObject(i);
                occupationList.add(currentObject.optString("os_value"));
            }
        }
    }

    // Each field is saved to preferences as soon as its text changes
    private void addTextWatchers() {
        educationSpinner.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Stores the trimmed field and calls AppPrefs.save on each change, so leading and
                // trailing spaces never reach the preference; for example " MBA " is saved as
                // "MBA". The four watchers below follow the same pattern with their own keys.
                AppPrefs.putString("pref_user_education", educationSpinner.getText().toString().trim());
                AppPrefs.save();
            }
        });

        occupationSpinner.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                AppPrefs.putString("pref_user_occupation", occupationSpinner.getText().toString().trim());
                AppPrefs.save();
            }
        });

        officeAddressEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                AppPrefs.putString("pref_user_office_address", officeAddressEdit.getText().toString().trim());
                AppPrefs.save();
            }
        });

        officePhoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                AppPrefs.putString("pref_user_office_phone", officePhoneEdit.getText().toString().trim());
                AppPrefs.save();
            }
        });

        officeMobileEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                AppPrefs.putString("pref_user_office_mobile", officeMobileEdit.getText().toString().trim());
                AppPrefs.save();
            }
        });
    }

    /**
     * Must run before addTextWatchers; otherwise each setText call here would fire a save.
     */
    private void initViews(View view) {
        educationSpinner = (EdittextSpinner) view.findViewById(R.id.edt_edu);
        occupationSpinner = (EdittextSpinner) view.findViewById(R.id.edt_occupation);
        officeAddressEdit = (EditText) view.findViewById(R.id.edt_edt_officil);
        officePhoneEdit = (EditText) view.findViewById(R.id.edt_phone);
        officeMobileEdit = (EditText) view.findViewById(R.id.edt_mail);

        // Fills educationList and occupationList, which the adapters below need when they are
        // created.
        loadSpinnerData();

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line, educationList);
        educationSpinner.setAdapter(adapter);
        // Sets the drop-down field to the saved choice, or to an empty string when none is stored.
        educationSpinner.setText(AppPrefs.getString("pref_user_education", ""));

        ArrayAdapter<String> occupationAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line, occupationList);
        occupationSpinner.setAdapter(occupationAdapter);
        occupationSpinner.setText(AppPrefs.getString("pref_user_occupation", ""));

        // An office field with no saved value shows a single space instead. The watchers trim
        // before saving, so if the user types after that space, " 12" is stored as "12".
        if (CommonUtils.isNotEmpty(AppPrefs.getString("pref_user_office_address", "")))
            officeAddressEdit.setText(AppPrefs.getString("pref_user_office_address", ""));
        else
            officeAddressEdit.setText(" ");

        if (CommonUtils.isNotEmpty(AppPrefs.getString("pref_user_office_phone", "")))
            officePhoneEdit.setText(AppPrefs.getString("pref_user_office_phone", ""));
        else
            officePhoneEdit.setText(" ");

        if (CommonUtils.isNotEmpty(AppPrefs.getString("pref_user_office_mobile", "")))
            officeMobileEdit.setText(AppPrefs.getString("pref_user_office_mobile", ""));
        else
            officeMobileEdit.setText(" ");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_offical_information, container, false);
        context = getActivity();

        initViews(view);
        addTextWatchers();

        return view;
    }

    @Override
    public void onActivityCreated(Bundle outState) {
        super.onActivityCreated(outState);
    }
}
