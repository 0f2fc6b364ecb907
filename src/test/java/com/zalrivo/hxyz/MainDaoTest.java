/*
 * Robolectric tests that call the server API through a MainDao obtained from YoniClient, and check
 * how StorageProvider feeds the stored user id into those calls. Each call returns a ServiceResult
 * whose code and message are compared with the test server's answers, and server.authCode supplies
 * the verification code that server issued. Failure cases stop the server, or point the client at
 * a non-JSON page, to reach the two failure messages. Upload tests go straight through YoniClient
 * and read the kept file back from its URL.
 */
package com.zalrivo.hxyz;

import com.zalrivo.aframework.components.storage.StorageProvider;
import com.zalrivo.aframework.yoni.YoniClient;
import com.zalrivo.aframework.yoni.bean.ServiceResult;
import com.zalrivo.aframework.yoni.bean.UploadResult;
import com.zalrivo.hxyz.dao.MainDao;
import com.zalrivo.hxyz.model.main.ChangePasswordParams;
import com.zalrivo.hxyz.model.main.LoginParams;
import com.zalrivo.hxyz.model.main.LoginResult;
import com.zalrivo.hxyz.model.main.RegisterParams;
import com.zalrivo.hxyz.model.main.ResetPasswordParams;
import com.zalrivo.hxyz.model.main.SendAuthCodeParams;
import com.zalrivo.hxyz.model.main.TestOut;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** Jobs 10 and 11: the API calls through YoniClient, and the user storage that feeds them. */
@RunWith(RobolectricTestRunner.class)
public class MainDaoTest extends ShopTestSupport {
    /**
     * The dao comes from the shared YoniClient, and its methods return a ServiceResult directly,
     * with no callback.
     */
    private final MainDao dao = YoniClient.getInstance().create(MainDao.class);

    @Test
    public void testCallReachesServerWithCallerInfo() {
        ServiceResult<TestOut> result = dao.test();
        assertEquals(ServiceResult.STATUS_SUCCEED, result.getCode());
        assertEquals(BuildConfig.APP_ID, result.getResult().getAppId());
        assertEquals(Integer.valueOf(BuildConfig.VERSION_CODE), result.getResult().getVer());
        // The server echoes the app id, version and device number the client sent; the user id is
        // null because no user info is stored yet.
        assertTrue(result.getResult().getSn().startsWith("a"));
        assertNull(result.getResult().getUserId());
    }

    @Test
    public void accountCallsRegisterLoginChangeAndResetPassword() {
        // One mobile number is used through the whole account flow: send code, register, log in,
        // change password, reset, then log in again.
        String mobile = "13900000002";
        SendAuthCodeParams send = new SendAuthCodeParams();
        send.setMobile(mobile);
        assertEquals(ServiceResult.STATUS_SUCCEED, dao.sendAuthCode(send).getCode());

        RegisterParams register = new RegisterParams();
        register.setMobile(mobile);
        register.setPassword("pw1");
        register.setAuthCode("wrong");
        ServiceResult<Object> refused = dao.register(register);
        // A wrong code is refused with status 1, which is neither success nor the -1 network
        // failure, together with a message.
        assertEquals(1, refused.getCode());
        assertEquals("校验码错误", refused.getMessage());
        // server.authCode reads back the code the test server issued to this mobile, so the second
        // registration attempt succeeds.
        register.setAuthCode(server.authCode(mobile));
        assertEquals(ServiceResult.STATUS_SUCCEED, dao.register(register).getCode());

        LoginParams login = new LoginParams();
        login.setMobile(mobile);
        login.setPassword("pw1");
        ServiceResult<LoginResult> logged = dao.login(login);
        assertEquals(ServiceResult.STATUS_SUCCEED, logged.getCode());
        // Storing the returned user id as user info makes the following calls carry it, so
        // changePassword runs for this account.
        StorageProvider.getInstance(RuntimeEnvironment.getApplication())
                .putUserInfo("{\"userId\":" + logged.getResult().getUserId() + "}");

        ChangePasswordParams change = new ChangePasswordParams();
        change.setPassword("not-the-old-one");
        change.setNewPassword("pw2");
        // A wrong current password is answered with a message; the right one then changes the
        // password to pw2.
        assertEquals("原密码错误", dao.changePassword(change).getMessage());
        change.setPassword("pw1");
        assertEquals(ServiceResult.STATUS_SUCCEED, dao.changePassword(change).getCode());

        // A new code is requested before the reset, and its value is read from the server again.
        dao.sendAuthCode(send);
        ResetPasswordParams reset = new ResetPasswordParams();
        reset.setMobile(mobile);
        reset.setPassword("pw3");
        reset.setAuthCode(server.authCode(mobile));
        assertEquals(ServiceResult.STATUS_SUCCEED, dao.resetPassword(reset).getCode());

        login.setPassword("pw2");
        // After the reset pw2 no longer logs in, and pw3 returns the same user id as the first
        // login.
        assertEquals("手机号或密码错误", dao.login(login).getMessage());
        login.setPassword("pw3");
        assertEquals(logged.getResult().getUserId(), dao.login(login).getResult().getUserId());
    }

