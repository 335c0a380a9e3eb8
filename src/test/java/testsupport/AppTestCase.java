package testsupport;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.bean.User;
import com.google.gson.JsonObject;
import com.kepler.jx.login.JXApiManager;
import com.kepler.jx.sdk.util.SuRes;
import com.kepler.jx.sdk.util.JXConstants;
import com.kepler.jx.sdk.util.SharePreferenceutils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.net.URI;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.junit.Assert.fail;

/**
 * Runs a test in Robolectric against the stub server at the address the setting
 * (-Dwysgj.server) gives, with fresh server data.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected static StubServer server;

    static {
        // Retrofit delivers callbacks on the main thread only on Android, which it tells by this
        // property; Robolectric runs on a desktop JVM.
        System.setProperty("java.vm.name", "Dalvik");
    }

    @BeforeClass
    public static void startServer() {
        server = StubServer.start(URI.create(JXConstants.server_address).getPort());
    }

    @Before
    public void resetServer() throws Exception {
        server.reset();
        // The web shell SDK keeps the first application it was started with in static fields;
        // each test has an application of its own.
        Field context = JXApiManager.class.getDeclaredField("mContext");
        context.setAccessible(true);
        context.set(null, app());
        SuRes.getSingleton().Init(app(), null);
        ReflectionHelpers.setStaticField(User.class, "singleton", null);
        Shadows.shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA);
    }

    protected Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Stores the login JSON the login page hands over for a user (uid, entcode and, for a user
     * the server has, its rights funlist and utype) and loads it.
     */
    protected void login(String uid, String entcode) {
        JsonObject json = new JsonObject();
        json.addProperty("uid", uid);
        json.addProperty("entcode", entcode);
        JsonObject known = server.data("shell").getAsJsonObject("users").getAsJsonObject(uid);
        if (known != null) {
            json.add("funlist", known.get("funlist"));
            json.add("utype", known.get("utype"));
        }
        SharePreferenceutils.putString(app(), JXConstants.UserCookies, json.toString());
        User.getSingleton().getUser(app());
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    protected void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the next activity the app starts and returns its intent. */
    protected Intent waitForStarted(Activity from) {
        Intent[] started = new Intent[1];
        waitFor("an activity start", () -> (started[0] = Shadows.shadowOf(app()).getNextStartedActivity()) != null
                || (from != null && (started[0] = Shadows.shadowOf(from).getNextStartedActivity()) != null));
        return started[0];
    }
}
