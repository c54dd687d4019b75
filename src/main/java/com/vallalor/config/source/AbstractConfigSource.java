/*
 * Supplies the shared read path for config sources, so a subclass answers only isExactKeyKnown,
 * getJson and getAllValues. Every typed read goes through getJson and then converts the JSON to
 * the asked type, giving the default on absence or a type mismatch. formatKey resolves the key's
 * spelling before a subclass reads it. The getValue and getAllValues helpers wrap a subclass's
 * read with a debug log line. Listeners and close do nothing unless overridden.
 */
package com.vallalor.config.source;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.vallalor.config.IConfigSource;
import com.vallalor.config.listener.IConfigValueChangeListener;

import java.io.IOException;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base of the config sources. A key and its "features."-prefixed spelling are one entry: a source
 * knows the key when it knows either spelling, and reads it under the spelling that it knows.
 */
public abstract class AbstractConfigSource implements IConfigSource {

  private static final Logger LOGGER = LoggerFactory.getLogger(AbstractConfigSource.class);

  private static final String FEATURES_PREFIX = "features.";

  @Override
  @NotNull
  public String getName() {
    return getClass().getSimpleName();
  }

  /**
   * Whether this source holds a value under exactly this spelling of the key.
   */
  protected abstract boolean isExactKeyKnown(@NotNull String exactKey);

  @Override
  public boolean isKnown(@NotNull String key) {
    // A source holding only "features.beta" knows both "beta" and "features.beta".
    return isExactKeyKnown(key) || isExactKeyKnown(otherSpelling(key));
  }

  /**
   * The spelling of the key that this source knows, or the key itself when it knows neither.
   */
  @NotNull
  protected String formatKey(@NotNull String key) {
    final String otherKey = otherSpelling(key);
    // When both spellings are held, the exact one wins. Holding only "features.beta",
    // formatKey("beta") gives "features.beta". formatKey("timeout") gives "timeout" when neither
    // spelling is held.
    return !isExactKeyKnown(key) && isExactKeyKnown(otherKey) ? otherKey : key;
  }

  @NotNull
  private static String otherSpelling(@NotNull String key) {
    // Toggles the prefix: "features.max-rows" gives "max-rows", and "max-rows" gives
    // "features.max-rows".
    return key.startsWith(FEATURES_PREFIX) ? key.substring(FEATURES_PREFIX.length()) : FEATURES_PREFIX + key;
  }

  protected <T> T getValue(@NotNull String key, @Nullable Map<String, Object> params, @NotNull Supplier<T> supplier) {
    // The subclass's read runs inside the supplier, and its result is logged at debug with the key
    // and params before it is returned.
    final T value = supplier.get();
    LOGGER.debug("'{}' read '{}' as {} for {}", getName(), key, value, params);
    return value;
  }

  @NotNull
  protected Map<String, JsonElement> getAllValues(@Nullable Map<String, Object> params, @NotNull Supplier<Map<String, JsonElement>> supplier) {
    final Map<String, JsonElement> values = supplier.get();
    LOGGER.debug("'{}' read {} values for {}", getName(), values.size(), params);
    return values;
  }

  @Override
  public boolean getBool(@NotNull String key, Map<String, Object> params, boolean defaultValue) {
    // The isBoolean check makes a string such as "yes" give the default, rather than the false
    // Gson would parse from it. An object or array fails in getAsJsonPrimitive and also gives the
    // default.
    return readJson(key, params, defaultValue, json -> json.getAsJsonPrimitive().isBoolean() ? json.getAsBoolean() : defaultValue);
  }

  @Override
  public double getDouble(@NotNull String key, Map<String, Object> params, double defaultValue) {
    // Gson parses a numeric string, so "2.5" gives 2.5. Text that isn't a number throws and gives
    // the default.
    return readJson(key, params, defaultValue, JsonElement::getAsDouble);
  }

  @Override
  public int getInt(@NotNull String key, Map<String, Object> params, int defaultValue) {
    return readJson(key, params, defaultValue, JsonElement::getAsInt);
  }

  @Override
  public long getLong(@NotNull String key, Map<String, Object> params, long defaultValue) {
    return readJson(key, params, defaultValue, JsonElement::getAsLong);
  }

  @Override
  @NotNull
  public String getString(@NotNull String key, Map<String, Object> params, @NotNull String defaultValue) {
    // Only a primitive can be read here: the number 30 gives "30". An object or array gives the
    // default rather than its JSON text.
    return readJson(key, params, defaultValue, json -> json.getAsJsonPrimitive().getAsString());
  }

  /**
   * Reads the key with getJson and then as the type; a missing value, or one that can't be read
   * as the type, gives the default.
   */
  private <T> T readJson(@NotNull String key, Map<String, Object> params, T defaultValue, @NotNull Function<JsonElement, T> reader) {
    // JsonNull is passed as the default to mark absence, so a missing key and a stored JSON null
    // both give the caller's default.
    final JsonElement json = getJson(key, params, JsonNull.INSTANCE);
    try {
      return json.isJsonNull() ? defaultValue : reader.apply(json);
    } catch (RuntimeException notOfThisType) {
      // Catches whatever the reader throws, such as NumberFormatException or
      // IllegalStateException, so a type mismatch never reaches the caller.
      return defaultValue;
    }
  }

  /**
   * No-op, so a source that can't report changes never calls the listener.
   */
  @Override
  public void addValueChangeListener(@NotNull String key, @Nullable Map<String, Object> params, @NotNull IConfigValueChangeListener listener) {
  }

  /**
   * No-op, so a source with nothing to release needs no override.
   */
  @Override
  public void close() throws IOException {
  }
}
