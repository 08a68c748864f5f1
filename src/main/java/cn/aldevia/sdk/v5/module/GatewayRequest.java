/*
 * Lets a caller-supplied Handler do the gateway-specific work, so each gateway request needs no
 * subclass of its own. create builds the task from a gateway device and listener. When
 * GatewayModuleRequestTask asks for a packet or hands over a decrypted reply, the call is
 * forwarded to the handler with this task and its message id. The handler ends the task through
 * setResult or setError.
 */
package cn.aldevia.sdk.v5.module;

import cn.aldevia.sdk.core.java.GatewayModuleRequestTask;
import cn.aldevia.sdk.core.java.RequestTask;
import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;
import cn.aldevia.sdk.core.model.XLinkCoreDevice;
import cn.aldevia.sdk.task.TaskListener;

import org.jetbrains.annotations.NotNull;

/**
 * 发给网关模块的一次请求：组装报文与解析应答由调用方给出
 */
public final class GatewayRequest<T> extends GatewayModuleRequestTask<T> {

    /**
     * 报文与应答处理
     */
    public interface Handler<T> {
        @NotNull
        TLVHeaderNewPacket buildPacket(short msgId);

        /**
         * 是本请求的应答时调用 task.setResult/setError 并返回 true
         */
        boolean handleResponse(@NotNull GatewayRequest<T> task, short msgId, @NotNull byte[] plain);
    }

    private final Handler<T> mHandler;

    /**
     * Private, so tasks come only from create, which supplies the builder, route and handler.
     */
    private GatewayRequest(Builder<T> builder, boolean cloud, Handler<T> handler) {
        super(builder, cloud);
        mHandler = handler;
        setTaskName("GatewayRequest");
    }

    @NotNull
    public static <T> GatewayRequest<T> create(@NotNull XLinkCoreDevice gateway, boolean cloud, @NotNull Handler<T> handler,
                                               @NotNull TaskListener<T> listener) {
        Builder<T> builder = new Builder<>();
        builder.setCoreDevice(gateway).setListener(listener);
        return new GatewayRequest<>(builder, cloud, handler);
    }

    @NotNull
    @Override
    protected TLVHeaderNewPacket buildPacket(short msgId) {
        return mHandler.buildPacket(msgId);
    }

    @Override
    protected boolean handleResponsePacket(@NotNull byte[] plain) {
        // Passes the inherited mMsgId so the handler can check that the reply answers the packet
        // it built. A false return means the reply is not for this request.
        return mHandler.handleResponse(this, mMsgId, plain);
    }

    private static final class Builder<T> extends RequestTask.Builder<GatewayRequest<T>, Builder<T>, T> {
        @Override
        public GatewayRequest<T> build() {
            // Never used: the builder only carries the device and listener into the private
            // constructor, which create calls directly.
            throw new UnsupportedOperationException();
        }
    }
}
