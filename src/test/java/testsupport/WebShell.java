package testsupport;

import android.content.Intent;
import android.webkit.WebView;

import com.kepler.jx.login.JXApiManager;
import com.kepler.jx.sdk.WebViewActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Method;

import static org.robolectric.Shadows.shadowOf;

/**
 * A web shell page as the app opens it (JXApiManager.openJXUrlWebViewPage), and the JS bridge
 * objects its pages call (JDJSBridge, local_obj, JDNet). No page script runs under Robolectric,
 * so a test calls the bridge the way a page does.
 */
public final class WebShell {
    public final ActivityController<WebViewActivity> controller;
    public final WebViewActivity activity;
    public final WebView webView;

    private WebShell(Intent intent) {
        controller = Robolectric.buildActivity(WebViewActivity.class, intent).setup();
        activity = controller.get();
        webView = TestViews.all(activity.getWindow().getDecorView(), WebView.class).get(0);
    }

    /** Opens url as the app does and starts the page's activity. */
    public static WebShell open(String url) {
        JXApiManager.getWebViewService().openJXUrlWebViewPage(url, null);
        return start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Starts a WebViewActivity from the intent the app sent. */
    public static WebShell start(Intent intent) {
        return new WebShell(intent);
    }

    /** JDJSBridge.jsLoad("key_method", params, cbPre, cbSuf), as a page calls it. */
    public String jsLoad(String keyAndMethod, String params, String callBackPre, String callBackSuffix) {
        return (String) invoke("JDJSBridge", "jsLoad", keyAndMethod, params, callBackPre, callBackSuffix);
    }

    /** jsLoad without callbacks: the result comes back directly. */
    public String jsLoad(String keyAndMethod, String params) {
        return jsLoad(keyAndMethod, params, "", "");
    }

    /** Calls a method of a bridge object (local_obj, JDNet, JDJSBridge) with String arguments. */
    public Object invoke(String bridge, String method, String... args) {
        Object target = shadowOf(webView).getJavascriptInterface(bridge);
        for (Method m : target.getClass().getMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                try {
                    m.setAccessible(true);
                    return m.invoke(target, (Object[]) args);
                } catch (ReflectiveOperationException e) {
                    throw new AssertionError(e);
                }
            }
        }
        throw new AssertionError("no " + bridge + "." + method);
    }

    /** The last URL (or javascript:) the page's WebView was asked to load. */
    public String lastLoaded() {
        return shadowOf(webView).getLastLoadedUrl();
    }
}
