/*
 * Split read and write contracts for a device's stored fields, both Serializable. The writer's
 * setters return the self-type D, so chained calls keep the implementing class's type.
 */
package cn.aldevia.sdk.core.model;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;

public interface CoreDeviceContact {

    /**
     * The mac address, product id and device tag are annotated non-null; the other String getters
     * carry no such promise and may return null.
     */
    interface XLinkDeviceReader extends Serializable {

        int getRole();
        int getDeviceId();
        @NotNull String getMacAddress();
        @NotNull String getProductId();
        String getSN();
        String getFirmwareVersion();
        String getFirmwareMod();
        String getMcuVersion();
        String getMcuMod();
        String getAuthority();
        /**
         * @return 激活时间
         */
        String getActiveDate();
        String getActiveCode();
        boolean isActive();
        int getGatewayId();
        boolean isGatewayDevice();
        String getAuthorizeCode();
        String getSubscribedDate();
        String getSoftInitDate();
        String getLastLogin();
        String getDeviceName();
        boolean isOnline();
        @NotNull String getDeviceTag();
        int getSubscriptionSource();
    }

    /**
     * D is bound to XLinkDeviceWriter so an implementation can name itself and get its own type
     * back from each setter.
     */
    interface XLinkDeviceWriter<D extends XLinkDeviceWriter> extends Serializable {

        D setRole(int role);
        D setDeviceId(int deviceId);
        /**
         * Annotated non-null, matching the reader's getMacAddress contract.
         */
        D setMacAddress(@NotNull String mac);
        D setProductId(@NotNull String productId);
        D setSN(String sn);
        D setFirmwareVersion(String firmwareVersion);
        D setFirmwareMod(String firmwareMod);
        D setMcuVersion(String version);
        D setMcuMod(String mcuVersion);
        D setAuthority(String authority);
        D setActiveDate(String activeDate);
        D setActiveCode(String activeCode);
        D setIsActive(boolean isActive);
        D setGatewayId(int gatewayId);
        D setIsGatewayDevice(boolean isGatewayDevice);
        D setAuthorizeCode(String authorizeCode);
        D setSubscribedDate(String subscribedDate);
        D setSoftIniDate(String softIniDate);
        D setLastLogin(String lastLogin);
        D setDeviceName(String deviceName);
        D setIsOnline(boolean isOnline);
        D setSubscriptionSource(int source);
    }
}
