/*
 * Checks that a push message makes the app start AuthService, and that running the service reloads
 * the logged-in user's rights from the fake server into the User singleton's map. User 1004's
 * stored record is edited after login, so the reload shows up as new funlist, utype and entcode
 * values, and a repair form built afterwards must read the new entcode.
 */
package com.example.kepler.jd.sdkdemo.service;

import android.content.Intent;
import android.os.Looper;

import com.bean.User;
import com.example.kepler.jd.sdkdemo.qusition.QuansitionActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

import testsupport.AppTestCase;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class AuthServiceTest extends AppTestCase {

    @Test
    public void pushMessageRefreshesTheUsersRights() {
        login("1004", "WYSG002");
        JsonObject record = server.data("shell").getAsJsonObject("users").getAsJsonObject("1004");
        record.addProperty("funlist", "10,13,21");
        record.addProperty("utype", "2");
        record.addProperty("entcode", "WYSG006");
        app().sendBroadcast(new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED"));
        // Idling the main looper delivers the broadcast, so its receiver has run before the
        // started-service queue is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app()).getNextStartedService();
        assertEquals(AuthService.class.getName(), started.getComponent().getClassName());

        Robolectric.buildService(AuthService.class, started).create().startCommand(0, 1);
        Map<String, String> user = User.getSingleton().getmap();
        waitFor("the refreshed rights", () -> "10,13,21".equals(user.get("funlist")));
        assertEquals("2", user.get("utype"));
        // The repair form opened next sends the refreshed entcode.
        QuansitionActivity form = Robolectric.buildActivity(QuansitionActivity.class).setup().get();
        assertEquals("WYSG006", form.getEnCode());
        assertEquals("10,13,21", user.get("funlist"));
    }
}
