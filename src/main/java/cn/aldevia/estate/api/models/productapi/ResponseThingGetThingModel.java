/*
 * Thing model response; it adds nothing to the ThingModel it extends.
 */
package cn.aldevia.estate.api.models.productapi;

public class ResponseThingGetThingModel extends ThingModel {
}
