package com.vallalor.loom.restapi.client.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModelProperty;

/**
 * Jackson-mapped answer to a chat completion: the reply message.
 */
public class UserChatCompletionResult {
  @JsonProperty("message")
  private UserChatMessage message = null;

  public UserChatCompletionResult message(UserChatMessage message) {
    this.message = message;
    return this;
  }

  @ApiModelProperty("")
    public UserChatMessage getMessage() {
    return message;
  }

  public void setMessage(UserChatMessage message) {
    this.message = message;
  }
}
