/*
 * Starts service.AuthService whenever this receiver gets a broadcast, so the stored user
 * permissions are refreshed; the intent's action and extras are ignored.
 */
package com.example.kepler.jd.sdkdemo.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.example.jpushdemo.Logger;
import com.example.kepler.jd.sdkdemo.service.AuthService;

public class AuthReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.e("auth","准备启动auth服务");
        Intent authService=new Intent(context, AuthService.class);
        context.startService(authService);
    }
}
