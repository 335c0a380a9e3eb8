/*
 * Abstract base for screens that let the user add pictures from the camera or the gallery, with
 * subclasses receiving each result through addNewImg. showMenu checks the current count against
 * maxCount from ConfigUtil and offers both sources; each checks runtime permissions and either
 * opens at once or waits for onRequestPermissionsResult. onActivityResult routes the pick to
 * addCameraImg or addAlbumImg, and both end in commpressBitMap, which scales the picture on a
 * computation thread, saves it to newImgPath and delivers that path on the main thread. Delivered
 * paths are kept in deleImg, carried across recreation in saved state and deleted in the
 * background once the screen finishes.
 */
package com.example.kepler.jd.sdkdemo.qusition;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Process;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.example.kepler.jd.sdkdemo.checkVersion.Net.Utils.FileUtil;
import com.example.kepler.jd.sdkdemo.qusition.utils.BitmapCompress;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.ActionSheetDialog;
import com.kepler.jx.sdk.control.ConfigUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;

public abstract class BaseImageSelectActivity extends BaseActivity {
    private final String IMAGE_TYPE = "image/*";

    /**
     * Request codes that onActivityResult uses to tell a camera result from a gallery result.
     */
    public static final int IMAGE_CAMERA_CODE = 257;
    public static final int IMAGE_ALBUM_CODE = 258;
    public final int TYPE_TAKE_PHOTO = 1;


    Uri imageUri;

    File file;

    /**
     * Target file shared by the camera output and the compressed copy; each call to
     * getNewImagePath replaces it with a new time-stamped path.
     */
    String newImgPath;

    /**
     * Every compressed file handed to addNewImg; all of them are deleted when the screen finishes.
     */
    ArrayList<String> deleImg = new ArrayList<>();


    /**
     * Order matters: index 0 opens the camera and index 1 the gallery in showMenu.
     */
    String[] managerMenu = new String[]{"照相机", "相册"};


    /**
     * Stays 0 if the config read fails, and then showMenu refuses every request, since any count
     * is at least 0.
     */
    int maxCount = 0;

    @Override
    protected void initData(Intent intent) {
        super.initData(intent);
        try {
            maxCount = ConfigUtil.getInstance().repairimagecount;
        }
        catch (Exception e){

        }
    }

    ActionSheetDialog asd;

