/*
 * Declares a Retrofit form-encoded POST that sends a user's uid to the permission endpoint and
 * parses the reply as UserAuth.
 */
package com.example.kepler.jd.sdkdemo.qusition.webService;

import com.example.kepler.jd.sdkdemo.qusition.Entity.UserAuth;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface  AuthService {
//权限接口
    @FormUrlEncoded
    @POST("public/UpdataUserJurisdiction")
    public Call<UserAuth> getAuth(
            @Field("uid") String uid
    );
}
