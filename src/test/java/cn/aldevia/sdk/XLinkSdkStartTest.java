package cn.aldevia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import cn.aldevia.base.XLinkAgent;
import cn.aldevia.base.manager.UserManager;
import cn.aldevia.restful.XLinkApiConfig;
import cn.aldevia.restful.api.app.UserApi;
import cn.aldevia.restful.api.app.UserAuthApi;
import cn.aldevia.sdk.common.http.HttpException;
import cn.aldevia.sdk.common.http.HttpResponse;
import cn.aldevia.sdk.common.json.JSONObject;
import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.XLinkCoreSDK;
import cn.aldevia.sdk.core.error.XLinkErrorCodeHelper;
import cn.aldevia.sdk.task.RetryUntilTimeoutTask;
import cn.aldevia.sdk.core.java.inner.XLinkCoreDeviceManager;
import cn.aldevia.sdk.task.Task;
import cn.aldevia.sdk.task.exception.CancellationException;
import cn.aldevia.sdk.v5.listener.XLinkTaskListener;
import cn.aldevia.sdk.v5.manager.XLinkCloudConnectionManager;
import cn.aldevia.sdk.v5.manager.XLinkHttpProxy;
import cn.aldevia.sdk.v5.manager.XLinkUserManager;
import cn.aldevia.sdk.v5.module.http.XLinkRefreshTokenTask;
import cn.aldevia.sdk.v5.module.main.XLinkSDK;
import cn.aldevia.shell.splash.contract.SplashContract;
import cn.aldevia.shell.splash.presenter.SplashPresenterImpl;
import cn.aldevia.test.AppTest;
import standin.server.StandInServer;

/**
 * The SDK as the app starts it: ShellApplication.initXLinkSDK() from the settings, the auto-login of
 * the splash (XLinkRefreshTokenTask through XLinkSDK.startTask), and XLinkErrorCodeHelper turning the
 * server's refusals into the messages the app shows.
 */
@RunWith(RobolectricTestRunner.class)
public class XLinkSdkStartTest {

    /**
     * Obtained once for the class, before any test relies on the server.
     */
    @BeforeClass
    public static void startServer() {
        AppTest.server();
    }

    @After
    public void logout() {
        // Stops the SDK and drops its session before the app-side cleanup below.
        XLinkSDK.logoutAndStop();
        // the app's own logout handling (posted to the main thread) ends with this test
        shadowOf(Looper.getMainLooper()).idle();
        // Clears the app's own stored session, which storedLogin writes apart from the SDK's.
        XLinkAgent.getInstance().logout();
    }

    /** The splash screen's side of auto-login. */
    private static final class SplashView implements SplashContract.View {
        /**
         * Stays null until the presenter reports, which is what the tests wait on. volatile lets
         * the waiting thread see a value set on another thread.
         */
        volatile Boolean autoLogin;

        @Override
        public void showAutoLogin(boolean isSuccess) {
            autoLogin = isSuccess;
        }

        @Override
        public void showTipMsg(String tipMsg) {
        }

        @Override
        public void showLoading() {
        }

        @Override
        public void hideLoading() {
        }
    }

    /** A login the app stored earlier (as LoginModel.saveLogin does). */
    private static JsonObject storedLogin(String phone, String refreshToken) {
        // The account is created before tokens are issued for it.
        JsonObject user = SdkTests.account(phone);
        StandInServer server = AppTest.server();
        JsonObject tokens;
        synchronized (server.store()) {
            // Issued under the store lock, as the other store writes are.
            tokens = server.auth().issue(user);
        }
        // With null the real refresh token is stored; otherwise the given one replaces it, which
        // lets a test seed a login the server will refuse.
        String refresh = refreshToken != null ? refreshToken : tokens.get("refresh_token").getAsString();
        UserManager users = XLinkAgent.getInstance().getUserManager();
        users.updateUserInfo(tokens.get("user_id").getAsString(), phone, tokens.get("access_token").getAsString(),
                refresh, tokens.get("authorize").getAsString());
        // the authorize string is the last value the one write stores
        String authorize = tokens.get("authorize").getAsString();
        // Reading the store back until the last value matches lets the test go on only once the
        // whole write is in place.
        AppTest.waitFor("the stored login", () -> authorize.equals(users.getAuthorize()));
        return tokens;
    }

