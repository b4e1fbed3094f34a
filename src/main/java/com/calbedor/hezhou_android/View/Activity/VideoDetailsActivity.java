/*
 * Shows one video news item passed in through the launching Intent: its video plays in a
 * JZVideoPlayerStandard, its public page loads in a WebView, and bottom popups offer like,
 * comment, collect, copy-link and share actions. onCreate must call getData before initData,
 * because initData reads the URL, docid and title that getData fills. initData also fetches the
 * comment and like counts, while onResume fetches this user's like and collect state into islike
 * and iscollect. The like and collect handlers check those two fields before sending a request.
 * Write actions need a login stored in the "sp_userinfo" preferences, and a reply that fails
 * verifyToken wipes those preferences and the token, then opens LoginActivity.
 */
package com.calbedor.hezhou_android.View.Activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.calbedor.hezhou_android.R;
import com.calbedor.hezhou_android.Util.PointUtils;
import com.calbedor.hezhou_android.Volley.BaseBean;
import com.calbedor.hezhou_android.Volley.Beans.CodeBean;
import com.calbedor.hezhou_android.Volley.Beans.NewsCountBean;
import com.calbedor.hezhou_android.Volley.Beans.NewsCountStateBean;
import com.calbedor.hezhou_android.Volley.Beans.NewsListBean;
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
 * Description: 视频详情
 */

public class VideoDetailsActivity extends BaseActivity {


  /**
   * Document id kept as a string; it is sent as metaDataId or docid with every request and passed
   * to PointUtils, the analytics calls and the comment list screen.
   */
  private String docid;
  private ImageView back;
  /**
   * The item read from the Intent extra "databean"; getData copies its fields, and the copy-link
   * action reads its public URL from it again.
   */
  private NewsListBean.dataBean dataBean;
  private ImageView like, share, more;
  /**
   * imgLikeCount holds either a plain number or "999+", and the like handler parses its text back
   * into an integer when a like succeeds.
   */
  private TextView writeComment, imgCommentCount, imgLikeCount;
  // 评论弹出框
  private PopupWindow commentPopup;
  private ImageView commentsList;
  /**
   * Whichever popup was built last, settings or share, because both builders assign this field;
   * shareListener dismisses it when a share finishes.
   */
  private PopupWindow sharePopup;

  private WebView webView;
  private String publicurl;
  private String videourl;
  /**
   * Thumbnail URL for the player and for share cards; it stays null when the media entry has no
   * thumbnail and the item has no list pictures, and the share cards then use the logo mipmap.
   */
  private String listpic;
  private String bitmapurl;
  private JZVideoPlayerStandard videoView;
  /**
   * Collect state from getCountState, or 1 after a successful collect; 1 blocks a second collect
   * request, and the default 0 applies until onResume's reply arrives.
   */
  private int iscollect;
  private RelativeLayout titleLayout;

