/*
 * Contract for one key's caller-supplied value, computed on each read from the params.
 */
package com.vallalor.config.source.override;

import java.util.Map;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The caller's own value for one key. An empty value lets the read fall back to the sources after
 * the override.
 */
public interface CustomOverride {
  /**
   * OverrideSource reads this once, in addOverride, and keys the override by it.
   */
  @NotNull
  String getKey();

  @NotNull
  Optional<Object> getValue(@Nullable Map<String, Object> params);
}
