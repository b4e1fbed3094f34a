/*
 * First step of registration: it collects a password and its confirmation and lets the user show
 * or hide each one. If both checks pass, it starts RegisterNickNameActivity for a result, passing
 * on the phone number it received. When the nickname step returns success or failure, this screen
 * passes that outcome up to its own caller and finishes.
 */
package com.calbedor.hezhou_android.View.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.calbedor.hezhou_android.R;
import com.calbedor.hezhou_android.View.Constants;

public class RegisterPasswordActivity extends BaseActivity {
    private EditText password, passconfirm;
    private ImageView back;
    private Button next;
    /**
     * These checkboxes keep their own selected state as the visibility flag, rather than using
     * their checked state.
     */
    private CheckBox passeye, confrimeye;
    private String phone;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_password);
        phone = getIntent().getStringExtra("phone");
        initView();
        initData();
    }

    private void initView() {
        back = (ImageView) findViewById(R.id.title_back);
        password = (EditText) findViewById(R.id.register_password);
        passconfirm = (EditText) findViewById(R.id.register_password_confirm);
        next = (Button) findViewById(R.id.register_next);
        passeye = (CheckBox) findViewById(R.id.register_eye_password);
        confrimeye = (CheckBox) findViewById(R.id.register_eye_password_confrim);
    }

    private void initData() {
        passeye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The selected state tracks whether the text is shown: not selected means masked,
                // so a click shows the text and marks the box selected.
                if (!passeye.isSelected()) {
                    password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    passeye.setSelected(true);
                    // Keeps the cursor at the end of the text after the display changes between
                    // masked and plain.
                    password.setSelection(password.getText().toString().length());
                } else {
                    password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    passeye.setSelected(false);
                    password.setSelection(password.getText().toString().length());
                }
            }
        });
        // Same toggle as for the password field, applied to the confirmation field.
        confrimeye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!confrimeye.isSelected()) {
                    passconfirm.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    confrimeye.setSelected(true);
                    passconfirm.setSelection(passconfirm.getText().toString().length());
                } else {
                    passconfirm.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    confrimeye.setSelected(false);
                    passconfirm.setSelection(passconfirm.getText().toString().length());
                }
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                RegisterPasswordActivity.this.finish();
            }
        });
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkNext();
            }
        });
    }

    /**
     * All three checks always run instead of stopping at the first failure. With both fields
     * empty, the two empty-field toasts show, but the mismatch check passes because "" equals "".
     */
    private void checkNext() {
        // Trimmed, so leading and trailing spaces never become part of the password passed on.
        String pass = password.getText().toString().trim();
        String passagin = passconfirm.getText().toString().trim();
        boolean checkPass = true;
        if (TextUtils.isEmpty(pass)) {
            password.setError(getString(R.string.error_password_empty));
            Toast.makeText(RegisterPasswordActivity.this, R.string.error_password_empty, Toast.LENGTH_LONG).show();
            checkPass = false;
        }
        if (TextUtils.isEmpty(passagin)) {
            passconfirm.setError(getString(R.string.error_password_confirm_empty));
            Toast.makeText(RegisterPasswordActivity.this, R.string.error_password_confirm_empty, Toast.LENGTH_LONG).show();
            checkPass = false;
        }
        // A mismatch only shows a toast; no field error is set.
        if (!pass.equals(passagin)) {
            Toast.makeText(RegisterPasswordActivity.this, R.string.error_password_notsame, Toast.LENGTH_LONG).show();
            checkPass = false;
        }
        if (checkPass) {
            Intent intent = new Intent(RegisterPasswordActivity.this, RegisterNickNameActivity.class);
            intent.putExtra("phone", phone);
            intent.putExtra("password", pass);
            // The request code is matched in onActivityResult to pick out the nickname step's
            // answer.
            startActivityForResult(intent, Constants.REGISTER_REQUEST);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for any other request code are ignored.
        if (requestCode == Constants.REGISTER_REQUEST) {
            if (resultCode == Constants.REGISTER_SUCCESS) {
                // Reuses the launching intent, which already holds "phone", and adds the field's
                // current text as "password", so the caller gets both back.
                Intent intent = getIntent();
                intent.putExtra("password", password.getText().toString());
                RegisterPasswordActivity.this.setResult(Constants.REGISTER_SUCCESS, intent);
                RegisterPasswordActivity.this.finish();

            } else if (resultCode == Constants.REGISTER_FAIL) {
                setResult(Constants.REGISTER_FAIL);
                RegisterPasswordActivity.this.finish();
            }
            dismissProgressDialog();
        }
    }
}
