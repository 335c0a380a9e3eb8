/*
 * Static wrappers that load an image into an ImageView through Glide, from either a URL or a
 * resource id.
 */
package com.example.kepler.jd.sdkdemo.qusition.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * 图片加载辅助类(目前采用Glide做框架)
 */
public class GlideHelper {


    /**
     * 普通图片请求调用这个接口
     *
     * @param url 图片路径
     */
    public static void displayImg(Context context, ImageView imageView, String url) {

        Glide.with(context).load(url).into(imageView);
    }

    /**
     * 普通图片请求调用这个接口
     *
     * @param resourceId 资源id
     */
    public static void displayImg(Context context, ImageView imageView, int resourceId) {
        Glide.with(context).load(resourceId).into(imageView);
    }

    public static void displayRoundImg(Context context, ImageView imageView, String url) {
        // No transformation is applied here, so this loads exactly like displayImg with a URL.
        Glide.with(context).load(url).into(imageView);
    }

}
