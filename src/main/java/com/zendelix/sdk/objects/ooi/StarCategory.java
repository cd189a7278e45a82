package com.zendelix.sdk.objects.ooi;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Official star rating of a lodging; read from JSON.
 */
public class StarCategory {

  @JsonProperty("title")
  private String mTitle;

  /**
   * A double, so 3.5 keeps its half star; absent reads 0.0.
   */
  @JsonProperty("stars")
  private double mStars;

  public String getTitle() {
    return mTitle;
  }

  public double getStars() {
    return mStars;
  }

}
