/*
 * Opens the privacy layout and makes its text view scroll by touch, so text taller than the view
 * can be read without a scroll container.
 */
package com.calbedor.hezhou_android.View.Activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

import com.calbedor.hezhou_android.R;

public class PrivacyActivity extends BaseActivity {
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_privacy);
		TextView contentTV = (TextView) findViewById(R.id.textView3);
		//S1：设置TextView显示多行文字并可滑动；
		contentTV.setMovementMethod(new ScrollingMovementMethod());
	}
}
