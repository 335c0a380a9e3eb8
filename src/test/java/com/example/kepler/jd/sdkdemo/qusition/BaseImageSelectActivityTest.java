/*
 * Robolectric tests of the shared image picker on the repair form. Each test logs in, opens the
 * form through the home page's bridge with the "repair" parameter, and drives the image button's
 * action sheet through pick, where item 0 is the camera and item 1 the album. Camera and album
 * results are handed back with receiveResult, and the grid is then polled with waitFor until the
 * new item appears. The tests check that picked pictures become files under browser_photos, that
 * the grid stops at four, that a long press reveals a delete button, that a tap opens the preview,
 * and that the camera asks only for its own permissions.
 */
package com.example.kepler.jd.sdkdemo.qusition;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Process;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BaseImageSelectActivityTest extends FormTestCase {

    @Test
    public void cameraAndAlbumAddCompressedCopiesUpToTheLimit() throws Exception {
        login("1001", "WYSG001");
        QuansitionActivity form = (QuansitionActivity) open(QuansitionActivity.class, "repair").get();
        takePhoto(form);
        String photo = item(form, 0);
        // The camera's picture is not used in place: the grid item is a path containing
        // /browser_photos/ that exists as a file.
        assertTrue(photo, photo.contains("/browser_photos/") && new File(photo).isFile());

        // Album answers every query with one row whose only column is this path, so the picked
        // content Uri resolves to this file.
        Album.path = image("album.png").getPath();
        pick(form, 1);
        ShadowActivity.IntentForResult album = shadowOf(form).getNextStartedActivityForResult();
        assertEquals("image/*", album.intent.getType());
        // The row id in the Uri does not matter, because the Album provider returns the same
        // single-row cursor for any Uri.
        shadowOf(form).receiveResult(album.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        // A count of 2 means the camera photo plus the album copy.
        waitFor("the album picture", () -> gridCount(form) == 2);
        assertTrue(item(form, 1).contains("/browser_photos/") && new File(item(form, 1)).isFile());

        // Two direct additions bring the grid to four, the limit the toast names.
        form.addNewImg(image("a.png").getPath());
        form.addNewImg(image("b.png").getPath());
        // The reset makes the null check below see only a dialog this click could have shown.
        ShadowDialog.reset();
        form.findViewById(com.example.sdkdemo.R.id.iv_camera).performClick();
        assertEquals("最多可以选择4张图片", ShadowToast.getTextOfLatestToast());
        // At the limit the click shows the toast instead of the action sheet.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void longPressDeleteAndTapToPreview() throws Exception {
        login("1001", "WYSG001");
        QuansitionActivity form = (QuansitionActivity) open(QuansitionActivity.class, "repair").get();
        for (String name : new String[] {"a.png", "b.png", "c.png"}) {
            form.addNewImg(image(name).getPath());
        }
        GridView grid = (GridView) form.findViewById(com.example.sdkdemo.R.id.sng_gridview);
        waitFor("the grid", () -> grid.getChildCount() == 3);
        // The long press shows the delete button of the cell at position 1; clicking it removes
        // b.png, so c.png moves to position 1.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(1), 1, 1);
        grid.getChildAt(1).findViewById(com.example.sdkdemo.R.id.iv_dele).performClick();
        assertEquals(2, gridCount(form));
        assertTrue(item(form, 1).endsWith("c.png"));

        // Tapping the second of the two remaining items opens the preview with both pictures,
        // starting at index 1.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent preview = shadowOf(form).getNextStartedActivity();
        assertEquals(ImgPreViewActivity.class.getName(), preview.getComponent().getClassName());
        ImgPreViewActivity screen = Robolectric.buildActivity(ImgPreViewActivity.class, preview).setup().get();
        ViewPager pager = (ViewPager) screen.findViewById(com.example.sdkdemo.R.id.vp_viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals("图片预览", ((TextView) screen.findViewById(com.tensoft.wysgj.R.id.sdk_title)).getText().toString());
    }

    @Test
    public void cameraWaitsForItsOwnPermissionsOnly() throws Exception {
        login("1001", "WYSG001");
        QuansitionActivity form = (QuansitionActivity) open(QuansitionActivity.class, "repair").get();
        AppOpsManager ops = (AppOpsManager) app().getSystemService(Context.APP_OPS_SERVICE);
        // Location is switched off in app ops; the capture intent below still starts directly, so
        // the camera does not wait on location.
        ops.setMode(AppOpsManager.OPSTR_FINE_LOCATION, Process.myUid(), app().getPackageName(), AppOpsManager.MODE_IGNORED);
        pick(form, 0);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(form).getNextStartedActivityForResult().intent.getAction());

        // With CAMERA denied, choosing the camera starts the permission request activity instead
        // of the capture intent.
        shadowOf(app()).denyPermissions(Manifest.permission.CAMERA);
        pick(form, 0);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(form).getNextStartedActivityForResult().intent.getAction());
        ShadowActivity.PermissionsRequest asked = shadowOf(form).getLastRequestedPermission();
        // Results follow the order of asked.requestedPermissions; a denial of the first entry
        // alone is enough for the refusal toast.
        int[] refused = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED};
        form.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, refused);
        assertEquals("没有打开摄像头的权限，请授权后重试", ShadowToast.getTextOfLatestToast());
        int[] granted = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};
        // Answering the same request code with every entry granted makes the form start the
        // capture intent.
        form.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(form).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void albumPictureWithoutAFilePathIsReadFromItsProvider() throws Exception {
        login("1001", "WYSG001");
        QuansitionActivity form = (QuansitionActivity) open(QuansitionActivity.class, "repair").get();
        // With a null _data column there is no file path, so the picture must come from the stream
        // the resolver serves for this Uri.
        Album.path = null;
        Uri picked = Uri.parse("content://media/external/images/media/8");
        shadowOf(app().getContentResolver()).registerInputStream(picked, new FileInputStream(image("cloud.png")));
        pick(form, 1);
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(picked));
        waitFor("the album picture", () -> gridCount(form) == 1);
        // A nonzero length shows the stream's bytes were copied, not just an empty file created.
        assertTrue(item(form, 0).contains("/browser_photos/") && new File(item(form, 0)).length() > 0);
    }
}
