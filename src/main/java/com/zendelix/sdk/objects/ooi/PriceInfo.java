package com.zendelix.sdk.objects.ooi;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Price information as the server words it; read from JSON.
 */
public class PriceInfo {

  /**
   * Kept as sent; nothing here parses amounts or currencies.
   */
  @JsonProperty("text")
  private String mText;

  public String getText() {
    return mText;
  }

}
