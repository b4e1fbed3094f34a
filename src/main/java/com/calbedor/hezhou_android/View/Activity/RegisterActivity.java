/*
 * Runs phone-number registration. An image captcha loads on start and reloads on tap. The
 * send-code button checks the phone, sends an SMS request with the captcha text and starts a
 * 60-second countdown once the server answers OK. The next button checks the inputs and verifies
 * the SMS code. When the intent carries no thirdBean, the password screen opens for a result.
 * Otherwise the third-party account is registered and the user info, token and a third-login flag
 * are stored before REGISTER_SUCCESS is returned.
 */
package com.calbedor.hezhou_android.View.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.calbedor.hezhou_android.R;
import com.calbedor.hezhou_android.View.Constants;
import com.calbedor.hezhou_android.Volley.Beans.SmsBean;
import com.calbedor.hezhou_android.Volley.Beans.ThirdBean;
import com.calbedor.hezhou_android.Volley.Beans.ThirdLoginBean;
import com.calbedor.hezhou_android.Volley.Beans.UserInfoBean;
import com.calbedor.hezhou_android.Volley.VolleyImageInterface;
import com.calbedor.hezhou_android.Volley.VolleyInterface;
import com.calbedor.hezhou_android.Volley.VolleyRequest;

import java.util.HashMap;
import java.util.Map;

