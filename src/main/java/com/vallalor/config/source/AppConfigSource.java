/*
 * Exposes an IAppConfig as a config source. Each typed getter formats the key, reads that property
 * as the wanted type, and uses the caller's default when the property is absent; the read is
 * passed to getValue along with the params. Whether a key is known is checked with a String
 * lookup, and getJson and getAllValues are built on the String read and the all-properties read.
 */
package com.vallalor.config.source;

import com.google.gson.JsonElement;
import com.vallalor.config.value.CoercionUtils;
import com.vallalor.config.value.DefaultValue;
import com.vallalor.config.value.converter.JsonConverter;
import com.vallalor.core.config.IAppConfig;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AppConfigSource extends AbstractConfigSource {

  private static final Logger LOGGER = LoggerFactory.getLogger(AppConfigSource.class);

  @NotNull
  private final IAppConfig appConfig;

  public AppConfigSource(@NotNull IAppConfig appConfig) {
    this.appConfig = appConfig;
  }

  @Override
  @NotNull
  public String getName() {
    // The name comes from the wrapped config's runtime class, not from this source, so two sources
    // over the same IAppConfig type share a name.
    return appConfig.getClass().getSimpleName();
  }

  @Override
  protected boolean isExactKeyKnown(@NotNull String exactKey) {
    LOGGER.trace("Checking if '{}' knows the key '{}'", getName(), exactKey);
    // Presence is tested through a String lookup, so a key counts as known whenever the config
    // yields it as a String, whatever type a later typed getter asks for.
    return appConfig.getProperty(exactKey, String.class).isPresent();
  }

  @Override
  public boolean getBool(@NotNull String key, Map<String, Object> params, boolean defaultValue) {
    final String formattedKey = formatKey(key);
    return getValue(formattedKey, params, () -> appConfig.getProperty(formattedKey, Boolean.class).orElse(defaultValue));
  }

  @Override
  public double getDouble(@NotNull String key, Map<String, Object> params, double defaultValue) {
    final String formattedKey = formatKey(key);
    return getValue(formattedKey, params, () -> appConfig.getProperty(formattedKey, Double.class).orElse(defaultValue));
  }

  @Override
  public int getInt(@NotNull String key, Map<String, Object> params, int defaultValue) {
    final String formattedKey = formatKey(key);
    return getValue(formattedKey, params, () -> appConfig.getProperty(formattedKey, Integer.class).orElse(defaultValue));
  }

  @Override
  public long getLong(@NotNull String key, Map<String, Object> params, long defaultValue) {
    final String formattedKey = formatKey(key);
    return getValue(formattedKey, params, () -> appConfig.getProperty(formattedKey, Long.class).orElse(defaultValue));
  }

  @Override
  @NotNull
  public String getString(@NotNull String key, Map<String, Object> params, @NotNull String defaultValue) {
    final String formattedKey = formatKey(key);
    return getValue(formattedKey, params, () -> appConfig.getProperty(formattedKey, String.class).orElse(defaultValue));
  }

  @Override
  @NotNull
  public JsonElement getJson(@NotNull String key, Map<String, Object> params, @NotNull JsonElement defaultValue) {
    // The raw key is passed because getString formats it itself. The DefaultValue.JSON string
    // stands in for absence, so any converted result equal to DefaultValue.JSON returns
    // defaultValue. That covers a missing key and also a stored value that converts to the same
    // element.
    final JsonElement value = JsonConverter.INSTANCE.convert(getString(key, params, DefaultValue.JSON.getAsString()));
    if (value.equals(DefaultValue.JSON)) {
      return defaultValue;
    }
    return value;
  }

  @Override
  @NotNull
  public Map<String, JsonElement> getAllValues(Map<String, Object> params) {
    return getAllValues(params, () -> CoercionUtils.toJsonMap(appConfig.getAllProperties()));
  }
}
