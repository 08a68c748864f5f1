/*
 * Base for trigger action models that joins AbsTransmitModel with XLinkTriggerAction and narrows
 * clone to return the concrete subtype T.
 */
package cn.aldevia.sdk.core.model;

import org.jetbrains.annotations.NotNull;

/**
 * 触发动作模型的基类
 */
abstract class AbsTriggerAction<T extends AbsTriggerAction<T>> extends AbsTransmitModel<T> implements XLinkTriggerAction {

    @NotNull
    @Override
    public T clone() {
        return super.clone();
    }
}
