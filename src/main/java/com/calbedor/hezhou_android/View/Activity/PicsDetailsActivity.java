/*
 * Shows a news photo gallery as a swipeable pager and lets the user like, collect, comment on,
 * share, copy the link of, or save its images. getData fills the picture URL and caption lists
 * from the serialized bean in the launching Intent. initView builds the pager adapter over those
 * lists, and initData wires the toolbar and bottom-bar actions, so the three must run in that
 * order. Like, collect, comment and state requests post the user token to the server and parse the
 * reply with Gson. A reply whose token check fails clears "sp_userinfo", deletes the token and
 * opens LoginActivity. Image saving runs on a worker thread and reports back to the UI through the
 * Handler using message codes.
 */
package com.calbedor.hezhou_android.View.Activity;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.calbedor.hezhou_android.R;
import com.calbedor.hezhou_android.Util.MyViewPager;
import com.calbedor.hezhou_android.Util.PointUtils;
import com.calbedor.hezhou_android.View.Adapter.Home_Pics_Pager_Adapter;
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

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 说明：图集详情页面
 */
public class PicsDetailsActivity extends BaseActivity {

    /**
     * The current item of this pager is also read by saveImageThread to choose which URL in
     * picList to download.
     */
    private MyViewPager viewPager;//画廊插件
    private TextView title;//标题

    /**
     * Caption for the visible picture; initView gives it a scrolling movement method so long
     * descriptions can scroll inside the view.
     */
    private TextView explain;//图片的描述

    /**
     * Shows the one-based position and the total, for example "3 / 7" on the third of seven
     * pictures.
     */
    private TextView picIndex;//图片的编号

    private ImageView back;
    private ImageView more;

    private TextView writeComment;//写评论
    private ImageView commentsList;//评论列表
    private ImageView like;//喜欢的图标
    private ImageView share;//分享的图标
    private ImageView download;//下载图片的图标
    private ImageView collect;//收藏的图标
    private FrameLayout freamlayout;//展示图片的框架

    /**
     * Built in initView over the same picList instance, so the pager shows exactly the URLs that
     * getData collected.
     */
    private Home_Pics_Pager_Adapter adapter;
    /**
     * Picture URLs taken from the bean's app files, in file order, skipping files whose PICSLOGO
     * is null; index i here always pairs with index i in explains.
     */
    private List<String> picList = new ArrayList<>();
    /**
     * Captions parallel to picList: getData adds to both lists inside the same null check, so a
     * pager position indexes both.
     */
    private List<String> explains = new ArrayList<>();
    /**
     * Both popups are rebuilt on every open; sharePopup is reused by the settings popup and the
     * share popup, so dismiss calls act on whichever of the two was opened last.
     */
    private PopupWindow commentPopup, sharePopup;
    /**
     * Item received from the previous screen; publicurl, title, docid and the picture lists are
     * all read from it.
     */
    private NewsListBean.dataBean dataBean;

    /**
     * Counts come from getLikeCollectCount and are capped to the text "999+"; the like handler
     * only increments a value that is still numeric.
     */
    private TextView imgCommentCount, imgLikeCount;//评论点赞数目
    private RelativeLayout home_pics_details_title_layout;
    private LinearLayout home_pics_details_text;
    /**
     * docid is the bean's id turned into a String and is the key sent with each server request on
     * this page.
     */
    private String docid, publicurl, titletext;
    /**
     * A value of 1 means the user has already collected or liked this item. Both start at 0 and
     * are set from the getCountState reply in onResume, or after a successful request.
     */
    private int iscollect, islike;

    /**
     * getData must come first because initView builds the adapter over picList, and initData reads
     * explains.get(0), which needs at least one picture to have been collected.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_pics_details);
        getData();
        initView();
        initData();
    }

    /**
     * Tracks whether the title bar and caption area are hidden; each single tap on a picture flips
     * it.
     */
    private boolean barsHidden = false;

