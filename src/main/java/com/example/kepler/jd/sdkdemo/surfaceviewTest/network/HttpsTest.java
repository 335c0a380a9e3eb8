/*
 * Declares a Retrofit multipart POST to the relative path login, sending username and password as
 * two parts and returning a Call of httpsTestEntity.
 */
package com.example.kepler.jd.sdkdemo.surfaceviewTest.network;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface HttpsTest {
    @Multipart
    @POST("login")
    Call<httpsTestEntity>sendReqeust(@Part("username") String username, @Part("password") String password);
}
