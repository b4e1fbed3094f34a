/*
 * Exercises reading features end to end under Robolectric against the shared, static test server.
 * Covered are the channel tabs and their saved order, paged and refreshed channel lists, opening
 * documents by type, likes, comments, collecting, sharing and font size, saving a picture, search,
 * the live tab and its page, service pages, and relative publish times. Tests read server state
 * through server and count calls by method name. Some tests edit the server's stored documents and
 * restore them in finally blocks so later tests see the original data. The private helpers start
 * MainActivity, find a channel's list and open rows.
 */
package com.calbedor.hezhou_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calbedor.hezhou_android.View.Activity.MainActivity;
import com.calbedor.hezhou_android.View.Activity.NewsDetailsActivity;
import com.calbedor.hezhou_android.View.Activity.PicsDetailsActivity;
import com.calbedor.hezhou_android.View.Activity.VideoDetailsActivity;
import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.youth.banner.Banner;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import org.robolectric.Robolectric;
import android.os.Environment;
import android.support.v7.widget.SearchView;
import com.calbedor.hezhou_android.View.Activity.SearchActivity;
import com.calbedor.hezhou_android.View.Activity.ServiceItemActivity;
import com.calbedor.hezhou_android.Volley.Beans.NewsListBean;
import java.io.File;
import cn.jzvd.JZVideoPlayer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.text.SimpleDateFormat;
import java.util.Date;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import android.support.v7.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.webkit.WebSettings;
import com.calbedor.hezhou_android.View.Activity.LoginActivity;
import com.calbedor.hezhou_android.View.Activity.NewsDetailsCommentListActitvity;
import com.calbedor.hezhou_android.View.Fragment.Fragment_Home;
import com.calbedor.hezhou_android.View.SortTabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Reading: channels, lists, documents, likes, comments, collect, share, search, live, services. */
@RunWith(RobolectricTestRunner.class)
public class ReadingTest extends AppTest {

    @Test
    public void channelTabsComeFromServerAndSortedOrderIsKept() {
        MainActivity main = startMain();
        TabLayout tabs = (TabLayout) main.findViewById(R.id.home_tablayout);
        // The tabs come from the server, so the test waits until all three have arrived. The live
        // channel id is stored in sp_liveid at the same time.
        waitFor(() -> tabs.getTabCount() == 3);
        assertEquals(List.of("推荐", "本地", "专题"), tabNames(tabs));
        assertEquals("7775", main.getSharedPreferences("sp_liveid", 0).getString("livechannelid", ""));

        main.findViewById(R.id.home_tab_choose).performClick();
        idle();
        PopupWindow popup = latestPopup();
        SortTabLayout sort = (SortTabLayout) popup.getContentView().findViewById(R.id.popup_layout);
        // The three touches must come in this order. A 600 ms hold enters move mode, a tap picks
        // 专题, and a tap on the first slot drops it there.
        touch(sort, sort.getChildAt(2), 600);   // long press: move mode
        touch(sort, sort.getChildAt(2), 0);     // pick 专题
        touch(sort, sort.getChildAt(0), 0);     // drop it first
        popup.getContentView().findViewById(R.id.popup_submit).performClick();
        idle();
        // Submitting reorders the tabs to 专题, 推荐, 本地, and the popup's own list keeps that order
        // when it is reopened.
        assertEquals(List.of("专题", "推荐", "本地"), tabNames(tabs));
        main.findViewById(R.id.home_tab_choose).performClick();
        assertEquals("专题", ((TextView) sort.getChildAt(0)).getText().toString());

        // A new MainActivity shows the sorted order, so the order outlives the activity.
        MainActivity again = startMain();
        TabLayout tabs2 = (TabLayout) again.findViewById(R.id.home_tablayout);
        waitFor(() -> tabs2.getTabCount() == 3);
        assertEquals(List.of("专题", "推荐", "本地"), tabNames(tabs2));
    }

