/*
 * Tests sign-in through the login screen and confirms the result by asking the server directly.
 * get makes a raw HttpClient request and waits for its body. type fills a fixed phone number and
 * the given password, then presses the button. A wrong password keeps the screen open and the
 * session signed out. The right one finishes with RESULT_OK and a user without a password field;
 * with App.isOpenMain set, it starts MainActivity and clears the flag.
 */
package com.garmevan.hsluser.activity;

import android.app.Activity;
import android.widget.EditText;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.ServerScreen;
import com.garmevan.hsluser.application.App;
import com.garmevan.hsluser.bean.SimpleBean;
import com.garmevan.hsluser.callback.HttpCallback;
import com.garmevan.hsluser.http.HttpClient;
import com.garmevan.hsluser.util.JsonUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends ServerScreen {

    private static String get(String url) {
        // A one-element array lets the anonymous callback store the reply, since inner classes can
        // only capture effectively final locals.
        String[] reply = new String[1];
        HttpClient.get(url, true, new HashMap<String, Object>(), new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                reply[0] = response;
            }
        });
        // Only onSuccess is overridden, so only a successful reply fills the slot.
        await(() -> reply[0] != null);
        return reply[0];
    }

    private static LoginActivity type(String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.id_login_phone)).setText("13800000001");
        ((EditText) login.findViewById(R.id.id_login_password)).setText(password);
        login.findViewById(R.id.id_login_btn).performClick();
        return login;
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStays() {
        LoginActivity login = type("000000");
        awaitToast("手机号或密码错误");
        assertFalse(login.isFinishing());
        assertEquals(false, JsonUtil.fromJson(get("https://api.service.example/users/isLogin"), SimpleBean.class).getData());
    }

    @Test
    public void rightPasswordSignsIn() {
        LoginActivity login = type("123456");
        await(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals(true, JsonUtil.fromJson(get("https://api.service.example/users/isLogin"), SimpleBean.class).getData());
        Map<?, ?> user = (Map<?, ?>) JsonUtil.fromJson(get("https://api.service.example/users/info"), SimpleBean.class).getData();
        assertEquals("张小明", user.get("username"));
        assertTrue(!user.containsKey("password"));
        // Without App.isOpenMain the login just returns its result and starts no other screen.
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void afterASignOutForAPasswordChangeSigningInOpensTheMainScreen() {
        App.isOpenMain = true;
        LoginActivity login = type("123456");
        await(login::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertFalse(App.isOpenMain);
    }
}
