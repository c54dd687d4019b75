/*
 * Validation helper that throws IllegalArgumentException for a value outside the supported types.
 */
package com.vallalor.config.value;

import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * The value types that a scope may hold: null, numbers, strings, booleans, and lists of those.
 */
public final class SupportedTypes {

  private SupportedTypes() {
  }

  public static void assertIsSupportedValue(@Nullable Object value) {
    // A list passes only if every element is a scalar. List.of(1, "a", true) passes, while a list
    // holding a list or a map fails, as does a Map itself.
    if (!isSupportedScalar(value)
        && !(value instanceof List && ((List<?>) value).stream().allMatch(SupportedTypes::isSupportedScalar))) {
      throw new IllegalArgumentException("Unsupported value type: " + value.getClass().getName());
    }
  }

  private static boolean isSupportedScalar(@Nullable Object value) {
    return value == null || value instanceof Number || value instanceof String || value instanceof Boolean;
  }
}
