package cn.aldevia.mine.event;

/**
 * 实名认证信息有变化，需要重新获取
 */
public class RefreshIdentityEvent {
}