public class RegisterActivity extends BaseActivity {
	private ImageView back,verifyCodeImage;
	private EditText phonenumber,code;
	private Button getcode,next;
	private EditText verifycode;
	/**
	 * Created in initData and cancelled in onDestroy.
	 */
	private CountDownTimer timer;
	/**
	 * Null for plain registration, because getSerializableExtra returns null when the extra is
	 * absent; when set, checkNext takes the third-party path.
	 */
	ThirdBean thirdBean;
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		thirdBean = (ThirdBean) getIntent().getSerializableExtra("thirdBean");
		initView();
		initData();
	}

	private void initView() {
		back = (ImageView) findViewById(R.id.title_back);
		phonenumber = (EditText) findViewById(R.id.register_phonenumber);
		code = (EditText) findViewById(R.id.register_code);
		getcode = (Button) findViewById(R.id.register_get_code);
		verifycode = (EditText) findViewById(R.id.register_verify);
		next = (Button) findViewById(R.id.register_next);
		verifyCodeImage = (ImageView) findViewById(R.id.find_verfitycode);
	}

	private void loadVerifyCodeImage() {
		// Each call fetches a new captcha image and replaces the shown one. It runs on start, on
		// tap, and after any failed send-code attempt.
		VolleyRequest.ImageRequest("https://www.news-portal.example/wcm/verifycode.do", "tag_verifycode", new VolleyImageInterface(this) {
			@Override
			public void onMySuccess(Bitmap result) {
				BitmapDrawable drawable= new BitmapDrawable(result);
				verifyCodeImage.setImageDrawable(drawable);
			}

			@Override
			public void onMyError(VolleyError error) {
				Toast.makeText(RegisterActivity.this,"校验码获取出错，请刷新重试！",Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void initData() {
		loadVerifyCodeImage();
		// 60000 ms counted in 1000 ms steps gives about sixty ticks, but start() is called only
		// after the server confirms the SMS was sent.
		timer = new MyCountDownTimer(60000, 1000);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				RegisterActivity.this.finish();
			}
		});
		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				checkNext();
			}
		});
		verifyCodeImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				loadVerifyCodeImage();
			}
		});
		getcode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				final String phone = phonenumber.getText().toString().trim();
				if (TextUtils.isEmpty(phone)) {
					phonenumber.setError(getString(R.string.error_account_empty));
					Toast.makeText(RegisterActivity.this, R.string.error_account_empty, Toast.LENGTH_LONG).show();
					return;
				} else {
					// Eleven digits: a 1, then one of 3 to 9, then nine more digits. A number
					// whose second digit is 2 is rejected here before any request is made.
					String regex = "[1][3456789]\\d{9}";
					if (!phone.matches(regex)) {
						Toast.makeText(RegisterActivity.this, R.string.error_phonenumber, Toast.LENGTH_LONG).show();
						return;
					}
				}
				// The dialog is dismissed in the finally block on success and in onMyError on
				// failure.
				showProgressDialog(null, false);
				Map<String, String> map = new HashMap<String, String>();
				map.put("serviceid", "nologin_sms");
				map.put("methodname", "sendSMS");
				map.put("phoneNumber", phone);
				// Sends the captcha text exactly as typed, without trimming.
				map.put("rand",verifycode.getText().toString());
				map.put("what","yhzc");
				VolleyRequest.RequestPost(RegisterActivity.this, "https://www.news-portal.example/wcm/webappcenter.do", "tag_getcode", map, new VolleyInterface(RegisterActivity.this) {
					@Override
					public void onMySuccess(String result) {
						Log.v(TAG+"注册获取验证码",result);
						try
						{
							SmsBean bean = new Gson().fromJson(result,SmsBean.class);
							// A missing STATUS throws here, and the catch below turns that into
							// the failure toast and a new captcha.
							if(bean.getSTATUS().equals("OK")) {
								showToast(RegisterActivity.this,"验证码已经发送到手机");
								// Only this branch starts the countdown, so the button stays
								// usable after any refusal.
								timer.start();
							}
							else
							{
								if(bean.getSTATUS().equals("isv.BUSINESS_LIMIT_CONTROL"))
								{
									showToast(RegisterActivity.this,"该手机号获取验证码次数过多!");
								}
								else
								{
									showToast(RegisterActivity.this,bean.getMESSAGE());
								}
								// Every non-OK answer reloads the captcha before the next attempt.
								loadVerifyCodeImage();
							}
						}
						catch (Exception e)
						{
							showToast(RegisterActivity.this,"验证码获取失败！");
							loadVerifyCodeImage();
							e.printStackTrace();
						}
						finally {
							dismissProgressDialog();
						}
					}

					@Override
					public void onMyError(VolleyError error) {
						errorType(error);
						loadVerifyCodeImage();
						dismissProgressDialog();
					}
				});
			}
		});
	}
	/**
	 * Runs every check before returning, so several toasts can appear. For example, an empty phone
	 * fails both the empty check and the pattern check.
	 */
	private void checkNext() {
		boolean isOk = true;
		final String phone = phonenumber.getText().toString().trim();
		String codenum = code.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			phonenumber.setError(getString(R.string.error_account_empty));
			Toast.makeText(this, R.string.error_account_empty, Toast.LENGTH_LONG).show();
			isOk = false;
		}
		if (!phone.matches("[1][3456789]\\d{9}")) {
			Toast.makeText(this, R.string.error_phonenumber, Toast.LENGTH_LONG).show();
			isOk = false;
		}
		if (TextUtils.isEmpty(codenum)) {
			Toast.makeText(this, R.string.error_code, Toast.LENGTH_LONG).show();
			isOk = false;
		}
		if(!isOk) return;
		showProgressDialog(null,false);
		Map<String,String> map = new HashMap<>();
		map.put("serviceid","nologin_sms");
		map.put("methodname","vertifyCode");
		// The verification request carries only the trimmed SMS code.
		map.put("code",code.getText().toString().trim());
		// Unlike RequestPost, RequestGet takes the parameter map before the tag.
		VolleyRequest.RequestGet(RegisterActivity.this,"https://www.news-portal.example/wcm/webappcenter.do",map,"tag_vertifycode",new VolleyInterface(RegisterActivity.this) {
			@Override
			public void onMySuccess(String result) {
				Log.v(TAG+"注册页面验证码验证",result);
				try
				{
					SmsBean bean = new Gson().fromJson(result,SmsBean.class);
					if(bean.getSTATUS().equals("OK"))
					{
						if(thirdBean==null) {
							Intent intent = new Intent(RegisterActivity.this, RegisterPasswordActivity.class);
							intent.putExtra("phone", phone);
							// The password screen's answer comes back in onActivityResult under
							// REGISTER_REQUEST.
							startActivityForResult(intent, Constants.REGISTER_REQUEST);
						}
						else
						{
							Map<String,String> thirdLoginMap = new HashMap<String, String>();
							thirdLoginMap.put("uuid", thirdBean.getUuid());
							thirdLoginMap.put("type", thirdBean.getType());

							thirdLoginMap.put("username", phone);
							thirdLoginMap.put("channel", "2");

							// This nested request is only queued here. The outer finally dismisses
							// the progress dialog right away, so none is shown while it runs.
							VolleyRequest.RequestGet(RegisterActivity.this, "https://www.news-portal.example/wcm/zxlogin/dsfRegister", thirdLoginMap, "tag_vertifycode", new VolleyInterface(RegisterActivity.this) {
								@Override
								public void onMySuccess(String result) {
									//进行结果的解析
									ThirdLoginBean thirdLoginBean = new Gson().fromJson(result, ThirdLoginBean.class);
									// Code 1 means success; code 3 and every other code just show
									// the server's message.
									if (thirdLoginBean.getCode() == 1) {
										//标示第三方登录成功！缓存用户信息并返回
										Intent data = new Intent();
										data.putExtra("thirdLoginBean",thirdLoginBean);
										data.putExtra("thirdBean",thirdBean);

										// User info, then token, then the third-login flag are
										// stored before the result is set and the screen closes.
										RegisterActivity.this.saveUserInfo(thirdLoginBean.getUserInfo());
										RegisterActivity.this.saveUserToken(thirdLoginBean.getToken());
										RegisterActivity.this.saveThirdLogin(true);
										RegisterActivity.this.setResult(Constants.REGISTER_SUCCESS, data);
										RegisterActivity.this.finish();
									} else if (thirdLoginBean.getCode() == 3) {
										showToast(RegisterActivity.this, thirdLoginBean.getMsg());
									} else {
										//其他情况，提示服务端的说明
										showToast(RegisterActivity.this, thirdLoginBean.getMsg());
									}
								}

								@Override
								public void onMyError(VolleyError error) {
									errorType(error);
								}
							});
						}
					}
					else
					{
						showToast(RegisterActivity.this,bean.getMESSAGE());
					}
				}
				catch (Exception e)
				{
					showToast(RegisterActivity.this,"登录失败！");
					e.printStackTrace();
				}finally {
					dismissProgressDialog();
				}
			}

			@Override
			public void onMyError(VolleyError error) {
				errorType(error);
				dismissProgressDialog();
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the password screen's request code is handled.
		switch (requestCode) {
			case Constants.REGISTER_REQUEST:
				if (resultCode == Constants.REGISTER_SUCCESS) {
					Intent intent = getIntent();
					// Reuses the launching intent as the result. The username is the untrimmed
					// phone field, and the password comes from the password screen's data.
					intent.putExtra("username", phonenumber.getText().toString());
					intent.putExtra("password", data.getStringExtra("password"));
					RegisterActivity.this.setResult(Constants.REGISTER_SUCCESS, intent);
					RegisterActivity.this.finish();
				}
				// Runs for every result from that screen, success or not.
				dismissProgressDialog();
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops onTick and onFinish from updating the button after the activity is
		// gone.
		timer.cancel();
	}

	private void saveUserToken(String token)
	{
		SharedPreferences sp_usertoken = getSharedPreferences("sp_usertoken", Context.MODE_PRIVATE);
		// commit writes synchronously before returning.
		sp_usertoken.edit().putString("token",token).commit();
	}
	private void saveUserInfo(UserInfoBean userInfo)
	{
		SharedPreferences sp_userinfo = getSharedPreferences("sp_userinfo", Context.MODE_PRIVATE);
		sp_userinfo.edit().putInt("id",userInfo.getId())
				.putString("username",userInfo.getUsername())
				.putString("nickname",userInfo.getNickname())
				.putString("truename",userInfo.getTruename())
				.putString("address",userInfo.getAddress())
				.putString("tel",userInfo.getTel())
				.putString("mobile",userInfo.getMobile())
				.putString("email",userInfo.getEmail())
				.putString("sex",userInfo.getSex())
				.putString("photo",userInfo.getPhoto())
				.commit();
		// The same bean is handed to WMLogin after the preferences are written.
		WMLogin(userInfo);
	}
	private void saveThirdLogin(boolean isThird)
	{
		SharedPreferences sp_thirdlogin = getSharedPreferences("sp_thirdlogin", Context.MODE_PRIVATE);
		sp_thirdlogin.edit().putBoolean("thirdlogin",isThird).commit();
	}

	/**
	 * Disables the send-code button on each tick and re-enables it when the count ends.
	 */
	private class MyCountDownTimer extends CountDownTimer {
		public MyCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			getcode.setClickable(false);
			// Integer division drops the remainder, so 59800 ms left shows "59s".
			getcode.setText(millisUntilFinished / 1000 + "s");
		}

		@Override
		public void onFinish() {
			getcode.setText("获取验证码");
			getcode.setClickable(true);
		}
	}
}
