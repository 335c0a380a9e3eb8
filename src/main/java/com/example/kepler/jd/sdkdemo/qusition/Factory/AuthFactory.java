/*
 * Builds its Retrofit AuthService once, when the class loads, so JXConstants.UrlHOST_sever is read
 * at that moment. getAuth returns an unexecuted Call that the caller must enqueue or execute.
 */
package com.example.kepler.jd.sdkdemo.qusition.Factory;

import com.example.kepler.jd.sdkdemo.qusition.Entity.UserAuth;
import com.example.kepler.jd.sdkdemo.qusition.webService.AuthService;
import com.kepler.jx.sdk.util.JXConstants;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The rights service on the app's server.
 */
public class AuthFactory {
    private static final AuthFactory instance = new AuthFactory();
    private final AuthService service = new Retrofit.Builder()
            .addConverterFactory(GsonConverterFactory.create())
            .baseUrl(JXConstants.UrlHOST_sever + "/")
            .build()
            .create(AuthService.class);

    public static AuthFactory getInstance() {
        return instance;
    }

    public Call<UserAuth> getAuth(String uid) {
        return service.getAuth(uid);
    }
}
