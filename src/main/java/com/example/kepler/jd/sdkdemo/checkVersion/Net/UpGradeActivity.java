/*
 * Screen that downloads an update APK and shows its progress. onCreate reads the "versionResult"
 * extra and, once storage permission is available, starts a download through AndroidFileLoader and
 * keeps the returned id. While the screen is resumed, a ContentObserver on the downloads provider
 * fires on each change; it queries that id and redraws the bar and percent text. A receiver
 * registered in onCreate and removed in onDestroy closes the screen when an install or
 * download-complete broadcast arrives. The id and last progress are saved across re-creation.
 */
package com.example.kepler.jd.sdkdemo.checkVersion.Net;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.kepler.jd.sdkdemo.checkVersion.Net.Entity.ApkInfo;
import com.example.kepler.jd.sdkdemo.checkVersion.Net.Entity.VersionResult;
import com.kepler.jx.sdk.util.StatusBarUtils;
import com.tensoft.wysgj.R;

public class UpGradeActivity extends Activity
{
    ProgressBar progressBar;
    TextView upGradeProgess;
    TextView sdk_title;
    ImageView com_title_lay_return_button;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarColor(UpGradeActivity.this, getResources().getColor(R.color.background_titlebar));
        setContentView(com.example.sdkdemo.R.layout.activity_up_grade);
        progressBar = (ProgressBar) findViewById(com.example.sdkdemo.R.id.pb_progessbar);
        upGradeProgess = (TextView) findViewById(com.example.sdkdemo.R.id.tv_upgrade_progess);
        sdk_title = (TextView) findViewById(R.id.sdk_title);
        com_title_lay_return_button = (ImageView) findViewById(com.example.sdkdemo.R.id.com_title_lay_return_button);
        com_title_lay_return_button.setVisibility(View.INVISIBLE);
        sdk_title.setText("新版本升级");
        Intent intent = getIntent();
        VersionResult.Result result = (VersionResult.Result) intent.getSerializableExtra("versionResult");
        // A screen re-created with its state keeps following the download it had started.
        if (savedInstanceState != null)
        {
            downLoadId = savedInstanceState.getLong("taskId");
        }
        // A nonzero id means a download is already tracked, so no second download is started.
        if (downLoadId != 0)
        {
            onBackPressed();
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
            {
                // The answer arrives in onRequestPermissionsResult, which reads the intent extra
                // again and starts the download.
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_STORAGE);
            }
            else
            {
                downLoadApk(result);
            }
        }
        else
        {
            downLoadApk(result);
        }
        // Registered on every path, to match the unregister in onDestroy.
        registerBroadCastReciver();



    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
            Log.v("安装程序返回结果", resultCode + " " + resultCode);
        if(requestCode == AndroidFileLoader.INSTALL_APP_RESULT)
        {
            // Returning from the installer request ends the whole process, whatever resultCode is.
            System.exit(0);
        }

    }

    /**
     * Request code that links requestPermissions to its callback.
     */
    private int PERMISSION_STORAGE = 1001;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        if (requestCode == PERMISSION_STORAGE)
        {
            // An empty grantResults, as when the request is interrupted, is treated as a refusal.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                Intent intent = getIntent();
                VersionResult.Result result = (VersionResult.Result) intent.getSerializableExtra("versionResult");
                downLoadApk(result);
            }
            else
            {
                Toast.makeText(this, "获取存储权限失败，请从设置中设置存储权限", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    /**
     * Zero means no download is tracked. It is set by downLoadApk, cleared by the receiver and
     * saved as "taskId".
     */
    private Long downLoadId = 0L;
    /**
     * Created on the main thread, so observer callbacks run there and may touch views.
     */
    private Handler mHandler = new Handler();

    /**
     * 开启下载
     */
    private void downLoadApk(VersionResult.Result result)
    {
        androidFileLoader = new AndroidFileLoader(UpGradeActivity.this);
        // queryProcess polls this returned id.
        downLoadId = androidFileLoader.download(result, "wysgj.apk");
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Passing true also reports changes to individual download rows below this URI. Pairing
        // with onPause limits updates to the visible screen.
        getContentResolver().registerContentObserver(Uri.parse("content://downloads/my_downloads"), true, downLoadObserver);
        // Redraws the last known progress, such as one restored from saved state.
        if (info != null)
        {
            setProgessBar(info);
        }
    }

    @Override
    protected void onPause()
    {
        getContentResolver().unregisterContentObserver(downLoadObserver);
        super.onPause();
    }

    AndroidFileLoader androidFileLoader;
    private ContentObserver downLoadObserver = new ContentObserver(mHandler)
    {
        @Override
        public void onChange(boolean selfChange)
        {
            queryProcess();
            super.onChange(selfChange);
        }
    };

    private void queryProcess()
    {
        if (androidFileLoader == null)
        {
            // Covers instances that never started a download themselves, such as a re-created
            // screen.
            androidFileLoader = new AndroidFileLoader(getApplication());
        }
        if (downLoadId != 0)
        {
            ApkInfo apkInfo = androidFileLoader.checkDownProcess(downLoadId);
            setProgessBar(apkInfo);
        }
    }

    ApkInfo info;

    /**
     * Keeps apkInfo so that it can be saved and redrawn later.
     */
    private void setProgessBar(ApkInfo apkInfo)
    {
        info = apkInfo;
        progressBar.setMax(apkInfo.getAll());
        progressBar.setProgress(apkInfo.getSoFar());
        // A zero total is skipped to avoid dividing by it. For example, 3000000 of 6000000 bytes
        // gives 0.5 and shows 50%.
        if (apkInfo.getAll() > 0)
        {
            float f = (float) apkInfo.getSoFar() / apkInfo.getAll();
            Log.v("下载进度", f + " " + apkInfo.getSoFar() + " " + apkInfo.getAll());
            upGradeProgess.setText("已下载 " + Math.round(f * 100) + "%");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putSerializable("ApkInfo", info);
        outState.putLong("taskId", downLoadId);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        if (null != savedInstanceState.getSerializable("ApkInfo"))
            info = (ApkInfo) savedInstanceState.getSerializable("ApkInfo");
        // onRestoreInstanceState runs after onCreate and before onResume, so onResume redraws the
        // restored info.
        downLoadId = savedInstanceState.getLong("taskId");
    }

    installReciver receiver;

    protected void registerBroadCastReciver()
    {
        // Listens for a custom install action and the system's download-complete broadcast.
        IntentFilter intentFilterInstall = new IntentFilter("com.tensoft.wysgj.install");

        intentFilterInstall.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        receiver = new installReciver();
        registerReceiver(receiver, intentFilterInstall);
    }

    protected void unRegisterBroadCastReciver()
    {
        unregisterReceiver(receiver);
    }

    @Override
    protected void onDestroy()
    {
        unRegisterBroadCastReciver();
        super.onDestroy();
    }

    @Override
    public void onBackPressed()
    {
    }

    private class installReciver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            Log.v("安装程序", "接收到广播");
            downLoadId = 0L;
            finish();
        }
    }
}
