/*
 * Prepares bitmaps for storage and upload. It builds timestamped JPEG file names, scales images
 * down either while decoding or with a matrix, compresses them toward 100 KB and writes them out.
 * It also deletes files and checks whether they exist. saveImage runs compressImage and recycles
 * its input bitmap once the file closes, so that bitmap cannot be drawn again afterwards.
 * resizeBitmap likewise recycles its input whenever it returns a different bitmap.
 */
package com.example.kepler.jd.sdkdemo.qusition.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 图片压缩类
 */
public class BitmapCompress {

    public static String getImageFile(String path) {

        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                "'IMG'_yyyyMMddHHmmssSSS");
        // The name carries millisecond precision, so two calls within the same millisecond return
        // the same name.
        return path + "/" + simpleDateFormat.format(date) + ".jpg";
    }

    public static String getQRCodeFile(String path) {

        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                "'QR'_yyyyMMddHHmmssSSS");
        return path + "/" + simpleDateFormat.format(date) + ".jpg";
    }

    /**
     * 方法描述：compressImage方法, 对图片进行压缩处理 参数描述：@param bitmap 参数描述：@return
     * 参数描述：@throws IOException
     */
    public ByteArrayOutputStream compressImage(Bitmap bitmap) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 100;
        // Quality steps down 100, 90, and so on to 10. The loop stops once the output is at most
        // 100 KB by whole-kilobyte division, so anything up to 103423 bytes passes. It also stops
        // when quality would reach 0, so the result can still exceed 100 KB.
        while (baos.toByteArray().length / 1024 > 100 && options - 10 > 0) { // 循环判断如果压缩后图片是否大于100kb,大于继续压缩
            baos.reset();// 重置baos即让下一次的写入覆盖之前的内容
            options -= 10;// 图片质量每次减少10
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
        }
        baos.flush();
        return baos;
    }

    /**
     * 存储图片至本地文件
     *
     * @param resultBitmap
     * @param savePath
     * @return
     */
    public boolean saveImage(Bitmap resultBitmap, String savePath) {
        FileOutputStream f = null;
        ByteArrayOutputStream baos = null;
        try {
            f = new FileOutputStream(savePath);
            baos = compressImage(resultBitmap);
            // An empty stream writes nothing but still returns true, leaving an empty file behind.
            if (baos != null && baos.size() > 0) {
                f.write(baos.toByteArray());
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (f != null) {
                try {
                    f.close();
                    // Recycling happens only after a successful close, so if the file fails to
                    // open or close throws, the bitmap stays alive.
                    resultBitmap.recycle();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    public Bitmap resizeBitmap(Bitmap originalBitmap, final int newWidth) {

        int w = originalBitmap.getWidth();
        int h = originalBitmap.getHeight();
        // 计算缩放比例
        float ratio = newWidth / (float) w;
        // Height keeps the aspect ratio; for example, 400x300 at newWidth 200 becomes 200x150, a
        // scale of 0.5 on both axes.
        int newHeight = (int) (h / (float) w * newWidth);
        float scaleHeight = newHeight / (float) h;
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(ratio, scaleHeight);
        // 得到新的图片
        Bitmap newbm = Bitmap.createBitmap(originalBitmap, 0, 0, w, h, matrix,
                true);
        // Unscaled, createBitmap may hand back the original itself, which must then stay usable.
        if (newbm != originalBitmap) {
            originalBitmap.recycle();
        }
        return newbm;
    }

    /**
     * 得到上传头像的bitmap
     *
     * @param uri
     * @return
     */
    public Bitmap getUserPhotoBitmap(String uri, int reqWidth, int reqHeight) {
        Bitmap bitmap = null;
        if (uri != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // 设置图片加载参数
            options.inJustDecodeBounds = true;
            // This first pass only reads the dimensions into options and returns no bitmap, so the
            // sample size can be chosen before any pixels load.
            BitmapFactory.decodeFile(uri, options);
            options.inSampleSize = calculateInSampleSize(options, reqWidth,
                    reqHeight);
            // 关闭标志
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(uri, options);

        }

        // The result is null when uri is null or when the file cannot be decoded.
        return bitmap;
    }

    public static int calculateInSampleSize(BitmapFactory.Options options,
                                            int reqWidth, int reqHeight) {
        // 源图片的高度和宽度
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            // 计算出实际宽高和目标宽高的比率
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            // The smaller ratio is taken so neither side falls below the request. The size is then
            // raised while the sampled pixel count still exceeds twice the requested area.
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;

            float totalPixels = width * height;

            final float totalReqPixelsCap = reqWidth * reqHeight * 2;
            // Example: 4000x3000 requested at 1000x1000 gives ratios 3 and 4, so 3 is chosen.
            // Since 12,000,000/9 = 1,333,333 is under 2,000,000, it stays 3.
            while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
                inSampleSize++;
            }
        }
        return inSampleSize;
    }

    public boolean deleteFile(String[] urls) {
        for (String url : urls) {
            // The loop stops at the first failure, leaving the later files untouched.
            if (!deleteFile(url))
                return false;
        }
        return true;
    }

    public boolean deleteFile(List<String> urls) {
        for (String url : urls) {
            if (!deleteFile(url)) {
                Log.v("删除图片", url + " false");
                return false;
            } else
                Log.v("删除图片", url + " true");
        }
        return true;
    }

    public boolean deleteFile(String url) {

        boolean result = false;
        try {
            File file = new File(url);
            if (file.exists()) {
                // The result of delete is ignored, so true only means no exception was thrown,
                // including when the file did not exist.
                file.delete();
            }
            result = true;
        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        }
        return result;
    }

    public static boolean existsFile(String url) {
        boolean result = false;

        try {
            File file = new File(url);
            if (file.exists()) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }


    /**
     * Computes the sample size according to the max target size and minStep.
     * The sample size is a number of 2^n or multiples of 8.
     * NOTE use computeSampleSize to get a normalized size for caching the bitmap.
     * */
    public static int computeSampleSize(BitmapFactory.Options options,
                                        int targetSize,
                                        int minStep) {
        int initialSize = computeInitialSampleSize(options, targetSize, minStep);

        int roundedSize;
        if (initialSize <= 8) {
            // 取不小于initialSize的最小2的幂
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            // Above 8 the size rounds up to a multiple of 8, so 9 becomes 16. At 8 or less it
            // takes the next power of two, so 5 becomes 8.
            roundedSize = (initialSize + 7) / 8 * 8;
        }
        return roundedSize;
    }

    private static int computeInitialSampleSize(BitmapFactory.Options options,
                                                int targetSize,
                                                int minStep) {
        double w = options.outWidth;
        double h = options.outHeight;

        // A value of -1 disables either limit. minStep acts as a pixel budget, giving the smallest
        // scale whose square brings w*h under it.
        int sampleSizeFromMemSize = minStep == -1
                ? 1
                : (int) Math.ceil(Math.sqrt(w * h / minStep));

        int sampleSizeFromTargetSize = targetSize == -1
                ? 128
                : (int) Math.min(Math.floor(w / targetSize), Math.floor(h / targetSize));

        // The larger of the two sizes is returned, except that a disabled target yields the
        // memory-based size and both limits disabled yield 1.
        if (sampleSizeFromTargetSize < sampleSizeFromMemSize) {
            return sampleSizeFromMemSize;
        } else if (minStep == -1 && targetSize == -1) {
            return 1;
        }

        return targetSize == -1
                ? sampleSizeFromMemSize
                : sampleSizeFromTargetSize;
    }
}
