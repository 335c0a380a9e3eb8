/*
 * Runs a one-shot permission refresh. On each start it reads the stored uid from the User
 * singleton and sends it through AuthFactory's asynchronous getAuth call. On a reply that carries
 * data, it copies the entry code, function list and user type into the singleton's map. The
 * service stops itself right after queuing the request, and failures are only logged.
 */
package com.example.kepler.jd.sdkdemo.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.bean.User;
import com.example.jpushdemo.Logger;
import com.example.kepler.jd.sdkdemo.qusition.Entity.UserAuth;
import com.example.kepler.jd.sdkdemo.qusition.Factory.AuthFactory;
import com.kepler.jx.sdk.util.JXConstants;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AuthService extends Service {
    public AuthService() {



    }
    //启动服务
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        //请求权限,刷新用户ID
        Logger.e("authreceive", "准备获取权限");
        // Empty when no user is stored or the map lacks uid; the request is still sent with that
        // value.
        String uid = getUserid();
        Logger.e("authreceive", "用户ID为" + uid);
        AuthFactory.getInstance().getAuth(uid).enqueue(new Callback<UserAuth>() {
            @Override
            public void onResponse(Call<UserAuth> call, Response<UserAuth> response) {
                //错误响应没有内容
                if (response.body() == null || response.body().getData() == null) {
                    // A reply with no body or no data leaves the stored permissions as they were.
                    return;
                }

                Logger.e("authreceive", "获取权限而成功" + response.body().getData().getFunlist());
                updateCooikes(response.body().getData().getEntcode(), response.body().getData().getFunlist(), response.body().getData().getUtype(), "0");
                Logger.e("authreceive", "更新权限成功");

            }

            @Override
            public void onFailure(Call<UserAuth> call, Throwable t) {
                Logger.v("authreceive", "获取权限失败");
            }
        });
        // enqueue returns at once, so the service stops before any reply; the callback above
        // handles the reply whenever it arrives.
        this.stopSelf();
        Logger.e("authreceive","关闭权限服务");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }
    private String getUserid() {
        String uid = "";
        // The map is read only when getUser(this) reports true; otherwise uid stays empty.
        if (User.getSingleton().getUser(this)) {
            Map<String, String> map = User.getSingleton().getmap();
            if (map.containsKey("uid")) {
                uid = map.get("uid");
            }
        }
        return uid;
    }
    /**
     * Overwrites three keys of the shared User map in place, so later readers of those keys see
     * the refreshed values.
     */
    private void updateCooikes(String entcode, String funlist, String utype, String isrepresent) {
        User.getSingleton().getmap().put(JXConstants.power_list_key, funlist);
        User.getSingleton().getmap().put(JXConstants.entry_code, entcode);
        User.getSingleton().getmap().put(JXConstants.u_type, utype);
    }
}
