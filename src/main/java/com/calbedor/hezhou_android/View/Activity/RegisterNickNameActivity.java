/*
 * Second step of registration: it reads the phone and password handed over by
 * RegisterPasswordActivity, asks for a nickname, and posts them all as one registration form. A
 * server code of 1 sets REGISTER_SUCCESS and closes the screen. Any other code sets REGISTER_FAIL
 * but leaves the screen open for another try. RegisterPasswordActivity acts on that result code
 * only once this screen finishes.
 */
package com.calbedor.hezhou_android.View.Activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.calbedor.hezhou_android.R;
import com.calbedor.hezhou_android.View.Constants;
import com.calbedor.hezhou_android.Volley.BaseBean;
import com.calbedor.hezhou_android.Volley.VolleyInterface;
import com.calbedor.hezhou_android.Volley.VolleyRequest;

import java.util.HashMap;
import java.util.Map;

public class RegisterNickNameActivity extends BaseActivity {
    private ImageView back;
    private Button submit;
    private EditText nickname;
    /**
     * Taken from the intent extras in onCreate; phone is sent as the username and password as the
     * encoded password.
     */
    private String phone, password;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_nickname);
        phone = getIntent().getStringExtra("phone");
        password = getIntent().getStringExtra("password");
        // Must run before initData, because the listeners are attached to the views that initView
        // looks up.
        initView();
        initData();
    }

    private void initView() {
        back = (ImageView) findViewById(R.id.title_back);
        nickname = (EditText) findViewById(R.id.register_nickname);
        submit = (Button) findViewById(R.id.register_submit);
    }

    private void initData() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing delivers whatever result was last set, so after a failed submit this
                // also returns REGISTER_FAIL and the password screen closes too.
                RegisterNickNameActivity.this.finish();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimmed, so a whitespace-only entry such as "  " becomes "" and is rejected
                // before any request is made.
                String nick = nickname.getText().toString().trim();
                if (TextUtils.isEmpty(nick)) {
                    nickname.setError("请输入昵称");
                    showToast(RegisterNickNameActivity.this, "请输入昵称");
                    return;
                }
                // Closed again by dismissProgressDialog in both the success and the error
                // callbacks.
                showProgressDialog(null, false);
                Map<String, String> maps = new HashMap<>();
                maps.put("username", phone);
                // The password bytes are Base64-encoded with NO_WRAP so the value has no line
                // breaks; for example, "abc" becomes "YWJj".
                maps.put("password", Base64.encodeToString(password.getBytes(), Base64.NO_WRAP));
                maps.put("nickname", nickname.getText().toString().trim());
                // The remaining profile fields are sent empty, and sex is sent as a fixed value.
                maps.put("truename", "");
                maps.put("address", "");
                maps.put("tel", "");
                maps.put("mobile", "");
                maps.put("email", "");
                maps.put("sex", "男");
                VolleyRequest.RequestPost(RegisterNickNameActivity.this, "https://www.portal.example/wcm/zxlogin/register", "tag_register", maps, new VolleyInterface(RegisterNickNameActivity.this) {
                    @Override
                    public void onMySuccess(String result) {
                        Log.v(RegisterNickNameActivity.this.TAG + "注册昵称注册", result);
                        try {
                            // An empty body counts as a failure but sets no result code.
                            if (!result.equals("")) {
                                Gson gson = new Gson();
                                BaseBean baseBean = gson.fromJson(result, BaseBean.class);
                                // Only code 1 counts as success; the server's message is shown in
                                // both branches.
                                if (baseBean.getCode() == 1) {
                                    showToast(RegisterNickNameActivity.this, baseBean.getMsg());
                                    setResult(Constants.REGISTER_SUCCESS);
                                    RegisterNickNameActivity.this.finish();
                                } else {
                                    showToast(RegisterNickNameActivity.this, baseBean.getMsg());
                                    // The screen stays open so the user can change the nickname
                                    // and submit again; the fail result stays set until it closes.
                                    setResult(Constants.REGISTER_FAIL);
                                }
                            } else {
                                showToast(RegisterNickNameActivity.this, "注册失败");
                            }
                        } catch (Exception e) {
                            showToast(RegisterNickNameActivity.this, "注册失败");
                            e.printStackTrace();
                        } finally {
                            // Runs on every path of the success callback, including exceptions, so
                            // the dialog is always dismissed.
                            dismissProgressDialog();
                        }

                    }

                    @Override
                    public void onMyError(VolleyError error) {
                        // Network errors are passed to errorType and set no result code.
                        errorType(error);
                        dismissProgressDialog();
                    }
                });
            }
        });
    }

}
