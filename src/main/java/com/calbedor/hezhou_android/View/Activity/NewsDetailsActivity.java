/*
 * Shows one news article in a WebView loaded from the "publicurl" extra, with a bottom bar for
 * writing comments, opening the comment list, liking and sharing, and a settings menu for
 * collecting, copying the link, font size and reloading. onCreate reads the intent extras,
 * initView binds the views, and initData configures the WebView, attaches the handlers and
 * requests the counts. When "fromtype" is 1, initWebview installs a client that follows links
 * inside the page and switches docid to each article opened. docid, islike, iscollect and the two
 * count labels are shared state, filled by getCount and getStateCount and read by the like,
 * collect, comment and share handlers.
 */
package com.calbedor.hezhou_android.View.Activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.calbedor.hezhou_android.R;
import com.calbedor.hezhou_android.Util.PointUtils;
import com.calbedor.hezhou_android.Volley.BaseBean;
import com.calbedor.hezhou_android.Volley.Beans.CodeBean;
import com.calbedor.hezhou_android.Volley.Beans.NewsCountBean;
import com.calbedor.hezhou_android.Volley.Beans.NewsCountStateBean;
import com.calbedor.hezhou_android.Volley.VolleyInterface;
import com.calbedor.hezhou_android.Volley.VolleyRequest;
import com.calbedor.ta.entity.TRSExtrasBuilder;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.HashMap;
import java.util.Map;

/**
 * showToast, showProgressDialog, dismissProgressDialog, errorType, verifyToken, getUserToken,
 * delUserToken, addRepostNum, TAG and the WM* page-event calls are not declared here, so they are
 * inherited from BaseActivity or its supertypes.
 */
public class NewsDetailsActivity extends BaseActivity {

    // 分享弹框
    private PopupWindow sharePopup;
    // 评论弹框
    private PopupWindow commentPopup;
    private WebView webView;
    private ImageView backImage;
    private ImageView moreImage;
    private TextView writeComment;
    private ImageView commentsList;
    private ImageView like;
    private ImageView share;
    /**
     * 1 means the current user has already upvoted the article in docid. getStateCount sets it
     * from the server and a successful like sets it locally; the like handler checks it before
     * sending a request.
     */
    private int islike;
    /**
     * 1 means the article is already in the user's collection. getStateCount sets it from the
     * server, a successful collect request sets it, and the collect handler checks it before
     * sending.
     */
    private int iscollect;
    private String title;
    private TextView imgCommentCount;
    private TextView imgLikeCount;
    // 缓存fontsize
    private int mCurrentItem;
    // 判断是否修改过字体的Item
    private int mCurrentChooseItem = 3;
    //进度条
    private ProgressBar progressBar;
    //从哪个界面进入该界面
    private int fromType = 0;
    /**
     * Starts as the "docid" extra. In fromType 1 mode it is replaced by the id parsed from each
     * followed article link, so later like, collect, comment, comment-list and share calls target
     * the article now on screen.
     */
    private String docid;
    /**
     * The first URL loaded into the WebView. It is also what copy-link puts on the clipboard, the
     * link sent by every share action, and the URL reported with a new comment.
     */
    private String publicurl;
    /**
     * Thumbnail image URL for shares; when the extra is absent (null), the share handlers fall
     * back to the bundled logodaily image.
     */
    private String listpics;
    /**
     * The bottom bar (R.id.popuplin). In fromType 1 mode it stays hidden until an article link is
     * followed, and it also anchors the settings and share popups.
     */
    private LinearLayout poplin;

