/*
 * Callback with one method, run when SIP initialisation finishes.
 */
package cn.aldevia.component.pjsip;

/**
 * SIP 服务初始化完成
 */
public interface OnPjSipInitCompleteListener {

    void onComplete();
}
