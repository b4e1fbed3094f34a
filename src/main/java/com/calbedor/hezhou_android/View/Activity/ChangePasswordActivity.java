/*
 * Screen for changing a password, or for resetting it when launched with type "findpassword".
 * onCreate reads "type" and "username" from the intent and binds the views. initData then shows or
 * hides the old-password row according to type and wires three show/hide toggles and the submit
 * button. On submit the fields are validated, a progress dialog is shown, and the username and
 * passwords are posted to the changePassword endpoint. A response code of 1 finishes the screen
 * with RESULT_OK, while any other code shows the server's message; the dialog is dismissed on
 * every success and error path.
 */
package com.calbedor.hezhou_android.View.Activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.calbedor.hezhou_android.R;
import com.calbedor.hezhou_android.Volley.BaseBean;
import com.calbedor.hezhou_android.Volley.VolleyInterface;
import com.calbedor.hezhou_android.Volley.VolleyRequest;

import java.util.HashMap;
import java.util.Map;

public class ChangePasswordActivity extends BaseActivity {

    private EditText oldpass;
    private EditText newpass;
    private EditText confrimpass;
    private CheckBox oldeye;
    private CheckBox neweye;
    private CheckBox newconfirmeye;

    private Button submit;
    private ImageView back;
    private LinearLayout oldpass_layout;
    /**
     * Holds "changepassword" or "findpassword" from the launching intent; it decides whether the
     * old password is required and how the request fields are built.
     */
    private String type;
    /**
     * Read from the intent and sent only in findpassword mode.
     */
    private String findusername;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        type = getIntent().getStringExtra("type");
        findusername = getIntent().getStringExtra("username");

