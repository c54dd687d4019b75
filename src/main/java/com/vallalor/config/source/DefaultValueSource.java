/*
 * A source that knows no key. Every read returns the caller's default and it has no values. One
 * shared INSTANCE serves all callers because the source holds no state.
 */
package com.vallalor.config.source;

import com.google.gson.JsonElement;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Knows no key: every read gives the caller's default.
 */
public final class DefaultValueSource extends AbstractConfigSource {

  public static final DefaultValueSource INSTANCE = new DefaultValueSource();

  private DefaultValueSource() {
  }

  @Override
  protected boolean isExactKeyKnown(@NotNull String exactKey) {
    return false;
  }

  @Override
  @NotNull
  public JsonElement getJson(@NotNull String key, Map<String, Object> params, @NotNull JsonElement defaultValue) {
    return defaultValue;
  }

  @Override
  @NotNull
  public Map<String, JsonElement> getAllValues(Map<String, Object> params) {
    // Returns a new mutable map on every call, so a caller that adds to it changes no other
    // caller's result.
    return new HashMap<>();
  }
}
