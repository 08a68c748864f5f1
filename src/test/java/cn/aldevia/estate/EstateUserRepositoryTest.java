/*
 * Runs account calls through EstateUserRepository against the local test server and checks results
 * and parsed errors. The call helper subscribes a DefaultApiObserver and blocks until either
 * callback fires. register and login chain the repository calls and store the tokens in
 * UserManager. Tests then read the profile back, check refusals, check converter order on a
 * Retrofit builder, and let a short-lived token expire before a profile read.
 */
package cn.aldevia.estate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import androidx.annotation.NonNull;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Collections;

import cn.aldevia.api.base.Restful;
import cn.aldevia.api.model.common.Error;
import cn.aldevia.api.model.userapi.auth.request.RequestUserAuth;
import cn.aldevia.api.model.userapi.auth.request.RequestUserPhoneVerifyCodeRegister;
import cn.aldevia.api.model.userapi.auth.request.RequestUserSendRegisterPhoneVerifyCode;
import cn.aldevia.api.model.userapi.auth.response.ResponseUserAuth;
import cn.aldevia.api.model.userapi.user.response.ResponseUserGetUserDetailInfo;
import cn.aldevia.base.BaseApplication;
import cn.aldevia.base.XLinkAgent;
import cn.aldevia.base.manager.UserManager;
import cn.aldevia.estate.api.component.DefaultApiObserver;
import cn.aldevia.estate.api.modules.user.EstateUserRepository;
import cn.aldevia.shell.R;
import cn.aldevia.test.AppTest;
import io.reactivex.Observable;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;
import standin.server.StandInServer;

/**
 * The account jobs against the stand-in server through the app's own user repository (the default
 * Retrofit that ShellApplication builds): register with the code the server sent, log in, be refused
 * with a wrong password, read the stored profile back; an expired access token is refreshed and the
 * call retried.
 */
@RunWith(RobolectricTestRunner.class)
public class EstateUserRepositoryTest {

    /**
     * One password for every phone this class registers, so login can reuse what register set.
     */
    private static final String PASSWORD = "secret123";

    @BeforeClass
    public static void startServer() {
        // The returned server is ignored; the call is made for its effect before any test in this
        // class runs.
        AppTest.server();
    }

    /** The outcome of one repository call: its result or the app's parsed error. */
    private static final class Outcome<T> {
        T result;
        Error error;
        /**
         * Set by both callbacks, so the wait in call ends on success and on failure alike.
         */
        boolean done;
    }

    private static <T> Outcome<T> call(Observable<T> observable) {
        final Outcome<T> outcome = new Outcome<>();
        observable.subscribe(new DefaultApiObserver<T>(false) {
            @Override
            public void onSuccess(T result) {
                outcome.result = result;
                outcome.done = true;
            }

            @Override
            public void onFail(@NonNull Error error, Throwable throwable) {
                outcome.error = error;
                outcome.done = true;
            }
        });
        // Blocks until one callback has filled the outcome; without it the fields would still be
        // null when read.
        AppTest.waitFor("the server's answer", () -> outcome.done);
        return outcome;
    }

    private static String corpId() {
        return BaseApplication.getInstance().getAppConfig().getCorpId();
    }

    /** Registers the phone with the code the server "sent" by SMS. */
    private static void register(String phone, String nickname) {
        EstateUserRepository repo = EstateUserRepository.getInstance();
        assertNull(call(repo.postUserSendRegisterPhoneVerifyCode(
                new RequestUserSendRegisterPhoneVerifyCode(corpId(), phone))).error);
        // Reads the code the server recorded for this phone after the send request above.
        String code = AppTest.server().lastCode(phone);
        assertNotNull("the server printed a code", code);
        Outcome<?> registered = call(repo.postUserPhoneVerifyCodeRegister(
                new RequestUserPhoneVerifyCodeRegister(phone, nickname, corpId(), code, PASSWORD, 2)));
        assertNull(registered.error);
    }

    private static ResponseUserAuth login(String phone) {
        Outcome<ResponseUserAuth> auth = call(EstateUserRepository.getInstance()
                .postUserAuth(new RequestUserAuth(corpId(), phone, PASSWORD, false)));
        assertNull(auth.error);
        ResponseUserAuth r = auth.result;
        // stored as LoginModel.saveLogin stores it; the default Retrofit sends it as Access-Token
        UserManager users = XLinkAgent.getInstance().getUserManager();
        // userId goes in as a string, and the two tokens and authorize value come straight from
        // the auth response.
        users.updateUserInfo(String.valueOf(r.userId), phone, r.accessToken, r.refreshToken, r.authorize);
        // the authorize string is the last value the one write stores
        AppTest.waitFor("the stored login", () -> r.authorize.equals(users.getAuthorize()));
        return r;
    }

