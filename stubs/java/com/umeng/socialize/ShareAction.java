// Stand-in for the Umeng share SDK: a share hands the page's title and link to the platform's share sheet (ACTION_SEND) and reports the result.
package com.umeng.socialize;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private final Activity mActivity;
    private SHARE_MEDIA mPlatform;
    private UMWeb mWeb;
    private UMShareListener mListener;

    public ShareAction(Activity activity) {
        mActivity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        mPlatform = platform;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        mWeb = web;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        mListener = listener;
        return this;
    }

    /** onStart, then the share sheet, then onResult (or onError when nothing can take the share). */
    public void share() {
        final SHARE_MEDIA platform = mPlatform;
        final UMShareListener listener = mListener;
        Handler main = new Handler(Looper.getMainLooper());
        if (listener != null) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    listener.onStart(platform);
                }
            });
        }
        StringBuilder text = new StringBuilder();
        String title = mWeb == null ? null : mWeb.getTitle();
        String description = mWeb == null ? null : mWeb.getDescription();
        if (!TextUtils.isEmpty(title)) {
            text.append(title).append('\n');
        }
        if (!TextUtils.isEmpty(description) && !description.equals(title)) {
            text.append(description).append('\n');
        }
        if (mWeb != null && mWeb.toUrl() != null) {
            text.append(mWeb.toUrl());
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        if (!TextUtils.isEmpty(title)) {
            send.putExtra(Intent.EXTRA_SUBJECT, title);
        }
        send.putExtra(Intent.EXTRA_TEXT, text.toString());
        Throwable error = null;
        try {
            mActivity.startActivity(Intent.createChooser(send, "分享到" + UMShareAPI.label(platform)));
        } catch (ActivityNotFoundException e) {
            error = e;
        }
        if (listener != null) {
            final Throwable t = error;
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (t == null) {
                        listener.onResult(platform);
                    } else {
                        listener.onError(platform, t);
                    }
                }
            });
        }
    }
}