    /**
     * The extras are read before initView and initData because initData loads publicurl and
     * requests counts with docid straight away; "fromtype" defaults to 0 when absent.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_news_details);
        docid = getIntent().getStringExtra("docid");
        publicurl = getIntent().getStringExtra("publicurl");
        title = getIntent().getStringExtra("title");
        listpics = getIntent().getStringExtra("listpics");
        fromType = getIntent().getIntExtra("fromtype",0);
        // 界面初始化
        initView();
        // 初始化数据
        initData();
    }

    /**
     * Called only from the end of initData when fromType is 1. The bar and the more button start
     * hidden for the first page. Because this runs after initData, the client set here replaces
     * the one installed there.
     */
    private void initWebview() {
        poplin.setVisibility(View.GONE);
        moreImage.setVisibility(View.GONE);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // After each page finishes, the WebView is switched to a hardware layer for
                // rendering.
                webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only links containing ".html" count as articles, and only in fromType 1 mode.
                // Any other link hides the bar and the more button but is still loaded below.
                if (url.contains(".html") && fromType == 1) {
                    poplin.setVisibility(View.VISIBLE);
                    moreImage.setVisibility(View.VISIBLE);
                    // The id is the text between the first "_" and ".html". For example, a link
                    // ending "content_4521.html" gives "4521". If the URL has no underscore,
                    // indexOf returns -1, so the substring starts at index 0 and takes everything
                    // before ".html".
                    docid = url.substring(url.indexOf("_") + 1, url.indexOf(".html"));
                    // The labels and like icon are reset before the new counts are requested. This
                    // stops the previous article's numbers from staying on screen, and keeps the
                    // labels hidden if the new article has zero counts.
                    cleanState();
                    getCount(docid);
                    SharedPreferences preferences = getSharedPreferences("sp_userinfo", MODE_PRIVATE);
                    String username = preferences.getString("username", "");
                    // Per-user like and collect state is only asked for when both a stored
                    // username and a token exist, the same test onResume makes.
                    if (!username.equals("") && !TextUtils.isEmpty(getUserToken())) {
                        getStateCount(docid);
                    }
                }else{
                    poplin.setVisibility(View.GONE);
                    moreImage.setVisibility(View.GONE);
                }
                // The URL is loaded in this same WebView, and returning true keeps the system from
                // handling the link itself. Each followed link becomes a history entry, which the
                // back arrow and back key later pop.
                view.loadUrl(url);
                return true;
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Reports leaving the detail page for whatever docid is current, pairing with comeInDetail
        // in onResume. WMPageEnd pairs with WMPageStart there, both keyed by the simple class
        // name.
        PointUtils.leaveDetail(NewsDetailsActivity.this, 0, docid);
        Map<String, Object> map = new TRSExtrasBuilder().pageType(this.getClass().getSimpleName()).build();
        WMPageEnd(this.getClass().getSimpleName(), map);
    }

    /**
     * Must run before initData, because every handler and WebView callback set up there reads
     * these fields.
     */
    private void initView() {
        poplin = (LinearLayout) findViewById(R.id.popuplin);
        webView = (WebView) findViewById(R.id.news_details_webview);
        backImage = (ImageView) findViewById(R.id.title_back);
        moreImage = (ImageView) findViewById(R.id.title_more);
        writeComment = (TextView) findViewById(R.id.home_news_comment);
        commentsList = (ImageView) findViewById(R.id.home_news_comment_list);
        like = (ImageView) findViewById(R.id.home_news_like);
        share = (ImageView) findViewById(R.id.home_news_share);
        imgCommentCount = (TextView) findViewById(R.id.news_details_comment_count);
        imgLikeCount = (TextView) findViewById(R.id.news_details_like_count);
        progressBar = (ProgressBar) findViewById(R.id.webViewProgressBar);
    }

