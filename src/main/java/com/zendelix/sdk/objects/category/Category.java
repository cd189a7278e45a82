package com.zendelix.sdk.objects.category;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The category of an OOI (e.g. "Hiking trail"), with its icon.
 */
public class Category {

  /**
   * Filled by Jackson through the annotated fields; a field absent from the JSON stays null.
   */
  @JsonProperty("id")
  private String mId;

  @JsonProperty("title")
  private String mTitle;

  @JsonProperty("icon")
  private Icon mIcon;

  public String getId() {
    return mId;
  }

  public String getTitle() {
    return mTitle;
  }

  public Icon getIcon() {
    return mIcon;
  }
}
