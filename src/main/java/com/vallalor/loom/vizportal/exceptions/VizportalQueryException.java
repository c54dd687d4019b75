package com.vallalor.loom.vizportal.exceptions;

/**
 * A query to the server failed.
 */
public class VizportalQueryException extends VizportalApiException {

    public VizportalQueryException(String message, String httpStatusCode) {
        super(message, httpStatusCode);
    }
}
