package com.vallalor.config.scope;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;

class ScopeTest {
  @Test
  void buildsScopeAndRejectsUnsupportedValues() {
    final UUID site = UUID.randomUUID();
    final Scope scope = new Scope()
        .withSiteLuid(site)
        .withUserLuid("user-1")
        .withPodName("pod-a")
        .withCustom("tier", 3)
        .withValues(Map.of("tags", List.of("a", "b"), "beta", true));
    assertEquals(Map.of(Scope.SITE_LUID_KEY, site.toString(), Scope.USER_LUID_KEY, "user-1", Scope.POD_KEY, "pod-a",
        "tier", 3, "tags", List.of("a", "b"), "beta", true), scope.toMap());

    scope.withUserLuid((UUID) null).withPodName(null);
    assertEquals(4, scope.size());

    assertThrows(IllegalArgumentException.class, () -> scope.withCustom("bad", new Object()));
    assertThrows(IllegalArgumentException.class, () -> scope.withCustom("bad", List.of(new Object())));
    assertEquals(4, scope.size());
  }
}
