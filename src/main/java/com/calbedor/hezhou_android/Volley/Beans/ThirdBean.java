package com.calbedor.hezhou_android.Volley.Beans;

import java.io.Serializable;

/**
 * The profile a third-party sign-in hands back, built by the app and passed as an Intent extra.
 * type is the platform code sent with dsfLogin/dsfRegister.
 */
public class ThirdBean implements Serializable {

    private String uuid;
    private String nickname;
    private String iconurl;
    private String sex;
    private String address;
    private String type;

    public ThirdBean(String uuid, String nickname, String iconurl, String sex, String address, String type) {
        this.uuid = uuid;
        this.nickname = nickname;
        this.iconurl = iconurl;
        this.sex = sex;
        this.address = address;
        this.type = type;
    }

    public String getUuid() {
        return uuid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getIconurl() {
        return iconurl;
    }

    public String getSex() {
        return sex;
    }

    public String getAddress() {
        return address;
    }

    public String getType() {
        return type;
    }
}
