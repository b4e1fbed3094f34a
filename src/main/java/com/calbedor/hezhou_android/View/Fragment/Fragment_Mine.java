/*
 * Shows the user's profile header and entry points, switching between logged-in and logged-out
 * layouts using the "sp_userinfo" preferences, where an "id" of -100 (the default when the key is
 * absent) means no user. Settings and login open directly, while collect and comment first check
 * login and send logged-out users to LoginActivity. Each third-party icon asks UMShareAPI for the
 * platform profile, then authListener posts its uid to the server and, by the returned code, saves
 * the user and token, opens RegisterActivity for a result, or shows the server's message. After a
 * successful registration onActivityResult merges the third-party profile into the returned user,
 * posts it back and saves it on success.
 */
package com.calbedor.hezhou_android.View.Fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.calbedor.hezhou_android.R;
import com.calbedor.hezhou_android.Util.CircleTransform;
import com.calbedor.hezhou_android.View.Activity.CollectActivity;
import com.calbedor.hezhou_android.View.Activity.CommentActivity;
import com.calbedor.hezhou_android.View.Activity.LoginActivity;
import com.calbedor.hezhou_android.View.Activity.RegisterActivity;
import com.calbedor.hezhou_android.View.Activity.SettingActivity;
import com.calbedor.hezhou_android.View.Activity.UserInfoActivity;
import com.calbedor.hezhou_android.View.Constants;
import com.calbedor.hezhou_android.Volley.BaseBean;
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

public class Fragment_Mine extends BaseFragment {

    private View mRootView;
    /**
     * login_layout and unlogin_layout are shown one at a time by refreshUserData.
     */
    private LinearLayout button_Settring, button_Collect, button_Comment, login_layout;
    private RelativeLayout unlogin_layout;
    private ImageView icon_QQ, icon_Wechat, icon_Sina, head;
    private TextView text_Login, name, phone;

