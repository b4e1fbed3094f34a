/*
 * Runs the app under Robolectric against the server that AppTest starts and points the proxy
 * setting at before each test. The first test starts the app once so that the splash ad's image
 * and link are saved in the sp_adinfo preferences, then builds the welcome screen again to check
 * that it shows and opens what was saved. The other two submit the login form, correctly and
 * wrongly, and check the token saved in sp_usertoken.
 */
package com.calbedor.hezhou_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.calbedor.hezhou_android.View.Activity.Activity_Welcome;
import com.calbedor.hezhou_android.View.Activity.LoginActivity;
import com.calbedor.hezhou_android.View.Activity.MainActivity;
import com.calbedor.hezhou_android.View.Activity.ServiceItemActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The app reaches the stand-in server through the proxy setting: the splash ad and the https login. */
@RunWith(RobolectricTestRunner.class)
public class BackendSettingTest extends AppTest {

    @Test
    public void adFetchedOnOneLaunchShowsOnTheNextWithItsCountdown() {
        MainActivity main = startMain();
        SharedPreferences ad = main.getSharedPreferences("sp_adinfo", 0);
        // The ad is fetched on a network thread, so waitFor keeps running the main looper until
        // the saved image is no longer empty, failing after ten seconds.
        waitFor(() -> !ad.getString("image", "").isEmpty());
        assertTrue(ad.getString("image", "").endsWith("/wcm/pic/ad-festival.png"));

        // A second welcome screen stands for the next launch: it finds the ad saved by the first
        // and shows it.
        Activity_Welcome welcome = Robolectric.buildActivity(Activity_Welcome.class).setup().get();
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.imageView_Welcom_AD).getVisibility());
        TextView skip = (TextView) welcome.findViewById(R.id.next_welcome);
        // The countdown label is polled rather than timed, by running the looper until it reads 跳
        // 过 2.
        waitFor(() -> skip.getText().toString().equals("跳 过 2"));

        welcome.findViewById(R.id.imageView_Welcom_AD).performClick();
        Intent opened = shadowOf(welcome).getNextStartedActivity();
        assertEquals(ServiceItemActivity.class.getName(), opened.getComponent().getClassName());
        // Tapping the ad opens ServiceItemActivity with the saved link passed as weburl.
        assertEquals(ad.getString("link", ""), opened.getStringExtra("weburl"));
    }

    @Test
    public void loginReachesTheServerOverHttpsAndMineShowsTheUser() {
        MainActivity main = loginAs("13800138000", "123456");
        // The server's request log shows the login went out as an https POST through the proxy.
        assertTrue(server.requests.contains("https POST www.news-portal.example/wcm/zxlogin/login"));
        // The saved token must be the one the server issued for this phone.
        assertEquals(server.tokenOf("13800138000"), main.getSharedPreferences("sp_usertoken", 0).getString("token", ""));
        assertEquals("测试用户", text(main, R.id.mine_name));
    }

    @Test
    public void wrongPasswordIsRefused() {
        // Built on its own without startMain; its requests still go through the proxy set before
        // the test.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.input_user, "13800138000");
        type(login, R.id.input_password, "654321");
        login.findViewById(R.id.login_submit).performClick();
        waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused login saves no token, so the lookup falls back to its default of "".
        assertEquals("", login.getSharedPreferences("sp_usertoken", 0).getString("token", ""));
    }
}
