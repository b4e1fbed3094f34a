package com.calbedor.hezhou_android;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calbedor.hezhou_android.View.Activity.Activity_Welcome;
import com.calbedor.hezhou_android.View.Activity.LoginActivity;
import com.calbedor.hezhou_android.View.Activity.MainActivity;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Test helper: the stand-in server with the proxy setting pointing at it, the app's start, and looper waits. */
public abstract class AppTest {
    protected static StubServer server;
    /** The MainActivity of the last startMain(), to pause and resume it as returning to it would. */
    protected static ActivityController<MainActivity> mainController;

    @Before
    public void startServer() {
        if (server == null) {
            server = StubServer.start();
        }
    }

    /** Runs what is due on the main looper. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Advances the main looper's clock by ms, running what falls due. */
    protected static void idleFor(long ms) {
        ShadowLooper.idleMainLooper(ms, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** Runs the main looper until cond holds (network answers arrive on other threads). */
    protected static void waitFor(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The app's start: Activity_Welcome, consent on a first launch, the splash, then MainActivity. */
    protected static MainActivity startMain() {
        Activity_Welcome welcome = Robolectric.buildActivity(Activity_Welcome.class).setup().get();
        AlertDialog consent = ShadowAlertDialog.getLatestAlertDialog();
        if (consent != null && consent.isShowing()) {
            consent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
        }
        idleFor(5100);
        Intent intent = shadowOf(welcome).getNextStartedActivity();
        mainController = Robolectric.buildActivity(MainActivity.class, intent).setup();
        return mainController.get();
    }

    /** The app's start, then Mine → 登录 → LoginActivity with the phone and password; back on Mine, logged in. */
    protected static MainActivity loginAs(String phone, String password) {
        MainActivity main = startMain();
        main.findViewById(R.id.re_mine).performClick();
        main.findViewById(R.id.mine_text_login).performClick();
        submitLogin(Robolectric.buildActivity(LoginActivity.class, shadowOf(main).getNextStartedActivity()).setup().get(), phone, password);
        mainController.pause().resume();
        return main;
    }

    /** Types the phone and password into the login screen and submits; returns when it has closed. */
    protected static void submitLogin(LoginActivity login, String phone, String password) {
        ((TextView) login.findViewById(R.id.input_user)).setText(phone);
        ((TextView) login.findViewById(R.id.input_password)).setText(password);
        login.findViewById(R.id.login_submit).performClick();
        waitFor(login::isFinishing);
    }

    /**
     * As on a device, the public folders lie in the external storage the FileProvider exposes; the
     * FileProvider's roots, kept in a static cache, are read again for this test's folders.
     */
    protected static void deviceStorage() throws Exception {
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** The TextView under v that shows exactly this text, or null. */
    protected static TextView findText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = findText(((ViewGroup) v).getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }
}
