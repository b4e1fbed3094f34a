// Stand-in for the Umeng share SDK: the platforms, named as the real SDK names them.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN("wxsession"),
    WEIXIN_CIRCLE("wxtimeline"),
    SINA("sina"),
    QQ("qq"),
    QZONE("qzone");

    private final String mName;

    SHARE_MEDIA(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }
}
