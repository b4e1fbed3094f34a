// Stand-in for the Umeng share SDK: a share thumbnail, from a URL or a resource; the share sheet carries text only, so it is not used.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    public UMImage(Context context, String url) {
    }

    public UMImage(Context context, int resId) {
    }
}
