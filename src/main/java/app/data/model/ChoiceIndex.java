/*
 * Carries one integer index as a Payload and has no other state.
 */
package app.data.model;

import app.model.payment.Payload;

public class ChoiceIndex implements Payload {
    public int index;
}
