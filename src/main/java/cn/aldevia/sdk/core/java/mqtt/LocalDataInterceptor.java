package cn.aldevia.sdk.core.java.mqtt;

import cn.aldevia.sdk.core.CoreInterceptorBase;

/**
 * 处理局域网设备发来的数据
 */
public interface LocalDataInterceptor extends CoreInterceptorBase {

    /**
     * @return true 表示已处理，不再交给后面的拦截器
     */
    boolean handleLocalData(String topic, byte[] data);
}
