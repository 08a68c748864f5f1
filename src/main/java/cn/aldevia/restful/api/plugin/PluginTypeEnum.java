/*
 * Fixed set of four cloud plugin types.
 */
package cn.aldevia.restful.api.plugin;

/**
 * 云端插件类型
 */
public enum PluginTypeEnum {
    MESSAGE_PUSH,
    OTA,
    STATISTICS,
    SCENE
}
