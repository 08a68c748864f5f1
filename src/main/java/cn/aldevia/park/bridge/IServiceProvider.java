package cn.aldevia.park.bridge;

import cn.aldevia.base.provider.IConfigProvider;
import cn.aldevia.park.modules.servicepage.model.ParkService;

/**
 * 服务模块提供者
 */

public interface IServiceProvider extends IConfigProvider<ParkService> {

    /**
     * 是否为多余证书的服务
     */
    boolean isUnnecessaryCertificateService(ParkService service);

    /**
     * 是否为不可用的服务
     */
    boolean isDisableService(ParkService service);

    /**
     * 清理
     */
    void clear();

}
