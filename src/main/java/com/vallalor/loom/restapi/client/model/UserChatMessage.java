package com.vallalor.loom.restapi.client.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModelProperty;

/**
 * Jackson-mapped chat message: who wrote it and what it says.
 */
public class UserChatMessage {
  @JsonProperty("role")
  private String role = null;

  @JsonProperty("content")
  private String content = null;

  public UserChatMessage role(String role) {
    this.role = role;
    return this;
  }

  @ApiModelProperty("")
    public String getRole() {
    return role;
  }

  public void setRole(String role) {
    this.role = role;
  }

  public UserChatMessage content(String content) {
    this.content = content;
    return this;
  }

  @ApiModelProperty("")
    public String getContent() {
    return content;
  }

  public void setContent(String content) {
    this.content = content;
  }
}
