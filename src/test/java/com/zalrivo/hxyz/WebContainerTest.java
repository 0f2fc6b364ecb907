/*
 * Exercises MainActivity and its CJWebView: the update check on start, double back to leave, the
 * page bridge's storage, upload and navigateTo actions, and which URLs open native screens. post
 * calls the bridge object the web view registered, just as page script would, and reply reads the
 * script the app last evaluated in the web view, which is how the app answers a callbackId. Since
 * only the latest script is kept, each test waits for its own callbackId to appear in it before
 * checking the answer. The server from ShopTestSupport answers update and upload requests;
 * stopping it is how the tests force an upload failure.
 */
package com.zalrivo.hxyz;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.zalrivo.aframework.h5.CJWebActivity;
import com.zalrivo.aframework.h5.CJWebView;
import com.zalrivo.aframework.components.storage.StorageProvider;
import com.zalrivo.hxyz.activity.main.MainActivity;
import com.zalrivo.hxyz.activity.main.PayMallActivity;
import com.zalrivo.hxyz.activity.main.PayPackageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 3 to 6: the main screen, the page bridge's storage and upload actions, routes and navigation. */
@RunWith(RobolectricTestRunner.class)
public class WebContainerTest extends ShopTestSupport {

    /**
     * Builds a new MainActivity through create, start and resume on every call.
     */
    private MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static CJWebView webView(Activity activity) {
        return activity.findViewById(R.id.webView);
    }

    /** Sends a message as a page does: window.CJBridge.postMessage(json). */
    private static void post(WebView view, String json) throws Exception {
        // Robolectric keeps the objects passed to addJavascriptInterface, looked up here by the
        // bridge's name.
        Object bridge = shadowOf(view).getJavascriptInterface(CJWebView.BRIDGE_NAME);
        Method postMessage = bridge.getClass().getMethod("postMessage", String.class);
        // setAccessible lets invoke succeed even when the bridge's class itself is not public.
        postMessage.setAccessible(true);
        postMessage.invoke(bridge, json);
    }

    /**
     * Null until the app has evaluated any script, and replaced by each later one.
     */
    private static String reply(WebView view) {
        return shadowOf(view).getLastEvaluatedJavascript();
    }

