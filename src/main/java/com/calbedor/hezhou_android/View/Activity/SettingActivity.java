/*
 * Shows the settings screen: the cache size, with a button to clear the cache, a feedback entry,
 * an about-us entry, the app version and a switch for push messages. Cache size and clearing go
 * through DataCleanManager, and feedback opens LoginActivity instead when the "sp_userinfo"
 * preferences hold no "id". The push switch starts from the "isPush" flag in "sp_push", calls
 * JPush stop or resume on each change and saves the new state.
 */
package com.calbedor.hezhou_android.View.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.calbedor.hezhou_android.R;
import com.calbedor.hezhou_android.Util.DataCleanManager;

public class SettingActivity extends BaseActivity {

    private ImageView back;
    private LinearLayout feedback;
    private LinearLayout cleanCache;
    private LinearLayout aboutUs;
    private TextView cacheCount;
    private TextView version;
    private Switch pushSwitch;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initView();
        initData();
    }

    private void initView() {
        back = (ImageView) findViewById(R.id.title_back);
        feedback = (LinearLayout) findViewById(R.id.setting_lineatlayout_feedback);
        cleanCache = (LinearLayout) findViewById(R.id.setting_lineatlayout_clean_cache);
        aboutUs = (LinearLayout) findViewById(R.id.setting_lineatlayout_about_us);
        cacheCount= (TextView) findViewById(R.id.setting_cache_count);
        version= (TextView) findViewById(R.id.setting_version_code);
        pushSwitch= (Switch) findViewById(R.id.setting_pushswitch);
    }

    private void initData() {
        try {
            // A size of "0.0B" is shown as "0.0M", the same text set after clearing; if the size
            // lookup throws, the label keeps its layout text.
            if (DataCleanManager.getTotalCacheSize(this).equals("0.0B")){
                cacheCount.setText("0.0M");
            }else {
                cacheCount.setText(DataCleanManager.getTotalCacheSize(this));
            }
        } catch (Exception e) {
        }
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        cleanCache.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing runs on the main thread between showing and closing the dialog, and the
                // label is set to "0.0M" without measuring the cache again.
                showProgressDialog(null, true);
                DataCleanManager.clearAllCache(SettingActivity.this);
                cacheCount.setText("0.0M");
                showToast(SettingActivity.this,"清除缓存成功！");
                dismissProgressDialog();
            }
        });
        feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences sp = getSharedPreferences("sp_userinfo", MODE_PRIVATE);
                // -100 is the default for a missing "id", so a user with no stored id is sent to
                // LoginActivity.
                if (sp==null||sp.getInt("id",-100)==-100){
                    Intent intent=new Intent(SettingActivity.this, LoginActivity.class);
                    startActivity(intent);
                }else {
                    Intent intent=new Intent(SettingActivity.this, FeedbackActivity.class);
                    startActivity(intent);
                }
            }
        });
        aboutUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(SettingActivity.this,AboutUsActivity.class);
                // The text sent is the "V"-prefixed version set further down in initData, which
                // has already run by the time of any click.
                intent.putExtra("version",version.getText().toString());
                startActivity(intent);
            }
        });

        version.setText("V"+getVersionName());

        SharedPreferences spPush = getSharedPreferences("sp_push", MODE_PRIVATE);
        // Push counts as on until the user turns it off; the switch is set before its listener is
        // added, so the stored state does not call JPush at startup.
        boolean isPush = spPush.getBoolean("isPush", true);
        pushSwitch.setChecked(isPush);
        pushSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked){
                    JPushInterface.stopPush(getApplication());
                }else {
                    JPushInterface.resumePush(getApplication());
                }
                SharedPreferences spPush = getSharedPreferences("sp_push", MODE_PRIVATE);
                // commit writes the flag at once, so the next visit to this screen reads the new
                // state.
                spPush.edit().putBoolean("isPush",isChecked).commit();
            }
        });
    }

    /**
     * Returns an empty string if the package lookup throws, and the version label then shows only
     * "V".
     */
    private String getVersionName() {
        String versionName = "";
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (Exception e) {
        }
        return versionName;
    }
}
