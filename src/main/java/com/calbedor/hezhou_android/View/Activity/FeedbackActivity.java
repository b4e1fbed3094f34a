/*
 * Collects free-text feedback and submits it along with the mobile, email and token stored for the
 * user, closing the screen on success. Submit rejects empty input, shows a progress dialog and
 * sends a GET request, and every callback path dismisses that dialog. A response code that
 * verifyToken rejects clears the stored user info and opens the login screen, in the same way
 * CommentActivity handles it.
 */
package com.calbedor.hezhou_android.View.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.calbedor.hezhou_android.R;
import com.calbedor.hezhou_android.Volley.BaseBean;
import com.calbedor.hezhou_android.Volley.VolleyInterface;
import com.calbedor.hezhou_android.Volley.VolleyRequest;

import java.util.HashMap;
import java.util.Map;

public class FeedbackActivity extends BaseActivity {
    private ImageView back;
    private TextView submit;
    private EditText contentInput;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initView();
        initData();
    }

    private void initView() {
        back = (ImageView) findViewById(R.id.title_back);
        submit = (TextView) findViewById(R.id.feedback_submit);
        contentInput = (EditText) findViewById(R.id.feedback_context);
    }

    private void initData() {
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Mobile and email are read from the same store that a rejected token clears;
                // missing keys are sent as empty strings.
                SharedPreferences userSp = getSharedPreferences("sp_userinfo", Context.MODE_PRIVATE);

                // The emptiness check uses the untrimmed text while the value sent is trimmed, so
                // input such as "  " passes the check and is submitted as "".
                if (TextUtils.isEmpty(contentInput.getText().toString()))
                    showToast(FeedbackActivity.this, "请输入反馈内容");
                else {
                    Map<String, String> params = new HashMap<>();
                    params.put("serviceid", "nologin_grxx");
                    params.put("methodname", "saveUserFeedback");
                    params.put("content", contentInput.getText().toString().trim());
                    params.put("mobile", userSp.getString("mobile", ""));
                    params.put("email", userSp.getString("email", ""));
                    params.put("token", getUserToken());
                    // The dialog is shown before the request and must be dismissed on every
                    // outcome, which both callbacks do.
                    showProgressDialog(null, false);
                    // Unlike RequestPost in CommentActivity, RequestGet takes the params before
                    // the tag.
                    VolleyRequest.RequestGet(FeedbackActivity.this, "https://www.news.example/wcm/tokencenter.do", params, "tag_feedback", new VolleyInterface(FeedbackActivity.this) {
                        @Override
                        public void onMySuccess(String result) {
                            Log.v(TAG + "用户反馈提交", result);
                            try {
                                BaseBean baseBean = new Gson().fromJson(result, BaseBean.class);
                                // Appending "" turns the code into a String whatever its type; a
                                // null code becomes "null" before verifyToken sees it.
                                boolean tokenValid = verifyToken(baseBean.getCode() + "");
                                if (tokenValid) {
                                    if (baseBean != null) {
                                        // On success the server's message is shown and the screen
                                        // closes.
                                        showToast(FeedbackActivity.this, baseBean.getMsg());
                                        finish();
                                    } else
                                        showToast(FeedbackActivity.this, "提交失败");
                                } else {
                                    Intent intent = new Intent(FeedbackActivity.this,
                                            LoginActivity.class);
                                    //清空用户信息
                                    SharedPreferences userSp = getSharedPreferences("sp_userinfo", Context.MODE_PRIVATE);
                                    // commit() clears the preferences synchronously before the
                                    // login screen starts.
                                    userSp.edit().clear().commit();
                                    delUserToken();
                                    startActivity(intent);
                                }
                            } catch (Exception e) {
                                showToast(FeedbackActivity.this, "提交失败");
                                e.printStackTrace();
                            } finally {
                                // Runs after the success, login-redirect and exception paths
                                // alike, so the dialog never stays up after a response.
                                dismissProgressDialog();
                            }
                        }

                        @Override
                        public void onMyError(VolleyError error) {
                            errorType(error);
                            // The error path needs its own dismiss because the finally block above
                            // belongs only to onMySuccess.
                            dismissProgressDialog();
                        }
                    });
                }
            }
        });
    }

}
