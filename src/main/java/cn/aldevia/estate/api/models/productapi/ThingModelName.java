/*
 * Name holder with two string fields, used by events, services and fields.
 */
package cn.aldevia.estate.api.models.productapi;

public class ThingModelName {
    public String cn;
    public String en;
}