    @Test
    public void mainScreenLoadsMainPageAndOffersOptionalUpdate() throws Exception {
        // With the server's default version data, an optional update dialog appears with both a
        // negative and a positive button, and the page URL uses https.
        MainActivity main = main();
        assertEquals(H5Pages.MAIN, shadowOf(webView(main)).getLastLoadedUrl());
        assertTrue(shadowOf(webView(main)).getLastLoadedUrl().startsWith("https://"));
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("升级提醒", shadowOf(dialog).getTitle().toString());
        assertEquals("取消", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        assertEquals("确定", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void forcedUpdateOffersExitOnly() throws Exception {
        // A version two above the app's, with the last argument 1, gives a dialog with the
        // server's message and only an exit button, and pressing it finishes the screen.
        server.setLatestVersion(BuildConfig.VERSION_CODE + 2, "http://service.shop.example/new.apk", "必须升级", 1);
        MainActivity main = main();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("必须升级", shadowOf(dialog).getMessage().toString());
        assertEquals("退出", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(main::isFinishing);
    }

    @Test
    public void updateWithEmptyUrlToastsAndSameVersionShowsNothing() throws Exception {
        // A newer version with an empty download URL toasts instead of showing a dialog.
        server.setLatestVersion(BuildConfig.VERSION_CODE + 1, "", "新版本", 0);
        main();
        waitFor(() -> "更新地址为空".equals(ShadowToast.getTextOfLatestToast()));

        // Reset so the final null check cannot see the first part's toast.
        ShadowToast.reset();
        server.setLatestVersion(BuildConfig.VERSION_CODE, "http://service.shop.example/same.apk", "同版本", 0);
        main();
        // The sleep gives the background version check time to return, and waitFor with a true
        // condition then idles the looper once, so anything it posted would show before the null
        // checks.
        Thread.sleep(500);
        waitFor(() -> true);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backTwiceLeaves() {
        MainActivity main = main();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back only toasts and keeps the screen; the second, sent right after, finishes
        // it.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }

    @Test
    public void storageActionsAnswerThePageByCallbackId() throws Exception {
        CJWebView view = webView(main());
        // setStorage writes through to StorageProvider, which the next assert reads directly.
        post(view, "{\"action\":\"setStorage\",\"callbackId\":\"s1\",\"data\":{\"key\":\"token\",\"data\":\"abc\"}}");
        // The null check is needed because no script has been evaluated before the first answer.
        waitFor(() -> reply(view) != null && reply(view).contains("\"s1\""));
        assertEquals("abc", StorageProvider.getInstance(RuntimeEnvironment.getApplication()).getString("token"));

        post(view, "{\"action\":\"getStorage\",\"callbackId\":\"g1\",\"data\":{\"key\":\"token\"}}");
        waitFor(() -> reply(view).contains("\"g1\""));
        // getStorage answers code 0 with the value nested under data.data.
        assertTrue(reply(view), reply(view).contains("\"code\":0") && reply(view).contains("\"data\":{\"data\":\"abc\"}"));

        // remove and get are posted with no wait between them; a null value in the g2 answer shows
        // the remove was handled first.
        post(view, "{\"action\":\"removeStorage\",\"callbackId\":\"r1\",\"data\":{\"key\":\"token\"}}");
        post(view, "{\"action\":\"getStorage\",\"callbackId\":\"g2\",\"data\":{\"key\":\"token\"}}");
        waitFor(() -> reply(view).contains("\"g2\""));
        assertTrue(reply(view), reply(view).contains("\"data\":{\"data\":null}"));

        // Written directly, not through the bridge, to show clearStorage removes keys the page
        // never set.
        StorageProvider.getInstance(RuntimeEnvironment.getApplication()).put("other", "x");
        post(view, "{\"action\":\"clearStorage\",\"callbackId\":\"c1\"}");
        waitFor(() -> reply(view).contains("\"c1\""));
        assertFalse(StorageProvider.getInstance(RuntimeEnvironment.getApplication()).exist("other"));

        // An unknown action still gets an answer, with code -1.
        post(view, "{\"action\":\"noSuchAction\",\"callbackId\":\"n1\"}");
        waitFor(() -> reply(view).contains("\"n1\""));
        assertTrue(reply(view).contains("\"code\":-1"));
    }

    @Test
    public void uploadActionPicksUploadsAndAnswers() throws Exception {
        // Write permission is granted first so the upload action goes on to open the file picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = main();
        CJWebView view = webView(main);
        post(view, "{\"action\":\"upload\",\"callbackId\":\"u1\"}");
        // peek leaves the started intent in place; the get on the next line removes it, so a later
        // pick waits for a fresh picker.
        waitFor(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
        Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());

        File file = File.createTempFile("doc", ".pdf");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // One byte is written so the picked file is not empty.
            out.write(1);
        }
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        waitFor(() -> reply(view) != null && reply(view).contains("\"u1\""));
        assertTrue(reply(view), reply(view).contains("\"originalName\":\"" + file.getName() + "\"")
                && reply(view).contains("/resource/files/"));

        // from Downloads on a recent Android the document id is "raw:" and the file's path
        ResolveInfo downloads = new ResolveInfo();
        // Registers a documents provider for the downloads authority, so a URI built with that
        // authority resolves as a document URI.
        downloads.providerInfo = new ProviderInfo();
        downloads.providerInfo.authority = "com.android.providers.downloads.documents";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(DocumentsContract.PROVIDER_INTERFACE), downloads);
        pick(main, "u3", DocumentsContract.buildDocumentUri(downloads.providerInfo.authority, "raw:" + file.getPath()));
        waitFor(() -> reply(view).contains("\"u3\""));
        assertTrue(reply(view), reply(view).contains("\"originalName\":\"" + file.getName() + "\""));

        // a provider that gives no file path: the upload fails, the app goes on
        RoboCursor noPath = new RoboCursor();
        // The only column is a display name, so the app finds no file path for this document.
        noPath.setColumnNames(Collections.singletonList("_display_name"));
        noPath.setResults(new Object[][]{{"doc.pdf"}});
        Uri cloud = Uri.parse("content://cloud.example/doc/1");
        shadowOf(main.getContentResolver()).setCursor(cloud, noPath);
        pick(main, "u4", cloud);
        waitFor(() -> "上传失败".equals(ShadowToast.getTextOfLatestToast()));
        // A failed upload sends no answer for its callbackId; the toast is the only outcome.
        assertFalse(reply(view).contains("\"u4\""));

        ShadowToast.reset();
        // With the server stopped, even a plain file URI fails to upload.
        server.stop();
        pick(main, "u2", Uri.fromFile(file));
        waitFor(() -> "上传失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(reply(view).contains("\"u2\""));
    }

    /** Asks for an upload as a page does and answers the file picker with the picked document. */
    private static void pick(MainActivity main, String callbackId, Uri picked) throws Exception {
        // The callbackId is pasted into the JSON unescaped, so it must not contain quotes.
        post(webView(main), "{\"action\":\"upload\",\"callbackId\":\"" + callbackId + "\"}");
        waitFor(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(picked));
    }

    @Test
    public void routedUrlsOpenNativeScreensWithTheirParameters() {
        // A pay-package URL under ROOT_PATH is taken over and opens PayPackageActivity with
        // orderId from the query string.
        MainActivity main = main();
        WebView view = webView(main);
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view,
                BuildConfig.ROOT_PATH + H5Pages.PAY_PACKAGE_ORDER + "?orderId=P1001"));
        Intent pay = shadowOf(main).getNextStartedActivity();
        assertEquals(PayPackageActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("P1001", pay.getStringExtra("orderId"));

        // A mall-order URL on another host is routed by its path too; channel becomes its own
        // extra and orderId travels in the _data JSON.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view,
                "http://service.shop.example" + H5Pages.PAY_MALL_ORDER + "?orderId=M2001&channel=4"));
        Intent mall = shadowOf(main).getNextStartedActivity();
        assertEquals(PayMallActivity.class.getName(), mall.getComponent().getClassName());
        assertEquals("4", mall.getStringExtra("channel"));
        assertTrue(mall.getStringExtra("_data").contains("\"orderId\":\"M2001\""));

        // Any other page is left to the web view and starts no activity.
        assertFalse(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, BuildConfig.ROOT_PATH + "/pages/x.html"));
        // Null also because the earlier intents were already removed by getNextStartedActivity.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void otherUrlsOpenInAWebScreen() throws Exception {
        MainActivity main = main();
        // An absolute URL opens CJWebActivity with no title extra, and that screen loads the URL
        // in the WebView that is the first child of its content view.
        main.startWebActivity("https://example.org/page.html");
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(CJWebActivity.class.getName(), web.getComponent().getClassName());
        assertNull(web.getStringExtra("title"));
        CJWebActivity page = Robolectric.buildActivity(CJWebActivity.class, web).setup().get();
        WebView pageView = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://example.org/page.html", shadowOf(pageView).getLastLoadedUrl());

        // navigateTo with a relative path opens a web screen whose url is ROOT_PATH plus that
        // path.
        post(webView(main), "{\"action\":\"navigateTo\",\"callbackId\":\"n1\",\"data\":{\"url\":\"/pages/other.html\"}}");
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(BuildConfig.ROOT_PATH + "/pages/other.html", shadowOf(main).getNextStartedActivity().getStringExtra("url"));
    }
}
