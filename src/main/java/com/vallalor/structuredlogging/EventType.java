package com.vallalor.structuredlogging;

/**
 * The kind of a structured log event, by its name, e.g. "flow-publish-datasource".
 */
public final class EventType {

    private final String name;

    private EventType(String name) {
        this.name = name;
    }

    public static EventType fromString(String name) {
        return new EventType(name);
    }

    @Override
    public String toString() {
        return name;
    }
}
