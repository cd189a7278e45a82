package com.zendelix.sdk.objects.ooi;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A property or seal of an OOI, e.g. "dogs welcome"; read from JSON.
 */
public class Tag {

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
