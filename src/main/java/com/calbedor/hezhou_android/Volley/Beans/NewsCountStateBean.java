/*
 * Stores two int flags about an item, upvote and collect, plus a string code, with no logic. Unset
 * flags read as 0, so they look the same as an explicit 0.
 */
package com.calbedor.hezhou_android.Volley.Beans;

public class NewsCountStateBean {

    private int isUpvote;
    private int isCollect;
    private String code;
    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getIsUpvote() {
        return isUpvote;
    }

    public void setIsUpvote(int isUpvote) {
        this.isUpvote = isUpvote;
    }

    public int getIsCollect() {
        return isCollect;
    }

    public void setIsCollect(int isCollect) {
        this.isCollect = isCollect;
    }
}
