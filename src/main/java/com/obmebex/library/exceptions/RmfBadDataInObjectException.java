/*
 * Checked exception whose only constructor passes a message to Exception.
 */
package com.obmebex.library.exceptions;

public class RmfBadDataInObjectException extends Exception {

    private static final long serialVersionUID = 1L;

    public RmfBadDataInObjectException(String message) {
        super(message);
    }
}
