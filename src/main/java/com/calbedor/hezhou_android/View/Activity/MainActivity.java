/*
 * Hosts the app's five bottom tabs as fragments that are all added at start-up and then switched
 * by hiding and showing them, with the tab icons and labels following the selection. One second
 * after creation it starts an upgrade check. When an UpgradeEvent arrives over EventBus, it takes
 * the event's UpgradeManager and starts the download once storage permissions are granted through
 * EasyPermissions. It registers with EventBus in onCreate, and onDestroy unregisters it and drops
 * the pending delayed work. Pressing back twice within two seconds ends the process.
 */
package com.calbedor.hezhou_android.View.Activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.hezhou_android.R;
import com.calbedor.hezhou_android.Upgrade.UpgradeManager;
import com.calbedor.hezhou_android.View.Fragment.Fragment_Home;
import com.calbedor.hezhou_android.View.Fragment.Fragment_Live;
import com.calbedor.hezhou_android.View.Fragment.Fragment_Mine;
import com.calbedor.hezhou_android.View.Fragment.Fragment_News;
import com.calbedor.hezhou_android.View.Fragment.Fragment_Service;
import com.calbedor.hezhou_android.event.UpgradeEvent;
import com.umeng.socialize.UMShareAPI;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 首页
 */

public class MainActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {
    /**
     * Time of the last back press that showed the exit toast. Starting at zero makes the first
     * press always show it.
     */
    private long firstTime = 0;
    private ImageView[] imagebuttons;
    private TextView[] bottomtexts;
    /**
     * index is the tab just tapped and currentTabIndex the one shown. Both index into fragments,
     * imagebuttons and bottomtexts, which share the order home, live, news, service, mine.
     */
    private int index;
    // 当前fragment的index
    private int currentTabIndex;
    private Fragment[] fragments;

