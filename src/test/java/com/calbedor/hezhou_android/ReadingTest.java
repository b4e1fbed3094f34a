package com.calbedor.hezhou_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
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
import com.calbedor.hezhou_android.View.Fragment.Fragment_Home;
import com.calbedor.hezhou_android.View.SortTabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** J3–J13: channels, lists, documents, likes, comments, collect, share, search, live, services. */
@RunWith(RobolectricTestRunner.class)
public class ReadingTest extends AppTest {

    @Test
    public void channelTabsComeFromServerAndSortedOrderIsKept() {
        MainActivity main = startMain();
        TabLayout tabs = (TabLayout) main.findViewById(R.id.home_tablayout);
        waitFor(() -> tabs.getTabCount() == 3);
        assertEquals(List.of("推荐", "本地", "专题"), tabNames(tabs));
        assertEquals("7775", main.getSharedPreferences("sp_liveid", 0).getString("livechannelid", ""));

        main.findViewById(R.id.home_tab_choose).performClick();
        idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        SortTabLayout sort = (SortTabLayout) popup.getContentView().findViewById(R.id.popup_layout);
        touch(sort, sort.getChildAt(2), 600);   // long press: move mode
        touch(sort, sort.getChildAt(2), 0);     // pick 专题
        touch(sort, sort.getChildAt(0), 0);     // drop it first
        popup.getContentView().findViewById(R.id.popup_submit).performClick();
        idle();
        assertEquals(List.of("专题", "推荐", "本地"), tabNames(tabs));

        MainActivity again = startMain();
        TabLayout tabs2 = (TabLayout) again.findViewById(R.id.home_tablayout);
        waitFor(() -> tabs2.getTabCount() == 3);
        assertEquals(List.of("专题", "推荐", "本地"), tabNames(tabs2));
    }

    @Test
    public void channelListsPageRefreshAndShowRowsByType() {
        MainActivity main = startMain();
        RecyclerView list = channelList(main, "推荐");
        waitFor(() -> list.getAdapter().getItemCount() >= 11);
        assertTrue(findText(row(list, 0), "夏粮开镰 全市小麦收获进度过半") != null);
        View first = row(list, 1);
        assertEquals("市政府召开全年重点工作推进会", text(first, R.id.recycleview_item_title));
        assertEquals("2024-06-03", text(first, R.id.recycleview_item_time));
        assertTrue(row(list, 4).findViewById(R.id.recycleview_item_img3) != null);

        long before = calls("queryRecommendDoc");
        list.scrollBy(0, 100000);
        idleFor(1000);
        waitFor(() -> list.getAdapter().getItemCount() >= 13);
        assertEquals("图书馆延长夏季开放时间", text(row(list, 12), R.id.recycleview_item_title));
        list.scrollBy(0, 100000);
        idleFor(1000);
        idle();
        assertEquals(before + 1, calls("queryRecommendDoc"));
        assertTrue(findText(list, "没有更多数据了") != null);

        PtrClassicFrameLayout ptr = (PtrClassicFrameLayout) ((View) list.getParent()).findViewById(R.id.home_recycler_view_frame);
        list.scrollToPosition(0);
        idle();
        drag(ptr, 600);
        idleFor(800);
        waitFor(() -> list.getAdapter().getItemCount() == 12);
        assertEquals(before + 2, calls("queryRecommendDoc"));

        RecyclerView local = channelList(main, "本地");
        waitFor(() -> local.getAdapter().getItemCount() >= 4);
        assertEquals("滨江公园改造完成 周末迎来首批游客", text(row(local, 1), R.id.recycleview_item_title));
        ((TabLayout) main.findViewById(R.id.home_tablayout)).getTabAt(2).select();
        idle();
        RecyclerView topics = channelList(main, "专题");
        waitFor(() -> topics.getAdapter().getItemCount() >= 2);
        assertEquals("2024/05/30 09:00:00", text(row(topics, 0), R.id.live_list_item_time));
        assertTrue(calls("queryZhuanTiDoc") > 0);
    }

    @Test
    public void documentsOpenByTheirType() {
        MainActivity main = startMain();
        RecyclerView list = channelList(main, "推荐");
        waitFor(() -> list.getAdapter().getItemCount() >= 11);

        row(list, 1).performClick();
        Intent news = shadowOf(main).getNextStartedActivity();
        assertEquals(NewsDetailsActivity.class.getName(), news.getComponent().getClassName());
        NewsDetailsActivity nd = Robolectric.buildActivity(NewsDetailsActivity.class, news).setup().get();
        assertTrue(shadowOf((WebView) nd.findViewById(R.id.news_details_webview)).getLastLoadedUrl().endsWith("_1001.html"));

        row(list, 6).performClick();
        Intent pics = shadowOf(main).getNextStartedActivity();
        PicsDetailsActivity pd = Robolectric.buildActivity(PicsDetailsActivity.class, pics).setup().get();
        TextView index = (TextView) pd.findViewById(R.id.home_pics_index);
        assertTrue(index.getText().toString().matches("1 / [2-9]"));
        ((ViewPager) pd.findViewById(R.id.home_pics_viewpager)).setCurrentItem(1);
        assertTrue(index.getText().toString().startsWith("2 / "));

        row(list, 7).performClick();
        Intent video = shadowOf(main).getNextStartedActivity();
        VideoDetailsActivity vd = Robolectric.buildActivity(VideoDetailsActivity.class, video).setup().get();
        assertTrue(shadowOf((WebView) vd.findViewById(R.id.home_vidoe_webview)).getLastLoadedUrl().endsWith("_1007.html"));

        row(list, 8).performClick();
        Intent topic = shadowOf(main).getNextStartedActivity();
        assertEquals(1, topic.getIntExtra("fromtype", 0));
        assertTrue(topic.getStringExtra("publicurl").endsWith("index_1008.html"));

        Banner banner = (Banner) row(list, 0).findViewById(R.id.home_banner);
        ((ViewPager) banner.getChildAt(0)).setCurrentItem(1);
        idle();
        ((ViewPager) banner.getChildAt(0)).getChildAt(1).performClick();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent fromBanner = shadowOf(main).getNextStartedActivity();
        assertEquals(PicsDetailsActivity.class.getName(), fromBanner.getComponent().getClassName());
    }

    private static long calls(String method) {
        return server.requests.stream().filter(r -> r.endsWith("methodname=" + method)).count();
    }

    private static RecyclerView channelList(MainActivity main, String channel) {
        Fragment home = main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof Fragment_Home).findFirst().get();
        for (Fragment f : home.getChildFragmentManager().getFragments()) {
            if (channel.equals(f.getArguments().getString("channelname"))) {
                return (RecyclerView) f.getView().findViewById(R.id.home_recyclerview);
            }
        }
        throw new AssertionError(channel);
    }

    /** The row at pos, scrolled into view. */
    private static View row(RecyclerView list, int pos) {
        list.scrollToPosition(pos);
        idle();
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static TextView findText(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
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

    /** A finger pulling v down by dy. */
    private static void drag(View v, float dy) {
        long t = SystemClock.uptimeMillis();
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
        float x = (child.getLeft() + child.getRight()) / 2f, y = (child.getTop() + child.getBottom()) / 2f;
        long t = SystemClock.uptimeMillis();
        parent.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        idleFor(holdMs);
        long u = SystemClock.uptimeMillis();
        parent.dispatchTouchEvent(MotionEvent.obtain(t, u, MotionEvent.ACTION_UP, x, y, 0));
        idleFor(400);
    }
}
