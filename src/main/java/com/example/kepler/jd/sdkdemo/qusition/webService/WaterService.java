/*
 * Declares the Retrofit calls for water-problem drafts. Two form-encoded POSTs take only the uid:
 * one returns the draft list and the other its count. Two multipart POSTs save a draft or submit
 * it, sending text fields together with uploaded media parts.
 */
package com.example.kepler.jd.sdkdemo.qusition.webService;

import com.example.kepler.jd.sdkdemo.qusition.Entity.NetGetDraftCount;
import com.example.kepler.jd.sdkdemo.qusition.Entity.NetResult;
import com.example.kepler.jd.sdkdemo.qusition.Entity.WaterDraft;

import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface WaterService {
    @FormUrlEncoded
    @POST("public/getWaterProblemDetall")
    Call<WaterDraft> getDraftList(@Field("uid") String uid);//获取列表
    @FormUrlEncoded
    @POST("public/getWaterDraftCount")
    Call<NetGetDraftCount> getDraftCount(@Field("uid")String uid);//获取列表长度


    @Multipart
    @POST("public/upWaterProblemImg")
    public Call<NetResult> saveQuansition(
            @Part("uid")String uid,
            @Part("waterproblemid")String waterproblemid,
            @Part("imagetype")String  allType,
            @Part("repairtitle")String title,
            @Part("repaircontent")String content,
            @Part List<MultipartBody.Part> photo

    );

    /**
     * Unlike saveQuansition, this call also sends Imageurlarr, a string of image or video
     * addresses, beside the photo parts, and it posts to the submit endpoint rather than the save
     * one.
     */
    @Multipart
    @POST("public/UpdWaterDraftSubmit")
    public Call<NetResult> upQuansition(@Part("uid")String uid,
                                                  @Part("waterproblemid")String waterproblemid,
                                                  @Part("imagetype") String allType,
                                                  @Part("Imageurlarr")String imgurls,
                                                  @Part("repairtitle")String title,
                                                  @Part("repaircontent")String content,
                                                  @Part List<MultipartBody.Part> photo);


}
