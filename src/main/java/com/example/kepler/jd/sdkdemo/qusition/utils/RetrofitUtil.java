/*
 * Builds multipart form parts for OkHttp uploads, either a plain-text part or an image part read
 * from a file. It tells remote image addresses from local ones by whether they contain the
 * ContantUtil marker.
 */
package com.example.kepler.jd.sdkdemo.qusition.utils;

import android.text.TextUtils;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class RetrofitUtil {
    public static MultipartBody.Part getNullImgBodyPart(String formName, String fileName, String value) {
        return MultipartBody.Part.createFormData(formName, fileName, RequestBody.create(MediaType.parse("text/plain"), value));
    }

    public static MultipartBody.Part getImgBodyPart(String formName, String fileName, File file) {
        return MultipartBody.Part.
                createFormData(formName, fileName, RequestBody.create(MediaType.parse("image/png"), file));
    }


    public static MultipartBody.Part getImgBodyPart(String formName, String fileName, String url) {
        MultipartBody.Part part = null;
        // A part is built only for a local image, meaning a non-empty fileName whose url lacks the
        // marker. The file is read from the fileName path and sent under its own base name.
        // Otherwise null is returned, so callers must handle null.
        if (!TextUtils.isEmpty(fileName) && !url.contains(ContantUtil.IMG_URL)) {
            File file = new File(fileName);
            part = getImgBodyPart(formName, file.getName(), file);
        }
        return part;
    }

    public static Boolean isImgUrl(String url) {
        if (url.contains(ContantUtil.IMG_URL)) {
            return true;
        } else return false;
    }

}
