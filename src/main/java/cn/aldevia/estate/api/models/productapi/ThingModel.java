/*
 * Root of a thing model: a free-form metadata map plus lists of attributes, events and services.
 */
package cn.aldevia.estate.api.models.productapi;

import java.util.List;
import java.util.Map;

public class ThingModel {
    public String xnms;
    public Map<String, Object> metadata;
    public List<ThingModelAttribute> attributes;
    public List<ThingModelEvent> events;
    public List<ThingModelService> services;
}
