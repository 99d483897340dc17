/*
 * Checked exception whose only constructor passes a message to Exception.
 */
package com.obmebex.library.exceptions;

public class RmfParseXmlException extends Exception{

    private static final long serialVersionUID = 1L;
    public RmfParseXmlException(String message) {
        super(message);

    }
}
