/*
 * Password recovery screen built on the registration layout. The user enters a phone number, the
 * picture code shown in the image and the SMS code. Requesting an SMS sends the phone number and
 * the picture code, and on success locks the button for a 60-second countdown. Pressing next
 * verifies the SMS code and opens ChangePasswordActivity for that phone. When that activity
 * returns RESULT_OK this screen closes too.
 */
package com.calbedor.hezhou_android.View.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.calbedor.hezhou_android.R;
import com.calbedor.hezhou_android.Volley.Beans.SmsBean;
import com.calbedor.hezhou_android.Volley.VolleyImageInterface;
import com.calbedor.hezhou_android.Volley.VolleyInterface;
import com.calbedor.hezhou_android.Volley.VolleyRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 找回密码：校验码、短信验证码验证手机号后，进入设置新密码
 */
public class FindPasswordActivity extends BaseActivity {
    /**
     * This request code is used only to match the ChangePasswordActivity result in
     * onActivityResult.
     */
    private static final int FIND_REQUEST = 998;
    private EditText phonenumber, code, verifycode;
    private Button getcode;
    private ImageView verifyCodeImage;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The registration layout is reused here; only the title text is changed.
        setContentView(R.layout.activity_register);
        ((TextView) findViewById(R.id.title_text)).setText("找回密码");
        phonenumber = (EditText) findViewById(R.id.register_phonenumber);
        code = (EditText) findViewById(R.id.register_code);
        verifycode = (EditText) findViewById(R.id.register_verify);
        getcode = (Button) findViewById(R.id.register_get_code);
        verifyCodeImage = (ImageView) findViewById(R.id.find_verfitycode);
        // The picture is loaded once on create and again on each tap of the image, so the user can
        // ask for a new code.
        loadVerifyCodeImage();
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        verifyCodeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadVerifyCodeImage();
            }
        });
        getcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = checkPhone();
                if (phone != null) {
                    sendSms(phone);
                }
            }
        });
        findViewById(R.id.register_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkNext();
            }
        });
    }

    private void loadVerifyCodeImage() {
        // On success the downloaded bitmap replaces the image; on error the old picture stays and
        // a toast asks for a refresh.
        VolleyRequest.ImageRequest("https://www.news-portal.example/wcm/verifycode.do", "tag_verifycode", new VolleyImageInterface(this) {
            @Override
            public void onMySuccess(Bitmap result) {
                verifyCodeImage.setImageDrawable(new BitmapDrawable(getResources(), result));
            }

            @Override
            public void onMyError(VolleyError error) {
                showToast(FindPasswordActivity.this, "校验码获取出错，请刷新重试！");
            }
        });
    }

    private String checkPhone() {
        String phone = phonenumber.getText().toString().trim();
        // An empty number shows the error on the field itself; a malformed number shows only a
        // toast.
        if (phone.isEmpty()) {
            phonenumber.setError(getString(R.string.error_account_empty));
            return null;
        }
        // Accepts 11 digits: a 1, then a digit from 3 to 9, then nine more. 13812345678 passes,
        // 12812345678 fails on its second digit, and a 10-digit number fails on length.
        if (!phone.matches("[1][3456789]\\d{9}")) {
            Toast.makeText(this, R.string.error_phonenumber, Toast.LENGTH_LONG).show();
            return null;
        }
        return phone;
    }

    private void sendSms(String phone) {
        Map<String, String> map = new HashMap<>();
        map.put("serviceid", "nologin_sms");
        map.put("methodname", "sendSMS");
        map.put("phoneNumber", phone);
        // The picture code goes with the SMS request as rand and is not checked locally; an empty
        // field is sent as it is.
        map.put("rand", verifycode.getText().toString());
        map.put("what", "zhmm");
        VolleyRequest.RequestPost(this, "https://www.news-portal.example/wcm/webappcenter.do", "tag_getcode", map, new VolleyInterface(this) {
            @Override
            public void onMySuccess(String result) {
                SmsBean bean = new Gson().fromJson(result, SmsBean.class);
                if ("OK".equals(bean.getSTATUS())) {
                    showToast(FindPasswordActivity.this, "验证码已经发送到手机");
                    // The countdown runs 60000 ms in 1000 ms steps, and the label shows the
                    // remaining whole seconds: 59999 ms gives "59s". The button stays unclickable
                    // until onFinish restores it.
                    new CountDownTimer(60000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            getcode.setClickable(false);
                            getcode.setText(millisUntilFinished / 1000 + "s");
                        }

                        @Override
                        public void onFinish() {
                            getcode.setText("获取验证码");
                            getcode.setClickable(true);
                        }
                    }.start();
                } else {
                    showToast(FindPasswordActivity.this, bean.getMESSAGE());
                    // A rejected request also refreshes the picture, so a new picture code is
                    // shown for the next attempt.
                    loadVerifyCodeImage();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                errorType(error);
            }
        });
    }

    private void checkNext() {
        final String phone = checkPhone();
        if (phone == null) return;
        // Only whether the SMS code is empty is checked here.
        if (code.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, R.string.error_code, Toast.LENGTH_LONG).show();
            return;
        }
        // The verification sends only the SMS code; the phone number, already checked, goes on to
        // the next screen as username.
        Map<String, String> map = new HashMap<>();
        map.put("serviceid", "nologin_sms");
        map.put("methodname", "vertifyCode");
        map.put("code", code.getText().toString().trim());
        VolleyRequest.RequestGet(this, "https://www.news-portal.example/wcm/webappcenter.do", map, "tag_vertifycode", new VolleyInterface(this) {
            @Override
            public void onMySuccess(String result) {
                SmsBean bean = new Gson().fromJson(result, SmsBean.class);
                if ("OK".equals(bean.getSTATUS())) {
                    Intent intent = new Intent(FindPasswordActivity.this, ChangePasswordActivity.class);
                    intent.putExtra("type", "findpassword");
                    intent.putExtra("username", phone);
                    // The activity is started for a result so this screen can close itself once
                    // ChangePasswordActivity reports RESULT_OK.
                    startActivityForResult(intent, FIND_REQUEST);
                } else {
                    showToast(FindPasswordActivity.this, bean.getMESSAGE());
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                errorType(error);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code, or a cancelled result, leaves the screen open so the user can
        // try again.
        if (requestCode == FIND_REQUEST && resultCode == RESULT_OK) {
            finish();
        }
    }
}