    //动态权限
    private static final int APP_UPGRADE = 999;
    /**
     * Replaced by the event's manager in queryPermission, so startDownload and dismiss act on
     * whichever manager raised the latest event.
     */
    private UpgradeManager upgradeManager;
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Balanced by unregister in onDestroy.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_main);
        setSwipeBackEnable(false);

        Fragment_Home fragment_home = new Fragment_Home();
        Fragment_Live fragment_live = new Fragment_Live();
        Fragment_News fragment_news = new Fragment_News();
        Fragment_Service fragment_service = new Fragment_Service();
        Fragment_Mine fragment_mine = new Fragment_Mine();
        fragments = new Fragment[]{fragment_home, fragment_live, fragment_news, fragment_service, fragment_mine};

        // Every tab is added once and all but home are hidden, so switching tabs only hides and
        // shows, and each fragment keeps its state. Tabs restored from a saved state give way to
        // these five at once, before they make their views.
        FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
        for (Fragment restored : getSupportFragmentManager().getFragments()) {
            trx.remove(restored);
        }
        trx.add(R.id.main_container, fragment_home)
                .add(R.id.main_container, fragment_live)
                .add(R.id.main_container, fragment_news)
                .add(R.id.main_container, fragment_service)
                .add(R.id.main_container, fragment_mine)
                .hide(fragment_live).hide(fragment_news)
                .hide(fragment_service).hide(fragment_mine)
                .show(fragment_home).commitNow();
        //初始化第一个
        index = 0;

        imagebuttons = new ImageView[5];
        imagebuttons[0] = (ImageView) findViewById(R.id.ib_home);
        imagebuttons[1] = (ImageView) findViewById(R.id.ib_live);
        imagebuttons[2] = (ImageView) findViewById(R.id.ib_news);
        imagebuttons[3] = (ImageView) findViewById(R.id.ib_service);
        imagebuttons[4] = (ImageView) findViewById(R.id.ib_mine);

        bottomtexts = new TextView[5];
        bottomtexts[0] = (TextView) findViewById(R.id.tv_home);
        bottomtexts[1] = (TextView) findViewById(R.id.tv_live);
        bottomtexts[2] = (TextView) findViewById(R.id.tv_news);
        bottomtexts[3] = (TextView) findViewById(R.id.tv_service);
        bottomtexts[4] = (TextView) findViewById(R.id.tv_mine);

        imagebuttons[0].setSelected(true);
        bottomtexts[0].setTextColor(getResources().getColor(R.color.bottom_text_selected));
        currentTabIndex = 0;

        //延迟一秒钟执行检查更新
        handler = new Handler(getMainLooper());
        // The runnable runs on the main thread. onDestroy removes it if the activity goes away
        // within the second.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                upgradeManager = new UpgradeManager(MainActivity.this);
                upgradeManager.checkUpgrade("", false);
            }
        }, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending callback and message on this handler, including the
        // delayed upgrade check.
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    // 双击返回键退出应用程序
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long secondTime = System.currentTimeMillis();
            // E.g. back pressed at t=10 000 ms and again at t=11 500 ms. The first press is more
            // than 2000 ms after firstTime 0, so it shows the toast and stores 10 000. The second
            // comes 1 500 ms later, so the process exits.
            if (secondTime - firstTime > 2000) {
                showToast(this, "再按一次退出程序");
                firstTime = secondTime;
                return true;
            } else {
                System.exit(0);
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get( this ).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied. When all permissions are granted, it also runs requiresPermission
        // again through its annotation.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Delivered on the main thread, so the permission request and the download start can touch the
     * UI.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void queryPermission(UpgradeEvent event) {
        // The popup tapped may be AboutUsActivity's: its manager downloads.
        upgradeManager = event.manager;
        //申请权限
        requiresPermission();
    }

    /**
     * Starts the download at once when both storage permissions are held; otherwise asks for them
     * under APP_UPGRADE.
     */
    @AfterPermissionGranted(APP_UPGRADE)
    private void requiresPermission() {
        //需要的权限列表
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        //判断是否已获得权限
        if (EasyPermissions.hasPermissions(this, perms)) {
            upgradeManager.startDownload();
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.text_request_permission), APP_UPGRADE, perms);
        }
    }

    //同意权限
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        //权限请求成功
        // The download starts in requiresPermission, which EasyPermissions runs after this.
    }

    //拒绝权限
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // A permission denied permanently can only be granted from system settings, so the
        // settings dialog is shown. Otherwise the upgrade manager is dismissed.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this)
                    .setTitle(R.string.text_alert_title)
                    .setRationale(R.string.text_request_permission)
                    .build()
                    .show();
        }else {
            upgradeManager.dismiss();
        }
    }

    //tab点击事件
    @SuppressLint("NonConstantResourceId")
    public void onTabClicked(View view) {
        // An id that matches no case leaves index at its previous value.
        switch (view.getId()) {
            case R.id.re_home:
                index = 0;
                break;
            case R.id.re_live:
                index = 1;
                break;
            case R.id.re_news:
                index = 2;
                break;
            case R.id.re_service:
                index = 3;
                break;
            case R.id.re_mine:
                index = 4;
                break;
        }
        // Tapping the current tab skips the transaction. The add only applies to a fragment that
        // is not yet attached, and this commit is asynchronous, unlike the commitNow in onCreate.
        if (currentTabIndex != index) {
            FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
            trx.hide(fragments[currentTabIndex]);
            if (!fragments[index].isAdded()) {
                trx.add(R.id.main_container, fragments[index]);
            }
            trx.show(fragments[index]).commit();
        }
        // E.g. on home, tapping re_news sets index to 2, hides home and shows news, deselects icon
        // 0 and selects icon 2, resets every label and then colours label 2.
        imagebuttons[currentTabIndex].setSelected(false);
        imagebuttons[index].setSelected(true);
        for (TextView textView : bottomtexts) {
            textView.setTextColor(getResources().getColor(R.color.bottom_text_unselected));
        }
        bottomtexts[index].setTextColor(getResources().getColor(R.color.bottom_text_selected));
        currentTabIndex = index;
    }
}
