package com.vallalor.config.source;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonPrimitive;
import com.launchdarkly.sdk.LDValue;
import com.launchdarkly.sdk.server.integrations.TestData;
import com.vallalor.config.listener.IConfigValueChangeListener;
import com.vallalor.config.scope.Scope;
import com.vallalor.config.source.launchdarkly.LaunchDarklySourceTest;
import com.vallalor.config.source.override.CustomOverride;
import com.vallalor.config.source.override.OverrideSource;
import com.vallalor.example.Example;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Properties;

import org.junit.jupiter.api.Test;

class CompositeSourceTest {

  /** Records the listeners and the close that the composite hands on. */
  static class RecordingSource extends InMemorySource {
    final List<String> calls = new ArrayList<>();

    RecordingSource(String name) {
      super(name);
    }

    @Override
    public void addValueChangeListener(String key, Map<String, Object> params, IConfigValueChangeListener listener) {
      calls.add("listen " + key);
    }

    @Override
    public void close() {
      calls.add("close");
    }
  }

  static CustomOverride override(String key, Object value) {
    return new CustomOverride() {
      @Override
      public String getKey() {
        return key;
      }

      @Override
      public Optional<Object> getValue(Map<String, Object> params) {
        return Optional.ofNullable(value);
      }
    };
  }

  @Test
  void firstKnowingSourceAnswers() throws Exception {
    final RecordingSource first = new RecordingSource("first");
    first.withValue("a", 1).withValue("features.b", 2);
    final RecordingSource last = new RecordingSource("last");
    last.withValue("a", 10).withValue("b", 20).withValue("features.c", 30).withValue("d", 40);
    final OverrideSource overrides = new OverrideSource().addOverride(override("d", null)).addOverride(override("e", 5));
    final CompositeSource composite = CompositeSource.firstCheck(first).thenCheck(overrides).thenCheck(null).thenCheck(last);

    assertEquals(1, composite.getInt("a", null, 0));
    assertEquals(2, composite.getInt("b", null, 0));
    assertEquals(30, composite.getInt("c", null, 0));
    assertEquals(40, composite.getInt("d", null, 0));
    assertEquals(5, composite.getInt("e", null, 0));
    assertFalse(composite.isKnown("x"));
    assertEquals(-1, composite.getInt("x", null, -1));
    assertEquals(Map.of("a", new JsonPrimitive(1), "features.b", new JsonPrimitive(2), "features.c", new JsonPrimitive(30),
        "d", new JsonPrimitive(40), "e", new JsonPrimitive(5)), composite.getAllValues(null));

    composite.addValueChangeListener("a", null, (key, oldValue, newValue) -> { });
    composite.close();
    assertEquals(List.of("listen a", "close"), first.calls);
    assertEquals(List.of("listen a", "close"), last.calls);
  }

  @Test
  void builderChecksSourcesInPriorityOrder() throws Exception {
    final TestData testData = TestData.dataSource();
    for (String flag : List.of("a", "c", "d")) {
      testData.update(testData.flag(flag).valueForAll(LDValue.of("launchdarkly")));
    }
    final Properties properties = new Properties();
    for (String key : List.of("a", "c", "d", "e")) {
      properties.setProperty(key, "app");
    }
    try (CompositeSource composite = CompositeSource.builder()
        .setName("test")
        .setStaticValue("a", "static")
        .setOverrides(List.of(override("b", "override"), override("c", null)))
        .setLdClient(LaunchDarklySourceTest.testClient(testData))
        .setAppConfig(Example.propertiesConfig(properties))
        .build()) {
      final Scope scope = new Scope().withUserLuid("user-1");
      assertEquals("test", composite.getName());
      assertEquals("static", composite.getString("a", scope, ""));
      assertEquals("override", composite.getString("b", scope, ""));
      assertEquals("launchdarkly", composite.getString("c", scope, ""));
      assertEquals("launchdarkly", composite.getString("d", scope, ""));
      assertEquals("app", composite.getString("e", scope, ""));
    }

    final CompositeSource withoutLaunchDarkly = CompositeSource.builder()
        .setOverride(override("c", null))
        .setAppConfig(Example.propertiesConfig(properties))
        .build();
    assertEquals("app", withoutLaunchDarkly.getString("c", null, ""));
    assertEquals("app", withoutLaunchDarkly.getString("d", null, ""));
  }
}
