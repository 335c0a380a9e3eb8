/*
 * Walks the app from its launcher activity through at most eight screens under Robolectric,
 * printing what each one shows. Each screen is built from the intent the previous one started. The
 * walk then waits up to five seconds for the screen to start another or to finish. It prints the
 * screen's visible texts, any new toast, and a dialog if one is showing. A 同意 button in that
 * dialog is clicked, as a user accepting the privacy dialog would.
 */
package testsupport;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): starts the app from its launcher activity against the stub
 * server and prints what each screen it reaches shows, and its latest toast, accepting the privacy
 * dialog as a user would. -Dwysgj.login=UID:ENTCODE starts with that server user logged in.
 */
public class StartApp extends AppTestCase {

    @Test
    public void start() throws Exception {
        // For example "u1:e1" logs in uid u1 with entcode e1; a value with no colon leaves no one
        // logged in.
        String user = System.getProperty("wysgj.login", "");
        if (user.contains(":")) {
            login(user.split(":")[0], user.split(":")[1]);
        }
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        int toasts = 0;
        // Ends after step 8, or as soon as a screen starts nothing.
        for (int step = 1; intent != null && step <= 8; step++) {
            Class<?> screen = Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(screen.asSubclass(Activity.class), intent).setup().get();
            long end = System.currentTimeMillis() + 5000;
            intent = null;
            // The looper is run at least once before each check; the wait ends on a started
            // intent, a finishing activity or the 5000 ms deadline.
            do {
                waitFor("a moment", () -> true);
                intent = shadowOf(app()).getNextStartedActivity();
            } while (intent == null && !activity.isFinishing() && System.currentTimeMillis() < end);
            System.out.println("== " + step + ". " + screen.getSimpleName()
                    + (activity.getIntent().hasExtra("params") ? " " + activity.getIntent().getStringExtra("params") : ""));
            print(activity.getWindow().getDecorView());
            // The running total makes only a toast shown since the last step get printed.
            if (ShadowToast.shownToastCount() > toasts) {
                toasts = ShadowToast.shownToastCount();
                System.out.println("   [提示] " + ShadowToast.getTextOfLatestToast());
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("   [对话框]");
                print(dialog.getWindow().getDecorView());
                for (TextView view : TestViews.all(dialog.getWindow().getDecorView(), TextView.class)) {
                    if ("同意".contentEquals(view.getText())) {
                        System.out.println("   -> 同意");
                        // Whatever the click starts replaces the intent the wait found; if it
                        // starts nothing this is null and the walk ends.
                        view.performClick();
                        intent = shadowOf(app()).getNextStartedActivity();
                    }
                }
            }
        }
    }

    private static void print(View root) {
        for (TextView view : TestViews.all(root, TextView.class)) {
            // Only shown views with non-empty text are printed, in layout order.
            if (view.isShown() && view.getText().length() > 0) {
                System.out.println("   " + view.getText());
            }
        }
    }
}
