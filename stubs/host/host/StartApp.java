/*
 * The app's start here, where Robolectric stands in for the Android device that hosts it: starts
 * the stand-in shop server, points the app at it through YoniClient's setters, and runs the app
 * from its launcher (MyApplication, LaunchActivity, on to MainActivity), printing each screen it
 * opens and each dialog and toast it shows. With -Dshop.offline=true no server answers.
 * Run: mvn -q test -Dtest=StartApp
 */
package host;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.zalrivo.aframework.yoni.YoniClient;
import com.zalrivo.hxyz.R;
import com.zalrivo.hxyz.activity.main.LaunchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import shop.ShopServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartApp {
    private AlertDialog lastDialog;
    private int toasts;

    @Test
    public void start() throws Exception {
        ShopServer server = ShopServer.start();
        YoniClient.getInstance().setBaseUrl(server.baseUrl());
        YoniClient.getInstance().setResourceUrl(server.resourceUrl());
        if (Boolean.getBoolean("shop.offline")) {
            server.stop();
        }
        System.out.println("shop server: " + server.baseUrl() + (Boolean.getBoolean("shop.offline") ? " (stopped)" : ""));

        Activity screen = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        while (screen != null) {
            System.out.println("screen: " + screen.getClass().getSimpleName());
            for (int i = 0; i < 150 && !screen.isFinishing() && shadowOf(screen).peekNextStartedActivity() == null; i++) {
                report();
                Thread.sleep(20);
            }
            report();
            Intent next = shadowOf(screen).getNextStartedActivity();
            View page = screen.findViewById(R.id.webView);
            if (page instanceof WebView) {
                System.out.println("  page: " + shadowOf((WebView) page).getLastLoadedUrl());
            }
            if (next == null && lastDialog != null && lastDialog.isShowing()) {
                // the first button, as a person who only looks would press: 退出 or 取消
                Button button = lastDialog.getButton(text(lastDialog, DialogInterface.BUTTON_NEGATIVE).isEmpty()
                        ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE);
                System.out.println("  click: " + button.getText());
                button.performClick();
                report();
            }
            if (screen.isFinishing()) {
                System.out.println("  finished: " + screen.getClass().getSimpleName());
            }
            screen = next == null ? null : Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        server.stop();
    }

    private void report() {
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog != lastDialog) {
            lastDialog = dialog;
            System.out.println("  dialog: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage()
                    + " [" + text(dialog, DialogInterface.BUTTON_NEGATIVE) + text(dialog, DialogInterface.BUTTON_POSITIVE) + "]");
        }
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    private static String text(AlertDialog dialog, int button) {
        CharSequence text = dialog.getButton(button).getText();
        return text == null || text.length() == 0 ? "" : " " + text + " ";
    }
}
