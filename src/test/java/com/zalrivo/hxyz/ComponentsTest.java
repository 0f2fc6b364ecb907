/*
 * Robolectric tests for three framework components run on a GuideActivity host: the share sheet,
 * the location provider, and image picking with upload. Share tests show a sheet for a fixed item
 * and record callback outcomes in a list; location tests swap in a fresh result list for each
 * request through record; image tests grant or withhold permissions before asking the provider for
 * an image. The main looper is idled after each action so posted work runs before the assertions.
 */
package com.zalrivo.hxyz;

import android.Manifest;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalrivo.aframework.components.image.GeneralImageProvider;
import com.zalrivo.aframework.components.image.ImageProvider;
import com.zalrivo.aframework.components.location.LocationProvider;
import com.zalrivo.aframework.components.share.IShareCallback;
import com.zalrivo.aframework.components.share.ShareFrag;
import com.zalrivo.aframework.components.share.ShareInfo;
import com.zalrivo.hxyz.activity.main.GuideActivity;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 12, 13 and 14: picking and uploading an image, location, and the share sheet. */
@RunWith(RobolectricTestRunner.class)
public class ComponentsTest extends ShopTestSupport {

    /**
     * Builds and fully sets up a new GuideActivity, used only as a host for dialogs, fragments and
     * permission requests.
     */
    private static GuideActivity host() {
        return Robolectric.buildActivity(GuideActivity.class).setup().get();
    }

    // ---- share sheet ----

    private ShareFrag showShare(GuideActivity host, List<String> outcomes) {
        // Shows the share sheet for a fixed item whose refId, "ref-1", is later used to find the
        // fragment by tag, and appends "success", "error" or "cancel" to outcomes as the callback
        // fires.
        ShareInfo info = new ShareInfo();
        info.setRefId("ref-1");
        info.setTitle("标题");
        info.setUrl("http://service.shop.example/hxyz/pages/goods.html?id=1");
        ShareFrag share = new ShareFrag();
        share.share(host, info, new IShareCallback() {
            public void success() { outcomes.add("success"); }
            public void error() { outcomes.add("error"); }
            public void cancel() { outcomes.add("cancel"); }
        });
        // Idling lets the fragment transaction run, so the dialog already exists when the caller
        // reads it.
        shadowOf(Looper.getMainLooper()).idle();
        return share;
    }

