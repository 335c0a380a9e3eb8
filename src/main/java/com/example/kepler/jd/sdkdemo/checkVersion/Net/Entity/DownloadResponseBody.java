/*
 * Wraps an OkHttp response body so that reading it reports download progress to a
 * DownloadAPKListener. Type and length pass straight through to the wrapped body. The first call
 * to source() wraps the original source once and caches the buffer. Every read through it adds the
 * bytes to a running total and turns that into a percentage. That value goes to the listener, on
 * the given executor if one was supplied, else on the reading thread.
 */
package com.example.kepler.jd.sdkdemo.checkVersion.Net.Entity;

import com.example.kepler.jd.sdkdemo.checkVersion.Net.Interface.DownloadAPKListener;

import java.io.IOException;
import java.util.concurrent.Executor;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

public class DownloadResponseBody extends ResponseBody
{
    /**
     * Wrapped body whose source, type and length are forwarded.
     */
    private ResponseBody responseBody;
    /**
     * Built lazily by source() and reused, so every caller reads from the same counting stream.
     */
    private BufferedSource bufferedSource;
    private DownloadAPKListener downloadListener;
    /**
     * When null, progress callbacks run on the thread that reads the body.
     */
    private Executor executor;

    public DownloadResponseBody(ResponseBody responseBody, DownloadAPKListener downloadListener, Executor executor)
    {
        this.responseBody = responseBody;
        this.downloadListener = downloadListener;
        this.executor = executor;
    }

    @Override
    public void close()
    {
        super.close();
    }

    @Override
    public MediaType contentType()
    {
        return responseBody.contentType();
    }

    @Override
    public long contentLength()
    {
        return responseBody.contentLength();
    }

    @Override
    public BufferedSource source()
    {
        if (bufferedSource == null)
        {
            bufferedSource = Okio.buffer(source(responseBody.source()));
        }
        return bufferedSource;
    }

    private Source source(Source source)
    {
        return new ForwardingSource(source)
        {
            // Running byte count. It lives in the forwarding source, so it belongs to the single
            // cached stream.
            long totalBytesRead = 0;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException
            {
                final long bytesRead = super.read(sink, byteCount);
                if (downloadListener != null)
                {
                    // The end-of-stream read returns -1, which adds nothing but still reports
                    // progress. For example, 500 of 2000 bytes gives 500*100/2000 = 25.
                    totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                    // An unknown (-1) or empty length gives no share, so progress stays 0.
                    final int progress = responseBody.contentLength() > 0 ? (int) (totalBytesRead * 100 / responseBody.contentLength()) : 0;
                    if (executor != null)
                    {
                        // progress is final and captured, so the later task reports the value from
                        // this read.
                        executor.execute(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                downloadListener.onProgress(progress);
                            }
                        });
                    }
                    else
                    {
                        downloadListener.onProgress(progress);
                    }
                }

                // Returns the underlying count unchanged, so the progress counting never alters
                // what the reader sees.
                return bytesRead;
            }
        };
    }
}
