/*
 * Converts a plain value to a Gson tree. Strings are tried as JSON text first, and all other
 * values go through Gson's toJsonTree.
 */
package com.vallalor.config.value.converter;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Converts config values to JSON. A String holding JSON text of an object, array, number or boolean
 * is parsed; any other String becomes a JSON string.
 */
public final class JsonConverter {

  public static final JsonConverter INSTANCE = new JsonConverter();

  private static final Gson GSON = new Gson();

  private JsonConverter() {
  }

  @NotNull
  public JsonElement convert(@Nullable Object value) {
    if (value instanceof String) {
      return parse((String) value);
    }
    return GSON.toJsonTree(value);
  }

  @NotNull
  private static JsonElement parse(@NotNull String text) {
    try {
      final JsonElement parsed = JsonParser.parseString(text);
      // A parsed JSON string or null is not kept: "\"eu\"" stays the text with its quotes, and
      // "null" becomes the string "null" rather than JsonNull. "100" gives the number 100 and
      // "true" the boolean true.
      if (parsed.isJsonObject() || parsed.isJsonArray()
          || (parsed.isJsonPrimitive() && !parsed.getAsJsonPrimitive().isString())) {
        return parsed;
      }
    } catch (JsonParseException notJson) {
      // plain text
    }
    return new JsonPrimitive(text);
  }
}
