/*
 * Carries a chat completion request as a JSON data object: two id strings, an instruction, a
 * message, a list of IntermediateField values and a list of session messages. Each property has a
 * chaining method that returns this, a getter and a setter. Each list also has an add method that
 * creates the list on first use, so items can be appended without setting a list first. equals,
 * hashCode and toString read the same six fields.
 */
package com.vallalor.loom.restapi.client.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class UserChatCompletionRequest {
  /**
   * Every field starts as null; Jackson binds each one to the JSON key named in its annotation.
   */
  @JsonProperty("conversationId")
  private String conversationId = null;

  @JsonProperty("fieldNamesWithTypes")
  private List<IntermediateField> fieldNamesWithTypes = null;

  @JsonProperty("instruction")
  private UserChatMessage instruction = null;

  @JsonProperty("sessionId")
  private String sessionId = null;

  @JsonProperty("sessionMessages")
  private List<UserChatMessage> sessionMessages = null;

  @JsonProperty("message")
  private UserChatMessage message = null;

  public UserChatCompletionRequest conversationId(String conversationId) {
    this.conversationId = conversationId;
    return this;
  }

  @ApiModelProperty("")
    public String getConversationId() {
    return conversationId;
  }

  public void setConversationId(String conversationId) {
    this.conversationId = conversationId;
  }

  /**
   * Stores the caller's list itself, not a copy. Later changes to that list, and items added
   * through addFieldNamesWithTypesItem, show up in both places.
   */
  public UserChatCompletionRequest fieldNamesWithTypes(List<IntermediateField> fieldNamesWithTypes) {
    this.fieldNamesWithTypes = fieldNamesWithTypes;
    return this;
  }

  public UserChatCompletionRequest addFieldNamesWithTypesItem(IntermediateField fieldNamesWithTypesItem) {
    // Creates the list on the first add; after setFieldNamesWithTypes(null), the next add starts a
    // new one-item list.
    if (this.fieldNamesWithTypes == null) {
      this.fieldNamesWithTypes = new ArrayList<>();
    }
    this.fieldNamesWithTypes.add(fieldNamesWithTypesItem);
    return this;
  }

  @ApiModelProperty("")
    public List<IntermediateField> getFieldNamesWithTypes() {
    return fieldNamesWithTypes;
  }

  public void setFieldNamesWithTypes(List<IntermediateField> fieldNamesWithTypes) {
    this.fieldNamesWithTypes = fieldNamesWithTypes;
  }

  public UserChatCompletionRequest instruction(UserChatMessage instruction) {
    this.instruction = instruction;
    return this;
  }

  @ApiModelProperty("")
    public UserChatMessage getInstruction() {
    return instruction;
  }

  public void setInstruction(UserChatMessage instruction) {
    this.instruction = instruction;
  }

  public UserChatCompletionRequest sessionId(String sessionId) {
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

  public UserChatCompletionRequest sessionMessages(List<UserChatMessage> sessionMessages) {
    this.sessionMessages = sessionMessages;
    return this;
  }

  /**
   * Uses the same lazy creation as the field list: two calls on a fresh request leave
   * sessionMessages as a two-item ArrayList in call order.
   */
  public UserChatCompletionRequest addSessionMessagesItem(UserChatMessage sessionMessagesItem) {
    if (this.sessionMessages == null) {
      this.sessionMessages = new ArrayList<>();
    }
    this.sessionMessages.add(sessionMessagesItem);
    return this;
  }

  @ApiModelProperty("")
    public List<UserChatMessage> getSessionMessages() {
    return sessionMessages;
  }

  public void setSessionMessages(List<UserChatMessage> sessionMessages) {
    this.sessionMessages = sessionMessages;
  }

  public UserChatCompletionRequest message(UserChatMessage message) {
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

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Because runtime classes are compared, a subclass instance never equals a plain request.
    if (o == null || getClass() != o.getClass()) {
      return false;
  }
    UserChatCompletionRequest userChatCompletionRequest = (UserChatCompletionRequest) o;
    // Lists are compared element by element in order, so a null list and an empty list differ, as
    // do the same messages in another order.
    return Objects.equals(this.conversationId, userChatCompletionRequest.conversationId) &&
        Objects.equals(this.fieldNamesWithTypes, userChatCompletionRequest.fieldNamesWithTypes) &&
        Objects.equals(this.instruction, userChatCompletionRequest.instruction) &&
        Objects.equals(this.sessionId, userChatCompletionRequest.sessionId) &&
        Objects.equals(this.sessionMessages, userChatCompletionRequest.sessionMessages) &&
        Objects.equals(this.message, userChatCompletionRequest.message);
  }

  @Override
  public int hashCode() {
    // Hashes the same six fields that equals compares, including list contents, so appending an
    // item changes the hash of a request already held in a hash-based collection.
    return Objects.hash(conversationId, fieldNamesWithTypes, instruction, sessionId, sessionMessages, message);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class UserChatCompletionRequest {\n");
    
    sb.append("    conversationId: ").append(toIndentedString(conversationId)).append("\n");
    // A list prints through its own toString; any line breaks inside an element's text are
    // indented by toIndentedString below.
    sb.append("    fieldNamesWithTypes: ").append(toIndentedString(fieldNamesWithTypes)).append("\n");
    sb.append("    instruction: ").append(toIndentedString(instruction)).append("\n");
    sb.append("    sessionId: ").append(toIndentedString(sessionId)).append("\n");
    sb.append("    sessionMessages: ").append(toIndentedString(sessionMessages)).append("\n");
    sb.append("    message: ").append(toIndentedString(message)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(Object o) {
    if (o == null) {
      return "null";
    }
    // Shifts every line after the first four spaces right, nesting a multi-line message under its
    // label; null becomes the literal text null.
    return o.toString().replace("\n", "\n    ");
  }
}
