/*
 * Handles the string reply to a profile update request, which must hold a "data" object with
 * "status" and "message". Status 0 shows the message and records in AppPrefs that the current
 * member's edit is done. Every other status toasts the message and also shows it. Both activity
 * and progressDialog must be set before a response arrives.
 */
package com.prirolix.activities;

import android.app.ProgressDialog;
import android.widget.Toast;

import com.android.volley.Response;
import com.prefs.store.AppPrefs;
import com.prirolix.common.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

class ProfileUpdateListener implements Response.Listener<String> {
    BirthDayFullScreen activity;

    ProgressDialog progressDialog;

    @Override
    public void onResponse(String response) {
        JSONObject jsonObject = null;
        // A reply that CommonUtils rejects only closes the dialog and shows the generic error
        // toast.
        if (CommonUtils.isValidResponse(response)) {
            try {
                jsonObject = new JSONObject(response);
                // The dialog is dismissed as soon as the body parses as JSON, before "data" is
                // read.
                progressDialog.dismiss();
                JSONObject jsonObjectData = jsonObject.getJSONObject("data");
                int status = jsonObjectData.optInt("status");
                if (status == 0) {
                    CommonUtils.showMessage(activity.context, jsonObjectData.optString("message"));
                    // The key is per member: fm_id "42" stores "done" under "pref_edit_check42".
                    AppPrefs.putString("pref_edit_check" + AppPrefs.getString("pref_user_fm_id", ""), "done");
                    AppPrefs.commit();
                } else if (status == 101) {
                    Toast.makeText(activity.context, jsonObjectData.optString("message"), Toast.LENGTH_LONG).show();
                    progressDialog.dismiss();
                    CommonUtils.showMessage(activity.context, jsonObjectData.optString("message"));
                } else {
                    Toast.makeText(activity.context, jsonObjectData.optString("message"), Toast.LENGTH_LONG).show();
                    progressDialog.dismiss();
                    CommonUtils.showMessage(activity.context, jsonObjectData.optString("message"));
                }

            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(activity.context, "Something went Wrong!", Toast.LENGTH_LONG).show();
            }
        } else {
            progressDialog.dismiss();
            Toast.makeText(activity.context, "Something went Wrong!", Toast.LENGTH_LONG).show();
        }
    }

}
