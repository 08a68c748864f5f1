package cn.aldevia.sdk.core;

/**
 * 核心层各类拦截器的共同标记接口
 */
public interface CoreInterceptorBase {
}
