/*
 * A lazily created, process-wide singleton that forwards resource lookups to ApkResources. Init
 * passes the application and an APK path to ApkResources.init and rethrows any failure. The
 * getters pass a resource name together with a fixed type string such as "layout", "id" or
 * "style".
 */
package com.kepler.jx.sdk.util;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import com.jd.kepler.res.ApkResources;

public class SuRes {
    private  static volatile  SuRes singleton = null;
    Context mContext;
    Resources res;
    String packageName;

    private SuRes() {

    }
    /**
     * The volatile field makes a fully built instance visible to other threads. The second null
     * check inside the lock stops two threads from each creating an instance.
     */
    public static SuRes getSingleton() {
        if (singleton == null) {
            synchronized (SuRes.class) {
                if (singleton == null) {
                    singleton = new SuRes();
                }
            }
        }
        return singleton;
    }

    public void Init(Application context,String apkPath) throws Exception {
        try {
            ApkResources.init(context, apkPath);
        }catch (Exception e){
            throw e;
        }
    }
    public int getRes(String mName,String mNameType){
        return ApkResources.loadIdentifierResource(mName, mNameType);
    }
    public int getResLayOut(String mName){
        return ApkResources.loadIdentifierResource(mName, "layout");
    }

    public int getResID(String mName){
        return ApkResources.loadIdentifierResource(mName, "id");
    }
    public int getStyle(String mName){
        return ApkResources.loadIdentifierResource(mName, "style");
    }
    public View findViewById(int id,View view){
        return view.findViewById(id);
    }
    public View getViewByid(String mName){
        return ApkResources.getLayoutView(mName);
    }

}
