/*
 * Unchecked exception that carries a message about an unrecognised opcode.
 */
package dev.alridor.websocketclient.exceptions;

public class UnknownOpcodeException extends RuntimeException {

    public UnknownOpcodeException(String message) {
        super(message);
    }
}
