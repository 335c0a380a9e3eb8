package com.example.kepler.jd.sdkdemo.qusition;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.kepler.jx.sdk.util.JXConstants;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import testsupport.AppTestCase;
import testsupport.TestViews;
import testsupport.WebShell;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the repair and water-question form tests. */
public abstract class FormTestCase extends AppTestCase {

    /** Opens a native screen as the home page's bridge call openNewActivityView(params) does. */
    static ActivityController<?> open(Class<? extends Activity> screen, String params) {
        WebShell shell = WebShell.open(JXConstants.Url_home);
        shell.jsLoad("x_openNewActivityView", params);
        Intent intent = shadowOf(shell.activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /** Waits until the latest toast is text (server answers arrive on other threads). */
    void waitForToast(String text) {
        waitFor("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A real image file, as the camera or the compression step leaves one. */
    static File image(String name) throws Exception {
        File f = new File(System.getProperty("java.io.tmpdir"), name);
        Files.copy(Paths.get("stubs/data/files/repair_fan.png"), f.toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        return f;
    }

    static EditText text(BaseImageSelectActivity form, int id) {
        return (EditText) form.findViewById(id);
    }

    static void fill(BaseImageSelectActivity form, String title, String content) {
        text(form, com.example.sdkdemo.R.id.et_name).setText(title);
        text(form, com.example.sdkdemo.R.id.et_content).setText(content);
    }

    static int gridCount(BaseImageSelectActivity form) {
        return ((GridView) form.findViewById(com.example.sdkdemo.R.id.sng_gridview)).getAdapter().getCount();
    }

    static void click(BaseImageSelectActivity form, int id) {
        form.findViewById(id).performClick();
    }

    /** Each form has the device's media store: the camera's file Uri of a target-23 app goes through it. */
    @Before
    public void mediaStore() {
        Robolectric.setupContentProvider(Album.class, "media");
    }

    /**
     * The device's media store: the row an album app hands back (its _data column is the
     * picture's path), and scan_file, which gives a file a content Uri.
     */
    public static class Album extends ContentProvider {
        static String path;
        static File scanned;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            scanned = new File(arg);
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
            return out;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(projection);
            c.addRow(new Object[] {path});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    /** Taps the image button and then an item of the action sheet it shows. */
    static void pick(BaseImageSelectActivity form, int item) {
        ShadowDialog.reset();
        form.findViewById(com.example.sdkdemo.R.id.iv_camera).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ListView list = TestViews.all(sheet.getWindow().getDecorView(), ListView.class).get(0);
        list.performItemClick(null, item, item);
    }

    /** Takes a photo as the camera app does: it writes the picture to the file behind EXTRA_OUTPUT. */
    void takePhoto(BaseImageSelectActivity form) throws Exception {
        int before = gridCount(form);
        pick(form, 0);
        ShadowActivity.IntentForResult camera = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertEquals("content", ((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getScheme());
        Files.copy(Paths.get("stubs/data/files/repair_fan.png"), Album.scanned.toPath(), StandardCopyOption.REPLACE_EXISTING);
        shadowOf(form).receiveResult(camera.intent, Activity.RESULT_OK, null);
        waitFor("the photo", () -> gridCount(form) == before + 1);
    }

    static String item(BaseImageSelectActivity form, int i) {
        return (String) ((GridView) form.findViewById(com.example.sdkdemo.R.id.sng_gridview)).getAdapter().getItem(i);
    }
}
