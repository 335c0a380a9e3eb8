/*
 * Lazily builds one Retrofit IVersionControl on the app server. "/" is appended because Retrofit
 * requires a base URL ending in a slash, and synchronized keeps concurrent first calls to one
 * instance.
 */
package com.example.kepler.jd.sdkdemo.checkVersion.Net.Factory;

import com.example.kepler.jd.sdkdemo.checkVersion.Net.Interface.IVersionControl;
import com.kepler.jx.sdk.util.JXConstants;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class VersionControlFactory {
    private static IVersionControl instance;

    public static synchronized IVersionControl getInstance() {
        if (instance == null) {
            instance = new Retrofit.Builder()
                    .addConverterFactory(GsonConverterFactory.create())
                    .baseUrl(JXConstants.UrlHOST_sever + "/")
                    .build()
                    .create(IVersionControl.class);
        }
        return instance;
    }
}
