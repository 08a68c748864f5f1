package cn.aldevia.mine.bridge;

import cn.aldevia.base.provider.IConfigProvider;

/**
 * 证件类型处理
 */
public interface IIdentityTypeProvider extends IConfigProvider<IdentityType> {

    /**
     * 校验证件号码
     *
     * @param identityType 证件类型，{@link IdentityType} 中的常量
     * @param id           证件号码
     * @return 号码格式是否有效
     */
    boolean isValidIdentityId(int identityType, String id);
}
