/*
 * Scene trigger holding a cron expression and its timezone; type is fixed to "timer".
 */
package cn.aldevia.home.sdk.module.scene.model;

/**
 * 定时触发：cron 表达式与时区
 */
public class XGTimerTrigger extends XGTrigger {
    public String cron;
    public String timezone;

    public XGTimerTrigger() {
        type = "timer";
    }
}
