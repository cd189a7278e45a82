package com.zendelix.sdk.objects.category;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The icon of a category: an image id and an optional background colour ("#rrggbb").
 */
public class Icon {

  @JsonProperty("id")
  private String mId;

  /**
   * Null when the server sends no colour for the icon.
   */
  @JsonProperty("color")
  private String mColor;

  public String getId() {
    return mId;
  }

  public String getColor() {
    return mColor;
  }
}
