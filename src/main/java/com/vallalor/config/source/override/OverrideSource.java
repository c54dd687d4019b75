/*
 * Serves values from caller-supplied overrides, each registered under its getKey. A read resolves
 * the key's spelling, asks the override, and converts its value to JSON. If there is no value, the
 * read goes to the downstream source set beforehand. While that delegated read runs, a
 * thread-local set hides the key from isExactKeyKnown.
 */
package com.vallalor.config.source.override;

import com.google.gson.JsonElement;
import com.vallalor.config.IConfigSource;
import com.vallalor.config.source.AbstractConfigSource;
import com.vallalor.config.value.converter.JsonConverter;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Answers the keys of its custom overrides. Where an override gives no value, the read falls back
 * to the downstream source, which then skips this source for that key.
 */
public class OverrideSource extends AbstractConfigSource {

  /**
   * A later override with the same key replaces the earlier one.
   */
  private final Map<String, CustomOverride> overrides = new HashMap<>();
  // keys whose read is falling back to the downstream source on this thread
  private final ThreadLocal<Set<String>> fallingBack = ThreadLocal.withInitial(HashSet::new);
  /**
   * While this is null, a fallback gives the caller's default.
   */
  @Nullable
  private IConfigSource downstreamSource = null;

  @NotNull
  public OverrideSource addOverride(@NotNull CustomOverride override) {
    overrides.put(override.getKey(), override);
    return this;
  }

  public void setDownstreamSource(@Nullable IConfigSource downstreamSource) {
    this.downstreamSource = downstreamSource;
  }

  @Override
  protected boolean isExactKeyKnown(@NotNull String exactKey) {
    // The check is per thread, so other threads reading the same key meanwhile still see the
    // override.
    return overrides.containsKey(exactKey) && !fallingBack.get().contains(exactKey);
  }

  @Override
  @NotNull
  public JsonElement getJson(@NotNull String key, Map<String, Object> params, @NotNull JsonElement defaultValue) {
    final String formattedKey = formatKey(key);
    // The override is asked first. orElseGet calls fallBack only when the override's value is
    // empty.
    return getValue(formattedKey, params, () -> overrideValue(formattedKey, params)
        .orElseGet(() -> fallBack(formattedKey, params, defaultValue)));
  }

  @Override
  @NotNull
  public Map<String, JsonElement> getAllValues(Map<String, Object> params) {
    return getAllValues(params, () -> {
      final Map<String, JsonElement> values = new HashMap<>();
      // Only overrides that give a value appear here. Keys whose override is empty are left out,
      // and no fallback is made for them.
      overrides.keySet().forEach(key -> overrideValue(key, params).ifPresent(value -> values.put(key, value)));
      return values;
    });
  }

  @NotNull
  private Optional<JsonElement> overrideValue(@NotNull String key, Map<String, Object> params) {
    // The Integer 500 from the "max-rows" override becomes the JSON number 500.
    return Optional.ofNullable(overrides.get(key))
        .flatMap(override -> override.getValue(params))
        .map(JsonConverter.INSTANCE::convert);
  }

  @NotNull
  private JsonElement fallBack(@NotNull String key, Map<String, Object> params, @NotNull JsonElement defaultValue) {
    if (downstreamSource == null) {
      return defaultValue;
    }
    // The key is marked before delegating and unmarked in finally, so an exception from downstream
    // can't leave the key hidden for later reads on this thread.
    final Set<String> keys = fallingBack.get();
    keys.add(key);
    try {
      return downstreamSource.getJson(key, params, defaultValue);
    } finally {
      keys.remove(key);
    }
  }
}
