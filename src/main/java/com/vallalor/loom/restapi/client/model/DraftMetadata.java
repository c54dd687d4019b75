/*
 * Holds a draft's details as a JSON data object: five strings and a nested ProjectMetadata.
 * Callers fill it with chaining methods that set a field and return the same instance, or with
 * plain setters. equals, hashCode and toString all read the same six fields.
 */
package com.vallalor.loom.restapi.client.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

public class DraftMetadata {
  /**
   * Every field starts as null, so a property never set reads as null in its getter and in
   * toString. Jackson binds each field to the JSON key named in its annotation.
   */
  @JsonProperty("draftLuid")
  private String draftLuid = null;

  @JsonProperty("draftVersion")
  private String draftVersion = null;

  @JsonProperty("flowLuid")
  private String flowLuid = null;

  @JsonProperty("flowName")
  private String flowName = null;

  @JsonProperty("flowRevision")
  private String flowRevision = null;

  @JsonProperty("projectMetadata")
  private ProjectMetadata projectMetadata = null;

  /**
   * Assigns the field and returns this, so new DraftMetadata().draftLuid(a).flowName(b) builds one
   * instance in a single expression.
   */
  public DraftMetadata draftLuid(String draftLuid) {
    this.draftLuid = draftLuid;
    return this;
  }

  @ApiModelProperty("")
    public String getDraftLuid() {
    return draftLuid;
  }

  public void setDraftLuid(String draftLuid) {
    this.draftLuid = draftLuid;
  }

  public DraftMetadata draftVersion(String draftVersion) {
    this.draftVersion = draftVersion;
    return this;
  }

  @ApiModelProperty("")
    public String getDraftVersion() {
    return draftVersion;
  }

  public void setDraftVersion(String draftVersion) {
    this.draftVersion = draftVersion;
  }

  public DraftMetadata flowLuid(String flowLuid) {
    this.flowLuid = flowLuid;
    return this;
  }

  @ApiModelProperty("")
    public String getFlowLuid() {
    return flowLuid;
  }

  public void setFlowLuid(String flowLuid) {
    this.flowLuid = flowLuid;
  }

  public DraftMetadata flowName(String flowName) {
    this.flowName = flowName;
    return this;
  }

  @ApiModelProperty("")
    public String getFlowName() {
    return flowName;
  }

  public void setFlowName(String flowName) {
    this.flowName = flowName;
  }

  public DraftMetadata flowRevision(String flowRevision) {
    this.flowRevision = flowRevision;
    return this;
  }

  @ApiModelProperty("")
    public String getFlowRevision() {
    return flowRevision;
  }

  public void setFlowRevision(String flowRevision) {
    this.flowRevision = flowRevision;
  }

  public DraftMetadata projectMetadata(ProjectMetadata projectMetadata) {
    this.projectMetadata = projectMetadata;
    return this;
  }

  @ApiModelProperty("")
    public ProjectMetadata getProjectMetadata() {
    return projectMetadata;
  }

  public void setProjectMetadata(ProjectMetadata projectMetadata) {
    this.projectMetadata = projectMetadata;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Comparing runtime classes instead of using instanceof means a subclass instance never equals
    // a plain DraftMetadata, even with identical fields.
    if (o == null || getClass() != o.getClass()) {
      return false;
  }
    DraftMetadata draftMetadata = (DraftMetadata) o;
    // Objects.equals treats two nulls as equal, so two fresh instances with nothing set are equal;
    // projectMetadata is compared through its own equals.
    return Objects.equals(this.draftLuid, draftMetadata.draftLuid) &&
        Objects.equals(this.draftVersion, draftMetadata.draftVersion) &&
        Objects.equals(this.flowLuid, draftMetadata.flowLuid) &&
        Objects.equals(this.flowName, draftMetadata.flowName) &&
        Objects.equals(this.flowRevision, draftMetadata.flowRevision) &&
        Objects.equals(this.projectMetadata, draftMetadata.projectMetadata);
  }

  @Override
  public int hashCode() {
    // Hashes the same six fields that equals compares, so equal instances get equal hash codes.
    // Setting a field changes the hash, so an instance held in a hash set should not be modified.
    return Objects.hash(draftLuid, draftVersion, flowLuid, flowName, flowRevision, projectMetadata);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class DraftMetadata {\n");
    
    sb.append("    draftLuid: ").append(toIndentedString(draftLuid)).append("\n");
    sb.append("    draftVersion: ").append(toIndentedString(draftVersion)).append("\n");
    sb.append("    flowLuid: ").append(toIndentedString(flowLuid)).append("\n");
    sb.append("    flowName: ").append(toIndentedString(flowName)).append("\n");
    sb.append("    flowRevision: ").append(toIndentedString(flowRevision)).append("\n");
    sb.append("    projectMetadata: ").append(toIndentedString(projectMetadata)).append("\n");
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
    // Shifts every line after the first four spaces right, so a multi-line ProjectMetadata prints
    // nested under its label.
    return o.toString().replace("\n", "\n    ");
  }
}
