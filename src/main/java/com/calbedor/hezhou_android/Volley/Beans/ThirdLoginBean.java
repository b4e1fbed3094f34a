package com.calbedor.hezhou_android.Volley.Beans;

import java.io.Serializable;

/**
 * Answer of dsfLogin/dsfRegister: code 1 logged in, 3 must register, 4 message. Passed as an Intent extra.
 */
public class ThirdLoginBean implements Serializable {

    private int code;
    private String msg;
    private String token;
    private UserInfoBean userInfo;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfoBean userInfo) {
        this.userInfo = userInfo;
    }
}
