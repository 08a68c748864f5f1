package cn.aldevia.pjsip;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import cn.aldevia.base.BaseApp;
import cn.aldevia.base.BaseApplication;
import cn.aldevia.pjsip.service.PjSipService;
import cn.aldevia.pjsip.view.VideoScreenActivity;
import cn.aldevia.pjsip.view.VideoTalkFragment;
import cn.aldevia.test.AppTest;
import standin.sippeer.DoorCall;

/** Rules of the SIP part: a second call while one is in progress; setup when the service is already up. */
@RunWith(RobolectricTestRunner.class)
public class SipRulesTest {

    @BeforeClass
    public static void servers() {
        AppTest.server();
        SipTest.peer();
    }

    @Before
    public void ringtone() {
        // The same ringtone stub as in the call tests: 1200 ms long and ready at once, so the
        // ringing screen can play under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1200, 0));
    }

    @After
    public void stop() {
        SipTest.tearDown();
    }

    @Test
    public void secondCallIsAnsweredBusyAndTheFirstGoesOn() throws Exception {
        String number = SipTest.registeredAtHome();
        DoorCall first = SipTest.peer().call(number);
        VideoScreenActivity screen = SipTest.incomingCallScreen();
        AppTest.waitFor("ringing", () -> first.getState() == DoorCall.State.RINGING);

        DoorCall second = SipTest.peer().call(number);
        // A call arriving while one is ringing is refused with 486 (Busy Here). The first call
        // stays RINGING and can still be answered below.
        AppTest.waitFor("the second call refused", () -> second.getState() == DoorCall.State.ENDED);
        assertEquals(486, second.getFinalStatus());
        assertEquals(DoorCall.State.RINGING, first.getState());

        screen.findViewById(R.id.iv_connect).performClick();
        AppTest.waitFor("the first call answered", () -> first.getState() == DoorCall.State.ANSWERED
                && screen.getSupportFragmentManager().findFragmentById(R.id.layout_fl) instanceof VideoTalkFragment);
        first.hangup();
        AppTest.waitFor("the screen closed", screen::isFinishing);
    }

    @Test
    public void initPjSipServiceWithTheServiceAlreadyUpSetsUpAtOnce() {
        // The service is started and made ready before the application object exists, which is the
        // case under test.
        SipTest.startService();
        AppTest.waitFor("the service", PjSipService::isready);
        PjSipApplication sip = new PjSipApplication(BaseApplication.getInstance().getAppConfig());
        sip.initModuleApp((BaseApp) RuntimeEnvironment.getApplication());
        // A one-element array lets the lambda set the flag. The listener is set before
        // initPjSipService because the completion may be reported during that call, and a listener
        // set afterwards would miss it.
        boolean[] complete = new boolean[1];
        sip.setOnPjSipInitCompleteListener(() -> complete[0] = true);
        sip.initPjSipService();
        AppTest.waitFor("the set-up completed", () -> complete[0]);

        String number = SipTest.houseNumber();
        // The password is the door unit's row in the "intercom_devices" table; registration counts
        // only when both the service and the peer report it.
        sip.registerSip(number, AppTest.server().store().get("intercom_devices", SipTest.DOOR_UNIT).get("password").getAsString());
        AppTest.waitFor("registered", () -> PjSipService.instance().IsRegistered() && SipTest.peer().isRegistered(number));
    }
}
