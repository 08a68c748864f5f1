// Part of the SIP peer stand-in (see SipPeer): one call the door station places; not the vendor's code.
package standin.sippeer;

import javax.sip.ClientTransaction;
import javax.sip.Dialog;
import javax.sip.message.Request;

/**
 * A call from the door station to a registered account: its state, the final SIP status, who ended
 * it and the DTMF digits the called party sent. The await methods wait (up to the given time) for
 * the call to get there.
 */
public class DoorCall {

    public enum State {
        /** INVITE sent, no answer yet. */
        CALLING,
        /** The called party rings (180). */
        RINGING,
        /** The called party answered (200, ACK sent). */
        ANSWERED,
        /** Refused, cancelled or hung up. */
        ENDED
    }

    final SipPeer peer;
    final String user;
    final String sipCallId;
    ClientTransaction inviteTx;
    Dialog dialog;
    Request invite;

    private State state = State.CALLING;
    private int finalStatus;
    private boolean endedByCallee;
    private final StringBuilder dtmf = new StringBuilder();

    DoorCall(SipPeer peer, String user, String sipCallId) {
        this.peer = peer;
        this.user = user;
        this.sipCallId = sipCallId;
    }

    /** The account called. */
    public String getUser() {
        return user;
    }

    public synchronized State getState() {
        return state;
    }

    /**
     * The status that ended the call: the callee's final answer (486 busy, 603 declined, ...), 487
     * when the door station cancelled it, 200 when an answered call was hung up; 0 until it ends.
     */
    public synchronized int getFinalStatus() {
        return finalStatus;
    }

    /** True when the called party hung up (BYE) or refused the call. */
    public synchronized boolean isEndedByCallee() {
        return endedByCallee;
    }

    /** The DTMF digits received so far, in order. */
    public synchronized String getDtmf() {
        return dtmf.toString();
    }

    public boolean awaitRinging(long timeoutMs) throws InterruptedException {
        return awaitState(timeoutMs, State.RINGING, State.ANSWERED, State.ENDED) && getState() != State.ENDED;
    }

    public boolean awaitAnswered(long timeoutMs) throws InterruptedException {
        return awaitState(timeoutMs, State.ANSWERED, State.ENDED) && getState() == State.ANSWERED;
    }

    public boolean awaitEnded(long timeoutMs) throws InterruptedException {
        return awaitState(timeoutMs, State.ENDED);
    }

    /** Waits until the received digits end with the given ones. */
    public boolean awaitDtmf(final String digits, long timeoutMs) throws InterruptedException {
        return Waiter.await(this, timeoutMs, new Waiter.Condition() {
            @Override
            public boolean met() {
                return dtmf.toString().endsWith(digits);
            }
        });
    }

    /**
     * The door station gives up: CANCEL while the call rings, BYE once it is answered.
     */
    public void hangup() throws Exception {
        peer.hangup(this);
    }

    private boolean awaitState(long timeoutMs, final State... wanted) throws InterruptedException {
        return Waiter.await(this, timeoutMs, new Waiter.Condition() {
            @Override
            public boolean met() {
                for (State s : wanted) {
                    if (state == s) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    synchronized void setState(State newState) {
        if (state != State.ENDED) {
            state = newState;
            notifyAll();
        }
    }

    synchronized void end(int status, boolean byCallee) {
        if (state != State.ENDED) {
            state = State.ENDED;
            finalStatus = status;
            endedByCallee = byCallee;
            notifyAll();
        }
    }

    synchronized void addDtmf(String digit) {
        dtmf.append(digit);
        notifyAll();
    }

    @Override
    public synchronized String toString() {
        return "call to " + user + ": " + state + (state == State.ENDED ? " (" + finalStatus + ")" : "")
                + (dtmf.length() > 0 ? ", DTMF " + dtmf : "");
    }
}
