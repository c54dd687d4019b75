/*
 * Helper that turns a map of plain values into a map of JSON values under the same keys.
 */
package com.vallalor.config.value;

import com.google.gson.JsonElement;
import com.vallalor.config.value.converter.JsonConverter;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public final class CoercionUtils {

  private CoercionUtils() {
  }

  /**
   * Converts each value to JSON with {@link JsonConverter}, keeping the keys.
   */
  @NotNull
  public static Map<String, JsonElement> toJsonMap(@NotNull Map<String, ?> values) {
    final Map<String, JsonElement> jsonValues = new HashMap<>();
    // {"rows": "100", "name": "eu"} gives the number 100 and the string "eu". A null value becomes
    // JsonNull.
    values.forEach((key, value) -> jsonValues.put(key, JsonConverter.INSTANCE.convert(value)));
    return jsonValues;
  }
}
