/*
 * Shows the image paths passed in the "imgs" extra in a swipeable pager, opening at the page given
 * by "position" and tracking the page the user moves to.
 */
package com.example.kepler.jd.sdkdemo.qusition;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.widget.TextView;

import com.example.kepler.jd.sdkdemo.qusition.adapter.ImgPreViewAdapter;
import com.example.sdkdemo.R;

import java.util.ArrayList;

public class ImgPreViewActivity extends BaseActivity implements ViewPager.OnPageChangeListener{
    TextView sdk_title;
    ViewPager viewPager;
    ArrayList<String> imgs;
    ImgPreViewAdapter imgAdapter;
    int positon;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_img_pre_view);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void init() {
        super.init();
        sdk_title = (TextView)findViewById(com.tensoft.wysgj.R.id.sdk_title);
        viewPager = (ViewPager)findViewById(R.id.vp_viewpager);
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        sdk_title.setText("图片预览");
    }

    @Override
    protected void initData(Intent intent) {
        super.initData(intent);
        // Without an "imgs" extra, imgs stays null and positon stays 0.
        if (intent.getStringArrayListExtra("imgs") != null){
            imgs = intent.getStringArrayListExtra("imgs");
            positon = intent.getIntExtra("position", 0);
        }
    }

    @Override
    protected void initAdapter() {
        super.initAdapter();
        imgAdapter = new ImgPreViewAdapter(getApplicationContext(), imgs);
        viewPager.setAdapter(imgAdapter);
        // The adapter is set first, so the requested page exists when the pager jumps to it.
        viewPager.setCurrentItem(positon);
        Log.v("图片预览", positon+"");
    }

    @Override
    protected void initListener() {
        super.initListener();
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int positon) {
        // Keeps positon equal to the visible page; in this class it is read only when the adapter
        // is first set up.
        this.positon = positon;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