    @Test
    public void channelListsPageRefreshAndShowRowsByType() {
        MainActivity main = startMain();
        RecyclerView list = channelList(main, "推荐");
        // The list holds at least 11 items: row 0 is the banner, and the rows after it hold
        // documents.
        waitFor(() -> list.getAdapter().getItemCount() >= 11);
        assertTrue(findText(row(list, 0), "夏粮开镰 全市小麦收获进度过半") != null);
        View first = row(list, 1);
        assertEquals("市政府召开全年重点工作推进会", text(first, R.id.recycleview_item_title));
        assertEquals("2024-06-03", text(first, R.id.recycleview_item_time));
        // Row 4 has a third image view, so its row layout differs from row 1's.
        assertTrue(row(list, 4).findViewById(R.id.recycleview_item_img3) != null);

        long before = calls("queryRecommendDoc");
        // Scrolling far past the end triggers one load-more, which brings the list to 13 items.
        list.scrollBy(0, 100000);
        idleFor(1000);
        waitFor(() -> list.getAdapter().getItemCount() >= 13);
        assertEquals("图书馆延长夏季开放时间", text(row(list, 12), R.id.recycleview_item_title));
        list.scrollBy(0, 100000);
        idleFor(1000);
        idle();
        // The second scroll at the end of the data sends no request. The count has grown by only
        // the one load-more, and the end text appears.
        assertEquals(before + 1, calls("queryRecommendDoc"));
        assertTrue(findText(list, "没有更多数据了") != null);

        PtrClassicFrameLayout ptr = (PtrClassicFrameLayout) ((View) list.getParent()).findViewById(R.id.home_recycler_view_frame);
        list.scrollToPosition(0);
        idle();
        // Pulling down 600 px from the top refreshes. The list goes back to 12 items, and a second
        // counted request confirms it.
        drag(ptr, 600);
        idleFor(800);
        waitFor(() -> list.getAdapter().getItemCount() == 12);
        assertEquals(before + 2, calls("queryRecommendDoc"));

        RecyclerView local = channelList(main, "本地");
        waitFor(() -> local.getAdapter().getItemCount() >= 4);
        assertEquals("滨江公园改造完成 周末迎来首批游客", text(row(local, 1), R.id.recycleview_item_title));
        TabLayout tabs = (TabLayout) main.findViewById(R.id.home_tablayout);
        // Selecting a tab makes the next channel's page load. 专题 rows show the time in the
        // yyyy/MM/dd HH:mm:ss form, in their own view.
        tabs.getTabAt(1).select();
        idle();
        RecyclerView topics = channelList(main, "专题");
        waitFor(() -> topics.getAdapter().getItemCount() >= 2);
        assertEquals("2024/05/30 09:00:00", text(row(topics, 0), R.id.live_list_item_time));

        offline();
        // Offline, the refresh fails. Switching two tabs away lets 推荐's page go, and the test
        // passes once the frame still reaches 刷新完成.
        drag(ptr, 600);               // 推荐 refreshes, and before it fails the user goes on to 专题,
        tabs.getTabAt(2).select();    // which lets 推荐's page go
        idleFor(800);
        waitFor(() -> findText(ptr, "刷新完成") != null);
        online();
    }

