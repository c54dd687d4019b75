/*
 * Maps comparison operator text to enum constants through a lookup table built once at class load,
 * and adjusts operator text for display.
 */
package com.vallalor.loom.lang.api.logicalmodel;

import com.google.common.collect.ImmutableMap;

public enum ConditionType {
    cEq("=="),
    cNotEq("!="),
    cGreaterEq(">="),
    cGreater(">"),
    cLessEq("<="),
    cLess("<"),
    cAll("ALL");

    public static final ImmutableMap<String, ConditionType> types;

    static {
        ImmutableMap.Builder<String, ConditionType> b = ImmutableMap.builder();
        for (ConditionType type : values()) {
            b.put(type.str, type);
        }
        types = b.build();
    }

    public final String str;

    ConditionType(String str) {
        this.str = str;
    }

    /**
     * Exact match only; unknown text such as "=" yields null.
     */
    public static ConditionType fromString(final String type) {
        return types.get(type);
    }

    /**
     * Only "==" changes, to "="; a null argument throws.
     */
    public static String getDisplayString(final String type) {
        switch(type) {
            case "==": return "=";
            default: return type;
        }
    }
}
