/*
 * Shared base for the app's screens. It turns on left-edge swipe-back, keeps one lazily created
 * progress dialog that later calls reuse, shows toasts only while the activity is not finishing,
 * turns Volley error classes into user messages, and reads or clears the stored login token. Token
 * result codes from the server are checked against Constants here as well. It also posts a
 * view-count request for a document and forwards page, content and account events to the
 * TAController recorder. The token lives in the "sp_usertoken" preferences file and profile fields
 * live in "sp_userinfo"; subclasses call these helpers from their own request callbacks.
 */
package com.calbedor.hezhou_android.View.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.calbedor.hezhou_android.R;
import com.calbedor.hezhou_android.View.Constants;
import com.calbedor.hezhou_android.Volley.Beans.ReportBean;
import com.calbedor.hezhou_android.Volley.Beans.UserInfoBean;
import com.calbedor.hezhou_android.Volley.VolleyInterface;
import com.calbedor.hezhou_android.Volley.VolleyRequest;
import com.calbedor.ta.TAController;
import com.calbedor.ta.entity.TRSAccountEventType;
import com.calbedor.ta.entity.TRSExtrasBuilder;
import com.calbedor.ta.entity.TRSUserAccount;

import java.util.HashMap;
import java.util.Map;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

public class BaseActivity extends SwipeBackActivity {

