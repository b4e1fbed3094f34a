/*
 * Shows the web page given by the "weburl" intent extra in a WebView, with the "title" extra as
 * its heading and a progress bar that is shown while the page loads. When the "type" extra is
 * "live", a share button appears; it opens a bottom popup whose five buttons send the same URL,
 * title and thumbnail through the Umeng ShareAction to five share platforms. The back arrow, the
 * back key and onBackPressed each step back through the WebView history before closing the screen,
 * and the "shouye" type also starts MainActivity. A back-key step switches the WebView to
 * cache-first loading, and onPageFinished puts it back to default loading.
 */
package com.calbedor.hezhou_android.View.Activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calbedor.hezhou_android.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.List;

public class ServiceItemActivity extends BaseActivity {

    private ImageView back;
    private TextView title;
    private WebView webView;
    private List<String> urls = new ArrayList<>();
    private ProgressBar progressBar;
    /**
     * Read once in onCreate from the "title" extra; used as the header text and as both the title
     * suffix and the description of every shared link.
     */
    private String titleText;
    /**
     * Read once in onCreate from the "weburl" extra; both the page loaded here and the link that
     * every share button sends.
     */
    private String urlText;
    private int urlmun = -1;
    private boolean isOver = false;
    private ImageView share;
    /**
     * A new popup replaces this one on each share click; the share buttons and the shared
     * shareListener close it through this field.
     */
    private PopupWindow sharePopup;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_item);
        // The extras are read before initData, which uses both strings right away.
        titleText=getIntent().getStringExtra("title");
        urlText=getIntent().getStringExtra("weburl");
        // initView must come first, because initData calls methods on every view that initView
        // looks up.
        initView();
        initData();
    }

    private void initView() {
        back = (ImageView) findViewById(R.id.title_back);
        title = (TextView) findViewById(R.id.title_text);
        webView = (WebView) findViewById(R.id.service_web);
        progressBar = (ProgressBar) findViewById(R.id.webViewProgressBar);
        share = (ImageView) findViewById(R.id.webview_share);
    }

    @SuppressLint("NewApi")
    private void initData() {
        title.setText(titleText);
        webView.loadUrl(urlText);
        //判断是否为直播，是才显示分享
        if (getIntent().getStringExtra("type") != null && getIntent().getStringExtra("type").equals("live")){
            share.setVisibility(View.VISIBLE);
        }
        WebSettings settings = webView.getSettings();
        settings.setUseWideViewPort(true);
        settings.setSupportZoom(true);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(true);
        // setMixedContentMode exists only from Lollipop on; compatibility mode lets an HTTPS page
        // load some HTTP sub-resources, where the stricter default would block them.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initSharedPopupWindow();
            }
        });


        webView.setWebChromeClient(new WebChromeClient() {
                                       @Override
                                       public void onProgressChanged(WebView view, int newProgress) {
                                           // At 100 the bar is hidden; any other value shows it
                                           // and moves it, e.g. 40 leaves the bar visible at 40.
                                           if (newProgress == 100) {
                                               progressBar.setVisibility(View.GONE);
                                           } else {
                                               progressBar.setVisibility(View.VISIBLE);
                                               progressBar.setProgress(newProgress);
                                           }
                                       }
                                   }

        );
        webView.setWebViewClient(new WebViewClient() {
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling the handler stops loading the page on any certificate error, so such a
            // page is never shown.
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning false keeps every link inside this WebView instead of handing it to another
        // app.
        return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // A back step loads cache-first (see onKeyDown); once its page is done, later pages load in the default mode again.
            view.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        }
    }

    );

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For "shouye" MainActivity is started first, and then the history step or finish
                // below still runs.
                if (getIntent().getStringExtra("type") != null && getIntent().getStringExtra("type").equals("shouye")) {
                    Intent intent = new Intent(ServiceItemActivity.this, MainActivity.class);
                    startActivity(intent);
                }
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Same order as the back arrow: MainActivity is started for "shouye", then one history
        // step is taken or the screen is finished.
        if (getIntent().getStringExtra("type") != null && getIntent().getStringExtra("type").equals("shouye")) {
            Intent intent = new Intent(ServiceItemActivity.this, MainActivity.class);
            startActivity(intent);
        }
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (isOver) {
            if (urlmun != 2) {
                urlmun--;
                webView.goBack();
                return true;
            } else {
                finish();
            }
        } else if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            WebSettings settings = webView.getSettings();
            // The page being returned to loads cache-first, so it usually comes back without a new
            // network fetch.
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Inflates a new share layout and popup on every call; each platform button builds its own
     * UMWeb from urlText and starts a ShareAction for one platform, with shareListener reporting
     * the result.
     */
    private void initSharedPopupWindow() {
        View layout = View.inflate(this, R.layout.news_detials_share, null);
        // A tap on the layout itself, outside any button, closes the popup.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharePopup.dismiss();
            }
        });

        layout.findViewById(R.id.details_share_wechat_friend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                UMWeb web = new UMWeb(urlText);
                web.setTitle("直播："+titleText);//标题
                String thumImage = getIntent().getStringExtra("thumbimage");
                // The "thumbimage" extra gives the thumbnail; without it the app's logodaily image
                // is used, so a share always carries a thumbnail.
                if (thumImage != null){
                    UMImage image = new UMImage(ServiceItemActivity.this, thumImage);//缩略图
                    web.setThumb(image);
                }else {
                    UMImage image = new UMImage(ServiceItemActivity.this, R.mipmap.logodaily);//缩略图
                    web.setThumb(image);
                }

                web.setDescription(titleText);//描述

                new ShareAction(ServiceItemActivity.this).setPlatform(SHARE_MEDIA.WEIXIN)
                        .withMedia(web)
                        .setCallback(shareListener).share();
            }
        });

        layout.findViewById(R.id.details_share_wechat_memont).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                UMWeb web = new UMWeb(urlText);
                web.setTitle("直播："+titleText);//标题
                String thumImage = getIntent().getStringExtra("thumbimage");
                if (thumImage != null){
                    UMImage image = new UMImage(ServiceItemActivity.this, thumImage);//缩略图
                    web.setThumb(image);
                }else {
                    UMImage image = new UMImage(ServiceItemActivity.this, R.mipmap.logodaily);//缩略图
                    web.setThumb(image);
                }

                web.setDescription(titleText);//描述

                new ShareAction(ServiceItemActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .withMedia(web)
                        .setCallback(shareListener).share();
            }
        });

        layout.findViewById(R.id.details_share_sina).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                UMWeb web = new UMWeb(urlText);
                web.setTitle("直播："+titleText);//标题
                String thumImage = getIntent().getStringExtra("thumbimage");
                if (thumImage != null){
                    UMImage image = new UMImage(ServiceItemActivity.this, thumImage);//缩略图
                    web.setThumb(image);
                }else {
                    UMImage image = new UMImage(ServiceItemActivity.this, R.mipmap.logodaily);//缩略图
                    web.setThumb(image);
                }

                web.setDescription(titleText);//描述

                new ShareAction(ServiceItemActivity.this).setPlatform(SHARE_MEDIA.SINA)
                        .withMedia(web)
                        .setCallback(shareListener).share();
            }
        });

        layout.findViewById(R.id.details_share_qq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                UMWeb web = new UMWeb(urlText);
                web.setTitle("直播："+titleText);//标题
                String thumImage = getIntent().getStringExtra("thumbimage");
                if (thumImage != null){
                    UMImage image = new UMImage(ServiceItemActivity.this, thumImage);//缩略图
                    web.setThumb(image);
                }else {
                    UMImage image = new UMImage(ServiceItemActivity.this, R.mipmap.logodaily);//缩略图
                    web.setThumb(image);
                }

                web.setDescription(titleText);//描述

                new ShareAction(ServiceItemActivity.this).setPlatform(SHARE_MEDIA.QQ)
                        .withMedia(web)
                        .setCallback(shareListener).share();
            }
        });

        layout.findViewById(R.id.details_share_qq_zone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                UMWeb web = new UMWeb(urlText);
                web.setTitle("直播："+titleText);//标题
                String thumImage = getIntent().getStringExtra("thumbimage");
                if (thumImage != null){
                    UMImage image = new UMImage(ServiceItemActivity.this, thumImage);//缩略图
                    web.setThumb(image);
                }else {
                    UMImage image = new UMImage(ServiceItemActivity.this, R.mipmap.logodaily);//缩略图
                    web.setThumb(image);
                }
                web.setDescription(titleText);//描述

                new ShareAction(ServiceItemActivity.this).setPlatform(SHARE_MEDIA.QZONE)
                        .withMedia(web)
                        .setCallback(shareListener).share();
            }
        });

        layout.findViewById(R.id.details_share_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharePopup.dismiss();
            }
        });
        // The empty BitmapDrawable background together with setOutsideTouchable lets a tap outside
        // the popup close it, and setFocusable lets the popup take the back key.
        sharePopup = new PopupWindow(this);
        sharePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });
        sharePopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        sharePopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        sharePopup.setBackgroundDrawable(new BitmapDrawable());
        sharePopup.setAnimationStyle(R.style.anim_popup_bottom);
        sharePopup.setFocusable(true);
        sharePopup.setOutsideTouchable(true);
        sharePopup.setContentView(layout);
        // The popup sits at the bottom of the window that holds the WebView, at full width and the
        // height of its content.
        sharePopup.showAtLocation(findViewById(R.id.service_web), Gravity.BOTTOM, 0, 0);
    }

    /**
     * 分享回调函数
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }
        @Override
        public void onResult(SHARE_MEDIA share_media) {
            // After a share succeeds, a toast is shown and the popup is closed; an error or a
            // cancel closes it as well.
            showToast(ServiceItemActivity.this, "成功了");
            sharePopup.dismiss();
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            // The toast shows the throwable's text after the fixed prefix.
            showToast(ServiceItemActivity.this, "分享错误" + throwable.toString());
            sharePopup.dismiss();

        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            sharePopup.dismiss();
        }
    };
}