    protected void showMenu(int currCount) {
        // With maxCount 3 and three images already added, only the toast appears.
        if (currCount >= maxCount) {
            showToast("最多可以选择" + maxCount + "张图片");
            return;
        }
        asd = new ActionSheetDialog(this, managerMenu, null);
        asd.isTitleShow(false).show();
        asd.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        autoObtainCameraPermission();
                        asd.dismiss();
                        break;
                    case 1:
                        autoObtainStoragePermission();
                        asd.dismiss();
                        break;
                }
            }
        });
    }

    public void openCamera() {
        Intent intent = createCameraIntent();
        startActivityForResult(intent, IMAGE_CAMERA_CODE);
    }

    public void openAlbum() {
        Intent intent = new Intent();
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(IMAGE_TYPE);
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // The first setAction is overridden here: API 19 and later use the document picker instead
        // of ACTION_GET_CONTENT.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT) {
            intent.setAction(Intent.ACTION_GET_CONTENT);
        } else {
            intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
        }
        startActivityForResult(intent, IMAGE_ALBUM_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed picks are ignored and nothing is compressed.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case IMAGE_CAMERA_CODE:
                addCameraImg(data);
                break;
            case IMAGE_ALBUM_CODE:
                addAlbumImg(data);
                break;
        }
    }

    protected void addCameraImg(Intent data) {
        // The camera wrote the full photo to newImgPath through EXTRA_OUTPUT, so the intent data
        // is not read; compression reads that file and writes the smaller copy over it.
        commpressBitMap(newImgPath);
    }

    protected void addAlbumImg(Intent data) {
        // A fresh path is made first, so the stream copy and the compressed output land in a new
        // file rather than over an earlier picture.
        getNewImagePath();
        Uri selectedImageUri = data.getData();
        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(selectedImageUri, filePathColumn, null, null, null);
        String picturePath = null;
        if (cursor != null) {
            try {
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                // A missing DATA column gives index -1, and an empty cursor fails moveToFirst;
                // either leaves picturePath null and falls through to the stream copy.
                if (cursor.moveToFirst() && columnIndex >= 0) {
                    picturePath = cursor.getString(columnIndex);
                }
            } finally {
                cursor.close();
            }
        }
        // A provider without a file path, such as a cloud one, gives the picture as a stream: it
        // is copied to newImgPath and compressed there, as a camera photo is.
        if (picturePath == null) {
            try {
                File copy = FileUtil.writeFile(newImgPath, getContentResolver().openInputStream(selectedImageUri));
                if (copy != null) {
                    picturePath = copy.getPath();
                }
            } catch (Exception e) {
                Log.e("图片选择", "图片选择错误" + selectedImageUri, e);
            }
        }
        commpressBitMap(picturePath);
    }

    public abstract void addNewImg(String path);

    private String getNewImagePath() {
        File path = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM);
        // Pictures go to a browser_photos folder under the public DCIM directory, created on first
        // use.
        File folder = new File(path.getAbsolutePath() + File.separator + "browser_photos");
        if (!folder.exists()) {
            folder.mkdirs();
        }

        // Names come from the current time in milliseconds, so each call gives a different file
        // such as browser_photos/<millis>.jpg.
        newImgPath = folder.getAbsolutePath() + File.separator
                + System.currentTimeMillis() + ".jpg";
        return newImgPath;
    }

    private Intent createCameraIntent() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Taking the path here sets newImgPath, which addCameraImg later compresses in place.
        file = new File(getNewImagePath());
        imageUri = Uri.fromFile(file);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        return intent;
    }

    private void commpressBitMap(final String sourcePath) {
        if (pd == null) {
            initProGressDialog();
        }
        pd.show();
        // The work runs on the computation scheduler and the path is delivered on the main thread,
        // where the subclass may touch its views.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<String> e) throws Exception {
                // newImgPath is read when the work starts on the computation thread, and the
                // scaled bitmap is saved to that path.
                String newImg = newImgPath;
                // Width and height bounds of 1280 are passed to the decoder along with the source
                // path.
                Bitmap bitmap = new BitmapCompress().getUserPhotoBitmap(sourcePath, 1280, 1280);
                if (bitmap != null) {
                    new BitmapCompress().saveImage(bitmap, newImg);
                    e.onNext(newImg);

                    // The bitmap is recycled after saving; only the path travels downstream.
                    bitmap.recycle();
                } else {
                    Log.e("图片选择", "图片选择错误" + newImg);
                }
                e.onComplete();
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull String s) {

                        // Only a file that exists on disk is tracked for deletion and passed to
                        // the subclass.
                        if (BitmapCompress.existsFile(s)) {
                            deleImg.add(s);
                            addNewImg(s);
                        } else {
                            Log.v("图片", "图片不存在");
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        dissmiss();
                        Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onComplete() {
                        dissmiss();
                    }
                });
    }

    private void dissmiss() {
        if (pd != null & pd.isShowing()) {
            pd.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Copies are deleted on a background thread once the screen is finished. A screen that is
        // only recreated hands them on in its saved state, so its images stay.
        if (isFinishing() && deleImg != null && deleImg.size() > 0) {
            delete();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The tracked paths are saved so a recreated screen can still delete them when it finally
        // finishes.
        outState.putStringArrayList("deleImg", deleImg);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // Appends to the list created by the field initializer.
        deleImg.addAll(savedInstanceState.getStringArrayList("deleImg"));
        super.onRestoreInstanceState(savedInstanceState);
    }

    private void delete() {
        new Thread() {
            BitmapCompress bs = new BitmapCompress();

            @Override
            public void run() {
                // Runs on a plain background thread so file deletion does not hold up onDestroy.
                bs.deleteFile(deleImg);
            }
        }.start();
    }

    /**
     * Matched against requestCode in onRequestPermissionsResult to resume the right action.
     */
    private final int CAMERA_PERMISSIONS_REQUEST_CODE = 10003;
    private final int STORAGE_PERMISSIONS_REQUEST_CODE = 10005;

    public void autoObtainCameraPermission() {
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) { // 6.0才用动态权限
            openCamera();
        } else {
            // True only when everything is already granted; otherwise a prompt was raised and the
            // camera opens from onRequestPermissionsResult instead.
            if (requestCameraPermision(new String[]{
                            Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    CAMERA_PERMISSIONS_REQUEST_CODE)) {
                openCamera();
            }
        }
    }

    public void autoObtainStoragePermission() {
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) { // 6.0才用动态权限
            openAlbum();
        } else {
            if (requestPermision(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, STORAGE_PERMISSIONS_REQUEST_CODE)) {
                openAlbum();
            }
        }

    }

    @TargetApi(android.os.Build.VERSION_CODES.KITKAT)
    private boolean requestPermision(String permission, int requestCode) {
        // Two checks: the runtime grant, then the write-storage app-op; an op set to MODE_IGNORED
        // counts as not granted and triggers the prompt again.
        int permissionState = ContextCompat.checkSelfPermission(this, permission);
        if (permissionState != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
            return false;
        } else if (((AppOpsManager) getSystemService(Context.APP_OPS_SERVICE)).checkOp(AppOpsManager.OPSTR_WRITE_EXTERNAL_STORAGE, Process.myUid(), getPackageName()) == AppOpsManager.MODE_IGNORED) {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
            return false;
        }
        return true;
    }

    @TargetApi(android.os.Build.VERSION_CODES.KITKAT)
    private boolean requestCameraPermision(String[] permission, int requestCode) {
        boolean pass = true;
        // At the first missing permission the whole array is requested once and the loop stops.
        for (String p : permission) {
            int permissionState = ContextCompat.checkSelfPermission(this, p);
            if (permissionState != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, permission, requestCode);
                pass = false;
                break;
            }
        }
        // The camera app-op is checked only after every runtime permission has passed.
        if (pass
                && ((AppOpsManager) getSystemService(Context.APP_OPS_SERVICE)).checkOp(AppOpsManager.OPSTR_CAMERA, Process.myUid(), getPackageName()) == AppOpsManager.MODE_IGNORED) {
            ActivityCompat.requestPermissions(this, permission, requestCode);
            pass = false;
        }
        return pass;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case CAMERA_PERMISSIONS_REQUEST_CODE: {
                // An empty result array counts as a denial and falls through to the toast.
                if (grantResults.length > 0) {
                    boolean pass = true;
                    // Every requested permission must be granted; one denial is enough to show the
                    // toast.
                    for (int i : grantResults) {
                        if (i != PackageManager.PERMISSION_GRANTED) {
                            pass = false;
                            break;
                        }
                    }
                    if (pass) {
                        openCamera();
                        return;
                    }
                }
                showToast("没有打开摄像头的权限，请授权后重试");
                break;
            }
            case STORAGE_PERMISSIONS_REQUEST_CODE: {
                if (grantResults.length > 0) {
                    boolean pass = true;
                    for (int i : grantResults) {
                        if (i != PackageManager.PERMISSION_GRANTED) {
                            pass = false;
                            break;
                        }
                    }
                    if (pass) {
                        openAlbum();
                        return;
                    }
                }
                showToast("没有写入存储的权限，请授权后重试");
                break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The keyboard is hidden before the screen goes back.
        closeInput();
        super.onBackPressed();
    }
}
