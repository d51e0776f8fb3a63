/*
 * Shows a date picker dialog that opens on today's date. Once the user confirms, it saves the
 * choice in AppPrefs under "bdate" and pushes it into PersonalInfoFragment's static date-of-birth
 * field, whose watcher then stores it again.
 */
package com.prirolix.fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.DatePicker;

import com.prefs.store.AppPrefs;

import java.util.Calendar;

public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
    public void saveDate(int year, int month, int day){
        AppPrefs.putString("bdate",day + "-" + month + "-" + year);
        AppPrefs.commit();
        PersonalInfoFragment.setDob(AppPrefs.getString("bdate",""));
    }
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Calendar calendar = Calendar.getInstance();

        int yy = calendar.get(Calendar.YEAR);
        int mm = calendar.get(Calendar.MONTH);
        int dd = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), DatePickerFragment.this, yy, mm, dd);
        return datePickerDialog;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // DatePicker months run 0 to 11, so 5 March 2000 arrives as month 2 and is saved as
        // "5-3-2000".
        saveDate(year,(month + 1),day);
    }
}
