/*
 * Checks that opening a push notification starts the right document screen. It hands the
 * notification-opened action, with a docid payload, to JPushInterface.deliver and then reads the
 * activities the application started. When the app is not running, the document screen starts
 * together with MainActivity in a new task. When MainActivity is the top task, only the document
 * screen starts. A docid the server lacks starts nothing.
 */
package com.calbedor.hezhou_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.calbedor.hezhou_android.Application.TheApplication;
import com.calbedor.hezhou_android.View.Activity.Activity_Welcome;
import com.calbedor.hezhou_android.View.Activity.MainActivity;
import com.calbedor.hezhou_android.View.Activity.NewsDetailsActivity;
import com.calbedor.hezhou_android.View.Activity.PicsDetailsActivity;
import com.calbedor.hezhou_android.Volley.Beans.NewsListBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;

/** An opened notification (the push service's broadcast to MyReceiver) opens its document. */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends AppTest {
    /**
     * A request as the test server records it: scheme, method, host and path, then the method
     * name. Both tests look for it.
     */
    private static final String GET_DOC = "https POST www.news-portal.example/wcm/webappcenter.do methodname=getAPPNewsDoc";

    @Test
    public void openedNotificationOpensTheDocumentOverMainWhenTheAppIsNotRunning() {
        ActivityController<Activity_Welcome> welcome = Robolectric.buildActivity(Activity_Welcome.class).setup();
        // The first launch shows an agreement dialog. Accepting it before closing means later
        // launches skip the dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        welcome.pause().stop().destroy(); // agreed on the first launch, then the app was closed
        Application app = RuntimeEnvironment.getApplication();
        // A document the server no longer has: nothing opens, and the app goes on.
        AtomicBoolean answered = new AtomicBoolean();
        // Any finished request sets the flag. The wait thus ends once the server has answered for
        // 9999, and only then is the absence of a started screen checked.
        TheApplication.getQueues().addRequestFinishedListener(r -> answered.set(true));
        JPushInterface.deliver(app, JPushInterface.ACTION_NOTIFICATION_OPENED, docid("9999"));
        waitFor(answered::get);
        assertNull(shadowOf(app).getNextStartedActivity());

        assertTrue(JPushInterface.deliver(app, JPushInterface.ACTION_NOTIFICATION_OPENED, docid("1002")));
        // The document is fetched asynchronously, so the test waits until some activity has been
        // started.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);

        // Started together, the document on top (the shadow gives the last started first).
        Intent doc = shadowOf(app).getNextStartedActivity();
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // MainActivity is started from the application context, and Android needs
        // FLAG_ACTIVITY_NEW_TASK for that.
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals(NewsDetailsActivity.class.getName(), doc.getComponent().getClassName());
        assertEquals("1002", doc.getStringExtra("docid"));
        // The title comes from the fetched document, not from the notification payload.
        assertEquals("滨江公园改造完成 周末迎来首批游客", doc.getStringExtra("title"));
        assertTrue(server.requests.contains(GET_DOC));
    }

    @Test
    public void withTheAppInFrontOnlyTheDocumentOpens() {
        startMain();
        Application app = RuntimeEnvironment.getApplication();
        // A running task with MainActivity on top makes the app look in front, so MainActivity is
        // not started again.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, MainActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        // Request count before this delivery. The subList below then checks only requests made by
        // it.
        int before = server.requests.size();
        JPushInterface.deliver(app, JPushInterface.ACTION_NOTIFICATION_OPENED, docid("1006"));
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);

        Intent doc = shadowOf(app).getNextStartedActivity();
        // Document 1006 is a picture set. It opens PicsDetailsActivity with the whole bean under
        // databean rather than a docid string.
        assertEquals(PicsDetailsActivity.class.getName(), doc.getComponent().getClassName());
        assertEquals(1006, ((NewsListBean.dataBean) doc.getSerializableExtra("databean")).getDocid());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(server.requests.subList(before, server.requests.size()).contains(GET_DOC));

        JPushInterface.deliver(app, JPushInterface.ACTION_NOTIFICATION_OPENED, docid("1005"));
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals("1005", shadowOf(app).getNextStartedActivity().getStringExtra("docid"));
    }

    /**
     * Builds the payload as JSON under EXTRA_EXTRA, with myKey news and the docid as a string; for
     * 1002 it reads {"myKey":"news","docid":"1002"}.
     */
    private static Bundle docid(String docid) {
        Bundle extras = new Bundle();
        extras.putString(JPushInterface.EXTRA_EXTRA, "{\"myKey\":\"news\",\"docid\":\"" + docid + "\"}");
        return extras;
    }
}
