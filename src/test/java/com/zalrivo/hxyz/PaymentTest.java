/*
 * Drives the package and mall payment screens and the WeChat bind screen under Robolectric against
 * the per-test shop server from ShopTestSupport, checking what each screen shows, which toast it
 * raises, what it stores and what the server records as paid. payPackage opens a package order and
 * returns once it has loaded or closed. fromWechat builds the intent a WeChat answer arrives with,
 * so a test can deliver that answer to an entry activity while the pay or bind screen is still
 * open. Every wait goes through waitFor, which idles the main looper, so results posted by
 * background work show up before the asserts.
 */
package com.zalrivo.hxyz;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zalrivo.aframework.components.storage.StorageProvider;
import com.zalrivo.aframework.h5.CJWebActivity;
import com.zalrivo.hxyz.activity.main.BindWechatActivity;
import com.zalrivo.hxyz.activity.main.PayMallActivity;
import com.zalrivo.hxyz.activity.main.PayPackageActivity;
import com.zalrivo.hxyz.wxapi.WXEntryActivity;
import com.zalrivo.hxyz.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 7, 8 and 9: package and mall order payment, and binding WeChat. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest extends ShopTestSupport {

    /**
     * Returns as soon as the order title has text or the screen is finishing, so both a loaded
     * order and a rejected one come back here; callers tell the two apart, as the unknown-order
     * test does with isFinishing.
     */
    private PayPackageActivity payPackage(String orderId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayPackageActivity.class).putExtra("orderId", orderId);
        PayPackageActivity pay = Robolectric.buildActivity(PayPackageActivity.class, intent).setup().get();
        waitFor(() -> text(pay, R.id.tvOrderTitle).length() > 0 || pay.isFinishing());
        return pay;
    }

    /**
     * Throws ClassCastException if the id names a view that is not a TextView.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * INVISIBLE and GONE both count as not shown.
     */
    private static boolean shown(android.app.Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** xUtils drops a click that comes within 300 ms of the one before, as a person's double tap. */
    private static void click(android.app.Activity activity, int id) throws InterruptedException {
        // The 350 ms leaves a 50 ms margin over that window, so consecutive clicks in one test,
        // such as choosing Weixin and then paying, are both taken.
        Thread.sleep(350);
        activity.findViewById(id).performClick();
    }

    /** The intent the WeChat app starts the app's entry activity with, carrying its answer. */
    private static Intent fromWechat(Class<?> entry, BaseResp resp) {
        // toBundle writes the response's fields into the bundle so the entry activity can rebuild
        // the same response from the intent extras.
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        String content = "weixin://sendresp?appid=" + BuildConfig.WX_APP_ID;
        int sdkVersion = 0x28000000;
        // The checksum extra is computed from the same content, version and package values put in
        // the other extras, so changing one of them here means changing it in that call too.
        return new Intent(RuntimeEnvironment.getApplication(), entry).putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", sdkVersion)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdkVersion, "com.tencent.mm"));
    }

    @Test
    public void packageOrderShowsOnlyItsChannelsAndPaysFromWallet() throws Exception {
        // P1002 offers only the wallet and Zhifubao rows, with the wallet preselected, so pressing
        // pay with no other click pays from the wallet.
        PayPackageActivity pay = payPackage("P1002");
        assertEquals("美丽卡月卡套餐", text(pay, R.id.tvOrderTitle));
        assertEquals("￥19.90", text(pay, R.id.tvPayAmount));
        assertTrue(shown(pay, R.id.layPayWallet) && shown(pay, R.id.layPayZhifubao));
        assertFalse(shown(pay, R.id.layPayWeixin));
        assertTrue(shown(pay, R.id.imgPayWallet));
        assertFalse(shown(pay, R.id.imgPayZhifubao));

        click(pay, R.id.btnPay);
        // The screen finishing marks the end of the pay path; only after that is the server's paid
        // flag checked.
        waitFor(pay::isFinishing);
        assertTrue(server.isPaid("P1002"));
        // getNextStartedActivity removes the intent it returns, so it is read only once.
        Intent success = shadowOf(pay).getNextStartedActivity();
        assertEquals(CJWebActivity.class.getName(), success.getComponent().getClassName());
        assertEquals(H5Pages.PAY_SUCCESS, success.getStringExtra("url"));
        // Builds the success page from that intent to check the title it gets from
        // H5Pages.PAY_SUCCESS.
        assertEquals("支付成功", Robolectric.buildActivity(CJWebActivity.class, success).setup().get().getTitle().toString());
    }

    @Test
    public void alipayFailureShowsMessageAndEnablesPayAgain() throws Exception {
        // P1001 preselects Zhifubao; the pay button is disabled right after the click and enabled
        // again once the failure toast shows, and the order stays unpaid.
        PayPackageActivity pay = payPackage("P1001");
        assertTrue(shown(pay, R.id.imgPayZhifubao));
        click(pay, R.id.btnPay);
        // Read before any looper idling, so this is the state the click handler sets at once.
        assertFalse(pay.findViewById(R.id.btnPay).isEnabled());
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(pay.findViewById(R.id.btnPay).isEnabled());
        assertFalse(server.isPaid("P1001"));
    }

    @Test
    public void wechatPayWithoutWechatThenAnswerCompletesOrder() throws Exception {
        PayPackageActivity pay = payPackage("P1001");
        // Choosing the Weixin row moves the check mark there from Zhifubao.
        click(pay, R.id.layPayWeixin);
        assertTrue(shown(pay, R.id.imgPayWeixin) && !shown(pay, R.id.imgPayZhifubao));
        click(pay, R.id.btnPay);
        // No WeChat app is installed on the test host, so paying only toasts and leaves the button
        // usable.
        waitFor(() -> "未安装微信".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(pay.findViewById(R.id.btnPay).isEnabled());

        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        // The answer is delivered anyway through the pay entry activity, which finishes itself
        // during setup.
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class,
                fromWechat(WXPayEntryActivity.class, resp)).setup().get();
        assertTrue(entry.isFinishing());
        // The still-open pay screen reacts to that answer by finishing, and the server then shows
        // the order paid.
        waitFor(pay::isFinishing);
        assertTrue(server.isPaid("P1001"));
    }

    @Test
    public void unknownOrderShowsServerMessageAndFinishes() throws Exception {
        // payPackage returns here because the screen finishes without a title; the toast carries
        // the server's message.
        PayPackageActivity pay = payPackage("NO-SUCH-ORDER");
        assertTrue(pay.isFinishing());
        assertEquals("订单不存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mallOrderStoresPayStatus() throws Exception {
        // The same storage instance is read after both runs; ShopTestSupport clears it before each
        // test.
        StorageProvider storage = StorageProvider.getInstance(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayMallActivity.class)
                .putExtra("orderId", "M2002").putExtra("channel", "4");
        // The mall screen pays on creation with orderId and channel, with no click.
        PayMallActivity pay = Robolectric.buildActivity(PayMallActivity.class, intent).setup().get();
        waitFor(pay::isFinishing);
        assertEquals("1", storage.getString("payStatus"));
        assertTrue(server.isPaid("M2002"));

        // Reusing the same intent pays the same order a second time; the server refuses, the
        // stored status becomes "0" and its message is toasted.
        PayMallActivity again = Robolectric.buildActivity(PayMallActivity.class, intent).setup().get();
        waitFor(again::isFinishing);
        assertEquals("0", storage.getString("payStatus"));
        assertEquals("订单已支付", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bindWechatBindsTheAuthAnswerToTheUser() throws Exception {
        // server.wechatCode("1") at the end looks up the auth code under the userId stored here.
        StorageProvider.getInstance(RuntimeEnvironment.getApplication()).putUserInfo("{\"userId\":\"1\"}");
        BindWechatActivity bind = Robolectric.buildActivity(BindWechatActivity.class).setup().get();
        // Without a WeChat app the bind click only toasts.
        bind.findViewById(R.id.bt_bind_wechat).performClick();
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());

        SendAuth.Resp refused = new SendAuth.Resp();
        refused.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        // A denied answer gives the failure toast and leaves the bind button usable for another
        // try.
        Robolectric.buildActivity(WXEntryActivity.class, fromWechat(WXEntryActivity.class, refused)).setup();
        waitFor(() -> "微信绑定失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(bind.findViewById(R.id.bt_bind_wechat).isEnabled());

        SendAuth.Resp granted = new SendAuth.Resp();
        granted.errCode = BaseResp.ErrCode.ERR_OK;
        granted.code = "wx-auth-code";
        // A granted answer carries the code that the server then records for user "1", after which
        // the bind screen finishes.
        Robolectric.buildActivity(WXEntryActivity.class, fromWechat(WXEntryActivity.class, granted)).setup();
        waitFor(bind::isFinishing);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertEquals("wx-auth-code", server.wechatCode("1"));
    }
}
