/*
 * Checks the server for a newer app version and runs the upgrade popup and download for one
 * Activity. The constructor registers a connectivity receiver so the non-WiFi notice tracks the
 * network. checkUpgrade posts the installed version code and, when the answer says to update,
 * fills info and builds the window. The upgrade button only posts an UpgradeEvent carrying this
 * manager. startDownload needs the views and info set up by createUpgradeWindow; it fetches the
 * APK, checks that it is signed like the running app, opens the installer and ends the process.
 * Dismissing the window unregisters the receiver and cancels an unfinished download.
 */
package com.calbedor.hezhou_android.Upgrade;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.thin.downloadmanager.DefaultRetryPolicy;
import com.thin.downloadmanager.DownloadRequest;
import com.thin.downloadmanager.DownloadStatusListenerV1;
import com.thin.downloadmanager.ThinDownloadManager;
import com.calbedor.hezhou_android.R;
import com.calbedor.hezhou_android.Volley.VolleyInterface;
import com.calbedor.hezhou_android.Volley.VolleyRequest;
import com.calbedor.hezhou_android.event.UpgradeEvent;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class UpgradeManager {
    /**
     * Must be an Activity: the popup dims its window, the receiver is registered on it, and the
     * popup is anchored to its decor view.
     */
    private Activity ctx;
    private PopupWindow mUpgradeWindow;
    private UpgradeInfo info;

    private TextView mNotice;
    private ImageView mBtnUpgrade;
    private ImageView mBtnCancel;

    private ProgressBar mProgressBar;
    private ThinDownloadManager mManager;
    /**
     * -1 means nothing has been queued, so the dismiss listener skips the status query.
     */
    private int mTaskID = -1;

    /**
     * Null once unregistered; release() checks it, so unregistering happens at most once.
     */
    private NetworkStatusReceiver mReceiver;

    public UpgradeManager(Activity ctx) {
        this.ctx = ctx;
        mReceiver = new NetworkStatusReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // Stays registered until release() runs, either when called directly or from the window's
        // dismiss listener.
        this.ctx.registerReceiver(mReceiver, intentFilter);
    }

    public void release() {
        // Once only: a dismissed window has already released the receiver.
        if (mReceiver != null) {
            ctx.unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    public void dismiss() {
        // mUpgradeWindow is only assigned when a check finds an update.
        mUpgradeWindow.dismiss();
    }

    public void checkUpgrade(final String tip, final boolean isNeedToast) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("serviceid", "nologin_appupdate");
        params.put("methodname", "checkUpdate");
        // versionCode goes as text, so 12 becomes "12"; getVersionCode sends 0 if the lookup
        // fails.
        params.put("CurrentVersion",getVersionCode(ctx)+"");
        VolleyRequest.RequestPost(ctx, "http://www.news-portal.example/wcm/webappcenter.do", "tag_getversion", params, new VolleyInterface(ctx) {
            @Override
            public void onMySuccess(String result) {

                try {
                    Gson gson = new Gson();
                    // A parse failure, a null body, or anything thrown while building the window
                    // lands in the catch, which only shows a toast when isNeedToast is true.
                    UpgradeBean upgradeBean = gson.fromJson(result, UpgradeBean.class);

                    // Any value but 1 counts as up to date, and that toast also shows only when
                    // isNeedToast is true.
                    if (upgradeBean.getNeedUpdate() == 1) { // 升级
                        info = new UpgradeInfo();
                        info.setTitle("有新版本可以升级了！");
                        info.setInstallUrl(upgradeBean.getNewAppUrl());
                        info.setChangelog(upgradeBean.getUpdateContent());
                        info.setVersion(upgradeBean.getVersionNum());
                        // isForce is always 0 on this path, so createUpgradeWindow takes the
                        // normal branch and startDownload swaps the upgrade button for the close
                        // button.
                        info.setIsForce(0); // 0 不强制更新, 1 强制更新
                        info.setPtime(upgradeBean.getUpdateTime());
                        mUpgradeWindow = createUpgradeWindow(info);
                    } else {
                        if (isNeedToast) {
                            Toast.makeText(ctx,"您已经是最新版本了！",Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    if (isNeedToast) {
                        Toast.makeText(ctx,"获取版本信息失败！",Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                if (isNeedToast) {
                    Toast.makeText(ctx,"获取版本信息失败！",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private PopupWindow createUpgradeWindow(UpgradeInfo info) {
        final View view = LayoutInflater.from(ctx).inflate(R.layout.layout_upgrade, null);
        // The measured size serves both as the popup size and for centering it below.
        view.measure(0,0);

        mProgressBar = (ProgressBar) view.findViewById(R.id.pgb_upgrade);

        TextView title = (TextView)view.findViewById(R.id.tv_upgrade_title);
        title.setText(info.getTitle());

        TextView version = (TextView) view.findViewById(R.id.tv_version);
        version.setText("最新版本 : v " + info.getVersion());

        if (!TextUtils.isEmpty(info.getFsize())) {
            TextView size = (TextView) view.findViewById(R.id.tv_apk_count);
            size.setText("大小 : " + info.getFsize() + "MB");
        } else {
            // INVISIBLE rather than GONE keeps the row's space, so the layout does not shift when
            // size or time is missing.
            view.findViewById(R.id.tv_apk_count).setVisibility(View.INVISIBLE);
        }

        if (!TextUtils.isEmpty(info.getPtime())) {
            TextView ptime = (TextView) view.findViewById(R.id.tv_ptime);
            ptime.setText("发布时间 : " + info.getPtime());
        }  else {
            view.findViewById(R.id.tv_ptime).setVisibility(View.INVISIBLE);
        }

        TextView content = (TextView)view.findViewById(R.id.tv_version_content);
        content.setText(info.getChangelog());

        mBtnUpgrade = (ImageView) view.findViewById(R.id.btn_upgrade);
        mBtnCancel = (ImageView) view.findViewById(R.id.btn_upgrade_close);

        mNotice = (TextView) view.findViewById(R.id.tv_notice);
        // Sets the notice at once. Later connectivity broadcasts refresh it; before this line
        // mNotice is null, so the receiver does nothing.
        setNetworkNotice();

        mBtnUpgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping upgrade does not download; the event hands this manager to whatever
                // subscribes, which can then call startDownload.
                EventBus.getDefault().post(new UpgradeEvent(UpgradeManager.this));
            }
        });

        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mUpgradeWindow.dismiss();
            }
        });

        RelativeLayout contentLayout = (RelativeLayout) view.findViewById(R.id.layout_upgrade_content);
        // The layout's background has to be an AnimationDrawable or this cast throws; its frames
        // cross-fade over 2000 ms.
        AnimationDrawable animationDrawable = (AnimationDrawable) contentLayout.getBackground();
        animationDrawable.setEnterFadeDuration(2000);
        animationDrawable.setExitFadeDuration(2000);
        animationDrawable.start();


        PopupWindow upgradeWindow;
        if (info.getIsForce() == 1) {
            // 强制升级
            upgradeWindow = PopupWindowUtil.createForceWindow(ctx, view, view.getMeasuredWidth(), view.getMeasuredHeight(), new OnDismissListener());
        } else {
            // 非强制
            upgradeWindow = PopupWindowUtil.createNormalWindow(ctx, view, view.getMeasuredWidth(), view.getMeasuredHeight(), new OnDismissListener());
        }
        // 添加动画效果
        upgradeWindow.setAnimationStyle(R.style.default_pop_window_anim_style);
        // LEFT|TOP with these offsets centres the popup; for example, a 1080-wide screen and an
        // 800-wide view give x = (1080 - 800) / 2 = 140.
        upgradeWindow.showAtLocation(ctx.getWindow().getDecorView(),
                Gravity.LEFT | Gravity.TOP,
                (AppUtil.getWidth(ctx) - view.getMeasuredWidth())/2,
                (AppUtil.getHeight(ctx) - view.getMeasuredHeight())/2);

        return upgradeWindow;
    }

    public void startDownload() {
        // Non-forced: upgrade is hidden and close is shown, so the user can only cancel during the
        // download. Forced: the upgrade button stays but stops taking taps.
        if (info.getIsForce() != 1) {
            mBtnUpgrade.setVisibility(View.INVISIBLE);
            mBtnCancel.setVisibility(View.VISIBLE);
        }
        else {
            mBtnUpgrade.setClickable(false);
        }

        // Stays indeterminate until the first onProgress callback reports a value.
        mProgressBar.setIndeterminate(true);
        // A retry after a failed download replaces the manager of that attempt.
        if (mManager != null) {
            mManager.release();
        }
        mManager = new ThinDownloadManager();
        Uri downloadUri = Uri.parse(info.getInstallUrl());
        // The APK always goes to one fixed name in the public Downloads folder; any old copy there
        // is deleted first, so the download starts from an empty file.
        Uri destinationUri = Uri.parse(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + File.separator + "贺州客户端.apk");
        //删除之前下载的apk
        if(destinationUri.getPath() != null) {
            File file = new File(destinationUri.getPath());
            if(file.exists()) {
                file.delete();
            }
        }
        DownloadRequest downloadRequest = new DownloadRequest(downloadUri)
                .addCustomHeader("Auth-Token", "YourTokenApiKey")
                .setRetryPolicy(new DefaultRetryPolicy())
                .setDestinationURI(destinationUri)
                .setPriority(DownloadRequest.Priority.HIGH)
                .setStatusListener(new DownloadStatusListenerV1() {
                    @Override
                    public void onDownloadComplete(DownloadRequest downloadRequest) {
                        // installApk ends the process when verification passes, so the dismiss
                        // below only runs after a failed check.
                        installApk(downloadRequest);
                        mUpgradeWindow.dismiss();
                    }

                    @Override
                    public void onDownloadFailed(DownloadRequest downloadRequest, int errorCode, String errorMessage) {
                        // Restores the upgrade button so a tap can post the event and call
                        // startDownload again; that next call releases the failed manager.
                        mBtnUpgrade.setVisibility(View.VISIBLE);
                        mBtnCancel.setVisibility(View.INVISIBLE);
                        mBtnUpgrade.setClickable(true);

                        mNotice.setVisibility(View.VISIBLE);
                        mNotice.setText("下载失败，请点击下载重试");
                    }

                    @Override
                    public void onProgress(DownloadRequest downloadRequest, long totalBytes, long downloadedBytes, int progress) {
                        // progress is the percentage the download manager reports, 0 to 100.
                        if (mProgressBar.isIndeterminate()) {
                            mProgressBar.setIndeterminate(false);
                        }
                        mProgressBar.setProgress(progress);
                    }
                });
        // The task id lets the dismiss listener query and cancel this download.
        mTaskID = mManager.add(downloadRequest);
    }

    private void installApk(DownloadRequest downloadRequest) {
        String apkPath = downloadRequest.getDestinationURI().getPath();
        // A missing path or a failed signature check deletes the file and stops with a toast, so
        // the installer is never opened for an unverified APK.
        if (apkPath == null || !isSignedAsThisApp(apkPath)) {
            if (apkPath != null) {
                new File(apkPath).delete();
            }
            Toast.makeText(ctx, "安装包校验失败！", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent i = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri apkUri = FileProvider.getUriForFile(ctx,
                    "com.calbedor.hezhou_android.fileprovider",
                    new File(downloadRequest.getDestinationURI().getPath()));
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            i.setDataAndType(apkUri, "application/vnd.android.package-archive");

        } else {
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.setDataAndType(Uri.fromFile(new File(downloadRequest.getDestinationURI().getPath())),
                    "application/vnd.android.package-archive");
        }
        // startActivity returns right away, so the installer is launched before the process is
        // killed on the next line.
        ctx.startActivity(i);
        //清除应用进程
        android.os.Process.killProcess(android.os.Process.myPid());

    }

    private boolean isSignedAsThisApp(String apkPath) {
        PackageManager pm = ctx.getPackageManager();
        // Reads the archive's package name and signatures without installing it; an unparsable,
        // unsigned or differently named package fails at once.
        PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
        if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0
                || !ctx.getPackageName().equals(archiveInfo.packageName)) {
            return false;
        }
        try {
            PackageInfo ownInfo = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals compares the signature arrays element by element in order, so the APK
            // passes only with exactly the installed app's signatures.
            return ownInfo.signatures != null && Arrays.equals(ownInfo.signatures, archiveInfo.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * An inner class, so each broadcast updates this manager's own notice view.
     */
    public class NetworkStatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            setNetworkNotice();
        }
    }

    private void setNetworkNotice() {
        if (mNotice == null) {
            return;
        }

        // Any network type other than WiFi shows the warning.
        int type = AppUtil.getNetWorkType(ctx);
        if (type != AppUtil.NETWORK_WIFI) {
            // 提示不是WiFi
            mNotice.setVisibility(View.VISIBLE);
            mNotice.setText("非WiFi网络确定下载吗?");
        }
        else {
            mNotice.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Runs whichever way the window closes: it unregisters the receiver, cancels a download that
     * is still queued or running, and frees the download manager.
     */
    private class OnDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            release();

            if (mManager != null) {
                if (mTaskID != -1) {
                    int status = mManager.query(mTaskID);
                    // 未处于这三种状态时取消下载
                    if (status != ThinDownloadManager.STATUS_SUCCESSFUL && status != ThinDownloadManager.STATUS_FAILED
                            && status != ThinDownloadManager.STATUS_NOT_FOUND) {
                        mManager.cancel(mTaskID);
                    }
                }

                mManager.release();
            }
        }
    }

    /**
     * Reads the installed versionCode; a failed lookup is logged and 0 is returned.
     */
    public static int getVersionCode(Context context) {

        int version = 0;

        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),0);
            version = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return version;
    }
}