    @Test
    public void shareSheetShowsFourEntriesAndCopiesLink() {
        GuideActivity host = host();
        ShareFrag share = showShare(host, new ArrayList<>());
        Dialog dialog = share.getDialog();
        assertTrue(dialog.isShowing());
        // For a link share the two WeChat chat entries, the favorites entry and copy-link are
        // visible, while the QR-code entry is hidden.
        for (int id : new int[]{R.id.tv_share_wechat, R.id.tv_share_wechatmoments, R.id.tv_share_wechatfavorite,
                R.id.tv_share_copy_url}) {
            assertEquals(View.VISIBLE, dialog.findViewById(id).getVisibility());
        }
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_share_QR_code).getVisibility());

        // Copy-link puts the URL on the clipboard as a URI item, shows a toast and closes the
        // sheet.
        dialog.findViewById(R.id.tv_share_copy_url).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager clipboard = (ClipboardManager) host.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://service.shop.example/hxyz/pages/goods.html?id=1",
                clipboard.getPrimaryClip().getItemAt(0).getUri().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());

        // a sheet open while its activity is recreated (rotation) still copies the link
        ActivityController<GuideActivity> rotated = Robolectric.buildActivity(GuideActivity.class).setup();
        showShare(rotated.get(), new ArrayList<>());
        // The clipboard is emptied before recreation, so the later assertion proves the recreated
        // sheet copied the link by itself.
        clipboard.clearPrimaryClip();
        rotated.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // After recreate the fragment is found again under its refId tag, and its dialog belongs
        // to the new activity.
        dialog = ((ShareFrag) rotated.get().getSupportFragmentManager().findFragmentByTag("ref-1")).getDialog();
        dialog.findViewById(R.id.tv_share_copy_url).performClick();
        assertEquals("http://service.shop.example/hxyz/pages/goods.html?id=1",
                clipboard.getPrimaryClip().getItemAt(0).getUri().toString());
    }

    @Test
    public void wechatEntriesTellTheCallbackAndCancelCloses() {
        GuideActivity host = host();
        List<String> outcomes = new ArrayList<>();
        // Each WeChat entry gets a fresh sheet sharing the same outcomes list, so the three
        // results pile up in order.
        for (int id : new int[]{R.id.tv_share_wechat, R.id.tv_share_wechatmoments, R.id.tv_share_wechatfavorite}) {
            showShare(host, outcomes).getDialog().findViewById(id).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // there is no WeChat client on this host: each share is told it failed
        assertEquals(java.util.Arrays.asList("error", "error", "error"), outcomes);

        // Cancel tears the sheet down, leaving getDialog null, and fires no callback: the list
        // still holds only its three errors.
        ShareFrag share = showShare(host, outcomes);
        share.getDialog().findViewById(R.id.tv_share_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(share.getDialog());
        assertEquals(3, outcomes.size());
    }

    // ---- location ----

    private static List<LocationProvider.LocationResult> results = new ArrayList<>();

    /**
     * Points results at a new list and returns a callback bound to that list, so each request is
     * counted on its own; a callback from an earlier record call keeps adding to its own older
     * list, not to the current one.
     */
    private static LocationProvider.LocationCallback record() {
        results = new ArrayList<>();
        return results::add;
    }

    @Test
    public void locationReportsTheFixOnceOrTheFailure() {
        Context app = RuntimeEnvironment.getApplication();
        // Permission is granted but no last-known location exists yet, so the single request is
        // answered once, with code 1.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationProvider provider = LocationProvider.getInstance(app, new LocationProvider.LocationOptions());
        provider.getLocation(record());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, results.size());
        assertEquals(1, results.get(0).code);

        // A network-provider fix, stamped with the current time, is planted as the last-known
        // location, and a fresh provider instance is then used to ask again.
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(31.23);
        fix.setLongitude(121.47);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
        provider = LocationProvider.getInstance(app, new LocationProvider.LocationOptions());
        provider.getLocation(record());
        // Even after thirty idle minutes the fix is reported exactly once, with code 0, type 2 and
        // the planted coordinates.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));
        assertEquals(1, results.size());
        assertEquals(0, results.get(0).code);
        assertEquals(2, results.get(0).type);
        assertEquals(31.23, results.get(0).latitude, 1e-9);
        assertEquals(121.47, results.get(0).longitude, 1e-9);

        // Continuous updates report once at start and once more within the next ten minutes; after
        // stopLocationUpdate, thirty more minutes add nothing.
        provider.startLocationUpdate(record());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, results.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        assertEquals(2, results.size());
        provider.stopLocationUpdate();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));
        assertEquals(2, results.size());

        // a second start without a stop replaces the first callback
        provider.startLocationUpdate(record());
        // first keeps the list of the callback that is about to be replaced; after the second
        // start only the new callback receives reports, so first stays at one result.
        List<LocationProvider.LocationResult> first = results;
        shadowOf(Looper.getMainLooper()).idle();
        provider.startLocationUpdate(record());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        assertEquals(1, first.size());
        provider.stopLocationUpdate();

        // a single request that fails is answered once, though the client was updating before
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, null);
        // record gives a fresh list; after thirty idle minutes it must hold exactly one report
        // with code 1, not one per timeout and none from the earlier updates.
        provider.getLocation(record());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));
        assertEquals(1, results.size());
        assertEquals(1, results.get(0).code);
    }

    // ---- image picking ----

    private static final String[] IMAGE_PERMISSIONS = {Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Test
    public void takeImageShowsSheetAndAlbumOpensPictureSelector() throws Exception {
        // Camera and both storage permissions are granted, so takeImage shows its choice sheet
        // instead of requesting permissions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(IMAGE_PERMISSIONS);
        GuideActivity host = host();
        new GeneralImageProvider(host).takeImage(new GeneralImageProvider.GeneralImageOptions());
        // The sheet's content view holds a list whose first two children are the camera and album
        // entries, read as TextViews.
        ViewGroup sheets = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        ViewGroup list = (ViewGroup) sheets.getChildAt(0);
        assertEquals("拍摄", ((TextView) list.getChildAt(0)).getText().toString());
        assertEquals("从相册选择", ((TextView) list.getChildAt(1)).getText().toString());

        Thread.sleep(850); // PictureSelector drops a start within 800 ms of the one before
        // Choosing the album entry closes the sheet and starts the picture selector activity for a
        // result, using the provider's request code.
        list.getChildAt(1).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals("com.luck.picture.lib.PictureSelectorActivity", started.intent.getComponent().getClassName());
        assertEquals(GeneralImageProvider.REQUEST_CODE, started.requestCode);
    }

    @Test
    public void pickedImageIsCompressedAndUploaded() throws Exception {
        // A real 64 by 48 PNG is written to a temp file so the compression step has decodable
        // pixels to work on.
        File picked = File.createTempFile("picked", ".png");
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", picked);
        LocalMedia media = new LocalMedia();
        media.setPath(picked.getPath());
        media.setRealPath(picked.getPath());
        // putIntentResult packs the media list into an Intent in the picture selector's result
        // form, so onResult can run without the selector being opened.
        Intent result = PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media)));

        List<ImageProvider.Image> uploaded = new ArrayList<>();
        // Only onSuccess records anything; the test then waits for the upload to finish before
        // checking the returned image.
        new GeneralImageProvider(host(), false).onResult(result, new ImageProvider.UploadCallback() {
            public void onStart() { }
            public void onSuccess(List<ImageProvider.Image> images) { uploaded.addAll(images); }
            public void onFail() { }
        });
        waitFor(() -> !uploaded.isEmpty());
        // The URL must contain the resource path, the app's English name and the returned id,
        // tying the image to its server record.
        assertTrue(uploaded.get(0).url.contains("/resource/files/" + BuildConfig.APP_NAME_EN + "/" + uploaded.get(0).id));
    }

    @Test
    public void takeImageWithoutPermissionsAsksAndStops() {
        GuideActivity host = host();
        new GeneralImageProvider(host).takeImage(new GeneralImageProvider.GeneralImageOptions());
        // Without granted permissions takeImage asks for them, camera first, and shows no sheet.
        assertEquals(Manifest.permission.CAMERA, shadowOf(host).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(ShadowDialog.getLatestDialog());
    }
}