    @Test
    public void registerLoginAndReadTheProfileBack() {
        register("13911110001", "Ann");
        EstateUserRepository repo = EstateUserRepository.getInstance();

        // Same phone, wrong password: the result must stay null and the error must carry the code
        // and localized message checked below.
        Outcome<ResponseUserAuth> wrong = call(repo.postUserAuth(
                new RequestUserAuth(corpId(), "13911110001", "not-the-password", false)));
        assertNull(wrong.result);
        assertEquals(4001003, wrong.error.getErrorCode());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_password_error), wrong.error.msg);

        ResponseUserAuth auth = login("13911110001");
        assertTrue(auth.userId > 0);
        // Reads the profile with the stored login, so this also shows the saved tokens are
        // accepted.
        ResponseUserGetUserDetailInfo me = call(repo.getUserDetailInfo(String.valueOf(auth.userId))).result;
        assertEquals(auth.userId, me.id);
        assertEquals("13911110001", me.phone);
        assertEquals("Ann", me.nickname);
    }

    @Test
    public void aWrongCodeDoesNotRegister() {
        EstateUserRepository repo = EstateUserRepository.getInstance();
        call(repo.postUserSendRegisterPhoneVerifyCode(new RequestUserSendRegisterPhoneVerifyCode(corpId(), "13911110002")));
        String code = AppTest.server().lastCode("13911110002");
        // Picks a code sure to differ from the real one, e.g. real "482913" gives "000000", and
        // real "000000" gives "111111".
        String wrong = code.equals("000000") ? "111111" : "000000";
        Outcome<?> refused = call(repo.postUserPhoneVerifyCodeRegister(
                new RequestUserPhoneVerifyCodeRegister("13911110002", "", corpId(), wrong, PASSWORD, 2)));
        assertEquals(4001004, refused.error.getErrorCode());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_number_verify_code_error), refused.error.msg);
        // the phone is still free: logging in finds no such user
        Outcome<?> login = call(repo.postUserAuth(new RequestUserAuth(corpId(), "13911110002", PASSWORD, false)));
        assertEquals(4041011, login.error.getErrorCode());
    }

    @Test
    public void aCustomConverterFactoryComesBeforeGson() {
        Converter<ResponseBody, String> custom = body -> "custom";
        Converter.Factory factory = new Converter.Factory() {
            @Override
            public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
                // Returning null for other types lets Retrofit move on to the next factory in its
                // list.
                return type == ResponseUserAuth.class ? custom : null;
            }
        };
        Retrofit retrofit = Restful.getInstance().createRetrofitBuilder("http://127.0.0.1/",
                Collections.singletonList(factory), new OkHttpClient()).build();
        // Retrofit returns the first non-null converter in factory order, so getting this exact
        // object back proves the passed-in factory is consulted before any factory the builder
        // adds itself.
        assertSame(custom, retrofit.responseBodyConverter(ResponseUserAuth.class, new Annotation[0]));
    }

    @Test
    public void anExpiredTokenIsRefreshedAndTheCallRetried() throws InterruptedException {
        register("13911110003", "Bob");
        StandInServer server = AppTest.server();
        // Login under this lifetime gets a token meant to lapse quickly; the finally block
        // restores 7200 even when login fails, so later tests get long-lived tokens.
        server.tokenLifetime(1);
        ResponseUserAuth auth;
        try {
            auth = login("13911110003");
        } finally {
            server.tokenLifetime(7200);
        }
        // Waits 1.2 s so that the token issued under the short lifetime has expired before the
        // profile call.
        Thread.sleep(1200);

        Outcome<ResponseUserGetUserDetailInfo> me = call(EstateUserRepository.getInstance()
                .getUserDetailInfo(String.valueOf(auth.userId)));
        // No error here means the repository renewed the expired token and repeated the call
        // without the caller seeing a failure.
        assertNull(me.error);
        assertEquals("Bob", me.result.nickname);
        UserManager users = XLinkAgent.getInstance().getUserManager();
        // The stored refresh token changing shows the renewed pair was written; the access token
        // must change too.
        AppTest.waitFor("the new tokens to be stored", () -> !auth.refreshToken.equals(users.getRefreshToken()));
        assertNotEquals(auth.accessToken, users.getToken());
    }
}
