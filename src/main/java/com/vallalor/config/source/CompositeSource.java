/*
 * Chains config sources in priority order, with earlier sources winning, and answers each read
 * from the first source that knows the key. When no source knows it, DefaultValueSource.INSTANCE
 * answers. getAllValues merges every source under the same priority, while listeners and close fan
 * out to all sources. The nested Builder gathers a static, an override, a LaunchDarkly and an
 * app-config source and wires them in that fixed order.
 */
package com.vallalor.config.source;

import com.google.gson.JsonElement;
import com.launchdarkly.sdk.server.interfaces.LDClientInterface;
import com.vallalor.config.IConfigSource;
import com.vallalor.config.listener.IConfigValueChangeListener;
import com.vallalor.config.source.launchdarkly.LaunchDarklySource;
import com.vallalor.config.source.launchdarkly.LaunchDarklySourceBuilder;
import com.vallalor.config.source.override.CustomOverride;
import com.vallalor.config.source.override.OverrideSource;
import com.vallalor.core.config.IAppConfig;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CompositeSource extends AbstractConfigSource {
  private final String name;
  private final List<IConfigSource> sources = new ArrayList<>();

  CompositeSource(@Nullable String name, @Nullable IConfigSource... sources) {
    this.name = name;
    // Null sources are dropped, and each is added as thenCheck adds it.
    Arrays.stream(sources).forEach(this::thenCheck);
  }

  @NotNull
  public static CompositeSource firstCheck(@Nullable IConfigSource source) {
    return new CompositeSource("Composite", source);
  }

  @NotNull
  public CompositeSource thenCheck(@Nullable IConfigSource source) {
    // Appended last, so it has the lowest priority. An OverrideSource gets this composite as its
    // downstream, so an override can fall back to the rest of the chain.
    if (source instanceof OverrideSource) {
      ((OverrideSource) source).setDownstreamSource(this);
    }
    if (source != null) {
      sources.add(source);
    }
    return this;
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  @NotNull
  public String getName() {
    // A null name, which the Builder keeps unless a non-blank one is set, falls back to the
    // superclass name.
    return Optional.ofNullable(name).orElseGet(super::getName);
  }

  @Override
  protected boolean isExactKeyKnown(@NotNull String exactKey) {
    // Asks the first source that reports the key as known; if none does, the default-value source
    // answers instead.
    return sourceFor(exactKey).isKnown(exactKey);
  }

  @Override
  public boolean getBool(@NotNull String key, Map<String, Object> params, boolean defaultValue) {
    // Each typed getter routes the whole read, params and default included, to that single source,
    // so a lower source is never consulted for a key a higher one knows.
    return sourceFor(key).getBool(key, params, defaultValue);
  }

  @Override
  public double getDouble(@NotNull String key, Map<String, Object> params, double defaultValue) {
    return sourceFor(key).getDouble(key, params, defaultValue);
  }

  @Override
  public int getInt(@NotNull String key, Map<String, Object> params, int defaultValue) {
    return sourceFor(key).getInt(key, params, defaultValue);
  }

  @Override
  public long getLong(@NotNull String key, Map<String, Object> params, long defaultValue) {
    return sourceFor(key).getLong(key, params, defaultValue);
  }

  @Override
  @NotNull
  public String getString(@NotNull String key, Map<String, Object> params, @NotNull String defaultValue) {
    return sourceFor(key).getString(key, params, defaultValue);
  }

  @Override
  @NotNull
  public JsonElement getJson(@NotNull String key, Map<String, Object> params, @NotNull JsonElement defaultValue) {
    return sourceFor(key).getJson(key, params, defaultValue);
  }

  @Override
  @NotNull
  public Map<String, JsonElement> getAllValues(Map<String, Object> params) {
    final Map<String, JsonElement> allValues = new HashMap<>();
    // Walks from the lowest-priority source upward, so each higher source's putAll overwrites
    // lower ones. Before each merge, both the bare and the "features."-prefixed form of every
    // incoming key are removed, so only one spelling survives. Example: app config yields
    // "features.x" and the static source yields "x"; the static pass removes "x" and "features.x",
    // then puts "x".
    for (int i = sources.size() - 1; i >= 0; i--) {
      final Map<String, JsonElement> srcValues = sources.get(i).getAllValues(params);

      for (String key : srcValues.keySet()) {
        allValues.remove(key.replace("features.", ""));
        allValues.remove("features." + key);
      }
      allValues.putAll(srcValues);
    }
    return allValues;
  }

  @Override
  public void addValueChangeListener(@NotNull String key, @Nullable Map<String, Object> params, @NotNull IConfigValueChangeListener listener) {
    // The listener is registered on every source, not only the one that currently answers for the
    // key.
    sources.forEach(source -> source.addValueChangeListener(key, params, listener));
  }

  @Override
  public void close() throws IOException {
    // Sources are closed in priority order; an IOException from one propagates at once and ends
    // the loop.
    for (IConfigSource source : sources) {
      source.close();
    }
  }

  @NotNull
  private IConfigSource findSource(@NotNull Predicate<? super IConfigSource> predicate) {
    for (IConfigSource source : sources) {
      if (predicate.test(source)) {
        return source;
      }
    }

    return DefaultValueSource.INSTANCE;
  }

  @NotNull
  private IConfigSource sourceFor(@NotNull String key) {
    return findSource(it -> it.isKnown(key));
  }

  public static class Builder {
    private String name = null;
    private InMemorySource staticSource = null;
    private OverrideSource overrideSource = null;
    private final LaunchDarklySourceBuilder ldSourceBuilder = LaunchDarklySource.builder();
    private LaunchDarklySource ldSource = null;
    private AppConfigSource appConfigSource = null;


    public CompositeSource build() {
      // A LaunchDarkly source set directly is used as is. Otherwise one is built from the SDK key,
      // client and pod name given to this builder, and any Throwable leaves it null so the
      // constructor drops it.
      if (ldSource == null) {
        try {
          ldSource = ldSourceBuilder.build();
        } catch (Throwable ignore) { /* leave the LaunchDarkly source out if it cannot be built */ }
      }
      // The argument order fixes priority: static values, then overrides, then LaunchDarkly, then
      // app config, whatever order the setters were called in. Passing the override source here
      // gives it this composite as its downstream.
      return new CompositeSource(name, staticSource, overrideSource, ldSource, appConfigSource);
    }

    public Builder setName(@Nullable String name) {
      if (name != null && !name.trim().isEmpty()) {
        this.name = name;
      }
      return this;
    }

    public Builder setStaticValue(@NotNull String key, @Nullable Object value) {
      // A null value is ignored rather than removing the key, and the static source is created
      // lazily on the first non-null value.
      if (value != null) {
        if (staticSource == null) {
          setStaticSource(new InMemorySource("StaticValueSource"));
        }
        staticSource.withValue(key, value);
      }
      return this;
    }

    public Builder setStaticValues(@Nullable Map<String, Object> staticValues) {
      if (staticValues != null) {
        staticValues.forEach(this::setStaticValue);
      }
      return this;
    }
    public Builder setStaticSource(@Nullable InMemorySource staticSource) {
      // Replaces any source built by setStaticValue along with its values; values set afterwards
      // go into the supplied source.
      this.staticSource = staticSource;
      return this;
    }

    public Builder setOverride(@Nullable CustomOverride override) {
      if (override != null) {
        // Created lazily as for static values, so overrides added before a later setOverrideSource
        // call are replaced with that source.
        if (overrideSource == null) {
          setOverrideSource(new OverrideSource());
        }
        overrideSource.addOverride(override);
      }
      return this;
    }

    public Builder setOverrides(@Nullable Iterable<? extends CustomOverride> overrides) {
      if (overrides != null) {
        overrides.forEach(this::setOverride);
      }
      return this;
    }

    public Builder setOverrideSource(@Nullable OverrideSource overrideSource) {
      this.overrideSource = overrideSource;
      return this;
    }

    public Builder setSdkKey(@Nullable String sdkKey) {
      if (sdkKey != null) {
        // Only feeds the internal LaunchDarkly builder, which build() skips once setLdSource has
        // supplied a non-null source.
        ldSourceBuilder.withSdkKey(sdkKey);
      }
      return this;
    }

    public Builder setLdClient(@Nullable LDClientInterface ldClient) {
      if (ldClient != null) {
        ldSourceBuilder.withLdClient(ldClient);
      }
      return this;
    }

    public Builder setPodName(@Nullable String podName) {
      if (podName != null) {
        ldSourceBuilder.withPodName(podName);
      }
      return this;
    }

    public Builder setLdSource(@Nullable LaunchDarklySource ldSource) {
      this.ldSource = ldSource;
      return this;
    }

    public Builder setAppConfig(@Nullable IAppConfig appConfig) {
      return appConfig == null
          ? setAppConfigSource(null)
          : setAppConfigSource(new AppConfigSource(appConfig));
    }

    public Builder setAppConfigSource(@Nullable AppConfigSource appConfigSource) {
      this.appConfigSource = appConfigSource;
      return this;
    }
  }
}
