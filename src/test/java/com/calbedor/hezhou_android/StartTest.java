/*
 * Runs the welcome and main screens under Robolectric to check the first-launch consent dialog,
 * the splash hand-off to MainActivity and the five bottom tabs. The first test relies on the
 * consent stored in DeviceInfo lasting between two welcome launches in the same test, so the
 * second launch skips the dialog. The second test drives the tabs through parallel arrays, then
 * checks the back prompt and that recreating the activity leaves one fragment per tab. Helpers
 * such as startMain, idle, idleFor and fragmentOf, and the mainController field, are inherited.
 */
package com.calbedor.hezhou_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;

import com.calbedor.hezhou_android.View.Activity.Activity_Welcome;
import com.calbedor.hezhou_android.View.Activity.MainActivity;
import com.calbedor.hezhou_android.View.Fragment.Fragment_Home;
import com.calbedor.hezhou_android.View.Fragment.Fragment_Live;
import com.calbedor.hezhou_android.View.Fragment.Fragment_Mine;
import com.calbedor.hezhou_android.View.Fragment.Fragment_News;
import com.calbedor.hezhou_android.View.Fragment.Fragment_Service;
import com.calbedor.hezhou_android.info.DeviceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.support.v4.app.Fragment;
import android.widget.TextView;

/** The start (consent dialog, splash) and the main shell (tabs, the back prompt). */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTest {

    @Test
    public void firstLaunchAsksConsentThenSplashLeadsToMain() {
        // setup() takes the activity through create, start and resume, so the consent dialog is
        // already up when the latest dialog is read.
        ActivityController<Activity_Welcome> welcome = Robolectric.buildActivity(Activity_Welcome.class).setup();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // Nothing has stored consent yet; it only becomes true after the positive button below.
        assertFalse(DeviceInfo.isAgreed());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(DeviceInfo.isAgreed());
        // The 5100 passed to idleFor has to outlast the splash delay; with a shorter wait no
        // activity would be recorded and next would be null.
        idleFor(5100);
        Intent next = shadowOf(welcome.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.get().isFinishing());

        // Clearing the shadow's dialog record makes the null check below depend on the second
        // launch alone, not on the dialog left from the first.
        ShadowAlertDialog.reset();
        // Consent stored by the first launch is still set, so this launch must not show the
        // dialog.
        ActivityController<Activity_Welcome> again = Robolectric.buildActivity(Activity_Welcome.class).setup();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Tapping next_welcome starts MainActivity at once instead of waiting out the splash
        // delay.
        again.get().findViewById(R.id.next_welcome).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(again.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tabsSwitchFragmentsAndBackAsksToPressAgain() {
        MainActivity main = startMain();
        // The four arrays are parallel: index i gives one tab's click target, icon, label and
        // fragment class, in the order home, live, news, service, mine.
        int[] tabs = {R.id.re_home, R.id.re_live, R.id.re_news, R.id.re_service, R.id.re_mine};
        int[] icons = {R.id.ib_home, R.id.ib_live, R.id.ib_news, R.id.ib_service, R.id.ib_mine};
        int[] labels = {R.id.tv_home, R.id.tv_live, R.id.tv_news, R.id.tv_service, R.id.tv_mine};
        Class<?>[] shown = {Fragment_Home.class, Fragment_Live.class, Fragment_News.class, Fragment_Service.class, Fragment_Mine.class};
        // Walking from the last tab to the first ends on home, which the check after recreation
        // expects to be visible.
        for (int i = tabs.length - 1; i >= 0; i--) {
            main.findViewById(tabs[i]).performClick();
            idle();
            for (int j = 0; j < shown.length; j++) {
                Fragment f = fragmentOf(main, shown[j]);
                // Each click must leave exactly one fragment added and not hidden; for i = 2
                // (news), j = 2 expects true and the other four false.
                assertEquals(i == j, f.isAdded() && !f.isHidden());
            }
            for (int j = 0; j < icons.length; j++) {
                assertEquals(i == j, main.findViewById(icons[j]).isSelected());
            }
            // The chosen tab's label must use bottom_text_selected and every other label a
            // different colour.
            int selected = main.getResources().getColor(R.color.bottom_text_selected);
            for (int j = 0; j < labels.length; j++) {
                assertEquals(i == j, ((TextView) main.findViewById(labels[j])).getCurrentTextColor() == selected);
            }
        }
        // onKeyUp is called directly, bypassing key dispatch; a first back press is expected only
        // to show the prompt toast.
        main.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());

        mainController.recreate(); // a rotation: the tabs come back once, home shown
        idle();
        // A count of exactly five in main_container means the restored tab fragments are reused
        // rather than added again beside new ones.
        assertEquals(5, mainController.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getId() == R.id.main_container).count());
        assertTrue(fragmentOf(mainController.get(), Fragment_Home.class).isVisible());
    }
}
