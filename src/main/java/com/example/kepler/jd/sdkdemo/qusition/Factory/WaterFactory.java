/*
 * Is one eager instance holding a Retrofit WaterService built when the class loads, so the base
 * URL is read then. Its methods forward their arguments unchanged and return Calls that have not
 * run yet, which the caller must enqueue or execute.
 */
package com.example.kepler.jd.sdkdemo.qusition.Factory;

import com.example.kepler.jd.sdkdemo.qusition.Entity.NetGetDraftCount;
import com.example.kepler.jd.sdkdemo.qusition.Entity.NetResult;
import com.example.kepler.jd.sdkdemo.qusition.webService.WaterService;
import com.kepler.jx.sdk.util.JXConstants;

import java.util.List;

import okhttp3.MultipartBody;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The water-quality question service on the app's server.
 */
public class WaterFactory {
    private static final WaterFactory instance = new WaterFactory();
    private final WaterService service = new Retrofit.Builder()
            .addConverterFactory(GsonConverterFactory.create())
            .baseUrl(JXConstants.UrlHOST_sever + "/")
            .build()
            .create(WaterService.class);

    public static WaterFactory getInstance() {
        return instance;
    }

    /**
     * Saves a water-quality question with its status; parts carry the attached files as multipart
     * bodies.
     */
    public Call<NetResult> saveQuansition(String uid, String waterproblemid, String status, String title,
                                          String content, List<MultipartBody.Part> parts) {
        return service.saveQuansition(uid, waterproblemid, status, title, content, parts);
    }

    /**
     * Updates a question: imgUrls lists the image URLs it already has, and parts adds new ones.
     */
    public Call<NetResult> upQuansition(String uid, String waterproblemid, String status, String imgUrls,
                                        String title, String content, List<MultipartBody.Part> parts) {
        return service.upQuansition(uid, waterproblemid, status, imgUrls, title, content, parts);
    }

    /**
     * Asks for the user's draft count.
     */
    public Call<NetGetDraftCount> getDraftCount(String uid) {
        return service.getDraftCount(uid);
    }
}
