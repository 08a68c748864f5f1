package cn.aldevia.smarthome_v2_android.helper;

/**
 * Remembers which kinds of gateway the current home has, as found by the last device refresh.
 */
public class GatewayHelper {

    private boolean hasAliGateway;
    private boolean hasXlinkGateway;

    private static class Holder {
        private static final GatewayHelper INSTANCE = new GatewayHelper();
    }

    private GatewayHelper() {
    }

    public static GatewayHelper getInstance() {
        return Holder.INSTANCE;
    }

    public boolean isHasAliGateway() {
        return hasAliGateway;
    }

    public void setHasAliGateway(boolean hasAliGateway) {
        this.hasAliGateway = hasAliGateway;
    }

    public boolean isHasXlinkGateway() {
        return hasXlinkGateway;
    }

    public void setHasXlinkGateway(boolean hasXlinkGateway) {
        this.hasXlinkGateway = hasXlinkGateway;
    }

    /**
     * Forgets both, e.g. when the home changes.
     */
    public void reset() {
        hasAliGateway = false;
        hasXlinkGateway = false;
    }
}
