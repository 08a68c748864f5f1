package cn.aldevia.message.contract;

import cn.aldevia.base.IBaseConfigAdapterContract;

/**
 * 消息模块的资源适配：MessageConstants 中的资源标识对应到各 APP 的 R.xxx.xxx
 */
public interface MessageAdapterContract extends IBaseConfigAdapterContract {
}
