package com.vallalor.loom.vizportal.exceptions;

/**
 * The server failed to publish a datasource.
 */
public class VizportalPublishDatasourceException extends VizportalApiException {

    public VizportalPublishDatasourceException(String message, String httpStatusCode) {
        super(message, httpStatusCode);
    }
}
