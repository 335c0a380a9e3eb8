/*
 * Starts a DownloadManager download into the public Download dir and registers a one-shot receiver
 * on the application context. The receiver waits for the completion broadcast carrying that
 * download id. It then unregisters itself and opens the finished file through the FileProvider
 * authority, by startActivityForResult when the loader holds an Activity or as a new task
 * otherwise. checkDownProcess lets a caller poll the same id for progress.
 */
package com.example.kepler.jd.sdkdemo.checkVersion.Net;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;

import com.example.kepler.jd.sdkdemo.checkVersion.Net.Entity.ApkInfo;
import com.example.kepler.jd.sdkdemo.checkVersion.Net.Entity.VersionResult;

import java.io.File;

/**
 * Downloads a file through DownloadManager into the public Download dir. When the download
 * completes it opens the file by its type (an apk in the installer) through DownLoadProvider and
 * broadcasts INSTALL_ACTION.
 */
public class AndroidFileLoader
{
    /**
     * Request code of the installer when the loader was made with an Activity.
     */
    public static final int INSTALL_APP_RESULT = 1010;
    /**
     * Broadcast as soon as the viewer has been started, not when an install finishes.
     */
    private static final String INSTALL_ACTION = "com.tensoft.wysgj.install";
    /**
     * FileProvider.getUriForFile throws unless a provider with exactly this authority is declared
     * and covers the Download dir.
     */
    private static final String AUTHORITY = "com.tensoft.wysgj.fileprovider";

    private Context mContext;
    private DownloadManager mDownloadManager;

    public AndroidFileLoader(Context context)
    {
        mContext = context;
        mDownloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    public long download(VersionResult.Result result, String fileName)
    {
        // Downloads the URL from the version check reply under a name the caller chooses.
        return download(result.getDownload(), fileName);
    }

    /**
     * Returns the DownloadManager id of the new download.
     */
    public long download(String url, final String fileName)
    {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        // The completion receiver rebuilds this same Download dir and fileName path, so the two
        // must stay in step.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        request.setTitle(fileName);
        request.setMimeType(mimeOf(fileName));
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        final long id = mDownloadManager.enqueue(request);

        // Registered on the application context so it does not depend on the calling Activity
        // still being alive.
        final Context appContext = mContext.getApplicationContext();
        appContext.registerReceiver(new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                // ACTION_DOWNLOAD_COMPLETE arrives for every download on the device, so other ids
                // (and a missing extra, -1) are ignored.
                if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != id)
                {
                    return;
                }
                // Unregisters before installing, so each receiver acts once.
                appContext.unregisterReceiver(this);
                install(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), fileName));
            }
        }, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        return id;
    }

    private void install(File apk)
    {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(FileProvider.getUriForFile(mContext, AUTHORITY, apk), mimeOf(apk.getName()));
        // Lets the app that handles the content URI read it.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // With an Activity, the result comes back to its onActivityResult with INSTALL_APP_RESULT.
        // From any other context, FLAG_ACTIVITY_NEW_TASK is required to start an activity.
        if (mContext instanceof Activity)
        {
            ((Activity) mContext).startActivityForResult(intent, INSTALL_APP_RESULT);
        }
        else
        {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
        mContext.sendBroadcast(new Intent(INSTALL_ACTION));
    }

    private static String mimeOf(String fileName)
    {
        // Takes the text after the last dot, lowercased, so "App.APK" looks up "apk". A name with
        // no dot gives lastIndexOf -1, and +1 makes it 0, so the whole name is used as the
        // extension; an unknown extension yields null.
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase());
    }

    /**
     * Total and downloaded bytes of download id; both 0 when DownloadManager does not know it.
     */
    public ApkInfo checkDownProcess(long id)
    {
        Cursor cursor = mDownloadManager.query(new DownloadManager.Query().setFilterById(id));
        try
        {
            if (cursor != null && cursor.moveToFirst())
            {
                // DownloadManager reports the total size as -1 until it is known, so getAll can be
                // -1 early in a download.
                return new ApkInfo((int) cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES)),
                        (int) cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR)));
            }
            return new ApkInfo(0, 0);
        }
        finally
        {
            // The cursor is closed in finally, so it is closed on both return paths.
            if (cursor != null)
            {
                cursor.close();
            }
        }
    }
}
