/*
 * Empty marker interface that declares no methods for implementers.
 */
package app.model.payment;

public interface Payload {

}
