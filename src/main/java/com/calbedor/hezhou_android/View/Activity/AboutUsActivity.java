/*
 * Shows a version string passed in by the launching intent and wires rows of the screen to
 * actions: opening web pages in ServiceItemActivity, copying an account id to the clipboard and
 * offering to launch a messaging app, opening ReportActivity, showing a bottom share popup built
 * on the Umeng share SDK, and starting an upgrade check once storage and network permissions are
 * held. onCreate must run initView before initData, because initData sets text and listeners on
 * the views initView looks up. Share outcomes return through onActivityResult and shareListener.
 * Permission results are routed through EasyPermissions back into this class.
 */
package com.calbedor.hezhou_android.View.Activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.calbedor.hezhou_android.R;
import com.calbedor.hezhou_android.Upgrade.UpgradeManager;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements EasyPermissions.PermissionCallbacks so that the library can report a refused
 * permission request back through onPermissionsDenied.
 */
public class AboutUsActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {

    private LinearLayout sina,wechat,report,tofriend,update;
    private ImageView back;
    private TextView version, privacy;
    private static final int APP_UPGRADE = 999;
    /**
     * Taken from the "version" intent extra; it is null when the caller sends no such extra.
     */
    private String textVersion;
    /**
     * Reassigned on every share-row click, so the listener and buttons always dismiss the most
     * recently built popup.
     */
    private PopupWindow sharePopup;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aboutus);
        // Read before initData, which puts this value into the version TextView.
        textVersion = getIntent().getStringExtra("version");
        initView();
        initData();
    }

    /**
     * Only looks views up; no listeners are set here, so it has to run before initData.
     */
    private void initView() {
        back = (ImageView) findViewById(R.id.title_back);
        sina = (LinearLayout) findViewById(R.id.aboutus_sina);
        wechat = (LinearLayout) findViewById(R.id.aboutus_wechat);
        report = (LinearLayout) findViewById(R.id.aboutus_report);
        version = (TextView) findViewById(R.id.aboutus_version);
        tofriend = (LinearLayout) findViewById(R.id.aboutus_tofriend);
        update = (LinearLayout) findViewById(R.id.aboutus_update);
        privacy = (TextView) findViewById(R.id.aboutus_privacy_text);
    }

    /**
     * Builds one string holding two clickable links, each opening ServiceItemActivity with its own
     * title and page URL passed as "title" and "weburl" extras.
     */
    private void initprivacy() {
        SpannableStringBuilder mAgreementText = new SpannableStringBuilder();
        mAgreementText.append("《用户使用协议》及《隐私政策》");
        ClickableSpan mAgreementSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // 设置跳转参数，打开活动
                Intent intent = new Intent(AboutUsActivity.this, ServiceItemActivity.class);
                intent.putExtra("title", "用户使用协议");
                intent.putExtra("weburl", "http://www.news-portal.example/agreement/index.html");
                startActivity(intent);
            }
        };
        ClickableSpan mPrivacySpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // 设置跳转参数，打开活动
                Intent intent = new Intent(AboutUsActivity.this, ServiceItemActivity.class);
                intent.putExtra("title", "隐私政策");
                intent.putExtra("weburl", "http://www.news-portal.example/privacy/index.html");
                startActivity(intent);
            }
        };
        // Offsets are character indices into the 15-character text: 0..8 covers the first
        // bracketed title, including both brackets, at indices 0 to 7. 9..15 covers the second,
        // indices 9 to 14. The connector at index 8 stays plain. Changing the text means
        // recounting these offsets, and the colour spans below reuse the same ranges.
        mAgreementText.setSpan(mAgreementSpan, 0, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mAgreementText.setSpan(mPrivacySpan, 9, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // 根据需求设定特殊文字样式，一般使用 ForegroundColorSpan
        mAgreementText.setSpan(new ForegroundColorSpan(Color.parseColor("#0000FF")), 0, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mAgreementText.setSpan(new ForegroundColorSpan(Color.parseColor("#0000FF")), 9, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // 使 ClickableSpan 生效
        privacy.setMovementMethod(LinkMovementMethod.getInstance());
        privacy.setText(mAgreementText);
    }

    /**
     * Fills the version text, installs the privacy links and attaches one click handler per row;
     * each handler starts its own action independently of the others.
     */
    private void initData() {
        initprivacy();
        version.setText(textVersion);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               AboutUsActivity.this.finish();
            }
        });
        sina.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reuses ServiceItemActivity as a web view with an empty title to show the
                // external profile page.
                Intent intent = new Intent(AboutUsActivity.this, ServiceItemActivity.class);
                intent.putExtra("title", "");
                intent.putExtra("weburl","http://weibo.com/example_account");
                startActivity(intent);
            }
        });
        wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //将微信号复制到剪切板
                ClipboardManager cm = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
                // Puts the fixed account id on the clipboard before the dialog appears, so the id
                // is already copied even if the user picks the later button.
                ClipData mClipData = ClipData.newPlainText("Label", "example_wx01");
                cm.setPrimaryClip(mClipData);

                // The positive button tries to launch the messaging app through getWechatApi; the
                // negative button only closes the dialog.
                AlertDialog alertDialog = new AlertDialog.Builder(AboutUsActivity.this).setMessage("微信号已成功复制到剪贴板，请前往微信搜索！")
                        .setNegativeButton("稍后再去", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //点击 稍后按钮

                                dialog.dismiss();
                            }
                        }).setPositiveButton("去关注", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //点击 跳转按钮
                                getWechatApi();

                                dialog.dismiss();
                            }
                        }).create();
                alertDialog.show();
            }
        });
        report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AboutUsActivity.this, ReportActivity.class);
                startActivity(intent);
            }
        });

        tofriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a fresh popup on every click rather than reusing the previous one.
                initSharedPopupWindow();
            }
        });
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateFromServer();
            }
        });
    }
    /**
     * After a grant, EasyPermissions calls this method again by way of the matching request code,
     * so this time the hasPermissions branch runs the upgrade check.
     */
    @AfterPermissionGranted(APP_UPGRADE)
    private void updateFromServer() {
        String[] perms = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.INTERNET };
        // hasPermissions is true only when every listed permission is already granted; otherwise
        // the rationale text is shown and all of them are requested together.
        if (EasyPermissions.hasPermissions(this, perms)) {
            UpgradeManager upMgr = new UpgradeManager(this);
            upMgr.checkUpgrade("", true);
        } else  {
            EasyPermissions.requestPermissions(this,
                    "软件更新需要以下权限:\n\n1.网络获取权限\n\n2.SD卡写入权限",
                    APP_UPGRADE, perms);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // After a grant EasyPermissions runs updateFromServer again; a denial reaches onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * One listener shared by every share button. Success, error and cancel all dismiss the current
     * popup, and success and error also show a toast. onStart does nothing.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            showToast(AboutUsActivity.this, "成功了");
            sharePopup.dismiss();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // The toast text includes the throwable's toString, so the SDK's error type and
            // message reach the user.
            showToast(AboutUsActivity.this, "分享错误" + t.toString());
            sharePopup.dismiss();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            sharePopup.dismiss();
        }

        @Override
        public void onStart(SHARE_MEDIA platform) {
        }
    };

    /**
     * Inflates the shared share layout, points every platform button at a single UMWeb link with a
     * fixed title and description, hides the controls this screen does not use, then shows the
     * popup at the bottom of the screen.
     */
    private void initSharedPopupWindow() {
        View layout = View.inflate(AboutUsActivity.this, R.layout.news_detials_share, null);
        layout.findViewById(R.id.shareback).setBackgroundColor(getResources().getColor(R.color.gray_13));
        // This UMWeb object is captured by all the platform handlers below, so any change one of
        // them makes is seen by the others.
        UMWeb web = new UMWeb("https://android.myapp.com/myapp/detail.htm?apkName=com.calbedor.hezhou_android&ADTAG=mobile");
        web.setTitle("贺州客户端推荐");//标题
        web.setDescription("我在使用贺州客户端看新闻，感觉不错！推荐你使用");//描述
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
                new ShareAction(AboutUsActivity.this).setPlatform(SHARE_MEDIA.WEIXIN)
                        .withMedia(web)
                        .setCallback(shareListener)
                        .share();

            }
        });

        layout.findViewById(R.id.details_share_wechat_memont).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ShareAction(AboutUsActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .withMedia(web)
                        .setCallback(shareListener)
                        .share();
            }
        });

        layout.findViewById(R.id.details_share_sina).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UMImage image = new UMImage(AboutUsActivity.this, R.mipmap.logodaily);//资源文件
                // Sets the thumbnail on the shared UMWeb, so later shares from this same popup to
                // other platforms also carry the logo image.
                web.setThumb(image);
                new ShareAction(AboutUsActivity.this).setPlatform(SHARE_MEDIA.SINA)
                        .withMedia(web)
                        .setCallback(shareListener)
                        .share();
            }
        });

        layout.findViewById(R.id.details_share_qq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ShareAction(AboutUsActivity.this).setPlatform(SHARE_MEDIA.QQ)
                        .withMedia(web)
                        .setCallback(shareListener)
                        .share();
            }
        });

        layout.findViewById(R.id.details_share_qq_zone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ShareAction(AboutUsActivity.this).setPlatform(SHARE_MEDIA.QZONE)
                        .withMedia(web)
                        .setCallback(shareListener)
                        .share();
            }
        });

        // GONE removes the bottom section from the layout. The font and refresh controls below are
        // made INVISIBLE instead, so they keep their space in the row.
        layout.findViewById(R.id.share_bottom_layout).setVisibility(View.GONE);
        layout.findViewById(R.id.details_share_collect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        layout.findViewById(R.id.details_share_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        layout.findViewById(R.id.details_share_font).setVisibility(View.INVISIBLE);
        layout.findViewById(R.id.details_share_refresh).setVisibility(View.INVISIBLE);
        layout.findViewById(R.id.details_share_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharePopup.dismiss();
            }
        });
        sharePopup = new PopupWindow(AboutUsActivity.this);
        sharePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });
        // Full width and content height, so the panel spans the screen and is as tall as its rows.
        sharePopup.setWidth(LinearLayout.LayoutParams.FILL_PARENT);
        sharePopup.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        // A background drawable is set together with focusable and outside-touchable so that
        // touches outside the popup and the back key dismiss it.
        sharePopup.setBackgroundDrawable(new BitmapDrawable());
        // 设置好参数之后再show
        sharePopup.setAnimationStyle(R.style.anim_popup_bottom);
        sharePopup.setFocusable(true);
        sharePopup.setOutsideTouchable(true);
        sharePopup.setContentView(layout);
        // Anchored to the popuplin view only to reach its window; Gravity.BOTTOM with zero offsets
        // places the panel at the bottom edge.
        sharePopup.showAtLocation(findViewById(R.id.popuplin), Gravity.BOTTOM, 0, 0);


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results to UMShareAPI, which finishes share flows that return to this activity
        // through activity results.
        UMShareAPI.get(AboutUsActivity.this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Closes any progress dialog still open from BaseActivity and releases the share SDK's
        // hold on this activity before the base class tears it down.
        dismissProgressDialog();
        UMShareAPI.get(this).release();
        super.onDestroy();
    }

    //跳转到微信主界面
    private void getWechatApi(){
        try{
            Intent intent = new Intent(Intent.ACTION_MAIN);
            // An explicit component targets the messaging app's launcher activity.
            // FLAG_ACTIVITY_NEW_TASK starts it in its own task. If the package is not installed,
            // startActivity throws ActivityNotFoundException, which the catch below turns into a
            // toast.
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            startActivity(intent);
        }catch(ActivityNotFoundException ex){
            showToast(AboutUsActivity.this,"检查到您手机没有安装微信，请安装后使用该功能");
        }
    }
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only the upgrade request is handled; denials for any other request code are ignored
        // without a message.
        if (requestCode == APP_UPGRADE) {
            Toast.makeText(AboutUsActivity.this, "您拒绝了「软件更新」所需要的相关权限!", Toast.LENGTH_SHORT).show();
        }
    }

}
