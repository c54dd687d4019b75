/*
 * Jackson model of a cancellation answer: the job's uuid and whether it was cancelled, each null
 * until set or read.
 */
package com.vallalor.loom.restapi.client.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModelProperty;

/**
 * Jackson-mapped answer to an analyzer job cancellation.
 */
public class AnalyzerCancellationResponse {
  @JsonProperty("uuid")
  private String uuid = null;

  /**
   * A boxed Boolean, so an answer without the property leaves null rather than false.
   */
  @JsonProperty("cancelled")
  private Boolean cancelled = null;

  /**
   * Fluent setters return this so a response can be built in one chain.
   */
  public AnalyzerCancellationResponse uuid(String uuid) {
    this.uuid = uuid;
    return this;
  }

  @ApiModelProperty("")
    public String getUuid() {
    return uuid;
  }

  public void setUuid(String uuid) {
    this.uuid = uuid;
  }

  public AnalyzerCancellationResponse cancelled(Boolean cancelled) {
    this.cancelled = cancelled;
    return this;
  }

  @ApiModelProperty("")
    public Boolean getCancelled() {
    return cancelled;
  }

  public void setCancelled(Boolean cancelled) {
    this.cancelled = cancelled;
  }
}
