/*
 * Callbacks for a download: its content length, and the size downloaded so far.
 */
package com.kepler.jx.sdk.util;

public interface IDownloadFileNotify {
    void onContentLength(int length);

    void onReceiveData(int downloadedSize);
}
