/*
 * Jackson model of one field by name and type, both kept as text and null until set; fluent
 * setters chain.
 */
package com.vallalor.loom.restapi.client.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModelProperty;

/**
 * Jackson-mapped field of a flow's intermediate data, by name and type.
 */
public class IntermediateField {
  @JsonProperty("name")
  private String name = null;

  /**
   * The type as text, such as "real" in Example's chat request.
   */
  @JsonProperty("type")
  private String type = null;

  /**
   * Returns this so name and type can be set in one chain.
   */
  public IntermediateField name(String name) {
    this.name = name;
    return this;
  }

  @ApiModelProperty("")
    public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public IntermediateField type(String type) {
    this.type = type;
    return this;
  }

  @ApiModelProperty("")
    public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }
}
