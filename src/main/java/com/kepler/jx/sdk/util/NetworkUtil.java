/*
 * Network helpers using a 3000 ms connect timeout and a 5000 ms read timeout. resumeDownloadFile
 * skips the request when the existing file's MD5 already matches. Otherwise it requests only the
 * remaining bytes with a Range header, then appends to or rewrites the file depending on the
 * status code. It reports the total size and progress through IDownloadFileNotify, and returns
 * true only when the final MD5 equals the expected code.
 */
package com.kepler.jx.sdk.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

public class NetworkUtil {
    public static final int connectTimeout = 3000;
    public static final int readTimeout = 5000;

    /**
     * Returns null on connection or read failure, and also on any Error thrown while decoding,
     * such as running out of memory.
     */
    public static Bitmap getBitMapFromURL(String filePath) {
        Bitmap bmp = null;
        try {
            URL url = new URL(filePath);
            URLConnection urlConnection = url.openConnection();

            urlConnection.setConnectTimeout(connectTimeout);
            urlConnection.setReadTimeout(readTimeout);

            bmp = BitmapFactory.decodeStream(urlConnection.getInputStream());

        } catch (IOException e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
        return bmp;
    }

    /**
     * Reads until read reports no more bytes and decodes with the platform default charset; the
     * caller's stream is not closed here.
     */
    public static String getStringFromStream(InputStream is) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int len = 0;
        while ((len = is.read(buf)) > 0) {
            baos.write(buf, 0, len);
        }
        baos.close();

        byte[] result = baos.toByteArray();
        return new String(result);
    }

    public static boolean resumeDownloadFile(String url, File file, String md5code, IDownloadFileNotify dfn) {
        try {
            long downloadFileCurrentSize;
            // A non-empty file may already be complete: a matching MD5 returns true with no
            // request, and a hash that cannot be computed returns false.
            if (file.length() > 0) {
                String md5ByFile = FileUtils.getMd5ByFile(file);

                if (md5ByFile == null)
                    return false;

                if (md5ByFile.equals(md5code)) {
                    return true;
                }
            }

            // Writing starts at the current end, so the bytes on disk are kept and only the rest
            // is requested; a 400-byte file sends "bytes=400-".
            downloadFileCurrentSize = file.length();
            RandomAccessFile raf = new RandomAccessFile(file, "rw");
            raf.seek(downloadFileCurrentSize);

            URL urlObj = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) urlObj.openConnection();
            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(readTimeout);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("accept", "*/*");
            conn.setRequestProperty("RANGE", "bytes=" + downloadFileCurrentSize + "-");
            conn.connect();

            Map<String, List<String>> headerMap = conn.getHeaderFields();
            if (headerMap == null)
                return false;

            int lenghtOfFile = 0;
            if (headerMap.containsKey("Content-Range")) {
                // The header list prints as "[bytes 400-999/1000]"; cutting after the last '/' and
                // before the closing bracket leaves "1000". Without the header the length stays 0.
                String str = headerMap.get("Content-Range").toString();
                str = str.substring(str.lastIndexOf("/") + 1, str.length() - 1);
                lenghtOfFile = ConvertUtil.toInt(str);
            }

            if (dfn != null) {
                dfn.onContentLength(lenghtOfFile);
            }

            // For any other status code nothing is written, and the existing file goes straight to
            // the size and MD5 checks below.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK || conn.getResponseCode() == HttpURLConnection.HTTP_PARTIAL) {
                // A 200 ignores the range and carries the whole file, which replaces the part.
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    raf.setLength(0);
                    downloadFileCurrentSize = 0;
                }
                InputStream is = conn.getInputStream();

                byte[] b = new byte[1000000];
                int readLen;
                // Progress counts the bytes already on disk plus those read so far, cast to int
                // for the callback.
                while ((readLen = is.read(b)) >= 0) {
                    raf.write(b, 0, readLen);

                    downloadFileCurrentSize += readLen;
                    if (dfn != null) {
                        dfn.onReceiveData((int) downloadFileCurrentSize);
                    }
                }
                is.close();
            }

            raf.close();

            // A short file returns false but is kept, so the next call resumes from its end.
            if (file.length() < lenghtOfFile)
                return false;

            String md5ByFile = FileUtils.getMd5ByFile(file);

            if (md5ByFile == null)
                return false;

            if (md5ByFile.equals(md5code)) {
                return true;
            } else {
                // A full-length file with the wrong hash is deleted, so the next call starts again
                // from byte 0.
                file.delete();
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }

        return false;
    }
}
