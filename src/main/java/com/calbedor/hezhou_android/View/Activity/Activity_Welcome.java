/*
 * Runs the launch screen. On the first start, or until the user has accepted the terms, it shows a
 * consent dialog and waits. Otherwise, or once the user taps agree, it shows a cached
 * advertisement, starts a one-second countdown on the skip label and posts a delayed jump to
 * MainActivity. The countdown TimerTask and the delayed Runnable run independently of each other,
 * and onDestroy stops both. The user can leave early through the skip label, which opens
 * MainActivity, or by tapping the ad, which cancels the delayed jump and opens the ad link. Each
 * start also asks the server for the current ad and caches it in the sp_adinfo preferences, so a
 * newly fetched ad appears on the following launch.
 */
package com.calbedor.hezhou_android.View.Activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.util.Linkify;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.calbedor.hezhou_android.Application.TheApplication;
import com.calbedor.hezhou_android.R;
import com.calbedor.hezhou_android.View.Constants;
import com.calbedor.hezhou_android.Volley.Beans.ADBean;
import com.calbedor.hezhou_android.Volley.VolleyInterface;
import com.calbedor.hezhou_android.Volley.VolleyRequest;
import com.calbedor.hezhou_android.info.DeviceInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class Activity_Welcome extends BaseActivity {

    private TextView next;
    /**
     * Seconds left on the skip label. It starts at 5, is replaced in initData by the cached ad's
     * countdown, and drops by one on each timer tick.
     */
    private int recLen = 5;
    /**
     * Background timer that drives the countdown. It is cancelled when the count goes below zero
     * or in onDestroy, and a cancelled java.util.Timer cannot schedule again.
     */
    Timer timer = new Timer();
    private ImageView welcomImage;
    /**
     * Set together with handler when the delayed jump is posted, so a non-null runnable means
     * handler is set too. Both stay null while the consent dialog is open.
     */
    private Runnable runnable;
    private Handler handler;
    private ImageView imageView_Welcom_AD;
    /**
     * Target of the cached ad, read in initData; an empty value makes taps on the ad do nothing.
     */
    private String linkurl;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);
        setContentView(R.layout.activity_welcome);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        next = (TextView) findViewById(R.id.next_welcome);
        welcomImage = (ImageView) findViewById(R.id.imageView_Welcome);
        imageView_Welcom_AD = (ImageView) findViewById(R.id.imageView_Welcom_AD);
        // Defaults to true, so a device with no stored flag counts as a first start; only the
        // agree button clears the flag.
        Boolean isFirst= getSharedPreferences("SHARE_APP_TAG", MODE_PRIVATE).getBoolean("FIRSTStart",true);
        // The same startup steps run here and in the agree button handler; nothing is scheduled
        // while the dialog is showing.
        if (isFirst ||!DeviceInfo.isAgreed()){
            showDialog();
        }else {
            initData();
            // First tick after one second, then one tick every second. The tick only updates the
            // label and never navigates.
            timer.schedule(task, 1000, 1000);       // 等待时计时器
            /*倒计时*/
            handler=new Handler();
            // The real timed exit: after Constants.WELCOME_DISPLAY_LENGHT milliseconds
            // MainActivity starts, whether or not the countdown has reached zero.
            handler.postDelayed(runnable= new Runnable() {
                public void run() {
                    Intent intent = new Intent(Activity_Welcome.this, MainActivity.class);
                    // CLEAR_TASK together with NEW_TASK starts MainActivity in a fresh task, so
                    // Back from it does not return to this screen.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                }
            }, Constants.WELCOME_DISPLAY_LENGHT);
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        //如果Runnable未被执行, 则将它从消息队列中移除.
        if (handler != null) {
            // Drops the jump if it has not run yet, so a destroyed welcome screen cannot start
            // MainActivity later.
            handler.removeCallbacks(runnable);
        }
        //移出队列之后, runnable将不被执行
        timer.cancel();
    }
    /**
     * Runs on the Timer's own thread, so the label change is posted to the UI thread. With recLen
     * 5 the ticks show 4, 3, 2, 1 and 0; on the sixth tick recLen is -1, the timer stops and the
     * label is hidden.
     */
    TimerTask task = new TimerTask() {
        @Override
        public void run() {

            runOnUiThread(new Runnable() {      // UI thread
                @Override
                public void run() {
                    recLen--;
                    next.setText("跳 过 " + recLen);
                    if (recLen < 0) {
                        timer.cancel();
                        next.setVisibility(View.GONE);
                    }
                }
            });
        }
    };
    /**
     * Builds the consent dialog: a message with two tappable ranges that open pages in
     * ServiceItemActivity, plus buttons to quit or accept.
     */
    private void showDialog() {
        SpannableStringBuilder spannable = new SpannableStringBuilder("为了更好的为您提供阅读新闻、发布评论等相关服务，我们会根据您使用服务的具体功能需要，收集必要的用户信息。您可通过阅读《用户使用协议》及《隐私政策》了解我们收集、使用、存储、分享个人信息的情况，以及对您个人新的保护措施");
        ClickableSpan agreementSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {

                //打开用户协议页面
                Intent intent =new Intent(Activity_Welcome.this,ServiceItemActivity.class);
                intent.putExtra("title",
                        "用户使用协议");
                intent.putExtra("weburl",
                        "http://www.news-portal.example/agreement/index.html");
                startActivity(intent);

            }
        };
        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                //打开隐私政策页面
                Intent intent =new Intent(Activity_Welcome.this,ServiceItemActivity.class);
                intent.putExtra("title",
                        "隐私政策");
                intent.putExtra("weburl",
                        "http://www.news-portal.example/privacy/index.html");
                startActivity(intent);
            }
        };
        // Fixed character offsets into the message, end exclusive: positions 58 to 65 and 67 to 72
        // become tappable and blue. Any edit to the message text must move these numbers with it.
        spannable.setSpan(agreementSpan,58,66, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(privacySpan,67,73, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue)),58,66, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue)),67,73, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView textView =new TextView(this);
        // Also turns any plain web address in the message into a link.
        Linkify.addLinks(spannable, Linkify.WEB_URLS);
        textView.setText(spannable);
        // Without LinkMovementMethod the TextView would not pass taps on to the spans.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setPadding(100,100,100,100);
        AlertDialog.Builder builder= new AlertDialog.Builder(this);
        builder.setView(textView);
        builder.setNegativeButton("暂不使用",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        // Declining ends the whole process, not just this activity, so the app
                        // cannot be used without agreeing.
                        System.exit(0);
                    }


                });
        builder.setPositiveButton("同意",
                new AlertDialog.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        // Records consent and runs third-party initialization before the countdown
                        // or the ad request starts.
                        DeviceInfo.setAgreed(true);
                        TheApplication.initThird();
                        // commit writes synchronously, so FIRSTStart is already false on the next
                        // launch, which then skips the dialog.
                        getSharedPreferences("SHARE_APP_TAG", MODE_PRIVATE).edit().putBoolean("FIRSTStart",false).commit();
                        initData();
                        // Same startup as the else branch of onCreate, reached only when that
                        // branch was skipped.
                        timer.schedule(task, 1000, 1000);       // 等待时计时器
            /*倒计时*/
                        handler=new Handler();
                        handler.postDelayed(runnable= new Runnable() {
                            public void run() {
                                Intent intent = new Intent(Activity_Welcome.this, MainActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                finish();
                            }
                        }, Constants.WELCOME_DISPLAY_LENGHT);


                    }

                });
        builder.create().show();

    }

    /**
     * Shows the ad cached by an earlier launch, if there is one, and wires the skip label and ad
     * taps. It then asks the server for the current ad to refresh that cache.
     */
    private void initData() {
        if (!getSharedPreferences("sp_adinfo", MODE_PRIVATE).getString("image", "").equals("")) {
            imageView_Welcom_AD.setVisibility(View.VISIBLE);
            next.setVisibility(View.VISIBLE);
            linkurl = getSharedPreferences("sp_adinfo", MODE_PRIVATE).getString("link", "");
            // The stored countdown replaces the default 5 before the first tick, so a stored "3"
            // gives the labels 2, 1 and 0.
            recLen = Integer.valueOf(getSharedPreferences("sp_adinfo", MODE_PRIVATE).getString("time", "5"));
            Log.v("asdf", "" + recLen);
            Glide.with(this)
                    .load(getSharedPreferences("sp_adinfo", MODE_PRIVATE).getString("image", ""))
                    .into(imageView_Welcom_AD);
        }
        // Wired even when there is no ad, but the label is made visible above only when a cached
        // ad exists.
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Activity_Welcome.this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }
        });
        imageView_Welcom_AD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps count only when the cached ad has a link.
                if (linkurl != null && !linkurl.equals("")) {
                    // Cancels the pending jump first, so the delayed Runnable cannot open
                    // MainActivity after the ad page.
                    if (runnable != null) {
                        handler.removeCallbacks(runnable);
                    }
                    finish();
                    Intent intent = new Intent(Activity_Welcome.this, ServiceItemActivity.class);
                    intent.putExtra("title",
                            getSharedPreferences("sp_adinfo", MODE_PRIVATE).getString("title", ""));
                    intent.putExtra("weburl", linkurl);
                    intent.putExtra("type", "shouye");
                    startActivity(intent);
                }
            }
        });
        // Posts these form fields to ask for one entry: page 1 with a page size of 1.
        Map<String, String> params = new HashMap<>();
        params.put("methodname", "queryGuangGaoDoc");
        params.put("serviceid", "nologin_appmetadata");
        params.put("isHandle", "false");
        params.put("PageSize", "1");
        params.put("CurrPage", "1");
        params.put("isOnlyMine", "false");
        VolleyRequest.RequestPost(Activity_Welcome.this,
                "http://www.news-portal.example/wcm/webappcenter.do",
                "tag_getad",
                params,
                new VolleyInterface(Activity_Welcome.this) {
                    @Override
                    public void onMySuccess(String result) {
                        Log.v(TAG + "广告获取", result);
                        try {
                            ADBean adbean = new Gson().fromJson(result, ADBean.class);
                            // Codes 5000 and -1 are treated as no ad and leave the cache
                            // untouched.
                            if (adbean.getCode() == 5000 || adbean.getCode() == -1) {
                            } else {
                                // Only the first entry and its first picture are stored. initData
                                // reads them on the next launch; they are not shown now. An empty
                                // data or picture list throws, and the catch below swallows it.
                                if (adbean.getData().get(0).getListpics().get(0) != null) {
                                    getSharedPreferences("sp_adinfo", MODE_PRIVATE).edit()
                                            .putString("link", "" + adbean.getData().get(0).getLink())
                                            .putString("image", adbean.getData().get(0).getListpics().get(0))
                                            .putString("title",adbean.getData().get(0).getTitle())
                                            .putString("time", adbean.getData().get(0).getCountdown())
                                            .commit();
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();

                        }
                    }

                    // Network errors are ignored, so the previously cached ad stays.
                    @Override
                    public void onMyError(VolleyError error) {

                    }



                });
    }

}
