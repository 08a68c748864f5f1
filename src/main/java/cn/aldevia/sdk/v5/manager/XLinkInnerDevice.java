/*
 * Manager-side device record that adds connection bookkeeping to XDevice. The managers set a local
 * state and a cloud session state, and from these plus the device's online flag it derives an
 * effective cloud state and a combined final state. It holds a bit mask of which connection kinds
 * are requested. It also owns one reusable instance of each session, ticket and pairing task
 * callback: the init methods create them, the getters hand them out, and the release methods clear
 * them, as the cloud session callbacks do on success.
 */
package cn.aldevia.sdk.v5.manager;

import cn.aldevia.sdk.core.model.XLinkCoreDevice;
import cn.aldevia.sdk.task.TaskListener;
import cn.aldevia.sdk.v5.model.XDevice;

import org.jetbrains.annotations.NotNull;

final class XLinkInnerDevice extends XDevice {

    public static final int SESSION_STATE_PENDING_OPEN = 0x01;
    public static final int SESSOIN_STATE_PENDING_CLOSE = 0x02;
    boolean mDefaultTicketDisabled;
    @NotNull
    private State mCloudState = State.DISCONNECTED;
    @NotNull
    private State mLocalState = State.DISCONNECTED;
    @NotNull
    private State mConnectedState = State.DISCONNECTED;
    /**
     * Unlike the other states this one is not marked NotNull. It is the raw session result, while
     * mCloudState is what it becomes after the online check in updateConnectedState.
     */
    private State mCloudSessionState = State.DISCONNECTED;
    private transient CloudOpenSessionCallback mCloudOpenCallback;
    private transient CloudCloseSessionCallback mCloudCloseCallback;
    private transient GetTicketCloudCallback mTicketCallback;
    private transient PairDeviceCallback mPairingCallback;
    private transient LocalOpenSessionCallback mOpenCallback;
    private transient LocalCloseSessionCallback mCloseCallback;
    /**
     * Bit mask of requested connections: bit 1 asks for local, bit 2 for cloud.
     */
    private int mConnectPolicyState = 0;
    byte[] mTicketForPairing;

    public XLinkInnerDevice(@NotNull XDevice deviceInstance) {
        super();
        mergeWithCoreDevice(deviceInstance);
        mergeXDevice(deviceInstance);
    }

    @Override
    public XLinkCoreDevice setIsOnline(boolean isOnline) {
        // Any online change recomputes the derived states, since going offline forces the cloud
        // state to DISCONNECTED.
        super.setIsOnline(isOnline);
        updateConnectedState();
        return this;
    }

    void innerMergeXDevice(XDevice xDevice) {
        mergeXDevice(xDevice);
    }

    void initCloudOpenSessionCallback() {
        // Each init reuses an existing callback and only rebinds its device tag, so repeated inits
        // share one instance until the matching release nulls it.
        if (mCloudOpenCallback == null) {
            mCloudOpenCallback = new CloudOpenSessionCallback();
        }
        mCloudOpenCallback.setDeviceTag(getDeviceTag());
    }

    void initCloudCloseSessionCallback() {
        if (mCloudCloseCallback == null) {
            mCloudCloseCallback = new CloudCloseSessionCallback();
        }
        mCloudCloseCallback.setDeviceTag(getDeviceTag());
    }

    void initGetTicketCloudCallback() {
        if (mTicketCallback == null) {
            mTicketCallback = new GetTicketCloudCallback();
        }
        mTicketCallback.setDeviceTag(getDeviceTag());
    }

    void initPairDeviceCallback() {
        if (mPairingCallback == null) {
            mPairingCallback = new PairDeviceCallback();
        }
        mPairingCallback.setDeviceTag(getDeviceTag());
    }

    void initLocalOpenSessionCallback() {
        if (mOpenCallback == null) {
            mOpenCallback = new LocalOpenSessionCallback();
        }
        mOpenCallback.setDeviceTag(getDeviceTag());
    }

    void initLocalCloseSessionCallback() {
        if (mCloseCallback == null) {
            mCloseCallback = new LocalCloseSessionCallback();
        }
        mCloseCallback.setDeviceTag(getDeviceTag());
    }

