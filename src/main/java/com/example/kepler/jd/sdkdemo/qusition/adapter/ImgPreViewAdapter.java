/*
 * Pages through a list of image URLs or paths, building one inflated page per item and loading its
 * image with Glide. The pager calls instantiateItem to build and attach a page and destroyItem to
 * detach it. isViewFromObject matches pages to their keys by identity.
 */
package com.example.kepler.jd.sdkdemo.qusition.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.example.sdkdemo.R;

import java.util.ArrayList;

public class ImgPreViewAdapter extends PagerAdapter {
    private Context context;
    private ArrayList<String> imgs;

    public ImgPreViewAdapter(Context context, ArrayList<String> imgs) {
        this.context = context;
        this.imgs = imgs;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // 加载自定义view
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_viewpager_imageinfo, null);
        ImageView iv_image_info = (ImageView) view.findViewById(R.id.iv_image_info);
        Glide.with(context).load(imgs.get(position)).into(iv_image_info);
        // 将图片加载到当前pager中
        container.addView(view);
        // The page view itself is returned as the key object, which is what lets isViewFromObject
        // compare by identity.
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // 如果对象是View类型的
        if (object instanceof View) {
            container.removeView((View) object);
        }
    }

    @Override
    public int getCount() {
        // A null list yields zero pages instead of failing.
        return imgs != null ? imgs.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
