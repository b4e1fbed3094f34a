/*
 * Drives the post feed and the post-adding screen under Robolectric, and checks both what the
 * screens show and what reaches the shared test server. The feed test reads rows, opens a photo
 * and a video, pages to the end, and is sent to login when no one is signed in. The upload test
 * logs in, types, picks two photos and a video, and compares every stored byte. The last test
 * covers the text limits, the six-photo cap and failed uploads. The helpers build files on disk,
 * then answer the choice dialog, the permission request and the platform picker, in that order.
 */
package com.calbedor.hezhou_android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.calbedor.hezhou_android.View.Activity.LoginActivity;
import com.calbedor.hezhou_android.View.Activity.MainActivity;
import com.calbedor.hezhou_android.View.Activity.NewsAddActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** 报料: the feed and adding a post with photos and a video. */
@RunWith(RobolectricTestRunner.class)
public class PostsTest extends AppTest {

    @Test
    public void feedShowsPostsPagesOpensMediaAndAsksToLogIn() {
        MainActivity main = startMain();
        main.findViewById(R.id.re_news).performClick();
        idleFor(1700);
        RecyclerView list = (RecyclerView) main.findViewById(R.id.news_recycler_view);
        waitFor(() -> findText(list, "早上路过滨江路，路边的绣球花全开了。") != null);
        assertTrue(findText(list, "江边人") != null);

        // Row 0 is the two-photo post. Each thumbnail starts an ACTION_VIEW intent on its full
        // picture URL, so the second tile yields the second picture.
        RecyclerView photos = (RecyclerView) list.getChildAt(0).findViewById(R.id.layout_nine_grid);
        assertEquals(2, photos.getChildCount());
        photos.getChildAt(1).performClick();
        Intent preview = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, preview.getAction());
        assertEquals("http://www.news-portal.example/wcm/pic/post-flower2.png", preview.getDataString());
        RecyclerView video = (RecyclerView) list.getChildAt(1).findViewById(R.id.layout_nine_grid);
        video.getChildAt(0).performClick();
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals("video/*", play.getType());
        assertEquals("http://www.news-portal.example/wcm/video/post-nightmarket.mp4", play.getDataString());

        // A failed page load is tried first. Then a successful load-more reaches the end of the
        // data and shows the end-of-list text.
        failedLoadMoreEnds(list);
        loadMore(list);
        waitFor(() -> findText(list, "没有更多数据了") != null);
        // The adapter holds one footer row beyond the posts, so 3 posts give 4 items.
        assertEquals(3, list.getAdapter().getItemCount() - 1);

