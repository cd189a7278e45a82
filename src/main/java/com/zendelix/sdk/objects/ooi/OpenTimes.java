package com.zendelix.sdk.objects.ooi;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Opening times as the server words them; read from JSON.
 */
public class OpenTimes {

  /**
   * Kept as sent; nothing here parses times out of it.
   */
  @JsonProperty("text")
  private String mText;

  public String getText() {
    return mText;
  }

}
