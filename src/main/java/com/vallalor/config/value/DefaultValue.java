/*
 * Holder of the JSON sentinel constant. The private constructor keeps it from being instantiated,
 * so the constant is only reached statically.
 */
package com.vallalor.config.value;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

/**
 * Sentinels that a source reads in place of a missing value, so that the caller's default can be
 * told apart from a stored one.
 */
public final class DefaultValue {

  public static final JsonElement JSON = new JsonPrimitive("__vallalor_config_default_json__");

  private DefaultValue() {
  }
}
