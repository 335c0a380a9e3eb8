/*
 * Lazily builds one Retrofit HttpsTest on JXConstants.server_address. The trailing "/" is required
 * by Retrofit, and synchronized keeps concurrent first calls to a single instance.
 */
package com.example.kepler.jd.sdkdemo.surfaceviewTest.network;

import com.kepler.jx.sdk.util.JXConstants;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class HttpsTestFactory {
    private static HttpsTest instance;

    public static synchronized HttpsTest getInstance() {
        if (instance == null) {
            instance = new Retrofit.Builder()
                    .addConverterFactory(GsonConverterFactory.create())
                    .baseUrl(JXConstants.server_address + "/")
                    .build()
                    .create(HttpsTest.class);
        }
        return instance;
    }
}
