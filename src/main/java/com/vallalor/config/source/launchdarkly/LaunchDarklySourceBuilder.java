/*
 * Collects an optional SDK key, client and pod name, and builds a LaunchDarklySource from them.
 * The setters return the builder for chaining and may be called in any order before build.
 */
package com.vallalor.config.source.launchdarkly;

import com.launchdarkly.sdk.server.LDClient;
import com.launchdarkly.sdk.server.interfaces.LDClientInterface;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Builds a {@link LaunchDarklySource} over the given client, or over a client of its own made from
 * the SDK key.
 */
public class LaunchDarklySourceBuilder {
  @Nullable
  private String sdkKey = null;
  @Nullable
  private LDClientInterface ldClient = null;
  @Nullable
  private String podName = null;

  @NotNull
  public LaunchDarklySourceBuilder withSdkKey(@NotNull String sdkKey) {
    this.sdkKey = sdkKey;
    return this;
  }

  @NotNull
  public LaunchDarklySourceBuilder withLdClient(@NotNull LDClientInterface ldClient) {
    this.ldClient = ldClient;
    return this;
  }

  @NotNull
  public LaunchDarklySourceBuilder withPodName(@NotNull String podName) {
    this.podName = podName;
    return this;
  }

  /**
   * @throws IllegalStateException when neither an SDK key nor a client was given
   */
  @NotNull
  public LaunchDarklySource build() {
    if (ldClient == null && sdkKey == null) {
      throw new IllegalStateException("A LaunchDarkly SDK key or client is required");
    }
    // A given client wins over the SDK key, which is then unused. A new LDClient is made from the
    // key only when no client was given.
    return new LaunchDarklySource(ldClient != null ? ldClient : new LDClient(sdkKey), podName);
  }
}
