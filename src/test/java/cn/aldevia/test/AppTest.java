package cn.aldevia.test;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import cn.aldevia.api.model.common.Error;
import cn.aldevia.api.model.userapi.auth.request.RequestUserPhoneVerifyCodeRegister;
import cn.aldevia.api.model.userapi.auth.request.RequestUserSendRegisterPhoneVerifyCode;
import cn.aldevia.api.model.userapi.auth.response.ResponseUserAuth;
import cn.aldevia.base.BaseApplication;
import cn.aldevia.base.interfaces.OnResponseCallback;
import cn.aldevia.estate.api.component.DefaultApiObserver;
import cn.aldevia.estate.api.models.houseapi.request.RequestHouseSendOwnerCertificateSmsVerifyCode;
import cn.aldevia.estate.api.modules.estate.EstateApiRepository;
import cn.aldevia.estate.api.modules.home.HomeApiRepository;
import cn.aldevia.estate.api.modules.user.EstateUserRepository;
import cn.aldevia.login.model.LoginModel;
import io.reactivex.Observable;
import standin.server.StandInServer;

/**
 * Shared plumbing of the app's tests: the stand-in server on loopback with the settings pointed at it
 * (call {@link #server()} from a {@code @BeforeClass}, before the application starts), and waits that
 * run the main looper while the app's background requests come back.
 */
public final class AppTest {

    private static StandInServer server;

    private AppTest() {
    }

    /**
     * The stand-in server of this sandbox (Robolectric loads the classes once per configuration); started
     * once, on a free loopback port, and the settings pointed at it. Its cloud MQTT broker runs beside it
     * on a free port (settings cloud.host/cloud.port). With -Dstandin.external=true (the start command)
     * the settings given on the command line name servers started outside, and none is started here.
     */
    public static synchronized StandInServer server() {
        if (server == null && !Boolean.getBoolean("standin.external")) {
            try {
                server = StandInServer.start(0).startCloud(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        if (server != null) {
            // the settings are JVM-wide: point them at this sandbox's server again (another sandbox may have moved them)
            System.setProperty("api.host", "http://127.0.0.1");
            System.setProperty("api.port", String.valueOf(server.port()));
            System.setProperty("cloud.host", "127.0.0.1");
            System.setProperty("cloud.port", String.valueOf(server.cloudPort()));
        }
        return server;
    }

    /**
     * A signed-in user: the phone is registered with the code the server sent (once per server), then
     * logged in through the login screen's model, which stores the session. Returns the user id.
     */
    public static int signIn(String phone, String password) {
        String corpId = BaseApplication.getInstance().getAppConfig().getCorpId();
        EstateUserRepository repo = EstateUserRepository.getInstance();
        await(repo.postUserSendRegisterPhoneVerifyCode(new RequestUserSendRegisterPhoneVerifyCode(corpId, phone)));
        String code = server().lastCode(phone);
        await(repo.postUserPhoneVerifyCodeRegister(
                new RequestUserPhoneVerifyCodeRegister(phone, phone, corpId, code, password, 2)));
        Object[] result = new Object[1];
        LoginModel.getInstance().login(phone, password, new OnResponseCallback<ResponseUserAuth>() {
            @Override
            public void onSuccess(ResponseUserAuth auth) {
                result[0] = auth;
            }

            @Override
            public void onFailed(int code, String msg) {
                result[0] = code + " " + msg;
            }
        });
        waitFor("the login", () -> result[0] != null);
        if (!(result[0] instanceof ResponseUserAuth)) {
            fail("login refused: " + result[0]);
        }
        return ((ResponseUserAuth) result[0]).userId;
    }

    /**
     * Owner identification of the signed-in user through the app's repositories (as the mine tab's
     * owner screen does it): the code the server sent to the phone links the user to the houses the
     * property registered for that phone (stand-in Seed: 13800000001, 13800000002), and their homes.
     */
    public static void joinOwnerHouses(String phone) {
        await(EstateApiRepository.getInstance().postHouseSendOwnerCertificateSmsVerifyCode(
                new RequestHouseSendOwnerCertificateSmsVerifyCode(phone)));
        await(HomeApiRepository.getInstance().postSpaceOwnerJoinHome(phone, server().lastCode(phone)));
    }

    /** Runs a request of the app's repositories to its end; an error answer (e.g. "user exists") is ignored. */
    private static void await(Observable<?> request) {
        boolean[] done = new boolean[1];
        request.subscribe(new DefaultApiObserver<Object>(false) {
            @Override
            public void onSuccess(Object result) {
                done[0] = true;
            }

            @Override
            public void onFail(Error error, Throwable throwable) {
                done[0] = true;
            }
        });
        waitFor("the server's answer", () -> done[0]);
    }

    /** Runs the main looper until the condition holds, for at most thirty seconds. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Waits for the activity that {@code from} starts next and creates it. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        return Robolectric.buildActivity(type, nextIntent(from, type)).setup().get();
    }

    /** Waits for the intent with which {@code from} starts an activity of this type next. */
    public static Intent nextIntent(Activity from, Class<? extends Activity> type) {
        Intent[] started = new Intent[1];
        waitFor(type.getSimpleName() + " to be started", () -> {
            Intent intent = shadowOf(from).getNextStartedActivity();
            while (intent != null && (intent.getComponent() == null
                    || !type.getName().equals(intent.getComponent().getClassName()))) {
                intent = shadowOf(from).getNextStartedActivity();
            }
            started[0] = intent;
            return intent != null;
        });
        return started[0];
    }

    /** The visible text view showing exactly this text, or null. */
    public static View find(View view, String text) {
        return find(view, shown -> shown instanceof TextView && text.contentEquals(((TextView) shown).getText()));
    }

    /** The first visible view (depth first) that matches, or null. */
    public static View find(View view, Predicate<View> match) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (match.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The visible view showing exactly this text or, where it has one, its clickable holder; null when none shows it. */
    public static View findTappable(View view, String text) {
        View found = find(view, text);
        View target = found;
        while (target != null && !target.isClickable() && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        return target != null && target.isClickable() ? target : found;
    }

    /** The texts a person sees on the screen, in layout order. */
    public static List<String> visibleTexts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
