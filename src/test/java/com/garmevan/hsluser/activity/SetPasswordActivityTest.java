/*
 * Checks that each row of the password settings screen starts its own screen: the login-password
 * row starts the password change screen, and the pay-password row starts the pay-password screen.
 */
package com.garmevan.hsluser.activity;

import com.garmevan.hsluser.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SetPasswordActivityTest {

    @Test
    public void rowsOpenTheLoginAndPayPasswordScreens() {
        // No sign-in or server is needed, because only the started intents are read.
        SetPasswordActivity activity = Robolectric.buildActivity(SetPasswordActivity.class).setup().get();
        activity.findViewById(R.id.id_layout_login_password).performClick();
        assertEquals(ModifyPasswordActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.id_layout_pay_password).performClick();
        assertEquals(SetPayPasswordActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
