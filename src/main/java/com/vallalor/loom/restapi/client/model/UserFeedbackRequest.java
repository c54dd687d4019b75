package com.vallalor.loom.restapi.client.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModelProperty;

/**
 * Jackson-mapped feedback on a chat or copilot session.
 */
public class UserFeedbackRequest {
  @JsonProperty("sessionId")
  private String sessionId = null;

  @JsonProperty("feedback")
  private String feedback = null;

  public UserFeedbackRequest sessionId(String sessionId) {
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

  public UserFeedbackRequest feedback(String feedback) {
    this.feedback = feedback;
    return this;
  }

  @ApiModelProperty("")
    public String getFeedback() {
    return feedback;
  }

  public void setFeedback(String feedback) {
    this.feedback = feedback;
  }
}
