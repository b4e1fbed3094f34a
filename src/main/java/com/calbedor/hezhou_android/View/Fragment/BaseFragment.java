/*
 * Gives fragments shared helpers. It passes progress-dialog calls to the host when that host is a
 * BaseActivity, and it turns Volley errors and server token codes into short toasts. It also
 * clears the stored token preferences and reports a login event built from a user bean. Every
 * toast except the in-development one goes through showToast, which skips a detached or finishing
 * activity. Each helper reads getActivity() when it is called, so delUserToken and WMLogin need
 * the fragment to be attached at that moment.
 */
package com.calbedor.hezhou_android.View.Fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.calbedor.hezhou_android.R;
import com.calbedor.hezhou_android.View.Activity.BaseActivity;
import com.calbedor.hezhou_android.View.Constants;
import com.calbedor.hezhou_android.Volley.Beans.UserInfoBean;
import com.calbedor.ta.TAController;
import com.calbedor.ta.entity.TRSAccountEventType;
import com.calbedor.ta.entity.TRSUserAccount;

public class BaseFragment extends Fragment {

    /**
     * 显示进度提示框
     *
     * @param msg        提示消息文字
     * @param cancelable 是否可以取消进度提示框
     */
    protected void showProgressDialog(String msg, boolean cancelable) {
        // A detached fragment has a null activity, and so does a host that is not a BaseActivity.
        // Both fail the instanceof test, and then no dialog is shown.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showProgressDialog(msg, cancelable);
        }
    }

    /**
     * 取消进度提示框
     */
    protected void dismissProgressDialog() {
        // As with showing, nothing happens when the host is missing or is not a BaseActivity.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).dismissProgressDialog();
        }
    }

    protected void showToastInDevelopment() {
        // This passes getActivity() straight to Toast, without the null and finishing check that
        // showToast makes.
        Toast.makeText(getActivity(), R.string.toast_in_development, Toast.LENGTH_SHORT).show();
    }



    /**
     * Volley请求异常判读方法
     *
     * @param error
     */
    public void errorType(VolleyError error) {
        // The branches are tested in order, and the first match decides the message. A plain
        // VolleyError, or any type not named here, shows no toast.
        if (error instanceof NoConnectionError || error instanceof NetworkError) {
            // 网络异常
            showToast(getActivity(), "网络链接异常");
        } else if (error instanceof TimeoutError) {
            // 连接超时
            showToast(getActivity(), "连接超时");
        } else if (error instanceof AuthFailureError) {
            // 认证失败
            showToast(getActivity(), "身份验证失败！");
        } else if (error instanceof ParseError) {
            // 数据解析错误
            showToast(getActivity(), "解析错误！");
        } else if (error instanceof ServerError) {
            // 服务器响应的错误
            showToast(getActivity(), "服务器响应错误！");
        }
    }

    public void showToast(Activity activity, String message){
        // No toast is shown when the fragment is detached (activity null) or the activity is finishing.
        if (activity != null && !activity.isFinishing()) {
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only the three token codes give false, each after a toast that asks the user to log in
     * again. Any other code gives true, so callers can treat true as "token still valid".
     */
    public boolean verifyToken(String code){
        if (Constants.TOKENEMPTY.equals(code)) {
            showToast(getActivity(), "token为空,请重新登录");
            return false;
        }else if(Constants.TOKENOVERDUE.equals(code)) {
            showToast(getActivity(), "token过期,请重新登录");
            return false;
        }else if(Constants.TOKENREPEAT.equals(code)) {
            showToast(getActivity(), "您的账号在其他设备登录,请重新登录");
            return false;
        }
        return true;
    }

    /**
     * token失效时,清除token
     *
     */
    public void delUserToken() {
            // clear() removes every key in the "sp_usertoken" file, not only the token. commit()
            // writes before it returns.
            SharedPreferences sharedPreferences = getActivity().getSharedPreferences(
                    "sp_usertoken", Context.MODE_PRIVATE);
            sharedPreferences.edit().clear().commit();
    }

    /**
     * 微敏sdk登陆
     *
     * @param bean
     */
    protected void WMLogin(UserInfoBean bean) {
        // The numeric id becomes a string for the account key. The name and the extra fields are
        // set on the account before the LOGIN event is recorded with it.
        TRSUserAccount account = new TRSUserAccount("" + bean.getId());
        //设置用户名
        account.name(bean.getUsername());
        //设置更多内置属性
        account.addExtra("nickname", bean.getNickname());
        account.addExtra("truename", bean.getTruename());
        account.addExtra("address", bean.getAddress());
        account.addExtra("tel", bean.getTel());
        account.addExtra("mobile", bean.getMobile());
        account.addExtra("email", bean.getEmail());
        account.addExtra("sex", bean.getSex());
        account.addExtra("photo", bean.getPhoto());
        //登录事件上传
        TAController.getRecorder().onEvent(TRSAccountEventType.LOGIN, account);
    }
}
