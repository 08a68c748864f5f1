/*
 * Base for trigger condition models that joins AbsTransmitModel with XLinkTriggerCondition and
 * narrows clone to return the concrete subtype T.
 */
package cn.aldevia.sdk.core.model;

import org.jetbrains.annotations.NotNull;

/**
 * 触发条件模型的基类
 */
abstract class AbsTriggerCondition<T extends AbsTriggerCondition<T>> extends AbsTransmitModel<T> implements XLinkTriggerCondition {

    @NotNull
    @Override
    public T clone() {
        return super.clone();
    }
}
