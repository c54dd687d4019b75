/*
 * Callback for a change to a key's value; both the old and the new value are passed as JSON and
 * annotated non-null.
 */
package com.vallalor.config.listener;

import com.google.gson.JsonElement;

import org.jetbrains.annotations.NotNull;

/**
 * Called when the value of a key that the listener was registered for changes.
 */
public interface IConfigValueChangeListener {
  void onValueChanged(@NotNull String key, @NotNull JsonElement oldValue, @NotNull JsonElement newValue);
}
