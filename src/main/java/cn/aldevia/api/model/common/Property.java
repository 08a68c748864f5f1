package cn.aldevia.api.model.common;

/**
 * One named property value (home properties).
 */
public class Property {
    public Object value;

    public Property() {
    }

    public Property(Object value) {
        this.value = value;
    }
}
