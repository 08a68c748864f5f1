package cn.aldevia.sdk;

import static org.junit.Assert.assertNull;

import com.google.gson.JsonObject;

import cn.aldevia.api.model.userapi.auth.response.ResponseUserAuth;
import cn.aldevia.base.interfaces.OnResponseCallback;
import cn.aldevia.login.model.LoginModel;
import cn.aldevia.sdk.task.Task;
import cn.aldevia.sdk.task.TaskListenerAdapter;
import cn.aldevia.sdk.v5.manager.XLinkCloudConnectionManager;
import cn.aldevia.test.AppTest;
import standin.server.Json;
import standin.server.StandInServer;

/**
 * Plumbing of the SDK tests: accounts on the stand-in server, the app's password login (which hands
 * the session to the SDK and connects the cloud) and waiting for an SDK task.
 */
final class SdkTests {

    static final String PASSWORD = "secret123";

    private SdkTests() {
    }

    /** An account with {@link #PASSWORD}, as the server's registration makes it; its record. */
    static JsonObject account(String phone) {
        StandInServer server = AppTest.server();
        synchronized (server.store()) {
            JsonObject u = Json.obj("phone", phone, "nickname", "User " + phone.substring(7), "status", 1,
                    "create_date", Json.now(), "properties", new JsonObject());
            server.auth().setPassword(u, PASSWORD);
            server.store().insertNumbered("users", u);
            server.auth().authorize(u);
            return u;
        }
    }

    /** The app's password login (LoginModel.login); returns once the SDK's cloud connection is up. */
    static ResponseUserAuth login(String phone) {
        final ResponseUserAuth[] auth = new ResponseUserAuth[1];
        final String[] failure = new String[1];
        LoginModel.getInstance().login(phone, PASSWORD, new OnResponseCallback<ResponseUserAuth>() {
            @Override
            public void onSuccess(ResponseUserAuth response) {
                auth[0] = response;
            }

            @Override
            public void onFailed(int code, String msg) {
                failure[0] = code + " " + msg;
            }
        });
        AppTest.waitFor("the login", () -> auth[0] != null || failure[0] != null);
        assertNull(failure[0]);
        AppTest.waitFor("the cloud connection", () -> XLinkCloudConnectionManager.getInstance().isCloudConnected());
        return auth[0];
    }

    /** Listener of one SDK task: its result or error. */
    static final class Outcome<T> extends TaskListenerAdapter<T> {
        volatile T result;
        volatile Throwable error;
        volatile boolean done;

        @Override
        public void onComplete(Task<T> task, T result) {
            this.result = result;
            done = true;
        }

        @Override
        public void onError(Task<T> task, Throwable error) {
            this.error = error;
            done = true;
        }

        Outcome<T> await(String what) {
            AppTest.waitFor(what, () -> done);
            return this;
        }
    }
}
