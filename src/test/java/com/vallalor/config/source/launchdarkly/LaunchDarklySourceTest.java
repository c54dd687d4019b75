package com.vallalor.config.source.launchdarkly;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonPrimitive;
import com.launchdarkly.sdk.LDValue;
import com.launchdarkly.sdk.server.Components;
import com.launchdarkly.sdk.server.LDClient;
import com.launchdarkly.sdk.server.LDConfig;
import com.launchdarkly.sdk.server.integrations.TestData;
import com.vallalor.config.scope.Scope;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

public class LaunchDarklySourceTest {

  /** A client over the SDK's own TestData, with events off, so nothing reaches the network. */
  public static LDClient testClient(TestData testData) {
    return new LDClient("test-sdk-key", new LDConfig.Builder().dataSource(testData).events(Components.noEvents()).build());
  }

  @Test
  void evaluatesFlagsForTheScope() throws Exception {
    final TestData testData = TestData.dataSource();
    testData.update(testData.flag("features.beta").booleanFlag().variationForAll(false).variationForUser("user-1", true));
    testData.update(testData.flag("limit").variations(LDValue.of(10), LDValue.of(99)).fallthroughVariation(0)
        .ifMatch(Scope.SITE_LUID_KEY, LDValue.of("site-a")).andMatch(Scope.POD_KEY, LDValue.of("pod-1")).thenReturn(1));
    try (LaunchDarklySource source = LaunchDarklySource.builder().withLdClient(testClient(testData)).withPodName("pod-1").build()) {
      final Scope user = new Scope().withUserLuid("user-1");
      final Scope site = new Scope().withSiteLuid("site-a");
      assertTrue(source.isKnown("beta"));
      assertFalse(source.isKnown("other"));
      assertTrue(source.getBool("beta", user, false));
      assertFalse(source.getBool("beta", site, true));
      assertEquals(10, source.getInt("limit", user, 0));
      assertEquals(99, source.getInt("limit", site, 0));
      assertEquals(7, source.getInt("other", site, 7));
      assertEquals(new JsonPrimitive(99), source.getAllValues(site).get("limit"));
      assertEquals(2, source.getAllValues(null).size());

      final CompletableFuture<List<Object>> change = new CompletableFuture<>();
      source.addValueChangeListener("beta", site, (key, oldValue, newValue) -> change.complete(List.of(key, oldValue, newValue)));
      testData.update(testData.flag("features.beta").booleanFlag().variationForAll(true));
      assertEquals(List.of("features.beta", new JsonPrimitive(false), new JsonPrimitive(true)), change.get(10, TimeUnit.SECONDS));
    }
  }

  @Test
  void builderNeedsAKeyOrClient() {
    assertThrows(IllegalStateException.class, () -> LaunchDarklySource.builder().withPodName("pod-1").build());
  }
}
