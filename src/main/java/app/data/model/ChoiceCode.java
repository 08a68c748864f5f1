/*
 * Carries one integer code as a Payload and has no other state.
 */
package app.data.model;

import app.model.payment.Payload;

public class ChoiceCode implements Payload {
    public int code;
}
