/*
 * Jackson model holding one version string under the JSON property "version", with a fluent setter
 * and bean accessors.
 */
package com.vallalor.loom.doc.versioning;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModelProperty;

/**
 * Jackson-mapped software version, such as "2021.2".
 */
public class MaestroSoftwareVersion {
  /**
   * Kept as text; null until set or read.
   */
  @JsonProperty("version")
  private String version = null;

  public MaestroSoftwareVersion version(String version) {
    this.version = version;
    return this;
  }

  @ApiModelProperty("")
    public String getVersion() {
    return version;
  }

  public void setVersion(String version) {
    this.version = version;
  }
}
