package com.vallalor.loom.restapi.client.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.vallalor.loom.doc.maestrodocument.MaestroDocument;

import io.swagger.annotations.ApiModelProperty;

/**
 * Jackson-mapped document at a software version.
 */
public class SoftwareVersionParams {
  @JsonProperty("softwareVersion")
  private String softwareVersion = null;

  @JsonProperty("document")
  private MaestroDocument document = null;

  public SoftwareVersionParams softwareVersion(String softwareVersion) {
    this.softwareVersion = softwareVersion;
    return this;
  }

  @ApiModelProperty("")
    public String getSoftwareVersion() {
    return softwareVersion;
  }

  public void setSoftwareVersion(String softwareVersion) {
    this.softwareVersion = softwareVersion;
  }

  public SoftwareVersionParams document(MaestroDocument document) {
    this.document = document;
    return this;
  }

  @ApiModelProperty("")
    public MaestroDocument getDocument() {
    return document;
  }

  public void setDocument(MaestroDocument document) {
    this.document = document;
  }
}
