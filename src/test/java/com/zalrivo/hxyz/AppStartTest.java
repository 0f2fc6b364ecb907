/*
 * Robolectric tests for application start, the launch screen and screens that only need to open.
 * They use the server and the waitFor polling helper provided by ShopTestSupport; stopping that
 * server turns a launch into the network-failure path. Each test builds its activities fresh
 * through Robolectric and checks what is visible on them afterwards.
 */
package com.zalrivo.hxyz;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.zalrivo.aframework.AFApplication;
import com.zalrivo.aframework.yoni.YoniClient;
import com.zalrivo.hxyz.activity.main.ChangPwdActivity;
import com.zalrivo.hxyz.activity.main.ForgetPwdActivity;
import com.zalrivo.hxyz.activity.main.GuideActivity;
import com.zalrivo.hxyz.activity.main.LaunchActivity;
import com.zalrivo.hxyz.activity.main.LoginActivity;
import com.zalrivo.hxyz.activity.main.MainActivity;
import com.zalrivo.hxyz.activity.main.RegActivity;
import com.zalrivo.hxyz.activity.main.fragment.Tab1Fragment;
import com.zalrivo.hxyz.activity.main.fragment.Tab2Fragment;
import com.zalrivo.hxyz.activity.main.fragment.Tab3Fragment;
import com.zalrivo.hxyz.activity.main.fragment.Tab4Fragment;
import com.zalrivo.hxyz.activity.main.fragment.Tab5Fragment;
import com.zalrivo.aframework.ui.AFActivity;
import com.zalrivo.aframework.ui.AFFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1, 2 and 15: app start, the launch screen and the plain screens. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends ShopTestSupport {

    @Test
    public void appStartFillsAppInfoAndClient() {
        // The running application must be the app's own subclass, whose start-up fills
        // AFApplication's app info from BuildConfig values.
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        assertEquals(BuildConfig.APP_ID, AFApplication.getAppInfo().getAppId());
        assertEquals(BuildConfig.VERSION_CODE, AFApplication.getAppInfo().getAppVerCode());
        assertEquals(BuildConfig.VERSION_NAME, AFApplication.getAppInfo().getAppVerName());
        // Only the leading "a" is checked, since the rest of the device number depends on which
        // source produced it.
        assertTrue(AFApplication.getAppInfo().getDeviceNo().startsWith("a"));
        assertNotNull(AFApplication.getInstance().getPictureSelectorEngine().createEngine());
        assertNotNull(AFApplication.getInstance().getCameraXConfig());
    }

    @Test
    public void deviceNumberStaysTheSameAcrossCalls() {
        // no phone-state answer here: the number falls back to "aid" plus the kept UUID
        String uuid = AFApplication.getInstance().getUUID();
        assertEquals("aid" + uuid, AFApplication.getAppInfo().getDeviceNo());
        // A second getUUID returns the same value, which is what keeps the device number stable
        // across calls.
        assertEquals(uuid, AFApplication.getInstance().getUUID());
    }

    @Test
    public void launchOpensMainScreenWhenServerAnswers() throws Exception {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // Launch finishes only after its exchange with the server, so the test polls with waitFor
        // until it is finishing and then reads which activity it started.
        waitFor(launch::isFinishing);
        Intent next = shadowOf(launch).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void launchShowsNetworkFailureAndExitFinishes() throws Exception {
        // With the server stopped the launch request fails and a dialog appears instead of the
        // main screen.
        server.stop();
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's message and its positive button label are compared literally; pressing that
        // button must then finish the launch activity.
        assertEquals("网络连接失败!", shadowOf(dialog).getMessage().toString());
        assertEquals("退出", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(launch::isFinishing);
    }

    @Test
    public void plainScreensOpen() {
        // Each screen only has to get through create, start and resume without throwing.
        for (Class<? extends AFActivity> screen : Arrays.asList(ChangPwdActivity.class, ForgetPwdActivity.class,
                GuideActivity.class, LoginActivity.class, RegActivity.class)) {
            assertNotNull(Robolectric.buildActivity(screen).setup().get());
        }
        // One activity hosts all five tab fragments; commitNow attaches each one before returning,
        // so isAdded can be checked right after.
        AFActivity host = Robolectric.buildActivity(GuideActivity.class).setup().get();
        for (AFFragment tab : Arrays.asList(new Tab1Fragment(), new Tab2Fragment(), new Tab3Fragment(),
                new Tab4Fragment(), new Tab5Fragment())) {
            host.getSupportFragmentManager().beginTransaction().add(tab, tab.getClass().getSimpleName()).commitNow();
            assertTrue(tab.isAdded());
        }
    }
}
