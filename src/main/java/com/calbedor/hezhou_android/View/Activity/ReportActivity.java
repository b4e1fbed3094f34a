/*
 * Shows the report instructions; the back button closes the screen and the submit button opens
 * FeedbackActivity, so no report data is sent from this class.
 */
package com.calbedor.hezhou_android.View.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calbedor.hezhou_android.R;

/**
 * 举报：说明举报途径，举报内容经意见反馈提交
 */
public class ReportActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        ((TextView) findViewById(R.id.title_text)).setText("举报");
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((Button) findViewById(R.id.report_submit)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This screen is not finished, so leaving the feedback screen returns here.
                startActivity(new Intent(ReportActivity.this, FeedbackActivity.class));
            }
        });
    }
}