    @Test
    public void putUserInfoSendsTheUserIdWithTheNextCall() {
        StorageProvider storage = StorageProvider.getInstance(RuntimeEnvironment.getApplication());
        // User info may be nested: the id is found under userInfo.userId, reaches the server on
        // the next call, and makes isLogged true.
        storage.putUserInfo("{\"userInfo\":{\"userId\":\"42\",\"name\":\"a\"}}");
        assertEquals("42", dao.test().getResult().getUserId());
        assertEquals("42", storage.getUserId());
        assertTrue(storage.isLogged());

        storage.clearUserInfo();
        assertFalse(storage.isLogged());
        // A bare string is also accepted as user info and read back as the id itself.
        storage.putUserInfo("7");
        assertEquals("7", storage.getUserId());
        // a stored user id reaches the client when the app starts
        RuntimeEnvironment.getApplication().onCreate();
        // onCreate sets the client up anew, so the test points it back at the test server before
        // checking that the stored id "7" is sent.
        YoniClient.getInstance().setBaseUrl(server.baseUrl());
        assertEquals("7", dao.test().getResult().getUserId());
        try {
            // An empty user id makes putUserInfo throw with a message, and the stored value "7"
            // stays in place.
            storage.putUserInfo("{\"userId\":\"\"}");
            fail("an empty user id is refused");
        } catch (RuntimeException e) {
            assertEquals("无效的用户信息", e.getMessage());
        }
        assertEquals("7", storage.getUserInfo());
    }

    @Test
    public void storageAndCacheKeepTheirTypes() {
        StorageProvider storage = StorageProvider.getInstance(RuntimeEnvironment.getApplication());
        // Stored values keep their Java type: an int, a boolean and a double read back as such.
        // remove and clear drop stored keys, and the cache is emptied on its own by clearCache.
        storage.put("i", 3);
        storage.put("b", true);
        storage.put("d", 2.5d);
        assertEquals(3, storage.getInt("i", 0));
        assertTrue(storage.getBoolean("b", false));
        assertEquals(2.5d, storage.getObject("d", Double.class));
        storage.remove("i");
        assertFalse(storage.exist("i"));
        storage.putCache("c", "v");
        assertEquals("v", storage.getCache("c"));
        storage.clearCache();
        assertNull(storage.getCache("c"));
        storage.clear();
        assertFalse(storage.exist("b"));
    }

    @Test
    public void callWithNoServerAnsweringFailsWithMessage() {
        // With nothing listening, both an API call and an upload end with status -1, and the API
        // call's message reports the network failure.
        server.stop();
        ServiceResult<Object> result = dao.init();
        assertEquals(ServiceResult.STATUS_FAILED, result.getCode());
        assertEquals("网络连接失败", result.getMessage());
        assertEquals(ServiceResult.STATUS_FAILED, YoniClient.getInstance().uploadFile("/no/such/file").getCode());
    }

    @Test
    public void unreadableAnswerFailsWithMessage() throws Exception {
        File notJson = File.createTempFile("page", ".html");
        try (FileOutputStream out = new FileOutputStream(notJson)) {
            out.write("<html></html>".getBytes("UTF-8"));
        }
        // the resource server hands a kept file back to any request: an answer that is not JSON
        YoniClient.getInstance().setBaseUrl(YoniClient.getInstance().uploadFile(notJson.getPath()).getFile().getUrl());
        ServiceResult<Object> result = dao.init();
        assertEquals(ServiceResult.STATUS_FAILED, result.getCode());
        assertEquals("服务器应答无效", result.getMessage());
    }

    @Test
    public void uploadsComeBackWithServerIdAndUrl() throws Exception {
        File file = File.createTempFile("photo", ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("image bytes".getBytes("UTF-8"));
        }
        // The upload keeps the original file name, stores the file under a name that keeps the
        // extension, and places it under a path holding the app's English name.
        UploadResult uploaded = YoniClient.getInstance().uploadFile(file.getPath());
        assertEquals(0, uploaded.getCode());
        assertEquals(file.getName(), uploaded.getFile().getOriginalName());
        assertTrue(uploaded.getFile().getName().endsWith(".jpg"));
        assertTrue(uploaded.getFile().getUrl().contains("/" + BuildConfig.APP_NAME_EN + "/"));
        // Reading the URL back returns the exact bytes that were uploaded.
        try (Scanner kept = new Scanner(new URL(uploaded.getFile().getUrl()).openStream(), "UTF-8")) {
            assertEquals("image bytes", kept.nextLine());
        }
        // Uploading the same file as an image creates a separate record, so its id differs from
        // the earlier upload's.
        UploadResult image = YoniClient.getInstance().uploadImage(file.getPath());
        assertEquals(0, image.getCode());
        assertNotNull(image.getFile().getId());
        assertFalse(image.getFile().getId().equals(uploaded.getFile().getId()));
    }
}
