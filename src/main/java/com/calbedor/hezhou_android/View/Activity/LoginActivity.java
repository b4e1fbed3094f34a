/*
 * Signs a user in with a phone number and password, or through a social platform authorized by the
 * Umeng SDK. On success it stores the returned profile, the token and a third-party flag in
 * private SharedPreferences, then closes. Password login posts to the login endpoint from
 * onClickLogin, or directly from onActivityResult when RegisterActivity returns under
 * Login_REQUEST. Social login runs through authListener: the platform profile becomes a ThirdBean,
 * and its uid is posted to the third-party endpoint. An account not yet linked is sent to
 * RegisterActivity under THIRD_REQUEST, and that result leads to changeUserInfo, which merges the
 * platform profile into the server's record.
 */
package com.calbedor.hezhou_android.View.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.calbedor.hezhou_android.R;
import com.calbedor.hezhou_android.View.Constants;
import com.calbedor.hezhou_android.Volley.BaseBean;
import com.calbedor.hezhou_android.Volley.Beans.LoginBean;
import com.calbedor.hezhou_android.Volley.Beans.ThirdBean;
import com.calbedor.hezhou_android.Volley.Beans.ThirdLoginBean;
import com.calbedor.hezhou_android.Volley.Beans.UserInfoBean;
import com.calbedor.hezhou_android.Volley.VolleyInterface;
import com.calbedor.hezhou_android.Volley.VolleyRequest;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录页
 */

