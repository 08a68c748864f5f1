/*
 * Contract for models that read their own fields from a ByteBuffer.
 */
package cn.aldevia.sdk.core.java.model;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

public interface ParseAction {
    void parse(@NotNull ByteBuffer buffer);
}
