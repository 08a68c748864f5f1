package cn.aldevia.smarthome_v2_android.configs.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * <p>描述：产品配置的基础信息: id, name, the projects it is offered in and how it is subscribed.</p>
 */
public class BaseProductConfig implements Serializable, Cloneable {

    private static final long serialVersionUID = 3094785215520946701L;

    private String id;
    private String name;
    /**
     * Projects the product is offered in; empty or missing means every project.
     */
    @SerializedName("target_project")
    private List<String> targetProject;
    @SerializedName("subscribed_type")
    private SubscribedType subscribedType;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<String> getTargetProject() {
        return targetProject;
    }

    public void setTargetProject(List<String> targetProject) {
        this.targetProject = targetProject;
    }

    public SubscribedType getSubscribedType() {
        return subscribedType;
    }

    public void setSubscribedType(SubscribedType subscribedType) {
        this.subscribedType = subscribedType;
    }

    /**
     * How a device of the product is subscribed: method "sn" or "gateway_support", params e.g.
     * "lowercase" or "scan" (see ProductConfig.SubscribedType).
     */
    public static class SubscribedType implements Serializable {

        private static final long serialVersionUID = -2284466102794151238L;

        private String method;
        private String params;

        public String getMethod() {
            return method;
        }

        public void setMethod(String method) {
            this.method = method;
        }

        public String getParams() {
            return params;
        }

        public void setParams(String params) {
            this.params = params;
        }
    }
}
