/*
 * Drives AllMediaSelectActivity over pictures inserted into the Robolectric MediaStore: the
 * permission grant that reloads the grid, a camera capture whose result reaches a recreated
 * activity, the selection limit, confirming, and then single-select mode. A second test checks the
 * text of PrivacyActivity. The pictures and the FileProvider's roots must be set up before the
 * picker is built, since the capture's output URI is taken from that provider.
 */
package com.calbedor.hezhou_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.CheckBox;

import com.calbedor.hezhou_android.Util.LocalMediaHelper;
import com.calbedor.hezhou_android.View.Activity.AllMediaSelectActivity;
import com.calbedor.hezhou_android.View.Activity.PrivacyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** The local media picker and the privacy screen. */
@RunWith(RobolectricTestRunner.class)
public class MediaSelectTest extends AppTest {

    @Test
    public void localPicturesWithCaptureTileSelectUpToTheLimitAndConfirm() throws Exception {
        startMain();
        // Runs after startMain and before the picker is built, so the FileProvider reads its roots
        // again for this test's external storage.
        deviceStorage();
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // Eleven pictures, which with the capture tile make twelve rows.
        for (int i = 1; i <= 11; i++) {
            ContentValues row = new ContentValues();
            row.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + i + ".jpg");
            row.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            row.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/Camera/");
            resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AllMediaSelectActivity.class).putExtra(AllMediaSelectActivity.EXTRA_MEDIA_TYPE, 0);
        ActivityController<AllMediaSelectActivity> c = Robolectric.buildActivity(AllMediaSelectActivity.class, intent).setup();
        AllMediaSelectActivity first = c.get();
        RecyclerView firstGrid = (RecyclerView) first.findViewById(R.id.all_media_rcv);
        waitFor(() -> firstGrid.getAdapter() != null);
        // The adapter from before the grant is kept so that a different adapter can signal that
        // the grid was loaded again.
        RecyclerView.Adapter<?> beforeGrant = firstGrid.getAdapter();
        ShadowActivity.PermissionsRequest asked = shadowOf(first).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // A new int array is all zeros, which is PERMISSION_GRANTED for every requested
        // permission.
        first.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        waitFor(() -> firstGrid.getAdapter() != beforeGrant);
        // The eleven pictures plus the capture tile at position 0.
        assertEquals(12, firstGrid.getAdapter().getItemCount());

        // Position 0 is the capture tile: tapping it starts the camera for a result, writing to a
        // content URI from the app's FileProvider.
        row(firstGrid, 0).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(first).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        assertTrue(capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT).toString().startsWith("content://com.calbedor.hezhou_android.fileprovider/"));
        AllMediaSelectActivity select = c.recreate().get();   // recreated while the camera app is in front
        // The result reaches the new instance, and its grid grows to 13 with the captured photo
        // already counted as chosen.
        shadowOf(select).callOnActivityResult(capture.requestCode, Activity.RESULT_OK, new Intent());
        RecyclerView grid = (RecyclerView) select.findViewById(R.id.all_media_rcv);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 13);
        Button confirm = (Button) select.findViewById(R.id.all_media_confirm_btn);
        assertEquals("确定  (1)", confirm.getText().toString());

        // After taps on rows 2 to 11 the label counts ten chosen; a tap on the last row, 12, is
        // then refused.
        for (int p = 2; p <= 11; p++) {
            ((CheckBox) row(grid, p).findViewById(R.id.item_media_cb)).performClick();
        }
        assertEquals("确定  (10)", confirm.getText().toString());
        CheckBox eleventh = (CheckBox) row(grid, 12).findViewById(R.id.item_media_cb);
        eleventh.performClick();
        // A refused tap leaves the box unchecked and shows a dialog saying the limit is reached.
        assertFalse(eleventh.isChecked());
        AlertDialog full = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("已达到可选数量上限", shadowOf(full).getMessage().toString());

        confirm.performClick();
        // Confirming hands the choice back with RESULT_OK and closes the picker.
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        assertTrue(select.isFinishing());

        // getInstance returns a shared helper whose selection outlives the finished picker, so it
        // is emptied before the next picker is built.
        LocalMediaHelper.getInstance(select).clearSelection();   // the choice above was taken
        // The same intent, still for pictures, now asks for single selection.
        intent.putExtra(AllMediaSelectActivity.EXTRA_SINGLETON_SELECT, true);
        AllMediaSelectActivity single = Robolectric.buildActivity(AllMediaSelectActivity.class, intent).setup().get();
        RecyclerView grid1 = (RecyclerView) single.findViewById(R.id.all_media_rcv);
        waitFor(() -> grid1.getAdapter() != null);
        Button confirm1 = (Button) single.findViewById(R.id.all_media_confirm_btn);
        ((CheckBox) row(grid1, 2).findViewById(R.id.item_media_cb)).performClick();
        assertEquals("确定  (1)", confirm1.getText().toString());
        // In single-select mode, a capture made after one row was picked still leaves the count at
        // 1, and row 3 stays unchecked.
        row(grid1, 0).performClick();
        // receiveResult delivers the capture result to this same instance, without the recreation
        // used above.
        shadowOf(single).receiveResult(shadowOf(single).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        // Running the looper lets the reload after the result finish before the checks.
        idle();
        assertEquals("确定  (1)", confirm1.getText().toString());
        assertFalse(((CheckBox) row(grid1, 3).findViewById(R.id.item_media_cb)).isChecked());
    }

    @Test
    public void privacyScreenShowsThePolicy() {
        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        // Only the policy's opening words are checked.
        assertTrue(text(privacy, R.id.textView3).startsWith("本隐私政策说明"));
    }
}
