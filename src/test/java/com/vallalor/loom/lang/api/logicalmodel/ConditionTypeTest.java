package com.vallalor.loom.lang.api.logicalmodel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class ConditionTypeTest {
    @Test
    void symbolsMapToTypesAndDisplayStrings() {
        assertEquals(ConditionType.cEq, ConditionType.fromString("=="));
        assertEquals(ConditionType.cGreaterEq, ConditionType.fromString(">="));
        assertNull(ConditionType.fromString("="));
        assertEquals("=", ConditionType.getDisplayString("=="));
        assertEquals("<=", ConditionType.getDisplayString("<="));
    }
}