        initView();
        initData();
    }


    private void initView() {
        oldpass_layout = (LinearLayout) findViewById(R.id.change_password_oldpass_layout);
        back = (ImageView) findViewById(R.id.title_back);
        oldpass = (EditText) findViewById(R.id.change_password_oldpass);
        newpass = (EditText) findViewById(R.id.change_password_newpass);
        confrimpass = (EditText) findViewById(R.id.change_password_newpass_confrim);
        submit = (Button) findViewById(R.id.change_password_submit);
        oldeye = (CheckBox) findViewById(R.id.changepass_eye_oldpass);
        neweye = (CheckBox) findViewById(R.id.changepass_eye_newpass);
        newconfirmeye = (CheckBox) findViewById(R.id.changepass_eye_newpass_confrim);
    }

    private void initData() {
        // A type matching neither value leaves the old-password row at its layout default
        // visibility.
        if (type.equals("changepassword")) {
            oldpass_layout.setVisibility(View.VISIBLE);
        } else if (type.equals("findpassword")) {
            oldpass_layout.setVisibility(View.GONE);
        }


        /*
        密码可见或不可见复选框初始化逻辑
        */

        //旧密码checkbox
        oldeye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The view's selected flag, not its checked state, records whether the text is
                // visible, and each click flips it. setSelection puts the cursor back after the
                // last character once the transformation changes.
                if (!oldeye.isSelected()) {
                    //checkbox处于选中状态,密码可见
                    oldpass.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    oldeye.setSelected(true);
                    oldpass.setSelection(oldpass.getText().toString().length());
                } else {
                    //checkbox处于未选中状态，密码不可见
                    oldpass.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    oldeye.setSelected(false);
                    oldpass.setSelection(oldpass.getText().toString().length());
                }
            }
        });


        //确认新密码checkbox
        newconfirmeye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same toggle pattern as the old-password eye, applied to the confirmation field.
                if (!newconfirmeye.isSelected()) {
                    //checkbox处于选中状态,密码可见
                    confrimpass.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    newconfirmeye.setSelected(true);
                    confrimpass.setSelection(confrimpass.getText().toString().length());

                } else {
                    //checkbox处于未选中状态，密码不可见
                    confrimpass.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    newconfirmeye.setSelected(false);
                    confrimpass.setSelection(confrimpass.getText().toString().length());

                }
            }
        });

        //新密码checkbox
        neweye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same toggle pattern, applied to the new-password field.
                if (!neweye.isSelected()) {
                    //checkbox处于选中状态,密码可见
                    newpass.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    neweye.setSelected(true);
                    newpass.setSelection(newpass.getText().toString().length());

                } else {
                    //checkbox处于未选中状态，密码不可见
                    newpass.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    neweye.setSelected(false);
                    newpass.setSelection(newpass.getText().toString().length());
                }
            }
        });


        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leading and trailing spaces are dropped before validation and before sending, so
                // "  abc " is submitted as "abc".
                String oldpassString = oldpass.getText().toString().trim();
                String newpassString = newpass.getText().toString().trim();
                String confrimpassString = confrimpass.getText().toString().trim();

                // Every check below runs even after one fails, so all faulty fields show their
                // errors at once.
                boolean formValid = true;//表单校验是否通过


                boolean oldpassEmpty = TextUtils.isEmpty(oldpassString);
                boolean newpassEmpty = TextUtils.isEmpty(newpassString);
                boolean confrimpassEmpty = TextUtils.isEmpty(confrimpassString);
                boolean passwordsMatch = newpassString.equals(confrimpassString);

                // The old password is required only in changepassword mode, because in find mode
                // its row is hidden.
                if (oldpassEmpty && type.equals("changepassword")) {
                    oldpass.setError(getString(R.string.error_oldpass_empty));
                    formValid = false;
                }
                if (newpassEmpty) {
                    newpass.setError(getString(R.string.error_newpass_empty));
                    formValid = false;
                }
                if (confrimpassEmpty) {
                    confrimpass.setError(getString(R.string.error_password_confirm_empty));
                    formValid = false;
                }
                // Two empty fields count as matching, so only the empty-field errors appear. If
                // the new password is "abc" and the confirmation is empty, setError runs twice on
                // the confirmation field and the "not same" message replaces the empty message.
                if (!passwordsMatch) {
                    confrimpass.setError(getString(R.string.error_password_notsame));
                    formValid = false;
                }


                if (!formValid) {
                    //form field with an error
                } else {
                    // 表单校验通过，提交修改请求
                    showProgressDialog(null, false);
                    Map<String, String> map = new HashMap<>();
                    // In find mode the username comes from the intent and oldPassword is sent
                    // exactly as typed, usually empty since its row is hidden. In change mode the
                    // username comes from sp_userinfo and the old password is Base64-encoded.
                    if (type.equals("findpassword")) {
                        map.put("username", findusername);
                        map.put("oldPassword", oldpassString);
                    } else {
                        map.put("username", getSharedPreferences("sp_userinfo", MODE_PRIVATE).getString("username", ""));
                        map.put("oldPassword", Base64.encodeToString(oldpassString.getBytes(), Base64.NO_WRAP));
                    }
                    // Encoded with Base64 NO_WRAP so the value stays on one line; for example
                    // "abc" is sent as "YWJj". getBytes uses the platform default charset.
                    map.put("newPassword", Base64.encodeToString(newpassString.getBytes(), Base64.NO_WRAP));
                    VolleyRequest.RequestPost(ChangePasswordActivity.this, "https://www.news-portal.example/wcm/zxlogin/changePassword", "tag_changepass", map, new VolleyInterface(ChangePasswordActivity.this) {
                        @Override
                        public void onMySuccess(String result) {
                            Log.v(TAG + "修改密码", result);
                            try {
                                Gson gson = new Gson();
                                BaseBean changepassBean = gson.fromJson(result, BaseBean.class);
                                // Code 1 means success. setResult(RESULT_OK) runs before finish so
                                // the launching screen can react to the change.
                                if (changepassBean.getCode() == 1) {
                                    showToast(ChangePasswordActivity.this, changepassBean.getMsg());
                                    setResult(RESULT_OK);
                                    finish();
                                } else {
                                    showToast(ChangePasswordActivity.this, changepassBean.getMsg());
                                }
                            } catch (Exception e) {
                                showToast(ChangePasswordActivity.this, "修改密码失败！");
                                e.printStackTrace();
                            } finally {
                                // Running this in finally removes the dialog on every
                                // success-callback path, including after an exception.
                                dismissProgressDialog();
                            }
                        }

                        @Override
                        public void onMyError(VolleyError error) {
                            // errorType chooses the toast from the error class, then the dialog is
                            // removed so the form can be used again.
                            errorType(error);
                            dismissProgressDialog();
                        }
                    });

                }
            }
        });


        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves without calling setResult, so the caller receives the default
                // RESULT_CANCELED.
                finish();
            }
        });
    }
}