    void releaseCloudOpenSessionCallback() {
        mCloudOpenCallback = null;
    }

    void releaseCloudCloseSessionCallback() {
        mCloudCloseCallback = null;
    }

    void releaseGetTicketCloudCallback() {
        mTicketCallback = null;
    }

    void releasePairDeviceCallback() {
        mPairingCallback = null;
    }

    void releaseLocalOpenSessionCallback() {
        mOpenCallback = null;
    }

    void releaseLocalCloseSessionCallback() {
        mCloseCallback = null;
    }

    TaskListener getCloudOpenSessionCallback() {
        return mCloudOpenCallback;
    }

    TaskListener getCloudCloseSessionCallback() {
        return mCloudCloseCallback;
    }

    TaskListener getTicketCloudCallback() {
        return mTicketCallback;
    }

    TaskListener getPairDeviceCallback() {
        return mPairingCallback;
    }

    TaskListener getLocalOpenSessionCallback() {
        return mOpenCallback;
    }

    TaskListener getLocalCloseSessionCallback() {
        return mCloseCallback;
    }

    XDevice getDeviceHolder() {
        return this;
    }


    int getConnectionFlags() {
        return mConnectPolicyState;
    }

    /**
     * The flag changers are synchronized so concurrent add and remove calls do not lose bits. For
     * example, flags 3 with removeConnectionFlags(1) leaves 2, so only isRequestCloudConnection is
     * true.
     */
    synchronized void addConnectionFlags(int policyState) {
        mConnectPolicyState |= policyState;
    }

    synchronized void removeConnectionFlags(int policyState) {
        mConnectPolicyState &= ~policyState;
    }

    synchronized void setConnectionFlags(int policyState) {
        mConnectPolicyState = policyState;
    }

    boolean isRequestCloudConnection() {
        return (mConnectPolicyState & 2) > 0;
    }

    boolean isRequestLocalConnection() {
        return ((mConnectPolicyState) & 1) > 0;
    }

    /**
     * Stores the raw cloud session state and recomputes the effective cloud and final states.
     */
    void setCloudSessionState(@NotNull State localState) {
        mCloudSessionState = localState;
        updateConnectedState();
    }

    void setLocalState(@NotNull State localState) {
        mLocalState = localState;
        updateConnectedState();
    }

    @NotNull
    State getCloudState() {
        return mCloudState;
    }

    @NotNull
    State getLocalState() {
        return mLocalState;
    }

    @NotNull
    State getFinalState() {
        return mConnectedState;
    }

    State getCloudSessionState() {
        return mCloudSessionState;
    }

    boolean isCloudSessionOpened() {
        return mCloudSessionState == State.CONNECTED;
    }

    boolean isCloudConnected() {//设备在云端是否连接成功
        return mCloudState == State.CONNECTED;
    }

    boolean isLocalConnected() {
        return mLocalState == State.CONNECTED;
    }

    /**
     * True when either link is up. It uses the derived cloud state, so an open session on an
     * offline device does not count.
     */
    boolean isConnected() {
        return isCloudConnected() || isLocalConnected();
    }

    //[LOCAL]=CONNECTED|[CLOUD]=CONNECTING|[FINAL]=CONNECTED
    String getStateDesc() {
        return " --> [LOCAL]=" + getLocalConnectionState() + "|[CLOUD]=" + getCloudConnectionState() + "|[FINAL]=" + getConnectionState();
    }

    /**
     * The cloud state follows the session state only while the device is online, and the final
     * state ranks CONNECTED over CONNECTING over DISCONNECTED across local and cloud. For example,
     * session CONNECTED, online false and local CONNECTING give cloud DISCONNECTED and final
     * CONNECTING. Synchronized so two concurrent updates do not interleave.
     */
    private synchronized void updateConnectedState() {
        //设备离线的情况下，无法连接云端
        mCloudState = isOnline() ? mCloudSessionState : State.DISCONNECTED;
        if (mLocalState == State.CONNECTED || mCloudState == State.CONNECTED) {
            mConnectedState = State.CONNECTED;
        } else if (mCloudState == State.CONNECTING || mLocalState == State.CONNECTING) {
            mConnectedState = State.CONNECTING;
        } else {
            mConnectedState = State.DISCONNECTED;
        }
    }
}
