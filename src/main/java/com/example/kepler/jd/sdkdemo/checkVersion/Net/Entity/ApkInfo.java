package com.example.kepler.jd.sdkdemo.checkVersion.Net.Entity;

import java.io.Serializable;

/**
 * Progress of one DownloadManager download: total size and bytes downloaded so far.
 */
public class ApkInfo implements Serializable
{
    private int all;
    private int soFar;

    public ApkInfo(int all, int soFar)
    {
        this.all = all;
        this.soFar = soFar;
    }

    public int getAll()
    {
        return all;
    }

    public int getSoFar()
    {
        return soFar;
    }
}
