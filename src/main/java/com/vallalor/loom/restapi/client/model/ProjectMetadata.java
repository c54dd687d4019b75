package com.vallalor.loom.restapi.client.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModelProperty;

/**
 * Jackson-mapped project that a draft belongs to.
 */
public class ProjectMetadata {
  @JsonProperty("projectLuid")
  private String projectLuid = null;

  @JsonProperty("projectName")
  private String projectName = null;

  public ProjectMetadata projectLuid(String projectLuid) {
    this.projectLuid = projectLuid;
    return this;
  }

  @ApiModelProperty("")
    public String getProjectLuid() {
    return projectLuid;
  }

  public void setProjectLuid(String projectLuid) {
    this.projectLuid = projectLuid;
  }

  public ProjectMetadata projectName(String projectName) {
    this.projectName = projectName;
    return this;
  }

  @ApiModelProperty("")
    public String getProjectName() {
    return projectName;
  }

  public void setProjectName(String projectName) {
    this.projectName = projectName;
  }
}
