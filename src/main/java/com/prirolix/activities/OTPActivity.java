/*
 * Checks the one-time code typed by the user against the "OTP" extra that LoginActivity put on the
 * launching Intent. On a match, it stores the profile extras under "login_" keys in AppPrefs, and
 * builds a UserPrefs from cleaned copies. If the family id is present, it then opens
 * SplashActivity and closes. Every value comes from the Intent, so the screen needs those extras
 * to be set by its caller.
 */
package com.prirolix.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.prefs.store.AppPrefs;
import com.ekmev.R;
import com.prirolix.common.CommonUtils;
import com.prirolix.common.UserPrefs;

public class OTPActivity extends AppCompatActivity implements View.OnClickListener {

    private String className = getClass().getSimpleName();

    private Context context;

    private EditText otpInput;
    private Button verifyButton;

    /**
     * Binds the input and the button, with this activity as the click handler; it must run after
     * setContentView.
     */
    private void initViews(){

        otpInput = (EditText)findViewById(R.id.etOTP);

        verifyButton = (Button)findViewById(R.id.btn_otp);
        verifyButton.setOnClickListener(this);
    }

    /**
     * Writes the Intent extras as they are, possibly null, to AppPrefs and saves them. It then
     * builds cleaned copies in which null or empty becomes "". It only moves on when the family id
     * is not empty.
     */
    private void saveLoginAndProceed(){


        AppPrefs.put("login_family_id", getIntent().getStringExtra("family_id"));
        AppPrefs.put("login_first_name", getIntent().getStringExtra("first_name"));
        AppPrefs.put("login_middle_name", getIntent().getStringExtra("middle_name"));
        AppPrefs.put("login_last_name", getIntent().getStringExtra("last_name"));
        AppPrefs.put("login_profile_pic", getIntent().getStringExtra("profile_pic"));
        AppPrefs.put("login_mobile_numer", getIntent().getStringExtra("mobile"));
        AppPrefs.put("login_fm_id", getIntent().getStringExtra("fm_id"));
        AppPrefs.save();

        String id;
        String fName;
        String lName;
        String mName;
        String profilePic;
        String mobile;

        // For example, a missing "middle_name" extra gives mName = "" rather than null.
        id = CommonUtils.isNotEmpty(getIntent().getStringExtra("family_id")) ? getIntent().getStringExtra("family_id") : "";
        fName = CommonUtils.isNotEmpty(getIntent().getStringExtra("first_name")) ? getIntent().getStringExtra("first_name") : "";
        lName = CommonUtils.isNotEmpty(getIntent().getStringExtra("last_name")) ? getIntent().getStringExtra("last_name") : "";
        mName = CommonUtils.isNotEmpty(getIntent().getStringExtra("middle_name")) ? getIntent().getStringExtra("middle_name") : "";
        profilePic = CommonUtils.isNotEmpty(getIntent().getStringExtra("profile_pic")) ? getIntent().getStringExtra("profile_pic") : "";
        mobile = CommonUtils.isNotEmpty(getIntent().getStringExtra("mobile")) ? getIntent().getStringExtra("mobile") : "";


        if (CommonUtils.isNotEmpty(id)) {
            // A UserPrefs is built from the cleaned values; the object itself is not kept here.
            new UserPrefs(context, id, fName, mName, lName, mobile, profilePic);
            startActivity(new Intent(context, SplashActivity.class));
            finish();
        } else {
            // Without a family id the user stays here, although the values were already written to
            // AppPrefs above.
            Toast.makeText(context, "Something is wrong with your profile, please contact us with your email id", Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void onClick(View v) {

        // The input is trimmed and compared without regard to case. For example, " 1234 " matches
        // an "OTP" extra of "1234", and a blank entry asks the user to enter a code first.
        if (v == verifyButton){
            if (TextUtils.isEmpty(otpInput.getText().toString().trim())){
                CommonUtils.showMessage(context,"Enter OTP First.");
            }else if (otpInput.getText().toString().trim().equalsIgnoreCase(getIntent().getStringExtra("OTP"))){
                saveLoginAndProceed();
            }else {
                CommonUtils.showMessage(context,"Enter Valid OTP.");
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set before initViews so that onClick and saveLoginAndProceed have a non-null context.
        context = OTPActivity.this;

        setContentView(R.layout.activity_otp_enter);

        initViews();
    }
}
