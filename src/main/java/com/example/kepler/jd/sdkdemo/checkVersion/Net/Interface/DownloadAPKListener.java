/*
 * Callbacks for a download: the finished file, integer progress and a failure message.
 */
package com.example.kepler.jd.sdkdemo.checkVersion.Net.Interface;

import java.io.File;

/**
 * 下载监听
 */
public interface DownloadAPKListener
{
    void onFinish(File file);

    void onProgress(int progress);

    void onFailed(String msg);
}