        // Without a login, the add button only toasts and starts LoginActivity. The add screen is
        // never opened.
        main.findViewById(R.id.news_add).performClick();
        assertEquals("您还未登录！", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void postWithPhotosAndVideoIsUploadedAndHeldForReview() throws Exception {
        MainActivity main = loginAs("13800138000", "123456");
        main.findViewById(R.id.re_news).performClick();
        main.findViewById(R.id.news_add).performClick();
        NewsAddActivity add = open(NewsAddActivity.class, next(main));
        type(add, R.id.news_add_text, "滨江路新开了一家书店");
        // The counter shows characters typed against the 300 limit. The ten characters of this
        // text give 10/300.
        assertEquals("10/300", text(add, R.id.news_add_text_count));

        File a = file(add, "a.jpg", 3000), b = file(add, "b.png", 2000), v = file(add, "v.mp4", 5000);
        // Choice 0 answers 图片 with two files, and choice 1 answers 视频 with one.
        pick(add, 0, a, b);
        pick(add, 1, v);
        add.findViewById(R.id.news_add_next).performClick();
        // The screen finishes only after the post is accepted. Waiting on isFinishing therefore
        // waits out the photo uploads, the video upload and the submit request.
        waitFor(add::isFinishing);

        assertEquals("报料提交成功！等待审核后发布", ShadowToast.getTextOfLatestToast());
        // The progress dialog still holds its last text after the screen finishes, so the final
        // upload progress can be read from it.
        assertTrue(findText(add.getmProgressDialog().getWindow().getDecorView(), "上传中...100%") != null);
        List<JsonObject> posts = server.posts();
        // Posts are appended in order, so the last one is the post just made. An auditstate of 0
        // marks it as held for review.
        JsonObject post = posts.get(posts.size() - 1);
        assertEquals("滨江路新开了一家书店", post.get("content").getAsString());
        assertEquals("0", post.get("auditstate").getAsString());
        assertEquals(2, post.getAsJsonArray("photos").size());
        // Each stored photo name is fetched back from the server and compared byte for byte with
        // the picked file, in picking order.
        assertArrayEquals(Files.readAllBytes(a.toPath()), server.upload(post.getAsJsonArray("photos").get(0).getAsString()));
        assertArrayEquals(Files.readAllBytes(b.toPath()), server.upload(post.getAsJsonArray("photos").get(1).getAsString()));
        // The video is stored as an array of objects, each with a url, unlike photos, which are
        // plain strings.
        String videoUrl = post.getAsJsonArray("video").get(0).getAsJsonObject().get("url").getAsString();
        assertArrayEquals(Files.readAllBytes(v.toPath()), server.upload(videoUrl));
        assertTrue(server.requests.contains("https POST www.portal.example/wcm/zxlogin/uploadDisclosePhoto"));
        assertTrue(server.requests.contains("https GET www.portal.example/wcm/tokencenter.do methodname=addZXTGDoc"));
    }

    @Test
    public void textChecksPhotoLimitAndFailedUpload() throws Exception {
        // Built directly, with no login, so the text checks run before any network use.
        NewsAddActivity add = Robolectric.buildActivity(NewsAddActivity.class).setup().get();
        TextView text = (TextView) add.findViewById(R.id.news_add_text);
        View next = add.findViewById(R.id.news_add_next);
        next.performClick();
        assertEquals("请输入报料内容!", ShadowToast.getTextOfLatestToast());
        // 301 copies of one character is one over the limit. It gives 301/300, and the counter
        // turns the cF25657 colour.
        text.setText(new String(new char[301]).replace('\0', '报'));
        TextView count = (TextView) add.findViewById(R.id.news_add_text_count);
        assertEquals("301/300", count.getText().toString());
        assertEquals(add.getResources().getColor(R.color.cF25657), count.getCurrentTextColor());
        next.performClick();
        assertEquals("字数超出限制！", ShadowToast.getTextOfLatestToast());

        text.setText("路灯坏了");
        // Eight files are more than the six the grid accepts.
        File[] eight = new File[8];
        for (int i = 0; i < 8; i++) {
            eight[i] = file(add, "p" + i + ".jpg", 100);
        }
        pick(add, 0, eight);
        RecyclerView grid = (RecyclerView) add.findViewById(R.id.snpl_moment_add_photos);
        // Six kept photos plus the trailing add tile give 7 items.
        assertEquals(7, grid.getAdapter().getItemCount());
        // At the cap, tapping the add tile only toasts; no picker is started.
        tapAdd(add, 0);
        assertEquals("你最多可以选择6张图片", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(add).getNextStartedActivityForResult());

        int before = server.posts().size();
        // A picked file removed from disk makes the upload fail. The failure toast shows, the
        // screen stays open and the server gets no new post.
        eight[2].delete();
        next.performClick();
        waitFor(() -> "上传失败！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(add.isFinishing());
        assertEquals(before, server.posts().size());

        File v = file(add, "v.mp4", 100);
        pick(add, 1, v);
        v.delete();
        // The failure text is already the latest toast, so the wait counts toasts to see a new one
        // arrive.
        int toasts = ShadowToast.shownToastCount();
        next.performClick();
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("上传失败！", ShadowToast.getTextOfLatestToast());
        // After a failed video upload, the progress dialog is dismissed.
        assertFalse(add.getmProgressDialog().isShowing());
    }

    /**
     * Writes size bytes into the activity's cache directory. Byte i is i*31 plus the name's hash,
     * truncated to a byte, so the content depends on both name and position and is not all zeros.
     * For a.jpg with size 3000, the file is 3000 such bytes.
     */
    private static File file(Activity activity, String name, int size) throws Exception {
        File f = new File(activity.getCacheDir(), name);
        byte[] data = new byte[size];
        for (int i = 0; i < size; i++) {
            data[i] = (byte) (i * 31 + name.hashCode());
        }
        Files.write(f.toPath(), data);
        return f;
    }

    /** Taps the grid's add tile and chooses 图片 (0) or 视频 (1). */
    private static void tapAdd(NewsAddActivity add, int which) {
        RecyclerView grid = (RecyclerView) add.findViewById(R.id.snpl_moment_add_photos);
        // The add tile is always the adapter's last item, after any picked media.
        row(grid, grid.getAdapter().getItemCount() - 1).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The choice dialog lists 图片 at position 0 and 视频 at 1. The click goes straight to the
        // list, so no row view is needed.
        dialog.getListView().performItemClick(null, which, which);
        idle();
    }

    /** Chooses 图片 or 视频, allows the permissions when asked, and answers the platform picker with files. */
    private static void pick(NewsAddActivity add, int which, File... files) {
        tapAdd(add, which);
        ShadowActivity shadow = shadowOf(add);
        ShadowActivity.PermissionsRequest asked = shadow.getLastRequestedPermission();
        // Permissions are granted only when a request was made and the camera is not yet allowed.
        // A later pick in the same test therefore skips this.
        if (asked != null && add.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
            // A new int array is all zeros, which equals PERMISSION_GRANTED, so every asked
            // permission is reported as granted.
            int[] granted = new int[asked.requestedPermissions.length];
            add.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        }
        List<ShadowActivity.IntentForResult> pickers = new ArrayList<>();
        // Drains every started intent and keeps only GET_CONTENT ones as pickers. The assertion
        // below then demands exactly one.
        for (ShadowActivity.IntentForResult r; (r = shadow.getNextStartedActivityForResult()) != null; ) {
            if (Intent.ACTION_GET_CONTENT.equals(r.intent.getAction())) {
                pickers.add(r);
            }
        }
        assertEquals("one picker only", 1, pickers.size());
        ShadowActivity.IntentForResult picker = pickers.get(0);
        assertEquals(which == 0 ? "image/*" : "video/*", picker.intent.getType());
        Intent result = new Intent();
        // files must hold at least one entry. The first file opens the ClipData and the rest are
        // added as items, so several picks come back as one result.
        ClipData clip = ClipData.newRawUri("", Uri.fromFile(files[0]));
        for (int i = 1; i < files.length; i++) {
            clip.addItem(new ClipData.Item(Uri.fromFile(files[i])));
        }
        result.setClipData(clip);
        // Delivers the result as RESULT_OK against the picker's own intent, so the activity treats
        // it as that picker's answer.
        shadow.receiveResult(picker.intent, Activity.RESULT_OK, result);
        idle();
    }
}
