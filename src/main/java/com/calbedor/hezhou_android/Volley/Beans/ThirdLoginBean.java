package com.calbedor.hezhou_android.Volley.Beans;

import com.calbedor.hezhou_android.Volley.BaseBean;

/**
 * Answer of dsfLogin/dsfRegister: code 1 logged in, 3 must register, 4 message. Passed as an Intent extra.
 */
public class ThirdLoginBean extends BaseBean {

    private String token;
    private UserInfoBean userInfo;

    public String getToken() {
        return token;
    }

    public UserInfoBean getUserInfo() {
        return userInfo;
    }
}
