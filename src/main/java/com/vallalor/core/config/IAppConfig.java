/*
 * Read-only view of the application's properties, converted to a type on each read.
 */
package com.vallalor.core.config;

import java.util.Map;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;

/**
 * The application's own configuration. The application hands in its implementation.
 */
public interface IAppConfig {
  /**
   * The property's value as the given type, or empty when it is missing or can't be read as that type.
   */
  @NotNull
  <T> Optional<T> getProperty(@NotNull String key, @NotNull Class<T> type);

  /**
   * Every property by name, with each value as the implementation stores it; Example's
   * Properties-based version gives Strings.
   */
  @NotNull
  Map<String, Object> getAllProperties();
}
