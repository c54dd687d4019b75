package com.vallalor.structuredlogging;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Logs each event as one line through slf4j: the event's name and its attributes as JSON.
 */
public final class StructuredLogger {

    private static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final Logger logger;

    private StructuredLogger(Logger logger) {
        this.logger = logger;
    }

    public static StructuredLogger getLogger(Class<?> type) {
        return new StructuredLogger(LoggerFactory.getLogger(type));
    }

    public void info(EventType eventType, StructuredLogAttributeMap attributes) {
        logger.info("event={} attributes={}", eventType, GSON.toJson(attributes));
    }
}
