/*
 * Configuration for the home and service pages. The constructor is private and is reached only
 * through Builder.build, and each getter reads its value back from the builder returned by the
 * base class. Optional settings keep builder defaults when never set.
 */
package cn.aldevia.park;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.aldevia.base.BaseAppConfig;
import cn.aldevia.park.base.contract.HomePageAdapterContract;
import cn.aldevia.park.bridge.IServiceProvider;

/**
 * 首页/服务模块配置。只能通过 Builder.build() 创建，值保存在 Builder 中。
 */
public class HomePageConfig extends BaseAppConfig {

    /**
     * Only Builder.build calls this, passing itself, which is why getBuilder can cast the stored
     * builder to Builder.
     */
    private HomePageConfig(@NonNull BaseBuilder builder) {
        super(builder);
    }

    @NonNull
    @Override
    protected Builder getBuilder() {
        return (Builder) super.getBuilder();
    }

    @NonNull
    @Override
    public HomePageAdapterContract getConfigAdapter() {
        // The cast assumes the adapter set on the builder implements HomePageAdapterContract; any
        // other adapter type throws ClassCastException here.
        return (HomePageAdapterContract) super.getConfigAdapter();
    }

    /**
     * 服务点击处理者，可为空
     */
    @Nullable
    public IServiceProvider getServiceProvider() {
        return getBuilder().serviceProvider;
    }

    /**
     * 无房屋时获取公共广告/社区公告所用的项目id
     */
    public String getAdProjectId() {
        return getBuilder().adProjectId;
    }

    /**
     * 首页banner广告的发布点id
     */
    public String getHomeBannerId() {
        return getBuilder().homeBannerId;
    }

    /**
     * 社团服务的发布点id
     */
    public String getServiceClubId() {
        return getBuilder().serviceClubId;
    }

    /**
     * 新闻资讯的发布点id
     */
    public String getServiceNewsId() {
        return getBuilder().serviceNewsId;
    }

    /**
     * 智能手表服务端口（与 API 主机相同）
     */
    public int getBandPort() {
        return getBuilder().bandPort;
    }

    /**
     * Defaults: no service provider, empty strings for all four ids, and port 18997.
     */
    public static final class Builder extends BaseBuilder<Builder> {

        private IServiceProvider serviceProvider;
        private String adProjectId = "";
        private String homeBannerId = "";
        private String serviceClubId = "";
        private String serviceNewsId = "";
        private int bandPort = 18997;

        /**
         * Starts from an existing BaseBuilder, passed to the base class; the fields below keep
         * their defaults until their setters run.
         */
        public Builder(@NonNull BaseBuilder baseBuilder) {
            super(baseBuilder);
        }

        /**
         * Each setter returns this for chaining; none checks its argument, so null strings are
         * stored as given.
         */
        public Builder setServiceProvider(@Nullable IServiceProvider serviceProvider) {
            this.serviceProvider = serviceProvider;
            return this;
        }

        public Builder adProjectId(String val) {
            adProjectId = val;
            return this;
        }

        public Builder homeBannerId(String val) {
            homeBannerId = val;
            return this;
        }

        public Builder serviceClubId(String val) {
            serviceClubId = val;
            return this;
        }

        public Builder serviceNewsId(String val) {
            serviceNewsId = val;
            return this;
        }

        public Builder bandPort(int val) {
            bandPort = val;
            return this;
        }

        @Override
        public HomePageConfig build() {
            return new HomePageConfig(this);
        }
    }
}
