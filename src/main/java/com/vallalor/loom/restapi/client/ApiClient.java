/*
 * Factory of typed HTTP clients. buildClient gives Feign a Jackson encoder and decoder over one
 * shared mapper and targets the given interface at the base path.
 */
package com.vallalor.loom.restapi.client;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import feign.Feign;
import feign.jackson.JacksonDecoder;
import feign.jackson.JacksonEncoder;

/**
 * Builds Feign clients of the REST API interfaces for one server. Bodies are sent and read as JSON
 * with Jackson; properties of an answer that a model lacks are ignored.
 */
public class ApiClient {

    /**
     * Marker of the REST API interfaces that {@link #buildClient(Class)} builds.
     */
    public interface Api {
    }

    private final String basePath;
    /**
     * Built once per ApiClient and shared by every client it builds.
     */
    private final ObjectMapper objectMapper = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    /**
     * @param basePath the server's base URL, e.g. http://localhost:8080
     */
    public ApiClient(String basePath) {
        this.basePath = basePath;
    }

    /**
     * Builds a new client on every call, with its request paths resolved against basePath.
     */
    public <T extends Api> T buildClient(Class<T> clientClass) {
        return Feign.builder()
                .encoder(new JacksonEncoder(objectMapper))
                .decoder(new JacksonDecoder(objectMapper))
                .target(clientClass, basePath);
    }
}