    /**
     * Request code for RegisterActivity, matched again in onActivityResult.
     */
    private final int THIRD_REQUEST = 994;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_mine, container, false);
        initView();
        initData();
        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rereading preferences on every resume updates the header after returning from login,
        // registration or other screens that may have changed them.
        refreshUserData();

    }

    /**
     * A missing or -100 id shows the logged-out layout and stops. Otherwise the avatar is loaded
     * circle-cropped, from the stored photo URL or the default image when the photo is empty, with
     * the default also used if loading fails, and then the logged-in layout is shown.
     */
    private void refreshUserData() {
        SharedPreferences preferences = getActivity().getSharedPreferences("sp_userinfo", Activity.MODE_PRIVATE);
        if (preferences == null || preferences.getInt("id", -100) == -100) {
            unlogin_layout.setVisibility(View.VISIBLE);
            login_layout.setVisibility(View.GONE);
            return;
        } else if (preferences.getString("photo", "") == null || preferences.getString("photo", "").equals("")) {
            Picasso.with(getActivity()).load(R.drawable.head_default).error(R.drawable.head_default).transform(new CircleTransform()).into(head);
        } else {
            Picasso.with(getActivity()).load(preferences.getString("photo", "")).error(R.drawable.head_default).transform(new CircleTransform()).into(head);
        }
        login_layout.setVisibility(View.VISIBLE);
        unlogin_layout.setVisibility(View.GONE);
        // Placeholder texts are used when the keys are missing; the phone view shows the stored
        // username, not the mobile number.
        name.setText(preferences.getString("nickname", "昵称"));
        phone.setText(preferences.getString("username", "123456"));
    }

    private void initView() {
        button_Settring = (LinearLayout) mRootView.findViewById(R.id.mine_button_setting);
        button_Collect = (LinearLayout) mRootView.findViewById(R.id.mine_button_collect);
        button_Comment = (LinearLayout) mRootView.findViewById(R.id.mine_button_comment);
        icon_QQ = (ImageView) mRootView.findViewById(R.id.mine_qq_icon);
        icon_Wechat = (ImageView) mRootView.findViewById(R.id.mine_wechat_icon);
        icon_Sina = (ImageView) mRootView.findViewById(R.id.mine_sina_icon);
        text_Login = (TextView) mRootView.findViewById(R.id.mine_text_login);

        head = (ImageView) mRootView.findViewById(R.id.mine_head);
        name = (TextView) mRootView.findViewById(R.id.mine_name);
        phone = (TextView) mRootView.findViewById(R.id.mine_phone);
        login_layout = (LinearLayout) mRootView.findViewById(R.id.mine_login);
        unlogin_layout = (RelativeLayout) mRootView.findViewById(R.id.mine_unlogin);
    }

    /**
     * Same -100 test as refreshUserData, but it also shows a not-logged-in toast, so callers only
     * have to redirect.
     */
    private boolean isLogin() {
        SharedPreferences preferences = getActivity().getSharedPreferences("sp_userinfo", Activity.MODE_PRIVATE);
        if (preferences == null || preferences.getInt("id", -100) == -100) {
            showToast(getActivity(), "您还未登录！");
            return false;
        }
        return true;
    }

    private void initData() {
        text_Login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
            }
        });
        button_Settring.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), SettingActivity.class);
                startActivity(intent);
            }
        });
        login_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(getActivity(), UserInfoActivity.class);
                // Passes the username shown in the phone view to UserInfoActivity.
                intent.putExtra("username",phone.getText().toString().trim());
                startActivity(intent);
            }
        });
        button_Collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A logged-out tap gets isLogin's toast and then goes to LoginActivity instead.
                if (!isLogin()) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), CollectActivity.class);
                    startActivity(intent);
                }
            }
        });
        button_Comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same login gate as the collect button.
                if (!isLogin()) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), CommentActivity.class);
                    startActivity(intent);
                }
            }
        });
        icon_Wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each platform icon builds a config that requests authorization when fetching
                // user info, then asks for the profile; all three share authListener, which
                // branches by platform.
                UMShareConfig shareConfig = new UMShareConfig();
                shareConfig.isNeedAuthOnGetUserInfo(true);
                UMShareAPI.get(getActivity()).setShareConfig(shareConfig);
                UMShareAPI.get(getActivity()).getPlatformInfo(getActivity(), SHARE_MEDIA.WEIXIN, authListener);
            }
        });
        icon_QQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UMShareConfig shareConfig = new UMShareConfig();
                shareConfig.isNeedAuthOnGetUserInfo(true);
                UMShareAPI.get(getActivity()).setShareConfig(shareConfig);
                UMShareAPI.get(getActivity()).getPlatformInfo(getActivity(), SHARE_MEDIA.QQ, authListener);
            }
        });
        icon_Sina.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UMShareConfig shareConfig = new UMShareConfig();
                shareConfig.isNeedAuthOnGetUserInfo(true);
                UMShareAPI.get(getActivity()).setShareConfig(shareConfig);
                UMShareAPI.get(getActivity()).getPlatformInfo(getActivity(), SHARE_MEDIA.SINA, authListener);
            }
        });
    }

    UMAuthListener authListener = new UMAuthListener() {
        /**
         * @desc 授权开始的回调
         * @param platform 平台名称
         */
        @Override
        public void onStart(final SHARE_MEDIA platform) {
        }

        /**
         * @desc 授权成功的回调
         * @param platform 平台名称
         * @param action 行为序号，开发者用不上
         * @param data 用户资料返回
         */
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // Final argument "1" is fixed; the address differs by platform.
            ThirdBean thirdBean;
            // For SHARE_MEDIA.SINA the address is the "location" value; for the others it is
            // "province" and "city" joined with no separator.
            if (platform.getName().equals("sina")) {
                thirdBean = new ThirdBean(data.get("uid"), data.get("name"), data.get("iconurl"), data.get("gender"), data.get("location"), "1");
            } else {
                thirdBean = new ThirdBean(data.get("uid"), data.get("name"), data.get("iconurl"), data.get("gender"), data.get("province") + data.get("city"), "1");
            }
            // Only the uid, with fixed type and channel values, is sent to the server; the rest of
            // thirdBean is kept for a possible registration.
            Map<String, String> params = new HashMap<>();
            params.put("uuid", thirdBean.getUuid());
            params.put("type", "1");
            params.put("channel", "2");
            VolleyRequest.RequestPost(getActivity(), "https://www.portal.example/wcm/zxlogin/dsfLogin", "tag_dsflogin", params, new VolleyInterface(getActivity()) {
                @Override
                public void onMySuccess(String result) {
                    // The response carries the login token, so its body is not logged
                    Log.v("trs_hezhou我的第三方登录", "response received");
                    try {
                        Gson gson = new Gson();
                        ThirdLoginBean thirdLoginBean = gson.fromJson(result, ThirdLoginBean.class);
                        // By code: 1 stores profile, token and the third-login flag (saveUserInfo
                        // also redraws the header); 3 sends thirdBean to RegisterActivity and
                        // waits under THIRD_REQUEST; 4 shows the server's message; other codes
                        // give no feedback.
                        if (thirdLoginBean == null) {
                            showToast(getActivity(), "第三方登陆失败！");
                        } else if (thirdLoginBean.getCode() == 1) {
                            saveUserInfo(thirdLoginBean.getUserInfo());
                            saveUserToken(thirdLoginBean.getToken());
                            saveThirdLogin(true);
                        } else if (thirdLoginBean.getCode() == 3) {
                            Intent intent = new Intent(getActivity(), RegisterActivity.class);
                            // thirdBean comes back in the result Intent and is read in
                            // onActivityResult with getSerializableExtra.
                            intent.putExtra("thirdBean", thirdBean);
                            startActivityForResult(intent, THIRD_REQUEST);
                        } else if (thirdLoginBean.getCode() == 4) {
                            showToast(getActivity(), thirdLoginBean.getMsg());
                        }
                    } catch (Exception e) {
                        showToast(getActivity(), "登录失败!");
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
         * @desc 授权失败的回调
         * @param platform 平台名称
         * @param action 行为序号，开发者用不上
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            // Messages containing the substring "2008" get a fixed toast; any other failure shows
            // its raw message.
            if (t.getMessage().contains("2008")) {
                showToast(getActivity(), "未安装应用！");
            } else
                showToast(getActivity(), "失败：" + t.getMessage());
        }

        /**
         * @desc 授权取消的回调
         * @param platform 平台名称
         * @param action 行为序号，开发者用不上
         */
        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            showToast(getActivity(), "取消了");
        }
    };

    /**
     * Writes all profile fields in one commit, and the "id" written here is what later marks the
     * user as logged in. commit() finishes before refreshUserData reads the values back, after
     * WMLogin has received the same bean.
     */
    private void saveUserInfo(UserInfoBean userInfoBean) {
        getActivity().getSharedPreferences("sp_userinfo", Activity.MODE_PRIVATE).edit().
                putInt("id", userInfoBean.getId()).
                putString("username", userInfoBean.getUsername()).
                putString("nickname", userInfoBean.getNickname()).
                putString("truename", userInfoBean.getTruename()).
                putString("address", userInfoBean.getAddress()).
                putString("tel", userInfoBean.getTel()).
                putString("mobile", userInfoBean.getMobile()).
                putString("email", userInfoBean.getEmail()).
                putString("sex", userInfoBean.getSex()).
                putString("photo", userInfoBean.getPhoto()).
                commit();
        WMLogin(userInfoBean);
        refreshUserData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must match before data is read; any other result, including cancellation, is
        // ignored.
        if (resultCode == Constants.REGISTER_SUCCESS && requestCode == THIRD_REQUEST) {
            changeUserInfo((ThirdLoginBean) data.getSerializableExtra("thirdLoginBean"), (ThirdBean) data.getSerializableExtra("thirdBean"));
        }
    }

    /**
     * Overwrites nickname, address, photo and sex in the server-returned user with the third-party
     * values, then posts the whole profile with the stored token. Code 1 saves the merged user; if
     * verifyToken accepts the code only a failure toast appears; otherwise stored user data and
     * token are cleared and LoginActivity opens.
     */
    private void changeUserInfo(ThirdLoginBean thirdLoginBean, ThirdBean thirdBean) {
        // Final so the response callback can save this same merged object.
        final UserInfoBean userinfo = thirdLoginBean.getUserInfo();
        userinfo.setNickname(thirdBean.getNickname());
        userinfo.setAddress(thirdBean.getAddress());
        userinfo.setPhoto(thirdBean.getIconurl());
        userinfo.setSex(thirdBean.getSex());
        Map<String, String> params = new HashMap<>();
        params.put("sex", userinfo.getSex());
        params.put("username", userinfo.getUsername());
        params.put("photo", userinfo.getPhoto());
        params.put("nickname", userinfo.getNickname());
        params.put("truename", userinfo.getTruename());
        params.put("address", userinfo.getAddress());
        params.put("tel", userinfo.getTel());
        params.put("mobile", userinfo.getMobile());
        params.put("email", userinfo.getEmail());
        // Token read from "sp_usertoken", or an empty string if none was saved.
        params.put("token", getActivity().getSharedPreferences("sp_usertoken", Activity.MODE_PRIVATE).getString("token", ""));
        VolleyRequest.RequestPost(getActivity(), "https://www.portal.example/wcm/zxlogin/modify", "tag_changeuserinfo", params, new VolleyInterface(getActivity()) {
            @Override
            public void onMySuccess(String result) {
                Log.v("trs_hezhou我的第三方登录修改用户信息", result);
                try {
                    Gson gson = new Gson();
                    BaseBean loginBean = gson.fromJson(result, BaseBean.class);
                    if (loginBean.getCode() == 1) {
                        saveUserInfo(userinfo);
                        showToast(getActivity(), "登录成功！");
                    } else if (verifyToken(loginBean.getCode() + "")) {
                        showToast(getActivity(), "登录失败！");
                    } else {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        // clear() removes every key including "id", so refreshUserData and isLogin
                        // then treat the user as logged out.
                        getActivity().getSharedPreferences("sp_userinfo", Activity.MODE_PRIVATE).edit().clear().commit();
                        delUserToken();
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    showToast(getActivity(), "登录失败！");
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

    /**
     * Token lives in its own "sp_usertoken" file, separate from the profile in "sp_userinfo".
     */
    private void saveUserToken(String token) {
        getActivity().getSharedPreferences("sp_usertoken", Activity.MODE_PRIVATE).edit().
                putString("token", token).commit();
    }

    /**
     * Records in "sp_thirdlogin" whether the session came from third-party login; this fragment
     * only ever writes true.
     */
    private void saveThirdLogin(boolean isThird) {
        getActivity().getSharedPreferences("sp_thirdlogin", Activity.MODE_PRIVATE).edit().
                putBoolean("thirdlogin", isThird).commit();
    }
}
