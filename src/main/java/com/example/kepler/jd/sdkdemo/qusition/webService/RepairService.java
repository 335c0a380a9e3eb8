package com.example.kepler.jd.sdkdemo.qusition.webService;

import com.example.kepler.jd.sdkdemo.qusition.Entity.NetResult;
import com.example.kepler.jd.sdkdemo.qusition.Entity.RepairResult;

import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/*
报修功能相关服务
 */
public interface RepairService {
    //保存草稿或者提交自动保存草稿
    @Multipart
    @POST("public/upRepairImgOrVideo")
    public  Call<NetResult>  saveRepair(
            @Part("uid")String uid,
            @Part("repairid")String repairid,
            @Part("imagetype") String allType,
            @Part("repairtitle")String title,
            @Part("repaircontent")String content,
            @Part List<MultipartBody.Part> photo

            );

    //草稿箱里面的提交按钮的按钮
    @Multipart
    @POST("public/workorderContinueSubmit")
    public  Call<NetResult>  upRepair(
            @Part("uid")String uid,
            @Part("repairId") String repairId,//报修ID
            @Part("draftid") String draftId,//草稿ID
            @Part("imagetype") String imgType,//图片视频类型
            @Part("Imageurlarr")String imgurls,//图片或视频地址
            @Part("title")String title,//报修标题
            @Part("content")String content,//报修内容
            @Part("fid")String fid,//控制单元ID
            @Part List<MultipartBody.Part> photo//更换的图片或者视频path

    );
   //获取草稿详情
    @FormUrlEncoded
    @POST("public/getRepairDraftDetall")
    public Call<RepairResult> getDraftInfo(@Field("uid") String uid,
                                                        @Field("entcode") String entcode,
                                                        @Field("draftid") String draftid,
                                                        @Field("getrepairtype") String getrepairtype
    );



}
