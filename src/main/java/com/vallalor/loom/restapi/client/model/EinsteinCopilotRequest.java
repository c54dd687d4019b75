/*
 * Jackson model of a copilot request, written as JSON with sessionId and message, both null until
 * set.
 */
package com.vallalor.loom.restapi.client.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModelProperty;

/**
 * Jackson-mapped copilot request: the session and the user's message.
 */
public class EinsteinCopilotRequest {
  /**
   * Written under the JSON property "sessionId"; left null if never set.
   */
  @JsonProperty("sessionId")
  private String sessionId = null;

  @JsonProperty("message")
  private String message = null;

  /**
   * Returns this so sessionId and message can be set in one chain.
   */
  public EinsteinCopilotRequest sessionId(String sessionId) {
    this.sessionId = sessionId;
    return this;
  }

  @ApiModelProperty("")
    public String getSessionId() {
    return sessionId;
  }

  public void setSessionId(String sessionId) {
    this.sessionId = sessionId;
  }

  public EinsteinCopilotRequest message(String message) {
    this.message = message;
    return this;
  }

  @ApiModelProperty("")
    public String getMessage() {
    return message;
  }

  public void setMessage(String message) {
    this.message = message;
  }
}
