package com.vallalor.loom.vizportal.exceptions;

/**
 * A call to the server failed; carries the HTTP status code that it answered with.
 */
public class VizportalApiException extends Exception {

    private final String httpStatusCode;

    public VizportalApiException(String message, String httpStatusCode) {
        super(message);
        this.httpStatusCode = httpStatusCode;
    }

    public String getHttpStatusCode() {
        return httpStatusCode;
    }
}
