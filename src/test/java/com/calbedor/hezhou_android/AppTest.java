package com.calbedor.hezhou_android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calbedor.hezhou_android.View.Activity.Activity_Welcome;
import com.calbedor.hezhou_android.View.Activity.LoginActivity;
import com.calbedor.hezhou_android.View.Activity.MainActivity;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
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
        online();
    }

    /** Points the proxy setting at a closed port: the app's requests fail as with no network. */
    protected static void offline() {
        System.setProperty("http.proxyPort", "1");
        System.setProperty("https.proxyPort", "1");
    }

    /** Points the proxy setting back at the stand-in server. */
    protected static void online() {
        System.setProperty("http.proxyPort", String.valueOf(server.frontPort()));
        System.setProperty("https.proxyPort", String.valueOf(server.frontPort()));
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
        submitLogin(openLogin(main), phone, password);
        mainController.pause().resume();
        return main;
    }

    /** Mine → 登录: the login screen. */
    protected static LoginActivity openLogin(MainActivity main) {
        main.findViewById(R.id.re_mine).performClick();
        main.findViewById(R.id.mine_text_login).performClick();
        return open(LoginActivity.class, next(main));
    }

    /** Types the phone and password into the login screen and submits; returns when it has closed. */
    protected static void submitLogin(LoginActivity login, String phone, String password) {
        type(login, R.id.input_user, phone);
        type(login, R.id.input_password, password);
        login.findViewById(R.id.login_submit).performClick();
        waitFor(login::isFinishing);
    }

    /** The next screen the activity starts, once it has started one. */
    protected static Intent next(Activity from) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    /** The screen the intent names, which must be type, created and shown. */
    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The fragment of this type that MainActivity has added. */
    protected static Fragment fragmentOf(MainActivity main, Class<?> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError(type + " not added");
    }

    /** The row at pos, scrolled into view. */
    protected static View row(RecyclerView list, int pos) {
        list.scrollToPosition(pos);
        idle();
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    protected static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    protected static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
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

    protected static String footer(RecyclerView list) {
        return ((TextView) ((ViewGroup) row(list, list.getAdapter().getItemCount() - 1)).getChildAt(0)).getText().toString();
    }

    /** Without the network a load-more ends with its footer ready again, and the same page comes next. */
    protected static void failedLoadMoreEnds(RecyclerView list) {
        offline();
        loadMore(list);
        waitFor(() -> "点击加载更多".equals(footer(list)));
        online();
    }

    /** Taps 点击加载更多 at the end of the list. */
    protected static void loadMore(RecyclerView list) {
        ((ViewGroup) row(list, list.getAdapter().getItemCount() - 1)).getChildAt(0).performClick();
        idleFor(1100);
    }
}
