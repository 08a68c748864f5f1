/*
 * Service definition: its key, name and code block, plus lists of input and output field
 * definitions.
 */
package cn.aldevia.estate.api.models.productapi;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ThingModelService {
    public String service;
    @SerializedName("service_name")
    public ThingModelName serviceName;
    public ThingModelCode code;
    public List<ThingModelField> inputs;
    public List<ThingModelField> outputs;
}
