package com.vallalor.config.source;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonNull;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class InMemorySourceTest {
  @Test
  void storesAndReadsTypedValues() {
    final Map<String, Object> values = new HashMap<>();
    values.put("features.beta", "true");
    values.put("ratio", 0.5);
    values.put("gone", null);
    final InMemorySource source = new InMemorySource("memory")
        .withValue("limit", 7)
        .withValue("gone", "soon")
        .withValue("name", "hello world")
        .withValue("obj", "{\"a\": [1, 2]}")
        .withAll(values);

    assertTrue(source.getBool("beta", null, false));
    assertTrue(source.isKnown("features.limit"));
    assertEquals(7, source.getInt("features.limit", null, 0));
    assertEquals(7L, source.getLong("limit", null, 0L));
    assertEquals(0.5, source.getDouble("ratio", null, 0.0));
    assertEquals("hello world", source.getString("name", null, ""));
    assertEquals(JsonParser.parseString("{\"a\":[1,2]}"), source.getJson("obj", null, JsonNull.INSTANCE));
    assertFalse(source.isKnown("gone"));
    assertEquals("fallback", source.getString("gone", null, "fallback"));
    assertEquals(5, source.getAllValues(null).size());
  }

  @Test
  void valueOfAnotherTypeGivesTheDefault() {
    final InMemorySource source = new InMemorySource("memory").withValue("name", "text").withValue("obj", "{}");
    assertTrue(source.getBool("name", null, true));
    assertEquals(3, source.getInt("name", null, 3));
    assertEquals(1.5, source.getDouble("obj", null, 1.5));
    assertEquals("default", source.getString("obj", null, "default"));
  }
}
