/*
 * Service code block whose specs are kept as an untyped map.
 */
package cn.aldevia.estate.api.models.productapi;

import java.util.Map;

public class ThingModelCode {
    public Map<String, Object> specs;
}
