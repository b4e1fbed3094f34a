/*
 * Holds the logged-in user's profile. Only nickname, address, sex and photo have setters, so these
 * four are the fields the app can edit on an existing object; id, username, truename, tel, mobile
 * and email keep what the parser put in. With no serialVersionUID declared, Java derives the
 * stream id from the class shape, so changing fields changes it.
 */
package com.calbedor.hezhou_android.Volley.Beans;

import java.io.Serializable;

/**
 * The logged-in user as the server sends it. Passed inside ThirdLoginBean as an Intent extra.
 */
public class UserInfoBean implements Serializable {

    /**
     * A primitive int, so if the parser never sets it, it reads 0 rather than null.
     */
    private int id;
    private String username;
    private String nickname;
    private String truename;
    private String address;
    private String tel;
    private String mobile;
    private String email;
    private String sex;
    private String photo;

    public int getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getTruename() {
        return truename;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTel() {
        return tel;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }
}
