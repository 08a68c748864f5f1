/*
 * Wraps a raw device event frame (type code, length and payload bytes) and, on request, parses the
 * payload into one of three ParseAction classes. parseFrame2DeviceEvent asks parseActionByType to
 * pick a parser class from type. That method hands value to ModelActionManager.parseBytes, and the
 * result is returned only when it is an instance of the class the caller asked for.
 */
package cn.aldevia.sdk.core.model;

import cn.aldevia.sdk.core.java.model.ModelActionManager;
import cn.aldevia.sdk.core.java.model.ParseAction;
import cn.aldevia.sdk.core.java.model.local.FirmwareReportUpgradeResult;
import cn.aldevia.sdk.core.java.model.local.FirmwareReportVersion;
import cn.aldevia.sdk.core.java.model.local.FirmwareUpgradeTaskRequest;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class XLinkDeviceEvent {
    public static final int TYPE_FIRMWARE_CHECK_UPGRADE_TASK = 1;

    public static final int TYPE_FIRMWARE_REPORT_UPGRADE_RESULT = 2;

    public static final int TYPE_FIRMWARE_REPORT_VERSION = 3;

    public int type;

    public int len;

    public byte[] value;

    public XLinkDeviceEvent(int type, int len, byte[] value) {
        this.type = type;
        this.len = len;
        this.value = value;
    }

    public
    @Nullable
    <T> T parseFrame2DeviceEvent(@NotNull Class<T> clazz) {
        // Returns null for an unknown type, for a null parse result, or for a result of another
        // class. isInstance is false for null, and the check guards the unchecked cast below.
        ParseAction parseAction = parseActionByType();
        if (clazz.isInstance(parseAction)) {
            return (T) parseAction;
        }
        return null;
    }

    private @Nullable
    ParseAction parseActionByType() {
        switch (type) {
            case TYPE_FIRMWARE_CHECK_UPGRADE_TASK:
                // The whole value array is passed; len is not consulted when parsing.
                return ModelActionManager.parseBytes(FirmwareUpgradeTaskRequest.class, value);

            case TYPE_FIRMWARE_REPORT_UPGRADE_RESULT:
                return ModelActionManager.parseBytes(FirmwareReportUpgradeResult.class, value);

            case TYPE_FIRMWARE_REPORT_VERSION:
                return ModelActionManager.parseBytes(FirmwareReportVersion.class, value);

            default:
                break;
        }
        return null;
    }
}
