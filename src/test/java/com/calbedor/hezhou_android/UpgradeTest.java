/*
 * Tests the app's upgrade flow end to end: the version check at start and from the About screen,
 * the popup it shows, the APK download and the package check before install. Each test counts
 * server requests for the APK before and after the upgrade click, so exactly one download per
 * click is proven. Permission requests are answered by allow, and signedAsThisApp decides whether
 * the downloaded archive passes the check: the first test calls it and expects an install intent,
 * the second does not and expects the file to be rejected and deleted. Server, start-up and
 * navigation helpers are inherited.
 */
package com.calbedor.hezhou_android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Environment;
import android.view.View;
import android.widget.ProgressBar;

import com.calbedor.hezhou_android.View.Activity.AboutUsActivity;
import com.calbedor.hezhou_android.View.Activity.MainActivity;
import com.calbedor.hezhou_android.View.Activity.SettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

/** The version check at start and from About, the popup, the APK download and its check before install. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest extends AppTest {
    /**
     * The exact request line the test server records for the APK; downloads() counts entries equal
     * to it.
     */
    private static final String APK_GET = "http GET www.news-portal.example/wcm/app/news-1.1.0.apk";
    private File apk;

    @Before
    public void storage() throws Exception {
        deviceStorage();
        // The app is expected to save the APK under this name in the public Downloads folder; the
        // second test checks the file is gone after a failed check.
        apk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "贺州客户端.apk");
    }

    @Test
    public void newerVersionAtStartIsDownloadedCheckedAndInstalled() throws Exception {
        MainActivity main = startMain();
        // The idle time and the wait give the start-up version check time to fetch the server's
        // answer and show its popup.
        idleFor(1000);
        waitFor(() -> latestPopup() != null && latestPopup().isShowing());
        View view = latestPopup().getContentView();
        assertEquals("最新版本 : v 1.1.0", text(view, R.id.tv_version));
        assertEquals("1. 报料支持上传视频\n2. 修复已知问题", text(view, R.id.tv_version_content));
        // Must run before the upgrade click so that the check made after the download finds an
        // archive signed like the installed app.
        signedAsThisApp(apk.getPath());
        long before = downloads();

        view.findViewById(R.id.btn_upgrade).performClick();
        // The upgrade click raises a permission request; the download and install are only
        // expected after allow answers it.
        allow(main);
        Intent install = next(main);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The archive is handed to the installer as a content URI under the app's FileProvider
        // authority.
        assertTrue(install.getDataString().startsWith("content://com.calbedor.hezhou_android.fileprovider/"));
        assertEquals(100, ((ProgressBar) view.findViewById(R.id.pgb_upgrade)).getProgress());
        // The saved file must equal target/resources.ap_ byte for byte, which is the body the test
        // server is expected to return for APK_GET.
        assertArrayEquals(Files.readAllBytes(Paths.get("target/resources.ap_")), Files.readAllBytes(apk.toPath()));
        assertEquals(before + 1, downloads());
    }

    @Test
    public void checkFromAboutDownloadsOnceThroughItsPopupAndRefusesAForeignApk() throws Exception {
        MainActivity main = startMain();
        main.findViewById(R.id.re_mine).performClick();
        main.findViewById(R.id.mine_button_setting).performClick();
        SettingActivity setting = open(SettingActivity.class, next(main));
        setting.findViewById(R.id.setting_lineatlayout_about_us).performClick();
        AboutUsActivity about = open(AboutUsActivity.class, next(setting));
        about.findViewById(R.id.aboutus_update).performClick();
        // The check from About raises its own permission request, answered here before the popup
        // can appear.
        allow(about);
        waitFor(() -> latestPopup() != null && latestPopup().isShowing());
        View view = latestPopup().getContentView();
        long before = downloads();

        view.findViewById(R.id.btn_upgrade).performClick();
        // allow reads main's last permission request, so the download's request is expected to
        // come through main here, not through About.
        allow(main);
        // With no signedAsThisApp call, the package manager has no archive info for the path, so
        // the check fails and this toast is shown.
        waitFor(() -> "安装包校验失败！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(100, ((ProgressBar) view.findViewById(R.id.pgb_upgrade)).getProgress());
        assertFalse(latestPopup().isShowing());
        assertFalse(apk.exists());
        // Still exactly one request: the failed check does not trigger a second download.
        assertEquals(before + 1, downloads());
    }

    private static long downloads() {
        return server.requests.stream().filter(APK_GET::equals).count();
    }

    /** Answers the activity's pending permission request as a user who allows it. */
    private static void allow(Activity activity) {
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // Started activities are cleared before the grant, so next() afterwards returns only what
        // the grant leads to, such as the install intent.
        shadowOf(activity).clearNextStartedActivities();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // A new int array is all zeros and PERMISSION_GRANTED is 0, so every requested permission
        // is reported as granted.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        idle();
    }

    /** What the package manager reads from the archive at path: this app's package, signed with its key. */
    private static void signedAsThisApp(String path) {
        Signature[] key = {new Signature("308201a2")};
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // The installed package and the archive below share the same Signature array, so comparing
        // them finds equal signatures.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(pkg).signatures = key;
        PackageInfo archive = new PackageInfo();
        archive.packageName = pkg;
        archive.signatures = key;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setPackageArchiveInfo(path, archive);
    }
}
