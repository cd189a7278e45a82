package com.zendelix.sdk.objects.ooi;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A label of a gastronomy, e.g. a regional quality mark; read from JSON.
 */
public class Label {

  /**
   * Set by Jackson through the annotated fields; absent fields stay null.
   */
  @JsonProperty("id")
  private String mId;

  @JsonProperty("title")
  private String mTitle;

  public String getId() {
    return mId;
  }

  public String getTitle() {
    return mTitle;
  }

}
