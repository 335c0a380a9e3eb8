/*
 * Retrofit service for the version check and the APK download. The version call posts form fields
 * to a path relative to the base URL and parses the reply as VersionResult. The download call
 * fetches a complete URL.
 */
package com.example.kepler.jd.sdkdemo.checkVersion.Net.Interface;

import com.example.kepler.jd.sdkdemo.checkVersion.Net.Entity.VersionResult;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * 检查版本号验证接口
 */
public interface IVersionControl
{
    /**
     * Sends apptype and curentversion as form-encoded fields.
     */
    @FormUrlEncoded
    @POST("public/getappversionupdate")
    Call<VersionResult> getNewVersion(@Field("apptype") String apptype,@Field("curentversion") String curentversion);

    /**
     * 下载apk
     */
    @Streaming
    @GET
    Call<ResponseBody> downloadWithDynamicUrl(@Url String path);


}
