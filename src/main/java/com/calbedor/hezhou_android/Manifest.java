/*
 * Holds the app's custom JPush message permission name as a string constant.
 */
package com.calbedor.hezhou_android;

public final class Manifest{
    public static final class permission{
        public static final String JPUSH_MESSAGE="com.calbedor.hezhou_android.permission.JPUSH_MESSAGE";
    }
}
