/*
 * Describes one external intercom app: package, Chinese and English names, icon resource id, app
 * id, and the target key it is registered under. Fields are private with getters only. Builder
 * validates values before constructing; the public constructors store their arguments without
 * runtime checks. clone produces the copy that IntercomConfig keeps.
 */
package cn.aldevia.intercom.config;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class IntercomAppInfo implements Cloneable{

    private String packageName; //包名
    private String appNameCN; //应用名称，中文名称
    private String appNameEN; //应用名称，英文名称
    private int appIcon; //应用图标资源id
    private String appId; //应用appId
    private String targetKey; //映射标识，如 ABB云对讲

    public IntercomAppInfo(@NonNull String packageName, @NonNull String appNameCN, String appNameEN, @NonNull String appId, @Nullable Integer appIcon, @NonNull String targetKey) {
        this.packageName = packageName;
        this.appNameCN = appNameCN;
        this.appNameEN = appNameEN;
        this.appId = appId;
        this.targetKey = targetKey;
        // A null icon is stored as 0, and the shorter constructor always passes null.
        this.appIcon = appIcon == null ? 0 : appIcon;
    }

    public IntercomAppInfo(@NonNull String packageName, @NonNull String appNameCN, @NonNull String appId, @NonNull String targetKey) {
        // Leaves the English name null and the icon at 0.
        this(packageName, appNameCN, null, appId, null, targetKey);
    }

    private IntercomAppInfo() {

    }

    @NonNull
    public String getPackageName() {
        return packageName;
    }

    @NonNull
    public String getAppNameCN() {
        return appNameCN;
    }

    public String getAppNameEN() {
        return appNameEN;
    }

    public int getAppIcon() {
        return appIcon;
    }

    public String getAppId() {
        return appId;
    }

    @NonNull
    public String getTargetKey() {
        return targetKey;
    }

    @NonNull
    @Override
    public IntercomAppInfo clone(){
        try {
            // Object.clone copies the fields shallowly. All fields are Strings or an int, so the
            // copy shares nothing mutable with the original.
            return (IntercomAppInfo)super.clone();
        } catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so super.clone does not throw here; the catch only
            // satisfies the checked exception.
            throw new UnsupportedOperationException("this class can't be cloned");
        }
    }

    /**
     * Fluent builder that takes packageName up front. The other fields stay null or 0 until their
     * setters are called.
     */
    public static class Builder{

        private String packageName; //包名
        private String appNameCN; //应用名称，中文名称
        private String appNameEN; //应用名称，英文名称
        private int appIcon; //应用图标资源id
        private String appId; //应用appId
        private String targetKey; //映射标识，如 ABB云对讲

        public Builder(@NonNull String packageName) {
            setPackageName(packageName);
        }

        public Builder setPackageName(@NonNull String packageName) {
            this.packageName = packageName;
            return this;
        }

        public Builder setAppNameCN(@NonNull String appNameCn) {
            this.appNameCN = appNameCn;
            return this;
        }

        public Builder setAppNameEN(@NonNull String appNameEN) {
            this.appNameEN = appNameEN;
            return this;
        }

        public Builder setAppIcon(int appIcon) {
            this.appIcon = appIcon;
            return this;
        }

        public Builder setAppId(@NonNull String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setTargetKey(@NonNull String targetKey) {
            this.targetKey = targetKey;
            return this;
        }

        public IntercomAppInfo build(){
            // Empty strings count as missing for package name, Chinese name and app id, but
            // targetKey is only tested for null, so "" passes. An icon left at the default 0 is
            // rejected, so setAppIcon is required.
            if(TextUtils.isEmpty(packageName) || TextUtils.isEmpty(appNameCN) || TextUtils.isEmpty(appId) || targetKey == null || appIcon == 0){
                throw new IllegalArgumentException("云对讲服务应用的包名，应用中文名称，appId及targetKey都不允许为空");
            }
            // appIcon is boxed into the Integer parameter, so it is never null on this path.
            return new IntercomAppInfo(packageName, appNameCN, appNameEN, appId, appIcon, targetKey);
        }
    }
}
