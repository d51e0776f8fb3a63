/*
 * Checks that the package's launch intent resolves to LoginActivity, and that opening the activity
 * with that intent inflates the mobile field, the login button and the sign-up text. The casts
 * fail with ClassCastException if a view has another type, and assertNotNull catches an id that is
 * missing.
 */
package com.ekmev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.prirolix.activities.LoginActivity;
import com.prirolix.common.FontableTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void launcherEntryOpensTheLoginScreenWithItsViews() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.ekmev");
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        LoginActivity login = Screens.open(LoginActivity.class, launch);
        assertNotNull((EditText) login.findViewById(R.id.etLoginEmail));
        assertNotNull((Button) login.findViewById(R.id.btnLogin));
        assertNotNull((FontableTextView) login.findViewById(R.id.signUp));
    }
}