    /**
     * Holds the runtime subclass's fully qualified name, so log lines written through TAG in
     * subclasses carry their own class rather than BaseActivity.
     */
    protected String TAG = getClass().getName();
    private ProgressDialog mProgressDialog = null;
    private SwipeBackLayout mSwipeBackLayout;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a drag starting at the left edge triggers the swipe-back gesture.
        mSwipeBackLayout = getSwipeBackLayout();
        mSwipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
    }

    /**
     * Creates the dialog on the first call and reuses it afterwards, so a call while it is already
     * showing only updates the message and cancel behaviour instead of stacking a second dialog. A
     * null or empty message falls back to R.string.prompt_wait.
     */
    public void showProgressDialog(String message, boolean isCancelable) {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
        }
        if (TextUtils.isEmpty(message)) {
            message = getString(R.string.prompt_wait);
        }
        // The back key can cancel the dialog in both modes; isCancelable only decides
        // outside-touch cancelling and what a cancel then does.
        mProgressDialog.setCancelable(true);
        mProgressDialog.setCanceledOnTouchOutside(isCancelable);
        // In the non-cancelable mode a back-key cancel also leaves the screen. For example,
        // showProgressDialog(null, false) during a request followed by a back press closes the
        // dialog and then runs onBackPressed.
        if (!isCancelable) {
            mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    onBackPressed();
                }
            });
        } else {
            // The dialog is reused, so the listener must be cleared here; otherwise one left over
            // from an earlier non-cancelable call would still run onBackPressed.
            mProgressDialog.setOnCancelListener(null);
        }
        mProgressDialog.setMessage(message);
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    public void dismissProgressDialog() {
        // Does nothing when no dialog has been created yet or it is already hidden, so callbacks
        // can call it without checking first.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    public void showToast(Activity context, String msg) {
        // Skips the toast once the activity is finishing, for example when a request callback
        // arrives after the user left.
        if (!context.isFinishing()) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    public void errorType(VolleyError error) {
        // The branches are tried in order, and an error that matches none of these classes
        // produces no toast.
        if (error instanceof NoConnectionError || error instanceof NetworkError) {
            showToast(BaseActivity.this, "网络链接异常");
        } else if (error instanceof TimeoutError) {
            showToast(BaseActivity.this, "连接超时");
        } else if (error instanceof AuthFailureError) {//身份验证错误
            showToast(BaseActivity.this, "身份验证失败！");
        } else if (error instanceof ParseError) {//数据解析错误
            showToast(BaseActivity.this, "解析错误！");
        } else if (error instanceof ServerError) {//服务器响应的错误
            showToast(BaseActivity.this, "服务器响应错误！");
        }
    }

    public ProgressDialog getmProgressDialog() {
        return mProgressDialog;
    }

    /**
     * Returns an empty string rather than null when no token was stored, so callers test it with
     * isEmpty.
     */
    public String getUserToken() {
        SharedPreferences sharedPreferences = getSharedPreferences("sp_usertoken", Context.MODE_PRIVATE);
        String token = sharedPreferences.getString("token", "");
        return token;
    }

    public void delUserToken() {
        SharedPreferences sharedPreferences = getSharedPreferences("sp_usertoken", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // clear removes every key in sp_usertoken, not just "token"; apply writes the change
        // asynchronously.
        editor.clear();
        editor.apply();
        //清除SharedPreferences对应文件夹下的内容
    }


    /**
     * Returns false and shows a matching toast for each of the three token codes in Constants. Any
     * other code returns true, and so does null, because the constant is the receiver of equals.
     */
    public boolean verifyToken(String code) {
        if (Constants.TOKENEMPTY.equals(code)) {
            showToast(BaseActivity.this, "token为空,请重新登录");
            return false;
        }
        if (Constants.TOKENOVERDUE.equals(code)) {
            showToast(BaseActivity.this, "token过期,请重新登录");
            return false;
        }
        if (Constants.TOKENREPEAT.equals(code)) {
            showToast(BaseActivity.this, "您的账号在其他设备登录,请重新登录");
            return false;
        }
        return true;
    }


    /**
     * 信息浏览次数统计接口
     *
     * @param DocId : 新闻id
     */
    protected void addRepostNum(String DocId) {
        String url = "http://www.news-portal.example/wcm/webappcenter.do";
        String tag = "tag_addreportnum";
        Map<String, String> map = new HashMap<>();
        map.put("serviceid", "nologin_appmetadata");
        map.put("methodname", "addRepostNum");
        map.put("DocId", DocId);
        // The error callback is empty, so a failed count request is never shown to the user.
        VolleyRequest.RequestPost(BaseActivity.this, url, tag, map, new VolleyInterface(BaseActivity.this) {
            @Override
            public void onMySuccess(String result) {

                Gson gson = new Gson();
                ReportBean reportBean = gson.fromJson(result, ReportBean.class);
                if (reportBean.getRESULT() != null) {
                    // Only a RESULT equal to "sucesses" is logged; any other value, or a missing
                    // one, is ignored.
                    if (reportBean.getRESULT().equals("sucesses")) {
                        Log.v("report", reportBean.getMSG() + " ");
                    }
                }
            }

            @Override
            public void onMyError(VolleyError error) {

            }
        });
    }

    /**
     * Same payload as WMNews, but the event code is fixed to "A0010" and success is always
     * reported as true.
     */
    protected void WMopenNews(String pageType, String objectID, String objectName, String eventName, String eventDetail) {
        Map<String, Object> extra = new TRSExtrasBuilder()
                .pageType(pageType)
                //资讯统一填"C01"
                .objectType("C01")
                .objectID(objectID)
                .objectName(objectName)
                .eventName(eventName)
                .eventDetail(eventDetail)
                .success(true).build();
        TAController.getRecorder().onEvent("A0010",extra);
    }

    protected void WMNews(String pageType, String objectID, String objectName, String eventName, String eventDetail, String eventCode) {
        Map<String, Object> extra = new TRSExtrasBuilder()
                .pageType(pageType)
                //资讯统一填"C01"
                .objectType("C01")
                .objectID(objectID)
                .objectName(objectName)
                .eventName(eventName)
                .eventDetail(eventDetail)
                .success(true).build();

        // eventCode is passed to the recorder exactly as the caller supplied it.
        TAController.getRecorder().onEvent(eventCode,extra);
    }



    /**
     * 页面开始的时候调用
     *
     */
    protected void WMPageStart(String pageName) {
        TAController.getRecorder().onPageStart(pageName);
    }

    /**
     * 页面结束的时候调用
     * @param pageName
     */
    protected void WMPageEnd(String pageName,Map<String, Object> extra) {

        TAController.getRecorder().onPageEnd(pageName,extra);
    }

    //用户登录埋点
    protected void WMLogin(UserInfoBean userInfoBean){
        // The numeric id becomes the account's string id through concatenation with "".
        TRSUserAccount account=
            new TRSUserAccount(""+userInfoBean.getId()); //账号的业务数字id
            account.name(userInfoBean.getUsername());
            account.addExtra("nickname",userInfoBean.getNickname());
            account.addExtra("truename",userInfoBean.getTruename());
            account.addExtra("address",userInfoBean.getAddress());
            account.addExtra("tel",userInfoBean.getTel());
            account.addExtra("mobile",userInfoBean.getMobile());
            account.addExtra("email",userInfoBean.getEmail());
            account.addExtra("sex",userInfoBean.getSex());
            account.addExtra("photo",userInfoBean.getPhoto());

        // All account fields come from the bean just received, unlike WMLogout, which reads the
        // values stored on the device.
        TAController.getRecorder().onEvent(TRSAccountEventType.LOGIN, account);
    }

    //用户退出埋点
    protected void WMLogout(){
        // Missing entries in sp_userinfo become id 0 and empty strings, so this has to run before
        // that file is cleared if the real account is to be reported.
        SharedPreferences sharedPreferences = getSharedPreferences("sp_userinfo", Context.MODE_PRIVATE);
        TRSUserAccount account=
                new TRSUserAccount(""+sharedPreferences.getInt("id",0)); //账号的业务数字id
        account.name(sharedPreferences.getString("username",""));
        account.addExtra("nickname",sharedPreferences.getString("nickname",""));
        account.addExtra("truename",sharedPreferences.getString("truename",""));
        account.addExtra("address",sharedPreferences.getString("address",""));
        account.addExtra("tel",sharedPreferences.getString("tel",""));
        account.addExtra("mobile",sharedPreferences.getString("mobile",""));
        account.addExtra("email",sharedPreferences.getString("email",""));
        account.addExtra("sex",sharedPreferences.getString("sex",""));
        account.addExtra("photo",sharedPreferences.getString("photo",""));

        TAController.getRecorder().onEvent(TRSAccountEventType.LOGOUT, account);
    }

    //修改信息埋点
    protected void WMNotify(UserInfoBean userInfoBean){
        TRSUserAccount account=
                new TRSUserAccount(""+userInfoBean.getId()); //账号的业务数字id
        account.name(userInfoBean.getUsername());
        account.addExtra("nickname",userInfoBean.getNickname());
        account.addExtra("truename",userInfoBean.getTruename());
        account.addExtra("address",userInfoBean.getAddress());
        account.addExtra("tel",userInfoBean.getTel());
        account.addExtra("mobile",userInfoBean.getMobile());
        account.addExtra("email",userInfoBean.getEmail());
        account.addExtra("sex",userInfoBean.getSex());
        account.addExtra("photo",userInfoBean.getPhoto());

        // Sends the same field set as WMLogin, tagged with the MODIFY event type.
        TAController.getRecorder().onEvent(TRSAccountEventType.MODIFY, account);
    }

}