    @Test
    public void theAppStartsTheSdkWithTheServersOfTheSettings() {
        // Neither call is made in this test: the application already initialized and started the
        // SDK.
        assertTrue(XLinkSDK.isInitialized());
        assertTrue(XLinkSDK.isStarted());
        StandInServer server = AppTest.server();
        assertEquals("tcp://127.0.0.1:" + server.cloudPort(), XLinkSDK.getConfig().getCMRegisterHost());
        assertTrue(XLinkApiConfig.getInstance().getServerHost().startsWith(server.url()));
    }

    @Test
    public void autoLoginRefreshesTheStoredTokenAndConnectsTheCloud() {
        JsonObject before = storedLogin("13922220001", null);
        SplashView view = new SplashView();
        // autoLogin reports through the view, so the test waits on the recorded flag rather than
        // on a return value.
        new SplashPresenterImpl(view).autoLogin();
        AppTest.waitFor("the auto-login", () -> view.autoLogin != null);

        assertTrue(view.autoLogin);
        UserManager users = XLinkAgent.getInstance().getUserManager();
        // The new tokens are stored after the view is told, so the test waits until the stored
        // refresh token changes.
        AppTest.waitFor("the new tokens to be stored", () -> !before.get("refresh_token").getAsString().equals(users.getRefreshToken()));
        assertNotEquals(before.get("access_token").getAsString(), users.getToken());
        // The app's stored token and the SDK's access token are the same refreshed one.
        assertEquals(users.getToken(), XLinkUserManager.getInstance().getAccessToken());
        // The user id is unchanged by the refresh.
        assertEquals(before.get("user_id").getAsInt(), XLinkUserManager.getInstance().getUid());
        AppTest.waitFor("the cloud connection", () -> XLinkCloudConnectionManager.getInstance().isCloudConnected());
    }

    @Test
    public void aRefusedAutoLoginStopsTheSdkAndLeadsToLogin() {
        // Seeds a login whose refresh token the server does not know.
        storedLogin("13922220002", "no-such-refresh-token");
        SplashView view = new SplashView();
        new SplashPresenterImpl(view).autoLogin();
        AppTest.waitFor("the auto-login", () -> view.autoLogin != null);

        assertFalse(view.autoLogin);
        // The stop is waited for rather than asserted at once after the view's report.
        AppTest.waitFor("the SDK to stop", () -> !XLinkSDK.isStarted());
        // A uid of 0 is the state the SDK holds with no user signed in.
        assertEquals(0, XLinkUserManager.getInstance().getUid());
    }

    @Test
    public void aCutOffErrorBodyKeepsTheHttpErrorCode() {
        // the server's answer ends right after an opening brace
        XLinkCoreException e = XLinkErrorCodeHelper.wrapXLinkCoreException(new HttpException(500, "{\"error\":{"));
        // A body cut off inside the error object still gives a code, 400102, instead of an
        // exception from the wrapper.
        assertEquals(400102, e.getErrorCode());
    }

    @Test
    public void refusalsBecomeTheAppsMessages() throws Exception {
        // a refresh token the server no longer knows: the SDK task fails with the server's code
        final XLinkCoreException[] refused = new XLinkCoreException[1];
        // The task uses a refresh token the server does not know and a 5000 ms timeout; the
        // listener only keeps the error.
        XLinkSDK.startTask(XLinkRefreshTokenTask.newBuilder()
                .setRefreshToken("no-such-refresh-token")
                .setTimeout(5000)
                .setListener(new XLinkTaskListener<UserApi.TokenRefreshResponse>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onError(XLinkCoreException error) {
                        refused[0] = error;
                    }

                    @Override
                    public void onComplete(UserApi.TokenRefreshResponse result) {
                    }
                }).build());
        AppTest.waitFor("the refused refresh", () -> refused[0] != null);
        // The error carries the server's code for the refused refresh.
        assertEquals(4001023, refused[0].getErrorCode());
        assertEquals("登录已失效，请重新登录", XLinkErrorCodeHelper.getErrorCodeDescStr(refused[0].getErrorCode()));

