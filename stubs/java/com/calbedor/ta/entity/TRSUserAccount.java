// Stand-in for the TA analytics SDK (missing part): the account an account event is about.
package com.calbedor.ta.entity;

import com.calbedor.ta.proguard.a;

public class TRSUserAccount extends a {

    public TRSUserAccount(String userId) {
        put("uid", userId);
    }

    public TRSUserAccount name(String name) {
        put("uname", name);
        return this;
    }

    public TRSUserAccount addExtra(String key, String value) {
        put(key, value);
        return this;
    }
}
