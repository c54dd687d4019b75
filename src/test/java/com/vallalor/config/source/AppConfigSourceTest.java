package com.vallalor.config.source;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.vallalor.example.Example;

import java.util.Properties;

import org.junit.jupiter.api.Test;

class AppConfigSourceTest {

  @Test
  void readsTheApplicationConfig() {
    final Properties properties = new Properties();
    properties.setProperty("features.enabled", "true");
    properties.setProperty("features.ratio", "0.25");
    properties.setProperty("features.count", "12");
    properties.setProperty("size", "9000000000");
    properties.setProperty("list", "[1, 2]");
    final AppConfigSource source = new AppConfigSource(Example.propertiesConfig(properties));

    assertTrue(source.getBool("enabled", null, false));
    assertEquals(0.25, source.getDouble("ratio", null, 0.0));
    assertEquals(12, source.getInt("count", null, 0));
    assertEquals(9000000000L, source.getLong("features.size", null, 0L));
    assertEquals("12", source.getString("count", null, ""));
    assertEquals(JsonParser.parseString("[1,2]"), source.getJson("list", null, new JsonArray()));
    assertEquals(new JsonPrimitive("none"), source.getJson("missing", null, new JsonPrimitive("none")));
    assertEquals(new JsonPrimitive(true), source.getAllValues(null).get("features.enabled"));
    assertEquals(JsonParser.parseString("[1,2]"), source.getAllValues(null).get("list"));
  }
}
