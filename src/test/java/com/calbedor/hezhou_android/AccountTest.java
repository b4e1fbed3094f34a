/*
 * Drives the app's account screens under Robolectric against a backend the test controls through
 * server, which records each request as a string and holds users, tokens, captchas, SMS codes,
 * collections and feedback. A test clicks a control, takes the Intent that screen started with
 * next, and opens the target with open. Screens started for a result get that result handed back
 * by giveBack, innermost first, because Robolectric does not pass results between activities on
 * its own. waitFor and idleFor give the app's network callbacks time to arrive before a check.
 * Every test that touches an account uses its own phone number, so no two tests share a user.
 */
package com.calbedor.hezhou_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calbedor.hezhou_android.View.Activity.*;
import com.calbedor.ta.TAController;
import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;

import cn.jpush.android.api.JPushInterface;

/** The account: register, passwords, user info, third-party login, collections, comments, token expiry, settings, about. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTest {

    /**
     * Walks the four-screen registration chain from the login screen. After the nickname screen
     * finishes, the results go back nickname to password to register to login, and only the last
     * hand-back lets the login screen finish.
     */
    @Test
    public void registerFromMineEndsBackOnLoginLoggedIn() {
        MainActivity main = startMain();
        LoginActivity login = openLogin(main);
        login.findViewById(R.id.login_forget_register).performClick();
        Intent toRegister = next(login);
        RegisterActivity register = open(RegisterActivity.class, toRegister);
        verifyPhone(register, "13700000015");
        Intent toPassword = next(register);
        RegisterPasswordActivity password = open(RegisterPasswordActivity.class, toPassword);
        type(password, R.id.register_password, "reg015");
        type(password, R.id.register_password_confirm, "reg015");
        password.findViewById(R.id.register_next).performClick();
        Intent toNick = next(password);
        RegisterNickNameActivity nick = open(RegisterNickNameActivity.class, toNick);
        type(nick, R.id.register_nickname, "新朋友");
        nick.findViewById(R.id.register_submit).performClick();
        waitFor(nick::isFinishing);
        assertTrue(server.requests.contains("https POST www.portal.example/wcm/zxlogin/register"));
        giveBack(nick, password, toNick);
        giveBack(password, register, toPassword);
        giveBack(register, login, toRegister);
        waitFor(login::isFinishing);

        assertEquals("reg015", str(server.user("13700000015"), "password"));
        // Cycling the main screen through pause and resume is how these tests get the mine panel
        // to show a login made on another screen.
        mainController.pause().resume();
        assertEquals("新朋友", text(main, R.id.mine_name));
        assertEquals("13700000015", text(main, R.id.mine_phone));
    }

    @Test
    public void forgottenPasswordIsSetAgainAfterTheSmsCheck() {
        // addUser names the account 用户 plus the last four digits, so the nickname expected after
        // the reset is 用户0016.
        addUser("13700000016", "old016");
        MainActivity main = startMain();
        LoginActivity login = openLogin(main);
        login.findViewById(R.id.login_forget_password).performClick();
        Intent toFind = next(login);
        FindPasswordActivity find = open(FindPasswordActivity.class, toFind);
        verifyPhone(find, "13700000016");
        Intent toChange = next(find);
        // In this mode the change screen hides the old-password row, as the next assertion checks.
        assertEquals("findpassword", toChange.getStringExtra("type"));
        ChangePasswordActivity change = open(ChangePasswordActivity.class, toChange);
        assertEquals(View.GONE, change.findViewById(R.id.change_password_oldpass_layout).getVisibility());
        type(change, R.id.change_password_newpass, "new016");
        type(change, R.id.change_password_newpass_confrim, "new016");
        change.findViewById(R.id.change_password_submit).performClick();
        waitFor(change::isFinishing);
        giveBack(change, find, toChange);
        // Handing the change screen's result back also closes the find screen, leaving the login
        // screen open for the new password.
        assertTrue(find.isFinishing());

        // Logging in with the new password shows it was stored, not just accepted by the form.
        type(login, R.id.input_user, "13700000016");
        type(login, R.id.input_password, "new016");
        login.findViewById(R.id.login_submit).performClick();
        waitFor(login::isFinishing);
        mainController.pause().resume();
        assertEquals("用户0016", text(main, R.id.mine_name));
    }

    @Test
    public void userInfoShowsTheProfileChangesThePasswordAndLogsOut() {
        addUser("13700000017", "old017");
        MainActivity main = loginAs("13700000017", "old017");
        List<String> events = new ArrayList<>();
        // Collects the code of each event the app reports, so the logout event can be looked for
        // after the clicks below.
        TAController.setApplicationEventListener((code, extras) -> events.add(code));
        main.findViewById(R.id.mine_login).performClick();
        UserInfoActivity info = open(UserInfoActivity.class, next(main));
        assertEquals("用户0017", text(info, R.id.userinfo_nickname));
        assertEquals("13700000017", text(info, R.id.userinfo_username));

        info.findViewById(R.id.userinfo_change_password).performClick();
        ChangePasswordActivity change = open(ChangePasswordActivity.class, next(info));
        type(change, R.id.change_password_oldpass, "wrong17");
        type(change, R.id.change_password_newpass, "new017");
        type(change, R.id.change_password_newpass_confrim, "new017");
        change.findViewById(R.id.change_password_submit).performClick();
        // A wrong old password gives a toast and keeps the screen open; the new-password fields
        // keep their text, so only the old one is retyped.
        waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(change, R.id.change_password_oldpass, "old017");
        change.findViewById(R.id.change_password_submit).performClick();
        waitFor(change::isFinishing);
        assertEquals("new017", str(server.user("13700000017"), "password"));
        assertTrue(server.requests.contains("https POST www.news-portal.example/wcm/zxlogin/changePassword"));

        // Logout needs no waiting: the screen is finishing as soon as the click returns, and both
        // stored login values are back at their defaults.
        info.findViewById(R.id.userinfo_logout).performClick();
        assertTrue(info.isFinishing());
        assertLoggedOut(info);
        assertTrue(events.contains("account_logout"));
        mainController.pause().resume();
        assertEquals(View.VISIBLE, main.findViewById(R.id.mine_unlogin).getVisibility());
    }

    /**
     * One phone gets three platform identities in turn. The first sign-in, from the login screen,
     * registers a new user; the second, from the mine panel, binds to the same phone, so the
     * server then holds two uuids and the nickname takes the second platform's prefix; the third,
     * already tied to the phone, signs in without a bind screen.
     */
    @Test
    public void weChatSignInBindsAPhoneThenSignsInAgainFromMine() {
        MainActivity main = startMain();
        LoginActivity login = openLogin(main);
        login.findViewById(R.id.login_wechat).performClick();
        bindPhone(login, "13700000018");
        waitFor(login::isFinishing);
        assertTrue(server.requests.contains("https GET www.news-portal.example/wcm/zxlogin/dsfRegister"));
        String nick = str(server.user("13700000018"), "nickname");
        assertTrue(nick, nick.startsWith("微信用户"));
        mainController.pause().resume();
        assertEquals(nick, text(main, R.id.mine_name));

        main.findViewById(R.id.mine_login).performClick();
        open(UserInfoActivity.class, next(main)).findViewById(R.id.userinfo_logout).performClick();
        mainController.pause().resume();
        // This sign-in starts from the mine panel itself, so bindPhone reads the next Intent from
        // main, not from a login screen.
        main.findViewById(R.id.mine_qq_icon).performClick();
        bindPhone(main, "13700000018");
        waitFor(() -> main.findViewById(R.id.mine_login).getVisibility() == View.VISIBLE);
        waitFor(() -> str(server.user("13700000018"), "nickname").startsWith("QQ用户"));
        assertEquals(2, server.user("13700000018").getAsJsonArray("uuids").size());
        assertTrue(server.requests.contains("https POST www.portal.example/wcm/zxlogin/dsfLogin"));
        assertTrue(server.requests.contains("https POST www.portal.example/wcm/zxlogin/modify"));

        main.findViewById(R.id.mine_login).performClick();
        open(UserInfoActivity.class, next(main)).findViewById(R.id.userinfo_logout).performClick();
        mainController.pause().resume();
        // No bindPhone here: the login is seen directly on the mine panel, with the same phone and
        // nickname the server holds.
        main.findViewById(R.id.mine_wechat_icon).performClick();
        waitFor(() -> main.findViewById(R.id.mine_login).getVisibility() == View.VISIBLE);
        assertEquals("13700000018", text(main, R.id.mine_phone));
        assertEquals(str(server.user("13700000018"), "nickname"), text(main, R.id.mine_name));

        main.findViewById(R.id.mine_login).performClick();
        open(UserInfoActivity.class, next(main)).findViewById(R.id.userinfo_logout).performClick();
        mainController.pause().resume();
        LoginActivity again = openLogin(main);
        // After this sign-in and bind, the account's address is an empty string, as checked below.
        again.findViewById(R.id.login_sina).performClick();
        bindPhone(again, "13700000018");
        waitFor(again::isFinishing);
        assertEquals("", str(server.user("13700000018"), "address"));
    }

    @Test
    public void collectionsArePagedOpenedAndDeletedOnLongPress() throws Exception {
        addUser("13700000019", "pw0019");
        MainActivity main = loginAs("13700000019", "pw0019");
        // Eleven collections, docids 1001 to 1011, made through the backend as if from elsewhere:
        // one more than a page of ten.
        for (int id = 1001; id <= 1011; id++) {
            call("tokencenter.do?serviceid=nologin_grxx&methodname=addUserCollection&docid=" + id + "&token=" + server.tokenOf("13700000019"));
        }
        main.findViewById(R.id.mine_button_collect).performClick();
        CollectActivity collect = open(CollectActivity.class, next(main));
        RecyclerView list = (RecyclerView) collect.findViewById(R.id.collect_trecycleview);
        // After pagesOfTen the list holds 11 rows; a further load-more finds nothing, and the
        // footer shows the no-more text.
        pagesOfTen(list, "https POST www.news-app.example/wcm/tokencenter.do methodname=getUserCollection");
        loadMore(list);
        waitFor(() -> "没有更多数据了".equals(footer(list)));

        // The row at position 1 belongs to docid 1011, as the Intent it opens confirms.
        assertEquals("端午假期高速免费通行提示", text(row(list, 1), R.id.item_collect_title));
        row(list, 1).performClick();
        Intent opened = next(collect);
        assertEquals(NewsDetailsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("1011", opened.getStringExtra("docid"));

        // A long press asks for confirmation; after the positive button the list and the server
        // both drop to ten collections, without 1011.
        row(list, 1).performLongClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要删除此收藏吗？", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        waitFor(() -> items(list) == 10);
        assertEquals(10, server.collections("13700000019").size());
        assertFalse(server.collections("13700000019").contains("1011"));

        offline(); // a refresh that fails: the list empties at once and stays safe to scroll
        ((PtrClassicFrameLayout) collect.findViewById(R.id.collect_recycler_view_frame)).autoRefresh(true);
        idleFor(1600);
        list.scrollBy(0, 300);
        row(list, 0);
        assertEquals(0, items(list));
        // The network is restored so the rest of the run is not left offline.
        online();
    }

    @Test
    public void myCommentsArePagedAndOpenTheirDocument() throws Exception {
        addUser("13700000020", "pw0020");
        MainActivity main = loginAs("13700000020", "pw0020");
        // Eleven comments, all on docid 1002, one more than a page; the text is URL-encoded
        // because it is not ASCII.
        for (int i = 1; i <= 11; i++) {
            call("tokencenter.do?serviceid=nologin_appComments&methodname=appAddComments&docid=1002&comments=" + URLEncoder.encode("评论" + i, "UTF-8")
                    + "&token=" + server.tokenOf("13700000020"));
        }
        main.findViewById(R.id.mine_button_comment).performClick();
        CommentActivity comments = open(CommentActivity.class, next(main));
        RecyclerView list = (RecyclerView) comments.findViewById(R.id.comment_recycleview);
        pagesOfTen(list, "https POST www.news.example/wcm/tokencenter.do methodname=PersonalComments");

        View first = row(list, 0);
        assertTrue(text(first, R.id.item_comment_content).startsWith("评论"));
        // Every comment is on document 1002, so any row shows that title after the 原文： prefix and
        // opens docid 1002.
        assertEquals("原文：滨江公园改造完成 周末迎来首批游客", text(first, R.id.item_comment_title));
        first.performClick();
        Intent opened = next(comments);
        assertEquals(NewsDetailsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("1002", opened.getStringExtra("docid"));
    }

    /**
     * Two ways a token stops working: the server expires it, or the same account logs in again
     * from outside so the app's token is replaced. Each sends the user to the login screen with
     * its own toast and clears the stored login.
     */
    @Test
    public void expiredOrReplacedTokenClearsTheLoginAndOpensLogin() throws Exception {
        addUser("13700000021", "pw0021");
        MainActivity main = loginAs("13700000021", "pw0021");
        server.expireToken(server.tokenOf("13700000021"));
        main.findViewById(R.id.mine_button_collect).performClick();
        CollectActivity collect = open(CollectActivity.class, next(main));
        // Gives the collection screen's first request time to come back with the expired-token
        // answer.
        idleFor(1700);
        assertEquals(LoginActivity.class.getName(), next(collect).getComponent().getClassName());
        assertEquals("token过期,请重新登录", ShadowToast.getTextOfLatestToast());
        assertLoggedOut(collect);

        main = loginAs("13700000021", "pw0021");
        // A second login from outside the app, as another device would make. The password is
        // Base64 then URL encoded: "pw0021" becomes "cHcwMDIx", which has no padding and is
        // unchanged by URL encoding.
        call("zxlogin/login?channel=2&username=13700000021&password=" + URLEncoder.encode(Base64.encodeToString("pw0021".getBytes(), Base64.NO_WRAP), "UTF-8"));
        main.findViewById(R.id.mine_button_setting).performClick();
        SettingActivity setting = open(SettingActivity.class, next(main));
        setting.findViewById(R.id.setting_lineatlayout_feedback).performClick();
        FeedbackActivity feedback = open(FeedbackActivity.class, next(setting));
        type(feedback, R.id.feedback_context, "字体可以再大一些");
        feedback.findViewById(R.id.feedback_submit).performClick();
        assertEquals(LoginActivity.class.getName(), next(feedback).getComponent().getClassName());
        assertEquals("您的账号在其他设备登录,请重新登录", ShadowToast.getTextOfLatestToast());
        assertLoggedOut(feedback);
    }

    @Test
    public void settingsClearTheCacheSwitchPushShowTheVersionAndSendFeedback() throws Exception {
        addUser("13700000022", "pw0022");
        MainActivity main = loginAs("13700000022", "pw0022");
        // Puts a known file in the cache directory so the shown size is not zero before the clear,
        // and the file must be gone after it.
        File cached = new File(main.getCacheDir(), "page.tmp");
        Files.write(cached.toPath(), new byte[4096]);
        main.findViewById(R.id.mine_button_setting).performClick();
        SettingActivity setting = open(SettingActivity.class, next(main));
        assertNotEquals("0.0M", text(setting, R.id.setting_cache_count));
        setting.findViewById(R.id.setting_lineatlayout_clean_cache).performClick();
        assertEquals("0.0M", text(setting, R.id.setting_cache_count));
        assertFalse(cached.exists());

        View push = setting.findViewById(R.id.setting_pushswitch);
        // Each click must flip both the saved isPush flag and the push service; each getBoolean
        // default is the opposite of the expected value, so a missing key fails the check.
        push.performClick();
        assertFalse(setting.getSharedPreferences("sp_push", 0).getBoolean("isPush", true));
        assertTrue(JPushInterface.isPushStopped(setting));
        push.performClick();
        assertTrue(setting.getSharedPreferences("sp_push", 0).getBoolean("isPush", false));
        assertFalse(JPushInterface.isPushStopped(setting));
        String versionName = setting.getPackageManager().getPackageInfo(setting.getPackageName(), 0).versionName;
        assertEquals("V" + versionName, text(setting, R.id.setting_version_code));

        setting.findViewById(R.id.setting_lineatlayout_feedback).performClick();
        FeedbackActivity feedback = open(FeedbackActivity.class, next(setting));
        // An empty submit is stopped on the phone with a toast; only the second submit reaches the
        // server.
        feedback.findViewById(R.id.feedback_submit).performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        type(feedback, R.id.feedback_context, "希望增加夜间模式");
        feedback.findViewById(R.id.feedback_submit).performClick();
        waitFor(feedback::isFinishing);
        assertTrue(server.requests.contains("https GET www.news.example/wcm/tokencenter.do methodname=saveUserFeedback"));
        // The newest feedback entry is this test's, and it carries the logged-in user's name.
        JsonObject sent = server.feedback().get(server.feedback().size() - 1);
        assertEquals("希望增加夜间模式", str(sent, "content"));
        assertEquals("13700000022", str(sent, "username"));
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutShowsTheVersionLinksWechatIdShareReportAndChecksForUpdate() {
        // Runs without a login: the settings and about screens open for a user who is not logged
        // in.
        MainActivity main = startMain();
        main.findViewById(R.id.re_mine).performClick();
        main.findViewById(R.id.mine_button_setting).performClick();
        SettingActivity setting = open(SettingActivity.class, next(main));
        setting.findViewById(R.id.setting_lineatlayout_about_us).performClick();
        AboutUsActivity about = open(AboutUsActivity.class, next(setting));
        assertEquals(text(setting, R.id.setting_version_code), text(about, R.id.aboutus_version));

        TextView privacy = (TextView) about.findViewById(R.id.aboutus_privacy_text);
        // The privacy text holds two clickable spans, in order the user agreement and the privacy
        // policy, each opening its page through the weburl extra.
        ClickableSpan[] links = ((Spanned) privacy.getText()).getSpans(0, privacy.length(), ClickableSpan.class);
        links[0].onClick(privacy);
        assertEquals("http://www.news-portal.example/agreement/index.html", next(about).getStringExtra("weburl"));
        links[1].onClick(privacy);
        assertEquals("http://www.news-portal.example/privacy/index.html", next(about).getStringExtra("weburl"));
        about.findViewById(R.id.aboutus_sina).performClick();
        Intent weibo = next(about);
        assertEquals(ServiceItemActivity.class.getName(), weibo.getComponent().getClassName());
        assertEquals("http://weibo.com/example_account", weibo.getStringExtra("weburl"));

        about.findViewById(R.id.aboutus_wechat).performClick();
        ClipboardManager clip = (ClipboardManager) about.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("example_wx01", clip.getPrimaryClip().getItemAt(0).getText().toString());
        // Copying the id shows a dialog; the negative button closes it, and idle lets the
        // dismissal finish before the next click.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();

        about.findViewById(R.id.aboutus_tofriend).performClick();
        PopupWindow share = latestPopup();
        share.getContentView().findViewById(R.id.details_share_wechat_friend).performClick();
        Intent chooser = next(about);
        // Sharing goes through the system chooser; the wrapped send Intent's text carries a link
        // naming this package.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("apkName=com.calbedor.hezhou_android"));
        idle();
        assertFalse(share.isShowing());

        about.findViewById(R.id.aboutus_report).performClick();
        ReportActivity report = open(ReportActivity.class, next(about));
        report.findViewById(R.id.report_submit).performClick();
        assertEquals(FeedbackActivity.class.getName(), next(report).getComponent().getClassName());

        // With both permissions granted, the update check goes as far as a checkUpdate request.
        shadowOf(about.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.INTERNET);
        about.findViewById(R.id.aboutus_update).performClick();
        waitFor(() -> server.requests.stream().anyMatch(r -> r.endsWith("methodname=checkUpdate")));
    }

    @Test
    public void emptyFieldsBadPhonesAndDifferingPasswordsAreStoppedBeforeTheServer() {
        // Counts the requests made so far, so the final check sees only this test's traffic.
        int before = server.requests.size();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_submit).performClick();
        assertEquals(login.getString(R.string.error_account_empty), ((TextView) login.findViewById(R.id.input_user)).getError().toString());
        assertEquals(login.getString(R.string.error_password_empty), ((TextView) login.findViewById(R.id.input_password)).getError().toString());
        // Eleven digits, yet still refused as a phone number, so the check looks at more than the
        // length.
        type(login, R.id.input_user, "12800138000");
        type(login, R.id.input_password, "123456");
        login.findViewById(R.id.login_submit).performClick();
        assertEquals("请填写正确的手机号", ShadowToast.getTextOfLatestToast());

        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Ten digits, one short, so asking for the SMS code is stopped.
        type(register, R.id.register_phonenumber, "1380013800");
        register.findViewById(R.id.register_get_code).performClick();
        assertEquals(register.getString(R.string.error_phonenumber), ShadowToast.getTextOfLatestToast());
        // A valid number with no SMS code typed is stopped at the next-step button.
        type(register, R.id.register_phonenumber, "13800138000");
        register.findViewById(R.id.register_next).performClick();
        assertEquals(register.getString(R.string.error_code), ShadowToast.getTextOfLatestToast());

        RegisterPasswordActivity password = Robolectric.buildActivity(RegisterPasswordActivity.class).setup().get();
        type(password, R.id.register_password, "abc123");
        type(password, R.id.register_password_confirm, "abc124");
        password.findViewById(R.id.register_next).performClick();
        assertEquals(password.getString(R.string.error_password_notsame), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(password).getNextStartedActivity());

        // In changepassword mode the old-password field is shown and required; one click sets
        // errors on both bad fields.
        Intent toChange = new Intent().putExtra("type", "changepassword");
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class, toChange).setup().get();
        type(change, R.id.change_password_newpass, "abc123");
        type(change, R.id.change_password_newpass_confrim, "abc124");
        change.findViewById(R.id.change_password_submit).performClick();
        assertEquals(change.getString(R.string.error_oldpass_empty), ((TextView) change.findViewById(R.id.change_password_oldpass)).getError().toString());
        assertEquals(change.getString(R.string.error_password_notsame), ((TextView) change.findViewById(R.id.change_password_newpass_confrim)).getError().toString());

        // After 100 ms of idle time, none of this test's requests reached login, SMS sending or
        // code checking: every case above was caught on the phone.
        idleFor(100);
        assertTrue(server.requests.subList(before, server.requests.size()).stream()
                .noneMatch(r -> r.contains("/zxlogin/") || r.contains("=sendSMS") || r.contains("=vertifyCode")));
    }

    /**
     * Both codes are made wrong by putting one extra character in front, so each is refused by the
     * server rather than by the form.
     */
    @Test
    public void wrongCaptchaAndWrongSmsCodeAreRefused() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ImageView captcha = (ImageView) register.findViewById(R.id.find_verfitycode);
        waitFor(() -> captcha.getDrawable() != null);
        Object firstImage = captcha.getDrawable();
        type(register, R.id.register_phonenumber, "13700000099");
        type(register, R.id.register_verify, "x" + server.lastCaptcha());
        register.findViewById(R.id.register_get_code).performClick();
        waitFor(() -> "图形验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong captcha sends no SMS, so the server has no code logged for this phone.
        assertNull(server.lastSmsCode("13700000099"));

        // The refusal loads a new captcha; waiting for a different drawable makes the next
        // server.lastCaptcha match the picture on screen.
        waitFor(() -> captcha.getDrawable() != firstImage);
        type(register, R.id.register_verify, server.lastCaptcha());
        register.findViewById(R.id.register_get_code).performClick();
        waitFor(() -> "验证码已经发送到手机".equals(ShadowToast.getTextOfLatestToast()));
        type(register, R.id.register_code, "0" + server.lastSmsCode("13700000099"));
        register.findViewById(R.id.register_next).performClick();
        waitFor(() -> "短信验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The register screen starts nothing after the wrong SMS code.
        assertNull(shadowOf(register).getNextStartedActivity());
    }

    // ---- helpers ----

    private static void addUser(String phone, String password) {
        JsonObject u = new JsonObject();
        // id is the number after the five-digit prefix: 13700000016 gives "000016", so 16; the
        // nickname ends in the last four digits, here 0016.
        u.addProperty("id", Integer.parseInt(phone.substring(5)));
        u.addProperty("username", phone);
        u.addProperty("password", password);
        u.addProperty("nickname", "用户" + phone.substring(7));
        u.addProperty("mobile", phone);
        server.users().add(u);
    }

    /** Captcha from the image the screen loaded, SMS code from the server's log, then 下一步. */
    private static void verifyPhone(Activity a, String phone) {
        ImageView captcha = (ImageView) a.findViewById(R.id.find_verfitycode);
        waitFor(() -> captcha.getDrawable() != null);
        type(a, R.id.register_phonenumber, phone);
        // Read only after the picture is shown, so it is the captcha this screen asked for.
        type(a, R.id.register_verify, server.lastCaptcha());
        a.findViewById(R.id.register_get_code).performClick();
        waitFor(() -> "验证码已经发送到手机".equals(ShadowToast.getTextOfLatestToast()));
        type(a, R.id.register_code, server.lastSmsCode(phone));
        a.findViewById(R.id.register_next).performClick();
    }

    /** A third-party sign-in that the server asked to bind: the bind screen verifies the phone and hands its result back. */
    private static void bindPhone(Activity from, String phone) {
        Intent toBind = next(from);
        // The platform profile must travel with the Intent to the bind screen.
        assertNotNull(toBind.getSerializableExtra("thirdBean"));
        RegisterActivity bind = open(RegisterActivity.class, toBind);
        verifyPhone(bind, phone);
        waitFor(bind::isFinishing);
        giveBack(bind, from, toBind);
    }

    /** Hands a finished screen's result to the one that started it for a result. */
    private static void giveBack(Activity child, Activity parent, Intent started) {
        // Passes the result code and data the child set to the parent as if Android had returned
        // them.
        shadowOf(parent).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    private static String str(JsonObject o, String key) {
        return o.get(key).getAsString();
    }

    private static void assertLoggedOut(Activity a) {
        // -100 and "" are the defaults given, so a match means each key is missing or set back to
        // that value.
        assertEquals(-100, a.getSharedPreferences("sp_userinfo", 0).getInt("id", -100));
        assertEquals("", a.getSharedPreferences("sp_usertoken", 0).getString("token", ""));
    }

    /** A request to the backend outside the app (another device, or content made beforehand). */
    private static void call(String pathAndQuery) throws Exception {
        // Plain http, outside the app's queue and stored cookie, so it acts as a separate client.
        try (InputStream in = new URL("http://www.news-portal.example/wcm/" + pathAndQuery).openStream()) {
            // The body is read through so the request completes; its content is not checked.
            in.readAllBytes();
        }
    }

    /** Rows of the list, headers and footers left out. */
    private static long items(RecyclerView list) {
        RecyclerView.Adapter<?> a = list.getAdapter();
        // View types of -1000000 or below are taken as header or footer rows; every other row
        // counts as an item.
        return IntStream.range(0, a.getItemCount()).filter(p -> a.getItemViewType(p) > -1000000).count();
    }

    /** The list's first page of 10 (its request over https), a load-more that fails, then the same page again: 11. */
    private static void pagesOfTen(RecyclerView list, String request) {
        // Gives the first page time to load; after the failed load-more, the next one brings the
        // eleventh row.
        idleFor(1700);
        waitFor(() -> items(list) == 10);
        assertTrue(server.requests.contains(request));
        failedLoadMoreEnds(list);
        loadMore(list);
        waitFor(() -> items(list) == 11);
    }
}
