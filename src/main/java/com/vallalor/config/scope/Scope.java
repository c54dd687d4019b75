package com.vallalor.config.scope;

import com.vallalor.config.value.SupportedTypes;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Defines a scope to identify a particular environment in an app. The scope is specific to both the app
 * and 3rd party feature flag provider. For example, a user is a valid scope. Some or all of the parameters in the
 * scope may also be passed to the 3rd party provider to restrict the scope of the feature flag.
 */
@SuppressWarnings("ALL")
public class Scope extends HashMap<String, Object> {

  // server-wide scope defaults; not set
  public static final Map<String, Object> SERVER_SCOPE = null;

  // pod is the name of the pod that this application is hosted in
  public static final String POD_KEY = "pod";
  // siteluid is the LUID of the site where the user is logged in
  public static final String SITE_LUID_KEY = "siteluid";
  // userluid is the LUID of the user that is logged in
  public static final String USER_LUID_KEY = "userluid";
  // host is the hostname of the server that the requests are resolved by
  public static final String HOST_KEY = "host";
  // a feature flag name
  public static final String FLAG_KEY = "flag";

  /**
   * Starts with no keys; each with* method adds or removes one entry and returns this same
   * instance for chaining.
   */
  public Scope() {
    super();
  }

  /**
   * Set the Site Luid variable for the current scope.
   *
   * This value can be used to specify a particular site or sites as part of the scope.
   * A null value removes it from the scope.
   *
   * @param siteLuid value to add to the scope
   */
  public Scope withSiteLuid(@Nullable String siteLuid) {
    if (siteLuid == null) {
      this.remove(SITE_LUID_KEY);
    } else {
      this.put(SITE_LUID_KEY, siteLuid);
    }
    return this;
  }

  /**
   * Set the Site Luid variable for the current scope.
   *
   * This value can be used to specify a particular site or sites as part of the scope.
   * A null value removes it from the scope.
   *
   * @param siteLuid value to add to the scope
   */
  public Scope withSiteLuid(@Nullable UUID siteLuid) {
    // A null UUID becomes a null string, so it removes the site key rather than storing the text
    // "null".
    return withSiteLuid(safeToString(siteLuid));
  }

  /**
   * Set the User Luid variable for the current scope.
   *
   * This value can be used to specify a particular user as part of the scope.
   * A null value removes it from the scope.
   *
   * @param userLuid value to add to the scope
   */
  public Scope withUserLuid(@Nullable String userLuid) {
    if (userLuid == null) {
      this.remove(USER_LUID_KEY);
    } else {
      this.put(USER_LUID_KEY, userLuid);
    }
    return this;
  }

  /**
   * Set the User Luid variable for the current scope.
   *
   * This value can be used to specify a particular user as part of the scope.
   * A null value removes it from the scope.
   *
   * @param userLuid value to add to the scope
   */
  public Scope withUserLuid(@Nullable UUID userLuid) {
    // A null UUID becomes a null string, so it removes the user key rather than storing the text
    // "null".
    return withUserLuid(safeToString(userLuid));
  }

  /**
   * Set the Pod variable for the current scope.
   *
   * This value can be used to specify the pod that the application runs in.
   * A null value removes it from the scope.
   *
   * @param podName value to add to the scope
   */
  public Scope withPodName(@Nullable String podName) {
    if (podName == null) {
      this.remove(POD_KEY);
    } else {
      this.put(POD_KEY, podName);
    }
    return this;
  }

  /**
   * Adds a custom key, value pair to the scope.
   *
   * This is a convenience method for adding parameters that may not already exist as
   * convenience methods here. The value must be of a supported type.
   *
   * e.g.
   * null, 1, "hello", true, [ "foo", "bar" ]
   *
   * @param key    key associated with the value. (not null)
   * @param value  value to add to the scope for the given key
   */
  public Scope withCustom(@NotNull String key, @Nullable Object value) {
    // The check runs before the put, so if it rejects the value the scope is left unchanged.
    // Unlike the named setters, a null value is stored under the key rather than removing it.
    SupportedTypes.assertIsSupportedValue(value);
    this.put(key, value);
    return this;
  }

  /**
   * Adds all of the key,values to the current scope.
   *
   * @param values all values mapping the key to the value, any key that is present in this set, will be
   *               overwritten with the value in the values map
   */
  public Scope withValues(@Nullable Map<String, Object> values) {
    if (values != null) {
      // Each entry goes through withCustom and is type-checked one at a time. If a later entry is
      // rejected, the earlier entries have already been applied.
      values.forEach(this::withCustom);
    }
    return this;
  }

  @NotNull
  public Map<String, Object> toMap() {
    // Returns this scope itself, not a copy, so changes made through the returned map change the
    // scope.
    return this;
  }

  /**
   * Safe to string takes an object and returns the object as a string, or null if the object is null.
   */
  static String safeToString(@Nullable Object obj) {
    // Passing null through lets the UUID overloads treat a missing id as a removal.
    if (obj == null) {
      return null;
    }
    return obj.toString();
  }
}
