/*
 * Static helpers that turn PacketAction models into bytes and rebuild ParseAction models from a
 * ByteBuffer. Packing sizes one buffer from getPacketLength and lets each model write itself in
 * turn. Parsing creates instances by reflection and lets each consume its own fields, so
 * successive models read consecutive regions of one buffer. The list helpers repeat single-model
 * parsing, and the length helpers sum sizes for a combined buffer.
 */
package cn.aldevia.sdk.core.java.model;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.common.XLog;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ModelActionManager {
    @NotNull
    public static byte[] packetModel2Bytes(@NotNull PacketAction action) {
        byte[] bytes ;

        try {
            ByteBuffer buffer = ByteBuffer.allocate(action.getPacketLength());
            packetModel2Buffer(buffer, action);
            bytes = buffer.array();
        } catch (BufferUnderflowException e) {
            e.printStackTrace();
            bytes = ByteUtil.EMPTY_BYTES;
        }

        return bytes;
    }

    public static void packetModel2Buffer(@NotNull ByteBuffer buffer, @Nullable PacketAction packetAction) {
        if (packetAction != null) {
            packetAction.packet(buffer);
        }
    }

    /**
     * Writes the non-null elements in list order into one buffer; a null or empty list writes
     * nothing.
     */
    public static void packetModel2Buffer(@NotNull ByteBuffer buffer, @Nullable List<? extends PacketAction> actionList) {
        if (actionList != null && actionList.size() > 0) {
            for (PacketAction action : actionList) {
                if (action != null) {
                    action.packet(buffer);
                }
            }
        }
    }

    public static void packetModel2Buffer(@NotNull ByteBuffer buffer, @Nullable PacketAction... actions) {
        if (actions != null && actions.length > 0) {
            for (PacketAction action : actions) {
                if (action != null) {
                    action.packet(buffer);
                }
            }
        }
    }

    @Nullable
    public static <T extends ParseAction> T parseBytes(@NotNull Class<T> tClass, @NotNull byte[] bytes) {
        T result = null;

        try {
            result = parseBuffer(tClass, ByteBuffer.wrap(bytes));
        } catch (BufferUnderflowException e) {
            e.printStackTrace();
            XLog.e("Model", null, "parse bytes to be model fail: ", tClass.getSimpleName(), "-->", ByteUtil.bytesToHex(bytes));
        }

        return result;
    }

    @Nullable
    public static <T extends ParseAction> T parseBuffer(@NotNull Class<T> tClass, @NotNull ByteBuffer buffer) throws BufferUnderflowException {
        T result = null;

        if (buffer.hasRemaining()) {
            T actionInstance;

            try {
                // Class.newInstance needs an accessible no-argument constructor; parse then moves
                // the shared buffer past this model's fields, which lets callers read the next
                // model from the new position.
                actionInstance = tClass.newInstance();
                actionInstance.parse(buffer);
                result = actionInstance;
            } catch (IllegalAccessException | InstantiationException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    @Nullable
    public static <T extends ParseAction> List<T> parseBuffer2List(@NotNull Class<T> tClass, @NotNull ByteBuffer buffer) throws BufferUnderflowException {
        List<T> result = null;

        if (buffer.hasRemaining()) {
            result = new ArrayList<>();
            while (buffer.hasRemaining()) {
                T instance = parseBuffer(tClass, buffer);
                // The buffer still has bytes here, so null can only mean instantiation failed;
                // stopping keeps the loop from retrying at the same position.
                if (instance == null) {
                    break;
                } else {
                    result.add(instance);
                }
            }
        }

        return result;
    }

    @Nullable
    public static <T extends ParseAction> List<T> parseBuffer(@NotNull Class<T> tClass, @NotNull ByteBuffer buffer, int maxCount) throws BufferUnderflowException {
        List<T> result = null;

        if (buffer.hasRemaining()) {
            if (maxCount > 0) {
                result = new ArrayList<>();
                for (int i = 0; i < maxCount && buffer.hasRemaining(); i++) {
                    T instance = parseBuffer(tClass, buffer);
                    if (instance != null) {
                        result.add(instance);
                    }
                }
            }
        }

        return result;
    }

    @Nullable
    public static <T extends ParseAction> List<T> parseBuffer(@NotNull Class<T> tClass, @NotNull ByteBuffer buffer, byte maxCount) {
        // The byte goes through ByteUtil.byteToInt before it is used as the limit.
        return parseBuffer(tClass, buffer, ByteUtil.byteToInt(new byte[]{maxCount}));
    }

    /**
     * Null entries are skipped and null or empty input gives 0; lengths 7 and 14 give 21, the
     * buffer size needed to pack both.
     */
    public static int getPacketListLength(PacketAction... actions) {
        int length = 0;

        if (actions != null && actions.length > 0) {
            for (PacketAction action : actions) {
                if (action != null) {
                    length += action.getPacketLength();
                }
            }
        }

        return length;
    }

    public static int getPacketListLength(List<? extends PacketAction> actions) {
        int length = 0;

        if (actions != null && actions.size() > 0) {
            for (PacketAction action : actions) {
                if (action != null) {
                    length += action.getPacketLength();
                }
            }
        }

        return length;
    }
}
