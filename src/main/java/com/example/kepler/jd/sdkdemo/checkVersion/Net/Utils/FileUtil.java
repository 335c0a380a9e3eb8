/*
 * Copies an InputStream into a new file at a path and returns the file, or null when there is no
 * stream or writing fails.
 */
package com.example.kepler.jd.sdkdemo.checkVersion.Net.Utils;

import android.annotation.TargetApi;
import android.os.Build;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class FileUtil
{
    private FileUtil()
    { //工具类不让new
    }

    /**
     * 根据传下来的InputStream创建一个APK文件，并返回
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static File writeFile(String path, InputStream inputStream)
    {
        if (inputStream == null)
        {
            return null;
        }
        File file = new File(path);

        // Try-with-resources closes both the file and the caller's stream, even when an error
        // occurs.
        try (
                FileOutputStream fos = new FileOutputStream(file);
                InputStream is = inputStream
        )
        {
            byte[] temp = new byte[1024];
            int i;

            // Copies in 1024-byte chunks and writes only the i bytes read, so a short final chunk
            // is handled.
            while ((i = is.read(temp)) != -1)
            {
                fos.write(temp, 0, i);
            }

            fos.flush();
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
            // Failure returns null. A partly written file may stay at the path.
            return null;
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return null;
        }
        return file;
    }

}
