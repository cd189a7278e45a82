package com.zendelix.sdk.objects.ooi;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Meta data of an OOI: its timestamp and source; read from JSON.
 */
public class Meta {

  /**
   * Either part is null when the JSON leaves it out.
   */
  @JsonProperty("timestamp")
  private Timestamp mTimestamp;

  @JsonProperty("source")
  private Source mSource;

  public Timestamp getTimestamp() {
    return mTimestamp;
  }

  public Source getSource() {
    return mSource;
  }

}
