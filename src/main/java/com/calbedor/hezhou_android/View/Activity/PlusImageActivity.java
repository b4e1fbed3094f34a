/*
 * Shows the image paths from the starting intent in a pager, opening at the passed position, with
 * a "current/total" counter that is refreshed on every page change. The delete button removes the
 * current page's path from imgList and redraws the pager; removing the last path closes the
 * screen. Every exit, including the title back button, goes through onBackPressed, which returns
 * the remaining list with RESULT_CODE_VIEW_IMG so the caller can see deletions.
 */
package com.calbedor.hezhou_android.View.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.calbedor.hezhou_android.R;
import com.calbedor.hezhou_android.View.Adapter.News_Plus_Image_ViewPager_Adapter;
import com.calbedor.hezhou_android.View.Constants;

import java.util.ArrayList;

/**
 * 已选图片预览：左右翻看、删除当前图片，返回时带回剩余图片
 */
public class PlusImageActivity extends BaseActivity {

    private ViewPager viewPager;
    private TextView positionText;
    /**
     * Given to the adapter at creation and sent back as the result, so the deletions made here are
     * what the caller receives.
     */
    private ArrayList<String> imgList;
    private News_Plus_Image_ViewPager_Adapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plus_image);
        imgList = getIntent().getStringArrayListExtra(Constants.IMG_LIST);
        viewPager = (ViewPager) findViewById(R.id.plus_image_viewpager);
        positionText = (TextView) findViewById(R.id.plus_image_position);
        adapter = new News_Plus_Image_ViewPager_Adapter(this, imgList);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                showPosition();
            }
        });
        viewPager.setCurrentItem(getIntent().getIntExtra(Constants.POSITION, 0));
        // Called directly because selecting the page the pager is already on, such as position 0,
        // raises no onPageSelected, and the counter would stay empty.
        showPosition();
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.plus_image_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the path at the current page index; for example, with three paths on the
                // second page, index 1 goes and two remain.
                imgList.remove(viewPager.getCurrentItem());
                if (imgList.isEmpty()) {
                    onBackPressed();
                    // Returning here avoids redrawing and counting an empty list after the screen
                    // has been asked to finish.
                    return;
                }
                adapter.notifyDataSetChanged();
                showPosition();
            }
        });
    }

    private void showPosition() {
        // The page index is zero-based, so index 1 of three images shows "2/3".
        positionText.setText((viewPager.getCurrentItem() + 1) + "/" + imgList.size());
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putStringArrayListExtra(Constants.IMG_LIST, imgList);
        // A custom result code rather than RESULT_OK, so the caller must test for this constant to
        // read the list.
        setResult(Constants.RESULT_CODE_VIEW_IMG, intent);
        finish();
    }
}
