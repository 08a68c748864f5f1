package cn.aldevia.sdk.core.java.mqtt;

import cn.aldevia.sdk.core.CoreInterceptorBase;

/**
 * 处理云端发来的数据
 */
public interface CloudDataInterceptor extends CoreInterceptorBase {

    /**
     * @return true 表示已处理，不再交给后面的拦截器
     */
    boolean handleCloudData(String topic, byte[] data);
}