public class LoginActivity extends BaseActivity {
    /**
     * Views are bound once in initView. The listeners set in initData read these fields, so
     * initView must run first, as onCreate does.
     */
    private EditText username, password;
    private ImageView back,wechat,qq,sina;
    private Button submit;
    private TextView forgetPassword, register;
    private CheckBox login_eye;
    //请求码
    private final int THIRD_REQUEST = 995;
    /**
     * Request codes for startActivityForResult. Login_REQUEST marks a return from plain
     * registration, and THIRD_REQUEST one from registration after a social login. onActivityResult
     * acts on either only when the result code is also Constants.REGISTER_SUCCESS.
     */
    private final int Login_REQUEST = 991;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // initView binds the fields that initData attaches listeners to, so this order is
        // required.
        initView();
        initData();
    }

    private void initView() {
        back = (ImageView) findViewById(R.id.title_back);
        username = (EditText) findViewById(R.id.input_user);
        password = (EditText) findViewById(R.id.input_password);
        submit = (Button) findViewById(R.id.login_submit);
        forgetPassword = (TextView) findViewById(R.id.login_forget_password);
        register = (TextView) findViewById(R.id.login_forget_register);
        wechat = (ImageView) findViewById(R.id.login_wechat);
        qq = (ImageView) findViewById(R.id.login_qq);
        sina = (ImageView) findViewById(R.id.login_sina);
        login_eye = (CheckBox) findViewById(R.id.login_eye);
    }

    private void initData() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //设置密码是否显示
        login_eye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Visibility is tracked with the checkbox's selected state, not its checked state.
                // Unselected means the password is currently masked.
                if (!login_eye.isSelected()) {
                    //密码是隐藏的，就设置成显示的
                    password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    login_eye.setSelected(true);
                    // Puts the cursor after the last character, e.g. at 6 for a six-character
                    // password, so typing carries on at the end.
                    password.setSelection(password.getText().toString().length());
                } else {
                    //密码是显示的，就设置成隐藏的
                    password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    login_eye.setSelected(false);
                    password.setSelection(password.getText().toString().length());
                }
            }
        });

        //忘记密码
        forgetPassword.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, FindPasswordActivity.class);
                startActivity(intent);
            }
        });

        //注册
        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                // Started for a result so that a successful registration can hand back its
                // username and password, which onActivityResult then uses to log in at once.
                startActivityForResult(intent, Login_REQUEST);
            }
        });

        //提交信息登录
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickLogin();
            }
        });

        //微信登录
        wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The config is applied to the shared UMShareAPI instance before getPlatformInfo
                // is called. The platform's answer arrives later, asynchronously, in authListener.
                UMShareConfig config = new UMShareConfig();
                config.isNeedAuthOnGetUserInfo(true);
                UMShareAPI.get(LoginActivity.this).setShareConfig(config);
                UMShareAPI.get(LoginActivity.this).getPlatformInfo(LoginActivity.this, SHARE_MEDIA.WEIXIN, authListener);
            }
        });

        //qq登录
        qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as the WEIXIN button; only the platform differs.
                UMShareConfig config = new UMShareConfig();
                config.isNeedAuthOnGetUserInfo(true);
                UMShareAPI.get(LoginActivity.this).setShareConfig(config);
                UMShareAPI.get(LoginActivity.this).getPlatformInfo(LoginActivity.this, SHARE_MEDIA.QQ, authListener);
            }
        });

        //新浪微博登录
        sina.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow again for SINA, with the API instance held in a local variable.
                UMShareConfig config = new UMShareConfig();
                config.isNeedAuthOnGetUserInfo(true);
                UMShareAPI api = UMShareAPI.get(LoginActivity.this);
                api.setShareConfig(config);
                api.getPlatformInfo(LoginActivity.this, SHARE_MEDIA.SINA, authListener);
            }
        });
    }

    /**
     * Validates the input, then posts the account, the Base64 password and channel 2 to the login
     * endpoint. The progress dialog opened here is closed on every callback path.
     */
    private void onClickLogin() {
        String account = username.getText().toString().trim();
        String pass = password.getText().toString().trim();
        boolean isLogin = true;
        // An empty field only marks an error on that field and clears isLogin, so both fields can
        // show their errors together.
        if (TextUtils.isEmpty(account)) {
            username.setError(getString(R.string.error_account_empty));
            isLogin = false;
        }
        if (TextUtils.isEmpty(pass)) {
            password.setError(getString(R.string.error_password_empty));
            isLogin = false;
        }
        // The account must be 11 digits: a 1, then one of 3 to 9, then nine more digits. For
        // example, 13812345678 passes and 12812345678 fails. This check returns before isLogin is
        // read, so an empty account also gets this toast.
        if (!account.matches("[1][3456789]\\d{9}")) {
            showToast(this, "请填写正确的手机号");
            return;
        }
        if (isLogin) {
            showProgressDialog(null, false);
            Map<String, String> params = new HashMap<>();
            params.put("username", account);
            // NO_WRAP keeps the Base64 text on one line with no trailing newline, e.g. "abc123"
            // becomes "YWJjMTIz".
            params.put("password", Base64.encodeToString(pass.getBytes(), Base64.NO_WRAP));
            params.put("channel", "2");
            VolleyRequest.RequestPost(LoginActivity.this, "https://www.news-portal.example/wcm/zxlogin/login", "tag_login", params, new VolleyInterface(LoginActivity.this) {
                @Override
                public void onMySuccess(String result) {
                    Log.v(TAG + "账号登录", "response received");
                    try {
                        // An empty response body is treated the same as a rejected login.
                        if (!result.equals("")){
                            LoginBean loginBean = new Gson().fromJson(result, LoginBean.class);
                            // Code 1 is the only success code. The three saves run before finish,
                            // so later screens can read the stored user, the token and a false
                            // third-party flag.
                            if (loginBean.getCode() == 1) {
                                //保存用户信息
                                saveUserInfo(loginBean.getUserInfo());
                                //保存用户token
                                saveUserToken(loginBean.getToken());
                                //保存是否第三方登录
                                saveThirdLogin(false);
                                showToast(LoginActivity.this, loginBean.getMsg());
                                finish();
                            }else {
                                showToast(LoginActivity.this, "用户名或密码错误");
                            }
                        }else {
                            showToast(LoginActivity.this, "用户名或密码错误");
                        }
                    } catch (Exception e) {
                        // Any exception while parsing or saving shows a generic failure toast. The
                        // finally block closes the dialog on every path through onMySuccess.
                        showToast(LoginActivity.this, "登录失败");
                        e.printStackTrace();
                    }finally {
                        dismissProgressDialog();
                    }
                }

                @Override
                public void onMyError(VolleyError error) {
                    // Failed requests skip onMySuccess, so the dialog has to be dismissed here as
                    // well.
                    errorType(error);
                    dismissProgressDialog();
                }
            });
        }
    }

    //保存用户数据
    private void saveUserInfo(UserInfoBean bean) {
        // commit writes synchronously, so the profile is stored before callers go on to finish().
        // The same bean is then passed to WMLogin.
        getSharedPreferences("sp_userinfo", MODE_PRIVATE).edit()
                .putInt("id", bean.getId())
                .putString("username", bean.getUsername())
                .putString("nickname", bean.getNickname())
                .putString("truename", bean.getTruename())
                .putString("address", bean.getAddress())
                .putString("tel", bean.getTel())
                .putString("mobile", bean.getMobile())
                .putString("email", bean.getEmail())
                .putString("sex", bean.getSex())
                .putString("photo", bean.getPhoto())
                .commit();
        WMLogin(bean);
    }

    //保存用户token
    private void saveUserToken(String usertoken) {
        // The token is kept in its own preferences file under the key token, apart from the
        // profile in sp_userinfo.
        getSharedPreferences("sp_usertoken", MODE_PRIVATE).edit()
                .putString("token", usertoken)
                .commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code skips both branches but still reaches the SDK forwarding at the
        // end.
        if (resultCode==Constants.REGISTER_SUCCESS){
            if (requestCode == THIRD_REQUEST) {
                // Both extras are cast without checks, so the result intent has to carry them
                // under these keys for changeUserInfo to run.
                changeUserInfo((ThirdLoginBean)data.getSerializableExtra("thirdLoginBean"), (ThirdBean)data.getSerializableExtra("thirdBean"));
            }else if (requestCode == Login_REQUEST){
                // Fills the form with the new credentials, then logs in straight away. It uses the
                // intent's values rather than the fields, so onClickLogin's phone-format check is
                // not applied here.
                username.setText(data.getStringExtra("username"));
                password.setText(data.getStringExtra("password"));
                //直接登录
                showProgressDialog(null, false);
                Map<String, String> params = new HashMap<>();
                params.put("username", data.getStringExtra("username"));
                params.put("password", Base64.encodeToString(data.getStringExtra("password").getBytes(), Base64.NO_WRAP));
                params.put("channel", "2");
                // Same request, and the same handling of the reply, as in onClickLogin.
                VolleyRequest.RequestPost(LoginActivity.this, "https://www.news-portal.example/wcm/zxlogin/login", "tag_login", params, new VolleyInterface(LoginActivity.this) {
                    @Override
                    public void onMySuccess(String result) {
                        Log.v(TAG + "账号登录", "response received");
                        try {
                            if (!result.equals("")){
                                LoginBean loginBean = new Gson().fromJson(result, LoginBean.class);
                                if (loginBean.getCode() == 1) {
                                    //保存用户信息
                                    saveUserInfo(loginBean.getUserInfo());
                                    //保存用户token
                                    saveUserToken(loginBean.getToken());
                                    //保存是否第三方登录
                                    saveThirdLogin(false);
                                    showToast(LoginActivity.this, loginBean.getMsg());
                                    finish();
                                }else {
                                    showToast(LoginActivity.this, "用户名或密码错误");
                                }
                            }else {
                                showToast(LoginActivity.this, "用户名或密码错误");
                            }
                        } catch (Exception e) {
                            showToast(LoginActivity.this, "登录失败");
                            e.printStackTrace();
                        }finally {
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
        // Runs for every request and result code, so the Umeng SDK receives the platform's reply
        // and can call authListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Copies the nickname, address, icon and sex from the platform profile onto the user info
     * returned by the third-party login. It then posts the whole profile with the current token to
     * the modify endpoint. The merged profile is saved only after a code 1 reply.
     */
    private void changeUserInfo(final ThirdLoginBean loginBean, ThirdBean thirdBean) {
        // userinfo is final because the success callback later saves this same merged object.
        final UserInfoBean userinfo = loginBean.getUserInfo();
        userinfo.setNickname(thirdBean.getNickname());
        userinfo.setAddress(thirdBean.getAddress());
        userinfo.setPhoto(thirdBean.getIconurl());
        userinfo.setSex(thirdBean.getSex());
        Map<String, String> params = new HashMap<>();
        params.put("sex", userinfo.getSex());
        params.put("photo", userinfo.getPhoto());
        params.put("nickname", userinfo.getNickname());
        params.put("truename", userinfo.getTruename());
        params.put("address", userinfo.getAddress());
        params.put("tel", userinfo.getTel());
        params.put("mobile", userinfo.getMobile());
        params.put("email", userinfo.getEmail());
        params.put("token", getUserToken());
        VolleyRequest.RequestPost(LoginActivity.this, "https://www.news-portal.example/wcm/zxlogin/modify", "tag_changeuserinfo", params, new VolleyInterface(LoginActivity.this) {
            @Override
            public void onMySuccess(String result) {
                Log.v(TAG + "登录页面修改信息", result);
                try {
                    BaseBean baseBean = new Gson().fromJson(result, BaseBean.class);
                    dismissProgressDialog();
                    // When verifyToken rejects the code, the stored profile and token are cleared
                    // and a fresh LoginActivity is opened. Execution still falls through to the
                    // code 1 check below.
                    if (!verifyToken(baseBean.getCode() + "")) {
                        Intent intent = new Intent(LoginActivity.this, LoginActivity.class);
                        //清空用户信息
                        getSharedPreferences("sp_userinfo", MODE_PRIVATE).edit().clear().commit();
                        //清空用户token
                        delUserToken();
                        startActivity(intent);
                    }
                    // Only code 1 saves the merged userinfo and closes the screen. Any other code
                    // leaves the user here with the dialog dismissed.
                    if (baseBean.getCode() == 1) {
                        //保存用户信息
                        saveUserInfo(userinfo);
                        showToast(LoginActivity.this, "登录成功！");
                        dismissProgressDialog();
                        finish();
                    }
                } catch (Exception e) {
                    showToast(LoginActivity.this, "登录失败！");
                    e.printStackTrace();
                }finally {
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

    //保存第三方登录标志
    private void saveThirdLogin(boolean isThird) {
        // Records whether the last successful login came through a social platform: false after a
        // password login, true after a code 1 third-party login.
        getSharedPreferences("sp_thirdlogin", MODE_PRIVATE).edit()
                .putBoolean("thirdlogin", isThird)
                .commit();
    }

    /**
     * Shared by all three platform buttons. The SDK calls back into it after getPlatformInfo, once
     * results are routed through onActivityResult.
     */
    UMAuthListener authListener = new UMAuthListener() {
        /**
         * @desc 授权开始的回调
         * @param platform 平台名称
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        /**
         * @desc 授权成功的回调
         * @param platform 平台名称
         * @param action 行为序号
         * @param data 用户资料返回
         */
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            //数据转化
            final ThirdBean thirdBean = new ThirdBean(data.get("uid"), data.get("name"), data.get("iconurl"), data.get("gender"), data.get("province") + data.get("city"), "1");
            // The ThirdBean built above joins province and city directly into one address and
            // fixes its last value to "1". Only its uuid, together with the fixed type and
            // channel, is posted.
            Map<String, String> params = new HashMap<>();
            params.put("uuid", thirdBean.getUuid());
            params.put("type", "1");
            params.put("channel", "2");
            VolleyRequest.RequestPost(LoginActivity.this, "https://www.news-portal.example/wcm/zxlogin/dsfLogin", "tag_dsflogin", params, new VolleyInterface(LoginActivity.this) {
                @Override
                public void onMySuccess(String result) {
                    Log.v(TAG + "登录第三方登录", "response received");
                    try {
                        // Gson returns null for an empty body, and the check below turns that into
                        // a failure toast.
                        ThirdLoginBean loginBean = new Gson().fromJson(result, ThirdLoginBean.class);
                        if (loginBean == null) {
                            showToast(LoginActivity.this, "第三方登陆失败！");
                            return;
                        }
                        // Code 1 means the platform account is already linked, so it is stored
                        // like a password login but flagged as third-party. Code 3 means no linked
                        // account, so registration opens with the ThirdBean and reports back under
                        // THIRD_REQUEST. Code 4 shows the server's message; any other code shows
                        // nothing.
                        if (loginBean.getCode() == 1) {
                            //保存用户信息
                            saveUserInfo(loginBean.getUserInfo());
                            //保存用户token
                            saveUserToken(loginBean.getToken());
                            //保存是否第三方登录
                            saveThirdLogin(true);
                            finish();
                        } else if (loginBean.getCode() == 3) {
                            Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                            intent.putExtra("thirdBean", thirdBean);
                            startActivityForResult(intent, THIRD_REQUEST);
                        } else if (loginBean.getCode() == 4) {
                            showToast(LoginActivity.this, loginBean.getMsg());
                        }
                    } catch (Exception e) {
                        showToast(LoginActivity.this, "登录失败");
                        e.printStackTrace();
                    }
                }

                @Override
                public void onMyError(VolleyError error) {
                    // This flow never opens a progress dialog, so only the error is handled here.
                    errorType(error);
                }
            });
        }

        /**
         * @desc 授权失败的回调
         * @param platform 平台名称
         * @param action 行为序号
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            // A message containing 2008 gets the not-installed toast; any other failure shows the
            // raw message.
            if (t.getMessage().contains("2008")) {
                showToast(LoginActivity.this, "未安装应用！");
            } else {
                showToast(LoginActivity.this, "失败：" + t.getMessage());
            }
        }

        /**
         * @desc 授权取消的回调
         * @param platform 平台名称
         * @param action 行为序号
         */
        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            // A cancelled authorization only shows a toast, and no request is made.
            showToast(LoginActivity.this, "取消了");
        }
    };

}
