/*
 * A checked exception that carries only a message, with no cause.
 */
package com.miretix;

public class ReceiverException extends Exception {
    public ReceiverException(String message) {
        super(message);
    }
}
