/*
 * Checked exception whose only constructor passes a message to Exception.
 */
package com.obmebex.library.exceptions;

public class RmfXmlDownloadException extends Exception{

    private static final long serialVersionUID = 1L;
    public RmfXmlDownloadException(String message) {
        super(message);
    }
}
