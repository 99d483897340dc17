/*
 * Checked exception with just the implicit no-argument constructor, so it carries no message.
 */
package com.obmebex.library.exceptions;

public class RmfMasakraException extends Exception{


    private static final long serialVersionUID = 1L;
}
