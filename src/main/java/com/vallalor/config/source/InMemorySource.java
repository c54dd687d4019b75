/*
 * Keeps config values in memory as JSON elements keyed by name, converting each value when it is
 * added. Lookups and the full dump read this map through the inherited getValue and getAllValues
 * helpers.
 */
package com.vallalor.config.source;

import com.google.gson.JsonElement;
import com.vallalor.config.value.converter.JsonConverter;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InMemorySource extends AbstractConfigSource {

	private static final Logger LOGGER = LoggerFactory.getLogger(InMemorySource.class);

	private final Map<String, JsonElement> values = new HashMap<>();
	private final String name;

	public InMemorySource(String sourceName) {
		this(sourceName, new HashMap<String, JsonElement>());
	}

	public InMemorySource(String sourceName, Map<String, JsonElement> initialElements) {
		this.name = sourceName;
		// The entries are copied, so later changes to the caller's map are not seen here.
		this.values.putAll(initialElements);
	}

	public boolean isEmpty() {
		return this.values.isEmpty();
	}

	@NotNull
	public InMemorySource withValue(@NotNull String key, @Nullable Object value) {
		// A null value deletes the key instead of storing a JSON null; any other value is
		// converted once here, so reads never convert.
		if (value == null) {
			LOGGER.info("Removing the key '{}' from the '{}' Source", key, this.name);
			this.values.remove(key);
		} else {
			LOGGER.info("Adding the config '{} -> {}' to the '{}' Source", key, value, this.name);
			this.values.put(key, JsonConverter.INSTANCE.convert(value));
		}
		return this;
	}

	@NotNull
	public InMemorySource withAll(@Nullable Map<String, ?> values) {
		if (values != null) {
			values.forEach(this::withValue);
		}
		return this;
	}

	@NotNull
	@Override
	public String getName() {
		return this.name;
	}

	@Override
	protected boolean isExactKeyKnown(@NotNull String exactKey) {
		LOGGER.trace("Checking if '{}' knows the key '{}'", this.name, exactKey);
		return this.values.containsKey(exactKey);
	}

	@Override
	@NotNull
	public JsonElement getJson(@NotNull String key, @Nullable Map<String, Object> params, @NotNull JsonElement defaultValue) {
		final String formattedKey = formatKey(key);
		// The formatted key is looked up in the map, and a missing key yields the caller's
		// defaultValue.
		return getValue(formattedKey, params, () -> this.values.getOrDefault(formattedKey, defaultValue));
	}

	@Override
	@NotNull
	public Map<String, JsonElement> getAllValues(@Nullable Map<String, Object> params) {
		// The supplier hands out a fresh copy of the map, so callers cannot change this source's
		// values through the result.
		return getAllValues(params, () -> new HashMap<>(this.values));
	}
}
