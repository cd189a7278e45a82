package com.zendelix.sdk.objects.ooi.snippet;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Data of a route segment shown as a snippet: the name of the waypoint icon it ends at.
 */
public class SegmentSnippetData extends OtherSnippetData {

  /**
   * No setter exists. The value comes only through the annotated field, and stays null when
   * "waypointIconName" is missing from the input.
   */
  @JsonProperty("waypointIconName")
  private String mWaypointIconName;

  public String getWaypointIconName() {
    return mWaypointIconName;
  }
}
