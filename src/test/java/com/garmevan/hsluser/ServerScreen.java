package com.garmevan.hsluser;

import android.app.Activity;
import android.support.v4.content.FileProvider;
import android.widget.EditText;

import com.garmevan.hsluser.activity.LoginActivity;
import com.garmevan.hsluser.http.HttpClient;
import com.garmevan.hsluser.server.StubServer;
import com.garmevan.hsluser.view.LogoSmartRefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Base of the screen tests: a fresh server stand-in per test, with the app pointed at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerScreen {
    protected StubServer server;

    @Before
    public void startServer() throws IOException, ReflectiveOperationException {
        // Screens of earlier tests stay subscribed to the app-wide event bus: each test gets a new one.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        // FileProvider keeps the roots it first read, in an earlier test's cache folder: each test reads them anew.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        server = StubServer.start(0);
        System.setProperty("hsl.server", server.url());
    }

    @After
    public void stopServer() {
        // Requests still on their way end within this test; their answers go with its main looper,
        // not to the next test's screens.
        awaitNoRequest();
        server.stop();
        System.clearProperty("hsl.server");
    }

    /** Lets the main thread run until the condition holds; fails after fifteen seconds. */
    protected static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met in time");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Waits until no request of the app is on its way; their answers wait on the main looper. */
    private static void awaitNoRequest() {
        try {
            Field requests = HttpClient.class.getDeclaredField("EXECUTOR");
            requests.setAccessible(true);
            ThreadPoolExecutor executor = (ThreadPoolExecutor) requests.get(null);
            long end = System.currentTimeMillis() + 15000;
            while (executor.getActiveCount() > 0 && System.currentTimeMillis() < end) {
                Thread.sleep(10);
            }
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lets every answer on its way reach the screens, for a step whose result shows nowhere. */
    protected static void awaitAnswers() {
        awaitNoRequest();
        shadowOf(getMainLooper()).idle();
    }

    /** Asks for the next page with the server out of reach, then once more with it back. */
    protected void loadMoreAfterAFailure(LogoSmartRefreshLayout refresh) {
        System.setProperty("hsl.server", "http://127.0.0.1:1");
        refresh.autoLoadMore();
        awaitToast("网络异常，请稍后重试!");
        System.setProperty("hsl.server", server.url());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        refresh.autoLoadMore();
    }

    /** Waits for a toast with this text. */
    protected static void awaitToast(String text) {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Signs in as the data file's first user through the login screen. */
    protected static void signIn() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.id_login_phone)).setText("13800000001");
        ((EditText) login.findViewById(R.id.id_login_password)).setText("123456");
        login.findViewById(R.id.id_login_btn).performClick();
        await(login::isFinishing);
    }
}