    @Test
    public void documentsOpenByTheirType() {
        MainActivity main = startMain();
        RecyclerView list = channelList(main, "推荐");
        waitFor(() -> list.getAdapter().getItemCount() >= 11);

        row(list, 1).performClick();
        NewsDetailsActivity nd = open(NewsDetailsActivity.class, next(main));
        // Row 1 is an article and opens NewsDetailsActivity, whose web view loads the document's
        // _1001.html page.
        assertTrue(shadowOf((WebView) nd.findViewById(R.id.news_details_webview)).getLastLoadedUrl().endsWith("_1001.html"));

        row(list, 6).performClick();
        PicsDetailsActivity pd = open(PicsDetailsActivity.class, next(main));
        TextView index = (TextView) pd.findViewById(R.id.home_pics_index);
        // Row 6 is a picture set. The index reads 1 / N, with N from 2 to 9, and follows the
        // pager: item 1 gives 2 / N.
        assertTrue(index.getText().toString().matches("1 / [2-9]"));
        ((ViewPager) pd.findViewById(R.id.home_pics_viewpager)).setCurrentItem(1);
        assertTrue(index.getText().toString().startsWith("2 / "));

        row(list, 7).performClick();
        Intent video = next(main);
        VideoDetailsActivity vd = open(VideoDetailsActivity.class, video);
        assertTrue(shadowOf((WebView) vd.findViewById(R.id.home_vidoe_webview)).getLastLoadedUrl().endsWith("_1007.html"));
        NewsListBean.dataBean clip = (NewsListBean.dataBean) video.getSerializableExtra("databean");
        // Row 7 is a video. The player takes the first audio/video source of the bean passed in
        // databean.
        assertEquals(clip.getAudioVideoUrl().get(0).getSrc(), ((JZVideoPlayer) vd.findViewById(R.id.home_video_videoview)).getCurrentUrl());

        row(list, 8).performClick();
        Intent topic = next(main);
        // Row 8 is a topic. It opens with fromtype 1 and the document's index page URL, not a
        // detail screen.
        assertEquals(1, topic.getIntExtra("fromtype", 0));
        assertTrue(topic.getStringExtra("publicurl").endsWith("index_1008.html"));

        Banner banner = (Banner) row(list, 0).findViewById(R.id.home_banner);
        ((ViewPager) banner.getChildAt(0)).setCurrentItem(1);
        idle();
        ((ViewPager) banner.getChildAt(0)).getChildAt(1).performClick();
        assertEquals(PicsDetailsActivity.class.getName(), next(main).getComponent().getClassName());

        JsonObject first = doc(1006).getAsJsonArray("appfiles").get(0).getAsJsonObject();
        // Without a PICSLOGO on its first file, the picture set shows that file's caption as
        // indented text. The finally block puts the logo back into the shared server data.
        JsonElement logo = first.remove("PICSLOGO");
        try {
            assertEquals("    石桥横跨穿镇而过的小河", text(openPics(), R.id.home_pics_context));
        } finally {
            first.add("PICSLOGO", logo);
        }
    }

