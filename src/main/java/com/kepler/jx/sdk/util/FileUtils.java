package com.kepler.jx.sdk.util;

import com.kepler.jx.login.JXApiManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class FileUtils {

    /**
     * The app's private files dir plus JXConstants.MODULE_DIR_ROOT ("WYSG"), created if missing.
     * Needs JXApiManager's context, so the SDK must be initialised first.
     */
    public static File getModuleRoot() {
        File root = new File(JXApiManager.getWebViewService().getApplicatonContext().getFilesDir(), JXConstants.MODULE_DIR_ROOT);
        if (!root.exists()) {
            root.mkdirs();
        }
        return root;
    }

    /**
     * Lower-case hex MD5 of the file's content, null when it cannot be read.
     */
    public static String getMd5ByFile(File file) {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                md5.update(buffer, 0, len);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : md5.digest()) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        } finally {
            try {
                if (in != null) in.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Deletes the file if there is one; a null file is ignored.
     */
    public static void safetyDeleteFile(File file) {
        if (file != null && file.exists()) {
            file.delete();
        }
    }
}
