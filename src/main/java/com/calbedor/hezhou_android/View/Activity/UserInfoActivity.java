/*
 * Fills the profile views from the "sp_userinfo" preferences, except the username, which comes
 * from the intent extra "username". The avatar is loaded by Picasso, cropped round by
 * CircleTransform, with head_default used when no photo is stored or the load fails. Change
 * password opens ChangePasswordActivity with type "changepassword". Logout calls the BaseActivity
 * helpers, wipes the stored profile and closes the screen.
 */
package com.calbedor.hezhou_android.View.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.calbedor.hezhou_android.R;
import com.calbedor.hezhou_android.Util.CircleTransform;

/**
 * 个人信息：资料展示、修改密码、退出登录
 */
public class UserInfoActivity extends BaseActivity {

    private ImageView back, head;
    private TextView nickname, username, sex, address;
    private LinearLayout changePassword;
    private Button logout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        ((TextView) findViewById(R.id.title_text)).setText("个人信息");
        back = (ImageView) findViewById(R.id.title_back);
        head = (ImageView) findViewById(R.id.userinfo_head);
        nickname = (TextView) findViewById(R.id.userinfo_nickname);
        username = (TextView) findViewById(R.id.userinfo_username);
        sex = (TextView) findViewById(R.id.userinfo_sex);
        address = (TextView) findViewById(R.id.userinfo_address);
        changePassword = (LinearLayout) findViewById(R.id.userinfo_change_password);
        logout = (Button) findViewById(R.id.userinfo_logout);
        initData();
    }

    private void initData() {
        SharedPreferences preferences = getSharedPreferences("sp_userinfo", MODE_PRIVATE);
        String photo = preferences.getString("photo", "");
        // A missing key yields the "" default, so the empty test is what catches a user with no
        // photo; both cases load the bundled default avatar.
        if (photo == null || photo.equals("")) {
            Picasso.with(this).load(R.drawable.head_default).transform(new CircleTransform()).into(head);
        } else {
            // No placeholder is set here; error covers a bad url or a failed download.
            Picasso.with(this).load(photo).error(R.drawable.head_default).transform(new CircleTransform()).into(head);
        }
        nickname.setText(preferences.getString("nickname", ""));
        // Taken from the intent rather than the preferences, so callers must pass "username";
        // without it the view shows no text.
        username.setText(getIntent().getStringExtra("username"));
        sex.setText(preferences.getString("sex", ""));
        address.setText(preferences.getString("address", ""));
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        changePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserInfoActivity.this, ChangePasswordActivity.class);
                intent.putExtra("type", "changepassword");
                startActivity(intent);
            }
        });
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // commit writes the cleared preferences synchronously, so the profile is gone
                // before the screen finishes and the toast is shown.
                WMLogout();
                getSharedPreferences("sp_userinfo", MODE_PRIVATE).edit().clear().commit();
                delUserToken();
                showToast(UserInfoActivity.this, "已退出登录");
                finish();
            }
        });
    }
}
