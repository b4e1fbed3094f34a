// Stand-in for the Umeng share SDK: sign-in options, accepted (sign-in here always answers with the profile).
package com.umeng.socialize;

public class UMShareConfig {

    public UMShareConfig isNeedAuthOnGetUserInfo(boolean need) {
        return this;
    }
}