    /**
     * 动态数据
     */
    private void initData() {
        // The two bars that a tap on a picture animates in or out.
        home_pics_details_text = (LinearLayout) findViewById(R.id.home_pics_details_text);
        home_pics_details_title_layout = (RelativeLayout) findViewById(R.id.home_pics_details_title_layout);
        // A single tap toggles the bars and a long press offers to save the current picture.
        adapter.setOnItemClickListener(new Home_Pics_Pager_Adapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                // Slide both bars back in from the top and bottom, then make them visible again.
                if (barsHidden) {
                    AnimationSet move_in = (AnimationSet) AnimationUtils.loadAnimation(PicsDetailsActivity.this, R.anim.popup_top_in);
                    AnimationSet move_down = (AnimationSet) AnimationUtils.loadAnimation(PicsDetailsActivity.this, R.anim.popup_bottom_in);
                    home_pics_details_title_layout.startAnimation(move_in);
                    home_pics_details_text.startAnimation(move_down);
                    home_pics_details_text.setVisibility(View.VISIBLE);
                    barsHidden = false;
                    home_pics_details_title_layout.setVisibility(View.VISIBLE);
                } else {
                    AnimationSet move_down = (AnimationSet) AnimationUtils.loadAnimation(PicsDetailsActivity.this, R.anim.popup_bottom_out);
                    AnimationSet move_out = (AnimationSet) AnimationUtils.loadAnimation(PicsDetailsActivity.this, R.anim.popup_top_out);
                    home_pics_details_text.startAnimation(move_down);
                    home_pics_details_title_layout.startAnimation(move_out);
                    home_pics_details_text.setVisibility(View.INVISIBLE);
                    home_pics_details_title_layout.setVisibility(View.INVISIBLE);
                    barsHidden = true;
                }
            }

            // Long press asks for confirmation before downloading; "No" only closes the dialog.
            @Override
            public void onLongClick(int position) {
                new AlertDialog.Builder(PicsDetailsActivity.this)
                        .setMessage("是否保存图片？")
                        .setNegativeButton("否", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setPositiveButton("是", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                showProgressDialog("保存图片中，请稍后...", true);
                                // saveImageThread is used only as a Runnable here; each
                                // confirmation wraps it in a fresh Thread, so its run() executes
                                // again without the field thread itself ever being started.
                                new Thread(saveImageThread).start();
                            }
                        })
                        .create()
                        .show();
            }
        });

        title.setText(titletext);
        // The four leading spaces indent the caption; this reads index 0, so it requires at least
        // one picture in explains.
        explain.setText("    " + explains.get(0));
        // The first page is always shown as "1 / N" until onPageSelected updates it.
        picIndex.setText(1 + " / " + picList.size());

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initSettingPoputWindow();
            }
        });
        writeComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initCommentPopupWindow();
            }
        });
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initSharedPopupWindow();
            }
        });

        // Collecting requires login, is skipped when iscollect is already 1, and otherwise posts
        // addUserCollection with the docid, title and token.
        collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isLogin itself shows the "not logged in" toast, so this branch only has to open
                // the login screen.
                if (!isLogin()) {
                    Intent intent = new Intent(PicsDetailsActivity.this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    if (iscollect == 1) {
                        showToast(PicsDetailsActivity.this, "您已经收藏过此文章!");
                    } else {
                        showProgressDialog(null, false);
                        Map<String, String> param = new HashMap<String, String>();
                        param.put("serviceid", "nologin_grxx");
                        param.put("methodname", "addUserCollection");
                        param.put("docid", docid);
                        param.put("title", titletext);
                        param.put("token", getUserToken());
                        // The tag string passed here identifies this request to VolleyRequest
                        // alongside the URL, parameters and callback.
                        VolleyRequest.RequestPost(PicsDetailsActivity.this, "https://www.news-portal.example/wcm/tokencenter.do", "tag_addcollect", param, new VolleyInterface(PicsDetailsActivity.this) {
                            @Override
                            public void onMySuccess(String result) {
                                Log.v(TAG + "图片详情收藏", result);
                                try {
                                    BaseBean baseBean = new Gson().fromJson(result, BaseBean.class);

                                    // The numeric code is turned into a String for verifyToken;
                                    // when the token passes, the server message is shown, and only
                                    // code 1 marks the item collected and swaps the icon.
                                    if (verifyToken(baseBean.getCode() + "")) {
                                        showToast(PicsDetailsActivity.this, baseBean.getMsg());
                                        if (baseBean.getCode() == 1) {
                                            iscollect = 1;
                                            collect.setBackgroundResource(R.drawable.piccollect_selected);
                                        }
                                    } else {
                                        // Token rejected: clear the saved user info and token,
                                        // then send the user to log in.
                                        Intent intent = new Intent(PicsDetailsActivity.this, LoginActivity.class);
                                        getSharedPreferences("sp_userinfo", MODE_PRIVATE).edit().clear().commit();
                                        delUserToken();
                                        startActivity(intent);
                                        dismissProgressDialog();
                                    }
                                } catch (Exception e) {
                                    showToast(PicsDetailsActivity.this, "收藏失败！");
                                    e.printStackTrace();
                                } finally {
                                    // Runs after the success, logout and exception paths alike, so
                                    // the progress dialog is always closed once the reply has been
                                    // handled.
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
        // The download icon uses the same confirm-and-save flow as the long press on a picture.
        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(PicsDetailsActivity.this)
                        .setMessage("是否保存图片？")
                        .setNegativeButton("否", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setPositiveButton("是", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                showProgressDialog("保存图片中，请稍后...", true);
                                new Thread(saveImageThread).start();
                            }
                        })
                        .create()
                        .show();
            }
        });
        viewPager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Liking mirrors collecting: it requires login, is refused when islike is already 1, and
        // otherwise posts addCount with operat "upvote".
        like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    if (islike == 1) {
                        showToast(PicsDetailsActivity.this, "您已经点过赞了");
                    } else {
                        showProgressDialog(null, false);
                        Map<String, String> param = new HashMap<String, String>();
                        param.put("serviceid", "nologin_readCountAndUpvote");
                        param.put("methodname", "addCount");
                        param.put("metaDataId", docid);
                        param.put("type", "app");
                        param.put("operat", "upvote");
                        param.put("token", getUserToken());
                        VolleyRequest.RequestPost(PicsDetailsActivity.this, "https://www.news-portal.example/wcm/tokencenter.do", "tag_collect", param, new VolleyInterface(PicsDetailsActivity.this) {
                            @Override
                            public void onMySuccess(String result) {
                                Log.v(TAG + "图片详情点赞", result);
                                try {
                                    CodeBean codeBean = new Gson().fromJson(result, CodeBean.class);
                                    // Success is read from getCODE(); the token check below uses
                                    // getCode(), a separate accessor of CodeBean, and any other
                                    // reply falls through to the failure toast.
                                    if (codeBean.getCODE()!=null&&codeBean.getCODE().equals("1")) {
                                        showToast(PicsDetailsActivity.this, "点赞成功");
                                        // The count is incremented locally rather than reloaded:
                                        // "41" becomes "42", while a capped "999+" is left as is.
                                        if (!imgLikeCount.getText().toString().endsWith("+")) {
                                            int ilike = Integer.valueOf(imgLikeCount.getText().toString()) + 1;
                                            imgLikeCount.setText(ilike + "");
                                        }
                                        // The count view stays hidden while the server reports
                                        // zero likes, so it is shown here once a like succeeds.
                                        imgLikeCount.setVisibility(View.VISIBLE);
                                        islike = 1;
                                        like.setBackgroundResource(R.drawable.news_icon_like);
                                        // Records the like for PointUtils tracking after the UI
                                        // has been updated.
                                        PointUtils.praiseNews(PicsDetailsActivity.this,0,docid);
                                    } else if(codeBean.getCode()!=null&&!verifyToken(codeBean.getCode())) {
                                        Intent intent = new Intent(PicsDetailsActivity.this, LoginActivity.class);
                                        getSharedPreferences("sp_userinfo", MODE_PRIVATE).edit().clear().commit();
                                        delUserToken();
                                        startActivity(intent);
                                    }else{
                                        showToast(PicsDetailsActivity.this, "点赞失败");
                                    }
                                } catch (Exception e) {
                                    showToast(PicsDetailsActivity.this, "点赞失败");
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
                } else {
                    Intent intent = new Intent(PicsDetailsActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
            }
        });
        // Counts are fetched for every visitor, not only logged-in users; the per-user liked and
        // collected state is fetched separately in onResume.
        getLikeCollectCount();
        commentsList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The comment list screen receives only the docid and loads its own data.
                Intent intent = new Intent(PicsDetailsActivity.this, NewsDetailsCommentListActitvity.class);
                intent.putExtra("docid", docid);
                startActivity(intent);
            }
        });

    }

    /**
     * 获取评论、点赞数目
     */
    private void getLikeCollectCount() {
        // Fetches comment and like totals with getCount; this request sends the stored username
        // instead of a token.
        Map<String, String> param = new HashMap<String, String>();
        param.put("serviceid", "nologin_readCountAndUpvote");
        param.put("methodname", "getCount");
        param.put("metaDataId", docid);
        // When nobody is logged in the username is the empty string from the default value.
        param.put("userName", getSharedPreferences("sp_userinfo", MODE_PRIVATE).getString("username", ""));
        param.put("type", "app");
        // Unlike the other requests, this one goes to the web app center endpoint rather than the
        // token center.
        VolleyRequest.RequestPost(PicsDetailsActivity.this, "http://www.news-portal.example/wcm/webappcenter.do", "tag_getcount", param, new VolleyInterface(PicsDetailsActivity.this) {
            @Override
            public void onMySuccess(String result) {
                Log.v(TAG + "图片详情获取评论点赞数", result);
                try {
                    NewsCountBean bean = new Gson().fromJson(result, NewsCountBean.class);
                    // The counts are set and shown only when positive, then overwritten when above
                    // 999; for example 1500 comments first shows "1500" and then "999+", while 0
                    // leaves the view untouched.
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
                    // A reply that Gson cannot parse only produces a toast; the counts keep
                    // whatever they showed before.
                    showToast(PicsDetailsActivity.this, "评论点赞数目获取失败");
                    e.printStackTrace();
                } finally {

                }
            }

            @Override
            public void onMyError(VolleyError error) {
                errorType(error);
            }
        });
    }

    /**
     * Closes the page-view analytics started in onResume and tells PointUtils the user left this
     * item.
     */
    @Override
    protected void onPause() {
        super.onPause();
        /*TELog自定义pageName*/
        Map<String,Object> map = new TRSExtrasBuilder().pageType(this.getClass().getSimpleName()).build();
        WMPageEnd(this.getClass().getSimpleName(),map);
        PointUtils. leaveDetail(this,0,docid);
    }

    /**
     * Runs on every return to the page, so after logging in from this screen the liked and
     * collected icons are refreshed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        /*TELog自定义pageName*/
        WMPageStart(getClass().getSimpleName());
        // Logs the item opening with its docid and title for analytics, and PointUtils records
        // entry to the detail view.
        WMopenNews("文章详情页",docid,titletext,"点击新闻","点击首页新闻");
        PointUtils.comeInDetail(this,0,docid);
        SharedPreferences sp = getSharedPreferences("sp_userinfo", MODE_PRIVATE);
        String username = sp.getString("username", "");
        // The state request is only sent when a username is stored and a non-empty token exists.
        if (!username.equals("")) {//登陆了
            if (!TextUtils.isEmpty(getUserToken())) {
                Map<String, String> param = new HashMap<String, String>();
                param.put("serviceid", "nologin_readCountAndUpvote");
                param.put("methodname", "getCountState");
                param.put("metaDataId", docid);
                param.put("type", "app");
                param.put("token", getUserToken());
                VolleyRequest.RequestPost(PicsDetailsActivity.this, "https://www.news-portal.example/wcm/tokencenter.do", "tag_getstate", param, new VolleyInterface(PicsDetailsActivity.this) {
                    @Override
                    public void onMySuccess(String result) {
                        Log.v(TAG + "图片详情是否收藏点赞", result);
                        try {
                            NewsCountStateBean bean = new Gson().fromJson(result, NewsCountStateBean.class);
                            // An invalid token logs the user out and returns early, so the flags
                            // and icons are left unchanged.
                            if (bean.getCode() != null && !verifyToken(bean.getCode())) {
                                Intent intent = new Intent(PicsDetailsActivity.this, LoginActivity.class);
                                getSharedPreferences("sp_userinfo", MODE_PRIVATE).edit().clear().commit();
                                delUserToken();
                                startActivity(intent);
                                return;
                            }
                            // Flags are copied from the reply, but icons are only switched to
                            // their selected look; nothing here switches them back.
                            iscollect = bean.getIsCollect();
                            islike = bean.getIsUpvote();
                            if (islike == 1) {
                                like.setBackgroundResource(R.drawable.news_icon_like);
                            }
                            if (iscollect == 1) {
                                collect.setBackgroundResource(R.drawable.piccollect_selected);
                            }
                        } catch (Exception e) {
                            // Parse failures show a toast and leave iscollect and islike as they
                            // were.
                            showToast(PicsDetailsActivity.this, "获取收藏点赞状态失败！");
                            e.printStackTrace();
                        } finally {

                        }
                    }

                    @Override
                    public void onMyError(VolleyError error) {
                        errorType(error);
                    }
                });
            }
        }
    }

    /**
     * Binds the views, keeps the caption and index in step with the pager, and attaches the
     * adapter.
     */
    private void initView() {
        title = (TextView) findViewById(R.id.home_pics_title);
        explain = (TextView) findViewById(R.id.home_pics_context);
        explain.setMovementMethod(ScrollingMovementMethod.getInstance());
        picIndex = (TextView) findViewById(R.id.home_pics_index);
        back = (ImageView) findViewById(R.id.title_back);
        more = (ImageView) findViewById(R.id.title_more);
        writeComment = (TextView) findViewById(R.id.home_pics_comment);
        commentsList = (ImageView) findViewById(R.id.home_pics_comment_list);
        like = (ImageView) findViewById(R.id.home_pics_like);
        share = (ImageView) findViewById(R.id.home_pics_share);
        download = (ImageView) findViewById(R.id.home_pics_download);
        collect = (ImageView) findViewById(R.id.home_pics_collect);
        freamlayout = (FrameLayout) findViewById(R.id.home_pics_detials_freamlayout);
        imgCommentCount = (TextView) findViewById(R.id.pics_details_comment_count);
        imgLikeCount = (TextView) findViewById(R.id.pics_details_like_count);

        viewPager = (MyViewPager) findViewById(R.id.home_pics_viewpager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // One position indexes both parallel lists: on page 2 (position 1) the caption is
                // explains.get(1) and the index text is "2 / N".
                explain.setText("    " + explains.get(position));
                picIndex.setText((position + 1) + " / " + picList.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        viewPager.setCurrentItem(0);
        // The adapter receives the pager itself as well as the URL list.
        adapter = new Home_Pics_Pager_Adapter(this, picList, viewPager);
        viewPager.setAdapter(adapter);

    }

    /**
     * 获取上个页面的数据
     */
    private void getData() {
        // Reads the serialized NewsListBean.dataBean under the key "databean"; the extra must be
        // present, because its getters are called straight away.
        Intent intent = getIntent();
        dataBean = (NewsListBean.dataBean) intent.getSerializableExtra("databean");
        publicurl = dataBean.getPublicurl();
        // Only app files with a non-null PICSLOGO are kept; for three files where the second has
        // none, picList holds files 0 and 2 at indices 0 and 1, and explains follows the same
        // order.
        for (int i = 0; i < dataBean.getAppfiles().size(); i++) {
            if (dataBean.getAppfiles().get(i).getPICSLOGO() != null) {
                picList.add(dataBean.getAppfiles().get(i).getPICSLOGO());
                explains.add(dataBean.getAppfiles().get(i).getFILEDESC());
            }
        }
        titletext = dataBean.getTitle();
        // Appending to "" converts the numeric docid to the String form used in request
        // parameters.
        docid = dataBean.getDocid() + "";

    }

    /**
     * 设置popwindow
     */
    private void initSettingPoputWindow() {
        //1.得到contentView
        View contentView = View.inflate(this, R.layout.news_detials_setting, null);
        // Tapping the popup background dismisses it; sharePopup is assigned further down, before
        // the popup is shown, so it is set before any click can arrive.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharePopup.dismiss();
            }
        });
        // Posts the same addUserCollection request as the toolbar collect icon, and on code 1 also
        // logs a collect event with WMNews.
        contentView.findViewById(R.id.details_share_collect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iscollect == 1) {
                    showToast(PicsDetailsActivity.this, "您已经收藏过此文章!");
                } else {
                    showProgressDialog(null, false);
                    Map<String, String> param = new HashMap<String, String>();
                    param.put("serviceid", "nologin_grxx");
                    param.put("methodname", "addUserCollection");
                    param.put("docid", docid);
                    param.put("title", titletext);
                    param.put("token", getUserToken());
                    VolleyRequest.RequestPost(PicsDetailsActivity.this, "https://www.news-portal.example/wcm/tokencenter.do", "tag_addcollect", param, new VolleyInterface(PicsDetailsActivity.this) {
                        @Override
                        public void onMySuccess(String result) {
                            Log.v(TAG + "图片详情收藏", result);
                            try {
                                BaseBean baseBean = new Gson().fromJson(result, BaseBean.class);

                                // Same handling as the toolbar path: the server message is shown
                                // whenever the token passes, and only code 1 changes the state.
                                if (verifyToken(baseBean.getCode() + "")) {
                                    showToast(PicsDetailsActivity.this, baseBean.getMsg());
                                    if (baseBean.getCode() == 1) {
                                        iscollect = 1;
                                        WMNews("文章评论页",docid,titletext,"收藏新闻","收藏新闻","A0024");
                                        collect.setBackgroundResource(R.drawable.piccollect_selected);
                                    }
                                } else {
                                    Intent intent = new Intent(PicsDetailsActivity.this, LoginActivity.class);
                                    getSharedPreferences("sp_userinfo", MODE_PRIVATE).edit().clear().commit();
                                    delUserToken();
                                    startActivity(intent);
                                    dismissProgressDialog();
                                }
                            } catch (Exception e) {
                                showToast(PicsDetailsActivity.this, "收藏失败！");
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
        });
        // Copies the item's public URL to the system clipboard as plain text labelled "Label",
        // then closes the popup.
        contentView.findViewById(R.id.details_share_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //通过ClipboardManager得到剪切板
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // 将文本内容放到系统剪切板里
                clipboard.setPrimaryClip(ClipData.newPlainText("Label", dataBean.getPublicurl()));
                showToast(PicsDetailsActivity.this, "链接已经复制到剪切板");
                sharePopup.dismiss();
            }
        });
        // Font and refresh entries are hidden on this screen; INVISIBLE keeps their space so the
        // other entries stay in place.
        contentView.findViewById(R.id.details_share_font).setVisibility(View.INVISIBLE);
        contentView.findViewById(R.id.details_share_refresh).setVisibility(View.INVISIBLE);
        contentView.findViewById(R.id.details_share_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharePopup.dismiss();
            }
        });
        contentView.findViewById(R.id.details_share_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharePopup.dismiss();
            }
        });

        // A new PopupWindow every time, sized full width by content height, anchored to the bottom
        // of the popuplin view and closed by touches outside it.
        sharePopup = new PopupWindow(this);
        //设置popWin消失监听
        sharePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });
        //5.设置宽高
        sharePopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        sharePopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //6.设置背景 不能传null。
        sharePopup.setBackgroundDrawable(new BitmapDrawable());
        //7.设置动画
        sharePopup.setAnimationStyle(R.style.anim_popup_bottom);
        //8.设置是否获取焦点
        sharePopup.setFocusable(true);

        //9.设置是否点击外部自动消失
        sharePopup.setOutsideTouchable(true);
        //10.设置contentView
        sharePopup.setContentView(contentView);

        //11.显示在页面底部
        sharePopup.showAtLocation(findViewById(R.id.popuplin), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Shared callback for every share button: success counts a repost and logs it, failure shows a
     * toast, and success, error and cancel all close sharePopup.
     */
    private UMShareListener shareListener = new UMShareListener() {
        /**
         * @descrption 分享开始的回调
         * @param platform 平台类型
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        /**
         * @descrption 分享成功的回调
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
            showToast(PicsDetailsActivity.this, "分享成功");
            // addRepostNum(docid) is called only on a successful share result.
            addRepostNum(docid);
            sharePopup.dismiss();
            // The platform's name is passed as the analytics label, so each share target is logged
            // separately.
            WMNews("文章详情页", docid, titletext, "分享文章", platform.getName(), "A0022");
            PointUtils.forwardNews(PicsDetailsActivity.this,0,docid);
        }

        /**
         * @descrption 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            showToast(PicsDetailsActivity.this, "分享错误");
            sharePopup.dismiss();
        }

        /**
         * @descrption 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            // Cancelling also reports forwardNews to PointUtils, the same call made on success,
            // but it neither counts a repost nor shows a toast.
            PointUtils.forwardNews(PicsDetailsActivity.this,0,docid);
            sharePopup.dismiss();
        }
    };

    /**
     * 分享窗口
     */
    private void initSharedPopupWindow() {
        //1.得到contentView
        View contentView = View.inflate(this, R.layout.news_detials_share, null);
        // Each platform button builds the same web link share and differs only in the SHARE_MEDIA
        // value; an empty public URL shows a failure toast instead.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharePopup.dismiss();
            }
        });
        contentView.findViewById(R.id.details_share_wechat_friend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(dataBean.getPublicurl())) {

                    // Logs the URL that is about to be shared under the tag "123456".
                    Log.v("123456", dataBean.getPublicurl());

                    // The shared card uses the title for both its title and its description.
                    UMWeb web = new UMWeb(dataBean.getPublicurl());
                    web.setTitle(titletext);//标题
                    web.setDescription(titletext);//描述
                    // The thumbnail is the first picture's URL when there is one, otherwise the
                    // bundled logo resource.
                    UMImage thumb = picList.size() > 0 ? (new UMImage(PicsDetailsActivity.this, picList.get(0))) : //网络图片
                            (new UMImage(PicsDetailsActivity.this, R.mipmap.logodaily));//本地图标

                    web.setThumb(thumb);

                    // The share result arrives through shareListener; onActivityResult below
                    // forwards the activity result to the share API so these callbacks can run.
                    new ShareAction(PicsDetailsActivity.this).setPlatform(SHARE_MEDIA.WEIXIN)
                            .withMedia(web)
                            .setCallback(shareListener).share();
                } else {
                    showToast(PicsDetailsActivity.this, "分享失败！");
                }
            }
        });
        contentView.findViewById(R.id.details_share_wechat_memont).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(dataBean.getPublicurl())) {
                    //网页
                    UMWeb web = new UMWeb(dataBean.getPublicurl());

                    Log.v("123456", dataBean.getPublicurl());
                    web.setTitle(titletext);//标题
                    web.setDescription(titletext);//描述
                    UMImage thumb = picList.size() > 0 ? (new UMImage(PicsDetailsActivity.this, picList.get(0))) : //网络图片
                            (new UMImage(PicsDetailsActivity.this, R.mipmap.logodaily));//本地图标
                    web.setThumb(thumb);  //缩略图
                    // Same card as the other buttons, sent to the SHARE_MEDIA.WEIXIN_CIRCLE
                    // target.
                    new ShareAction(PicsDetailsActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                            .withMedia(web)
                            .setCallback(shareListener).share();
                } else {
                    showToast(PicsDetailsActivity.this, "分享失败！");
                }
            }
        });
        contentView.findViewById(R.id.details_share_sina).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(dataBean.getPublicurl())) {
                    //网页
                    UMWeb web = new UMWeb(dataBean.getPublicurl());

                    Log.v("123456", dataBean.getPublicurl());
                    web.setTitle(titletext);//标题
                    web.setDescription(titletext);//描述
                    UMImage thumb = picList.size() > 0 ? (new UMImage(PicsDetailsActivity.this, picList.get(0))) : //网络图片
                            (new UMImage(PicsDetailsActivity.this, R.mipmap.logodaily));//本地图标

                    web.setThumb(thumb);  //缩略图
                    // Same card, sent to SHARE_MEDIA.SINA.
                    new ShareAction(PicsDetailsActivity.this).setPlatform(SHARE_MEDIA.SINA)
                            .withMedia(web)
                            .setCallback(shareListener).share();
                } else {
                    showToast(PicsDetailsActivity.this, "分享失败！");
                }
            }
        });
        contentView.findViewById(R.id.details_share_qq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(dataBean.getPublicurl())) {
                    //网页
                    UMWeb web = new UMWeb(dataBean.getPublicurl());

                    Log.v("123456", dataBean.getPublicurl());
                    web.setTitle(titletext);//标题
                    web.setDescription(titletext);//描述
                    UMImage thumb = picList.size() > 0 ? (new UMImage(PicsDetailsActivity.this, picList.get(0))) : //网络图片
                            (new UMImage(PicsDetailsActivity.this, R.mipmap.logodaily));//本地图标

                    web.setThumb(thumb);  //缩略图
                    // Same card, sent to SHARE_MEDIA.QQ.
                    new ShareAction(PicsDetailsActivity.this).setPlatform(SHARE_MEDIA.QQ)
                            .withMedia(web)
                            .setCallback(shareListener).share();
                } else {
                    showToast(PicsDetailsActivity.this, "分享失败！");
                }
            }
        });
        contentView.findViewById(R.id.details_share_qq_zone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(dataBean.getPublicurl())) {
                    //网页
                    UMWeb web = new UMWeb(dataBean.getPublicurl());

                    Log.v("123456", dataBean.getPublicurl());

                    UMImage thumb = picList.size() > 0 ? (new UMImage(PicsDetailsActivity.this, picList.get(0))) : //网络图片
                            (new UMImage(PicsDetailsActivity.this, R.mipmap.logodaily));//本地图标

                    web.setThumb(thumb);  //缩略图
                    web.setTitle(titletext);//标题
                    web.setDescription(titletext);//描述
                    ShareAction shareAction = new ShareAction(PicsDetailsActivity.this);
                    // Same card, sent to SHARE_MEDIA.QZONE; the title and description are set just
                    // before sharing.
                    shareAction.setPlatform(SHARE_MEDIA.QZONE).withMedia(web).setCallback(shareListener).share();
                } else {
                    showToast(PicsDetailsActivity.this, "分享失败！");
                }
            }
        });
        contentView.findViewById(R.id.details_share_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharePopup.dismiss();
            }
        });

        // Same popup setup as the settings popup, so the field sharePopup now refers to this share
        // sheet.
        sharePopup = new PopupWindow(this);
        //设置popWin消失监听
        sharePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });
        //5.设置宽高
        sharePopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        sharePopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //6.设置背景 不能传null。
        sharePopup.setBackgroundDrawable(new BitmapDrawable());
        //7.设置动画
        sharePopup.setAnimationStyle(R.style.anim_popup_bottom);
        //8.设置是否获取焦点
        sharePopup.setFocusable(true);

        //9.设置是否点击外部自动消失
        sharePopup.setOutsideTouchable(true);
        //10.设置contentView
        sharePopup.setContentView(contentView);

        //11.显示在页面底部
        sharePopup.showAtLocation(findViewById(R.id.popuplin), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Sets the opacity of the whole activity window, from 0 (transparent) to 1 (opaque).
     */
    private void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        getWindow().setAttributes(lp);
    }

    private void initCommentPopupWindow() {
        // Commenting needs a logged-in user; isLogin already shows the toast, so the method only
        // opens the login screen and stops.
        if (!isLogin()) {
            Intent intent = new Intent(PicsDetailsActivity.this, LoginActivity.class);
            startActivity(intent);
            return;
        }
        //1.得到contentView
        View menuView = View.inflate(this, R.layout.news_details_input_comment, null);
        // Submit checks the trimmed text and sends it with the user's nickname and photo from
        // "sp_userinfo".
        menuView.findViewById(R.id.news_details_comment_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read when Submit is pressed, so it is whatever is in the box at that
                // moment.
                EditText commentEdit = (EditText) menuView.findViewById(R.id.news_details_comment_content);
                String comments = commentEdit.getText().toString().trim();
                // Trimming makes an all-space entry count as empty, so "   " is rejected with the
                // "enter a comment" toast.
                if (comments.equals("")) {
                    showToast(PicsDetailsActivity.this, "请输入评论内容！");
                } else if (comments.length() > 300) {
                    showToast(PicsDetailsActivity.this, "字数超出限制！");
                } else {
                    showProgressDialog(null, false);
                    SharedPreferences sp = getSharedPreferences("sp_userinfo", MODE_PRIVATE);
                    Map<String, String> param = new HashMap<String, String>();
                    param.put("serviceid", "nologin_appComments");
                    param.put("methodname", "appAddComments");
                    param.put("docid", docid);
                    param.put("title", titletext);
                    param.put("nickname", sp.getString("nickname", ""));
                    param.put("comments", comments);
                    param.put("headPicture", sp.getString("photo", ""));
                    param.put("token", getUserToken());

                    // This call uses RequestGet, whose argument order puts the parameter map
                    // before the tag, unlike RequestPost.
                    VolleyRequest.RequestGet(PicsDetailsActivity.this, "https://www.news-portal.example/wcm/tokencenter.do", param, "tag_addcommment", new VolleyInterface(PicsDetailsActivity.this) {
                        @Override
                        public void onMySuccess(String result) {
                            Log.v(TAG + "图片详情发表评论", result);
                            try {
                                BaseBean baseBean = new Gson().fromJson(result, BaseBean.class);
                                if (baseBean != null) {
                                    // Code 1 means the comment was accepted and awaits review; any
                                    // other code is a plain failure when the token still passes
                                    // and a logout when it does not.
                                    if (baseBean.getCode() == 1) {
                                        showToast(PicsDetailsActivity.this, "您的评论已成功，审核后发布！");
                                        WMNews("文章评论页",docid,titletext,"评论新闻","评论新闻","A0023");
                                        // PointUtils receives the public URL and the comment text
                                        // along with the docid.
                                        PointUtils.commentNews(PicsDetailsActivity.this,0,docid,publicurl,comments);
                                        dismissProgressDialog();
                                    } else if (verifyToken(baseBean.getCode() + "")) {
                                        showToast(PicsDetailsActivity.this, "评论失败！");
                                        dismissProgressDialog();
                                    } else {
                                        Intent intent = new Intent(PicsDetailsActivity.this, LoginActivity.class);
                                        getSharedPreferences("sp_userinfo", MODE_PRIVATE).edit().clear().commit();
                                        delUserToken();
                                        startActivity(intent);
                                        dismissProgressDialog();
                                    }
                                } else {
                                    showToast(PicsDetailsActivity.this, "评论失败！");
                                    dismissProgressDialog();
                                }
                            } catch (Exception e) {
                                showToast(PicsDetailsActivity.this, "评论失败！");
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
                    // The popup closes as soon as the request is queued; the result is reported
                    // later by toast.
                    commentPopup.dismiss();
                    commentPopup.dismiss();
                }

            }
        });
        menuView.findViewById(R.id.news_details_comment_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commentPopup.dismiss();
            }
        });
        // The counter under the input shows the live length against 300.
        final TextView textView = (TextView) menuView.findViewById(R.id.news_details_comment_count);
        final EditText commnetText = (EditText) menuView.findViewById(R.id.news_details_comment_content);
        commnetText.addTextChangedListener(new TextWatcher() {
            private CharSequence wordNum;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps the latest text so afterTextChanged can read its length.
                wordNum = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Past the limit the counter turns red; for example 305 characters shows "305/300"
                // in cF25657, while 120 shows "120/300" in black_alp.
                if (wordNum.length() > 300) {
                    textView.setTextColor(getResources().getColor(R.color.cF25657));
                } else {
                    textView.setTextColor(getResources().getColor(R.color.black_alp));
                }
                textView.setText(wordNum.length() + "/300");
            }
        });
        // Set up like the other popups, but also resized for the soft keyboard.
        commentPopup = new PopupWindow(this);
        //设置popWin消失监听
        commentPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });
        //5.设置宽高
        commentPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        commentPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //6.设置背景 不能传null。
        commentPopup.setBackgroundDrawable(new BitmapDrawable());
        //7.设置动画
        commentPopup.setAnimationStyle(R.style.anim_popup_bottom);
        //8.设置是否获取焦点
        commentPopup.setFocusable(true);

        //9.设置是否点击外部自动消失
        commentPopup.setOutsideTouchable(true);
        //10.设置contentView
        commentPopup.setContentView(menuView);

        //11.显示在页面底部
        commentPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        commentPopup.showAtLocation(findViewById(R.id.popuplin), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Holds the downloaded picture; worker threads write it and the Handler reads it on the main
     * thread.
     */
    private Bitmap bitmap;

    /**
     * Downloads the picture at path[0] on a worker thread, then posts message 0x123 so the Handler
     * writes the bitmap to disk.
     */
    class Task extends AsyncTask<String, Integer, Void> {


        @Override
        protected Void doInBackground(String... path) {
            // Stores the result in the shared field; a null means getImageBitmap failed or the
            // stream could not be decoded.
            bitmap = getImageBitmap(path[0]);
            return null;
        }


        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // onPostExecute already runs on the main thread; the message hands the save step to
            // the Handler's 0x123 branch.
            Message msg = new Message();
            msg.what = 0x123;
            handler.sendMessage(msg);
        }
    }

    /**
     * Created with the no-argument constructor while the activity is being built, so it runs on
     * the main thread's looper and may touch views. Code 0x123 saves the bitmap field, 111 reports
     * success and 112 reports failure.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0x123) {


                // Writes the bitmap into a folder under external storage; the toast and dismissal
                // happen only when saveImage returns true.
                if (saveImage(bitmap, Environment.getExternalStorageDirectory().getPath() + "/新闻图片")) {//保存
                    showToast(PicsDetailsActivity.this, "图片保存成功!");
                    dismissProgressDialog();
                }


            } else if (msg.what == 111) {
                // Message 111 is sent by saveImageThread after the file is written and the media
                // scan is requested.
                dismissProgressDialog();
                showToast(PicsDetailsActivity.this, "图片保存成功！");
            } else if (msg.what == 112) {
                // Message 112 is sent when the URL is malformed, a stream fails, the picture
                // cannot be decoded or the file cannot be written.
                dismissProgressDialog();
                showToast(PicsDetailsActivity.this, "图片保存失败！");
            }
        }
    };

    //获取网络图片
    public Bitmap getImageBitmap(String imageurl) {
        // Opens the URL with a 6000 ms connect timeout and caching off, decodes the stream into a
        // Bitmap, and returns null if anything throws.
        URL url;
        HttpURLConnection connection = null;
        Bitmap bitmap = null;
        try {
            url = new URL(imageurl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(6000); //单位毫秒
            connection.setDoInput(true);
            connection.setUseCaches(false);
            InputStream inputStream = connection.getInputStream();
            // decodeStream also returns null when the data is not an image, so callers must check
            // for null.
            bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;


    }

    /**
     * Worker body that saves the picture currently shown: download, decode, write into a folder
     * under external storage, request a media scan, then report 111 or 112 to the Handler.
     */
    Thread saveImageThread = new Thread() {
        @Override
        public void run() {
            // The pager's current item picks the URL, so the picture saved is the one on screen
            // when the thread starts.
            String path = picList.get(viewPager.getCurrentItem());
            URL url;
            try {
                url = new URL(path);
                InputStream is = url.openStream();
                bitmap = BitmapFactory.decodeStream(is);//读取图片
                is.close();
                // Turning a failed decode into an IOException routes it to the same 112 failure
                // message as network errors.
                if (bitmap == null) {
                    throw new IOException("图片无法解码");
                }
                InputStream images = url.openStream();
                String filePath = Environment.getExternalStorageDirectory() + "/newspics";
                File dir = new File(filePath);
                if (!dir.exists()) {
                    // mkdir creates only the last folder level, which is enough here because the
                    // external storage root already exists.
                    dir.mkdir();
                }
                /**
                 * 文件名
                 */
                File file = new File(filePath + "/" + System.currentTimeMillis() + ".png");
                /**
                 * 写入文件
                 */
                FileOutputStream fos = new FileOutputStream(file);
                // Quality 100 is the highest setting the compress call accepts.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.close();
                images.close();
                // The scan broadcast makes the new file visible to gallery apps without waiting
                // for a full rescan.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = Uri.fromFile(file);
                intent.setData(uri);
                sendBroadcast(intent);

                //保存成功
                handler.sendEmptyMessage(111);
            } catch (MalformedURLException e) {
                e.printStackTrace();
                handler.sendEmptyMessage(112);
            } catch (IOException e) {
                e.printStackTrace();
                handler.sendEmptyMessage(112);
            }
        }
    };

    /**
     * Creates the folder if needed, writes the bitmap into a file named by the current
     * milliseconds, and returns true on success or false if anything throws.
     */
    public boolean saveImage(Bitmap bitmap, String path) {
        //文件夹不存在，则创建它
        File file = new File(path);
        if (!file.exists()) {
            file.mkdir();
        }
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(path + "/" + System.currentTimeMillis() + ".png");
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Login is judged only by a stored "id": any value other than the -100 default counts as
     * logged in, and a false result always shows the "not logged in" toast.
     */
    private boolean isLogin() {
        SharedPreferences userinfo = getSharedPreferences("sp_userinfo", MODE_PRIVATE);
        if (userinfo != null && userinfo.getInt("id", -100) != -100) {
            return true;
        } else {
            showToast(this, "您还未登录！");
            return false;
        }
    }

    /**
     * Closes any open progress dialog and releases the share API before the base class tears the
     * activity down.
     */
    @Override
    protected void onDestroy() {
        dismissProgressDialog();
        UMShareAPI.get(this).release();
        super.onDestroy();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the activity result to the share API, which needs it to deliver share results
        // to shareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
