package com.zalrivo.hxyz;

import android.os.Looper;

import com.zalrivo.aframework.components.storage.StorageProvider;
import com.zalrivo.aframework.yoni.YoniClient;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import shop.ShopServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test gets a fresh stand-in shop server, the app pointed at it, and empty app storage.
 */
public abstract class ShopTestSupport {
    protected ShopServer server;

    @Before
    public void startServer() throws Exception {
        server = ShopServer.start();
        YoniClient.getInstance().setBaseUrl(server.baseUrl());
        YoniClient.getInstance().setResourceUrl(server.resourceUrl());
        YoniClient.getInstance().setUserId(null);
        StorageProvider.getInstance(RuntimeEnvironment.getApplication()).clear();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds (background tasks post their results there). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        assertTrue("condition not reached in time", condition.getAsBoolean());
    }
}
