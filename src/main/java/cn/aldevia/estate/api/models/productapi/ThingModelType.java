/*
 * Field type: a type string with its specs kept as an untyped map.
 */
package cn.aldevia.estate.api.models.productapi;

import java.util.Map;

public class ThingModelType {
    public String type;
    public Map<String, Object> specs;
}
