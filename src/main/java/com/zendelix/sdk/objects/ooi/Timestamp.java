package com.zendelix.sdk.objects.ooi;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * When an OOI was last changed; read from the "timestamp" of its meta.
 */
public class Timestamp {

  /**
   * Kept as the server's string; nothing here parses it into a time.
   */
  @JsonProperty("changedByClientAt")
  private String mChangedByClientAt;

  public String getChangedByClientAt() {
    return mChangedByClientAt;
  }

}