    private void initData() {
        // 字体缓存
        SharedPreferences spf = getSharedPreferences("sp_webfontsize", MODE_PRIVATE);
        // The saved font choice is an index 0..4 in the same order as the choices in
        // showChooseDialog; with nothing saved it defaults to 2, NORMAL.
        mCurrentItem = spf.getInt("fontsize", 2);
        webView.loadUrl(publicurl);
        WebSettings settings = webView.getSettings();
        //使用localStorage则必须打开
        settings.setDomStorageEnabled(true);
        // The index maps 0 to LARGEST, 1 to LARGER, 2 to NORMAL, 3 to SMALLER and 4 to SMALLEST;
        // any other value leaves the WebView's own text size. showChooseDialog repeats this
        // mapping, so both switches must change together.
        switch (mCurrentItem) {
            case 0:
                settings.setTextSize(WebSettings.TextSize.LARGEST);
                break;
            case 1:
                settings.setTextSize(WebSettings.TextSize.LARGER);
                break;
            case 2:
                settings.setTextSize(WebSettings.TextSize.NORMAL);
                break;
            case 3:
                settings.setTextSize(WebSettings.TextSize.SMALLER);
                break;
            case 4:
                settings.setTextSize(WebSettings.TextSize.SMALLEST);
                break;
            default:
                break;
        }
        // 设置webview缩小自适应
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptEnabled(true);
        // This replaces the whole default user-agent string with the fixed value, not a suffix.
        settings.setUserAgentString("HeZhouApp");
        // The bar buttons start unclickable; this client's onPageFinished sets them clickable
        // again once a page has loaded.
        writeComment.setClickable(false);
        commentsList.setClickable(false);
        like.setClickable(false);
        share.setClickable(false);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // On any certificate error the load is cancelled instead of proceeding to the
                // page.
                handler.cancel();  //证书校验失败时取消加载
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                writeComment.setClickable(true);
                commentsList.setClickable(true);
                like.setClickable(true);
                share.setClickable(true);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar is hidden only at exactly 100. Any other value shows it and sets the
                // progress, so the bar reappears for each later load or reload.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);//加载完网页进度条消失
                } else {
                    progressBar.setVisibility(View.VISIBLE);//开始加载网页时显示进度条
                    progressBar.setProgress(newProgress);//设置进度值
                }
            }
        });

        // 设置监听
        share.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 初始化分享弹窗
                initSharedPopupWindow();
            }
        });
        writeComment.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                initCommentPopupWindow();
            }
        });
        moreImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                initSettingPoputWindow();
            }
        });
        like.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // isLogin shows its own "not logged in" toast; here the user is also sent to
                // LoginActivity and no request is made.
                if (!isLogin()) {
                    Intent intent = new Intent(NewsDetailsActivity.this, LoginActivity.class);
                    startActivity(intent);
                    return;
                } else {
                    // A repeat like is refused locally from the cached islike, without asking the
                    // server.
                    if (islike == 1) {
                        showToast(NewsDetailsActivity.this, "您已经点过赞了");
                    } else {
                        showProgressDialog(null, false);
                        //数据
                        String url = "https://www.newsapp.example/wcm/tokencenter.do";
                        Map<String, String> map = new HashMap<>();
                        map.put("serviceid", "nologin_readCountAndUpvote");
                        map.put("methodname", "addCount");
                        map.put("metaDataId", docid);
                        map.put("type", "app");
                        map.put("operat", "upvote");
                        map.put("token", getUserToken());
                        // RequestPost takes the tag before the parameter map, while RequestGet,
                        // used by collect and comment, takes the map first.
                        VolleyRequest.RequestPost(NewsDetailsActivity.this, url, "tag_collect", map, new VolleyInterface(NewsDetailsActivity.this) {
                            @Override
                            public void onMySuccess(String result) {
                                Log.v(TAG + "新闻详情点赞", result);
                                try {
                                    CodeBean bean = new Gson().fromJson(result, CodeBean.class);
                                    // Success is the string "1" in getCODE. The token check in the
                                    // next branch reads the separate getCode field of the same
                                    // bean.
                                    if (bean.getCODE() != null && bean.getCODE().equals("1")) {
                                        showToast(NewsDetailsActivity.this, "点赞成功");
                                        // A numeric label is incremented locally, so "12" becomes
                                        // "13" and the "0" set by cleanState becomes "1". "999+"
                                        // is left alone because the exact count isn't known. A
                                        // label that isn't a plain number makes Integer.valueOf
                                        // throw, which the catch below reports as a failed like.
                                        if (!imgLikeCount.getText().toString().endsWith("+")) {
                                            imgLikeCount.setText(Integer.valueOf(imgLikeCount.getText().toString()) + 1 + "");
                                        }
                                        imgLikeCount.setVisibility(View.VISIBLE);
                                        islike = 1;
                                        like.setBackgroundResource(R.drawable.news_icon_like);
                                        PointUtils.praiseNews(NewsDetailsActivity.this, 0, docid);
                                    } else if (bean.getCode() != null && !verifyToken(bean.getCode())) {
                                        Intent intent = new Intent(NewsDetailsActivity.this, LoginActivity.class);
                                        SharedPreferences spf = getSharedPreferences("sp_userinfo", MODE_PRIVATE);
                                        spf.edit().clear().commit();
                                        delUserToken();
                                        startActivity(intent);
                                    } else {
                                        showToast(NewsDetailsActivity.this, "点赞失败");
                                    }
                                } catch (Exception e) {
                                    showToast(NewsDetailsActivity.this, "点赞失败");
                                    e.printStackTrace();
                                } finally {
                                    // The finally block closes the progress dialog on every path,
                                    // including after the catch.
                                    dismissProgressDialog();
                                }
                            }

                            @Override
                            public void onMyError(VolleyError error) {
                                errorType(error);
                                dismissProgressDialog();
                            }
                        });
                    }
                }
            }
        });

        backImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //返回键
                if (webView.canGoBack() && fromType == 1) {
                    webView.goBack();
                    poplin.setVisibility(View.GONE);
                    moreImage.setVisibility(View.GONE);
                } else
                    finish();
            }
        });

        commentsList.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current docid, so after following links the list shows comments for
                // the article now on screen.
                Intent intent = new Intent(NewsDetailsActivity.this, NewsDetailsCommentListActitvity.class);
                intent.putExtra("docid", docid);
                startActivity(intent);
            }
        });

        //点赞框和评论数初始化
        getCount(docid);
        // Called last, so its client is the one left on the WebView in fromType 1 mode.
        if (fromType == 1) {
            initWebview();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        WMPageStart(this.getClass().getSimpleName());
        WMopenNews("文章详情页", docid, title, "点击新闻", "点击首页新闻");
        PointUtils.comeInDetail(NewsDetailsActivity.this, 0, docid);
        SharedPreferences preferences = getSharedPreferences("sp_userinfo", MODE_PRIVATE);
        String username = preferences.getString("username", "");
        // Without both a stored username and a token, the page-event calls above still run, but no
        // state request is sent.
        if (username.equals("")) {
            return;
        }
        if (TextUtils.isEmpty(getUserToken())) {
            return;
        }
        getStateCount(docid);
    }

    /**
     * 设置PopupWindows
     */
    private void initSettingPoputWindow() {

        View view = View.inflate(this, R.layout.news_detials_setting, null);

        // A tap on the menu's own background, outside its buttons, closes it.
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 隐藏弹窗
                sharePopup.dismiss();
            }
        });
        // 收藏
        view.findViewById(R.id.details_share_collect).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isLogin()) {
                    Intent intent = new Intent(NewsDetailsActivity.this, LoginActivity.class);
                    startActivity(intent);
                    return;
                } else {
                    // A repeat collect is refused locally from the cached iscollect.
                    if (iscollect == 1) {
                        showToast(NewsDetailsActivity.this, "您已经收藏过此文章!");
                    } else {
                        showProgressDialog(null, false);
                        //数据
                        String url = "https://www.newsapp.example/wcm/tokencenter.do";
                        Map<String, String> map = new HashMap<>();
                        map.put("serviceid", "nologin_grxx");
                        map.put("methodname", "addUserCollection");
                        map.put("docid", docid);
                        map.put("title", title);
                        map.put("token", getUserToken());
                        // A GET request, with the parameter map passed before the tag.
                        VolleyRequest.RequestGet(NewsDetailsActivity.this, url, map, "tag_addcollect", new VolleyInterface(NewsDetailsActivity.this) {
                            @Override
                            public void onMySuccess(String result) {
                                Log.v(TAG + "新闻详情收藏", result);
                                try {
                                    BaseBean bean = new Gson().fromJson(result, BaseBean.class);
                                    // The numeric code is turned into a string for verifyToken.
                                    // When the token is accepted, the server's message is shown
                                    // whatever the code; only code 1 marks the article collected
                                    // and logs the A0024 event.
                                    if (verifyToken(bean.getCode() + "")) {
                                        showToast(NewsDetailsActivity.this, bean.getMsg());
                                        if (bean.getCode() == 1) {
                                            iscollect = 1;
                                            WMNews("文章评论页", docid, title, "收藏新闻", "收藏新闻", "A0024");
                                        }
                                    } else {
                                        Intent intent = new Intent(NewsDetailsActivity.this, LoginActivity.class);
                                        SharedPreferences spf = getSharedPreferences("sp_userinfo", MODE_PRIVATE);
                                        spf.edit().clear().commit();
                                        delUserToken();
                                        startActivity(intent);
                                        dismissProgressDialog();
                                    }
                                } catch (Exception e) {
                                    showToast(NewsDetailsActivity.this, "收藏失败！");
                                    // The return inside the catch still runs the finally block, so
                                    // the dialog is closed.
                                    return;
                                } finally {
                                    dismissProgressDialog();
                                }
                            }

                            @Override
                            public void onMyError(VolleyError error) {
                                errorType(error);
                                dismissProgressDialog();
                            }
                        });
                    }
                }
            }
        });
        // 复制地址
        view.findViewById(R.id.details_share_copy).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies publicurl as plain text under the label "Label"; after in-page navigation
                // this is still the first URL opened.
                cmb.setPrimaryClip(ClipData.newPlainText("Label", publicurl));
                showToast(NewsDetailsActivity.this, "链接已经复制到剪切板");
                sharePopup.dismiss();
            }
        });


        // 字体设置
        view.findViewById(R.id.details_share_font).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 弹框展示字体大小
                showChooseDialog();
            }
        });

        // 刷新
        view.findViewById(R.id.details_share_refresh).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 刷新，重写加载
                webView.reload();
            }
        });

        // 取消分享
        view.findViewById(R.id.details_share_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 隐藏弹窗
                sharePopup.dismiss();
            }
        });

        // 实例化弹窗
        sharePopup = new PopupWindow(this);
        // 设置弹窗消失监听
        sharePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        sharePopup.setWidth(LayoutParams.MATCH_PARENT);
        sharePopup.setHeight(LayoutParams.WRAP_CONTENT);
        // 设置背景色
        sharePopup.setBackgroundDrawable(new BitmapDrawable());
        // 设置动画
        sharePopup.setAnimationStyle(R.style.anim_popup_bottom);
        // 获取焦点
        sharePopup.setFocusable(true);
        // 外部可点击
        sharePopup.setOutsideTouchable(true);
        sharePopup.setContentView(view);
        // 设置窗口的显示位置 x轴和y轴的偏移量
        sharePopup.showAtLocation(findViewById(R.id.popuplin), Gravity.BOTTOM, 0, 0);
    }

    /**
     * 评论弹框
     */
    private void initCommentPopupWindow() {
        if (!isLogin()) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            View menuView = View.inflate(this, R.layout.news_details_input_comment, null);
            menuView.findViewById(R.id.news_details_comment_submit).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Input is trimmed before checking, so text made only of spaces counts as
                    // empty and sends nothing.
                    String comments = ((EditText) menuView.findViewById(R.id.news_details_comment_content))
                            .getText().toString().trim();
                    if (comments.equals("")) {
                        showToast(NewsDetailsActivity.this, "请输入评论内容！");
                        return;
                    }
                    // The 300-character limit applies after trimming; the live counter below
                    // counts untrimmed text against the same 300.
                    if (comments.length() > 300) {
                        showToast(NewsDetailsActivity.this, "字数超出限制！");
                        return;
                    }
                    showProgressDialog(null, false);
                    //数据
                    String url = "https://www.newsapp.example/wcm/tokencenter.do";
                    SharedPreferences preferences = getSharedPreferences("sp_userinfo", MODE_PRIVATE);
                    Map<String, String> map = new HashMap<>();
                    map.put("serviceid", "nologin_appComments");
                    map.put("methodname", "appAddComments");
                    map.put("docid", docid);
                    map.put("title", title);
                    // Nickname and photo come from the stored user info; a missing entry is sent
                    // as an empty string.
                    map.put("nickname", preferences.getString("nickname", ""));
                    map.put("comments", comments);
                    map.put("headPicture", preferences.getString("photo", ""));
                    map.put("token", getUserToken());
                    VolleyRequest.RequestGet(NewsDetailsActivity.this, url, map, "tag_addcommment", new VolleyInterface(NewsDetailsActivity.this) {
                        @Override
                        public void onMySuccess(String result) {
                            Log.v(TAG + "新闻详情评论", result);
                            try {
                                BaseBean bean = new Gson().fromJson(result, BaseBean.class);
                                if (bean == null) {
                                    showToast(NewsDetailsActivity.this, "评论失败！");
                                    dismissProgressDialog();
                                    return;
                                }
                                // Code 1 means the comment was accepted for review. It is logged
                                // as event A0023 and reported to PointUtils along with the text
                                // and publicurl.
                                if (bean.getCode() == 1) {
                                    showToast(NewsDetailsActivity.this, "您的评论已成功，审核后发布！");
                                    WMNews("文章评论页", docid, title, "评论新闻", "评论新闻", "A0023");
                                    PointUtils.commentNews(NewsDetailsActivity.this,0,docid,publicurl,comments);
                                    dismissProgressDialog();
                                } else {
                                    // For any other code, an accepted token means a plain failure
                                    // toast; a rejected token logs the user out and opens
                                    // LoginActivity.
                                    if (verifyToken("" + bean.getCode())) {
                                        showToast(NewsDetailsActivity.this, "评论失败！");
                                    } else {
                                        Intent intent = new Intent(NewsDetailsActivity.this, LoginActivity.class);
                                        SharedPreferences spf = getSharedPreferences("sp_userinfo", MODE_PRIVATE);
                                        spf.edit().clear().commit();
                                        delUserToken();
                                        startActivity(intent);
                                        dismissProgressDialog();
                                    }
                                }
                            } catch (Exception e) {
                                showToast(NewsDetailsActivity.this, "评论失败！");
                                e.printStackTrace();
                            } finally {
                                dismissProgressDialog();
                            }
                        }

                        @Override
                        public void onMyError(VolleyError error) {
                            errorType(error);
                            dismissProgressDialog();
                        }
                    });
                    // The popup closes as soon as the request is sent, so the result arrives later
                    // only as a toast.
                    commentPopup.dismiss();
                }
            });
            menuView.findViewById(R.id.news_details_comment_cancel).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    commentPopup.dismiss();
                }
            });
            final TextView textView = (TextView) menuView.findViewById(R.id.news_details_comment_count);
            EditText editText = (EditText) menuView.findViewById(R.id.news_details_comment_content);
            editText.addTextChangedListener(new TextWatcher() {
                private CharSequence wordNum;

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Android calls onTextChanged before afterTextChanged for each edit, so
                    // wordNum holds the new full text when afterTextChanged reads it.
                    wordNum = s;
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // For example, 305 characters show "305/300" in the cF25657 color; exactly 300
                    // shows "300/300" in black_alp.
                    if (wordNum.length() > 300) {
                        textView.setTextColor(getResources().getColor(R.color.cF25657));
                    } else {
                        textView.setTextColor(getResources().getColor(R.color.black_alp));
                    }
                    textView.setText(wordNum.length() + "/300");
                }
            });
            commentPopup = new PopupWindow(this);
            commentPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                }
            });
            commentPopup.setWidth(LayoutParams.MATCH_PARENT);
            commentPopup.setHeight(LayoutParams.WRAP_CONTENT);
            commentPopup.setBackgroundDrawable(new BitmapDrawable());
            commentPopup.setAnimationStyle(R.style.anim_popup_bottom);
            commentPopup.setFocusable(true);
            commentPopup.setOutsideTouchable(true);
            commentPopup.setContentView(menuView);
            // ADJUST_RESIZE makes the popup's window resize for the soft keyboard, so the input
            // field stays visible while typing.
            commentPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            // Anchored to R.id.linearlayout_details rather than the bottom bar the two menus use.
            commentPopup.showAtLocation(findViewById(R.id.linearlayout_details), Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * 设置PopupWindows
     */
    private void initSharedPopupWindow() {
        View view = View.inflate(this, R.layout.news_detials_share, null);

        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 隐藏弹窗
                sharePopup.dismiss();
            }
        });

        // 微信
        view.findViewById(R.id.details_share_wechat_friend).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UMWeb web = new UMWeb(publicurl);
                Log.v("123456", publicurl);
                web.setTitle(title);//标题
                // A non-null listpics is used as an image URL; only null falls back to the bundled
                // logo.
                web.setThumb(listpics!=null?new UMImage(NewsDetailsActivity.this, listpics):new UMImage(NewsDetailsActivity.this,R.mipmap.logodaily));  //缩略图
                web.setDescription(title);//描述
                new ShareAction(NewsDetailsActivity.this)
                        .setPlatform(SHARE_MEDIA.WEIXIN)
                        .withMedia(web)
                        .setCallback(shareListener).share();
            }
        });

        // 微信朋友圈
        view.findViewById(R.id.details_share_wechat_memont).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UMWeb web = new UMWeb(publicurl);
                Log.v("123456", publicurl);
                web.setTitle(title);//标题
                web.setDescription(title);//描述
                web.setThumb(listpics!=null?new UMImage(NewsDetailsActivity.this, listpics):new UMImage(NewsDetailsActivity.this,R.mipmap.logodaily));  //缩略图
                new ShareAction(NewsDetailsActivity.this)
                        .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .withMedia(web)
                        .setCallback(shareListener).share();
            }
        });

        // 新浪
        view.findViewById(R.id.details_share_sina).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UMWeb web = new UMWeb(publicurl);
                Log.v("123456", publicurl);
                web.setTitle(title);//标题
                web.setDescription(title);//描述
                web.setThumb(listpics!=null?new UMImage(NewsDetailsActivity.this, listpics):new UMImage(NewsDetailsActivity.this,R.mipmap.logodaily));  //缩略图
                new ShareAction(NewsDetailsActivity.this)
                        .setPlatform(SHARE_MEDIA.SINA)
                        .withMedia(web)
                        .setCallback(shareListener).share();

            }
        });

        // QQ
        view.findViewById(R.id.details_share_qq).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UMWeb web = new UMWeb(publicurl);
                Log.v("123456", publicurl);
                web.setTitle(title);//标题
                web.setThumb(listpics!=null?new UMImage(NewsDetailsActivity.this, listpics):new UMImage(NewsDetailsActivity.this,R.mipmap.logodaily));  //缩略图
                web.setDescription(title);//描述
                new ShareAction(NewsDetailsActivity.this)
                        .setPlatform(SHARE_MEDIA.QQ)
                        .withMedia(web)
                        .setCallback(shareListener).share();

            }
        });

        // QQzone
        view.findViewById(R.id.details_share_qq_zone).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UMWeb web = new UMWeb(publicurl);
                Log.v("123456", publicurl);
                web.setTitle(title);//标题
                web.setThumb(listpics!=null?new UMImage(NewsDetailsActivity.this, listpics):new UMImage(NewsDetailsActivity.this,R.mipmap.logodaily));  //缩略图
                web.setDescription(title);//描述
                new ShareAction(NewsDetailsActivity.this)
                        .setPlatform(SHARE_MEDIA.QZONE)
                        .withMedia(web)
                        .setCallback(shareListener).share();
            }
        });

        // 取消分享
        view.findViewById(R.id.details_share_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 隐藏弹窗
                sharePopup.dismiss();
            }
        });

        // 实例化弹窗
        sharePopup = new PopupWindow(this);
        // 设置弹窗消失监听
        sharePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        sharePopup.setWidth(LayoutParams.MATCH_PARENT);
        sharePopup.setHeight(LayoutParams.WRAP_CONTENT);
        // 设置背景色
        sharePopup.setBackgroundDrawable(new BitmapDrawable());
        // 设置动画
        sharePopup.setAnimationStyle(R.style.anim_popup_bottom);
        // 获取焦点
        sharePopup.setFocusable(true);
        // 外部可点击
        sharePopup.setOutsideTouchable(true);
        sharePopup.setContentView(view);
        // 设置窗口的显示位置 x轴和y轴的偏移量
        sharePopup.showAtLocation(findViewById(R.id.popuplin), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Every end result closes sharePopup. Success also shows a toast, calls addRepostNum and
     * reports the forward. An error only shows a toast. A cancel still reports the forward and
     * logs event A0022 with the platform name.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
//分享开始的回调
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            showToast(NewsDetailsActivity.this, "分享成功");
            addRepostNum(docid);
            // sharePopup is the share menu here unless the settings menu was opened in the
            // meantime, since both store into this field.
            sharePopup.dismiss();
            PointUtils.forwardNews(NewsDetailsActivity.this,0,docid);
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            showToast(NewsDetailsActivity.this, "分享错误");
            sharePopup.dismiss();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            PointUtils.forwardNews(NewsDetailsActivity.this,0,docid);
            WMNews("文章详情页", docid, title, "分享文章", platform.getName(), "A0022");
            sharePopup.dismiss();
        }
    };

    /**
     * 修改背景透明度
     */
    private void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        getWindow().setAttributes(lp);
    }

    /**
     * 字体选择弹框
     */
    private void showChooseDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final String[] strings = {"超大号字体", "大号字体", "正常字体", "小号字体", "超小号字体"};
        builder.setTitle("字体判断");
        // Each time the dialog opens, the pending choice is reset to the saved index, so a
        // cancelled choice doesn't carry over to the next open.
        mCurrentChooseItem = mCurrentItem;
        builder.setSingleChoiceItems(strings, mCurrentItem, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 记录当前选择的位置
                mCurrentChooseItem = which;
            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            // The settings object is read once, when the confirm listener is created, which is
            // always after initData has configured the WebView.
            WebSettings settings = webView.getSettings();

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Same index-to-size mapping as in initData.
                switch (mCurrentChooseItem) {
                    case 0:
                        settings.setTextSize(WebSettings.TextSize.LARGEST);
                        break;
                    case 1:
                        settings.setTextSize(WebSettings.TextSize.LARGER);
                        break;
                    case 2:
                        settings.setTextSize(WebSettings.TextSize.NORMAL);
                        break;
                    case 3:
                        settings.setTextSize(WebSettings.TextSize.SMALLER);
                        break;
                    case 4:
                        settings.setTextSize(WebSettings.TextSize.SMALLEST);
                        break;
                    default:
                        break;
                }
                // 赋值
                mCurrentItem = mCurrentChooseItem;
                // 保存选择
                getSharedPreferences("sp_webfontsize", MODE_PRIVATE).edit().putInt("fontsize", mCurrentItem).commit();
                // 消掉设置弹框
                sharePopup.dismiss();
            }
        });
        // Cancel has no listener, so mCurrentItem and the saved size stay as they were.
        builder.setNegativeButton("取消", null);
        builder.show();
    }

    /**
     * 判断是否登陆成功
     */
    private boolean isLogin() {
        SharedPreferences spf = getSharedPreferences("sp_userinfo", MODE_PRIVATE);
        if (spf == null) {
            showToast(this, "您还未登录！");
            return false;
        } else if (spf.getInt("id", -100) == -100) {
            showToast(this, "您还未登录！");
            return false;
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Same rule as the back arrow. Returning true consumes the key, so the activity stays open
        // while in-page history remains.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack() && fromType == 1) {
            webView.goBack();
            poplin.setVisibility(View.GONE);
            moreImage.setVisibility(View.GONE);
            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to UMShareAPI, so the share SDK can finish share flows that return
        // through another activity.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // The progress dialog is closed and the share API released before the superclass tears the
        // activity down.
        dismissProgressDialog();
        UMShareAPI.get(this).release();

        super.onDestroy();

    }

    /**
     * 获取点赞数和评论数
     *
     * @param docId
     */
    private void getCount(String docId) {
        String url = "http://www.newsapp.example/wcm/webappcenter.do";
        SharedPreferences spf = getSharedPreferences("sp_userinfo", MODE_PRIVATE);
        Map<String, String> map = new HashMap<>();
        map.put("serviceid", "nologin_readCountAndUpvote");
        map.put("methodname", "getCount");
        map.put("metaDataId", docId);
        map.put("userName", spf.getString("username", ""));
        map.put("type", "app");
        VolleyRequest.RequestPost(NewsDetailsActivity.this, url, "tag_getcount", map, new VolleyInterface(NewsDetailsActivity.this) {
            @Override
            public void onMySuccess(String result) {
                Log.v(TAG + "新闻详情点赞评论数目", result);
                try {
                    NewsCountBean bean = new Gson().fromJson(result, NewsCountBean.class);
                    // Labels are set only for counts above zero, and anything above 999 is capped.
                    // For example, 1500 comments show "999+"; 0 leaves the label's previous text
                    // and visibility, which is hidden "0" after cleanState.
                    if (bean.getCommentsNum() > 0) {
                        imgCommentCount.setText(bean.getCommentsNum() + "");
                        imgCommentCount.setVisibility(View.VISIBLE);
                    }
                    if (bean.getCommentsNum() > 999) {
                        imgCommentCount.setText("999+");
                    }
                    if (bean.getUpvote() > 0) {
                        imgLikeCount.setText(bean.getUpvote() + "");
                        imgLikeCount.setVisibility(View.VISIBLE);
                    }
                    if (bean.getUpvote() > 999) {
                        imgLikeCount.setText("999+");
                    }
                } catch (Exception e) {
                    showToast(NewsDetailsActivity.this, "点赞评论数目获取失败！");
                    e.printStackTrace();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                errorType(error);
            }
        });
    }

    /**
     * Needs the user token; callers send it only when a username and token are stored. The success
     * callback sets islike and iscollect and switches the like icon.
     */
    private void getStateCount(String docId) {
        String url = "https://www.newsapp.example/wcm/tokencenter.do";
        Map<String, String> map = new HashMap<>();
        map.put("serviceid", "nologin_readCountAndUpvote");
        map.put("methodname", "getCountState");
        map.put("metaDataId", docId);
        map.put("type", "app");
        map.put("token", getUserToken());
        VolleyRequest.RequestPost(NewsDetailsActivity.this, url, "tag_getstate", map, new VolleyInterface(NewsDetailsActivity.this) {
            @Override
            public void onMySuccess(String result) {
                Log.v(TAG + "新闻详情收藏点赞状态", result);
                try {
                    NewsCountStateBean bean = new Gson().fromJson(result, NewsCountStateBean.class);
                    // A missing code skips the token check and goes straight to reading the state
                    // fields.
                    if (bean.getCode() != null && !verifyToken(bean.getCode())) {
                        Intent intent = new Intent(NewsDetailsActivity.this, LoginActivity.class);
                        SharedPreferences spf = getSharedPreferences("sp_userinfo", MODE_PRIVATE);
                        spf.edit().clear().commit();
                        delUserToken();
                        startActivity(intent);
                        return;
                    }
                    iscollect = bean.getIsCollect();
                    islike = bean.getIsUpvote();
                    // The filled like icon is set only when islike is 1; the unlike icon is
                    // restored only by cleanState.
                    if (islike == 1) {
                        like.setBackgroundResource(R.drawable.news_icon_like);
                    }
                } catch (Exception e) {
                    showToast(NewsDetailsActivity.this, "收藏点赞状态获取失败！");
                    e.printStackTrace();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                errorType(error);
            }
        });
    }

    /**
     * Hides both labels, resets them to "0" and restores the unlike icon. islike and iscollect are
     * not changed here; getStateCount overwrites them when it runs.
     */
    private void cleanState() {
        imgLikeCount.setVisibility(View.GONE);
        imgCommentCount.setVisibility(View.GONE);
        imgLikeCount.setText("0");
        imgCommentCount.setText("0");
        like.setBackgroundResource(R.drawable.news_icon_unlike);
    }

}
