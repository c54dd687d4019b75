package com.vallalor.loom.restapi.client.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.vallalor.loom.doc.maestrodocument.MaestroDocument;

import io.swagger.annotations.ApiModelProperty;

/**
 * Jackson-mapped document to save.
 */
public class SaveDocParams {
  @JsonProperty("document")
  private MaestroDocument document = null;

  public SaveDocParams document(MaestroDocument document) {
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