        // a wrong password on the SDK's own login call
        SdkTests.account("13922220003");
        Throwable wrong = null;
        try {
            // Calls the SDK's own login with a wrong password. Only a call that does not throw
            // reaches the assertNotNull.
            HttpResponse<UserAuthApi.UserAuthResponse> r = XLinkHttpProxy.getInstance()
                    .authorizeUser("aldevia", "13922220003", null, null, "not-the-password", null).execute();
            assertNotNull(r);
        } catch (Exception e) {
            // The thrown exception is kept so the helper below can turn it into an error code.
            wrong = e;
        }
        XLinkCoreException e = XLinkErrorCodeHelper.wrapXLinkCoreException(wrong);
        assertEquals(4001003, e.getErrorCode());
        assertEquals("账号或密码错误", XLinkErrorCodeHelper.getErrorCodeDescStr(e.getErrorCode()));
    }

    @Test
    public void thePairingInfoLeavesOutTheExceptedMacs() {
        XLinkCoreDeviceManager devices = XLinkCoreDeviceManager.getInstance();
        // Two pairing sessions are created so the filter has one to drop and one to keep.
        devices.generatePairingSessionForCloud("A1B2C3000101", (short) 1, new byte[] {1});
        devices.generatePairingSessionForCloud("A1B2C3000102", (short) 2, new byte[] {2});
        try {
            // Only the first MAC is in the excepted set, so only the second must show up in the
            // info.
            JSONObject info = devices.getFilterPairInfoJson(new JSONObject(), Collections.singleton("A1B2C3000101"));
            assertFalse(info.has("A1B2C3000101"));
            assertTrue(info.has("A1B2C3000102"));
        } finally {
            devices.deletePairingSession("A1B2C3000101");
            devices.deletePairingSession("A1B2C3000102");
        }
    }

    @Test
    public void stoppingTheSdkEndsTheSerialTasksStillWaiting() {
        XLinkSDK.start();
        SdkTests.Outcome<Object> waiting = new SdkTests.Outcome<>();
        // The first idle task takes the queue and never finishes on its own, so the second,
        // submitted the same way, stays waiting behind it.
        XLinkCoreSDK.getInstance().submitTask(idleTask(new SdkTests.Outcome<>()), true);
        XLinkCoreSDK.getInstance().submitTask(idleTask(waiting), true);

        // Stopping the SDK must end the waiting task now, not after its 60000 ms timeout.
        XLinkSDK.stop();
        // The waiting task reports a CancellationException as its error.
        assertTrue(waiting.await("the waiting task").error instanceof CancellationException);
    }

    @Test
    public void aRetryTaskRetriesUntilItsTotalTimeout() {
        XLinkSDK.start();
        SdkTests.Outcome<Object> outcome = new SdkTests.Outcome<>();
        RetryUntilTimeoutTask.Builder<RetryUntilTimeoutTask<Object>, RetryUntilTimeoutTask.Builder, Object> builder =
                new RetryUntilTimeoutTask.Builder<RetryUntilTimeoutTask<Object>, RetryUntilTimeoutTask.Builder, Object>() {
                    @Override
                    public RetryUntilTimeoutTask<Object> build() {
                        return null;
                    }
                };
        // Each attempt may take 500 ms, while all attempts together get 1500 ms.
        builder.setTimeout(500).setTotalTimeout(1500).setListener(outcome);
        int[] attempts = new int[1];
        // Submitted with false, unlike the idle tasks, which are submitted with true.
        XLinkCoreSDK.getInstance().submitTask(new RetryUntilTimeoutTask<Object>(builder) {
            @Override
            protected void execute() {
                // Every attempt counts itself and fails at once, so only the total timeout can end
                // the task.
                attempts[0]++;
                setError(new IllegalStateException("not yet"));
            }
        }, false);

        // one attempt each 300 ms until 1500 ms, not only until the 500 ms of the task timeout
        outcome.await("the retries");
        // At one attempt each 300 ms, 1500 ms leaves room for about five attempts, while the 500
        // ms task timeout alone would leave two; the test asks for at least 4.
        assertTrue(attempts[0] >= 4);
    }

    /** A task that waits for an answer that never comes (until its timeout). */
    private static Task<Object> idleTask(SdkTests.Outcome<Object> outcome) {
        // execute does nothing, so the task never completes or fails by itself.
        Task<Object> task = new Task<Object>() {
            @Override
            protected void execute() {
            }
        };
        // 60000 ms is far longer than any wait in these tests, so within a test only a stop or a
        // cancellation can end the task.
        task.setTimeout(60000);
        task.setListener(outcome);
        return task;
    }
}
