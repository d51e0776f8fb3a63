/*
 * Builds the family and address form in the same way as the personal form. initViews binds the
 * views, fills the gotra and samuday lists and loads each saved AppPrefs value. addTextWatchers
 * then commits every later edit, trimmed, under that field's key. onCreateView calls them in that
 * order, so the values set while loading are not written back. Gotra options come from a JSON
 * array stored in AppPrefs, samuday options are a fixed list, and the country field is filled with
 * a literal rather than a stored value.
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

public class ProfileInfoFragment extends Fragment {
    /**
     * Text fields that also offer dropdown lists, each fed by an adapter built in initViews.
     */
    private EdittextSpinner gotraSpinner, samudaySpinner;
    /**
     * country is the only field here with no watcher, so nothing typed into it is saved.
     */
    private EditText fatherName, extraInfo, address, area, city, state, country, zip, nativePlace;
    /**
     * Rebuilt as new lists on each loadOptions call.
     */
    private ArrayList<String> gotras, samudays;
    private Context context;

    /**
     * One watcher per saved field commits its trimmed text after every change, so "  abc " is
     * stored as "abc". It runs after initViews, when the fields are bound; running it first would
     * make each loading setText write back.
     */
    private void addTextWatchers() {
        gotraSpinner.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                AppPrefs.putString("pref_user_gotra", gotraSpinner.getText().toString().trim());
                AppPrefs.commit();
            }
        });
        nativePlace.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                AppPrefs.putString("pref_user_native_place", nativePlace.getText().toString().trim());
                AppPrefs.commit();
            }
        });
        extraInfo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Key spelled "pref_user_extrra_info"; initViews reads the same spelling, so both
                // must change together.
                AppPrefs.putString("pref_user_extrra_info", extraInfo.getText().toString().trim());
                AppPrefs.commit();
            }
        });
        fatherName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                AppPrefs.putString("pref_user_father_name", fatherName.getText().toString().trim());
                AppPrefs.commit();
            }
        });
        samudaySpinner.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                AppPrefs.putString("pref_user_samuday", samudaySpinner.getText().toString().trim());
                AppPrefs.commit();
            }
        });
        address.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                AppPrefs.putString("pref_user_address", address.getText().toString().trim());
                AppPrefs.commit();
            }
        });
        area.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                AppPrefs.putString("pref_user_area", area.getText().toString().trim());
                AppPrefs.commit();
            }
        });
        city.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                AppPrefs.putString("pref_user_city", city.getText().toString().trim());
                AppPrefs.commit();
            }
        });
        state.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                AppPrefs.putString("pref_user_state", state.getText().toString().trim());
                AppPrefs.commit();
            }
        });
        zip.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                AppPrefs.putString("pref_user_zip", zip.getText().toString().trim());
                AppPrefs.commit();
            }
        });
    }

    /**
     * Gotras come from a JSON array in AppPrefs, while samudays are three fixed entries shown in
     * the order they are added.
     */
    private void loadOptions() {
        gotras = new ArrayList<String>();
        samudays = new ArrayList<String>();
        JSONArray gotraJsonArray = null;
        try {
            // When nothing is stored, the default "" fails to parse, the exception is only
            // printed, and gotras stays empty, giving an empty dropdown.
            gotraJsonArray = new JSONArray(AppPrefs.getString("pref_array_gotra", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (gotraJsonArray != null) {
            for (int i = 0; i < gotraJsonArray.length(); i++) {
                // Only each element's "rs_value" text is kept; a missing key yields an empty
                // string in the list.
                JSONObject menuObject = gotraJsonArray.optJSONObject(i);
                gotras.add(menuObject.optString("rs_value"));
            }
        }
        // These three are the only samuday choices offered and none is read from AppPrefs, so
        // changing the choices means editing these lines.
        samudays.add("Kovadia");
        samudays.add("Sathamba Samuday");
        samudays.add("Modi");
    }

    /**
     * Binds views, fills options, attaches adapters and then loads saved text. The ids must exist
     * in fragment_profile_information, or the later calls on the null views fail.
     */
    private void initViews(View view) {
        gotraSpinner = (EdittextSpinner) view.findViewById(R.id.edt_gotra);
        nativePlace = (EditText) view.findViewById(R.id.edt_native);
        extraInfo = (EditText) view.findViewById(R.id.edt_extra);
        fatherName = (EditText) view.findViewById(R.id.edt_father);
        samudaySpinner = (EdittextSpinner) view.findViewById(R.id.edt_samuday);
        address = (EditText) view.findViewById(R.id.edt_address);
        area = (EditText) view.findViewById(R.id.edt_area);
        city = (EditText) view.findViewById(R.id.edt_city);
        country = (EditText) view.findViewById(R.id.edt_country);
        state = (EditText) view.findViewById(R.id.edt_state);
        zip = (EditText) view.findViewById(R.id.edt_zipcode);
        // Must run before the adapters so that they wrap filled lists.
        loadOptions();
        // simple_dropdown_item_1line shows each entry as a single line of text in the dropdown.
        ArrayAdapter<String> gotraAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line, gotras);
        gotraSpinner.setAdapter(gotraAdapter);
        ArrayAdapter<String> samudayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line, samudays);
        samudaySpinner.setAdapter(samudayAdapter);
        // Each field shows its saved value when CommonUtils.isNotEmpty accepts it, and a single
        // space otherwise. No watcher is attached yet, so nothing is written during this loading.
        if (CommonUtils.isNotEmpty(AppPrefs.getString("pref_user_gotra", ""))) {
            gotraSpinner.setText(AppPrefs.getString("pref_user_gotra", ""));
        } else {
            gotraSpinner.setText(" ");
        }
        if (CommonUtils.isNotEmpty(AppPrefs.getString("pref_user_native_place", ""))) {
            nativePlace.setText(AppPrefs.getString("pref_user_native_place", ""));
        } else {
            nativePlace.setText(" ");
        }
        if (CommonUtils.isNotEmpty(AppPrefs.getString("pref_user_extrra_info", ""))) {
            extraInfo.setText(AppPrefs.getString("pref_user_extrra_info", ""));
        } else {
            extraInfo.setText(" ");
        }
        if (CommonUtils.isNotEmpty(AppPrefs.getString("pref_user_father_name", ""))) {
            fatherName.setText(AppPrefs.getString("pref_user_father_name", ""));
        } else {
            fatherName.setText(" ");
        }
        if (CommonUtils.isNotEmpty(AppPrefs.getString("pref_user_samuday", ""))) {
            samudaySpinner.setText(AppPrefs.getString("pref_user_samuday", ""));
        } else {
            samudaySpinner.setText(" ");
        }
        if (CommonUtils.isNotEmpty(AppPrefs.getString("pref_user_address", ""))) {
            address.setText(AppPrefs.getString("pref_user_address", ""));
        } else {
            address.setText(" ");
        }
        if (CommonUtils.isNotEmpty(AppPrefs.getString("pref_user_area", ""))) {
            area.setText(AppPrefs.getString("pref_user_area", ""));
        } else {
            area.setText(" ");
        }
        if (CommonUtils.isNotEmpty(AppPrefs.getString("pref_user_city", ""))) {
            city.setText(AppPrefs.getString("pref_user_city", ""));
        } else {
            city.setText(" ");
        }
        // The check is on a literal, not on AppPrefs, so the country field is never loaded from
        // storage and shows "India" each time the view is built.
        if (CommonUtils.isNotEmpty("India")) {
            country.setText("India");
        } else {
            country.setText(" ");
        }
        if (CommonUtils.isNotEmpty(AppPrefs.getString("pref_user_state", ""))) {
            state.setText(AppPrefs.getString("pref_user_state", ""));
        } else {
            state.setText(" ");
        }
        if (CommonUtils.isNotEmpty(AppPrefs.getString("pref_user_zip", ""))) {
            zip.setText(AppPrefs.getString("pref_user_zip", ""));
        } else {
            zip.setText(" ");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        // attachToRoot is false because the fragment manager inserts the returned view into the
        // container.
        View view = inflater.inflate(R.layout.fragment_profile_information, container, false);
        // initViews comes before addTextWatchers because the watchers need bound fields and the
        // loading must not trigger writes.
        initViews(view);
        addTextWatchers();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
}