  private String title;
  /**
   * Like state filled the same way as iscollect; only the value 1 counts as already liked.
   */
  private int islike;
  /**
   * Container that receives the WebView's full-screen custom view; it is hidden except while a
   * page video plays full screen.
   */
  private FrameLayout mLayout;
  /**
   * Bottom action bar; it is hidden during WebView full screen and is also the anchor view that
   * all three popups are shown from.
   */
  private LinearLayout popuplin;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.home_video_details);
    // getData must fill publicurl, docid, title, videourl and listpic before initData uses them,
    // and initView must bind the views before initData attaches listeners to them.
    getData();
    initView();
    initData();
  }

  /**
   * Binds every view field; the listeners, popups and WebChromeClient callbacks assume these are
   * non-null, so this must run before initData.
   */
  private void initView() {
    videoView = (JZVideoPlayerStandard) findViewById(R.id.home_video_videoview);
    back = (ImageView) findViewById(R.id.title_back);
    more = (ImageView) findViewById(R.id.title_more);
    webView = (WebView) findViewById(R.id.home_vidoe_webview);
    writeComment = (TextView) findViewById(R.id.home_video_comment);
    commentsList = (ImageView) findViewById(R.id.home_video_comment_list);
    like = (ImageView) findViewById(R.id.home_video_like);
    share = (ImageView) findViewById(R.id.home_video_share);
    imgCommentCount = (TextView) findViewById(R.id.video_details_comment_count);
    imgLikeCount = (TextView) findViewById(R.id.video_details_like_count);
    mLayout = (FrameLayout) findViewById(R.id.fl_video);
    popuplin = (LinearLayout) findViewById(R.id.popuplin);
    titleLayout = (RelativeLayout) findViewById(R.id.title);

  }

  /**
   * Loads the page, configures the WebView, wires the click listeners, sets up the player, then
   * requests the comment and like counts without checking for a login.
   */
  private void initData() {

    webView.loadUrl(publicurl);
    WebSettings sett = webView.getSettings();

    sett.setUseWideViewPort(true);
    sett.setLoadWithOverviewMode(true);
    sett.setJavaScriptEnabled(true);
    // Replaces the WebView's default user agent with a fixed string that is sent on every page
    // request.
    sett.setUserAgentString("HeZhouApp");
    // Every load and reload goes to the network instead of the WebView cache.
    sett.setCacheMode(WebSettings.LOAD_NO_CACHE);
    sett.setUseWideViewPort(true);
    sett.setLoadWithOverviewMode(true);
    sett.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

    // 网页视频全屏播放时，把视频放入 mLayout 并隐藏标题栏和底部栏
    webView.setWebChromeClient(new WebChromeClient() {
      // The view currently shown full screen; non-null means full-screen mode is active.
      private View mCustomView;
      private WebChromeClient.CustomViewCallback mCustomViewCallback;

      @Override
      public void onShowCustomView(View view,
                                   CustomViewCallback customViewCallback) {
        super.onShowCustomView(view, customViewCallback);

        // A second show request while one is already active is refused at once through its own
        // callback, so mLayout never holds more than one custom view.
        if (mCustomView != null) {
          customViewCallback.onCustomViewHidden();
          return;
        }
        mCustomView = view;
        mCustomView.setVisibility(View.VISIBLE);
        mCustomViewCallback = customViewCallback;
        mLayout.addView(mCustomView);
        mLayout.setVisibility(View.VISIBLE);
        // mLayout is raised above its siblings, and the bottom bar and title are hidden, so the
        // page video fills the screen.
        mLayout.bringToFront();
        popuplin.setVisibility(View.GONE);
        titleLayout.setVisibility(View.GONE);
        // Full sensor lets the device rotate to landscape, and onConfigurationChanged then
        // switches the window to full screen.
        VideoDetailsActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
      }

      @Override
      public void onHideCustomView() {
        super.onHideCustomView();
        // A hide with no active custom view does nothing, so a repeated hide has no effect.
        if (mCustomView == null)
          return;
        mCustomView.setVisibility(View.GONE);
        mLayout.removeView(mCustomView);
        mCustomView = null;
        mLayout.setVisibility(View.GONE);
        popuplin.setVisibility(View.VISIBLE);
        titleLayout.setVisibility(View.VISIBLE);
        // Exceptions thrown by the callback are swallowed so the orientation reset below still
        // runs.
        try {
          mCustomViewCallback.onCustomViewHidden();
        } catch (Exception e) {
        }
        // Forcing portrait lets onConfigurationChanged, when it is called, restore the
        // non-full-screen window flags.
        VideoDetailsActivity.this
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

      }

    });

    back.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {

        VideoDetailsActivity.this.finish();
      }
    });

    share.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        initSharedPopupWindow();
      }
    });

    writeComment.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        initCommentPopupWindow();
      }
    });

    more.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        initSettingPoputWindow();
      }
    });

    // The player gets the first media entry's source URL and the title as its caption, in normal
    // (non-full-screen) window mode.
    videoView.setUp(videourl, JZVideoPlayerStandard.SCREEN_WINDOW_NORMAL, title);
    // A thumbnail is loaded only when getData found one; otherwise the player keeps the thumb
    // image from its layout.
    if (listpic != null) {
      Glide.with(this).load(listpic).into(videoView.thumbImageView);
    }


    commentsList.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The comment list screen receives only the docid, under the "docid" extra.
        Intent intent = new Intent(VideoDetailsActivity.this, NewsDetailsCommentListActitvity.class);
        intent.putExtra("docid", docid);
        startActivity(intent);
      }
    });

    like.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        // isLogin shows its own "not logged in" toast, so this branch only opens the login screen.
        if (!isLogin()) {
          Intent intent = new Intent(VideoDetailsActivity.this, LoginActivity.class);
          startActivity(intent);
        } else {
          //点赞为0，没点过赞
          if (islike == 1) {
            showToast(VideoDetailsActivity.this, "您已经点过赞了");
          } else {

            // A non-cancelable progress dialog; every path in the callbacks below dismisses it.
            showProgressDialog(null, false);

            Map<String, String> query = new HashMap<>();
            query.put("serviceid", "nologin_readCountAndUpvote");
            query.put("methodname", "addCount");
            query.put("metaDataId", docid);
            query.put("type", "app");
            query.put("operat", "upvote");
            query.put("token", getUserToken());
            // The like is sent to the token endpoint with operat "upvote" and the user's token,
            // and the reply is parsed as a CodeBean.
            VolleyRequest.RequestPost(VideoDetailsActivity.this, "https://www.news-portal.example/wcm/tokencenter.do", "tag_collect", query, new VolleyInterface(VideoDetailsActivity.this) {
              @Override
              public void onMySuccess(String result) {

                Log.v(TAG + "视频详情点赞", result);
                try {
                  CodeBean codeBean = new Gson().fromJson(result, CodeBean.class);
                  // Success is read from getCODE() equal to "1", while the token check below reads
                  // getCode(); a reply where both are null falls through to the failure toast.
                  if (codeBean.getCODE() != null && codeBean.getCODE().equals("1")) {
                    showToast(VideoDetailsActivity.this, "点赞成功");
                    // The count is raised locally only when its text is a plain number: "41"
                    // becomes "42", while "999+" is left as it is.
                    if (!imgLikeCount.getText().toString().endsWith("+")) {
                      imgLikeCount.setText(Integer.valueOf(imgLikeCount.getText().toString()) + 1 + "");
                    }
                    imgLikeCount.setVisibility(View.VISIBLE);
                    // Setting islike here makes later taps show the already-liked toast without
                    // waiting for onResume to refresh the state.
                    islike = 1;
                    // 设置为已点赞图标
                    like.setBackgroundResource(R.drawable.news_icon_like);
                    PointUtils.praiseNews(VideoDetailsActivity.this, 0, docid);
                  } else if (codeBean.getCode() != null && !verifyToken(codeBean.getCode())) {
                    Intent intent = new Intent(VideoDetailsActivity.this, LoginActivity.class);
                    getSharedPreferences("sp_userinfo", MODE_PRIVATE).edit().clear().commit();
                    delUserToken();
                    startActivity(intent);
                  } else {
                    showToast(VideoDetailsActivity.this, "点赞失败");
                  }
                } catch (Exception e) {
                  showToast(VideoDetailsActivity.this, "点赞失败");
                  e.printStackTrace();
                } finally {
                  // The finally block dismisses the dialog on every path, including a JSON parse
                  // exception.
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
    // The count request sends the stored username as userName, or "" when no one is logged in.
    Map<String, String> map = new HashMap<>();
    map.put("serviceid", "nologin_readCountAndUpvote");
    map.put("methodname", "getCount");
    map.put("metaDataId", docid);
    map.put("userName", getSharedPreferences("sp_userinfo", MODE_PRIVATE).getString("username", ""));
    map.put("type", "app");

    VolleyRequest.RequestPost(this, "http://www.news-portal.example/wcm/webappcenter.do", "tag_getcount", map, new VolleyInterface(this) {


      @Override
      public void onMySuccess(String result) {
        Log.v(TAG + "视频详情评论和点赞数", result);
        try {
          NewsCountBean newsCountBean = new Gson().fromJson(result, NewsCountBean.class);
          // Example: 1500 comments first sets the text to "1500" and shows the badge, then the
          // next check overwrites it with "999+"; a count of 0 leaves the badge as it is in the
          // layout.
          if (newsCountBean.getCommentsNum() > 0) {
            imgCommentCount.setText(newsCountBean.getCommentsNum() + "");
            imgCommentCount.setVisibility(View.VISIBLE);
          }

          if (newsCountBean.getCommentsNum() > 999) {
            imgCommentCount.setText("999+");
          }

          // Likes follow the same rule, so a count of 0 leaves imgLikeCount's layout text in
          // place, and the like handler later parses that text.
          if (newsCountBean.getUpvote() > 0) {
            imgLikeCount.setText(newsCountBean.getUpvote() + "");
            imgLikeCount.setVisibility(View.VISIBLE);
          }
          if (newsCountBean.getUpvote() > 999) {
            imgLikeCount.setText("999+");
          }


        } catch (Exception e) {
          showToast(VideoDetailsActivity.this, "获取阅读数和点赞数失败!");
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
   * Only the first getAudioVideoUrl entry is used, so the item must carry a non-null media list
   * with at least one entry; publicurl also serves as the share and copy link.
   */
  private void getData() {

    dataBean = (NewsListBean.dataBean) getIntent().getSerializableExtra("databean");
    publicurl = dataBean.getPublicurl();
    // The docid is turned into a string by concatenating it with "", whatever type getDocid
    // returns.
    docid = dataBean.getDocid() + "";
    title = dataBean.getTitle();
    bitmapurl = dataBean.getPublicurl();

    videourl = dataBean.getAudioVideoUrl().get(0).getSrc();
    // The thumbnail comes from the media entry's thumbpicurl first and otherwise from the first
    // list picture; getListpics must be non-null on that path, and an empty array leaves listpic
    // null.
    if (dataBean.getAudioVideoUrl().get(0).getThumbpicurl() != null) {
      listpic = dataBean.getAudioVideoUrl().get(0).getThumbpicurl();
    } else {
      if (dataBean.getListpics().length > 0) {
        listpic = dataBean.getListpics()[0];
      }

    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    WMPageStart(getClass().getSimpleName());
    WMopenNews("文章详情页", docid, title, "点击新闻", "点击首页新闻");
    PointUtils.comeInDetail(this, 0, docid);

    // Both a stored username and a token are required; if either is missing, the state request is
    // skipped and islike and iscollect keep their current values.
    if (getSharedPreferences("sp_userinfo", MODE_PRIVATE).getString("username", "").equals("")) {
      return;
    }
    if (TextUtils.isEmpty(getUserToken())) {
      return;
    }
    Map<String, String> map = new HashMap<>();
    map.put("serviceid", "nologin_readCountAndUpvote");
    map.put("methodname", "getCountState");
    map.put("metaDataId", docid);
    map.put("type", "app");
    map.put("token", getUserToken());

    VolleyRequest.RequestPost(this, "https://www.news-portal.example/wcm/tokencenter.do", "tag_getstate", map, new VolleyInterface(this) {


      @Override
      public void onMySuccess(String result) {
        Log.v(TAG + "视频详情获取点赞收藏状态", result);
        try {
          NewsCountStateBean newsCountStateBean = new Gson().fromJson(result, NewsCountStateBean.class);
          // A rejected token is handled the same way as in the like action, and the early return
          // leaves the old state untouched.
          if (newsCountStateBean.getCode() != null && !verifyToken(newsCountStateBean.getCode() + "")) {
            Intent intent = new Intent(VideoDetailsActivity.this, LoginActivity.class);
            getSharedPreferences("sp_userinfo", MODE_PRIVATE).edit().clear().commit();
            delUserToken();
            startActivity(intent);
            return;
          }
          // The server values are taken as given; the like icon is switched to the liked image
          // here but is never switched back.
          iscollect = newsCountStateBean.getIsCollect();
          islike = newsCountStateBean.getIsUpvote();
          if (islike == 1) {
            like.setBackgroundResource(R.drawable.news_icon_like);
          }


        } catch (Exception e) {
          showToast(VideoDetailsActivity.this, "获取点赞收藏状态失败！");
          e.printStackTrace();
        }

      }

      // A failed state request is ignored, so the like and collect checks keep using the previous
      // values.
      @Override
      public void onMyError(VolleyError error) {

      }
    });
  }

  /**
   * Builds a new settings popup on every tap, with collect, copy link, font, refresh and cancel
   * actions, and stores it in sharePopup; a tap on the content background also dismisses it.
   */
  private void initSettingPoputWindow() {
    View view = View.inflate(this, R.layout.news_detials_setting, null);

    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        sharePopup.dismiss();
      }
    });
    // 收藏  share_collect
    view.findViewById(R.id.details_share_collect).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        if (!isLogin()) {
          Intent intent = new Intent(VideoDetailsActivity.this, LoginActivity.class);
          startActivity(intent);
        } else {
          // iscollect equal to 1 blocks a duplicate request; any other value sends the collect
          // request.
          if (iscollect == 1) {
            showToast(VideoDetailsActivity.this, "您已经收藏过此文章!");
          } else {

            showProgressDialog(null, false);

            // The collect request uses its own service id, and its reply is parsed as a BaseBean
            // whose numeric code must be 1.
            Map<String, String> map = new HashMap<>();
            map.put("serviceid", "nologin_grxx");
            map.put("methodname", "addUserCollection");
            map.put("docid", docid);
            map.put("title", title);
            map.put("token", getUserToken());

            VolleyRequest.RequestPost(VideoDetailsActivity.this, "https://www.news-portal.example/wcm/tokencenter.do", "tag_addcollect", map, new VolleyInterface(VideoDetailsActivity.this) {
              @Override
              public void onMySuccess(String result) {
                Log.v(TAG + "视频详情收藏", result);
                try {
                  BaseBean bean = new Gson().fromJson(result, BaseBean.class);
                  // On token rejection the login is wiped as in the other handlers; the dialog is
                  // dismissed before the return and again in the finally block.
                  if (!verifyToken(bean.getCode() + "")) {
                    Intent intent = new Intent(VideoDetailsActivity.this, LoginActivity.class);
                    getSharedPreferences("sp_userinfo", MODE_PRIVATE).edit().clear().commit();
                    delUserToken();
                    startActivity(intent);
                    dismissProgressDialog();
                    return;
                  }

                  // The server's message is shown for every reply that passes the token check, but
                  // only code 1 marks the item as collected.
                  showToast(VideoDetailsActivity.this, bean.getMsg());
                  if (bean.getCode() == 1) {
                    iscollect = 1;
                    WMNews("文章评论页", docid, title, "收藏新闻", "收藏新闻", "A0024");
                  }
                } catch (Exception e) {
                  showToast(VideoDetailsActivity.this, "评论失败！");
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
          }
        }
      }
    });
    // 复制链接
    view.findViewById(R.id.details_share_copy).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // 系统复制
        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // The link copied is the bean's public URL, the same value held in publicurl.
        ClipData clip = ClipData.newPlainText("Label", dataBean.getPublicurl());
        clipboardManager.setPrimaryClip(clip);
        showToast(VideoDetailsActivity.this, "链接已经复制到剪切板");
        sharePopup.dismiss();
      }
    });
    // 设置字体  share_font
    view.findViewById(R.id.details_share_font).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

      }
    });
    // 刷新
    view.findViewById(R.id.details_share_refresh).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Because of LOAD_NO_CACHE, the reload fetches the page from the network again; the popup
        // stays open.
        webView.reload();
      }
    });
    // 取消
    view.findViewById(R.id.details_share_cancel).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        sharePopup.dismiss();
      }
    });

    view.findViewById(R.id.details_share_cancel).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        sharePopup.dismiss();
      }
    });

    sharePopup = new PopupWindow(this);
    sharePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

      @Override
      public void onDismiss() {

      }
    });
    sharePopup.setWidth(LayoutParams.MATCH_PARENT);
    sharePopup.setHeight(LayoutParams.WRAP_CONTENT);
    // A non-null background is what lets outside touches and the back key dismiss a PopupWindow on
    // older platform releases.
    sharePopup.setBackgroundDrawable(new BitmapDrawable());
    sharePopup.setAnimationStyle(R.style.anim_popup_bottom);
    sharePopup.setFocusable(true);
    sharePopup.setOutsideTouchable(true);
    sharePopup.setContentView(view);

    // The popup is shown at the bottom of the window that contains popuplin.
    sharePopup.showAtLocation(findViewById(R.id.popuplin), Gravity.BOTTOM, 0, 0);


  }

  /**
   * Checks the login first, then inflates a fresh input layout on every call, so text typed before
   * a dismiss is not kept.
   */
  private void initCommentPopupWindow() {

    if (!isLogin()) {
      Intent intent = new Intent(this, LoginActivity.class);
      startActivity(intent);
      return;
    }

    // 显示评论弹出框
    View menuView = View.inflate(this, R.layout.news_details_input_comment, null);
    // 提交按钮，popuwindow发布
    menuView.findViewById(R.id.news_details_comment_submit).setOnClickListener(
            new View.OnClickListener() {
              @Override
              public void onClick(View v) {

                EditText content = (EditText) menuView.findViewById(R.id.news_details_comment_content);
                final String comments = content.getText().toString().trim();

                // The text is trimmed first: blank or whitespace-only input gets a prompt, and
                // more than 300 characters, for example 301, is rejected without a request.
                if (comments.equals("")) {
                  showToast(VideoDetailsActivity.this, "请输入评论内容！");
                } else if (comments.length() > 300) {
                  showToast(VideoDetailsActivity.this, "字数超出限制！");
                } else {
                  showProgressDialog(null, false);
                  SharedPreferences sharedPreferences = getSharedPreferences("sp_userinfo",
                          MODE_PRIVATE);

                  Map<String, String> query = new HashMap<>();
                  query.put("serviceid", "nologin_appComments");
                  query.put("methodname", "appAddComments");
                  query.put("docid", docid);
                  query.put("title", title);
                  query.put("nickname", sharedPreferences.getString("nickname", ""));
                  query.put("comments", comments);
                  query.put("headPicture", sharedPreferences.getString("photo", ""));
                  query.put("token", getUserToken());
                  // RequestGet takes the parameters before the tag, the reverse of RequestPost's
                  // argument order.
                  VolleyRequest.RequestGet(VideoDetailsActivity.this, "https://www.news-portal.example/wcm/tokencenter.do", query, "tag_addcommment", new VolleyInterface(VideoDetailsActivity.this) {
                    @Override
                    public void onMySuccess(String result) {
                      Log.v(TAG + "视频详情评论", result);
                      try {
                        BaseBean commentBean = new Gson().fromJson(result, BaseBean.class);
                        // Gson returns null for an empty reply body, and that case is treated as a
                        // failed comment.
                        if (commentBean == null) {
                          showToast(VideoDetailsActivity.this, "评论失败！");
                          dismissProgressDialog();
                          return;
                        }
                        if (!verifyToken(commentBean.getCode() + "")) {
                          Intent intent = new Intent(VideoDetailsActivity.this, LoginActivity.class);
                          getSharedPreferences("sp_userinfo", MODE_PRIVATE).edit().clear().commit();
                          delUserToken();
                          startActivity(intent);
                          dismissProgressDialog();
                          return;
                        }
                        // 发表评论成功
                        if (commentBean.getCode() == 1) {
                          // A successful submission only queues the comment for review, so the
                          // on-screen comment count is not changed.
                          showToast(VideoDetailsActivity.this, "您的评论已成功，审核后发布！");
                          WMNews("文章评论页", docid, title, "评论新闻", "评论新闻", "A0023");
                          PointUtils.commentNews(VideoDetailsActivity.this, 0, docid, publicurl, comments);

                          dismissProgressDialog();
                        } else {
                          showToast(VideoDetailsActivity.this, "评论失败！");
                          dismissProgressDialog();
                        }
                      } catch (Exception e) {
                        showToast(VideoDetailsActivity.this, "评论失败！");
                        e.printStackTrace();
                        dismissProgressDialog();
                      }
                    }

                    @Override
                    public void onMyError(VolleyError error) {
                      errorType(error);
                      dismissProgressDialog();
                    }
                  });
                  // The popup closes as soon as the request is queued, before any reply; the
                  // outcome is reported through toasts and the progress dialog.
                  commentPopup.dismiss();
                }
              }
            });
    // 取消按钮
    menuView.findViewById(R.id.news_details_comment_cancel).setOnClickListener(
            new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                commentPopup.dismiss();
              }
            });
    // 显示评论字数
    final TextView textView = (TextView) menuView
            .findViewById(R.id.news_details_comment_count);
    EditText editText = (EditText) menuView.findViewById(R.id.news_details_comment_content);

    // onTextChanged keeps the whole text and afterTextChanged writes "n/300"; the counter uses the
    // untrimmed length, so 302 characters with two trailing spaces shows the warning color even
    // though submit accepts it after trimming.
    editText.addTextChangedListener(new TextWatcher() {
      private CharSequence wordNum;

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        wordNum = s;
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        if (wordNum.length() > 300) {
          textView.setTextColor(getResources().getColor(R.color.cF25657));  //变色的地方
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
    // The layout is resized so the input field stays above the soft keyboard.
    commentPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE); // 软键盘弹出时调整布局大小
    commentPopup.showAtLocation(findViewById(R.id.popuplin),
            Gravity.BOTTOM, 0, 0);
  }

  /**
   * Each platform button builds the same UMWeb card (the page URL, the title as both title and
   * description, and a thumbnail) and differs only in its SHARE_MEDIA target; results arrive
   * through shareListener.
   */
  private void initSharedPopupWindow() {
    View view = View.inflate(this, R.layout.news_detials_share, null);

    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        sharePopup.dismiss();
      }
    });

    // 微信好友 share_wechat_friend
    view.findViewById(R.id.details_share_wechat_friend).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        UMWeb web = new UMWeb(publicurl);
        Log.v("123456", publicurl);
        web.setTitle(title);//标题
        web.setDescription(title);//描述
        // The thumbnail uses the listpic URL when one exists, otherwise the bundled logo resource.
        web.setThumb(listpic != null ? new UMImage(VideoDetailsActivity.this,
                listpic) : new UMImage(VideoDetailsActivity.this,
                R.mipmap.logodaily));


        // share() passes the card to the share library, which reports back through shareListener
        // and through onActivityResult.
        new ShareAction(VideoDetailsActivity.this).setPlatform(SHARE_MEDIA.WEIXIN)
                .withMedia(web)
                .setCallback(shareListener).share();
      }
    });
    // 微信朋友圈  share_wechat_memont
    view.findViewById(R.id.details_share_wechat_memont).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        UMWeb web = new UMWeb(publicurl);
        Log.v("123456", publicurl);
        web.setTitle(title);//标题
        web.setDescription(title);//描述
        web.setThumb(listpic != null ? new UMImage(VideoDetailsActivity.this,
                listpic) : new UMImage(VideoDetailsActivity.this,
                R.mipmap.logodaily));

        new ShareAction(VideoDetailsActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                .withMedia(web)
                .setCallback(shareListener).share();
      }
    });
    // 新浪  share_sina
    view.findViewById(R.id.details_share_sina).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        UMWeb web = new UMWeb(publicurl);
        Log.v("123456", publicurl);
        web.setTitle(title);//标题
        web.setDescription(title);//描述
        web.setThumb(listpic != null ? new UMImage(VideoDetailsActivity.this,
                listpic) : new UMImage(VideoDetailsActivity.this,
                R.mipmap.logodaily));

        new ShareAction(VideoDetailsActivity.this).setPlatform(SHARE_MEDIA.SINA)
                .withMedia(web)
                .setCallback(shareListener).share();
      }
    });
    // qq qq
    view.findViewById(R.id.details_share_qq).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        UMWeb web = new UMWeb(publicurl);
        Log.v("123456", publicurl);
        web.setTitle(title);//标题
        web.setDescription(title);//描述
        web.setThumb(listpic != null ? new UMImage(VideoDetailsActivity.this,
                listpic) : new UMImage(VideoDetailsActivity.this,
                R.mipmap.logodaily));

        new ShareAction(VideoDetailsActivity.this).setPlatform(SHARE_MEDIA.QQ)
                .withMedia(web)
                .setCallback(shareListener).share();
      }
    });
    // qq空间 qq_zone
    view.findViewById(R.id.details_share_qq_zone).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        UMWeb web = new UMWeb(publicurl);
        Log.v("123456", publicurl);
        web.setThumb(listpic != null ? new UMImage(VideoDetailsActivity.this,
                listpic) : new UMImage(VideoDetailsActivity.this,
                R.mipmap.logodaily));
        web.setTitle(title);//标题
        web.setDescription(title);//描述

        new ShareAction(VideoDetailsActivity.this).setPlatform(SHARE_MEDIA.QZONE)
                .withMedia(web)
                .setCallback(shareListener).share();

      }
    });

    // 取消 share_cancel
    view.findViewById(R.id.details_share_cancel).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        sharePopup.dismiss();
      }
    });

    sharePopup = new PopupWindow(this);
    sharePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

      @Override
      public void onDismiss() {

      }
    });

    sharePopup.setWidth(LayoutParams.MATCH_PARENT);
    sharePopup.setHeight(LayoutParams.WRAP_CONTENT);
    sharePopup.setBackgroundDrawable(new BitmapDrawable());
    sharePopup.setAnimationStyle(R.style.anim_popup_bottom);
    sharePopup.setFocusable(true);
    sharePopup.setOutsideTouchable(true);
    sharePopup.setContentView(view);

    sharePopup.showAtLocation(findViewById(R.id.popuplin), Gravity.BOTTOM, 0, 0);
  }

  /**
   * Sets the whole window's alpha, where 0 is fully transparent and 1 is opaque.
   */
  private void setWindowAlpha(float alpha) {
    WindowManager.LayoutParams lp = getWindow().getAttributes();
    lp.alpha = alpha;
    getWindow().setAttributes(lp);
  }


  @Override
  public void onBackPressed() {

    // When the player handles the back press itself, for example by leaving its full screen, the
    // activity stays open; otherwise it finishes normally.
    if (JZVideoPlayer.backPress()) {
      return;
    }
    super.onBackPressed();
  }

  @Override
  protected void onPause() {
    super.onPause();

    // The page-end analytics event carries the page type as an extra.
    Map<String, Object> playExtras = new TRSExtrasBuilder().
            pageType(getClass().getSimpleName()).build();
    WMPageEnd(getClass().getSimpleName(), playExtras);
    // Playback stops whenever the screen pauses, including when a share target, the login screen
    // or the comment list opens.
    JZVideoPlayer.releaseAllVideos();
    PointUtils.leaveDetail(this, 0, docid);
  }

  /**
   * Shared by all five share buttons. Every outcome except onStart dismisses sharePopup; onResult
   * also counts the repost, and onCancel calls forwardNews as onResult does but with no toast and
   * no repost count.
   */
  private UMShareListener shareListener = new UMShareListener() {
    @Override
    public void onStart(SHARE_MEDIA platform) {

    }

    @Override
    public void onResult(SHARE_MEDIA platform) {
      showToast(VideoDetailsActivity.this, "分享成功");
      addRepostNum(docid);
      sharePopup.dismiss();
      WMNews("文章详情页", docid, title, "分享文章", platform.getName(), "A0022");
      PointUtils.forwardNews(VideoDetailsActivity.this, 0, docid);
    }

    @Override
    public void onError(SHARE_MEDIA platform, Throwable t) {
      showToast(VideoDetailsActivity.this, "分享错误");
      sharePopup.dismiss();
    }

    @Override
    public void onCancel(SHARE_MEDIA platform) {
      PointUtils.forwardNews(VideoDetailsActivity.this, 0, docid);
      sharePopup.dismiss();
    }
  };

  /**
   * 未登录返回false
   */
  private boolean isLogin() {
    SharedPreferences users = getSharedPreferences("sp_userinfo", MODE_PRIVATE);
    // The login is judged by a stored integer "id", where -100 is the default returned when none
    // is stored; every false result also shows a toast, so callers do not show their own.
    if (users != null && users.getInt("id", -100) != -100) {
      return true;
    }
    showToast(VideoDetailsActivity.this, "您还未登录！");
    return false;
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // Landscape swaps force-not-fullscreen for fullscreen to hide the status bar, and portrait
    // reverses the swap; other orientations leave the flags unchanged.
    switch (newConfig.orientation) {
      case Configuration.ORIENTATION_LANDSCAPE:
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        break;

      case Configuration.ORIENTATION_PORTRAIT:
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        break;
    }

  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Activity results are forwarded to UMShareAPI so the share library can finish handling
    // results that return from a target app.
    UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
  }

  @Override
  protected void onDestroy() {
    // The progress dialog is dismissed and the share API released before super.onDestroy; the
    // WebView is destroyed afterwards and its field set to null.
    dismissProgressDialog();
    UMShareAPI.get(this).release();
    super.onDestroy();
    webView.destroy();
    webView = null;
  }
}
