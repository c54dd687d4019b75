/*
 * Reads feature flags through a LaunchDarkly client. Each read turns the params into an LDContext
 * and evaluates the flag under the spelling the client knows. The LDValue result is converted to a
 * Gson JsonElement through its JSON text. The read of all values and the change listeners go to
 * the same client. close shuts that client down, whether it was given to the builder or made by
 * it.
 */
package com.vallalor.config.source.launchdarkly;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.launchdarkly.sdk.ContextBuilder;
import com.launchdarkly.sdk.LDContext;
import com.launchdarkly.sdk.LDValue;
import com.launchdarkly.sdk.server.interfaces.LDClientInterface;
import com.vallalor.config.listener.IConfigValueChangeListener;
import com.vallalor.config.scope.Scope;
import com.vallalor.config.source.AbstractConfigSource;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Feature flags from LaunchDarkly, evaluated for a context made from the params: the user LUID is
 * its key (an anonymous context where there is none), and the other entries and the pod name are
 * its attributes.
 */
public class LaunchDarklySource extends AbstractConfigSource {

  /**
   * Context key used when the params carry no user LUID; such a context is also marked anonymous.
   */
  private static final String ANONYMOUS_KEY = "anonymous";
  /**
   * Writes each param value as JSON text so that LDValue.parse can read it back.
   */
  private static final Gson GSON = new Gson();

  @NotNull
  private final LDClientInterface ldClient;
  @Nullable
  private final String podName;

  /**
   * Package-private: code outside this package gets an instance from builder().
   */
  LaunchDarklySource(@NotNull LDClientInterface ldClient, @Nullable String podName) {
    this.ldClient = ldClient;
    this.podName = podName;
  }

  @NotNull
  public static LaunchDarklySourceBuilder builder() {
    return new LaunchDarklySourceBuilder();
  }

  @Override
  protected boolean isExactKeyKnown(@NotNull String exactKey) {
    // Known means the client reports a flag under exactly this key.
    return ldClient.isFlagKnown(exactKey);
  }

  @Override
  @NotNull
  public JsonElement getJson(@NotNull String key, Map<String, Object> params, @NotNull JsonElement defaultValue) {
    final String formattedKey = formatKey(key);
    return getValue(formattedKey, params, () -> {
      // The SDK default is LDValue.ofNull(), so an unknown flag and a null variation both come
      // back null and give the caller's default.
      final LDValue value = ldClient.jsonValueVariation(formattedKey, toContext(params), LDValue.ofNull());
      return value.isNull() ? defaultValue : toJson(value);
    });
  }

  @Override
  @NotNull
  public Map<String, JsonElement> getAllValues(Map<String, Object> params) {
    return getAllValues(params, () -> {
      final Map<String, JsonElement> values = new HashMap<>();
      // Every flag's value for this context, keyed as the client reports it; the spelling rules
      // are not applied.
      ldClient.allFlagsState(toContext(params)).toValuesMap().forEach((key, value) -> values.put(key, toJson(value)));
      return values;
    });
  }

  @Override
  public void addValueChangeListener(@NotNull String key, @Nullable Map<String, Object> params, @NotNull IConfigValueChangeListener listener) {
    // The listener is registered for the formatted key and this context. The client's old and new
    // values are converted to JSON before the callback is called.
    ldClient.getFlagTracker().addFlagValueChangeListener(formatKey(key), toContext(params),
        event -> listener.onValueChanged(event.getKey(), toJson(event.getOldValue()), toJson(event.getNewValue())));
  }

  @Override
  public void close() throws IOException {
    ldClient.close();
  }

  @NotNull
  private LDContext toContext(@Nullable Map<String, Object> params) {
    // The pod name goes in first, so a pod entry in the params replaces it.
    final Map<String, Object> attributes = new HashMap<>();
    if (podName != null) {
      attributes.put(Scope.POD_KEY, podName);
    }
    if (params != null) {
      attributes.putAll(params);
    }
    // The user LUID is taken out of the attributes because it becomes the context key instead.
    // With params holding user "user-1" and a site, plus pod-1, the key is "user-1" and the
    // attributes are the pod and the site.
    final Object userLuid = attributes.remove(Scope.USER_LUID_KEY);
    final ContextBuilder builder = LDContext.builder(userLuid == null ? ANONYMOUS_KEY : userLuid.toString())
        .anonymous(userLuid == null);
    // Each value is written as JSON by Gson and parsed back as an LDValue, so a String, number,
    // boolean or list keeps its JSON type.
    attributes.forEach((name, value) -> builder.set(name, LDValue.parse(GSON.toJson(value))));
    return builder.build();
  }

  @NotNull
  private static JsonElement toJson(@NotNull LDValue value) {
    // The value is round-tripped through JSON text, so the result is a fresh Gson tree.
    return JsonParser.parseString(value.toJsonString());
  }
}
