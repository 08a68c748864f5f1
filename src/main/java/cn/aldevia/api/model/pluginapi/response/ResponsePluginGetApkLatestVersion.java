/*
 * Plain holder for the latest package's download url, md5, version and illustration text.
 */
package cn.aldevia.api.model.pluginapi.response;

/**
 * Model - ResponsePluginGetApkLatestVersion
 */
public class ResponsePluginGetApkLatestVersion {

    public String url;
    public String md5;
    public String version;
    public String illustration;

}
