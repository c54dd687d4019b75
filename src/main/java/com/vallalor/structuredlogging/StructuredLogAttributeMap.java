package com.vallalor.structuredlogging;

import java.util.LinkedHashMap;

/**
 * The attributes of a structured log event, in the order they were put.
 */
public class StructuredLogAttributeMap extends LinkedHashMap<String, Object> {

    /**
     * @param keysAndValues keys, each followed by its value
     */
    public static StructuredLogAttributeMap of(Object... keysAndValues) {
        if (keysAndValues.length % 2 != 0) {
            throw new IllegalArgumentException("Every key needs a value");
        }
        StructuredLogAttributeMap attributes = new StructuredLogAttributeMap();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            attributes.put(String.valueOf(keysAndValues[i]), keysAndValues[i + 1]);
        }
        return attributes;
    }
}