    @Test
    public void likeNeedsLoginThenCountsOnce() {
        ActivityController<NewsDetailsActivity> c = openNews();
        NewsDetailsActivity nd = c.get();
        TextView comments = (TextView) nd.findViewById(R.id.news_details_comment_count);
        TextView likes = (TextView) nd.findViewById(R.id.news_details_like_count);
        waitFor(() -> comments.getVisibility() == View.VISIBLE);
        assertEquals("2", comments.getText().toString());
        // The like count stays hidden while the document has no likes. The comment count shows 2.
        assertEquals(View.GONE, likes.getVisibility());

        View like = nd.findViewById(R.id.home_news_like);
        like.performClick();
        // Liking without a login starts LoginActivity. After logging in, pausing and resuming the
        // screen lets it take up the new login before the second tap.
        submitLogin(open(LoginActivity.class, next(nd)), "13800138000", "123456");
        c.pause().resume();
        like.performClick();
        waitFor(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", likes.getText().toString());
        assertEquals(R.drawable.news_icon_like, shadowOf(like.getBackground()).getCreatedFromResId());
        // The first liked tap sends addCount, sets the liked icon and adds one upvote on the
        // server. A second tap only toasts and leaves the server count at 1.
        assertEquals(1, server.upvotes(1001));
        like.performClick();
        assertEquals("您已经点过赞了", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.upvotes(1001));
        assertTrue(server.requests.contains("https POST www.newsapp.example/wcm/tokencenter.do methodname=addCount"));
        assertTrue(server.requests.contains("https POST www.newsapp.example/wcm/tokencenter.do methodname=getCountState"));

        VideoDetailsActivity vd = openRow(VideoDetailsActivity.class, 7);
        ((TextView) vd.findViewById(R.id.video_details_like_count)).setText("999+");   // as shown past 999 likes
        vd.findViewById(R.id.home_video_like).performClick();
        waitFor(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.drawable.news_icon_like, shadowOf(vd.findViewById(R.id.home_video_like).getBackground()).getCreatedFromResId());
        assertTrue(server.requests.contains("https POST www.news-portal.example/wcm/tokencenter.do methodname=addCount"));
    }

    @Test
    public void commentIsCheckedSentAndListedByPage() {
        loginAs("13800138000", "123456");
        NewsDetailsActivity nd = openNews().get();
        nd.findViewById(R.id.home_news_comment).performClick();
        View box = latestPopup().getContentView();
        TextView input = (TextView) box.findViewById(R.id.news_details_comment_content);
        View submit = box.findViewById(R.id.news_details_comment_submit);
        // An empty comment is refused. 301 characters show 301/300 and are refused, while exactly
        // 300 are sent and stored with auditstate 0, awaiting review.
        submit.performClick();
        assertEquals("请输入评论内容！", ShadowToast.getTextOfLatestToast());
        input.setText("长".repeat(301));
        assertEquals("301/300", text(box, R.id.news_details_comment_count));
        submit.performClick();
        assertEquals("字数超出限制！", ShadowToast.getTextOfLatestToast());
        input.setText("长".repeat(300));
        submit.performClick();
        waitFor(() -> "您的评论已成功，审核后发布！".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.requests.contains("https GET www.newsapp.example/wcm/tokencenter.do methodname=appAddComments"));
        assertTrue(server.comments().stream().anyMatch(x -> x.get("comments").getAsString().equals("长".repeat(300))
                && x.get("auditstate").getAsString().equals("0")));

        // Comment-list requests counted before the list screen opens.
        long pages = calls("appCommentsPublish");
        nd.findViewById(R.id.home_news_comment_list).performClick();
        NewsDetailsCommentListActitvity list = open(NewsDetailsCommentListActitvity.class, next(nd));
        RecyclerView rv = (RecyclerView) list.findViewById(R.id.comment_list_recycle);
        idleFor(1700);
        waitFor(() -> rv.getAdapter().getItemCount() >= 2);
        assertEquals("关注民生实事。", text(row(rv, 0), R.id.item_comment_list_content));
        failedLoadMoreEnds(rv);
        loadMore(rv);
        waitFor(() -> findText(rv, "没有更多数据了") != null);
        // From opening the list to reaching its end, exactly two more appCommentsPublish requests
        // are counted.
        assertEquals(pages + 2, calls("appCommentsPublish"));
    }

    @Test
    public void collectFromTheMenuOnlyOnce() {
        loginAs("13800138000", "123456");
        ActivityController<NewsDetailsActivity> c = openNews();
        c.get().findViewById(R.id.title_more).performClick();
        View collect = latestPopup().getContentView().findViewById(R.id.details_share_collect);
        collect.performClick();
        waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.collections("13800138000").contains("1001"));
        assertTrue(server.requests.contains("https GET www.newsapp.example/wcm/tokencenter.do methodname=addUserCollection"));
        // A second collect only toasts, with no new request, after the server recorded document
        // 1001 for this user.
        collect.performClick();
        assertEquals("您已经收藏过此文章!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareCountsRepostAndMenuCopiesSetsFontAndRefreshes() {
        ActivityController<NewsDetailsActivity> c = openNews();
        NewsDetailsActivity nd = c.get();
        // Reposts of 1001 before sharing. Sharing to a friend opens the system chooser, toasts
        // 分享成功 and raises the server's count by one.
        int reposts = server.reposts(1001);
        nd.findViewById(R.id.home_news_share).performClick();
        latestPopup().getContentView().findViewById(R.id.details_share_wechat_friend).performClick();
        Intent sheet = shadowOf(nd).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, sheet.getAction());
        idle();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        waitFor(() -> server.reposts(1001) == reposts + 1);

        nd.findViewById(R.id.title_more).performClick();
        View menu = latestPopup().getContentView();
        menu.findViewById(R.id.details_share_copy).performClick();
        ClipboardManager clip = (ClipboardManager) nd.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy puts the document's page URL on the clipboard, so the first item ends with
        // _1001.html.
        assertTrue(clip.getPrimaryClip().getItemAt(0).getText().toString().endsWith("_1001.html"));

        nd.findViewById(R.id.title_more).performClick();
        menu = latestPopup().getContentView();
        WebView web = (WebView) nd.findViewById(R.id.news_details_webview);
        menu.findViewById(R.id.details_share_refresh).performClick();
        // Refresh reloads the web view exactly once.
        assertEquals(1, shadowOf(web).getReloadInvocations());
        menu.findViewById(R.id.details_share_font).performClick();
        AlertDialog font = (AlertDialog) ShadowDialog.getLatestDialog();
        // With nothing stored, the font dialog checks position 2. Confirming keeps 2 in
        // sp_webfontsize.
        assertEquals(2, font.getListView().getCheckedItemPosition());
        font.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(2, nd.getSharedPreferences("sp_webfontsize", 0).getInt("fontsize", 2));
        nd.findViewById(R.id.title_more).performClick();
        latestPopup().getContentView().findViewById(R.id.details_share_font).performClick();
        font = (AlertDialog) ShadowDialog.getLatestDialog();
        // Choosing position 0 stores 0. A newly opened document then applies
        // WebSettings.TextSize.LARGEST, so index 0 maps to the largest size.
        font.getListView().performItemClick(null, 0, 0);
        font.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, nd.getSharedPreferences("sp_webfontsize", 0).getInt("fontsize", 2));
        NewsDetailsActivity again = openNews().get();
        assertEquals(WebSettings.TextSize.LARGEST, ((WebView) again.findViewById(R.id.news_details_webview)).getSettings().getTextSize());
    }

    @Test
    public void currentPictureOfASetIsSaved() {
        PicsDetailsActivity pd = openPics();
        ((ViewPager) pd.findViewById(R.id.home_pics_viewpager)).setCurrentItem(1);
        pd.findViewById(R.id.home_pics_download).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "图片保存成功！".equals(ShadowToast.getTextOfLatestToast()));
        // The picture is saved into newspics on external storage as one non-empty file.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "newspics").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);
        String second = ((NewsListBean.dataBean) pd.getIntent().getSerializableExtra("databean")).getAppfiles().get(1).getPICSLOGO();
        assertTrue(server.requests.contains("http GET " + second.substring("http://".length())));

        // Offline, saving fails, shows the failure toast and dismisses the progress dialog.
        offline();
        pd.findViewById(R.id.home_pics_download).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "图片保存失败！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(pd.getmProgressDialog().isShowing());
        online();
    }

    @Test
    public void searchFindsAndOpensADocument() {
        MainActivity main = startMain();
        main.findViewById(R.id.home_search).performClick();
        SearchActivity search = open(SearchActivity.class, next(main));
        SearchView box = (SearchView) search.findViewById(R.id.searchview);
        View go = search.findViewById(R.id.my_search_button);
        go.performClick();
        // An empty query only toasts. A query with no match toasts and shows the search tips view.
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        box.setQuery("火星", false);
        go.performClick();
        waitFor(() -> "没有搜索到内容！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_tips).getVisibility());

        box.setQuery("公园", false);
        go.performClick();
        RecyclerView results = (RecyclerView) search.findViewById(R.id.search_recycle);
        waitFor(() -> results.getVisibility() == View.VISIBLE);
        // 公园 matches one document. Clicking it opens NewsDetailsActivity with docid 1002 straight
        // away.
        assertEquals(1, results.getAdapter().getItemCount());
        View hit = row(results, 0);
        assertEquals("滨江公园改造完成 周末迎来首批游客", text(hit, R.id.item_search_title));
        hit.performClick();
        Intent opened = next(search);
        assertEquals(NewsDetailsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("1002", opened.getStringExtra("docid"));

        box.setQuery("办事", false);
        go.performClick();
        waitFor(() -> "政务服务网上办事指南".equals(text(row(results, 0), R.id.item_search_title)));
        row(results, 0).performClick();
        // The 办事 result opens only after another step, so the test waits until an activity is
        // started before reading docid 1005.
        waitFor(() -> shadowOf(search).peekNextStartedActivity() != null);
        assertEquals("1005", next(search).getStringExtra("docid"));
    }

    @Test
    public void liveTabPagesAndLivePageShares() {
        MainActivity main = startMain();
        long pages = calls("getLiveList");
        main.findViewById(R.id.re_live).performClick();
        RecyclerView lives = (RecyclerView) main.findViewById(R.id.live_recyclerview);
        idleFor(1700);
        // The live tab's first page holds at least 10 items. One load-more brings it to at least
        // 12, and a further scroll at the end sends nothing, so two getLiveList calls are counted
        // in all.
        waitFor(() -> lives.getAdapter().getItemCount() >= 10);
        assertEquals("端午龙舟赛现场直播", text(row(lives, 0), R.id.live_list_item_title));
        lives.scrollBy(0, 100000);
        idleFor(1000);
        waitFor(() -> lives.getAdapter().getItemCount() >= 12);
        assertEquals("社区义诊活动", text(row(lives, 10), R.id.live_list_item_title));
        lives.scrollBy(0, 100000);
        idleFor(1000);
        assertTrue(findText(lives, "没有更多数据了") != null);
        assertEquals(pages + 2, calls("getLiveList"));

        row(lives, 0).performClick();
        ServiceItemActivity page = open(ServiceItemActivity.class, next(main));
        // A live row opens ServiceItemActivity on the live page's URL, with its share button
        // visible.
        assertEquals("http://www.news-portal.example/live/dragonboat.html",
                shadowOf((WebView) page.findViewById(R.id.service_web)).getLastLoadedUrl());
        View share = page.findViewById(R.id.webview_share);
        assertEquals(View.VISIBLE, share.getVisibility());
        share.performClick();
        latestPopup().getContentView().findViewById(R.id.details_share_qq).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(page).getNextStartedActivity().getAction());
        idle();
        assertEquals("成功了", ShadowToast.getTextOfLatestToast());

        WebView web = (WebView) page.findViewById(R.id.service_web);
        shadowOf(web).pushEntryToHistory(web.getUrl());
        shadowOf(web).pushEntryToHistory("http://www.news-portal.example/live/dragonboat-2.html");   // a link in the page
        // With two history entries, back goes back in the web view and switches the cache mode to
        // LOAD_CACHE_ELSE_NETWORK. The page finishing sets it back to LOAD_DEFAULT.
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(WebSettings.LOAD_CACHE_ELSE_NETWORK, web.getSettings().getCacheMode());
        web.getWebViewClient().onPageFinished(web, web.getUrl());   // the page back in view has loaded
        assertEquals(WebSettings.LOAD_DEFAULT, web.getSettings().getCacheMode());

        PtrClassicFrameLayout ptr = (PtrClassicFrameLayout) main.findViewById(R.id.live_recycler_view_frame);
        drag(ptr, 600);
        idleFor(1500);
        lives.scrollBy(0, 100000);    // scrolled while the refresh is on its way
        // The refresh brings the list back to 11 items. The wait for the progress dialog keeps the
        // scroll's load-more from overlapping the next pulls.
        waitFor(() -> lives.getAdapter().getItemCount() == 11);
        idleFor(1000);                // the load-more that the scroll started is sent
        waitFor(() -> !main.getmProgressDialog().isShowing());   // and answered, before the next pulls
        lives.scrollToPosition(0);
        // Channel 7776 has no items. Each of the two refreshes must still end with 刷新完成.
        main.getSharedPreferences("sp_liveid", 0).edit().putString("livechannelid", "7776").commit();   // a live channel with nothing on
        for (int i = 1; i <= 2; i++) {                // a refresh after a total of 0 is still sent and ends
            drag(ptr, 600);
            idleFor(1500);
            waitFor(() -> findText(ptr, "刷新完成") != null);
        }
        // Counts every getLiveList request since the tab first opened, including the refreshes and
        // the load-more above.
        assertEquals(pages + 5, calls("getLiveList"));
        drag(ptr, 600);
        // The last refresh is pulled and the activity destroyed before it runs. The test passes
        // only if nothing throws afterwards.
        mainController.pause().stop().destroy();   // the user leaves before the refresh runs
        idleFor(1500);
    }

    @Test
    public void serviceTabOpensFivePagesInTheAppBrowser() {
        MainActivity main = startMain();
        main.findViewById(R.id.re_service).performClick();
        int[] items = {R.id.service_layout_peccancy, R.id.service_layout_traffic, R.id.service_layout_express,
                R.id.service_layout_fund, R.id.service_layout_credentials};
        List<String> titles = new ArrayList<>();
        for (int id : items) {
            main.findViewById(id).performClick();
            Intent intent = next(main);
            ServiceItemActivity page = open(ServiceItemActivity.class, intent);
            titles.add(text(page, R.id.title_text));
            // Each service item opens ServiceItemActivity on its weburl extra, with sharing
            // hidden. The titles must come back in layout order.
            assertEquals(intent.getStringExtra("weburl"), shadowOf((WebView) page.findViewById(R.id.service_web)).getLastLoadedUrl());
            assertEquals(View.GONE, page.findViewById(R.id.webview_share).getVisibility());
        }
        assertEquals(List.of("违章查询", "交通查询", "快递查询", "公积金查询", "证件挂失"), titles);
    }

    @Test
    public void rowsShowPublishTimesRelativeToNow() {
        long now = System.currentTimeMillis();
        SimpleDateFormat f = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        // Publish times are set 30 s, 5 min, 3 h and 2 days before now. These show as 刚刚, 5分钟前,
        // 3小时前 and 2天前, while the unchanged row 5 keeps its date form.
        long[] ago = {30_000L, 5 * 60_000L, 3 * 3600_000L, 2 * 86400_000L};
        // Rows 1 to 4 of 推荐 show documents 1001, 1002, 1004 and 1003, in that order.
        int[] docs = {1001, 1002, 1004, 1003};
        String[] kept = new String[docs.length];
        for (int i = 0; i < docs.length; i++) {
            kept[i] = doc(docs[i]).get("pubtime").getAsString();
            doc(docs[i]).addProperty("pubtime", f.format(new Date(now - ago[i])));
        }
        // An unknown list style makes document 1002 a text row, so its time still appears in
        // recycleview_item_time.
        doc(1002).addProperty("liststyle", "小图");   // a list style this app does not know: a 文字 row
        try {
            MainActivity main = startMain();
            RecyclerView list = channelList(main, "推荐");
            waitFor(() -> list.getAdapter().getItemCount() >= 11);
            assertEquals("刚刚", text(row(list, 1), R.id.recycleview_item_time));
            assertEquals("5分钟前", text(row(list, 2), R.id.recycleview_item_time));
            assertEquals("3小时前", text(row(list, 3), R.id.recycleview_item_time));
            // Row 4's row type shows its time in recycleview_item_bigtime rather than
            // recycleview_item_time.
            assertEquals("2天前", text(row(list, 4), R.id.recycleview_item_bigtime));
            assertEquals("2024-06-01", text(row(list, 5), R.id.recycleview_item_time));
        } finally {
            // Restores the shared server documents even when an assertion fails, since later tests
            // read the same data.
            for (int i = 0; i < docs.length; i++) {
                doc(docs[i]).addProperty("pubtime", kept[i]);
            }
            doc(1002).addProperty("liststyle", "图文");
        }
    }

    private static JsonObject doc(int id) {
        // Finds the server's stored document by docid. A missing id makes get throw
        // NoSuchElementException.
        return server.documents().stream().filter(d -> d.get("docid").getAsInt() == id).findFirst().get();
    }

    @Test
    public void likeAndCollectStateComesBackFromTheServer() {
        loginAs("13800138000", "123456");
        // Call counts before this test. Each add request must be sent exactly once across both
        // openings.
        long likes = calls("addCount"), collects = calls("addUserCollection");
        PicsDetailsActivity first = openPics();
        ((TextView) first.findViewById(R.id.pics_details_like_count)).setText("999+");   // as shown past 999 likes
        first.findViewById(R.id.home_pics_like).performClick();
        waitFor(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
        first.findViewById(R.id.home_pics_collect).performClick();
        waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));

        PicsDetailsActivity again = openPics();
        View like = again.findViewById(R.id.home_pics_like);
        View collect = again.findViewById(R.id.home_pics_collect);
        // A fresh picture screen takes its like and collect state from the server. Tapping again
        // only toasts, with no new add request.
        waitFor(() -> shadowOf(like.getBackground()).getCreatedFromResId() == R.drawable.news_icon_like);
        assertEquals(R.drawable.piccollect_selected, shadowOf(collect.getBackground()).getCreatedFromResId());
        like.performClick();
        assertEquals("您已经点过赞了", ShadowToast.getTextOfLatestToast());
        collect.performClick();
        assertEquals("您已经收藏过此文章!", ShadowToast.getTextOfLatestToast());
        assertEquals(likes + 1, calls("addCount"));
        assertEquals(collects + 1, calls("addUserCollection"));
        assertTrue(server.collections("13800138000").contains("1006"));
        for (String m : new String[] {"addCount", "addUserCollection", "getCountState"}) {
            assertTrue(server.requests.contains("https POST www.news-portal.example/wcm/tokencenter.do methodname=" + m));
        }
    }

    /** From the app's start, the picture set in the 推荐 list (document 1006). */
    private static PicsDetailsActivity openPics() {
        return openRow(PicsDetailsActivity.class, 6);
    }

    /** From the app's start, the 推荐 row at pos (6: the picture set 1006, 7: the video 1007), opened as type. */
    private static <T extends android.app.Activity> T openRow(Class<T> type, int pos) {
        MainActivity main = startMain();
        RecyclerView list = channelList(main, "推荐");
        waitFor(() -> list.getAdapter().getItemCount() >= 11);
        row(list, pos).performClick();
        return open(type, next(main));
    }

    /** From the app's start, the first 推荐 row (document 1001). */
    private static ActivityController<NewsDetailsActivity> openNews() {
        MainActivity main = startMain();
        RecyclerView list = channelList(main, "推荐");
        waitFor(() -> list.getAdapter().getItemCount() >= 11);
        row(list, 1).performClick();
        // Returns the controller rather than the activity, so a test can pause and resume the
        // screen.
        return Robolectric.buildActivity(NewsDetailsActivity.class, shadowOf(main).getNextStartedActivity()).setup();
    }

    private static long calls(String method) {
        // Matches the end of the recorded request, so a method name only counts when it comes
        // last.
        return server.requests.stream().filter(r -> r.endsWith("methodname=" + method)).count();
    }

    private static RecyclerView channelList(MainActivity main, String channel) {
        Fragment home = fragmentOf(main, Fragment_Home.class);
        Fragment[] page = new Fragment[1];
        // Waits for a child fragment of the home page whose channelname argument matches and whose
        // view exists. The one-element array lets the lambda hand the match out.
        waitFor(() -> (page[0] = home.getChildFragmentManager().getFragments().stream()
                .filter(f -> channel.equals(f.getArguments().getString("channelname")) && f.getView() != null).findFirst().orElse(null)) != null);
        return (RecyclerView) page[0].getView().findViewById(R.id.home_recyclerview);
    }

    /** A finger pulling v down by dy. */
    private static void drag(View v, float dy) {
        long t = SystemClock.uptimeMillis();
        // DOWN at y 100, ten MOVE events 10 ms apart, each dy/10 lower, then UP at 120 ms. For dy
        // 600, the moves go 160, 220 and so on, down to 700.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, 100 + dy * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, 100 + dy, 0));
    }

    private static List<String> tabNames(TabLayout tabs) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            names.add(tabs.getTabAt(i).getText().toString());
        }
        return names;
    }

    /** A finger on the middle of child, held for holdMs. */
    private static void touch(ViewGroup parent, View child, long holdMs) {
        // The centre of child, in parent coordinates, since the events are dispatched to the
        // parent.
        float x = (child.getLeft() + child.getRight()) / 2f, y = (child.getTop() + child.getBottom()) / 2f;
        long t = SystemClock.uptimeMillis();
        parent.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Advancing the clock between DOWN and UP makes the touch count as a hold of holdMs. The
        // 400 ms afterwards lets the gesture's work finish.
        idleFor(holdMs);
        long u = SystemClock.uptimeMillis();
        parent.dispatchTouchEvent(MotionEvent.obtain(t, u, MotionEvent.ACTION_UP, x, y, 0));
        idleFor(400);
    }
}
