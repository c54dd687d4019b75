/*
 * Contract shared by every config source. It offers typed reads of a key under a params map, each
 * falling back to the caller's default, plus a read of all values as JSON, change listeners, and
 * close to release what the source holds.
 */
package com.vallalor.config;

import com.google.gson.JsonElement;
import com.vallalor.config.listener.IConfigValueChangeListener;

import java.io.Closeable;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A source of configuration values and feature flags. Each typed read returns the caller's default
 * when the source has no value for the key that can be read as that type.
 */
public interface IConfigSource extends Closeable {

  @NotNull
  String getName();

  boolean isKnown(@NotNull String key);

  boolean getBool(@NotNull String key, Map<String, Object> params, boolean defaultValue);

  double getDouble(@NotNull String key, Map<String, Object> params, double defaultValue);

  int getInt(@NotNull String key, Map<String, Object> params, int defaultValue);

  long getLong(@NotNull String key, Map<String, Object> params, long defaultValue);

  @NotNull
  String getString(@NotNull String key, Map<String, Object> params, @NotNull String defaultValue);

  @NotNull
  JsonElement getJson(@NotNull String key, Map<String, Object> params, @NotNull JsonElement defaultValue);

  /**
   * Every value the source can give for these params, as JSON keyed by name.
   */
  @NotNull
  Map<String, JsonElement> getAllValues(Map<String, Object> params);

  /**
   * params may be null. A source may ignore the listener, as AbstractConfigSource does unless a
   * subclass overrides it.
   */
  void addValueChangeListener(@NotNull String key, @Nullable Map<String, Object> params, @NotNull IConfigValueChangeListener listener);
}
