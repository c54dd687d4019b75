/*
 * JSON model of a flow document for Jackson: a map from node id to Node, where each Node carries
 * only its type. The fluent setters return the object for chaining.
 */
package com.vallalor.loom.doc.maestrodocument;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModelProperty;

import java.util.Map;

/**
 * Jackson-mapped flow document: its nodes keyed by node id.
 */
public class MaestroDocument {
  /**
   * Null until set, so an unset document writes nodes as null under Jackson's default settings.
   */
  @JsonProperty("nodes")
  private Map<String, Node> nodes = null;

  public MaestroDocument nodes(Map<String, Node> nodes) {
    this.nodes = nodes;
    return this;
  }

  @ApiModelProperty("")
    public Map<String, Node> getNodes() {
    return nodes;
  }

  public void setNodes(Map<String, Node> nodes) {
    this.nodes = nodes;
  }

  /**
   * Jackson-mapped node of a document, by its type.
   */
  public static class Node {
    /**
     * The node type as text, such as "Input" or "Pivot".
     */
    @JsonProperty("nodeType")
    private String nodeType = null;

    public Node nodeType(String nodeType) {
      this.nodeType = nodeType;
      return this;
    }

    @ApiModelProperty("")
      public String getNodeType() {
      return nodeType;
    }

    public void setNodeType(String nodeType) {
      this.nodeType = nodeType;
    }
  }
}
