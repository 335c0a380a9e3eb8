/*
 * Drives NetWorkTestActivity's two request buttons against the fake server and reads each outcome
 * from the tv_result label. btn_ct shows the raw reply body after a fixed prefix, or an error code
 * and message; btn_xx shows the login message taken from the reply, or the status code when the
 * request fails.
 */
package com.example.kepler.jd.sdkdemo.surfaceviewTest;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.example.sdkdemo.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import testsupport.AppTestCase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NetWorkTestActivityTest extends AppTestCase {

    private static String result(NetWorkTestActivity screen) {
        return ((TextView) screen.findViewById(R.id.tv_result)).getText().toString();
    }

    @Test
    public void bothButtonsShowTheServerAnswer() {
        NetWorkTestActivity screen = Robolectric.buildActivity(NetWorkTestActivity.class).setup().get();
        screen.findViewById(R.id.btn_ct).performClick();
        waitFor("the plain answer", () -> result(screen).length() > 0);
        assertEquals("传统测试结果为：{\"code\":200,\"msg\":\"登录成功\"}", result(screen));

        screen.findViewById(R.id.btn_xx).performClick();
        // The label still holds the first answer, so a non-empty check would pass at once; the
        // wait is on the second button's prefix instead.
        waitFor("the Retrofit answer", () -> result(screen).startsWith("新式"));
        assertTrue(result(screen), result(screen).startsWith("新式请求结果：登录成功,"));
    }

    @Test
    public void plainRequestWithoutNetworkShowsTheErrorAndCloses() {
        NetWorkTestActivity screen = Robolectric.buildActivity(NetWorkTestActivity.class).setup().get();
        // With no active network the expected text carries code -1100, and the screen also
        // finishes.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        screen.findViewById(R.id.btn_ct).performClick();
        waitFor("the error", () -> result(screen).length() > 0);
        assertEquals("传统请求失败 错误代码:-1100错误信息:网络环境出错", result(screen));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void errorStatusShowsTheFailure() {
        // With the demo users data removed, the Retrofit request is expected to fail with status
        // 500.
        server.data("demo").remove("users");
        NetWorkTestActivity screen = Robolectric.buildActivity(NetWorkTestActivity.class).setup().get();
        screen.findViewById(R.id.btn_xx).performClick();
        waitFor("the Retrofit answer", () -> result(screen).startsWith("新式"));
        assertEquals("新式请求结果失败：500", result(screen));
    }
}
