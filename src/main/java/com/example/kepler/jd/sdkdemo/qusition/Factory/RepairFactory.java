/*
 * Is one eager instance holding a Retrofit RepairService built at class load against
 * JXConstants.UrlHOST_sever. Each method passes its arguments through unchanged and returns a Call
 * that has not run yet; the caller enqueues or executes it and reads the NetResult or RepairResult
 * status.
 */
package com.example.kepler.jd.sdkdemo.qusition.Factory;

import com.example.kepler.jd.sdkdemo.qusition.Entity.NetResult;
import com.example.kepler.jd.sdkdemo.qusition.Entity.RepairResult;
import com.example.kepler.jd.sdkdemo.qusition.webService.RepairService;
import com.kepler.jx.sdk.util.JXConstants;

import java.util.List;

import okhttp3.MultipartBody;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The repair order service on the app's server.
 */
public class RepairFactory {
    private static final RepairFactory instance = new RepairFactory();
    private final RepairService service = new Retrofit.Builder()
            .addConverterFactory(GsonConverterFactory.create())
            .baseUrl(JXConstants.UrlHOST_sever + "/")
            .build()
            .create(RepairService.class);

    public static RepairFactory getInstance() {
        return instance;
    }

    /**
     * Saves a repair document under repairNo with saveStatus; parts carry the attached files as
     * multipart bodies.
     */
    public Call<NetResult> saveRepair(String uid, String repairNo, String saveStatus, String title, String content,
                                      List<MultipartBody.Part> parts) {
        return service.saveRepair(uid, repairNo, saveStatus, title, content, parts);
    }

    /**
     * Updates an existing draft or order: draftId and repairId name it, and imgUrls carries the
     * image URLs it already has next to the new parts.
     */
    public Call<NetResult> upRepair(String uid, String repairNo, String draftId, String saveStatus, String imgUrls,
                                    String title, String content, String repairId, List<MultipartBody.Part> parts) {
        return service.upRepair(uid, repairNo, draftId, saveStatus, imgUrls, title, content, repairId, parts);
    }

    /**
     * Fetches a draft's or order's content; dtype chooses which kind id refers to.
     */
    public Call<RepairResult> getDraftInfo(String uid, String entcode, String id, String dtype) {
        return service.getDraftInfo(uid, entcode, id, dtype);
    }
}
