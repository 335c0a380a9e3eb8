/*
 * Exposes files as content URIs through the support library FileProvider.
 */
package com.example.kepler.jd.sdkdemo.checkVersion.Net;

import android.support.v4.content.FileProvider;

public class DownLoadProvider extends FileProvider
{
}
