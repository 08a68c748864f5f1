package cn.aldevia.pjsip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Chronometer;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

import cn.aldevia.pjsip.view.VideoScreenActivity;
import cn.aldevia.pjsip.view.VideoTalkFragment;
import cn.aldevia.pjsip.view.VideoWaitFragment;
import cn.aldevia.test.AppTest;
import standin.sippeer.DoorCall;

/**
 * A call from the door station (the SIP peer) to the registered house number: the incoming-call
 * screen rings (VideoWaitFragment); answered, it talks (VideoTalkFragment, 60 s countdown), opens the
 * door by DTMF "*", switches the speaker and hangs up; declined or cancelled, the screen closes.
 */
@RunWith(RobolectricTestRunner.class)
public class DoorStationCallTest {

    @BeforeClass
    public static void servers() {
        AppTest.server();
        SipTest.peer();
    }

    @Before
    public void ringtone() {
        // Every media source the ringtone plays is reported as 1200 ms long with no preparation
        // delay, so the ringing screen can prepare and play it under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1200, 0));
    }

    @After
    public void stop() {
        SipTest.tearDown();
    }

    @Test
    public void answerTalkOpenTheDoorAndHangUp() throws Exception {
        DoorCall call = SipTest.peer().call(SipTest.registeredAtHome());
        VideoScreenActivity screen = SipTest.incomingCallScreen();
        // The screen can open before the peer sees the call ringing, so the test waits for RINGING
        // before checking it.
        AppTest.waitFor("ringing", () -> call.getState() == DoorCall.State.RINGING);
        String shown = String.join(" | ", AppTest.visibleTexts(screen.getWindow().getDecorView()));
        // The station id from the peer must appear among the texts; on failure the message lists
        // everything shown.
        assertTrue(shown, shown.contains(SipTest.peer().getStationId()));
        assertTrue(current(screen) instanceof VideoWaitFragment);

        screen.findViewById(R.id.iv_connect).performClick();
        AppTest.waitFor("the talk screen", () -> call.getState() == DoorCall.State.ANSWERED
                && current(screen) instanceof VideoTalkFragment);
        Chronometer countdown = screen.findViewById(R.id.chronometer_talk);
        // The talk time counts down from one minute. After 15 s of virtual time it reads 00:45,
        // and after 50 s more (65 s in all) it stops at 00:00 instead of going negative.
        assertEquals("01:00", countdown.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals("00:45", countdown.getText().toString());

        screen.findViewById(R.id.iv_open_door).performClick();
        // The open-door button sends the DTMF digit "*" on the call, which the peer records.
        AppTest.waitFor("the door opened", () -> "*".equals(call.getDtmf()));

        ImageView speaker = screen.findViewById(R.id.iv_connect_type);
        // The speaker button toggles: the first click shows icon_pa_nor and the second goes back
        // to icon_pa_no_nor.
        speaker.performClick();
        assertEquals(R.drawable.icon_pa_nor, shadowOf(speaker.getDrawable()).getCreatedFromResId());
        speaker.performClick();
        assertEquals(R.drawable.icon_pa_no_nor, shadowOf(speaker.getDrawable()).getCreatedFromResId());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(50));
        assertEquals("00:00", countdown.getText().toString());

        screen.findViewById(R.id.iv_hand_up).performClick();
        // Hanging up from the screen ends the call from the house's side (isEndedByCallee) and
        // closes the screen.
        AppTest.waitFor("the call ended by the house", () -> call.getState() == DoorCall.State.ENDED && call.isEndedByCallee());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void declinedOrCancelledCallClosesTheScreen() throws Exception {
        String number = SipTest.registeredAtHome();
        DoorCall declined = SipTest.peer().call(number);
        VideoScreenActivity screen = SipTest.incomingCallScreen();
        AppTest.waitFor("ringing", () -> declined.getState() == DoorCall.State.RINGING);
        // While ringing, iv_connect_type declines the call, and the peer gets the SIP final status
        // 603 (Decline).
        screen.findViewById(R.id.iv_connect_type).performClick();
        AppTest.waitFor("declined", () -> declined.getFinalStatus() == 603);
        assertTrue(screen.isFinishing());

        DoorCall cancelled = SipTest.peer().call(number);
        VideoScreenActivity again = SipTest.incomingCallScreen();
        AppTest.waitFor("ringing", () -> cancelled.getState() == DoorCall.State.RINGING);
        // The door station cancelling before an answer ends with 487 (Request Terminated), and the
        // screen closes without any press.
        cancelled.hangup();
        AppTest.waitFor("the screen closed", again::isFinishing);
        assertEquals(487, cancelled.getFinalStatus());
    }

    private static Object current(VideoScreenActivity screen) {
        // The fragment in layout_fl is the current stage of the call: VideoWaitFragment while
        // ringing, VideoTalkFragment once answered.
        return screen.getSupportFragmentManager().findFragmentById(R.id.layout_fl);
    }
}
