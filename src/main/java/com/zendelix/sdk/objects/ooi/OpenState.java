package com.zendelix.sdk.objects.ooi;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Whether a hut, lodging or gastronomy is open; a missing or unknown value reads as UNKNOWN in
 * the snippets.
 */
public enum OpenState {
  /**
   * Lower-case wire names; the upper-case constant names alone would not match them.
   */
  @JsonProperty("open") OPEN,
  @JsonProperty("closed") CLOSED,
  @JsonProperty("unknown") UNKNOWN
}
