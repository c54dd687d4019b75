package com.vallalor.loom.vizportal.exceptions;

/**
 * The server refused to sign the user in.
 */
public class VizportalAuthenticationException extends VizportalApiException {

    public VizportalAuthenticationException(String message, String httpStatusCode) {
        super(message, httpStatusCode);
    }
}
