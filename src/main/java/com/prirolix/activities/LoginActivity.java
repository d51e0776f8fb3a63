/*
 * Starts sign-in by posting the entered number to a web API, then hands the returned profile
 * fields and one-time code to OTPActivity. onCreate first asks PermissionHelper for a set of
 * runtime permissions, then checks UserPrefs for a stored id greater than zero. If there is one,
 * it goes straight to SplashActivity and closes; otherwise it wires the login and sign-up clicks.
 * A login click checks connectivity and non-empty input before loginUser queues a form-encoded
 * POST on the shared Volley queue held by Analytics. PermissionHelper is a singleton that is bound
 * to this activity in onCreate and onResume, and permission results are forwarded to it.
 */
package com.prirolix.activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.prefs.store.AppPrefs;
import com.ekmev.R;
import com.prirolix.analytics.Analytics;
import com.prirolix.common.CommonUtils;
import com.prirolix.common.FontableTextView;
import com.prirolix.common.UserPrefs;
import com.permission.helper.PermissionHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {

    private static final String className = LoginActivity.class.getSimpleName();
    /**
     * Set in onCreate before any click can happen; loginUser and the listeners depend on it being
     * non-null.
     */
    private Context context;
    private FontableTextView signUpView;

    /**
     * Shows a blocking progress dialog and sends one POST carrying the number. It returns at once,
     * and the outcome arrives later in the listeners below.
     */
    private void loginUser(String url, final String mobile) {

        final ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage("Please wait...");
        // Cancelable, so the user can back out of the dialog; both the success and error listeners
        // dismiss it again.
        dialog.setCancelable(true);
        dialog.show();

        StringRequest strReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                dialog.dismiss();
                // An empty body only closes the dialog, with no message to the user.
                if (CommonUtils.isNotEmpty(response)) {

                    try {

                        JSONObject mainObject = new JSONObject(response);
                        // getJSONObject throws JSONException when "data" is missing, which lands
                        // in the catch below. optInt yields 0 for a missing status, so that case
                        // takes the success branch.
                        JSONObject jsonObject = mainObject.getJSONObject("data");

                        int status = jsonObject.optInt("status");
                        String message = jsonObject.optString("message");

                        if (status == 0) {

                            // Each getString throws if its key is absent. In that case nothing is
                            // started and the user stays on this screen.
                            JSONObject infoObject = jsonObject.getJSONObject("OtpInfo");

                            startActivity(new Intent(context, OTPActivity.class)
                                    .putExtra("family_id",infoObject.getString("family_id"))
                                    .putExtra("family_id",infoObject.getString("family_id"))
                                    .putExtra("fm_id",infoObject.getString("fm_id"))
                                    .putExtra("first_name",infoObject.getString("first_name"))
                                    .putExtra("last_name",infoObject.getString("last_name"))
                                    .putExtra("middle_name",infoObject.getString("middle_name"))
                                    .putExtra("profile_pic",infoObject.getString("profile_pic"))
                                    .putExtra("mobile",infoObject.getString("mobile"))
                                    .putExtra("OTP",infoObject.getString("otp")));

                            // Closing login means Back from the OTP screen does not return here.
                            finish();

                        } else if (status == 101) {
                            // Status 101 is shown as a long toast; any other non-zero status goes
                            // through CommonUtils.showMessage.
                            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                        } else {
                            CommonUtils.showMessage(LoginActivity.this, message);
                        }
                    } catch (JSONException e) {
                        // Parse failures are only logged, and the user sees just the dialog
                        // closing.
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network or server errors only close the dialog; no message is shown.
                dialog.dismiss();
            }
        }) {

            @Override
            public Map<String, String> getHeaders() {

                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                return headers;
            }

            // Sent as a form body with two fields: the fixed action name and the number passed in.
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();
                params.put("action", "login_member");
                params.put("mobile", mobile);
                return params;
            }
        };

        // A 20 * 1000 = 20000 ms timeout with 0 retries and a backoff multiplier of 1.0, so a
        // single attempt waits up to 20 seconds.
        strReq.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 0, 1.0f));

        // Adding request to request queue
        Analytics.getInstance().addToRequestQueue(strReq, "json_login_req");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        context = LoginActivity.this;

        // The helper must be bound to this activity before requestPermissions so it can show
        // system dialogs here.
        PermissionHelper.getInstance().setActivity(this);
        // The request does not block. The id check and login setup below run whatever the user
        // grants, and a denial only shows a message.
        PermissionHelper.getInstance().requestPermissions(new PermissionHelper.PermissionListener() {
            @Override
            public void onShowRationale(PermissionHelper.Rationale rationale, String... permissions) {
                PermissionHelper.getInstance().showRationale(getString(R.string.app_name), "Please give all application permission.", null, rationale);
            }

            @Override
            public void onResult(PermissionHelper.Result result) {

                if (!result.isGranted()) {
                    CommonUtils.showMessage(context, "Please allow all permission for app features.");
                }
            }
        }, Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.GET_TASKS, Manifest.permission.GET_ACCOUNTS, Manifest.permission.WAKE_LOCK, Manifest.permission.CALL_PHONE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);

        UserPrefs userPrefs = new UserPrefs(context);
        String userId = userPrefs.getId();

        // Integer.parseInt needs the stored id to be numeric text. For example, "12" opens
        // SplashActivity, while "0" or an empty id falls through to the login form.
        if (CommonUtils.isNotEmpty(userId) && (Integer.parseInt(userId) > 0)) {
            startActivity(new Intent(context, SplashActivity.class));
            finish();
        } else {

            // Although this field comes from the email view, its text is sent as the mobile
            // parameter of loginUser.
            final EditText emailInput = (EditText) findViewById(R.id.etLoginEmail);

            Button loginButton = (Button) findViewById(R.id.btnLogin);
            loginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (CommonUtils.isOnline(context)) {

                        String email = emailInput.getText().toString();

                        if (CommonUtils.isNotEmpty(email)) {
                            if (CommonUtils.isOnline(context)) {
                                loginUser("https://org-portal.example/webservices/Api.php", email);
                            }
                        } else {
                            Toast.makeText(context, "Please make sure all the fields are correct", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(context, "No internet connection, Please connect to working internet connection", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // Sign-up stores the page address under the "url" key and saves it before opening
            // URLActivity.
            signUpView = (FontableTextView) findViewById(R.id.signUp);
            signUpView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (CommonUtils.isOnline(LoginActivity.this)) {
                        AppPrefs.put("url", "http://org-portal.example/member_request.php");
                        AppPrefs.save();
                        startActivity(new Intent(LoginActivity.this, URLActivity.class));
                    } else {
                        CommonUtils.showMessage(LoginActivity.this, getString(R.string.msg_no_internet));
                    }
                }
            });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the grant results so the listener passed in onCreate receives onResult.
        PermissionHelper.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebinds the singleton helper to this instance when the activity comes back to the
        // foreground.
        PermissionHelper.getInstance().setActivity(this);
    }
}
